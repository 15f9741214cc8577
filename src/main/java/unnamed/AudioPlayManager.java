/*
 * Plays voice audio from a file descriptor on the voice-call stream and uses the proximity sensor
 * to switch output between speaker and earpiece. One eagerly created instance owns a single
 * MediaPlayer, plus the AudioManager and SensorManager taken from ImLoginManager's application, so
 * that application must exist when the class is first used. play() resets the player, starts it
 * and arms the proximity switch. Completion, stop() and a failed play all go through
 * resetAudioRouting(), which restores normal mode and unregisters the sensor listener.
 */
package unnamed;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 音频播放 控制类、处理耳机/听筒切换
 */
public class AudioPlayManager {

    private static AudioPlayManager INSTANCE = new AudioPlayManager();

    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private SensorManager sensorManager;
    /**
     * Non-null only while a proximity listener is registered; enableProximitySwitch and
     * resetAudioRouting both unregister it and clear it.
     */
    private SensorEventListener proximityListener;

    private PlayStopListener playStopListener;

    private AudioPlayManager() {
        mediaPlayer = new MediaPlayer();
        Application application = ImLoginManager.getInstance().getApplication();
        audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
    }

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    /**
     * 播放状态监听
     */
    public void setPlayStopListener(PlayStopListener playStopListener) {
        if (null != mediaPlayer) {
            mediaPlayer.setOnCompletionListener(mediaPlayer -> onPlayCompleted(playStopListener, mediaPlayer));
        }
        this.playStopListener = playStopListener;
    }

    /**
     * 当语音播放结束时，恢复声道
     */
    private void onPlayCompleted(PlayStopListener playStopListener, MediaPlayer mediaPlayer) {
        playStopListener.onStop();
        resetAudioRouting();
    }

    public void play(FileInputStream fileInputStream) {
        try {
            if (null != playStopListener) {
                // The listener is told before new audio starts, so whatever was playing is shown
                // as stopped even though the same MediaPlayer is reused.
                playStopListener.onStop();
            }
            // reset() puts the player back in the idle state that setDataSource requires, whether
            // it was playing, finished or never used.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fileInputStream.getFD());
            // The stream type has to be set before prepare(), so it goes here, between setting the
            // source and preparing.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mediaPlayer.prepare();
            mediaPlayer.start();
            enableProximitySwitch();
        } catch (IOException e) {
            Log.e("MediaUtil", "play error:"+e);
            resetAudioRouting();
        }
    }

    public void stop() {
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        resetAudioRouting();
    }

    /**
     * 启动近距离传感器，通过接近传感器控制是扬声器播放还是听筒播放
     */
    private void enableProximitySwitch() {
        // Drops any listener left over from an earlier play, so two proximity listeners are never
        // registered at the same time.
        if (null != sensorManager && null != proximityListener) {
            sensorManager.unregisterListener(proximityListener);
            proximityListener = null;
        }
        // 有线耳机或蓝牙耳机连接时不做切换
        if (null != audioManager) {
            // With a wired or Bluetooth headset connected, the method returns before touching the
            // audio mode or registering a sensor listener.
            if (isHeadsetConnected()) {
                return;
            }

            // Playback starts on the speaker in communication mode; sensor events then decide
            // whether to stay on the speaker.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(true);
        }

        if (null != sensorManager) {
            Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            proximityListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    if (null != mediaPlayer
                            && mediaPlayer.isPlaying()) {
                        // Checked again on every event because a headset can be connected while
                        // audio is playing.
                        if (isHeadsetConnected()) {
                            return;
                        }
                        // 等于最大范围的时候 是远距离
                        if (event.values[0] >= proximitySensor.getMaximumRange()) {
                            // A reading at or above the maximum range counts as far and keeps the
                            // speaker; any smaller reading, for example 0 with a 5 cm range,
                            // switches to the earpiece.
                            audioManager.setSpeakerphoneOn(true);
                            ToastUtils.showShort("已切换为扬声器播放模式");
                        } else {
                            audioManager.setSpeakerphoneOn(false);
                            ToastUtils.showShort("已切换为听筒播放模式");
                        }
                    }
                }


                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
            sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * 重置声道
     */
    private void resetAudioRouting() {
        if (null != audioManager) {
            // Undoes the mode and speaker changes made by enableProximitySwitch; this runs on
            // completion, on stop and when play fails.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
        }
        if (null != sensorManager && null != proximityListener) {
            sensorManager.unregisterListener(proximityListener);
            proximityListener = null;
        }
    }

    /**
     * 检查耳机是否处于链接状态
     */
    private boolean isHeadsetConnected() {
        // The wired headset is checked first. Bluetooth counts only when the headset profile
        // reports STATE_CONNECTED, and a null adapter means no Bluetooth headset.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (audioManager.isWiredHeadsetOn()) {
            return true;
        } else if (bluetoothAdapter != null && BluetoothAdapter.STATE_CONNECTED == bluetoothAdapter
                .getProfileConnectionState(BluetoothProfile.HEADSET)) {
            return true;
        }

        return false;
    }

    public interface PlayStopListener {
        /**
         * on stop
         */
        void onStop();
    }
}
