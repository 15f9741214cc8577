/*
 * Shows a two-step overlay guide for the player, at most until it is dismissed once.
 * showGuideIfNeeded checks a boolean preference. It then builds a gesture layer and a final layer
 * and hands both to AnswerPopup, with the guide background colour. The next button on the first
 * layer advances the popup, and the known button on the second layer dismisses it. On dismissal
 * the optional guideShown callback runs and the preference is set, so later calls show nothing.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.android.ui.guide.GuideUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class PlayerGuideController {
    AnswerPopup guideManager;
    FbActivity activity;
    View anchorView;

    public PlayerGuideController(FbActivity activity, View anchorView, Runnable guideShown) {
        this.activity = activity;
        this.anchorView = anchorView;
        guideManager = new AnswerPopup(activity);
        guideManager.setListener(new AnswerPopup.GuideDialogListener() {
            @Override
            public void onDismiss() {
                if (guideShown != null) {
                    guideShown.run();
                }
                // The flag is written on every dismissal, whichever way the popup closes, so the
                // guide is not shown again after the first one.
                PreferenceUtils.putValue("video", "guide.player.mp4", true);
            }
        });
    }

    /**
     * Returns true while the flag is still false, that is, while the guide has not yet been
     * dismissed.
     */
    public static boolean isGuideShown() {
        return !PreferenceUtils.getValue("video", "guide.player.mp4", false);
    }

    public void showGuideIfNeeded() {
        // When the method above returns true, the guide has not been dismissed yet, so the layers
        // are shown.
        if (!isGuideShown()) return;
        showGuides();
    }

    private void showGuides() {
        List<GuideLayer> guideLayers = new ArrayList<>();
        guideLayers.add(buildGestureGuide());
        guideLayers.add(buildKnownGuide());
        // The order in the list sets the step order: gesture layer first, then the layer with the
        // known button.
        guideManager.show(guideLayers, activity.getResources().getColor(R.color.video_guide_bg));
    }

    private GuideLayer buildGestureGuide() {
        GuideLayer gestureLayer = new GuideLayer();
        View container = ViewUtils.inflateView(activity, R.layout.video_offline_guide_gestrue, null);
        container.findViewById(R.id.guide_next).setOnClickListener(this::onNextClicked);
        // The layer fills the guide area.
        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gestureLayer.addView(container);
        return gestureLayer;
    }

    private void onNextClicked(View v) {
        // The gesture layer's button moves on to the known layer.
        guideManager.next();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private GuideLayer buildKnownGuide() {
        GuideLayer knownLayer = new GuideLayer();
        View container = ViewUtils.inflateView(activity, R.layout.video_guide_known, null);
        container.findViewById(R.id.guide_known).setOnClickListener(this::onKnownClicked);
        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        knownLayer.addView(container);

        ImageView orientationHint = new ImageView(activity);
        orientationHint.setImageResource(R.drawable.video_guide_orientation);
        // The orientation hint is placed relative to anchorView, pointing up, with the two dp
        // offsets given (-5 and 5).
        GuideUtils.attachGuide(anchorView, orientationHint, GuideUtils.Direction.UP, -DimenUtils.dp2px(5), DimenUtils.dp2px(5));
        knownLayer.addView(orientationHint);
        return knownLayer;
    }

    private void onKnownClicked(View v) {
        // Dismissing triggers the listener set in the constructor, which stores the flag.
        guideManager.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
