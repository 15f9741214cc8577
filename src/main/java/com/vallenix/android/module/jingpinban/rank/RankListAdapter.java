/*
 * Shows a paged ranking list in a RecyclerView and binds each row's rank, medal images, avatar,
 * name, ratio and study time. The adapter hands row creation and binding to RankFactory for the
 * current context, passing the signed-in user's id. RankItemViewHolder holds the row widgets and
 * fills them from either a ChallengeRank or a UserDailyReport, both through bindRankItem. The
 * static rankType set by the adapter constructor is read by every holder's initViews and by the
 * current-user highlight, so the most recently built adapter decides that styling. Tapping a row
 * opens that user's moment home page.
 */
package com.vallenix.android.module.jingpinban.rank;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.ChallengeRank;
import com.vallenix.android.module.jingpinban.common.User;
import com.vallenix.android.module.jingpinban.rank.model.StudyRoomRank;
import com.vallenix.android.module.jingpinban.rank.model.UserDailyReport;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ImageLoader;
import unnamed.PagingAdapter;
import unnamed.RankFactory;
import unnamed.Router;
import unnamed.JingpinbanTimeFormatter;
import unnamed.UserSession;

public class RankListAdapter extends PagingAdapter<BaseData, RecyclerView.ViewHolder> {
    /**
     * Static, so one value is shared by all adapters and holders; assigning it through this in the
     * constructor still writes the class-wide field.
     */
    private static int rankType;

    private long currentUserId;

    public RankListAdapter(PagingAdapter.LoadMoreCallback callback, int rankType) {
        super(callback);
        this.rankType = rankType;
        // Falls back to 0 when the session has no identity code.
        currentUserId = UserSession.getInstance().getIdentityCode() == null ? 0 : UserSession.getInstance().getIdentityCode().intValue();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return RankFactory.of(parent.getContext()).createRankViewHolder(parent, currentUserId);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // The item at position is handed, as BaseData, together with the holder to RankFactory for
        // binding.
        RankFactory.of(holder.itemView.getContext()).bindRankViewHolder(holder, getItem(position));
    }

    public static class RankItemViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        @BindView(R.id.daily_report_item_avatar_bg)
        protected ImageView avatarBg;
        @BindView(R.id.daily_report_item_crown)
        protected ImageView crown;
        @BindView(R.id.daily_report_item_avatar)
        protected ImageView avatar;
        @BindView(R.id.daily_report_item_order)
        protected TextView order;
        @BindView(R.id.daily_report_item_order_image)
        protected ImageView orderImage;
        @BindView(R.id.daily_report_item_user_name)
        protected TextView userName;
        @BindView(R.id.daily_report_item_finish_ratio)
        protected TextView finishRatio;
        @BindView(R.id.daily_report_item_time)
        protected TextView studyTime;

        /**
         * User of the last bound item, read by onClick; stays null until a bind with a non-null
         * item.
         */
        protected User user;
        /**
         * Set to 1 by bindChallengeRank and to 0 by bindDailyReport.
         */
        protected int rankMode = 0;

        private long currentUserId;
        /**
         * Text colors of order, userName and studyTime captured on the first challenge bind,
         * restored on rows that are not the highlighted current user.
         */
        private ColorStateList[] rowColors;

