package com.daldalix.musicplayer.model;

import java.util.List;

/**
 * A filesearch reply: the paths whose names hold the keyword.
 */
public class SearchResult {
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
