/*
 * Splits an expression string into a flat list of tokens, each carrying its text, a TokenKind
 * code, and start and end offsets (end exclusive) in the trimmed input. parse walks the input
 * once: it skips whitespace and dispatches on the current character. It hands strings, :variables,
 * numbers and identifiers to helpers that advance the shared CharStream and return one token. A
 * successful parse of non-empty input opens the list with a START token and closes it with an EOF
 * token, while null or empty input gives an empty list.
 */
package com.callavel.design.model.ksql;

import java.util.ArrayList;
import java.util.List;

public class Token {
    private String image = null; // 内容
	private int kind = 0; // 类型
    private int start = 0;
    private int end = 0;
    public Token next = null;
	
	/**
	 * Constructors are private, so parse is the only way to obtain tokens.
	 */
	private Token(String image, int kind) {
		this.image = image;
		this.kind = kind;
	}
	
	private Token(String image, int kind, int start, int end) {
		this(image, kind);
		this.start = start;
		this.end = end;
	}
	
	private Token(char image, int kind, int start, int end) {
		this(image + "", kind);
		this.start = start;
		this.end = end;
	}
	
	public int getKind() {
		return kind;
	}
	
	public String getImage() {
		return image;
	}
	
    public void setStart(int start) {
        this.start = start;
    }

