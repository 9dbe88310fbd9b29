package com.huawei.oversea.pay.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * 通过IBinder远程调用IHuaweiPayService的代理
 */
class IHuaweiPayService$Stub$Proxy implements IHuaweiPayService {
	private IBinder binder;
    
	/**
	 * 构造方法
	 * 
	 * @param binder IBinder接口
	 */
    IHuaweiPayService$Stub$Proxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    /**
     * 通过IBinder远程调用pay，传入调用参数与结果回调
     * 
     * @return 服务端返回的字符串
     */
    @Override
    public String pay(Map params, IRemoteServiceCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Must equal the descriptor the receiving stub enforces.
            data.writeInterfaceToken("com.huawei.oversea.pay.service.IHuaweiPayService");
            data.writeMap(params);
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Code 1 is FIRST_CALL_TRANSACTION, and flags 0 makes this call block until the reply
            // arrives.
            binder.transact(1, data, reply, 0);
            // Rethrows an exception written by the service before the result is read.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
    	}
    }
}
