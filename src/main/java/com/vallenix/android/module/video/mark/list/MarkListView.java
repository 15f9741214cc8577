/*
 * Shows an overlay with a tab strip and a pager listing the marks, in-class exercises and episode
 * note of one course episode. onAction makes the parent visible, reads the episode flags and zips
 * three requests. Any request that is not needed is replaced by a ready-made response with code 1.
 * On the main thread it keeps whichever parts succeeded in fields and hands them to bindData.
 * bindData rebuilds the pager adapter, the page listener and the tab mediator each time, and
 * routes mark edits through InputComponent and the view model. hide, a backdrop tap or a
 * non-landscape position change returns to the first page and hides the parent.
 */
package com.vallenix.android.module.video.mark.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.LiveConfig;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.components.InputComponent;
import com.vallenix.android.module.video.ketang.data.KeTangExercise;
import com.vallenix.android.module.video.mark.data.Mark;
import com.vallenix.android.module.video.mark.data.Note;
import com.vallenix.android.module.video.refact.KeApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.BaseObserver;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.EventTracker;
import unnamed.IndexCallback;
import unnamed.IoScheduler;
import unnamed.ListUtils;
import unnamed.MainScheduler;
import unnamed.MarkListAdapter;
import unnamed.MarkViewModel;
import unnamed.ModelProvider;
import io.reactivex.Observable;
import unnamed.PageBitmapCache;
import unnamed.UiHelper;
import unnamed.ValueConsumer;
import unnamed.VideoActionCallbacks;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewUtils;

/**
 * onAction is how outside code opens the overlay, and onPositionChange is how it reports position
 * changes that can close it.
 */
public class MarkListView implements IndexCallback, VideoActionCallbacks.ActionCallback2 {
    private boolean isLive;
    private String courseId;
    private Episode episode;
    /**
     * Fetched from the hosting activity on the first onAction, so it is null until then;
     * fetchMarks and the edit callback in bindData both depend on it being set.
     */
    private MarkViewModel viewModel;
    /**
     * May be null, in which case bindData hands a null page image cache to the pager adapter.
     */
    private ModelProvider playerProvider;
    private InputComponent inputComponent;
    /**
     * Both callbacks are only passed through to the pager adapter in bindData.
     */
    private ValueConsumer<Long> seekCallback;
    private ValueConsumer<String> textCallback;

    @BindView(R.id.menu_area)
    ViewGroup menuArea;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager2 viewPager;

    private ViewGroup parent;

