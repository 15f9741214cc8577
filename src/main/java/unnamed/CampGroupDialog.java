/*
 * Shows a QR-code dialog with two actions: save the QR image to the public Downloads folder, or
 * close. The isSignupSucceed flag picks the background, the title text and which analytics event
 * ids are logged. Saving first checks write-storage permission. If it is missing, the check asks
 * the host activity for it and this save attempt is dropped, so the user has to tap save again
 * after granting. Downloading and copying go through ApiHelper.fromSupplier, and the outcome is
 * reported with a toast.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.module.kaoyan.leadstudy.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CampGroupDialog extends BaseDialog {

    private final String qrCodeUrl;
    private final boolean isSignupSucceed;
    /**
     * Non-final so onDetachedFromWindow can drop it; it is used only to request permissions.
     */
    private FbActivity activity;

    public CampGroupDialog(FbActivity activity, DialogManager dialogManager, String qrCodeUrl, boolean isSignupSucceed) {
        super(activity, dialogManager, null);
        this.qrCodeUrl = qrCodeUrl;
        this.isSignupSucceed = isSignupSucceed;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View content = inflater.inflate(R.layout.kaoyan_leadstudy_camp_add_group_dialog, null);
        ViewBinder viewBinder = new ViewBinder(content);
        // The flag switches both the background drawable and the title string, and both click
        // handlers also forward the view to the click-tracking helper.
        viewBinder.setImageResource(R.id.dialog_bg, isSignupSucceed ? R.drawable.kaoyan_leadstudy_camp_signup_succeed_dialog_bg : R.drawable.kaoyan_leadstudy_camp_add_group_dialog_bg)
                .setText(R.id.dialog_title, isSignupSucceed ? "领取带学营配套资料" : "进群领取配套资料及全勤礼包")
                .loadImage(R.id.qr_code, qrCodeUrl)
                .setOnClickListener(R.id.dialog_action, this::onSaveClick)
                .setOnClickListener(R.id.dialog_close, this::onCloseClick);
        // The open event is logged only for the join-group variant; the save event below is logged
        // in both variants, each with its own id.
        if (!isSignupSucceed) {
            EventTracker.logEvent(10018012L);
        }

        setContentView(content);
    }

    private void onSaveClick(View v) {
        saveImage(qrCodeUrl);
        EventTracker.logEvent(isSignupSucceed ? 10018006L : 10018013L);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCloseClick(View v) {
        this.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the activity reference once the dialog leaves the window, so the dialog no longer
        // holds the activity.
        activity = null;
    }

    private void saveImage(String imageUlr) {
        // With permission missing, the request has already been fired inside
        // checkStoragePermission and nothing here retries the save afterwards.
        if (!checkStoragePermission()) {
            return;
        }
        ApiHelper.fromSupplier(() -> downloadImage(imageUlr))
                .subscribe(new ApiObserver2<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        super.onNext(result);
                        // A false result means the copy returned an empty path; thrown exceptions
                        // arrive in onError instead, and both cases show the "save failed" toast.
                        ToastUtils.showShort(result ? "保存成功" : "保存失败");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showShort("保存失败");
                    }
                });
    }

    private Boolean downloadImage(String imageUrl) throws Exception {

        // get() blocks the calling thread until the loader yields a local file for the URL, and
        // any failure propagates out of the supplier as an exception.
        File imgFile = ImageLoader.with(getContext()).asFile().load(imageUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();

        // Example: a URL ending in ".png" with currentTimeMillis 12345 gives "studyapp-12345.png";
        // a URL with no extension falls back to "jpg".
        String suffix = FileUtils2.getFileExtension(imageUrl);
        if (TextUtils.isEmpty(suffix)) {
            suffix = "jpg";
        }
        String fileName = String.format(Locale.CHINESE, "studyapp-%d.%s", System.currentTimeMillis(), suffix);
        // Success means copyToFile returned a non-empty path for a file placed directly in the
        // public Downloads directory.
        return !TextUtils.isEmpty(ImageUtils.copyToFile(imgFile, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)));
    }

    private boolean checkStoragePermission() {
        List<String> permissionToCheck = new ArrayList<>();

        // Below API 23 the list stays empty and the method reports the permission as present
        // without asking, since runtime grants start at that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionToCheck.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (permissionToCheck.size() > 0) {
                // Request code 1188 is what the activity's permission result callback receives;
                // the result is not awaited, so this call still returns false.
                activity.requestPermissions(permissionToCheck.toArray(new String[permissionToCheck.size()]),
                        1188);
            }
        }
        return permissionToCheck.isEmpty();
    }
}
