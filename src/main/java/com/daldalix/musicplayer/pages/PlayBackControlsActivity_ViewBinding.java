/*
 * Connects PlayBackControlsActivity's annotated fields and click handler to the views of its
 * layout. The constructor looks up each id under a root view, checks its type and stores it in the
 * activity's field. For clickable ids it also installs a listener that forwards to the activity's
 * onClick, and unbind reverses all of it. The binding must be created after the layout is set and
 * unbound at most once. After unbinding, the activity's view fields are null.
 */
package com.daldalix.musicplayer.pages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daldalix.musicplayer.R;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class PlayBackControlsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which is how a second unbind is detected.
   */
  private PlayBackControlsActivity target;

  /**
   * Clickable views are kept here only so unbind can detach their listeners. pre_dir and next_dir
   * have no field in the activity and are held only here.
   */
  private View tvLookView;
  private View shuffleView;
  private View repeatView;
  private View previousView;
  private View nextView;
  private View playpausefloatingView;
  private View preDirView;
  private View nextDirView;

  @UiThread
  public PlayBackControlsActivity_ViewBinding(PlayBackControlsActivity target) {
    // Without an explicit root, the window's decor view is searched, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayBackControlsActivity_ViewBinding(final PlayBackControlsActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw with the quoted field name when the id is absent or the view has
    // another type. A layout missing any of these ids therefore fails at bind time rather than
    // later.
    target.album_art = Utils.findRequiredViewAsType(source, R.id.album_art, "field 'album_art'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.tv_look, "field 'tv_look' and method 'onClick'");
    target.tv_look = Utils.castView(view, R.id.tv_look, "field 'tv_look'", TextView.class);
    tvLookView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks across all such listeners, then hands
    // the view to onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.song_title = Utils.findRequiredViewAsType(source, R.id.song_title, "field 'song_title'", TextView.class);
    target.song_artist = Utils.findRequiredViewAsType(source, R.id.song_artist, "field 'song_artist'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shuffle, "field 'shuffle' and method 'onClick'");
    target.shuffle = Utils.castView(view, R.id.shuffle, "field 'shuffle'", ImageView.class);
    shuffleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.repeat, "field 'repeat' and method 'onClick'");
    target.repeat = Utils.castView(view, R.id.repeat, "field 'repeat'", ImageView.class);
    repeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.song_progress = Utils.findRequiredViewAsType(source, R.id.song_progress, "field 'song_progress'", SeekBar.class);
    target.song_elapsed_time = Utils.findRequiredViewAsType(source, R.id.song_elapsed_time, "field 'song_elapsed_time'", TextView.class);
    target.song_duration = Utils.findRequiredViewAsType(source, R.id.song_duration, "field 'song_duration'", TextView.class);
    target.mVolumeTextView = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'mVolumeTextView'", TextView.class);
    target.mVolumeSeebar = Utils.findRequiredViewAsType(source, R.id.sb_volume, "field 'mVolumeSeebar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.previous, "field 'previous' and method 'onClick'");
    target.previous = Utils.castView(view, R.id.previous, "field 'previous'", MaterialIconView.class);
    previousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", MaterialIconView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.playpausefloating, "field 'playpausefloating' and method 'onClick'");
    target.playpausefloating = Utils.castView(view, R.id.playpausefloating, "field 'playpausefloating'", FloatingActionButton.class);
    playpausefloatingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only a listener is bound for pre_dir; onClick receives its id like the others.
    view = Utils.findRequiredView(source, R.id.pre_dir, "method 'onClick'");
    preDirView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_dir, "method 'onClick'");
    nextDirView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayBackControlsActivity target = this.target;
    // A second call throws instead of detaching nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the views be collected even while the activity object lives on.
    target.album_art = null;
    target.toolbar = null;
    target.tv_look = null;
    target.song_title = null;
    target.song_artist = null;
    target.shuffle = null;
    target.repeat = null;
    target.song_progress = null;
    target.song_elapsed_time = null;
    target.song_duration = null;
    target.mVolumeTextView = null;
    target.mVolumeSeebar = null;
    target.previous = null;
    target.next = null;
    target.playpausefloating = null;

    // The listeners hold the activity, so they are removed from the views to break that reference
    // as well.
    tvLookView.setOnClickListener(null);
    tvLookView = null;
    shuffleView.setOnClickListener(null);
    shuffleView = null;
    repeatView.setOnClickListener(null);
    repeatView = null;
    previousView.setOnClickListener(null);
    previousView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    playpausefloatingView.setOnClickListener(null);
    playpausefloatingView = null;
    preDirView.setOnClickListener(null);
    preDirView = null;
    nextDirView.setOnClickListener(null);
    nextDirView = null;
  }
}
