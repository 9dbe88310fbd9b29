/*
 * Checks a server for a newer package, then downloads and verifies it into a local file, reporting
 * every outcome through listener callbacks. checkUpdate first returns any result saved in
 * preferences. Otherwise CheckUpdateHelper posts device parameters, takes a base URI from the
 * reply and fetches a file list to fill an UpdateInfo, which is saved on success. downloadPackage
 * passes that UpdateInfo to DownloadHelper, which streams the package into a presized file with
 * progress reports, and the file's hash and package are then checked. Both helpers share the one
 * HTTP helper held here and close it after every request, so cancel reaches whichever request is
 * running.
 */
package com.huawei.oversea.pay.logic.update.internal;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.oversea.pay.logic.update.api.HwpayUpgrade;
import com.huawei.oversea.pay.logic.update.api.HwpayUpgrade.ICheckUpdateListener;
import com.huawei.oversea.pay.logic.update.api.HwpayUpgrade.IDownloadListener;
import com.huawei.oversea.pay.logic.update.api.StatusCodes;
import com.huawei.oversea.pay.logic.update.api.UpdateInfo;
import com.huawei.oversea.pay.logic.update.http.CanceledException;
import com.huawei.oversea.pay.logic.update.http.HttpRequestHelper;
import com.huawei.oversea.pay.logic.update.http.IHttpRequestHelper;
import com.huawei.oversea.pay.util.FileDigest;
import com.huawei.oversea.pay.util.HexUtils;
import com.huawei.oversea.pay.util.IoUtils;
import com.huawei.oversea.pay.util.PackageVerifier;
import com.huawei.oversea.pay.util.PayLogger;
import com.huawei.oversea.pay.util.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

public class UpgradeImpl implements HwpayUpgrade {
    private static final String TAG = "UpgradeImpl";

    final Context mContext;

    /**
     * Shared by both helpers and by cancel; each request path closes it in a finally block once
     * its request ends.
     */
    final IHttpRequestHelper mHttp = new HttpRequestHelper();

    public UpgradeImpl(Context context) {
        mContext = context;
    }

    @Override
    public boolean checkNeedUpdate(int newVersion) {
        // Needs a strictly lower installed version, so an equal version number yields false.
        return CheckParams.getVersionCode(mContext) < newVersion;
    }

    @Override
    public void checkUpdate(ICheckUpdateListener callback) {
        Preconditions.requireNonNull(callback, "callback must not be null.");

        CheckUpdateHelper helper = new CheckUpdateHelper(this, callback);

        // A previously saved check result is reported without querying the server
        UpdateInfo updateInfo = Preferences.loadUpdateInfo(mContext);
        if (updateInfo != null) {
            // The saved result is kept until a download reports FAILURE, which clears it in
            // DownloadHelper.fireDownloading.
            callback.onCheckResult(StatusCodes.SUCCESS, updateInfo);
            return;
        }

        try {
            helper.checkUpdate();
        } catch (CanceledException e) {
            helper.fireCheckResult(StatusCodes.CANCELED, null);
        }
    }

    @Override
    public void downloadPackage(UpdateInfo updateInfo, String localFile, IDownloadListener callback) {
        Preconditions.requireNonNull(updateInfo, "updateInfo must not be null.");
        Preconditions.requireNonNull(localFile, "localFile must not be null.");
        Preconditions.requireNonNull(callback, "callback must not be null.");

        DownloadHelper helper = new DownloadHelper(this, callback, updateInfo);

        try {
            // If the parent directory can't be made, for example for a bare name like "update.apk"
            // with no parent, FAILURE is reported and no request is made.
            if (createParentDirs(localFile)) {
                // Any old file is removed first; a failed delete is only logged and the download
                // still writes to the same path.
                cleanUpFile(localFile);
                // A failed download has already reported -1.
                if (!helper.downloadPackage(localFile)) {
                    return;
                }

                // An empty expected hash counts as a mismatch, and a matching hash still needs
                // PackageVerifier to accept the file; HASH_ERROR, unlike FAILURE, leaves the saved
                // UpdateInfo in place.
                if (TextUtils.isEmpty(updateInfo.mMD5) || !verifyHash(updateInfo.mMD5, localFile)
                        || !PackageVerifier.isLegalArchivePackage(mContext, localFile)) {
                    helper.fireDownloading(StatusCodes.HASH_ERROR, 0, 0);
                } else {
                    helper.fireDownloading(StatusCodes.SUCCESS, 0, 0);
                }
            } else {
                helper.fireDownloading(StatusCodes.FAILURE, 0, 0);
            }
        } catch (CanceledException e) {
            // Cancelling during the transfer lands here, after DownloadHelper's finally block has
            // closed the HTTP helper and the file.
            helper.fireDownloading(StatusCodes.CANCELED, 0, 0);
        }
    }

    @Override
    public void cancel() {
        // mHttp is final and set at construction, so the check always passes; the call goes to the
        // same helper both flows use.
        if (mHttp != null) {
            mHttp.cancel();
        }
    }

