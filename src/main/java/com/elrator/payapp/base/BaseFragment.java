/*
 * Fragment base for an MVP setup. onCreate gets the presenter and model from MVPUtils and attaches
 * the presenter, onCreateView inflates the layout once and runs the subclass hooks, and onDestroy
 * detaches the presenter. A one-shot lazy load calls onLazyLoad once the view is ready and the
 * fragment is marked visible, whichever of the two happens last.
 */
package com.elrator.payapp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.trello.rxlifecycle4.LifecycleProvider;
import com.trello.rxlifecycle4.android.ActivityEvent;
import com.trello.rxlifecycle4.components.support.RxFragment;
import com.elrator.payapp.utils.MVPUtils;

public abstract class BaseFragment<T extends BasePresenter,M extends BaseModel> extends RxFragment implements BaseView {

    protected View mContentView;
    protected T mPresenter;
    protected M mModel;

    private boolean isPrepared; //懒加载
    private boolean isLazyLoaded;//懒加载


    protected abstract void initData();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract  int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags start false on every onCreate, so a recreated fragment lazy-loads again.
        isPrepared = false;
        isLazyLoaded = false;
        // Index 0 is fetched for the presenter and 1 for the model; if no presenter comes back,
        // attachment is skipped.
        mPresenter = MVPUtils.getT(this,0);
        mModel = MVPUtils.getT(this,1);
        if (mPresenter!=null) {
            // The presenter binds to ActivityEvents, so the host activity (an RxAppCompatActivity)
            // is its lifecycle provider; this fragment emits only FragmentEvents.
            mPresenter.attachView(this, mModel, (LifecycleProvider<ActivityEvent>) getActivity());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        // This is called from both onActivityCreated and setUserVisibleHint because either may
        // come last; a fragment never given a hint keeps getUserVisibleHint true, so it loads from
        // onActivityCreated.
        if (getUserVisibleHint() && isPrepared && !isLazyLoaded) {
            onLazyLoad();
            isLazyLoaded = true;
        }
    }

    protected void onLazyLoad(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, yet the four hooks below run on every onCreateView call, so they
        // must cope with running again on the same view.
        if (mContentView == null) {
            mContentView = inflater.inflate(getLayoutResId(), container, false);
        }
        init();
        initView(savedInstanceState);
        initData();
        setListener();
        return mContentView;
    }

    protected void init() {
    }

    protected void setListener() {

    }


    public void removeListener() {
    }


    protected <T extends View> T findViewById(int id) {
        // Returns null before onCreateView has inflated the layout.
        if (mContentView == null) {
            return null;
        }
        return mContentView.findViewById(id);
    }



    public void showToast(String mes){
        Toast.makeText(getContext(), mes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        removeListener();
        // The presenter is detached and nulled before super.onDestroy, which drops its view and
        // model references.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        super.onDestroy();
    }
}
