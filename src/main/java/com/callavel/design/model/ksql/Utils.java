/*
 * Guards conditions for the query-language code: each check overload does nothing when its boolean
 * is true, and otherwise joins its message parts in order into one string, logs an error with the
 * exception attached, and throws that exception. The overloads differ only in how many message
 * parts they take, from one to ten. Callers pass the pieces separately, so the string is built
 * only when a check fails. Since no overload declares a throws clause, KSQLException must be an
 * unchecked exception.
 */
package com.callavel.design.model.ksql;

import org.apache.log4j.Logger;

public class Utils {
	private static Logger logger = Logger.getLogger(Utils.class);

	/**
	 * The expression tip + "" turns a null tip into the text null, and calls toString on any other
	 * object to build the message.
	 */
	public static void check(boolean exp, Object tip) {
		if (!exp) {
			KSQLException e = new KSQLException(tip + "");
			// The exception is logged before it is thrown, so it reaches the log even when a
			// caller catches it.
			logger.error("check error!", e);
			throw e;
		}
	}

	public static void check(boolean exp, Object tip1, Object tip2) {
		if (!exp) {
			// StringBuffer.append(Object) writes a null part as the text null. For example,
			// check(false, "size ", 3) throws with the message "size 3".
			StringBuffer tip = new StringBuffer();
			tip.append(tip1);
			tip.append(tip2);
			KSQLException e = new KSQLException(tip.toString());
			logger.error("check error!", e);
			throw e;
		}
	}

	public static void check(boolean exp, Object tip1, Object tip2, Object tip3) {
		if (!exp) {
			StringBuffer tip = new StringBuffer();
			tip.append(tip1);
			tip.append(tip2);
			tip.append(tip3);
			KSQLException e = new KSQLException(tip.toString());
			logger.error("check error!", e);
			throw e;
		}
	}

	public static void check(boolean exp, Object tip1, Object tip2, Object tip3, Object tip4) {
		if (!exp) {
			StringBuffer tip = new StringBuffer();
			tip.append(tip1);
			tip.append(tip2);
			tip.append(tip3);
			tip.append(tip4);
			KSQLException e = new KSQLException(tip.toString());
			logger.error("check error!", e);
			throw e;
		}
	}

	public static void check(boolean exp, Object tip1, Object tip2, Object tip3, Object tip4, Object tip5) {
		if (!exp) {
			StringBuffer tip = new StringBuffer();
			tip.append(tip1);
			tip.append(tip2);
			tip.append(tip3);
			tip.append(tip4);
			tip.append(tip5);
			KSQLException e = new KSQLException(tip.toString());
			logger.error("check error!", e);
			throw e;
		}
	}

	public static void check(boolean exp, Object tip1, Object tip2, Object tip3, Object tip4, Object tip5, Object tip6) {
		if (!exp) {
			StringBuffer tip = new StringBuffer();
			tip.append(tip1);
			tip.append(tip2);
			tip.append(tip3);
			tip.append(tip4);
			tip.append(tip5);
			tip.append(tip6);
			KSQLException e = new KSQLException(tip.toString());
			logger.error("check error!", e);
			throw e;
		}
	}

	public static void check(boolean exp, Object tip1, Object tip2, Object tip3, Object tip4, Object tip5, Object tip6, Object tip7) {
		if (!exp) {
			StringBuffer tip = new StringBuffer();
			tip.append(tip1);
			tip.append(tip2);
			tip.append(tip3);
			tip.append(tip4);
			tip.append(tip5);
			tip.append(tip6);
			tip.append(tip7);
			KSQLException e = new KSQLException(tip.toString());
			logger.error("check error!", e);
			throw e;
		}
	}

	public static void check(boolean exp, Object tip1, Object tip2, Object tip3, Object tip4, Object tip5, Object tip6, Object tip7, Object tip8) {
		if (!exp) {
			StringBuffer tip = new StringBuffer();
			tip.append(tip1);
			tip.append(tip2);
			tip.append(tip3);
			tip.append(tip4);
			tip.append(tip5);
			tip.append(tip6);
			tip.append(tip7);
			tip.append(tip8);
			KSQLException e = new KSQLException(tip.toString());
			logger.error("check error!", e);
			throw e;
		}
	}

	public static void check(boolean exp, Object tip1, Object tip2, Object tip3, Object tip4, Object tip5, Object tip6, Object tip7, Object tip8, Object tip9) {
		if (!exp) {
			StringBuffer tip = new StringBuffer();
			tip.append(tip1);
			tip.append(tip2);
			tip.append(tip3);
			tip.append(tip4);
			tip.append(tip5);
			tip.append(tip6);
			tip.append(tip7);
			tip.append(tip8);
			tip.append(tip9);
			KSQLException e = new KSQLException(tip.toString());
			logger.error("check error!", e);
			throw e;
		}
	}

	/**
	 * This is the largest overload. A message with more than ten parts must be joined by the
	 * caller first.
	 */
	public static void check(boolean exp, Object tip1, Object tip2, Object tip3, Object tip4, Object tip5, Object tip6, Object tip7, Object tip8, Object tip9, Object tip10) {
		if (!exp) {
			StringBuffer tip = new StringBuffer();
			tip.append(tip1);
			tip.append(tip2);
			tip.append(tip3);
			tip.append(tip4);
			tip.append(tip5);
			tip.append(tip6);
			tip.append(tip7);
			tip.append(tip8);
			tip.append(tip9);
			tip.append(tip10);
			KSQLException e = new KSQLException(tip.toString());
			logger.error("check error!", e);
			throw e;
		}
	}
}
