package com.daldalix.musicplayer.model;

import java.util.List;

/**
 * An init_getfile or cont_getfile reply: the paths of the music files.
 */
public class Song {
    private String type;
    private List<String> val;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getVal() {
        return val;
    }

    public void setVal(List<String> val) {
        this.val = val;
    }
}
