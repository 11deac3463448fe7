/*
 * Unchecked exception for this package, offering the usual message and cause constructors of
 * RuntimeException.
 */
package com.callavel.design.model.ksql;

public class KSQLException extends RuntimeException {
	
	private static final long serialVersionUID = -6071475880651199884L;
	
	public KSQLException() { }
	public KSQLException(String message, Throwable cause)
	{ super(message, cause); }
	
	public KSQLException(String message)
	{ super(message); }
	
	public KSQLException(Throwable cause)
	{ super(cause); }
	
}
