/*
 * Share dialog for a post that offers a fixed list of channel codes. It wires the code 5 icon to
 * open the post-forward page and builds a complaint sharer for code 6. The same channel array is
 * given to the superclass and used again in onCreate, so icon i in the share container must match
 * channels[i].
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.post.data.Post;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ForwardPostShareDialog extends ShareDialog {

    /**
     * The order matters: it sets both the icon order and the child index that bindShareIcons uses
     * to find the code 5 icon.
     */
    private static final int[] shareChannels = new int[]{
            5, 0, 1, 2, 4, 6
    };

    private Post post;

    private Activity activity;

    public ForwardPostShareDialog(Activity activity,
                                  DialogManager dialogManager,
                                  Callback2<Integer, ShareChannel.ShareInfoSource> channelFactory,
                                  Post post) {
        super(activity, dialogManager, null, null, channelFactory, shareChannels);
        this.activity = activity;
        this.post = post;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup container = findViewById(R.id.share_app_container);
        bindShareIcons(container, shareChannels);
    }

    @Override
    public ShareChannel createSharer(int type, ShareChannel.ShareInfoSource shareInfoSource) {
        if (type == 6) {
            // The complaint sharer gets the fixed value 5 and the post id as a string. All other
            // codes use the superclass sharer.
            return new ComplainShare(shareInfoSource, 5, String.valueOf(post.getId()));
        }
        return super.createSharer(type, shareInfoSource);
    }

    private void bindShareIcons(ViewGroup shareContainer, int[] channels) {
        for (int i = 0; i < channels.length; i++) {
            int channel = channels[i];
            if (channel == 5) {// 转发
                // Child index i is used because the icons follow the order of channels. Only the
                // first code 5 entry is wired, and then the loop stops.
                View shareItem = shareContainer.getChildAt(i);
                ((ImageView) shareItem.findViewById(com.vallenix.android.module.share.R.id.share_app_icon))
                        .setOnClickListener(v -> openForwardPage(v));
                break;
            }

        }
    }

    private void openForwardPage(View v) {
        // Opens the forward route with request code 1970 and the post as a parameter, so the
        // result returns to the hosting activity.
        RouteRequest post = new RouteRequest.Builder()
                .setUrl("/moment/post/forward")
                .setRequestCode(1970)
                .putParam("post", this.post)
                .build();
        Router.getInstance().open(activity, post);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
