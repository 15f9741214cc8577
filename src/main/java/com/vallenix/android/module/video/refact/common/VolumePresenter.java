/*
 * Tracks the music stream volume for the activity and mirrors it to a listener. The constructor
 * points the activity's volume keys at STREAM_MUSIC, reads the current system volume, notifies the
 * listener and registers a receiver that rereads the volume on each system volume change, until
 * ON_DESTROY unregisters it. setVolume clamps to the stream minimum and, by mode, writes the value
 * to the system or notifies the listener. setListener swaps the listener and pushes the current
 * state to the new one at once.
 */
package com.vallenix.android.module.video.refact.common;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import androidx.lifecycle.Lifecycle;

import com.vallenix.android.common.activity.FbActivity;

import java.util.Objects;

import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.LifecycleObserver;
import unnamed.VolumeChangeCallbacks;

/**
 * 音量相关逻辑，包括从系统读取音量、注册和取消注册系统音量变化的广播、设置当前音量并修改系统音量等。
 */
public class VolumePresenter implements LifecycleObserver {
    private VolumeReceiver volumeReceiver;
    private AudioManager audioManager;
    private int streamType;
    private VolumeChangeCallbacks.Listener listener;

    private int currentVolume;

    private FbActivity activity;

    public VolumePresenter(FbActivity activity, VolumeChangeCallbacks.Listener listener) {
        this.activity = activity;
        this.listener = listener;
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        this.streamType = AudioManager.STREAM_MUSIC;
        // Hardware volume keys then adjust STREAM_MUSIC while this activity is in the foreground.
        this.activity.setVolumeControlStream(streamType);

        this.activity.getLifecycle().addObserver(this);

        // syncVolume notifies the listener twice, once through setVolume in mode 1 and once
        // through notifyListener, before the receiver is registered.
        syncVolume();
        registerVolumeReceiver();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        unregisterVolumeReceiver();
    }

    public int getVolume() {
        return currentVolume;
    }

    /**
     * 设置当前音量（不低于最小音量）。
     * modifyVolumeType 为 0 时把音量写入系统，为 1 时通知监听器。
     */
    public int setVolume(int volume, int modifyVolumeType) {
        // Below API 28 the minimum is 0, so only negative values are raised; with a minimum of 1,
        // volume 0 becomes 1. No upper bound is applied here.
        volume = Math.max(volume, getMinVolume());
        currentVolume = volume;
        // Mode 0 does not notify the listener itself; a resulting VOLUME_CHANGED_ACTION broadcast
        // reaches the receiver, which calls back in mode 1. Any other mode only clamps and stores.
        if (modifyVolumeType == 0) {
            setSystemVolume(audioManager, currentVolume);
        } else if (modifyVolumeType == 1) {
            if (null != listener) {
                listener.onChange(getMinVolume(), getMaxVolume(), currentVolume);
            }
        }

        return getVolume();
    }

    public int getMinVolume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return audioManager.getStreamMinVolume(streamType);
        }
        return 0;
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(streamType);
    }

    public void setListener(VolumeChangeCallbacks.Listener listener) {
        this.listener = listener;
        if (null != listener) {
            listener.onChange(getMinVolume(), getMaxVolume(), currentVolume);
        }
    }

    public VolumeChangeCallbacks.Listener getListener() {
        return listener;
    }

    public void notifyListener() {
        if (null != listener) {
            listener.onChange(getMinVolume(), getMaxVolume(), getVolume());
        }
    }

    private void syncVolume() {
        int initVolume = readSystemVolume(audioManager);
        setVolume(initVolume, 1);
        notifyListener();
    }

    private void setSystemVolume(AudioManager audioManager, int volume) {
        // Flag 0 leaves out FLAG_SHOW_UI, so no system volume panel appears.
        audioManager.setStreamVolume(streamType, volume, /* flag= */ 0);
    }

    private int readSystemVolume(AudioManager audioManager) {
        return audioManager.getStreamVolume(streamType);
    }

    private void registerVolumeReceiver() {
        IntentFilter filter =
                new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        // These two actions are registered but fall into the default branch of onReceive and are
        // ignored.
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);

        volumeReceiver = new VolumeReceiver();
        activity.registerReceiver(volumeReceiver, filter);
    }

    private void unregisterVolumeReceiver() {
        if (null != volumeReceiver) {
            activity.unregisterReceiver(volumeReceiver);
        }
    }

    class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without an action makes requireNonNull throw a NullPointerException.
            switch (Objects.requireNonNull(intent.getAction())) {
                case "android.media.VOLUME_CHANGED_ACTION":
                    // 系统音量变化时同步当前音量并通知监听器
                    setVolume(readSystemVolume(audioManager), 1);
                    break;
                default:
                    break;
            }
        }
    }

}
