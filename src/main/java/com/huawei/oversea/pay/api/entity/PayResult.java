/*
 * Mutable, serializable holder for one payment result. The public fields carry the outcome and its
 * details, and they default to empty strings rather than null. The string constants are the
 * possible result codes, so compare returnCode with equals rather than ==. The license agreement
 * flag is private and is read and written only through its getter and setter.
 */
package com.huawei.oversea.pay.api.entity;

import java.io.Serializable;
import java.util.Set;

public class PayResult implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;
    public static final String PAY_RESULT_SUCCESS = "0";
    public static final String PAY_RESULT_PARAM_ERROR = "30001";
    public static final String PAY_RESULT_QUERY_TIME_OUT = "30002";
    public static final String PAY_RESULT_CANCEL = "30000";
    public static final String PAY_RESULT_NETWORK_CONN_ERROR = "30005";
    public static final String PAY_RESULT_FAIL = "-1";
    public static final String ERROR_MESSAGE = "not success";
    public static final String PAY_RESULT_OS_UPDATE = "30006";
    public static final String PAY_RESULT_INVALID_REQUEST = "30004";
    public static final String PAY_RESULT_OS_ERROR = "30009";
    public static final Set payResultCodeSet = new ResultCodeSet();

    /**
     * Only the no-argument constructor is sure to leave these as empty strings, because the other
     * constructor stores its arguments as given, including null.
     */
    public String returnCode = "";
    public String userName = "";
    public String orderID = "";
    public String requestId = "";
    public String amount = "";
    public String errMsg = "";//错误消息
    public String time = "";
    public String sign = "";//签名信息

    private boolean mIsAgreeLicense = false;

    public PayResult() {
        super();
    }

    /**
     * Sets only these four fields, so returnCode, orderID, errMsg and sign stay empty and the
     * license flag stays false until assigned.
     */
    public PayResult(final String userName, final String requestId, final String amount, final String time) {
        this.userName = userName;
        this.requestId = requestId;
        this.amount = amount;
        this.time = time;
    }

    public boolean isAgreeLicense() {
        return mIsAgreeLicense;
    }

    public void setIsAgreeLicense(final boolean isAgreeLicense) {
        mIsAgreeLicense = isAgreeLicense;
    }
}
