package com.huawei.oversea.pay.service;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * 调用pay接口，传回调用参数与支付成功后结果回调
 */
public interface IHuaweiPayService extends IInterface {

	/**
	 * callback may be null; the proxy then sends a null binder.
	 */
	public String pay(Map params, IRemoteServiceCallback callback) throws RemoteException;
}
