/*
 * Turns a LaTeX-like string into a tree of elements. parse resets both stacks and starts
 * parseGroup at position zero with a shared AtomicInteger cursor. parseGroup scans characters,
 * collecting plain text and emitting symbol, fraction, root, fput, superscript and subscript
 * elements. The helpers it calls advance the same cursor and call parseGroup again for each braced
 * or bracketed argument. Each opening bracket is pushed on braceStack before the nested call, and
 * the nested group ends at the matching closer, returning control to the helper with the cursor
 * just past it.
 */
package unnamed;

import com.vallenix.android.ubb.latex.element.FputElement;
import com.vallenix.android.ubb.latex.element.LatexElement;

import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds state in groupStack and braceStack, which are reset at the start of each parse call. One instance must
 * not parse two texts at once.
 */
public class LatexParser {

    // `{3}{4}` in `\fput{3}{4}`
    static Pattern ARG_PATTERN = Pattern.compile("^\\{(\\d+)\\}\\{(\\d+)\\}");

    /**
     * 用于维护Latex命令
     * */
    Stack<String> groupStack = new Stack<>();
    /**
     * 用于维护左括号
     * */
    Stack<Character> braceStack = new Stack<>();

    /**
     * Both stacks are cleared so that leftovers from an earlier call cannot affect this parse; the
     * cursor starts at 0.
     */
    public LatexElement parse(String latexText) {
        groupStack.clear();
        braceStack.clear();
        return parseGroup(latexText, new AtomicInteger());
    }

    /**
     * Returns null only when CollectionUtils2.isEmpty reports the text empty; otherwise returns a
     * group, possibly with no children. The loop ends at the end of the text or when a closer
     * matches the top of braceStack.
     */
    private LatexElement parseGroup(String latexText, AtomicInteger pos) {
        if (CollectionUtils2.isEmpty(latexText)) {
            return null;
        }
        LatexElement group = new LatexElement();
        List<UbbElement> elements = group.getChildren();
        StringBuilder plainText = new StringBuilder();
        while (pos.get() < latexText.length()) {
            char c = latexText.charAt(pos.get());
            // The cursor moves before any handling, so helpers called below start at the character
            // after c.
            pos.set(pos.get() + 1);
            // Whitespace never reaches the output; it only splits runs of plain text, so "a b"
            // gives two PlainTextElements, "a" and "b".
            if (TextEscapeUtils.isSpace(c)) {
                if (plainText.length() > 0) {
                    flushBuilder(elements, plainText);
                }
                continue;
            } else if (c == '\\') {
                flushBuilder(elements, plainText);
                // Gives null after adding a single space element for "\ ", or an empty name when
                // no letter or symbol character follows; in both cases the backslash is dropped.
                String command = readCommandName(elements, latexText, pos);
                if (CollectionUtils2.isEmpty(command)) {
                    continue;
                }
                switch (command) {
                    case "frac":
                        // Pushed here and popped by parseFraction only once both arguments have
                        // been read.
                        groupStack.push(command);
                        FractionElement fraction = parseFraction(latexText, pos);
                        if (fraction != null) {
                            elements.add(fraction);
                            continue;
                        }
                        // Leaving the switch without continue lets the backslash fall through to
                        // the checks below, where it becomes plain text, while the command name
                        // stays consumed. For example, in "\sqrt x" parseRoot consumes the space
                        // and finds no brace, so the result is plain text "\x".
                        break;
                    case "sqrt":
                        RootElement root = parseRoot(latexText, pos);
                        if (root != null) {
                            elements.add(root);
                            continue;
                        }
                        break;
                    case "fput":
                        FputElement fput = parseFput(latexText, pos);
                        if (fput != null) {
                            elements.add(fput);
                            continue;
                        }
                        break;
                    default:
                        // Only names in LatexSymbols.SYMBOLS are rendered as symbols; any other
                        // name, such as "\alpha", is consumed and leaves just "\" in the plain
                        // text.
                        if (LatexSymbols.isSymbolName(command)) {
                            elements.add(new SymbolElement(LatexSymbols.SYMBOLS.get(command)));
                            continue;
                        }
                }
            }
            // '^' and '_' each take one argument through parseScript: a braced group or the next
            // single non-space character; the field is null if the text ends first.
            if (c == '^') {
                if (plainText.length() > 0) {
                    flushBuilder(elements, plainText);
                }
                SuperscriptElement superscript = new SuperscriptElement();
                superscript.superscript = parseScript(latexText, pos);
                elements.add(superscript);
                continue;
            } else if (c == '_') {
                if (plainText.length() > 0) {
                    flushBuilder(elements, plainText);
                }
                SubscriptElement subscript = new SubscriptElement();
                subscript.subscript = parseScript(latexText, pos);
                elements.add(subscript);
                continue;
            } else if ((c == '}' || c == ']') && !braceStack.empty()) {
                char b = braceStack.peek();
                if ((c == '}' && b == '{') || (c == ']' && b == '[')) {
                    braceStack.pop();
                    // Leaves the while loop, so pending text is flushed below and the group
                    // returns to the helper that pushed the bracket.
                    break;
                }
            }
            // Each of + - = > < becomes its own SymbolElement and splits the surrounding text, so
            // "a+b" gives "a", "+", "b".
            if (LatexSymbols.isOperatorChar(c)) {
                flushBuilder(elements, plainText);
                elements.add(new SymbolElement("" + c));
            } else {
                plainText.append(c);
            }
        }
        flushBuilder(elements, plainText);
        return group;
    }

