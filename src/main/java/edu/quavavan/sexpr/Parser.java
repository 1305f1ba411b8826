/*
 * Reads tokens from a Lexer and builds one Java value per expr() call: booleans, characters,
 * BigInteger and BigDecimal numbers, strings, Symbols, and LinkedLists or Object arrays for
 * parenthesised and bracketed forms. A stack of put-back tokens sits in front of the lexer. Before
 * throwing a ParserException, expr puts back any token that cannot start a value. list and array
 * rely on this to detect their closing token, then read it again through consume.
 */
package edu.quavavan.sexpr;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class Parser {
    protected Lexer lexer;
    
    public Parser(Lexer lexer) {
        this.lexer = lexer;
    }
    
    /**
     * Put-back tokens are served first, most recent first, before new input is read from the
     * lexer.
     */
    public Token nextToken() throws IOException {
        if (spareTokens.empty()) {
            return this.lexer.nextToken();
        }
        return spareTokens.pop();
    }
    
    private Stack<Token> spareTokens = new Stack<>();
    
    public Token pushBack(Token t) {
        return spareTokens.push(t);
    }
    
    public Object expr() throws IOException {
        Token t = nextToken();
        // BOOL is true only for text equal to #t ignoring case; CHAR takes the third character of
        // the token text.
        switch (t.token) {
            case BOOL:
                return t.text.equalsIgnoreCase("#t");
            case CHAR:
                return t.text.charAt(2);
            case INT:
                return new BigInteger(t.text);
            case FLOAT:
                return new BigDecimal(t.text);
            case STRING:
                return t.text;
            case IDENT:
                return new Symbol(t.text);
            case LPAR:
                // The opener goes back on the stack so list or array can consume and check it
                // themselves.
                pushBack(t);
                return list();
            case LBKT:
                pushBack(t);
                return array();
        }
        
        // Putting the token back lets a caller reading a sequence recover it as its closer.
        pushBack(t);
        String err = "Unexpected token type: %s => %s";
        throw new ParserException(String.format(err, t.token, t.text));
    }
    
    public Object list() throws IOException {
        // A missing closer surfaces in the final consume: for "(a b" followed by end of input, EOF
        // is put back, the loop stops, and consume reports RPAR expected but EOF found.
        consume(TokenId.LPAR, "<list>");
        List<Object> acc = new LinkedList<>();
        boolean stop = false;
        // Ends at the first token that cannot start a value, which must then be the closer;
        // expr put that token back, so an error with none put back is the element's own.
        while (!stop) {
            try {
                Object x = expr();
                acc.add(x);
            }
            catch (ParserException ex) {
                if (spareTokens.empty()) {
                    throw ex;
                }
                stop = true;
            }
        }
        consume(TokenId.RPAR, "<list>");
        return acc;
    }
    
    public Object array() throws IOException {
        // Same scheme as list with brackets; the collected elements are returned as an Object[]
        // copied from the list.
        consume(TokenId.LBKT, "<list>");
        List<Object> acc = new LinkedList<>();
        boolean stop = false;
        while (!stop) {
            try {
                Object x = expr();
                acc.add(x);
            }
            catch (ParserException ex) {
                if (spareTokens.empty()) {
                    throw ex;
                }
                stop = true;
            }
        }
        consume(TokenId.RBKT, "<list>");
        return acc.toArray();
    }
    
    private void consume(TokenId tokId, String s) throws IOException {
        // Reads exactly one token and discards it on a match; on a mismatch the token is not put
        // back, and s only labels the error message.
        Token t = nextToken();
        if (t.token != tokId) {
            String err = "Parser error processing %s; expected: %s; found: %s";
            throw new ParserException(String.format(err, s, tokId, t.token));
        }
    }
}
