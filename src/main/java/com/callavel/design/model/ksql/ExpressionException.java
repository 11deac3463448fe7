/*
 * Unchecked error Token.parse raises for a character no token can start with, or a colon not
 * followed by a name.
 */
package com.callavel.design.model.ksql;

public class ExpressionException extends RuntimeException {
	
	private static final long serialVersionUID = 849189387245010224L;
	
	public ExpressionException() { }
	public ExpressionException(String message, Throwable cause)
	{ super(message, cause); }
	
	public ExpressionException(String message)
	{ super(message); }
	
	public ExpressionException(Throwable cause)
	{ super(cause); }
	
}
