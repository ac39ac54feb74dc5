/*
 * Callbacks the product presenter uses to deliver the product list or version-check result. Each
 * is paired with an ApiException error callback.
 */
package com.elrator.payapp.module.main.view;

import com.elrator.payapp.base.BaseView;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.main.entity.ProductEntity;
import com.elrator.payapp.module.main.entity.VersionEntity;

import java.util.ArrayList;

public interface IMainView extends BaseView {
    void getProductSus(ArrayList<ProductEntity> list);
    void getProductsErr(ApiException e);

    void checkUpdateSus(VersionEntity versionEntity);
    void checkUpdateErr(ApiException e);
}
