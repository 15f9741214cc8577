/*
 * Shows keypoint analyses section by section in a ViewPager. onCreate checks the launch arguments
 * (a chapter detail, a marked chapter detail or a nonzero baseKeypointId); AnalysisViewModel then
 * loads the section ids, and the activity builds a SectionPagerAdapter and jumps to the current
 * section. The title follows the Section LiveData of the current page through one shared observer
 * that is moved from page to page. The back, catalog and page-change events go through the view
 * model, and the practice button creates an exercise through YiliaoApi and opens it with Router.
 */
package com.vallenix.android.module.yiliao.keypoint.analysis;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.yiliao.R;
import com.vallenix.android.module.yiliao.YiliaoApi;
import com.vallenix.android.module.yiliao.keypoint.chapter.ChapterDetail;
import com.vallenix.android.module.yiliao.keypoint.chapter.marked.MarkedChapterDetail;
import com.vallenix.android.module.yiliao.keypoint.common.KeypointExercise;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import androidx.lifecycle.Observer;
import unnamed.PageUtils;
import unnamed.Router;
import unnamed.SectionPagerAdapter;
import unnamed.ViewTracker;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

public class AnalysisActivity extends BaseActivity {
    /**
     * Filled from the launch request; initSectionId picks the starting section and is passed on to
     * loadChapter.
     */
    @RequestParam
    long initSectionId;

    @PathVariable
    String tiCourse;

    /**
     * checkArguments requires this, markedChapterDetail or a nonzero baseKeypointId.
     */
    @RequestParam
    ChapterDetail chapterDetail;

    @RequestParam
    MarkedChapterDetail markedChapterDetail;

    @PathVariable
    long baseKeypointId;

