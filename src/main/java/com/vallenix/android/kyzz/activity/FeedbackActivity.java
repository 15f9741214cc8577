/*
 * Collects feedback text, an optional contact and screenshots, and submits them with the course
 * set ID and version name through FeedbackApi. Picked images return through onActivityResult and
 * become thumbnails managed by UploadImageManager. Its upload start and finish callbacks keep the
 * submit button disabled while any upload runs. A network-state receiver retries failed uploads
 * once the network is available. Leaving with unsent content shows a warning dialog, and a button
 * broadcast from that dialog finishes the activity.
 */
package com.vallenix.android.kyzz.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import com.vallenix.android.network.exception.ApiException;
import com.google.gson.JsonParseException;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.ui.TouchScrollView;
import unnamed.DebugHelper;
import unnamed.StringUtils;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.api.FeedbackApi;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.kyzz.ui.image.UploadImageManager;
import com.vallenix.android.kyzz.ui.image.UploadImageView;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.NetworkUtils;

public class FeedbackActivity extends BaseActivity {

    /**
     * Limit on feedback length, checked against the trimmed text and also shown in the too-long
     * toast.
     */
    private static final int MAX_TEXT_COUNT = 500;
    /**
     * Cap on thumbnails; picking a photo is refused once imageContainer holds this many child
     * views.
     */
    private static final int MAX_IMAGE_COUNT = 4;

    @ViewId(R.id.edit_feedback)
    private EditText feedbackView;
    @ViewId(R.id.edit_contact)
    private EditText contactView;
    @ViewId(R.id.btn_select_photo)
    private TextView selectPhotoView;
    @ViewId(R.id.container_image)
    private LinearLayout imageContainer;
    @ViewId(R.id.btn_feedback)
    private Button feedbackBtn;
    @ViewId(R.id.view_touch_scroll)
    private TouchScrollView scrollView;
    /**
     * Answers true when a touch falls inside the feedback box's on-screen rectangle, edges
     * included. For a box at (100, 200) that is 300 wide and 150 high, a touch at raw (250, 300)
     * gives true and one at (450, 300) gives false. Raw coordinates are screen-based, so the box
     * position comes from getLocationOnScreen.
     */
    private TouchScrollView.TouchScrollViewDelegate touchScrollViewDelegate = new TouchScrollView.TouchScrollViewDelegate() {
        @Override
        public boolean needNotIntercept(MotionEvent e) {
            feedbackView.getLocationOnScreen(handlerLocation);
            return e.getRawX() >= handlerLocation[0]
                    && e.getRawX() <= handlerLocation[0] + feedbackView.getWidth()
                    && e.getRawY() >= handlerLocation[1]
                    && e.getRawY() <= handlerLocation[1] + feedbackView.getHeight();
        }
    };
    /**
     * Scratch buffer reused on every touch check, holding the box's screen x at index 0 and its y
     * at index 1.
     */
    private int[] handlerLocation = new int[2];

    private UploadImageManager imageManager;
    /**
     * Both callbacks only re-evaluate the submit button, so it stays disabled from an upload's
     * start until no upload is in progress.
     */
    private UploadImageManager.UploadImageManagerDelegate imageManagerDelegate = new UploadImageManager.UploadImageManagerDelegate() {
        @Override
        public void onUploadStart() {
            renderButton();
        }

        @Override
        public void onUploadFinish() {
            renderButton();
        }
    };

