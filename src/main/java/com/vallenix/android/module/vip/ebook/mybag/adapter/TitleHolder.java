/*
 * Row holder that shows one count: the constructor binds the count TextView and updateCount writes
 * a bean's local buy count into it.
 */
package com.vallenix.android.module.vip.ebook.mybag.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.vallenix.android.module.vip.R;

import com.vallenix.android.module.vip.ebook.data.EBookItemBean;

public class TitleHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.count)
    TextView count;

    public TitleHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void updateCount(EBookItemBean bean) {
        // On null it returns and leaves the previous text in place.
        if (null == bean) {
            return;
        }

        // The number is converted to a String because a numeric setText argument is taken as a
        // resource id.
        count.setText(String.valueOf(bean.getLocalBuyCount()));
    }
}
