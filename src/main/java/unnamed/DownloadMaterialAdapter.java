package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.ke.R;
import com.vallenix.android.ke.ui.adapter.DownloadMaterialItemView;

/**
 * Uses the same layout id as DownloadLectureAdapter but builds DownloadMaterialItemView rows.
 */
public class DownloadMaterialAdapter extends HeaderFooterAdapter<DownloadMaterialItemView.MaterialItem> {

    private boolean editable;

    public DownloadMaterialAdapter(Context context) {
        super(context);
    }

    /**
     * The new mode shows only after rows are bound again; no refresh is triggered here.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_download_item;
    }

    @Override
    protected View createItemView(LayoutInflater layoutInflater, View convertView, ViewGroup parent) {
        return new DownloadMaterialItemView(context);
    }

    @Override
    protected void bindItemView(int position, View itemView) {
        DownloadMaterialItemView itemEpisodeView = (DownloadMaterialItemView) itemView;
        DownloadMaterialItemView.MaterialItem item = getItem(position);
        itemEpisodeView.bind(item, editable);
    }
}
