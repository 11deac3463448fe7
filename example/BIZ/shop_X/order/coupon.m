<?xml version="1.0" encoding="UTF-8"?>
<model xmlns="http://www.callavel.com/model">
	<concept name="Coupon">
		<label language="zh_CN">优惠券</label>
		<has-relation relation="fPrice"/>
	</concept>
</model>