    public int getStart() {
        return start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getEnd() {
        return end;
    }
	
	public String toString() {
		return "<token image=" + image + ", kind=" + kind + ", start=" + start + ", end=" + end + ">" ;
	}
	
	public static List<Token> parse(final String src) {
		if (src == null || "".equals(src)) // 做一些简单过滤
			return new ArrayList<Token>();
		
		final CharStream in = new CharStream(src.trim());
		final ArrayList<Token> list = new ArrayList<Token>(128);
		
		list.add(new Token(null, TokenKind.START, 0, 0));
		char ch = in.skipWhite();
		while(!in.isEof()) {
			switch(ch) {
			case '+':
				list.add(new Token(ch, TokenKind.ADD, in.position(), in.position() + 1));
				in.next();
				break;
			// Always SUB, so a negative literal arrives as SUB followed by a number token.
			case '-':
				list.add(new Token(ch, TokenKind.SUB, in.position(), in.position() + 1));
				in.next();
				break;
			case '*':
				list.add(new Token(ch, TokenKind.MUL, in.position(), in.position() + 1));
				in.next();
				break;
			case '/':
				list.add(new Token(ch, TokenKind.DIV, in.position(), in.position() + 1));
				in.next();
				break;
			case '=':
				list.add(new Token(ch, TokenKind.CMP, in.position(), in.position() + 1));
				in.next();
				break;
			case '>':
				// '>' is consumed before peeking, so the start is counted back from the new
				// position: in 'a>=b' the token '>=' spans 1 to 3, while a lone '>' would span 1
				// to 2.
				if(in.next() && in.get() == '=') {
					in.next();
					list.add(new Token("" + ch + '=', TokenKind.CMP, in.position() - 2, in.position()));
				} else {
					list.add(new Token(ch, TokenKind.CMP, in.position() - 1, in.position()));
				}
				break;
			case '<':
				// Both '<=' and '<>' become two-character CMP tokens.
				if(in.next() && (in.get() == '=' || in.get() == '>')) {
					char ch2 = in.get();
					in.next();
					list.add(new Token("" + ch + ch2, TokenKind.CMP, in.position() - 2, in.position()));
				} else {
					list.add(new Token(ch, TokenKind.CMP, in.position() - 1, in.position()));
				}	
				break;
			case '(':
			case ')':
			case '[':
			case ']':
				list.add(new Token(ch, TokenKind.BRACKET, in.position(), in.position() + 1));
				in.next();
				break;
			case ',':
				list.add(new Token(ch, TokenKind.COMMA, in.position(), in.position() + 1));
				in.next();
				break;
			case '\'':
				list.add(parseString(in));
				break;
			case ':':
				list.add(parseColonIden(in));
				break;
			default: {
				if(in.isDigit()) {
					list.add(parseNumber(in));
				} else if(in.isStartIden()) {
					list.add(parseIden(in));
				} else {
					throw new ExpressionException("错误的表达式，当前位置:" + in.position() + ", 当前字符：" + in.get());
				}
			}
			}
			ch = in.skipWhite();
		}
		
		// The EOF token sits at the trimmed input's length.
		list.add(new Token(null, TokenKind.EOF, in.length(), in.length()));
		
		return list;
	}
	
	// 解析单引号字符串，两个连续的单引号表示一个单引号
	private static Token parseString(final CharStream in) {
		// The token starts at the opening quote and its image leaves out the quotes, so 'it''s'
		// yields it's.
		final StringBuffer text = new StringBuffer();
		final int position = in.position();
		
		while(!in.isEof()) {
			if(in.next()) {
				if(in.get() == '\'') {
					if(in.next() && in.get() == '\'') {
						text.append('\'');
					} else { // 结束了
						return new Token(text.toString(), TokenKind.STR, position, in.position());
					}
				} else {
					text.append(in.get());
				}
			}
		}
		throw new EOFException("未结束的字符串！");
	}
	
	// 主要用于求值的时候，类似 :a 表示类似于JDBC风格的变量
	private static Token parseColonIden(final CharStream in) {
		// The start covers the colon but the image does not: ':id' yields id.
		int position = in.position();
		in.next(); // 略过冒号
		String word = in.nextWord();
		if(word == null || "".equals(word))
			throw new ExpressionException("非法的变量名, 位置：" + in.position());
		return new Token(word, TokenKind.COLON_IDEN, position, in.position());
	}
	
	/**
	 * Digits with at most one dot: '12' is INT, '12.5' is DEC, and in '12.x' the DEC token is
	 * '12.'; no sign or exponent is read.
	 */
	private static Token parseNumber(final CharStream in) {
		int position = in.position();
		int kind = TokenKind.INT;
		while(!in.isEof() && in.isDigit())
			in.next();
		
		if(!in.isEof() && in.get() == '.') {
			kind = TokenKind.DEC;
			in.next(); // 略过点号
			while(!in.isEof() && in.isDigit())
				in.next();
		}
		
		return new Token(in.subString(position, in.position()), kind, position, in.position());
	}
	
	/**
	 * 解析标识符
	 *  <ul>
	 *  <li>标识符可能是 Iden， Iden.Iden, Iden.Iden1.Iden2.Iden3...</li>
	 *  <li>标识符可能是 Iden.* ，也就是全部列名</li>
	 *  <li>以 SQL. 开头的视为普通标识符</li>
	 *  </ul>
	 * @param in
	 * @return
	 */
	private static Token parseIden(final CharStream in) {
		// Kinds by example: 'a' IDEN, 'a.b' DOT_IDEN, 'a.*' DOT_START_IDEN, 'a.b.c' MDOT_IDEN; a
		// dot at the end of input throws EOFException.
		int position = in.position();
		int kind = TokenKind.IDEN;
		while(!in.isEof() && in.isMiddleIden())
			in.next();
		
		if(!in.isEof() && in.get() == '.') { // 解析 iden.* 或 iden.iden 或 iden.iden.iden...
			kind = TokenKind.DOT_IDEN;
			if(!in.next()) {
				throw new EOFException("不完整的符号, 位置：" + in.position());
			}
			if(in.get() == '*') {
				kind = TokenKind.DOT_START_IDEN;
				in.next();
			} else {
				// The character after a dot is passed to Utils.check as required to be an
				// identifier character.
				Utils.check(in.isMiddleIden(), "错误的符号， 位置：", in.position());
				while(!in.isEof() && in.isMiddleIden()) // 解析 iden.iden
					in.next();
				while(!in.isEof() && in.get() == '.') { // 解析 iden.iden.iden...
					kind = TokenKind.MDOT_IDEN;
					if(!in.next()) {
						throw new EOFException("不完整的符号, 位置：" + in.position());
					}
					Utils.check(in.isMiddleIden(), "错误的符号， 位置：", in.position());
					while(!in.isEof() && in.isMiddleIden()) // 解析 iden.iden
						in.next();
				}
			}
		}
		String image = in.subString(position, in.position());
		if(image != null && image.startsWith("SQL.")) // 如果是SQL标识符
			kind = TokenKind.IDEN;
		return new Token(image, kind, position, in.position());
	}
}
