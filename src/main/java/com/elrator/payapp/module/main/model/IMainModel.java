/*
 * Marker model type for the main module, adding nothing to BaseModel.
 */
package com.elrator.payapp.module.main.model;

import com.elrator.payapp.base.BaseModel;

public interface IMainModel extends BaseModel {
}
