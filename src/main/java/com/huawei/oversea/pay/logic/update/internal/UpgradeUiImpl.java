/*
 * Runs an app self-upgrade through dialogs: a check for a newer package, a prompt to download it,
 * a progress dialog during the download, and a hand-off of the verified file to the system
 * installer. checkUpdateWidthUi starts the flow and stores the listener. The upgrade object
 * answers the check through onCheckResult, and downloadAndInstall, started from the update or
 * retry prompt, answers through onDownloading. Each step reports a status code to the stored
 * IUpgradeListener through fireUpgrading before showing its own UI. The check result in
 * mUpdateInfo must be set before a download starts.
 */
package com.huawei.oversea.pay.logic.update.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.huawei.android.hwpay.global.R;
import com.huawei.oversea.pay.util.Preconditions;
import com.huawei.oversea.pay.util.PackageVerifier;
import com.huawei.oversea.pay.api.OtaFileProvider;
import com.huawei.oversea.pay.logic.update.HsfUpgradeFactory;
import com.huawei.oversea.pay.logic.update.api.HwpayUpgrade;
import com.huawei.oversea.pay.logic.update.api.HwpayUpgrade.ICheckUpdateListener;
import com.huawei.oversea.pay.logic.update.api.HwpayUpgrade.IDownloadListener;
import com.huawei.oversea.pay.logic.update.api.HwpayUpgradeUi;
import com.huawei.oversea.pay.logic.update.api.HwpayUpgradeUi.ICustomDialog;
import com.huawei.oversea.pay.logic.update.api.HwpayUpgradeUi.IUpgradeDialog;
import com.huawei.oversea.pay.logic.update.api.HwpayUpgradeUi.IUpgradeListener;
import com.huawei.oversea.pay.logic.update.api.StatusCodes;
import com.huawei.oversea.pay.logic.update.api.UpdateInfo;
import com.huawei.oversea.pay.logic.update.ui.CheckProgress;
import com.huawei.oversea.pay.logic.update.ui.FailureAlert;
import com.huawei.oversea.pay.logic.update.ui.RetryPrompt;
import com.huawei.oversea.pay.logic.update.ui.UpdatePrompt;
import com.huawei.oversea.pay.logic.update.ui.UpgradeDialog;

import java.io.File;

/**
 * HWPay自更新UI实现类
 */
public class UpgradeUiImpl implements ICheckUpdateListener, IDownloadListener, HwpayUpgradeUi
{
    /**
     * HWpay安装包存储路径
     */
    private static final String FILE_HWPAY_APK = "hwpay/HiWallet.apk";
    
    private static final String TAG = "UpgradeUiImpl";
    
    /**
     * Set to true when the user cancels either the check progress or the download dialog, just
     * before the cancel request is sent.
     */
    boolean mIsCancelByUser = false;
    
    /**
     * The caller's activity, used for dialogs, toasts, string lookups, the cache directory and
     * starting the installer.
     */
    private final Context mContext;
    
    /**
     * Result of the latest check, stored even when null, and passed to downloadPackage when a
     * download starts.
     */
    private UpdateInfo mUpdateInfo;
    
    /**
     * Download target, set in downloadAndInstall and read by startInstaller; it stays null until a
     * download has begun.
     */
    private File mLocalFile;
    
    private IUpgradeListener mUpgradeCallback;
    
    /**
     * Chosen per check; when false, onCheckResult shows no failure alert or toast.
     */
    private boolean mDisplayCheckUi;
    
    /**
     * Held only while a check runs so that onCheckResult can dismiss it; it is reset to null
     * afterwards.
     */
    private ICustomDialog mCheckProgress;
    
    /**
     * Created before each download so that onDownloading can write progress into it and dismiss it
     * when a final status arrives.
     */
    private IUpgradeDialog mUpgradeDialog;
    
    /**
     * 构造方法
     * 
     * @param activity
     *            调用者activity
     */
    public UpgradeUiImpl(Activity activity)
    {
        Preconditions.requireNonNull(activity, "activity must not be null.");
        this.mContext = activity;
    }
    
