/*
 * Builds the failure prompt as an AlertDialog with a single confirm button, whose click runs the
 * CustomDialog work hook onDoWork. setMessage casts mDialog to AlertDialog, so it relies on
 * mDialog holding the dialog built by onCreateDialog.
 */
package com.huawei.oversea.pay.logic.update.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.huawei.android.hwpay.global.R;

/**
 * CustomDialog类库的一种实现，一些与升级相关的自定义对话框，多数情况下默认即可，供参考。<br>
 * 失败提示对话框
 */
public class FailureAlert extends CustomDialog {

    /**
     * FailureAlert构造方法
     * 
     * @param context Activity的context上下文
     */
    public FailureAlert(Context context) {
        super(context);
    }

    /**
     * 失败提示对话框的样式
     * 
     * @return 失败提示的对话框
     */
    @Override
    protected Dialog onCreateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // AlertDialog closes itself after this click.
        builder.setPositiveButton(R.string.hwpay_enter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onDoWork();
            }
        });
        return builder.create();
    }

    /**
     * 显示错误提示信息
     * 
     * @param message 错误提示信息
     */
    @Override
    public void setMessage(CharSequence message) {
        ((AlertDialog) mDialog).setMessage(message);
    }
}
