/*
 * Base for the upgrade dialogs. The constructor checks the context, stores it, asks the subclass
 * for an Android Dialog through onCreateDialog, and routes that dialog's cancel event to onCancel,
 * which forwards to the registered cancel listener. Subclasses call onDoWork when the user
 * confirms, and it forwards to the work listener. The listener setters return this so they can be
 * chained, and they must be called before the user acts, or the event is dropped. The title and
 * message setters only log a warning.
 */
package com.huawei.oversea.pay.logic.update.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.huawei.oversea.pay.logic.update.api.HwpayUpgradeUi.ICustomDialog;
import com.huawei.oversea.pay.logic.update.api.HwpayUpgradeUi.ICustomDialog.IOnCancelListener;
import com.huawei.oversea.pay.logic.update.api.HwpayUpgradeUi.ICustomDialog.IOnDoWorkListener;
import com.huawei.oversea.pay.util.Preconditions;

/**
 * CustomDialog类库的一种实现，一些与升级相关的自定义对话框，多数情况下默认即可，供参考。
 */
public abstract class CustomDialog implements ICustomDialog {
    private static final String TAG = "CustomDialog";

    /**
     * Assigned before onCreateDialog is invoked so that subclasses can build their dialog with it.
     */
    final Context mContext;

    /**
     * Set once by the constructor from the subclass's onCreateDialog result and left
     * package-visible for the subclasses.
     */
    Dialog mDialog;

    private IOnCancelListener mOnCancelListener;

    private IOnDoWorkListener mOnDoWorkListener;

    /**
     * 自定义对话框
     * 
     * @param context 上下文环境
     */
    CustomDialog(Context context) {
        Preconditions.requireNonNull(context, "context must not be null.");
        this.mContext = context;
        // Calls an overridable method from the constructor, so the subclass's own initialisers
        // have not run yet. A null result would throw on the next line.
        this.mDialog = onCreateDialog();
        // A back-key cancel reaches onCancel through this listener as well, so the cancel listener
        // hears about both that path and a button-driven cancel.
        this.mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                CustomDialog.this.onCancel();
            }
        });
    }

    /**
     * 取消对话框显示
     */
    @Override
    public void cancel() {
        if (mDialog != null) {
            // The dialog's own cancel listener calls onCancel, so the listener is told once.
            mDialog.cancel();
        }
    }

    /**
     * 消除对话框显示
     */
    @Override
    public void dismiss() {
        if (mDialog != null) {
            // Dismissing does not fire the dialog's cancel listener, so mOnCancelListener is not
            // notified on this path.
            mDialog.dismiss();
        }
    }

    /**
     * 对话框取消
     */
    protected void onCancel() {
        // With no listener registered, a cancel is silently dropped.
        if (null != mOnCancelListener) {
            mOnCancelListener.onCancel(this);
        }
    }

    /**
     * 创建新的对话框的通知
     * 
     * @return 对话框
     */
    protected abstract Dialog onCreateDialog();

    /**
     * 执行工作
     */
    protected void onDoWork() {
        if (mOnDoWorkListener != null) {
            mOnDoWorkListener.onDoWork(this);
        }
    }

    /**
     * 不支持设置消息，仅输出警告日志
     * 
     * @param message 输入的字符串
     */
    @Override
    public void setMessage(CharSequence message) {
        Log.w(TAG, "unsupported.");
    }

    /**
     * 设置监听对话框监听状态
     * 
     * @param listener 对话框监听的状态
     * @return 自定义对话框
     */
    @Override
    public ICustomDialog setOnCancelListener(IOnCancelListener listener) {
        // Replaces any earlier listener, and passing null stops further cancel notifications.
        this.mOnCancelListener = listener;
        return this;
    }

    /**
     * 设置监听对话框执行工作状态
     * 
     * @param listener 对话框执行的工作
     * @return 自定义对话框
     */
    @Override
    public ICustomDialog setOnDoWorkListener(IOnDoWorkListener listener) {
        // Replaces any earlier work listener, and onDoWork does nothing while it is null.
        this.mOnDoWorkListener = listener;
        return this;
    }

    /**
     * 不支持设置标题，仅输出警告日志
     * 
     * @param title 输入的字符串
     */
    @Override
    public void setTitle(CharSequence title) {
        Log.w(TAG, "unsupported.");
    }

    /**
     * 显示对话框
     */
    @Override
    public void show() {
        // Taps outside the dialog no longer close it, but the back key still cancels it and so
        // still reaches onCancel.
        this.mDialog.setCanceledOnTouchOutside(false);
        this.mDialog.show();
    }
}
