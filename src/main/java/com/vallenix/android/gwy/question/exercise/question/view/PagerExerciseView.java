/*
 * Runs a paged exercise screen in which each question or chapter is a page in a ViewPager, with a
 * bottom bar of actions. `bind` installs a fragment adapter over the data source and registers
 * page listeners. On each page change those listeners refresh the bar and the question index view.
 * `bind` also wires the download, scratch, answer-card and more buttons, then opens the page after
 * the last answered question. The bar and pager views are injected into fields in the constructor,
 * and `adapter` is set by `bind`. So `updateBar` and the submit and page callbacks rely on that
 * order. `release` frees the adapter.
 */
package com.vallenix.android.gwy.question.exercise.question.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.scratch.ScratchFragment;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.question.common.pdf.PdfInfo;
import com.vallenix.android.question.common.view.ExerciseBar;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ExerciseDataSource2;
import unnamed.ExerciseFragmentAdapter;
import unnamed.DensityUtils2;
import unnamed.ExerciseViewBinder;
import unnamed.ExerciseViewModel;
import unnamed.PdfDownloader;
import unnamed.FragmentNavigator;
import unnamed.PagerPageChangeListener;
import unnamed.ValueSupplier;
import unnamed.QuestionDialogs;
import unnamed.SubjectFilter2;
import unnamed.ThemedPopupBase;
import unnamed.ViewUtils;

public class PagerExerciseView implements ExerciseViewBinder {

    /**
     * Injected by ButterKnife in the constructor. These fields stay null until then, and the
     * generated binding sets them back to null on unbind.
     */
    @BindView(R.id.question_bar_download)
    View barDownload;
    @BindView(R.id.question_bar_scratch)
    View barScratch;
    @BindView(R.id.question_bar_answercard)
    View barAnswerCard;
    @BindView(R.id.question_bar_more)
    View barMore;
    @BindView(R.id.question_bar_mark)
    View barMark;

