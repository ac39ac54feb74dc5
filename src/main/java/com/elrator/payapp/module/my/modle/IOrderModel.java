/*
 * Declares no members; everything it has comes from BasePresenter and BaseModel.
 */
package com.elrator.payapp.module.my.modle;

import com.elrator.payapp.base.BaseModel;
import com.elrator.payapp.base.BasePresenter;

public class IOrderModel extends BasePresenter implements BaseModel {
}
