/*
 * Builds the mic panel of a video chat. It inflates one layout and lets ButterKnife fill the
 * protected view fields. It then shows the current speaker, a queue of speakers or a group's
 * members when the presenter calls the MicContract.View methods. The queue is a RecyclerView fed
 * by one MicQueueAdapter at a time, picked by a queue type of 0, 1 or 2. showSpeakers swaps that
 * adapter only when the type changes, while showGroup reuses whatever adapter is present. Nested
 * view holders draw a header row, plain text rows and rows with live mic state, and the static
 * updateMicUser fills any view built from the mic user layout.
 */
package com.vallenix.android.module.video.refact.webrtc.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.GroupInfo;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.data.UserInfo;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewHelper;
import unnamed.UserManager;
import unnamed.DebugLogger;
import unnamed.SvgaAnimations;
import unnamed.MicContract;
import unnamed.ViewUtils;
import unnamed.CollectionUtils;
import unnamed.DateUtils;
import unnamed.StringUtil;

public abstract class MicBaseView implements DebugLogger, MicContract.View {
    protected ConstraintLayout portTeacherArea;
    protected ConstraintLayout currMicUserArea;
    protected RecyclerView micQueueRecyclerView;
    protected TextView micQueueEmptyView;
    protected TextView micStatusBtn;
    protected View rootView;
    protected Context context;
    protected MicBasePresenter presenter;

    private MicQueueAdapter queueAdapter;

