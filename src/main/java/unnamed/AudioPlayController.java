/*
 * Sends playback requests to AudioPlayService as Intents started through the Application, and
 * holds no playback state itself. playFrom packs the item as Gson JSON together with a start
 * position, while pause, stop, next and previous send only an integer type. startServiceCompat
 * calls startForegroundService on Android O and later and startService on earlier versions.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.vallenix.android.business.moment.auido.AudioPlayService;
import com.google.gson.Gson;

public class AudioPlayController {

    private static AudioPlayController instance;

    public static AudioPlayController getInstance() {
        if (instance == null) {
            synchronized (AudioPlayController.class) {
                if (instance == null) {
                    instance = new AudioPlayController();
                }
            }
        }

        return instance;
    }

    public void releaseServices() {
        PlaybackProgressReporter.getInstance().register();
        ArticlePlayManager.getInstance().register();
    }

    public void play(Context context, ArticlePlayItem item) {
        // Starts from position 0, which playFrom passes on as the breakPoint extra.
        playFrom(context, item, 0);
    }

    public void playFrom(Context context, ArticlePlayItem item, int breakpoint) {
        // A null item, or an item without audio, starts no service and sends nothing.
        if (item == null || item.audio == null) {
            return;
        }

        Intent intent = new Intent(context, AudioPlayService.class);
        intent.putExtra("type", 1);
        intent.putExtra("audioWrapper", new Gson().toJson(item));
        intent.putExtra("breakPoint", breakpoint);
        startServiceCompat(intent);
    }

    public void pause() {
        sendCommand(2);
    }

    public void stop() {
        sendCommand(3);
    }

    public void playNext() {
        sendCommand(5);
    }

    public void playPrevious() {
        sendCommand(4);
    }

    /**
     * Control commands carry only the type extra and use the Application as their context, so
     * callers need no Context of their own.
     */
    private void sendCommand(int type) {
        Intent intent = new Intent(AppRuntime.getInstance().getApplication(), AudioPlayService.class);
        intent.putExtra("type", type);
        startServiceCompat(intent);
    }

    private void startServiceCompat(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppRuntime.getInstance().getApplication().startForegroundService(intent);
        } else {
            AppRuntime.getInstance().getApplication().startService(intent);
        }
    }
}
