<?xml version="1.0" encoding="UTF-8"?>
<model xmlns="http://www.callavel.com/model">
	<relation name="fLow" data-type="Nope"/>
</model>
