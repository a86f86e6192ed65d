/*
 * Binds the number, album art, title and artist views of one SongListFragment row holder to views
 * found under the row's root. unbind nulls those four fields. It works once per binding.
 */
package com.daldalix.musicplayer.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldalix.musicplayer.R;

public class SongListFragment$VH_ViewBinding implements Unbinder {
  private SongListFragment.VH target;

  @UiThread
  public SongListFragment$VH_ViewBinding(SongListFragment.VH target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field when an id is missing or has another view
    // type, so a row layout that lacks one fails as soon as the holder is built.
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    target.album_art = Utils.findRequiredViewAsType(source, R.id.albumArt, "field 'album_art'", ImageView.class);
    target.folder_title = Utils.findRequiredViewAsType(source, R.id.song_title, "field 'folder_title'", TextView.class);
    target.song_artist = Utils.findRequiredViewAsType(source, R.id.song_artist, "field 'song_artist'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongListFragment.VH target = this.target;
    // A repeated unbind fails here, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.number = null;
    target.album_art = null;
    target.folder_title = null;
    target.song_artist = null;
  }
}
