/*
 * Shows one zoomable image whose URL comes from the "url" argument built by newBundle. It looks in
 * the in-memory BitmapCache first. On a miss it shows a progress dialog and downloads through
 * GetImageApi, then shows the bitmap and stores it in both the memory cache and the local image
 * cache. A missing URL, a failed download, a 404, a tap on the image or a cancelled loading dialog
 * all call finish(), which calls the activity's onBackPressed. The back callback registered in
 * onActivityCreated dismisses this fragment and reports the press as consumed.
 */
package com.vallenix.android.kyzz.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import unnamed.BroadcastRegistry;
import unnamed.DialogCancelIntent;
import com.vallenix.android.kyzz.fragment.base.BaseFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.theme.ThemeUtils;
import com.vallenix.android.common.ui.TouchImageView;
import unnamed.ExceptionUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.GetImageApi;
import com.vallenix.android.kyzz.datasource.BitmapCache;
import com.vallenix.android.kyzz.datasource.DataSource;


public class ImageFragment extends BaseFragment implements BroadcastRegistry.BroadcastListener {

    @ViewId(R.id.image_view)
    protected TouchImageView imageView;

    @ViewId(R.id.image_cover)
    protected View imageCover;

    /**
     * Only "url" is stored; loadImage reads it back and leaves the screen if it is null.
     */
    public static Bundle newBundle(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        return bundle;
    }

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContextDelegate.registerOnBackPressedCallback(new FbActivity.BackPressListener() {
            @Override
            public boolean onBackPressed() {
                // close() dismisses the fragment by its runtime class; returning true tells the
                // activity the press was consumed.
                close();
                return true;
            }
        });

        // Loading starts only after the back callback is registered.
        loadImage();
    }

    @Override
    protected void afterViewsInflate() {
        super.afterViewsInflate();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Zoom is capped at four times the base scale.
        imageView.setMaxZoom(4.0F);
    }

    private void loadImage() {
        final String url = getArguments().getString("url");
        if (url == null) {
            finish();
        } else {
            Bitmap bitmap = getImageFromCache(url);
            if (bitmap != null) {
                // Cache hit: no dialog and no network request.
                imageView.setImageBitmap(bitmap);
            } else {
                // The dialog stays up until onFinish. Cancelling it sends the DIALOG_CANCELED
                // broadcast handled in onBroadcast, which leaves the screen.
                mContextDelegate.showDialog(LoadingImageDialog.class);

                new GetImageApi(url) {
                    @Override
                    protected void onSuccess(Bitmap bitmap) {
                        // A null bitmap shows and caches nothing; onFinish still dismisses the
                        // dialog, so the fragment stays open without an image.
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                            saveImageToCache(url, bitmap);
                            // A RuntimeException while saving to the local cache is logged only.
                            // The image is already on screen and in the memory cache.
                            try {
                                DataSource.getInstance().imageLocalCache().saveImage(url, bitmap);
                            } catch (RuntimeException e) {
                                L.e(this, e);
                            }
                        }
                    }

                    @Override
                    protected void onFailed(ApiException e) {
                        L.e(this, "get image failed, url=" + url);
                        UIUtils.toast(R.string.tip_load_failed_server_error);
                        finish();
                    }
                    @Override
                    protected void onFinish() {
                        mContextDelegate.dismissDialog(LoadingImageDialog.class);
                    }

                    @Override
                    protected boolean onHttpStatusException(HttpStatusException e) {
                        // A 404 gets its own message and closes the screen. Returning true marks
                        // it handled, and every other status goes to the base handling.
                        if (ExceptionUtils.getHttpStatusCode(e) == 404) {
                            UIUtils.toast(R.string.error_image_not_exists);
                            finish();
                            return true;
                        } else {
                            return super.onHttpStatusException(e);
                        }
                    }
                }.call(getFbActivity());
            }
        }
    }

    private void finish() {
        getFbActivity().onBackPressed();
    }

    private void close() {
        getFbActivity().getContextDelegate().dismissFragment(getClass());
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCancelIntent broadcast = new DialogCancelIntent(intent);
            // The cancel broadcast can come from any dialog; match checks it against this fragment
            // and LoadingImageDialog before leaving.
            if (broadcast.match(this, LoadingImageDialog.class)) {
                finish();
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    /**
     * Progress dialog shown while the image downloads. Its class is the key used by showDialog,
     * dismissDialog and the cancel match.
     */
    public static class LoadingImageDialog extends FbProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.loading_image);
        }
    }

    private void saveImageToCache(String url, Bitmap bitmap) {
        BitmapCache.getInstance().put(url, bitmap);
    }

    private Bitmap getImageFromCache(String url) {
        return BitmapCache.getInstance().getBitmapIfExist(url);
    }

    @Override
    public void applyTheme() {
        // The cover colour passes through ThemeUtils.processColor with the current activity.
        imageCover.setBackgroundColor(ThemeUtils.processColor(getActivity(), R.color.image_cover));
    }
}
