/*
 * Splits a Reader's characters into tokens, one per nextToken call. nextToken skips whitespace and
 * then dispatches on the first character: one from SINGLES is a token by itself, '#' goes to
 * sharp, '"' goes to string and anything else goes to atom. sharp and atom may read one character
 * past their token and give it back through unread, so the next call starts there.
 */
package edu.quavavan.sexpr;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Lexer agrupa os caracteres de um Reader em tokens, um por chamada de nextToken.
 */
public class Lexer {
    /**
     * Each of these characters is a token of its own, with the TokenId at the same index.
     */
    private static final String SINGLES = "()[]{}|'`&\\;,<>";
    /**
     * This array must keep the same length and order as SINGLES, since nextToken indexes it by the
     * character's position there.
     */
    private static final TokenId[] SINGLE_IDS = {
        TokenId.LPAR, TokenId.RPAR, TokenId.LBKT, TokenId.RBKT, TokenId.LBRC, TokenId.RBRC,
        TokenId.VBAR, TokenId.QUOTE, TokenId.BACKQUOTE, TokenId.AMPERSAND, TokenId.BACKSLASH,
        TokenId.SEMI, TokenId.COMMA, TokenId.LT, TokenId.GT
    };

    private final PushbackReader reader;

    public Lexer(Reader reader) {
        // PushbackReader's default buffer holds one character, and every path unreads at most once
        // before reading again.
        this.reader = new PushbackReader(reader);
    }

    public Token nextToken() throws IOException {
        int c = reader.read();
        while (c != -1 && Character.isWhitespace(c)) {
            c = reader.read();
        }
        if (c == -1) {
            return new Token(TokenId.EOF);
        }
        int i = SINGLES.indexOf(c);
        if (i >= 0) {
            return new Token(SINGLE_IDS[i], String.valueOf((char)c));
        }
        if (c == '#') {
            return sharp();
        }
        if (c == '"') {
            return string();
        }
        return atom(c);
    }

    private Token sharp() throws IOException {
        int c = reader.read();
        if ("tTfF".indexOf(c) >= 0) {
            return new Token(TokenId.BOOL, "#" + (char)c);
        }
        // If the input ends right after #\, control falls through and the backslash itself is
        // pushed back, so SHARP is followed by a BACKSLASH token.
        if (c == '\\') {
            int x = reader.read();
            if (x != -1) {
                return new Token(TokenId.CHAR, "#\\" + (char)x);
            }
        }
        // Anything else after '#' is left for the next token.
        unread(c);
        return new Token(TokenId.SHARP, "#");
    }

    private Token string() throws IOException {
        StringBuilder sb = new StringBuilder();
        int c = reader.read();
        while (c != '"') {
            // A backslash keeps the next character as it is.
            if (c == '\\') {
                c = reader.read();
            }
            // Reached at end of input, including right after a backslash. No escape codes are
            // translated, so a backslash before n yields just n.
            if (c == -1) {
                throw new ParserException("Unterminated string: \"" + sb);
            }
            sb.append((char)c);
            c = reader.read();
        }
        return new Token(TokenId.STRING, sb.toString());
    }

    private Token atom(int c) throws IOException {
        StringBuilder sb = new StringBuilder();
        while (c != -1 && !Character.isWhitespace(c) && c != '"' && c != '#'
                && SINGLES.indexOf(c) < 0) {
            sb.append((char)c);
            c = reader.read();
        }
        unread(c);
        String text = sb.toString();
        // BigInteger is tried first, so 42 and -7 become INT. BigInteger rejects 2.5 and -1e3, so
        // they become FLOAT. Text that neither accepts, like a.b or null?, is an IDENT.
        try {
            new BigInteger(text);
            return new Token(TokenId.INT, text);
        }
        catch (NumberFormatException ex) {
            // not an integer
        }
        try {
            new BigDecimal(text);
            return new Token(TokenId.FLOAT, text);
        }
        catch (NumberFormatException ex) {
            return new Token(TokenId.IDENT, text);
        }
    }

    private void unread(int c) throws IOException {
        if (c != -1) {
            reader.unread(c);
        }
    }
}
