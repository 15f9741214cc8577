/*
 * Static helpers open the login, verification, password, privacy policy and user agreement screens
 * through Router, using route paths and parameters. Two more helpers flatten intent extras into a
 * string map. The verification helpers chain down to openVerificationCustomized, the only place
 * that builds that route.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.arch.core.util.Function;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoginNavigator {
    public static Map<String, String> getIntentExtras(Intent intent) {
        if (intent == null) {
            return new HashMap<>();
        }
        return bundleToMap(intent.getExtras());
    }

    /**
     * Each non-null extra becomes its toString value, and keys holding null are left out. A null
     * bundle, like a null intent above, gives an empty map.
     */
    public static Map<String, String> bundleToMap(Bundle extras) {
        Map<String, String> extraNames = new HashMap<>();
        if (extras != null) {
            Iterator<String> iterator = extras.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object extra = extras.get(key);
                if (extra != null) {
                    extraNames.put(key, extra.toString());
                }
            }
        }
        return extraNames;
    }

    public static void openLoginSelect(Context context) {
        Router.getInstance().open(context, "/login/select");
    }

    public static void openVerificationDefault(Context context) {
        openVerification(context, false);
    }

    public static void openVerification(Context context, boolean isTourist) {
        openVerificationCustomized(context, isTourist, null);
    }

    /**
     * The customizer receives the builder after the url and useTouristAnim are set, and its return
     * value is what gets built. So it can add parameters or return a different builder; null keeps
     * the defaults.
     */
    public static void openVerificationCustomized(Context context, boolean isTourist, Function<RouteRequest.Builder, RouteRequest.Builder> customizer) {
        RouteRequest.Builder builder = new RouteRequest.Builder()
                .setUrl("/login/verification")
                .putParam("useTouristAnim", isTourist);
        if (customizer != null) {
            builder = customizer.apply(builder);
        }
        Router.getInstance().open(context, builder.build());
    }

    public static void openPasswordLogin(Context context, String clickButtonEventName) {
        // The caller's button event name is passed along as a route parameter to the password
        // screen.
        Router.getInstance().open(context,
                new RouteRequest.Builder()
                        .setUrl("/login/password")
                        .putParam("com.vallenix.android.log.event.original_button", clickButtonEventName)
                        .build());
    }

    public static void openPasswordLoginClearTask(Context context) {
        // NEW_TASK combined with CLEAR_TASK clears the existing task before the password screen
        // starts, so back does not return to earlier screens.
        Router.getInstance().open(context, "/login/password", 0, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    public static void openPasswordReset(Context context, boolean isShowSimplePasswordTip) {
        RouteRequest request = new RouteRequest.Builder().setUrl("/account/login/password/reset")
                .putParam("isShowSimplePasswordTip", isShowSimplePasswordTip)
                .build();
        Router.getInstance().open(context, request);
    }

    public static void openPrivacyPolicy(Context context) {
        // The privacy URL is read from AccountUrlConfig on each call, whereas the user agreement
        // below uses a fixed URL.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/browser")
                .putParam("title", "隐私政策")
                .putParam("url", AccountUrlConfig.getInstance().getPrivacyUrl())
                .build();
        Router.getInstance().open(context, request);
    }

    public static void openUserAgreement(Context context) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/browser")
                .putParam("title", "用户协议")
                .putParam("url", "https://depot.example/user-agreement/index.html")
                .build();
        Router.getInstance().open(context, request);
    }
}
