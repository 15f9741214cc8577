/*
 * Shows one gallery image, either from a device uri or loaded from a remote url on a background
 * task. The item travels in the arguments as JSON, and getItem parses it once and keeps it.
 * afterViewsInflate shows or hides the delete button from the "editable" argument and then picks
 * the image source. A delete tap reaches the host activity only if the activity implements
 * GalleryImageFragmentDelegate.
 */
package com.vallenix.android.kyzz.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.util.L;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.ImageGalleryActivity.ImageGalleryItem;
import com.vallenix.android.kyzz.datasource.BitmapCache;
import com.vallenix.android.kyzz.fragment.base.BaseFragment;

/**
 * One page of the image gallery: an image on the device (its uri) or an uploaded one (its url),
 * with a delete button when the gallery is editable; the delete goes to the activity, which is
 * the fragment's delegate.
 */
public class GalleryImageFragment extends BaseFragment {

    @ViewId(R.id.image_view)
    private ImageView imageView;

    @ViewId(R.id.btn_delete)
    private View deleteView;

    private ImageGalleryItem item;

    public static GalleryImageFragment newInstance(ImageGalleryItem item, boolean editable) {
        Bundle args = new Bundle();
        // The item is kept as JSON in the arguments bundle, which Android keeps when it recreates
        // the fragment.
        args.putString("item", item.writeJson());
        args.putBoolean("editable", editable);
        GalleryImageFragment fragment = new GalleryImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ImageGalleryItem getItem() {
        // Parsed on the first call and cached after that; it needs the arguments that newInstance
        // set.
        if (item == null) {
            item = JsonMapper.readValue(getArguments().getString("item"), ImageGalleryItem.class);
        }
        return item;
    }

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery_image, container, false);
    }

    @Override
    protected void afterViewsInflate() {
        super.afterViewsInflate();
        final ImageGalleryItem item = getItem();
        if (getArguments().getBoolean("editable")) {
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host is checked at each tap, so an activity without the interface just
                    // ignores the delete.
                    if (getActivity() instanceof GalleryImageFragmentDelegate) {
                        ((GalleryImageFragmentDelegate) getActivity()).onDeleteClick(item);
                    }
                }
            });
        } else {
            deleteView.setVisibility(View.GONE);
        }
        // A device uri comes first; otherwise the base url is preferred over the preview url, and
        // when neither is set no image is loaded.
        if (item.getUriString() != null) {
            imageView.setImageURI(Uri.parse(item.getUriString()));
        } else {
            loadRemote(item.getBaseUrl() != null ? item.getBaseUrl() : item.getPreviewUrl());
        }
    }

    private void loadRemote(final String url) {
        if (url == null) {
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    // The bitmap is fetched off the main thread; any failure is logged and returns
                    // null, which leaves the view empty.
                    return BitmapCache.getInstance().getBitmapFromRemoteUrl(url);
                } catch (Exception e) {
                    L.e(GalleryImageFragment.this, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The image view is set only when a bitmap came back.
                if (bitmap != null && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }

    public interface GalleryImageFragmentDelegate {
        void onDeleteClick(ImageGalleryItem item);
    }
}
