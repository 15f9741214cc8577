/*
 * Podium card for one of the top three leaderboard places. init inflates the card layout. The
 * constructor then reads the rank attribute and sizes and skins the avatar frame for that place,
 * which needs those inflated views to exist. The activity later sets visibility and calls bindRank
 * to fill in the rank, avatar, name, day count and a styled study-time text, colouring the
 * viewer's own nickname orange.
 */
package com.vallenix.android.module.kaoyan.stat.rank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.kaoyan.stat.R;
import com.vallenix.android.module.kaoyan.stat.rank.RankData;

import java.util.Locale;

import unnamed.DensityUtils2;
import unnamed.StyledTextBuilder;
import unnamed.ViewBinder;

public class TopRankView extends FbLinearLayout {

    private int rankPosition;

    public TopRankView(Context context) {
        this(context, null);
    }

    public TopRankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView();
    }

    /**
     * INVISIBLE rather than GONE keeps the card's space in the layout. Returns this so bindRank
     * can be chained.
     */
    public TopRankView setRankVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public TopRankView bindRank(RankData.RankDetail rankDetail, boolean isOwn) {
        // A null entry leaves the card's current content as it is; the activity passes null only
        // for slots it has already hidden.
        if (rankDetail == null) {
            return this;
        }
        new ViewBinder(this)
                .setText(R.id.rank, String.valueOf(rankDetail.getRank()))
                .loadImage(R.id.avatar, rankDetail.getUserHeadImg(), R.drawable.user_avatar_default, true)
                .setText(R.id.nickname, rankDetail.getUserName())
                .setText(R.id.total_day, String.format(Locale.getDefault(), "共学习%d天", rankDetail.getTotalDays()))
                .setTextColor(R.id.nickname, isOwn ? 0xffff6600 : 0xff3c464f);
        TextView totalSecView = findViewById(R.id.total_sec);
        // Study time here is built as styled text straight from the raw seconds, in orange and
        // grey, bold, rather than with the plain formatter the list rows use.
        totalSecView.setText(new StyledTextBuilder.Builder()
                .setValue(rankDetail.getTotalSecs())
                .setColor(0xffff6600)
                .setSecondaryColor(0xff8a9095)
                .setBold(true)
                .setSize(15)
                .setSpacing(2.0f)
                .build());
        return this;
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.kaoyan_stat_rank_top_rank_view, this, true);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TopRankView);
        // Defaults to 1. Together with applyRankStyle's default case, an unset value or any value
        // other than 2 or 3 gets first-place styling.
        rankPosition = array.getInteger(R.styleable.TopRankView_rank, 1);
        array.recycle();
    }

    private void initView() {
        applyRankStyle();
    }

    private void applyRankStyle() {
        ImageView avatarBg = findViewById(R.id.avatar_bg);
        ImageView avatar = findViewById(R.id.avatar);
        boolean isFirst = true;
        switch (rankPosition) {
            case 2:
                avatarBg.setBackgroundResource(R.drawable.kaoyan_stat_rank_ic_second_bg);
                isFirst = false;
                break;
            case 3:
                avatarBg.setBackgroundResource(R.drawable.kaoyan_stat_rank_ic_third_bg);
                isFirst = false;
                break;
            default:
                avatarBg.setBackgroundResource(R.drawable.kaoyan_stat_rank_ic_first_bg);
                break;
        }
        ViewGroup.LayoutParams avatarBgLayoutParams = avatarBg.getLayoutParams();
        ViewGroup.LayoutParams avatarLayoutParams = avatar.getLayoutParams();
        // First place gets an 85x90dp frame with a 55dp avatar; second and third get 75x75dp with
        // 45dp.
        avatarBgLayoutParams.width = DensityUtils2.dipToPx(isFirst ? 85 : 75);
        avatarBgLayoutParams.height = DensityUtils2.dipToPx(isFirst ? 90 : 75);
        avatarLayoutParams.width = DensityUtils2.dipToPx(isFirst ? 55 : 45);
        avatarLayoutParams.height = DensityUtils2.dipToPx(isFirst ? 55 : 45);
        avatarBg.setLayoutParams(avatarBgLayoutParams);
        avatar.setLayoutParams(avatarLayoutParams);
    }
}
