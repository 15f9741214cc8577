/*
 * List adapter for group file download entries. Each row is a DownloadGroupFileItemView built in
 * code and bound to the item at its position, together with one adapter-wide flag that says
 * whether to show download progress.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.im.R;
import com.vallenix.android.im.timchat.ui.customview.DownloadGroupFileItemView;

public class DownloadGroupFileAdapter extends HeaderFooterAdapter<DownloadGroupFileItemView.FileInfo> {
    private boolean showProgress;

    public DownloadGroupFileAdapter(Context context) {
        super(context);
    }

    /**
     * The flag is read only in bindItemView, so rows already on screen keep their old state until
     * they are bound again.
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    protected View createItemView(LayoutInflater layoutInflater, View itemView, ViewGroup parent) {
        // The row is built directly, and the inflater and parent are not used. The layout id below
        // is still given to the base class.
        return new DownloadGroupFileItemView(context);
    }

    @Override
    protected void bindItemView(int position, View itemView) {
        ((DownloadGroupFileItemView) itemView).bind(getItem(position), showProgress);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_download_group_file;
    }
}
