/*
 * Keeps the state behind a pager of sections from one chapter, either a plain chapter or a marked
 * chapter. loadChapter publishes the ordered list of section ids, taken from a chapter passed in,
 * from a marked chapter, or from two chained network calls. Each page position gets its own lazily
 * created LiveData, which loadSectionAt fills. When a page is shown, showSectionWithTag reports it
 * as read and records whether it sits at a boundary. The read reply can mark the chapter finished,
 * which allows the finish dialog to show once per chapter; a preference flag keeps that state
 * across sessions. currentPosition carries a section index that observers use to jump pages.
 */
package com.vallenix.android.module.yiliao.keypoint.analysis;

import android.content.Intent;
import android.os.Handler;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.yiliao.YiliaoApi;
import com.vallenix.android.module.yiliao.keypoint.chapter.ChapterDetail;
import com.vallenix.android.module.yiliao.keypoint.chapter.marked.MarkedChapterDetail;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseViewModel;
import unnamed.EventTracker2;
import unnamed.FinishDialog;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.ObservableSource;
import androidx.lifecycle.Observer;
import unnamed.PageUtils;
import unnamed.PreferenceUtils;
import unnamed.Router;
import unnamed.SectionCatalogDialog;

public class AnalysisViewModel extends BaseViewModel {

    /**
     * Set only by setChapter or by a successful refresh. When it is non-null, the plain-chapter
     * paths run, and its finished and dialog-shown flags decide the finish dialog.
     */
    private ChapterDetail chapterDetail;
    /**
     * When it is non-null, loadSectionAt uses the marked-section endpoint and
     * refreshAndShowChapter never refreshes.
     */
    private MarkedChapterDetail markedChapterDetail;
    /**
     * Starts as the value passed to loadChapter; on the network path, fetchChapterForSection
     * overwrites it with the id of the resolved section.
     */
    private long currentSectionId;
    private MutableLiveData<List<Long>> sectionIds = new MutableLiveData<>();
    /**
     * Holds one slot per entry of sectionIds, in the same order. It is allocated in setChapter or
     * setMarkedChapter and stays null until then. Each slot is created on first access.
     */
    private MutableLiveData<Section> sectionLiveData[];
    /**
     * Section index to jump to. Review-again sets it to 0; a catalog selection sets it to the
     * matching index.
     */
    private MutableLiveData<Integer> currentPosition = new MutableLiveData<>();
    /**
     * Recomputed on every showSectionWithTag and read by showBoundaryToast.
     */
    private boolean firstSection, lastSection;
    /**
     * Set from outside; cleared only after a refresh succeeds.
     */
    private boolean refreshPending;


    public long getCurrentSectionId() {
        return currentSectionId;
    }

    public MutableLiveData<List<Long>> getSectionIds() {
        return sectionIds;
    }

    /**
     * Precondition: the array must already be allocated and position must be below its length;
     * otherwise this throws.
     */
    public MutableLiveData<Section> getSectionLiveData(int position) {
        if (sectionLiveData[position] == null) {
            sectionLiveData[position] = new MutableLiveData<>();
        }
        return sectionLiveData[position];
    }

