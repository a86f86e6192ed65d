/*
 * Empty class with no fields or methods; an instance carries nothing beyond its type.
 */
package com.daldalix.musicplayer.event;

public class FragmentConnectionEvent {

}
