/*
 * Builds pretty-printing documents as a tree of immutable nodes (empty, text, line break,
 * indentation, concatenation and choice) and renders them as text. The static factories normalise
 * while building: concat drops empty sides, merges adjacent texts and pushes any choice outward,
 * and nest moves indentation down onto line breaks, so a Union sits only at the top or inside
 * another Union. group offers a flattened one-line alternative beside the original. best(width, d)
 * resolves the Unions by keeping the first alternative whenever fits says its current line stays
 * within the width, and layout then turns the chosen union-free document into a String.
 */
package edu.quavavan.pp;

import java.util.Objects;

/**
 * Doc é uma representação de strings que podem incluir marcadores de indentação.
 */
public abstract class Doc {
    /**
     * Only the nested classes below can call this private constructor, so every direct subclass of
     * Doc is declared in this file.
     */
    private Doc() { }
    
    /**
     * Width measure of a node: 0 for nil, the text length, 1 for a line break, indent plus inner
     * length for a Nest, the sum of both parts for a Concat and the larger alternative for a
     * Union.
     */
    public abstract int length();

    public boolean isEmpty() {
        // These type tests use instanceof, and the recursive functions below branch on them
        // instead of dispatching through overridden methods.
        return this instanceof Nil;
    }

    public boolean isText() {
        return this instanceof Text;
    }

    public boolean isNewLine() {
        return this instanceof Line;
    }

    public boolean isNest() {
        return this instanceof Nest;
    }

    public boolean isConcat() {
        return this instanceof Concat;
    }

    public boolean isUnion() {
        return this instanceof Union;
    }

    /**
     * Retorna uma representação da string vazia.
     */
    public static Doc nil() {
        return Nil.NIL;
    }

    /**
     * Retorna uma representação para s.
     * @param s Não pode conter new lines.
     */
    public static Doc text(String s) {
        // Empty strings become the shared nil, so any Text built through this factory holds at
        // least one character.
        if (s.length() == 0) {
            return nil();
        }
        return new Text(s);
    }

    /**
     * Retorna uma representação do separador de linhas.
     */
    public static Doc line() {
        return Line.NL;
    }

    /**
     * You don’t need to call union yourself; just concatenate the two
     * Documents and let the library do the required unioning behind your back.
     */
    public static Doc union(Doc d1, Doc d2) {
        // An empty alternative makes the whole choice nil rather than leaving the other
        // alternative.
        if (d1.isEmpty()) {
            return nil();
        }
        if (d2.isEmpty()) {
            return nil();
        }
        return new Union(d1, d2);
    }
    
    /**
     * Retorna a concatenação de d1 e d2. Este método realiza uma série de
     * otimizações para eliminar o Union da estrutura do documento.
     */
    public static Doc concat(Doc d1, Doc d2) {
        // Empty sides vanish, so a Concat built here never holds nil, as its constructor asserts.
        if (d1.isEmpty()) {
            return d2;
        }
        if (d2.isEmpty()) {
            return d1;
        }
        // Two texts fuse into one node: text("ab") with text("c") gives Text("abc"), not a Concat.
        if (d1.isText() && d2.isText()) {
            Text t1 = (Text) d1;
            Text t2 = (Text) d2;
            String s = t1.text.concat(t2.text);
            return text(s);
        }
        
        // A choice on the left is distributed: concat(Union(a, b), d2) becomes union(concat(a,
        // d2), concat(b, d2)). With Unions on both sides, the right one is split inside these
        // recursive calls, so no Union ends up inside a Concat.
        if (d1.isUnion()) {
            Union u = (Union)d1;
            Doc dx = concat(u.doc1, d2);
            Doc dy = concat(u.doc2, d2);
            return union(dx, dy);
        }
        
        if (d2.isUnion()) {
            Union u = (Union)d2;
            Doc dy = concat(d1, u.doc1);
            Doc dz = concat(d1, u.doc2);
            return union(dy, dz);
        }
        
        // Reached only when neither side is nil or a Union and the two are not both texts; a text
        // beside a Concat is not merged into it.
        return new Concat(d1, d2);
    }

