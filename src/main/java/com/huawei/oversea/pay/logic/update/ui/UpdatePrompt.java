/*
 * Builds an alert with a title, a body inflated from a layout resource and two buttons. Confirming
 * forwards to the work listener through onDoWork. The negative button cancels the dialog, and that
 * cancel reaches the cancel listener through the routing in CustomDialog.
 */
package com.huawei.oversea.pay.logic.update.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.huawei.android.hwpay.global.R;

/**
 * CustomDialog类库的一种实现，一些与升级相关的自定义对话框，多数情况下默认即可，供参考。<br>
 * 升级提示对话框
 */
public class UpdatePrompt extends CustomDialog {

    /**
     * UpdatePrompt类构造方法
     * 
     * @param context Activity的上下文环境
     */
    public UpdatePrompt(Context context) {
        super(context);
    }

    /**
     * 升级提示对话框样式
     * 
     * @return 升级提示对话框
     */
    @Override
    protected Dialog onCreateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Inflated with a null parent, so the layout parameters declared on the layout's root are
        // not applied and the alert decides how the view is sized.
        builder.setView(View.inflate(mContext, R.layout.hwpay_update_dialog, null));
        builder.setTitle(R.string.hwpay_update_title);
        builder.setPositiveButton(R.string.hwpay_update, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The alert closes itself after this click by dismissing, not cancelling, so
                // onCancel does not run when the user accepts the update.
                onDoWork();
            }
        });
        builder.setNegativeButton(R.string.hwpay_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Calling cancel here, instead of leaving the alert to dismiss itself, is what
                // lets the cancel listener learn that the update was declined.
                cancel();
            }
        });
        return builder.create();
    }
}
