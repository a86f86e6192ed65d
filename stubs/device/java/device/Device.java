// Stand-in for the networked music player (the device); not part of the app.
// Started by the README command and by the tests: a WebSocket at /websocket plus HTTP GET of the
// files of its folder (mapped to /media), on one port.
package device;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import fi.iki.elonen.NanoWSD;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers the app's messages from the files of one folder but plays no audio, unlike the device it
 * stands in for. Playback is only a clock: tick() moves pos on by the wall time elapsed, up to the
 * end of the play, and reply and status call it first so that each answer sees the current
 * position. The lengths of plain files, of ISO sub-songs and of the last cue track are derived
 * from byte counts at one fixed rate, not read from the audio itself.
 */
public class Device extends NanoWSD {
    static final String MUSIC = ",wav,flac,mp3,ape,dsf,dff,cue,iso,", IMAGE = ",png,jpg,";
    final File root;
    final List<String> got = new ArrayList<>();
    final List<Sock> socks = new CopyOnWriteArrayList<>();
    final JSONObject set = o("repeat", "none", "autoplay", "0", "dtsout", "0", "lcdon", "1", "volen", "1",
            "lcdofftime", 5, "nfsaddr", "", "nfsen", "0");
    Timer timer;
    // playback: cur = played file (plain, cue or iso), tr = its track rows, pos = position in ms within cur
    // (as of wall time base while playing), from/to = where this play started and where it stops
    File cur;
    List<String[]> tr;
    long pos, base, from, to;
    boolean playing;
    int vol = 30;

    public Device(File folder, String host, int port) {
        super(host, port);
        File r;
        try { r = folder.getCanonicalFile(); } catch (IOException e) { r = folder.getAbsoluteFile(); }
        root = r;
    }