    @BindView(R.id.question_bar)
    ExerciseBar exerciseBar;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.question_index)
    QuestionIndexView questionIndex;

    /**
     * When true, the download button is shown whatever the subject filter decides.
     */
    private final boolean forceDownload;

    private final BaseActivity activity;
    private final DialogManager dialogManager;

    /**
     * `get()` is called on every answer-card click, and the fragment it returns is shown over the
     * activity content.
     */
    private final ValueSupplier<Fragment> fragmentProvider;

    /**
     * Set in `bind`. `updateBar` reads its count and `release` frees it, so it is null before
     * `bind`.
     */
    private ExerciseFragmentAdapter adapter;

    public PagerExerciseView(BaseActivity activity, ValueSupplier<Fragment> fragmentProvider, boolean forceDownload) {
        this.forceDownload = forceDownload;
        this.activity = activity;
        this.dialogManager = activity.getDialogManager();

        this.fragmentProvider = fragmentProvider;

        // Views are looked up in the activity's content, so the activity layout must already be
        // set when this object is built.
        ButterKnife.bind(this, activity);
    }

    @Override
    public void bind(final String subject, ExerciseBar exerciseBar, ViewPager pager,
                     final ExerciseDataSource2 holder) {

        // The adapter field must be assigned before `updateBar` runs, because `updateBar` compares
        // the index with `adapter.getCount()`.
        pager.setAdapter(adapter = createAdapter(holder));
        pager.addOnPageChangeListener(new PagerPageChangeListener(pager));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each newly selected page refreshes the bar's visible items and the mark state,
                // and redraws the index for that position.
                updateBar(holder, position);
                QuestionDialogs.showQuestionIndex(questionIndex, holder, position);
            }
        });

        // The sheet type is read once and shared by the download visibility check and the more
        // menu.
        int type = holder.getExercise2().sheet.type;
        ViewUtils.setVisible(barDownload, forceDownload || SubjectFilter2.isAllowedForSubjectType(subject, type));
        barDownload.setOnClickListener(v -> onDownloadClick(holder, subject, v));
        barScratch.setOnClickListener(v -> onScratchClick(holder, v));
        barAnswerCard.setOnClickListener(v -> onAnswerCardClick(v));
        barMore.setOnClickListener(v -> onMoreClick(subject, type, holder, v));

        // `setCurrentItem(0)` on a pager already at page 0 fires no selection event, so the bar
        // for the first page is set here directly.
        updateBar(holder, 0);

        // Resumes after the last answered question. If question `lastId` sits at sheet index 4 of
        // 10 items, the pager starts at 5. If it sits at 9, the result 10 is clamped to 9. A
        // negative `lastId` keeps page 0.
        int startIndex = 0;
        int lastId = ExerciseViewModel.getLastAnsweredIndex(holder);
        if (lastId >= 0) {
            startIndex = holder.getAnswerSheet().getIndex(holder.getQuestionAt(lastId).id) + 1;
            if (startIndex >= holder.getAnswerSheet().getItemCount()) {
                startIndex = holder.getAnswerSheet().getItemCount() - 1;
            }
        }

        // Drawn explicitly for the same reason as the bar: no selection event fires when
        // `startIndex` is 0.
        QuestionDialogs.showQuestionIndex(questionIndex, holder, startIndex);
        pager.setCurrentItem(startIndex);
    }

    private void onDownloadClick(ExerciseDataSource2 holder, String subject, View v) {
        openPdf(holder, subject);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onScratchClick(ExerciseDataSource2 holder, View v) {
        // The scratch pad is keyed by exercise and current question, so each question gets its own
        // pad. It is added over `android.R.id.content`, and 50 ms later the scratch scroll guide
        // is shown.
        long exerciseId = holder.getExercise2().getId();
        ScratchFragment.show(activity.getSupportFragmentManager(),
                buildCacheKey(exerciseId, getCurrentQuestionId(holder)),
                android.R.id.content);
        barScratch.postDelayed(() -> refreshIndex(), 50L);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void refreshIndex() {
        // Shows the scratch scroll guide through the activity's dialog manager, passing true.
        QuestionDialogs.showScratchScrollGuide(activity, activity.getDialogManager(), true);
    }

    private void onAnswerCardClick(View v) {
        FragmentNavigator.showFragment(activity.getSupportFragmentManager(), fragmentProvider.get(),
                android.R.id.content, 0, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onMoreClick(String subject, int type, ExerciseDataSource2 holder, View v) {
        // Marking is offered only when the subject passes the filter, the sheet type is not
        // blocked and the current pager index is valid on the answer sheet.
        boolean marked = SubjectFilter2.isAllowed(subject)
                && SubjectFilter2.isNotBlockedType(type)
                && holder.getAnswerSheet().isValidIndex(getCurrentIndex());
        long questionId = getCurrentQuestionId(holder);
        // Smart-pen support counts as false when the sheet has no features object.
        boolean supportSmartPen = holder.getExercise2().sheet.features != null
                ? holder.getExercise2().sheet.features.isSupportSmartPen()
                : false;
        long exerciseId = holder.getExercise2().getId();

        new ThemedPopupBase.QuestionMoreMenu()
                .showMenu(activity, subject, marked, questionId, supportSmartPen, exerciseId)
                .showAsDropDown(barMore, 0, DensityUtils2.dp2px(6.0F));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Protected so that a subclass can supply another adapter over the same data source.
     */
    protected ExerciseFragmentAdapter createAdapter(ExerciseDataSource2 holder) {
        return new ExerciseFragmentAdapter(activity.getSupportFragmentManager(), holder);
    }

    @Override
    public void onPageSelected2(int index) {
        // Works on the injected pager field, not on the pager passed to `bind`. The null check
        // covers the period after unbind.
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onSubmitChanged(boolean left, long duration) {
        if (viewPager != null) {
            // Plays the page turn as a timed fake drag, leftward or rightward.
            animateScroll(viewPager, left, duration);
        }
    }

    @Override
    public int getCurrentIndex() {
        // Falls back to index 0 when the pager field is unbound.
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    @Override
    public void release() {
        if (adapter != null) {
            adapter.release();
        }
    }

    // ################### Bar action ###################

    private void updateBar(final ExerciseDataSource2 holder, int index) {
        // There are three cases. On the last page, all four items are hidden. On a chapter page,
        // only answer card and more are shown. On any other page, `pureChapter` is true and all
        // four items show. For example, with 5 pages, index 4 is treated as last.
        boolean last = index == adapter.getCount() - 1;
        boolean chapter = !last && holder.getAnswerSheet().isChapter(index);
        boolean pureChapter = !last && !chapter;

        exerciseBar.setItemVisible(R.id.question_bar_scratch, pureChapter)
                .setItemVisible(R.id.question_bar_answercard, !last)
                .setItemVisible(R.id.question_bar_mark, pureChapter)
                .setItemVisible(R.id.question_bar_more, !last);

        if (pureChapter) {
            // The mark listener is replaced on each update and captures this page's question id,
            // so a tap toggles the question currently shown.
            final long questionId = holder.getAnswerSheet().getQuestionIdAt(index);
            barMark.setSelected(holder.isCollected(questionId));

            exerciseBar.setItemClickListener(R.id.question_bar_mark, v -> onMarkClick(holder, questionId, v));
        }
    }

    private void onMarkClick(ExerciseDataSource2 holder, long questionId, View v) {
        // Reads the current collected state and writes its opposite. The button's selected state
        // then mirrors the new value without another read.
        boolean original = holder.isCollected(questionId);
        holder.setCollected(questionId, !original);

        barMark.setSelected(!original);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private long getCurrentQuestionId(ExerciseDataSource2 holder) {
        // The position comes from the injected pager, so the id follows the page actually on
        // screen.
        return holder.getAnswerSheet().getQuestionIdAt(getCurrentIndex());
    }

    private void openPdf(ExerciseDataSource2 holder, String subject) {
        Exercise exercise = holder.getExercise2();
        // Nothing is downloaded when the data source has no exercise yet.
        if (exercise == null) {
            return;
        }
        long exerciseId = exercise.getId();
        PdfInfo pdfInfo;
        // Uses a paper PDF, keyed by paper id, when the sheet type is not 163 and a positive paper
        // id exists. Otherwise it uses an exercise PDF keyed by exercise id.
        if (exercise.sheet.getType() != 163 &&
                exercise.sheet.getPaperId() > 0) {
            pdfInfo = PdfInfo.PaperPdfInfo.createPaperQuestionInfo(subject,
                    exercise.sheet.getPaperId(), exercise.sheet.name);
        } else {
            pdfInfo = PdfInfo.ExercisePdfInfo.createExerciseQuestionInfo(subject, exerciseId, exercise.sheet.name);
        }
        PdfDownloader.download(activity, pdfInfo);
    }

    // 草稿纸的 key 由练习 id 和题目 id 组成
    private static String buildCacheKey(long exerciseId, long questionId) {
        // For example, exercise 12 and question 34 give `"exercise_normal_12_34"`.
        return String.format("exercise_normal_%s_%s", exerciseId, questionId);
    }

    private static void animateScroll(final ViewPager pager, final boolean left, long duration) {
        // The drag distance is the pager width minus the padding on the side it moves toward. For
        // example, width 1080 with left padding 40 drags 1040 px leftward.
        int max = pager.getWidth() - (left ? pager.getPaddingLeft() : pager.getPaddingRight());
        ValueAnimator animator = ValueAnimator.ofInt(0, max);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The fake drag ends on both normal end and cancel, so the pager does not stay in
                // drag mode.
                pager.endFakeDrag();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                pager.endFakeDrag();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // The animator reports a running total, so only the change since the last frame is
            // passed to `fakeDragBy`. Values 0, 100, 250 drag by 100 and then 150.
            private int lastValue = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (int) valueAnimator.getAnimatedValue();
                int offset = val - lastValue;
                lastValue = val;

                pager.fakeDragBy(left ? -offset : offset);
            }
        });

        animator.setDuration(duration);
        // `beginFakeDrag` must come before the first update calls `fakeDragBy`, so it runs before
        // `start`.
        pager.beginFakeDrag();
        animator.start();
    }
}
