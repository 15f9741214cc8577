/*
 * Posts notifications through NotificationManager. showNotification uses the default channel,
 * which getDefaultChannelId registers on every call. It passes postNotification a callback that
 * adds icons and defaults on top of the base builder setup. On Android O and later the builder is
 * bound to the channel id; below O no channel is created and the id is only passed along.
 */
package unnamed;

import androidx.core.app.NotificationCompat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.vallenix.android.common.R;

public class NotificationHelper {
    public static void showNotification(Context context, int requestCode, PendingIntent intent, String title, String content, final int smallIcon, final int largeIcon) {
        // postNotification runs this callback after its base setup. So setDefaults(DEFAULT_ALL)
        // here replaces the vibrate-and-lights defaults set there, adding sound.
        postNotification(context, intent, getDefaultChannelId(context), requestCode, title, content,
                new Callback2<NotificationCompat.Builder, NotificationCompat.Builder>() {
                    @Override
                    public NotificationCompat.Builder apply(NotificationCompat.Builder builder) {
                        return configure(builder);
                    }

                    public NotificationCompat.Builder configure(NotificationCompat.Builder builder) {
                        // The large icon bitmap is decoded from the resource each time a
                        // notification is shown.
                        builder.setSmallIcon(smallIcon)
                                .setDefaults(NotificationCompat.DEFAULT_ALL)
                                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                                .setWhen(System.currentTimeMillis());
                        return builder;
                    }
                });
    }

    public static String getDefaultChannelId(Context context) {
        // Registering an already existing channel id again is accepted by NotificationManager and
        // refreshes its name.
        return createNotificationChannel(context, "vallenix", null);
    }

    /**
     * Returns channelId even when no manager is available or the OS is below O, so callers can
     * pass it to the builder either way. The callback may change the channel before it is
     * registered.
     */
    public static String createNotificationChannel(Context context, String channelId, Callback2<NotificationChannel, NotificationChannel> callback) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The app name string becomes the channel name shown to the user in system
                // settings.
                NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                if (callback != null) {
                    callback.apply(channel);
                }
                manager.createNotificationChannel(channel);
            }
        }
        return channelId;
    }

    /**
     * Does nothing when the notification service is unavailable. requestCode is the notification
     * id, so a later call with the same value replaces the notification on screen.
     */
    public static void postNotification(Context context, PendingIntent intent, String channel, int requestCode, String title, String content, Callback2<NotificationCompat.Builder, NotificationCompat.Builder> callback) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        NotificationCompat.Builder builder;
        // Below O the builder constructor without a channel is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context);
        } else {
            builder = new NotificationCompat.Builder(context, channel);
        }
        // Auto-cancel dismisses the notification when it is tapped. The ticker joins title and
        // content with a colon, so "Sync" and "Done" give "Sync:Done".
        builder.setContentTitle((CharSequence) title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setTicker(title + ":" + content)
                .setWhen(System.currentTimeMillis())
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        if (callback != null) {
            callback.apply(builder);
        }
        manager.notify(requestCode, builder.build());
    }
}
