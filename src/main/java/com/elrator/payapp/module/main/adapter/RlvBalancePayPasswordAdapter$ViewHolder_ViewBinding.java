/*
 * Wires the four views of a list row into the holder's fields and clears them again; unbind may
 * run once.
 */
package com.elrator.payapp.module.main.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrator.payapp.R;

public class RlvBalancePayPasswordAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, which marks the binding as released.
   */
  private RlvBalancePayPasswordAdapter.ViewHolder target;

  public RlvBalancePayPasswordAdapter$ViewHolder_ViewBinding(RlvBalancePayPasswordAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or the view has another type, so
    // the layout and the field types must stay in step.
    target.mIvBalance = Utils.findRequiredViewAsType(source, R.id.iv_balance, "field 'mIvBalance'", ImageView.class);
    target.mIvCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'mIvCheck'", CheckBox.class);
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
    target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
  }

  @Override
  public void unbind() {
    RlvBalancePayPasswordAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBalance = null;
    target.mIvCheck = null;
    target.mTvBalance = null;
    target.mTvAccount = null;
  }
}
