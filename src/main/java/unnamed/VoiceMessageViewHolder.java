/*
 * Renders a voice message as a bar whose width grows with the recording length. A tap plays it
 * with an animated icon, and a speech-to-text result can be shown under it. bindContent picks the
 * side, sizes the bar, wires the click and context menu, and reruns convertToText when the message
 * already holds a converted result. On a tap, playVoice either plays a failed message's local file
 * or downloads the sound into a temporary file. playAudioFile then streams it to the shared player
 * and ties the player's stop event to the icon animation.
 */
package unnamed;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.im.R;
import com.vallenix.android.im.chat.view_holder.ChatViewHolder;
import com.vallenix.android.im.data.message.Message;
import com.vallenix.android.im.data.message.VoiceMessage;
import com.vallenix.android.im.utils.FileUtils;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMSoundElem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class VoiceMessageViewHolder extends ChatViewHolder<VoiceMessage> {

    /**
     * Bar widths are in dp; a recording scales linearly between minWidth and maxWidth over
     * secondsUnit seconds.
     */
    private final int minWidth = 30;
    private final int maxWidth = 150;
    private final int secondsUnit = 60;

    public VoiceMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindContent(ViewGroup container, final VoiceMessage message) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.im_message_item_content_sound, container, false);
        ViewGroup leftContainer = view.findViewById(R.id.left_sound);
        ImageView leftIcon = view.findViewById(R.id.left_sound_icon);
        View leftBar = view.findViewById(R.id.left_sound_bar);
        TextView leftText = view.findViewById(R.id.left_sound_text);
        ImageView leftUnread = view.findViewById(R.id.left_sound_unread_dot);

        ViewGroup rightContainer = view.findViewById(R.id.right_sound);
        TextView rightText = view.findViewById(R.id.right_sound_text);
        View rightBar = view.findViewById(R.id.right_sound_bar);
        ImageView rightIcon = view.findViewById(R.id.right_sound_icon);

        final TIMSoundElem soundElem = (TIMSoundElem) message.getTimMessage().getElement(0);
        // The label is the duration followed by a double-prime sign, for example "15″".
        String time = String.format("%s″", soundElem.getDuration());
        int barWidth = 0;
        // A 15-second clip gives rate 0.25 and 30 + (int)(0.25 * 120) = 60 dp. At 60 seconds or
        // more the width reaches 150 and is capped there, and a zero or negative duration gets the
        // 30 dp minimum.
        if (soundElem.getDuration() > 0) {
            float rate = ((float) soundElem.getDuration() / secondsUnit);
            barWidth = minWidth + (int) (rate * (maxWidth - minWidth));
            if (barWidth > maxWidth) {
                barWidth = maxWidth;
            }
        } else {
            barWidth = minWidth;
        }

        if (message.isSelf()) {
            leftContainer.setVisibility(View.GONE);
            leftUnread.setVisibility(View.GONE);
            rightContainer.setVisibility(View.VISIBLE);
            rightBar.getLayoutParams().width = DensityUtils.dp2px(barWidth);
            rightText.setText(time);
            rightContainer.setOnClickListener(v -> onRightVoiceClick(rightIcon, message, v));
            MessageContextMenu.attachContextMenu(rightContainer, this, message, callback);
        } else {
            leftContainer.setVisibility(View.VISIBLE);
            leftUnread.setVisibility(View.GONE);
            rightContainer.setVisibility(View.GONE);
            leftBar.getLayoutParams().width = DensityUtils.dp2px(barWidth);
            leftText.setText(time);
            leftContainer.setOnClickListener(v -> onLeftVoiceClick(leftIcon, message, v));
            MessageContextMenu.attachContextMenu(leftContainer, this, message, callback);
        }
        SendStatusBinder.bindSendStatus(message, view.findViewById(R.id.right_progress_bar),
                view.findViewById(R.id.right_error_icon), view.findViewById(R.id.right_error_msg), callback);
        ReadStatusBinder.bindReadStatus(message, view.findViewById(R.id.read_status), showReadStatus);
        container.addView(view);
        // A result stored by an earlier conversion makes every rebind call the converter again to
        // fill the newly inflated text view.
        if (!StringUtils2.isEmpty((CharSequence) message.getConvertedResult())) {
            convertToText(message);
        }
    }

    private void onRightVoiceClick(ImageView icon, VoiceMessage message, View v) {
        // The icon's drawable is cast to AnimationDrawable, so the layout must supply a frame
        // animation for it.
        AnimationDrawable animationDrawable = (AnimationDrawable) icon.getDrawable();
        playVoice(message, animationDrawable);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onLeftVoiceClick(ImageView icon, VoiceMessage message, View v) {
        AnimationDrawable animationDrawable = (AnimationDrawable) icon.getDrawable();
        playVoice(message, animationDrawable);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void playVoice(final Message message, final AnimationDrawable animationDrawable) {
        //语音消息
        TIMMessage timMessage = message.getTimMessage();
        final TIMSoundElem soundElem = (TIMSoundElem) timMessage.getElement(0);
        boolean sendFail = message.getTimMessage().status() == TIMMessageStatus.SendFail;
        // A failed message still has its recorded file, which is played in place. Any other
        // message gets a new temporary audio file to download into, and a null temp file ends
        // playback silently.
        final File audioFile = sendFail ? new File(soundElem.getPath()) : FileUtils.createTempFile(FileUtils.FileType.AUDIO);
        if (audioFile == null) {
            return;
        }

        if (sendFail) {
            // Only paths containing VoiceMessageRecorder.filePrefix are played. Other local files get a
            // toast.
            if (soundElem.getPath().contains(VoiceMessageRecorder.filePrefix)) {
                playAudioFile(audioFile, animationDrawable);
            } else {
                UiHelper.showToast("老版本app生成的语音消息无法播放");
            }
            return;
        }
        // The download callback deletes the temporary file on both failure and success; the
        // failed-message branch never deletes its local recording.
        soundElem.getSoundToFile(audioFile.getAbsolutePath(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                UiHelper.showToast("无法播放");
                ImLogger.logAudioPlayFailure(message, code, desc);
                audioFile.delete();
            }

            @Override
            public void onSuccess() {
                playAudioFile(audioFile, animationDrawable);
                // The open stream keeps the data readable after the temp file is removed.
                audioFile.delete();
            }
        });
    }

    private void playAudioFile(File audioFile, AnimationDrawable animationDrawable) {
        try {
            // The stream is handed to the player, the animation starts, and the stop listener
            // resets it; a missing file gives a toast and no animation.
            FileInputStream fileInputStream = new FileInputStream(audioFile);
            AudioPlayManager.getInstance().play(fileInputStream);
            animationDrawable.start();
            AudioPlayManager.getInstance().setPlayStopListener(() -> stopAnimation(animationDrawable));
        } catch (FileNotFoundException e) {
            UiHelper.showToast("播放失败");
        }
    }

    /**
     * Selecting frame 0 after stopping returns the icon to its resting image.
     */
    private static void stopAnimation(AnimationDrawable animationDrawable) {
        animationDrawable.stop();
        animationDrawable.selectDrawable(0);
    }

    /**
     * 语音文字转换功能
     */
    public boolean convertToText(VoiceMessage message) {
        // The host activity is the context for the conversion request and its observer; itemView
        // is the root for every view lookup below.
        FbActivity activity = (FbActivity) ContextUtils2.findActivity(itemView);
        ViewBinder binder = new ViewBinder(itemView);
        // Only the converted-text container on the message's own side is shown.
        binder.setVisible(R.id.left_convert_container, !message.isSelf());
        binder.setVisible(R.id.right_convert_container, message.isSelf());
        // Shows the loading indicator on the sender's side until disposeSubscription.
        binder.setVisible(message.isSelf() ? R.id.right_convert_loading : R.id.left_convert_loading, true);
        VoiceTextConverter.convertVoiceToText(activity, message).subscribe(new ApiObserverNew<String>(activity) {
            @Override
            public void onData(String result) {
                // A successful result is shown and stored on the message, which is what makes
                // later binds redo the conversion.
                binder.setText(message.isSelf() ? R.id.right_converted_text : R.id.left_converted_text, result);
                message.setConvertedResult(result);
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                // Errors are shown as text with the exception message but are not stored on the
                // message.
                String result = String.format("转换失败: %s", e.getMessage());
                binder.setText(message.isSelf() ? R.id.right_converted_text : R.id.left_converted_text, result);
            }

            @Override
            public void disposeSubscription() {
                // Hides the loader and reveals the text view on the message's side.
                binder.setVisible(message.isSelf() ? R.id.right_convert_loading : R.id.left_convert_loading, false);
                binder.setVisible(message.isSelf() ? R.id.right_converted_text : R.id.left_converted_text, true);
            }
        });

        // Always returns true; the outcome arrives later through the observer.
        return true;
    }

}
