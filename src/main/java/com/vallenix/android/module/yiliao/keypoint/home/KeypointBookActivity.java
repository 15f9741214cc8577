/*
 * Home screen of one keypoint book, switching a grid of chapters between all chapters and the
 * chapters that have marks. showingFavorites records the mode. Each mode's data is cached after
 * its first load, so the show methods either render from the cache or fetch and then render in the
 * callback. Back in marked mode returns to all chapters instead of leaving. A result for request
 * code 1999 drops both caches and reloads the current mode, and the page id also follows the mode.
 */
package com.vallenix.android.module.yiliao.keypoint.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.yiliao.R;
import com.vallenix.android.module.yiliao.YiliaoApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ChapterListAdapter;
import unnamed.CollectionUtils;
import unnamed.ViewTracker;

public class KeypointBookActivity extends BaseActivity {
    @BindView(R.id.back_icon)
    ImageView backIcon;
    @BindView(R.id.keypoint_list)
    RecyclerView chapterList;
    @RequestParam("tiku_course_prefix")
    String coursePrefix;
    @RequestParam("keypoint_book_id")
    long bookId;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.favorite_icon)
    ImageView favoriteIcon;
    @BindView(R.id.favorite_text)
    TextView favoriteText;
    @BindView(R.id.marked_empty_view)
    View markedEmptyView;
    /**
     * The current mode; true while the marked chapters are shown.
     */
    private boolean showingFavorites = false;
    /**
     * Caches filled by the load callbacks; null means not loaded yet, cleared by onActivityResult,
     * or the last load failed.
     */
    private ChaptersAll allChapters;
    private ChaptersMarked markedChapters;
    private ChapterListAdapter chapterAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.yiliao_keypoint_book_home_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void onBackIconClick(final View view){
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void initViews() {
        backIcon.setOnClickListener(this::onBackIconClick);
        favoriteIcon.setOnClickListener(this::onFavoriteIconClick);
        favoriteText.setOnClickListener(this::onFavoriteTextClick);
        chapterAdapter = new ChapterListAdapter();
        // The grid's column count comes from an integer resource.
        chapterList.setLayoutManager(
                new GridLayoutManager(this, getResources().getInteger(R.integer.yiliao_keypoint_chapter_span_count)));
        chapterList.setAdapter(chapterAdapter);
        // Starts in all-chapters mode; with an empty cache this begins a load.
        showAllChapters();
    }

    /**
     * Reports the click under MedHandouts.marks, switches to marked mode, then reports to the
     * analytics SDK; onFavoriteTextClick does the same.
     */
    private void onFavoriteIconClick(final View view){
        ViewTracker.getInstance().reportViewClick(view, "MedHandouts.marks");
        showMarkedChapters();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onFavoriteTextClick(final View view){
        ViewTracker.getInstance().reportViewClick(view, "MedHandouts.marks");
        showMarkedChapters();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onBackPressed() {
        // In marked mode, back switches to all chapters, from the cache if it is loaded, and keeps
        // the activity open.
        if (showingFavorites) {
            showAllChapters();
        } else {
            super.onBackPressed();
        }
    }

    private void showAllChapters() {
        showingFavorites = false;
        favoriteIcon.setVisibility(View.VISIBLE);
        favoriteText.setVisibility(View.VISIBLE);
        // The title stays empty until data arrives; renderAllChapters then sets the book name.
        title.setText(allChapters == null ? "" : allChapters.getName());
        if (allChapters != null) {
            renderAllChapters();
        } else {
            loadAllChapters();
        }
    }

    private void showMarkedChapters() {
        showingFavorites = true;
        // INVISIBLE rather than GONE, so the hidden controls keep their space in the layout.
        favoriteIcon.setVisibility(View.INVISIBLE);
        favoriteText.setVisibility(View.INVISIBLE);
        // The title comes straight from a resource, so unlike all-chapters mode it does not wait
        // for loaded data.
        title.setText(R.string.yiliao_keypoint_home_my_favorite);
        if (markedChapters != null) {
            renderMarkedChapters();
        } else {
            loadMarkedChapters();
        }
    }

    private void renderAllChapters() {
        title.setText(allChapters.getName());
        chapterAdapter.setChapters(allChapters.getChapters());
        markedEmptyView.setVisibility(View.INVISIBLE);
        chapterList.setVisibility(View.VISIBLE);
    }

    private void renderMarkedChapters() {
        // An empty or missing list shows the empty view and leaves the adapter holding whatever it
        // had before.
        if (CollectionUtils.isEmpty(markedChapters.getChapterMarks())) {
            chapterList.setVisibility(View.INVISIBLE);
            markedEmptyView.setVisibility(View.VISIBLE);
        } else {
            chapterList.setVisibility(View.VISIBLE);
            markedEmptyView.setVisibility(View.INVISIBLE);
            chapterAdapter.setMarkedChapters(markedChapters.getChapterMarks());
        }
    }

    private void loadAllChapters() {
        // The progress dialog is dismissed in both onData and handleError. On error the cache
        // stays null, so the next showAllChapters fetches again.
        dialogManager.showProgress(this, getString(R.string.loading));
        YiliaoApi.create().getAllChapters()
                .subscribe(new ApiObserverNew<BaseRsp<ChaptersAll>>(this) {
                    @Override
                    public void onData(BaseRsp<ChaptersAll> chaptersBaseRsp) {
                        dialogManager.dismissProgress();
                        // Cached before rendering because renderAllChapters reads the field.
                        allChapters = chaptersBaseRsp.getData();
                        renderAllChapters();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        dialogManager.dismissProgress();
                        ToastUtils.showShort(R.string.load_data_fail);
                    }
                });
    }

    private void loadMarkedChapters() {
        dialogManager.showProgress(this, getString(R.string.loading));
        YiliaoApi.create().getMarkedChapter()
                .subscribe(new ApiObserverNew<BaseRsp<ChaptersMarked>>(this) {
                    @Override
                    public void onData(BaseRsp<ChaptersMarked> chaptersMarked) {
                        dialogManager.dismissProgress();
                        // Cached before rendering because renderMarkedChapters reads the field; on
                        // error it stays null, so the next show fetches again.
                        markedChapters = chaptersMarked.getData();
                        renderMarkedChapters();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        dialogManager.dismissProgress();
                        ToastUtils.showShort(R.string.load_data_fail);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For 1999, whatever the resultCode, both caches are cleared so the show call below finds
        // no data and fetches again; the other mode reloads when it is next shown.
        if (requestCode == 1999) {
            allChapters = null;
            markedChapters = null;
            if (showingFavorites) {
                showMarkedChapters();
            } else {
                showAllChapters();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getPageId() {
        // The page id follows the current mode.
        return showingFavorites? "MedHandouts.mymarks" : "MedHandouts";
    }
}
