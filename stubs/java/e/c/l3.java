// Stand-in for Sentry's SentryEvent.
package e.c;

public class l3 {
    public io.sentry.protocol.i u;

    public void z0(io.sentry.protocol.i user) { u = user; }
}
