/*
 * Share dialog that lays share channels out as equal-width items in one container, binds each
 * item's icon and label, and on a tap loads that channel's share content through the subclass's
 * loadShareInfo before handing it to a sharer. A tap runs shareTo, which shows progressView while
 * loading; onShareInfoLoaded or onShareError then hides it again. progressView, shareTag,
 * createSharer, createCallback and scaleUp are inherited from ShareDialog.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.share.R;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 分享对话框基类，负责分享渠道的展示、触控变反馈和具体分享渠道触发。
 */
public abstract class BaseShareDialog extends ShareDialog {
    /**
     * Total width in pixels that the channel items split between them; it is set only in the
     * constructor.
     */
    private float availableWidth;

    public BaseShareDialog(Activity activity, DialogManager dialogManager, Callback2<Integer, ShareChannel.ShareInfoSource> onShareHandler, int[] shareChannels, float availableWidth) {
        super(activity, dialogManager, onShareHandler, shareChannels);
        this.availableWidth = availableWidth;
    }

    /** 添加分享渠道的元素集合，以线性网格布局显示。 */
    @Override
    public void populateChannels(ViewGroup container, int[] shareChannels) {
        // Clearing first lets this method run again without duplicating items.
        container.removeAllViews();
        LayoutInflater layoutInflater = getLayoutInflater();
        // Each item gets an equal share of the width after a 20dp inset. For example, 1080px
        // available, 20dp as 60px and 5 channels give (1080 - 60) / 5 = 204px per item, truncated
        // by the int cast.
        int itemWidth = (int) ((availableWidth - DimenUtils.dpToPx(20)) / shareChannels.length);
        for (int i = 0; i < shareChannels.length; i ++ ) {
            View itemWrapper = layoutInflater.inflate(R.layout.share_view_item, container, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemWrapper.setLayoutParams(params);
            // Measuring with unspecified specs gives the item a measured height before layout,
            // which the top margin below needs.
            itemWrapper.measure(0, 0);
            // j row
            int j = i / shareChannels.length;
            // Because i stays below shareChannels.length, j is 0 for every item, so every
            // topMargin is 0 and all items share one row.
            params.topMargin = (itemWrapper.getMeasuredHeight() * j);
            // k column
            int k = i % shareChannels.length;
            // Columns are placed by left margin. With 204px items, the item at k = 2 starts at
            // 408px.
            params.leftMargin = k * (itemWidth);
            // The params are set again so the view picks up the changed margins.
            itemWrapper.setLayoutParams(params);

            container.addView(itemWrapper);

            // Each item is bound to the channel at the same index, so the order of shareChannels
            // is the display order.
            bindChannel(itemWrapper, shareChannels[i]);
        }
    }

    /** 绑定项目中的点击和触控行为。 */
    @Override
    public void bindChannel(View itemWrapper, int channel) {
        // The label and icon are both looked up by channel id in the ShareChannels tables.
        String channelName = ShareChannels.channelNames.get(channel);
        int channelResId = ShareChannels.channelIcons.get(channel);
        // The shared vallenix icon is replaced with this module's own drawable.
        if (channelResId == com.vallenix.android.module.zhaojiao.zjmind.R.drawable.share_vallenix) {
            channelResId = com.vallenix.android.module.zhaojiao.zjmind.R.drawable.zjmind_icon_vallenix;
        }
        ImageView appIcon = itemWrapper.findViewById(R.id.share_app_icon);
        appIcon.setImageResource(channelResId);
        TextView appName = itemWrapper.findViewById(R.id.share_app_name);
        appName.setText(channelName);

        // 添加触摸按钮的点击事件
        appIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap on the icon starts sharing, not a tap elsewhere on the item.
                shareTo(channel, v);
            }
        });

        appIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch handler returns false, so the icon's click listener still receives the
                // tap after the press animation.
                return onChannelTouch(appIcon, v, event);
            }
        });
    }

    /**
     * Content loads on an io thread and is delivered on the main thread. The subscription is
     * disposed when the tapped view leaves its window, so a closed dialog does not start a share
     * after loading ends.
     */
    private void shareTo(int channel, View view) {
        Disposable disposable = loadShareInfo(channel).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showShareProgress)
                .subscribe(shareInfo -> onShareInfoLoaded(channel, shareInfo), this::onShareError);
        // The listener removes itself after disposing, so it fires once. Each tap adds its own
        // listener and subscription.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                disposable.dispose();
                v.removeOnAttachStateChangeListener(this);
            }
        });

        // The analytics click event is recorded for the tapped view whatever the outcome of the
        // load.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Supplies the share content for one channel. It is subscribed on Schedulers.io() and observed on
     * AndroidSchedulers.mainThread().
     */
    protected abstract Observable<ShareInfo> loadShareInfo(int channel);

    /**
     * Runs from doOnSubscribe on the subscribing thread, here the click's main thread, so the view
     * can be changed directly. bringToFront keeps it above the channel items.
     */
    private void showShareProgress(Disposable d) throws Exception {
        progressView.setVisibility(View.VISIBLE);
        progressView.bringToFront();
    }

    private void onShareInfoLoaded(int channel, ShareInfo shareInfo) throws Exception {
        progressView.setVisibility(View.GONE);
        // The sharer gets a source that returns the content already loaded, so no second load
        // happens.
        createSharer(channel, new ShareChannel.ShareInfoSource() {
            @Override
            public ShareInfo getShareInfo() throws Exception {
                return shareInfo;
            }
        }).startShare(createCallback(channel), channel, shareTag);
    }

    private void onShareError(Throwable throwable) throws Exception {
        progressView.setVisibility(View.GONE);
        // On failure the progress view is hidden and the error is only printed; no message reaches
        // the user.
        throwable.printStackTrace();
    }

    private boolean onChannelTouch(ImageView appIcon, View v, MotionEvent event) {
        // Only ACTION_DOWN triggers scaleUp; other actions pass through unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            scaleUp(appIcon);
        }
        return false;
    }
}
