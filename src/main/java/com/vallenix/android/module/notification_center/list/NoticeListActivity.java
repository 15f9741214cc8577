/*
 * Shows a paged list of notices and, when the hasCat route parameter is set, a two-level filter
 * bar. First a category is picked from a popup, then a label from that category's child list.
 * onCreate builds the API, the view model and the adapter in that order, then hands them to a
 * LoadListController that drives loading and refresh. Picking a category reopens the same popup
 * with its labels, and picking a label sets the model's query and refreshes the list. The search
 * icon opens the search screen, carrying the location and the current filter ids.
 */
package com.vallenix.android.module.notification_center.list;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.notification_center.R;
import com.vallenix.android.module.notification_center.apis.NoticeApi;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.EventTracker;
import unnamed.LoadListController;
import unnamed.NoticeListViewModel;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SpinnerView;

public abstract class NoticeListActivity extends BaseActivity {
    /**
     * Bound to the model and adapter in onCreate, and refreshed here after a label is picked.
     */
    LoadListController<Notice, Long, RecyclerView.ViewHolder> loadHelper = new LoadListController<>();
    protected NoticeApi api;
    @BindView(R.id.root_view)
    ConstraintLayout roomView;
    @RequestParam
    protected int location;
    @RequestParam
    protected String locationId;
    @RequestParam
    protected boolean hasCat;
    private View categoryBar;
    private TextView categoryText;
    private TextView labelText;
    private CharSequence defaultLabelText;
    private ColorStateList defaultLabelColors;
    private ImageView searchIcon;
    /**
     * Created lazily on the first popup and then reused. Both the category list and the label list
     * are shown in it.
     */
    private SpinnerView<NoticeCat> catPopup;
    private NoticeCat selectedCategory;
    private NoticeCat selectedLabel;
    private NoticeListViewModel listModel;
    /**
     * True while the popup lists categories and false while it lists labels. The shared listener
     * and the icon logic both read it.
     */
    private boolean catSelecting; // 是否是点击的类目来显示的视图

    protected NoticeListViewModel createListModel() {
        // Reads api, so it must run after createApi has set that field, as onCreate does.
        return new NoticeListViewModel(location, locationId, api);
    }

    protected NoticesAdapter createAdapter(NoticeListViewModel listModel) {
        return new NoticesAdapter(listModel::loadNextPage, api);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first, because createListModel and createAdapter both read api.
        api = createApi();
        listModel = createListModel();
        // The category views are looked up only in this branch. With hasCat false they stay null,
        // and none of their click handlers are attached.
        if (hasCat) {
            categoryBar = findViewById(R.id.category_bar);
            categoryText = findViewById(R.id.cat);
            labelText = findViewById(R.id.label);
            // Keeps the label's starting text and colours so that a new category choice can reset
            // the label to them.
            defaultLabelText = labelText.getText();
            defaultLabelColors = labelText.getTextColors();
            searchIcon = findViewById(R.id.search);
            listModel.loadCategories(location);
            // The bar stays hidden until categories arrive. showCategoryBar ignores the list
            // contents and only makes the bar visible.
            listModel.getCategories().observe(this, this::showCategoryBar);
            categoryText.setOnClickListener(this::onCategoryClick);
            labelText.setOnClickListener(this::onLabelClick);
            searchIcon.setOnClickListener(this::onSearchClick);
        }
        NoticesAdapter adapter = createAdapter(listModel);
        adapter.setupDecoration(findViewById(R.id.list_view));
        loadHelper.initViews(findViewById(R.id.load_list_view));
        loadHelper.bindData(this, listModel, adapter);
        EventTracker.logEvent(60010012);
    }

    private void showCategoryBar(List<NoticeCat> noticeCats) {
        categoryBar.setVisibility(View.VISIBLE);
    }

    private void onCategoryClick(View view) {
        // Set before the popup opens, because the icon choice and the selection branch both read
        // it.
        catSelecting = true;
        showCategoryPopup(listModel.getCategories().getValue());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onLabelClick(View view) {
        // Labels come from the chosen category, so without one only a long toast is shown and no
        // popup opens.
        if (selectedCategory == null) {
            ToastUtils.showLong("请先选择以及分类！");
        } else {
            catSelecting = false;
            showCategoryPopup(selectedCategory.getLabel());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSearchClick(View view) {
        hideCategoryPopup();
        // Missing filters are sent as 0. For example, a chosen category with no label sends
        // categoryId as that category's id and labelId as 0.
        Router.getInstance().open(view.getContext(), new RouteRequest.Builder()
                .setUrl("/notices/search")
                .putParam("location", location)
                .putParam("locationId", locationId)
                .putParam("categoryId", selectedCategory == null ? 0L : selectedCategory.getId())
                .putParam("labelId", selectedLabel != null ? selectedLabel.getId() : 0L)
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.nc_notices_activity;
    }

    protected abstract NoticeApi createApi();

    private void showCategoryPopup(List<NoticeCat> cats) {
        if (catPopup == null) {
            // The listener is made once, together with the popup. It therefore reads catSelecting
            // and the selected fields at the moment of each selection.
            catPopup = new SpinnerView<>(roomView, categoryBar, new SpinnerView.SpinnerListener<NoticeCat>() {
                @Override
                public void onSelected(NoticeCat item) {
                    if (item == null) {
                        return;
                    }
                    if (catSelecting) {
                        selectedCategory = item;
                        // A new category drops the previous label and restores the label view's
                        // default text and colour before the popup switches to its labels.
                        selectedLabel = null;
                        labelText.setText(defaultLabelText);
                        labelText.setTextColor(defaultLabelColors);
                        // Cleared before the recursive call, so the popup reopens in label mode
                        // with its icons swapped.
                        catSelecting = false;
                        showCategoryPopup(selectedCategory.getLabel());
                        categoryText.setText(item.getName());
                        categoryText.setTextColor(0xff3c7cfc);
                    } else {
                        selectedLabel = item;
                        labelText.setText(item.getName());
                        labelText.setTextColor(0xff3c7cfc);
                        hideCategoryPopup();
                        // The query is applied only once a label is picked; choosing a category
                        // alone does not reload. The search text is null here.
                        listModel.setQuery(selectedCategory.getId(), item.getId(), null);
                        loadHelper.refresh();
                    }
                }

                @Override
                public void onHidden() {
                    // Whenever the popup closes, both arrows go back to the expand icon.
                    setCategoryIcon(categoryText, R.drawable.nc_cat_expend_icon);
                    setCategoryIcon(labelText, R.drawable.nc_cat_expend_icon);
                }
            });
        }
        // The text whose list is being shown gets the close icon, and the other text gets the
        // expand icon.
        if (catSelecting) {
            setCategoryIcon(categoryText, R.drawable.nc_cat_close_icon);
            setCategoryIcon(labelText, R.drawable.nc_cat_expend_icon);
        } else {
            setCategoryIcon(categoryText, R.drawable.nc_cat_expend_icon);
            setCategoryIcon(labelText, R.drawable.nc_cat_close_icon);
        }
        catPopup.setItems(cats);
        catPopup.setContainerVisibility(View.VISIBLE);
    }

    private void hideCategoryPopup() {
        // Does nothing before the popup has been created, for example when search is tapped first.
        if (catPopup == null) {
            return;
        }
        catPopup.setContainerVisibility(View.GONE);
    }

    private void setCategoryIcon(TextView tv, int resId) {
        Drawable drawableRight = getResources().getDrawable(resId);
        // setCompoundDrawables draws a drawable only within the bounds set on it. Using the
        // minimum width and height keeps the icon at its natural size.
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawableRight, null);
    }
}
