package com.vallenix.android.kyzz.data;

/**
 * A free-text (rich text) answer.
 */
public class RichTextAnswer extends Answer {

    private String answer;

    public RichTextAnswer() {
        this.type = RICH_TEXT_TYPE;
    }

    public String getAnswer() {
        return answer;
    }

    /**
     * Done once the text holds more than blanks.
     */
    @Override
    public boolean isDone() {
        return answer != null && answer.trim().length() > 0;
    }
}
