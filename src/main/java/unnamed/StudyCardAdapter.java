/*
 * Lists study books as rows with a cover, title, status button, pass-rate bar, card count and
 * learner count, and reports taps to an optional listener. bind derives every visible state from
 * one ReciteBookConfigBean. status picks the button style and text and whether progress or study
 * info shows. lastStudy and isLastListen add markers, and passRate drives the bar and the
 * percentage text. Each condition sets its views in both outcomes, so a recycled row keeps nothing
 * from its last item.
 */
package unnamed;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.zhaojiao.kpxx.R;
import com.vallenix.android.module.zhaojiao.kpxx.data.ReciteBookConfigBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class StudyCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<ReciteBookConfigBean> items = new ArrayList();
    public OnItemClickListener<ReciteBookConfigBean> itemClickListener;
    protected Context context;
    /**
     * Shared by every row: crop to the view's bounds, then round the corners with a 12 pixel
     * radius.
     */
    private ImageOptions imageLoader;

    public StudyCardAdapter(Context context) {
        this.context = context;
        RoundedCorners pageSize = new RoundedCorners(12);
        this.imageLoader = ImageOptions.withTransform(new MultiTransformation<>(new CenterCrop(), pageSize));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new StudyCardViewHolder(LayoutInflater.from(this.context).inflate(R.layout.zjkpxx_study_card_recycler_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Always true, since onCreateViewHolder only returns StudyCardViewHolder.
        if (holder instanceof StudyCardAdapter.StudyCardViewHolder) {
            ((StudyCardAdapter.StudyCardViewHolder) holder).bind(position, this.items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public class StudyCardViewHolder extends RecyclerView.ViewHolder {
        private View lastStudyView;
        private ProgressBar progressBar;
        private TextView cardNameText;
        private View studyInfoView;
        private ImageView coverImage;
        private TextView continueText;
        private TextView totalText;
        private TextView personsText;
        private TextView progressText;
        protected ReciteBookConfigBean item;
        /**
         * Captured at bind, so a click reports the row's last bound position and item.
         */
        private int position;

        public StudyCardViewHolder(View view) {
            super(view);
            lastStudyView = view.findViewById(R.id.viewLastStudy);
            progressBar = view.findViewById(R.id.viewStudyProgress);
            cardNameText = view.findViewById(R.id.view_card_name);
            studyInfoView = view.findViewById(R.id.viewStudyInfo);
            coverImage = view.findViewById(R.id.view_cover);
            continueText = view.findViewById(R.id.viewContinue);
            totalText = view.findViewById(R.id.viewTotal);
            personsText = view.findViewById(R.id.viewStudyPersons);
            progressText = view.findViewById(R.id.viewProgress);
            view.setOnClickListener(this::onViewClick);
        }

        private void onViewClick(View view) {
            if (StudyCardAdapter.this.itemClickListener != null) {
                StudyCardAdapter.this.itemClickListener.onItemClick(this.position, this.item, view);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        public void bind(int i, ReciteBookConfigBean reciteBookConfigBean) {
            this.position = i;
            this.item = reciteBookConfigBean;
            // Status 0 and 1 share the filled button style: 0 shows 去学习 with study info instead of
            // progress, 1 shows 继续 with progress. Any other value, not only 2, shows 已完成 with
            // progress.
            if (reciteBookConfigBean.status == 0 || reciteBookConfigBean.status == 1) {
                continueText.setBackgroundResource(R.drawable.zjkpxx_bg_card);
                continueText.setTextColor(itemView.getContext().getResources().getColor(R.color.white_default));
                if (reciteBookConfigBean.status == 0) {
                    continueText.setText("去学习");
                    progressBar.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                    studyInfoView.setVisibility(View.VISIBLE);
                } else {
                    continueText.setText("继续");
                    progressBar.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);
                    studyInfoView.setVisibility(View.GONE);
                }
            } else {
                continueText.setBackgroundResource(R.drawable.zjkpxx_bg_card_fff1e0);
                continueText.setTextColor(itemView.getContext().getResources().getColor(R.color.zjkpxx_FF8700));
                continueText.setText("已完成");
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                studyInfoView.setVisibility(View.GONE);
            }
            // lastStudy only toggles the marker view; isLastListen below only changes the title
            // text.
            if (reciteBookConfigBean.lastStudy) {
                lastStudyView.setVisibility(View.VISIBLE);
            } else {
                lastStudyView.setVisibility(View.GONE);
            }
            if (reciteBookConfigBean.isLastListen) {
                // reciteBook must be non-null here and in both branches below, and again for the
                // card count, learner count and banner.
                SpannableStringBuilder cardNameBuilder = new SpannableStringBuilder(reciteBookConfigBean.reciteBook.title);
                cardNameBuilder.append(" ");
                // Title, one plain space, then a second space at [start, start+1) that the image
                // span draws as the listen icon; a 4-character title gives start 5 and a span over
                // 5 to 6.
                int start = cardNameBuilder.length();
                cardNameBuilder.append(" ");
                Drawable byRes = AppContext.getContext().getResources().getDrawable(R.drawable.zjkpxx_icon_card_listen);
                // The drawable needs bounds before it goes into a span; here it keeps its
                // intrinsic size.
                byRes.setBounds(0, 0, byRes.getIntrinsicWidth(), byRes.getIntrinsicHeight());
                CenteredImageSpan imageSpan = new CenteredImageSpan(byRes);
                cardNameBuilder.setSpan(imageSpan, start, cardNameBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                int tipStart = cardNameBuilder.length();
                cardNameBuilder.append(" 上次听到");
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(10, true);
                // The appended tip " 上次听到" is five characters, so tipStart + 5 is exactly its end;
                // the size of 10 is in dip because the second argument is true.
                cardNameBuilder.setSpan(sizeSpan, tipStart, tipStart + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Despite its name, this span colors the tip's text, not its background.
                ForegroundColorSpan backGroundColorSpan = new ForegroundColorSpan(0xFFB4BCCC);
                cardNameBuilder.setSpan(backGroundColorSpan, tipStart, tipStart + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                cardNameText.setText(cardNameBuilder);
            } else {
                cardNameText.setText(reciteBookConfigBean.reciteBook.title);
            }
            // Rates from 80 to 99 pin the bar at 80 while the text shows the real rate, so 95
            // gives a bar at 80 and "95%".
            if (reciteBookConfigBean.passRate >= 80 && reciteBookConfigBean.passRate < 100) {
                progressBar.setProgress(80);
                progressBar.setSecondaryProgress(80);
                progressText.setText(reciteBookConfigBean.passRate + "%");
                progressText.setTextColor(itemView.getContext().getResources().getColor(R.color.zjkpxx_FF8700));
                ConstraintLayout.LayoutParams progressLayoutParams = (ConstraintLayout.LayoutParams) progressText.getLayoutParams();
                // Every branch resets it because the row may be recycled.
                progressLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                progressText.setLayoutParams(progressLayoutParams);
            } else if (reciteBookConfigBean.passRate == 100) {
                progressBar.setProgress(reciteBookConfigBean.passRate);
                progressBar.setSecondaryProgress(reciteBookConfigBean.passRate);
                progressText.setText(reciteBookConfigBean.passRate + "%");
                progressText.setTextColor(itemView.getContext().getResources().getColor(R.color.white_default));
                ConstraintLayout.LayoutParams progressLayoutParams = (ConstraintLayout.LayoutParams) progressText.getLayoutParams();
                progressLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                progressText.setLayoutParams(progressLayoutParams);
            } else {
                // Rates below 80 go straight to the bar; ProgressBar clamps values outside its
                // range.
                progressBar.setProgress(reciteBookConfigBean.passRate);
                progressBar.setSecondaryProgress(reciteBookConfigBean.passRate);
                progressText.setText(reciteBookConfigBean.passRate + "%");
                progressText.setTextColor(itemView.getContext().getResources().getColor(R.color.zjkpxx_FF8700));
                ConstraintLayout.LayoutParams progressLayoutParams = (ConstraintLayout.LayoutParams) progressText.getLayoutParams();
                progressLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                progressText.setLayoutParams(progressLayoutParams);
            }
            // The card count gets the suffix 节, so 30 shows "30节".
            totalText.setText(reciteBookConfigBean.reciteBook.pageCount + "节");
            // Counts above 1000 show in thousands with one decimal, so 2560 gives "2.6k人" while
            // exactly 1000 prints "1000人"; String.format uses the default locale, so the decimal
            // separator follows it.
            if (reciteBookConfigBean.reciteBook.reciteCount > 1000) {
                float num = (float) reciteBookConfigBean.reciteBook.reciteCount / 1000.0f;
                personsText.setText(String.format("%.1f", num) + "k人");
            } else {
                personsText.setText(reciteBookConfigBean.reciteBook.reciteCount + "人");
            }
            // The placeholder shows until the banner loads, and the shared crop-and-round options
            // apply to each request.
            ImageLoader.with(this.coverImage).load(reciteBookConfigBean.reciteBook.banner).apply(StudyCardAdapter.this.imageLoader).placeholder(R.drawable.blank_image).into(this.coverImage);
        }
    }
}
