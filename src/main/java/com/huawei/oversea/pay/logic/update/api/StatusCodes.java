/*
 * Integer statuses reported to the upgrade listeners. Failure and cancellation are negative and
 * success is zero. The other codes fall into hundreds: checking in the 100s, downloading in the
 * 200s and installing in the 300s.
 */
package com.huawei.oversea.pay.logic.update.api;

/**
 * Status code.
 */
public final class StatusCodes {
    public static final int FAILURE = -1;
    public static final int SUCCESS = 0;
    public static final int CHECKING = 100;
    public static final int NO_NEED_UPDATE = 101;
    public static final int NO_UPDATE = 102;
    public static final int PREPARE_DOWNLOAD = 200;
    public static final int DOWNLOADING = 201;
    public static final int NO_SPACE = 202;
    public static final int HASH_ERROR = 203;
    public static final int INSTALLING = 300;
    public static final int CANCELED = -2;
}
