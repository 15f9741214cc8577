/*
 * Lists the matching messages inside one searched conversation for paged search. All rows share
 * the group's avatar and name, and each row shows its own message body text. Tapping a row routes
 * to that conversation's chat, passing the conversation type, the keyword to highlight and the
 * message locator so the chat can jump to the message.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.im.data.message.MessageLocatorExt;
import com.vallenix.android.im.search.common.SearchResult;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class MessageGroupAdapter extends PagingAdapter {
    /**
     * Supplies the conversation id, receiver, type, avatar and name shared by every row.
     */
    private final SearchResult.MessageGroup messageGroup;
    /**
     * Read when a row is tapped, not when it is bound, so the latest value set here is the one
     * passed as highlightText.
     */
    private String keyword;

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int pos) {
        bindItem((SearchResultViewHolder) holder, pos);
    }

    public MessageGroupAdapter(LoadMoreCallback loadMoreCallback, SearchResult.MessageGroup messageGroup) {
        super(loadMoreCallback);
        this.messageGroup = messageGroup;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    protected SearchResultViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new SearchResultViewHolder(parent);
    }

    protected void bindItem(SearchResultViewHolder holder, int position) {
        MessageLocatorExt messageLocatorExt = (MessageLocatorExt) getItem(position);
        // Stamps the group's conversation id onto the locator before it is handed to the chat
        // route.
        messageLocatorExt.setConversationId(messageGroup.getConversationId());

        holder.bindView(messageGroup.getAvatar(), messageGroup.getItemName(),
                messageLocatorExt.getMsgBodyString(), v -> {
                    openMessageChat(messageLocatorExt, v);
                });
    }

    private void openMessageChat(MessageLocatorExt messageLocatorExt, View v) {
        // Routes to "/im/chat/<receiver>"; the locator object travels as a route parameter.
        Router.getInstance().open(v.getContext(), new RouteRequest.Builder()
                .setUrl(String.format("/im/chat/%s", messageGroup.getReceiver()))
                .putParam("type", messageGroup.getConversationType())
                .putParam("highlightText", keyword)
                .putParam("locator", messageLocatorExt)
                .build());
        // Reports the click to the analytics SDK after the route is opened.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
