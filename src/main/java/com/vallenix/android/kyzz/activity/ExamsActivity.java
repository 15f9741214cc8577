/*
 * Shows a course's mock-exam screen: a template practice entry, recommended and all-paper entries
 * whose visibility comes from the app's paper config, and, when the launching intent sets
 * has_sprint, a section of sprint items. onCreate reads that flag, lays out the fixed views in
 * initView, then loadData sends one WebRequest that fetches the paper count and, with sprint
 * enabled, the sprint, each storing its decoded result and rendering on success. Tapping an
 * available sprint item without a paid, unexpired account shows a dialog and sets
 * needRefreshSprint, so the next onResume refetches only the sprint and redraws its rows.
 */
package com.vallenix.android.kyzz.activity;

import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.network.api.WebRequest;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.CreateExerciseApi;
import com.vallenix.android.kyzz.api.GetPaperCountApi;
import com.vallenix.android.kyzz.api.GetSprintApi;
import com.vallenix.android.kyzz.config.PaperConfig;
import com.vallenix.android.kyzz.data.PaperCount;
import com.vallenix.android.kyzz.data.Sprint;
import com.vallenix.android.kyzz.data.SprintItem;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.ui.adapter.ExamItemView;
import com.vallenix.android.kyzz.ui.bar.BackBar;
import com.vallenix.android.kyzz.util.ActivityUtils;

public class ExamsActivity extends BaseCourseActivity {

    @ViewId(R.id.title_bar)
    private BackBar titleBar;

    @ViewId(R.id.text_exam_title)
    private View examTitle;

    @ViewId(R.id.item_view_template)
    private ExamItemView templateView;

    @ViewId(R.id.item_view_rec_papers)
    private ExamItemView recPaperView;

    @ViewId(R.id.item_view_all_papers)
    private ExamItemView allPaperView;

    @ViewId(R.id.text_sprint_title)
    private View sprintTitle;

    @ViewId(R.id.container_sprint)
    private ViewGroup sprintContainer;

    @ViewId(R.id.text_sprint_all_off)
    private View sprintAllOffView;

    /**
     * Set once in onCreate from the intent extra, defaulting to false; it gates the sprint views,
     * the title choice, the divider handling and whether GetSprintApi joins the request.
     */
    private boolean hasSprint;
    /**
     * Set by the sprint click listener when the not-paid dialog is shown; onResume consumes it and
     * clears it after starting refreshSprint.
     */
    private boolean needRefreshSprint;

    /**
     * Loading dialog class handed to the combined request in loadData.
     */
    public static final class LoadingSprintDialog extends ProgressDialogFragment {
    }

