package com.daldalix.musicplayer.poetry_rhythm;

import static org.junit.Assert.*;

import device.Device;
import e.a.c.a.Messenger;
import java.io.File;
import java.nio.file.*;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Drives MainActivity over its Flutter channels against the device stand-in on 127.0.0.1:80. */
@RunWith(RobolectricTestRunner.class)
public class PoetryMainActivityTest {
    /**
     * TemporaryFolder makes a fresh copy for each test, so deletions or changes on the device
     * can't leak into the next test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> events = new ArrayList<>();
    private int mark;
    private Device device;
    private MainActivity act;
    private Messenger m;

    @Before
    public void setUp() throws Exception {
        Path src = Paths.get("stubs/device/sample"), dst = tmp.getRoot().toPath().resolve("media");
        // Files.walk lists the source folder first and parents before their children. The root
        // relativizes to an empty path, so dst itself is created first, and each copied directory
        // exists before its files are copied into it.
        for (Path p : (Iterable<Path>) Files.walk(src)::iterator) Files.copy(p, dst.resolve(src.relativize(p).toString()));
        device = new Device(dst.toFile(), "127.0.0.1", 80);
        device.start();
        // Set before the activity is built. The tests then expect getIp and getLocalIp to answer
        // 127.0.0.1.
        System.setProperty("poetry.wifi.address", "127.0.0.1");
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        m = act.H().h();
        m.listen("com.daldalix.device.receive", e -> events.add((String) e));
    }

    @After
    public void tearDown() {
        // The client disconnects before the server stops.
        act.disconnect();
        device.stop();
    }

    @Test
    public void connectListsDirAndAnswersIps() throws Exception {
        connect();
        call("checkDir", map("dir", "/media"));
        String list = await("\"type\":\"showdir\"");
        // The whole event is the assertion message, so a failure shows what the directory listing
        // held.
        assertTrue(list, list.contains("\"dirname\":\"/media\"") && list.contains("[\"album1\",\"dir\"]")
                && list.contains("[\"single.wav\",\"wav\"]"));
        assertTrue(sent("\"my\":\"controler\""));
        assertEquals("127.0.0.1", call("getIp", null));
        assertEquals("127.0.0.1", call("getLocalIp", null));
        // Device sends Heartbeat every 5 s, starting 5 s after start, so this polls the
        // SocketClient log for up to 8 s.
        for (long end = System.currentTimeMillis() + 8000; !heartbeat() && System.currentTimeMillis() < end; ) idle();
        assertTrue("no heartbeat came", heartbeat());
        idle();
        // One more idle lets any pending event arrive. The heartbeat must be logged but never
        // forwarded as a channel event.
        assertFalse(events.toString(), events.contains("Heartbeat"));
    }

    @Test
    public void controlCallsReachDeviceThenDisconnect() throws Exception {
        connect();
        call("changeVolume", map("vol", 20));
        // The device answers volset with a status object, so the reply is expected to hold both
        // status and vol 20.
        assertTrue(await("\"vol\":20").contains("\"status\""));
        assertTrue(sent("\"volset\"", "\"val\":20"));
        call("playMode", map("mode", "single"));
        assertTrue(await("\"repeat\":\"single\"").contains("\"setting\""));
        call("playSong", map("name", "/media/album1/01 Intro.wav"));
        // With no assertion here, await's own failure after 8 s is the check.
        await("\"state\":\"play\"", "\"filename\":\"/media/album1/01 Intro.wav\"");
        assertTrue(sent("\"playsong\"", "[\"/media/album1/01 Intro.wav\"]"));
        call("getsetting", null);
        await("\"setting\"", "\"repeat\":\"single\"");
        assertTrue(sent("\"getsetting\""));
        // The nested map is passed as the control argument, and the device reacts to its stop
        // action.
        call("control", map("control", map("action", "stop")));
        await("\"state\":\"stop\"");
        call("disconnect", null);
        await("\"action\":\"DISCONNECTED\"", "\"cip\":\"127.0.0.1\"");
    }

    @Test
    public void noDeviceEndsInNoInternetOrSocketFailed() throws Exception {
        device.stop();
        // Nothing listens on this address, and either failure action is accepted.
        System.setProperty("poetry.wifi.address", "127.0.3.1");
        call("connectWs", null);
        String e = await("\"action\":\"");
        assertTrue(e, e.contains("NO_INTERNET") || e.contains("SOCKET_FAILED"));
    }

    private void connect() throws Exception {
        call("connectWs", null);
        await("\"action\":\"CONNECTED\"", "\"cip\":\"127.0.0.1\"");
        // Both waits search from the same mark, so one CONNECTED event holding both the cip and
        // the URL satisfies both.
        await("\"action\":\"CONNECTED\"", "ws://127.0.0.1/websocket"); // the check thread took the client
        // This waits for MainActivity's nested-class threads to leave their loop and fails if one
        // still runs after 8 s.
        for (long end = System.currentTimeMillis() + 8000; checking() && System.currentTimeMillis() < end; ) idle();
        assertFalse("the check thread still runs", checking());
    }

    private Object call(String method, Map<String, Object> args) {
        // The mark is set before invoking, so await ignores events from earlier calls. The
        // channel's return value goes back to the caller, as getIp uses.
        mark = events.size();
        return m.invoke("flutter_invoke", method, args);
    }

    private static Map<String, Object> map(String k, Object v) { return Collections.singletonMap(k, v); }

    private boolean sent(String... parts) {
        // A single received message must contain every part; parts split over several messages
        // don't count.
        for (String s : device.received()) if (Arrays.stream(parts).allMatch(s::contains)) return true;
        return false;
    }

    /** A thread of MainActivity's that waits in Looper.loop. */
    private static boolean checking() {
        // Scans every live thread's stack for a frame named loop together with a frame whose class
        // is nested in MainActivity, which the $ in the name shows. Any method called loop
        // matches, not only Looper.loop.
        return Thread.getAllStackTraces().values().stream().anyMatch(s -> Arrays.stream(s).anyMatch(f -> f.getMethodName().equals("loop"))
                && Arrays.stream(s).anyMatch(f -> f.getClassName().startsWith(MainActivity.class.getName() + "$")));
    }

    private boolean heartbeat() {
        // Robolectric's ShadowLog keeps what the app logged, so this reads the SocketClient tag
        // without touching the socket.
        return ShadowLog.getLogsForTag("SocketClient").stream().anyMatch(l -> l.msg.contains("Heartbeat"));
    }

    private static void idle() throws InterruptedException {
        // Running the main looper delivers events posted from socket threads to the listener. The
        // sleep then gives those threads time to move on.
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
    }

    /** The first event since the last call that holds all parts (waits up to 8 s). */
    private String await(String... parts) throws InterruptedException {
        // The loop's update step runs idle after each scan of the new events, and the first
        // matching event is returned.
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; idle())
            for (String e : events.subList(mark, events.size())) if (Arrays.stream(parts).allMatch(e::contains)) return e;
        fail("no event with " + Arrays.toString(parts) + " in " + events);
        // Never reached when the wait fails, because fail throws first.
        return null;
    }
}
