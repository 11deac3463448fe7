<?xml version="1.0" encoding="UTF-8"?>
<model xmlns="http://www.callavel.com/model">
	<relation name="fGood1" data-type="String" default-value-expr="1 &lt; 2"/>
	<relation name="fGood2" data-type="String" default-value-expr="upper(:name)"/>
	<relation name="fGood3" data-type="String" default-value-expr="'text'"/>
	<relation name="fBad1" data-type="String" default-value-expr="1 +"/>
	<relation name="fBad2" data-type="String" default-value-expr="lower('a')"/>
	<relation name="fOdd" data-type="String" colour="red"/>
	<relation data-type="String"/>
	<widget name="w"/>
</model>
