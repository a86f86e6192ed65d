package com.daldalix.musicplayer.model;

import java.util.List;

/**
 * One page of albums: each row is [dir, name, cover path]; an empty page ends paging.
 */
public class Disc {
    private String type;
    private List<List<String>> val;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<List<String>> getVal() {
        return val;
    }

    public void setVal(List<List<String>> val) {
        this.val = val;
    }
}
