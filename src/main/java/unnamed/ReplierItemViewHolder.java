/*
 * Shows one selectable replier: the avatar, the display name, and the reply count followed by a
 * fixed suffix. Only the number is coloured.
 */
package unnamed;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.user.data.UserInfo;

public class ReplierItemViewHolder extends SelectableViewHolder<UserInfo> {
    public ReplierItemViewHolder(ViewGroup parent, int layoutResId) {
        super(parent, layoutResId);
    }

    @Override
    protected void refreshState(UserInfo item) {
        itemView.setSelected(item.isSelected());
        itemView.setEnabled(item.isEnable());

        ImageView avatar = itemView.findViewById(R.id.avatar);
        MomentAvatarLoader.loadAvatar(item, avatar);

        TextView nick = itemView.findViewById(R.id.name);
        nick.setText(item.getDisplayName());

        TextView answerCount = itemView.findViewById(R.id.answer_count);
        String replyNum = item.getReplyNum() + " 回答";

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(replyNum);
        // The span ends three characters before the end, which is the length of the space and the
        // two-character suffix, so only the digits are coloured. For a count of 12 the text has 5
        // characters and the span covers 0 to 2, which is "12".
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6600")), 0,
                replyNum.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        answerCount.setText(spannableStringBuilder);
    }
}
