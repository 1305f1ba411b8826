/*
 * Holds an identifier's name as a value. equals and hashCode both go by the name alone, so
 * separately created Symbols with one name compare equal, as ParserTest relies on.
 */
package edu.quavavan.sexpr;

import java.util.Objects;

/**
 * Symbol representa um identificador lido da entrada.
 */
public class Symbol {
    public final String name;

    public Symbol(String name) {
        assert name != null;
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Symbol) {
            Symbol that = (Symbol)o;
            return this.name.equals(that.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.name);
    }
}
