/*
 * Shows a fixed list of four rows, each backed by a view that was built before the adapter. The
 * view type equals the position, so row 0 is the card controller, row 1 the header menu, row 2 the
 * footer and row 3 the tab view. Binding calls getItemViewType and ignores the result, so row
 * content is set on those views directly.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.home.tiku.kaoyan.KYHomeTabCardView;

public class HomeCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final HomeCardController cardController;
    private final ExerciseSettingMenuView headerView;
    private final LecturesCard footerView;
    private final KYHomeTabCardView kaoyanTabView;

    public HomeCardAdapter(HomeCardController cardController, ExerciseSettingMenuView headerView,
                           LecturesCard footerView, KYHomeTabCardView kaoyanTabView) {
        this.cardController = cardController;
        this.headerView = headerView;
        this.footerView = footerView;
        this.kaoyanTabView = kaoyanTabView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case wraps an existing view instead of inflating one, so a single view instance
        // backs each type.
        switch (viewType) {
            case 0:
                return new RecyclerView.ViewHolder(cardController.getView()) {};
            case 1:
                ViewGroup header = headerView.getView();
                // Gives the header RecyclerView's own layout params type, with full width and
                // content-sized height.
                header.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(header) {};
            case 2:
                return new RecyclerView.ViewHolder(footerView.getView()) {};
        }
        // Any other type, here only 3, gets the tab view.
        return new RecyclerView.ViewHolder(kaoyanTabView.getView()) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Fixed at four to match the four prebuilt views, and getItemViewType relies on positions
        // 0 to 3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
