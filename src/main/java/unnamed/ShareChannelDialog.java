/*
 * Share dialog that draws each channel with an icon chosen by channel type and theme and, on a
 * tap, fetches share info asynchronously before sharing. Subclasses supply fetchShareInfo. A tap
 * shows the progress view on subscribe and hides it on success or failure. On success it builds a
 * sharer through createSharer and starts the share with the dialog's share tag. Style 1 always
 * uses the day icons; otherwise a stored day/night preference picks the icons and recolors the
 * cancel button and app container.
 */
package unnamed;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.zhaojiao.kpxx.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public abstract class ShareChannelDialog extends ShareDialog {

    /**
     * Day icons keyed by channel types 0 to 4. For any other type, get returns null, and unboxing
     * that into int throws NullPointerException.
     */
    public static final Map<Integer, Integer> ICONS = new HashMap<Integer, Integer>() {{
        put(2, R.drawable.zjkpxx_icon_share_qq);
        put(0, R.drawable.zjkpxx_icon_share_wxcircle);
        put(1, R.drawable.zjkpxx_icon_share_wx);
        put(3, R.drawable.zjkpxx_icon_share_qqcircle);
        put(4, R.drawable.zjkpxx_icon_share_weibo);
    }};

    /**
     * Night icons with the same keys as ICONS.
     */
    public static final Map<Integer, Integer> NIGHT_ICONS = new HashMap<Integer, Integer>() {{
        put(2, R.drawable.zjkpxx_icon_share_qq_night);
        put(0, R.drawable.zjkpxx_icon_share_wxcircle_night);
        put(1, R.drawable.zjkpxx_icon_share_wx_night);
        put(3, R.drawable.zjkpxx_icon_share_qqcircle_night);
        put(4, R.drawable.zjkpxx_icon_share_weibo_night);
    }};

    /**
     * Stays 0 when the four-argument constructor is used, which makes bindChannel follow the
     * day/night preference.
     */
    private int style;

    public ShareChannelDialog(Activity activity, DialogManager dialogManager, Callback2<Integer, ShareChannel.ShareInfoSource> requestProvider, int[] channels, int style) {
        super(activity, dialogManager, requestProvider, channels);
        this.style = style;
    }

    public ShareChannelDialog(Activity activity, DialogManager dialogManager, Callback2<Integer, ShareChannel.ShareInfoSource> requestProvider, int[] channels) {
        super(activity, dialogManager, requestProvider, channels);
    }

    @Override
    public void bindChannel(View container, int channelType) {
        final String name = ShareChannels.channelNames.get(channelType);
        int icon;
        if (style == 1) {
            icon = ICONS.get(channelType);
        } else {
            // A stored value of 0, also the default when nothing is stored, means day mode; any
            // other value selects night icons and colors.
            boolean isDayMode = PreferenceUtils.getValue("sp_name_zhaojiao", "sp_zj_key_card_day_night", 0) == 0;
            if (isDayMode) {
                icon = ICONS.get(channelType);
                // The cancel button and container are recolored once for each bound channel, with
                // the same colors each time.
                cancelButton.setTextColor(getContext().getResources().getColor(R.color.zjkpxx_333333));
                cancelButton.setBackgroundColor(getContext().getResources().getColor(R.color.zjkpxx_white));
                appContainerView.setBackgroundColor(getContext().getResources().getColor(R.color.zjkpxx_F6F6F6));
            } else {
                icon = NIGHT_ICONS.get(channelType);
                cancelButton.setTextColor(getContext().getResources().getColor(R.color.zjkpxx_8f8f8f));
                cancelButton.setBackgroundColor(getContext().getResources().getColor(R.color.zjkpxx_2a3239));
                appContainerView.setBackgroundColor(getContext().getResources().getColor(R.color.zjkpxx_1f272f));
            }
        }

        ImageView appIcon = (ImageView) container.findViewById(com.vallenix.android.module.share.R.id.share_app_icon);
        // Padding and background inherited from the shared item layout are cleared before the icon
        // is set.
        appIcon.setPadding(0, 0, 0, 0);
        appIcon.setBackground(null);
        appIcon.setImageResource(icon);
        ((TextView) container.findViewById(com.vallenix.android.module.share.R.id.share_app_name)).setText(name);

        appIcon.setOnClickListener(v -> onChannelClick(channelType, v));
        appIcon.setOnTouchListener((View v, MotionEvent me) -> onTouch(appIcon, v, me));
    }

    private void onChannelClick(int channelType, View v) {
        // Each tap starts its own fetch-and-share sequence, so repeated taps fetch and share
        // again.
        fetchShareInfo(channelType)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .doOnSubscribe(this::showProgress)
                .subscribe(shareInfo -> onShareInfo(channelType, shareInfo), this::onShareError);
        // The click is tracked as soon as the fetch starts, not when the share finishes.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Runs on subscribe on the clicking thread, before the fetch switches to the IO scheduler.
     */
    private void showProgress(Disposable disposable) throws Exception {
        progressView.setVisibility(View.VISIBLE);
        progressView.bringToFront();
    }

    private void onShareInfo(int channelType, ShareInfo shareInfo) throws Exception {
        progressView.setVisibility(View.GONE);
        // The channel shares the info just fetched for it (the card's dialog is given no request
        // provider).
        ShareChannel sharer = createSharer(channelType, () -> shareInfo);
        sharer.startShare(createCallback(channelType), channelType, shareTag);
    }

    /**
     * A failure only hides the progress view and prints the stack trace; no share starts and
     * nothing else is shown.
     */
    private void onShareError(Throwable t) throws Exception {
        progressView.setVisibility(View.GONE);
        t.printStackTrace();
    }

    /**
     * Implementations return the share info for one channel; the dialog subscribes to it on the IO
     * scheduler.
     */
    protected abstract Observable<ShareInfo> fetchShareInfo(int channelType);


    private boolean onTouch(ImageView appIcon, View v, MotionEvent me) {
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            scaleUp(appIcon);
        }
        // Returns false so the touch is not consumed and the click listener still fires; only
        // ACTION_DOWN triggers scaleUp.
        return false;
    }

}
