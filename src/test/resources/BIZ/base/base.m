<?xml version="1.0" encoding="UTF-8"?>
<model xmlns="http://www.callavel.com/model">
	<relation name="fName" data-type="String">
		<label language="zh_CN">姓名</label>
		<label language="en_US">Name</label>
	</relation>
	<relation name="fAge" data-type="Integer">
		<label language="zh_CN">年龄</label>
	</relation>
</model>
