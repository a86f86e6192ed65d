// Stand-in for Flutter's DartExecutor/BinaryMessenger: keeps channel handlers by name for the host.
package e.a.c.a;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Messenger {
    final Map<String, Object> h = new ConcurrentHashMap<>();

    public Messenger i() { return this; }

    /** Calls method on a method channel; returns what the handler passed to success (else null). */
    public Object invoke(String channel, String method, Map args) {
        final Object[] r = new Object[1];
        ((j.c_2) h.get(channel)).a(new i(method, args), new j.d_2() {
            public void a(Object o) { r[0] = o; }

            public void c() {}
        });
        return r[0];
    }

    /** Starts listening on an event channel. */
    public void listen(String channel, c_2.b_2 sink) { ((c_2.d_2) h.get(channel)).b(null, sink); }
}
