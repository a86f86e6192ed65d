package com.daldalix.musicplayer.model;

/**
 * The sub-songs of an ISO image.
 */
public class IsoFile extends FileBase {
}
