/*
 * Holds one player status report and derives what the UI shows from it. The nested Status carries
 * the raw fields and the outer methods read them; musicName also reads the static cueFile or
 * isoFile, shared by all instances, to turn a track index into a title. A track list replaces the
 * file name only when its dirname equals the status's cuefile.
 */
package com.daldalix.musicplayer.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * What the device plays. For a cue track or an ISO sub-song the times count from the track's
 * start; the track list itself comes from a getcueinfo reply into cueFile or isoFile.
 */
public class PlayerStatus implements Serializable {
    /**
     * Static, so the latest track list outlives each status report and is read by every instance.
     */
    public static CueFile cueFile;
    public static IsoFile isoFile;

    private Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isPlaying() {
        // The constant comes first so a null state reads as not playing; status itself must be
        // set.
        return "play".equals(status.getState());
    }

    public boolean isCue() {
        // A suffix test only, so a cuefile ending in iso falls to isIso instead.
        return status.getCuefile() != null && status.getCuefile().endsWith("cue");
    }

    public boolean isIso() {
        return status.getCuefile() != null && status.getCuefile().endsWith("iso");
    }

    /**
     * The track's title when the track list of the playing cue or ISO is known, else the file's
     * name.
     */
    public String musicName() {
        // The cue test comes first; a cuefile matching neither suffix leaves tracks null.
        FileBase tracks = isCue() ? cueFile : isIso() ? isoFile : null;
        // ISO sub-songs are indexed by subsong, cue tracks by els.
        int index = isIso() ? status.getSubsong() : status.getEls();
        // Falls back to the file name when the list is missing, belongs to another file or is too
        // short, e.g. els 5 with only 3 tracks.
        if (tracks != null && status.getCuefile().equals(tracks.getDirname())
                && tracks.getVal() != null && index < tracks.getVal().size()) {
            return tracks.getVal().get(index).get(0);
        }
        String filename = status.getFilename();
        // The part after the last slash, e.g. /media/usb/a.flac gives a.flac; with no slash the
        // whole name is returned.
        return filename.substring(filename.lastIndexOf('/') + 1);
    }

    public String cover() {
        // An empty cover string becomes null, so callers need check only for null.
        return TextUtils.isEmpty(status.getCover()) ? null : status.getCover();
    }

    public long length() {
        return status.getTotaltime();
    }

    public long current() {
        return status.getCurtime();
    }

    /**
     * 0 to 100.
     */
    public int progress() {
        // Integer percent, e.g. current 90 and length 240 give 9000 / 240 = 37; a zero or negative
        // length gives 0 instead of dividing by zero.
        return length() <= 0 ? 0 : (int) (current() * 100 / length());
    }

    /**
     * Raw report fields: subsong and els index the track list, and curtime with totaltime feed
     * progress.
     */
    public static class Status implements Serializable {
        private String state;
        private String filename;
        private String cuefile;
        private int subsong;
        private int els;
        private int vol;
        private long curtime;
        private long totaltime;
        private String cover;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getCuefile() {
            return cuefile;
        }

        public void setCuefile(String cuefile) {
            this.cuefile = cuefile;
        }

        public int getSubsong() {
            return subsong;
        }

        public void setSubsong(int subsong) {
            this.subsong = subsong;
        }

        public int getEls() {
            return els;
        }

        public void setEls(int els) {
            this.els = els;
        }

        public int getVol() {
            return vol;
        }

        public void setVol(int vol) {
            this.vol = vol;
        }

        public long getCurtime() {
            return curtime;
        }

        public void setCurtime(long curtime) {
            this.curtime = curtime;
        }

        public long getTotaltime() {
            return totaltime;
        }

        public void setTotaltime(long totaltime) {
            this.totaltime = totaltime;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }
}
