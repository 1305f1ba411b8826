/*
 * Pretty-prints one S-expression given on the command line. Lexer and Parser turn the second
 * argument into values, and doc maps each value to a Doc, recursing through lists and arrays via
 * group. Doc.best then fits the result to the width in the first argument, and Doc.layout renders
 * it.
 */
import edu.quavavan.pp.Doc;
import edu.quavavan.sexpr.Lexer;
import edu.quavavan.sexpr.Parser;
import edu.quavavan.sexpr.ParserException;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

/**
 * Reads one S-expression and prints it pretty for the given width:
 * java -cp target/classes examples/PrettyPrint.java WIDTH 'S-EXPRESSION'
 */
public class PrettyPrint {
    public static void main(String[] args) throws IOException {
        try {
            Object value = new Parser(new Lexer(new StringReader(args[1]))).expr();
            System.out.println(Doc.layout(Doc.best(Integer.parseInt(args[0]), doc(value))));
        }
        catch (ParserException ex) {
            // Only parse errors are caught: the message goes to standard error and the exit status
            // is 1.
            System.err.println(ex.getMessage());
            System.exit(1);
        }
    }

    static Doc doc(Object value) {
        if (value instanceof List) {
            return group("(", ((List<?>) value).toArray(), ")");
        }
        if (value instanceof Object[]) {
            return group("[", (Object[]) value, "]");
        }
        if (value instanceof String) {
            // Escaped as the Lexer reads it, so the output reads back as the same string.
            String s = ((String) value).replace("\\", "\\\\").replace("\"", "\\\"");
            return Doc.text("\"" + s + "\"");
        }
        if (value instanceof Character) {
            return Doc.text("#\\" + value);
        }
        if (value instanceof Boolean) {
            return Doc.text((Boolean) value ? "#t" : "#f");
        }
        return Doc.text(value.toString());
    }

    static Doc group(String open, Object[] items, String close) {
        if (items.length == 0) {
            return Doc.text(open + close);
        }
        Doc body = Doc.concat(Doc.text(open), doc(items[0]));
        for (int i = 1; i < items.length; i++) {
            body = Doc.concat(Doc.concat(body, Doc.line()), doc(items[i]));
        }
        return Doc.group(Doc.concat(Doc.nest(2, body), Doc.text(close)));
    }
}
