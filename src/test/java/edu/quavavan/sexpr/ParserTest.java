/*
 * Exercises Lexer token by token, then Parser: the values and nesting expr returns, pushing a
 * token back before expr, and the messages of ParserException. parser wires a StringReader through
 * a Lexer into a Parser.
 */
package edu.quavavan.sexpr;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ParserTest {
    private static Parser parser(String s) {
        return new Parser(new Lexer(new StringReader(s)));
    }

    @Test
    void lexerGivesEachTokenKind() throws IOException {
        Lexer lx = new Lexer(new StringReader(
                " ( ) [ ] { } | ' ` & \\ ; , < > #T #f #\\( # \"a\\\\b\" 42 -7 2.5 -1e3 null? a.b"));
        List<Token> got = new ArrayList<>();
        for (Token t = lx.nextToken(); t.token != TokenId.EOF; t = lx.nextToken()) {
            got.add(t);
        }
        List<Token> want = new ArrayList<>();
        String singles = "()[]{}|'`&\\;,<>";
        TokenId[] ids = { TokenId.LPAR, TokenId.RPAR, TokenId.LBKT, TokenId.RBKT, TokenId.LBRC,
            TokenId.RBRC, TokenId.VBAR, TokenId.QUOTE, TokenId.BACKQUOTE, TokenId.AMPERSAND,
            TokenId.BACKSLASH, TokenId.SEMI, TokenId.COMMA, TokenId.LT, TokenId.GT };
        for (int i = 0; i < ids.length; i++) {
            // Built from the same characters and ids, in the same order, as Lexer's own tables,
            // one token per character.
            want.add(new Token(ids[i], singles.substring(i, i + 1)));
        }
        want.add(new Token(TokenId.BOOL, "#T"));
        want.add(new Token(TokenId.BOOL, "#f"));
        want.add(new Token(TokenId.CHAR, "#\\("));
        want.add(new Token(TokenId.SHARP, "#"));
        want.add(new Token(TokenId.STRING, "a\\b"));
        want.add(new Token(TokenId.INT, "42"));
        want.add(new Token(TokenId.INT, "-7"));
        want.add(new Token(TokenId.FLOAT, "2.5"));
        want.add(new Token(TokenId.FLOAT, "-1e3"));
        want.add(new Token(TokenId.IDENT, "null?"));
        want.add(new Token(TokenId.IDENT, "a.b"));
        assertEquals(want, got);
        assertEquals(new Token(TokenId.EOF), lx.nextToken());

        Lexer open = new Lexer(new StringReader("\"abc"));
        // A string with no closing quote fails while lexing, before any Parser is involved.
        assertThrows(ParserException.class, open::nextToken);
    }

    @Test
    void parsesValuesAndNesting() throws IOException {
        Object v = parser("(define (sq x) [1 2.5 #t #\\a \"hi \\\"you\\\"\"])").expr();
        // Parentheses yield a List and brackets an Object[]. Integers come back as BigInteger,
        // decimals as BigDecimal, #t as Boolean true and #\a as the Character a.
        List<?> top = (List<?>) v;
        assertEquals(3, top.size());
        assertEquals(new Symbol("define"), top.get(0));
        assertEquals(List.of(new Symbol("sq"), new Symbol("x")), top.get(1));
        assertArrayEquals(new Object[] { new BigInteger("1"), new BigDecimal("2.5"), true, 'a',
            "hi \"you\"" }, (Object[]) top.get(2));
    }

    @Test
    void exprReadsPushedBackTokens() throws IOException {
        Parser p = parser("1 2 3");
        List<Object> got = new ArrayList<>();
        Token t = p.nextToken();
        while (t.token != TokenId.EOF) {
            // The peeked token is pushed back so expr starts from it. Each expr call consumes one
            // number, so 1 2 3 gives three values.
            p.pushBack(t);
            got.add(p.expr());
            t = p.nextToken();
        }
        assertEquals(List.of(BigInteger.ONE, BigInteger.TWO, BigInteger.valueOf(3)), got);
    }

    @Test
    void reportsWhatWasExpectedAndFound() {
        ParserException wrongCloser = assertThrows(ParserException.class, () -> parser("(1 2]").expr());
        assertEquals("Parser error processing <list>; expected: RPAR; found: RBKT",
                wrongCloser.getMessage());
        ParserException unclosed = assertThrows(ParserException.class, () -> parser("(1 2").expr());
        assertEquals("Parser error processing <list>; expected: RPAR; found: EOF",
                unclosed.getMessage());
        // The error names the innermost list, where ] met the expected closer.
        ParserException nested = assertThrows(ParserException.class, () -> parser("((1 2])").expr());
        assertEquals("Parser error processing <list>; expected: RPAR; found: RBKT",
                nested.getMessage());
        ParserException stray = assertThrows(ParserException.class, () -> parser(")").expr());
        // A closer with no open list is reported by its type and text rather than as an
        // expected/found pair.
        assertEquals("Unexpected token type: RPAR => )", stray.getMessage());
    }
}