    /**
     * 下载并安装apk
     */
    final void downloadAndInstall()
    {
        final HwpayUpgrade upgrade = getUpgrade();
        // Without mounted external storage the download never starts and the flow goes straight to
        // the NO_SPACE branch of onDownloading; no new upgrade dialog is created on this path.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            onDownloading(StatusCodes.NO_SPACE, 0, 0);
        }
        else
        {
            // The dialog must exist before downloadPackage runs, because the DOWNLOADING branch of
            // onDownloading calls setDownloading on it without a null check.
            showUpgradeDialog();
            // Resolves FILE_HWPAY_APK against the external cache directory, so every download and
            // every retry writes to the same path.
            mLocalFile = new File(mContext.getExternalCacheDir(), FILE_HWPAY_APK);
            // 启动软件包的下载处理。
            upgrade.downloadPackage(mUpdateInfo, mLocalFile.toString(), this);
        }
    }
    
    /**
     * 触发HwUpgrade状态
     * 
     * @param status
     *            状态码
     * @param received
     *            下载进度参数
     * @param total
     *            下载进度参数
     */
    private void fireUpgrading(int status, int received, int total)
    {
        // 如果存在用户回调，则触发其对应的回调函数。
        if (mUpgradeCallback != null)
        {
            mUpgradeCallback.onUpgrading(status, received, total);
        }
    }
    
    /**
     * 获取更新SDK实例
     * 
     * @return 更新SDK实例
     */
    final HwpayUpgrade getUpgrade()
    {
        // The instance is requested from the factory on each call and is not cached here, so
        // cancel() goes to whatever the factory returns at that moment.
        return HsfUpgradeFactory.getUpgrade(mContext);
    }
    
    /**
     * 显示检测进度对话框。
     */
    private void showCheckProgress()
    {
        mCheckProgress = newCheckProgress();
        mCheckProgress.setOnCancelListener(new ICustomDialog.IOnCancelListener()
        {
            @Override
            public void onCancel(ICustomDialog dialog)
            {
                // 发送取消请求。
                mIsCancelByUser = true;
                getUpgrade().cancel();
            }
        });
        mCheckProgress.show();
    }
    
    /**
     * 显示错误提示对话框
     * 
     * @param errorMsg
     *            错误提示信息
     */
    private void showFailureAlert(String errorMsg)
    {
        // Failure alerts get only a message and no listener, so they end the flow.
        ICustomDialog dialog = newFailureAlert();
        dialog.setMessage(errorMsg);
        dialog.show();
    }
    
    /**
     * 显示重试提示对话框。
     */
    private void showRetryPrompt()
    {
        ICustomDialog dialog = newRetryPrompt();
        // A retry runs the whole download again, which builds a new upgrade dialog and writes to
        // the same local file.
        dialog.setOnDoWorkListener(new ICustomDialog.IOnDoWorkListener()
        {
            @Override
            public void onDoWork(ICustomDialog dialog)
            {
                downloadAndInstall();
            }
        });
        dialog.show();
    }
    
    /**
     * 显示Toast提示
     * 
     * @param msg
     *            提示信息
     */
    private void showToastMessage(String msg)
    {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 显示更新提示对话框。
     */
    private void showUpdatePrompt()
    {
        ICustomDialog dialog = newUpdatePrompt();
        // Confirming the prompt starts the download with mUpdateInfo from the most recent check.
        dialog.setOnDoWorkListener(new ICustomDialog.IOnDoWorkListener()
        {
            @Override
            public void onDoWork(ICustomDialog dialog)
            {
                downloadAndInstall();
            }
        });
        dialog.show();
    }
    
    /**
     * 显示更新对话框。
     */
    private void showUpgradeDialog()
    {
        // A fresh dialog is built for each download and replaces any earlier reference.
        mUpgradeDialog = newUpgradeDialog();
        mUpgradeDialog.setOnCancelListener(new ICustomDialog.IOnCancelListener()
        {
            @Override
            public void onCancel(ICustomDialog dialog)
            {
                // 发送取消下载请求。
                mIsCancelByUser = true;
                getUpgrade().cancel();
            }
        });
        mUpgradeDialog.show();
    }
    
    /**
     * 开始安装
     */
    private void startInstaller()
    {
        // This assertion only runs when assertions are enabled, so at runtime a null mUpdateInfo
        // is not checked here.
        assert mUpdateInfo != null;
        // No install intent is sent unless the file exists in state and passes PackageVerifier;
        // otherwise the method returns without firing a further status.
        if (mLocalFile == null || !PackageVerifier.isLegalArchivePackage(mContext, mLocalFile.getAbsolutePath()))
        {
            return;
        }
        // From Android N on, file URIs cannot be shared with another app, so the file is exposed
        // through the provider with a read grant; the authority string must match the one declared
        // for that provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            Uri uri = OtaFileProvider.getUriForFile(mContext, mContext.getPackageName() + ".hwpay.global.sdk.provider",
                mLocalFile);
            Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE").setData(uri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(intent);
        }
        else
        {
            // Older releases take a plain file URI together with the APK MIME type.
            Uri uri = Uri.fromFile(mLocalFile);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try
            {
                mContext.startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                Log.e(TAG, "Failed to start package installer.", e);
                
                // If no activity handles the intent, FAILURE is reported and the install failure
                // alert is shown, and the SUCCESS below is skipped.
                fireUpgrading(StatusCodes.FAILURE, 0, 0);
                showFailureAlert(mContext.getString(R.string.hwpay_install_failure));
                return;
            }
        }
        // SUCCESS here means the installer activity was started, not that the package was
        // installed.
        fireUpgrading(StatusCodes.SUCCESS, 0, 0);
    }
    
    @Override
    public void checkUpdateWidthUi(int version, boolean showCheckDialog, IUpgradeListener callback)
    {
        // The callback is required because every later step reports through it.
        Preconditions.requireNonNull(callback, "context must not be null.");
        
        mDisplayCheckUi = showCheckDialog;
        mUpgradeCallback = callback;
        HwpayUpgrade upgrade = getUpgrade();
        // If no update is needed, the result is posted to the main looper instead of being
        // delivered directly, so onCheckResult runs on the main thread after this method returns.
        if (!upgrade.checkNeedUpdate(version))
        {
            // 将任务加入消息队列
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    // 当前不需要升级
                    onCheckResult(StatusCodes.NO_NEED_UPDATE, null);
                }
            });
        }
        else
        {
            if (mDisplayCheckUi)
            {
                // The progress dialog is shown before checkUpdate so that onCheckResult finds it
                // and dismisses it.
                showCheckProgress();
            }
            
            // This object is passed as the check listener, so the result arrives at onCheckResult.
            upgrade.checkUpdate(this);
        }
    }

    @Override
    public void checkUpdateWidthUi(IUpgradeListener callback)
    {
        Preconditions.requireNonNull(callback, "context must not be null.");
        // This overload always uses version 100 and always shows the check progress dialog.
        checkUpdateWidthUi(100, true, callback);
    }
    
    /**
     * Each factory returns a new dialog bound to mContext, and the show methods build dialogs only
     * through these calls.
     */
    @Override
    public ICustomDialog newCheckProgress()
    {
        return new CheckProgress(mContext);
    }
    
    @Override
    public ICustomDialog newFailureAlert()
    {
        return new FailureAlert(mContext);
    }
    
    @Override
    public ICustomDialog newRetryPrompt()
    {
        return new RetryPrompt(mContext);
    }
    
    @Override
    public ICustomDialog newUpdatePrompt()
    {
        return new UpdatePrompt(mContext);
    }
    
    @Override
    public IUpgradeDialog newUpgradeDialog()
    {
        return new UpgradeDialog(mContext);
    }
    
    @Override
    public void onCheckResult(int rtnCode, UpdateInfo updateInfo)
    {
        // Only the status and whether updateInfo is null are logged.
        StringBuilder log = new StringBuilder();
        log.append("Enter onCheckResult, status: ");
        log.append(rtnCode);
        log.append(", updateInfo isNull: ");
        log.append(updateInfo == null);
        Log.d(TAG, log.toString());
        
        // The progress dialog is dismissed whatever the result code is.
        if (mCheckProgress != null)
        {
            mCheckProgress.dismiss();
            mCheckProgress = null;
        }
        
        mUpdateInfo = updateInfo;
        
        // 根据是否显示检测界面来确定是否建立对话框。
        if (mDisplayCheckUi)
        {
            // SUCCESS is passed on as PREPARE_DOWNLOAD and opens the update prompt; FAILURE adds
            // an alert, NO_NEED_UPDATE and NO_UPDATE add a toast, and any other code is only
            // forwarded.
            switch (rtnCode)
            {
                case StatusCodes.FAILURE:
                    fireUpgrading(rtnCode, 0, 0);
                    showFailureAlert(mContext.getString(R.string.hwpay_check_failure));
                    break;
                case StatusCodes.SUCCESS:
                    fireUpgrading(StatusCodes.PREPARE_DOWNLOAD, 0, 0);
                    showUpdatePrompt();
                    break;
                case StatusCodes.NO_NEED_UPDATE:
                    fireUpgrading(rtnCode, 0, 0);
                    // 如果无需更新，则直接触发IUpgradeUi.onUpgrading事件。
                    showToastMessage(mContext.getString(R.string.hwpay_check_no_need_update));
                    break;
                case StatusCodes.NO_UPDATE:
                    fireUpgrading(rtnCode, 0, 0);
                    showToastMessage(mContext.getString(R.string.hwpay_check_no_update));
                    break;
                default:
                    fireUpgrading(rtnCode, 0, 0);
                    break;
            }
        }
        else
        {
            // A silent check shows no alert or toast, but still reports its status and offers an
            // available update.
            fireUpgrading(rtnCode == StatusCodes.SUCCESS ? StatusCodes.PREPARE_DOWNLOAD : rtnCode, 0, 0);
            if (rtnCode == StatusCodes.SUCCESS)
            {
                showUpdatePrompt();
            }
        }
    }
    
    @Override
    public void onDownloading(int status, int received, int total)
    {
        Log.d(TAG, "Enter onDownloading, status: " + status);
        
        // 存储不可用时下载对话框尚未创建
        if (status != StatusCodes.DOWNLOADING && mUpgradeDialog != null)
        {
            mUpgradeDialog.dismiss();
        }
        
        switch (status)
        {
            case StatusCodes.FAILURE:
                fireUpgrading(status, 0, 0);
                showFailureAlert(mContext.getString(R.string.hwpay_download_failure));
                break;
            case StatusCodes.SUCCESS:
                // A finished download is reported as INSTALLING first, and startInstaller then may
                // report SUCCESS or FAILURE.
                fireUpgrading(StatusCodes.INSTALLING, 0, 0);
                startInstaller();
                break;
            case StatusCodes.DOWNLOADING:
                // Only this branch forwards received and total; every other status sends 0 and 0.
                fireUpgrading(status, received, total);
                // This relies on the dialog that showUpgradeDialog created before the download
                // began.
                mUpgradeDialog.setDownloading(received, total);
                break;
            case StatusCodes.NO_SPACE:
                fireUpgrading(status, 0, 0);
                showFailureAlert(mContext.getString(R.string.hwpay_download_no_space));
                break;
            case StatusCodes.HASH_ERROR:
                fireUpgrading(status, 0, 0);
                // A hash mismatch offers a retry rather than a plain failure alert.
                showRetryPrompt();
                break;
            default:
                fireUpgrading(status, 0, 0);
                break;
        }
    }
}
