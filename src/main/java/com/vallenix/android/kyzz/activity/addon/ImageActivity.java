/*
 * Full-screen viewer for one image named by the "url" extra, with optional save and share buttons.
 * It returns how long the screen was visible. onCreate reads the extras. initView then wires the
 * buttons, and loadImage takes the bitmap from BitmapCache or fetches it with GetImageApi behind a
 * cancellable loading dialog. The buttons appear only once an image is shown. Visible time is
 * summed across onResume and onPause into lifeTime, kept across recreation, and handed back by
 * finish as the "life_time" result.
 */
package com.vallenix.android.kyzz.activity.addon;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import unnamed.BroadcastRegistry;
import unnamed.DialogCancelIntent;
import com.vallenix.android.common.ui.TouchImageView;
import unnamed.ExceptionUtils;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.api.GetImageApi;
import com.vallenix.android.kyzz.api.GetShareInfoApi;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.kyzz.data.ShareInfo;
import com.vallenix.android.kyzz.datasource.BitmapCache;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.fragment.dialog.ShareDialogFragment;
import com.vallenix.android.kyzz.util.ShareAgent;


public class ImageActivity extends BaseActivity {

    @ViewId(R.id.view_touch_image)
    private TouchImageView imageView;
    @ViewId(R.id.text_save)
    private TextView saveView;
    @ViewId(R.id.text_share)
    private TextView shareView;
    @ViewId(R.id.image_cover)
    protected View imageCover;

    /**
     * Set from the "savable" and "sharable" extras, both false by default; only showButton reads
     * them.
     */
    private boolean savable;
    private boolean sharable;
    private String imageUrl;

    /**
     * The lottery card extras default to -1 when absent and are used only to build the share-info
     * request.
     */
    private int lotteryCardType;
    private int lotteryCardAwardId;

    private ShareAgent shareAgent;

    /**
     * lifeTime is the total visible time in milliseconds. resumeTimeStamp marks the start of the
     * current visible span, or is 0 while the screen is paused.
     */
    private long lifeTime;
    private long resumeTimeStamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        imageUrl = getIntent().getStringExtra("url");
        lotteryCardType = getIntent().getIntExtra("lottery_card_type", -1);
        lotteryCardAwardId = getIntent().getIntExtra("lottery_card_award_id", -1);
        // 0 means no cover colour was given, so the layout's background stays.
        int coverColor = getIntent().getIntExtra("cover_color", 0);
        if (coverColor != 0) {
            imageCover.setBackgroundColor(coverColor);
        }
        boolean rotatable = getIntent().getBooleanExtra("rotatable", false);
        if (!rotatable) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        savable = getIntent().getBooleanExtra("savable", false);
        sharable = getIntent().getBooleanExtra("sharable", false);

        if (savedInstanceState != null) {
            // Restoring the saved total keeps the time from before a recreation; on a fresh start
            // the total begins at 0.
            lifeTime = savedInstanceState.getLong("life_time", 0);
        }

