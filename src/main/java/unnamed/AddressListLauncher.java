/*
 * Opens the address list screen through the router, passing mode, address id and request code in
 * the query string; open always uses mode 1 with zero address id and request code.
 */
package unnamed;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AddressListLauncher extends RouteNavigator3{

    public static void open(Activity activity) {
        openWithParams(activity, 1, 0, 0);
    }

    private static void openWithParams(Activity activity, int mode, int addressId, int requestCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mode", mode);
        params.put("addressId", addressId);
        // The params map becomes the query, for example "/user/address/list?" followed by the
        // mode=1 and addressId=0 pairs from toQueryString.
        String url = String.format("/user/address/list?%s", Router.getInstance().toQueryString(params));
        Router.getInstance().open(activity, url, requestCode);
    }

}