    public MutableLiveData<Integer> getCurrentPosition() {
        return currentPosition;
    }

    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
    }

    /**
     * The sources are tried in order: chapter, then marked chapter, then a fetch by base keypoint.
     * Every outcome except a successful load publishes an empty id list, so observers of
     * sectionIds are not left waiting.
     */
    public void loadChapter(ChapterDetail chapterDetail, MarkedChapterDetail markedChapterDetail, long currentSectionId, long baseKeypointId) {
        this.currentSectionId = currentSectionId;
        if (chapterDetail != null) {
            setChapter(chapterDetail);
        } else if (markedChapterDetail != null) {
            setMarkedChapter(markedChapterDetail);
        } else {
            YiliaoApi.create()
                    .getSectionDetailByBaseKeypoint(baseKeypointId)
                    .flatMap(this::fetchChapterForSection)
                    .subscribe(new ApiObserverNew<BaseRsp<ChapterDetail>>() {
                        @Override
                        public void onData(BaseRsp<ChapterDetail> rsp) {
                            setChapter(rsp.getData());
                        }

                        @Override
                        public void handleError(Throwable e) {
                            super.handleError(e);
                            // On failure an empty list is published and sectionLiveData is left
                            // unallocated.
                            sectionIds.setValue(new ArrayList<>());
                        }
                    });
        }
    }

    /**
     * Besides returning the chapter request, this records the resolved section id as the current
     * one, before the chapter arrives.
     */
    private ObservableSource fetchChapterForSection(BaseRsp rsp) throws Exception {
        currentSectionId = ((Section) rsp.getData()).getId();
        return YiliaoApi.create().getChapterDetail(((Section) rsp.getData()).getChapterId());
    }

    /**
     * Does nothing until the id list has been published. The loaded section, or null on error,
     * goes into this position's slot; null lets the page show its empty view.
     */
    public void loadSectionAt(int position) {
        List<Long> ids = sectionIds.getValue();
        if (ids == null || ids.get(position) == null) {
            return;
        }
        ApiObserverNew observer = new ApiObserverNew<BaseRsp<Section>>() {
            @Override
            public void onData(BaseRsp<Section> rsp) {
                getSectionLiveData(position).setValue(rsp.getData());
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                getSectionLiveData(position).setValue(null);
            }
        };

        // Marked chapters fetch their sections through a separate endpoint.
        if (markedChapterDetail != null) {
            YiliaoApi.create().getMarkedSectionDetail(ids.get(position)).subscribe(observer);
        } else {
            YiliaoApi.create().getSectionDetail(ids.get(position)).subscribe(observer);
        }
    }

    public void showSectionAt(final FbActivity activity, final int sectionPosition, final int analysisPosition) {
        showSectionWithTag(activity, sectionPosition, analysisPosition, cardTag);
    }

    /**
     * Logs the page switch, then reports the displayed analysis as read. If the section is not
     * loaded yet, the report waits for it through a one-shot observer.
     */
    public void showSectionWithTag(final FbActivity activity, final int sectionPosition, final int analysisPosition, final PageUtils.TrackedPage from) {
        EventTracker2.reportPageSwitch(cardTag, from, null);

        final MutableLiveData<Section> liveData = getSectionLiveData(sectionPosition);
        if (liveData.getValue() != null) {
            reportAnalysisRead(activity, liveData.getValue(), analysisPosition);
        } else {
            // Removes itself after the first value, so later reloads of this slot do not report
            // again.
            liveData.observe(activity, new Observer<Section>() {
                @Override
                public void onChanged(Section section) {
                    onSectionLoaded(section);
                }

                public void onSectionLoaded(Section section) {
                    reportAnalysisRead(activity, section, analysisPosition);
                    liveData.removeObserver(this);
                }
            });
        }

        // True only on the very first page. For example, sectionPosition 0 with analysisPosition 0
        // gives true, and 0 with 1 gives false.
        firstSection = (sectionPosition == 0) && (analysisPosition == 0);
        // Compares against the current section's count only. With analysisCount 5, positions 4 and
        // up give true. It is false while the section is still unloaded.
        lastSection = (liveData.getValue() != null) && (analysisPosition >= (liveData.getValue().getAnalysisCount() - 1));
    }

    /**
     * Out-of-range positions and missing sections are ignored. The reply updates the finished flag
     * of a plain chapter only, and errors are swallowed without feedback.
     */
    public void reportAnalysisRead(FbActivity activity, Section section, int analysisPosition) {
        if (section == null || section.getAnalysisList() == null
                || analysisPosition < 0 || analysisPosition >= section.getAnalysisList().size()) {
            return;
        }

        YiliaoApi.create().reportKeypointRead(section.getAnalysisList().get(analysisPosition).getId())
                .subscribe(new ApiObserverNew<BaseRsp<ReportResponse>>(activity) {
                    @Override
                    public void onData(BaseRsp<ReportResponse> rspData) {
                        if (chapterDetail != null) {
                            chapterDetail.setFinished(rspData.getData().isFinished());
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {

                    }
                });
    }

    /**
     * A finish dialog takes priority: the boundary toast appears only when no dialog was shown at
     * a boundary.
     */
    public void showBoundaryToast(FbActivity activity) {
        if ((firstSection || lastSection) && showFinishDialogIfNeeded(activity)) {
            return;
        }
        if (firstSection) {
            ToastUtils.showShort("滑不动啦，这是第一个考点");
        } else if (lastSection) {
            ToastUtils.showShort("滑不动啦，这是最后一个考点");
        }
    }

    /**
     * Shows the dialog only for a plain chapter that is finished and has not had it yet. The shown
     * flag is set in memory and in preferences before display, so later calls, in this session or
     * a later one, skip it. Returns whether the dialog was shown.
     */
    public boolean showFinishDialogIfNeeded(FbActivity activity) {
        boolean showFinishDialog = (chapterDetail != null && chapterDetail.isFinished()
                && !chapterDetail.isFinishDialogShowed());

        if (showFinishDialog) {
            chapterDetail.setFinishDialogShowed(true); // 避免 Dialog 多次触发
            markFinishDialogShown(chapterDetail.getId());

            FinishDialog finishDialog = new FinishDialog(activity, activity.getDialogManager(),
                    chapterDetail.getName(), new FinishDialog.FinishDialogListener() {
                @Override
                public void onReviewAgain() {
                    // Sends observers back to the first section.
                    currentPosition.setValue(0);
                }

                @Override
                public void onViewAllChapters() {
                    // Opens the handouts home route with CLEAR_TOP, so it is reused if already on
                    // the back stack.
                    Router.getInstance().open(activity, "/yiliao/keypointanalysis/home", 0, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            });
            finishDialog.show();
        }

        return showFinishDialog;
    }

    /**
     * A refresh happens only for a plain chapter that has a refresh pending and is not yet
     * finished. Otherwise the catalog opens at once; it shows nothing when neither chapter is set.
     */
    public void refreshAndShowChapter(FbActivity activity, int sectionPosition) {
        boolean refreshNeeded = markedChapterDetail == null && refreshPending && (chapterDetail == null || !chapterDetail.isFinished());
        if (refreshNeeded && chapterDetail != null) {
            activity.getDialogManager().showLoading(activity, "");
            YiliaoApi.create()
                    .getChapterDetail(chapterDetail.getId())
                    .subscribe(new ApiObserverNew<BaseRsp<ChapterDetail>>(activity) {
                        @Override
                        public void onData(BaseRsp<ChapterDetail> rspData) {
                            // The refreshed chapter replaces the old object, so the catalog sees
                            // current section data.
                            chapterDetail = rspData.getData();
                            refreshPending = false;
                        }

                        @Override
                        public void disposeSubscription() {
                            super.disposeSubscription();
                            activity.getDialogManager().hideLoading();
                            new Handler().postDelayed(() -> showChapterSectionDialog(activity, sectionPosition), 50);
                        }

                    });
        } else {
            showChapterSectionDialog(activity, sectionPosition);
        }
    }

    /**
     * Requires published ids and a valid sectionPosition, whose id is passed to the dialog. A
     * chosen section id is mapped back to its index through selectPositionOf.
     */
    private void showChapterSectionDialog(FbActivity activity, int sectionPosition) {
        List<Long> ids = sectionIds.getValue();
        if (ids == null) {
            return;
        }

        SectionCatalogDialog.SectionSelectListener sectionSelectListener = sectionId -> selectPositionOf(ids, sectionId);
        if (chapterDetail != null) {
            new SectionCatalogDialog(activity, activity.getDialogManager(),
                    ids.get(sectionPosition),
                    chapterDetail, sectionSelectListener).show();
        } else if (markedChapterDetail != null) {
            new SectionCatalogDialog(activity, activity.getDialogManager(),ids.get(sectionPosition),
                    markedChapterDetail, sectionSelectListener).show();
        }
    }

    /**
     * Linear search; the first match wins. An id that is not in the list leaves currentPosition
     * unchanged.
     */
    private void selectPositionOf (List<Long> sectionIds, long sectionId) {
        for (int i = 0; i < sectionIds.size(); i++) {
            // The Long element is unboxed, so ids are compared by value.
            if (sectionIds.get(i) == sectionId) {
                currentPosition.setValue(i);
                return;
            }
        }
    }

    /**
     * On null input, only an empty list is published; the previous chapter and array are kept.
     * Otherwise the dialog-shown flag is restored from preferences. Sections are then flattened
     * across groups in order, skipping groups with no sections. For example, groups of 2 and 3
     * sections give 5 ids, with indices 0 and 1 from the first group.
     */
    private void setChapter(ChapterDetail chapter) {
        if (chapter == null || chapter.getSectionGroups() == null) {
            sectionIds.setValue(new ArrayList<>());
            return;
        }
        chapterDetail = chapter;
        chapterDetail.setFinishDialogShowed(isFinishDialogShown(chapter.getId()));

        List<Long> ids = new ArrayList<>();
        for (ChapterDetail.SectionGroup group : chapter.getSectionGroups()) {
            if (group.getSections() == null) {
                continue;
            }
            for (ChapterDetail.Section section : group.getSections()) {
                ids.add(section.getId());
            }
        }

        // Allocated before the ids are published, so observers reacting to sectionIds can already
        // call getSectionLiveData.
        sectionLiveData = new MutableLiveData[ids.size()];
        sectionIds.setValue(ids);
    }

    /**
     * Same flattening as setChapter, but marked chapters carry no finish-dialog state.
     */
    private void setMarkedChapter(MarkedChapterDetail markedChapter) {
        if (markedChapter == null || markedChapter.getSectionGroupMarks() == null) {
            sectionIds.setValue(new ArrayList<>());
            return;
        }
        markedChapterDetail = markedChapter;

        List<Long> ids = new ArrayList<>();
        for (MarkedChapterDetail.MarkedSectionGroup group : markedChapter.getSectionGroupMarks()) {
            if (group.getSections() == null) {
                continue;
            }
            for (MarkedChapterDetail.MarkedSection section : group.getSections()) {
                ids.add(section.getId());
            }
        }
        sectionLiveData = new MutableLiveData[ids.size()];
        sectionIds.setValue(ids);
    }

    /**
     * One boolean per chapter, keyed by the chapter id as a string; it defaults to false.
     */
    public boolean isFinishDialogShown(long chapterId) {
        return PreferenceUtils.getValue("yiliao.chapter.finished.dialog.showed", String.valueOf(chapterId), false);
    }

    public void markFinishDialogShown(long chapterId) {
        PreferenceUtils.putValue("yiliao.chapter.finished.dialog.showed", String.valueOf(chapterId), true);
    }


    /**
     * Page id used for switch tracking. It is both the reported target and, in showSectionAt, the
     * default source.
     */
    public static final PageUtils.TrackedPage cardTag = new PageUtils.TrackedPage() {
        @Override
        public String getPageId() {
            return "MedHandouts.card";
        }
    };

    /**
     * chapterReadStatus 2 means finished; any other value counts as not finished.
     */
    public static class ReportResponse extends BaseData {
        private static final int STATUS_FINISHED = 2;

        private int chapterReadStatus;

        public boolean isFinished() {
            return chapterReadStatus == STATUS_FINISHED;
        }
    }



}
