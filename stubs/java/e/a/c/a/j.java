// Stand-in for Flutter's MethodChannel.
package e.a.c.a;

public class j {
    private final Messenger m;
    private final String n;

    public j(Messenger m, String n) { this.m = m; this.n = n; }

    public void e(c_2 handler) { m.h.put(n, handler); }

    public interface c_2 { void a(i call, d_2 result); }

    /**
     * Lacks the error callback of Flutter's Result.
     */
    public interface d_2 {
        void a(Object success);

        void c();
    }
}
