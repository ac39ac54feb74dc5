/*
 * Marker model interface for the login module, adding nothing to BaseModel.
 */
package com.elrator.payapp.module.login.modle;

import com.elrator.payapp.base.BaseModel;

public interface ILoginModel extends BaseModel {

}
