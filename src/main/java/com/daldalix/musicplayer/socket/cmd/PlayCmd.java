/*
 * Builds playback commands of three kinds: plain actions such as play or next, a volume command
 * carrying an int, and a playsong command carrying an ordered list of path strings. The list
 * covers either a single file, or a container path (cue sheet or disc image) followed by a
 * directory and a file. All three song factories share the playsong action, so only the list
 * length and order tell the cases apart.
 */
package com.daldalix.musicplayer.socket.cmd;

import java.util.ArrayList;
import java.util.List;

public class PlayCmd extends ActionCmd {

    public static class PlayVolumnCmd extends PlayCmd {

        private int val;

        private PlayVolumnCmd(String action) {
            super(action);
        }

        private PlayVolumnCmd(String action, int val) {
            super(action);
            this.val = val;
        }

        public int getVal() {
            return val;
        }
    }

    public static class PlaySongCmd extends PlayCmd {

        /**
         * Order matters: for cue and iso the list is container, dir, file; for a single song it
         * holds one entry.
         */
        private List<String> val = new ArrayList<String>();

        PlaySongCmd(String action) {
            super(action);
        }

        /**
         * Appends rather than replaces, so a second call on the same object would give six
         * entries; each factory calls it once on a fresh instance.
         */
        void cue(String cue, String dir, String file) {
            val.add(cue);
            val.add(dir);
            val.add(file);
        }

        void song(String file) {
            val.add(file);
        }

        void iso(String iso, String dir, String file) {
            val.add(iso);
            val.add(dir);
            val.add(file);
        }

        public List<String> getVal() {
            return val;
        }
    }


    public PlayCmd(String action) {
        super(action);
    }

    public static PlayCmd play() {
        return new PlayCmd("play");
    }

    public static PlayCmd pause() {
        return new PlayCmd("stop");
    }

    public static PlayCmd next() {
        return new PlayCmd("next");
    }

    public static PlayCmd prev() {
        return new PlayCmd("prev");
    }

    public static PlayCmd nextdir() {
        return new PlayCmd("nextdir");
    }

    public static PlayCmd prevdir() {
        return new PlayCmd("prevdir");
    }

    /**
     * Returns the subclass type so that the int value can be reached through getVal.
     */
    public static PlayVolumnCmd volset(int volume) {
        return new PlayVolumnCmd("volset", volume);
    }

    public static PlaySongCmd playCue(String cuepath, String dir, String file) {
        PlaySongCmd playCmd = new PlaySongCmd("playsong");
        playCmd.cue(cuepath, dir, file);
        return playCmd;
    }

    public static PlaySongCmd playFile(String filepath) {
        PlaySongCmd playCmd = new PlaySongCmd("playsong");
        playCmd.song(filepath);
        return playCmd;
    }


    public static PlaySongCmd playISO(String isopath, String dir, String file) {
        PlaySongCmd playCmd = new PlaySongCmd("playsong");
        playCmd.iso(isopath, dir, file);
        return playCmd;
    }

}
