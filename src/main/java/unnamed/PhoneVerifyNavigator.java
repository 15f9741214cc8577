package unnamed;

import android.app.Activity;
import android.content.Intent;

/** Opens the older screens' code check for a phone number, saying which page asked for it. */
public final class PhoneVerifyNavigator {

    private PhoneVerifyNavigator() {
    }

    /** from: "page.account" (the current number) or "page.newPhoneNumber" (the number to change to). */
    public static void toVerifyPhone(Activity activity, String phoneNumber, String from) {
        Intent intent = new Intent().setClassName(activity, "com.vallenix.android.uni.activity.profile.VerifyCodeActivity");
        intent.putExtra("new.phone.number", phoneNumber);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }
}
