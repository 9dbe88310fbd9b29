/*
 * Defines a Binder callback that carries a package name, a class name, an int and an optional
 * Bundle across processes, with both ends written by hand. Stub is the receiving side. Its
 * constructor registers it under DESCRIPTOR so that asInterface can return it directly within one
 * process, and onTransact unpacks each transaction and calls the subclass's startActivity. Proxy
 * is the sending side and writes the fields in exactly the order onTransact reads them, so a
 * change to one must be made to both.
 */
package com.huawei.oversea.pay.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 显示支付界面结果回调，执行回调对象为IRemoteServiceCallback
 */
public interface IRemoteServiceCallback extends IInterface {

    /**
     * params may be null; it travels behind a presence flag.
     */
    public void startActivity(String packageName, String className, int port, Bundle params) throws RemoteException;  

    /**
     * IRemoteServiceCallback接口为远程服务,将实体类传输进IBinder接口
     */
    public abstract class Stub extends Binder implements IRemoteServiceCallback {

        /**
         * Must equal the token Proxy writes and the key queryLocalInterface looks up. If it
         * differs, enforceInterface rejects every incoming call.
         */
        private static final String DESCRIPTOR = "com.huawei.oversea.pay.service.IRemoteServiceCallback";

        /**
         * Shared by Proxy's transact and the onTransact switch, and every other code falls through
         * to Binder.
         */
        static final int TRANSACTION_startActivity = IBinder.FIRST_CALL_TRANSACTION;

        /**
         * 构造方法
         */
        public Stub() {
            // Registering the local interface is what lets queryLocalInterface hand this object to
            // callers in the same process instead of wrapping it in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 接受Ibinder远程服务接口,返回IRemoteServiceCallback实体类
         * 
         * @param obj 远程IBinder对象
         * @return 本地回调接口或远程代理;obj为空时返回null
         */
        public static IRemoteServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if ((iInterface != null) && (iInterface instanceof IRemoteServiceCallback)) {
                return (IRemoteServiceCallback)iInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder. When IHuaweiPayService.Proxy sends it with
            // writeStrongBinder, the remote side receives a reference back to this object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query, which arrives without an interface
                // token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startActivity: {
                    // Throws SecurityException when the caller's token does not match DESCRIPTOR,
                    // before any field is read.
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();  
                    String className = data.readString();
                    int port = data.readInt();
                    Bundle params = null;
                    // Zero means the sender passed null, and any other value means a Bundle
                    // follows in the parcel.
                    if (data.readInt() != 0) {
                        params = Bundle.CREATOR.createFromParcel(data);
                    }
                    // For calls from another process this runs on a binder thread, so
                    // implementations that touch the UI must post to the main thread.
                    this.startActivity(packageName, className, port, params);
                    // Writes the success header that the proxy's readException expects to find
                    // first in the reply.
                    reply.writeNoException();
                    return true;
                }
                default: 
                    break;
            }
            // Unknown codes go to Binder, which handles its built-in transactions and returns
            // false for anything else.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * 通过IBinder远程调用IRemoteServiceCallback的代理
         */
        static class Proxy implements IRemoteServiceCallback {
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
             * Writes what Stub.onTransact reads: two strings, an int, a presence flag, then the
             * Bundle.
             */
            @Override
            public void startActivity(String packageName, String className, int port, Bundle params) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(packageName);
                    parcel.writeString(className);
                    parcel.writeInt(port);
                    if (params != null) {
                        parcel.writeInt(1);
                        params.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // Blocks until the stub's startActivity returns and the reply has been
                    // written.
                    binder.transact(TRANSACTION_startActivity, parcel, reply, 0);
                    // Rethrows on this side any exception that the stub wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    // Recycling in finally returns the pooled parcels even when transact throws a
                    // RemoteException.
                    parcel.recycle();
                }
            }
        }
    }
}
