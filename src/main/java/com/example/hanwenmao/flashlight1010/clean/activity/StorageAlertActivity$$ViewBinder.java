/*
 * Binds the three views of a StorageAlertActivity. For each one it finds the id in the source,
 * casts the view to the field's widget type and stores it on the target, and unbind clears the
 * same fields. findRequiredView fails on a missing id, and the quoted label names the field in
 * that error.
 */
package com.example.hanwenmao.flashlight1010.clean.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.blue.froty.flashlight.R;

public class StorageAlertActivity$$ViewBinder<T extends StorageAlertActivity>  implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bt_clean, "field 'mBtClean'");
    // castView fails if the found view is not a Button, rather than storing a view of the wrong
    // type.
    target.mBtClean = (Button) finder.castView(view, R.id.bt_clean, "field 'mBtClean'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose'");
    target.mIvClose = (ImageView) finder.castView(view, R.id.iv_close, "field 'mIvClose'");
    view = finder.findRequiredView(source, R.id.activity_delete_app, "field 'mActivityDeleteApp'");
    target.mActivityDeleteApp = (LinearLayout) finder.castView(view, R.id.activity_delete_app, "field 'mActivityDeleteApp'");
  }

  /**
   * Clearing the fields drops the target's references to the views.
   */
  @Override public void unbind(T target) {
    target.mBtClean = null;
    target.mIvClose = null;
    target.mActivityDeleteApp = null;
  }
}
