<?xml version="1.0" encoding="UTF-8"?>
<model xmlns="http://www.callavel.com/model">
	<relation name="fName" data-type="String">
		<label language="zh_CN">名称</label>
		<label language="en_US">Name</label>
	</relation>
	<relation name="fPrice" data-type="Decimal" size="18" scale="2">
		<label language="zh_CN">价格</label>
		<label language="en_US">Price</label>
	</relation>
</model>
