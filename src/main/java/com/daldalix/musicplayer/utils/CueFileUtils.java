/*
 * Stores CueFile models as JSON strings in preferences through SPUtils, keyed by each model's
 * directory name.
 */
package com.daldalix.musicplayer.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.daldalix.musicplayer.model.CueFile;

public class CueFileUtils {

    /**
     * A second save with the same directory name replaces the earlier entry.
     */
    public static void save(CueFile model) {
        SPUtils.getInstance().put(model.getDirname(), JSON.toJSONString(model));
    }

    /**
     * A missing or empty stored string is reported as a NullPointerException, so callers must
     * catch it instead of checking for null.
     */
    public static CueFile restore(String key) throws NullPointerException {
        String data = SPUtils.getInstance().getString(key);
        if (TextUtils.isEmpty(data)) {
            throw new NullPointerException();
        }
        return JSON.parseObject(data, CueFile.class);
    }

}
