/*
 * Full-screen, swipeable image gallery that can delete and save images and report edits back to
 * its caller. onCreate parses the gallery data from the "image_gallery_data" JSON extra, reads the
 * rotatable, deletable and savable flags, and opens the pager at the data's index. The pager
 * adapter builds one GalleryImageFragment per item from that shared data. Page fragments call back
 * through onDelete and onSave. A delete shrinks the data, sets changed and refreshes the pager,
 * and once changed is set, leaving the gallery returns the edited data as JSON with RESULT_OK.
 */
package com.vallenix.android.uni.activity.addon;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.network.exception.JsonException;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.fragment.GalleryImageFragment;
import com.vallenix.android.uni.ui.image.UploadImageView;

import unnamed.ImageLoader;
import unnamed.ImageUrlUtils;
import unnamed.JsonUtils;
import unnamed.ToastUtils;

public class ImageGalleryActivity extends BaseActivity implements GalleryImageFragment.Listener {

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private ImageGalleryData data;
    private ImageGalleryPagerAdapter adapter;
    private boolean deletable;
    private boolean savable;
    private boolean changed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String dataJsonString = getIntent().getStringExtra("image_gallery_data");
        // Unparseable data ends the activity at once, and the return stops the rest of setup from
        // running without data or an adapter.
        try {
            data = JsonUtils.parse(dataJsonString, ImageGalleryData.class);
        } catch (JsonException e) {
            finish();
            return;
        }

        // Portrait is locked unless the caller passes rotatable as true.
        if (!getIntent().getBooleanExtra("rotatable", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        deletable = getIntent().getBooleanExtra("deletable", false);
        savable = getIntent().getBooleanExtra("savable", false);

        adapter = new ImageGalleryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Opens at the position stored in the parsed data's index field.
        viewPager.setCurrentItem(data.getIndex());
    }

    @Override
    public void onDelete(ImageGalleryItem item) {
        changed = true;
        removeImageAt(viewPager.getCurrentItem());
        ToastUtils.show("图片已删除");
    }

    /**
     * notifyDataSetChanged makes the pager ask getItemPosition for every live page. When called
     * from onDelete and the last image is gone, onBackPressed runs and, because changed is set,
     * hands the now-empty data back to the caller.
     */
    private void removeImageAt(int index) {
        data.removeItem(index);
        adapter.notifyDataSetChanged();

        if (data.getCount() == 0) {
            onBackPressed();
        }
    }

    @Override
    public void onSave(ImageGalleryItem item) {
        saveImage(item);
    }

    /**
     * Requests the item's base URL through ImageUrlUtils with 1024, 1024 and true, loads that URL
     * as a bitmap through ImageLoader, and passes it to ImageUtils.saveBitmap.
     */
    private void saveImage(ImageGalleryItem item) {
        String url = ImageUrlUtils.buildUrl(item.getBaseUrl(), 1024, 1024, true);
        Bitmap bitmap = ImageLoader.getInstance().loadBitmap(url);
        ImageUtils.saveBitmap(getActivity(), bitmap);
    }

    /**
     * On a FragmentStatePagerAdapter, instantiateItem returns the fragment already held for that
     * position when one exists, so this yields the visible page rather than building a new one.
     */
    public GalleryImageFragment getCurrentFragment() {
        return (GalleryImageFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
    }

    /**
     * With edits, the result carries the rewritten data and the activity finishes. Without edits,
     * the default back handling runs and no result is set here.
     */
    @Override
    public void onBackPressed() {
        if (changed) {
            Intent intent = new Intent();
            intent.putExtra("image_gallery_data", data.writeJson());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getColorRes() {
        return android.R.color.black;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_gallery;
    }

    /**
     * Holds items in a fixed-length array, with the live count kept in size. removeItem shifts
     * later items left and shrinks size but keeps the array length. index serves both as the fill
     * position for addItem and as the start page that onCreate reads.
     */
    public static class ImageGalleryData extends BaseData {

        private int size;
        private int index;
        private ImageGalleryItem[] items;

        public ImageGalleryData() {
        }

        /**
         * Allocates size slots and starts index at 0. getCount reports size from the start, so
         * every slot should be filled through addItem before the pager reads it.
         */
        public ImageGalleryData(int size) {
            this.size = size;
            this.items = new ImageGalleryItem[size];
            this.index = 0;
        }

        public void addItem(ImageGalleryItem item) {
            items[index] = item;
            index += 1;
        }

        /**
         * Scans the first size slots with equals and returns -1 when the item is not found; the
         * pager turns -1 into POSITION_NONE. Every slot below size must be non-null.
         */
        public int indexOfItem(ImageGalleryItem item) {
            for (int i = 0; i < size; i++) {
                if (items[i].equals(item)) {
                    return i;
                }
            }
            return -1;
        }

        public int getCount() {
            return size;
        }

        public ImageGalleryItem getItem(int pos) {
            return items[pos];
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Positions out of range are ignored. Example: with size 3 and items A, B, C, removing
         * position 1 gives A, C and size 2; the old C stays in slot 2 but lies beyond size.
         */
        public void removeItem(int pos) {
            if (size < 1 || pos < 0 || pos >= size) {
                return;
            }
            for (int i = pos; i < size - 1; i += 1) {
                items[i] = items[i + 1];
            }
            size -= 1;
        }
    }

    /**
     * Data record for one image, with plain getters and setters for a URI string, an image id, a
     * base URL, a preview URL, an upload status and the uploaded-icon flag.
     */
    public static class ImageGalleryItem extends BaseData {

        private String uriString;
        private String imageId;
        private String baseUrl;
        private String previewUrl;
        private UploadImageView.Status status;
        private boolean showUploadedIcon;

        public String getUriString() {
            return uriString;
        }

        public void setUriString(String uriString) {
            this.uriString = uriString;
        }

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }

        public void setPreviewUrl(String previewUrl) {
            this.previewUrl = previewUrl;
        }

        public UploadImageView.Status getStatus() {
            return status;
        }

        public void setStatus(UploadImageView.Status status) {
            this.status = status;
        }

        public boolean isShowUploadedIcon() {
            return showUploadedIcon;
        }

        public void setShowUploadedIcon(boolean showUploadedIcon) {
            this.showUploadedIcon = showUploadedIcon;
        }
    }

    /**
     * An inner class, so it reads the activity's current data and its deletable and savable flags.
     * getCount follows data.getCount, so a removal shrinks the pager once notifyDataSetChanged is
     * called.
     */
    class ImageGalleryPagerAdapter extends FragmentStatePagerAdapter {

        public ImageGalleryPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return GalleryImageFragment.newInstance(data.getItem(position), deletable, savable);
        }

        @Override
        public int getCount() {
            return data.getCount();
        }

        /**
         * Maps a live fragment to its item's current index. After a removal, pages behind the
         * removed one report a smaller index and move left.
         */
        @Override
        public int getItemPosition(Object object) {
            GalleryImageFragment fragment = (GalleryImageFragment) object;
            int pos = data.indexOfItem(fragment.getImageItem());
            if (pos < 0) {
                // the item was removed, so the page is dropped
                return POSITION_NONE;
            }
            return pos;
        }
    }
}
