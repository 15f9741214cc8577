/*
 * Lookup for LaTeX command names rendered as symbols, and for characters the parser treats as
 * operators.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class LatexSymbols {

    /**
     * Maps command names to display strings. "&" is the only one-character key, so it is the only
     * non-letter that isSymbolChar accepts.
     */
    public static Map<String, String> SYMBOLS = new HashMap<String, String>() {{
        put("times", "×");
        put("div", "÷");
        put("neq", "≠");
        put("approx", "≈");
        put("vert", "|");
        put("pm", "±");
        put("leq", "≤");
        put("geq", "≥");
        put("parallel", "||");
        put("&", "&");
    }};

    public static boolean isSymbolName(String command) {
        if (SYMBOLS.keySet().contains(command)) {
            return true;
        }
        return false;
    }

    /**
     * Scans every key on each call; readCommandName uses it to accept such characters inside a
     * name.
     */
    public static boolean isSymbolChar(char c) {
        for (String key : SYMBOLS.keySet()) {
            if (key.length() == 1 && key.charAt(0) == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * The parser turns each of these five characters into a separate SymbolElement.
     */
    public static boolean isOperatorChar(char c) {
        return c == '+' || c == '-' || c == '=' || c == '>' || c == '<';
    }
}
