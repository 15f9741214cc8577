/*
 * Shows one audio-style key-point item as an icon. Binding loads the item's thumbnail, registers a
 * state listener with the shared KeyPointAudioController, and sets a click that toggles playback
 * through the controller before calling the click callback. The listener reacts only to state
 * changes for this item. States 2 and 3 pad the icon and mark the row selected, with 2 running an
 * SVGA wave animation and 3 pausing it; any other state stops the animation and restores the
 * thumbnail.
 */
package com.vallenix.android.jiakao.keypointitems;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.jiakao.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EventTracker;
import unnamed.KeyPointAudioController;
import androidx.arch.core.util.Function;
import com.blankj.utilcode.util.SizeUtils;

public class LightViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.icon)
    SVGAImageView icon;
    @BindView(R.id.icon_container)
    View iconContainer;

    public LightViewHolder(ViewGroup viewGroup) {
        super(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.jiakao_light_item, viewGroup, false));
        ButterKnife.bind(this, itemView);
    }

    public void bindItem(KeyPointItem item,
                         KeyPointAudioController controller,
                         Function<KeyPointItem, Boolean> clickCallback) {
        loadThumbnail(item);
        KeyPointAudioController.OnStateChangeListener listener =
                (current, state) -> updateSelection(item, current, state);
        controller.rebindListener(item, listener);

        itemView.setOnClickListener(
                (view) -> onItemClicked(controller, item, listener, clickCallback, view));
    }

    private void updateSelection(KeyPointItem item, KeyPointItem current, int state) {
        // Changes for another item, or a null current item, leave this row as it is.
        if (current != null && current.getId() == item.getId()) {
            int padding = SizeUtils.dp2px(20.0F);
            switch (state) {
                case 3:
                    iconContainer.setPadding(padding, padding, padding, padding);
                    itemView.setSelected(true);
                    icon.pauseAnimation();
                    break;
                case 2:
                    iconContainer.setPadding(padding, padding, padding, padding);
                    itemView.setSelected(true);
                    // Once the wave has been parsed, the drawable is an SVGADrawable and is
                    // resumed; otherwise it is parsed first.
                    if (icon.getDrawable() instanceof SVGADrawable) {
                        icon.startAnimation();
                    } else {
                        playWaveAnimation(item, icon);
                    }
                    break;
                default:
                    icon.stopAnimation(true);
                    itemView.setSelected(false);

                    // This also resets the 20 dp padding to 0.
                    loadThumbnail(item);
                    break;
            }
        }
    }

    private static void onItemClicked(KeyPointAudioController controller,
                                      KeyPointItem item,
                                      KeyPointAudioController.OnStateChangeListener listener,
                                      Function<KeyPointItem, Boolean> clickCallback,
                                      View view) {
        // The controller toggles first, then the callback runs, then the event and the click are
        // logged.
        controller.togglePlay(item, listener);
        clickCallback.apply(item);
        EventTracker.logEvent(50110005L, new Object[0]);
        // sensors
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void loadThumbnail(KeyPointItem item) {
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iconContainer.setPadding(0, 0, 0, 0);

        // Looks up a bundled drawable by index, so index 3 gives jiakao_light_3; getIdentifier
        // returns 0 when no such drawable exists.
        int resId = itemView.getContext().getResources().getIdentifier(
                itemView.getContext().getPackageName() + ":drawable/jiakao_light_" + item.getIndex(), null, null);
        // The bundled drawable is the error image shown when the thumbnail URL fails to load.
        Glide.with(itemView).load(item.getThumbMediaUrl()).apply(new RequestOptions().error(resId)).into(icon);
    }

    private void playWaveAnimation(KeyPointItem item, SVGAImageView svgaView) {
        SVGAParser loader = new SVGAParser(svgaView.getContext());
        String svgaName = "jiakao_wave_3.svga";
        // The parse result arrives through the callback: on success the wave replaces the
        // thumbnail, and on failure the thumbnail is reloaded.
        loader.parse(svgaName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // FIT_CENTER replaces the CENTER_INSIDE set by loadThumbnail.
                svgaView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                SVGADrawable drawable = new SVGADrawable(videoItem);
                svgaView.setImageDrawable(drawable);
                svgaView.startAnimation();
            }

            @Override
            public void onError() {
                loadThumbnail(item);
            }
        });
    }
}
