// Stand-in for Flutter's FlutterActivity: makes the engine and hands it to C().
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import io.flutter.embedding.engine.b_2;

public class i extends Activity {
    private b_2 e;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        e = new b_2();
        C(e);
    }

    public void C(b_2 engine) {}

    public b_2 H() { return e; }
}
