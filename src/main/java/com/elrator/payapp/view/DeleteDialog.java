/*
 * Shows a confirm dialog from the dialog_delete layout, following the same flow as the other
 * AlertDialog wrappers here. The constructor stores the options. onCreate sets the content, hooks
 * the cancel and confirm text views to the DialogCallback, and sizes the window. setDialogMessage
 * creates the dialog if needed before writing the message, and close dismisses only a showing
 * dialog.
 */
package com.elrator.payapp.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elrator.payapp.R;

public class DeleteDialog extends AlertDialog {

    /**
     * Unboxed in onCreate when a callback is present, so it must not be null then.
     */
    private Boolean isShowCancel;
    /**
     * Passed to setCancelable(boolean), which unboxes it, so null is not allowed.
     */
    private Boolean isCancelable;
    private String leftText;
    private String rightText;
    private String dialogText;
    private int layoutId;
    private DialogCallback callback;
    public Context context;

    public DeleteDialog(Context context,
                        Boolean isCancelable,
                        Boolean isShowCancel,
                        String leftText,
                        String rightText,
                        String dialogText,
                        DialogCallback mCallback) {
        super(context);
        this.context = context;
        this.isCancelable = isCancelable;
        this.isShowCancel = isShowCancel;
        this.leftText = leftText;
        this.rightText = rightText;
        this.dialogText = dialogText;
        this.callback = mCallback;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutId = R.layout.dialog_delete;
        setCancelable(isCancelable);
        setContentView(layoutId);
        // Without a callback the layout is shown as-is: default texts, both buttons visible, no
        // click handling.
        if (callback != null) {
            TextView cancelTV = findViewById(R.id.cancel_tv);
            TextView title = findViewById(R.id.text_dialog);
            View cancelLine = findViewById(R.id.cancel_line);
            // Hiding the cancel line together with the cancel text leaves only the confirm button.
            cancelTV.setVisibility(isShowCancel ? View.VISIBLE : View.GONE);
            cancelLine.setVisibility(isShowCancel ? View.VISIBLE : View.GONE);
            // The callback is invoked first and the dialog is dismissed afterwards.
            findViewById(R.id.cancel_tv).setOnClickListener(view -> {
                callback.onCancel();
                dismiss();
            });
            if (leftText != null) {
                cancelTV.setText(leftText);
            }
            TextView sureTV = findViewById(R.id.sure_tv);
            sureTV.setOnClickListener(view -> {
                callback.onSure();
                dismiss();
            });
            // A null rightText keeps the confirm label from dialog_delete.
            if (rightText != null) {
                sureTV.setText(rightText);
            }
            if (dialogText != null) {
                title.setText(dialogText);
            }
        }
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1.0f;//透明度
        params.dimAmount = 0.0f;//黑暗度
        // The width is 95% of the display width. A 720 px screen gives (int) 684.0 = 684.
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.95);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        window.setAttributes(params);
        // Setting background resource 0 removes the window's default frame, so the layout supplies
        // the visible shape.
        window.getDecorView().setBackgroundResource(0);//设置window背景
        setCanceledOnTouchOutside(false);
    }

    /**
     * Dismisses only when the dialog is showing, so calling close on a hidden dialog is harmless.
     */
    public void close() {
        if (isShowing()) {
            this.dismiss();
        }
    }

    /**
     * Stored before create() because onCreate reads dialogText. create() runs onCreate only once,
     * so the text view of a created dialog is set here too.
     */
    public void setDialogMessage(String mes) {
        this.dialogText = mes;
        create();
        ((TextView) findViewById(R.id.text_dialog)).setText(mes);
    }


}
