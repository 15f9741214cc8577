/*
 * Base presenter for playback that wires an engine to a view callback and an event listener. The
 * constructor stores its arguments and observes the activity's lifecycle, so onDestroy releases
 * the engine. It also registers an engine callback that logs and shows errors and forwards user
 * counts, chat messages and top-message cancels to the event listener. The two nested interfaces
 * define what the view and the listener must handle, and several of their methods have empty
 * defaults.
 */
package com.vallenix.android.module.video.refact.webrtc.common;

import androidx.lifecycle.Lifecycle;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.engine.BaseEngine;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.IPlayerEngine;

import unnamed.AppRuntime;
import unnamed.DebugLogger;
import unnamed.RemoteLogger;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public abstract class PlayerPresenter implements DebugLogger, LifecycleObserver {
    protected FbActivity activity;
    protected IPlayerEngine engine;
    protected PlayerViewCallback viewCallback;
    public PlayerEventListener eventListener;
    protected String courseName;
    protected long episodeId;
    protected int sourceType;
    protected Episode episode;

    public PlayerPresenter(FbActivity activity, IPlayerEngine engine, PlayerViewCallback viewCallback,
                           PlayerEventListener eventListener, String courseName
            , long episodeId, int sourceType, Episode episode) {
        this.activity = activity;
        this.engine = engine;
        this.viewCallback = viewCallback;
        this.eventListener = eventListener;
        this.courseName = courseName;
        this.episodeId = episodeId;
        this.sourceType = sourceType;
        this.episode = episode;

        activity.getLifecycle().addObserver(this);

        engine.addEngineCallback(new EngineCallback() {
            // After a 409 error this stays true, so later errors are still logged but show no
            // message.
            boolean handled = false;

            @Override
            public void onError(int code) {
                // Every code except 402 is logged remotely with course name, episode id and code;
                // this reads episode.getId(), so episode must be non-null once errors can arrive.
                if (code != 402) {
                    String ext = String.format("keCourse:%s episodeId:%s errorCode:%s", courseName, episode.getId(), code);
                    RemoteLogger.getInstance().logWithModule("error", "video", null, ext);
                }

                if (handled) {
                    return;
                }

                // 400, 405, 420 and 505 show the network error text. 401 and 403 show the auth
                // text, and 401 also calls onEnterBackground. 402, 410 and 421 show nothing, while
                // 500 and any unlisted code show the server error text.
                switch (code) {
                    case 400:
                    case 405:
                    case 420:
                    case 505:
                        showError(R.string.engine_network_error);
                        break;
                    case 401:
                        AppRuntime.getInstance().onEnterBackground();
                        showError(R.string.engine_auth_error);
                        break;
                    case 402:
                        break;
                    case 403:
                        showError(R.string.engine_auth_error);
                        break;
                    case 410:
                    case 421:
                        break;
                    case 409:
                        handled = true;
                        showError(R.string.engine_kicked_error);
                        break;
                    case 500:
                        showError(R.string.engine_server_error);
                        break;
                    default:
                        showError(R.string.engine_server_error);
                        break;
                }
            }

            private void showError(int msgRes) {
                viewCallback.showMessage(activity.getString(msgRes));
            }

            @Override
            public void onSyncUserCount(int count) {
                eventListener.onUserCountChanged(count);
            }

            @Override
            public void onUserEntered(int uid) {
                // Entry and exit reload the count from the engine's room info rather than counting
                // uids; engine here is the constructor argument captured by the callback, not the
                // field cleared in onDestroy.
                eventListener.onUserCountChanged(engine.getRoomInfo().userCount);
            }

            @Override
            public void onUserQuited(int uid) {
                eventListener.onUserCountChanged(engine.getRoomInfo().userCount);
            }

            @Override
            public void onChatMessagedReceived(Message msg) {
                if (msg == null) return;
                // Null messages are dropped and only message type 1 is forwarded.
                if (msg.getMessageType() == 1) eventListener.onMessage(msg);
            }

            @Override
            public void onTopMessageCanceled() {
                eventListener.onTopMessageCanceled();
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Releases once and clears the field, so a repeated destroy event skips the release.
        if (engine != null) {
            engine.release();
            engine = null;
        }
    }

    /**
     * View side of the presenter; its defaults make onResume2, onProgress and onVisibilityChanged
     * no-ops and shouldRetry return false.
     */
    public interface PlayerViewCallback {

        void onStart2();

        default void onResume2() {
        }

        void onPause2();

        void showMessage(String msg);

        void onLoading();

        void onLoaded();

        void onFinish();

        void onRetry();

        default boolean shouldRetry() {
            return false;
        }

        default void onProgress(long position, long duration, boolean visible) {

        }

        default void onVisibilityChanged(boolean visible) {
        }
    }


    public interface PlayerEventListener {
        default void onTeacherChanged(Teacher teacher) {}

        void onEpisodeChanged(Episode episode);

        void onMessage(Message message);

        void onEngineStatus(String status, Episode episode, BaseEngine engine);

        default void onReady() {
        }

        default void onCountdown(int cd) {
        }

        default void onUserCountChanged(int count) {
        }

        void onTopMessageCanceled();
    }

    /**
     * Only positive ids are valid; 0 and negatives are not.
     */
    public boolean isValidId(int id) {
        return id > 0;
    }
}
