/*
 * Wraps the java-websocket client so each library callback forwards to an overridable method, and
 * exposes blocking connect, reconnect, send, ping and close under short names. L() blocks the
 * calling thread for at most the timeout stored through y(). The default callback bodies only log.
 */
package com.daldalix.musicplayer.poetry_rhythm;

import android.util.Log;
import g.a.h.d_2;
import g.a.l.h;
import java.net.URI;
import java.util.concurrent.TimeUnit;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/** WebSocket client to the device; subclasses override Z/X/T/W (open, message, close, error). */
public class SocketClient extends WebSocketClient {
    private static final String TAG = "SocketClient";
    protected URI m;
    /**
     * The timeout is in milliseconds, and 0 (the default) makes L() wait without a bound.
     */
    private int timeout;

    public SocketClient(URI uri) {
        super(uri);
        // The URI is kept as well as passed to super so that every log line can show it.
        m = uri;
    }

    @Override
    public void onOpen(ServerHandshake s) { Z(new h(s)); }

    @Override
    public void onMessage(String s) { X(s); }

    @Override
    public void onClose(int code, String reason, boolean remote) { T(code, reason, remote); }

    @Override
    public void onError(Exception e) { W(e); }

    public void Z(h shake) { Log.i(TAG, "open " + m); }

    public void X(String message) { Log.d(TAG, "message " + message); }

    public void T(int code, String reason, boolean remote) { Log.i(TAG, "close " + m + " " + code + " " + reason); }

    public void W(Exception e) { Log.w(TAG, "error " + m + " " + e); }

    public boolean S() { return isOpen(); }

    public URI O() { return getURI(); }

    public d_2 N() { return d_2.valueOf(getReadyState().name()); }

    /** Connects and waits until open, failed, or the timeout set by y() has passed. */
    public boolean L() throws InterruptedException {
        // connectBlocking returns true only when the handshake opened; for example, y(3000)
        // followed by L() returns false after 3 s with no answer.
        return timeout > 0 ? connectBlocking(timeout, TimeUnit.MILLISECONDS) : connectBlocking();
    }

    public void c0() { reconnect(); }

    public void e0(String text) { send(text); }

    /** Throws WebsocketNotConnectedException when not open. */
    public void g0() { sendPing(); }

    public void I() { close(); }

    public void y(int ms) { timeout = ms; }
}
