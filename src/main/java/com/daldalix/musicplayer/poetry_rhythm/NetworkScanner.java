package com.daldalix.musicplayer.poetry_rhythm;

import java.io.IOException;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

/** Finds the hosts of the phone's /24 that accept a TCP connection on port 80. */
public class NetworkScanner {

    /** Ascending IPv4 strings; only the first one if stopAtFirst. Empty when nothing is found. */
    public List scanActiveIps(boolean stopAtFirst) {
        List<String> found = new ArrayList<>();
        String me = wifiAddress();
        if (me == null) return found;
        String net = me.substring(0, me.lastIndexOf('.') + 1);
        ExecutorService pool = Executors.newFixedThreadPool(50);
        List<Future<String>> probes = new ArrayList<>();
        for (int i = 1; i < 255; i++) {
            final String ip = net + i;
            probes.add(pool.submit(() -> {
                try (Socket s = new Socket()) {
                    s.connect(new InetSocketAddress(ip, 80), 300);
                    return ip;
                } catch (IOException e) {
                    return null;
                }
            }));
        }
        try {
            for (Future<String> f : probes) {
                String ip = f.get();
                if (ip != null) {
                    found.add(ip);
                    if (stopAtFirst) break;
                }
            }
        } catch (InterruptedException | ExecutionException e) {
            // interrupted: keep what was found
        }
        pool.shutdownNow();
        return found;
    }

    /** System property poetry.wifi.address, else the first site-local IPv4 of wlan0 or another up interface. */
    static String wifiAddress() {
        String set = System.getProperty("poetry.wifi.address");
        if (set != null) return set;
        try {
            List<NetworkInterface> all = new ArrayList<>();
            NetworkInterface w = NetworkInterface.getByName("wlan0");
            if (w != null) all.add(w);
            all.addAll(Collections.list(NetworkInterface.getNetworkInterfaces()));
            for (NetworkInterface n : all)
                if (n.isUp() && !n.isLoopback())
                    for (InetAddress a : Collections.list(n.getInetAddresses()))
                        if (a instanceof Inet4Address && a.isSiteLocalAddress()) return a.getHostAddress();
        } catch (SocketException e) {
            // no interfaces
        }
        return null;
    }
}
