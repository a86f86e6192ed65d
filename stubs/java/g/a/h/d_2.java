// Stand-in for Java-WebSocket's ReadyState.
package g.a.h;

public enum d_2 { NOT_YET_CONNECTED, OPEN, CLOSING, CLOSED }
