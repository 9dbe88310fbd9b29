package com.huawei.oversea.pay.logic.update.internal;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.oversea.pay.logic.update.api.HwpayUpgrade;
import com.huawei.oversea.pay.logic.update.api.HwpayUpgrade.ICheckUpdateListener;
import com.huawei.oversea.pay.logic.update.api.HwpayUpgrade.IDownloadListener;
import com.huawei.oversea.pay.logic.update.api.UpdateInfo;
import com.huawei.oversea.pay.logic.update.http.CanceledException;
import com.huawei.oversea.pay.logic.update.http.HttpRequestHelper;
import com.huawei.oversea.pay.logic.update.http.IHttpRequestHelper;
import com.huawei.oversea.pay.util.FileDigest;
import com.huawei.oversea.pay.util.HexUtils;
import com.huawei.oversea.pay.util.PackageVerifier;
import com.huawei.oversea.pay.util.PayLogger;
import com.huawei.oversea.pay.util.Preconditions;

import java.io.File;

public class UpgradeImpl implements HwpayUpgrade {
    private static final String TAG = "UpgradeImpl";

    final Context mContext;

    final IHttpRequestHelper mHttp = new HttpRequestHelper();

    public UpgradeImpl(Context context) {
        mContext = context;
    }

    @Override
    public boolean checkNeedUpdate(int newVersion) {
        // Strict comparison, so an equal version code counts as up to date.
        return CheckParams.getVersionCode(mContext) < newVersion;
    }

    @Override
    public void checkUpdate(ICheckUpdateListener callback) {
        Preconditions.requireNonNull(callback, "callback must not be null.");

        UpgradeImpl$CheckUpdateHelper helper = new UpgradeImpl$CheckUpdateHelper(this, callback);

        // A previously saved check result is reported without querying the server
        UpdateInfo updateInfo = Preferences.loadUpdateInfo(mContext);
        // The cache is written on every successful check and cleared only when a download reports
        // -1, so until then this answers without network access.
        if (updateInfo != null) {
            callback.onCheckResult(0, updateInfo);
            return;
        }

        try {
            helper.checkUpdate();
        } catch (CanceledException e) {
            // Cancellation during either request is reported as -2. Other failures are reported
            // inside the helper.
            helper.fireCheckResult(-2, null);
        }
    }

    @Override
    public void downloadPackage(UpdateInfo updateInfo, String localFile, IDownloadListener callback) {
        Preconditions.requireNonNull(updateInfo, "updateInfo must not be null.");
        Preconditions.requireNonNull(localFile, "localFile must not be null.");
        Preconditions.requireNonNull(callback, "callback must not be null.");

        UpgradeImpl$DownloadHelper helper = new UpgradeImpl$DownloadHelper(this, callback, updateInfo);

        try {
            // A path with no parent directory, or one whose parent cannot be created, fails with
            // -1 before any network access.
            if (createParentDirs(localFile)) {
                cleanUpFile(localFile);
                // A failed download has already reported -1.
                if (!helper.downloadPackage(localFile)) {
                    return;
                }

                // Result 203 covers three cases: a missing expected hash, a digest mismatch, or a
                // package that fails the archive check. Result 0 is sent only when all three
                // checks pass.
                if (TextUtils.isEmpty(updateInfo.mMD5) || !verifyHash(updateInfo.mMD5, localFile)
                        || !PackageVerifier.isLegalArchivePackage(mContext, localFile)) {
                    helper.fireDownloading(203, 0, 0);
                } else {
                    helper.fireDownloading(0, 0, 0);
                }
            } else {
                helper.fireDownloading(-1, 0, 0);
            }
        } catch (CanceledException e) {
            helper.fireDownloading(-2, 0, 0);
        }
    }

    @Override
    public void cancel() {
        if (mHttp != null) {
            mHttp.cancel();
        }
    }

    private static boolean verifyHash(String hash, String file) {
        byte[] digest = FileDigest.digestFile(new File(file));
        // Case is ignored, so upper- and lower-case hex both match. A null digest counts as a
        // mismatch.
        return digest != null ? HexUtils.toHex(digest).equalsIgnoreCase(hash) : false;
    }

    private static void cleanUpFile(String file) {
        if (file != null) {
            File f = new File(file);
            if (f.exists() && !f.delete()) {
                PayLogger.logInfo("An exception occurred while deleting the file.");
            }
        }
    }

    private static boolean createParentDirs(String file) {
        boolean ok = false;

        File dir = new File(file).getParentFile();
        // mkdirs() returns false when the directory already exists, so isDirectory() is what
        // accepts an existing one.
        if (dir != null && (dir.mkdirs() || dir.isDirectory())) {
            ok = true;
        }

        return ok;
    }

}
