/*
 * Shows a microphone level as eight bars that it inflates from its own layout and binds in init.
 * setVolumeLevel lights the bars from the first one upward.
 */
package com.vallenix.android.module.video.device.test;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.video.R;

public class DeviceTestVolumeView extends FbLinearLayout {

    @BindView(R.id.volume_0)
    View volume0;
    @BindView(R.id.volume_1)
    View volume1;
    @BindView(R.id.volume_2)
    View volume2;
    @BindView(R.id.volume_3)
    View volume3;
    @BindView(R.id.volume_4)
    View volume4;
    @BindView(R.id.volume_5)
    View volume5;
    @BindView(R.id.volume_6)
    View volume6;
    @BindView(R.id.volume_7)
    View volume7;

    public DeviceTestVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DeviceTestVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceTestVolumeView(Context context) {
        super(context);
    }

    /**
     * Inflates the bar layout into this view and binds the eight bar fields. The fields are set
     * only by the ButterKnife.bind call here.
     */
    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.video_device_test_volume_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Bar n is activated when volume is greater than n, so the level is the count of lit bars. A
     * level of 3 lights bars 0 to 2, 0 or any negative value lights none, and 8 or more lights all
     * eight.
     */
    public void setVolumeLevel(int volume) {
        volume0.setActivated(volume > 0);
        volume1.setActivated(volume > 1);
        volume2.setActivated(volume > 2);
        volume3.setActivated(volume > 3);
        volume4.setActivated(volume > 4);
        volume5.setActivated(volume > 5);
        volume6.setActivated(volume > 6);
        volume7.setActivated(volume > 7);
    }
}
