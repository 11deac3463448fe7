/*
 * An unchecked exception carrying only a message, so callers need not declare it.
 */
package com.callavel.design.model.exception;

/**
 * 模型处理出错，不需要声明抛出。
 */
public class ModelException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ModelException(String message) {
		super(message);
	}
}
