/*
 * Feeds a youth Banner with plain strings, drawing each one as a single-line text row. Every tap
 * goes to the notices route for one notice location. The NoticeLocation given at construction
 * supplies the route parameters, so all items open the same notice list whichever text was tapped.
 */
package unnamed;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.article_training.home.data.ArticleTrainingDetail;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * 消息轮播
 */
public class NoticeLocationBannerAdapter extends BannerAdapter<String, RecyclerView.ViewHolder> {

    private final ArticleTrainingDetail.NoticeLocation noticeLocation;

    public NoticeLocationBannerAdapter(ArticleTrainingDetail.NoticeLocation noticeLocation, List<String> datas) {
        super(datas);
        this.noticeLocation = noticeLocation;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the bare
        // TextView.
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, String data, int position, int size) {
        TextView view = (TextView) holder.itemView;
        // 垂直居中、左对齐
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        view.setText(data);
        view.setTextSize(13f);
        view.setTextColor(0xff8a9095);
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View v) {
        // Route parameters come from the adapter's NoticeLocation, not from the tapped string.
        Router.getInstance().open(v.getContext(),
                new RouteRequest.Builder()
                        .setUrl("/articleTraining/notices")
                        .putParam("location", noticeLocation.getLocation())
                        .putParam("locationId", noticeLocation.getLocationId())
                        .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