    /**
     * Retorna uma representação que indenta d em n espaços.
     */
    public static Doc nest(int n, Doc d) {
        // A zero indent, nil and plain text come back unchanged, because indentation is recorded
        // only on line breaks, where it takes effect after the newline.
        if (n == 0) {
            return d;
        }
        if (d.isEmpty()) {
            return d;
        }
        if (d.isText()) {
            return d;
        }
        // Only a line break gets wrapped, so every Nest built here holds a Line, which satisfies
        // the Nest constructor's assertions.
        if (d.isNewLine()) {
            return new Nest(n, d);
        }
        // Indents add up: nest(2, Nest(3, line)) becomes nest(5, line), giving Nest(5, line)
        // rather than a Nest inside a Nest.
        if (d.isNest()) {
            Nest n1 = (Nest)d;
            int m = n1.indent;
            return nest(m + n, n1.doc);
        }
        // The indent is pushed into both parts and they are rejoined with concat, so each line
        // break deep inside a Concat gets its own Nest.
        if (d.isConcat()) {
            Concat c = (Concat)d;
            Doc d1 = nest(n, c.doc1);
            Doc d2 = nest(n, c.doc2);
            return concat(d1, d2);
        }
        
        // d.isUnion()
        if (d.isUnion()) {
            // Both alternatives get the same indent and stay alternatives.
            Union u = (Union)d;
            Doc d1 = nest(n, u.doc1);
            Doc d2 = nest(n, u.doc2);
            return union(d1, d2);
        }
        
        // Only reached by a Doc subclass that none of the tests above matches.
        String err = String.format("Unknown Doc type: %s.", d);
        throw new IllegalArgumentException(err);
    }

    /**
     * Flattens a Doc by removing line breaks. 
     * @param d 
     * @return Doc without line breaks
     */
    public static Doc flatten(Doc d) {
        if (d.isEmpty()) {
            return d;
        }
        // A line break becomes one space: text("a") <> line <> text("b") flattens to Text("a b")
        // once concat merges "a", " " and "b".
        if (d.isNewLine()) {
            return text(" ");
        }
        if (d.isText()) {
            return d;
        }
        // The indent goes away along with the line break it belonged to.
        if (d.isNest()) {
            Nest n = (Nest)d;
            return flatten(n.doc);
        }
        if (d.isConcat()) {
            Concat c = (Concat)d;
            Doc d1 = flatten(c.doc1);
            Doc d2 = flatten(c.doc2);
            return concat(d1, d2);
        }
        // d.isUnion()
        if (d.isUnion()) {
            // Only the first alternative is kept; for a Union made by group, that alternative is
            // already flat.
            Union u = (Union)d;
            Doc d1 = flatten(u.doc1);
            return d1;
        }
        
        String err = String.format("Unknown Doc type: %s.", d);
        throw new IllegalArgumentException(err);
    }
    
    /**
     * Group "tries" to put all of a document on a line:
     * @param d
     * @return 
     */
    public static Doc group(Doc d) {
        // The flat version goes first because better prefers the first alternative of a choice.
        Doc d1 = flatten(d);
        return union(d1, d);
    }
    
    /**
     * Starts with no columns used on the current line.
     */
    public static Doc best(int width, Doc d) {
        return best(width, 0, d);
    }

    /**
     * Selects the most appropriate layout given a Doc plus space
     * constraints; "chooses" where to break lines. 
     * @param width
     * @param len
     * @param d
     */
    protected static Doc best(int width, int len, Doc d) {
        // len counts the columns already used on the current line; it passes through unchanged and
        // is only subtracted in better.
        if (d.isEmpty()) {
            return d;
        }
        
        if (d.isNewLine()) {
            return d;
        }
        
        if (d.isText()) {
            return d;
        }
        
        if (d.isNest()) {
            return d;
        }
        
        // A Nest only wraps a line and concat keeps Unions out of a Concat: both are layouts.
        if (d.isConcat()) {
            return d;
        }
        
        // d.isUnion()
        if (d.isUnion()) {
            // Either alternative may itself be a Union, so both are resolved before choosing, with
            // the same width and len.
            Union u = (Union)d;
            Doc d1 = best(width, len, u.doc1);
            Doc d2 = best(width, len, u.doc2);
            return better(width, len, d1, d2);
        }

        String err = String.format("Unknown Doc type: %s.", d);
        throw new IllegalArgumentException(err);
    }

