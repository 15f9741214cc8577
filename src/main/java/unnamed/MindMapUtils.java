/*
 * Static helpers for mind-map trees and preferences: depth-first searches for the first or last
 * node with a mind map, note marking by id, a one-time guide highlighting a style-switch view, and
 * a style flag. Preference keys include the current user id, so the guide flag and style are
 * stored per user.
 */
package unnamed;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallenix.android.module.zhaojiao.zjmind.R;
import com.vallenix.android.module.zhaojiao.zjmind.data.ZJMindTreeBean.ZJMindTreeBeanEve;
import com.vallenix.android.ui.guide.GuideUtils;

import java.util.Collections;
import java.util.List;

public class MindMapUtils {

    /**
     * Depth-first, parent before children: returns the first node of TYPE_MIND that has a mind map,
     * or null. root must not be null.
     */
    public static ZJMindTreeBeanEve findFirstMindMapNode(ZJMindTreeBeanEve root) {
        if (root.type == ZJMindTreeBeanEve.TYPE_MIND && root.mindMapBean != null) {
            return root;
        }
        if (CollectionUtils2.isNotEmpty(root.children)) {
            for (ZJMindTreeBeanEve child : root.children) {
                ZJMindTreeBeanEve mindMap = findFirstMindMapNode(child);
                if (mindMap != null) {
                    return mindMap;
                }
            }
        }
        return null;
    }

    /**
     * Still checks a parent before its children but walks the children from last to first. For a
     * root whose children A and B both have mind maps, it returns B. root must not be null.
     */
    public static ZJMindTreeBeanEve findLastMindMapNode(ZJMindTreeBeanEve root) {
        if (root.type == ZJMindTreeBeanEve.TYPE_MIND && root.mindMapBean != null) {
            return root;
        }

        if (CollectionUtils2.isNotEmpty(root.children)) {
            for (int i = root.children.size() - 1; i >= 0; i--) {
                ZJMindTreeBeanEve mindMap = findLastMindMapNode(root.children.get(i));
                if (mindMap != null) {
                    return mindMap;
                }
            }
        }
        return null;
    }

    /**
     * Searches depth-first and marks a node only when it has a mindMapBean and its id matches. The
     * return ends only the current level's loop, so after a nested match the outer loop continues
     * with the next siblings. An empty list or kpId does nothing.
     */
    public static void markHasNote(List<ZJMindTreeBeanEve> list, String kpId) {
        if (CollectionUtils2.isEmpty(list) || CollectionUtils2.isEmpty(kpId)) {
            return;
        }
        for (ZJMindTreeBeanEve itemEve : list) {
            if (itemEve.mindMapBean != null && itemEve.getId().equals(kpId)) {
                itemEve.mindMapBean.hasNote = true;
                return;
            }
            markHasNote(itemEve.children, kpId);
        }
    }

    public static void showSwitchStyleGuide(Context context, AnswerPopup popup, View target, Runnable dismissCallback) {
        if (popup == null || target == null) {
            return;
        }
        // If the guide was shown before, the dismiss callback runs at once, so callers continue as
        // they would after the guide closes. Otherwise the flag is written before the popup is
        // built, so the guide is not offered again even if showing it fails.
        if (PreferenceUtils.getValue("business.common.pref", guideShowedKey(), false)) {
            if (dismissCallback != null) {
                dismissCallback.run();
            }
            return;
        }
        //已展示过，以后不再展示
        PreferenceUtils.putValue("business.common.pref", guideShowedKey(), true);
        // The highlight is built from a full-screen rect and the target's bounds padded by 5 dp.
        RectF viewRect = GuideUtils.getViewRect(target, DensityUtils2.dp2px(5.0F));
        Path path = GuideUtils.createHighlightPath(new RectF(0, 0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()),
                viewRect, DensityUtils2.dp2px(20.0F));
        GuideLayer layer = new GuideLayer();
        layer.setHighlightPath(path);
        ImageView iv = new ImageView(context);
        iv.setImageResource(R.drawable.zjmind_guide_switch_style);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The guide image is anchored top-right, 5 dp below the padded target; its left margin is
        // the target's left minus 36 dp.
        lp.gravity = Gravity.RIGHT | Gravity.TOP;
        lp.topMargin = (int) (viewRect.bottom + DensityUtils2.dp2px(5.0F));
        lp.leftMargin = (int) (viewRect.left - DensityUtils2.dp2px(36.0F));
        iv.setLayoutParams(lp);
        layer.addView(iv);
        popup.show(Collections.singletonList(layer));
        // The listener is set only when a callback is given, and it is set after show.
        if (dismissCallback != null) {
            popup.setListener(new AnswerPopup.GuideDialogListener() {
                @Override
                public void onDismiss() {
                    dismissCallback.run();
                }
            });
        }
    }

    /**
     * Defaults to true when the current user has no stored choice.
     */
    public static boolean getMindStyle() {
        return PreferenceUtils.getValue("business.common.pref", styleKey(), true);
    }

    public static void setMindStyle(boolean mindStyle) {
        PreferenceUtils.putValue("business.common.pref", styleKey(), mindStyle);
    }

    private static String styleKey() {
        return String.format("KEY_MIND_STYLE_%s", UserSession.getInstance().getUserId());
    }

    private static String guideShowedKey() {
        return String.format("KEY_GUIDE_SWITCH_STYLE_SHOWED_%s", UserSession.getInstance().getUserId());
    }

}
