/*
 * Shows a room's chat as a list, with a toggle that narrows it to messages from the room's teacher
 * or assistants, and a banner for the current top message. Incoming messages arrive through
 * addMessage. It files each one into an all-messages list and a teacher list, appends it to the
 * adapter when the current filter lets it through, and trims both lists once they pass 600
 * entries. Fragments share the filter state through a local broadcast: each one sends it on click
 * and listens for it from onCreate to onDestroy. A Handler posts top-message refreshes and, 6
 * seconds after scrolling stops, a jump to the last row.
 */
package com.vallenix.truman.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.vallenix.truman.activity.base.VideoActivity;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.truman.data.RoomInfo;
import com.vallenix.truman.ui.adapter.MessageItemView;

import java.util.ArrayList;
import java.util.List;

import unnamed.LocalBroadcast;
import unnamed.EventTracker;
import unnamed.ItemListAdapter;
import unnamed.StringHelper;

public class ChatFragment extends BaseFragment
{
    /**
     * Handler message codes, both dispatched by the callback built in onViewsReady.
     */
    private static final int WHAT_UPDATE_TOP = 5;
    private static final int WHAT_SCROLL_BOTTOM = 6;

    @ViewId(R.id.message_list)
    protected ListView listView;
    @ViewId(R.id.message_filter_teacher)
    protected CheckedTextView filterTeacherView;
    @ViewId(R.id.message_top)
    protected TextView topMessageView;

    /**
     * Created in onViewsReady, so every method that touches it depends on the views being ready
     * first.
     */
    private MessageAdapter adapter;
    /**
     * Compared with 1 and 2 only to pick the analytics label sent when the filter is turned on.
     */
    public int roomType;
    protected RoomInfo roomInfo;
    /**
     * Message shown in topMessageView; set by addMessage for type-1 messages and cleared by reset.
     */
    private Message topMessage;

    /**
     * viewCreated and destroyed gate addMessage, updateRoomInfo, updateTopMessage and the
     * broadcast receiver, so no view is touched before onViewsReady or after onDestroy.
     */
    private boolean viewCreated = false;
    private boolean destroyed = false;
    /**
     * Lives across the view lifecycle: a broadcast received before the views exist still updates
     * it, and onStart applies it.
     */
    private boolean filterTeacher = false;

    /**
     * True while a delayed scroll-to-bottom is queued, so a new scroll only cancels one that is
     * really pending.
     */
    private boolean scrollToBottomPending = false;
    private Handler handler;
    private BroadcastReceiver filterReceiver;

    /**
     * Updated on every scroll callback; the trimming in addMessage runs only while this is true.
     */
    private boolean atBottom = true;

