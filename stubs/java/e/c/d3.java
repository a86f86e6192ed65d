// Stand-in for Sentry's captureEvent: only logs.
package e.c;

import android.util.Log;

public class d3 {
    public static void c(l3 e) { Log.i("Sentry", "event: " + (e.u == null ? "" : e.u.a)); }
}
