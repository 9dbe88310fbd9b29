/*
 * Wraps another HwpayUpgrade so that update checks and downloads run on a dedicated background
 * thread, while their listener callbacks are delivered through a Handler the caller supplies.
 * checkUpdate and downloadPackage post their work to the worker handler. They pass the delegate
 * wrapped listeners that re-post each callback to mCallbackHandler. cancel and checkNeedUpdate
 * call the delegate directly on the caller's thread.
 */
package com.huawei.oversea.pay.logic.update.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.huawei.oversea.pay.logic.update.api.HwpayUpgrade;
import com.huawei.oversea.pay.logic.update.api.UpdateInfo;
import com.huawei.oversea.pay.util.PayLogger;
import com.huawei.oversea.pay.util.Preconditions;

public class ThreadUpgradeWrapper implements HwpayUpgrade {
    final HwpayUpgrade mUpgrade;
    final Handler mCallbackHandler;
    private final Handler mUpgradeHandler;

    public ThreadUpgradeWrapper(HwpayUpgrade upgrade, Handler handler) {
        mUpgrade = Preconditions.requireNonNull(upgrade, "upgrade must not be null.");
        mCallbackHandler = Preconditions.requireNonNull(handler, "handler must not be null.");

        // Started in the constructor; tasks posted to mUpgradeHandler run on this thread one at a
        // time, in the order they were posted.
        HandlerThread thread = new HandlerThread(WORK_THREAD_NAME);
        thread.start();
        Looper looper = thread.getLooper();
        // getLooper returns null if the thread is not alive; falling back to the main looper keeps
        // the wrapper usable, but the upgrade work then runs on the main thread.
        if (looper == null) {
            PayLogger.logWarn("For some reason, the work thread (" + WORK_THREAD_NAME + ") is the main thread.");
            looper = Looper.getMainLooper();
        }
        mUpgradeHandler = new Handler(looper);
    }

    /**
     * Arguments are captured as finals, so the posted Runnable delivers the same values on the
     * callback thread.
     */
    final ICheckUpdateListener wrapCheckUpdateListener(final ICheckUpdateListener listener) {
        return new ICheckUpdateListener() {
            @Override
            public void onCheckResult(final int resultCode, final UpdateInfo result) {
                mCallbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCheckResult(resultCode, result);
                    }
                });
            }
        };
    }

    /**
     * Each progress update becomes its own posted Runnable, so the listener receives them in order
     * on the callback thread.
     */
    final IDownloadListener wrapDownloadListener(final IDownloadListener listener) {
        return new IDownloadListener() {
            @Override
            public void onDownloading(final int status, final int received, final int total) {
                mCallbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloading(status, received, total);
                    }
                });
            }
        };
    }

    @Override
    public void cancel() {
        // Runs at once on the caller's thread instead of waiting behind posted work.
        mUpgrade.cancel();
    }

    @Override
    public boolean checkNeedUpdate(int versionCode) {
        return mUpgrade.checkNeedUpdate(versionCode);
    }

    @Override
    public void checkUpdate(final ICheckUpdateListener listener) {
        // Returns at once; the delegate runs later on the worker thread, and its result reaches
        // the listener on mCallbackHandler's thread.
        mUpgradeHandler.post(new Runnable() {
            @Override
            public void run() {
                mUpgrade.checkUpdate(wrapCheckUpdateListener(listener));
            }
        });
    }

    @Override
    public void downloadPackage(final UpdateInfo updateInfo, final String savedPath,
            final IDownloadListener downloadListener) {
        mUpgradeHandler.post(new Runnable() {
            @Override
            public void run() {
                mUpgrade.downloadPackage(updateInfo, savedPath, wrapDownloadListener(downloadListener));
            }
        });
    }

    private static final String WORK_THREAD_NAME = "HMS-upgrade-Thread";
}
