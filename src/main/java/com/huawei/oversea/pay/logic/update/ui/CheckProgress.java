/*
 * Supplies a spinner-style progress dialog that shows a checking message from a string resource.
 * The dialog is built through the CustomDialog construction hook, so it gets that class's cancel
 * routing and show behaviour.
 */
package com.huawei.oversea.pay.logic.update.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.huawei.android.hwpay.global.R;

/**
 * CustomDialog类库的一种实现，一些与升级相关的自定义对话框，多数情况下默认即可，供参考。<br>
 * 检查进度对话框
 */
public class CheckProgress extends CustomDialog {

    /**
     * CheckProgress只有context参数的构造方法
     * 
     * @param context Activity的context上下文
     */
    public CheckProgress(Context context) {
        super(context);
    }

    /**
     * 检查进度对话框样式
     * 
     * @return 检查进度对话框
     */
    @Override
    protected Dialog onCreateDialog() {
        // Runs inside the superclass constructor, so only mContext, which is already assigned
        // there, may be used; any field declared in this subclass would still be unset.
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(mContext.getString(R.string.hwpay_checking));
        return dialog;
    }
}
