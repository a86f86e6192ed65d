/*
 * Builds settings-change commands, each an action name with one value: a string from the caller, a
 * fixed repeat mode, or a minute count for lcdofftime. The nfs factory returns the nested Nfs
 * subclass instead. Its public fields nfsaddr and nfsen travel alongside the inherited value.
 */
package com.daldalix.musicplayer.socket.cmd;

public class ModifyCmd<T> extends ActionValCmd<T> {

    /**
     * For nfscontrol the inherited value stays null; the address goes in nfsaddr, and the
     * constructor sets nfsen to "1".
     */
    public static class Nfs extends ModifyCmd<String> {
        public String nfsaddr;
        public String nfsen;

        private Nfs(String action, String val) {
            super(action, val);
            nfsen = "1";
        }

        private Nfs(String action) {
            this(action, null);
        }
    }

    private ModifyCmd(String action, T val) {
        super(action, val);
    }

    public static ModifyCmd autoPlay(String val) {
        return new ModifyCmd("autoplay", val);
    }

    public static ModifyCmd lcdon(String val) {
        return new ModifyCmd("lcdon", val);
    }

    public static ModifyCmd dtsout(String val) {
        return new ModifyCmd("dtsout", val);
    }


    public static ModifyCmd volen(String val) {
        return new ModifyCmd("volen", val);
    }

    public static ModifyCmd repeatNone() {
        return new ModifyCmd("repeat", "none");
    }


    public static ModifyCmd repeatDir() {
        return new ModifyCmd("repeat", "dir");
    }


    public static ModifyCmd repeatRandom() {
        return new ModifyCmd("repeat", "random");
    }

    public static ModifyCmd repeatSingle() {
        return new ModifyCmd("repeat", "single");
    }

    /**
     * The int is autoboxed into the raw value, so lcdOfftime(5) carries the number 5, not the
     * string "5".
     */
    public static ModifyCmd lcdOfftime(int minute) {
        return new ModifyCmd("lcdofftime", minute);
    }

    public static ModifyCmd nfs(String nfsaddr) {
        Nfs nfs = new Nfs("nfscontrol");
        nfs.nfsaddr = nfsaddr;
        return nfs;
    }
}
