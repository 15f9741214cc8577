/*
 * Dialog that asks the user to confirm forwarding to a list of conversations. onCreate inflates
 * the layout, binds the views, and then runs setupViews. setupViews puts the count in the title
 * and fills the list with one row per conversation through ConversationAdapter and
 * InnerViewHolder. Tapping the outer container or the negative button only dismisses. The positive
 * button dismisses and hands the conversations to MessageForwarder, whose result callback finishes
 * the host activity when the forward reports success.
 */
package com.vallenix.android.im.relation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.im.R;
import com.vallenix.android.im.data.conversation.Conversation;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Locale;

import unnamed.BaseDialog;
import unnamed.CollectionUtils;
import unnamed.ContextUtils2;
import unnamed.MessageForwarder;

public class ForwardConfirmDialog extends BaseDialog {

    @BindView(R.id.main_container)
    ViewGroup mainContainer;
    @BindView(R.id.content_container)
    ViewGroup contentContainer;
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.dialog_negative_btn)
    RoundCornerButton negativeView;
    @BindView(R.id.dialog_positive_btn)
    RoundCornerButton positiveView;

    /**
     * The host activity that MessageForwarder receives when the positive button is tapped.
     */
    private FbActivity activity;
    /**
     * The same list object is shown by the adapter and passed to the forwarder, so the rows and
     * the forward targets always match.
     */
    private List<Conversation> conversations;

    public ForwardConfirmDialog(FbActivity activity,
                                DialogManager dialogManager,
                                List<Conversation> conversations) {
        super(activity, dialogManager, null);
        this.activity = activity;
        this.conversations = conversations;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.im_forward_confirm_dialog, null);
        setContentView(view);
        // Binding must follow setContentView because the fields come from the inflated view, and
        // setupViews reads them straight after.
        ButterKnife.bind(this, view);
        setupViews();
    }

    private void setupViews() {
        mainContainer.setOnClickListener(this::onMainContainerClick);
        // A clickable inner card consumes taps inside it, so only taps on the outer area reach
        // mainContainer's dismiss listener.
        contentContainer.setClickable(true);

        // Stays 0 for a null or empty list, so the title then shows "(0)"; with three
        // conversations it shows "(3)".
        int conversationSize = 0;
        if (!CollectionUtils.isEmpty(conversations)) {
            conversationSize = conversations.size();
        }
        titleView.setText(String.format(Locale.getDefault(), "确认转发人(%d)", conversationSize));

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
        ConversationAdapter adapter = new ConversationAdapter(conversations);
        recyclerView.setAdapter(adapter);

        negativeView.setOnClickListener(this::onNegativeClick);
        positiveView.setOnClickListener(this::onPositiveClick);
    }

    private void onMainContainerClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onNegativeClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPositiveClick(View view) {
        // The dialog closes before forwarding starts and does not wait for the result.
        dismiss();

        MessageForwarder.getInstance().sendForward(activity, conversations, this::onForwardResult);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * On success the activity that hosts this dialog is finished; on failure the user stays on the
     * current screen.
     */
    private void onForwardResult(Boolean aBoolean) {
        if (aBoolean) {
            ContextUtils2.getActivity(this).finish();
        }
    }

    /**
     * Uses one row type: every position gets an InnerViewHolder, and the item count is the list
     * size.
     */
    public static class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<Conversation> conversations;

        public ConversationAdapter(List<Conversation> conversations) {
            this.conversations = conversations;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new InnerViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            InnerViewHolder itemHolder = (InnerViewHolder) holder;
            // The divider shows on every row but the last: with 3 items, positions 0 and 1 show it
            // and position 2 hides it.
            itemHolder.bind(this.conversations.get(position), position < this.conversations.size() - 1);
        }

        @Override
        public int getItemCount() {
            return this.conversations.size();
        }
    }

    public static class InnerViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView titleView;
        @BindView(R.id.divider)
        View divider;

        public InnerViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_forward_confirm_item, parent, false));
            // Binds against itemView, the row just inflated, with parent used only for layout
            // params and not attached.
            ButterKnife.bind(this, itemView);
        }

        public void bind(Conversation conversation, boolean needShowDivider) {
            // A null conversation returns early and leaves whatever text and divider state the
            // reused row last had.
            if (conversation == null) {
                return;
            }
            titleView.setText(conversation.getName());
            divider.setVisibility(needShowDivider ? View.VISIBLE : View.GONE);
        }
    }
}
