/*
 * Binds each key-point analysis to one page of a view pager, inflating a fresh card for each
 * position. The card shows the page counter, the key point's title, an optional mnemonic block,
 * the star state and rich content rendered by UbbView. Each page's object is the inflated view
 * itself, so instantiateItem adds and returns the view, destroyItem removes it, and
 * isViewFromObject compares by identity. Tapping the star flips the analysis's marked flag in
 * memory, swaps the icon and sends a mark or unmark request for that key point.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.module.yiliao.R;
import com.vallenix.android.module.yiliao.YiliaoApi;
import com.vallenix.android.module.yiliao.keypoint.analysis.Analysis;
import com.vallenix.android.ubb.UbbView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class AnalysisPagerAdapter extends BasePagerAdapter {

    /**
     * The list is kept by reference, so getCount and the "/N" total read its size at the moment
     * they run.
     */
    private List<Analysis> analyses;

    public AnalysisPagerAdapter(List<Analysis> analyses) {
        this.analyses = analyses;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Analysis analysis = analyses.get(position);
        Analysis.AnalysisContent analysisContent = analysis.getAnalysis();


        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.yiliao_keypoint_analysis_card_fragment, container, false);
        final ViewBinder viewBinder = new ViewBinder(view);
        // The counter is 1-based: position 2 of a 10-item list shows "3" and "/10".
        viewBinder.setText(R.id.page_count, (CharSequence) String.valueOf(position + 1))
                .setText(R.id.total_count, (CharSequence) String.format("/%s", analyses.size()))
                .setImageResource(R.id.keypoint_star, analysis.isMarked() ?
                        R.drawable.star_on : R.drawable.star_off)
                .setText(R.id.keypoint_title, (CharSequence) analysisContent.getKeypointName())
                .setVisible(R.id.zhuji_group, !StringUtils2.isEmpty(analysisContent.getMnemonic()))
                .setText(R.id.zhuji_content, (CharSequence) analysisContent.getMnemonic())
                .setOnClickListener(R.id.keypoint_star, v -> { onMarkClicked(analysis, viewBinder, analysisContent, v); });
        UbbView ubbView = (UbbView) view.findViewById(R.id.keypoint_content);
        ubbView.setTextSize(DensityUtils2.spToPx(15f));
        ubbView.setUbb(analysisContent.getContent());

        container.addView(view);
        return view;
    }

    private static void onMarkClicked(Analysis analysis, final ViewBinder viewBinder, Analysis.AnalysisContent analysisContent, final View v) {
        ViewTracker.getInstance().reportViewClick(v, "MedHandouts.card.mark");
        // The flag is flipped first, so both the icon and the choice of request follow the new
        // state; the request's result is not observed here.
        analysis.setMarked(!analysis.isMarked());
        viewBinder.setImageResource(R.id.keypoint_star, analysis.isMarked() ?
                R.drawable.star_on : R.drawable.star_off);
        if (analysis.isMarked()) {
            YiliaoApi.create().markKeypoint(analysisContent.getKeypointId()).subscribe();
        } else {
            YiliaoApi.create().cancelMarkKeypoint(analysisContent.getKeypointId()).subscribe();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return analyses.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
