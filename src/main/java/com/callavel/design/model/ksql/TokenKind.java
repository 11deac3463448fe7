package com.callavel.design.model.ksql;

/**
 * Token type codes, grouped by tens: identifiers, arithmetic, comparison, punctuation, literals,
 * and the START and EOF markers.
 */
public interface TokenKind {
	
	/** 标识符 **/
	int IDEN = 1;
    /** Iden.Iden **/
    int DOT_IDEN = 2;
    /** Iden.* **/
    int DOT_START_IDEN = 3;
    /** :Iden **/
    int COLON_IDEN = 4;
    /** Iden.Iden.Iden **/
    int MDOT_IDEN = 5;
    /** pos: + **/
    int ADD = 10;
    /** pos: - **/
    int SUB = 11;
    /** pos: * **/
    int MUL = 12;
    /** pos: \/ **/
    int DIV = 13;
    /** pos: > >= < <= <> = **/
    int CMP = 20;
    /** pos: , **/
    int COMMA = 30;
    /** ( ) [ ] **/
    int BRACKET = 31; 
    /**
     * Not produced by Token.parse; dots are absorbed into identifier tokens.
     */
    int DOT = 32;
    /** pos: : **/
    int COLON = 33; 
    
    /** 字符串 **/
    int STR = 40;
    /** pos: digit for int **/
    int INT = 41;
    /** pos: digit for dec **/
    int DEC = 42;
    
    int START = 90;
    int EOF = 91;
}
