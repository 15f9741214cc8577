/*
 * Feeds the rank screen's RecyclerView from one mixed list in which position 0 is a RankData
 * header and every later position is a RankItem row. The view type is chosen by position alone,
 * while binding is chosen by the object's class, so callers must keep the header first, as
 * RankActivity.showRanks does. The header holder shows the exam title, a collapsible hint, up to
 * three podium places and the viewer's own result. Each row holder shows one user and picks its
 * height, padding and rounded background from its place in the list, so the rows read as one card.
 */
package com.vallenix.android.module.interview_jams.rank;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.rank.data.RankData;
import com.vallenix.android.module.interview_jams.rank.data.RankItem;
import com.vallenix.android.ui.expandabletextview.ExpandableTextView;
import com.joooonho.SelectableRoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.ExpandHelper;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.ImageLoader;

public class RankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setItems is first called; the list is stored as given, without a copy.
     */
    private List<Object> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new HeaderViewHolder(parent);
        }
        return new RankItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A header object must land in a HeaderViewHolder and a row in a RankItemViewHolder; an
        // object of any other type is left unbound.
        Object object = items.get(position);
        if (object instanceof RankData) {
            ((HeaderViewHolder) holder).bind((RankData) object);
        } else if (object instanceof RankItem) {
            ((RankItemViewHolder) holder).bind((RankItem) object, getItemCount(), position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<Object> items) {
        this.items = items;
        // notifyDataSetChanged rebinds every visible position, which RankItemViewHolder needs
        // because each row's shape depends on the total count.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 builds a HeaderViewHolder and type 1 a RankItemViewHolder in onCreateViewHolder.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_wrapper)
        View userWrapper;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.expend_icon)
        ImageView expendIcon;
        @BindView(R.id.first_score)
        TextView firstScore;
        @BindView(R.id.second_score)
        TextView secondScore;
        @BindView(R.id.third_score)
        TextView thirdScore;
        @BindView(R.id.first_user)
        TextView firstUser;
        @BindView(R.id.second_user)
        TextView secondUser;
        @BindView(R.id.third_user)
        TextView thirdUser;
        @BindView(R.id.first_avatar)
        SelectableRoundedImageView firstAvatar;
        @BindView(R.id.second_avatar)
        SelectableRoundedImageView secondAvatar;
        @BindView(R.id.third_avatar)
        SelectableRoundedImageView thirdAvatar;
        @BindView(R.id.avatar)
        SelectableRoundedImageView avatar;
        @BindView(R.id.rank)
        TextView rank;
        @BindView(R.id.score)
        TextView score;
        @BindView(R.id.second_views)
        Group secondViews;
        @BindView(R.id.third_views)
        Group thirdViews;
        @BindView(R.id.hint)
        ExpandableTextView hint;
        @BindView(R.id.my_view_wrapper)
        View myViewWrapper;

        /**
         * Drives the collapsing of hint together with expendIcon; created once per holder, after
         * the views are bound.
         */
        private ExpandHelper expandHelper;

        HeaderViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.interview_jams_rank_header_item, parent, false));
            ButterKnife.bind(this, itemView);
            expandHelper = new ExpandHelper(hint, expendIcon);
            // Starts collapsed to one line of hint text.
            expandHelper.setCollapsedLines(1);
            expandHelper.setOnExpandStateChangeListener(this::onExpandChanged);
            expandHelper.setExpanded(false);
        }

        private void onExpandChanged(boolean isExpand, boolean init) {
            // While collapsed the icon is hidden. Once expanded it is shown, and a tap on the hint
            // text is forwarded to it as a click.
            if (!isExpand) {
                expendIcon.setVisibility(View.GONE);
            } else {
                expendIcon.setVisibility(View.VISIBLE);
                hint.setOnClickListener(this::onHintClick);
            }
        }

        private void onHintClick(View v) {
            expendIcon.performClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void bind(RankData rankData) {
            title.setText(rankData.getTitle());
            hint.setText(rankData.getHint());
            // A hint that is null or under 30 characters is set expanded with no icon, so for
            // example a 20-character hint shows in full. Longer hints keep whatever expand state
            // the holder already has.
            if (rankData.getHint() == null || rankData.getHint().length() < 30) {
                expandHelper.setExpanded(true);
                expendIcon.setVisibility(View.GONE);
            }
            // These ranks are the podium list RankActivity stored back into the data, so there are
            // at most three entries; the second and third places are hidden when the list is
            // shorter.
            if (CollectionUtils2.isNotEmpty(rankData.getRanks())) {
                userWrapper.setVisibility(View.VISIBLE);
                List<RankItem> ranks = rankData.getRanks();
                if (ranks.size() > 0) {
                    RankItem rankItem = ranks.get(0);
                    bindTopRank(firstAvatar, firstUser, firstScore, rankItem);
                }
                if (ranks.size() > 1) {
                    secondViews.setVisibility(View.VISIBLE);
                    RankItem rankItem = ranks.get(1);
                    bindTopRank(secondAvatar, secondUser, secondScore, rankItem);
                } else {
                    secondViews.setVisibility(View.GONE);
                }
                if (ranks.size() > 2) {
                    thirdViews.setVisibility(View.VISIBLE);
                    RankItem rankItem = ranks.get(2);
                    bindTopRank(thirdAvatar, thirdUser, thirdScore, rankItem);
                } else {
                    thirdViews.setVisibility(View.GONE);
                }
            } else {
                userWrapper.setVisibility(View.GONE);
            }
            RankItem myRankInfo = rankData.getMyRank();
            if (myRankInfo != null) {
                myViewWrapper.setVisibility(View.VISIBLE);
                if (myRankInfo.getUser() != null) {
                    ImageLoader.with(itemView)
                            .load(myRankInfo.getUser().getAvatarUrl())
                            .placeholder(R.drawable.user_avatar_default)
                            .error(R.drawable.user_avatar_default)
                            .into(avatar);
                }
                // A status of -1 marks an absent user and takes priority over the rank. A rank of
                // 0 means no rank yet. In both cases a label replaces the numbers; otherwise, for
                // example, rank 5 with score 88 shows "5" and "88分".
                if (myRankInfo.getUserStatus() == -1) {
                    rank.setText("缺考");
                    score.setText("缺考");
                } else if (myRankInfo.getRank() == 0) {
                    rank.setText("暂无");
                    score.setText("暂无");
                } else {
                    rank.setText(String.valueOf(myRankInfo.getRank()));
                    score.setText(myRankInfo.getScore() + "分");
                }
            } else {
                myViewWrapper.setVisibility(View.GONE);
            }
        }

        /**
         * Fills one podium place. The score goes through the interview_rank_score string resource
         * and is rendered as HTML, and user_avatar_default is passed as both the placeholder and
         * the error image.
         */
        private void bindTopRank(ImageView avatar, TextView userText, TextView scoreText, RankItem rankItem) {
            if (rankItem == null) {
                return;
            }
            scoreText.setText(Html.fromHtml(itemView.getContext()
                    .getString(R.string.interview_rank_score, rankItem.getScore())));
            if (rankItem.getUser() != null) {
                ImageLoader.with(itemView).load(rankItem.getUser().getAvatarUrl())
                        .placeholder(R.drawable.user_avatar_default)
                        .error(R.drawable.user_avatar_default)
                        .into(avatar);
                userText.setText(rankItem.getUser().getNickName());
            }
        }
    }

    public static class RankItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        SelectableRoundedImageView avatar;
        @BindView(R.id.rank)
        TextView rank;
        @BindView(R.id.score)
        TextView score;
        @BindView(R.id.name)
        TextView name;

        private int horizontalPadding;
        private int verticalPadding;

        /**
         * Paddings are converted from dp once per holder and reused on every bind.
         */
        public RankItemViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.interview_jams_rank_user_item, parent, false));
            horizontalPadding = DensityUtils2.dp2px(30);
            verticalPadding = DensityUtils2.dp2px(15);
            ButterKnife.bind(this, itemView);
        }

        public void bind(RankItem rankItem, int itemCount, int position) {
            // A negative status replaces the rank number with the absent label in smaller 12 sp
            // text. Otherwise the size is reset to 13 because holders are recycled.
            if (rankItem.getUserStatus() < 0) {//缺考
                rank.setText("缺考");
                rank.setTextSize(12);
            } else {
                rank.setTextSize(13);
                rank.setText(String.valueOf(rankItem.getRank()));
            }
            score.setText(rankItem.getScore() + "分");
            // Without a user, the avatar and name are reset so a recycled row does not keep the
            // previous user.
            if (rankItem.getUser() != null) {
                ImageLoader.with(this.itemView)
                        .load(rankItem.getUser().getAvatarUrl())
                        .placeholder(R.drawable.user_avatar_default)
                        .error(R.drawable.user_avatar_default)
                        .into(avatar);
                name.setText(rankItem.getUser().getNickName());
            } else {
                avatar.setImageResource(R.drawable.user_avatar_default);
                name.setText("");
            }
            // Shapes the row as part of one card, with the header at position 0. A count of 2
            // means there is a single row, which becomes a full rounded card 134 dp high.
            // Otherwise position 1 gets the rounded top, the last position gets the rounded
            // bottom, and the rows between are 64 dp with no vertical padding. Example: with 4
            // items, positions 1, 2 and 3 become top, middle and bottom.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (2 == itemCount) {
                layoutParams.height = DensityUtils2.dp2px(134);
                itemView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                itemView.setBackgroundResource(R.drawable.shadow_bg_radius_15);
            } else if (position == 1) {
                layoutParams.height = DensityUtils2.dp2px(99);
                itemView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0);
                itemView.setBackgroundResource(R.drawable.shadow_no_bottom_radius_15);
            } else if (position == itemCount - 1) {
                layoutParams.height = DensityUtils2.dp2px(99);
                itemView.setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding);
                itemView.setBackgroundResource(R.drawable.shadow_no_top_radius_15);
            } else {
                layoutParams.height = DensityUtils2.dp2px(64);
                itemView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                itemView.setBackgroundResource(R.drawable.shadow_no_top_bottom_radius_15);
            }
            // Reapplying the params makes the new height take effect on a recycled view.
            itemView.setLayoutParams(layoutParams);
        }
    }
}
