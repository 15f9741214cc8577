/*
 * RecyclerView adapter that draws one bar per weekly forecast: a date label, a bar whose height
 * scales with the forecast score, and a score label shown only for the selected week. Tapping a
 * row makes it the only selected entry in the shared list and rebinds every row, which swaps the
 * bar background and the label's visibility. The adapter keeps the caller's list reference and
 * changes its selection flags in place.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.vip_lecture.R;
import com.vallenix.android.module.vip_lecture.home.forecast.VIPLectureForecast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.List;

public class VipLectureForecastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<VIPLectureForecast.WeeklyForecast> weeklyForecasts;

    public VipLectureForecastAdapter(List<VIPLectureForecast.WeeklyForecast> weeklyForecasts) {
        this.weeklyForecasts = weeklyForecasts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // view; child views are looked up by id at bind time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vip_lecture_forecast_item_view, viewGroup, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, final int i) {
        // The date label shows getCurrentTime() as two-digit month and day separated by a slash.
        VIPLectureForecast.WeeklyForecast weeklyForecast = this.weeklyForecasts.get(i);
        ((TextView)v.itemView.findViewById(R.id.date)).setText(String.format(new SimpleDateFormat("MM/dd").format(weeklyForecast.getCurrentTime())));

        View forecastBarBg = v.itemView.findViewById(R.id.forecast_bar_bg);
        View forecastScoreBar = v.itemView.findViewById(R.id.forecast_score_bar);
        int backgroundResId = weeklyForecast.isSelected() ? R.drawable.vip_lecture_forecast_bar_score_gradient_bg : R.drawable.vip_lecture_forecast_bar_score_bg;
        forecastScoreBar.setBackgroundResource(backgroundResId);

        // All three heights are converted to pixels before the math. Worked in dp, a score of 50
        // gives 0.5 × (254 − 26.5) + 26.5 ≈ 140 dp. A score of 0 gives 26.5 dp, which the minimum
        // check raises to 53 dp. A score of 100 fills the full 254 dp.
        int forecastBarHeight = DensityUtils.dpToPx(254.0f);
        int extraScoreBarHeight = DensityUtils.dpToPx(26.5f);
        int minScoreBarHeight = DensityUtils.dpToPx(53.0f);
        // 算出当前需要获取多少比例的forecastBarHeight，至少要获取 extraScoreBarHeight 的高度
        int scoreBarHeight = (int)((weeklyForecast.getForecastScore() / 100.0) * (forecastBarHeight - extraScoreBarHeight)) + extraScoreBarHeight;
        // 至少要高于最小柱状图
        scoreBarHeight = scoreBarHeight >= minScoreBarHeight ? scoreBarHeight : minScoreBarHeight;
        // Caps scores above 100 at the full background height.
        scoreBarHeight = scoreBarHeight > DensityUtils.dpToPx(254.0f) ? DensityUtils.dpToPx(254.0f) : scoreBarHeight;
        final ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scoreBarHeight);
        // Anchoring the bar's bottom to the background's bottom makes the bar grow upward from a
        // shared baseline.
        params.bottomToBottom = forecastBarBg.getId();
        forecastScoreBar.setLayoutParams(params);

        TextView forecastScoreView = v.itemView.findViewById(R.id.forecast_score);
        forecastScoreView.setText(ExerciseTextFormatter.formatOneDecimal(weeklyForecast.getForecastScore()));
        // The selected flag controls both the gradient background and this label, so only one row
        // shows its score.
        forecastScoreView.setVisibility(weeklyForecast.isSelected() ? View.VISIBLE : View.GONE);

        // The lambda captures the position as it was at bind time.
        v.itemView.setOnClickListener(widget -> selectItem(i, widget));
    }

    /**
     * Clears every other flag so at most one week is selected. It rebinds all rows because the
     * previously selected row changes too, then reports the click to the Sensors Data tracker.
     */
    private void selectItem(int idx, View widget){
        for(int i = 0; i < weeklyForecasts.size(); i++) {
            weeklyForecasts.get(i).setSelected(i == idx);
        }
        notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows no rows.
        return !CollectionUtils.isEmpty(this.weeklyForecasts)? this.weeklyForecasts.size() : 0;
    }
}
