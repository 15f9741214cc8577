/*
 * Shows an ordered item with content type 9: its thumbnail when it has a URL and its title, with
 * the order's pay point written into a view that bind keeps hidden.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.module.pay.orderlist.UserOrderItem;

class PointViewHolder extends RecyclerView.ViewHolder {

    public PointViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_point, parent, false));
    }

    public void bind(UserOrderItem item, int point) {
        // A new binder wraps the item view on each bind; no view lookup is cached in the holder.
        ViewBinder helper = new ViewBinder(itemView);
        ImageView thumbnail = (ImageView) helper.findView(R.id.thumbnail);
        // An empty or null URL hides the thumbnail instead of loading an image.
        if (TextUtils.isEmpty(item.getContentThumbUrl())) {
            thumbnail.setVisibility(View.GONE);
        } else {
            thumbnail.setVisibility(View.VISIBLE);
            ImageLoader.with(thumbnail).load(item.getContentThumbUrl()).into(thumbnail);
        }
        helper.setText(R.id.title, item.getContentTitle())
                .setVisibility(R.id.point, View.GONE)
                .setText(R.id.point, String.valueOf(point));
    }
}
