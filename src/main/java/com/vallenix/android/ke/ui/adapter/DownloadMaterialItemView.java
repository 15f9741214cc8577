/*
 * Shows one course-material row with a title, a formatted file size and an icon that is either a
 * checkbox or an open icon. bind stores the MaterialItem and the selectable flag, then redraws
 * everything. setChecked writes the flag into the shared item and redraws only the icon, which
 * keeps the item object and this view in step. MaterialItem carries the title, the PDF file item
 * and the checked flag.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.ke.R;

import unnamed.StorageUtils2;
import unnamed.PdfFileItem;

public class DownloadMaterialItemView extends FbLinearLayout {
    @BindView(R.id.material_episode_name)
    TextView episodeNameView;

    @BindView(R.id.material_icon)
    ImageView icon;
    @BindView(R.id.material_size)
    TextView sizeView;


    private MaterialItem item;
    private boolean selectable;

    public DownloadMaterialItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DownloadMaterialItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadMaterialItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.adapter_material, this, true);
        ButterKnife.bind(this);
        // A default item is created so that setChecked before any bind has an object to write to.
        item = new MaterialItem();
    }

    public void bind(MaterialItem item, boolean selectable) {
        // The item is held by reference, so checking through this view also changes the caller's
        // item.
        this.item = item;
        this.selectable = selectable;

        refresh();
    }

    public void setChecked(boolean checked) {
        item.checked = checked;
        updateIcon();
    }

    private void refresh() {
        // bind(null) leaves the views showing whatever they showed before.
        if (item == null) {
            return;
        }
        updateIcon();
        episodeNameView.setText(this.item.getTitle());
        sizeView.setText(StorageUtils2.formatSize(this.item.getSize()));
    }

    private void updateIcon() {
        // Selectable rows show the checkbox state; non-selectable rows always show the open icon
        // and ignore checked.
        if (selectable) {
            icon.setImageResource(item.checked ? R.drawable.checkbox_checked : R.drawable.checkbox_normal);
        } else {
            icon.setImageResource(R.drawable.material_open_big);
        }
    }


    public static class MaterialItem {
        String title;
        public PdfFileItem material;

        boolean checked;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Reads the size from the PDF item, so material must be set before refresh, or this throws
         * NullPointerException.
         */
        public long getSize() {
            return material.size;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }


}
