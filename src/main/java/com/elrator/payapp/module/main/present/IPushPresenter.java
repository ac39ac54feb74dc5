/*
 * Marker interface for the push presenter; it declares no methods.
 */
package com.elrator.payapp.module.main.present;

public interface IPushPresenter {
}
