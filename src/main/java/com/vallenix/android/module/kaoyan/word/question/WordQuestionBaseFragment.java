/*
 * Base for word quiz pages. newArguments packs course, task, question and biz values into a
 * Bundle; onActivityCreated unpacks them, starts a timer and calls the subclass's bindQuestion.
 * Subclasses answer through submitRecite, which sends the answer with the time spent. On success
 * it plays a sound, then either hands the next question to the host for an animated advance or
 * flips to a word detail card whose next button advances. occupiedDialog, set by the host, is
 * offered to the lock logic on submission errors.
 */
package com.vallenix.android.module.kaoyan.word.question;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.business.kaoyan.common.multioccupied.MultiOccupiedLogic;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.kaoyan.word.R;
import com.vallenix.android.module.kaoyan.word.WordQuestionApis;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.module.kaoyan.wordbase.view.WordView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AudioAnimationHelper;
import unnamed.CardFlipAnimator;
import unnamed.DialogParams;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.SoundPlayer;
import unnamed.UiHelper;
import unnamed.ValueConsumer;
import unnamed.WordLookup;

public abstract class WordQuestionBaseFragment extends FbFragment {
    protected String course;
    private String bizId;
    private int bizType;
    private int taskId;
    protected WordQuestionWrapper question;
    /**
     * Uptime when the question was bound; submitRecite measures the answer time from it.
     */
    private long startTime;
    private DialogParams occupiedDialog;

    public static Bundle newArguments(String course, int taskId, WordQuestionWrapper question,
                                      String bizId, int bizType) {
        Bundle result = new Bundle();
        result.putString("key.course", course);
        result.putInt("key.task.id", taskId);
        result.putSerializable("key.question", question);
        result.putString("key.biz.id", bizId);
        result.putInt("key.biz.type", bizType);
        return result;
    }

    public void setOccupiedDialog(DialogParams occupiedDialog) {
        this.occupiedDialog = occupiedDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments nothing is read and bindQuestion is never called.
        if (getArguments() == null) {
            return;
        }

        course = getArguments().getString("key.course");
        taskId = getArguments().getInt("key.task.id");
        question = (WordQuestionWrapper) getArguments().getSerializable("key.question");
        bizId = getArguments().getString("key.biz.id");
        bizType = getArguments().getInt("key.biz.type");
        startTime = SystemClock.uptimeMillis();
        bindQuestion(question);
    }

    protected abstract void bindQuestion(WordQuestionWrapper question);

    protected void submitRecite(View answerView, int answer, boolean correct, ValueConsumer<WordQuestionWrapper> onAcceptNext, ValueConsumer<Boolean> onSubmitResult) {
        // The cast applies to the millisecond difference and integer division then truncates: 2500
        // ms gives 2, and 400 ms gives 0, which is raised to the 1-second minimum.
        int costSeconds = Math.max((int) (SystemClock.uptimeMillis() - startTime) / 1000, 1);

        getDialogManager().showLoading(getActivity(), null);
        WordQuestionApis.create(course)
                .recite(taskId, answer, correct ? 1 : 0, costSeconds, bizId, bizType)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(this) {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        getDialogManager().hideLoading();
                        // The response can arrive after the fragment's view is gone; then only the
                        // loading dialog is hidden.
                        if (getView() == null) {
                            return;
                        }

                        if (rsp != null && rsp.isSuccess()) {
                            if (onSubmitResult != null) {
                                onSubmitResult.accept(true);
                            }
                            if (correct) {
                                SoundPlayer.play(getActivity(), R.raw.kaoyan_word_answer_right);
                            } else {
                                SoundPlayer.play(getActivity(), R.raw.kaoyan_word_answer_wrong);
                            }

                            // onAcceptNext gets the successor right away, before the delayed
                            // advance, and that successor is null on the last question.
                            if (onAcceptNext != null) {
                                onAcceptNext.accept(question.getNextQuestion());
                            }

                            // Advancing waits 500 ms after the sound starts; the delayed run
                            // rechecks the activity and view because either may be gone by then.
                            getView().postDelayed(() -> advanceOrRetry(correct, answerView), 500);
                        } else {
                            UiHelper.showToast("提交失败");
                            if (onSubmitResult != null) {
                                onSubmitResult.accept(false);
                            }
                        }
                    }

                    private void advanceOrRetry(boolean correct, View answerView) {
                        if (getActivity() == null || getView() == null) {
                            return;
                        }
                        // A correct answer hands the successor to the host, which may animate
                        // before showing it; a wrong one keeps this page and flips to the detail
                        // card. The cast requires the activity to implement QuestionHost.
                        if (correct) {
                            ((QuestionHost) getActivity()).onQuestionAction(answerView, question.getNextQuestion());
                        } else {
                            attachDetail(question);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        getDialogManager().hideLoading();

                        // When the lock logic shows the occupied dialog, the toast and failure
                        // callback are skipped and the dialog takes over.
                        if (MultiOccupiedLogic.showOccupiedDialogIfLocked(e, occupiedDialog)) {
                            return;
                        }

                        super.handleError(e);
                        UiHelper.showToast("提交失败");
                        if (onSubmitResult != null) {
                            onSubmitResult.accept(false);
                        }
                    }
                });
    }

    void attachDetail(WordQuestionWrapper question) {
        // The fragment's root must be a ViewGroup; the detail card is added on top of its existing
        // content.
        ViewGroup contentLayout = (ViewGroup) getView();
        View wordDetail = LayoutInflater.from(getActivity()).inflate(R.layout.kaoyan_word_detail, contentLayout, false);
        contentLayout.addView(wordDetail);

        WordView wordView = wordDetail.findViewById(R.id.word_view);
        wordView.setData(question.getQuestion());
        wordView.setListener(WordQuestionBaseFragment::playAudio);
        wordDetail.findViewById(R.id.next_btn).setOnClickListener(view -> goNext(question, view));

        // Flips from the root's first child, the question content, to the new card.
        CardFlipAnimator.flipCards(contentLayout.getChildAt(0), wordDetail);

        // The word's audio starts 300 ms after the flip begins.
        wordDetail.postDelayed(wordView::playAudio, 300);

        WordLookup.bindWordClickToView(getActivity(), getView(), course, null);
    }

    private static void playAudio(ImageView view, Word word) {
        AudioAnimationHelper.playAudioAnimation(view, word.getAudioUrl());
    }

    /**
     * The successor may be null on the last word; what that means is left to the host.
     */
    private void goNext(WordQuestionWrapper question, View view) {
        if (getActivity() != null && getActivity() instanceof QuestionHost) {
            ((QuestionHost) getActivity()).onQuestionNext(question.getNextQuestion());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Contract for the host activity: onQuestionAction runs after a correct answer with the tapped
     * view, and onQuestionNext runs when the user asks to move on.
     */
    public interface QuestionHost {
        void onQuestionAction(View answerView, WordQuestionWrapper question);

        void onQuestionNext(WordQuestionWrapper question);
    }
}
