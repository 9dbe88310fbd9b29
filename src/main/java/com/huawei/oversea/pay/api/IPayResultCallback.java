/*
 * Receives the PayResult that HwPayTask.startPay reports, whether or not the payment ran.
 */
package com.huawei.oversea.pay.api;

import com.huawei.oversea.pay.api.entity.PayResult;

public interface IPayResultCallback {

    void onResult(PayResult payResult);

}
