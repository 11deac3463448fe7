/*
 * Model element tagged "connection" that links a source node name to a target node name and
 * carries an input and an output variable name, both starting as "x".
 */
package com.callavel.design.model.element;

public class Connection extends BaseMElement {

	String sourceNode;
	String targetNode;
	/**
	 * Both variable names default to "x", so a connection built without calling their setters
	 * still reports "x" for each.
	 */
	String inputVariable="x";
	String outputVariable="x";
	
	public Connection() {
		super();
		this.tagName="connection";
	}

	/**
	 * These setters assign the fields directly rather than calling setProperty as most elements
	 * here do.
	 */
	public void setSourceNode(String sourceNode) {
		this.sourceNode = sourceNode;
	}
	public String getSourceNode() {
		return sourceNode;
	}
	public void setTargetNode(String targetNode) {
		this.targetNode = targetNode;
	}
	public String getTargetNode() {
		return targetNode;
	}
	public void setInputVariable(String inputVariable) {
		this.inputVariable = inputVariable;
	}
	public String getInputVariable() {
		return inputVariable;
	}
	public void setOutputVariable(String outputVariable) {
		this.outputVariable = outputVariable;
	}
	public String getOutputVariable() {
		return outputVariable;
	}
}
