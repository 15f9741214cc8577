package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vallenix.android.common.FbAppConfig;

/**
 * Moves between the app's main screens.
 */
public class Navigator {

    private static final Navigator instance = new Navigator();

    public static Navigator getInstance() {
        return instance;
    }

    /** Opens the app's home screen, closing the screens above it. */
    public void toHome(Activity activity) {
        Intent intent = new Intent(activity, FbAppConfig.getInstance().getHomeActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Opens a member page link: a web address in the in-app browser with the given bar options,
     * anything else as a route; the member type goes along as a parameter when asked.
     */
    public static void navigate(Context context, int memberType, String url, boolean isFloatBar,
                                boolean hasTitleBar, boolean isLightMode, boolean withMemberType) {
        RouteRequest.Builder builder = new RouteRequest.Builder();
        if (url.startsWith("http")) {
            builder.setUrl("/browser").putParam("url", url).putParam("hasTitleBar", hasTitleBar)
                    .putParam("isFloatBar", isFloatBar).putParam("isLightMode", isLightMode);
        } else {
            builder.setUrl(url);
        }
        if (withMemberType) {
            builder.putParam("memberType", memberType);
        }
        Router.getInstance().open(context, builder.build());
    }
}
