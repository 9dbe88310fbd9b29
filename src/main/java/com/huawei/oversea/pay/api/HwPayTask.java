/*
 * Starts a payment through a separate payment app that is bound as an Android service, and reports
 * the outcome to an IPayResultCallback. startPay first checks that the app is installed and
 * carries the expected signature. If it does not, an update or error code is reported at once;
 * otherwise the service is bound and the request goes to a worker thread. The worker waits on lock
 * until the ServiceConnection publishes huaweiPayService, calls pay, and turns the JSON reply into
 * a PayResult through createPayResult.
 */
package com.huawei.oversea.pay.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.oversea.pay.api.entity.PayResult;
import com.huawei.oversea.pay.logic.update.api.HwpayUpgradeUi;
import com.huawei.oversea.pay.logic.update.internal.UpgradeUiImpl;
import com.huawei.oversea.pay.service.IHuaweiPayService;
import com.huawei.oversea.pay.service.IRemoteServiceCallback;
import com.huawei.oversea.pay.util.PackageVerifier;
import com.huawei.oversea.pay.util.PayLogger;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HwPayTask {

    /**
     * Zero-length array used only as a monitor: it guards huaweiPayService and carries the
     * wait/notify between the connection callbacks and the worker.
     */
    byte[] lock = new byte[0];

    /**
     * True once bindService has accepted the request, which can be before the service is actually
     * connected; reset on disconnect so a later startPay binds again.
     */
    volatile boolean isServiceConnected = false;

    private final static String HW_GLOBAL_PAY_PACKAGE = "com.huawei.android.hwpay.global";

    /**
     * Null until onServiceConnected runs and null again after a disconnect; read and written only
     * while holding lock.
     */
    IHuaweiPayService huaweiPayService;

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The proxy is set and the waiting workers are woken under the same lock, so a worker
            // cannot miss the wake-up between its null check and its wait.
            synchronized (lock) {
                huaweiPayService = IHuaweiPayService.Stub.asInterface(service);
                lock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy sends any running worker back into its wait loop until the
            // service reconnects.
            synchronized (lock) {
                huaweiPayService = null;
                lock.notifyAll();
            }
            synchronized (this) {
                isServiceConnected = false;
            }
        }

    };

    /**
     * Returns false on every path, so the outcome reaches the caller only through callback:
     * synchronously for the early failures, and on a worker thread once the service is bound.
     */
    public boolean startPay(final Activity activity, final Map params, final IPayResultCallback callback) {
        if (callback == null) {
            return false;
        }
        boolean install = PackageVerifier.isInstalled(activity, HW_GLOBAL_PAY_PACKAGE);
        if (!install) {
            // package not install
            PayLogger.logError("package not install");

            // When the payment app is missing, an update UI is started and PAY_RESULT_OS_UPDATE is
            // reported straight away; the listener only logs progress.
            UpgradeUiImpl upgradeUI = new UpgradeUiImpl(activity);
            upgradeUI.checkUpdateWidthUi(new HwpayUpgradeUi.IUpgradeListener() {

                @Override
                public void onUpgrading(int arg0, int arg1, int arg2) {
                    PayLogger.logInfo("upgrading ");
                }
            });

            PayResult payResult = new PayResult();
            payResult.returnCode = PayResult.PAY_RESULT_OS_UPDATE;
            callback.onResult(payResult);
            return false;
        } else {
            // verify signature
            boolean legal = PackageVerifier.isLegalInstalledPackage(activity, HW_GLOBAL_PAY_PACKAGE);
            // An app under the expected package name but with a different signing certificate is
            // refused with PAY_RESULT_OS_ERROR before any binding happens.
            if (!legal) {
                PayLogger.logError("illegal package");
                PayResult payResult = new PayResult();
                payResult.returnCode = PayResult.PAY_RESULT_OS_ERROR;
                callback.onResult(payResult);
                return false;
            } else {
                PayLogger.logInfo("begin startPay");
                if (!startConnectedToSerivce(activity)) {
                    // Nothing will connect, so the result is given here, not by a waiting worker.
                    callback.onResult(createPayResult(null));
                    return false;
                }
                // Waiting for the connection and the remote pay call both block, so they run off
                // the calling thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String payResult = null;
                        try {
                            synchronized (lock) {
                                while (huaweiPayService == null) {
                                    lock.wait();
                                }
                                // pay runs while lock is held, so onServiceDisconnected cannot
                                // null the proxy in the middle of the call.
                                payResult = huaweiPayService.pay(params, new HwPayRemoteServiceCallBack(activity));
                            }
                        } catch (RemoteException e) {
                            // On RemoteException or interruption, payResult stays null and
                            // createPayResult turns it into an error result, so the callback still
                            // fires.
                            PayLogger.logError("RemoteException e");
                        } catch (InterruptedException e) {
                            PayLogger.logError("InterruptedException");
                        }

                        PayResult result = createPayResult(payResult);
                        callback.onResult(result);
                    }
                }).start();

            }
        }
        return false;
    }

    /**
     * Binds only when no binding is recorded, so repeated payments reuse one connection; binding
     * through the application context keeps it independent of the activity.
     */
    private synchronized boolean startConnectedToSerivce(Context activity) {
        if (!isServiceConnected) {
            final Intent intent = new Intent(IHuaweiPayService.class.getName());
            intent.setPackage(HW_GLOBAL_PAY_PACKAGE);
            isServiceConnected = activity.getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }
        return isServiceConnected;
    }

    /**
     * Missing keys read as empty strings through optString. For example,
     * {"returnCode":"0","orderID":"A1"} gives returnCode "0", orderID "A1" and "" for every other
     * field. Null, "" or text that is not a JSON object leaves dealCode false and yields
     * PAY_RESULT_OS_ERROR with ERROR_MESSAGE.
     */
    final PayResult createPayResult(String value) {
        PayResult payResult = new PayResult();
        boolean dealCode = false;
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject mJSONObject = new JSONObject(value);
                payResult.returnCode = mJSONObject.optString("returnCode");
                payResult.userName = mJSONObject.optString("userName");
                payResult.orderID = mJSONObject.optString("orderID");
                payResult.amount = mJSONObject.optString("amount");
                payResult.errMsg = mJSONObject.optString("errMsg");
                payResult.time = mJSONObject.optString("time");
                payResult.requestId = mJSONObject.optString("requestId");
                payResult.sign = mJSONObject.optString("sign");
                dealCode = true;

            } catch (JSONException e) {
                PayLogger.logError("JSONException");
            }
        }
        if (!dealCode) {
            payResult.returnCode = PayResult.PAY_RESULT_OS_ERROR;
            payResult.errMsg = PayResult.ERROR_MESSAGE;
        }
        return payResult;
    }

    /**
     * The payment service calls this to open one of its activities over the caller. The weak
     * reference stops this remotely held callback from keeping the activity alive, and the request
     * is dropped once the activity is gone.
     */
    class HwPayRemoteServiceCallBack extends IRemoteServiceCallback.Stub {

        private WeakReference mWeakReference;

        HwPayRemoteServiceCallBack(Activity activity) {
            super();
            this.mWeakReference = new WeakReference(activity);
        }

        @Override
        public void startActivity(String packageName, String className, int port, Bundle params) {
            if (mWeakReference != null) {
                Activity activity = (Activity) mWeakReference.get();
                if (null != activity) {
                    Intent intent = new Intent(Intent.ACTION_MAIN, null);
                    Bundle bundle = params;
                    // A null bundle becomes an empty one; if copying the extras throws, the
                    // activity is still launched without them.
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    try {
                        intent.putExtras(bundle);
                    } catch (Exception e) {
                        PayLogger.logError("startActivity exception");
                    }

                    intent.setClassName(packageName, className);
                    activity.startActivity(intent);
                }
            }
        }

    }

}
