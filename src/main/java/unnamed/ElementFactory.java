/*
 * Maps a numeric tag code and its raw attribute string to a new element. createElement picks the
 * element class from the code. For most codes it passes attr to that element's parseAttributes, so
 * each subclass's own override reads it. Codes 91, 101 and 201 build bare elements, and unknown
 * codes give null, so callers must check the result.
 */
package unnamed;

import com.vallenix.android.ubb.latex.element.LatexElement;

public interface ElementFactory {
    /**
     * Same as the three-argument form with no inherited style, so text tags start from
     * TextStyle.create().
     */
    default UbbElement createElement(int tag, String attr) {
        return createElement(tag, attr, null);
    }

    default UbbElement createElement(int tag, String attr, TextStyle textStyle) {
        UbbElement element = null;
        switch (tag) {
            case 1:
                ParagraphElement paragraphElement = new ParagraphElement();
                paragraphElement.parseAttributes(attr);
                element = paragraphElement;
                break;

            case 11:
            case 12:
            case 15:
            case 16:
                // Text tags start from textStyle.copy() when a style is passed, otherwise from
                // TextStyle.create(), and then set the flag for their own code.
                TextStyle textStyle1 = textStyle != null ? textStyle.copy() : TextStyle.create();
                TextElement textElement = new TextElement();
                switch (tag) {
                    case 11:
                        textStyle1.setBold(true);
                        break;

                    case 12:
                        textStyle1.setItalic(true);
                        break;

                    case 16:
                        // Code 16 stores the result of ColorParser.parseColor(attr) through
                        // setSize.
                        textStyle1.setSize(ColorParser.parseColor(attr));
                        break;

                    // Code 15 keeps the starting style unchanged.
                    case 15:
                    default: break;
                }
                // The style is installed before parseAttributes because TextElement.setAttribute
                // writes parsed keys into the current style; swapping the two calls would drop
                // those keys when the style is replaced.
                textElement.setTextAttributes(textStyle1);
                textElement.parseAttributes(attr);
                element = textElement;
                break;

            case 91:
                element = new LineBreakElement();
                break;

            // Codes 13 and 14 build the same UnderlineElement, so only attr can tell them apart
            // afterwards.
            case 13:
            case 14:
                UnderlineElement underlineElement = new UnderlineElement();
                underlineElement.parseAttributes(attr);
                element = underlineElement;
                break;

            // HighlightElement reads attr both as attributes and as its displayed text; the style
            // argument is not used for it.
            case 211:
                HighlightElement ubbElement = new HighlightElement();
                ubbElement.parseAttributes(attr);
                element = ubbElement;
                break;

            case 21:
                ImageElement image = new ImageElement();
                image.parseAttributes(attr);
                element = image;
                break;

            case 22:
                ImageSpanElement imageSpanElement = new ImageSpanElement();
                imageSpanElement.parseAttributes(attr);
                element = imageSpanElement;
                break;

            case 23:
                FloatElement floatElement = new FloatElement();
                floatElement.parseAttributes(attr);
                element = floatElement;
                break;

            case 31:
                TexElement texElement = new TexElement();
                texElement.parseAttributes(attr);
                element = texElement;
                break;

            case 41:
                NumberElement numberElement = new NumberElement();
                numberElement.parseAttributes(attr);
                element = numberElement;
                break;

            // AnnotationElement here, LineBreakElement for 91 and LatexElement for 201 never see
            // attr.
            case 101:
                element = new AnnotationElement();
                break;

            case 201:
                element = new LatexElement();
                break;

            case 221:
                FillBlankElement fillBlankElement = new FillBlankElement();
                fillBlankElement.parseAttributes(attr);
                element = fillBlankElement;
                break;

            case 43:
                InputElement inputElement = new InputElement();
                inputElement.parseAttributes(attr);
                element = inputElement;
                break;

            case 42:
                InputBlankElement inputBlankElement = new InputBlankElement();
                inputBlankElement.parseAttributes(attr);
                element = inputBlankElement;
                break;
            // Any other code returns null.
            default: break;
        }
        return element;
    }

    /**
     * Returns the shared UbbTags.resolver unless an implementation overrides it.
     */
    default UbbTags.TagResolver getDefaultStyle() {
        return UbbTags.resolver;
    }
}
