/*
 * Keeps one process-wide WebSocket to the PK service and passes its events to the registered
 * listeners. connectionState moves from 0 to 1 in connect, is set to 2 when the socket opens, and
 * returns to 0 on closing, close or failure. Incoming text frames are decoded, by message type,
 * into a typed payload before dispatch. Two paths call connect again while the device has
 * connectivity: a connectivity receiver registered during connect, and a 10-second retry after a
 * failure. disconnect cancels the retry, resets the state, unregisters the receiver and closes the
 * socket.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.vallenix.android.module.pk.data.PkInfo;
import com.vallenix.android.module.pk.data.PkReqMessage;
import com.vallenix.android.module.pk.data.PkRspInfo;
import com.vallenix.android.module.pk.data.PkScoreInfo;
import com.vallenix.android.module.pk.socket.SocketMessage;

import java.util.List;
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
 * PK WebSocket 连接管理
 */
public class PkSocketClient {
    /**
     * Double-checked locking, where volatile makes the fully built instance visible to other
     * threads.
     */
    private static volatile PkSocketClient instance;

    private WebSocket socket;
    /**
     * A copy-on-write list lets the socket callbacks iterate while listeners are added or removed
     * on another thread.
     */
    private List<SocketListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * 0 means idle, 1 means a connection attempt is in progress, and 2 means open. connect uses
     * compareAndSet on this so only one attempt starts at a time.
     */
    private AtomicInteger connectionState = new AtomicInteger(0);
    private Disposable reconnectDisposable;

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reconnects only from the idle state. Broadcasts that arrive while connecting or open
            // are ignored.
            if (connectionState.get() == 0 && NetworkUtils.isConnected()) {
                RemoteLogger.getInstance().log("pk", null, "Websocket network available and try connect");
                connect();
            }
        }
    };

    private PkSocketClient() {

    }

    public static PkSocketClient getInstance() {
        if (instance == null) {
            synchronized (PkSocketClient.class) {
                if (instance == null) {
                    instance = new PkSocketClient();
                }
            }
        }
        return instance;
    }

    public void connect() {
        // When the socket is already open, listeners get onOpen again on the caller's thread, and
        // no second socket is created.
        if (connectionState.get() == 2) {
            // 已经连接
            for (SocketListener listener : listeners) {
                listener.onOpen();
            }
            return;
        }
        if (!connectionState.compareAndSet(0, 1)) {
            // 连接过程中
            return;
        }
        // The state is atomically moved from idle to connecting before the receiver and socket are
        // created, so a second connect call meanwhile returns early.
        AppRuntime.getInstance().getApplication().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        OkHttpClient okHttpClient = HttpClientManager.getInstance().getClient();
        // The entry URL passes through the shared client config's transform. Cookies from that
        // config are copied into a Cookie header on the upgrade request, and no header is added
        // when there are none.
        String url = HttpClientManager.getInstance().getConfig().transformUrl(PkUrls.buildWebsocketEntryUrl());
        Request.Builder builder = new Request.Builder().url(url);
        List<Cookie> cookies = HttpClientManager.getInstance().getConfig().getCookies();
        if (!CollectionUtils.isEmpty(cookies)) {
            builder.addHeader("Cookie", CookieUtils.toCookieHeader(cookies));
        }

        Request request = builder.build();
        socket = okHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                RemoteLogger.getInstance().log("pk", null, String.format("Websocket open"));
                connectionState.set(2);
                for (SocketListener listener : listeners) {
                    listener.onOpen();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                RemoteLogger.getInstance().log("pk", null, String.format("Websocket receive message:%s", text));
                // Types 201, 202 and 204 carry PkInfo, and 203 carries PkScoreInfo. Any other type
                // leaves the payload null, but listeners are still told the type.
                SocketMessage msg = JsonUtils3.fromJson(text, SocketMessage.class);
                Class clazz = null;
                switch (msg.type()) {
                    case 201:
                    case 202:
                    case 204:
                        clazz = PkInfo.class;
                        break;
                    case 203:
                        clazz = PkScoreInfo.class;
                        break;
                }
                Object payload = null;
                if (clazz != null) {
                    payload = JsonUtils.getGson().fromJson(msg.getPayload(), clazz);
                }
                for (SocketListener listener : listeners) {
                    // The cast requires both payload classes to be PkRspInfo types, and a null
                    // payload passes through unchanged.
                    listener.onMessage(msg.type(), (PkRspInfo) payload);
                }

            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                RemoteLogger.getInstance().log("pk", null, String.format("Websocket closing:%s -- %s", code, reason));
                // State becomes idle as soon as closing starts, so connect can build a new socket
                // before onClosed arrives.
                connectionState.set(0);
                for (SocketListener listener : listeners) {
                    listener.onClosing(code, reason);
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                RemoteLogger.getInstance().log("pk", null, String.format("Websocket closed:%s -- %s", code, reason));
                connectionState.set(0);
                for (SocketListener listener : listeners) {
                    listener.onClosed(code, reason);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                RemoteLogger.getInstance().log("pk", null, String.format("Websocket fail:%s", t.getMessage()));
                connectionState.set(0);
                for (SocketListener listener : listeners) {
                    listener.onFailure(t, response);
                }
                // A retry is scheduled only if the device reports connectivity. Otherwise the
                // registered network receiver calls connect once connectivity returns.
                if (NetworkUtils.isConnected()) {
                    scheduleReconnect();
                }
            }
        });
    }

    public void disconnect() {
        // The pending retry is cancelled first so it cannot reopen a socket after this call.
        if (reconnectDisposable != null) {
            reconnectDisposable.dispose();
        }
        connectionState.set(0);
        // The receiver is unregistered only when a socket exists, mirroring connect, which
        // registers it just before creating the socket. Close code 4001 lies in the range
        // WebSocket leaves for application use.
        if (socket != null) {
            AppRuntime.getInstance().getApplication().unregisterReceiver(networkReceiver);
            socket.close(4001, "Client close");
            socket = null;
        }
    }

    public void addListener(SocketListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SocketListener listener) {
        listeners.remove(listener);
    }

    public boolean sendMessage(PkReqMessage msg) {
        // Returns false unless the socket is open. Otherwise it returns OkHttp's send result,
        // which is false when the socket is closing or the message cannot be queued.
        if (connectionState.get() != 2) {
            return false;
        }
        RemoteLogger.getInstance().log("pk", null, String.format("Websocket sned message:%s ## %s", msg.getMessageType(), JsonUtils3.toJson(msg)));
        return socket.send(SocketMessage.encode(msg.getMessageType(), msg));
    }

    private void scheduleReconnect() {
        RemoteLogger.getInstance().log("pk", null, "Websocket delay connect");
        // Disposing the earlier timer keeps at most one retry pending, so each failure restarts
        // the 10-second wait.
        if (reconnectDisposable != null) {
            reconnectDisposable.dispose();
        }

        reconnectDisposable = Observable.just(1).delay(10, TimeUnit.SECONDS).subscribe(ignore -> {
            // Connectivity is checked again when the timer fires, not only when it is scheduled.
            if (NetworkUtils.isConnected()) {
                connect();
            }
        });
    }

    /**
     * Socket events arrive on OkHttp's WebSocket thread. The exception is the repeated onOpen from
     * connect, which runs on whichever thread called connect.
     */
    public interface SocketListener {
        void onOpen();

        void onFailure(Throwable t, Response response);

        void onMessage(int messageType, PkRspInfo info);

        void onClosing(int code, String reason);

        void onClosed(int code, String reason);
    }
}
