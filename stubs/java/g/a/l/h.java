// Stand-in for Java-WebSocket's ServerHandshake (wraps the real one).
package g.a.l;

public class h {
    public final org.java_websocket.handshake.ServerHandshake a;

    public h(org.java_websocket.handshake.ServerHandshake a) { this.a = a; }
}
