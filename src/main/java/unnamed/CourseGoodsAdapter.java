/*
 * Shows a paged list of goods with an optional banner row at position 0. Category marker items
 * become header rows, and every other item becomes a goods card. The nav passed to setNav decides
 * whether the banner row exists. While it does, hasBanners shifts both the item count and each
 * item lookup by one. Goods cards have their countdown stopped when they leave the window.
 */
package unnamed;

import androidx.arch.core.util.Function;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.ke.data.CourseBanner;
import com.vallenix.android.ke.data.CourseNav;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ke.home.KaoyanGoodsViewModel;
import com.vallenix.android.uni.R;

public class CourseGoodsAdapter extends PagingAdapter<Goods, RecyclerView.ViewHolder> {
    private final String source;
    private CourseNav nav;
    private Function<CourseBanner, Boolean> bannerClickListener;
    private final Function<Goods, Boolean> goodsClickListener;

    public CourseGoodsAdapter(String source,
                              Function<Goods, Boolean> goodsClickListener,
                              AdapterConfig config) {
        super(config);
        this.source = source;
        this.goodsClickListener = goodsClickListener;
    }

    public void setNav(CourseNav nav, Function<CourseBanner, Boolean> bannerClickListener) {
        // The check compares references, so passing the same nav instance with a new listener
        // swaps the listener without a rebind.
        boolean notify = this.nav != nav;
        this.nav = nav;
        this.bannerClickListener = bannerClickListener;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // These are the same codes that getItemViewType returns for the banner row and for
            // category rows.
            case 10099:
                return new CourseBannerHolder(parent);
            case 10100:
                return new CategoryViewHolder(parent);
        }
        // Any other type, including the parent's default, becomes a goods card tagged with source
        // for event logging.
        return new GoodsCardHolder(parent, source);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // With a banner, adapter position 3 reads item 2. Without one it reads item 3. The header
        // and card branches both apply this shift.
        if (holder instanceof CourseBannerHolder) {
            ((CourseBannerHolder) holder).bind(nav, bannerClickListener);
        } else if (holder instanceof CategoryViewHolder) {
            ((CategoryViewHolder) holder).bindCategory((KaoyanGoodsViewModel.LectureCategoryGoods)
                    getItem(hasBanners() ? position - 1 : position));
        } else if (holder instanceof GoodsCardHolder) {
            ((GoodsCardHolder) holder).bind(
                    getItem(hasBanners() ? position - 1 : position), goodsClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (hasBanners() && position == 0) {
            return 10099;
        }

        // The last position is never treated as a category header. Below the banner row the
        // items sit one position lower, as bindItem reads them.
        if (position < getItemCount() - 1
                && getItem(hasBanners() ? position - 1 : position) instanceof KaoyanGoodsViewModel.LectureCategoryGoods) {
            return 10100;
        }
        // Goods positions keep whatever type the paging base class assigns.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // For example, 20 loaded goods plus a banner gives 21 rows.
        return super.getItemCount() + (hasBanners() ? 1 : 0);
    }

    public boolean hasBanners() {
        // A null nav or an empty banner list means no banner row and no position shift.
        return nav != null && CollectionUtils2.isNotEmpty(nav.getBanners());
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Stopping the countdown here keeps a detached card from refreshing its texts.
        if (holder instanceof GoodsCardHolder) {
            ((GoodsCardHolder) holder).cancelCountdown();
        }
        super.onViewDetachedFromWindow(holder);
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public CategoryViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kaoyan_lecture_list_category, parent, false));
        }

        /**
         * Only the category name view is filled, taken from getCourseSort.
         */
        public void bindCategory(KaoyanGoodsViewModel.LectureCategoryGoods viewModal) {
            new ViewHelper(itemView)
                    .setText(R.id.category_name, viewModal.getCourseSort());
        }
    }
}
