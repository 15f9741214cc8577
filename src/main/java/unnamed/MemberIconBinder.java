/*
 * Shows a member badge on an ImageView when the info asks for it. The icon is loaded from its URL,
 * and a click logs the event id, opens the info's jump URL through the router with a source
 * parameter, and reports the click to analytics. Null info, or info without the flag, hides the
 * view.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.business.vip.data.MemberIconInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class MemberIconBinder {
    public static void bindVipIcon(ImageView iv, MemberIconInfo memberIconInfo, long eventId) {
        if (memberIconInfo != null && memberIconInfo.isShowVip()) {
            iv.setVisibility(View.VISIBLE);
            iv.setOnClickListener((v) -> {
                onVipIconClick(eventId, iv, memberIconInfo, v);
            });
            ImageLoader.with(iv).load(memberIconInfo.getVipIconUrl()).into(iv);
        } else {
            // GONE also removes the view's layout space.
            iv.setVisibility(View.GONE);
        }

    }

    private static void onVipIconClick(long eventId, ImageView iv, MemberIconInfo memberIconInfo, View view) {
        EventTracker.logEvent(eventId);
        Router.getInstance().open(iv.getContext(), (new RouteRequest.Builder()).setUrl(memberIconInfo.getJumpUrl()).putParam("fb_source", "member_sign").build());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
