package com.daldalix.musicplayer.model;

/**
 * The tracks of a cue sheet.
 */
public class CueFile extends FileBase {

    /**
     * Start of track els in ms.
     */
    public long getMusicStart(int els) {
        return Long.parseLong(getVal().get(els).get(2));
    }
}
