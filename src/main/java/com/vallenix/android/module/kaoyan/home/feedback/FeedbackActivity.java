/*
 * A feedback form screen with text, an optional contact and up to four images, sent with
 * FeedbackRequest. An ImageUploadManager uploads the chosen images in the background. The submit
 * button is enabled only while every image has finished uploading, and a connectivity broadcast
 * triggers a retry of failed uploads. The image picker (request 2) and the image viewer (request
 * 3) return their lists through onActivityResult, which gives them to the manager. Pressing back
 * with text or images asks for confirmation before the screen closes.
 */
package com.vallenix.android.module.kaoyan.home.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.account.LoginApi;
import com.vallenix.android.module.kaoyan.home.R;
import com.vallenix.android.module.kaoyan.home.feedback.uploadimage.UploadImage;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CourseSetManager;
import unnamed.DebugHelper;
import unnamed.DeviceInfo2;
import unnamed.FeedbackRequest;
import unnamed.ImageUploadManager;
import unnamed.LocalBroadcast;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils;
import unnamed.UiHelper;
import unnamed.UploadImageAdapter;

public class FeedbackActivity extends BaseActivity {

    /**
     * Taken from the route request and passed on unchanged to FeedbackRequest, together with
     * feedbackUrl.
     */
    @RequestParam
    private int type;
    @BindView(R.id.btn_feedback)
    TextView feedbackBtn;
    @BindView(R.id.edit_feedback)
    EditText feedbackView;
    @RequestParam
    private String feedbackUrl;
    @BindView(R.id.images)
    RecyclerView imageContainer;
    @BindView(R.id.edit_contact)
    EditText contactView;

    private ImageUploadManager imagePicker;

    @Override
    public int getLayoutResId() {
        return R.layout.souti_home_feedback_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The uploads go to LoginApi's host followed by "/android/images". The limit of 4 is
        // passed to both the manager and the adapter, and it matches maxImagesCount in
        // onImagesChosen.
        imagePicker = new ImageUploadManager(this, String.format("%s/android/images", LoginApi.getHost()), 4, imageContainer, new UploadImageAdapter(this::onImagesChosen, 4, 4));
        imagePickerListener.attach(imagePicker);
        feedbackBtn.setOnClickListener(this::onSubmitClicked);
        feedbackView.setOnTouchListener(FeedbackActivity::onFeedbackTouch);

        // Registered through LocalBroadcast and unregistered in onDestroy, so both calls must use
        // the same receiver instance.
        LocalBroadcast.getInstance(this).registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * For an add tap, the picker opens with the current images and a limit of 4. Any other tap
     * opens the viewer at initIndex with a delete action, but only once all uploads are done;
     * until then the tap does nothing.
     */
    private void onImagesChosen(List<UploadImage> images, int initIndex, boolean add) {
        List<Image> imageList = new ArrayList<>();
        for (UploadImage i : images) {
            imageList.add(i.getImage());
        }
        if (add) {
            Router.getInstance().open(this, new RouteRequest.Builder()
                    .setUrl("/moment/images/pick")
                    .putParam("images", imageList)
                    .putParam("maxImagesCount", 4)
                    .setRequestCode(2)
                    .build());
        } else if (imagePicker.allImagesUploaded()) {
            Router.getInstance().open(this, new RouteRequest.Builder()
                    .setUrl("/moment/images/view")
                    .putParam("images", imageList)
                    .putParam("initIndex", initIndex)
                    .putParam("action", "delete")
                    .setRequestCode(3)
                    .build());
        }
    }

    /**
     * Both callbacks recompute the same check, so the button stays disabled while any upload is
     * pending.
     */
    private final ImageUploadManager.UploadListener imagePickerListener = new ImageUploadManager.UploadListener() {
        @Override
        public void onUploadChanged() {
            feedbackBtn.setEnabled(imagePicker.allImagesUploaded());
        }

        @Override
        public void onUploadFinished() {
            feedbackBtn.setEnabled(imagePicker.allImagesUploaded());
        }
    };

    /**
     * The checks run in order. Blank text shows one toast. Trimmed text over 500 characters shows
     * another: 501 letters fail, while 500 letters plus trailing spaces pass. Only after both
     * checks is the request built.
     */
    private void onSubmitClicked(View v) {
        String content = feedbackView.getText().toString();
        String imageIds = imagePicker.getImageIds();
        String contact = contactView.getText().toString();
        if (StringUtils.isBlank(content)) {
            UiHelper.showToast(R.string.tip_feedback_empty);
        } else if (content.trim().length() > 500) {
            //反馈内容的最大限制
            UiHelper.showToast(getString(R.string.tip_feedback_content_too_long, 500));
        } else {
            // When handleDebugCommand returns true, nothing is submitted.
            if (!DebugHelper.handleDebugCommand(content)) {
                int courseSetId = CourseSetManager.getInstance().getPendingCourseSet().getId();
                String versionName = FbAppConfig.getInstance().getVersionName();
                // onStart shows a progress dialog, and both outcomes dismiss it. On success the
                // page closes 500 ms after the success toast, using a delayed post on the button.
                new FeedbackRequest(feedbackUrl, content, imageIds, contact, courseSetId, versionName, type) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        getDialogManager().showProgressDialog(getSelf(), getResources().getString(R.string.submitting));
                    }

                    @Override
                    public void onFailed(ApiException e) {
                        getDialogManager().dismissProgressDialog();
                        UiHelper.showToast(R.string.submit_failed);
                    }

                    @Override
                    public void onSuccess(Void data) {
                        getDialogManager().dismissProgressDialog();
                        UiHelper.showToast(R.string.tip_feedback_submit_done);
                        feedbackBtn.postDelayed(this::finishPage, 500L);
                    }

                    private void finishPage() {
                        finish();
                    }
                }.call(getSelf());
            }
        }

        // Runs for every tap, including those rejected by the checks above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 阻止父布局拦截触摸事件，让输入框自己处理滑动
     */
    private static boolean onFeedbackTouch(View v, MotionEvent event) {
        // Returning false after blocking parent interception lets the EditText itself still handle
        // the touch and scroll.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcast.getInstance(this).unregisterReceiver(connectivityReceiver);
    }

    /**
     * Retries uploads only when DeviceInfo2 reports a network; other connectivity changes are
     * ignored.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DeviceInfo2.getInstance().isNetworkAvailable()) {
                imagePicker.retryUpload();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the picker or viewer with data is used. Both return the
        // whole image list under the Image class name, and addImages receives that list.
        if (resultCode == RESULT_OK) {
            if ((requestCode == 2 || requestCode == 3) && data != null) {
                @SuppressWarnings("unchecked")
                List<Image> images = (List<Image>) data.getSerializableExtra(Image.class.getName());
                imagePicker.addImages(images);
            }
        }
        // Called for every result, after the image handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The text is not trimmed here, so whitespace alone is enough to show the dialog. The
        // positive button finishes without submitting; otherwise the dialog closes and the screen
        // stays open.
        if (StringUtils.isNotEmpty(feedbackView.getText().toString()) || imagePicker.hasImages()) {
            new AlertDialog.Builder(this.getSelf())
                    .dialogManager(getDialogManager())
                    .message("辛苦写的反馈不提交？")
                    .positiveText("不提交")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            finish();
                        }
                    })
                    .build()
                    .show();
        } else {
            super.onBackPressed();
        }
    }
}
