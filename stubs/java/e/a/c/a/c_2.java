// Stand-in for Flutter's EventChannel.
package e.a.c.a;

public class c_2 {
    private final Messenger m;
    private final String n;

    public c_2(Messenger m, String n) { this.m = m; this.n = n; }

    /**
     * A null handler throws here, since ConcurrentHashMap rejects nulls; Flutter's EventChannel
     * clears the handler instead.
     */
    public void d(d_2 handler) { m.h.put(n, handler); }

    public interface d_2 {
        void a(Object args);

        void b(Object args, b_2 sink);
    }

    public interface b_2 { void a(Object event); }
}
