/*
 * Shows a page of text with an optional video, built from request parameters. It fills the header,
 * the teacher's avatar and name and the publish date, and shows a video player only when a video
 * URL is given. The text is loaded into a web view. After the first layout, the scroll view's
 * maximum height is capped so that it ends 30.5dp above the bottom of the screen. The player is
 * paused in onPause and released in onDestroy.
 */
package com.vallenix.android.module.article_training.home.phase.task;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.module.article_training.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.videoplayer.FbVideoPlayerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.ArticleWebHelper;
import unnamed.DimenUtils;
import unnamed.StringUtils2;
import unnamed.ViewBinder;

public class DisplayTextVideoActivity extends BaseActivity {

    @RequestParam
    String displayText;
    @RequestParam
    String title;
    @RequestParam
    String pageTitle;
    @RequestParam
    String displayVideo;
    @RequestParam
    Teacher teacher;
    /**
     * Passed to new Date(long), so it is in epoch milliseconds. A value of 0 keeps the publish
     * date hidden.
     */
    @RequestParam
    long time;

    private FbVideoPlayerView videoPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewBinder binder = new ViewBinder(findViewById(R.id.content_container));
        binder.click(R.id.back, this::onBackClick).text(R.id.title, pageTitle).text(R.id.phase_title, title);
        if (teacher != null) {
            binder.loadImage(R.id.teacher_avatar, teacher.getAvatarUrl(DimenUtils.dipToPx(50), DimenUtils.dipToPx(50)),
                            R.drawable.user_avatar_default, true)
                    .text(R.id.teacher_name, teacher.getName());
        }
        if (time != 0) {
            TextView publishTexView = findViewById(R.id.publish_time);
            publishTexView.setVisibility(View.VISIBLE);
            // Formats in the default locale, so a time in mid-March 2021 shows as 2021.03.15.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            String publishDate = dateFormat.format(new Date(time));
            publishTexView.setText(publishDate);
        }
        // With no video URL, videoPlayer stays null, which is why onPause and onDestroy check it
        // first.
        if (!StringUtils2.isEmpty(displayVideo)) {
            videoPlayer = findViewById(R.id.video_player_view);
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setCover(R.drawable.article_training_video_player_bg);
            videoPlayer.setVideo("", displayVideo, null);

            ArticleWebHelper.setPlayBigIcon(videoPlayer);
        }

        ArticleWebHelper.loadContent(findViewById(R.id.text_web_view), displayText);
        ScrollView scrollView = binder.findView(R.id.scroll_view);
        // Waits for a layout pass that gives the scroll view a nonzero height, then removes itself
        // so the cap is computed only once.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (scrollView.getHeight() != 0) {
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int[] pos = new int[2];
                    scrollView.getLocationOnScreen(pos);
                    int screenHeight = getResources().getDisplayMetrics().heightPixels;
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
                    // Example: on a 1920 px tall screen, with the scroll view's top at y = 600 and
                    // 3 px per dp, 30.5dp is about 92 px, so the maximum height is about 1228 px.
                    layoutParams.matchConstraintMaxHeight = screenHeight - pos[1] - DimenUtils.dipToPx(30.5f);
                    scrollView.setLayoutParams(layoutParams);
                }

            }
        });
    }

    /**
     * Handles back navigation first and then reports the click to SensorsData.
     */
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.article_training_task_display_text_video_activity;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing here keeps audio from playing while the page is not in the foreground.
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (videoPlayer != null) {
            // The player is released only after super.onDestroy has run.
            videoPlayer.release();
        }
    }
}
