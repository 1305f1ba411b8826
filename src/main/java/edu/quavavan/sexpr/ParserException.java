/*
 * Unchecked exception for input that forms no valid expression, thrown by Lexer and Parser.
 */
package edu.quavavan.sexpr;

/**
 * ParserException sinaliza uma entrada que não forma uma expressão válida.
 */
public class ParserException extends RuntimeException {
    public ParserException(String message) {
        super(message);
    }
}
