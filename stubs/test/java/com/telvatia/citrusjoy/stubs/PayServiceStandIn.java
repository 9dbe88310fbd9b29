/*
 * Stand-in: a plain binder in place of the wallet app's pay service (a billing service of
 * another app). It serves IHuaweiPayService's one transaction, asks the client to open the pay
 * screen, and answers unpaid unless a test's own call to setPaid says otherwise.
 */
package com.telvatia.citrusjoy.stubs;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.oversea.pay.service.IRemoteServiceCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayServiceStandIn extends Binder {
    public static final String WALLET_PACKAGE = "com.huawei.android.hwpay.global";
    public static final String PAY_ACTIVITY = WALLET_PACKAGE + ".PayActivity";

    private volatile boolean mPaid = false;

    public void setPaid(boolean paid) {
        mPaid = paid;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("com.huawei.oversea.pay.service.IHuaweiPayService");
        Map<?, ?> params = data.readHashMap(getClass().getClassLoader());
        final IBinder callback = data.readStrongBinder();
        Bundle extras = new Bundle();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            extras.putString(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        // The callback lives in the client's process: forwarding its transactions through a
        // binder with no local interface makes asInterface hand back the proxy, as it does there.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return callback.transact(code, data, reply, flags);
            }
        };
        IRemoteServiceCallback.Stub.asInterface(remote).startActivity(WALLET_PACKAGE, PAY_ACTIVITY, 0, extras);
        reply.writeNoException();
        reply.writeString(result(params));
        return true;
    }

    private String result(Map<?, ?> params) {
        try {
            return new JSONObject()
                    .put("returnCode", mPaid ? "0" : "-1")
                    .put("errMsg", mPaid ? "success" : "not paid")
                    .put("requestId", params.get("requestId"))
                    .put("amount", params.get("amount"))
                    .put("userName", params.get("userName"))
                    .put("time", String.valueOf(System.currentTimeMillis()))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
