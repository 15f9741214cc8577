/*
 * Attempt handler for typed answers. From the second wrong answer on a blank with hints on, it
 * gives the text input a hide listener that shows the answer popup; in every other case it clears
 * that listener. The voice handler also receives it as the mapper for typed input after a switch
 * from voice.
 */
package unnamed;

import android.view.View;

import com.vallenix.android.module.recite.keypoints.data.ReciteKeyPoint;
import com.vallenix.android.ubb.UbbView;
import com.opensource.svgaplayer.SVGAImageView;

class TextInputRepeatHandler extends ReciteVoiceInputController.RecognitionAttemptHandler {
    final ValueConsumer<Boolean> consumer;
    final ReciteVoiceInputController controller;

    TextInputRepeatHandler(ReciteVoiceInputController controller, UbbView cardView,
                           ReciteKeyPointViewModel2 keyPointVm, View anchorView,
                           ReciteCardContentView resultView, SVGAImageView svgaView, ValueConsumer<ReciteKeyPoint> completeCallback, ValueConsumer<Boolean> inputCallback) {
        controller.super(cardView, keyPointVm, anchorView, resultView, svgaView, completeCallback);
        this.controller = controller;
        this.consumer = inputCallback;
    }

    @Override
    protected void onRepeat(int lastIndex, int repeatCount) {
        if (repeatCount >= 2 && ReciteVoiceFeature.isHintEnabled()) {
            this.controller.inputHelper.setHideListener(consumer);
        } else {
            this.controller.inputHelper.setHideListener(null);
        }
    }
}
