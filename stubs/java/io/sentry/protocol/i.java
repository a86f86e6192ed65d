// Stand-in for Sentry's User.
package io.sentry.protocol;

public class i {
    public String a;

    public void d(String s) { a = s; }
}
