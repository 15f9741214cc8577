/*
 * Title bar with a back button, a row of action icons, and an optional divider underneath. The
 * icons come from a menu resource or are added in code. The constructor reads the styled
 * attributes, inflates and binds the layout, and then applies the attributes through the same
 * public setters callers use later. A back tap goes to the ActionBarListener first and falls back
 * to goBack from BackBar, while an icon tap reports its menu item id. When the view fits system
 * windows, its top padding follows the status bar inset.
 */
package com.vallenix.android.app.ui.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.ActionMenu;
import unnamed.DensityUtils2;

public class ActionBar extends BackBar {

    @BindView(R.id.title_bar_back_btn)
    View backBtn;

    @BindView(R.id.title_bar_back_img)
    ImageView backImageView;

    @BindView(R.id.action_bar_container)
    ViewGroup actionContainer;

    @BindView(R.id.title_bar_divider)
    View barDivider;

    private int backImageRes;

    private int menuLayoutRes;

    private boolean dividerVisible;

    private ActionBarListener listener;

    /**
     * Right margin between adjacent action views: 15dp converted to pixels once per instance. The
     * last view always gets 0.
     */
    final int itemSpacing = DensityUtils2.dpToPx(15.0F);

    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActionBar, defStyle, 0);
        // Falls back to the stock back arrow. A menu id of 0 means no menu, and the divider shows
        // unless it is turned off.
        backImageRes = typedArray.getResourceId(R.styleable.ActionBar_ActionBar_back_img, R.drawable.title_bar_back);
        menuLayoutRes = typedArray.getResourceId(R.styleable.ActionBar_ActionBar_menu_layout, 0);
        dividerVisible = typedArray.getBoolean(R.styleable.ActionBar_ActionBar_divider_visible, true);
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.action_bar, this);
        // Binding must come before the setters below, since each of them touches a bound view.
        ButterKnife.bind(this);

        setBackImage(backImageRes);
        inflateMenu(menuLayoutRes);
        setDividerVisible(dividerVisible);
        backBtn.setOnClickListener(this::onBackClick);

        // Window insets listeners exist from API 20 on; on older devices the padding stays as the
        // layout set it.
        if (getFitsSystemWindows() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            setOnApplyWindowInsetsListener(this::onApplyWindowInsets);
        }
    }

    private void onBackClick(View v) {
        // A listener that returns true from handleBack consumes the tap. With no listener, or a
        // false result, the host Activity handles back.
        if (listener == null || !listener.handleBack()) {
            goBack();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // Replaces the top padding rather than adding to it, so repeated inset dispatches don't
        // accumulate.
        setPadding(getPaddingLeft(), insets.getSystemWindowInsetTop(),
                getPaddingRight(), getPaddingBottom());
        return insets;
    }

    public ActionBar setBackImage(int backImageRes) {
        this.backImageRes = backImageRes;
        this.backImageView.setImageResource(backImageRes);
        return this;
    }

    public ActionBar setDividerVisible(boolean visible) {
        this.dividerVisible = visible;
        this.barDivider.setVisibility(dividerVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * An id of 0 returns without touching the container, so previously inflated actions stay. Any
     * other id replaces every child, including views added through addAction.
     */
    public ActionBar inflateMenu(int menuLayoutRes) {
        if (menuLayoutRes == 0) {
            return this;
        }

        actionContainer.removeAllViews();

        MenuInflater inflater = new MenuInflater(getContext());
        ActionMenu actionMenu = new ActionMenu(getContext());
        // ActionMenu collects the parsed items so their icons and action views can be read back.
        inflater.inflate(menuLayoutRes, actionMenu);
        List<MenuItem> items = actionMenu.getItems();

        // Every menu action is placed as a 28dp square.
        int itemSize = DensityUtils2.dpToPx(28.0F);
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.get(i);
            View actionView = item.getActionView();
            // An item with neither an action view nor an icon is skipped, so child positions can
            // differ from item positions.
            if (actionView == null) {
                if (item.getIcon() == null) {
                    continue;
                } else {
                    // 如果没有actionView，新建一个ImageView来显示Icon
                    ImageView view = (ImageView) LayoutInflater.from(getContext())
                            .inflate(R.layout.action_bar_item, actionContainer, false);
                    view.setImageDrawable(item.getIcon());
                    actionView = view;
                }
            }
            // Based on the item index, so a skipped final item can leave spacing after the real
            // last child. updateItemMargins below recomputes by child index and corrects that.
            boolean isLast = (i == items.size() - 1);
            actionContainer.addView(actionView, itemSize, itemSize);
            if (! isLast) {
                ((ViewGroup.MarginLayoutParams) actionView.getLayoutParams()).rightMargin = itemSpacing;
            }
            // The view takes the menu item id, which is also the id the click reports, so callers
            // can find the view by that id.
            actionView.setId(item.getItemId());
            actionView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onMenuItemSelected(item.getItemId());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
        // Recomputes the margins over all children: for example, three actions get 15dp, 15dp and
        // 0 on their right.
        updateItemMargins();
        return this;
    }

    /**
     * Inserts one icon at the given container child index, as ViewGroup.addView does. Its size
     * comes from the item layout rather than the 28dp used for menu items, and its click goes to
     * the given listener instead of ActionBarListener.
     */
    public void addAction(int position, int iconRes, View.OnClickListener listener) {
        ImageView view = (ImageView) LayoutInflater.from(getContext())
                .inflate(R.layout.action_bar_item, actionContainer, false);
        view.setImageResource(iconRes);
        actionContainer.addView(view, position);
        view.setOnClickListener(view1 -> invokeClick(listener, view1));
        updateItemMargins();
    }

    private static void invokeClick(View.OnClickListener listener, View view) {
        listener.onClick(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Requires the container to give its children MarginLayoutParams, or the cast below fails.
     */
    private void updateItemMargins() {
        for (int i = 0; i < actionContainer.getChildCount(); i++) {
            View child = actionContainer.getChildAt(i);
            boolean isLast = (i == actionContainer.getChildCount() - 1);
            int rightMargin = isLast ? 0 : itemSpacing;
            ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).rightMargin = rightMargin;
        }
    }

    public void setListener(ActionBarListener listener) {
        this.listener = listener;
    }

    /**
     * Always returns false from handleBack, so back taps fall through to goBack.
     */
    public static class EmptyActionBarListener implements ActionBarListener {

        @Override
        public void onMenuItemSelected(int id) {
            // empty
        }

        @Override
        public boolean handleBack() {
            return false;
        }
    }

    public interface ActionBarListener {
        /**
         * 菜单被点击
         * @param id 菜单id
         */
        void onMenuItemSelected(int id);

        /**
         * 处理返回键
         * @return false表示显示返回框架父类执行；否则为不执行
         */
        boolean handleBack();
    }
}
