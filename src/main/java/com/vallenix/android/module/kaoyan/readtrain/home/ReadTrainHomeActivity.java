/*
 * Loads the read-training home data for tiCourse and fills the screen once the response arrives.
 * It shows header texts, an intro image sized to its own aspect ratio, a video behind a cover
 * until play is tapped, and a three-column grid of quest cards. loadData runs the request on an IO
 * scheduler and hands the result to showHome on the main thread, so videoPlayer stays null until
 * then. Scrolling fades in the title bar background and flips its icons and status-bar text
 * between light and dark. Tapping a card routes to the quest screen with the card's title and
 * description.
 */
package com.vallenix.android.module.kaoyan.readtrain.home;

import com.bumptech.glide.request.RequestListener;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.readtrain.R;
import com.vallenix.android.module.kaoyan.readtrain.ReadTrainApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.videoplayer.FbVideoPlayerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.GridSpacingDecoration;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.ReadTrainRouter;
import unnamed.RouteRequest;
import unnamed.Router;
import com.bumptech.glide.request.target.Target;
import unnamed.ViewBinder;
import unnamed.ViewUtils;
import unnamed.WindowUtils;
import java.util.Locale;

public class ReadTrainHomeActivity extends BaseActivity {
    /**
     * Course segment used for the API client, the feedback page and every quest route built here.
     */
    @PathVariable
    private String tiCourse;
    private FbVideoPlayerView videoPlayer;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_readtrain_home_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with a transparent status bar and light text, matching the scroll-top branch of
        // the listener set in initTitleBar.
        WindowUtils.translucentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setStatusBarLightText(getWindow());

