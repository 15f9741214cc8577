/*
 * List adapter for rank rows, where each row is a PKRankItemView bound to the PKUser at its
 * position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.module.pk.R;
import com.vallenix.android.module.pk.data.PKUser;
import com.vallenix.android.module.pk.ui.PKRankItemView;

public class PkRankAdapter extends HeaderFooterAdapter<PKUser> {
    public PkRankAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.pk_item_rank;
    }

    @Override
    protected View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        // convertView is not reused, so a new view is built on every call. bindItemView casts the
        // view back to PKRankItemView, so these two methods must agree on the view type.
        return new PKRankItemView(context);
    }

    @Override
    protected void bindItemView(int position, View itemView) {
        ((PKRankItemView) itemView).bindData(getItem(position));
    }
}
