// Stand-in for Flutter's FlutterEngine: only hands out the messenger.
package io.flutter.embedding.engine;

import e.a.c.a.Messenger;

public class b_2 {
    private final Messenger m = new Messenger();

    public Messenger h() { return m; }
}
