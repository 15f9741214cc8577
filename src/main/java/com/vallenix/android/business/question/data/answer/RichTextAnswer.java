/*
 * A rich-text answer tagged RICH_TEXT_TYPE; it counts as done when CollectionUtils3.isBlank
 * reports the text as not blank.
 */
package com.vallenix.android.business.question.data.answer;

import unnamed.CollectionUtils3;

/**
 * 富文本作答
 */
public class RichTextAnswer extends Answer {

    private String answer;

    public RichTextAnswer() {
        this.type = RICH_TEXT_TYPE;
    }

    public String getAnswer() {
        return answer;
    }

    @Override
    public boolean isDone() {
        return !CollectionUtils3.isBlank(answer);
    }
}
