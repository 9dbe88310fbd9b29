package com.huawei.oversea.pay.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IRemoteServiceCallback接口为远程服务,将实体类传输进IBinder接口
 */
public abstract class IRemoteServiceCallback$Stub extends Binder implements IRemoteServiceCallback {

    private static final String DESCRIPTOR = "com.huawei.oversea.pay.service.IRemoteServiceCallback";

    static final int TRANSACTION_startActivity = IBinder.FIRST_CALL_TRANSACTION;

    /**
     * 构造方法
     */
    public IRemoteServiceCallback$Stub() {
        // Lets asInterface return this object directly when caller and callback share a process.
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
            return (IRemoteServiceCallback)null;
        }
        IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
        if ((iInterface != null) && (iInterface instanceof IRemoteServiceCallback)) {
            return (IRemoteServiceCallback)iInterface;
        }
        return new IRemoteServiceCallback$Stub$Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Answers the descriptor query so the binder's interface can be identified.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_startActivity: {
                data.enforceInterface(DESCRIPTOR);
                // The sender must write in this order: two strings, an int, a presence flag, then
                // the Bundle.
                String intent = data.readString();  
                String errCode = data.readString();
                int errorNo = data.readInt();
                Bundle arg3 = null;
                // A zero flag means null data; any other value means a parceled Bundle follows.
                if (data.readInt() != 0) {
                    arg3 = Bundle.CREATOR.createFromParcel(data);
                }
                this.startActivity(intent, errCode, errorNo, arg3);
                // Lets the caller's readException return normally.
                reply.writeNoException();
                return true;
            }
            default: 
                break;
        }
        // Unknown codes go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
