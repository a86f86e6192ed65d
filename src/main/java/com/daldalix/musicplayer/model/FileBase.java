package com.daldalix.musicplayer.model;

import java.util.List;

/**
 * A showdir reply: the rows of dirname, each [name, type], or [title, "item", start, end] for the
 * tracks of a cue sheet or an ISO.
 */
public class FileBase {
    private String type;
    private String dirname;
    private List<List<String>> val;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDirname() {
        return dirname;
    }

    public void setDirname(String dirname) {
        this.dirname = dirname;
    }

    public List<List<String>> getVal() {
        return val;
    }

    public void setVal(List<List<String>> val) {
        this.val = val;
    }
}
