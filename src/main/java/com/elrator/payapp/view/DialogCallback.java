/*
 * Callback pair the dialogs call when their confirm or cancel control is tapped.
 */
package com.elrator.payapp.view;

public interface DialogCallback {

    void onSure();

    void onCancel();
}
