/*
 * Binds PersonalActivity's account and nickname texts, list and round head image through
 * ButterKnife, and sends debounced taps on the head image to clickHeadImage(). The head image is a
 * single view that serves as both a field and a click target. unbind clears all four fields and
 * the listener, once.
 */
package com.elridex.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.custom.CircleImageView;
import com.elridex.smarthome.R;

public class PersonalActivity_ViewBinding implements Unbinder {
  private PersonalActivity target;

  private View viewCivHeadImage;

  @UiThread
  public PersonalActivity_ViewBinding(PersonalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalActivity_ViewBinding(final PersonalActivity target, View source) {
    this.target = target;

    View view;
    target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_personal_account, "field 'mTvAccount'", TextView.class);
    target.mTvNickName = Utils.findRequiredViewAsType(source, R.id.tv_personal_nickname, "field 'mTvNickName'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // The view is fetched once as a plain View for the listener, then cast to CircleImageView for
    // the field. A different class at that id in the layout fails at the cast.
    view = Utils.findRequiredView(source, R.id.civ_head_image, "field 'mCIVUserHeadImage' and method 'clickHeadImage'");
    target.mCIVUserHeadImage = Utils.castView(view, R.id.civ_head_image, "field 'mCIVUserHeadImage'", CircleImageView.class);
    viewCivHeadImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHeadImage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalActivity target = this.target;
    // Calling unbind twice throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAccount = null;
    target.mTvNickName = null;
    target.mCIVUserHeadImage = null;
    target.mRecyclerView = null;

    viewCivHeadImage.setOnClickListener(null);
    viewCivHeadImage = null;
  }
}
