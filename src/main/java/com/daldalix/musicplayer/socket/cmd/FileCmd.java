/*
 * Builds directory-listing and removal requests on top of the showdir action, with an extra type
 * field telling what kind of entry the path names. The listing factories store an integer kind
 * (DIR, CUE or ISO), and isDir, isCUE and isIso compare against it. Those checks are excluded from
 * fastjson output, while getType is included.
 */
package com.daldalix.musicplayer.socket.cmd;

import com.alibaba.fastjson.annotation.JSONField;

public class FileCmd extends ActionValCmd {
    public static final int DIR = 1;
    public static final int CUE = 2;
    public static final int ISO = 3;

    private Object type;

    private FileCmd(Object type, String path) {
        super("showdir", path);
        this.type = type;
    }

    public static FileCmd dirCmd(String path) {
        return new FileCmd(DIR, path);
    }

    public static FileCmd cueCmd(String path) {
        return new FileCmd(CUE, path);
    }

    public static FileCmd isoCmd(String path) {
        return new FileCmd(ISO, path);
    }

    @JSONField(serialize = false)
    public boolean isDir() {
        return (int) type == DIR;
    }

    @JSONField(serialize = false)
    public boolean isCUE() {
        return (int) type == CUE;
    }

    @JSONField(serialize = false)
    public boolean isIso() {
        return (int) type == ISO;
    }

    /**
     * Removal stores the string "file" or "dir" in type, then overwrites the inherited action with
     * rm; the path stays as the value.
     */
    public static FileCmd rmFile(String path) {
        FileCmd cmd = new FileCmd("file", path);
        cmd.action = "rm";
        return cmd;
    }

    public static FileCmd rmDir(String path) {
        FileCmd cmd = new FileCmd("dir", path);
        cmd.action = "rm";
        return cmd;
    }

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
