/*
 * Banner carousel adapter that picks a view holder from each banner's displayType: 2 gives
 * BannerOneTwoViewHolder, 3 gives BannerTwoTwoViewHolder, and 1 or any other value gives
 * BannerSingleViewHolder. onBindView casts the holder using the same switch, so creation and
 * binding must keep matching cases.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.home.feed.data.HotSearchBanner;
import com.vallenix.android.moment.home.feed.hotsearchbanner.BannerOneTwoViewHolder;
import com.vallenix.android.moment.home.feed.hotsearchbanner.BannerSingleViewHolder;
import com.vallenix.android.moment.home.feed.hotsearchbanner.BannerTwoTwoViewHolder;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class HotSearchBannerAdapter extends BannerAdapter<HotSearchBanner, RecyclerView.ViewHolder> {

    public HotSearchBannerAdapter(List<HotSearchBanner> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
            // Because default shares case 1, an unknown display type falls back to the single
            // holder and never leaves holder null.
            default:
                holder = new BannerSingleViewHolder(parent);
                break;
            case 2:
                holder = new BannerOneTwoViewHolder(parent);
                break;
            case 3:
                holder = new BannerTwoTwoViewHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, HotSearchBanner data, int position, int size) {
        final int viewType = holder.getItemViewType();
        switch (viewType) {
            case 1:
            // These cases must mirror onCreateHolder, or the cast throws ClassCastException.
            default:
                ((BannerSingleViewHolder) holder).bind(data);
                break;
            case 2:
                ((BannerOneTwoViewHolder) holder).bind(data);
                break;
            case 3:
                ((BannerTwoTwoViewHolder) holder).bind(data);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The carousel position can include loop slots; getRealPosition turns it into a data index
        // before displayType is read.
        return getData(getRealPosition(position)).displayType;
    }

}
