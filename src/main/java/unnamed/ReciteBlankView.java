package unnamed;

import com.vallenix.android.ubb.render.inputrenders.BlankStyle;

/**
 * A blank of a recite card ([input] in the key point's text). Its text is what the learner gave
 * (or the answer once known); what the card shows is the display text in the blank's style, drawn
 * through {@link #getShown()}, an inline blank.
 */
public class ReciteBlankView extends InputBlankElement {
    private final InputBlankElement shown = new InputBlankElement();
    private String answer;

    public ReciteBlankView() {
        shown.getBlankAttributes().setType(2);
    }

    public void setDisplayText(String displayText) {
        shown.setText(displayText);
    }

    public String getDisplayText() {
        return shown.getText();
    }

    public void setStyle(BlankStyle style) {
        setBlankStyle(style);
        shown.setBlankStyle(style);
        int color;
        switch (style) {
            case CORRECT:
                color = 0xFF2BBD7E;
                break;
            case WRONG:
                color = 0xFFFE5500;
                break;
            case NOP:
                color = 0xFF3C464F;
                break;
            default:
                color = 0;
                break;
        }
        shown.getBlankAttributes().setColor(color);
    }

    /** The answer the blank takes first, shown as the hint after repeated misses. */
    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    InputBlankElement getShown() {
        return shown;
    }
}
