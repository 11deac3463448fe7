package com.callavel.design.model.ksql;

/**
 * Cursor over the text of an expression, read by Token.parse. The position never moves past the
 * end, so next() at the last character leaves it at length() and answers false.
 */
public class CharStream {
	private final String text;
	private int position = 0;

	public CharStream(String text) {
		this.text = text;
	}

	public int position() {
		return position;
	}

	public int length() {
		return text.length();
	}

	public boolean isEof() {
		return position >= text.length();
	}

	/**
	 * The character at the position, or 0 at the end.
	 */
	public char get() {
		// Returns 0 at the end, so isDigit and the identifier tests answer false there and
		// scanning loops stop.
		return isEof() ? 0 : text.charAt(position);
	}

	/**
	 * 前进一个字符，返回是否还有字符
	 */
	public boolean next() {
		// Never moves past length(), so repeated calls at the end are harmless.
		if (!isEof()) {
			position++;
		}
		return !isEof();
	}

	/**
	 * 略过空白，返回当前字符
	 */
	public char skipWhite() {
		// Returns 0 when only whitespace is left.
		while (!isEof() && Character.isWhitespace(get())) {
			position++;
		}
		return get();
	}

	public boolean isDigit() {
		char ch = get();
		return ch >= '0' && ch <= '9';
	}

	/**
	 * 标识符的开头：字母（包括中文）或下划线
	 */
	public boolean isStartIden() {
		char ch = get();
		// Digits may follow but not start an identifier.
		return Character.isLetter(ch) || ch == '_';
	}

	public boolean isMiddleIden() {
		char ch = get();
		return Character.isLetterOrDigit(ch) || ch == '_';
	}

	/**
	 * 读取从当前位置开始的标识符
	 */
	public String nextWord() {
		int start = position;
		// The start character is not checked; on "p.fName" at 0 this returns "p" and stops at the
		// dot, and it returns "" when the current character is not an identifier character.
		while (!isEof() && isMiddleIden()) {
			position++;
		}
		return text.substring(start, position);
	}

	/**
	 * Same indexes as String.substring: end is exclusive.
	 */
	public String subString(int start, int end) {
		return text.substring(start, end);
	}
}
