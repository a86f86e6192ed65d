package com.daldalix.musicplayer.poetry_rhythm;

/** Connection events sent to Flutter; the action is the name. */
public enum ConnectionEvent {
    CONNECTED, DISCONNECTED, SOCKET_FAILED, NO_INTERNET;

    public String getAction() { return name(); }
}
