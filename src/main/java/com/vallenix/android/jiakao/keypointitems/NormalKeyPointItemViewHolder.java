/*
 * Shows one key-point item as a card with a thumbnail, a title and an info line. Video items show
 * a video icon, the duration in minutes and seconds, and a play overlay; other items show a view
 * icon and the read count. A click passes the item to the callback, then records the click for
 * analytics.
 */
package com.vallenix.android.jiakao.keypointitems;

import com.bumptech.glide.Glide;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.jiakao.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.QueryParams;
import androidx.arch.core.util.Function;

public class NormalKeyPointItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.info)
    TextView infoView;
    @BindView(R.id.play)
    View play;

    public NormalKeyPointItemViewHolder(ViewGroup viewGroup) {
        super(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.jiakao_keypoint_item, viewGroup, false));
        ButterKnife.bind(this, itemView);
    }

    public void bindItem(KeyPointItem item, Function<KeyPointItem, Boolean> clickCallback) {
        // Non-empty URLs get a width parameter of 320; empty or null ones are passed on unchanged.
        String img = TextUtils.isEmpty(item.getThumbMediaUrl())
                ? item.getThumbMediaUrl()
                : QueryParams.setParam(item.getThumbMediaUrl(), "width", "320");
        Glide.with(imageView).load(img).into(imageView);
        titleView.setText(item.getTitle());
        if (item.hasVideo()) {
            Drawable videoDrawable = itemView.getResources().getDrawable(R.drawable.jiakao_video_icon);
            infoView.setCompoundDrawablesWithIntrinsicBounds(videoDrawable, null, null, null);
            // For example, 125 s gives 2 minutes and 5 seconds, shown as 2′5″; seconds are not
            // zero-padded, so 65 s shows 1′5″.
            long minute = TimeUnit.SECONDS.toMinutes(item.getDuration());
            long second = item.getDuration() - TimeUnit.MINUTES.toSeconds(minute);
            infoView.setText(String.format(Locale.CHINA, "%d′%d″", minute, second));
            play.setVisibility(View.VISIBLE);
        } else {
            Drawable viewDrawable = itemView.getResources().getDrawable(R.drawable.jiakao_view_icon);
            infoView.setCompoundDrawablesWithIntrinsicBounds(viewDrawable, null, null, null);
            infoView.setText(String.valueOf(item.getReadCount()));
            // Both branches set the icon, the text and the overlay visibility, so a recycled
            // holder keeps none of these from its previous item.
            play.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(view -> onItemClicked(clickCallback, item, view));
    }

    private static void onItemClicked(Function<KeyPointItem, Boolean> clickCallback, KeyPointItem item,
                                      View view) {
        clickCallback.apply(item);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
