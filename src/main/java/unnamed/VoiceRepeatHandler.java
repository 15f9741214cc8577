/*
 * Attempt handler for spoken answers. From the second wrong answer on a blank with hints on, it
 * makes hiding the voice input show the hint and reset the streak. From the third, when the
 * feature allows it, voice input is hidden and text input opens with the typed-answer mapper, and
 * the streak starts over.
 */
package unnamed;

import android.view.View;

import com.vallenix.android.module.recite.keypoints.data.ReciteKeyPoint;
import com.vallenix.android.ubb.UbbView;
import com.opensource.svgaplayer.SVGAImageView;

class VoiceRepeatHandler extends ReciteVoiceInputController.RecognitionAttemptHandler {

    final ReciteVoiceInputController controller;
    final ValueConsumer<Boolean> consumer;
    final ValueMapper<String, Boolean> mapper;
    final ReciteCardContentView resultView;

    VoiceRepeatHandler(ReciteVoiceInputController controller, UbbView cardView,
                              ReciteKeyPointViewModel2 keyPointVm, View anchorView,
                              ReciteCardContentView resultView, SVGAImageView svgaView, ValueConsumer<ReciteKeyPoint> completeCallback, ValueConsumer<Boolean> consumer1, ValueMapper<String, Boolean> mapper, ReciteCardContentView resultView1) {
        controller.super(cardView, keyPointVm, anchorView, resultView, svgaView, completeCallback);
        this.controller = controller;
        this.consumer = consumer1;
        this.mapper = mapper;
        this.resultView = resultView1;
    }

    @Override
    protected void onRepeat(int lastIndex, int repeatCount) {
        if (repeatCount >= 2 && ReciteVoiceFeature.isHintEnabled()) {
            // The listener resets the streak when it fires, so the next wrong answer starts again
            // at 1.
            this.controller.voiceInput.setHideListener(v -> this.notifyResult(consumer, v));
        }
        // This runs after the hint step, so on the third attempt the voice hint listener just set
        // is cleared again and the hint moves to the text input.
        if (repeatCount >= 3 && ReciteVoiceFeature.shouldSwitchToText()) {
            this.controller.voiceInput.setHideListener(null);
            this.controller.voiceInput.hideVoiceGroup();
            if (ReciteVoiceFeature.isHintEnabled()) {
                this.controller.inputHelper.setHideListener(consumer);
            }
            ReciteVoiceFeature.markSwitchedToText();
            // mapper is the text handler built in setupCallbacks, so typed answers go through the
            // same checks and counting.
            this.controller.inputHelper.showTextInput(mapper, resultView, "语音无法识别？试试文字输入");
            resetCount();
        }
    }

    private void notifyResult(ValueConsumer<Boolean> consumer, Boolean result) {
        resetCount();
        if (consumer != null) {
            consumer.accept(result);
        }
    }
}
