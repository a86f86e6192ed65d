/*
 * Builds player-control and settings commands, each wrapped in a single control field, so every
 * message of this kind has the same outer shape whatever the inner command is. The constructor is
 * private, so the static factories are the only way in. Each factory delegates to PlayCmd,
 * ModifyCmd or a plain ActionCmd and wraps the result. getControl returns that inner command,
 * which becomes the nested object when the wrapper is serialized.
 */
package com.daldalix.musicplayer.socket.cmd;

public class ControlCmd extends BaseCmd {
    private BaseCmd control;


    private ControlCmd(BaseCmd control) {
        this.control = control;
    }

    public static ControlCmd playPlay() {
        return new ControlCmd(PlayCmd.play());
    }

    /**
     * The inner action string produced here is "stop", not "pause".
     */
    public static ControlCmd playPause() {
        return new ControlCmd(PlayCmd.pause());
    }

    public static ControlCmd playNext() {
        return new ControlCmd(PlayCmd.next());
    }

    public static ControlCmd playPrev() {
        return new ControlCmd(PlayCmd.prev());
    }

    public static ControlCmd playPrevdir() {
        return new ControlCmd(PlayCmd.prevdir());
    }

    public static ControlCmd playNextdir() {
        return new ControlCmd(PlayCmd.nextdir());
    }

    /**
     * The volume is passed through unchanged; no range check happens at this level.
     */
    public static ControlCmd playVolset(int volume) {
        return new ControlCmd(PlayCmd.volset(volume));
    }

    public static ControlCmd playSong(String filepath) {
        return new ControlCmd(PlayCmd.playFile(filepath));
    }

    public static ControlCmd playCue(String cuepath, String dir, String file) {
        return new ControlCmd(PlayCmd.playCue(cuepath, dir, file));
    }

    public static ControlCmd playISO(String isopath, String dir, String file) {
        return new ControlCmd(PlayCmd.playISO(isopath, dir, file));
    }

    /**
     * Requests the current settings; the inner command carries only the action getsetting and no
     * value.
     */
    public static ControlCmd getSetting() {
        return new ControlCmd(new ActionCmd("getsetting"));
    }

    public static ControlCmd modifyAutoPlay(String val) {
        return new ControlCmd(ModifyCmd.autoPlay(val));
    }

    public static ControlCmd modifyDtsout(String val) {
        return new ControlCmd(ModifyCmd.dtsout(val));
    }


    public static ControlCmd modifyLcdon(String val) {
        return new ControlCmd(ModifyCmd.lcdon(val));
    }


    public static ControlCmd modifyVolen(String val) {
        return new ControlCmd(ModifyCmd.volen(val));
    }

    public static ControlCmd modifyRepeatNone() {
        return new ControlCmd(ModifyCmd.repeatNone());
    }


    public static ControlCmd modifyRepeatDir() {
        return new ControlCmd(ModifyCmd.repeatDir());
    }


    public static ControlCmd modifyRepeatRandom() {
        return new ControlCmd(ModifyCmd.repeatRandom());
    }

    public static ControlCmd modifyRepeatSingle() {
        return new ControlCmd(ModifyCmd.repeatSingle());
    }

    /**
     * "Never" is sent as 0 minutes in lcdofftime; the sibling factories pass 1, 5, 10 and 30
     * directly.
     */
    public static ControlCmd modifylcdOfftimeNever() {
        return new ControlCmd(ModifyCmd.lcdOfftime(0));
    }

    public static ControlCmd modifylcdOfftime1() {
        return new ControlCmd(ModifyCmd.lcdOfftime(1));
    }

    public static ControlCmd modifylcdOfftime5() {
        return new ControlCmd(ModifyCmd.lcdOfftime(5));
    }

    public static ControlCmd modifylcdOfftime10() {
        return new ControlCmd(ModifyCmd.lcdOfftime(10));
    }

    public static ControlCmd modifylcdOfftime30() {
        return new ControlCmd(ModifyCmd.lcdOfftime(30));
    }

    /**
     * Produces a ModifyCmd.Nfs that carries the address in its own field, with its enable flag set
     * to "1" by the constructor.
     */
    public static ControlCmd modifyNfs(String nfsaddr) {
        return new ControlCmd(ModifyCmd.nfs(nfsaddr));
    }

    public BaseCmd getControl() {
        return control;
    }
}
