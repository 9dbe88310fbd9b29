package com.huawei.oversea.pay.logic.update.internal;

import android.text.TextUtils;

import com.huawei.oversea.pay.logic.update.api.HwpayUpgrade.ICheckUpdateListener;
import com.huawei.oversea.pay.logic.update.api.UpdateInfo;
import com.huawei.oversea.pay.logic.update.http.CanceledException;
import com.huawei.oversea.pay.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Runs a two-step check. It posts device parameters to get a base URI, then fetches the file list
 * below that URI. Results are 0 on success, -1 on HTTP or IO failure or an unreadable file list,
 * and 102 when the server status is not "0".
 */
class UpgradeImpl$CheckUpdateHelper
{
  private String mBaseUri;
  final UpgradeImpl mUpgradeImpl;
  private final ICheckUpdateListener mCallback;
  private final UpdateInfo mUpdateInfo;

  UpgradeImpl$CheckUpdateHelper(UpgradeImpl upgradeImpl, ICheckUpdateListener callback)
  {
    this.mUpgradeImpl = upgradeImpl;
    this.mCallback = callback;
    this.mUpdateInfo = new UpdateInfo();
    // The installed version code travels with the result, next to the new one.
    this.mUpdateInfo.mVersionCode = CheckParams.getVersionCode(upgradeImpl.mContext);
  }

  private int doCheckUpdate()
    throws CanceledException, IOException
  {
    ByteArrayOutputStream responseStream = null;
    ByteArrayInputStream requestStream = null;
    CheckParams params = new CheckParams(this.mUpgradeImpl.mContext);
    try
    {
      String json = params.toJSON().toString();
      requestStream = new ByteArrayInputStream(json.getBytes(Charset.defaultCharset().name()));
      responseStream = new ByteArrayOutputStream();
      int code = this.mUpgradeImpl.mHttp.post("https://query.paycloud.example/pay/v2/CheckEx.action", requestStream, responseStream);
      // Any non-200 status is returned as is, and checkUpdate turns it into -1.
      if (code != 200)
        return code;
      CheckResponse response = CheckResponse.parseResponse(new String(responseStream.toByteArray(), "UTF-8"));
      // Collapse any trailing slashes of the base URI into a single one
      if ("0".equals(response.mStatus))
        this.mBaseUri = response.mUrl.replaceFirst("/*$", "/");
      return code;
    }
    finally
    {
      IoUtils.closeQuietly(responseStream);
      IoUtils.closeQuietly(requestStream);
      // Closed after every request, successful or not, because the same helper carries the next
      // request and the download.
      this.mUpgradeImpl.mHttp.close();
    }
  }

  private int doGetFilelist()
    throws CanceledException, IOException
  {
    ByteArrayOutputStream responseStream = null;
    try
    {
      responseStream = new ByteArrayOutputStream();
      // Example: base "h/p" becomes "h/p/", the list is read from "h/p/full/filelist.xml", and the
      // package URI is "h/p/full/" plus the listed file name.
      int code = this.mUpgradeImpl.mHttp.get(this.mBaseUri + "full/filelist.xml", responseStream);
      if (code != 200)
        return code;
      FilelistResponse response = FilelistResponse.parseResponse(new String(responseStream.toByteArray(), "UTF-8"));
      // A list that failed to parse names no file, and fails the check like a bad status.
      if (TextUtils.isEmpty(response.mFile))
        return -1;
      this.mUpdateInfo.mNewVersionCode = response.mVersionCode;
      this.mUpdateInfo.mUri = (this.mBaseUri + "full/" + response.mFile);
      try
      {
        this.mUpdateInfo.mSize = Integer.parseInt(response.mSize);
      }
      catch (NumberFormatException e)
      {
        // An unparsable size becomes 0, which later makes the download refuse to start with -1.
        this.mUpdateInfo.mSize = 0;
      }
      // The file list's SHA-256 value is kept in mMD5, and downloadPackage compares the file
      // digest against it.
      this.mUpdateInfo.mMD5 = response.mSha256;
      this.mUpdateInfo.mPackageName = response.mPackageName;
      return code;
    }
    finally
    {
      IoUtils.closeQuietly(responseStream);
      this.mUpgradeImpl.mHttp.close();
    }
  }

  void checkUpdate()
    throws CanceledException
  {
    try
    {
      if (doCheckUpdate() != 200)
      {
        fireCheckResult(-1, null);
        return;
      }
      // A 200 response whose status is not "0" leaves mBaseUri null.
      if (this.mBaseUri == null)
      {
        fireCheckResult(102, null);
        return;
      }
      if (doGetFilelist() != 200)
      {
        fireCheckResult(-1, null);
        return;
      }
      fireCheckResult(0, this.mUpdateInfo);
      return;
    }
    catch (IOException e)
    {
      fireCheckResult(-1, null);
    }
  }

  void fireCheckResult(int result, UpdateInfo info)
  {
    // Only a successful result is cached.
    if (result == 0)
      Preferences.saveUpdateInfo(this.mUpgradeImpl.mContext, this.mUpdateInfo);
    if (this.mCallback != null)
      this.mCallback.onCheckResult(result, info);
  }
}