    /**
     * 解析分数
     */
    private FractionElement parseFraction(String seed, AtomicInteger p) {
        // Reads two braced groups as numerator and denominator. Any character other than '{'
        // before or between them is skipped, not only whitespace. For "\frac{1}{2}" the cursor
        // sits on the first '{': the nested parseGroup reads "1" and stops after '}', the next
        // reads "2", and a FractionElement holding both is returned.
        LatexElement numerator = null;
        char c;
        while (p.get() < seed.length()) {
            c = seed.charAt(p.get());
            p.set(p.get() + 1);
            if (TextEscapeUtils.isSpace(c)) {
                continue;
            } else if (c != '{') {
                continue;
            }
            braceStack.push(c);
            LatexElement parsedGroup = parseGroup(seed, p);
            if (numerator == null) {
                numerator = parsedGroup;
            } else {
                FractionElement ubbElement = new FractionElement();
                ubbElement.setNumerator(numerator);
                ubbElement.setDenominator(parsedGroup);
                // Balances the push made in parseGroup for this fraction.
                groupStack.pop();
                return ubbElement;
            }
        }
        return null;
    }

    private LatexElement parseScript(String a, AtomicInteger p) {
        char c;
        while (p.get() < a.length()) {
            c = a.charAt(p.get());
            p.set(p.get() + 1);
            if (TextEscapeUtils.isSpace(c)) {
                continue;
            }
            // '{' starts an argument read up to its matching '}'. Any other character is taken
            // alone, so "x^10" gives superscript "1" followed by plain text "0".
            if (c == '{') {
                braceStack.push(c);
                return parseGroup(a, p);
            } else {
                LatexElement group = new LatexElement();
                group.addChild(new PlainTextElement(c + ""));
                return group;
            }
        }
        // Reached when only whitespace, or nothing, follows the caret or underscore.
        return null;
    }

    private RootElement parseRoot(String a, AtomicInteger p) {
        if (p.get() >= a.length()) {
            return null;
        }
        LatexElement n = null, m = null;
        // Unlike the other helpers, this one looks at the very next character without skipping
        // whitespace, and consumes it even when it opens no argument.
        char c = a.charAt(p.get());
        p.set(p.get() + 1);
        // "[...]" is read as the index and must be followed directly by "{...}" for the body.
        // "\sqrt[3]{8}" gives index "3" and body "8", while "\sqrt{2}" leaves index null.
        if (c == '[') {
            braceStack.push(c);
            n = parseGroup(a, p);
            if (n != null && p.get() < a.length()) {
                c = a.charAt(p.get());
                p.set(p.get() + 1);
                if (c == '{') {
                    braceStack.push(c);
                    m = parseGroup(a, p);
                }
            }
        } else if (c == '{') {
            braceStack.push(c);
            m = parseGroup(a, p);
        }
        // Without a body no RootElement is made, and parseGroup treats the command as
        // unrecognised.
        if (m == null) {
            return null;
        }
        RootElement ubbElement = new RootElement();
        ubbElement.body = m;
        ubbElement.index = n;
        return ubbElement;
    }

    /** Names longer than 50 characters are dropped and the position is left unchanged. */
    private static String readCommandName(List<UbbElement> elements, String a, AtomicInteger p) {
        // Reads the run of letters and one-character symbol names at the cursor, so "\times2"
        // yields "times" and leaves the cursor on "2".
        int i = p.get();
        if (i >= a.length()) {
            return null;
        }
        char c = a.charAt(i);
        // A space right after the backslash becomes a space element here. The cursor is not moved,
        // so the main loop then reads and discards that space.
        if (c == ' ') {
            elements.add(new PlainTextElement(" "));
            return null;
        }
        StringBuilder sb = new StringBuilder();
        while (true) {
            // Once more than 50 characters are collected, the name is discarded and i returns to
            // the cursor. The empty result makes parseGroup skip the backslash, so the letters are
            // then read as plain text.
            if (sb.length() > 50) {
                i = p.get();
                sb.setLength(0);
                break;
            }
            if (TextEscapeUtils.isLetter(c) || LatexSymbols.isSymbolChar(c)) {
                sb.append(c);
            } else {
                break;
            }
            i++;
            if (i >= a.length()) {
                break;
            }
            c = a.charAt(i);
        }
        // The cursor moves only when a name was read; an empty result leaves the following
        // character for the main loop.
        if (sb.length() > 0) {
            p.set(i);
        }
        return sb.toString();
    }

    private static FputElement parseFput(String seed, AtomicInteger p) {
        int cp = p.get();
        if (cp >= seed.length()) {
            return null;
        }
        // The pattern sees at most the next 100 characters and must match at the cursor. For
        // example, "{3}{4}" after "\fput" gives position 3 and length 4 and moves the cursor 6
        // characters.
        int criticalLen = Math.min(seed.length() - cp, 100);
        Matcher matcher = ARG_PATTERN.matcher(seed.substring(cp, cp + criticalLen));
        if (!matcher.find() || matcher.groupCount() != 2) {
            return null;
        }
        p.set(cp + matcher.group(0).length());
        FputElement ubbElement = new FputElement();
        // Integer.valueOf throws NumberFormatException when a digit run exceeds the int range.
        ubbElement.position = Integer.valueOf(matcher.group(1));
        ubbElement.length = Integer.valueOf(matcher.group(2));
        return ubbElement;
    }

    private static void flushBuilder(List<UbbElement> elements, StringBuilder plainText) {
        // An empty builder adds nothing, so repeated flushes between special characters never
        // create empty text elements.
        if (CollectionUtils2.isEmpty(plainText)) {
            return;
        }
        elements.add(new PlainTextElement(plainText.toString()));
        plainText.setLength(0);
    }
}
