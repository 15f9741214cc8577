/*
 * Home screen for sentence study. It requests home data and a recommend list for the course in
 * tiCourse, renders both, and sends clicks to other screens through SentenceRouter. onCreate sets
 * up a transparent status bar and the two RecyclerViews, and onResume repeats both requests each
 * time the screen comes back. The firstLoad flag makes avatars and banner images render once,
 * while the student count, badge and pattern list refresh on every load. Scrolling fades in a
 * white title bar and switches icon colours; a failed home request shows a toast and closes the
 * screen.
 */
package com.vallenix.android.module.kaoyan.sentence.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.api.KaoyanSentenceApis;
import com.vallenix.android.module.kaoyan.sentence.basedata.Sentence;
import com.vallenix.android.module.kaoyan.sentence.basedata.SentencePattern;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.DialogParams;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.IoScheduler;
import unnamed.ListUtils;
import unnamed.MainScheduler;
import unnamed.PatternAdapter;
import unnamed.RecommendSentenceAdapter;
import unnamed.SentenceDataUtils;
import unnamed.SentenceRouter;
import unnamed.ViewBinder;
import unnamed.ViewUtils;
import unnamed.WindowUtils;

public class SentenceHomeActivity extends BaseActivity {

    @RequestParam
    private String tiCourse;
    private ViewBinder viewHelper;

    /**
     * Stays true until the first successful home response. It is cleared only in renderHomeData,
     * not when a request starts.
     */
    private boolean firstLoad;
    private PatternAdapter strengthenAdapter;
    private RecommendSentenceAdapter recommendAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_sentence_home_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ViewBinder must exist before initViews and any render call, since they all look up
        // views through it.
        viewHelper = new ViewBinder(findViewById(android.R.id.content));
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setStatusBarLightIcon(getWindow());
        firstLoad = true;
        initViews();
        EventTracker.logEvent(70010201L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first resume and again after returning from any screen opened here, so both
        // lists are reloaded each time.
        loadData(firstLoad);
    }

