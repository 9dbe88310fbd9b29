/*
 * Holds the update server endpoints, the relative file-list and changelog paths, and the package
 * name whose installed version the update check reports.
 */
package com.huawei.oversea.pay.logic.update.internal;

final class OtaConstants {
    public static final String URL_UPDATE = "https://updates.example/pay/";
    public static final String ACTION_CHECK_UPDATE = URL_UPDATE + "v2/CheckEx.action";
    public static final String ACTION_GET_FILELIST = "full/filelist.xml";
    public static final String ACTION_GET_CHANGELOG = "full/changelog.xml";

    public static final String URI_FULL_PATH = "full/";
    public static final String UPDATE_PACKAGE_NAME = "com.huawei.android.hwpay.global";
}
