package edu.quavavan.sexpr;

/**
 * TokenId é uma enumeração que identifica os tokens aceitos pela linguagem.
 */
public enum TokenId {
    /**
     * Parser.expr builds values only from BOOL, CHAR, INT, FLOAT, STRING, IDENT, LPAR and LBKT.
     */
    EOF,                    // \0 ou -1 ou null
    LPAR, RPAR, LBKT, RBKT, // ()[]
    LBRC, RBRC,             // {}
    VBAR, SHARP, QUOTE,     // |#'
    BACKQUOTE, DOUBLEQUOTE, // `"
    AMPERSAND, BACKSLASH,   // &\
    SEMI,                   // ;
    COMMA, LT, GT,          // ,<>
    IDENT, INT, FLOAT,      // Símbolo Int ou Float
    STRING,                 // String
    BOOL, CHAR;             // true false Char
}
