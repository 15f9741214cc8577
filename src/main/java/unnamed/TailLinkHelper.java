/*
 * Appends a post's tail link after existing text: a small gap, a link icon, another gap, then the
 * tail text as a colored click span that opens the URL and logs a click.
 */
package unnamed;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.post.data.Post;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class TailLinkHelper {

    public static SpannableStringBuilder appendTailLink(final Post post, SpannableStringBuilder builder, final String reportSource) {
        // Without tail info, tail text or a tail URL, the builder is returned untouched.
        if (post.getTailInfo() == null || EmptyUtils.isEmpty(post.getTailInfo().getText()) || TextUtils.isEmpty(post.getTailInfo().getUrl())) {
            return builder;
        }
        SpanUtils spanUtils = new SpanUtils();
        // The text is assembled inside SpanUtils, so callers must use the returned builder rather
        // than the one passed in.
        spanUtils.append(builder);
        spanUtils.appendSpace(DensityUtils2.dp2px(2.5f));
        Resources resources = AppContext.getApp().getResources();
        spanUtils.appendImage(R.drawable.moment_link_icon, 2);
        spanUtils.appendSpace(DensityUtils2.dp2px(2.5f));
        spanUtils.append(post.getTailInfo().getText())
                .setClickSpan(resources.getColor(R.color.fb_blue), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL is read from the post at click time rather than captured when
                        // the span is built.
                        String tailUrl = post.getTailInfo().getUrl();
                        WebUrlInterceptor.shouldOverrideUrl(v.getContext(), tailUrl);
                        StatReporter.reportClick(tailUrl, reportSource);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        return spanUtils.create();
    }
}
