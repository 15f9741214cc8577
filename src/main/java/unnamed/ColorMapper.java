package unnamed;

/**
 * The label an answer mark shows on a text element of an odd-lines question.
 */
public class ColorMapper {
    /** The element's own text. */
    public static String mapColor(SvgTextElement element) {
        return element.getText();
    }
}
