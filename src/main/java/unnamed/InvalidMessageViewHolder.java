/*
 * Renders an undisplayable message as a single line of text: the tip view shows the message
 * summary, and the view is added to the container with no click handling.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.im.R;
import com.vallenix.android.im.chat.view_holder.ChatViewHolder;
import com.vallenix.android.im.data.message.InvalidMessage;

public class InvalidMessageViewHolder extends ChatViewHolder<InvalidMessage> {

    public InvalidMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindContent(ViewGroup container, InvalidMessage message) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.im_message_item_content_invalid, container, false);
        TextView textView = view.findViewById(R.id.invalid_tips);
        textView.setText(message.getSummary());
        container.addView(view);
    }

}
