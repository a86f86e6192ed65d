/*
 * Event that reports a connection status, OPEN, CLOSE or ERROR, as an int from Status. The
 * constructor is private, so instances come only from the three factory methods, one for each
 * status.
 */
package com.daldalix.musicplayer.event;

public class ConnectionEvent extends BaseEvent {


    public static class Status {
        public static final int OPEN = 0;
        public static final int CLOSE = 1;
        public static final int ERROR = 2;
    }
    /**
     * Public and mutable, so a receiver can read or change it after creation.
     */
    public int status;

    private ConnectionEvent(int status) {
        this.status = status;
    }

    public static ConnectionEvent openEvent() {
        return new ConnectionEvent(Status.OPEN);
    }

    public static ConnectionEvent closeEvent() {
        return new ConnectionEvent(Status.CLOSE);
    }

    public static ConnectionEvent errorEvent() {
        return new ConnectionEvent(Status.ERROR);
    }
}
