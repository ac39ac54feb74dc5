/*
 * Empty marker type that bounds the model parameter of BasePresenter and BaseFragment.
 */
package com.elrator.payapp.base;

public interface BaseModel {
}
