<?xml version="1.0" encoding="UTF-8"?>
<model xmlns="http://www.callavel.com/model">
	<concept name="Person">
		<label language="zh_CN">人员</label>
		<has-relation relation="fName"/>
		<has-relation relation="fAge" data-type="Decimal"/>
	</concept>
	<mapping concept="Person">
		<table name="SA_Person" type="owner-table">
			<key field="fID" type="String"/>
			<item relation="fName" field="fName" type="String"/>
		</table>
	</mapping>
	<store name="Person"/>
	<store name="Dept"/>
	<procedure name="queryPersonProcedure" code="query" code-model="/demo/org">
		<parameter name="from" type="String"/>
		<parameter name="select" type="String"/>
		<parameter name="aggregate" type="String"/>
	</procedure>
	<action name="queryPersonAction" procedure="queryPersonProcedure">
		<private name="from" type="String" value="Person p"/>
		<private name="select" type="String" value="p.*, p.fName as name, p as person, p.fAge, p"/>
		<private name="aggregate" type="String" value="count(p.fAge) as total, max(p.fName) as asciiMax"/>
	</action>
	<listener action="queryPersonAction" event="before" handler="queryPersonProcedure"/>
	<action name="badAction" procedure="queryPersonProcedure">
		<private name="from" type="String" value="Person p"/>
		<private name="select" type="String" value="p.fNone"/>
		<private name="aggregate" type="String" value=""/>
	</action>
</model>
