/*
 * Empty base type that the other event classes extend; it carries no data.
 */
package com.daldalix.musicplayer.event;

public class BaseEvent {

    public BaseEvent() {
    }
}
