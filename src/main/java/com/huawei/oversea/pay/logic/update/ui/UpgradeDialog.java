/*
 * Builds the download progress dialog as a horizontal ProgressDialog with a "downloading" text and
 * a cancel button. setDownloading writes both the total and the current count on every call. Its
 * ints hold byte counts: for example, 75000 of 150000 fills half the bar. Sizes beyond
 * Integer.MAX_VALUE cannot be passed.
 */
package com.huawei.oversea.pay.logic.update.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.huawei.android.hwpay.global.R;
import com.huawei.oversea.pay.logic.update.api.HwpayUpgradeUi.IUpgradeDialog;

/**
 * CustomDialog类库的一种实现，一些与升级相关的自定义对话框，多数情况下默认即可，供参考。<br>
 * 下载进度对话框
 */
public class UpgradeDialog extends CustomDialog implements IUpgradeDialog {

    /**
     * UpgradeDialog构造方法
     * 
     * @param context Activity的context上下文
     */
    public UpgradeDialog(Context context) {
        super(context);
    }

    /**
     * 下载进度对话框样式
     * 
     * @return 下载进度对话框
     */
    @Override
    protected Dialog onCreateDialog() {
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(mContext.getString(R.string.hwpay_downloading));
        // Goes through cancel() so the cancel listener is notified.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(R.string.hwpay_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel();
                    }
                });
        return dialog;
    }

    /**
     * 设置下载进度
     * 
     * @param progress 已下载的字节数
     * @param max 总字节数
     */
    @Override
    public void setDownloading(int progress, int max) {
        ProgressDialog dialog = (ProgressDialog) mDialog;
        // The total is set first on each call, so the progress that follows is shown against the
        // current total.
        dialog.setMax(max);
        dialog.setProgress(progress);
    }
}
