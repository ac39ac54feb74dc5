/*
 * Empty marker type that bounds BasePresenter's view and is implemented by BaseFragment.
 */
package com.elrator.payapp.base;

public interface BaseView {
}
