/*
 * Unchecked error for input ending inside a string literal or after a dot.
 */
package com.callavel.design.model.ksql;

public class EOFException extends RuntimeException {
	
	private static final long serialVersionUID = 4122788735035157206L;

	public EOFException() { }

	public EOFException(String message) {
		super(message);
	} 
	
}
