/*
 * Shows two reminders on the home screen for the tab view passed in. A "today" bubble from
 * reminder type "2" goes into the decor view just above that tab. A live card from type "1" goes
 * in the bottom-right of the tab content; when clicked, it flies and shrinks along a quadratic
 * Bezier curve onto the tab, then an SVGA badge plays above the tab. EpisodeRemindViewModel merges
 * the server's reminder list into one EpisodeRemindBean delivered through LiveData. The bubble
 * appears at most once per day per user: the date is stored in preferences when a local
 * "home.tab.click" broadcast reports index 3. The receiver is registered in the constructor and
 * unregistered on the lifecycle's ON_DESTROY.
 */
package com.vallenix.android.module.home;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.vallenix.android.module.home.api.Api;
import com.vallenix.android.module.home.bean.EpisodeRemindBean;
import com.vallenix.android.module.home.ui.LiveRemindView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.Calendar;
import java.util.List;

import unnamed.ApiObserver2;
import unnamed.AppContext;
import unnamed.BaseViewModel;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.EaseInterpolator;
import unnamed.EventLogger;
import unnamed.KaoyanFilter;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import unnamed.LocalBroadcast;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.PreferenceUtils;
import unnamed.StringUtils;
import unnamed.UserSession;
import androidx.lifecycle.ViewModelProviders;

/**
 * 首页直播提醒和答疑提醒的逻辑
 */
