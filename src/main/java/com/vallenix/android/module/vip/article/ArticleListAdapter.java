/*
 * Shows a paged list of articles as audio rows in a RecyclerView. setResult copies each result's
 * items into a local list, which getItemViewType, getItems and the read-marking methods use, while
 * bindItem takes its item from the paging base class. Before a row is drawn, bindItem stamps the
 * current member flag, member type and audition flag onto the item, and the holder and openArticle
 * later read those stamped values back. The row whose audio source URL equals playingUrl shows a
 * parsed play animation in place of the start button. Row clicks pass the item to
 * ArticlePlayManager and ArticleHelper.
 */
package com.vallenix.android.module.vip.article;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.moment.auido.bean.ArticleSummary;
import com.vallenix.android.business.moment.auido.bean.Audio;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.article.data.ArticleListBean;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppContext;
import unnamed.ArticlePlayItem;
import unnamed.ArticlePlayManager;
import unnamed.ArticleTracker;
import unnamed.AudioPlayer;
import unnamed.PagingAdapter;
import unnamed.PagingResult;

/**
 * 文章列表
 */
public class ArticleListAdapter extends PagingAdapter<ArticleListBean, RecyclerView.ViewHolder> {
    public FbActivity activity;

    /**
     * 文章列表的VIP版本
     */
    private boolean member;

    private int memberType;

    /**
     * Returned for the final adapter position in place of a card type.
     */
    private final int placeholderViewType = -19870812;

    /**
     * 当前正在播放的音频地址
     */
    private String playingUrl;

    /**
     * Local copy of the latest result's items. setResult refills it, and the read-marking methods
     * change its items in place.
     */
    private List<ArticleListBean> items2 = new ArrayList<>();

    public ArticleListAdapter(FbActivity activity, AdapterConfig config) {
        super(config);

        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View itemView;

        // The same audio row layout is inflated for every viewType.
        itemView = inflater.inflate(R.layout.vip_article_list_adapter_audio, parent, false);
        return new AudioHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position, and any beyond it, gets the placeholder type, and every other
        // position uses the card type of the item at that index in items2. For example, when
        // getItemCount is 5, position 4 gets the placeholder and positions 0 to 3 read items2.
        if (position >= getItemCount() - 1) {
            return placeholderViewType;
        }
        ArticleListBean item = items2.get(position);
        return item.getArticleSummary().getCardType();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // bind and openArticle read the member values stamped here, so they have to be set before
        // the holder binds.
        ArticleListBean item = getItem(position);
        item.setLocalMember(this.member);
        item.setLocalMemberType(this.memberType);
        item.setLocalHasAudition(isAuditionAvailable(item, member));

        ((AudioHolder) holder).bind(item, position);
    }

    /**
     * Does not refresh the list, so the new value reaches a row only when that row is bound again.
     */
    public void setMember(boolean member) {
        this.member = member;
    }

    /**
     * Unlike the member setters, this redraws every row, so both the previously playing row and
     * the new one update.
     */
    public void setPlayingUrl(String playingUrl) {
        this.playingUrl = playingUrl;
        notifyDataSetChanged();
    }

    /**
     * Like setMember, this takes effect only on the next bind of each row.
     */
    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    @Override
    public void setResult(PagingResult<ArticleListBean> result) {
        // Replaces the local items with this result's items instead of appending to them, then
        // passes the result on.
        items2.clear();
        items2.addAll(result.items);
        super.setResult(result);
    }

    public List<ArticleListBean> getItems() {
        return items2;
    }

    /**
     * 把所有item置为已读
     */
    public void markAllRead() {
        for (int i = 0; i < items2.size(); i++) {
            items2.get(i).setUnread(false);
        }
        // This calls super.setResult rather than this class's override. The override would clear
        // items2, which is the very list being passed in, and leave it empty. The other two result
        // arguments are null.
        super.setResult(new PagingResult<ArticleListBean>(items2, null, null));
    }

    public void markRead(long articleId) {
        // Only the first item with a matching id is marked. If no item matches, the list is still
        // resubmitted unchanged.
        for (int i = 0; i < items2.size(); i++) {
            ArticleListBean item = items2.get(i);
            if (item.getArticleSummary().getId() == articleId) {
                item.setUnread(false);
                break;
            }
        }
        // Calls the base setResult directly, for the same reason as in markAllRead.
        super.setResult(new PagingResult<ArticleListBean>(items2, null, null));
    }