    @Override public void start() throws IOException {
        super.start(0, false);
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void run() { for (Sock s : socks) try { s.send("Heartbeat"); } catch (IOException e) { socks.remove(s); } }
        }, 5000, 5000);
    }

    @Override public void stop() {
        if (timer != null) timer.cancel();
        super.stop();
    }

    public List<String> received() { synchronized (got) { return new ArrayList<>(got); } }

    public static void main(String[] args) {
        File f = new File(args.length > 0 ? args[0] : "stubs/device/sample");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        try { new Device(f, "127.0.0.1", port).start(); } catch (IOException e) { throw new UncheckedIOException(e); }
        System.out.println("device ready: ws://127.0.0.1:" + port + "/websocket, /media = " + f.getAbsolutePath());
    }

    class Sock extends WebSocket {
        int disc, getfile;
        Sock(IHTTPSession h) { super(h); }
        protected void onOpen() { socks.add(this); }
        protected void onClose(WebSocketFrame.CloseCode c, String r, boolean remote) { socks.remove(this); }
        protected void onMessage(WebSocketFrame f) { handle(this, f.getTextPayload()); }
        protected void onPong(WebSocketFrame f) { }
        protected void onException(IOException e) { socks.remove(this); }
    }

    @Override protected WebSocket openWebSocket(IHTTPSession h) { return new Sock(h); }

    @Override protected Response serveHttp(IHTTPSession s) {
        try {
            File f = file(s.getUri());
            if (f != null && f.isFile())
                return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(f.getName()), new FileInputStream(f), f.length());
        } catch (IOException e) { /* not found */ }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
    }

    void handle(Sock s, String t) {
        if (t == null) return;
        synchronized (got) { got.add(t); }
        System.out.println("recv: " + t);
        try {
            String r = t.trim().startsWith("{") ? reply(s, JSON.parseObject(t)) : null;
            if (r != null) s.send(r);
        } catch (Exception e) {
            System.out.println("ignored: " + e);
        }
    }

    synchronized String reply(Sock s, JSONObject m) throws IOException {
        tick();
        JSONObject w = m.getJSONObject("webcontrol"), c = m.getJSONObject("control");
        return w != null ? web(s, w) : c != null ? control(c) : null;
    }

    String web(Sock s, JSONObject w) throws IOException {
        String a = w.getString("action"), v = w.getString("val");
        File f = file(v);
        JSONArray rows = new JSONArray();
        switch (a) {
            case "getstatus": return status();
            case "showdir": return f == null ? null : showdir(v, f);
            case "getcueinfo": return f == null || !f.isFile() ? null : o("type", a, "dirname", v, "val", tracks(f)).toString();
            case "filesearch":
                for (File x : walk(root, new ArrayList<File>()))
                    if (x.getName().toLowerCase().contains(v.toLowerCase())) rows.add(path(x));
                return o("type", a, "val", rows).toString();
            case "initdisc": s.disc = 0; // fall through
            case "getdisc":
                List<File> ds = musicDirs();
                ds.remove(root); // albums are the folders below the root
                for (int i = s.disc * 2; i < ds.size() && i < s.disc * 2 + 2; i++)
                    rows.add(Arrays.asList(path(ds.get(i)), ds.get(i).getName(), cover(ds.get(i))));
                s.disc++;
                return o("type", "discinfo", "val", rows).toString();
            case "rm":
                if (f == null || f.equals(root) || !f.exists()) return null;
                delete(f);
                return showdir(path(f.getParentFile()), f.getParentFile());
            case "init_getfile": s.getfile = 0; // fall through
            case "cont_getfile":
                if (f == null) return null;
                List<File> fs = new ArrayList<>();
                for (File x : f.isDirectory() ? walk(f, new ArrayList<File>()) : Collections.singletonList(f))
                    if (music(x)) fs.add(x);
                for (int i = s.getfile * 20; i < fs.size() && i < s.getfile * 20 + 20; i++) rows.add(path(fs.get(i)));
                s.getfile++;
                return o("type", a, "val", rows).toString();
            default: return null;
        }
    }

    String control(JSONObject c) throws IOException {
        String a = c.getString("action");
        switch (a) {
            case "getsetting": return o("setting", set).toString();
            case "repeat": case "autoplay": case "dtsout": case "lcdon": case "volen":
                if (c.get("val") != null) set.put(a, c.getString("val"));
                return o("setting", set).toString();
            case "lcdofftime":
                set.put(a, c.getIntValue("val"));
                return o("setting", set).toString();
            case "nfscontrol":
                for (String k : new String[]{"nfsaddr", "nfsen"}) if (c.get(k) != null) set.put(k, c.getString(k));
                return o("setting", set).toString();
            case "playsong": playsong(c.getJSONArray("val")); break;
            case "play":
                if (cur != null && !playing) {
                    if (pos >= to) pos = from;
                    playing = true;
                    base = System.currentTimeMillis();
                }
                break;
            case "stop": playing = false; break;
            case "next": case "prev":
                int d = a.equals("next") ? 1 : -1;
                if (cur == null) break;
                if (cueOrIso(cur)) {
                    int n = tr.size(), k = (idx() + d + n) % n;
                    play(cur, tr, at(k, 2), at(n - 1, 3));
                } else {
                    List<File> m = new ArrayList<>();
                    for (File x : list(cur.getParentFile())) if (music(x)) m.add(x);
                    playFile(m.get((m.indexOf(cur) + d + m.size()) % m.size()));
                }
                break;
            case "nextdir": case "prevdir":
                int e = a.equals("nextdir") ? 1 : -1;
                List<File> ds = musicDirs();
                if (ds.isEmpty()) break;
                int i = cur == null ? (e > 0 ? -1 : 0) : ds.indexOf(cur.getParentFile());
                for (File x : list(ds.get((i + e + ds.size()) % ds.size()))) if (music(x)) { playFile(x); break; }
                break;
            case "volset": vol = Math.max(0, Math.min(100, c.getIntValue("val"))); break;
            default: return null;
        }
        return status();
    }

    void playsong(JSONArray v) throws IOException {
        File f = file(v.getString(0));
        if (f == null || !f.isFile()) return;
        if (v.size() < 3) { playFile(f); return; }
        List<String[]> t = tracks(f);
        long end = Long.parseLong(t.get(t.size() - 1)[3]), s = Math.min(end, ms(f, t, v, 1)), e = ms(f, t, v, 2);
        if (e <= s) for (String[] r : t) if (Long.parseLong(r[2]) <= s) e = Long.parseLong(r[3]);
        play(f, t, s, Math.min(e, end));
    }

    long ms(File f, List<String[]> t, JSONArray v, int i) {
        long x = (long) Double.parseDouble(v.getString(i).trim());
        int k = (int) (x / 10000000) - 1;
        return ext(f).equals("iso") && k >= 0 && k < t.size() ? Long.parseLong(t.get(k)[2]) + x % 10000000 : Math.max(0, x);
    }

    void playFile(File f) throws IOException {
        List<String[]> t = tracks(f);
        play(f, t, 0, Long.parseLong(t.get(t.size() - 1)[3]));
    }

    void play(File f, List<String[]> t, long start, long end) {
        cur = f; tr = t; pos = from = start; to = end; playing = true;
        base = System.currentTimeMillis();
    }

    void tick() {
        if (!playing) return;
        long now = System.currentTimeMillis();
        pos = Math.min(to, pos + now - base);
        base = now;
        if (pos >= to) playing = false;
    }

    long at(int k, int j) { return Long.parseLong(tr.get(k)[j]); }

    // the playing track: the last one starting at or before pos (but not the one starting where playing ended)
    int idx() {
        int k = 0;
        for (int i = 0; i < tr.size(); i++) if (at(i, 2) < pos || at(i, 2) == pos && pos < to) k = i;
        return k;
    }

    synchronized String status() throws IOException {
        tick();
        if (cur != null && !cur.exists()) { cur = null; playing = false; } // deleted by rm
        JSONObject s = o("state", playing ? "play" : "stop", "filename", "", "cuefile", "", "subsong", 0, "els", 0,
                "vol", vol, "curtime", 0, "totaltime", 0, "cover", "");
        if (cur != null) {
            int k = idx();
            String x = ext(cur);
            s.put("filename", path(x.equals("cue") ? audioOf(cur) : cur));
            s.put("cuefile", cueOrIso(cur) ? path(cur) : "");
            s.put(x.equals("iso") ? "subsong" : "els", cueOrIso(cur) ? k : 0);
            s.put("totaltime", at(k, 3) - at(k, 2));
            s.put("curtime", !playing && pos >= to ? at(k, 3) - at(k, 2) : pos - at(k, 2)); // ended: 100%
            s.put("cover", cover(cur.getParentFile()));
        }
        return o("status", s).toString();
    }

    String showdir(String d, File f) throws IOException {
        List<Object> rows = new ArrayList<>();
        if (f.isDirectory()) for (File x : list(f)) rows.add(Arrays.asList(x.getName(), ext(x)));
        else if (cueOrIso(f)) rows.addAll(tracks(f));
        else return null;
        return o("type", "showdir", "dirname", d, "val", rows).toString();
    }

    // track rows [title,"item",startMs,endMs]: cue tracks, iso sub-songs, or the whole plain file
    List<String[]> tracks(File f) throws IOException {
        List<String[]> t = new ArrayList<>();
        String x = ext(f);
        if (x.equals("cue")) {
            for (String l : new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).split("\r?\n")) {
                l = l.trim();
                String u = l.toUpperCase();
                if (u.startsWith("TRACK ")) t.add(new String[]{"Track " + (t.size() + 1), "item", "0", "0"});
                else if (t.isEmpty()) continue;
                else if (u.startsWith("TITLE ")) t.get(t.size() - 1)[0] = unquote(l.substring(6).trim());
                else if (u.startsWith("INDEX 01 ")) {
                    String[] p = l.substring(9).trim().split(":");
                    t.get(t.size() - 1)[2] = "" + ((Long.parseLong(p[0]) * 60 + Long.parseLong(p[1])) * 1000 + Long.parseLong(p[2]) * 1000 / 75);
                }
            }
            for (int i = 0; i < t.size(); i++) t.get(i)[3] = i + 1 < t.size() ? t.get(i + 1)[2] : "" + len(audioOf(f).length());
        } else if (x.equals("iso")) {
            TreeMap<String, Long> songs = new TreeMap<>();
            try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
                byte[] pvd = read(r, 32768, 2048), d = read(r, le(pvd, 158) * 2048L, le(pvd, 166));
                for (int i = 0; i + 33 < d.length; ) {
                    int rl = d[i] & 255, nl = d[i + 32] & 255;
                    if (rl == 0) { i = (i / 2048 + 1) * 2048; continue; }
                    if ((d[i + 25] & 2) == 0 && !(nl == 1 && d[i + 33] < 2)) {
                        String n = new String(d, i + 33, nl, StandardCharsets.ISO_8859_1);
                        songs.put(n.replaceAll(";.*$", "").replaceAll("\\.$", ""), (long) le(d, i + 10));
                    }
                    i += rl;
                }
            }
            long s = 0;
            for (Map.Entry<String, Long> e : songs.entrySet()) {
                long l = len(e.getValue());
                t.add(new String[]{e.getKey().replaceAll("\\.[^.]*$", ""), "item", "" + s, "" + (s + l)});
                s += l;
            }
        } else t.add(new String[]{f.getName().replaceAll("\\.[^.]*$", ""), "item", "0", "" + len(f.length())});
        if (t.isEmpty()) throw new IOException("no tracks in " + f);
        return t;
    }

    File audioOf(File cue) throws IOException {
        for (String l : new String(Files.readAllBytes(cue.toPath()), StandardCharsets.UTF_8).split("\r?\n")) {
            l = l.trim();
            if (l.toUpperCase().startsWith("FILE ")) {
                String s = l.substring(5).trim();
                return new File(cue.getParentFile(), unquote(s.lastIndexOf(' ') > 0 ? s.substring(0, s.lastIndexOf(' ')) : s));
            }
        }
        throw new IOException("no FILE in " + cue);
    }

    static String unquote(String s) {
        return s.startsWith("\"") && s.lastIndexOf('"') > 0 ? s.substring(1, s.lastIndexOf('"')) : s;
    }

    static byte[] read(RandomAccessFile r, long at, int n) throws IOException {
        byte[] b = new byte[n];
        r.seek(at);
        r.readFully(b);
        return b;
    }

    static int le(byte[] b, int i) {
        return (b[i] & 255) | (b[i + 1] & 255) << 8 | (b[i + 2] & 255) << 16 | (b[i + 3] & 255) << 24;
    }

    static long len(long size) { return size * 1000 / 176400; }

    // the folder, device path /media/... -> file inside it, or null when outside
    File file(String p) throws IOException {
        if (p == null || !(p.equals("/media") || p.startsWith("/media/"))) return null;
        File f = new File(root, p.substring(6)).getCanonicalFile();
        return f.equals(root) || f.getPath().startsWith(root.getPath() + File.separator) ? f : null;
    }

    String path(File f) { return "/media" + f.getPath().substring(root.getPath().length()).replace(File.separatorChar, '/'); }

    static String ext(File f) {
        String n = f.getName();
        return f.isDirectory() ? "dir" : n.lastIndexOf('.') < 0 ? "" : n.substring(n.lastIndexOf('.') + 1).toLowerCase();
    }

    static boolean music(File f) { return !f.isDirectory() && MUSIC.contains("," + ext(f) + ","); }

    static boolean cueOrIso(File f) { return ext(f).equals("cue") || ext(f).equals("iso"); }

    static File[] list(File d) {
        File[] fs = d.listFiles();
        if (fs == null) return new File[0];
        Arrays.sort(fs, Comparator.comparing(File::getName));
        return fs;
    }

    static List<File> walk(File d, List<File> out) {
        for (File x : list(d)) {
            out.add(x);
            if (x.isDirectory()) walk(x, out);
        }
        return out;
    }

    // folders that directly hold music, in tree order (the root first)
    List<File> musicDirs() {
        List<File> ds = new ArrayList<>(), all = walk(root, new ArrayList<File>());
        all.add(0, root);
        for (File d : all) if (d.isDirectory()) for (File x : list(d)) if (music(x)) { ds.add(d); break; }
        return ds;
    }

    String cover(File d) {
        for (File x : list(d)) if (!x.isDirectory() && IMAGE.contains("," + ext(x) + ",")) return path(x);
        return "";
    }

    static void delete(File f) {
        for (File x : list(f)) delete(x);
        f.delete();
    }

    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }
}