        // Starts the first visible span; onResume, which follows onCreate, resets it to nearly the
        // same instant.
        resumeTimeStamp = System.currentTimeMillis();
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("life_time", lifeTime);
    }

    private void initView() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image closes the viewer the same way the back key does.
                onBackPressed();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatistics().logButtonClick("图片浏览页", "保存图片");
                saveImage();
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button fetches the share info first; the dialog opens later, in
                // onGetShareInfo, and only if the info is non-null.
                getShareAgent().getShareInfoAsync(getActivity());
            }
        });

        loadImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimeStamp = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Example: resumed at 10000 ms and paused at 13000 ms adds 3000 to lifeTime. The 0 stamp
        // then tells finish that this span is already counted.
        lifeTime += System.currentTimeMillis() - resumeTimeStamp;
        resumeTimeStamp = 0;
    }

    private void loadImage() {
        if (imageUrl == null) {
            // Without a URL there is nothing to show, so the screen closes at once and still
            // returns its life_time.
            finish();
        } else {
            // A cache hit shows the image and its buttons with no network call and no loading
            // dialog.
            Bitmap bitmap = BitmapCache.getInstance().getBitmapIfExist(imageUrl);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                showButton();
            } else {
                // The dialog is shown before the call and dismissed in onFinish. If the user
                // cancels it, onBroadcast catches the cancel and closes the screen.
                mContextDelegate.showDialog(LoadingImageDialog.class);
                new GetImageApi(imageUrl) {
                    @Override
                    protected void onSuccess(Bitmap bitmap) {
                        // A null bitmap counts as a failed load: a toast is shown and the screen
                        // closes.
                        if (bitmap == null) {
                            L.e(getActivity(), "GetImageApi null, url=" + imageUrl);
                            UIUtils.toast(R.string.tip_load_failed_server_error);
                            finish();
                        } else {
                            imageView.setImageBitmap(bitmap);
                            // Putting the bitmap in BitmapCache is also what lets saveImage find
                            // it later, since saveImage reads from the cache and not from the
                            // view.
                            BitmapCache.getInstance().put(imageUrl, bitmap);
                            showButton();

                            // A failure while writing the disk copy is only logged, so the image
                            // already on screen stays.
                            try {
                                getDataSource().imageLocalCache().saveImage(imageUrl, bitmap);
                            } catch (RuntimeException e) {
                                L.e(getActivity(), e);
                            }
                        }
                    }

                    @Override
                    protected boolean onHttpStatusException(HttpStatusException exception) {
                        // A 404 shows a not-found toast, closes the screen and returns true to
                        // mark the error as handled; any other status goes to the default
                        // handling.
                        if (ExceptionUtils.getHttpStatusCode(exception) == 404) {
                            UIUtils.toast(R.string.error_image_not_exists);
                            finish();
                            return true;
                        }
                        return super.onHttpStatusException(exception);
                    }

                    @Override
                    protected void onFailed(ApiException exception) {
                        L.e(getActivity(), "GetImageApi failed, url=" + imageUrl, exception);
                        UIUtils.toast(R.string.tip_load_failed_server_error);
                        finish();
                    }

                    @Override
                    protected void onFinish() {
                        mContextDelegate.dismissDialog(LoadingImageDialog.class);
                    }
                }.call(this);
            }
        }
    }

    private ShareAgent getShareAgent() {
        // Created on first use, then reused by the share button and by every share-dialog
        // callback.
        if (shareAgent == null) {
            shareAgent = new ShareAgent() {
                @Override
                protected GetShareInfoApi buildGetShareInfoApi() {
                    return GetShareInfoApi.newGetLotteryShareInfoApi(lotteryCardType,
                            lotteryCardAwardId);
                }

                @Override
                protected void onGetShareInfo(ShareInfo shareInfo) {
                    if (shareInfo != null) {
                        ShareDialogFragment fragment = mContextDelegate
                                .showDialog(ShareDialogFragment.class);
                        fragment.setDelegate(shareDialogDelegate);
                    }
                }

                @Override
                protected String getShareImageUrl(ShareInfo shareInfo) {
                    // The shared image URL is built from the id in the fetched share info, not
                    // from imageUrl.
                    return ApeUrl.getLotteryCardUrl(shareInfo.getSharedId());
                }
            };
        }
        return shareAgent;
    }

    /**
     * Forwards each share target picked in the dialog to the same ShareAgent. For Weibo and other
     * apps it also passes on the target package and activity.
     */
    private ShareDialogFragment.ShareDialogDelegate shareDialogDelegate
            = new ShareDialogFragment.ShareDialogDelegate()
    {
        @Override
        public void onWeChatSessionClick() {
            getShareAgent().shareWithWeChatSession(getActivity());
        }

        @Override
        public void onWeChatTimelineClick() {
            getShareAgent().shareWithWeChatTimeline(getActivity());
        }

        @Override
        public void onWeiboShareClick(String targetPkg, String targetActivity) {
            getShareAgent().shareWithWeibo(getActivity(), targetPkg, targetActivity);
        }

        @Override
        public void onOtherShareClick(String targetPkg, String targetActivity) {
            getShareAgent().shareWithOther(getActivity(), targetPkg, targetActivity);
        }
    };

    private void showButton() {
        // Only makes buttons visible and never hides them, so a flag left false keeps the layout's
        // own visibility.
        if (savable) {
            saveView.setVisibility(View.VISIBLE);
        }
        if (sharable) {
            shareView.setVisibility(View.VISIBLE);
        }
    }

    private void saveImage() {
        // The save button shows only after the bitmap was found in or put into BitmapCache, so
        // this lookup follows one of loadImage's two display paths.
        Bitmap bitmap = BitmapCache.getInstance().getBitmapIfExist(imageUrl);
        ImageUtils.saveImageToAlbum(getActivity(), bitmap);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image;
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // The interval since the last onResume is added here because onPause has not yet counted
        // it when finish is called from a visible screen. A paused screen has counted it already.
        if (resumeTimeStamp != 0) {
            lifeTime += System.currentTimeMillis() - resumeTimeStamp;
        }
        intent.putExtra("life_time", lifeTime);
        // RESULT_OK is set on every finish, including after load failures and a missing URL.
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Adds DIALOG_CANCELED to the base receivers so that cancelling the loading dialog reaches
        // onBroadcast.
        return super.createBroadcastRegistry().addReceiver("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCancelIntent broadcast = new DialogCancelIntent(intent);
            // Only a cancel of this screen's LoadingImageDialog closes the viewer; cancels of
            // other dialogs are ignored.
            if (broadcast.match(this, LoadingImageDialog.class)) {
                finish();
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    /**
     * Progress dialog shown while GetImageApi runs, with the loading_image text as its message.
     */
    public static class LoadingImageDialog extends ProgressDialogFragment {

        @Override
        protected String getMessage() {
            return getString(R.string.loading_image);
        }
    }
}
