/*
 * Wraps browsing, search, status and removal requests in a single webcontrol field, next to
 * ControlCmd's control wrapper for playback and settings. Each static factory builds the inner
 * command. Where a factory takes a boolean, it picks between a paired variant: first versus later
 * request, or directory versus file removal.
 */
package com.daldalix.musicplayer.socket.cmd;

public class WebControlCmd extends BaseCmd {
    private BaseCmd webcontrol;

    private WebControlCmd(BaseCmd webControl) {
        this.webcontrol = webControl;
    }

    public static WebControlCmd getStatusCmd() {
        return new WebControlCmd(new ActionCmd("getstatus"));
    }


    /**
     * Always asks for a DIR listing; the CUE and ISO kinds of FileCmd are not built here.
     */
    public static WebControlCmd fileCmd(String path) {
        return new WebControlCmd(FileCmd.dirCmd(path));
    }

    public static WebControlCmd discCmd(boolean first, String path) {
        return new WebControlCmd(first ? DiscCmd.initDisc(path) : DiscCmd.getDisc(path));
    }

    public static WebControlCmd songCmd(boolean first, String path) {
        return new WebControlCmd(first ? SongCmd.initGetFile(path) : SongCmd.contGetFile(path));
    }

    /**
     * A raw ActionValCmd, so the keyword travels as the untyped value.
     */
    public static WebControlCmd searchCmd(String keyword) {
        return new WebControlCmd(new ActionValCmd("filesearch", keyword));
    }

    public static WebControlCmd getCuefile(String cuefile) {
        return new WebControlCmd(new ActionValCmd("getcueinfo", cuefile));

    }

    public static WebControlCmd rmFile(String path, boolean isDir) {
        return new WebControlCmd(isDir ? FileCmd.rmDir(path) : FileCmd.rmFile(path));
    }

    public BaseCmd getWebcontrol() {
        return webcontrol;
    }
}