    /**
     * Shown when an available sprint item is tapped by a user who is not paid or is expired; it
     * overrides only the message and sets the negative button label to null.
     */
    public static final class SprintNotPaiedDialog extends AlertDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.sprint_not_paied_dialog_message);
        }

        @Override
        protected String getNegativeButtonLabel() {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hasSprint = getIntent().getBooleanExtra("has_sprint", false);

        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared right after the asynchronous refresh is started, so each showing of the not-paid
        // dialog causes at most one refetch.
        if (needRefreshSprint) {
            refreshSprint();
            needRefreshSprint = false;
        }
    }

    private void initView() {
        templateView.render(getString(R.string.template_practice),
                getString(R.string.exam_start), null, getString(R.string.template_practice_desc));

        PaperConfig paperConfig = AppConfig.getInstance().getConfig().getPaperConfig();

        // The recommended entry's title depends on whether the all-papers list also exists: with
        // both RECOMMEND and ALL it reads rec_papers, with only RECOMMEND it becomes the generic
        // paper_practice title because it is then the sole paper entry.
        boolean hasRec = paperConfig.contains(PaperConfig.PaperListType.RECOMMEND);
        boolean hasAll = paperConfig.contains(PaperConfig.PaperListType.ALL);
        recPaperView.setVisibility(hasRec ? View.VISIBLE : View.GONE);
        recPaperView.renderTitle(hasAll ? getString(R.string.rec_papers):getString(R.string.paper_practice));
        allPaperView.renderTitle(getString(R.string.all_papers));
        allPaperView.setVisibility(hasAll ? View.VISIBLE : View.GONE);
        // Each entry logs a click with a page label and a button label before navigating with the
        // current course id.
        templateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatistics().logButtonClick("模考页", "组卷模考");
                ActivityUtils.toQuestion(getActivity(), getCourseId(), CreateExerciseApi.CreateExerciseApiTemplate.newForm(), "template");
            }
        });
        recPaperView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatistics().logButtonClick("模考页", "推荐真题");
                ActivityUtils.toActivityWithCourseId(getActivity(), RecommendPapersActivity.class, getCourseId());
            }
        });
        allPaperView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatistics().logButtonClick("模考页", "全部真题");
                ActivityUtils.toActivityWithCourseId(getActivity(), PaperLabelsActivity.class, getCourseId());
            }
        });

        titleBar.setTitle(hasSprint ?
                getString(R.string.home_menu_exam_and_sprint) : getString(R.string.home_menu_exam_practice));

        // The exam heading, sprint heading and sprint container appear only when sprint is
        // enabled.
        examTitle.setVisibility(hasSprint ? View.VISIBLE : View.GONE);
        sprintTitle.setVisibility(hasSprint ? View.VISIBLE : View.GONE);
        sprintContainer.setVisibility(hasSprint ? View.VISIBLE : View.GONE);

        // With the sprint section below, the last visible paper entry drops its divider: the
        // all-papers entry if visible, otherwise the recommended one; if neither is visible
        // nothing changes.
        if (hasSprint) {
            if (allPaperView.getVisibility() == View.VISIBLE) {
                allPaperView.renderDivider(false);
            }
            else if (recPaperView.getVisibility() == View.VISIBLE) {
                recPaperView.renderDivider(false);
            }
        }

    }

    private void loadData() {
        // Both APIs ride on one WebRequest so a single LoadingSprintDialog covers them and one
        // call starts them all.
        WebRequest request = new WebRequest() {
            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return LoadingSprintDialog.class;
            }
        };

        // afterDecode persists the count through the question logic, getCachedResult reads that
        // local copy back, and onSuccess calls super before rendering the two counts.
        request.addApi(new GetPaperCountApi(getCourseId()) {
            @Override
            protected void afterDecode(PaperCount paperCount) {
                getQuestionLogic().savePaperCount(getCourseId(), paperCount);
            }

            @Override
            protected void onSuccess(PaperCount paperCount) {
                super.onSuccess(paperCount);
                renderPapers(paperCount);
            }

            @Override
            public PaperCount getCachedResult() {
                return getQuestionLogic().getPaperCountFromLocal(getCourseId());
            }
        });

        if (hasSprint) {
            // Added only when sprint is enabled; the decoded sprint is kept in the in-memory
            // store, which also supplies the cached result.
            request.addApi(new GetSprintApi(getCourseId()) {
                @Override
                protected void afterDecode(Sprint sprint) {
                    super.afterDecode(sprint);
                    getDataSource().getMemStore().saveSprint(getCourseId(), sprint);
                }

                @Override
                protected void onSuccess(Sprint sprint) {
                    super.onSuccess(sprint);
                    renderSprint(sprint);
                }

                @Override
                public Sprint getCachedResult() {
                    return getDataSource().getMemStore().getSprint(getCourseId());
                }
            });
        }

        request.call(getActivity());
    }

    /**
     * Standalone GetSprintApi used after the not-paid dialog: it keeps storing and rendering the
     * sprint, but has no getCachedResult override and no loading dialog of its own.
     */
    private void refreshSprint() {
        new GetSprintApi(getCourseId()) {
            @Override
            protected void afterDecode(Sprint sprint) {
                super.afterDecode(sprint);
                getDataSource().getMemStore().saveSprint(getCourseId(), sprint);
            }

            @Override
            protected void onSuccess(Sprint sprint) {
                super.onSuccess(sprint);
                renderSprint(sprint);
            }
        }.call(getActivity());
    }

    private void renderPapers(PaperCount paperCount) {
        // The same paper_count format string is filled with the quiz paper count for the
        // recommended entry and the total paper count for the all-papers entry.
        recPaperView.renderContent(getString(R.string.paper_count, paperCount.getQuizPaperCount()));
        allPaperView.renderContent(getString(R.string.paper_count, paperCount.getPaperCount()));
    }

    private void renderSprint(Sprint sprint) {
        // Rows are cleared first so a refresh replaces the sprint items instead of appending a
        // second set.
        sprintContainer.removeAllViews();
        // sheet types: 9 high-frequency keypoints, 8 hot questions, 7 secret papers
        boolean isAnyOn = false;
        // The |= chain calls every renderSprintItem, so all three rows are built, and isAnyOn ends
        // true when at least one non-null item is on; for example hot questions on and the others
        // off or null gives true and hides the all-off notice, while three nulls show it.
        isAnyOn |= renderSprintItem(sprint.getHighFreqKeypoint(), 9);
        isAnyOn |= renderSprintItem(sprint.getHotQuestion(), 8);
        isAnyOn |= renderSprintItem(sprint.getSecretPaper(), 7);

        sprintAllOffView.setVisibility(isAnyOn ? View.GONE : View.VISIBLE);
    }

    /**
     * Adds nothing and returns false for a null item. The row's status needs the item on plus a
     * paid, unexpired user, but the return value reflects only the item's own on flag, so the
     * all-off notice ignores the user's account state. Items that are off get a fixed suffix on
     * their name, and the item is stored as the view tag for the click listener.
     */
    private boolean renderSprintItem(SprintItem sprint, final int sheetType) {
        if (sprint != null) {
            ExamItemView itemView = new ExamItemView(getActivity());
            boolean isOn = sprint.isOn() && getUserLogic().isUserPaied() && !getUserLogic().isUserExpired();
            itemView.renderStatus(isOn);
            itemView.renderTitle(sprint.isOn() ? sprint.getName() : sprint.getName() + "(即将上线)");
            itemView.setOnClickListener(new OnSprintButtonClickListener(sheetType));
            itemView.setTag(sprint);
            sprintContainer.addView(itemView);

            return sprint.isOn();
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exams;
    }

    /**
     * Carries the sheet type chosen in renderSprint and reads the tapped item back from the view
     * tag.
     */
    private class OnSprintButtonClickListener implements View.OnClickListener {

        private int sheetType;

        public OnSprintButtonClickListener(int sheetType) {
            this.sheetType = sheetType;
        }

        @Override
        public void onClick(View v) {
            SprintItem sprintItem = (SprintItem) v.getTag();
            // Taps on items that are off do nothing. For an available item, a paid, unexpired user
            // goes to the keypoint screen when the sheet type is 9 and to the paper screen for any
            // other type; anyone else gets the dialog and a pending refresh.
            if (sprintItem.isOn()) {
                if (getUserLogic().isUserPaied() && !getUserLogic().isUserExpired()) {
                    SprintItem sprint = (SprintItem) v.getTag();
                    if (sheetType == 9) {
                        ActivityUtils.toSprintKeypoints(getActivity(), getCourseId(), sheetType, sprint);
                    }
                    else {
                        ActivityUtils.toSprintPapers(getActivity(), getCourseId(), sheetType, sprint);
                    }
                } else {
                    needRefreshSprint = true;
                    mContextDelegate.showDialog(SprintNotPaiedDialog.class);
                }
            }
        }
    }
}
