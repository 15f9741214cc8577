/*
 * A co-study room chat panel. The constructor wires the input bar: a live character counter, and a
 * send button that passes the text to the presenter. It also registers this view with the
 * presenter, which then calls setMessages and clearMessages to fill a RecyclerView. show() slides
 * the panel in, adds a back-press listener and stores a cleanup runnable in pendingHide. hide()
 * slides the panel out, hides the keyboard and runs that runnable, which removes the listener and
 * tells a CoStudyRoomActivity the panel closed.
 */
package unnamed;

import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.coroom.R;
import com.vallenix.android.module.coroom.coroom.CoStudyRoomActivity;
import com.vallenix.android.module.coroom.coroom.CoStudyRoomMessagePresenter;
import com.vallenix.android.module.video.data.Message;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class CoStudyRoomChatView implements MessageViewContract.MessageView {


    private final CoStudyRoomMessagePresenter presenter;
    private final ViewGroup container;
    private final RecyclerView recyclerView;
    /**
     * Cleanup stored by show(). hide() runs it only when it is non-null, so before the first
     * show() hide() only animates the panel out and hides the keyboard.
     */
    private Runnable pendingHide;


    public CoStudyRoomChatView(CoStudyRoomMessagePresenter presenter, ViewGroup container) {
        this.presenter = presenter;
        this.container = container;
        recyclerView = container.findViewById(R.id.chat_recycler_view);
        // With no item animator, list updates redraw at once without change animations.
        recyclerView.setItemAnimator(null);
        TextView sendText = container.findViewById(R.id.input_bar_send);
        EditText contentEdit = container.findViewById(R.id.input_edit);
        TextView sizeView = container.findViewById(R.id.input_size);

        // The counter uses the limit from the edit's own LengthFilter, so it matches what the
        // field accepts; a filter of 200 shows "0/200" at start.
        int maxLength = getMaxLength(contentEdit);
        sizeView.setText(String.format("%s/%s", 0, maxLength));
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the clear done after sending, so typing 5
                // characters under a 140 limit shows "5/140" and a clear shows "0/140".
                sizeView.setText(String.format("%s/%s", s.length(), maxLength));
            }
        });

        sendText.setOnClickListener(v -> {
            sendMessage(contentEdit, presenter, v);
        });
        container.setOnClickListener(this::onContainerClick);
        // From here on the presenter can push messages into this view through the MessageView
        // methods.
        presenter.addListener(this);
    }

    /**
     * Empty or whitespace-only text shows a short toast and sends nothing. Otherwise the text goes
     * to the presenter and the field is cleared. The click is tracked on both paths.
     */
    private static void sendMessage(EditText contentEdit, CoStudyRoomMessagePresenter presenter, View v) {
        String content = contentEdit.getText().toString();
        if (TextUtils.isEmpty(content) || StringUtils2.isBlank(content)) {
            ToastUtils.showShort("发送的消息不能为空");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        presenter.sendMessage(content);
        // Clearing the field fires the watcher, which resets the counter to zero.
        contentEdit.setText(null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A click that reaches the container itself, rather than a child that handles it, closes the
     * panel.
     */
    private void onContainerClick(View v) {
        hide();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void show(FbActivity activity) {
        // The background stays transparent while the panel slides, so the dim does not move with
        // it.
        container.setBackgroundColor(Color.TRANSPARENT);

        Slide slide = new Slide();
        slide.setDuration(300);
        slide.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                super.onTransitionEnd(transition);
                // The translucent dim is applied only once the slide has finished.
                container.setBackgroundColor(0x60000000);
            }
        });
        // The transition must begin on the parent before the visibility change so that change is
        // animated as a slide; the container's parent has to be a ViewGroup for the cast.
        TransitionManagerHelper.beginDelayedTransition((ViewGroup) container.getParent(), slide);
        container.setVisibility(View.VISIBLE);
        // While the panel is shown, back presses close it. `pendingHide` removes this listener
        // and tells a `CoStudyRoomActivity` that the panel closed when `hide()` runs.
        final FbActivity.BackPressListener backPressListener = () -> {
            return onBackPressed(activity);
        };
        activity.addBackPressListener(backPressListener);
        // Each show() replaces this runnable with one that removes the listener added just above.
        pendingHide = () -> {
            unregisterBack(activity, backPressListener);
            if (activity instanceof CoStudyRoomActivity) {
                ((CoStudyRoomActivity) activity).onChatPanelClosed();
            }
        };
    }

    /**
     * Returns true, so the activity treats the back press as handled.
     */
    private boolean onBackPressed(FbActivity activity) {
        // hide() runs pendingHide, which removes the listener that called this method.
        hide();
        return true;
    }

    private static void unregisterBack(FbActivity activity, FbActivity.BackPressListener backPressListener) {
        activity.removeBackPressListener(backPressListener);
    }

    public void hide() {
        // Dropping the dim first keeps it from sliding out with the panel.
        container.setBackgroundColor(Color.TRANSPARENT);
        Slide slide = new Slide();
        slide.setDuration(300);
        TransitionManagerHelper.beginDelayedTransition((ViewGroup) container.getParent(), slide);
        container.setVisibility(View.GONE);
        KeyboardUtils.hideSoftInput(container);
        // The field is read once into a local before the null check and call.
        Runnable d = this.pendingHide;
        if (d != null) {
            d.run();
        }

    }

    //get message max length
    private static int getMaxLength(EditText editText) {
        // 140 is used when the field has no LengthFilter, or below Lollipop, where
        // LengthFilter.getMax() is not available. If there are several LengthFilters, the last one
        // wins.
        int maxLength = 140;//default
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (InputFilter filter : editText.getFilters()) {
                if (filter instanceof InputFilter.LengthFilter) {
                    maxLength = ((InputFilter.LengthFilter) filter).getMax();
                }
            }
        }
        return maxLength;
    }

    @Override
    public void setMessages(List<Message> messages) {
        // The adapter is created on the first call and reused afterwards. Each call hands it the
        // presenter's list, and the adapter redraws every row.
        MessageAdapter adapter = (MessageAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            adapter = new MessageAdapter();
            recyclerView.setAdapter(adapter);
        }
        adapter.setMessages(messages);
        if ((MessageAdapter) recyclerView.getAdapter() == null) return;
    }

    @Override
    public void setSelected(boolean selected) {
    }

    @Override
    public void clearMessages() {
        // Does nothing until setMessages has created the adapter. Otherwise it redraws all rows
        // and scrolls to the last one; with 12 messages it scrolls to position 11.
        MessageAdapter adapter = (MessageAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public View getView() {
        return container;
    }

    /**
     * Its constructor is private, so only setMessages creates it.
     */
    static class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Holds the caller's list itself; notifyDataSetChanged is called only when setMessages
         * runs.
         */
        private List<Message> messages;

        private MessageAdapter() {
        }

        public void setMessages(List<Message> messages) {
            this.messages = messages;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.coroom_message_item_view, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Message message = messages.get(position);
            // A message with a null user is not bound, and the holder is cleared so it shows
            // nothing from a previous message.
            if (message.getUser() == null) {
                new ViewBinder(holder.itemView)
                        .setVisibility(R.id.left_message_container, View.GONE)
                        .setVisibility(R.id.right_message_container, View.GONE)
                        .setText(R.id.left_name, (String) null)
                        .setText(R.id.right_name, (String) null)
                        .setText(R.id.left_message, (String) null)
                        .setText(R.id.right_message, (String) null)
                        .setImageUrl(R.id.left_image_avatar, (String) null)
                        .setImageUrl(R.id.right_image_avatar, (String) null);
                return;
            }
            // The current user's messages go on the right side and everyone else's on the left.
            // Every view on the unused side is cleared, so a recycled holder shows nothing from
            // the message it held before.
            boolean isMe = message.getUserId() == UserSession.getInstance().getUserId();
            String avatar = message.getUserAvatar();
            String content = message.getContent();
            ViewBinder binder = new ViewBinder(holder.itemView);
            binder.setVisibility(R.id.left_message_container, isMe ? View.GONE : View.VISIBLE)
                    .setVisibility(R.id.right_message_container, isMe ? View.VISIBLE : View.GONE)
                    .setText(R.id.left_name, isMe ? null : message.getUserName())
                    .setText(R.id.right_name, isMe ? message.getUserName() : null)
                    .setText(R.id.left_message, isMe ? null : content)
                    .setText(R.id.right_message, isMe ? content : null);

            // The avatar is loaded only on the used side, with user_avatar_default passed as the
            // default image.
            if (isMe) {
                binder
                        .setImageUrl(R.id.left_image_avatar, (String) null)
                        .loadImage(R.id.right_image_avatar, avatar, R.drawable.user_avatar_default);
            } else {
                binder
                        .setImageUrl(R.id.right_image_avatar, (String) null)
                        .loadImage(R.id.left_image_avatar, avatar, R.drawable.user_avatar_default);
            }
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives zero rows.
            return CollectionUtils2.isEmpty(messages) ? 0 : messages.size();
        }
    }
}
