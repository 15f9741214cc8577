/*
 * Shows Goods rows in LectureAllItemView views, each built with the adapter's prefix and then
 * bound to its item.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.ke.R;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ke.ui.adapter.LectureAllItemView;

public class LectureAllAdapter extends HeaderFooterAdapter<Goods> {
    private String prefix;

    public LectureAllAdapter(Context context, String prefix) {
        super(context);
        this.prefix = prefix;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_lecture_all_item;
    }

    @Override
    protected View createItemView(LayoutInflater layoutInflater, View convertView, ViewGroup parent) {
        // The prefix is fixed when the view is created rather than on each bind, so every row view
        // carries this adapter's prefix.
        return new LectureAllItemView(context, prefix);
    }

    @Override
    protected void bindItemView(int position, View itemView) {
        LectureAllItemView itemAllView = (LectureAllItemView) itemView;
        Goods item = getItem(position);
        itemAllView.bind(item);
    }
}
