/*
 * Leaf element tagged "input" that holds blank attributes, a render BlankStyle starting as IDLE,
 * and a checked flag starting false. getTagName alone does not tell it apart from InputElement,
 * which uses the same tag.
 */
package unnamed;

import com.vallenix.android.ubb.render.inputrenders.BlankStyle;

public class InputBlankElement extends UbbElement {
    private boolean checked;
    private BlankAttribute blankAttributes = new BlankAttribute();
    private BlankStyle blankStyle = BlankStyle.IDLE;

    public InputBlankElement() {
        this.tagName = "input";
    }

    public BlankAttribute getBlankAttributes() {
        return blankAttributes;
    }

    /**
     * Every attribute reaches the base id handling first and then blankAttributes.
     */
    @Override
    public void setAttribute(String key, String value) {
        super.setAttribute(key, value);
        blankAttributes.applyAttribute(key, value);
    }

    public void setBlankStyle(BlankStyle blankStyle) {
        this.blankStyle = blankStyle;
    }

    public BlankStyle getBlankStyle() {
        return blankStyle;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Returns null in every case; no value is stored on this element.
     */
    public String getValue() {
        return null;
    }
}
