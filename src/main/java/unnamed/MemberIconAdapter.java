/*
 * Shows a horizontal strip of icon images: an optional VIP icon first, then one icon per auth
 * type. The constructor flattens both sources into iconUrls once, and getItemCount and bindIcon
 * read only that list plus memberInfo. Position 0 is treated as the VIP icon whenever memberInfo
 * says to show VIP, which matches the constructor putting it first in exactly that case.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.vip.data.MemberIconInfo;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.user.auth.AuthType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class MemberIconAdapter extends RecyclerView.Adapter {
    private MemberIconInfo memberInfo;
    /**
     * Order matters: index 0 is the VIP icon when it is shown, followed by the auth icons in array
     * order.
     */
    private ArrayList<String> iconUrls = new ArrayList<>();

    public MemberIconAdapter(MemberIconInfo memberIconInfo, AuthType[] authTypes) {
        this.memberInfo = memberIconInfo;
        if (null != memberIconInfo && memberIconInfo.isShowVip()) {
            iconUrls.add(memberIconInfo.getVipIconUrl());
        }
        if (authTypes != null) {
            for (AuthType auth : authTypes) {
                // Entries of authTypes must be non-null, since each one is dereferenced here.
                iconUrls.add(auth.getAuthIcon());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createIconViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindIcon((IconViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return iconUrls.size();
    }

    public class IconViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        public IconViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.auth_icon);
        }
    }

    /**
     * viewType is ignored: every row uses the same moment_auth_item layout.
     */
    public IconViewHolder createIconViewHolder(ViewGroup parent, int type) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_auth_item, parent, false);
        return new IconViewHolder(itemView);
    }

    public void bindIcon(IconViewHolder viewHolder, int position) {
        // Only the VIP icon is resized to 38 by 15 dp and given a click listener. Other positions
        // keep the layout's own size and get no listener here.
        if (position == 0 && null != memberInfo && memberInfo.isShowVip()) {
            final ImageView icon = viewHolder.icon;
            final ViewGroup.LayoutParams params = icon.getLayoutParams();
            params.height = DensityUtils2.dpToPx(15);
            params.width = DensityUtils2.dpToPx(38);
            icon.setLayoutParams(params);
            icon.setOnClickListener(v -> onIconClick(icon, v));
        }
        // Every position, including the VIP one, loads the URL stored at the same index of
        // iconUrls.
        ImageLoader.with(viewHolder.icon.getContext())
                .load(iconUrls.get(position))
                .into(viewHolder.icon);
    }

    /**
     * Reached only from the VIP icon, so memberInfo is non-null here. It logs an event, then opens
     * memberInfo's jump URL with fb_source set to member_sign.
     */
    private void onIconClick(ImageView imageView, View v) {
        EventTracker.logEvent(10012931);
        Router.getInstance().open(imageView.getContext(), new RouteRequest.Builder()
                .setUrl(memberInfo.getJumpUrl())
                .putParam("fb_source", "member_sign")
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
