/*
 * Shows one sale entrance: it loads the icon with Glide, sets the title and subtitle, and styles a
 * corner badge by sale status. Clicks go through ServiceNavigator first and are then reported to
 * the analytics helper.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.uni.feature.prime_entrance.data.PrimeServiceSaleEntrance;
import com.lihang.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ServiceSaleViewHolder extends RecyclerView.ViewHolder {

    ImageView iconView;
    TextView titleView, subtitleView, cornerView;

    public ServiceSaleViewHolder(View itemView) {
        super(itemView);
        // Icon and title ids come from the imported library R, while subtitle and corner come from
        // the app's R, so the item layout must define ids from both.
        iconView = itemView.findViewById(R.id.icon);
        titleView = itemView.findViewById(R.id.title);
        subtitleView = itemView.findViewById(com.vallenix.android.uni.R.id.subtitle);
        cornerView = itemView.findViewById(com.vallenix.android.uni.R.id.corner);
    }

    public void bind(PrimeServiceSaleEntrance.Entrance entrance) {
        Glide.with(iconView).load(entrance.getServiceIconUrl()).into(iconView);
        titleView.setText(entrance.getTitle());
        subtitleView.setText(entrance.getSubTitle());

        // 根据售卖状态设置角标
        switch (entrance.getStatus()) {
            case 1:
                cornerView.setText(entrance.getCornerHint());
                cornerView.setBackgroundResource(com.vallenix.android.uni.R.drawable.prime_entrance_on_sale);
                cornerView.setTextColor(Color.parseColor("#FFFFFF"));
                cornerView.setVisibility(View.VISIBLE);
                break;
            case 2:
                cornerView.setText(entrance.getCornerHint());
                cornerView.setBackgroundResource(com.vallenix.android.uni.R.drawable.prime_entrance_not_sale);
                cornerView.setTextColor(Color.parseColor("#FF603B"));
                cornerView.setVisibility(View.VISIBLE);
                break;
            case 0:
                cornerView.setVisibility(View.GONE);
                break;
        }

        // Replaced on each bind, so a recycled view opens the entrance it shows now.
        itemView.setOnClickListener(v -> onItemClick(entrance, v));
    }

    // 点击后跳转到服务链接
    private void onItemClick(PrimeServiceSaleEntrance.Entrance service, View view) {
        ServiceNavigator.openUrl(itemView.getContext(), service.getJumpUrl());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
