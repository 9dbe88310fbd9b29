package com.huawei.oversea.pay.service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 显示支付界面结果回调，执行回调对象为IRemoteServiceCallback
 */
public interface IRemoteServiceCallback extends IInterface {

	/**
	 * data may be null; it travels behind a presence flag.
	 */
	public void startActivity(String intent, String oldId, int result, Bundle data) throws RemoteException;  
}
