/*
 * Declares conversion in both directions between a File and an Android Uri.
 */
package com.huawei.oversea.pay.api;

import android.net.Uri;

import java.io.File;

interface UriFileConverter {

    Uri toUri(File file);

    File toFile(Uri uri);
}
