package unnamed;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ui.guide.GuideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One-time guide over the player's chat tab and bottom bar switches: one layer per shown anchor,
 * each highlighting it with a hint. A tap moves to the next layer; closing marks the guide seen.
 */
public class BottomBarGuide {
    private static final String PREF_NAME = "video";
    private static final String PREF_KEY = "guide.player.bottom_bar";

    private final FbActivity activity;
    private final View messageTab;
    private final View videoSwitch;
    private final View orientationSwitch;
    private final View fullScreenSwitch;
    private final Runnable onDone;

    public BottomBarGuide(FbActivity activity, View messageTab, View videoSwitch, View orientationSwitch, View fullScreenSwitch) {
        this(activity, messageTab, videoSwitch, orientationSwitch, fullScreenSwitch, null);
    }

    public BottomBarGuide(FbActivity activity, View messageTab, View videoSwitch, View orientationSwitch, View fullScreenSwitch, Runnable onDone) {
        this.activity = activity;
        this.messageTab = messageTab;
        this.videoSwitch = videoSwitch;
        this.orientationSwitch = orientationSwitch;
        this.fullScreenSwitch = fullScreenSwitch;
        this.onDone = onDone;
    }

    /** True until the guide has been closed once. */
    public static boolean shouldShow() {
        return !PreferenceUtils.getValue(PREF_NAME, PREF_KEY, false);
    }

    /** Shows the guide unless it was already seen; when it is not shown, onDone runs at once. */
    public void show() {
        List<GuideLayer> layers = new ArrayList<>();
        addLayer(layers, messageTab, "点击这里可以只看老师的消息");
        addLayer(layers, videoSwitch, "点击这里可以开关老师视频");
        addLayer(layers, orientationSwitch, "点击这里切换横竖屏");
        addLayer(layers, fullScreenSwitch, "点击这里收起或展开右侧区域");
        if (!shouldShow() || layers.isEmpty()) {
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        AnswerPopup popup = new AnswerPopup(activity);
        popup.setListener(new AnswerPopup.GuideDialogListener() {
            @Override
            public void onDismiss() {
                PreferenceUtils.putValue(PREF_NAME, PREF_KEY, true);
                if (onDone != null) {
                    onDone.run();
                }
            }
        });
        popup.show(layers);
    }

    private void addLayer(List<GuideLayer> layers, View anchor, String hint) {
        if (anchor == null || anchor.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        RectF rect = new RectF(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        Path path = GuideUtils.createHighlightPath(new RectF(0, 0, ScreenUtils.getWidth(), ScreenUtils.getHeight()), rect, 8);
        GuideLayer layer = new GuideLayer();
        layer.setHighlightPath(path);

        TextView hintView = new TextView(activity);
        hintView.setText(hint);
        hintView.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        // The hint starts at the anchor's left, or ends at its right when it would run off the screen.
        hintView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        params.leftMargin = location[0] + hintView.getMeasuredWidth() <= ScreenUtils.getWidth() ? location[0]
                : Math.max(0, location[0] + anchor.getWidth() - hintView.getMeasuredWidth());
        // The hint goes above the anchor, or below it when the anchor is near the top.
        params.topMargin = location[1] > DensityUtils.dp2px(40) ? location[1] - DensityUtils.dp2px(30) : location[1] + anchor.getHeight() + DensityUtils.dp2px(8);
        hintView.setLayoutParams(params);
        layer.addView(hintView);
        layers.add(layer);
    }
}
