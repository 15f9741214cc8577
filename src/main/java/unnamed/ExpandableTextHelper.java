/*
 * Makes a UBB rich-text block switch between a fixed height and its full height. bind prepares the
 * views, renders the text and installs the click handlers. The toggle view's tag records the
 * state, 2 for fixed height and 1 for wrap-content, and an arrow click flips it. Line count
 * decides whether the arrow shows: it is checked once after the text is queued, and again whenever
 * an embedded image finishes loading.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.gwy.mkjxk.R;
import com.vallenix.android.ubb.UbbView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ExpandableTextHelper {

    /**
     * 绑定可展开/收起的 UBB 文本：初始化为固定高度、渲染 UBB、按行数显示或隐藏箭头、处理点击并埋点。
     *
     * @param text          要显示的文本（UBB 富文本），为空时隐藏 arrowView 和 expandedView
     * @param toggleView    点击区域容器，高度随展开/收起切换
     * @param ubbView       UBB 富文本视图
     * @param arrowView     展开/收起箭头图标
     * @param expandedView  随箭头一起显示或隐藏的视图
     * @param textColorRes  文字颜色资源 ID
     * @param lineSpacingDp 行间距（dp）
     */
    public static void bind(String text,
                            View toggleView,
                            UbbView ubbView,
                            ImageView arrowView,
                            View expandedView,
                            int textColorRes,
                            int lineSpacingDp) {
        // Empty text hides only the arrow and the companion view; the toggle view's height, tag
        // and listeners are left untouched.
        if (TextUtils.isEmpty(text)) {
            arrowView.setVisibility(View.GONE);
            expandedView.setVisibility(View.GONE);
            return;
        }

        // Must run before the listeners are set, because both click handlers unbox the tag and
        // would throw if it were unset.
        initExpandState(toggleView, ubbView, arrowView, expandedView, textColorRes, lineSpacingDp);

        UbbImageHandler imageHandler = new UbbImageHandler();
        imageHandler.setListener(bitmap -> updateCollapseVisibility(ubbView, arrowView, expandedView, toggleView, bitmap));
        ubbView.setImageProcessor(imageHandler);
        ubbView.setUbb(text);

        // Posted to the view's queue so the line count is read after the text set above has been
        // processed.
        ubbView.post(() -> updateToggleVisibility(ubbView, arrowView, expandedView));

        toggleView.setOnClickListener(v -> expandClick(toggleView, arrowView, v));
        arrowView.setOnClickListener(v -> toggleExpand(toggleView, expandedView, arrowView, v));
    }

    private static void updateCollapseVisibility(UbbView ubbView, ImageView arrowView, View expandedView, View toggleView, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // With three lines or fewer, the arrow and companion view are hidden and the height is
        // released to wrap-content. With, say, 5 lines nothing changes here.
        if (ubbView.getLineCount() <= 3) {
            arrowView.setVisibility(View.GONE);
            expandedView.setVisibility(View.GONE);
            wrapHeight(toggleView);
        }
    }

    private static void expandClick(View toggleView, ImageView arrowView, View v) {
        // Tapping the text area only leaves the fixed-height state, by delegating to the arrow. In
        // the wrap-content state (tag 1) it does nothing but report the click.
        if ((Integer) toggleView.getTag() == 2) {
            arrowView.callOnClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void toggleExpand(View toggleView, View expandedView, ImageView arrowView, View v) {
        // Example: from the initial tag 2, a first arrow click sets wrap-content, hides the
        // companion view, shows the top arrow and sets tag 1. A second click restores the fixed
        // height and tag 2.
        if ((Integer) toggleView.getTag() == 1) {
            setFixedHeight(toggleView);
            expandedView.setVisibility(View.VISIBLE);
            arrowView.setImageResource(R.drawable.mkds_kpdetail_bottom_arrow);
            toggleView.setTag(Integer.valueOf(2));
        } else {
            wrapHeight(toggleView);
            expandedView.setVisibility(View.GONE);
            arrowView.setImageResource(R.drawable.mkds_kpdetail_top_arrow);
            toggleView.setTag(Integer.valueOf(1));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void updateToggleVisibility(UbbView ubbView, ImageView arrowView, View expandedView) {
        // Only visibility changes here; the height stays as initExpandState set it.
        if (ubbView.getLineCount() > 3) {
            arrowView.setVisibility(View.VISIBLE);
            expandedView.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.GONE);
            expandedView.setVisibility(View.GONE);
        }
    }

    private static void initExpandState(View toggleView, UbbView ubbView, ImageView arrowView,
                                        View expandedView, int textColorRes, int lineSpacingDp) {
        // Starts in the fixed-height state, with the bottom arrow and the companion view visible.
        toggleView.setTag(2);
        setFixedHeight(toggleView);
        arrowView.setImageResource(R.drawable.mkds_kpdetail_bottom_arrow);
        expandedView.setVisibility(View.VISIBLE);
        ubbView.setTextSize(DensityUtils2.dpToPx(15f));
        ubbView.setTextColor(toggleView.getResources().getColor(textColorRes));
        ubbView.setLineSpacing(DensityUtils2.dpToPx(lineSpacingDp));
    }

    private static void wrapHeight(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(lp);
    }

    private static void setFixedHeight(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = view.getResources().getDimensionPixelSize(R.dimen.jam_analysis_promote_advice_height);
        view.setLayoutParams(lp);
    }
}