    public MicBaseView(Context context, MicBasePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        // Inflated with no parent, so the root carries no layout params until a caller attaches
        // getView() somewhere; the bind call right after needs this view to exist.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.video_chat_mic_view, null);
        ButterKnife.bind(this, rootView);
        // The recycler needs a layout manager before any adapter set in showSpeakers or showGroup
        // can lay out rows.
        micQueueRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void hideCurrentSpeaker() {
        currMicUserArea.setVisibility(View.GONE);
    }

    @Override
    public void showCurrentSpeaker(Speaker speaker, int remain) {
        // The landscape user layout is inflated into the area only on first use; later calls find
        // its children already there and just refresh them through updateMicUser.
        if (currMicUserArea.getChildCount() == 0) {
            LayoutInflater.from(context).inflate(R.layout.video_chat_mic_user_land_view, currMicUserArea);
        }
        currMicUserArea.setVisibility(View.VISIBLE);
        // The current user's own entry gets a fixed self label instead of the speaker's name, and
        // the video icon shows only when the room allows video on mic.
        boolean me = speaker.getId() == UserManager.getInstance().getUserId();
        String userName = me ? "我的发言" : speaker.getName();
        boolean videoAllow = presenter.getRoomInfo().isVideoMicOpen;
        MicBaseView.updateMicUser(currMicUserArea, userName, speaker.isAudioOpen(), videoAllow, speaker.isVideoOpen(), remain, "发言倒计时：");
    }

    @Override
    public void showSpeakers(boolean showEmptyText, int type, List<Speaker> speakers) {
        // An empty list hides the recycler and shows the empty text, or a blank text when
        // showEmptyText is false; the adapter and its old list are left as they were.
        if (CollectionUtils.isEmpty(speakers)) {
            micQueueRecyclerView.setVisibility(View.GONE);
            micQueueEmptyView.setVisibility(View.VISIBLE);
            micQueueEmptyView.setText(showEmptyText ? "当前无人排队" : "");
        } else {
            micQueueEmptyView.setVisibility(View.GONE);
            micQueueRecyclerView.setVisibility(View.VISIBLE);

            // -1 leaves the current adapter untouched
            if (type == -1) {
                return;
            }

            // A new adapter is built only when none exists or the queue type differs, e.g. going
            // from type 0 to 1 replaces the plain queue with the free-mic one; the same type keeps
            // the adapter and only swaps its list.
            if (queueAdapter == null || queueAdapter.type != type) {
                queueAdapter = MicQueueAdapter.create(type);
                micQueueRecyclerView.setAdapter(queueAdapter);
            }
            // Clears any group name left by showGroup, so the header falls back to the
            // label for the queue type.
            queueAdapter.setTitle(null);
            queueAdapter.setSpeakers(speakers);
            queueAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan returning the first speaker whose id equals uid, or null when the list is empty
     * or nothing matches; showGroup uses it both to look up queue speakers and to avoid adding a
     * member twice.
     */
    private Speaker findSpeaker(int uid, List<Speaker> speakers) {
        if (CollectionUtils.isEmpty(speakers)) {
            return null;
        }

        for (Speaker speaker : speakers) {
            if (speaker.getId() == uid) {
                return speaker;
            }
        }

        return null;
    }

    /**
     * 分组讨论队列
     */
    @Override
    public void showGroup(GroupInfo groupInfo, List<Speaker> speakers, int passportId) {
        // A null group shows a fixed "not in any group" text in place of the list and stops there.
        if (groupInfo == null) {
            micQueueRecyclerView.setVisibility(View.GONE);
            micQueueEmptyView.setVisibility(View.VISIBLE);
            micQueueEmptyView.setText("当前未进入任何分组");
            return;
        } else {
            micQueueEmptyView.setVisibility(View.GONE);
            micQueueRecyclerView.setVisibility(View.VISIBLE);
        }

        // Members keep the group's order, and only those found in speakers are listed. The
        // exception is a member of type 1 whose id equals passportId: when absent from speakers,
        // it is added as a new Speaker with mic id 20 and audio open. Example: members A, B, C,
        // speakers C, A, and passportId B with B of type 1 gives A, new B, C.
        List<Speaker> groupSpeakers = new ArrayList<>();
        for (UserInfo userInfo : groupInfo.getMembers()) {
            Speaker speaker = findSpeaker(userInfo.getId(), speakers);

            if (speaker == null && userInfo.getType() == 1 && userInfo.getId() == passportId) {
                speaker = new Speaker(userInfo);
                speaker.setMicId(20);
                speaker.setAudioOpen(true);
                groupSpeakers.add(speaker);
                continue;
            }

            // The second lookup skips a member already added, so a member listed twice in the
            // group appears once.
            if (speaker != null && findSpeaker(userInfo.getId(), groupSpeakers) == null){
                groupSpeakers.add(speaker);
            }
        }

        // With no matching members the list is hidden and the empty view shown with whatever text
        // it last had.
        if (CollectionUtils.isEmpty(groupSpeakers)) {
            micQueueEmptyView.setVisibility(View.VISIBLE);
            micQueueRecyclerView.setVisibility(View.GONE);
            return;
        }

        micQueueEmptyView.setVisibility(View.GONE);
        micQueueRecyclerView.setVisibility(View.VISIBLE);

        // An existing adapter is reused whatever its type; only when none exists is one created.
        // The group name set as title makes the header row of types 0 and 1 show the group label
        // instead of the type label.
        if (queueAdapter == null) {
            queueAdapter = MicQueueAdapter.create(1); // 分组讨论设置为自由发言
            micQueueRecyclerView.setAdapter(queueAdapter);
        }
        queueAdapter.setSpeakers(groupSpeakers);
        queueAdapter.setTitle(groupInfo.getName());
        queueAdapter.notifyDataSetChanged();
    }

    /**
     * Fills a view built from the mic user layout: the name, a video icon shown only when
     * videoAllow and drawn on or off by videoOpen, and a countdown row. remain is multiplied by
     * 1000 before formatting, and the countdown shows only when remain > 0, so remain 0 hides it.
     */
    public static void updateMicUser(View userView, String userName, boolean audioOpen, boolean videoAllow, boolean videoOpen, int remain, String remainPrefix) {
        ViewHelper helper = new ViewHelper(userView);
        helper.setText(R.id.mic_user_name, userName)
                .setVisible(R.id.mic_user_video_state, videoAllow)
                .setImageResource(R.id.mic_user_video_state, videoOpen ? R.drawable.video_mic_video_on : R.drawable.video_mic_video_off)
                .setText(R.id.mic_user_countdown, String.format("%s%s", remainPrefix, DateUtils.formatDuration(remain * 1000)))
                .setVisible(R.id.mic_user_countdown, remain > 0);

        // The speaking animation starts only if not already running, so repeated updates while
        // audio stays open do not restart it; closing audio swaps in the placeholder and stops it.
        SVGAImageView audioAnim = userView.findViewById(R.id.mic_user_audio_anim);
        if (audioOpen) {
            helper.setVisible(R.id.mic_user_audio_anim, true)
                    .setVisible(R.id.mic_user_audio_anim_placeholder, false);
            if (!audioAnim.isAnimating()) {
                SvgaAnimations.playSvga(audioAnim, "video_mic_speaking.svga", 0, false);
            }
        } else {
            helper.setVisible(R.id.mic_user_audio_anim, false)
                    .setVisible(R.id.mic_user_audio_anim_placeholder, true);
            audioAnim.stopAnimation();
        }
    }

    /**
     * Row of the free-mic queue: a numbered name plus at most one mic indicator.
     */
    static class FreeMicViewHolder extends RecyclerView.ViewHolder implements DebugLogger {
        public FreeMicViewHolder(ViewGroup parent) {
            super(ViewUtils.inflateView(parent, R.layout.video_mic_queue_freemic_item_view, false));
        }

        public void bind(int index, Speaker speaker) {
            boolean isMine = speaker.getId() == UserManager.getInstance().getUserId();
            String userName = isMine ? "我的发言" : speaker.getName();

            TextView nameView = itemView.findViewById(R.id.mic_queue_name);
            nameView.setText(String.format("%s. %s", index, userName));
            nameView.setTextColor(isMine ? 0xFF3C7CFC : 0xFF8A9095);

            ImageView micState = itemView.findViewById(R.id.mic_queue_mic_state);
            View forbidden = itemView.findViewById(R.id.mic_queue_status_forbidden);
            SVGAImageView svgaImageView = itemView.findViewById(R.id.mic_queue_svga);
            // All three indicators are hidden first because a holder can be bound again for
            // another speaker. Then the animation shows when the speaker has permission and audio
            // open, the forbidden mark shows without permission, and the mic state icon shows with
            // permission but audio closed.
            micState.setVisibility(View.GONE);
            forbidden.setVisibility(View.GONE);
            svgaImageView.setVisibility(View.GONE);

            if (speaker.hasAudioPermission() && speaker.isAudioOpen()) {
                svgaImageView.setVisibility(View.VISIBLE);
                SvgaAnimations.playSvga(svgaImageView, "video_mic_speaking.svga", 0, true);
            } else {
                svgaImageView.stopAnimation();
                if (!speaker.hasAudioPermission()){
                    forbidden.setVisibility(View.VISIBLE);
                }else if (!speaker.isAudioOpen()){
                    micState.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Row built in code as a bare TextView; every bind reapplies single line, end ellipsis, colour
     * and a text size taken in pixels from a dimension resource.
     */
    static class QueueItemViewHolder extends RecyclerView.ViewHolder {
        public QueueItemViewHolder(ViewGroup parent) {
            super(new TextView(parent.getContext()));
        }

        public void bind(int index, Speaker speaker) {
            TextView textView = (TextView) itemView;
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);

            boolean isMine = speaker.getId() == UserManager.getInstance().getUserId();
            // Own entry uses a separate self label and highlight colour from the free-mic row.
            String userName = isMine ? "我的麦序" : speaker.getName();

            textView.setText(String.format("%s. %s", index, userName));
            textView.setTextColor(isMine ? 0xFFFFB21B : 0xFF8A9095);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    textView.getResources().getDimensionPixelSize(R.dimen.video_mic_queue_item_text));
        }
    }

    /**
     * Header row; the layout's root must be a TextView because both bind methods cast itemView to
     * one.
     */
    static class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(ViewGroup parent) {
            super(ViewUtils.inflateView(parent,
                    R.layout.video_chat_mic_queue_head,
                    false));
        }

        public void bindHead(int type) {
            TextView headView = (TextView) itemView;
            // Type 1 gets its own label and the blue background; every other type gets the queue
            // label and the default background.
            headView.setText(type == 1 ? "多人语音" : "排队");
            headView.setBackgroundResource(type == 1 ?
                    R.drawable.video_chat_mic_queue_head_bg_blue : R.drawable.video_chat_mic_queue_head_bg);
        }

        public void bindGroupTitle(String title) {
            TextView headView = (TextView) itemView;
            // An empty title gives just the group discussion label, otherwise the label and the
            // title joined by a bullet.
            headView.setText(StringUtil.isEmpty(title) ? "分组讨论" : "分组讨论 • " + title);
            headView.setBackgroundResource(R.drawable.video_chat_mic_queue_head_bg_blue);
        }
    }

    /**
     * Type 2 adapter without a header: getItemCount is overridden back to the list size, and
     * position 0 binds the first speaker numbered 1; title is never read here.
     */
    static class GroupQueueAdapter extends MicQueueAdapter {
        public GroupQueueAdapter() {
            super(2);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QueueItemViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            QueueItemViewHolder viewHolder = (QueueItemViewHolder) holder;
            viewHolder.bind(position + 1, speakers.get(position));
        }

        @Override
        public int getItemCount() {
            return speakers.size();
        }
    }

    /**
     * Type 0 adapter: position 0 is the header and position n shows speaker n-1 numbered n, e.g.
     * three speakers give four rows and position 2 shows the second speaker as "2. name".
     */
    static class PlainQueueAdapter extends MicQueueAdapter {
        public PlainQueueAdapter() {
            super(0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType equals the position (see getItemViewType), so viewType 0 is exactly the
            // header row.
            return viewType == 0 ? new HeadViewHolder(parent) : new QueueItemViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A non-empty title, set by showGroup, switches the header to the group label;
            // showSpeakers clears it to bring the type label back.
            if (position == 0) {
                if (StringUtil.isEmpty(title)) {
                    ((HeadViewHolder) holder).bindHead(type);
                } else {
                    ((HeadViewHolder) holder).bindGroupTitle(title);
                }
            } else {
                ((QueueItemViewHolder) holder).bind(position, speakers.get(position - 1));
            }
        }
    }

    /**
     * Type 1 adapter: same header and index offset as the plain queue, but rows are
     * FreeMicViewHolder showing mic state.
     */
    static class FreeMicQueueAdapter extends MicQueueAdapter {
        public FreeMicQueueAdapter() {
            super(1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == 0 ? new HeadViewHolder(parent) : new FreeMicViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                if (StringUtil.isEmpty(title)) {
                    ((HeadViewHolder) holder).bindHead(type);
                } else {
                    ((HeadViewHolder) holder).bindGroupTitle(title);
                }
            } else {
                ((FreeMicViewHolder) holder).bind(position, speakers.get(position - 1));
            }
        }
    }

    /**
     * Base adapter holding the speaker list, the queue type and an optional header title. Its
     * default count adds one row for the header, and each position is its own view type, so
     * subclasses tell the header by viewType 0.
     */
    static abstract class MicQueueAdapter extends RecyclerView.Adapter {
        protected List<Speaker> speakers = new ArrayList<>();
        protected int type;
        protected String title;

        public MicQueueAdapter(int type) {
            this.type = type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Maps type 1 to the free-mic adapter, 0 to the plain queue and 2 to the group queue; any
         * other value yields null.
         */
        public static MicQueueAdapter create(int type) {
            if (1 == type) {
                return new FreeMicQueueAdapter();
            } else if (0 == type) {
                return new PlainQueueAdapter();
            } else if (2 == type){
                return new GroupQueueAdapter();
            }
            return null;
        }

        /**
         * Stores the caller's list itself, not a copy; notifyDataSetChanged must follow for the
         * rows to refresh.
         */
        public void setSpeakers(List<Speaker> speakers) {
            this.speakers = speakers;
        }

        @Override
        public int getItemCount() {
            return speakers.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }
}
