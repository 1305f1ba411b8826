/*
 * Checks the Doc functions on small list-shaped documents: best choosing line breaks by width,
 * flatten and fits.
 */
package edu.quavavan.pp;

import static edu.quavavan.pp.Doc.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DocTest {
    /** group(concat(nest(2, "(" + head <> line <> item ...), ")")), as a user builds a list. */
    private static Doc list(String head, Doc... items) {
        Doc body = text("(" + head);
        for (Doc item : items) {
            body = concat(concat(body, line()), item);
        }
        return group(concat(nest(2, body), text(")")));
    }

    @Test
    void bestBreaksLinesToFitTheWidth() {
        Doc d = list("define", list("sq", text("x")), list("*", text("x"), text("x")));
        assertEquals("(define (sq x) (* x x))", layout(best(80, d)));
        // At width 20 only the outer group breaks. Each item goes on its own line two columns in,
        // and the inner lists still fit flat.
        assertEquals("(define\n  (sq x)\n  (* x x))", layout(best(20, d)));
        assertEquals("(define\n  (sq\n    x)\n  (*\n    x\n    x))", layout(best(5, d)));
        // The value returned by best reports the same length as the string layout makes from it.
        assertEquals(best(20, d).length(), layout(best(20, d)).length());
    }

    @Test
    void flattenTurnsNestedLinesIntoSpaces() {
        Doc d = concat(text("a"), nest(2, concat(line(), text("b"))));
        assertEquals(text("a b"), flatten(d));
    }

    @Test
    void fitsLooksIntoALeftNestedConcat() {
        Doc d = concat(concat(text("ab"), line()), text("cdefgh"));
        // Only "ab", the text before the line, is measured, so width 2 holds it and width 1 does
        // not.
        assertTrue(fits(2, d));
        assertFalse(fits(1, d));
    }
}
