/*
 * Runs the one WebSocket connection the app uses. onStartCommand creates it once, and a retry
 * Runnable on a Handler reconnects RETRY_DELAY after each close of the current client. The inputIp
 * flag holds those retries back until reconnectOnHostModify clears it and connects to the newly
 * saved host. Callers reach the instance through the binder and send through sendMsg.
 */
package com.daldalix.musicplayer.socket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.daldalix.musicplayer.event.ConnectionEvent;
import com.daldalix.musicplayer.socket.cmd.ControlCmd;
import com.daldalix.musicplayer.utils.Constants;

import java.net.URI;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Keeps the WebSocket to the player at ws://host/websocket, host from the sockethost preference.
 * Each message goes to MainActivity as an in-app ACTION_SOCKET_MESSAGE broadcast; connection
 * changes go on the EventBus. A lost connection is retried until the user chooses to type an
 * address.
 */
public class JWebSocketClientService extends Service {
    /**
     * This is 10 000 ms between a close and the next connect attempt.
     */
    private static final long RETRY_DELAY = 10 * 1000;

    /**
     * Holds only the current connection; a replaced client no longer equals it, and its onClose
     * and onError use that to stay silent.
     */
    public JWebSocketClient client;
    private final JWebSocketClientBinder binder = new JWebSocketClientBinder();
    /**
     * Bound to the looper of the creating thread, which is the main thread for a service, so retry
     * runs there and not on the socket thread that calls onClose.
     */
    private final Handler retryHandler = new Handler();
    private boolean inputIp;

    public class JWebSocketClientBinder extends Binder {
        public JWebSocketClientService getService() {
            return JWebSocketClientService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start command with an existing client does nothing; reconnecting after a
        // close is left to retry.
        if (client == null) {
            connect();
        }
        // START_STICKY asks the system to recreate the service after it is killed, and the new
        // instance connects again because its client starts out null.
        return START_STICKY;
    }

    private final Runnable retry = new Runnable() {
        @Override
        public void run() {
            // Skips while the user is typing an address, and whenever a client exists that is open
            // or still connecting, since isClosed stays false until it closes.
            if (!inputIp && (client == null || client.isClosed())) {
                connect();
            }
        }
    };

    private void connect() {
        // The host is read on every call, so reconnectOnHostModify picks up the address saved just
        // before it.
        String host = SPUtils.getInstance().getString(Constants.KEYS.WS_HOST, Constants.DEFAULT_HOST);
        client = new JWebSocketClient(URI.create("ws://" + host + "/websocket")) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
                EventBus.getDefault().post(ConnectionEvent.openEvent());
            }

            @Override
            public void onMessage(String message) {
                // Heartbeat frames are dropped, so receivers see only real replies.
                if ("Heartbeat".equals(message)) return;
                Intent intent = new Intent(Constants.ACTION_SOCKET_MESSAGE);
                intent.setPackage(getPackageName());
                intent.putExtra(Constants.KEYS.SOCKET_MESSAGE, message);
                LocalBroadcastManager.getInstance(JWebSocketClientService.this).sendBroadcast(intent);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);
                // A client closed by reconnectOnHostModify or onDestroy has already been replaced
                // or nulled, so it neither reports a disconnect nor schedules a retry.
                if (this != client) return;
                EventBus.getDefault().post(ConnectionEvent.closeEvent());
                // Removing first keeps at most one retry pending even when closes repeat.
                retryHandler.removeCallbacks(retry);
                retryHandler.postDelayed(retry, RETRY_DELAY);
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                // Only the current client reports errors; retrying is left to onClose.
                if (this == client) EventBus.getDefault().post(ConnectionEvent.errorEvent());
            }
        };
        Log.e("JWebSocketClientService", "connect " + client.getURI());
        client.connect();
    }

    public void sendMsg(String msg) {
        // Messages sent while disconnected or still connecting are dropped without notice, not
        // queued.
        if (client != null && client.isOpen()) {
            Log.e("JWebSocketClientService", "send " + msg);
            client.send(msg);
        }
    }

    /**
     * Asks the player for its settings; the reply comes back as a Setting.
     */
    public void getSetting() {
        sendMsg(JSON.toJSONString(ControlCmd.getSetting()));
    }

    /**
     * The user types the address now, so no retry connects in the meantime.
     */
    public void inputIp() {
        inputIp = true;
        // The current client is not closed; only pending and future retries stop.
        retryHandler.removeCallbacks(retry);
    }

    /**
     * Drops the current connection and connects to the saved host.
     */
    public void reconnectOnHostModify() {
        inputIp = false;
        retryHandler.removeCallbacks(retry);
        JWebSocketClient old = client;
        // Nulling client before close makes the old client's onClose see it is no longer current,
        // so no stale retry is scheduled.
        client = null;
        if (old != null) old.close();
        connect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending retry is removed first so it cannot open a new client after the service is
        // gone.
        retryHandler.removeCallbacks(retry);
        JWebSocketClient old = client;
        client = null;
        if (old != null) old.close();
    }
}