        /**
         * Inflates the list-row layout as its item view and reads the current user id the same way
         * as the adapter.
         */
        public RankItemViewHolder(ViewGroup viewGroup) {
            super(LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.jpb_daily_report_list_item, viewGroup, false));
            initViews();
            currentUserId = UserSession.getInstance().getIdentityCode() == null ? 0 : UserSession.getInstance().getIdentityCode().intValue();
        }


        /**
         * Uses the given group itself as the item view, so the widgets are looked up inside it;
         * currentUserId is not set here and stays 0. The white text colors set after initViews
         * override its type-2 colors.
         */
        public RankItemViewHolder(ViewGroup viewGroup, int rankType) {
            super(viewGroup);
            initViews();
            setRankBackground(viewGroup, rankType);
            if (rankType == 2) { // hide the finish ratio.
                finishRatio.setVisibility(View.GONE);
            }
            order.setTextColor(0xFFFFFFFF);
            userName.setTextColor(0xFFFFFFFF);
            finishRatio.setTextColor(0xFFFFFFFF);
            studyTime.setTextColor(0xFFFFFFFF);
        }

        /**
         * Types other than 0, 1 and 2 leave the background unchanged.
         */
        static void setRankBackground(View view, int rankType) {
            switch (rankType) {
                case 0:
                    view.setBackgroundResource(R.drawable.jpb_daily_report_self_report_bg);
                    break;
                case 1:
                    view.setBackgroundResource(R.drawable.jpb_challenge_self_rank_bg);
                    break;
                case 2:
                    view.setBackgroundResource(R.drawable.jpb_prime_room_self_rank_bg);
                    break;
            }
        }

        void initViews() {
            // Fields must be bound before the rankType styling below touches them.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);

            // Reads the shared static rankType, not a value passed to this holder.
            if (rankType == 2) {
                studyTime.setTextColor(0xFF8A14FE);
                studyTime.getPaint().setFakeBoldText(true);
                finishRatio.setTextColor(0xFFAEB6C2);
                finishRatio.getPaint().setFakeBoldText(false);
            }
        }

        public void bindChallengeRank(ChallengeRank item) {
            if (item == null)
                return;
            rankMode = 1;

            user = item.getUser();
            // study room ranks show the effective ratio instead of the finish ratio.
            if (item instanceof StudyRoomRank) {
                bindRankItem(item.getRank(), item.getUser() == null ? "" : item.getUser().getAvatarUrl(),
                        item.getUser() == null ? "" : item.getUser().getNickName(),
                        ((StudyRoomRank) item).getEffectiveRatio(), item.getStudyTime());
                // hide the finish ratio for study room ranks
                finishRatio.setVisibility(View.GONE);
            } else {
                bindRankItem(item.getRank(), item.getUser() == null ? "" : item.getUser().getAvatarUrl(),
                        item.getUser() == null ? "" : item.getUser().getNickName(),
                        item.getFinishRatio(), item.getStudyTime());
            }
            // rank item for current user. Other rows get back the colors of their first bind, so
            // a recycled row does not keep the highlight.
            if (rowColors == null) {
                rowColors = new ColorStateList[]{order.getTextColors(), userName.getTextColors(), studyTime.getTextColors()};
            }
            // The id is compared with this holder's currentUserId; for a holder built with the
            // two-argument constructor that value is 0.
            if (item.getUser() != null && item.getUser().getId()== currentUserId && rankType == 2) {
                order.setTextColor(0x888A14FE);
                userName.setTextColor(0x888A14FE);
                studyTime.setTextColor(0x888A14FE);
                finishRatio.setTextColor(0xFFAEB6C2);
            } else {
                order.setTextColor(rowColors[0]);
                userName.setTextColor(rowColors[1]);
                studyTime.setTextColor(rowColors[2]);
            }
        }

        public void bindDailyReport(UserDailyReport item) {
            if (item == null)
                return;
            rankMode = 0;

            user = item.getUser();
            bindRankItem(item.getRank(), item.getUser() == null ? "" : item.getUser().getAvatarUrl(),
                    item.getUser() == null ? "" : item.getUser().getNickName(),
                    item.getFinishRatio(), item.getStudyTime());
        }

        /**
         * Ranks 1 to 3 pick the matching first, second or third medal, avatar frame and crown
         * images; any other rank clears all three, so a recycled row does not keep an earlier
         * medal. The rank number is always written to order.
         */
        void bindRankItem(int position, String avatarUrl, String name, float ratio, long durationSeconds) {
            switch (position) {
                case 1:
                    orderImage.setImageResource(R.drawable.jpb_daily_report_rank_first);
                    avatarBg.setImageResource(R.drawable.jpb_daily_rank_first_avatar_bg);
                    crown.setImageResource(R.drawable.jpb_daily_rank_first_crown);
                    break;
                case 2:
                    orderImage.setImageResource(R.drawable.jpb_daily_report_rank_second);
                    avatarBg.setImageResource(R.drawable.jpb_daily_rank_second_avatar_bg);
                    crown.setImageResource(R.drawable.jpb_daily_rank_second_crown);
                    break;
                case 3:
                    orderImage.setImageResource(R.drawable.jpb_daily_report_rank_third);
                    avatarBg.setImageResource(R.drawable.jpb_daily_rank_third_avatar_bg);
                    crown.setImageResource(R.drawable.jpb_daily_rank_third_crown);
                    break;
                default:
                    orderImage.setImageDrawable(null);
                    avatarBg.setImageDrawable(null);
                    crown.setImageDrawable(null);
                    break;
            }
            order.setText(String.valueOf(position));
            ImageLoader.with(avatar).load(avatarUrl).into(avatar);
            // Appending an empty string turns a null name into the text "null" rather than passing
            // null to setText.
            userName.setText(name + "");
            // The ratio is truncated, not rounded, to a whole percent: 0.876 gives 87%.
            finishRatio.setText((int) (ratio * 100) + "%");
            // Seconds are turned into milliseconds for the formatter, so 90 becomes 90000.
            studyTime.setText(JingpinbanTimeFormatter.formatHoursMinutesSeconds(durationSeconds * 1000));
        }

        @Override
        public void onClick(View v) {
            // A missing user or an id of 0 or below opens nothing; the click is still reported to
            // the analytics helper.
            if (user != null && user.getId() > 0) {
                Router.getInstance().open(itemView.getContext(), "/moment/home/" + user.getId());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
