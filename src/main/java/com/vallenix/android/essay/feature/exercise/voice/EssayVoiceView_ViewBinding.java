/*
 * Butter Knife binding for the voice view. It finds the button, wave and status views by id,
 * assigns them to the target's fields, and routes button clicks to toggle through a debouncing
 * listener. unbind clears the three fields and the target reference, and a second call throws.
 */
package com.vallenix.android.essay.feature.exercise.voice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.essay.module.R;
import com.vallenix.android.ui.SoundWave;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EssayVoiceView_ViewBinding implements Unbinder {
    private EssayVoiceView target;

    /**
     * Keeps the button that the click listener was attached to.
     */
    private View btnVoiceView;

    public EssayVoiceView_ViewBinding(EssayVoiceView target, View source) {
        this.target = target;
        
        // One lookup serves both the field and the click binding, so the error message names both.
        View view = Utils.findRequiredView(source, R.id.btn_voice, "field 'btnVoice' and method 'toggle'");
        target.btnVoice = Utils.castView(view, R.id.btn_voice, "field 'btnVoice'", ImageView.class);
        btnVoiceView = view;
        // Butter Knife's debouncing listener ignores rapid repeat taps, so a double tap does not
        // flip recording on and off.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toggle();
            }
        });
        target.soundWaveView = Utils.findRequiredViewAsType(source, R.id.sound_wave_view, "field 'soundWaveView'", SoundWave.class);
        target.recordStatusView = Utils.findRequiredViewAsType(source, R.id.record_status_view, "field 'recordStatusView'", TextView.class);
    }

    @Override
    public void unbind() {
        EssayVoiceView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any further unbind call fails at the null
        // check.
        this.target = null;

        target.btnVoice = null;
        target.soundWaveView = null;
        target.recordStatusView = null;
    }
}
