package com.callavel.design.model.ksql;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The words KSQLParser matches as keywords; they may not stand where an identifier is expected.
 */
public class Keyword {
	/**
	 * Entries must be upper case, because the word is upper-cased before the lookup.
	 */
	private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList("SELECT", "DISTINCT", "FROM", "WHERE",
			"GROUP", "BY", "HAVING", "ORDER", "ASC", "DESC", "UNION", "LIMIT", "JOIN", "OPTIONAL", "ON", "AND", "OR", "NOT",
			"EXISTS", "IN", "IS", "NULL", "BETWEEN", "LIKE", "AS", "CASE", "WHEN", "THEN", "ELSE", "END", "CAST"));

	/**
	 * 不区分大小写
	 */
	public static boolean isKeyword(String word) {
		// null is never a keyword.
		return word != null && KEYWORDS.contains(word.toUpperCase());
	}
}