    /**
     * @param width
     * @param len
     * @param d1 preferable doc
     * @param d2 default doc
     */
    protected static Doc better(int width, int len, Doc d1, Doc d2) {
        // The preferred doc is kept when its first line fits in width - len columns; otherwise the
        // fallback is returned even if it is also too wide. With width 10, len 4 and d1 =
        // Text("abcdefg"), 7 > 6 columns, so d2 wins.
        if (fits(width - len, d1)) {
            return d1;
        }
        return d2;
    }

    protected static boolean fits(int width, Doc d) {
        // A negative budget fails before anything else, which is how a too-long text earlier in a
        // Concat ends the check.
        if (width < 0) {
            return false;
        }
        if (d.isEmpty()) {
            return true;
        }
        if (d.isNewLine()) {
            // Only the rest of the current line is measured, so reaching a line break means
            // everything before it fitted.
            return true;
        }
        if (d.isText()) {
            Text t = (Text)d;
            // Text("abc") fits width 3 but not width 2.
            return t.text.length() <= width;
        }
        
        if (d.isNest()) {
            Nest n = (Nest)d;
            // The indent comes after the wrapped line break, so it takes no columns here.
            return fits(width, n.doc);
        }
        
        if (d.isConcat()) {
            Concat c = (Concat)d;
            Doc d1 = c.doc1;
            Doc d2 = c.doc2;
            // Concatenations are walked left to right, spending the budget on each leading text:
            // with width 5, Text("abcdef") <> line leaves -1, which fails at the top of the
            // recursive call.
            if (d1.isNewLine()) {
                return true;
            }
            if (d1.isText()) {
                Text t1 = (Text)d1;
                return fits(width - t1.length(), d2);
            }
            if (d1.isNest()) {
                Nest n = (Nest)d1;
                // The wrapped line is rejoined with the rest, so the next call sees a leading line
                // break and succeeds.
                return fits(width, concat(n.doc, d2));
            }
            if (d1.isConcat()) {
                Concat c1 = (Concat)d1;
                // A left-nested Concat is reassociated, (a <> b) <> c into a <> (b <> c), until
                // its left side is a leaf.
                return fits(width, concat(c1.doc1, concat(c1.doc2, d2)));
            }
            // Neither a leading nil nor a leading Union can come from concat, so any other left
            // side is rejected.
            String err = String.format("Unknown Doc type: %s.", d);
            throw new IllegalArgumentException(err);
        }
        
        // d.isUnion()
        if (d.isUnion()) {
            // Choices must be resolved first; best passes better only alternatives it has already
            // resolved.
            String err = "<fits> cannot handle a Union.";
            throw new IllegalArgumentException(err);
        }

        String err = String.format("Unknown Doc type: %s.", d);
        throw new IllegalArgumentException(err);
    }

    /**
     * Retorna o texto de um layout escolhido por best.
     */
    public static String layout(Doc d) {
        // Renders a union-free doc such as best returns; a Union falls through to the error at the
        // end.
        if (d.isEmpty()) {
            return "";
        }
        if (d.isText()) {
            Text t = (Text)d;
            return t.text;
        }
        if (d.isNewLine()) {
            return "\n";
        }
        if (d.isNest()) {
            Nest n = (Nest)d;
            // A Nest holds a line break, so this yields the newline followed by the indent:
            // Nest(4, line) renders as "\n" plus four spaces.
            return layout(n.doc) + " ".repeat(n.indent);
        }
        if (d.isConcat()) {
            Concat c = (Concat)d;
            return layout(c.doc1) + layout(c.doc2);
        }

        String err = String.format("Unknown Doc type: %s.", d);
        throw new IllegalArgumentException(err);
    }

    public static class Nil extends Doc {
        /**
         * Shared instance returned by nil(); equals accepts any Nil, so comparisons do not depend
         * on identity, and the constant hash matches that.
         */
        public static final Nil NIL = new Nil();
        
        private Nil() { }
        
        @Override
        public String toString() {
            return "nil";
        }
        
        @Override
        public boolean equals(Object obj) {
            return obj instanceof Nil;
        }

        @Override
        public int hashCode() {
            int hash = 3;
            return hash;
        }
        
        @Override
        public int length() {
            return 0;
        }
    }

