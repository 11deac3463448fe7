<?xml version="1.0" encoding="UTF-8"?>
<model xmlns="http://www.callavel.com/model">
	<fn name="discount" code="discount" code-model="/shop/base"/>
</model>
