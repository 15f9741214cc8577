/*
 * Container for a fill-in blank tagged "fblank". It holds id-related attributes and a render
 * BlankStyle that stays null until setBlankStyle is called.
 */
package unnamed;

import com.vallenix.android.ubb.render.inputrenders.BlankStyle;

/**
 * 填空元素
 */
public class FillBlankElement extends ContainerElement {
    private BlankStyle blankStyle;
    private final IdAttribute blankAttributes = new IdAttribute();

    public FillBlankElement() {
        this.tagName = "fblank";
    }

    public IdAttribute getBlankAttributes() {
        return blankAttributes;
    }

    public BlankStyle getBlankStyle() {
        return blankStyle;
    }

    public void setBlankStyle(BlankStyle blankStyle) {
        this.blankStyle = blankStyle;
    }

    /**
     * Each attribute goes first to the base class, which records "id", and then to
     * blankAttributes, so both see every key.
     */
    @Override
    public void setAttribute(String key, String value) {
        super.setAttribute(key, value);
        blankAttributes.applyAttribute(key, value);
    }
}
