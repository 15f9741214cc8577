/*
 * Turns a ProductDescription into a scrolling sales page inside a RecyclerView the caller
 * supplies. The description is flattened once into a single SalesElement list: the head summary,
 * an optional title-tag card, then each module as a GroupHeaderElement followed by that module's
 * elements. That one list instance is shared by the adapter, by the item decoration that draws
 * rounded card corners and spacing, and by the navigation tabs, and all of them index it by
 * adapter position. The tabs map to modules through group ids. Scrolling highlights the tab of the
 * nearest matching header above and toggles the sticky tab bar against the Activity's title bar
 * and pager, while a tab click scrolls that header under the bar. The static helpers at the end
 * map an element to analytics page names and to its index inside its module.
 */
package com.vallenix.android.business.sales_view.group;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.salecenter.data.ContentSummary;
import com.vallenix.android.business.salecenter.data.ProductDescription;
import com.vallenix.android.business.sales_view.SalesElement;
import com.vallenix.android.business.sales_view.group.subpage.calendar.StudyCalendarDialog;
import com.vallenix.android.common.ui.FbViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ViewBinder;
import unnamed.SalesListener;
import unnamed.SalesViewHelper;
import unnamed.CornerDrawer;
import unnamed.SalesGroupDetailDialog;
import unnamed.TeacherListDialog;
import unnamed.SalesGroupCommentViewHolder;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ContextUtils2;
import unnamed.ViewAttachChecker;
import unnamed.WindowUtils;
import unnamed.CollectionUtils;
import unnamed.GlobalContext;
import unnamed.GlobalContextFactory;
import androidx.lifecycle.LifecycleOwner;
import unnamed.DensityUtils;
import unnamed.StringUtils2;

public class SalesGroupView {
    /**
     * Wires the supplied RecyclerView and navView and returns the same RecyclerView instance
     * rather than a new view. The adapter, decoration and tabs must be set up from one elements
     * list, because each of them resolves an adapter position by reading that list directly.
     */
    public static View create(
            LifecycleOwner lifecycleOwner,
            RecyclerView recyclerView,
            View navView,
            String coursePrefix,
            ProductDescription description,
            SalesListener listener) {
        //元素列表初始化
        GlobalContext.init(GlobalContextFactory.create(recyclerView.getContext().getApplicationContext()));
        // This list is built once and never copied, so the adapter, the decoration and the nav
        // tabs all see the same instance. Replacing or reordering it for only one of them would
        // make the positions disagree.
        List<SalesElement> elements = SalesElementAdapter.buildElements(description);
        recyclerView.setBackgroundColor(recyclerView.getResources().getColor(R.color.page_bg));
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // The content summary is passed through so that group headers can open the study calendar.
        // Type-30 groups offer the calendar only when this summary is non-null.
        SalesElementAdapter adapter = new SalesElementAdapter(
                lifecycleOwner, coursePrefix, description.getContentSummary(), elements, listener);
        recyclerView.setAdapter(adapter);
        // The decoration is added after the adapter so that its getItemViewType calls have an
        // adapter to ask.
        addElementDecoration(recyclerView, elements);

        //导航tab初始化
        setupNavTabs(recyclerView, navView, elements, description.getNavs());
        return recyclerView;
    }

    /**
     * Makes each module look like one card. The decoration paints page-background corners over the
     * edges of items: top corners where a module starts and bottom corners where it ends. It also
     * adds small gaps around headers and at the end of the list.
     */
    private static void addElementDecoration(RecyclerView recyclerView, List<SalesElement> elements) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // One Paint is reused for every frame, and its colour and style are set again on each
            // draw.
            final Paint paint = new Paint();

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                paint.setColor(parent.getResources().getColor(R.color.page_bg));
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                // dp2px converts 10dp to pixels on every draw, so the radius follows the device
                // density.
                int radius = DensityUtils.dp2px(10);

