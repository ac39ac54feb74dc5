/*
 * Shows a prompt from the dialog_custom layout, where cancelability also decides whether the
 * cancel button appears. The constructor stores the options. onCreate wires the cancel and confirm
 * views to the DialogCallback and sizes the window. The confirm button does not close the dialog,
 * so the caller closes it through close or dismiss. setDialogMessage creates the dialog if needed
 * and then writes the message.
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

public class UpdateDialog extends AlertDialog {

    /**
     * Unboxed by setCancelable and by the visibility checks, so it must not be null.
     */
    private Boolean isCancelable;
    private String leftText;
    private String rightText;
    private String dialogText;
    private int layoutId;
    private DialogCallback callback;
    public Context context;

    public UpdateDialog(Context context,
                        Boolean isCancelable,
                        String leftText,
                        String rightText,
                        String dialogText,
                        DialogCallback mCallback) {
        super(context);
        this.context = context;
        this.isCancelable = isCancelable;
        this.leftText = leftText;
        this.rightText = rightText;
        this.dialogText = dialogText;
        this.callback = mCallback;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutId = R.layout.dialog_custom;
        setCancelable(isCancelable);
        setContentView(layoutId);
        // With no callback, the layout shows unchanged and neither button responds.
        if (callback != null) {
            TextView cancelTV = findViewById(R.id.cancel_tv);
            TextView title = findViewById(R.id.text_dialog);
            View cancelLine = findViewById(R.id.cancel_line);
            // The cancel button and its divider appear only for a cancelable dialog, so a
            // non-cancelable one offers only confirm and back cannot close it.
            cancelTV.setVisibility(isCancelable ? View.VISIBLE : View.GONE);
            cancelLine.setVisibility(isCancelable ? View.VISIBLE : View.GONE);
            findViewById(R.id.cancel_tv).setOnClickListener(view -> {
                callback.onCancel();
                dismiss();
            });
            if (leftText != null) {
                cancelTV.setText(leftText);
            }
            TextView sureTV = findViewById(R.id.sure_tv);
            // Unlike cancel, confirm only notifies the callback and leaves the dialog open until
            // it is closed elsewhere.
            sureTV.setOnClickListener(view -> callback.onSure());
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
        // The width is 95% of the display width, truncated. For example, 1440 px gives 1368.
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.95);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        window.setAttributes(params);
        window.getDecorView().setBackgroundResource(0);//设置window背景
        setCanceledOnTouchOutside(false);
    }

    /**
     * Dismisses only while showing, so it can be called whether or not the dialog is shown.
     */
    public void close() {
        if (isShowing()) {
            this.dismiss();
        }
    }

    /**
     * onCreate reads dialogText, so the message is stored before create(). create() runs onCreate
     * only once, so the text view of a created dialog is set here too.
     */
    public void setDialogMessage(String mes) {
        this.dialogText = mes;
        create();
        ((TextView) findViewById(R.id.text_dialog)).setText(mes);
    }


}
