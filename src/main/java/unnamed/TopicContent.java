/*
 * Segment for a topic fragment whose title is a blue, non-underlined clickable span. A click opens
 * that topic's page and logs an analytics event that depends on the screen it came from.
 * getContent lets PostContents.flattenFrags recover the original fragment.
 */
package unnamed;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.post.data.PostContentFrag;
import com.vallenix.android.moment.post.detail.PostDetailActivity;
import com.vallenix.android.moment.topic.TopicActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

public class TopicContent extends StringSegment {

    private final PostContentFrag content;

    public TopicContent(PostContentFrag content) {
        super(content.getDisplay());
        this.content = content;
    }

    public PostContentFrag getContent() {
        return content;
    }

    @Override
    public CharSequence getTitle() {
        SpannableString title = new SpannableString(super.getTitle());
        title.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(AppContext.get().getResources().getColor(R.color.fb_blue));
                paint.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // A topic id of zero or less opens nothing, and only the generic click tracking
                // runs.
                if (content.getTopicId() <= 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    return;
                }
                // These Intent flags, when applied to the launch, clear activities above an
                // existing instance of the target and reuse that instance instead of stacking a
                // new one. For example, topic 7 routes to "/moment/topic/7".
                RouteRequest request = new RouteRequest
                        .Builder()
                        .setUrl(String.format(Locale.CHINESE, "/moment/topic/%d", content.getTopicId()))
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .build();
                Router.getInstance().open(widget.getContext(), request);
                trackTopicClick(widget);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return title;
    }

    private static void trackTopicClick(View widget) {
        // Clicks from a TopicActivity log one event id, and clicks from any screen other than
        // PostDetailActivity log another. Clicks from PostDetailActivity log none.
        if (widget.getContext() instanceof TopicActivity) {
            EventTracker.logEvent(30080006L);
        } else if (!(widget.getContext() instanceof PostDetailActivity)) {
            // not from detail page
            EventTracker.logEvent(30080010L);
        }
    }

}
