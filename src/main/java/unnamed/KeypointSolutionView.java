/*
 * Builds the keypoint ("考点") section of a solution page. It inflates a layout, fills a tag flow
 * with the keypoints and a delegate for tag clicks, and shows or hides a source line. On first
 * display it also overlays a one-time guide tip above a keypoint; the tip is positioned after
 * layout and removed when tapped. A preference flag, read by shouldShowTip and written by
 * markTipShown, records that the tip has been shown, so later views skip it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.KeypointTagFlowLayout;
import com.vallenix.android.ui.FlowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class KeypointSolutionView extends ContentItem {
    private IdName[] keypoints;
    private FlowLayout.ItemClickDelegate<IdName> tagDelegate;
    private Context context;
    private final String source;

    public KeypointSolutionView(Context context, IdName[] keypoints, FlowLayout.ItemClickDelegate<IdName> tagDelegate, String source) {
        this.context = context;
        this.keypoints = keypoints;
        this.tagDelegate = tagDelegate;
        this.source = source;
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.question_solution_keypoint_section, null);
        ViewBinder binder = new ViewBinder(view);
        binder.setVisibility(R.id.section_head_collapse, View.GONE)
                .setText(R.id.section_head_title, "考点")
        ;

        KeypointTagFlowLayout keypointsView = (KeypointTagFlowLayout) binder.getView(R.id.keypoints);
        // The first argument is true while the stored flag is still false. The callback receives a
        // view from the flow layout, which becomes the anchor the tip points at.
        keypointsView.setup(!shouldShowTip(), keypointView -> showTipWhenLaidOut(binder, keypointView));
        keypointsView.setGap(DensityUtils2.dpToPx(15));
        keypointsView.setDelegate(tagDelegate);
        keypointsView.setItems(keypoints);

        // An empty source hides both the value and its title, so no empty row is left behind.
        if (CollectionUtils2.isEmpty(source)) {
            binder.setVisibility(R.id.source, View.GONE).setVisibility(R.id.source_title, View.GONE);
        } else {
            binder.setText(R.id.source, source);
        }

        return view;
    }

    private void showTipWhenLaidOut(ViewBinder binder, View keypointView) {
        // The flag is written before waiting for layout, so the tip counts as shown even if the
        // listener never fires.
        markTipShown();

        keypointView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // position is only known once the keypoint view has been laid out
                if (keypointView.getRight() != 0) {
                    // Removing the listener first keeps later layout passes from adding a second
                    // tip.
                    keypointView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    markTipShown();
                    addTip((ViewGroup) binder.getView(R.id.keypoint_tip_container),
                            keypointView.getLeft(), keypointView.getTop(), keypointView.getRight());
                }
            }
        });
    }

    private void addTip(ViewGroup container, int left, int top, int right) {
        PageUtils.TrackedPage from = new PageUtils.TrackedPage() {
            @Override
            public String getPageId() {
                return "MedHandouts.lead";
            }
        };
        PageUtils.TrackedPage to = new PageUtils.TrackedPage() {
            @Override
            public String getPageId() {
                return "Question.keypoint";
            }
        };
        // Reports a page switch from the guide page id to the keypoint page id before the tip
        // appears.
        EventTracker2.reportPageSwitch(from, to, null);

        ImageView triangle = new ImageView(context);
        triangle.setId(R.id.keypoint_tip_triangle);
        triangle.setImageResource(R.drawable.question_keypoint_analysis_guide_tip_bottom);
        FrameLayout.LayoutParams triangleLp = new FrameLayout.LayoutParams(DensityUtils2.dpToPx(23), DensityUtils2.dpToPx(7));
        // The tip image is 36dp tall and starts at top, so this places the triangle directly under
        // it.
        triangleLp.topMargin = top + DensityUtils2.dpToPx(36);
        // Centres the 23dp triangle on the keypoint: the keypoint's horizontal midpoint minus
        // about half the triangle's width.
        triangleLp.leftMargin = ((left + right) / 2) - DensityUtils2.dpToPx(12);
        container.addView(triangle, triangleLp);

        ImageView keypointTip = new ImageView(context);
        keypointTip.setId(R.id.keypoint_tip_img);
        keypointTip.setImageResource(R.drawable.question_keypoint_analysis_guide_tip);
        FrameLayout.LayoutParams tipLp = new FrameLayout.LayoutParams(DensityUtils2.dpToPx(242), DensityUtils2.dpToPx(36));
        tipLp.topMargin = top;
        // Centres the 242dp tip over the keypoint and clamps it inside the container. For example,
        // with dp equal to px, a container 360 wide and a keypoint spanning 300..340: x is 320 -
        // 121 = 199, but restWidth is 118, so the tip starts at 118 and its right edge meets the
        // container's.
        int x = Math.max(0, ((left + right) / 2) - DensityUtils2.dpToPx(121));
        int restWidth = container.getWidth() - DensityUtils2.dpToPx(242);
        tipLp.leftMargin = Math.min(restWidth, x);
        container.addView(keypointTip, tipLp);

        // Only the tip is clickable; a tap removes both the tip and the triangle.
        keypointTip.setOnClickListener(v -> {
            removeTip(container, keypointTip, triangle, v);
        });
    }

    private static void removeTip(ViewGroup container, ImageView keypointTip, ImageView triangle, View v) {
        container.removeView(keypointTip);
        container.removeView(triangle);
        // Reports the tap to the Sensors Data click tracker after both views are removed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private boolean shouldShowTip() {
        // Reads the "already shown" flag, which defaults to false when nothing has been stored.
        return PreferenceUtils.getValue("com.vallenix.android.gwy.question.pref", "keypoint.analysis.tip.showed", false);
    }

    private void markTipShown() {
        PreferenceUtils.putValue("com.vallenix.android.gwy.question.pref", "keypoint.analysis.tip.showed", true);
    }
}