    class AudioHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.divider)
        View divider;
        @BindView(R.id.audio_title)
        TextView audioTitle;
        @BindView(R.id.audition)
        View audition;
        @BindView(R.id.audio_content)
        TextView audioContent;
        @BindView(R.id.audio_during)
        TextView audioDuring;
        @BindView(R.id.read_status)
        TextView readStatus;
        @BindView(R.id.bodyLayout)
        View bodyLayout;
        @BindView(R.id.audio_play_anim)
        SVGAImageView audioPlayAnim;
        @BindView(R.id.audio_start_play)
        ImageView audioStartPlay;

        /**
         * The item this holder last bound. The animation callbacks compare against it so they can
         * ignore results for a row that has since been rebound.
         */
        private ArticleListBean boundItem;


        public AudioHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(final ArticleListBean item, int position) {
            final ArticleSummary article = item.getArticleSummary();
            Audio audio = article.getAudio();
            this.boundItem = item;
            // Rows without audio clear the previous row's content and listeners, then return.
            if (audio == null) {
                this.audioTitle.setText(null);
                this.audioContent.setText(null);
                this.audioDuring.setText(null);
                this.readStatus.setVisibility(View.INVISIBLE);
                this.audition.setVisibility(View.INVISIBLE);
                this.audioPlayAnim.setVisibility(View.INVISIBLE);
                this.audioPlayAnim.stopAnimation();
                this.bodyLayout.setOnClickListener(null);
                this.audioStartPlay.setOnClickListener(null);
                this.audioPlayAnim.setOnClickListener(null);
                return;
            }
            // The first row hides its divider, and every other row shows it.
            if (position == 0) {
                this.divider.setVisibility(View.INVISIBLE);
            } else {
                this.divider.setVisibility(View.VISIBLE);
            }
            this.audioTitle.setText(audio.getName());
            // The issue time is read as epoch milliseconds and shown as year.month.day, using the
            // device locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            String formattedDate = simpleDateFormat.format(new Date(article.getIssueTime()));
            this.audioContent.setText(formattedDate);
            // The duration is divided by 1000 and shown as minutes:seconds with two-digit seconds.
            // For example, 185000 becomes 185, which is shown as "3:05".
            int duration = audio.getDuration() / 1000;
            this.audioDuring.setText(String.format("%d:%02d", duration / 60, duration % 60));
            // The read marker shows only for items that are no longer unread.
            this.readStatus.setVisibility(item.isUnread() ? View.INVISIBLE : View.VISIBLE);
            // 正在播放
            if (playingUrl != null && item.getArticleSummary().getAudio().getSourceURL().equals(playingUrl)) {
                // This row's audio source matches playingUrl, so it is highlighted and its start
                // button is hidden while the animation loads.
                this.audioTitle.setSelected(true);
                this.audioDuring.setSelected(true);
                this.audioStartPlay.setVisibility(View.INVISIBLE);
                // The animation is parsed again on every bind of the playing row, and the result
                // arrives through the callback.
                new SVGAParser(AppContext.get()).parse("vip_article_list_play_ani.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        // By the time parsing finishes, the holder may have been rebound or
                        // playback may have moved to another URL. In either case the parsed result
                        // is dropped.
                        if (boundItem != item || playingUrl == null
                                || !item.getArticleSummary().getAudio().getSourceURL().equals(playingUrl)) {
                            return;
                        }
                        audioPlayAnim.setVisibility(View.VISIBLE);
                        audioPlayAnim.setImageDrawable(new SVGADrawable(videoItem));
                        // While the player is playing, the animation loops. Otherwise it is drawn
                        // still on frame 1.
                        if (AudioPlayer.getInstance().isPlaying()) {
                            audioPlayAnim.setLoops(0);
                            audioPlayAnim.startAnimation();
                        } else {
                            audioPlayAnim.stepToFrame(1, false);
                        }
                    }

                    @Override
                    public void onError() {
                        // Only a failure for the item that is still bound hides the animation
                        // view.
                        if (boundItem != item) {
                            return;
                        }
                        audioPlayAnim.setVisibility(View.INVISIBLE);
                    }
                });
            } else {
                // 不在播放
                this.audioTitle.setSelected(false);
                this.audioDuring.setSelected(false);
                this.audioStartPlay.setVisibility(View.VISIBLE);
                // The animation is stopped here because a recycled holder may still be running it
                // from an earlier playing row.
                this.audioPlayAnim.setVisibility(View.INVISIBLE);
                this.audioPlayAnim.stopAnimation();
            }

            // Uses the audition flag that bindItem stamped on the item.
            this.audition.setVisibility(item.getLocalHasAudition() ? View.VISIBLE : View.INVISIBLE);

            // The listeners capture this bind's item, so each rebind replaces them with listeners
            // for the new item.
            this.bodyLayout.setOnClickListener(v -> onBodyClick(item, v));
            this.audioStartPlay.setOnClickListener(v -> onStartPlayClick(item, v));
            this.audioPlayAnim.setOnClickListener(v -> onPlayAnimClick(item, v));
        }


        /**
         * 文章body点击：进入详情
         */
        private void onBodyClick(final ArticleListBean item, View view) {
            // The article is removed from ArticlePlayManager before ArticleHelper opens it, the
            // same order that openArticle uses.
            ArticlePlayManager.getInstance().removeArticle(item.getArticleSummary());

            ArticleHelper.openArticle(activity, item);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * 按钮点击：播放声音，或打开详情
         */
        private void onStartPlayClick(ArticleListBean item, View view) {
            // Unlike a body click, this goes through openArticle, which also passes the stamped
            // audition and member values and records a tracking event.
            openArticle(item);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onPlayAnimClick(ArticleListBean item, View view) {
            // While the player is playing, a tap on the animation only records the click and opens
            // nothing.
            if (AudioPlayer.getInstance().isPlaying()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            openArticle(item);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

    }


    /**
     * 播放音频，或是通过PlayItem打开详情页
     */
    private void openArticle(ArticleListBean item) {
        // The summary is removed from ArticlePlayManager before toPlayItem converts it.
        // ArticleHelper then receives the play item together with the flags that bindItem stamped
        // and the article id.
        ArticlePlayManager.getInstance().removeArticle(item.getArticleSummary());
        ArticlePlayItem playItem = ArticlePlayManager.getInstance().toPlayItem(item.getArticleSummary());
        ArticleHelper.openAudioOrDialog(activity, playItem, item.getLocalHasAudition(), item.isLocalMember(),
                item.getLocalMemberType(), item.getArticleSummary().getId());
        ArticleTracker.track(item, "列表页");
    }

    private boolean isAuditionAvailable(ArticleListBean article, boolean userIsVip) {
        // 已经是VIP的用户不存在试听
        if (article == null || userIsVip) {
            return false;
        }
        // A null article also yields false. Otherwise, availability depends only on
        // ArticleHelper.isIssuedSevenDaysAgo.
        return ArticleHelper.isIssuedSevenDaysAgo(article);
    }

}