        initTitleBar();
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // videoPlayer is null when the screen pauses before showHome has run.
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getRightTextView().setTextSize(15);
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                ReadTrainRouter.openFeedback(getSelf(), tiCourse);
            }
        });
        View titleBg = findViewById(R.id.title_bar_bg);

        NestedScrollView scrollView = findViewById(R.id.scroll_view);
        // The listener reads scrollView.getScrollY() rather than its scrollY argument. Background
        // alpha is scroll divided by threshold, capped at 1: with a 100dp threshold, 40dp of
        // scroll gives 0.4 and anything past 100dp gives 1.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            float threshold = DensityUtils2.dp2pix(100);
            int realY = scrollView.getScrollY();
            titleBg.setAlpha(Math.min(1, Math.abs(realY / threshold)));
            // Past half the threshold the bar switches to black text, the dark back icon and dark
            // status-bar text; at or below it, to the white set. Both branches run on every scroll
            // event, so the look always follows the current position.
            if (Math.abs(realY) > threshold / 2) {
                titleBar.setRightTextColor(R.color.fb_black);
                titleBar.setBackImageRes(R.drawable.title_bar_back);
                WindowUtils.setStatusBarDarkText(getWindow());
            } else {
                titleBar.setRightTextColor(R.color.white_default);
                titleBar.setBackImageRes(R.drawable.title_bar_back_white);
                WindowUtils.setStatusBarLightText(getWindow());
            }
        });
    }

    private void showHome(ReadTrainHome home) {
        // A response without data leaves the screen as laid out.
        if (home == null) {
            return;
        }
        ViewBinder binder = new ViewBinder(findViewById(android.R.id.content));
        binder.setText(R.id.video_title, home.getTitle())
                .setText(R.id.video_subtitle, home.getSubTitle());
        ImageView trainIntro = findViewById(R.id.train_intro);
        // Hidden when CollectionUtils2.isEmptyText reports the button image string empty; the load
        // below still runs either way.
        trainIntro.setVisibility(CollectionUtils2.isEmptyText(home.getButtonImg()) ? View.GONE : View.VISIBLE);
        ImageLoader.with(trainIntro)
                .load(home.getButtonImg())
                .apply(ImageOptions.bitmapTransform(new RoundedCorners(15)))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Height follows the drawable's aspect ratio and the view's current width.
                        // A 600 × 200 image in a 900px-wide view gives rate 3 and height 300.
                        // Returning false lets Glide still set the drawable into the view.
                        float rate = resource.getIntrinsicWidth() * 1.0f / resource.getIntrinsicHeight();
                        trainIntro.getLayoutParams().height = (int) (trainIntro.getWidth() / rate);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(trainIntro);
        videoPlayer = findViewById(R.id.video);
        // Until play is tapped, the cover is shown, the video view is GONE and the container is
        // white; onPlayClick reverses the last two.
        binder.loadImage(R.id.video_cover, home.getCover(), R.drawable.kaoyan_readtrain_lecture_bg)
                .setVisibility(R.id.video_view, View.GONE)
                .setBackgroundRes(R.id.video_container, R.color.white_default);
        // The player gets the title and address now, but playback only starts from onPlayClick
        // through the big play view.
        videoPlayer.setVideo(home.getTitle(), home.getVideo(), null);
        videoPlayer.getPlayBigView().setOnClickListener(v -> onPlayClick(binder, v));

        RecyclerView recyclerView = findViewById(R.id.card_recyler_view);
        // Three cards per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, -DensityUtils2.dp2pix(15), -DensityUtils2.dp2pix(15)));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = ViewUtils.inflateView(parent, R.layout.kaoyan_readtrain_home_card_item, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // home is the instance passed to showHome and captured by this anonymous adapter.
                ReadTrainQuest quest = home.getQuests().get(position);
                // Counts below 10000 are shown as they are, for example 9999 gives "9999". Larger
                // counts are divided by 10^4 and shown with one decimal and 万, so 12345 gives "1.2万".
                // The decimal separator follows the default locale.
                String peoCntStr = quest.getPeoCnt() < 10000 ? ("" + quest.getPeoCnt()) : String.format("%.1f万", quest.getPeoCnt() / 1e4f);
                // The card description has two lines: the question count, then peoCntStr followed
                // by 人在学.
                new ViewBinder(holder.itemView)
                        .setText(R.id.card_title, quest.getTitle())
                        .setText(R.id.card_desc, String.format("%d道真题\n%s人在学", quest.getQuestCnt(), peoCntStr))
                        .loadImage(R.id.card_icon, quest.getIcon());
                holder.itemView.setOnClickListener(v -> onQuestClick(quest, v));
            }

            private void onQuestClick(ReadTrainQuest quest, View v) {
                EventTracker.logEvent(70010503L, "type", quest.getTitle());
                // The route path is formatted with Locale.US, so the id stays in ASCII digits;
                // tiCourse "x" with questId 12 gives "/x/readtrain/quest/12". Title and desc
                // travel as parameters, which ReadTrainQuestActivity reads into its title and desc
                // fields.
                Router.getInstance().open(getSelf(), new RouteRequest.Builder()
                        .setUrl(String.format(Locale.US, "/%s/readtrain/quest/%d", tiCourse, quest.getQuestId()))
                        .putParam("title", quest.getTitle())
                        .putParam("desc", quest.getDesc())
                        .build());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public int getItemCount() {
                // Null or empty quests give zero items, so onBindViewHolder never indexes a
                // missing list.
                return CollectionUtils2.isEmpty(home.getQuests()) ? 0 : home.getQuests().size();
            }
        });
    }

    private void onPlayClick(ViewBinder binder, View v) {
        // Shows the video view on a black container, undoing the state showHome set, before
        // playback starts.
        binder.setVisibility(R.id.video_view, View.VISIBLE)
                .setBackgroundRes(R.id.video_container, R.color.black_default);
        videoPlayer.play();

        EventTracker.logEvent(70010501L);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void loadData() {
        // The progress dialog is dismissed in both onData and handleError, so it closes however
        // the request ends.
        getDialogManager().showProgress(this, null);
        ReadTrainApis.create(tiCourse).home()
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<ReadTrainHome>>() {
                    @Override
                    public void onData(BaseRsp<ReadTrainHome> result) {
                        getDialogManager().dismissProgress();
                        // getData may be null; showHome then returns without touching the views.
                        showHome(result.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // The base observer's error handling runs first, then the dialog is
                        // closed.
                        super.handleError(e);
                        getDialogManager().dismissProgress();
                    }
                });
    }
}