    /**
     * Retries failed uploads when the network state changes and the network is reported available;
     * any other action or state is ignored.
     */
    private BroadcastReceiver networkStateChangedReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, android.content.Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                    && NetworkUtils.isNetworkAvailable(getActivity())) {
                imageManager.reUploadFailedImages();
            }
        };
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @ViewId fields are used from here on, so they must be bound by the time
        // super.onCreate returns.
        touchScrollViewDelegate.delegate(scrollView);

        imageManager = new UploadImageManager(this, imageContainer, ApeUrl.getImageUrl());
        imageManagerDelegate.delegate(imageManager);

        selectPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Once the limit is reached this shows a toast and does nothing else; otherwise it
                // logs the click and starts photo selection, whose result comes back in
                // onActivityResult.
                if (checkAddPhotoEnable()) {
                    getStatistics().logButtonClick("问题反馈页", "添加截图");
                    ActivityUtils.toSelectPhoto(FeedbackActivity.this);
                }
            }
        });

        feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String feedback = feedbackView.getText().toString();
                // Joins the image IDs with commas and no trailing separator: IDs a, b and c give
                // "a,b,c", and no images give an empty string.
                StringBuilder imageIdsBuilder = new StringBuilder();
                for (int i = 0; i < imageManager.size(); i++) {
                    if (i != 0) {
                        imageIdsBuilder.append(",");
                    }
                    imageIdsBuilder.append(imageManager.getImage(i).getImageId());
                }
                String imageIds = imageIdsBuilder.toString();
                String contact = contactView.getText().toString();

                // The checks run in order: blank, then too long, then handleDebugCommand. The request is
                // sent only when handleDebugCommand returns false.
                if (StringUtils.isBlank(feedback)) {
                    UIUtils.toast(R.string.tip_feedback_empty);
                } else if (feedback.trim().length() > MAX_TEXT_COUNT) {
                    UIUtils.toast(getString(R.string.tip_feedback_content_too_long, MAX_TEXT_COUNT));
                } else if (!DebugHelper.handleDebugCommand(feedback)) {
                    int courseSetId = AppConfig.getInstance().getCourseSetId();
                    String versionName = AppConfig.getInstance().getVersionName();
                    (new FeedbackApi(feedback, imageIds, contact, courseSetId, versionName) {

                        @Override
                        protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                            return SubmitFeedbackDialog.class;
                        }

                        @Override
                        public void onFailed(final ApiException e) {
                            // On failure only a toast appears; the activity stays open with its
                            // input, so the user can submit again.
                            UIUtils.toast(R.string.submit_failed);
                        }

                        @Override
                        public void onSuccess(final Void result) {
                            UIUtils.toast(R.string.tip_feedback_submit_done);
                            // On success the activity finishes directly, without the exit warning
                            // from onBackPressed.
                            FeedbackActivity.this.finish();
                        }
                    }).call(getActivity());
                }
            }
        });

        // Paired with unregisterReceiver in onDestroy; Android throws when unregistering a
        // receiver that was never registered.
        registerNetworkStateChangerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkStateChangedReceiver);
    }

    private void registerNetworkStateChangerReceiver() {
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(networkStateChangedReceiver, networkFilter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    /**
     * Counts the container's child views against MAX_IMAGE_COUNT: with 3 shown it returns true,
     * and with 4 it shows the limit toast and returns false.
     */
    private boolean checkAddPhotoEnable() {
        boolean enable = imageContainer.getChildCount() < MAX_IMAGE_COUNT;
        if (!enable) {
            UIUtils.toast(getString(R.string.tip_feedback_image_too_many, MAX_IMAGE_COUNT));
        }
        return enable;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Request code 9 delivers one image URI in data.getData(); that image is added as a
            // thumbnail and uploaded right away.
            if (requestCode == 9) {
                UploadImageView imageView = addImageViewByUri(data.getData());
                imageManager.uploadImage(imageView);
            } else if (requestCode == 10) {
                try {
                    ImageGalleryActivity.ImageGalleryData imageGalleryData = JsonMapper.parseJsonObject(
                            data.getStringExtra("image_gallery_data"),
                            ImageGalleryActivity.ImageGalleryData.class);
                    renderImages(imageGalleryData);
                } catch (JsonParseException e) {
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private UploadImageView addImageViewByUri(final Uri uri) {
        // The view gets imageWidth() in both directions, while renderWithUri gets twice that
        // value: a width of 80 gives an 80 by 80 view and a 160 by 160 render call.
        int radius = UploadImageManager.imageWidth();
        UploadImageView imageView = imageManager.newImageView(radius, radius);
        imageView.renderWithUri(uri.toString(), radius * 2, radius * 2);
        return imageView;
    }

    private void renderImages(final ImageGalleryActivity.ImageGalleryData imageGalleryData) {
        // Clearing first makes the gallery result replace the set rather than add to it; these
        // images are rendered from their data and no upload is started here.
        imageManager.clear();
        for (int i = 0; i < imageGalleryData.getCount(); i++) {
            addImageViewByData(imageGalleryData.getItem(i));
        }
    }

    private UploadImageView addImageViewByData(final ImageGalleryActivity.ImageGalleryItem data) {
        int radius = UploadImageManager.imageWidth();
        UploadImageView imageView = imageManager.newImageView(radius, radius);
        imageView.render(data, radius, radius);
        return imageView;
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Subscribes this activity to DIALOG_BUTTON_CLICKED, so onBroadcast sees the exit
        // warning's button clicks.
        return super.createBroadcastRegistry()
                .addReceiver("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBackPressed() {
        // When there is unsent content, the warning dialog is shown instead of leaving, and
        // finishing waits for its button broadcast.
        if (hasContent()) {
            mContextDelegate.showDialog(FeedbackExitWarningDialog.class);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBroadcast(final Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent i = new DialogButtonClickIntent(intent);
            // Only clicks from FeedbackExitWarningDialog finish the activity; other dialogs and
            // other actions go on to super.onBroadcast.
            if (i.match(getActivity(), FeedbackExitWarningDialog.class)) {
                finish();
                return;
            }
        }
        super.onBroadcast(intent);
    }

    private boolean hasContent() {
        // True for non-blank feedback text or any thumbnail; the contact field is not counted, so
        // a filled contact alone leaves without a warning.
        return StringUtils.isNotBlank(feedbackView.getText().toString())
                || imageContainer.getChildCount() > 0;
    }

    private void renderButton() {
        feedbackBtn.setEnabled(!imageManager.anyImageUploading());
    }

    /**
     * A public static class, so it can be passed by class to showDialog and matched in
     * onBroadcast; Android recreates fragments through such a class's no-argument constructor.
     */
    public static class FeedbackExitWarningDialog extends AlertDialogFragment {
        @Override
        protected String getMessage() {
            return "辛苦写的反馈不提交？";
        }

        @Override
        protected String getPositiveButtonLabel() {
            return "不提交";
        }
    }

    public static class SubmitFeedbackDialog extends FbProgressDialogFragment {
        protected String getMessage() {
            return getResources().getString(R.string.submitting);
        }
    }
}