public class HomeEpisodeRemindLogic implements LifecycleObserver {
    private View remindView;
    private LiveRemindView liveRemindView;
    private FragmentActivity activity;
    private final BroadcastReceiver tabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to -1, which is ignored.
            int index = intent.getIntExtra("home.tab.index", -1);
            // 点击下标为 3 的 tab 时收起今日提醒，并记下今天已提醒
            if (index == 3) {
                hideTodayReminder();
                markRemindedToday();
            }
        }
    };

    /**
     * Passed on to LiveRemindView.bind so the live card can switch the home tab.
     */
    public interface TabSwitchListener {
        void switchToTab(String tabName);
    }


    HomeEpisodeRemindLogic(final FragmentActivity activity,
                           LifecycleOwner lifecycleOwner,
                           TabSwitchListener tabSwitchListener,
                           ViewGroup tabContent,
                           final View homeTab) {
        // If any required argument is null, nothing is registered or loaded and the object stays
        // inert.
        if (activity == null || tabContent == null || homeTab == null || lifecycleOwner == null) {
            return;
        }
        this.activity = activity;
        // The object observes the lifecycle before registering the receiver, so the ON_DESTROY
        // callback can unregister it.
        lifecycleOwner.getLifecycle().addObserver(this);
        IntentFilter filter = new IntentFilter("home.tab.click");
        LocalBroadcast.getInstance(activity).registerReceiver(tabReceiver, filter);

        // The ViewModel is scoped to the activity, but each call to loadRemind starts a new
        // request. Observing with the lifecycle owner stops delivery once that owner is destroyed.
        ViewModelProviders.of(activity).get(EpisodeRemindViewModel.class).loadRemind().observe(lifecycleOwner, episodeRemindBean -> {
            onEpisodeRemindLoaded(activity, homeTab, tabSwitchListener, tabContent, episodeRemindBean);
        });
    }

    /**
     * Handles the bubble first, skipping it if the user was already reminded today. It then runs
     * the filter on the bean, so the live list is checked only after filtering, and filtering may
     * leave it empty and skip the live card.
     */
    private void onEpisodeRemindLoaded(FragmentActivity activity,
                                       View homeTab,
                                       TabSwitchListener tabSwitchListener,
                                       ViewGroup tabContent,
                                       EpisodeRemindBean episodeRemindBean) {
        if (episodeRemindBean == null) {
            return;
        }

        // 展示答疑
        if (episodeRemindBean.getTodayEpisodeReminder() != null && !isRemindedToday()) {
            showTodayReminder(activity, homeTab, episodeRemindBean.getTodayEpisodeReminder());
        }

        KaoyanFilter.filterKaoyanEpisodes(episodeRemindBean);
        // 展示直播
        if (CollectionUtils2.isNotEmpty(episodeRemindBean.getLiveEpisodeList())) {
            showLiveRemind(activity, tabSwitchListener, tabContent, homeTab, episodeRemindBean);
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        LocalBroadcast.getInstance(activity).unregisterReceiver(tabReceiver);
    }

    /**
     * Does nothing if the bubble was never shown. The view is hidden and detached but its
     * reference is kept, so the remindView guard in showTodayReminder stops it from showing again
     * for this object. The event is logged only when the view was still attached.
     */
    private void hideTodayReminder() {
        if (remindView == null) {
            return;
        }
        remindView.setVisibility(View.GONE);
        ViewParent parent = remindView.getParent();
        if (parent == null) {
            return;
        } else {
            ((ViewGroup) parent).removeView(remindView);
        }
        EventLogger.logEventWithId(20012026);
    }

    /**
     * The guard keeps at most one live card. The card sits at the bottom-right of the tab content
     * with margins of 15dp on the right and 14dp at the bottom, and its click starts the fly
     * animation.
     */
    private void showLiveRemind(FragmentActivity activity,
                                final TabSwitchListener switchListener,
                                ViewGroup tabContent,
                                final View homeTab,
                                EpisodeRemindBean episodeRemindBean) {
        if (liveRemindView != null) {
            return;
        }
        liveRemindView = new LiveRemindView(activity);
        liveRemindView.bind(switchListener, episodeRemindBean, () -> onLiveRemindClick(activity, homeTab));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.rightMargin = DensityUtils2.dp2px(15);
        lp.bottomMargin = DensityUtils2.dp2px(14);
        tabContent.addView(liveRemindView, lp);
        EventLogger.logEventWithId(20012022);
    }

    private void onLiveRemindClick(FragmentActivity activity, View homeTab) {
        flyLiveRemind(activity, homeTab, liveRemindView);
    }

    /**
     * Returns early if a bubble already exists or today has no episodes. The bubble is inflated
     * without a parent and added to the decor view at wrap-content size. Final placement is posted
     * because it needs the measured width and height, which are zero until a layout pass has run.
     */
    private void showTodayReminder(Activity activity,
                                   View homeTab,
                                   EpisodeRemindBean.TodayEpisodeReminder todayEpisodeReminder) {
        if (homeTab == null
                || activity == null
                || activity.getWindow() == null
                || activity.getWindow().getDecorView() == null
                || remindView != null
                || todayEpisodeReminder == null
                || !todayEpisodeReminder.isHasEpisodesToday()) {
            return;
        }
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        remindView = LayoutInflater.from(activity).inflate(com.vallenix.android.uni.R.layout.profile_activity_me_episode_remind, null);
        TextView remindMsg = remindView.findViewById(com.vallenix.android.uni.R.id.remindMessage);
        View anchor = remindView.findViewById(com.vallenix.android.im.R.id.anchor);
        // 这里的位置在后面还有做完布局时候的调整
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        decorView.addView(remindView, layoutParams);
        remindView.post(() -> positionTodayReminder(homeTab, anchor, layoutParams));
        remindMsg.setText(todayEpisodeReminder.getPrompt());
        EventLogger.logEventWithId(20012025);
    }

    /**
     * The top margin is the tab's screen top minus the bubble height plus 12dp, so the bubble's
     * bottom overlaps the tab by 12dp. For example, with the tab at y 1800, a bubble 200px tall
     * and 12dp equal to 36px, the top margin is 1636.
     */
    private void positionTodayReminder(View homeTab, View anchor, FrameLayout.LayoutParams layoutParams) {
        int[] loc = getScreenLocation(homeTab);
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) remindView.getLayoutParams();
        // 微调一下位置
        lp2.topMargin = loc[1] - remindView.getHeight() + DensityUtils2.dp2px(12);
        lp2.rightMargin = DensityUtils2.dp2px(15);
        lp2.gravity = Gravity.RIGHT;
        remindView.setLayoutParams(lp2);
        // 让 anchor 对准 homeTab 的中心
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) anchor.getLayoutParams();
        // layoutParams is the object attached in showTodayReminder, so its rightMargin is the 15dp
        // just set. The anchor's left offset from the bubble's left edge is rightMargin plus
        // bubble width minus half the tab width minus half the anchor width. For example, 45 + 600
        // - 108 - 15 = 522, which puts the anchor's centre at screen width minus 108: the centre
        // of a 216px tab that touches the right edge of the screen.
        lp3.leftMargin = layoutParams.rightMargin + remindView.getWidth() - homeTab.getWidth() / 2 - anchor.getWidth() / 2;
        anchor.setLayoutParams(lp3);
    }

    /**
     * Moves the card from the tab content into the decor view at the same screen position, so it
     * can travel outside the tab content over the tab bar. The path starts at the card, ends at
     * the tab, and is pulled toward a control point directly above the tab, twice the card height
     * above the start. For example, start (800,1500), end (864,1800) and card height 120 give
     * control (864,1260).
     */
    private void flyLiveRemind(Activity activity, View homeTab, View liveRemindView) {
        if (liveRemindView != null) {
            if (homeTab != null
                    && activity != null
                    && activity.getWindow() != null
                    && activity.getWindow().getDecorView() != null) {

                int[] homeTabLoc = getScreenLocation(homeTab);
                int[] liveRemindViewLoc = getScreenLocation(liveRemindView);
                final FlyPathParams params = new FlyPathParams();

                params.startX = liveRemindViewLoc[0];
                params.startY = liveRemindViewLoc[1];

                params.endX = homeTabLoc[0];
                params.endY = homeTabLoc[1];

                params.controlX = params.endX;
                params.controlY = params.startY - liveRemindView.getHeight() * 2;
                FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = liveRemindViewLoc[1];
                layoutParams.leftMargin = liveRemindViewLoc[0];
                // The card must leave its current parent before addView, because a view can have
                // only one parent.
                ViewGroup liveViewParent = (ViewGroup) liveRemindView.getParent();
                liveViewParent.removeView(liveRemindView);
                decorView.addView(liveRemindView, layoutParams);
                animateLiveRemind(activity, homeTab, params);
            }
        }
    }

    /**
     * Animates a PointF from start to end through BezierEvaluator over 1000ms with the ease
     * interpolator, placing the card on every frame. At the end it removes the card, clears the
     * field so later frame updates do nothing, and plays the badge over the tab.
     */
    private void animateLiveRemind(final Activity activity, final View homeTab, FlyPathParams param) {
        if (liveRemindView == null || homeTab == null || param == null) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofObject(
                new BezierEvaluator(new PointF(param.controlX, param.controlY)),
                new PointF(param.startX, param.startY),
                new PointF(param.endX, param.endY));

        // Computed once and used in every frame to turn the current x into a progress value.
        final int xDistance = param.endX - param.startX;
        valueAnimator.addUpdateListener(animation -> updateFlyFrame(param, xDistance, homeTab, animation));
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // 动画停止后，要把替代元素清掉
                if (liveRemindView == null) {
                    return;
                }
                ViewGroup parent = (ViewGroup) liveRemindView.getParent();
                parent.removeView(liveRemindView);
                liveRemindView = null;
                showProfileBadge(activity, homeTab);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new EaseInterpolator());
        valueAnimator.start();
    }

    /**
     * Progress comes from x rather than from the animator's fraction. Because the control point
     * shares the end's x, x moves steadily from startX to endX. The card shrinks as 1 - progress,
     * and the check skips scale 1 on the first frame. Its left edge moves left by up to half the
     * tab width. For example, with start 800, end 864 and x 832, progress is 0.5 and scale is 0.5;
     * a 216px tab gives an adjustment of 54, so l is 778.
     */
    private void updateFlyFrame(FlyPathParams params, int xDistance, View homeTab, ValueAnimator animation) {
        if (liveRemindView == null) {
            return;
        }
        PointF tempPoint = (PointF) animation.getAnimatedValue();

        float animatedFraction = (tempPoint.x - params.startX) / xDistance;
        float scale = 1.f - animatedFraction;
        if (scale < 1.f) {
            liveRemindView.setScaleX(scale);
            liveRemindView.setScaleY(scale);
        }

        int tabXAdjust = (int) (homeTab.getWidth() / 2 * animatedFraction);
        int l = (int) tempPoint.x - tabXAdjust;
        int t = (int) tempPoint.y;
        int r = (int) tempPoint.x + liveRemindView.getWidth() - tabXAdjust;
        int b = (int) tempPoint.y + liveRemindView.getHeight();
        liveRemindView.layout(l, t, r, b);
    }

    /**
     * Screen pixel coordinates of the fly path's start, end and Bezier control point.
     */
    static final class FlyPathParams {
        int startX;
        int startY;
        int endX;
        int endY;
        int controlX;
        int controlY;
    }

    /**
     * Places a 65×45dp SVGA view in the decor view with its bottom at the given view's top and
     * centred on it. For example, x 864, width 216 and a badge 195px wide give a left margin of
     * 864 + 108 - 97 = 875.
     */
    private void showProfileBadge(Activity activity, View view) {
        if (view == null
                || activity == null
                || activity.getWindow() == null
                || activity.getWindow().getDecorView() == null) {
            return;
        }

        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();

        int[] loc = getScreenLocation(view);

        SVGAImageView imageView = new SVGAImageView(activity);
        // 这里调整badge的位置和大小
        int width = DensityUtils2.dp2px(65);
        int height = DensityUtils2.dp2px(45);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.topMargin = loc[1] - height;
        lp.leftMargin = loc[0] + view.getWidth() / 2 - (width / 2);
        decorView.addView(imageView, lp);
        playBadgeAnimation("episode_remind_profile_badge.svga", imageView);
    }

    /**
     * Parses the named file. On success it plays once, and it is removed after that single loop
     * ends or on a parse error. If an exception is thrown, the stack trace is printed and the
     * badge view stays attached.
     */
    private void playBadgeAnimation(String url, SVGAImageView imageView) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        try {
            SVGAParser urlLoader = new SVGAParser(AppContext.getContext());
            urlLoader.parse(url, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    imageView.setImageDrawable(drawable);
                    imageView.setLoops(1);
                    imageView.startAnimation();
                }

                @Override
                public void onError() {
                    hideBadge(imageView);
                }
            });

            imageView.setCallback(new SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onStep(int frame, double percentage) {

                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onFinished() {
                    hideBadge(imageView);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and hides the view, then detaches it if it still has a parent. A second call finds no
     * parent and only stops and hides it again.
     */
    private void hideBadge(SVGAImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.stopAnimation();
        imageView.setVisibility(View.GONE);
        if (imageView.getParent() != null) {
            ViewGroup parent = (ViewGroup) imageView.getParent();
            parent.removeView(imageView);
        }
    }

    /**
     * TypeEvaluator for PointF values with a control point fixed at construction. It returns a new
     * PointF on each call.
     */
    static class BezierEvaluator implements TypeEvaluator {

        private PointF control;

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return evaluateBezier(fraction, (PointF) startValue, (PointF) endValue);
        }

        BezierEvaluator(PointF controlPoint) {
            this.control = controlPoint;
        }

        public PointF evaluateBezier(float t, PointF p0, PointF p2) {
            PointF p1 = control;

            //二次贝塞尔公式： B(t) = (1-t)^2 * P0 + 2*t*(1-t) * P1 + t^2 * P2  = P0 + 2*t*(P1-P0) + t^2 * (P0 - 2*P1 + P2)

            PointF result = new PointF();
            float t1 = 1 - t;

            // For example, at t = 0.5 the weights are 0.25, 0.5 and 0.25. With start (800,1500),
            // control (864,1260) and end (864,1800), x = 200 + 432 + 216 = 848 and y = 375 + 630 +
            // 450 = 1455.
            result.x = t1 * t1 * p0.x + 2 * t * t1 * p1.x + t * t * p2.x;
            result.y = t1 * t1 * p0.y + 2 * t * t1 * p1.y + t * t * p2.y;

            return result;
        }

    }

    // 获取指定控件相对于屏幕坐标，区别于getLocationInWindow
    private static int[] getScreenLocation(View view) {
        // A null view yields {0,0}. If the screen location reads (0,0), the top-left of the view's
        // global visible rectangle is used instead.
        final int[] loc = new int[2];
        if (view == null) {
            return loc;
        }
        view.getLocationOnScreen(loc);
        if (loc[0] == 0 && loc[1] == 0) {
            Rect visibleRect = new Rect();
            view.getGlobalVisibleRect(visibleRect);
            loc[0] = visibleRect.left;
            loc[1] = visibleRect.top;
        }
        return loc;
    }

    // 今天是否已经提醒过
    private static Boolean isRemindedToday() {

        // True only when the stored date string equals today's string for the current user's key.
        String lastDay = PreferenceUtils.getValue("host.common.pref", getLastClickDayKey(), "");
        return getTodayDate().equals(lastDay);
    }

    // 保存今天的日期
    private static void markRemindedToday() {
        String today = getTodayDate();
        PreferenceUtils.putValue("host.common.pref", getLastClickDayKey(), today);
    }

    // 按当前登录用户生成 key
    private static String getLastClickDayKey() {
        // The user id suffix gives each account its own record, so a different login can be
        // reminded again on the same day.
        return String.format("key_home_episode_remind_today_last_click_day%s", UserSession.getInstance().getUserId());
    }

    // 获取当前日期
    private static String getTodayDate() {
        // Calendar.MONTH is zero-based, so March gives 2. The string is only compared with others
        // built here, so it stays consistent. The default time zone decides when the day changes.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        return year + "-" + month + "-" + day;
    }

    /**
     * Each loadRemind call sends a request and returns the same LiveData. If the response has no
     * data, no value is set and observers are not called.
     */
    public static class EpisodeRemindViewModel extends BaseViewModel {
        private MutableLiveData<EpisodeRemindBean> remindLiveData = new MutableLiveData<>();

        MutableLiveData<EpisodeRemindBean> loadRemind() {
            Api.create().episodeRemind().subscribe(new ApiObserver2() {
                @Override
                public void onNext(Object o) {
                    onRemindLoaded((BaseRsp) o);
                }

                public void onRemindLoaded(BaseRsp<List<EpisodeRemindBean.RemindInstantResp>> rsp) {
                    if (CollectionUtils2.isEmpty(rsp.getData())) {
                        return;
                    }
                    EpisodeRemindBean episodeRemindBean = new EpisodeRemindBean();
                    List<EpisodeRemindBean.RemindInstantResp> remindInstantRespList = rsp.getData();
                    for (int i = 0; remindInstantRespList != null && i < remindInstantRespList.size(); i++) {
                        EpisodeRemindBean.RemindInstantResp remindInstantResp = remindInstantRespList.get(i);
                        if (remindInstantResp != null) {
                            String reminderType = remindInstantResp.getReminderType();
                            // Live entries count only when they have live episodes. Their prompt
                            // is set and their episodes added, so a later live entry replaces the
                            // prompt.
                            if ("1".equals(reminderType)) { // 直播
                                EpisodeRemindBean.LiveEpisodeReminder liveEpisodeReminder = remindInstantResp.getLiveEpisodeReminder();
                                if (liveEpisodeReminder != null && liveEpisodeReminder.isHasEpisodesLive()) {
                                    episodeRemindBean.setLivePrompt(liveEpisodeReminder.getPrompt());
                                    episodeRemindBean.addLiveEpisodeBean(liveEpisodeReminder.getLiveEpisodes());
                                }
                            } else if ("2".equals(reminderType)) { // 答疑
                                EpisodeRemindBean.TodayEpisodeReminder todayEpisodeReminder = remindInstantResp.getTodayEpisodeReminder();
                                // A later type "2" entry replaces an earlier one.
                                if (todayEpisodeReminder != null && todayEpisodeReminder.isHasEpisodesToday()) {
                                    episodeRemindBean.setTodayEpisodeReminder(todayEpisodeReminder);
                                }
                            }
                        }
                    }
                    // A value is set even when no entry matched, so observers can get a bean with
                    // neither reminder; onEpisodeRemindLoaded checks for both.
                    remindLiveData.setValue(episodeRemindBean);
                }
            });
            return remindLiveData;
        }
    }
}
