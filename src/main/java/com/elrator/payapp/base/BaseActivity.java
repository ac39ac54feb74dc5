package com.elrator.payapp.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;
import com.elrator.payapp.utils.MVPUtils;

/**
 * Base activity. P and M are created through MVPUtils and the presenter is attached with this
 * activity as its lifecycle provider before initView, initData and setListener run.
 */
public abstract class BaseActivity<P extends BasePresenter, M extends BaseModel> extends RxAppCompatActivity implements BaseView {

    protected final String TAG = getClass().getSimpleName();
    protected P mPresenter;
    protected M mModel;
    private ProgressDialog mLoading;

    protected abstract int getLayoutRes();

    protected abstract void initView(Bundle savedInstanceState);

    protected void initData() {
    }

    protected void setListener() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        setStatusBar();
        // Indexes 0 and 1 follow the order of the type arguments P and M; raw subclasses get none.
        mPresenter = MVPUtils.getT(this, 0);
        mModel = MVPUtils.getT(this, 1);
        if (mPresenter != null) {
            mPresenter.attachView(this, mModel, this);
        }
        initView(savedInstanceState);
        initData();
        setListener();
    }

    /**
     * Full-screen mode lays the content out under the status bar; in both modes the bar takes
     * getStatusBarColor() and dark icons when isUseBlackFontWithStatusBar().
     */
    protected void setStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_VISIBLE;
        if (isUseFullScreenMode()) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (isUseBlackFontWithStatusBar()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(ContextCompat.getColor(this, getStatusBarColor()));
    }

    protected Boolean isUseFullScreenMode() {
        return false;
    }

    protected boolean isUseBlackFontWithStatusBar() {
        return true;
    }

    /**
     * A colour resource for the status bar.
     */
    protected int getStatusBarColor() {
        return android.R.color.transparent;
    }

    /**
     * False makes the back key do nothing.
     */
    protected Boolean isBack() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (isBack()) {
            super.onBackPressed();
        }
    }

    public void showToast(String mes) {
        Toast.makeText(this, mes, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        if (mLoading == null) {
            mLoading = new ProgressDialog(this);
            mLoading.setCancelable(false);
        }
        if (!mLoading.isShowing() && !isFinishing()) {
            mLoading.show();
        }
    }

    public void closeLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        closeLoading();
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        super.onDestroy();
    }
}
