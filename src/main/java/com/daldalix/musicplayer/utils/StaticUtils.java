/*
 * Keeps the current LikeSongModel and Setting in shared static fields, and reads or writes the
 * isgedanxh boolean preference, which defaults to false.
 */
package com.daldalix.musicplayer.utils;

import com.blankj.utilcode.util.SPUtils;
import com.daldalix.musicplayer.model.LikeSongModel;
import com.daldalix.musicplayer.model.Setting;

public class StaticUtils {

    public static LikeSongModel model;
    public static Setting setting;

    public static boolean isGedanxh() {
        return SPUtils.getInstance().getBoolean("isgedanxh", false);
    }

    public static void setGedanxh(boolean value) {
        SPUtils.getInstance().put("isgedanxh", value);
    }
}
