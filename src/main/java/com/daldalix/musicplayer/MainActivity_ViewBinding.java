/*
 * Binds a MainActivity's view fields and two click handlers to the views found under a root view,
 * and unbind later clears them all. The constructor fills the target's fields and then wires the
 * top container to openQuickcontrols and the play/pause wrapper to playPauseClick. The two view
 * fields keep those clicked views so unbind can detach their listeners. Unbind works once per
 * binding.
 */
package com.daldalix.musicplayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daldalix.musicplayer.widgets.SquareImageView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Held only so unbind can remove the play/pause wrapper's listener.
   */
  private View view7f090029;

  /**
   * Held only so unbind can remove the top container's listener.
   */
  private View view7f090070;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so every id below is searched across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field when the id is absent or the view has another
    // type, so a layout change fails here at bind time.
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.controls = Utils.findRequiredViewAsType(source, R.id.quickcontrols_container, "field 'controls'", FrameLayout.class);
    target.musicIcon = Utils.findRequiredViewAsType(source, R.id.album_art_nowplayingcard, "field 'musicIcon'", SquareImageView.class);
    target.playProgress = Utils.findRequiredViewAsType(source, R.id.song_progress_normal, "field 'playProgress'", ProgressBar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.artist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artist'", TextView.class);
    target.playPauseBtton = Utils.findRequiredViewAsType(source, R.id.play_pause, "field 'playPauseBtton'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.topContainer, "method 'openQuickcontrols'");
    view7f090070 = view;
    // The debouncing listener drops a second click that arrives before the main thread has run
    // again, so a double tap calls openQuickcontrols once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openQuickcontrols();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_pause_wrapper, "method 'playPauseClick'");
    view7f090029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playPauseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationView = null;
    target.drawer = null;
    target.container = null;
    target.controls = null;
    target.musicIcon = null;
    target.playProgress = null;
    target.title = null;
    target.artist = null;
    target.playPauseBtton = null;

    // Removing the listeners stops the views from holding anonymous classes that reference the
    // activity.
    view7f090070.setOnClickListener(null);
    view7f090070 = null;
    view7f090029.setOnClickListener(null);
    view7f090029 = null;
  }
}
