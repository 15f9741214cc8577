/*
 * Shows a lecture's exercise progress as two cards, after fetching three states off the main
 * thread. Each onResume cancels any running load, shows a loading dialog and starts a task that
 * calls the three APIs in turn. When the task completes, the dialog is hidden and the tip area
 * shows a network error or is hidden. The cards are then always rebuilt from whatever results were
 * stored. The practice card keeps its pending rows in detailViews, whose positions must match the
 * children of the card's content area so the expand and collapse buttons can add or remove rows by
 * index.
 */
package com.vallenix.android.smallClass.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.smallClass.HomeCardView;
import com.vallenix.android.smallClass.R;
import com.vallenix.android.smallClass.api.EpisodeStateApi;
import com.vallenix.android.smallClass.api.ExerciseStateApi;
import com.vallenix.android.smallClass.api.ShenlunEpisodeStateApi;
import com.vallenix.android.smallClass.data.ExerciseState;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ParamForm;
import unnamed.CourseManager;
import unnamed.DateFormatter;
import unnamed.ArrayUtils2;
import unnamed.CollectionUtils;
import unnamed.SmallClassExerciseNavigator;
import unnamed.UiHelper;

public class ExerciseStateActivity extends BaseActivity {
    /**
     * Rows built for the practice card's pending states, in display order; entry i is expected to
     * be child i of the card's content area, which the expand and collapse handlers rely on when
     * adding or removing rows from index 2 up.
     */
    private List<ViewGroup> detailViews;
    /**
     * Whether the practice card shows every row; reloads never reset it, so a card rebuilt on
     * resume keeps the expanded or collapsed state the user last chose.
     */
    private boolean expanded;
    /**
     * The result fields are written by the background task and read on the main thread by the
     * render methods; a result from an earlier call stays stored even when a later call in the
     * same load fails.
     */
    private ExerciseStateApi.ApiResult exerciseStateResult;
    private ShenlunEpisodeStateApi.ApiResult shenlunStateResult;
    private EpisodeStateApi.ApiResult episodeStateResult;
    /**
     * The load in flight, if any; a task that is cancelled before it finishes skips onPostExecute,
     * so a superseded or abandoned load does not render.
     */
    private AsyncTask loadTask;
    @BindView(R.id.smallclass_home_state_area)
    LinearLayout stateArea;
    @BindView(R.id.smallclass_home_tip_area)
    ViewGroup tipArea;
    @BindView(R.id.smallclass_titlebar)
    TitleBar titleBar;
    /**
     * Route path value passed to the episode state API and the history screen; the practice state
     * API uses the CourseManager prefix instead.
     */
    @PathVariable
    private String kePrefix;
    /**
     * Required: onCreate shows the illegal-call toast instead of setting the title when it is
     * absent, and every API call and navigation reads its id.
     */
    @RequestParam
    private Lecture lecture;
    @PathVariable
    private long lectureId;

    public ExerciseStateActivity() {
        this.detailViews = new ArrayList();
        this.expanded = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.lecture == null) {
            showIllegalCallToast();
        } else {
            initTitleBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not only at creation, so the cards reflect changes made while
        // another screen was in front.
        loadStates();
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps a load that is still running from rendering into a destroyed activity.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.smallclass_exercise_state_activity;
    }

    private void initTitleBar() {
        this.titleBar.setTitle("笔试系统小班");
    }

