/*
 * Inflates layouts without attaching them to the parent, which only supplies layout parameters.
 * The second form takes its inflater from the parent's context, so there the parent must not be
 * null.
 */
package com.daldalix.musicplayer.utils;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    public static View inflate(LayoutInflater inflater, @Nullable ViewGroup parent, int layoutId) {
        return inflater.inflate(layoutId, parent, false);
    }

    public static View inflate(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }
}
