/*
 * Binds one search result row and sets what a tap does. A friend row opens a chat with that user.
 * A conversation with exactly one matching message shows that message highlighted and opens the
 * chat at it. A conversation with several matches shows the match count and opens a message search
 * screen for that conversation. Every path ends in bindView, which sets the click listener,
 * avatar, title and subtitle, and then records taps with the analytics SDK.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.im.R;
import com.vallenix.android.im.data.message.MessageLocatorExt;
import com.vallenix.android.im.search.common.SearchResult;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SearchResultViewHolder extends RecyclerView.ViewHolder {

    public SearchResultViewHolder(ViewGroup parent) {
        // The row is inflated into the parent without being attached, because RecyclerView adds it
        // itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.im_search_item, parent, false));
    }

    public void bind(String keyword, SearchResult.SearchItem searchItem) {
        // Items that are neither a Friend nor a MessageGroup fall through, and no view is bound
        // for them.
        if (searchItem instanceof SearchResult.Friend) {
            SearchResult.Friend friendItem = (SearchResult.Friend) searchItem;
            bindView(friendItem.getAvatar(), friendItem.getItemName(), friendItem.getFrom(), v -> {
                openFriendChat(friendItem, v);
            });

        } else if (searchItem instanceof SearchResult.MessageGroup) {
            SearchResult.MessageGroup messageGroup = (SearchResult.MessageGroup) searchItem;

            // Only a count of exactly 1 shows the single message; every other count takes the
            // summary branch.
            if (messageGroup.getCount() == 1) {
                MessageLocatorExt messageLocatorExt = messageGroup.getMessages().get(0);
                // The conversation id is stamped onto the locator so the chat route can find the
                // conversation.
                messageLocatorExt.setConversationId(messageGroup.getConversationId());

                bindView(messageGroup.getAvatar(), messageGroup.getItemName(),
                        messageGroup.getMessages().get(0).genHighlightMsg(0xFF3C7CFC), v -> {
                            openGroupChat(messageGroup, keyword, messageLocatorExt, v);
                        });
            } else {
                // The subtitle shows the count, for example 3 gives "3条相关记录".
                bindView(messageGroup.getAvatar(), messageGroup.getItemName(),
                        String.format("%s条相关记录", messageGroup.getCount()), v -> {
                            openMessageSearch(keyword, messageGroup, v);
                        });
            }
        }
    }

    private static void openFriendChat(SearchResult.Friend friendItem, View v) {
        // Friend chats are routed only by user id, with no extra parameters.
        Router.getInstance().open(v.getContext(), String.format("/im/chat/%s", friendItem.getUserId()));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void openGroupChat(SearchResult.MessageGroup messageGroup, String keyword, MessageLocatorExt messageLocatorExt,
                                      View v) {
        // Routes by the group's identify value and passes the type, the keyword to highlight and
        // the message locator.
        Router.getInstance().open(v.getContext(), new RouteRequest.Builder()
                .setUrl(String.format("/im/chat/%s", messageGroup.getIdentify()))
                .putParam("type", messageGroup.getConversationType())
                .putParam("highlightText", keyword)
                .putParam("locator", messageLocatorExt)
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void openMessageSearch(String keyword, SearchResult.MessageGroup messageGroup,
                                          View v) {
        // Hands the keyword and the whole message group to the message search screen, where
        // MessageGroupAdapter lists the matches.
        Router.getInstance().open(v.getContext(), new RouteRequest.Builder()
                .setUrl("/im/search/message")
                .putParam("keyword", keyword)
                .putParam("messageGroup", messageGroup)
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void bindView(String iconUrl, String mainText, CharSequence subText, View.OnClickListener l) {
        // bind data to view
        itemView.setOnClickListener(l);
        // The avatar falls back to the default user image when the URL is missing or while it
        // loads.
        new ViewBinder(itemView)
                .loadImage(R.id.avatar, iconUrl, R.drawable.user_avatar_default, true)
                .setText(R.id.item_title, (CharSequence) mainText)
                .setText(R.id.item_subtitle, subText);
    }
}
