/*
 * Lists a user's auth types as icon-and-name rows in a RecyclerView, optionally followed by one
 * extra trailing row that uses a separate layout. getItemCount adds one slot when showMore is set,
 * and getItemViewType marks that last slot with ITEM_TYPE_MORE. onCreateViewHolder and
 * onBindViewHolder both branch on that type to pick the holder. A click on either kind of row goes
 * through openAuthPage, which logs an event and routes to the in-app browser with the auth page
 * URL.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.user.auth.AuthType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class AuthTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null; getItemCount then counts only the trailing row, if showMore is set.
     */
    private AuthType[] authTypes;
    private Context context;
    private boolean showMore;

    /**
     * View type of the trailing row. Any other value, such as the base adapter's default of 0,
     * means an auth row.
     */
    private final int ITEM_TYPE_MORE = 1;

    public AuthTypeAdapter(Context context, AuthType[] authTypes, boolean showMore) {
        this.context = context;
        this.authTypes = authTypes;
        this.showMore = showMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_MORE) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_auth_to, parent, false);
            return new MoreViewHolder(itemView);
        } else {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_auth_user_page_item, parent, false);
            return new AuthTypeViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AuthTypeViewHolder) {
            // Auth rows occupy positions 0 to length-1, so position indexes authTypes directly.
            // The trailing row binds a MoreViewHolder and never reaches this line.
            AuthType authType = authTypes[position];
            AuthTypeViewHolder viewHolder = (AuthTypeViewHolder) holder;
            ImageLoader.with(viewHolder.icon.getContext())
                    .load(authType.getAuthIcon())
                    .into(viewHolder.icon);
            viewHolder.name.setText(authType.getAuthDesc());
            // Auth rows use onMoreClick, which logs one more event on top of the one openAuthPage
            // logs.
            viewHolder.container.setOnClickListener(v -> onMoreClick(v));
        } else if (holder instanceof MoreViewHolder) {
            MoreViewHolder viewHolder = (MoreViewHolder) holder;
            // The trailing row uses onAuthClick: the same page open and click tracking, without
            // the extra event.
            viewHolder.container.setOnClickListener(v -> onAuthClick(v));
        }
    }

    private void onMoreClick(View v) {
        openAuthPage(context);
        EventTracker.logEvent(30040518);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onAuthClick(View v) {
        openAuthPage(context);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shared by both click paths, so every click logs this event first. The page opens through the
     * /browser route with no title bar, a floating bar and light mode, loading the API base URL
     * plus the fixed auth page path.
     */
    private void openAuthPage(Context context) {
        EventTracker.logEvent(30040516);
        final String authPageUrl = ApiHosts.getBaseUrl() + "/vallenix-auth/index.html";
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl("/browser")
                .putParam("hasTitleBar", false)
                .putParam("isFloatBar", true)
                .putParam("isLightMode", true)
                .putParam("url", authPageUrl)
                .build());
    }
    @Override
    public int getItemViewType(int position) {
        // Example: 3 auth types with showMore give a count of 4, so position 3 is the trailing
        // row. Without showMore, no position gets ITEM_TYPE_MORE.
        if (position == getItemCount() - 1 && showMore) {
            return ITEM_TYPE_MORE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        int moreCount = showMore ? 1 : 0;
        return (authTypes != null ? authTypes.length : 0) + moreCount;
    }

    /**
     * Holds the icon, name and clickable container views looked up in moment_auth_user_page_item.
     */
    public class AuthTypeViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        ViewGroup container;

        AuthTypeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.auth_icon);
            name = itemView.findViewById(R.id.auth_name);
            container = itemView.findViewById(R.id.main_container);
        }
    }

    /**
     * Only the container is looked up; the rest of the trailing row shows what its layout defines.
     */
    class MoreViewHolder extends RecyclerView.ViewHolder {

        ViewGroup container;
        MoreViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.main_container);
        }
    }
}
