/*
 * Shows a non-cancelable prompt with an optional title, a message, one or two buttons and an
 * optional check-box row. Every constructor funnels into the eight-argument one, and missing
 * strings become empty, which hides the title or keeps the layout's button text. onCreate sets the
 * layout, then initView finds the views, attaches this as click listener and applies the stored
 * data. onClick routes by view id: the buttons call their listener and then dismiss, while the
 * check row toggles a Boolean tag that getCheckStatus reads.
 */
package com.elrator.payapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrator.payapp.R;

/**
 * 功能: 提示对话框
 */
public class TipDialog extends Dialog implements
        View.OnClickListener {

    /**
     * The button-type flags are read by setButtonSelect, and any other value shows both buttons.
     */
    public static final int BUTTON_BOTH_FLAG = 1;
    public static final int BUTTON_LEFT_FLAG = 2;
    public static final int BUTTON_RIGHT_FLAG = 3;

    private String mTileStr;
    private String mTipStr;
    private String mLeftStr;
    private String mRightStr;
    private View mLineTip;
    private ImageView mCheckIv;
    private int mBtnSelectType;

    private TextView mTvTitle;
    private TextView mTvTip;

    private TextView mTvLeftBtn;
    private TextView mTvRightBtn;

    private LinearLayout mCheckLayout;

    private DialogTipLeftClickListener mLeftClickListener;
    private DialogTipRightClickListener mRightClickListener;
    /**
     * Only the nine-argument constructor sets this, so every other constructor leaves the check
     * row hidden.
     */
    private boolean needShowCheck = false;
    private Window mWindow = getWindow();

    public TipDialog(Context context, String titleStr, String tipStr, int buttonType,
                     String leftStr, String rightStr, DialogTipLeftClickListener leftClickListener,
                     DialogTipRightClickListener rightClickListener) {
        super(context, R.style.TranslucentNoTitle);
        mTileStr = titleStr;
        mTipStr = tipStr;
        mBtnSelectType = buttonType;
        mLeftStr = leftStr;
        mRightStr = rightStr;
        mLeftClickListener = leftClickListener;
        mRightClickListener = rightClickListener;
    }

    public TipDialog(Context context, String tipStr, int buttonType,
                     String leftStr, String rightStr, DialogTipLeftClickListener leftClickListener,
                     DialogTipRightClickListener rightClickListener) {
        // An empty title makes initData hide the title view.
        this(context, "", tipStr, buttonType, leftStr, rightStr,
                leftClickListener, rightClickListener);
    }

    public TipDialog(Context context, String tipStr,
                     String leftStr, String rightStr, DialogTipLeftClickListener leftClickListener,
                     DialogTipRightClickListener rightClickListener) {
        this(context, "", tipStr, BUTTON_BOTH_FLAG, leftStr, rightStr,
                leftClickListener, rightClickListener);
    }

    public TipDialog(Context context, String tipStr,
                     String rightStr, DialogTipLeftClickListener leftClickListener,
                     DialogTipRightClickListener rightClickListener) {
        // An empty left string keeps the layout's default left-button text, since initData only
        // sets non-empty strings.
        this(context, "", tipStr, BUTTON_BOTH_FLAG, "", rightStr,
                leftClickListener, rightClickListener);
    }

    public TipDialog(Context context, String tipStr,
                     DialogTipLeftClickListener leftClickListener,
                     DialogTipRightClickListener rightClickListener) {
        this(context, "", tipStr, BUTTON_BOTH_FLAG, "", "",
                leftClickListener, rightClickListener);
    }

    public TipDialog(Context context, String titleStr, String tipStr, int buttonType,
                     String leftStr, String rightStr, DialogTipLeftClickListener leftClickListener,
                     DialogTipRightClickListener rightClickListener, boolean needShowCheck) {
        this(context, titleStr, tipStr, buttonType, leftStr, rightStr,
                leftClickListener, rightClickListener);
        // Assigned after this(...) because the delegating call must come first in a constructor.
        this.needShowCheck = needShowCheck;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_tip_dialog);
        setCancelable(false); // 必须执行选择任意一个按钮
        initView();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_dialog_corner_title);
        mTvTip = findViewById(R.id.tv_dialog_corner_tip);
        mLineTip = findViewById(R.id.view_dialog_corner_line);

        mTvLeftBtn = findViewById(R.id.tv_dialog_corner_left);
        mTvRightBtn = findViewById(R.id.tv_dialog_corner_right);

        mCheckLayout = findViewById(R.id.layout_dialog_check);
        mCheckIv = findViewById(R.id.iv_dialog_check);
        // Both initListener and initData rely on the views found just above, so they must run
        // after the lookups.
        initListener();
        initData();
    }

    private void initData() {
        // TextUtils.isEmpty treats null and "" alike, so either one hides the view.
        if (!TextUtils.isEmpty(mTileStr)) {
            mTvTitle.setText(mTileStr);
            mTvTitle.setVisibility(View.VISIBLE);
        }else {
            mTvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mTipStr)) {
            mTvTip.setText(mTipStr);
            mTvTip.setVisibility(View.VISIBLE);
        } else {
            mTvTip.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mLeftStr)) {
            mTvLeftBtn.setText(mLeftStr);
        }
        if (!TextUtils.isEmpty(mRightStr)) {
            mTvRightBtn.setText(mRightStr);
        }
        // Visibility for the button type is applied after the texts, so a hidden button keeps its
        // text.
        setButtonSelect(mBtnSelectType);

        mCheckLayout.setVisibility(needShowCheck ? View.VISIBLE: View.GONE);
    }

    private void initListener() {
        mTvLeftBtn.setOnClickListener(this);
        mTvRightBtn.setOnClickListener(this);
        mCheckLayout.setOnClickListener(this);
    }


    private void setButtonSelect(int selectType) {
        // If the layout lacks any of these views, the method returns and the layout's default
        // visibility stays.
        if (mTvLeftBtn == null || mTvRightBtn == null || mLineTip == null) {
            return;
        }
        switch (selectType) {
            // With a single button showing, the divider between the buttons is hidden too.
            case BUTTON_LEFT_FLAG:
                mTvLeftBtn.setVisibility(View.VISIBLE);
                mTvRightBtn.setVisibility(View.GONE);
                mLineTip.setVisibility(View.GONE);
                break;

            case BUTTON_RIGHT_FLAG:
                mTvLeftBtn.setVisibility(View.GONE);
                mTvRightBtn.setVisibility(View.VISIBLE);
                mLineTip.setVisibility(View.GONE);
                break;

            case BUTTON_BOTH_FLAG:
            // Unknown values such as 0 fall through to the two-button layout.
            default:
                mTvLeftBtn.setVisibility(View.VISIBLE);
                mTvRightBtn.setVisibility(View.VISIBLE);
                mLineTip.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (R.id.tv_dialog_corner_left == id) {
            if (mLeftClickListener != null) {
                mLeftClickListener.onTipLeftClick();
            }
            // The guard covers a listener that already dismissed the dialog itself.
            if (isShowing()) {
                dismiss();
            }

        } else if (R.id.tv_dialog_corner_right == id) {
            if (mRightClickListener != null) {
                mRightClickListener.onTipRightClick();
            }
            if (isShowing()) {
                dismiss();
            }
        } else if (R.id.layout_dialog_check == id) {
            // A missing tag counts as unchecked. The first tap stores true and shows the active
            // image; the second tap reads true, stores false and restores the default image.
            boolean isCheck = false;
            final Object obj = mCheckIv.getTag(R.id.iv_dialog_check);
            if (obj != null) {
                isCheck = (boolean)obj;
            }
            mCheckIv.setTag(R.id.iv_dialog_check, !isCheck);
            mCheckIv.setImageResource(isCheck ? R.mipmap.login_select_default : R.mipmap.login_select_active);
        }
    }

    /**
     * mCheckIv is only assigned in onCreate, so this must be called after the dialog is created.
     * Before the first tap it returns false.
     */
    public boolean getCheckStatus() {
        final Object obj = mCheckIv.getTag(R.id.iv_dialog_check);
        return obj != null ? (boolean)obj : false;
    }

    /**
     * 左按钮点击事件侦听器
     */
    public interface DialogTipLeftClickListener {
        void onTipLeftClick();
    }

    /**
     * 右按钮点击事件侦听器
     */
    public interface DialogTipRightClickListener {
        void onTipRightClick();
    }

    public void show(boolean isFlag) {
        show();
    }


}
