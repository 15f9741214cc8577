/*
 * Fills one row of an exercise ranking list, and also the separate row that shows the current
 * user's own rank. Both constructors call bindViews to attach the views and the click listener.
 * bindItem then copies a RankItem's user and stats into the views, with bindRank handling the
 * shared parts. The user saved by bindItem is the one onClick later uses to open a page, so a
 * click always reflects the last bound item.
 */
package com.vallenix.android.module.jingpinban.rank.exercise;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.User;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ImageLoader;
import unnamed.Router;
import unnamed.JingpinbanTimeFormatter;

public class ExerciseRankItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    protected int rank = 0;
    protected User user;

    @BindView(R.id.rank_item_crown)
    protected ImageView crown;
    @BindView(R.id.rank_item_avatar)
    protected ImageView avatar;
    @BindView(R.id.rank_item_avatar_bg)
    protected ImageView avatarBg;
    @BindView(R.id.rank_item_order_image)
    protected ImageView orderImage;

    @BindView(R.id.rank_item_order)
    protected TextView order;

    @BindView(R.id.rank_item_user_name)
    protected TextView userName;
    @BindView(R.id.rank_item_answer_question)
    protected TextView answerQuestions;
    @BindView(R.id.rank_item_time)
    protected TextView studyTime;
    @BindView(R.id.rank_item_praise_num)
    protected TextView praiseNum;
    /**
     * Compared with each row's user id to decide whether to highlight the name; it stays 0 for
     * holders made by the self-rank constructor.
     */
    private long currentUserId;
    // 区分个人排行item和排行榜单item的view肯颜色不同
    private boolean selfRank;

    public ExerciseRankItemViewHolder(ViewGroup parent, long currentUserId) {
        // attachToRoot is false because the RecyclerView adds the row to the list itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_rank_exercise_list_item, parent, false));
        this.currentUserId = currentUserId;
        bindViews();
    }

    /**
     * Wraps an existing view as the self-rank row: it swaps the background and turns the texts
     * white, with study time and praise count at 0x66 alpha, about 40 percent opaque. bindViews
     * must run before the color calls, because the view fields are null until bound.
     */
    public ExerciseRankItemViewHolder(View itemView) {
        super(itemView);
        selfRank = true;
        bindViews();
        itemView.setBackgroundResource(R.drawable.jpb_rank_exercise_self_rank);
        order.setTextColor(Color.WHITE);
        userName.setTextColor(Color.WHITE);
        answerQuestions.setTextColor(Color.WHITE);
        studyTime.setTextColor(0x66FFFFFF);
        praiseNum.setTextColor(0x66FFFFFF);
    }

    void bindViews() {
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
    }

    public void bindItem(ExerciseRoomRank.RankItem item) {
        // With a null item or stat nothing is updated, user included, so the row keeps its
        // previous content and click target.
        if (item != null && item.getStat() != null) {
            user = item.getStat().getUser();
            bindRank(item.getRank(),
                    user == null ? "" : user.getAvatarUrl(),
                    user == null ? "" : user.getNickName(),
                    item.getStat().getStudyTime());
            // Both colors are set on every bind because holders are reused; setting only the
            // highlight would leave a recycled row blue. The self-rank row keeps the white set in
            // its constructor.
            if (!selfRank) {
                // 当前用户自己的昵称高亮显示
                if (user != null && user.getId() == this.currentUserId) {
                    userName.setTextColor(0xff3c7cfc);
                } else {
                    userName.setTextColor(0xff3c464f);
                }
            }
            // A count of 12, for example, shows as 12 followed by the question unit; the praise
            // count below works the same way.
            answerQuestions.setText(item.getStat().getAnswerCount() + "题");
            praiseNum.setText(item.getStat().getPraisedCount() + "个");
        }
    }

    void bindRank(int rank, String avatar, String userName, long studyTime) {
        // Ranks 1 to 3 get their medal, avatar ring and crown images. Every other rank clears all
        // three, so a reused row does not keep a top-three image.
        switch (rank) {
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

        order.setText(String.valueOf(rank));
        ImageLoader.with(this.avatar).load(avatar).into(this.avatar);
        this.userName.setText(userName);
        this.studyTime.setText(JingpinbanTimeFormatter.formatMinutesLong(studyTime));
    }

    @Override
    public void onClick(View v) {
        // Only a bound user with a positive id opens a page; for example, id 42 opens
        // "/moment/home/42". The tracking call below runs on every click.
        if (user != null && user.getId() > 0) {
            Router.getInstance().open(itemView.getContext(), "/moment/home/" + user.getId());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