                // Only children that are currently attached are visited, so corners are drawn just
                // for visible rows.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    int position = parent.getChildAdapterPosition(child);
                    // Adapter positions index directly into the list captured here, so it must
                    // stay the list the adapter was built from. The adapter's view type maps a
                    // type-20 element at position 0 to the header video.
                    switch (parent.getAdapter().getItemViewType(position)) {
                        // header video
                        case 1997:
                            // continue skips the rest of the loop body, so the header video gets
                            // no corners at all.
                            continue;
                        // group header
                        case 1999:
                            // A group header opens its module's card, so it gets the top corners.
                            CornerDrawer.drawTopCorners(c, paint, child, radius);
                            break;
                        // title tags
                        case 1998:
                            // The title-tag card closes its card with bottom corners.
                            CornerDrawer.drawBottomCorners(c, paint, child, radius);
                            break;
                        default:
                            // GroupHeaderViewHolder hides the name of a type-50 header and lets
                            // its height wrap, so the element right after such a header also
                            // receives top corners. The position > 0 check keeps position - 1 in
                            // range.
                            if (position > 0 && elements.get(position - 1) instanceof GroupHeaderElement
                                    && ((GroupHeaderElement) elements.get(position - 1)).group.getType()
                                    == 50) {
                                CornerDrawer.drawTopCorners(c, paint, child, radius);
                            }
                            // Bottom corners go on the last item of a module. That is the last
                            // item of the list, or an item followed by a group header (type 1999).
                            // For example, in [header, A, B, header, C] both B and C get bottom
                            // corners. The size check comes first, so get(position + 1) is never
                            // read past the end.
                            if (position == elements.size() - 1
                                    || elements.get(position + 1).type == 1999) {
                                CornerDrawer.drawBottomCorners(c, paint, child, radius);
                            }
                            break;
                    }
                }
            }

            // Adds 5dp above every group header, so modules stand apart, and 5dp below the very
            // last item. Every other edge gets zero.
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                outRect.top = elements.get(position) instanceof GroupHeaderElement ? DensityUtils.dp2px(5) : 0;
                outRect.bottom = position == elements.size() - 1 ? DensityUtils.dp2px(5) : 0;
            }
        });
    }

    /**
     * Builds one tab per NavData inside nav_tab_layout and keeps the tabs in step with scrolling.
     * It returns without touching navView when either list is empty or when the layout manager is
     * not a LinearLayoutManager, because the scroll tracking needs findFirstVisibleItemPosition.
     */
    private static void setupNavTabs(
            RecyclerView recyclerView, View navView, List<SalesElement> elements,
            List<ProductDescription.NavData> navs) {
        if (CollectionUtils.isEmpty(elements) || CollectionUtils.isEmpty(navs)) {
            return;
        }
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        LinearLayout layout = navView.findViewById(R.id.nav_tab_layout);
        // Earlier tabs are removed first, so a repeated setup rebuilds the bar instead of
        // appending a second set of tabs.
        layout.removeAllViews();
        // Tabs are packed tighter when there are many of them. Four navs give a 40dp gap between
        // tabs, and three or fewer give 60dp.
        int margin = DensityUtils.dp2px(navs.size() > 3 ? 40 : 60);
        for (int i = 0; i < navs.size(); ++i) {
            View navItemView = LayoutInflater.from(layout.getContext())
                                             .inflate(R.layout.sales_group_nav_tab_item, layout, false);
            ((TextView) navItemView.findViewById(R.id.nav_tab_name)).setText(navs.get(i).getTitle());
            // The NavData is stored as the tab's tag. onNavTabClick reads it back to find which
            // module to scroll to.
            navItemView.setTag(navs.get(i));
            navItemView.setOnClickListener(v -> onNavTabClick(recyclerView, navView, elements, v));
            LinearLayout.LayoutParams param =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(45));
            // The first tab has no left margin, so the gaps sit only between tabs.
            param.leftMargin = i > 0 ? margin : 0;
            layout.addView(navItemView, param);
        }
        // Tab 0 starts out selected before any scroll event arrives.
        selectNavTab(layout, 0);

        // On every scroll this decides whether the tab bar should be shown, then works out which
        // tab to highlight.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstIdx = layoutManager.findFirstVisibleItemPosition();
                // findFirstVisibleItemPosition returns a negative value when nothing is laid out,
                // and then there is no child to measure.
                if (firstIdx < 0) {
                    return;
                }
                // Sticky is false only while item 0 is the first visible item and its bottom still
                // reaches navView's bottom. Once item 0 moves further up, or scrolls away, the bar
                // turns sticky.
                boolean isSticky = !(firstIdx <= 0 && recyclerView.getChildAt(0).getBottom() >= navView.getBottom());
                // The title bar and pager are looked up on the hosting Activity each time. Nothing
                // is touched once that Activity is destroyed.
                Activity activity = ContextUtils2.getActivity(recyclerView);
                if (activity != null && !activity.isDestroyed()) {
                    View titleBar = activity.findViewById(R.id.title_bar);
                    FbViewPager viewPager = activity.findViewById(R.id.view_pager);
                    // When sticky, the tab bar replaces the title bar and horizontal paging is
                    // switched off. When not sticky, the title bar comes back and paging is
                    // allowed again.
                    if (isSticky) {
                        navView.setVisibility(View.VISIBLE);
                        WindowUtils.onNavTabShown(activity.getWindow());
                        titleBar.setVisibility(View.GONE);
                        viewPager.setPagingEnabled(false);
                    } else {
                        // INVISIBLE keeps navView laid out, so the getBottom values used in these
                        // checks still reflect its size.
                        navView.setVisibility(View.INVISIBLE);
                        WindowUtils.onNavTabHidden(activity.getWindow());
                        titleBar.setVisibility(View.VISIBLE);
                        viewPager.setPagingEnabled(true);
                    }
                }
                // If the first visible child has already slid up to or above the bar's bottom, the
                // item below it is the one actually showing under the bar. The search therefore
                // starts one position later, so a first index of 5 becomes 6.
                if (recyclerView.getChildAt(0).getBottom() <= navView.getBottom()) {
                    firstIdx++;
                }
                // Walks back from that position to the nearest group header whose id equals some
                // nav's module id, and selects that tab. Headers that no nav matches are passed
                // over and the walk goes on upward. The size check covers the case where the
                // increment above stepped past the last element.
                for (int i = firstIdx; i >= 0; --i) {
                    if (i >= elements.size()) {
                        continue;
                    }
                    SalesElement element = elements.get(i);
                    if (element instanceof GroupHeaderElement) {
                        for (int j = 0; j < navs.size(); ++j) {
                            if (((GroupHeaderElement) element).group.getId() == navs.get(j).getNav2ModuleId()) {
                                selectNavTab(layout, j);
                                return;
                            }
                        }
                    }
                }
                // If no matching header lies at or above the first visible item, for example while
                // the head summary is showing, tab 0 is selected.
                selectNavTab(layout, 0);
            }
        });
    }

    /**
     * Scrolls the list to the module behind the clicked tab. With a non-zero module id, it finds
     * the first group header carrying that id and aligns it to navView's bottom, and if no header
     * matches nothing scrolls. With id 0 it targets position 1, the element right after the head
     * summary, using a limit 5dp higher. The click is tracked in every case, including a missing
     * tag.
     */
    private static void onNavTabClick(
            RecyclerView recyclerView, View navView, List elements, View navItemView) {
        ProductDescription.NavData navData = (ProductDescription.NavData) navItemView.getTag();
        if (navData == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(navItemView);
            return;
        }
        final long id = navData.getNav2ModuleId();
        if (id != 0) {
            for (int j = 0; j < elements.size(); ++j) {
                // elements arrives as a raw List, so each entry is cast back to SalesElement here.
                SalesElement target = (SalesElement) elements.get(j);
                if (target instanceof GroupHeaderElement &&
                        ((GroupHeaderElement) target).group.getId() == id) {
                    scrollToElement(recyclerView, j, navView.getBottom());
                    break;
                }
            }
        } else {
            scrollToElement(recyclerView, 1, navView.getBottom() - DensityUtils.dp2px(5)
            );
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(navItemView);
    }

    /**
     * If pos has no child, getChildAt returns null. Nothing then equals the selected view, so
     * every tab is drawn unselected.
     */
    private static void selectNavTab(LinearLayout navLayout, int pos) {
        highlightNavTab(navLayout, navLayout.getChildAt(pos));
    }

    /**
     * Gives the selected tab 17sp bold text and a visible indicator. Every other tab gets 14sp
     * regular text with its indicator GONE. Each child is restyled so that a previous selection is
     * cleared.
     */
    private static void highlightNavTab(LinearLayout navLayout, View selected) {
        for (int j = 0; j < navLayout.getChildCount(); ++j) {
            View child = navLayout.getChildAt(j);
            boolean isSelected = selected == child;
            TextView textView = child.findViewById(R.id.nav_tab_name);
            textView.setSelected(isSelected);
            textView.setTextColor(isSelected ? 0xff141414 : 0xff8a9095);
            textView.setTextSize(isSelected ? 17 : 14);
            textView.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            child.findViewById(R.id.nav_tab_indicator).setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Brings the item at position to topLimit in two phases. If the item is off screen, the list
     * first smooth-scrolls until it becomes visible. When that scroll goes idle, the method runs
     * again and now takes the visible branch for exact alignment.
     */
    private static void scrollToElement(RecyclerView recyclerView, int position, int topLimit) {
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        if (position < firstVisibleItemPosition || position > lastVisibleItemPosition) {
            recyclerView.smoothScrollToPosition(position);
            // once the scroll settles the target is visible, so align it precisely
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The listener removes itself before re-entering, so it fires once per
                        // off-screen request and does not pile up across clicks.
                        recyclerView.removeOnScrollListener(this);
                        scrollToElement(recyclerView, position, topLimit);
                    }
                }
            });
        } else {
            // Children of a linear layout are in adapter order, so position minus the first
            // visible position gives the child index. If the child's on-screen top is 900px and
            // topLimit is 150px, the list scrolls by 750px and the item moves up under the bar.
            View action = recyclerView.getChildAt(position - firstVisibleItemPosition);
            if (action != null) {
                int[] absPos = new int[2];
                action.getLocationOnScreen(absPos);
                recyclerView.smoothScrollBy(0, absPos[1] - topLimit);
            }
        }
    }

    /**
     * Synthetic row that marks the start of a module. Type 1999 is what the adapter, the
     * decoration and the corner checks key on, and the group's id links the row to a nav tab.
     */
    public static class GroupHeaderElement extends SalesElement {
        public GroupHeaderElement(ProductDescription.SaleElementGroup group) {
            this.type = 1999;
            this.group = group;
        }

        public ProductDescription.SaleElementGroup group;
    }

    /**
     * Synthetic row, type 1998, holding the description's title and tags. It is added only when
     * the description has title tags.
     */
    public static class TitleTagsElement extends SalesElement {
        public TitleTagsElement(String title, List<String> tags) {
            this.type = 1998;
            this.title = title;
            this.tags = tags;
        }

        public String title;
        public List<String> tags;
    }

    /**
     * Extends SalesViewHelper.SalesAdapter, which supplies the elements, listener and videoManager
     * used here. This adapter adds the header video, group header, title tags, teacher and comment
     * list rows, and hands every other view type to the base class.
     */
    static class SalesElementAdapter extends SalesViewHelper.SalesAdapter {
        private final LifecycleOwner lifecycleOwner;
        private final String coursePrefix;
        private final ContentSummary contentSummary;

        public SalesElementAdapter(LifecycleOwner lifecycleOwner,
                                   String coursePrefix,
                                   ContentSummary contentSummary,
                                   List<SalesElement> elements, SalesListener listener) {
            super(elements, listener);
            this.lifecycleOwner = lifecycleOwner;
            this.coursePrefix = coursePrefix;
            this.contentSummary = contentSummary;
        }

        /**
         * Flattens the description in display order. Two modules with 2 and 3 elements, plus title
         * tags, give 1 + 1 + (1 + 2) + (1 + 3) = 9 entries. The head summary is added even when it
         * is null, and onBindViewHolder skips null entries.
         */
        private static List<SalesElement> buildElements(ProductDescription description) {
            List<SalesElement> elements = new ArrayList<>();
            elements.add(description.getHeadSummary());
            if (description.getTitleTags() != null) {
                elements.add(new TitleTagsElement(description.getTitleTags().getTitle(),
                        description.getTitleTags().getTags()));
            }
            for (ProductDescription.SaleElementGroup group : description.getModules()) {
                elements.add(new GroupHeaderElement(group));
                elements.addAll(group.getElements());
            }
            return elements;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // The view types 1997, 1998 and 1999 come from this adapter and its synthetic
            // elements. Types 50 and 30 are element types rendered by the nested teacher and
            // comment lists.
            switch (viewType) {
                case 1997:
                    return new HeaderVideoViewHolder(parent);
                case 1999:
                    return new GroupHeaderViewHolder(parent);
                case 1998:
                    return new TitleTagsViewHolder(parent);
                case 50:
                    return new TeacherViewHolder(parent);
                case 30:
                    return new CommentListViewHolder(parent);
                default:
                    return super.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A null entry, such as a missing head summary, is left unbound and is not reported to
            // the listener.
            SalesElement element = elements.get(position);
            if (element == null) {
                return;
            }
            // Every bound element except a type-20 one is reported to onElementBind. A type-20
            // element at position 0 reports as 1997, so the header video is still reported.
            if (getItemViewType(position) != 20) {
                listener.onElementBind(element);
            }
            switch (getItemViewType(position)) {
                case 1997:
                    ((HeaderVideoViewHolder) holder).bind(element, videoManager, listener);
                    break;
                case 10:
                    super.onBindViewHolder(holder, position);
                    // The last element of a module, or of the whole list, gets 20dp of bottom
                    // padding. This uses the same end-of-module test as the decoration, and the
                    // padding is reset to zero otherwise so that recycled holders do not keep it.
                    if (position == elements.size() - 1
                            || elements.get(position + 1).type == 1999) {
                        holder.itemView.setPadding(0, 0, 0, DensityUtils.dp2px(20));
                    } else {
                        holder.itemView.setPadding(0, 0, 0, 0);
                    }
                    super.onBindViewHolder(holder, position);
                    break;
                case 1999:
                    ((GroupHeaderViewHolder) holder).bind((GroupHeaderElement) element,
                            lifecycleOwner, coursePrefix, contentSummary, listener);
                    break;
                case 1998:
                    ((TitleTagsViewHolder) holder).bind((TitleTagsElement) element, listener);
                    break;
                case 50:
                    // id of the closest group header above this element
                    long id = 0;
                    // The walk starts at the teacher element itself, which is not a header, and
                    // moves upward. If no header is found, id stays 0, and that value reaches the
                    // all-teachers dialog.
                    for (int i = position; i >= 0; --i) {
                        if (elements.get(i) instanceof GroupHeaderElement) {
                            id = ((GroupHeaderElement) elements.get(i)).group.getId();
                            break;
                        }
                    }
                    ((TeacherViewHolder) holder).bind(element, coursePrefix, id, lifecycleOwner, listener);
                    break;
                case 30:
                    ((CommentListViewHolder) holder).bind(element, listener);
                    break;
                default:
                    super.onBindViewHolder(holder, position);
                    break;
            }
        }

        /**
         * Only a type-20 element at position 0 is promoted to the header video. A type-20 element
         * anywhere else keeps type 20 and is rendered by the base adapter.
         */
        @Override
        public int getItemViewType(int position) {
            int viewType = super.getItemViewType(position);
            if (position == 0 && viewType == 20) {
                return 1997;
            }
            return viewType;
        }
    }

    //视频播放封面卡片
    static class HeaderVideoViewHolder extends RecyclerView.ViewHolder {
        public HeaderVideoViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.sales_group_header_video_view, parent, false));
        }

        private void bind(SalesElement element, SalesViewHelper.VideoPlayerManager videoManager,
                          SalesListener listener) {
            // Binding stops when ViewAttachChecker rejects itemView. Otherwise the background
            // image is loaded first and playback is handed to the shared videoManager.
            if (!ViewAttachChecker.isValid(itemView)) {
                return;
            }
            ViewBinder viewBinder = new ViewBinder(itemView);
            viewBinder.loadImage(R.id.header_video_bg, element.backGroundUrl);
            videoManager.bindVideo(itemView, viewBinder, element, listener);
        }
    }


    //标题tag辅助卡片
    static class TitleTagsViewHolder extends RecyclerView.ViewHolder {
        public TitleTagsViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_group_title_tags_item,
                    parent, false));
        }

        /**
         * Joins the tags with "・", so ["a", "b", "c"] shows as "a・b・c". When tags are null or
         * empty, the tag TextView is not written.
         */
        public void bind(TitleTagsElement element, SalesListener listener) {
            ((TextView) itemView.findViewById(R.id.title_tags_title)).setText(element.title);
            if (!CollectionUtils.isEmpty(element.tags)) {
                TextView tagView = itemView.findViewById(R.id.title_tags_tags);
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < element.tags.size(); ++i) {
                    builder.append(element.tags.get(i));
                    if (i < element.tags.size() - 1) {
                        builder.append("・");
                    }
                }
                tagView.setText(builder.toString());
            }

            // A click reports the element to the listener and then records the click with the
            // analytics helper.
            itemView.setOnClickListener(v -> {
                listener.onElementClick(element);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    //模块头卡片
    static class GroupHeaderViewHolder extends RecyclerView.ViewHolder {
        private GroupHeaderViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.sales_group_group_header_item, parent, false));
        }

        /**
         * Configures the module header from its group type. Type 40 shows "more" even without the
         * detail flag, type 50 hides the name, and type 30 offers the calendar only when
         * contentSummary is non-null. The "more" click is dispatched in order: type 40 with
         * elements routes to the comment page using the first element's commentType and targetId,
         * type 10 opens the teacher list, a schedule group opens the calendar, and anything else
         * opens the detail dialog. A type 40 group with no elements therefore falls through to the
         * detail dialog.
         */
        private void bind(
                GroupHeaderElement element, LifecycleOwner lifecycleOwner,
                String coursePrefix, ContentSummary contentSummary, SalesListener listener) {
            ViewBinder viewBinder = new ViewBinder(itemView);
            ProductDescription.SaleElementGroup group = element.group;
            boolean hasDetail = group.isHasDetail();
            boolean hydCommentGroup = group.getType() == 40;
            boolean hydIntroGroup = group.getType() == 50;
            boolean hydCourseScheduleGroup =
                    group.getType() == 30 && contentSummary != null;

            viewBinder.setVisible(R.id.group_header_name, !hydIntroGroup)
                    .setText(R.id.more_view_text, hydCommentGroup ? "全部" :
                            hydCourseScheduleGroup ? "课程表" : "详情")
                    .setText(R.id.group_header_name, group.getTitle())
                    .setVisible(R.id.more_view_container, hasDetail || hydCommentGroup)
                    .setOnClickListener(R.id.more_view_container, view -> {
                        if (group.getType() == 40
                            && !CollectionUtils.isEmpty(group.getElements())) {
                            SalesElement commentElement = group.getElements().get(0);
                            Router.getInstance().open(view.getContext(),
                                    String.format("/sales/comments/new/%s/%s",
                                            commentElement.commentType, commentElement.targetId));
                        } else if (group.getType() == 10) {
                            TeacherListDialog.showTeacherList(view.getContext(),
                                    lifecycleOwner, coursePrefix, group.getId());
                        } else if (hydCourseScheduleGroup) {
                            StudyCalendarDialog.show(view.getContext(), lifecycleOwner,
                                    contentSummary.getType(), contentSummary.getContentId());
                        } else {
                            SalesGroupDetailDialog.showSaleGroupDetail(view.getContext(),
                                    lifecycleOwner, group.getId());
                        }
                        // Whatever the branch above did, the click is reported to the listener and
                        // tracked afterwards.
                        listener.onElementClick(element);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
            // Height is set on every bind because holders are recycled between types. Type-50
            // headers wrap their content and all other headers are 58dp.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = hydIntroGroup ? ViewGroup.LayoutParams.WRAP_CONTENT : DensityUtils.dp2px(58);
            itemView.setLayoutParams(params);
        }
    }

    //教师列表卡片
    public static class TeacherViewHolder extends RecyclerView.ViewHolder {
        public TeacherViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.sales_group_teacher_element, parent, false));
        }

        /**
         * Rebuilds a horizontal teacher strip on every bind with a fresh adapter and a fresh
         * offset decoration. The first item gets a 15dp left inset and the rest get 20dp. Only the
         * item at index teachers.size() gets a 15dp right inset, and that is the extra
         * all-teachers tile, which exists only when there are more than four teachers. With 5
         * teachers there are 6 items and the tile is at index 5.
         */
        public void bind(SalesElement element, String coursePrefix, long groupId,
                         LifecycleOwner lifecycleOwner, SalesListener listener) {
            RecyclerView teacherList = itemView.findViewById(R.id.teacher_list);
            teacherList.setLayoutManager(
                    new LinearLayoutManager(teacherList.getContext(), RecyclerView.HORIZONTAL, false));
            // The adapter is created before the decoration is added. Its constructor replaces null
            // teachers with an empty list, so the decoration's element.teachers.size() never reads
            // null.
            teacherList.setAdapter(
                    new TeacherAdapter(lifecycleOwner, coursePrefix, groupId, element, listener));
            for (int i = 0; i < teacherList.getItemDecorationCount(); i++) {
                teacherList.removeItemDecorationAt(i);
            }
            teacherList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                           RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildAdapterPosition(view);
                    outRect.left = DensityUtils.dp2px(position == 0 ? 15 : 20);
                    outRect.right = DensityUtils.dp2px(position == element.teachers.size() ? 15 : 0);
                }
            });

            // The tips container is shown only when tips is non-empty, and the same text is
            // written into tips_text.
            new ViewBinder(itemView)
                    .setVisible(R.id.tips_container, !StringUtils2.isEmpty(element.tips))
                    .setText(R.id.tips_text, element.tips);
        }

        /**
         * Adapter for one teacher element's list. It may add a trailing all-teachers tile that
         * opens the full list for groupId.
         */
        static class TeacherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            private final LifecycleOwner lifecycleOwner;
            private final String coursePrefix;
            private final long groupId;
            private final SalesElement element;
            private final SalesListener listener;

            public TeacherAdapter(LifecycleOwner lifecycleOwner, String coursePrefix, long groupId,
                                  SalesElement element, SalesListener listener) {
                this.lifecycleOwner = lifecycleOwner;
                this.coursePrefix = coursePrefix;
                this.groupId = groupId;
                this.element = element;
                this.listener = listener;
                // This replaces the field on the shared element itself. Later reads anywhere,
                // including by the decoration, therefore see an empty list instead of null.
                if (element.teachers == null) {
                    element.teachers = Collections.emptyList();
                }
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(
                        LayoutInflater.from(parent.getContext())
                                      .inflate(R.layout.sales_group_teacher_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ViewBinder viewBinder = new ViewBinder(holder.itemView);
                // Any position at or beyond the teacher count is the all-teachers tile, which
                // hides the name and tag and shows a fixed avatar.
                if (position >= element.teachers.size()) {
                    viewBinder.setVisible(R.id.all_teacher, true)
                              .setVisible(R.id.teacher_name, false)
                              .setVisible(R.id.teacher_tag, false)
                              .setImageResource(R.id.teacher_avatar, R.drawable.sales_teacher_all_teacher_bg);
                    holder.itemView.setOnClickListener(this::onAllTeachersClick);
                } else {
                    SalesElement.TeacherWithTag teacherWithTag = element.teachers.get(position);
                    viewBinder.setVisible(R.id.all_teacher, false)
                              .setVisible(R.id.teacher_name, true)
                              .setVisible(R.id.teacher_tag, true)
                              .setText(R.id.teacher_tag, teacherWithTag.tag);
                    if (teacherWithTag.teacher != null) {
                        String avatar = teacherWithTag.teacher.getAvatar();
                        // An avatar that starts with "http" is loaded as it is. Otherwise
                        // getAvatarUrl is asked for a 60dp by 86dp size, converted to pixels.
                        viewBinder
                                .loadImage(R.id.teacher_avatar, avatar.startsWith("http") ? avatar : teacherWithTag.teacher.getAvatarUrl(
                                        DensityUtils.dp2px(60), DensityUtils.dp2px(86)))
                                .setText(R.id.teacher_name, teacherWithTag.teacher.getName());
                        holder.itemView.setOnClickListener(v -> onTeacherClick(teacherWithTag, v));
                    }
                }

            }

            private void onAllTeachersClick(View v) {
                listener.onElementClick(element);
                TeacherListDialog.showTeacherList(v.getContext(), lifecycleOwner, coursePrefix, groupId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            private void onTeacherClick(SalesElement.TeacherWithTag teacherWithTag, View v) {
                // The listener is paused before leaving the page. The route is built from
                // coursePrefix, so a prefix of "abc" opens "/abc/teacher/episode/list" with the
                // teacher as a parameter.
                listener.onPause();
                Router.getInstance().open(v.getContext(), new RouteRequest.Builder()
                        .setUrl(String.format("/%s/teacher/episode/list", coursePrefix))
                        .putParam("teacher", teacherWithTag.teacher)
                        .build());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public int getItemCount() {
                // With four or fewer teachers, the item count is exactly the teacher count. Five
                // teachers give six items, the last being the all-teachers tile.
                return hasMoreTeachers() ? element.teachers.size() + 1 : element.teachers.size();
            }

            private boolean hasMoreTeachers() {
                return element.teachers.size() > 4;
            }
        }
    }

    //评论列表卡片
    static class CommentListViewHolder extends RecyclerView.ViewHolder {
        private CommentListViewHolder(ViewGroup parent) {
            // The item view is a RecyclerView created in code rather than inflated, and bind sets
            // up its layout, colours and adapter each time.
            super(new RecyclerView(parent.getContext()));
        }

        private void bind(SalesElement element, SalesListener listener) {
            RecyclerView recyclerView = (RecyclerView) itemView;
            recyclerView.setBackgroundColor(Color.WHITE);
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    switch (viewType) {
                        case 1:
                            return new SalesGroupCommentViewHolder(parent);
                        case 2:
                            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                            };
                        case 0:
                        default:
                            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                            };
                    }
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    int type = getItemViewType(position);
                    switch (type) {
                        case 1:
                            ((SalesGroupCommentViewHolder) holder)
                                    .bindComment(element.comments.get((position - 1) / 2));
                            break;
                        case 2:
                            TextView action = (TextView) holder.itemView;
                            action.setLayoutParams(new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            action.setBackgroundColor(Color.WHITE);
                            int padding = DensityUtils.dp2px(20);
                            action.setPadding(0, padding, 0, padding);
                            action.setGravity(Gravity.CENTER);
                            action.setTextSize(14);
                            action.setText("查看全部评论");
                            action.setTypeface(Typeface.DEFAULT_BOLD);
                            action.setTextColor(0xff3c7cfc);
                            // Opens the same comment route as a type-40 group header, using this
                            // element's own commentType and targetId.
                            action.setOnClickListener((v) -> openComment(listener, element, v));
                            break;
                        case 0:
                        default:
                            // Dividers are 0.5dp tall with 15dp side margins and are tinted
                            // directly.
                            holder.itemView.setBackgroundColor(0xfff2f2f5);
                            RecyclerView.LayoutParams params =
                                    new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                            DensityUtils.dp2px(0.5f));
                            params.leftMargin = params.rightMargin = DensityUtils.dp2px(15);
                            holder.itemView.setLayoutParams(params);
                            break;
                    }
                }

                // dividers at even positions, comments at odd ones, "view all" button last
                @Override
                public int getItemViewType(int position) {
                    if (position == getItemCount() - 1) {
                        return 2;
                    }
                    if (position % 2 == 0) {
                        return 0;
                    }
                    return 1;
                }

                private void openComment(SalesListener listener, SalesElement element,
                                         View view) {
                    listener.onElementClick(element);
                    Router.getInstance().open(view.getContext(),
                            String.format("/sales/comments/new/%s/%s", element.commentType, element.targetId));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }

                @Override
                public int getItemCount() {
                    // n comments give (n + 1) * 2 rows. With n = 2 that is six rows: dividers at
                    // 0, 2 and 4, comments at 1 and 3, and the button at 5. With no comments there
                    // are two rows: a divider and the button.
                    return (element.comments.size() + 1) * 2;
                }
            });
        }
    }

    /**
     * Returns the element's index inside its own module, matching by identity (==) rather than
     * equals. For modules [[a, b], [c, d, e]], d gives 1. It returns -1 for a null description, no
     * modules, the synthetic header, video and title-tag types, or an element in no module.
     */
    public static int indexInModule(ProductDescription description, SalesElement element) {
        if (description == null || CollectionUtils.isEmpty(description.getModules())
            || element.type == 1999 || element.type == 1997
            || element.type == 1998) {
            return -1;
        }
        for (ProductDescription.SaleElementGroup group : description.getModules()) {
            for (int i = 0; i < group.getElements().size(); ++i) {
                if (group.getElements().get(i) == element) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Maps a group header to a page name by its group type, and any other element by its own type.
     * Types not listed here return null, including type-50 headers.
     */
    public static String getDetailPageName(SalesElement element) {
        if (element instanceof GroupHeaderElement) {
            switch (((GroupHeaderElement) element).group.getType()) {
                case 30:
                    return "product_schedule";
                case 40:
                    return "product_comment_details";
                case 60:
                    return "product_buy_tips_details";
                case 10:
                    return "product_teacher_details";
                case 20:
                    return "product_service_details";
            }
        } else {
            switch (element.type) {
                case 1998:
                    return "product_label_details";
                case 30:
                    return "product_comment_all";
                case 50:
                    return "product_teacher_all";
            }
        }
        return null;
    }

    /**
     * Same dispatch as getDetailPageName but for click events. Here type-50 headers map to a name,
     * while type-20 elements map to the video name.
     */
    public static String getClickPageName(SalesElement element) {
        if (element instanceof GroupHeaderElement) {
            switch (((GroupHeaderElement) element).group.getType()) {
                case 50:
                    return "product_details";
                case 30:
                    return "product_outline";
                case 40:
                    return "product_comment";
                case 60:
                    return "product_notice";
                case 10:
                    return "product_fb_teacher";
                case 20:
                    return "product_service";
            }
        } else {
            switch (element.type) {
                case 1998:
                    return "product_label";
                case 20:
                    return "product_details_video";
            }
        }
        return null;
    }

    /**
     * Returns null for any header whose group lacks the detail flag, whatever its type. Any
     * TitleTagsElement maps to the label details page, and every other element returns null.
     */
    public static String getMorePageName(SalesElement element) {
        if (element instanceof GroupHeaderElement) {
            if (!((GroupHeaderElement) element).group.isHasDetail()) {
                return null;
            }
            switch (((GroupHeaderElement) element).group.getType()) {
                case 10:
                    return "product_teacher_all";
                case 20:
                    return "product_service_details";
                case 30:
                    return "product_schedule";
                case 40:
                    return "product_comment_details";
            }
        } else if (element instanceof TitleTagsElement) {
            return "product_label_details";
        }
        return null;
    }
}