    private void loadStates() {
        // A load still running from an earlier resume is cancelled so that only the newest load
        // renders.
        AsyncTask asyncTask = this.loadTask;
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        // Dismissed in onStatesLoaded whether or not the load succeeded.
        this.lifecycleDelegate.showDialog(BaseActivity.ModelLoadingDialog.class);
        this.loadTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // The execute call passes an empty Void array, so this cast holds; the parameters
                // are not used.
                return fetchStates((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onStatesLoaded((Boolean) result);
            }

            // Calls the three APIs one after another and stops at the first null result, returning
            // true only when all three are non-null. The first two APIs answer with a list, and
            // only element 0 of each list is kept.
            protected Boolean fetchStates(Void... voidArr) {
                try {
                    String currentPrefix = CourseManager.getInstance().getCurrentPrefix();
                    ExerciseStateActivity.this.exerciseStateResult = (ExerciseStateApi.ApiResult) ((List) new ExerciseStateApi(currentPrefix, ExerciseStateActivity.this.lecture.getId()).syncCall(ExerciseStateActivity.this.getSelf())).get(0);
                    if (ExerciseStateActivity.this.exerciseStateResult == null) {
                        return false;
                    }
                    ExerciseStateActivity.this.shenlunStateResult = (ShenlunEpisodeStateApi.ApiResult) ((List) new ShenlunEpisodeStateApi(ExerciseStateActivity.this.lecture.getId()).syncCall(ExerciseStateActivity.this.getSelf())).get(0);
                    if (ExerciseStateActivity.this.shenlunStateResult == null) {
                        return false;
                    }
                    // Unlike the first two calls, this one answers with the result object itself
                    // rather than a list.
                    ExerciseStateActivity.this.episodeStateResult = (EpisodeStateApi.ApiResult) new EpisodeStateApi(ExerciseStateActivity.this.kePrefix, ExerciseStateActivity.this.lecture.getId()).syncCall(ExerciseStateActivity.this.getSelf());
                    return ExerciseStateActivity.this.episodeStateResult == null ? false : true;
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                // Only ApiException is caught here; it gives false.
                return false;
            }

            // Runs on the main thread. The cards are rendered even on failure, from whatever
            // result fields are set. These may be left from an earlier load, or come from the
            // calls that succeeded before the failing one.
            protected void onStatesLoaded(Boolean success) {
                ExerciseStateActivity.this.lifecycleDelegate.dismissDialog(BaseActivity.ModelLoadingDialog.class);
                if (!success.booleanValue()) {
                    ExerciseStateActivity.this.showNetworkError();
                } else {
                    // Hiding the tip area clears a network error left visible by a previous failed
                    // load.
                    ExerciseStateActivity.this.tipArea.setVisibility(View.GONE);
                }
                ExerciseStateActivity.this.renderStates();
            }
        };
        this.loadTask.execute(new Void[0]);
    }

    private void showNetworkError() {
        // The tip area is reused for the error message and stays visible until a later load
        // succeeds.
        UiHelper.showEmptyView(this.tipArea, (CharSequence) "网络错误");
        this.tipArea.setVisibility(View.VISIBLE);
    }

    private void renderStates() {
        // Cards are rebuilt from scratch on each render; the practice card is added before the
        // Shenlun card, so it comes first in the state area.
        this.stateArea.removeAllViews();
        renderExerciseCard();
        renderShenlunCard();
    }

    /**
     * Adds nothing when the result is missing or has no items. Otherwise it keeps states that have
     * history or a positive total count, and counts the kept type 0 and type 1 states that still
     * have exercises left. It then picks one of three layouts: no kept states, everything done, or
     * one row per pending state.
     */
    private void renderExerciseCard() {
        ExerciseStateApi.ApiResult apiResult = this.exerciseStateResult;
        if (apiResult != null && !CollectionUtils.isEmpty(apiResult.items)) {
            // Rows from the previous render are dropped so detailViews indices start again at the
            // new card's first content child.
            this.detailViews.clear();
            final ArrayList keptStates = new ArrayList();
            Iterator<ExerciseState> it = this.exerciseStateResult.items.iterator();
            int courseLeftCount = 0;
            int specialLeftCount = 0;
            while (it.hasNext()) {
                ExerciseState state = it.next();
                // States with neither history nor any exercise are left out entirely; kept states
                // of a type other than 0 or 1 are counted in neither total.
                if (state.isHaveHistoryExercise() || state.getTotalExerciseCount() > 0) {
                    keptStates.add(state);
                    int type = state.getType();
                    if (type != 0) {
                        if (type == 1 && state.getExerciseLeftCount() > 0) {
                            specialLeftCount++;
                        }
                    } else if (state.getExerciseLeftCount() > 0) {
                        courseLeftCount++;
                    }
                }
            }
            final HomeCardView homeCardView = new HomeCardView(this);
            this.stateArea.addView(homeCardView);
            homeCardView.setIcon(R.drawable.smallclass_edit_blue).setTitle("行测练习").setMoreVisible(true);
            homeCardView.getMoreView().setText("历史");
            homeCardView.getMoreView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SmallClassExerciseNavigator.openHistory(ExerciseStateActivity.this.getSelf(), ExerciseStateActivity.this.kePrefix, ExerciseStateActivity.this.lecture.getId());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            int margin = UiHelper.dpToPx(15);
            // Nothing worth showing: the empty message appears with no bottom divider and no
            // toggle button.
            if (ArrayUtils2.isEmpty(keptStates)) {
                View emptyView = createEmptyView(getString(R.string.smallclass_home_exercise_empty_title), getString(R.string.smallclass_home_exercise_empty_tip));
                homeCardView.getContentArea().addView(emptyView);
                ((ViewGroup.MarginLayoutParams) emptyView.getLayoutParams()).setMargins(margin, margin, margin, margin);
                homeCardView.getBottomDivider().setVisibility(View.GONE);
                homeCardView.getButton().setVisibility(View.GONE);
                setCardMargin(homeCardView);
            } else if (courseLeftCount + specialLeftCount <= 0) {
                View emptyView = createEmptyView(getString(R.string.smallclass_home_exercise_complete_title), getString(R.string.smallclass_home_exercise_complete_tip));
                homeCardView.getContentArea().addView(emptyView);
                ((ViewGroup.MarginLayoutParams) emptyView.getLayoutParams()).setMargins(margin, margin, margin, margin);
                homeCardView.getBottomDivider().setVisibility(View.GONE);
                homeCardView.getButton().setVisibility(View.GONE);
                setCardMargin(homeCardView);
            } else {
                // lastType is the type of the previous row actually built and is used to inset the
                // divider when two rows of one type follow each other; each header flag makes only
                // the first row of its type carry the group header.
                int lastType = -1;
                boolean courseHeaderShown = false;
                boolean specialHeaderShown = false;
                for (int i = 0; i < keptStates.size(); i++) {
                    final ExerciseState exerciseState = (ExerciseState) keptStates.get(i);
                    if (exerciseState.getExerciseLeftCount() > 0) {
                        String header = null;
                        CharSequence subtitle = null;
                        if (exerciseState.getType() == 0) {
                            if (!courseHeaderShown) {
                                // The number is the count of type 0 states with exercises left,
                                // not the sum of their left counts.
                                header = String.format("你有%s次课程练习待完成", Integer.valueOf(courseLeftCount));
                                courseHeaderShown = true;
                            }
                            // Shows the date and the time of the same end time, separated by four
                            // spaces.
                            SpannableString spannableString = new SpannableString(String.format("截止时间：%s    %s", DateFormatter.formatDate(exerciseState.getEndTime()), DateFormatter.formatTime(exerciseState.getEndTime())));
                            // The colour spans the
                            // whole deadline text.
                            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow_default)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            subtitle = spannableString;
                        }
                        if (exerciseState.getType() == 1) {
                            if (!specialHeaderShown) {
                                header = "小班专属练习";
                                specialHeaderShown = true;
                            }
                            // Type 1 rows show the state's slogan instead of a deadline; rows of
                            // any other type get no header and no subtitle.
                            subtitle = exerciseState.getSlogan();
                        }
                        // Example: for kept states of type 0 (2 left), type 0 (1 left) and type 1
                        // (3 left), courseLeftCount is 2. The first row gets the course header and
                        // no divider, the second gets no header and an inset divider, and the
                        // third gets the type 1 header and a full-width divider.
                        ViewGroup detailView = createDetailView(exerciseState.getType(), header, exerciseState.getTitle(), subtitle, this.detailViews.size() > 0, exerciseState.getType() == lastType);
                        // While collapsed only the first two entries are shown
                        if (this.expanded || this.detailViews.size() < 2) {
                            // The check counts rows built so far, so the third and later pending
                            // rows are still built and kept in detailViews but not attached until
                            // the card is expanded.
                            homeCardView.getContentArea().addView(detailView);
                        }
                        detailView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Course id and prefix are read on click, not when the row is
                                // built, so they follow the course selected at that moment.
                                int currentCourseId = CourseManager.getInstance().getCurrentCourseId();
                                String currentPrefix = CourseManager.getInstance().getCurrentPrefix();
                                // A positive exercise id opens that exercise directly; otherwise
                                // the exercise is opened from the state's lecture and episode ids
                                // with type 22.
                                if (exerciseState.getExerciseId() > 0) {
                                    SmallClassExerciseNavigator.openExercise((Context) ExerciseStateActivity.this.getSelf(), currentPrefix, currentCourseId, (int) exerciseState.getExerciseId(), 0);
                                } else {
                                    ParamForm apiParams = new ParamForm();
                                    long lectureId = exerciseState.getLectureId();
                                    long episodeId = exerciseState.getEpisodeId();
                                    apiParams.addParam("lectureId", lectureId);
                                    apiParams.addParam("episodeId", episodeId);
                                    apiParams.addParam("type", 22);
                                    SmallClassExerciseNavigator.openExerciseWithParams(ExerciseStateActivity.this.getSelf(), currentPrefix, currentCourseId, apiParams);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                        // Only rows that were built update this, so states with nothing left do
                        // not affect divider insets.
                        lastType = exerciseState.getType();
                        this.detailViews.add(detailView);
                    }
                }
                // The toggle is needed only when rows exist beyond the two always shown; its
                // binding follows the remembered expanded flag, so a reload keeps the user's
                // choice.
                if (this.detailViews.size() > 2) {
                    homeCardView.getButton().setVisibility(View.VISIBLE);
                    homeCardView.getButton().setEnabled(true);
                    if (this.expanded) {
                        bindCollapseButton(homeCardView);
                    } else {
                        bindExpandButton(homeCardView);
                    }
                } else {
                    homeCardView.getBottomDivider().setVisibility(View.GONE);
                    homeCardView.getButton().setVisibility(View.GONE);
                }
                setCardMargin(homeCardView);
            }
        }
    }

    /**
     * The layout params come from the card's earlier addView to the LinearLayout stateArea, so
     * this must run after that call; the margins are 10dp on the left, top and right and none at
     * the bottom.
     */
    private void setCardMargin(HomeCardView homeCardView) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) homeCardView.getLayoutParams();
        int margin = UiHelper.dpToPx(10);
        marginLayoutParams.setMargins(margin, margin, margin, 0);
    }

    /**
     * A null header hides the type sign container. The title goes to the tip view and the
     * subtitle to the time view. showDivider shows the divider, and insetDivider insets it.
     */
    private ViewGroup createDetailView(int type, CharSequence header, String title, CharSequence subtitle, boolean showDivider, boolean insetDivider) {
        // Inflated without a parent, so the returned view has no layout params until a caller adds
        // it to a container.
        ViewGroup detailView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.smallclass_home_card_detail, (ViewGroup) null);
        ViewGroup typeSignContainer = (ViewGroup) detailView.findViewById(R.id.type_sign_container);
        TextView tipView = (TextView) detailView.findViewById(R.id.smallclass_home_card_detail_tip);
        TextView timeView = (TextView) detailView.findViewById(R.id.smallclass_home_card_detail_time);
        View divider = detailView.findViewById(R.id.divider);
        if (header != null) {
            typeSignContainer.setVisibility(View.VISIBLE);
            // The recommend icon shows only for type 1
            // rows that have a header.
            detailView.findViewById(R.id.recommend_icon).setVisibility(type == 1 ? View.VISIBLE : View.GONE);
            ((TextView) detailView.findViewById(R.id.smallclass_home_card_detail_title)).setText(header);
        } else {
            detailView.findViewById(R.id.type_sign_container).setVisibility(View.GONE);
        }
        tipView.setText(title);
        // Type 0 titles use the text_gray_light color, all other types text_gray.
        tipView.setTextColor(getResources().getColor(type == 0 ? R.color.text_gray_light : R.color.text_gray));
        timeView.setText(subtitle);
        if (!showDivider) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            // The inset is a 15dp left margin, the same size as the margins around the empty
            // views.
            if (insetDivider) {
                ((ViewGroup.MarginLayoutParams) divider.getLayoutParams()).setMargins(UiHelper.dpToPx(15), 0, 0, 0);
            }
        }
        return detailView;
    }

    /**
     * Also inflated without a parent, which is why callers set its margins only after adding it:
     * its layout params exist only from then on.
     */
    private View createEmptyView(String title, String tip) {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.smallclass_home_card_empty, (ViewGroup) null);
        ((TextView) emptyView.findViewById(R.id.smallclass_home_card_empty_title)).setText(title);
        ((TextView) emptyView.findViewById(R.id.smallclass_home_card_empty_tip)).setText(tip);
        return emptyView;
    }

    /**
     * Calls the card's expand() when binding, not on click. A click inserts rows from index 2 up
     * at their own indices, which lines up only while the content area holds exactly the first two
     * rows. It then records the expanded state and rebinds the button to collapse.
     */
    private void bindExpandButton(final HomeCardView homeCardView) {
        homeCardView.expand();
        homeCardView.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 2; i < ExerciseStateActivity.this.detailViews.size(); i++) {
                    homeCardView.getContentArea().addView((View) ExerciseStateActivity.this.detailViews.get(i), i);
                }
                ExerciseStateActivity.this.expanded = true;
                ExerciseStateActivity.this.bindCollapseButton(homeCardView);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * A click removes children from the last row index down to 2, working backwards so each
     * removal leaves the lower indices valid, e.g. with five rows it removes 4, then 3, then 2; it
     * then clears the flag and rebinds the button to expand.
     */
    private void bindCollapseButton(final HomeCardView homeCardView) {
        homeCardView.collapse();
        homeCardView.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int size = ExerciseStateActivity.this.detailViews.size() - 1; size >= 2; size--) {
                    homeCardView.getContentArea().removeViewAt(size);
                }
                ExerciseStateActivity.this.expanded = false;
                ExerciseStateActivity.this.bindExpandButton(homeCardView);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Uses only the summary state, and adds nothing when the result or summary is missing. Unlike
     * the practice card, it has no history link or toggle, and its row has no click listener.
     */
    private void renderShenlunCard() {
        ShenlunEpisodeStateApi.ApiResult apiResult = this.shenlunStateResult;
        if (apiResult != null && apiResult.summary != null) {
            ExerciseState exerciseState = this.shenlunStateResult.summary;
            HomeCardView homeCardView = new HomeCardView(this);
            this.stateArea.addView(homeCardView);
            homeCardView.setIcon(R.drawable.smallclass_shenlun).setTitle("申论练习").setMoreVisible(false);
            homeCardView.getBottomDivider().setVisibility(View.GONE);
            homeCardView.getButton().setVisibility(View.GONE);
            int margin = UiHelper.dpToPx(15);
            // A zero total reuses the practice card's empty texts; a positive total with nothing
            // left shows the completed message with the latest exercise title; otherwise a single
            // row is shown.
            if (exerciseState.getTotalExerciseCount() == 0) {
                View emptyView = createEmptyView(getString(R.string.smallclass_home_exercise_empty_title), getString(R.string.smallclass_home_exercise_empty_tip));
                homeCardView.getContentArea().addView(emptyView);
                ((ViewGroup.MarginLayoutParams) emptyView.getLayoutParams()).setMargins(margin, margin, margin, margin);
                homeCardView.getBottomDivider().setVisibility(View.GONE);
                homeCardView.getButton().setVisibility(View.GONE);
            } else if (exerciseState.getExerciseLeftCount() <= 0) {
                View emptyView = createEmptyView("全部申论练习已完成", String.format("最近练习：%s", exerciseState.getTitle()));
                homeCardView.getContentArea().addView(emptyView);
                ((ViewGroup.MarginLayoutParams) emptyView.getLayoutParams()).setMargins(margin, margin, margin, margin);
            } else {
                SpannableString spannableString = new SpannableString(String.format("截止时间：%s    %s", DateFormatter.formatDate(exerciseState.getEndTime()), DateFormatter.formatTime(exerciseState.getEndTime())));
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow_default)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The header uses the summary's own left count, e.g. 3 left puts 3 at the start of
                // the header, and the single row has no divider.
                ViewGroup detailView = createDetailView(exerciseState.getType(), String.format("%s次课程练习待完成", Integer.valueOf(exerciseState.getExerciseLeftCount())), exerciseState.getTitle(), spannableString, false, false);
                homeCardView.getContentArea().addView(detailView);
            }
            // Same 10dp margins as setCardMargin, applied after the card was added to stateArea.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) homeCardView.getLayoutParams();
            int margin2 = UiHelper.dpToPx(10);
            marginLayoutParams.setMargins(margin2, margin2, margin2, 0);
        }
    }
}