    public static class Text extends Doc {
        /**
         * concat, fits and layout read this field directly; it is never empty when created through
         * text().
         */
        public final String text;

        protected Text(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return String.format("Text(%s)", this.text);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Text) {
                Text that = (Text)obj;
                return this.text.equals(that.text);
            }
            return false;
        }

        @Override
        public int hashCode() {
            int hash = 7;
            hash = 19 * hash + Objects.hashCode(this.text);
            return hash;
        }
        
        @Override
        public int length() {
            return this.text.length();
        }
    }

    /**
     * new line
     */
    public static class Line extends Doc {
        /**
         * Shared instance returned by line(); equals accepts any Line, and the constant hash
         * matches that.
         */
        public static final Line NL = new Line();
        
        private Line() { }
        
        @Override
        public String toString() {
            return "line";
        }
        
        @Override
        public boolean equals(Object obj) {
            return obj instanceof Line;
        }

        @Override
        public int hashCode() {
            int hash = 5;
            return hash;
        }
        
        @Override
        public int length() {
            return 1;
        }
    }
    
    /**
     * indent
     */
    public static class Nest extends Doc {
        /**
         * Spaces emitted after the wrapped line break; nest() adds indents together instead of
         * putting one Nest inside another.
         */
        private final int indent;
        private final Doc doc;

        protected Nest(int indent, Doc doc) {
            // These assertions run only when Java assertions are enabled; nest() always passes a
            // Line here.
            assert !doc.isConcat();
            assert !doc.isUnion();
            assert !doc.isNest();
            
            this.indent = indent;
            this.doc = doc;
        }

        @Override
        public String toString() {
            return String.format("Nest(%d, %s)", this.indent, this.doc);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Nest) {
                Nest that = (Nest)obj;
                return this.indent == that.indent
                        && this.doc.equals(that.doc);
            }
            return false;
        }

        @Override
        public int hashCode() {
            int hash = 7;
            hash = 67 * hash + this.indent;
            hash = 67 * hash + Objects.hashCode(this.doc);
            return hash;
        }
        
        @Override
        public int length() {
            // The newline counts as one column plus the indent, so Nest(2, line) has length 3.
            return this.indent + doc.length();
        }
    }

    /**
     * <>
     */
    public static class Concat extends Doc {
        public final Doc doc1;
        public final Doc doc2;

        protected Concat(Doc doc1, Doc doc2) {
            // These hold for anything built by concat(), which strips nil and distributes Unions
            // outward.
            assert !doc1.isEmpty() && !doc2.isEmpty();
            assert !doc1.isUnion() && !doc2.isUnion();
            
            this.doc1 = doc1;
            this.doc2 = doc2;
        }

        @Override
        public String toString() {
            return String.format("%s <> %s", this.doc1, this.doc2);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Concat) {
                Concat that = (Concat)obj;
                return this.doc1.equals(that.doc1)
                        && this.doc2.equals(that.doc2);
            }
            return false;
        }

        @Override
        public int hashCode() {
            int hash = 7;
            hash = 97 * hash + Objects.hashCode(this.doc1);
            hash = 97 * hash + Objects.hashCode(this.doc2);
            return hash;
        }
        
        @Override
        public int length() {
            return this.doc1.length() + this.doc2.length();
        }
    }

    /**
     * <:>
     */
    public static class Union extends Doc {
        public final Doc doc1;
        public final Doc doc2;

        protected Union(Doc doc1, Doc doc2) {
            // Nothing is normalised here; the union() factory is the one that handles empty sides.
            this.doc1 = doc1;
            this.doc2 = doc2;
        }

        @Override
        public String toString() {
            return String.format("%s <:> %s", this.doc1, this.doc2);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Union) {
                Union that = (Union)obj;
                return this.doc1.equals(that.doc1)
                        && this.doc2.equals(that.doc2);
            }
            return false;
        }

        @Override
        public int hashCode() {
            int hash = 7;
            hash = 97 * hash + Objects.hashCode(this.doc1);
            hash = 97 * hash + Objects.hashCode(this.doc2);
            return hash;
        }
        
        @Override
        public int length() {
            // A choice is measured by its wider alternative: Union(Text("ab"), Text("abcd")) has
            // length 4.
            return Math.max(this.doc1.length(), this.doc2.length());
        }
    }
}