    private static boolean verifyHash(String hash, String file) {
        // The digest bytes are hex-encoded and compared case-insensitively, so "AB12" matches
        // "ab12"; a null digest fails the check.
        byte[] digest = FileDigest.digestFile(new File(file));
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
        // mkdirs returns false when the directory already exists, so isDirectory accepts an
        // existing one.
        if (dir != null && (dir.mkdirs() || dir.isDirectory())) {
            ok = true;
        }

        return ok;
    }

    /**
     * Runs a two-step check. It posts device parameters to get a base URI, then fetches the file list
     * below that URI. Results are 0 on success, -1 on HTTP or IO failure or an unreadable file list,
     * and 102 when the server status is not "0".
     */
    static class CheckUpdateHelper {
        private String mBaseUri;
        final UpgradeImpl mUpgradeImpl;
        private final ICheckUpdateListener mCallback;
        private final UpdateInfo mUpdateInfo;

        CheckUpdateHelper(UpgradeImpl upgradeImpl, ICheckUpdateListener callback) {
            this.mUpgradeImpl = upgradeImpl;
            this.mCallback = callback;
            this.mUpdateInfo = new UpdateInfo();
            // Records the installed version so a successful result carries both the old and the
            // new version codes.
            this.mUpdateInfo.mVersionCode = CheckParams.getVersionCode(upgradeImpl.mContext);
        }

        private int doCheckUpdate() throws CanceledException, IOException {
            ByteArrayOutputStream responseStream = null;
            ByteArrayInputStream requestStream = null;
            CheckParams params = new CheckParams(this.mUpgradeImpl.mContext);
            try {
                String json = params.toJSON().toString();
                // The request body uses the platform default charset, while the reply is always
                // decoded as UTF-8 below.
                requestStream = new ByteArrayInputStream(json.getBytes(Charset.defaultCharset().name()));
                responseStream = new ByteArrayOutputStream();
                int code = this.mUpgradeImpl.mHttp.post("https://query.paycloud.example/pay/v2/CheckEx.action", requestStream, responseStream);
                // A non-OK HTTP code is returned as is, and checkUpdate turns any such code into
                // FAILURE.
                if (code != IHttpRequestHelper.HTTP_OK)
                    return code;
                CheckResponse response = CheckResponse.parseResponse(new String(responseStream.toByteArray(), "UTF-8"));
                // Collapse any trailing slashes of the base URI into a single one
                if ("0".equals(response.mStatus))
                    this.mBaseUri = response.mUrl.replaceFirst("/*$", "/");
                // Returns HTTP_OK even when the status is not "0"; checkUpdate tells the two
                // outcomes apart by whether mBaseUri was set.
                return code;
            } finally {
                IoUtils.closeQuietly(responseStream);
                IoUtils.closeQuietly(requestStream);
                this.mUpgradeImpl.mHttp.close();
            }
        }

        private int doGetFilelist() throws CanceledException, IOException {
            ByteArrayOutputStream responseStream = null;
            try {
                responseStream = new ByteArrayOutputStream();
                // Needs mBaseUri from doCheckUpdate, so it runs only after that call succeeded
                // with status "0".
                int code = this.mUpgradeImpl.mHttp.get(this.mBaseUri + OtaConstants.ACTION_GET_FILELIST, responseStream);
                if (code != IHttpRequestHelper.HTTP_OK)
                    return code;
                FilelistResponse response = FilelistResponse.parseResponse(new String(responseStream.toByteArray(), "UTF-8"));
                // A list that failed to parse names no file, and fails the check like a bad status.
                if (TextUtils.isEmpty(response.mFile))
                    return -1;
                this.mUpdateInfo.mNewVersionCode = response.mVersionCode;
                // The download URI joins the normalized base URI, the fixed full-package path and
                // the listed file name.
                this.mUpdateInfo.mUri = this.mBaseUri + OtaConstants.URI_FULL_PATH + response.mFile;
                // A size that isn't a number becomes 0, which downloadPackage later refuses before
                // any request.
                try {
                    this.mUpdateInfo.mSize = Integer.parseInt(response.mSize);
                } catch (NumberFormatException e) {
                    this.mUpdateInfo.mSize = 0;
                }
                // The server's SHA-256 value is kept in the mMD5 field, and verifyHash compares
                // the downloaded file against it.
                this.mUpdateInfo.mMD5 = response.mSha256;
                this.mUpdateInfo.mPackageName = response.mPackageName;
                return code;
            } finally {
                IoUtils.closeQuietly(responseStream);
                this.mUpgradeImpl.mHttp.close();
            }
        }

