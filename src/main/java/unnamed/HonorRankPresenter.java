/*
 * Fetches the ranking for one sheet and exercise and overlays it on a container as a removable
 * view. loadRankInfo requests the data, and on success renderRanks inflates a layout for the
 * current orientation. It then fills up to three top entries, a line for the entry from getRank()
 * when that user is among them, and the average line. The overlay is removed either by tapping it
 * or by calling removeRankView, both with a 300 ms fade. Avatars load only while the overlay view
 * is attached.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import com.bumptech.glide.request.RequestOptions;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.module.shuatiban.R;
import com.vallenix.android.module.shuatiban.apis.STBKeApi;
import com.vallenix.android.module.shuatiban.common.ExerciseRank;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;
import io.reactivex.Observable;

/**
 * 光荣榜展示逻辑
 */
public class HonorRankPresenter {

    /**
     * Parent that receives the overlay; it also supplies the context, the resources and the
     * transition scene root.
     */
    private final ViewGroup container;
    private final long sheetId;
    private final long exerciseId;

    public HonorRankPresenter(ViewGroup container, long sheetId, long exerciseId) {
        this.container = container;
        this.sheetId = sheetId;
        this.exerciseId = exerciseId;
    }

    public void loadRankInfo(LifecycleOwner lifecycleOwner) {
        // The observer is tied to the given lifecycle owner. Only success is handled, so a failed
        // request adds no overlay.
        STBKeApi.createApi().getRankInfo(sheetId, exerciseId).subscribe(new RspObserver<ExerciseRank.RankInfo>(lifecycleOwner) {
            @Override
            public void onRspSuccess(ExerciseRank.RankInfo rankInfo) {
                renderRanks(rankInfo);
            }
        });
    }

    public boolean removeRankView() {
        // Finds the overlay by its rank_container id, which means the first such view in the
        // container. Returns false when no overlay is present.
        View rankView = container.findViewById(R.id.rank_container);
        if (null == rankView) {
            return false;
        }
        Fade fade = new Fade(Fade.OUT);
        fade.setDuration(300);
        // The delayed transition has to begin before removeView so that the removal is animated as
        // a fade.
        TransitionManager.beginDelayedTransition(container, fade);
        container.removeView(rankView);
        return true;
    }

