/*
 * Shows material items as DownloadMaterialItemView rows, handing each row its item and the
 * adapter-wide edit flag when bound.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.ke.R;
import com.vallenix.android.ke.ui.adapter.DownloadMaterialItemView;

/**
 * Rows of downloaded materials (and notes); in edit mode each row shows its check box.
 */
public class DownloadMaterialAdapter extends HeaderFooterAdapter<DownloadMaterialItemView.MaterialItem> {

    private boolean editable;

    public DownloadMaterialAdapter(Context context) {
        super(context);
    }

    /**
     * Only stores the flag, so rows already shown keep the old mode until they are rebound.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_material;
    }

    @Override
    protected View createItemView(LayoutInflater layoutInflater, View convertView, ViewGroup parent) {
        return new DownloadMaterialItemView(context);
    }

    @Override
    protected void bindItemView(int position, View itemView) {
        ((DownloadMaterialItemView) itemView).bind(getItem(position), editable);
    }
}
