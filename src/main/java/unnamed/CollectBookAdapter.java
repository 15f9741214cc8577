/*
 * Lists collected books as rows with a cover, a title and a card count, and reports taps to an
 * optional listener. It inflates the same row layout as StudyCardAdapter and hides that layout's
 * last-study, progress and study-info parts, showing only the total card label and count. Only the
 * first row shows the top view. Covers load through ImageLoader with a center crop followed by
 * rounded corners.
 */
package unnamed;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.zhaojiao.kpxx.R;
import com.vallenix.android.module.zhaojiao.kpxx.collect.bean.ZJCollectBookBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class CollectBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<ZJCollectBookBean> items = new ArrayList();
    public OnItemClickListener<ZJCollectBookBean> itemClickListener;
    private Context context;
    /**
     * Built once per adapter and reused by every row's image request.
     */
    private ImageOptions imageLoader;

    public CollectBookAdapter(Context context) {
        this.context = context;
        // Glide's RoundedCorners radius is in pixels, so 12 is not scaled by screen density.
        RoundedCorners pageSize = new RoundedCorners(12);
        // MultiTransformation applies its steps in order: crop to the view's bounds first, then
        // round, so the corners fall on the final image.
        this.imageLoader = ImageOptions.withTransform(new MultiTransformation<>(new CenterCrop(), pageSize));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CollectBookAdapter.CollectBookViewHolder(LayoutInflater.from(this.context).inflate(R.layout.zjkpxx_study_card_recycler_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Always true, since onCreateViewHolder only creates this holder type.
        if (holder instanceof CollectBookAdapter.CollectBookViewHolder) {
            ((CollectBookAdapter.CollectBookViewHolder) holder).bind(position, this.items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    class CollectBookViewHolder extends RecyclerView.ViewHolder {
        private View topView;
        private View lastStudyView;
        private ProgressBar progressBar;
        private TextView cardNameText;
        private View studyInfoView;
        private ImageView coverImage;
        private TextView totalCardLabel;
        private TextView totalCardText;
        private TextView progressText;
        private ZJCollectBookBean item;
        private int position;

        public CollectBookViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.viewStudyProgress);
            cardNameText = view.findViewById(R.id.view_card_name);
            studyInfoView = view.findViewById(R.id.viewStudyInfo);
            coverImage = view.findViewById(R.id.view_cover);
            totalCardLabel = view.findViewById(R.id.viewTotalCardLabel);
            totalCardText = view.findViewById(R.id.viewTotalCard);
            progressText = view.findViewById(R.id.viewProgress);
            topView = view.findViewById(R.id.viewTop);
            lastStudyView = view.findViewById(R.id.viewLastStudy);
            view.setOnClickListener(this::onViewClick);
        }

        private void onViewClick(View view) {
            if (CollectBookAdapter.this.itemClickListener != null) {
                CollectBookAdapter.this.itemClickListener.onItemClick(this.position, this.item, view);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        public void bind(int i, ZJCollectBookBean zJKPXXCollectResultBean) {
            this.position = i;
            this.item = zJKPXXCollectResultBean;
            // The else branch matters for recycling: a holder that once showed row 0 must hide the
            // top view when rebound to another row.
            if (i == 0) {
                this.topView.setVisibility(View.VISIBLE);
            } else {
                topView.setVisibility(View.GONE);
            }

            // These parts belong to the shared study layout; they are hidden on every bind, so the
            // row never depends on the layout's default visibility.
            lastStudyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            studyInfoView.setVisibility(View.GONE);
            totalCardLabel.setVisibility(View.VISIBLE);
            totalCardText.setVisibility(View.VISIBLE);
            cardNameText.setText(zJKPXXCollectResultBean.reciteBookTitle);
            // The placeholder shows until the cover loads, and the shared crop-and-round options
            // apply to each request.
            ImageLoader.with(this.coverImage).load(zJKPXXCollectResultBean.reciteBookBanner).apply(CollectBookAdapter.this.imageLoader).placeholder(R.drawable.blank_image).into(this.coverImage);
            // The count gets the suffix 节, so 24 cards show "24节".
            totalCardText.setText(zJKPXXCollectResultBean.cardCount + "节");
        }
    }
}
