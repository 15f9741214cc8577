/*
 * A linear layout that switches between two states: a looping recording animation with a tip line,
 * or a cancel icon alone. init inflates the layout into this view and binds the three child
 * fields, so neither show method can run before init has bound them. showRecording starts the
 * animation asynchronously only when none is playing. hideRecording stops it, so the next
 * showRecording loads it again.
 */
package com.vallenix.android.im.chat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.im.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;


public class RecordStatusTipsView extends FbLinearLayout {
    @BindView(R.id.status_recording)
    SVGAImageView recordingView;
    @BindView(R.id.status_recording_tip)
    TextView recordingTip;
    @BindView(R.id.status_cancel)
    ImageView cancelView;

    public RecordStatusTipsView(Context context, AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);
    }

    public RecordStatusTipsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RecordStatusTipsView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attributeSet) {
        super.init(context, inflater, attributeSet);
        // Inflating into this view makes the three ids children of it. ButterKnife.bind must come
        // after this, or the lookups find nothing.
        inflater.inflate(R.layout.im_record_status_tips_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Repeated calls while the animation runs only replace the tip text, because the parse below
     * is skipped.
     */
    public void showRecording(String tip) {
        recordingView.setVisibility(View.VISIBLE);
        recordingTip.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.GONE);
        recordingTip.setText(tip);

        // Load the recording animation only if it is not already playing
        if (!recordingView.isAnimating()) {
            // Parsing finishes asynchronously. Each call that finds the view idle starts a fresh
            // parse of the named asset.
            new SVGAParser(getContext()).parse("im_recording.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoItem) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoItem);
                    recordingView.setImageDrawable(drawable);
                    // With 9999 loops the animation keeps running until hideRecording stops it.
                    // Because clearsAfterStop is false, the last frame stays drawn after stopping.
                    recordingView.setLoops(9999);
                    recordingView.setClearsAfterStop(false);
                    recordingView.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    public void hideRecording() {
        recordingView.setVisibility(View.GONE);
        recordingTip.setVisibility(View.GONE);
        cancelView.setVisibility(View.VISIBLE);
        // Stopping makes isAnimating false, so the next showRecording parses and starts the
        // animation again.
        recordingView.stopAnimation();
    }
}
