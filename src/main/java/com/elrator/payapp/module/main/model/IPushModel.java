/*
 * Model type for push features; it declares no members of its own.
 */
package com.elrator.payapp.module.main.model;

import com.elrator.payapp.base.BaseModel;
import com.elrator.payapp.base.BasePresenter;

public class IPushModel extends BasePresenter implements BaseModel {
}
