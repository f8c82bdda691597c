/*
 * Butter Knife binder for SelectActivity: bind finds the required R.id.rv view in the source,
 * casts it and stores it in mRv, and unbind sets mRv back to null.
 */
package com.example.hanwenmao.flashlight1010.clean.select;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.blue.froty.flashlight.R;

public class SelectActivity$$ViewBinder<T extends com.example.hanwenmao.flashlight1010.clean.select.SelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv, "field 'mRv'");
    target.mRv = finder.castView(view, R.id.rv, "field 'mRv'");
  }

  @Override public void unbind(T target) {
    target.mRv = null;
  }
}