        /**
         * Runs the two requests in order and reports one result per call; IOException becomes
         * FAILURE, while CanceledException is left to the caller.
         */
        void checkUpdate() throws CanceledException {
            try {
                if (doCheckUpdate() != IHttpRequestHelper.HTTP_OK) {
                    fireCheckResult(StatusCodes.FAILURE, null);
                    return;
                }
                if (this.mBaseUri == null) {
                    fireCheckResult(StatusCodes.NO_UPDATE, null);
                    return;
                }
                if (doGetFilelist() != IHttpRequestHelper.HTTP_OK) {
                    fireCheckResult(StatusCodes.FAILURE, null);
                    return;
                }
                fireCheckResult(StatusCodes.SUCCESS, this.mUpdateInfo);
                return;
            } catch (IOException e) {
                fireCheckResult(StatusCodes.FAILURE, null);
            }
        }

        void fireCheckResult(int result, UpdateInfo info) {
            // Saves this helper's own UpdateInfo, not the info argument, so later checkUpdate
            // calls return it without the network.
            if (result == StatusCodes.SUCCESS)
                Preferences.saveUpdateInfo(this.mUpgradeImpl.mContext, this.mUpdateInfo);
            if (this.mCallback != null)
                this.mCallback.onCheckResult(result, info);
        }
    }

    /**
     * Carries one download's listener and UpdateInfo; downloadPackage must finish before
     * UpgradeImpl verifies the file, and every result goes through fireDownloading.
     */
    static class DownloadHelper {
        final UpgradeImpl mUpgradeImpl;
        private final IDownloadListener mCallback;
        final UpdateInfo mUpdateInfo;

        DownloadHelper(UpgradeImpl upgradeImpl, IDownloadListener callback, UpdateInfo updateInfo) {
            this.mUpgradeImpl = upgradeImpl;
            this.mCallback = callback;
            this.mUpdateInfo = updateInfo;
        }

        // Writes into the file and reports progress at most once a second, and once more when complete
        private OutputStream newRandomFileOutputStream(final RandomAccessFile file) {
            return new OutputStream() {
                int mRecvBytes = 0;
                // Starting at 0 makes the first write report progress at once, since the elapsed
                // time then far exceeds one second.
                long mRecvTime = 0L;

                @Override
                public void write(int b) throws IOException {
                    write(new byte[] { (byte)b }, 0, 1);
                }

                @Override
                public void write(byte[] buffer, int offset, int count) throws IOException {
                    file.write(buffer, offset, count);
                    this.mRecvBytes += count;
                    long now = System.currentTimeMillis();
                    // Math.abs keeps reports coming if the system clock moves backwards.
                    if (Math.abs(now - this.mRecvTime) > 1000L) {
                        this.mRecvTime = now;
                        DownloadHelper.this.fireDownloading(StatusCodes.DOWNLOADING, this.mRecvBytes, DownloadHelper.this.mUpdateInfo.mSize);
                    }
                    // Example: with mSize 5000 and chunks of 2000, 2000 and 1000 bytes within one
                    // second, only the first write passes the timer, and this check adds the final
                    // report of 5000 of 5000.
                    if (this.mRecvBytes == DownloadHelper.this.mUpdateInfo.mSize)
                        DownloadHelper.this.fireDownloading(StatusCodes.DOWNLOADING, this.mRecvBytes, DownloadHelper.this.mUpdateInfo.mSize);
                }
            };
        }

        // Returns false once -1 has been reported, so the caller checks nothing further.
        boolean downloadPackage(String localFile) throws CanceledException {
            OutputStream stream = null;
            RandomAccessFile file = null;
            // mSize is 0 when the file list size failed to parse, so such an UpdateInfo fails here
            // before any file is opened.
            if ((this.mUpdateInfo.mSize <= 0) || (this.mUpdateInfo.mUri == null) || (TextUtils.isEmpty(this.mUpdateInfo.mUri))) {
                fireDownloading(StatusCodes.FAILURE, 0, 0);
                return false;
            }
            try {
                // Mode "rwd" writes file content through to storage on each update, and setLength
                // presizes the file, so a short transfer still leaves a file of mSize bytes that
                // only the hash check can reject.
                file = new RandomAccessFile(localFile, "rwd");
                file.setLength(this.mUpdateInfo.mSize);
                stream = newRandomFileOutputStream(file);
                if (this.mUpgradeImpl.mHttp.get(this.mUpdateInfo.mUri, stream) == IHttpRequestHelper.HTTP_OK)
                    return true;
                fireDownloading(StatusCodes.FAILURE, 0, 0);
            } catch (IOException e) {
                fireDownloading(StatusCodes.FAILURE, 0, 0);
            } finally {
                // The stream's close does nothing to the RandomAccessFile, since the anonymous
                // stream does not override close, hence the separate close of the file.
                this.mUpgradeImpl.mHttp.close();
                IoUtils.closeQuietly(stream);
                IoUtils.closeQuietly(file);
            }
            return false;
        }

        void fireDownloading(int code, int received, int total) {
            // FAILURE clears the saved UpdateInfo so the next checkUpdate queries the server
            // again; other codes leave it.
            if (code == StatusCodes.FAILURE)
                Preferences.cleanUpdateInfo(this.mUpgradeImpl.mContext);
            if (this.mCallback != null)
                this.mCallback.onDownloading(code, received, total);
        }
    }
}
