/*
 * Renders a two-level tree of categories. Each top-level row shows a name and a count, and its
 * children are inflated into a sub container that the expand icon shows or hides. Expanded flags
 * live in expandedStates, one per category by position, so they survive view recycling. Tapping a
 * title, a childless row's icon or a sub row opens the category's list route, which goes to paper
 * or question according to ptype.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.prime_manual.R;
import com.vallenix.android.module.shenlun.questions.ShenlunCategory;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class PrimeManualKeypointTreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private String coursePrefix;
    private long subjectId;
    private List<ShenlunCategory> categories;
    /**
     * Starts all false and sized to categories at construction; each index matches an adapter
     * position.
     */
    private List<Boolean> expandedStates;

    public PrimeManualKeypointTreeAdapter(List<ShenlunCategory> categories, String coursePrefix, long subjectId) {
        this.categories = categories;
        this.coursePrefix = coursePrefix;
        this.subjectId = subjectId;
        expandedStates = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            expandedStates.add(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.prime_manual_keypoint_tree_item, parent, false);
        return new RecyclerView.ViewHolder(itemView) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;

        // The cast relies on the parent's layout params extending MarginLayoutParams, which
        // RecyclerView.LayoutParams does. Row 0 keeps a zero top margin, and every later row is
        // pulled up by 15dp converted to pixels.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // 让每个item产生15dp的重叠
        layoutParams.setMargins(0, position == 0 ? 0 : -DensityUtils2.dp2px(15.0F), 0, 0);
        itemView.setLayoutParams(layoutParams);

        ShenlunCategory category = categories.get(position);
        boolean expanded = expandedStates.get(position);

        // The whole row opens the category, while the icon below has its own listener that handles
        // expansion.
        itemView.setOnClickListener(v -> onTitleClicked(category, v));

        ImageView expandIcon = itemView.findViewById(R.id.expand_icon);
        TextView title = itemView.findViewById(R.id.title);
        TextView finishCount = itemView.findViewById(R.id.finish_count);
        LinearLayout subContainer = itemView.findViewById(R.id.sub_container);

        title.setText(categories.get(position).getName());
        finishCount.setText(String.valueOf(category.getCount()));

        // Rows without children get a distinct icon, and tapping that icon opens the category
        // instead of toggling.
        if (CollectionUtils.isEmpty(category.getChildren())) {
            expandIcon.setImageResource(R.drawable.home_tree_indicator1_nochild);
        } else {
            expandIcon.setImageResource(expanded ? R.drawable.home_tree_indicator1_expand : R.drawable.home_tree_indicator1_fold);
        }
        // position is captured at bind time. The toggle updates these views in place instead of
        // rebinding the row.
        expandIcon.setOnClickListener(v -> onExpandClicked(category, position, expandIcon, subContainer, v));

        // Children are rebuilt on every bind after the container is cleared, so a recycled row
        // never keeps sub rows of another category. They are added even while collapsed and are
        // only hidden.
        subContainer.setVisibility(expanded ? View.VISIBLE : View.GONE);
        subContainer.removeAllViews();
        addSubCategories(subContainer, category.getChildren());
    }

    private void onTitleClicked(ShenlunCategory category, View v) {
        openCategory(v, category);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onExpandClicked(ShenlunCategory category, int position, ImageView expandIcon,
                                 LinearLayout subContainer, View v) {
        if (CollectionUtils.isEmpty(category.getChildren())) {
            openCategory(v, category);
        } else {
            // Flips and stores the flag so a later rebind shows the same state, then updates the
            // icon and visibility directly.
            boolean newExpanded = !expandedStates.get(position);
            expandedStates.set(position, newExpanded);
            expandIcon.setImageResource(newExpanded ? R.drawable.home_tree_indicator1_expand : R.drawable.home_tree_indicator1_fold);
            subContainer.setVisibility(newExpanded ? View.VISIBLE : View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Adds one inflated sub row per child, with its name, count and click handler. An empty list
     * adds nothing.
     */
    public void addSubCategories(LinearLayout container, List<ShenlunCategory> children) {
        if (CollectionUtils.isEmpty(children)) return;
        for (ShenlunCategory category : children) {
            View subItem = LayoutInflater.from(container.getContext()).inflate(
                    R.layout.prime_manual_keypoint_tree_item_sub, container, false);

            TextView subtitle = subItem.findViewById(R.id.subtitle);
            TextView finishCount = subItem.findViewById(R.id.finish_count);

            subtitle.setText(category.getName());
            finishCount.setText(String.valueOf(category.getCount()));
            subItem.setOnClickListener(v -> onSubCategoryClicked(category, v));

            container.addView(subItem);
        }
    }

    private void onSubCategoryClicked(ShenlunCategory category, View v) {
        openCategory(v, category);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds "/abc/prime/7/paper/list" for coursePrefix "abc", subjectId 7 and ptype 2, and
     * ".../question/list" for any other ptype. The category itself goes along as a route
     * parameter.
     */
    private void openCategory(View view, ShenlunCategory category) {
        String url = String.format("/%s/prime/%s/%s/list",
                coursePrefix,
                subjectId,
                category.getPtype() == 2 ? "paper" : "question");
        // Uses the context that ContextUtils2 resolves from the clicked view.
        Router.getInstance().open(ContextUtils2.getContext(view), new RouteRequest
                .Builder()
                .setUrl(url)
                .putParam("shenlunCategory", category)
                .build());
    }
}
