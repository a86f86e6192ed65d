// Stand-in for Sentry's SentryAndroid.init: only logs, never connects.
package io.sentry.android.core;

import android.content.Context;
import android.util.Log;

public class d1 {
    public static void d(Context c, a config) {
        O o = new O();
        config.a(o);
        Log.i("Sentry", "init (stand-in, nothing sent) env=" + o.env);
    }

    public interface a { void a(O options); }

    public static class O {
        String env;

        public void setEnvironment(String s) { env = s; }

        /**
         * This and setDsn drop their values; Sentry's options keep them.
         */
        public void setDebug(boolean b) {}

        public void setDsn(String s) {}
    }
}