    private void initViews() {
        RecyclerView strengthenList = viewHelper.findView(R.id.strengthen_sentence);
        strengthenAdapter = new PatternAdapter();
        strengthenList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        strengthenList.setAdapter(strengthenAdapter);

        RecyclerView recommendList = viewHelper.findView(R.id.recommend_sentence);
        recommendAdapter = new RecommendSentenceAdapter();
        recommendList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recommendList.setAdapter(recommendAdapter);

        final TitleBar titleBar = findViewById(R.id.title_bar);
        final View topBar = findViewById(R.id.top_bar);
        final ImageView material = findViewById(R.id.material);
        final ImageView feedback = findViewById(R.id.feedback);
        NestedScrollView scrollView = findViewById(R.id.scrollView);
        // The cast picks the NestedScrollView listener type for the lambda. The title bar, top bar
        // and icon views are looked up once and captured for every scroll event.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> updateTitleBarStyle(titleBar,
                        material, feedback, topBar, nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    private void updateTitleBarStyle(TitleBar titleBar, ImageView material, ImageView feedback, View topBar,
            NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Both thresholds are in pixels. For example, at 3x density they are 45 and 450: a scrollY
        // of 247 gives (247 - 45) * 255 / 405 = 127, half-opaque white; 450 or more gives 255, and
        // 45 or less gives 0 with light icons.
        int scrollYStart = DensityUtils2.dpToPx(15.0F);
        int scrollYEnd = DensityUtils2.dpToPx(150.0F);
        // The icon and title switch happens at one threshold, while only the background alpha
        // fades gradually.
        if (scrollY <= scrollYStart) {
            WindowUtils.setStatusBarLightIcon(getWindow());
            titleBar.setTitleColor(android.R.color.transparent);
            titleBar.setBackImageRes(R.drawable.title_bar_back_white);
            material.setImageResource(R.drawable.kaoyan_sentence_home_material_icon_white);
            feedback.setImageResource(R.drawable.kaoyan_sentence_home_feedback_icon_white);
        } else {
            WindowUtils.setStatusBarDarkIcon(getWindow());
            titleBar.setTitleColor(R.color.fb_black);
            titleBar.setBackImageRes(R.drawable.title_bar_back);
            material.setImageResource(R.drawable.kaoyan_sentence_home_material_icon_gray);
            feedback.setImageResource(R.drawable.kaoyan_sentence_home_feedback_icon_gray);
        }
        // The white bar background fades in between the start and end scroll offsets
        int alpha = Math.min(255, Math.max(scrollY - scrollYStart, 0) * 255 / (scrollYEnd - scrollYStart));
        // The same colour goes to both the title bar and the top bar, so they fade together.
        int argb = Color.argb(alpha, 255, 255, 255);
        titleBar.setBackgroundColor(argb);
        topBar.setBackgroundColor(argb);
    }

    private void loadData(final boolean firstLoad) {
        // Each request builds its own proxy, and the two run independently. The recommend row may
        // therefore render before or after the home data.
        KaoyanSentenceApis.create(tiCourse).getHomeData()
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<BaseRsp<HomeData>>() {
                    @Override
                    public void onData(BaseRsp<HomeData> rsp) {
                        // firstLoad here is the parameter captured when loadData was called, not
                        // the current field. Two quick resumes could both pass true.
                        renderHomeData(rsp.getData(), firstLoad);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // After the toast, the activity finishes, so a failed home request closes
                        // the screen instead of leaving it empty.
                        super.handleError(e);
                        ToastUtils.showShort("网络错误");
                        SentenceHomeActivity.this.finish();
                    }
                });
        KaoyanSentenceApis.create(tiCourse).getRecommendList()
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<BaseRsp<List<RecommendSentence>>>() {
                    @Override
                    public void onData(BaseRsp<List<RecommendSentence>> rsp) {
                        // Null or empty data becomes an empty list, so renderRecommend still runs
                        // and hides the recommend title and row.
                        if (CollectionUtils2.isNotEmpty(rsp.getData())) {
                            renderRecommend(rsp.getData());
                        } else {
                            renderRecommend(new ArrayList<>());
                        }
                    }
                });
    }

    private void renderHomeData(HomeData data, boolean firstLoad) {

        // Avatars and images are built only on the first successful load. Clearing the field here
        // makes later resumes skip rebuilding the image views.
        if (firstLoad) {
            this.firstLoad = false;
            renderAvatars(data.getUserHeadImgs());
            renderImages(data.getImgList());
        }
        // These parts refresh on every load: the student count, the welfare badge, the visibility
        // of the pattern section and the two click listeners.
        viewHelper.setText(R.id.people_count, data.getStudentCount() + "人已学习")
                .setVisible(R.id.material_notification, data.isCanGetWelfare())
                .setVisible(R.id.strengthen_title, ListUtils.isNotEmpty(data.getSentencePatternList()))
                .setVisible(R.id.strengthen_sentence, ListUtils.isNotEmpty(data.getSentencePatternList()))
                .setOnClickListener(R.id.material, this::onMaterialClick)
                .setOnClickListener(R.id.feedback, this::onFeedbackClick);
        strengthenAdapter.setPatterns(data.getSentencePatternList(), this::onPatternClick);
    }

    private void onMaterialClick(View view) {
        SentenceRouter.openAward(this, tiCourse);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onFeedbackClick(View view) {
        SentenceRouter.openFeedback(this, tiCourse);
        EventTracker.logEvent(70010207L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPatternClick(SentencePattern pattern) {
        // Navigation starts before the event is logged, and it happens even when the type matches
        // no constant.
        SentenceRouter.openSentenceList(this, tiCourse, pattern.getType());

        // Zero means "no event". A type outside the three constants opens its list but logs
        // nothing.
        long eventId = 0L;
        switch (pattern.getType()) {
            case SentencePattern.SENTENCE_TYPE_SIMPLE:
                eventId = 70010202L;
                break;
            case SentencePattern.SENTENCE_TYPE_PARALLEL:
                eventId = 70010203L;
                break;
            case SentencePattern.SENTENCE_TYPE_COMPOUND:
                eventId = 70010204L;
                break;
            default:
                break;
        }
        if (eventId != 0L) {
            EventTracker.logEvent(eventId, "isNew", pattern.hasNew() ? "有新句" : "无新句");
        }
    }

    private void renderRecommend(final List<RecommendSentence> sentenceList) {
        viewHelper.setVisible(R.id.recommend_title, ListUtils.isNotEmpty(sentenceList))
                .setVisible(R.id.recommend_sentence, ListUtils.isNotEmpty(sentenceList));
        recommendAdapter.setSentences(sentenceList, this::onStrengthenClick, this::onRecommendClick);
    }

    private void renderAvatars(List<String> avatars) {
        if (CollectionUtils2.isEmpty(avatars)) {
            viewHelper.setVisible(R.id.avatar_container, false);
            return;
        }
        viewHelper.setVisible(R.id.avatar_container, true);

        final int[] avatarIds = new int[]{
                R.id.avatar1, R.id.avatar2, R.id.avatar3, R.id.avatar4, R.id.avatar5
        };
        // There are five avatar slots. For example, three URLs fill avatar1 to avatar3 and hide
        // avatar4 and avatar5, while eight URLs fill all five and ignore the other three.
        final int realCount = Math.min(avatars.size(), avatarIds.length);
        for (int i = 0; i < avatarIds.length; i++) {
            boolean visible = i < realCount;
            viewHelper.setVisible(avatarIds[i], visible);
            if (visible) {
                viewHelper.loadImage(avatarIds[i], avatars.get(i), R.drawable.user_avatar_default, true);
            }
        }
    }

    private void renderImages(List<String> imgList) {
        if (CollectionUtils2.isEmpty(imgList)) {
            viewHelper.setVisible(R.id.img_container, false);
            return;
        }
        viewHelper.setVisible(R.id.img_container, true);

        ViewGroup container = findViewById(R.id.img_container);
        // Clears earlier image views so that a repeated call does not stack duplicates.
        container.removeAllViews();
        // One LayoutParams instance is shared by every image view added in the loop.
        ViewGroup.LayoutParams lp = ViewUtils.matchParentWidthParams();
        for (String url : imgList) {
            ImageView img = new ImageView(container.getContext());
            img.setLayoutParams(lp);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            img.setAdjustViewBounds(true);
            // Each image fills the container width. adjustViewBounds with FIT_CENTER lets its
            // height follow the image's aspect ratio.
            ImageLoader.with(img).load(url)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .into(img);
            container.addView(img);
        }
        // The event is logged only after at least one image was added, since an empty list returns
        // early.
        EventTracker.logEvent(70010224L);
    }

    private void onStrengthenClick(Sentence sentence) {
        // Opens study at the sentence's saved actionId. It also serves as the follow-up callback
        // after recommend data is cleared.
        SentenceRouter.openSentenceStudy(this, tiCourse, sentence.getId(), sentence.getActionId());
    }

    private void onRecommendClick(Sentence sentence) {
        // A recommend click does not open study directly. It goes through
        // SentenceDataUtils.clearSentenceData with onStrengthenClick as the next step and a dialog
        // for the multi-occupied case.
        SentenceDataUtils.clearSentenceData(this, tiCourse, sentence.getId(),
                this::onStrengthenClick, createMultiOccupiedDialog());
    }

    public DialogParams createMultiOccupiedDialog() {
        // The dialog receives reloadData and finishActivity as its two callbacks, along with the
        // message string.
        return new DialogParams(this, this, getDialogManager(),
                getString(R.string.kaoyan_sentence_multi_occupied_dialog_message),
                this::reloadData, this::finishActivity);
    }

    private void finishActivity(Void unused) {
        finish();
    }

    private void reloadData(Void unused) {
        // Passes false so that a reload refreshes the counts and lists without rebuilding the
        // avatars and images.
        loadData(false);
    }

}
