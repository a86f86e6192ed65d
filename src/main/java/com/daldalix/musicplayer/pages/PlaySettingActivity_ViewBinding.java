/*
 * Wires PlaySettingActivity's four repeat-mode buttons to its click method and detaches them again
 * on unbind. No fields are assigned in the activity, so the four views are kept here only for
 * unbind.
 */
package com.daldalix.musicplayer.pages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daldalix.musicplayer.R;

public class PlaySettingActivity_ViewBinding implements Unbinder {
  private PlaySettingActivity target;

  private View btnNoneView;
  private View btnRandomView;
  private View btnDirView;
  private View btnSingleView;

  @UiThread
  public PlaySettingActivity_ViewBinding(PlaySettingActivity target) {
    // Searches the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlaySettingActivity_ViewBinding(final PlaySettingActivity target, View source) {
    this.target = target;

    View view;
    // Throws at bind time, naming the method, if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.btn_none, "method 'click'");
    btnNoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to Button because click takes a Button. A view of
        // another type makes it throw, with doClick and click named in the message.
        target.click(Utils.castParam(p0, "doClick", 0, "click", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_random, "method 'click'");
    btnRandomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(Utils.castParam(p0, "doClick", 0, "click", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dir, "method 'click'");
    btnDirView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(Utils.castParam(p0, "doClick", 0, "click", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_single, "method 'click'");
    btnSingleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(Utils.castParam(p0, "doClick", 0, "click", 0, Button.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaySettingActivity target = this.target;
    // A second unbind throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners drops their reference to the activity, so the activity can be
    // collected once the screen is gone.
    btnNoneView.setOnClickListener(null);
    btnNoneView = null;
    btnRandomView.setOnClickListener(null);
    btnRandomView = null;
    btnDirView.setOnClickListener(null);
    btnDirView = null;
    btnSingleView.setOnClickListener(null);
    btnSingleView = null;
  }
}
