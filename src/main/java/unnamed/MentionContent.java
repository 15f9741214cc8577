/*
 * Segment for a mention fragment whose title is a blue, non-underlined clickable span covering the
 * whole text. A click opens the mentioned user's home page. getContent exposes the fragment so
 * that PostContents.flattenFrags can turn the segment back into its fragment.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.post.data.PostContentFrag;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class MentionContent extends StringSegment {

    private final PostContentFrag content;

    public MentionContent(PostContentFrag content) {
        super(content.getDisplay());
        this.content = content;
    }

    public PostContentFrag getContent() {
        return content;
    }

    @Override
    public CharSequence getTitle() {
        SpannableString title = new SpannableString(super.getTitle());
        // The span runs from 0 to the title length, so a click on any character opens the profile.
        title.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(AppContext.get().getResources().getColor(R.color.fb_blue));
                paint.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // The route is built from the user id alone. For example, user id 42 gives
                // "/moment/home/42".
                final String url = "/moment/home/" + content.getUserId();
                Router.getInstance().open(widget.getContext(), url);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return title;
    }
}
