/*
 * Share dialog for a question with a fixed channel list. Channel 6 is handled by a ComplainShare
 * carrying the question id. After the dialog is created, the icon for channel 5 gets a click
 * listener that routes to the question share page with the question, instead of the default
 * behaviour. The same channel array is passed to the base dialog and to bindShareIcons, so icon
 * order and channel order match.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.question.data.Question;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ShareQuestionDialog extends ShareDialog {


    private Question question;
    private Activity activity4;

    /**
     * The order matters: bindShareIcons takes a channel's index here as its child index in the
     * icon container.
     */
    private static final int[] shareChannels = new int[]{5, 0, 1, 2, 4, 6};

    public ShareQuestionDialog(Activity activity, DialogManager dialogManager, Callback2<Integer, ShareChannel.ShareInfoSource> shareResultCallback, Question question) {
        super(activity, dialogManager, null, null, shareResultCallback, shareChannels);
        // A separate activity reference is kept for the router call in onShareIconClicked.
        activity4 = activity;
        this.question = question;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindShareIcons(findViewById(R.id.share_app_container), shareChannels);
    }

    @Override
    public ShareChannel createSharer(int channelId, ShareChannel.ShareInfoSource infoSource) {
        if (channelId == 6) {
            // The ComplainShare gets the channel id as a long and the question id as a string.
            return new ComplainShare(infoSource, 6L, String.valueOf(question.getId()));
        } else {
            return super.createSharer(channelId, infoSource);
        }
    }

    /**
     * 为渠道 5 的分享图标绑定点击事件，打开问题分享页
     */
    private void bindShareIcons(ViewGroup iconContainer, int[] channels) {
        for (int i = 0; i < channels.length; i++) {
            int channel = channels[i];
            if (channel == 5) {
                // The i-th child of the container is taken as the icon for channels[i], which
                // relies on the base dialog adding icons in array order.
                View view = iconContainer.getChildAt(i).findViewById(com.vallenix.android.module.share.R.id.share_app_icon);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareQuestionDialog.this.onShareIconClicked(v);
                    }
                });
                // Only the first channel 5 entry is rebound.
                break;
            }
        }
    }

    private void onShareIconClicked(View v) {
        RouteRequest request = new RouteRequest.Builder().setUrl("/moment/share/question")
                .putParam("question",question).build();
        Router.getInstance().open(activity4,request);
        // The click is reported to the analytics helper after the route is opened.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
