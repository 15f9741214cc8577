/*
 * A header view that inflates its own layout and shows two parts from one PunchRankDetail: a
 * podium for ranks 1 to 3 and a line for the detail's userRank entry. bind fills the podium from
 * allRank and the own-rank line from userRank. Each part hides its whole container when its data
 * is missing, so every bind call sets both parts from the detail it is given.
 */
package com.vallenix.android.module.vip.punchclock.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.module.vip.punchclock.data.PunchRankDetail;
import com.vallenix.android.module.vip.punchclock.data.UserPunchRanking;

import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.UserNameFormatter;

public class TopRankHeaderView extends RelativeLayout {

    @BindView(R.id.rank_top_container)
    View rankTopContainer;

    @BindView(R.id.rank_1_container)
    View rank1Container;

    @BindView(R.id.avatar1)
    ImageView avatar1;

    @BindView(R.id.nick1)
    TextView nick1;

    @BindView(R.id.total_punch1)
    TextView totalPunch1;

    @BindView(R.id.rank_2_container)
    View rank2Container;

    @BindView(R.id.avatar2)
    ImageView avatar2;

    @BindView(R.id.nick2)
    TextView nick2;

    @BindView(R.id.total_punch2)
    TextView totalPunch2;

    @BindView(R.id.rank_3_container)
    View rank3Container;

    @BindView(R.id.avatar3)
    ImageView avatar3;

    @BindView(R.id.nick3)
    TextView nick3;

    @BindView(R.id.total_punch3)
    TextView totalPunch3;

    @BindView(R.id.my_rank_container)
    View myRankContainer;

    @BindView(R.id.my_rank)
    TextView myRank;

    @BindView(R.id.my_avatar)
    ImageView myAvatar;

    @BindView(R.id.my_total_punch)
    TextView myTotalPunch;

    public TopRankHeaderView(Context context) {
        this(context, null);
    }

    public TopRankHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopRankHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view before ButterKnife.bind, so every podium and
        // own-rank field can be found.
        LayoutInflater.from(context).inflate(R.layout.punch_rank_top_header_view, this);
        ButterKnife.bind(this);
    }

    public void bind(PunchRankDetail detail) {
        setTop3Rank(detail);
        setMyRank(detail);
    }

    private void setMyRank(PunchRankDetail detail) {
        UserPunchRanking userRank = detail.userRank;
        // With no userRank, the own-rank line is hidden and nothing else in it is set.
        if (userRank == null) {
            myRankContainer.setVisibility(GONE);
            return;
        }
        myRankContainer.setVisibility(VISIBLE);
        ImageLoader.with(myAvatar)
                .load(userRank.userInfo.avatarUrl)
                .apply(((ImageOptions) new ImageOptions().circleCrop()).placeholder(R.drawable.user_avatar_default))
                .into(myAvatar);
        // The rank is shown as given, without the 100 cap the list rows apply.
        myRank.setText(String.valueOf(userRank.rank));
        // Plain concatenation: 30 days becomes 30 followed by the punch_day_unit string.
        myTotalPunch.setText(
                userRank.punchClockDays + getContext().getString(R.string.punch_day_unit));
    }

    private void setTop3Rank(PunchRankDetail detail) {
        // A null or empty allRank hides the whole podium.
        if (detail.allRank == null || detail.allRank.size() == 0) {
            rankTopContainer.setVisibility(GONE);
            return;
        }

        rankTopContainer.setVisibility(VISIBLE);
        // All three slots start INVISIBLE, which keeps their space, and only slots with a matching
        // entry are shown. With entries for ranks 1 and 3 only, slot 2 stays blank while the
        // others keep their places.
        rank1Container.setVisibility(INVISIBLE);
        rank2Container.setVisibility(INVISIBLE);
        rank3Container.setVisibility(INVISIBLE);
        // Entries are matched by their rank value, not by list order. Ranks other than 1 to 3 are
        // skipped, and if two entries share a rank, the later one's data is shown.
        for (UserPunchRanking punchRanking : detail.allRank) {
            if (punchRanking.rank == 1) {
                rank1Container.setVisibility(VISIBLE);
                ImageLoader.with(avatar1)
                        .load(punchRanking.userInfo.avatarUrl)
                        .apply(((ImageOptions) new ImageOptions().circleCrop()).placeholder(R.drawable.user_avatar_default))
                        .into(avatar1);
                nick1.setText(UserNameFormatter.getDisplayName(punchRanking.userInfo));
                totalPunch1.setText(buildPunchDaysText(punchRanking.punchClockDays));
            } else if (punchRanking.rank == 2) {
                rank2Container.setVisibility(VISIBLE);
                ImageLoader.with(avatar2)
                        .load(punchRanking.userInfo.avatarUrl)
                        .apply(((ImageOptions) new ImageOptions().circleCrop()).placeholder(R.drawable.user_avatar_default))
                        .into(avatar2);
                nick2.setText(UserNameFormatter.getDisplayName(punchRanking.userInfo));
                totalPunch2.setText(buildPunchDaysText(punchRanking.punchClockDays));
            } else if (punchRanking.rank == 3) {
                rank3Container.setVisibility(VISIBLE);
                ImageLoader.with(avatar3)
                        .load(punchRanking.userInfo.avatarUrl)
                        .apply(((ImageOptions) new ImageOptions().circleCrop()).placeholder(R.drawable.user_avatar_default))
                        .into(avatar3);
                nick3.setText(UserNameFormatter.getDisplayName(punchRanking.userInfo));
                totalPunch3.setText(buildPunchDaysText(punchRanking.punchClockDays));
            }
        }
    }

    /**
     * Builds the podium day text as two spans: the number at 14sp in punch_ff8700 and the unit at
     * 12sp in punch_8a9095, where true tells SpanUtils the sizes are in sp. For example, 7 becomes
     * a larger 7 followed by a smaller unit.
     */
    private CharSequence buildPunchDaysText(int punchDays) {
        SpanUtils spanUtils = new SpanUtils();
        spanUtils
                .append(String.valueOf(punchDays)).setFontSize(14, true).setForegroundColor(getResources().getColor(R.color.punch_ff8700))
                .append(getResources().getString(R.string.punch_day_unit)).setFontSize(12, true).setForegroundColor(getResources().getColor(R.color.punch_8a9095));
        return spanUtils.create();
    }
}
