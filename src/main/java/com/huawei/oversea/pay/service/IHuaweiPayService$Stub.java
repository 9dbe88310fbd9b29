package com.huawei.oversea.pay.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * 继承Binder()类与IHuaweiPayService接口
 */
public abstract class IHuaweiPayService$Stub extends Binder implements IHuaweiPayService {

    /**
     * 检索装在本地进程的IBinder接口,如果返回不为空,直接调用接口
     * 
     * @param obj IBinder接口
     * @return 本地的IHuaweiPayService不为空时返回它,否则返回远程代理;obj为空时返回null
     */
    public static IHuaweiPayService asInterface(IBinder obj) {
        if (obj == null) {
            return (IHuaweiPayService)null;
        }
        // Same-process callers get the service object itself and skip parceling; others get a
        // proxy that transacts through obj.
        IInterface iInterface = obj.queryLocalInterface("com.huawei.oversea.pay.service.IHuaweiPayService");
        if ((iInterface != null) && (iInterface instanceof IHuaweiPayService)) {
            return (IHuaweiPayService)iInterface;
        } 
        return new IHuaweiPayService$Stub$Proxy(obj);
    }
}