    private void renderRanks(ExerciseRank.RankInfo rankInfo) {
        // Picks the landscape or portrait layout from the container's current configuration at
        // render time.
        @LayoutRes int layoutRes = ViewUtils.isLandscapeOrientation(container.getResources().getConfiguration().orientation) ?
                R.layout.stb_honor_rank : R.layout.stb_honor_rank_port;
        View rankView = LayoutInflater.from(container.getContext()).inflate(layoutRes, container, false);
        // Added before any binding, because loadAvatar skips views that ViewAttachChecker reports
        // as not attached. Each render adds another overlay.
        container.addView(rankView);
        ViewBinder viewBinder = new ViewBinder(rankView);
        viewBinder.setOnClickListener(R.id.rank_container, v -> removeRankViewOnClick(rankView, v));

        // The first slot is filled unconditionally from get(0); slots 2 and 3 depend on the list
        // size.
        ExerciseRank top1 = rankInfo.getRanks().get(0);
        // The size and color styles apply to the percentage just appended. The cast truncates, so
        // a ratio of 0.876 shows as 87%. The duration goes on a second line.
        viewBinder
                .setText(R.id.name1, top1.getUserInfo().getNickName())
                .setText(R.id.correct_rate1, new SpanUtils()
                        .append("正确率：")
                        .append(String.format(Locale.CHINA, "%d%%", (int) (top1.getCorrectRatio() * 100)))
                        .setFontProportion(26f / 22f)
                        .setForegroundColor(0xFFFF8700)
                        .append("\n")
                        .append(FormatHelper.formatDuration(top1.getExerciseTime()))
                        .create());
        loadAvatar(rankView, R.id.avatar1, top1.getUserInfo().getAvatarUrl());

        // Missing slots are made INVISIBLE rather than GONE, so the layout keeps their space when
        // fewer than three ranks exist.
        ExerciseRank top2 = rankInfo.getRanks().size() > 1 ? rankInfo.getRanks().get(1) : null;
        if (null == top2) {
            viewBinder.setVisibility(R.id.rank2, View.INVISIBLE);
        } else {
            viewBinder.setVisibility(R.id.rank2, View.VISIBLE)
                    .setText(R.id.name2, top2.getUserInfo().getNickName())
                    .setText(R.id.correct_rate2, new SpanUtils()
                            .append("正确率：")
                            .append(String.format(Locale.CHINA, "%d%%", (int) (top2.getCorrectRatio() * 100)))
                            .setFontProportion(26f / 22f)
                            .setForegroundColor(0xFFFF8700)
                            .append("\n")
                            .append(FormatHelper.formatDuration(top2.getExerciseTime()))
                            .create());
            loadAvatar(rankView, R.id.avatar2, top2.getUserInfo().getAvatarUrl());
        }

        ExerciseRank top3 = rankInfo.getRanks().size() > 2 ? rankInfo.getRanks().get(2) : null;
        if (null == top3) {
            viewBinder.setVisibility(R.id.rank3, View.INVISIBLE);
        } else {
            viewBinder.setVisibility(R.id.rank3, View.VISIBLE)
                    .setText(R.id.name3, top3.getUserInfo().getNickName())
                    .setText(R.id.correct_rate3, new SpanUtils()
                            .append("正确率：")
                            .append(String.format(Locale.CHINA, "%d%%", (int) (top3.getCorrectRatio() * 100)))
                            .setFontProportion(26f / 22f)
                            .setForegroundColor(0xFFFF8700)
                            .append("\n")
                            .append(FormatHelper.formatDuration(top3.getExerciseTime()))
                            .create());
            loadAvatar(rankView, R.id.avatar3, top3.getUserInfo().getAvatarUrl());
        }

        ExerciseRank rank = rankInfo.getRank();
        // blockingGet runs synchronously over the in-memory list. The result is true when any top
        // entry has the same user id as the entry from getRank().
        boolean isInRank = Observable.fromIterable(rankInfo.getRanks()).any(rank1 -> isSameUser(rank, rank1)).blockingGet();
        if (isInRank) {
            // The bold, enlarged "我" label is followed by the duration and the rate, each preceded
            // by a 10 dp space. Only the final percentage gets the larger size and the #FF8700
            // color.
            viewBinder.setVisibility(R.id.avatar_i, View.VISIBLE)
                    .setVisibility(R.id.desc_i, View.VISIBLE)
                    .setText(R.id.desc_i, new SpanUtils()
                            .append("我")
                            .setForegroundColor(container.getResources().getColor(R.color.fb_black))
                            .setFontProportion(14f / 11f)
                            .setBold()
                            .appendSpace(DensityUtils2.dp2px(10f))
                            .append(FormatHelper.formatDuration(rank.getExerciseTime()))
                            .appendSpace(DensityUtils2.dp2px(10f))
                            .append("正确率：")
                            .append(String.format(Locale.CHINA, "%d%%", (int) (rank.getCorrectRatio() * 100)))
                            .setFontProportion(26f / 22f)
                            .setForegroundColor(0xFFFF8700)
                            .create());
            loadAvatar(rankView, R.id.avatar_i, rank.getUserInfo().getAvatarUrl());
        } else {
            // Outside the top list, the personal avatar and line stay INVISIBLE so the layout does
            // not shift.
            viewBinder.setVisibility(R.id.avatar_i, View.INVISIBLE)
                    .setVisibility(R.id.desc_i, View.INVISIBLE);
        }

        // The average is truncated to a whole percent and followed by the user count; for example,
        // 0.654 and 120 give 65%（120人）.
        viewBinder.setText(R.id.average_correct, new SpanUtils()
                .append("平均正确率：")
                .append(String.format(Locale.CHINESE, "%d%%（%d人）",(int) (rankInfo.getAvgCorrectRatio() * 100), rankInfo.getUserCount()))
                .setForegroundColor(container.getResources().getColor(R.color.fb_blue))
                .setFontProportion(26f / 22f)
                .setBold()
                .create());
    }

    /**
     * Performs the same fade removal as removeRankView, but on the inflated view itself, and then
     * passes the clicked view to the auto-track helper.
     */
    private void removeRankViewOnClick(View rankView, View view) {
        Fade fade = new Fade(Fade.OUT);
        fade.setDuration(300);
        TransitionManager.beginDelayedTransition(container, fade);
        container.removeView(rankView);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Declares throws Exception so it fits the predicate passed to any().
     */
    private static boolean isSameUser(ExerciseRank rank, ExerciseRank r) throws Exception {
        return r.getUserInfo().getId() == rank.getUserInfo().getId();
    }

    private void loadAvatar(View rankView, @IdRes int avatarId, String url) {
        // Loading is skipped when the overlay is detached or when the layout lacks the given
        // avatar id.
        if (!ViewAttachChecker.isAttached(rankView)) {
            return;
        }

        ImageView imageView = rankView.findViewById(avatarId);
        if (null == imageView) {
            return;
        }

        // The avatar is circle-cropped, and the default drawable is shown both while loading and
        // on failure.
        RequestOptions options = new ImageOptions()
                .circleCrop()
                .placeholder(R.drawable.user_avatar_default)
                .error(R.drawable.user_avatar_default);

        ImageLoader.with(rankView)
                .load(url)
                .apply(options)
                .into(imageView);
    }
}
