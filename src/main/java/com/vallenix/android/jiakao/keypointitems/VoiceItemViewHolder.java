/*
 * Shows one voice key-point row with a title and hint taken from one string, a thumbnail, and a
 * wave animation while that row's audio plays. bind stores the item, fills the texts and
 * thumbnail, and then registers a state listener and a click handler with KeyPointAudioController.
 * Both close over the same item. The controller reports state changes to updateSelection, which
 * switches the icon between thumbnail, running animation and paused animation. refresh repeats the
 * registration for the last bound item.
 */
package com.vallenix.android.jiakao.keypointitems;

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
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.Callback2;
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.KeyPointAudioController;

public class VoiceItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.icon)
    SVGAImageView icon;

    @BindView(R.id.icon_container)
    View iconContainer;

    @BindView(R.id.hint)
    TextView hint;

    /**
     * Holds the last item passed to bind. refresh uses it to re-register listeners and does
     * nothing while it is still null.
     */
    private KeyPointItem keyPoint;

    public VoiceItemViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jiakao_voice_item, parent, false));

        ButterKnife.bind(this, itemView);
    }

    public void bind(KeyPointItem keyPointItem,
                     KeyPointAudioController controller,
                     Callback2<KeyPointItem, Boolean> callback2) {
        keyPoint = keyPointItem;

        // An empty or null title is written as it is and the hint is cleared, so split never runs
        // on null.
        if (TextUtils.isEmpty(keyPointItem.getTitle())) {
            title.setText(keyPointItem.getTitle());
            hint.setText(null);
        } else {
            // Only the first two dash-separated parts are shown. "Turn left-Signal early" gives
            // the title "Turn left" and the hint "Signal early". "a-b-c" drops "c", and a title
            // without a dash leaves the hint empty.
            String[] titles = keyPointItem.getTitle().split("-");
            title.setText(titles[0]);
            hint.setText(titles.length > 1 ? titles[1] : "");
        }

        loadThumbnail(keyPointItem, icon);

        registerListeners(keyPointItem, controller, callback2);
    }

    private void registerListeners(final KeyPointItem keyPointItem,
                                   final KeyPointAudioController controller,
                                   final Callback2<KeyPointItem, Boolean> callback2) {
        // The same listener object goes both to rebindListener and to togglePlay, so state changes
        // reach this row the same way either path is used.
        KeyPointAudioController.OnStateChangeListener changeListener =
                (itemPlaying, state) -> updateSelection(keyPointItem, itemPlaying, state);
        controller.rebindListener(keyPointItem, changeListener);

        itemView.setOnClickListener(view ->
                handleClick(controller, keyPointItem, changeListener, callback2, view));
    }

    private void updateSelection(KeyPointItem keyPointItem, KeyPointItem itemPlaying, int state) {
        // Events for other items are ignored, so another row starting to play does not reset this
        // one here.
        if (itemPlaying != null && itemPlaying.getId() == keyPointItem.getId()) {
            // The 4.5dp inset shrinks the animation inside its container; loadThumbnail sets it
            // back to zero.
            int padding = DensityUtils2.dpToPx(4.5f);
            switch (state) {
                case 2:
                    itemView.setSelected(true);
                    iconContainer.setPadding(padding, padding, padding, padding);
                    // A wave drawable left over from an earlier run is restarted without parsing
                    // the asset again. Once loadThumbnail has replaced the drawable, the wave is
                    // parsed anew.
                    if (icon.getDrawable() instanceof SVGADrawable) {
                        icon.startAnimation();
                    } else {
                        loadWaveAnimation(keyPointItem, icon);
                    }
                    break;
                case 3:
                    itemView.setSelected(true);
                    icon.pauseAnimation();
                    iconContainer.setPadding(padding, padding, padding, padding);
                    break;
                default:
                    // Any state other than 2 and 3 stops the animation, deselects the row and puts
                    // the thumbnail back.
                    icon.stopAnimation(true);
                    itemView.setSelected(false);
                    loadThumbnail(keyPointItem, icon);
            }
        }
    }

    private static void handleClick(KeyPointAudioController controller, KeyPointItem keyPointItem,
                                    KeyPointAudioController.OnStateChangeListener changeListener,
                                    Callback2<KeyPointItem, Boolean> callback2, View view) {
        controller.togglePlay(keyPointItem, changeListener);
        callback2.apply(keyPointItem);
        EventTracker.logEvent(50110006L, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void loadWaveAnimation(final KeyPointItem keyPointItem, final SVGAImageView icon) {
        SVGAParser svgaLoader = new SVGAParser(itemView.getContext());
        // Parsing finishes asynchronously. On failure the row falls back to the thumbnail rather
        // than keeping an empty icon.
        svgaLoader.parse("jiakao_wave_5.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                icon.setImageDrawable(drawable);
                icon.startAnimation();
            }

            @Override
            public void onError() {
                loadThumbnail(keyPointItem, icon);
            }
        });
    }

    private void loadThumbnail(KeyPointItem keyPointItem, ImageView icon) {
        // Padding is cleared before loading so the center-cropped thumbnail fills the whole
        // container.
        iconContainer.setPadding(0, 0, 0, 0);
        ImageLoader.with(itemView)
                .load(keyPointItem.getThumbMediaUrl())
                .apply(new ImageOptions().centerCrop())
                .into(icon);
    }

    /**
     * Re-registers listeners with a possibly new controller and callback without re-reading the
     * title or thumbnail.
     */
    public void refresh(KeyPointAudioController controller,
                        Callback2<KeyPointItem, Boolean> appreciateCallback) {
        if (keyPoint != null) {
            registerListeners(keyPoint, controller, appreciateCallback);
        }
    }
}
