/*
 * Starts poetry_rhythm.MainActivity with the Wi-Fi address forced to 127.0.0.1. It then sends a
 * fixed sequence of flutter_invoke calls and prints each call, every event heard on the receive
 * channel, and the getIp answer. After each call the main looper runs for a set time, and where an
 * expected event is named, the wait ends early once that event arrives.
 */
package com.daldalix.musicplayer.start;

import com.daldalix.musicplayer.poetry_rhythm.MainActivity;
import e.a.c.a.Messenger;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Hosts poetry_rhythm.MainActivity and drives it over its channels; the device must run on 127.0.0.1:80. */
@RunWith(RobolectricTestRunner.class)
public class PoetryStart {
    private final List<String> events = new ArrayList<>();
    private Messenger m;

    @Test
    public void run() throws Exception {
        System.setProperty("poetry.wifi.address", "127.0.0.1");
        m = Robolectric.buildActivity(MainActivity.class).setup().get().H().h();
        m.listen("com.daldalix.device.receive", e -> {
            events.add("" + e);
            System.out.println("  event " + e);
        });
        call("connectWs", null);
        // Waits up to 20 s for a single event that contains both the quoted CONNECTED name and the
        // address.
        idle(20000, "\"CONNECTED\"", "127.0.0.1");
        // With no parts given, idle simply runs the looper for the full time.
        idle(3000);
        call("checkDir", map("dir", "/media"));
        idle(5000, "showdir");
        call("changeVolume", map("vol", 20));
        idle(1000);
        call("playMode", map("mode", "single"));
        idle(1000);
        call("getsetting", null);
        idle(1000);
        call("playSong", map("name", "/media/album1/01 Intro.wav"));
        idle(1000);
        System.out.println("  answer " + call("getIp", null));
        call("disconnect", null);
        idle(8000, "\"DISCONNECTED\"");
        System.out.println("done");
    }

    private Object call(String method, Map<String, Object> args) {
        System.out.println(method + (args == null ? "" : " " + args));
        return m.invoke("flutter_invoke", method, args);
    }

    private static Map<String, Object> map(String k, Object v) { return Collections.singletonMap(k, v); }

    /** Runs the main looper for ms, or until a new event holds all parts. */
    private void idle(long ms, String... parts) throws InterruptedException {
        // Only events added after this point count, so an earlier CONNECTED cannot end a later
        // wait.
        int from = events.size();
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            for (String e : events.subList(from, events.size()))
                if (parts.length > 0 && Arrays.stream(parts).allMatch(e::contains)) return;
        }
        // The wait only reports a miss and does not fail, so the script carries on to the next
        // call.
        if (parts.length > 0) System.out.println("no event with " + Arrays.toString(parts));
    }
}
