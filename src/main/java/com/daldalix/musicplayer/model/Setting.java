/*
 * Holds the player's reported settings in one nested SettingBean reached through getSetting. It
 * has no logic: each value is kept as received, with the switches as text. InfoActivity prints
 * these values and NasSettingActivity prefills its address box from nfsaddr.
 */
package com.daldalix.musicplayer.model;

/**
 * The settings the device reports: repeat is none, dir, random or single; the switches are "0" or
 * "1"; lcdofftime is in minutes, 0 for never.
 */
public class Setting {
    private SettingBean setting;

    public SettingBean getSetting() {
        return setting;
    }

    public void setSetting(SettingBean setting) {
        this.setting = setting;
    }

    /**
     * Only lcdofftime is numeric; the rest stay as text, so InfoActivity shows them raw, such as
     * random or 1.
     */
    public static class SettingBean {
        private String repeat;
        private String autoplay;
        private String dtsout;
        private String lcdon;
        private String volen;
        private int lcdofftime;
        /**
         * NasSettingActivity prefills its address box from this value.
         */
        private String nfsaddr;
        private String nfsen;

        public String getRepeat() {
            return repeat;
        }

        public void setRepeat(String repeat) {
            this.repeat = repeat;
        }

        public String getAutoplay() {
            return autoplay;
        }

        public void setAutoplay(String autoplay) {
            this.autoplay = autoplay;
        }

        public String getDtsout() {
            return dtsout;
        }

        public void setDtsout(String dtsout) {
            this.dtsout = dtsout;
        }

        public String getLcdon() {
            return lcdon;
        }

        public void setLcdon(String lcdon) {
            this.lcdon = lcdon;
        }

        public String getVolen() {
            return volen;
        }

        public void setVolen(String volen) {
            this.volen = volen;
        }

        public int getLcdofftime() {
            return lcdofftime;
        }

        public void setLcdofftime(int lcdofftime) {
            this.lcdofftime = lcdofftime;
        }

        public String getNfsaddr() {
            return nfsaddr;
        }

        public void setNfsaddr(String nfsaddr) {
            this.nfsaddr = nfsaddr;
        }

        public String getNfsen() {
            return nfsen;
        }

        public void setNfsen(String nfsen) {
            this.nfsen = nfsen;
        }
    }
}
