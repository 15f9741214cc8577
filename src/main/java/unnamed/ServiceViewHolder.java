/*
 * Shows one in-progress service with its title and subtitle. A click opens its jump link through
 * ServiceNavigator and is then reported to the analytics helper.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.uni.feature.prime_entrance.data.UserProceedPrimeService;
import com.lihang.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ServiceViewHolder extends RecyclerView.ViewHolder {

    TextView titleView, subtitleView;
    ImageView iconView;

    public ServiceViewHolder(View itemView) {
        super(itemView);
        // The title id comes from the imported library R, while subtitle and icon come from the
        // app's R.
        titleView = itemView.findViewById(R.id.title);
        subtitleView = itemView.findViewById(com.vallenix.android.uni.R.id.subtitle);
        iconView = itemView.findViewById(com.vallenix.android.uni.R.id.study);
    }

    public void bind(UserProceedPrimeService.Service entrance) {
        titleView.setText(entrance.getTitle());
        subtitleView.setText(entrance.getSubTitle());

        // Replaced on each bind, so a recycled row opens the link of the service it shows now.
        itemView.setOnClickListener(v -> onItemClick(entrance, v));
    }

    // 点击后跳转到服务链接
    private void onItemClick(UserProceedPrimeService.Service service, View view) {
        ServiceNavigator.openUrl(itemView.getContext(), service.getJumpUrl());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
