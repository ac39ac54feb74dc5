/*
 * Fetches a catalogue's product list and checks for an app update through the shared Api client.
 * Each result or ApiException is passed to the attached IMainView. Each observer runs the base
 * onFailed before calling the view's error callback.
 */
package com.elrator.payapp.module.main.present.impl;

import com.elrator.payapp.api.Api;
import com.elrator.payapp.api.BaseResult;
import com.elrator.payapp.api.SimpleObserver;
import com.elrator.payapp.base.BasePresenter;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.main.entity.ProductEntity;
import com.elrator.payapp.module.main.entity.VersionEntity;
import com.elrator.payapp.module.main.model.IMainModel;
import com.elrator.payapp.module.main.present.IProductPresent;
import com.elrator.payapp.module.main.view.IMainView;

import java.util.ArrayList;

public class ProductPresent  extends BasePresenter<IMainView, IMainModel> implements IProductPresent {

    @Override
    public void getProductList(String catalogue_id ) {
        // The whole ArrayList from result.data goes to the view unchanged. It is not filtered or
        // sorted here.
        Api.get().getProductList(catalogue_id, new SimpleObserver<ArrayList<ProductEntity>>() {
            @Override
            protected void onSucceed(BaseResult<ArrayList<ProductEntity>> result) {
                ArrayList<ProductEntity> data = result.data;
                mMvpView.getProductSus(data);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.getProductsErr(e);
            }
        });
    }

    @Override
    public void checkUpdate(String versionName) {
        // Sends versionName and passes the returned VersionEntity straight to checkUpdateSus. Any
        // comparison with the current version is left to whoever handles that callback.
        Api.get().checkUpdate(versionName, new SimpleObserver<VersionEntity>() {
            @Override
            protected void onSucceed(BaseResult<VersionEntity> result) {
                VersionEntity data = result.data;
                mMvpView.checkUpdateSus(data);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.checkUpdateErr(e);
            }
        });
    }
}
