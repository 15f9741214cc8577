/*
 * Text segment for a link fragment. Its title renders blue and clickable, and a click opens the
 * fragment's URL.
 */
package unnamed;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.post.data.PostContentFrag;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class LinkContent extends StringSegment {

    private final PostContentFrag content;

    public LinkContent(PostContentFrag content) {
        super(content.getDisplay());
        this.content = content;
    }

    @Override
    public CharSequence getTitle() {
        Resources resources = AppContext.get().getResources();
        // A new span is built from the plain title on every call, coloured fb_blue with the
        // underline flag turned off.
        final SpanUtils spanUtils = new SpanUtils();
        return spanUtils.append(super.getTitle())
                        .setClickSpan(resources.getColor(R.color.fb_blue), false, this::openUrl)
                        .create();
    }

    private void openUrl(View v) {
        final String url = content.getUrl();
        // A null or empty URL opens nothing, but the click is still tracked.
        if (!TextUtils.isEmpty(url)) {
            UrlRouter2.openUrl(v.getContext(), url);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
