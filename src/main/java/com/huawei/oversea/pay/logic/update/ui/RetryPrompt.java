/*
 * Builds a two-button alert whose message comes from a string resource. The positive button
 * forwards to the work listener through onDoWork. The negative button cancels the dialog, which
 * reaches the cancel listener.
 */
package com.huawei.oversea.pay.logic.update.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.huawei.android.hwpay.global.R;

/**
 * CustomDialog类库的一种实现，一些与升级相关的自定义对话框，多数情况下默认即可，供参考。<br>
 * 重试提示对话框
 */
public class RetryPrompt extends CustomDialog {

    /**
     * RetryPrompt构造方法
     * 
     * @param context Activity的context上下文
     */
    public RetryPrompt(Context context) {
        super(context);
    }

    /**
     * 重试提示对话框的样式
     * 
     * @return 重试提示的对话框
     */
    @Override
    protected Dialog onCreateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.hwpay_download_retry);

        // AlertDialog closes itself after any button click. That close is a dismiss, so choosing
        // retry starts the work without triggering onCancel.
        builder.setPositiveButton(R.string.hwpay_retry, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onDoWork();
            }
        });
        builder.setNegativeButton(R.string.hwpay_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Goes through CustomDialog.cancel rather than relying on the alert's own dismiss,
                // because only a cancel fires the dialog's cancel listener and so notifies the
                // registered cancel listener.
                cancel();
            }
        });

        return builder.create();
    }
}
