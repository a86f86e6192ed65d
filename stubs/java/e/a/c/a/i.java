// Stand-in for Flutter's MethodCall.
package e.a.c.a;

import java.util.Map;

public class i {
    public final String a;
    public final Object b;

    public i(String a, Object b) { this.a = a; this.b = b; }

    /**
     * Only Map arguments are read; Flutter's MethodCall also reads JSONObject ones.
     */
    @SuppressWarnings("unchecked")
    public <T> T a(String key) { return b == null ? null : (T) ((Map) b).get(key); }
}