    /**
     * teacherMessages holds the subset of allMessages sent by teacher or assistant ids;
     * setFilterTeacher points the adapter at one list or the other.
     */
    private List<Message> teacherMessages = new ArrayList<Message>();
    private List<Message> allMessages = new ArrayList<Message>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            int roomId = getArguments().getInt("roomId");
        }
        // Casts the host to VideoActivity, so this fragment only works when attached to that
        // activity type.
        roomInfo = ((VideoActivity) getActivity()).getRoomInfo();
        // The filter toggle below sends this same action, so every registered fragment, this one
        // included, receives each toggle.
        IntentFilter intentFilter = new IntentFilter("video.chat.filterTeacher");
        filterReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if ("video.chat.filterTeacher".equals(intent.getAction()))
                {
                    filterTeacher = intent.getBooleanExtra("filterTeacher", false);
                    // Without views yet, only the flag is stored; onStart later applies it through
                    // setFilterTeacher.
                    if (!destroyed && viewCreated)
                    {
                        setFilterTeacher(filterTeacher);
                    }
                }
            }
        };
        // Registered for the fragment's whole life rather than the view's, and released in
        // onDestroy.
        LocalBroadcast.getInstance(getActivity()).registerReceiver(filterReceiver, intentFilter);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_chat_list, container, false);
    }

    @Override
    protected final void onViewsReady()
    {
        super.onViewsReady();
        adapter = new MessageAdapter(getActivity());
        listView.setAdapter(adapter);
        // The banner starts hidden and updateTopMessage shows it once a top message exists; the
        // null check allows layouts without it.
        if (topMessageView != null)
        {
            topMessageView.setVisibility(View.GONE);
        }
        listView.setVisibility(View.VISIBLE);
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Each time scrolling stops, a jump to the last row is queued 6000 ms out, and any
                // new scroll removes it. The list therefore snaps back only after 6 seconds
                // without movement.
                if (scrollState == SCROLL_STATE_IDLE)
                {
                    handler.sendEmptyMessageDelayed(WHAT_SCROLL_BOTTOM, 6000);
                    scrollToBottomPending = true;
                }
                else if (scrollToBottomPending)
                {
                    handler.removeMessages(WHAT_SCROLL_BOTTOM);
                    scrollToBottomPending = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // True when the last adapter row is visible, e.g. first 40 + 10 visible == 50
                // total; an empty list gives 0 + 0 == 0, so it also counts as at bottom.
                atBottom = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });

        filterTeacherView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Flips the flag and the checkbox, applies the filter here, then broadcasts it so
                // other listening fragments follow. This fragment also receives its own broadcast,
                // which sets the same value again.
                filterTeacher = !filterTeacher;
                filterTeacherView.toggle();
                setFilterTeacher(filterTeacher);
                // Analytics fire only when the filter is turned on, not off.
                if (filterTeacher)
                {
                    EventTracker.getInstance().onEvent(getActivity(), "fb_chat_filterTeacher");

                    if (roomType == 1)
                    {
                        EventTracker.getInstance().logEvent("video_chat", "teacher_only", "live");
                    }
                    else if (roomType == 2)
                    {
                        EventTracker.getInstance().logEvent("video_chat", "teacher_only", "playback");
                    }
                }

                Intent intent = new Intent("video.chat.filterTeacher");
                intent.putExtra("filterTeacher", filterTeacher);
                LocalBroadcast.getInstance(getActivity()).sendBroadcast(intent);
            }
        });

        // Set before the Handler is built; reset below calls updateTopMessage, which returns early
        // unless this is true.
        viewCreated = true;
        handler = new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(android.os.Message msg)
            {
                switch (msg.what)
                {
                    case WHAT_SCROLL_BOTTOM:
                        scrollToBottom();
                        break;
                    case WHAT_UPDATE_TOP:
                        updateTopMessage();
                        break;
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });
        // Starts from empty lists and re-reads roomInfo from the activity.
        reset();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Reapplies the filter on every start, which also rebinds the adapter to the matching list
        // and refreshes the empty tip. It dereferences adapter and filterTeacherView, so
        // onViewsReady must have run first.
        setFilterTeacher(filterTeacher);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        destroyed = true;
        // Pairs with the registration in onCreate.
        LocalBroadcast.getInstance(getActivity()).unregisterReceiver(filterReceiver);
    }

    /**
     * Entry point for each incoming chat message; it is ignored before the views exist, after
     * destroy, or while no room info is known.
     */
    public final void addMessage(final Message message)
    {
        if (destroyed || !viewCreated)
        {
            return;
        }
        if (roomInfo == null)
        {
            return;
        }
        // A type-1 message becomes the top message; the banner refresh is posted through the
        // handler instead of run inline.
        if (1 == message.getMessageType())
        {
            setTopMessage(message);
            handler.sendEmptyMessage(WHAT_UPDATE_TOP);
        }

        // Teacher and assistant messages both pass the filter.
        boolean teacherMessage = roomInfo.isTeacher(message.getUserId()) || roomInfo.isAssistant(message.getUserId());
        if (teacherMessage)
        {
            teacherMessages.add(message);
        }
        allMessages.add(message);
        // Only messages visible under the current filter are appended to the adapter. Hidden ones
        // still go into the lists, so toggling the filter shows them later.
        if (!filterTeacher || teacherMessage)
        {
            adapter.items.add(message);
            if (atBottom)
            {
                // Keep only the latest messages once a list grows too long
                if (teacherMessages != null && teacherMessages.size() > 600)
                {
                    // Once a list has more than 600 entries it is rebuilt from its last 500, e.g.
                    // at 601 entries indices 101 to 600 are kept. The result is a new ArrayList,
                    // so the adapter is repointed when that list is the one on screen.
                    teacherMessages = new ArrayList<Message>(teacherMessages.subList(teacherMessages.size() - 500,
                        teacherMessages.size()));
                    if (filterTeacher)
                    {
                        adapter.setItems(teacherMessages);
                    }
                }
                if (allMessages != null && allMessages.size() > 600)
                {
                    // Same cut for allMessages, with the adapter repointed only when the filter is
                    // off.
                    allMessages = new ArrayList<Message>(allMessages.subList(allMessages.size() - 500,
                        allMessages.size()));
                    if (!filterTeacher)
                    {
                        adapter.setItems(allMessages);
                    }
                }
            }
            // Also notifies the adapter, which is what draws the appended row.
            updateEmptyTip();
        }
    }

    /**
     * Swaps in new room data and clears the chat; a null update, or a call outside the view
     * lifetime, is ignored.
     */
    public final void updateRoomInfo(RoomInfo roomInfo)
    {
        if (destroyed || !viewCreated)
        {
            return;
        }
        if (roomInfo == null)
        {
            return;
        }
        this.roomInfo = roomInfo;
        roomInfo.getRoomId();
        updateOnlineCount();
        // reset re-reads roomInfo from the activity, replacing the value assigned above with
        // whatever the activity now returns.
        reset();
    }

    /**
     * Public entry that only runs the overridable updateOnlineCount hook.
     */
    public final void refreshOnlineCount()
    {
        updateOnlineCount();
    }

    /**
     * Switches which list backs the adapter and syncs the checkbox, so the display matches the
     * flag.
     */
    private void setFilterTeacher(boolean filterTeacher)
    {
        this.filterTeacher = filterTeacher;
        filterTeacherView.setChecked(filterTeacher);
        if (filterTeacher)
        {
            adapter.setItems(teacherMessages);
        }
        else
        {
            adapter.setItems(allMessages);
        }
        updateEmptyTip();
    }

    /**
     * Shows the empty tip when the current list has no rows, and always ends with
     * notifyDataSetChanged, so callers rely on it to redraw the list.
     */
    private void updateEmptyTip()
    {
        if (adapter.getItemCount() == 0)
        {
            showEmptyTip(getString(R.string.chat_not_content_tip), false);
        }
        else
        {
            hideEmptyTip();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears both lists, the top message and the adapter, then redraws and hides the banner.
     * Clearing goes through setTopMessage, so the activity is told too.
     */
    private void reset()
    {
        teacherMessages.clear();
        allMessages.clear();
        setTopMessage(null);
        adapter.clearItems();
        updateEmptyTip();
        updateTopMessage();

        roomInfo = ((VideoActivity) getActivity()).getRoomInfo();
    }

    /**
     * Does nothing here; ChatFragmentLand overrides it to show the online count.
     */
    protected void updateOnlineCount()
    {
    }

    /**
     * Renders topMessage into the banner as a formatted role label, the nickname, a separator
     * string and the content.
     */
    final void updateTopMessage()
    {
        if (destroyed || !viewCreated)
        {
            return;
        }
        if (topMessageView == null)
        {
            return;
        }

        if (topMessage != null)
        {
            topMessageView.setVisibility(View.VISIBLE);

            // Any sender other than the room's teacher id is labelled and coloured as an
            // assistant.
            boolean teacher = topMessage.getUserId() == roomInfo.getTeacherId();
            String role = teacher ? getString(R.string.user_role_teacher) : getString(R.string.user_role_assistant);
            String nickname = teacher ? roomInfo.getTeacherName() : topMessage.getUserName();
            // Falls back to the numeric user id when no name is available, e.g. user 1234 shows as
            // 1234.
            if (StringHelper.INSTANCE.isEmpty(nickname))
            {
                nickname = String.valueOf(topMessage.getUserId());
            }
            String text = String.format(getString(R.string.chat_role), role);
            text = text + nickname + getString(R.string.colon_zh) + topMessage.getContent();

            topMessageView.setText(text);
            if (teacher)
            {
                topMessageView.setTextColor(getResources().getColor(R.color.yellow_default));
            }
            else
            {
                topMessageView.setTextColor(getResources().getColor(R.color.blue_default));
            }
        }
        else
        {
            topMessageView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the message and forwards it to the host activity, including null on reset.
     */
    private void setTopMessage(Message topMessage)
    {
        this.topMessage = topMessage;
        ((VideoActivity) getActivity()).onTopMessageUpdated(this.topMessage);
    }

    /**
     * Selects the last row; the handler runs it 6 s after scrolling stops.
     */
    public final void scrollToBottom()
    {
        listView.setSelection(listView.getCount() - 1);
    }

    /**
     * Adapter over Message rows. setFilterTeacher and the trimming replace its item list, and
     * addMessage appends to it.
     */
    public final class MessageAdapter extends ItemListAdapter<Message>
    {
        public MessageAdapter(Context context)
        {
            super(context);
        }

        /**
         * These two overrides mark every row disabled, so rows take no clicks or selection.
         */
        @Override
        public boolean areAllItemsEnabled()
        {
            return false;
        }

        @Override
        public boolean isEnabled(int position)
        {
            return false;
        }

        @Override
        protected View newView(LayoutInflater inflater, ViewGroup parent)
        {
            // Each row is a MessageItemView bound to the host VideoActivity.
            return new MessageItemView((VideoActivity) getActivity());
        }

        /**
         * Formats one row by sender role. Teacher and assistant rows get a fixed bracketed prefix
         * and their role colour; other rows get the name and separator tinted gray.
         */
        @Override
        protected void bindView(int position, View view)
        {
            MessageItemView itemView = (MessageItemView) view;
            Message message = getItem(position);
            itemView.message = message;
            int userId = message.getUserId();
            if (itemView.activity.getRoomInfo() != null)
            {
                String nickname = message.getUserName();
                if (StringHelper.INSTANCE.isEmpty(nickname))
                {
                    nickname = String.valueOf(userId);
                }
                String content = message.getContent();
                if (itemView.activity != null && itemView.activity.getRoomInfo() != null)
                {
                    RoomInfo info = itemView.activity.getRoomInfo();
                    if (info.isTeacher(userId))
                    {
                        itemView.messageContentView.setText(String.format("[\u8001\u5e08]%s\uff1a%s", nickname, content));
                        itemView.messageContentView.setTextColor(itemView.teacherColor);
                    }
                    else if (info.isAssistant(userId))
                    {
                        itemView.messageContentView.setText(String.format("[\u52a9\u6559]%s\uff1a%s", nickname, content));
                        itemView.messageContentView.setTextColor(itemView.assistantColor);
                    }
                    else
                    {
                        SpannableStringBuilder builder = new SpannableStringBuilder(nickname + "\uff1a" + content);
                        // The span covers the nickname plus the one-character separator, e.g.
                        // nickname "ann" tints characters 0 to 3, and the content keeps
                        // normalColor.
                        builder.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.text_gray_light)),
                            0, nickname.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        itemView.messageContentView.setText(builder);
                        itemView.messageContentView.setTextColor(itemView.normalColor);
                    }
                }
            }
        }

        @Override
        protected int getItemViewId()
        {
            return R.id.adapter_message;
        }
    }

}
