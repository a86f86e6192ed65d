/*
 * Finds a music device on the local network, keeps one WebSocket client to it, and relays commands
 * and device messages between the device and the channels registered on the engine. scanNetwork
 * gets active addresses from NetworkScanner on a worker thread. connectLocalIps then opens one
 * SocketClient per address at once and, after a fixed wait, keeps the first client for which S()
 * is true as webSocketClient. Commands from the "flutter_invoke" handler are built as nested maps
 * and go through sendMessage, which calls checkClientStatus when no client can send. Device text
 * and connection changes reach eventSink on the main looper, and every sendEvent either starts or
 * stops a three-second ping timer.
 */
package com.daldalix.musicplayer.poetry_rhythm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import c.a.a.a;
import c.a.a.e_2;

import e.a.c.a.j;
import e.c.d3;
import e.c.l3;

import g.a.l.h;

import io.sentry.android.core.d1;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * webSocketClient, connectedIp, localIps and connectState are written by scan threads, waiter
 * threads and socket callbacks, and are read on the main thread and the timer thread.
 */
public class MainActivity extends io.flutter.embedding.android.i {
    private String TAG = "MainActivity";
    private String connectedIp = "";
    public SocketClient webSocketClient;
    /**
     * Raw list, cast to String at use; it stays null until the first scan finishes, and its first
     * entry is the fallback for connectBackup and "getLocalIp".
     */
    private List localIps;
    /*
    0 Connected to a local ip
    1 Connect failed after scanning the network
    */
    private int connectState = -1;

