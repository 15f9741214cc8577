/*
 * A text answer to a writing or subjective question, tagged WRITING_TYPE, with time, elapsed time
 * and a smart-pen flag. The text is public and can also be set through setAnswer or the
 * one-argument constructor; time and elapsedTime can only be written from this class.
 */
package com.vallenix.android.business.question.data.answer;

import unnamed.CollectionUtils3;

/**
 * 写作/主观题的文字作答；用智能笔作答时 smartpenAnswer 为 true
 */
public class WritingAnswer extends Answer {

    public String answer;

    private boolean smartpenAnswer;
    private int time;
    private int elapsedTime;

    public WritingAnswer() {
        this.type = WRITING_TYPE;
    }

    public WritingAnswer(String answer) {
        // Calls the no-argument constructor first so the type tag is set along with the text.
        this();
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setSmartpenAnswer(boolean smartpenAnswer) {
        this.smartpenAnswer = smartpenAnswer;
    }

    public boolean isSmartpenAnswer() {
        return smartpenAnswer;
    }

    /**
     * Done once the text has anything but whitespace.
     */
    @Override
    public boolean isDone() {
        return !CollectionUtils3.isBlank(answer);
    }
}
