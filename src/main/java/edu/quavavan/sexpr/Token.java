package edu.quavavan.sexpr;

import java.util.Objects;

/**
 * Token representa um token no fluxo de entrada 
 */
public class Token {
    public final TokenId token;
    public final String text;
    
    public Token(TokenId token, String text) {
        assert token != null;
        this.token = token;
        this.text = text;
    }
    
    public Token(TokenId token) {
        assert token != null;
        this.token = token;
        this.text = null;
    }

    @Override
    public String toString() {
        return this.token.toString();
    }

    /**
     * @param o
     * @return true if the receiver is like the given token; false otherwise.
     */        
    @Override
    public boolean equals(Object o) {
        if (o instanceof Token) {
            Token that = (Token)o;
            
            // A null text equals only another null text with the same TokenId.
            if (this.text == null) {
                return this.token == that.token && that.text == null;
            }
            
            //this.text != null 
            return this.token == that.token && this.text.equals(that.text);
        }
        
        return false;
    }
    
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 83 * hash + Objects.hashCode(this.token);
        // Objects.hashCode gives 0 for a null text, so the hash agrees with equals.
        hash = 83 * hash + Objects.hashCode(this.text);
        return hash;
    }
}
