/*
 * Checks answers for one recite card. bind hides the SVGA and anchor views. It stops here for a
 * card that is already complete. Otherwise it resets the scroll and lets a tap on an unanswered
 * blank move the cursor. It also routes both text and voice input to check, then restyles. check
 * matches the input in the model's SlotFiller. A miss plays the error sound and marks the blank
 * that was in focus. A hit plays the correct sound. When a hit completes the card, it calls
 * rememberKeyPoint2 and then the complete callback. refresh is where blanks get their text, style
 * and scroll.
 */
package unnamed;

import android.util.Pair;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.module.recite.exercise.keypoints.SoundManager;
import com.vallenix.android.module.recite.exercise.keypoints.input.VoiceInputView;
import com.vallenix.android.module.recite.keypoints.data.ReciteKeyPoint;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.render.inputrenders.BlankStyle;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Checks a recite exercise card: what the learner says or types fills the blanks it matches (from
 * the blank in focus on), a miss marks the focused blank; the complete card is sent as remembered.
 */
public class ReciteInputController implements ReciteTestingBinder {
    private final ReciteTextInputHelper textInput;
    private final VoiceInputView voiceInput;
    private final SVGAImageView svgaView;
    private final ValueConsumer<ReciteKeyPoint> completeCallback;
    private final SoundManager soundManager;

    public ReciteInputController(FragmentActivity activity, ReciteTextInputHelper textInput,
                                 VoiceInputView voiceInput, SVGAImageView svgaView,
                                 ValueConsumer<ReciteKeyPoint> completeCallback) {
        this.textInput = textInput;
        this.voiceInput = voiceInput;
        this.svgaView = svgaView;
        this.completeCallback = completeCallback;
        this.soundManager = new SoundManager(activity);
    }

    @Override
    public void bind(UbbView ubbView, ReciteKeyPointViewModel model, View anchorView, ReciteCardContentView contentView) {
        svgaView.setVisibility(View.GONE);
        anchorView.setVisibility(View.GONE);
        // The SlotFiller is the model's own state, so cursor moves and matches here persist in the
        // model.
        SlotFiller answers = model.getAnswers();
        if (answers.isComplete()) {
            ubbView.setElementClickListener(null);
            // Returns before the text and voice inputs are rebound, so only tap handling is
            // cleared for a finished card.
            return;
        }
        contentView.reset();
        ubbView.setElementClickListener((elementView, line, column) -> {
            // Returning false leaves taps outside blanks unhandled.
            if (BlankViewHelper.toBlankView(elementView.getElement()) == null) {
                return false;
            }
            BlankViewHelper.forEachBlank(ubbView, matched -> {
                // A tap on an already answered blank does not move the focus.
                if (matched.second == elementView && !answers.isMatched(matched.first)) {
                    answers.setCursor(matched.first);
                }
            });
            // -1 marks no blank as wrong.
            refresh(ubbView, answers, -1, contentView);
            return true;
        });
        ValueMapper<String, Boolean> checker = input -> check(ubbView, model, input, contentView);
        textInput.setHideListener(null);
        textInput.setupTextInput(checker, contentView);
        voiceInput.setDoneListener(null);
        voiceInput.bindVoiceInput(checker, contentView);
        refresh(ubbView, answers, -1, contentView);
    }

    private boolean check(UbbView ubbView, ReciteKeyPointViewModel model, String input, ReciteCardContentView contentView) {
        SlotFiller answers = model.getAnswers();
        if (answers.isComplete()) {
            // Input on an already complete card counts as done without matching.
            return true;
        }
        // Read before match so a miss is shown on the blank that held focus when the input came.
        int focus = answers.getCursor();
        List<Integer> matched = answers.match(input);
        if (matched.isEmpty()) {
            soundManager.playError();
            refresh(ubbView, answers, focus, contentView);
            return false;
        }
        soundManager.playCorrect();
        refresh(ubbView, answers, -1, contentView);
        // The callback runs only on the input that completes the card; later input returns early
        // above.
        if (answers.isComplete()) {
            model.rememberKeyPoint2();
            completeCallback.accept(model.getKeyPoint());
        }
        // A hit that leaves blanks open returns false, the same as a miss.
        return answers.isComplete();
    }

    /** Restyles the blanks: answered ones show their words, a missed one is marked, the focus is kept in sight. */
    private static void refresh(UbbView ubbView, SlotFiller answers, int wrongIndex, ReciteCardContentView contentView) {
        // The lambda cannot assign a local variable, so the focused view is passed out through an
        // AtomicReference.
        AtomicReference<ElementView> focused = new AtomicReference<>();
        BlankViewHelper.forEachBlank(ubbView, (Pair<Integer, ElementView> matched) -> {
            int index = matched.first;
            ReciteBlankView blank = (ReciteBlankView) matched.second.getElement();
            if (answers.isMatched(index)) {
                // The matched words become both the blank's text and its shown text.
                blank.setText(answers.getMatchedText(index));
                blank.setDisplayText(blank.getText());
                blank.setStyle(BlankStyle.CORRECT);
            } else {
                blank.setDisplayText(null);
                // WRONG wins over FOCUS: with wrongIndex 2 and cursor 2, blank 2 is drawn WRONG.
                blank.setStyle(index == wrongIndex ? BlankStyle.WRONG
                        : index == answers.getCursor() ? BlankStyle.FOCUS : BlankStyle.IDLE);
            }
            if (index == answers.getCursor()) {
                focused.set(matched.second);
            }
        });
        // Text widths change with the answers, so layout runs again before drawing.
        ubbView.requestLayout();
        ubbView.invalidate();
        // If the cursor points at no blank, for example on a complete card, no scroll happens.
        if (focused.get() != null) {
            contentView.setFocusBounds(focused.get().getBounds());
            contentView.scrollToFocus();
        }
    }
}
