/*
 * Requests to load products for a catalogue and check the version.
 */
package com.elrator.payapp.module.main.present;

public interface IProductPresent {

    void getProductList(String catalogue_id);

    void checkUpdate(String versionName);
}
