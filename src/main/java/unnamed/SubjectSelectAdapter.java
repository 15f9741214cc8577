/*
 * Builds and drives a RecyclerView grid for picking a subject or a city. createAdapter picks the
 * column count and cell width from the items, buildItems flattens the choices into AdapterItem
 * rows with headers, filler and a footer, and an ItemDecoration centres the cells on screen.
 * Padding with EMPTY_ITEM makes every group start at column 0, which the decoration's position %
 * columnCount arithmetic relies on. Clicks on Selectable rows go to the caller's consumer, and
 * updateSelection rebinds the rows holding a given item.
 */
package unnamed;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.subject.City;
import com.vallenix.android.module.account.subject.Selectable;
import com.vallenix.android.module.account.subject.Subject;
import com.vallenix.android.ui.RoundCornerShadowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubjectSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A single shared filler row that padToMultiple may add many times. It has no payload, so it
     * gets a blank view and no click listener.
     */
    private static final AdapterItem EMPTY_ITEM = new AdapterItem(AdapterItem.TYPE_EMPTY, null);

    /**
     * Returns null without touching the view when recyclerView is null or the list is empty.
     * Otherwise it installs the layout manager, the adapter and the spacing decoration on
     * recyclerView.
     */
    public static SubjectSelectAdapter createAdapter(RecyclerView recyclerView,
                                                     Selectable selectedItem,
                                                     List<Selectable> totalItems,
                                                     ValueConsumer<Selectable> onItemSelected) {
        if (recyclerView == null || CollectionUtils.isEmpty(totalItems)) {
            return null;
        }

        // Five or fewer items use one large column. More items use three small columns, dropping
        // to two medium ones as soon as any name is longer than 6 characters; for example, 8 items
        // with one 7-character name give spanCount 2 and WIDTH_MEDIUM.
        int spanCount = 3;
        int itemViewType = AdapterItem.TYPE_NORMAL_SMALL;
        int itemWidth = SubjectItemViewHolder.WIDTH_SMALL;
        if (totalItems.size() <= 5) {
            spanCount = 1;
            itemViewType = AdapterItem.TYPE_NORMAL_LARGE;
            itemWidth = SubjectItemViewHolder.WIDTH_LARGE;
        } else {
            for (Selectable totalItem : totalItems) {
                if (totalItem.getName().length() > 6) {
                    spanCount = 2;
                    itemViewType = AdapterItem.TYPE_NORMAL_MEDIUM;
                    itemWidth = SubjectItemViewHolder.WIDTH_MEDIUM;
                    break;
                }
            }
        }

        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), spanCount));
        List<AdapterItem> items = buildItems(totalItems, selectedItem, itemViewType, spanCount);
        SubjectSelectAdapter adapter = new SubjectSelectAdapter(items, onItemSelected);
        recyclerView.setAdapter(adapter);


        final int HORIZONTAL_SPACE = DensityUtils2.dpToPx(17);
        final int screenWidth = recyclerView.getResources().getDisplayMetrics().widthPixels;
        final int columnCount = spanCount;
        final int cellWidth = itemWidth;
        // 使整行网格在屏幕中水平居中
        final int HORIZONTAL_MARGIN = (screenWidth - columnCount * cellWidth - (columnCount - 1) * HORIZONTAL_SPACE) / 2;
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View child,
                                       RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, child, parent, state);

                int position = parent.getChildAdapterPosition(child);
                int viewType = parent.getAdapter().getItemViewType(position);
                if (viewType == AdapterItem.TYPE_NORMAL_SMALL || viewType == AdapterItem.TYPE_NORMAL_MEDIUM
                        || viewType == AdapterItem.TYPE_NORMAL_LARGE) {
                    // position % columnCount gives the column only because every header group and
                    // every run of cells was padded to start at a multiple of columnCount.
                    int col = position % columnCount;
                    // When the RecyclerView spans the screen, each grid slot is screenWidth /
                    // columnCount wide. Subtracting col times that turns the wanted start
                    // HORIZONTAL_MARGIN + col * (space + cellWidth) into an offset within the
                    // slot. With the numbers above, column 1 wants 390 and its slot starts at 360,
                    // so left = 39 + (51 + 300 - 360) = 30.
                    outRect.left = HORIZONTAL_MARGIN + col * (HORIZONTAL_SPACE + cellWidth - (screenWidth / columnCount));
                    // Rows at positions below columnCount, which form the grid's first row, get
                    // 45dp above them; all others get 20dp.
                    outRect.top = DensityUtils2.dpToPx(position >= columnCount ? 20 : 45);
                } else if (viewType == AdapterItem.TYPE_SUB_HEADER) {
                    if (columnCount == 1) {
                        outRect.left = HORIZONTAL_MARGIN - DensityUtils2.dpToPx(45);
                    } else {
                        outRect.left = HORIZONTAL_MARGIN;
                    }
                    outRect.top = DensityUtils2.dpToPx(25);
                    outRect.bottom = DensityUtils2.dpToPx(10);
                } else if (viewType == AdapterItem.TYPE_SECTION_HEADER) {
                    outRect.left = HORIZONTAL_MARGIN;
                    outRect.top = DensityUtils2.dpToPx(25);
                    outRect.bottom = DensityUtils2.dpToPx(-5);
                }
            }
        });

        return (SubjectSelectAdapter) recyclerView.getAdapter();
    }

    /**
     * Picks the layout from the runtime type of the first item only. A list starting with a
     * Subject gets an optional sub header and then every item. A list starting with a City is
     * either split into initial-letter sections or laid out the same way as subjects, and any
     * other type yields just the footer.
     */
    private static List<AdapterItem> buildItems(List<Selectable> totalItems, Selectable selectedItem, int itemViewType, int spanCount) {
        List<AdapterItem> items = new ArrayList<>();
        if (totalItems.get(0) instanceof Subject) {
            if (selectedItem != null) {
                items.add(new AdapterItem(AdapterItem.TYPE_SUB_HEADER, selectedItem));
            }

            // Pads the header row; with spanCount 3 and a selection the list becomes header,
            // EMPTY, EMPTY, and with no selection it stays empty.
            padToMultiple(items, spanCount);

            for (Selectable totalItem : totalItems) {
                items.add(new AdapterItem(itemViewType, totalItem));
            }

            // Pads the last row so the footer starts a new row; for example, 7 cells after 3
            // header slots give size 10, which is padded to 12.
            padToMultiple(items, spanCount);

        } else if (totalItems.get(0) instanceof City) {
            // Without a selection the cities are grouped into three initial-letter sections. The
            // sort below reorders the caller's totalItems in place, and each section keeps that
            // order.
            if (selectedItem == null) {
                // 没有选中项时，使用section布局
                Collections.sort(totalItems);

                String[] initialRegex = new String[]{
                        "[A-G]", "[H-Q]", "[R-Z]"
                };

                String[] initialRegexSection = new String[]{
                        "A - G", "H - Q", "R - Z"
                };

                List<List<AdapterItem>> sectionItemsList = new ArrayList<>();
                for (int i = 0; i < initialRegex.length; i++) {
                    sectionItemsList.add(new ArrayList<>());
                }

                // Each city goes into the one section whose range matches its initial, since the
                // ranges don't overlap. An initial outside A-Z, such as the empty string returned
                // for names containing 国家 or 全部, matches no range, so that city is not shown.
                for (Selectable item : totalItems) {
                    String initial = CityInitialUtils.getCityInitial(item.getName());
                    AdapterItem adapterItem = new AdapterItem(itemViewType, item);
                    for (int j = 0; j < initialRegex.length; j++) {
                        if (initial.matches(initialRegex[j])) {
                            sectionItemsList.get(j).add(adapterItem);
                        }
                    }
                }

                // Every section header is emitted, even for an empty section. With spanCount 3, a
                // section of 4 cities takes a header plus 2 EMPTY rows, then 4 cells plus 2 EMPTY
                // rows.
                for (int i = 0; i < sectionItemsList.size(); i++) {
                    items.add(new AdapterItem(AdapterItem.TYPE_SECTION_HEADER, initialRegexSection[i]));
                    padToMultiple(items, spanCount);
                    items.addAll(sectionItemsList.get(i));
                    padToMultiple(items, spanCount);
                }
            } else {
                items.add(new AdapterItem(AdapterItem.TYPE_SUB_HEADER, selectedItem));

                padToMultiple(items, spanCount);

                for (Selectable totalItem : totalItems) {
                    items.add(new AdapterItem(itemViewType, totalItem));
                }

                padToMultiple(items, spanCount);
            }
        }

        // The footer is always last, so even a list whose first item is neither Subject nor City
        // gets one row.
        items.add(new AdapterItem(AdapterItem.TYPE_FOOTER, null));

        return items;
    }

    private static void padToMultiple(List<AdapterItem> items, int spanCount) {
        while (items.size() % spanCount != 0) {
            items.add(EMPTY_ITEM);
        }
    }

    private final List<AdapterItem> items;
    private final ValueConsumer<Selectable> onItemSelected;

    public SubjectSelectAdapter(List<AdapterItem> items, ValueConsumer<Selectable> onItemSelected) {
        this.items = items;
        this.onItemSelected = onItemSelected;
    }

    /**
     * Rebinds every row whose payload is this exact instance, compared by identity rather than
     * equals, so a sub header and a grid cell holding the same object both refresh. The selected
     * flag itself lives on the Selectable and is read by isSelected at bind time.
     */
    public void updateSelection(Selectable item) {
        for (int i = 0; i < items.size(); i++) {
            AdapterItem adapterItem = items.get(i);
            Object payload = adapterItem.payload;
            if (item == payload) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // All three cell sizes share one holder type, which resizes itself in bindItem. EMPTY and
        // FOOTER rows get a plain View, and the footer branch of onBindViewHolder later sets its
        // height to 130dp.
        switch (viewType) {
            case AdapterItem.TYPE_NORMAL_SMALL:
            case AdapterItem.TYPE_NORMAL_MEDIUM:
            case AdapterItem.TYPE_NORMAL_LARGE: {
                return new SubjectItemViewHolder(parent);
            }
            case AdapterItem.TYPE_SUB_HEADER: {
                return new SubHeaderViewHolder(parent);
            }
            case AdapterItem.TYPE_SECTION_HEADER: {
                return new SectionHeaderViewHolder(parent);
            }
            default:{
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdapterItem item = items.get(position);
        // Only rows whose payload is a Selectable get a click listener; section headers carry a
        // String, and EMPTY and footer rows carry null.
        if (item.payload instanceof Selectable) {
            holder.itemView.setOnClickListener(v -> {
                onItemClick(item, v);
            });
        }

        int viewType = getItemViewType(position);
        switch (viewType) {
            case AdapterItem.TYPE_NORMAL_SMALL:
            case AdapterItem.TYPE_NORMAL_MEDIUM:
            case AdapterItem.TYPE_NORMAL_LARGE: {
                SubjectItemViewHolder viewHolder = (SubjectItemViewHolder) holder;
                viewHolder.bindItem(item.getText(), item.isSelected(), getItemViewType(position));
                break;
            }

            case AdapterItem.TYPE_SUB_HEADER: {
                SubHeaderViewHolder viewHolder = (SubHeaderViewHolder) holder;
                viewHolder.bindText(item.getText());
                break;
            }

            case AdapterItem.TYPE_SECTION_HEADER: {
                SectionHeaderViewHolder viewHolder = (SectionHeaderViewHolder) holder;
                viewHolder.bindText(item.getText());
                break;
            }

            case AdapterItem.TYPE_FOOTER:{
                holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils2.dpToPx(130)));
                break;
            }
        }
    }

    private void onItemClick(AdapterItem item, View view) {
        onItemSelected.accept((Selectable) item.payload);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getItemViewType(int position) {
        AdapterItem item = items.get(position);
        return item.viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SubHeaderViewHolder extends RecyclerView.ViewHolder {

        private SubHeaderViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.account_subject_sub_header_item, parent, false));
        }

        private void bindText(String item) {
            ((TextView) itemView.findViewById(R.id.item_text)).setText(item);
        }

    }

    static class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

        public SectionHeaderViewHolder(ViewGroup parent) {
            super(new TextView(parent.getContext()));
        }

        private void bindText(String item) {
            TextView header = (TextView) itemView;
            header.setText(item);
            header.setTextColor(0xffb1bad1);
            header.setTextSize(13);
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

    }

    static class SubjectItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Cell widths in pixels, which createAdapter also uses for centring, so changing them
         * moves the whole grid as well as resizing the text.
         */
        private static final int WIDTH_SMALL = DensityUtils2.dpToPx(100);
        private static final int WIDTH_MEDIUM = DensityUtils2.dpToPx(159);
        private static final int WIDTH_LARGE = DensityUtils2.dpToPx(245);

        private SubjectItemViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.account_subject_item, parent, false));
        }

        /**
         * The view type chooses the size. Small cells hold one line of 13sp text in a 37dp-high
         * pill, while medium and large cells allow two lines of 14sp in a 50dp pill and differ
         * only in width.
         */
        private void bindItem(String item, boolean selected, int viewType) {
            RoundCornerShadowLayout root = (RoundCornerShadowLayout) itemView;
            TextView text = root.findViewById(R.id.item_text);
            text.setSelected(selected);
            text.setText(item);

            ViewGroup.LayoutParams textLayoutParams = text.getLayoutParams();

            switch (viewType) {
                case AdapterItem.TYPE_NORMAL_SMALL: {
                    textLayoutParams.width = WIDTH_SMALL;
                    textLayoutParams.height = DensityUtils2.dpToPx(37);

                    text.setMaxLines(1);
                    text.setTextSize(13);

                    root.setRadius(DensityUtils2.dpToPx(20));
                    break;
                }
                case AdapterItem.TYPE_NORMAL_MEDIUM:
                case AdapterItem.TYPE_NORMAL_LARGE: {
                    textLayoutParams.width = viewType == AdapterItem.TYPE_NORMAL_LARGE ? WIDTH_LARGE : WIDTH_MEDIUM;
                    textLayoutParams.height = DensityUtils2.dpToPx(50);

                    text.setMaxLines(2);
                    text.setTextSize(14);
                    root.setRadius(DensityUtils2.dpToPx(25));
                    break;
                }
            }
            text.setLayoutParams(textLayoutParams);
        }
    }

    /**
     * One row: a view type constant plus an optional payload. The payload is a Selectable for
     * cells and sub headers, a label String for section headers, and null for EMPTY and footer
     * rows.
     */
    static class AdapterItem {

        private static final int TYPE_NORMAL_SMALL = 1;
        private static final int TYPE_NORMAL_MEDIUM = 2;
        private static final int TYPE_NORMAL_LARGE = 3;
        private static final int TYPE_SUB_HEADER = 4;
        private static final int TYPE_SECTION_HEADER = 5;
        private static final int TYPE_EMPTY = 6;
        private static final int TYPE_FOOTER = 7;

        private final int viewType;
        private final Object payload;

        private AdapterItem(int viewType, Object item) {
            this.viewType = viewType;
            this.payload = item;
        }

        private boolean isSelected() {
            return payload instanceof Selectable && ((Selectable) payload).selected;
        }

        /**
         * Gives empty text for a null payload; otherwise the text comes from the payload's
         * toString.
         */
        private String getText() {
            return payload != null ? payload.toString() : "";
        }
    }

}
