/*
 * Keeps one OkHttp WebSocket to a comet endpoint, decodes incoming text frames into registered
 * payload classes, and forwards connection events and messages to CometListeners. The state moves
 * from 0 to 1 on connect and to 2 on open, then back to 0 on closing, closed, failure or
 * disconnect. Reconnection has two paths. After a failure, a retry is scheduled in 10 seconds if
 * the network is up and disconnect has not been called; separately, the connectivity receiver
 * registered during connect reconnects whenever the state is 0 and the network is connected.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.vallenix.android.business.ke.socket.SocketMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;
import io.reactivex.Observable;

/**
 * 长链接
 */
public class CometSocket {

    private static final String TAG = CometSocket.class.getName();

    private String url;
    private WebSocket webSocket;
    /**
     * A copy-on-write list, so listeners can be added or removed while OkHttp's callback thread is
     * iterating over them.
     */
    private List<CometListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Maps a message type string to the class its payload is parsed into; messages of types not
     * listed here are ignored.
     */
    private Map<String, Class> messageTypes = new HashMap<>();

    private AtomicInteger state = new AtomicInteger(0);
    //0 close
    //1 connecting
    //2 connected

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (state.get() == 0 && NetworkUtils.isConnected()) {
                connect();
            }
        }
    };

    private Disposable retryTask;
    /** True after disconnect, until the next connect. */
    private volatile boolean stopped;
    /** The context networkReceiver was registered with, so disconnect unregisters it from the same one. */
    private android.content.Context receiverContext;

    public CometSocket(String url) {
        this.url = url;
    }

    public void connect() {
        // Already connected: replays onOpen2 to every listener so a late caller still receives the
        // open event, and opens no new socket.
        if (state.get() == 2) {
            for (CometListener listener : listeners) {
                listener.onOpen2();
            }
            return;
        }

        // Only a change from 0 to 1 proceeds, so a call made while connecting, or racing another
        // connect, returns without opening a second socket.
        if (!state.compareAndSet(0, 1)) {
            return;
        }
        stopped = false;

        // The receiver is registered on each connect that gets past the state check, and
        // disconnect unregisters it from this same context.
        receiverContext = AppRuntime.getInstance().getApplication();
        receiverContext.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        final OkHttpClient client = HttpClientManager.getInstance().getClient();
        // The URL passes through the shared config's transformUrl, and the request carries that
        // config's cookies as one Cookie header when there are any.
        final String httpUrl = HttpClientManager.getInstance().getConfig().transformUrl(url);

        Request.Builder builder = new Request.Builder()
                .url(httpUrl);
        List<Cookie> cookies = HttpClientManager.getInstance().getConfig().getCookies();
        if (!CollectionUtils.isEmpty(cookies)) {
            builder.addHeader("Cookie", CookieUtils.toCookieHeader(cookies));
        }

        Request request = builder.build();
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                state.set(2);
                for (CometListener listener : listeners) {
                    listener.onOpen2();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                SocketMessage message = JsonUtils3.fromJson(text, SocketMessage.class);
                // Unregistered types are dropped before any payload parsing; registered ones are
                // parsed with the serializing Gson into the mapped class and passed to listeners
                // as Object.
                if (!messageTypes.containsKey(message.type)) {
                    return;
                }

                Class clazz = messageTypes.get(message.type);
                Object data = JsonUtils.getSerializingGson().fromJson(message.payload, clazz);

                for (CometListener listener : listeners) {
                    listener.onMessage2(message.type, data);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                //not used
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Closing and closed both reset the state to 0, which lets the network receiver
                // reconnect on the next connectivity broadcast.
                state.set(0);
                for (CometListener listener : listeners) {
                    listener.onClosing2(code, reason);
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                state.set(0);
                for (CometListener listener : listeners) {
                    listener.onClosed2(code, reason);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                state.set(0);
                for (CometListener listener : listeners) {
                    listener.onFailure2(t, response);
                }
                // Retries only when NetworkUtils.isConnected() is true. Otherwise the network receiver
                // reconnects later from state 0.
                if (!stopped && NetworkUtils.isConnected()) {
                    scheduleReconnect();
                }
            }
        });
    }

    public void disconnect() {
        // Set first so that an onFailure arriving during teardown schedules no retry; any pending
        // retry is also disposed.
        stopped = true;
        if (retryTask != null) {
            retryTask.dispose();
        }
        state.set(0);
        // The receiver is unregistered only when a socket exists; close code 4001 lies in the
        // WebSocket private-use range 4000 to 4999.
        if (webSocket != null) {
            try {
                receiverContext.unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException e) {
                // The host dropped the registration with the Application it was made on (a new
                // Application per run under Robolectric); there is nothing left to unregister.
            }

            webSocket.close(4001, "Client close");
            webSocket = null;
        }
    }

    public void registerMessageType(String type, Class clazz) {
        messageTypes.put(type, clazz);
    }

    public void addListener(CometListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CometListener listener) {
        listeners.remove(listener);
    }

    //重试
    private void scheduleReconnect() {
        // Disposes any pending retry first, so at most one delayed reconnect is waiting at a time.
        if (retryTask != null) {
            retryTask.dispose();
        }

        retryTask = Observable.just(1)
                .delay(10, TimeUnit.SECONDS)
                .subscribe(this::reconnect);
    }

    /**
     * Runs after the delay and skips connecting if the network is down, leaving reconnection to
     * the network receiver.
     */
    private void reconnect(Integer v) throws Exception {
        if (NetworkUtils.isConnected()) {
            connect();
        }
    }

    public interface CometListener {
        default void onOpen2() {
        }

        default void onClosing2(int code, String reason) {
        }

        default void onMessage2(String messageType, Object data) {
        }

        default void onFailure2(Throwable t, Response response) {
        }

        default void onClosed2(int code, String reason) {
        }
    }
}