    /**
     * Holds the last successfully loaded marks. A failed load leaves the earlier value in place,
     * so bindData still shows it; the same holds for note and exercises.
     */
    private List<Mark> marks = new ArrayList<>();
    private Note note;
    /**
     * Set from the episode in onAction. When the episode is null they keep their earlier values,
     * which are false at first.
     */
    private boolean supportExercise;
    private boolean isSpecialEpisode;
    private boolean hasEpisodeNote;
    private List<KeTangExercise> exercises = new ArrayList<>();
    private MarkListAdapter pagerAdapter;
    /**
     * Kept so bindData can unregister the old page callback and detach the old mediator before
     * installing new ones. Without that, every reopening would add another listener and log each
     * page event once more.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    private TabLayoutMediator tabLayoutMediator;

    public MarkListView(ViewGroup parent,
                        boolean isLive,
                        String courseId,
                        Episode episode,
                        ModelProvider playerProvider,
                        InputComponent inputComponent,
                        ValueConsumer<Long> seekCallback,
                        ValueConsumer<String> textCallback) {
        this.isLive = isLive;
        this.courseId = courseId;
        this.episode = episode;
        this.parent = parent;
        this.playerProvider = playerProvider;
        this.inputComponent = inputComponent;
        this.seekCallback = seekCallback;
        this.textCallback = textCallback;
        // Inflated without attaching, then added to the parent at match-parent size, so the
        // overlay covers the whole parent.
        ViewGroup contentView = (ViewGroup) ViewUtils.inflateView(parent, R.layout.video_mark_list_view, false);
        ViewUtils.addViewMatchParent(parent, contentView);
        ButterKnife.bind(this, contentView);
        // A tap anywhere on the backdrop outside the menu area hides the overlay.
        contentView.setOnClickListener((view) -> onBackgroundClick(view));
        // Giving the menu area a click listener makes it clickable, so taps inside the panel are
        // consumed there instead of reaching the backdrop listener and closing the overlay.
        menuArea.setOnClickListener(MarkListView::trackClick);
    }

    private void onBackgroundClick(View v) {
        hide();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void trackClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Called after every load, whether it succeeded or failed. The adapter is created anew each
     * time, so pager state from a previous opening is dropped.
     */
    private void bindData(List<Mark> marks,
                                 List<KeTangExercise> exercises,
                                 Note note) {
        this.pagerAdapter = new MarkListAdapter();
        viewPager.setAdapter(pagerAdapter);

        if (pageChangeCallback != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tabLayout.getTabAt(position).select();
                // Tracking event ids: first page (marks) and the other pages
                if (position == 0) {
                    EventTracker.logEvent(40011758L, "type", isLive ? "直播" : "回放");
                } else {
                    EventTracker.logEvent(40011765L, "type", isLive ? "直播" : "回放");
                }
            }
        };
        viewPager.registerOnPageChangeCallback(pageChangeCallback);

        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
        // Tab titles depend on position. Position 1 shows the exercise title when supportExercise
        // is set and the note title otherwise, position 2 always shows the note title, and any
        // later position gets an empty title.
        tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(TabLayout.Tab tab, int position) {
                        String title;
                        if (position == 0) {
                            title = "标记";
                        } else if (position == 1) {
                            title = supportExercise ? "互动题" : "笔记";
                        } else if (position == 2) {
                            title = "笔记";
                        } else {
                            title = "";
                        }
                        tab.setText(title);
                    }
                });
        // attach has to follow setAdapter, because the mediator builds its tabs from the adapter
        // currently set on the pager and refuses to attach without one.
        tabLayoutMediator.attach();
        PageBitmapCache pageBitmapCache = playerProvider != null ? playerProvider.getModel() : null;
        // The anonymous consumer is the edit callback. accept opens the input dialog prefilled
        // with the mark's current text and sends the submitted text to the view model. The local
        // Mark and its row change only when the server reports success, so a failed update leaves
        // the shown text as it was.
        pagerAdapter.setData(isLive, supportExercise, isSpecialEpisode, viewModel, pageBitmapCache, marks, exercises, courseId, episode,
                note, new ValueConsumer<Mark>() {

                    @Override
                    public void accept(Mark mark) {
                        showEditDialog(mark);
                    }

                    private void updateMark(Mark mark, String text) {
                        viewModel.updateMark(mark.getId(), text, new BaseObserver<Boolean>() {

                            @Override
                            protected void onData(Boolean success) {
                                if (success) {
                                    mark.setMark(text);
                                    pagerAdapter.refreshMark(mark);
                                }
                            }
                        });
                    }

                    public void showEditDialog(Mark mark) {
                        // 250: maximum length of the mark text
                        inputComponent.show(250, mark.getMark(),
                                (text) -> {
                                    updateMark(mark, text);
                                });
                    }
                }, seekCallback, textCallback);
    }

    @Override
    public void onAction() {
        parent.setVisibility(View.VISIBLE);
        FbActivity activity = (FbActivity) parent.getContext();
        // The parent's context must be an FbActivity or the cast above throws. The view model is
        // obtained once and reused on later openings.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(activity).get(MarkViewModel.class);
        }
        // The flags are read before the zip below because they decide whether the exercise and
        // note requests are made at all.
        if (episode != null) {
            LiveConfig liveConfig = episode.getLiveConfig();
            supportExercise = liveConfig != null && liveConfig.isSupportExercise();
            isSpecialEpisode = episode.getType() == 25;
            hasEpisodeNote = episode.isHasEpisodeNote();
        }

        // zip waits for one item from each of the three sources before emitting the combined map.
        // Work is subscribed on the IO scheduler and delivered on the main thread, where the views
        // are touched. Example: with supportExercise and hasEpisodeNote both false, only the mark
        // source can reach the network, and the other two emit at once.
        Observable.zip(fetchMarks(), fetchExercises(supportExercise), fetchNote(hasEpisodeNote),
                (marksRsp, exercisesRsp, noteRsp) -> combineResponses(marksRsp, exercisesRsp, noteRsp))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    protected void onData(Map<String, Object> data) {
                        // Each response is checked on its own: a failure shows a toast for that
                        // part only and keeps the field's earlier value, so one failing request
                        // does not blank the others.
                        BaseRsp<List<Mark>> marksRsp = (BaseRsp<List<Mark>>) data.get(Mark.class.getName());
                        if (marksRsp != null && marksRsp.isSuccess()) {
                            marks = marksRsp.getData();
                        } else {
                            UiHelper.showToast("获取标记列表失败");
                        }
                        BaseRsp<List<KeTangExercise>> exercisesRsp = (BaseRsp<List<KeTangExercise>>) data.get(KeTangExercise.class.getName());
                        if (exercisesRsp != null && exercisesRsp.isSuccess()) {
                            exercises = exercisesRsp.getData();
                        } else {
                            UiHelper.showToast("获取标记互动题列表失败");
                        }
                        BaseRsp<Note> noteRsp = (BaseRsp<Note>) data.get(Note.class.getName());
                        if (noteRsp != null && noteRsp.isSuccess()) {
                            note = noteRsp.getData();
                        } else {
                            UiHelper.showToast("获取课堂笔记失败");
                        }
                        bindData(marks, exercises, note);
                    }

                    @Override
                    public void handleError(int code, Throwable e) {
                        super.handleError(code, e);
                        bindData(marks, exercises, note);
                    }
                });
    }

    /**
     * Stores the three responses under their data class names so onData can take each back out
     * with the same key and cast it.
     */
    private static Map<String, Object> combineResponses(BaseRsp<List<Mark>> marksRsp,
                                        BaseRsp<List<KeTangExercise>> exercisesRsp, BaseRsp<Note> noteRsp) throws Exception {
        Map map = new HashMap();
        map.put(Mark.class.getName(), marksRsp);
        map.put(KeTangExercise.class.getName(), exercisesRsp);
        map.put(Note.class.getName(), noteRsp);
        return map;
    }

    // Reuses the marks already held by the view model, otherwise loads them from the server
    // (an empty list when there is no episode)
    private Observable<BaseRsp<List<Mark>>> fetchMarks() {
        if (!ListUtils.isEmpty(viewModel.getState().getMarks())) {
            BaseRsp<List<Mark>> rsp = new BaseRsp<>();
            // Responses built here, like those in the two fetch methods below, carry code 1 and go
            // through the same isSuccess check in onData as server responses.
            rsp.setCode(1);
            rsp.setData(viewModel.getState().getMarks());
            return Observable.just(rsp);
        }
        if (episode == null) {
            BaseRsp<List<Mark>> emptyRsp = new BaseRsp<>();
            emptyRsp.setCode(1);
            emptyRsp.setData(new ArrayList<>());
            return Observable.just(emptyRsp);
        }
        return KeApi.create().getMarkList(courseId, episode.getId());
    }

    /**
     * supportExercise can only become true when episode is non-null, and episode is never
     * reassigned after construction, so episode.getId() is reachable here.
     */
    private Observable<BaseRsp<List<KeTangExercise>>> fetchExercises(boolean supportExercise) {
        if (supportExercise) {
            return KeApi.create().getKeTangExerciseList(courseId, episode.getId());
        } else {
            BaseRsp<List<KeTangExercise>> rsp = new BaseRsp<>();
            rsp.setCode(1);
            rsp.setData(new ArrayList<>());
            return Observable.just(rsp);
        }
    }

    /**
     * The same reasoning applies to hasEpisodeNote. Without a note the response carries null data,
     * which reaches bindData as a null note.
     */
    private Observable<BaseRsp<Note>> fetchNote(boolean hasEpisodeNote) {
        if (hasEpisodeNote) {
            return KeApi.create().getNoteEntry(courseId, episode.getId());
        } else {
            BaseRsp<Note> rsp = new BaseRsp<>();
            rsp.setCode(1);
            rsp.setData(null);
            return Observable.just(rsp);
        }
    }

    /**
     * Returns to the first page without animation before hiding, so the next opening starts on the
     * first tab.
     */
    public void hide() {
        viewPager.setCurrentItem(0, false);
        parent.setVisibility(View.GONE);
    }

    /**
     * Closes the overlay whenever ViewUtils does not report the new position as landscape;
     * landscape positions leave it as it is.
     */
    @Override
    public void onPositionChange(int position) {
        if (!ViewUtils.isLandscapeOrientation(position)) {
            hide();
        }
    }

}
