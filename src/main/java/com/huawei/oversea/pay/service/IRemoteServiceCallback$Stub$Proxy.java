package com.huawei.oversea.pay.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 通过IBinder远程调用IRemoteServiceCallback的代理
 */
class IRemoteServiceCallback$Stub$Proxy implements IRemoteServiceCallback {
    private IBinder binder;

    /**
     * 构造方法
     *
     * @param binder IBinder接口
     */
    IRemoteServiceCallback$Stub$Proxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    /**
     * Writes what IRemoteServiceCallback$Stub.onTransact reads: two strings, an int, a presence
     * flag, then the Bundle.
     */
    @Override
    public void startActivity(String intent, String oldId, int result, Bundle data) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.huawei.oversea.pay.service.IRemoteServiceCallback");
            parcel.writeString(intent);
            parcel.writeString(oldId);
            parcel.writeInt(result);
            if (data != null) {
                parcel.writeInt(1);
                data.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
            binder.transact(IRemoteServiceCallback$Stub.TRANSACTION_startActivity, parcel, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }
}