    @BindView(R.id.back_icon)
    ImageView backIcon;
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.keypoint_pager)
    ViewPager keypointPager;
    @BindView(R.id.catalog_icon)
    ImageView catalogIcon;
    @BindView(R.id.keypoint_exercise)
    TextView exerciseIcon;

    private AnalysisViewModel viewModel;
    /**
     * Index of the page whose section LiveData currently holds sectionObserver; onPageChanged
     * removes the observer there before changing this value.
     */
    private int currentPosition = 0;
    /**
     * One stored observer instance, so removeObserver can detach it; a fresh method reference each
     * time would not match the registered one.
     */
    private Observer<Section> sectionObserver = this::showTitle;

    /**
     * Page id picked in checkArguments and passed to showSectionWithTag when the first section is
     * shown.
     */
    private PageUtils.TrackedPage pageInfo;

    private void showTitle(Section section) {
        // A null section clears the title instead of leaving the previous one.
        titleView.setText(section == null ? "" : section.getName());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.yiliao_keypoint_analysis_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On bad arguments the activity finishes before setupViews, so viewModel stays null;
        // onBackPressed copes with that.
        if (!checkArguments()) {
            ToastUtils.showShort(R.string.illegal_call);
            finish();
            return;
        }
        backIcon.setOnClickListener(this::onBackClick);
        catalogIcon.setOnClickListener(this::onCatalogClick);
        exerciseIcon.setOnClickListener(this::onExerciseClick);
        setupViews();
    }

    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCatalogClick(View v) {
        ViewTracker.getInstance().reportViewClick(v, "MedHandouts.card.catalog");
        reportCurrentSection();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onExerciseClick(View v) {
        ViewTracker.getInstance().reportViewClick(v, "MedHandouts.card.practice");
        startPractice();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private boolean checkArguments() {
        // Chapter details win: with chapterDetail set and baseKeypointId 5, the page id is
        // "MedSubject".
        if (chapterDetail != null || markedChapterDetail != null) {
            pageInfo = new PageUtils.TrackedPage() {
                @Override
                public String getPageId() {
                    return "MedSubject";
                }
            };
            return true;
        } else if (baseKeypointId != 0) {
            pageInfo = new PageUtils.TrackedPage() {
                @Override
                public String getPageId() {
                    return "Question.keypoint";
                }
            };
            return true;
        }
        return false;
    }

    private void setupViews() {
        // The progress dialog is dismissed in onSectionsLoaded once the ids arrive.
        dialogManager.showProgress(this, getString(R.string.loading));
        viewModel = ViewModelProviders.of(this).get(AnalysisViewModel.class);
        // Observers are attached before loadChapter starts the load.
        viewModel.getCurrentPosition().observe(this, this::setCurrentPage);
        viewModel.getSectionIds().observe(this, this::onSectionsLoaded);
        viewModel.loadChapter(chapterDetail, markedChapterDetail, initSectionId, baseKeypointId);
        keypointPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Together these flags tell a drag that moved the pager from one that went nowhere, as
            // when pulling past the first or last page.
            boolean scrolled;
            boolean dragging;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (!scrolled) {
                    // Once any pixel offset is seen, the flag stays true until the pager is idle
                    // again.
                    scrolled = positionOffsetPixels != 0;
                }
            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
                SectionFragment fragment = getFragmentAt(position);
                // Passes the fragment's inner page, or 0 when that page's fragment does not exist
                // yet.
                viewModel.showSectionAt(getSelf(), position, fragment != null ? fragment.getCurrentPage() : 0);
                viewModel.setRefreshPending(true);
                viewModel.showFinishDialogIfNeeded(getSelf());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // A drag that ends idle with no offset and no settling means the pager hit an
                    // edge, so the view model shows its boundary toast.
                    if (dragging && !scrolled) {
                        viewModel.showBoundaryToast(getSelf());
                    }
                    scrolled = false;
                    dragging = false;
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    dragging = true;
                } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    // Settling counts as movement even without offset callbacks.
                    scrolled = true;
                }
            }
        });
    }

    /**
     * Called from the view model's current-position LiveData, so the view model can turn the
     * pager.
     */
    private void setCurrentPage(Integer position) {
        keypointPager.setCurrentItem(position);
    }

    private void onSectionsLoaded(List<Long> sectionIds) {

        // Observes the section at currentPosition (0 on the first load) before the adapter exists;
        // the loop below moves the observer with onPageChanged.
        viewModel.getSectionLiveData(currentPosition).observe(this, sectionObserver);

        dialogManager.dismissProgress();
        keypointPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager(), sectionIds));
        for (int i = 0; i < sectionIds.size(); i++) {
            // The Long element is unboxed for the comparison. The matching index is selected
            // without animation; if no id matches, the pager stays on item 0.
            if (sectionIds.get(i) == viewModel.getCurrentSectionId()) {
                keypointPager.setCurrentItem(i, false);
                onPageChanged(i);
                viewModel.showSectionWithTag(getSelf(), i, 0, pageInfo);
            }
        }
    }

    private void reportCurrentSection() {
        // The catalog button sends the current pager index so the view model can refresh and show
        // the chapter.
        viewModel.refreshAndShowChapter(this, keypointPager.getCurrentItem());
    }

    private void startPractice() {
        SectionFragment fragment = getFragmentAt(keypointPager.getCurrentItem());
        // With no fragment, no section or zero analyses, a "no practice yet" toast is shown and no
        // request is made.
        if (fragment == null || fragment.getSection() == null || fragment.getSection().getAnalysisCount() == 0) {
            ToastUtils.showShort("还没有练习");
            return;
        }
        dialogManager.showProgress(this, getString(R.string.loading));
        // Both callbacks dismiss the progress dialog shown just above, whether the call succeeds
        // or fails.
        YiliaoApi
                .create()
                .createKeypointExercise(fragment.getSection().getId(), fragment.getSection().getSheetId())
                .subscribe(new ApiObserverNew<BaseRsp<KeypointExercise>>() {

                    @Override
                    public void onData(BaseRsp<KeypointExercise> rsp) {
                        dialogManager.dismissProgress();
                        KeypointExercise data = rsp.getData();
                        // Builds the route from the exercise data, for example prefix "abc" and id
                        // 42 give "/abc/exercise/42".
                        Router.getInstance().open(AnalysisActivity.this.getSelf(),
                                String.format("/%s/exercise/%s", data.getTikuPrefix(), data.getTikuExerciseId()));
                    }

                    @Override
                    public void handleError(Throwable error) {
                        dialogManager.dismissProgress();
                        // API content errors show the server's message; any other error shows a
                        // generic failure text.
                        if (error instanceof ApiRspContentException) {
                            ToastUtils.showShort(((ApiRspContentException) error).message);
                        } else {
                            ToastUtils.showShort("创建练习失败");
                        }
                    }
                });
    }

    /**
     * Order matters: the observer is removed from the old index before currentPosition changes,
     * then attached at the new index, so only one section ever drives the title.
     */
    private void onPageChanged(int position) {
        MutableLiveData<Section> sectionLive = viewModel.getSectionLiveData(position);
        viewModel.getSectionLiveData(currentPosition).removeObserver(sectionObserver);
        // A loaded section sets the title at once; the observer is attached either way and follows
        // later changes.
        if (sectionLive.getValue() != null) {
            titleView.setText(sectionLive.getValue().getName());
        }
        currentPosition = position;
        viewModel.getSectionLiveData(position).observe(this, sectionObserver);
    }

    private SectionFragment getFragmentAt(int position) {
        // Uses the position as the item id in the tag, so a lookup finds a fragment only while the
        // adapter's item ids equal positions; it returns null for pages not yet created.
        String tag = buildSwitcherTag(keypointPager.getId(), position);
        return (SectionFragment) getSupportFragmentManager().findFragmentByTag(tag);
    }

    // Tag that FragmentPagerAdapter gives to its page fragments
    private static String buildSwitcherTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public void onBackPressed() {
        // The view model may show a finish dialog and take the back press; a null view model,
        // after failed arguments, falls straight through to the default back handling.
        if (viewModel == null || !viewModel.showFinishDialogIfNeeded(this)){
            super.onBackPressed();
        }
    }
}
