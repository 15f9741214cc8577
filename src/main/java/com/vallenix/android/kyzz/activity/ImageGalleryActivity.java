/*
 * Pages through images described by JSON in the intent, starting at the item the data marks as
 * current, with one GalleryImageFragment per page. When editable, a fragment can report a delete.
 * That removes the page on screen from the shared ImageGalleryData and refreshes the pager, and
 * removing the last item closes the screen. If anything was deleted, back returns the remaining
 * data as JSON with RESULT_OK; otherwise back behaves normally. JSON that cannot be parsed
 * finishes the screen at once.
 */
package com.vallenix.android.kyzz.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.JsonParseException;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.fragment.GalleryImageFragment;
import com.vallenix.android.kyzz.ui.image.UploadImageView;

public class ImageGalleryActivity extends BaseActivity implements GalleryImageFragment.GalleryImageFragmentDelegate {

    @ViewId(R.id.view_pager)
    private ViewPager viewPager;

    private InnerAdapter adapter;
    private ImageGalleryData data;
    /**
     * Passed to every page fragment; false when the extra is absent.
     */
    private boolean editable;

    /**
     * Set by onDeleteClick; decides whether onBackPressed hands the edited data back.
     */
    private boolean dataChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String dataJson = getIntent().getStringExtra("image_gallery_data");
        editable = getIntent().getBooleanExtra("editable", false);

        try {
            data = JsonMapper.parseJsonObject(dataJson, ImageGalleryData.class);

        } catch (JsonParseException e) {
            finish();
            // Returning here is required, because data is unset and the pager setup below would
            // fail.
            return;
        }

        adapter = new InnerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The starting page is the index the caller stored through setIndex before serializing.
        viewPager.setCurrentItem(data.getIndex());
    }

    @Override
    public void onDeleteClick(ImageGalleryItem item) {
        getStatistics().logNoteButtonClick("删除笔记图片");

        dataChanged = true;
        // The item removed is the page on screen, not the item argument.
        int index = viewPager.getCurrentItem();
        removeItem(index);
        UIUtils.toast("图片已删除");
    }


    public void removeItem(int index) {
        data.removeItem(index);
        // notifyDataSetChanged makes the pager call getItemPosition for each live fragment, so a
        // removed item's page is dropped.
        adapter.notifyDataSetChanged();

        if (data.getCount() == 0) {
            // Reached from onDeleteClick, dataChanged is already true, so this returns the now
            // empty data to the caller.
            onBackPressed();
        }
    }

    public GalleryImageFragment getCurrentFragment() {
        // instantiateItem returns the fragment already held for the current position, or creates
        // it.
        return (GalleryImageFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_gallery;
    }

    @Override
    public void onBackPressed() {
        if (dataChanged) {
            Intent intent = new Intent();
            intent.putExtra("image_gallery_data", data.writeJson());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private class InnerAdapter extends FragmentStatePagerAdapter {

        public InnerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return GalleryImageFragment.newInstance(data.getItem(position), editable);
        }

        @Override
        public int getCount() {
            return data.getCount();
        }

        @Override
        public int getItemPosition(Object object) {
            // Finds each fragment's item in the shrunken data. With items A, B, C and index 1
            // deleted, C's fragment now maps to 1 and B's gets POSITION_NONE and is removed.
            GalleryImageFragment fragment = (GalleryImageFragment) object;
            int index = data.indexOfItem(fragment.getItem());
            return index >= 0 ? index : POSITION_NONE;
        }
    }

    public static class ImageGalleryItem extends BaseData {
        private String baseUrl;
        private String previewUrl;
        private String imageId;
        private UploadImageView.Status status;
        private String uriString;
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
     * Fixed-capacity array with a live count in size. index serves as the fill cursor for addItem
     * and also as the starting page read by the activity.
     */
    public static class ImageGalleryData extends BaseData {
        private int size;
        private int index;
        private ImageGalleryItem[] items;

        public ImageGalleryData(int size) {
            // size starts at full capacity and getCount reports it straight away. indexOfItem
            // calls equals on every slot below size, so all slots must be filled first.
            this.size = size;
            this.items = new ImageGalleryItem[size];
            this.index = 0;
        }

        public void addItem(ImageGalleryItem data) {
            this.items[index] = data;
            // After the array is filled, index equals size, so setIndex must run afterwards to
            // pick the start page.
            index++;
        }

        public int indexOfItem(ImageGalleryItem data) {
            for (int i = 0; i < size; ++i) {
                // Compares through the item's equals and returns the first match.
                if (items[i].equals(data)) {
                    return i;
                }
            }

            return -1;
        }

        public int getCount() {
            return size;
        }

        public ImageGalleryItem getItem(int i) {
            return items[i];
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public void removeItem(int index) {
            // An out-of-range index or an empty list is ignored.
            if (size >= 1 && index >= 0 && index < size) {
                // Shifts later items one slot left. With size 3, removing 0 copies slot 1 to 0 and
                // slot 2 to 1, and size becomes 2. The old last slot lies beyond size.
                for (int j = index; j < size - 1; ++j) {
                    items[j] = items[j + 1];
                }

                --size;
            }
        }
    }
}
