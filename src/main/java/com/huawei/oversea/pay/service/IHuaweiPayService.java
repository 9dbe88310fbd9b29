/*
 * Declares a Binder interface with one pay call that takes a raw map and a callback, together with
 * the client-side code that turns an IBinder into that interface. Stub.asInterface returns the
 * same-process implementation when the binder has one registered under the descriptor string.
 * Otherwise it wraps the binder in Proxy, which marshals each pay call into a blocking transaction
 * and reads back a string.
 */
package com.huawei.oversea.pay.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * 调用pay接口，传回调用参数与支付成功后结果回调
 */
public interface IHuaweiPayService extends IInterface {

    /**
     * Every map value must be a type that Parcel.writeValue accepts, or marshalling throws before
     * anything is sent.
     */
    public String pay(Map params, IRemoteServiceCallback callback) throws RemoteException;

    /**
     * 继承Binder()类与IHuaweiPayService接口
     */
    public abstract class Stub extends Binder implements IHuaweiPayService {

        /**
         * 检索装在本地进程的IBinder接口,如果返回不为空,直接调用接口
         * 
         * @param obj IBinder接口
         * @return 本地的IHuaweiPayService不为空时返回它,否则返回远程代理;obj为空时返回null
         */
        public static IHuaweiPayService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // The descriptor must equal the string the service registers with attachInterface. If
            // it differs, a caller in the same process gets a Proxy instead of the direct object.
            IInterface iInterface = obj.queryLocalInterface("com.huawei.oversea.pay.service.IHuaweiPayService");
            if ((iInterface != null) && (iInterface instanceof IHuaweiPayService)) {
                return (IHuaweiPayService)iInterface;
            } 
            return new Proxy(obj);
        }

        /**
         * 通过IBinder远程调用IHuaweiPayService的代理
         */
        static class Proxy implements IHuaweiPayService {
            private IBinder binder;

            /**
             * 构造方法
             * 
             * @param binder IBinder接口
             */
            Proxy(IBinder binder) {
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
                    // The receiving side must check this token and then read the map followed by
                    // the binder, in the same order as they are written here.
                    data.writeInterfaceToken("com.huawei.oversea.pay.service.IHuaweiPayService");
                    data.writeMap(params);
                    // A null callback is sent as a null binder, so the service receives no
                    // callback object.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 makes this call block until the reply arrives.
                    binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply before the result
                    // string is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels return to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
