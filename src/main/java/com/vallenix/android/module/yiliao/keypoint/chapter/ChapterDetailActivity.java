/*
 * Shows one chapter's sections in a vertical list, in one of two modes chosen by the isMarked
 * request parameter: the full chapter detail or the marked-only view. The mode fixes the adapter
 * type in onCreate, and loadDetail later picks the API call by testing that adapter's type, so the
 * two always agree. The title fades in with scroll distance and gets the chapter name once data
 * loads. A result for request code 1997 triggers a fresh load.
 */
package com.vallenix.android.module.yiliao.keypoint.chapter;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.yiliao.R;
import com.vallenix.android.module.yiliao.YiliaoApi;
import com.vallenix.android.module.yiliao.keypoint.chapter.marked.MarkedChapterDetail;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ChapterDetailAdapter;
import unnamed.DensityUtils2;
import unnamed.MarkedChapterAdapter;
import unnamed.PageTracker;

public class ChapterDetailActivity extends BaseActivity {
    /**
     * Scroll offsets, in pixels, over which the title's alpha runs from 0 to 1; converted from dp
     * once, when the activity object is built.
     */
    private final int titleFadeStart = DensityUtils2.dpToPx(13.0F);
    private final int titleFadeEnd = DensityUtils2.dpToPx(40.0F);
    @BindView(R.id.back_icon)
    ImageView backIcon;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.section_list)
    RecyclerView sectionList;
    @PathVariable
    long chapterId;
    @RequestParam
    String chapterName;
    @RequestParam
    boolean isMarked;
    @RequestParam
    int topBgResId;
    /**
     * Either a MarkedChapterAdapter or a ChapterDetailAdapter, set once in onCreate; loadDetail
     * casts it back according to its runtime type.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.yiliao_keypoint_chapter_detail_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records chapterName as the page's subject_id extra for tracking.
        PageTracker.addCurrentPageExtra("subject_id", this.chapterName);
        backIcon.setOnClickListener(this::onBackIconClick);
        adapter = isMarked ? new MarkedChapterAdapter(topBgResId) : new ChapterDetailAdapter(topBgResId);
        sectionList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        sectionList.setAdapter(adapter);
        sectionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of vertical deltas, that is, the list's scroll offset since this
            // listener was attached; it persists between callbacks because it is a field of the
            // listener object.
            int scrolled = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Alpha is (scrolled - start) / (end - start): at scrolled equal to start it is 0,
                // at end it is 1, and halfway between them it is 0.5.
                scrolled = scrolled + dy;
                // Fades the title in as the list scrolls
                title.setAlpha((float) (scrolled - titleFadeStart) / (titleFadeEnd - titleFadeStart));
            }
        });
        sectionList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                    RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the view at the adapter's last position gets an extra 20dp of bottom space;
                // other items keep the default offsets.
                if (parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1) {
                    outRect.bottom = DensityUtils2.dpToPx(20.0F);
                }
            }
        });
        // Runs after the adapter is attached, because the load callbacks write straight into that
        // adapter.
        loadDetail();
    }

    /**
     * Performs back navigation, then reports the click to the analytics SDK.
     */
    private void onBackIconClick(final View view){
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void loadDetail() {
        // The progress dialog shown here is dismissed in disposeSubscription of whichever observer
        // follows, not in onData.
        this.dialogManager.showProgress(this, getString(R.string.loading));
        // The mode is read from the adapter's type: a ChapterDetailAdapter fetches the full
        // detail, and anything else fetches the marked detail.
        if (adapter instanceof ChapterDetailAdapter) {
            YiliaoApi.create().getChapterDetail(chapterId).subscribe(new ApiObserverNew<BaseRsp<ChapterDetail>>() {
                @Override
                public void onData(BaseRsp<ChapterDetail> chapterDetailBaseRsp) {
                    ((ChapterDetailAdapter)adapter).setChapterDetail(chapterDetailBaseRsp.getData());
                    title.setText(chapterDetailBaseRsp.getData().getName());
                }

                @Override
                public void disposeSubscription() {
                    super.disposeSubscription();
                    dialogManager.dismissProgress();
                }
            });
        } else {
            // The marked branch mirrors the one above, using MarkedChapterDetail and
            // MarkedChapterAdapter.
            YiliaoApi.create().getMarkedChapterDetail(chapterId)
                    .subscribe(new ApiObserverNew<BaseRsp<MarkedChapterDetail>>() {
                        @Override
                        public void onData(BaseRsp<MarkedChapterDetail> markedChapterDetailBaseRsp) {
                            ((MarkedChapterAdapter) adapter).setMarkedChapterDetail(markedChapterDetailBaseRsp.getData());
                            title.setText(markedChapterDetailBaseRsp.getData().getName());
                        }

                        @Override
                        public void disposeSubscription() {
                            super.disposeSubscription();
                            dialogManager.dismissProgress();
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request 1997 reloads the detail whatever the resultCode; other requests go
        // to the base class.
        if (requestCode == 1997) {
            loadDetail();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getPageId() {
        // The reported page id differs by mode.
        return isMarked? "MedSubject.mark" : "MedSubject";
    }
}
