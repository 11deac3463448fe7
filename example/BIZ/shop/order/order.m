<?xml version="1.0" encoding="UTF-8"?>
<model xmlns="http://www.callavel.com/model">
	<concept name="Product" default-value-expr="discount(:price) &gt; 0">
		<label language="zh_CN">商品</label>
		<has-relation relation="fName"/>
		<has-relation relation="fPrice"/>
	</concept>
	<concept name="Customer" colour="blue">
		<label language="zh_CN">客户</label>
		<has-relation relation="fName"/>
	</concept>
	<mapping concept="Product">
		<table name="SHOP_PRODUCT" type="owner-table">
			<key field="fID" type="String"/>
			<item relation="fName" field="fName" type="String"/>
			<item relation="fPrice" field="fPrice" type="Decimal"/>
		</table>
	</mapping>
	<store name="Product"/>
	<store name="Customer"/>
	<config name="dataSource" value="jdbc/shop"/>
	<procedure name="queryProductProcedure" code="query" code-model="/shop/order">
		<parameter name="from" type="String"/>
		<parameter name="select" type="String"/>
	</procedure>
	<action name="queryProductAction" procedure="queryProductProcedure">
		<private name="from" type="String" value="Product p"/>
		<private name="select" type="String" value="p.*, p.fPrice as price"/>
	</action>
</model>
