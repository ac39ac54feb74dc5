/*
 * Model type for PayPasswordPresenter; it adds nothing beyond BaseModel.
 */
package com.elrator.payapp.module.my.modle;

import com.elrator.payapp.base.BaseModel;

public interface IPayPasswordModel extends BaseModel {
}