    /**
     * Opens the "com.daldalix.device.receive" channel on the engine; the object handed to callback
     * b is kept in eventSink, and until that happens postMessage and sendEvent drop what they
     * would deliver.
     */
    @Override
    public void C(io.flutter.embedding.engine.b_2 flutterEngine) {
        super.C(flutterEngine);
        channel = new e.a.c.a.c_2(flutterEngine.h().i(), "com.daldalix.device.receive");
        channel.d(new e.a.c.a.c_2.d_2() {
            @Override
            public void a(Object o) {
            }

            @Override
            public void b(Object o, e.a.c.a.c_2.b_2 eventSink) {
                MainActivity.this.eventSink = eventSink;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Log.w("called", "config");
                    }
                });
            }
        });
    }

    private e.a.c.a.c_2 channel;
    private e.a.c.a.c_2.b_2 eventSink;

    /**
     * Each call starts a new thread and replaces localIps with a new scan; connectState == 1 only
     * adds a log line, and the scan always runs with scanActiveIps(false).
     */
    public void scanNetwork() {
        /*
             get local network ip list
             start simple web socket connect
         */
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final NetworkScanner networkScanner = new NetworkScanner(); //instance class to get local network info
                if (connectState == 1) { //the previous scan failed
                    logToSentry("ScanFailed need skplayer.local");
                    Log.w(TAG, "ScanFailed start DefaultScan");
                }
                localIps = networkScanner.scanActiveIps(false); //scan the network for active ips
                // Concatenates the whole list, not a count.
                logToSentry("inNetIPListCount--->" + localIps);
                connectLocalIps();
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Opens no socket: it only reports SOCKET_FAILED with the first scanned address, and through
     * sendEvent this also stops the ping timer; with no addresses it does nothing.
     */
    void connectBackup() {
        logToSentry("Start BackUpConnect Logic");
        if (localIps != null && localIps.size() > 0) {
            Log.w(TAG, "------>" + localIps.get(0).toString());
            sendEvent(ConnectionEvent.SOCKET_FAILED, localIps.get(0).toString());
        }
    }

    /**
     * Runs on whatever thread calls it (scan worker, socket callback or timer), so every
     * connection step can be traced without switching threads.
     */
    void logToSentry(String message) {
        l3 event = new l3();
        io.sentry.protocol.i user = new io.sentry.protocol.i();
        user.d(message);
        event.z0(user);
        d3.c(event);
    }

    /**
     * The mode string goes unchanged into "val" under a "control" map; if no client can send, the
     * message is dropped, because sendMessage only triggers checkClientStatus and queues nothing.
     */
    public void setPlayMode(String name) {
        Log.w("changeMode Name--->", name);
        e_2 args = new e_2();
        e_2 control = new e_2();
        control.put("action", "repeat");
        control.put("val", name);
        args.put("control", control);
        String message = args.toString();
        Log.w(TAG, "changeMode---" + message);
        sendMessage(message);
    }

    /**
     * Same shape as setPlayMode, but "val" holds the int.
     */
    public void setVolume(int vol) {
        Log.w("changeVolume Name--->", String.valueOf(vol));
        e_2 args = new e_2();
        e_2 control = new e_2();
        control.put("action", "volset");
        control.put("val", vol);
        args.put("control", control);
        String message = args.toString();
        Log.w(TAG, "changeVolume---" + message);
        sendMessage(message);
    }

    /**
     * Uses the "webcontrol" key and serialises with a.l rather than toString; the "checkDir"
     * handler sends sendControllerId first.
     */
    public void sendCheckDir(String message) {
        e_2 args = new e_2();
        e_2 control = new e_2();
        control.put("action", "showdir");
        control.put("val", message);
        args.put("webcontrol", control);
        String m = a.l(args);
        Log.w(TAG, "checkDir---" + m);
        sendMessage(m);
    }

    /**
     * All clients are started before any is checked, so a responsive address is found within one
     * wait rather than one timeout per address. Each client's callbacks share connectedIp and the
     * event stream, so any client that opens later still sets connectedIp and emits CONNECTED,
     * even if the waiter picked another one.
     */
    void connectLocalIps() {

        /*
        1 Create Simple Web Socket Client to connect local network Ips
        2 Check WebSocket Connect Status ----> StartSearch_Service
     */
        final List clientList = new ArrayList();
        // No addresses: NO_INTERNET is emitted (which stops the ping timer), no client is created
        // and connectState is left as it was.
        if (localIps == null || localIps.size() == 0) { //if no internet ip list active Ips, then notify local no internet
            Log.w(TAG, "No InterNet");
            notifyNoInternet();
            logToSentry("inNetIpList is null");
            return;
        }

        for (int i = 0; i < localIps.size(); i++) {
            String ip = (String) localIps.get(i);
            logToSentry("ConnectIp--->" + ip);
            String uri = "ws://" + ip + "/websocket";
            final SocketClient client = new SocketClient(URI.create(uri)) {

                @Override //called on close
                public void T(int code, String reason, boolean remote) {
                    super.T(code, reason, remote);

                    if (connectedIp == null || connectedIp.length() == 0) {
                        sendEvent(ConnectionEvent.DISCONNECTED, connectedIp);
                        Log.w(TAG, "onClose：" + "·code:" + code + "·reason:" + reason + "·remote:" + remote);
                        logToSentry("websocket连接失败:onClose-->" + reason + "\n" + remote);
                        return;
                    }
                    logToSentry("onClose-->" + connectedIp);
                }

                @Override //called on error
                public void W(Exception ex) {
                    super.W(ex);

                    if (connectedIp.length() > 0 && ex.getMessage() != null && ex.getMessage().contains(connectedIp)) {
                        sendEvent(ConnectionEvent.DISCONNECTED, connectedIp);
                        logToSentry("websocket连接失败:onError-->" + ex.getMessage());
                        return;
                    }
                    Log.w(TAG, "onError-->" + ex.getMessage());
                }

                @Override
                public void X(String message) {
                    super.X(message);

                    if (!message.equals("Heartbeat")) {
                        Log.w(TAG, "websocket收到消息：" + message);
                        postMessage(message);
                        sendEvent(ConnectionEvent.CONNECTED, connectedIp);
                    }
                }

                @Override //Call when connected
                public void Z(h shake) {
                    super.Z(shake);
                    logToSentry("websocket连接成功" + ip);
                    connectedIp = ip;
                    sendEvent(ConnectionEvent.CONNECTED, connectedIp);
                }

            };
            client.y(10000); //time out
            // startConnect runs on its own thread, so the loop goes on at once; the list keeps
            // every client for the waiter to check.
            startConnect(client);
            clientList.add(client);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                /*
                wait, then take the first client that is open
                 */
                try {
                    // Fixed two-second window: a client that opens after it is never picked here.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The looper is quit before Looper.loop(), so the loop runs what was queued on it
                // and returns to the connectState update below.
                Looper.prepare();

                // Picks the first client in list order for which S() is true. For each earlier
                // client that fails that test while webSocketClient is still null, connectBackup
                // runs. For example, with three addresses where only the third is open, two
                // SOCKET_FAILED events come before CONNECTED.
                for (int i = 0; i < clientList.size(); i++) {
                    SocketClient msClient = (SocketClient) clientList.get(i);
                    if (msClient.S()) {
                        webSocketClient = msClient;
                        logToSentry("cwsClient连接成功" + webSocketClient.O().toString());
                        sendEvent(ConnectionEvent.CONNECTED, webSocketClient.O().toString());
                        break;
                    } else if (webSocketClient != null) {
                        logToSentry("连接Socket----->" + webSocketClient.O().toString());
                    } else {
                        logToSentry("checkLocalWsService client null");
                        connectBackup();
                    }
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
                // connectState 1 makes the next scanNetwork log the failure. A state of 0 can also
                // come from a client kept from an earlier call.
                if (webSocketClient == null) {
                    connectState = 1;
                    connectBackup();
                } else {
                    connectState = 0;
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Without a client that passes S(), msg is not kept; checkClientStatus only prepares a
     * connection for later calls.
     */
    public void sendMessage(String msg) {
        if (webSocketClient != null && webSocketClient.S()) {
            webSocketClient.e0(msg);
        } else {
            checkClientStatus();
        }
    }

    /**
     * A null webSocketClient throws here too, so every failure, including "no client", is routed
     * to reconnect.
     */
    void sendPing() {
        try {
            webSocketClient.g0();
        } catch (Exception e) {
            Log.w("SendPing ---->", e.toString());
            logToSentry("Client Sending Ping E:" + e);
            reconnect();
        }
    }

    /**
     * Three cases. With no client: a full rescan if there are no addresses or no connected host,
     * otherwise new attempts to every scanned address. With a client that is not open: a new
     * client to connectedIp only, or nothing if it is empty. With an open client: a ping.
     */
    public void checkClientStatus() {
        if (webSocketClient == null) {
            Log.w(TAG, "Client is null");
            if (localIps == null || localIps.size() == 0 || connectedIp.length() == 0) {
                scanNetwork();
                Log.w("!!!!!---->", "configClientStatus null");
            } else {
                Log.w(TAG, "configClientStatus Size--->" + connectedIp);
                connectLocalIps();
            }
        } else if (!webSocketClient.S()) {
            Log.w(TAG, "Client is closed");
            if (connectedIp.length() <= 0) {
                return;
            }
            String uri = "ws://" + connectedIp + "/websocket";
            connectWebSocket(uri);
            logToSentry("Reconnect by connectedIp" + connectedIp);
        } else {
            Log.w(TAG, "Client is closed");
            sendPing();
        }
    }

    /**
     * Dispatches on the method name with contentEquals. Only a null name, "getIp" and "getLocalIp"
     * answer through result; all other names, known or not, get no reply.
     */
    void registerMethodChannel() {
        new j(H().h().i(), "flutter_invoke")
                .e(new j.c_2() {
                    @Override
                    public void a(e.a.c.a.i call, j.d_2 result) {
                        Log.w("Method on Call", call.a);
                        if (call.a == null) {
                            result.c();
                        } else {
                            if (call.a.contentEquals("showDir")) {
                                try {
                                    requestShowDir();
                                } catch (c.a.a.d_2 e) {
                                    e.printStackTrace();
                                }
                            } else if (call.a.contentEquals("checkDir")) {
                                // The device receives two messages in this order: the controller
                                // id, then the directory request.
                                sendControllerId();
                                String msg = call.a("dir");
                                sendCheckDir(msg);
                            } else if (call.a.contentEquals("playSong")) {
                                try {
                                    String name = call.a("name");
                                    playSong(name);
                                } catch (c.a.a.d_2 e) {
                                    e.printStackTrace();
                                }
                            } else if (call.a.contentEquals("getsetting")) {
                                sendControllerId();
                                requestSetting();
                            } else if (call.a.contentEquals("playMode")) {
                                try {
                                    String name = call.a("mode");
                                    setPlayMode(name);
                                } catch (c.a.a.d_2 e) {
                                    e.printStackTrace();
                                }
                            } else if (call.a.contentEquals("changeVolume")) {
                                try {
                                    int vol = call.a("vol");
                                    setVolume(vol);
                                } catch (c.a.a.d_2 e) {
                                    e.printStackTrace();
                                }
                            } else if (call.a.contentEquals("control")) {
                                // The raw call.b object is passed on unchanged and serialised by
                                // a.l.
                                Object m = call.b;
                                sendControlCmd(m);
                            } else if (call.a.contentEquals("connectWs")) {
                                // Sentry options are applied again on every "connectWs" call,
                                // before the scan starts.
                                initSentry();
                                scanNetwork();
                            } else if (call.a.contentEquals("autoConnect")) {
                                String wsCip = call.a("cip");
                                Log.w("wsCip--->", wsCip);
                                connectWebSocket(wsCip);
                            } else if (call.a.contentEquals("reconnect")) {
                                // Both calls can start connection attempts, so a second set of
                                // clients may be opening at the same time.
                                reconnect();
                                scanNetwork();
                            } else if (call.a.contentEquals("getIp")) {
                                result.a(connectedIp);
                            } else if (call.a.contentEquals("getLocalIp")) {
                                if (connectedIp != null && connectedIp.length() > 0) {
                                    result.a(connectedIp);
                                } else if (localIps != null && localIps.size() != 0) {
                                    result.a(localIps.get(0));
                                } else {
                                    result.a("");
                                }
                            } else if (call.a.contentEquals("disconnect")) {
                                disconnect();
                            }
                        }
                    }
                });
    }

    /**
     * The options lambda sets a fixed environment name and turns off debug output.
     */
    public void initSentry() {
        d1.d(this.getApplicationContext(), options -> {
            options.setEnvironment("dev");
            options.setDebug(false);
            options.setDsn("http://SENTRY_PUBLIC_KEY@203.0.113.10:9000/2");
        });
    }

    /**
     * webSocketClient is replaced before the connection opens, so until then sendMessage sees S()
     * as false and goes to checkClientStatus.
     */
    void connectWebSocket(String uri) {
        URI parsedUrl = URI.create(uri);
        Log.w(TAG, "Client Set" + uri);
        webSocketClient = new SocketClient(parsedUrl) {
            @Override //called on close
            public void T(int code, String reason, boolean remote) {
                super.T(code, reason, remote);
                if (connectedIp == null || connectedIp.length() == 0) {
                    sendEvent(ConnectionEvent.DISCONNECTED, connectedIp);
                }
                sendEvent(ConnectionEvent.DISCONNECTED, connectedIp);
                Log.w(TAG, "configWebSocket断开连接" + reason + "\n" + remote);
                logToSentry("configWebSocket断开连接：" + "·code:" + code + "·reason:" + reason + "·remote:" + remote);
            }

            @Override //called on error
            public void W(Exception ex) {
                super.W(ex);
                if (connectedIp.length() > 0 && ex.getMessage() != null) {
                    if (ex.getMessage().contains(connectedIp)) {
                        sendEvent(ConnectionEvent.DISCONNECTED, connectedIp);
                        Log.w(TAG, "websocket连接失败:" + ex.getMessage());
                        logToSentry("configWebSocket异常" + ex.getMessage());
                    }
                }
            }

            @Override
            public void X(String message) {
                super.X(message);
                if (!message.equals("Heartbeat")) {
                    Log.w(TAG, "websocket收到消息：" + message);
                    postMessage(message);
                }
            }

            @Override //When Connected
            public void Z(h shake) {
                super.Z(shake);
                Log.w(TAG, "websocket连接成功" + m.toString());
                logToSentry("configWebSocket onOpen 连接成功" + m.toString());
                connectedIp = m.getHost();
                sendEvent(ConnectionEvent.CONNECTED, m.toString());
            }
        };
        webSocketClient.y(10000);
        startConnect(webSocketClient);
    }

    /**
     * Each call gets its own thread and acts on N(): NOT_YET_CONNECTED leads to L(), CLOSING or
     * CLOSED lead to c0(), and any other state does nothing. Exceptions from L() are only logged.
     */
    void startConnect(final SocketClient client1) {
        new Thread() {
            @Override
            public void run() {
                if (!client1.S()) {
                    if (client1.N().equals(g.a.h.d_2.NOT_YET_CONNECTED)) {
                        try {
                            client1.L(); //try connect
                        } catch (IllegalStateException | InterruptedException e) {
                            Log.w("WebSocket", "Connect Exception");
                        }
                    } else if (client1.N().equals(g.a.h.d_2.CLOSING) || client1.N().equals(g.a.h.d_2.CLOSED)) {
                        client1.c0();
                    }
                }
            }
        }.start();
    }

    /**
     * Does nothing when there is no client. The client is not set to null afterwards, so a later
     * checkClientStatus takes the "not open" branch and redials connectedIp.
     */
    public void disconnect() {
        if (webSocketClient == null) {
            return;
        }
        Log.w(TAG, "disconnect Called" + webSocketClient.O().getHost());
        logToSentry("disconnect Called" + webSocketClient.O().getHost());
        webSocketClient.I();
    }


    /**
     * The action map has no "val" entry.
     */
    public void requestSetting() {
        e_2 args = new e_2();
        e_2 control = new e_2();
        control.put("action", "getsetting");
        args.put("control", control);
        String msg = a.l(args);
        Log.w(TAG, "getSetting---" + msg);
        sendMessage(msg);
    }

    /**
     * The "flutter_invoke" handler is registered once for each activity creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerMethodChannel();
    }

    /**
     * The ip is empty, and because the event is not CONNECTED it also stops the ping timer.
     */
    void notifyNoInternet() {
        sendEvent(ConnectionEvent.NO_INTERNET, "");
    }

    /**
     * Building and sending run on the main looper, not on the caller's thread; "val" is a
     * one-element list, for example ["song.mp3"] for the name "song.mp3".
     */
    public void playSong(final String name) {
        Log.w("playSong Name--->", name);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                e_2 args = new e_2();
                e_2 control = new e_2();
                ArrayList array = new ArrayList();
                array.add(name);
                try {
                    control.put("action", "playsong");
                    control.put("val", array);
                    args.put("control", control);
                } catch (c.a.a.d_2 e) {
                    e.printStackTrace();
                }
                String message = args.toString();
                Log.w(TAG, "playSong---" + message);
                sendMessage(message);
            }
        });
    }

    /**
     * Only startPing and stopPing read or write it, and both are synchronized.
     */
    Timer pingTimer;

    /**
     * Socket callbacks run off the main thread, so delivery is posted to the main looper; messages
     * are dropped while eventSink is null.
     */
    void postMessage(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.w("!!!", "postMessage+" + message);
                if (eventSink != null)
                    eventSink.a(message);
                else
                    Log.w("!!!", "EventSink is null");
            }
        });
    }

    /**
     * Only the UI delivery is posted. The ping start or stop runs at once on the calling thread,
     * and every event other than CONNECTED stops the timer, including SOCKET_FAILED and
     * NO_INTERNET. The payload holds "action" and "cip", serialised with toString.
     */
    void sendEvent(final ConnectionEvent event, final String ip) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.w("!!!", "eventMessage+" + event.getAction());
                if (eventSink != null) {
                    e_2 events = new e_2();
                    events.put("action", event.getAction());
                    events.put("cip", ip);
                    eventSink.a(events.toString());
                }
            }
        });
        Log.w("Message", event.getAction());
        if (event == ConnectionEvent.CONNECTED) {
            startPing();
        } else {
            stopPing();
        }
    }

    /**
     * Has no logic of its own; it only runs checkClientStatus.
     */
    public void reconnect() {
        checkClientStatus();
    }

    /**
     * Whatever the caller passes is serialised by a.l and sent unchanged.
     */
    public void sendControlCmd(Object m) {
        String msg = a.l(m);
        Log.w(TAG, "sendControlCmd---" + msg);
        sendMessage(msg);
    }

    /**
     * A top-level "my" entry, not nested under "control".
     */
    public void sendControllerId() {
        e_2 args = new e_2();
        args.put("my", "controler");
        String msg = a.l(args);
        Log.w(TAG, "myControl---" + msg);
        sendMessage(msg);
    }

    /**
     * Sends a fixed directory value, unlike sendCheckDir, which takes the path from the caller.
     */
    public void requestShowDir() {
        e_2 args = new e_2();
        e_2 control = new e_2();
        control.put("action", "showdir");
        control.put("val", "/C/NetEase");
        args.put("webcontrol", control);
        String msg = a.l(args);
        Log.w(TAG, "ShowDir---" + msg);
        sendMessage(msg);
    }

    /**
     * Only one timer ever runs: a new one is created only after stopPing has cleared the old one,
     * and callback threads take turns here.
     */
    public synchronized void startPing() {
        if (pingTimer == null) {
            pingTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // With no client, the tick does nothing and the timer keeps running.
                        if (webSocketClient != null) {
                            webSocketClient.g0();
                        }
                    } catch (Exception e) {
                        Log.w("SendPing ---->", e.toString());
                        logToSentry("Client Sending Ping E:" + e);
                        Log.w("ClientPing", "Client is closed");
                        // DISCONNECTED calls stopPing from inside this task; Timer.cancel lets the
                        // current run finish and then no further runs occur.
                        sendEvent(ConnectionEvent.DISCONNECTED, connectedIp);
                    }
                }
            };
            // The first run is immediate, then one every 3000 ms on the Timer's own thread.
            pingTimer.schedule(timerTask, 0, 3000);
        }
    }

    /**
     * The field is set to null after cancel because a cancelled Timer cannot take new tasks; the
     * next startPing builds a new one.
     */
    public synchronized void stopPing() {
        if (pingTimer == null) {
            return;
        }
        pingTimer.cancel();
        pingTimer = null;
    }

}
