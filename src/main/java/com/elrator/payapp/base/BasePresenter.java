/*
 * Presenter base that holds the view, model and activity lifecycle provider, which attachView sets
 * together.
 */
package com.elrator.payapp.base;

import com.trello.rxlifecycle4.LifecycleProvider;
import com.trello.rxlifecycle4.android.ActivityEvent;

public class BasePresenter<V extends com.elrator.payapp.base.BaseView , M extends BaseModel> {

    protected V mMvpView;
    protected M mMvpModel;
    private LifecycleProvider<ActivityEvent> mProvider;

    public void attachView(V mvpView , M   mvpModel, LifecycleProvider<ActivityEvent> provider) {
        this.mMvpView = mvpView;
        this.mMvpModel = mvpModel;
        this.mProvider = provider;
    }

    /**
     * The provider is kept after detach, so getProvider still returns it while isViewAttached
     * turns false.
     */
    public void detachView() {
        this.mMvpView = null;
        this.mMvpModel = null;
    }


    public boolean isViewAttached() {
        return mMvpView != null;
    }


    public LifecycleProvider<ActivityEvent> getProvider(){
        return mProvider;
    }
}
