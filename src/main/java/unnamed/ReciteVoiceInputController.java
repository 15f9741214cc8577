/*
 * Runs the fill-in-the-blank test for a card. Tapping a blank moves the focus, and text and voice
 * input are wired to attempt handlers that check each input against the answers. After a check,
 * every blank is restyled, and a correct or wrong animation and sound play over the checked blank.
 * RecognitionAttemptHandler counts repeated wrong answers on one blank. Once all blanks are
 * answered, it marks the key point remembered, plays the completion animation and then passes the
 * key point to the completion callback. Subclasses decide what repeated failures trigger.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.vallenix.android.module.recite.R;
import com.vallenix.android.module.recite.keypoints.SoundManager;
import com.vallenix.android.module.recite.keypoints.data.ReciteKeyPoint;
import com.vallenix.android.module.recite.keypoints.data.ReciteMode;
import com.vallenix.android.module.recite.keypoints.input.VoiceInputView;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.render.inputrenders.BlankStyle;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import androidx.lifecycle.LifecycleOwner;

public class ReciteVoiceInputController {

    private final SoundManager soundManager;
    final ReciteTextInputHelper inputHelper;
    final VoiceInputView voiceInput;
    private final SVGAImageView svgaView;
    private final ValueConsumer<ReciteKeyPoint> completeCallback;

    public ReciteVoiceInputController(
            LifecycleOwner owner, ReciteTextInputHelper inputHelper,
            VoiceInputView voiceInput, SVGAImageView svgaImageView,
            ValueConsumer<ReciteKeyPoint> completeCallback) {
        this.inputHelper = inputHelper;
        this.voiceInput = voiceInput;
        this.svgaView = svgaImageView;
        this.soundManager = new SoundManager(owner);
        this.completeCallback = completeCallback;
    }

    /**
     * If every answer is already given, tapping is disabled and no input is wired. Otherwise the
     * result view is reset, tap-to-focus is installed, both inputs get new handlers, and the
     * stored focus blank is highlighted and scrolled to.
     */
    public void bindBlanks(UbbView ubbView, ReciteKeyPointViewModel2 keyPointViewModel2,
                           View anchorView, ReciteCardContentView resultView) {
        this.svgaView.setVisibility(View.GONE);
        ReciteAnswerState answers = keyPointViewModel2.getAnswers();
        if (answers.isCompleted()) {
            ubbView.setElementClickListener(null);
            return;
        }

        resultView.reset();
        ubbView.setElementClickListener((elementView, line, column) -> {
            final ReciteBlankView blankView = BlankViewHelper.toBlankView(elementView.getElement());
            if (blankView == null) {
                return false;
            }
            // Holds the tapped blank's index, or -1 until a match is found among the card's
            // blanks.
            AtomicInteger text = new AtomicInteger(-1);
            BlankViewHelper.forEachBlank(ubbView, matched -> {
                // Compares by identity to find which blank element was tapped.
                if (blankView == matched.second.getElement()) {
                    text.set(matched.first);
                }
            });
            // Returns false when the tapped element is not one of the card's blanks.
            if (text.get() < 0) {
                return false;
            }
            answers.setFocusIndex(text.get());
            applyBlankResult(resultView, refreshBlanksFocus(answers, ubbView, text.get()));
            ReciteVoiceFeature.onBlankSelected();
            return true;
        });
        setupCallbacks(ubbView, keyPointViewModel2, anchorView, resultView);

        applyBlankResult(resultView, refreshBlanksFocus(answers, ubbView, answers.getFocusIndex()));
    }

    private void setupCallbacks(UbbView ubbView, ReciteKeyPointViewModel2 keyPointViewModel2,
                                View anchorView, ReciteCardContentView resultView) {
        ReciteAnswerState answers = keyPointViewModel2.getAnswers();
        // Null when hints are off, so the handlers have no popup callback to install.
        ValueConsumer<Boolean> inputCallback = !ReciteVoiceFeature.isHintEnabled() ? null
                : r -> showAnswerPopup(ubbView, answers, r);
        // The text handler is also passed to the voice handler as its mapper. After a switch from
        // voice to typing, the same counting and checks therefore apply.
        TextInputRepeatHandler textRepeatHandler = new TextInputRepeatHandler(this, ubbView,
                keyPointViewModel2, anchorView, resultView, svgaView, completeCallback, inputCallback);
        // Clears hide listeners left by an earlier card before the inputs are set up again.
        inputHelper.setHideListener(null);
        inputHelper.setupTextInput(textRepeatHandler, resultView);

        VoiceRepeatHandler voiceRepeatHandler = new VoiceRepeatHandler(this, ubbView,
                keyPointViewModel2, anchorView, resultView, svgaView, completeCallback, inputCallback,
                textRepeatHandler, resultView);
        voiceInput.setHideListener(null);
        voiceInput.setupVoiceInput(voiceRepeatHandler, resultView);
    }

    private static void showAnswerPopup(UbbView ubgView, ReciteAnswerState answerState, Boolean correct) {
        if (!ReciteVoiceFeature.isHintEnabled()) {
            return;
        }
        // Requires the card view's context to be an Activity. The popup shows the answer for
        // whichever blank has focus.
        AnswerPopup popup = new AnswerPopup((Activity) ubgView.getContext());
        ReciteVoiceFeature.showAnswer(popup, ubgView, answerState.getFocusIndex());
    }


    // 返回当前输入的答案是否错误
    private boolean checkAnswer(ReciteAnswerState answers, UbbView ubbView, String input,
                                View anchorView, ReciteCardContentView resultView) {
        // matchInput returns the blank indices matched by the input. An attempt is wrong only when
        // nothing matched and blanks remain; for example, [2] marks blank 2 correct, while an
        // empty list with two blanks left counts as wrong.
        List<Integer> originCorrectList = answers.matchInput(input);
        // Read after matching. This is the blank marked wrong and the one refocused after the
        // animation.
        int originFocusIndex = answers.getFocusIndex();
        boolean wrong = CollectionUtils2.isEmpty(originCorrectList) && !answers.isCompleted();
        // Runs when the check animation ends and turns the correct or wrong style back into the
        // focus or answered style at the saved index.
        Runnable runnable = () -> showBlankResultAt(answers, ubbView, originFocusIndex, resultView);
        if (wrong) {
            ElementView elementView = refreshBlanksWrong(answers, ubbView, originFocusIndex);
            applyBlankResult(resultView, elementView);
            animateBlank(anchorView, elementView, BlankStyle.WRONG, runnable);
            soundManager.playError();
        } else {
            ElementView elementView = refreshBlanksByList(answers, ubbView, originCorrectList);
            applyBlankResult(resultView, elementView);
            animateBlank(anchorView, elementView, BlankStyle.CORRECT, runnable);
            soundManager.playCorrect();
        }
        return wrong;
    }

    private static void showBlankResultAt(ReciteAnswerState answers, UbbView ubbView,
                                          int focusIndex, ReciteCardContentView resultView) {
        ElementView elementView = refreshBlanksFocus(answers, ubbView, focusIndex);
        applyBlankResult(resultView, elementView);
    }

    private static void applyBlankResult(ReciteCardContentView resultView, ElementView elementView) {
        if (elementView == null) {
            return;
        }
        resultView.setFocusBounds(elementView.getBounds());
        resultView.scrollToFocus();
    }

    /**
     * Restyles every blank after a correct match. For correctList [1, 3], blank 3 is returned for
     * the animation with its display text cleared, while blank 1 shows its text in the correct
     * style. Other answered blanks show their text in the answered style, and unanswered ones are
     * idle.
     */
    private static ElementView refreshBlanksByList(ReciteAnswerState answers, UbbView ubbView,
                                                   List<Integer> correctList) {
        AtomicReference<ElementView> blankViewRef = new AtomicReference<>();
        // An empty list gives -1, which matches no blank, so null is returned.
        final Integer lastCorrectAnswer = CollectionUtils2.isEmpty(correctList) ? Integer.valueOf(-1) :
                correctList.get(correctList.size() - 1);

        BlankViewHelper.forEachBlank(ubbView, matched -> {
            Integer index = matched.first;
            ReciteBlankView blankView = (ReciteBlankView) matched.second.getElement();
            String inputText = answers.getInput(index);
            // Keeps the blank's own text when no input is stored for it.
            blankView.setText(inputText == null ? blankView.getText() : inputText);
            if (lastCorrectAnswer.equals(index)) {
                blankView.setDisplayText(null);
                blankView.setStyle(BlankStyle.CORRECT);
            } else if (correctList.contains(index)) {
                blankView.setDisplayText(blankView.getText());
                blankView.setStyle(BlankStyle.CORRECT);
            } else {
                if (answers.isAnswered(index)) {
                    blankView.setDisplayText(blankView.getText());
                    blankView.setStyle(BlankStyle.NOP);
                } else {
                    blankView.setDisplayText(null);
                    blankView.setStyle(BlankStyle.IDLE);
                }
            }
            if (lastCorrectAnswer.equals(index)) {
                blankViewRef.set(matched.second);
            }
        });
        return blankViewRef.get();
    }

    /**
     * Only the blank at index gets the wrong style; the others show the answered or idle style.
     * Returns that blank, or null when index matches none.
     */
    private static ElementView refreshBlanksWrong(ReciteAnswerState answers, UbbView ubbView, int index) {
        AtomicReference<ElementView> blankViewRef = new AtomicReference<>();
        BlankViewHelper.forEachBlank(ubbView, matched -> {
            Integer matchedIndex = matched.first;
            ReciteBlankView blankView = (ReciteBlankView) matched.second.getElement();
            String inputText = answers.getInput(matchedIndex);
            blankView.setText(inputText == null ? blankView.getText() : inputText);
            if (matchedIndex == index) {
                blankView.setDisplayText(null);
                blankView.setStyle(BlankStyle.WRONG);
            } else if (answers.isAnswered(matchedIndex)) {
                blankView.setDisplayText(blankView.getText());
                blankView.setStyle(BlankStyle.NOP);
            } else {
                blankView.setDisplayText(null);
                blankView.setStyle(BlankStyle.IDLE);
            }
            if (matchedIndex == index) {
                blankViewRef.set(matched.second);
            }
        });
        return blankViewRef.get();
    }

    /**
     * Answered blanks keep the answered style even at the focus index; only an unanswered blank
     * there gets the focus style. Either way, the blank at index is returned.
     */
    private static ElementView refreshBlanksFocus(ReciteAnswerState answers, UbbView ubbView, int index) {
        AtomicReference<ElementView> blankViewRef = new AtomicReference<>();
        BlankViewHelper.forEachBlank(ubbView, matched -> {
            Integer matchedIndex = matched.first;
            ReciteBlankView blankView = (ReciteBlankView) matched.second.getElement();
            String inputText = answers.getInput(matchedIndex);
            blankView.setText(inputText == null ? blankView.getText() : inputText);
            if (answers.isAnswered(matchedIndex)) {
                blankView.setDisplayText(blankView.getText());
                blankView.setStyle(BlankStyle.NOP);
            } else if (matchedIndex == index) {
                blankView.setDisplayText(null);
                blankView.setStyle(BlankStyle.FOCUS);
            } else {
                blankView.setDisplayText(null);
                blankView.setStyle(BlankStyle.IDLE);
            }
            if (matchedIndex == index) {
                blankViewRef.set(matched.second);
            }
        });
        return blankViewRef.get();
    }

    /**
     * Centres the check overlay on the blank, then plays the success animation or a shake; when
     * either one finishes, the overlay hides and end runs. If there are no bounds, or for any
     * other style, the overlay is hidden and end is not run.
     */
    private static void animateBlank(View answerCheckViewGroup, ElementView target, BlankStyle theme,
                                     Runnable end) {
        Rect bounds = BlankViewHelper.getBlankRect(target);
        if (bounds == null) {
            answerCheckViewGroup.setVisibility(View.GONE);
            return;
        }
        answerCheckViewGroup.setVisibility(View.VISIBLE);
        // Shifts by half the size difference to centre the overlay: a 100 px overlay on a 60 px
        // blank at left 200 goes to x 180.
        answerCheckViewGroup.setX(bounds.left - (answerCheckViewGroup.getWidth() - bounds.width()) / 2f);
        answerCheckViewGroup.setY(bounds.top - (answerCheckViewGroup.getMeasuredHeight() - bounds.height()) / 2f);

        ViewBinder binder = new ViewBinder(answerCheckViewGroup);
        switch (theme) {
            case CORRECT: {
                binder.setVisible(R.id.correct_svga, true).setVisible(R.id.error_image, false);
                playSvga((SVGAImageView) binder.getView(R.id.correct_svga), "recite_correct.svga", () -> {
                    answerCheckViewGroup.setVisibility(View.GONE);
                    end.run();
                });
                break;
            }
            case WRONG: {
                binder.setVisible(R.id.correct_svga, false).setVisible(R.id.error_image, true);
                shakeView(answerCheckViewGroup, () -> {
                    answerCheckViewGroup.setVisibility(View.GONE);
                    end.run();
                });
                break;
            }
            default:
                answerCheckViewGroup.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shakes 4 dp to either side of the current offset for 330 ms per cycle. A repeat count of 2
     * gives three cycles, about 990 ms. end is called from both the end and cancel callbacks.
     */
    private static void shakeView(View view, Runnable end) {
        float x = view.getTranslationX();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                x, x - DensityUtils2.dp2px(4f), x,
                x + DensityUtils2.dp2px(4f), x).setDuration(330);
        animator.setRepeatCount(2);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                end.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                end.run();
            }
        });
        animator.start();
    }

    /**
     * Parses the named file on each call and plays it once. finish also runs when parsing fails,
     * so the caller carries on without the animation.
     */
    private static void playSvga(SVGAImageView svgaView, String svgaFile, Runnable finish) {
        svgaView.setVisibility(View.VISIBLE);
        // Keeps the last frame on screen after playback stops.
        svgaView.setClearsAfterStop(false);
        new SVGAParser(AppContext.get()).parse(svgaFile, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoItem) {
                SVGADrawable drawable = new SVGADrawable(svgaVideoItem);
                svgaView.setImageDrawable(drawable);
                svgaView.setLoops(1);
                svgaView.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onStep(int frameIndex, double percentage) {
                    }

                    @Override
                    public void onFinished() {
                        if (finish != null) {
                            finish.run();
                        }
                    }

                    @Override
                    public void onRepeat() {

                    }
                });
                svgaView.startAnimation();
            }

            @Override
            public void onError() {
                if (finish != null) {
                    finish.run();
                }
            }
        });
    }

    /**
     * Shared logic for one input source. apply checks an input string and returns whether every
     * blank is now answered. Wrong answers on the same focused blank form a streak, and onRepeat
     * receives its length after each attempt while the streak is above zero.
     */
    abstract class RecognitionAttemptHandler implements ValueMapper<String, Boolean> {
        private final View anchorView;
        private final UbbView cardView;
        private final ReciteCardContentView resultView;
        private final SVGAImageView svgaView;
        private final ReciteKeyPointViewModel2 keyPointVm;

        /**
         * Blank index and length of the current wrong-answer streak. A wrong answer on a different
         * blank restarts the streak at 1.
         */
        private int lastIndex = -1;
        private int repeatCount = 0;
        private final ReciteAnswerState answers;
        private final ValueConsumer<ReciteKeyPoint> completeCallback;

        RecognitionAttemptHandler(UbbView cardView, ReciteKeyPointViewModel2 keyPointVm, View anchorView,
                                  ReciteCardContentView resultView, SVGAImageView svgaView,
                                  ValueConsumer<ReciteKeyPoint> completeCallback) {
            this.cardView = cardView;
            this.keyPointVm = keyPointVm;
            this.anchorView = anchorView;
            this.resultView = resultView;
            this.svgaView = svgaView;
            this.completeCallback = completeCallback;
            answers = keyPointVm.getAnswers();
        }

        @Override
        public Boolean apply(String input) {
            // The streak is keyed by the focus index read after the check has run.
            if (checkAnswer(answers, cardView, input, anchorView, resultView)) {
                if (answers.getFocusIndex() == lastIndex) {
                    repeatCount++;
                } else {
                    lastIndex = answers.getFocusIndex();
                    repeatCount = 1;
                }

            }

            // Also runs after a correct answer while a streak exists, passing the unchanged count.
            if (repeatCount > 0) {
                onRepeat(lastIndex, repeatCount);
            }

            // Completion starts the server remember call at once. Both that call's response and
            // the end of the animation set noted, and the completion callback fires only after the
            // animation.
            if (answers.isCompleted()) {
                keyPointVm.remember();
                playSvga(svgaView, "recite_noted.svga", this::onNoted);
            }
            return answers.isCompleted();
        }

        private void onNoted() {
            keyPointVm.setMode(ReciteMode.noted);
            completeCallback.accept(keyPointVm.getKeyPoint());
        }

        /**
         * Lets subclasses start counting again after they have acted on a streak.
         */
        protected void resetCount() {
            lastIndex = -1;
            repeatCount = 0;
        }

        protected abstract void onRepeat(int lastIndex, int repeatCount);
    }

}
