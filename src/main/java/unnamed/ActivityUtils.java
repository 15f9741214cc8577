package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;


import java.io.File;
import java.util.Locale;

/** Opens the app's screens with the extras each screen reads; screens are named by class name. */
public class ActivityUtils {

    public static void toActivity(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    public static void startActivity(Context context, Class<?> activityClass) {
        toActivity(context, activityClass);
    }

    public static void startActivity(Activity activity, Intent intent, boolean withAnimation) {
        activity.startActivity(intent);
        if (withAnimation) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /** The activity a view is shown in, or null when its context wraps none. */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Views a local file in whatever app handles its type. */
    public static void openFile(Context context, String path) {
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type != null ? type : "*/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens login, prefilled with the account when given; finishAll clears the screens under it. */
    public static void toLogin(Activity activity, String account, String password, boolean finishAll) {
        Intent intent = new Intent().setClassName(activity, "com.vallenix.android.uni.activity.portal.LoginActivity");
        if (account != null) {
            intent.putExtra("account", account);
        }
        if (password != null) {
            intent.putExtra("password", password);
        }
        if (finishAll) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
    }

    public static void toResetPassword(Activity activity, String phoneNumber, String verificationCode) {
        Intent intent = new Intent().setClassName(activity, "com.vallenix.android.uni.activity.register.ResetPasswordActivity");
        intent.putExtra("phone_number", phoneNumber);
        intent.putExtra("verification_code", verificationCode);
        activity.startActivity(intent);
    }

    /** The success tip page (as kyzz's toSuccessTip opens it): a bar title and the tip below. */
    public static void toTipPage(Context context, String title, String tip) {
        Intent intent = new Intent().setClassName(context, "com.vallenix.android.uni.activity.addon.SuccessTipActivity");
        intent.putExtra("bar_title", title);
        intent.putExtra("desc", tip);
        context.startActivity(intent);
    }

    public static void toRetrieveMobileVerify(Activity activity, String phoneNumber) {
        Intent intent = new Intent().setClassName(activity, "com.vallenix.android.uni.activity.register.RetrieveMobileVerifyActivity");
        intent.putExtra("phone_number", phoneNumber);
        activity.startActivity(intent);
    }

    public static void toQuizSelect(Activity activity, boolean gotoHome, boolean backAble) {
        Intent intent = new Intent().setClassName(activity, "com.vallenix.android.uni.activity.profile.QuizSelectActivity");
        intent.putExtra("goto.home", gotoHome);
        intent.putExtra("back.able", backAble);
        activity.startActivity(intent);
    }

    public static void toCourseSetSelect(Activity activity, boolean back, boolean gotoHome) {
        Intent intent = new Intent().setClassName(activity, "com.vallenix.android.uni.activity.profile.CourseSetSelectActivity");
        intent.putExtra("back", back);
        intent.putExtra("goto.home", gotoHome);
        activity.startActivity(intent);
    }

    public static void toBrowser(Activity activity, String title, String url) {
        Intent intent = new Intent().setClassName(activity, "com.vallenix.android.uni.activity.addon.WebBrowseActivity");
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Opens the address editor adding an address; the saved one comes back under requestCode as
     * the "address" extra with RESULT_OK.
     */
    public static void toAddressCreate(Activity activity, int requestCode) {
        Router.getInstance().open(activity, "/user/address/edit?mode=1", requestCode);
    }

    /** The nickname editor, titled, for the result the older live room waits on (request 7). */
    public static void toSetNickname(Activity activity, String title) {
        Intent intent = new Intent().setClassName(activity, "com.vallenix.android.uni.activity.profile.NickEditActivity");
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, 7);
    }

    /**
     * Tells the app that the user saw an episode through to its end (a live class ended), with the
     * episode id and where it was watched ("live").
     */
    public static void toEpisodeFinished(Activity activity, com.vallenix.truman.data.Episode episode, String from) {
        Intent intent = new Intent("episode.finished");
        intent.putExtra("episode_id", episode == null ? 0 : episode.getId());
        intent.putExtra("from", from);
        LocalBroadcast.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Opens the user's addresses to pick one, the given one marked; the pick comes back under
     * requestCode as the "address" extra with RESULT_OK, 1000 when the given one was deleted.
     */
    public static void toAddressEdit(Activity activity, int addressId, int requestCode) {
        Router.getInstance().open(activity, "/user/address/list?mode=2&addressId=" + addressId, requestCode);
    }

    /**
     * Opens the buyer's exam details form of a paid lecture: the offline lecture's details form with
     * its exam ticket field (template 2), saving them for the older ke courses.
     */
    public static void toExamInfo(Activity activity, int lectureId, int labelId, String title, int requestCode) {
        Router.getInstance().open(activity,
                String.format(Locale.US, "/lecture/offline/user/info?kePrefix=ke&lectureId=%d&templateId=2", lectureId), requestCode);
    }
}
