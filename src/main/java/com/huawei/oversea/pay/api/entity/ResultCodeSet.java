/*
 * A HashSet filled at construction with nine PayResult result-code constants, so contains() tells
 * whether a code string is one of them.
 */
package com.huawei.oversea.pay.api.entity;

import java.util.HashSet;

/**
 * The result codes that PayResult defines.
 */
class ResultCodeSet extends HashSet<String> {
    private static final long serialVersionUID = 1L;

    ResultCodeSet() {
        super();
        add(PayResult.PAY_RESULT_SUCCESS);
        add(PayResult.PAY_RESULT_PARAM_ERROR);
        add(PayResult.PAY_RESULT_QUERY_TIME_OUT);
        add(PayResult.PAY_RESULT_CANCEL);
        add(PayResult.PAY_RESULT_NETWORK_CONN_ERROR);
        add(PayResult.PAY_RESULT_FAIL);
        add(PayResult.PAY_RESULT_OS_UPDATE);
        add(PayResult.PAY_RESULT_INVALID_REQUEST);
        add(PayResult.PAY_RESULT_OS_ERROR);
    }
}
