package com.huawei.oversea.pay.logic.update.internal;

import android.text.TextUtils;

import com.huawei.oversea.pay.logic.update.api.HwpayUpgrade.IDownloadListener;
import com.huawei.oversea.pay.logic.update.api.UpdateInfo;
import com.huawei.oversea.pay.logic.update.http.CanceledException;
import com.huawei.oversea.pay.util.IoUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

class UpgradeImpl$DownloadHelper
{
  final UpgradeImpl mUpgradeImpl;
  private final IDownloadListener mCallback;
  final UpdateInfo mUpdateInfo;

  UpgradeImpl$DownloadHelper(UpgradeImpl upgradeImpl, IDownloadListener callback, UpdateInfo updateInfo)
  {
    this.mUpgradeImpl = upgradeImpl;
    this.mCallback = callback;
    this.mUpdateInfo = updateInfo;
  }

  // Writes into the file and reports progress at most once a second, and once more when complete
  private OutputStream newRandomFileOutputStream(final RandomAccessFile file)
  {
    return new OutputStream()
    {
      int mRecvBytes = 0;
      // Starts at 0, so the first write always produces a progress report.
      long mRecvTime = 0L;

      @Override
      public void write(int b)
        throws IOException
      {
        write(new byte[] { (byte)b }, 0, 1);
      }

      @Override
      public void write(byte[] buffer, int offset, int count)
        throws IOException
      {
        file.write(buffer, offset, count);
        this.mRecvBytes = (count + this.mRecvBytes);
        long now = System.currentTimeMillis();
        if (Math.abs(now - this.mRecvTime) > 1000L)
        {
          this.mRecvTime = now;
          UpgradeImpl$DownloadHelper.this.fireDownloading(201, this.mRecvBytes, UpgradeImpl$DownloadHelper.this.mUpdateInfo.mSize);
        }
        // The final report fires only when the byte count equals the expected size exactly. A body
        // of any other length never triggers it.
        if (this.mRecvBytes == UpgradeImpl$DownloadHelper.this.mUpdateInfo.mSize)
          UpgradeImpl$DownloadHelper.this.fireDownloading(201, this.mRecvBytes, UpgradeImpl$DownloadHelper.this.mUpdateInfo.mSize);
      }
    };
  }

  // Returns false once -1 has been reported, so the caller checks nothing further.
  boolean downloadPackage(String localFile)
    throws CanceledException
  {
    OutputStream stream = null;
    RandomAccessFile file = null;
    // Without a positive size and a non-empty URI nothing is requested, and the result is -1.
    if ((this.mUpdateInfo.mSize <= 0) || (this.mUpdateInfo.mUri == null) || (TextUtils.isEmpty(this.mUpdateInfo.mUri)))
    {
      fireDownloading(-1, 0, 0);
      return false;
    }
    try
    {
      // In "rwd" mode each content write goes to storage synchronously. setLength preallocates the
      // expected size, so the file has that length even if fewer bytes arrive.
      file = new RandomAccessFile(localFile, "rwd");
      file.setLength(this.mUpdateInfo.mSize);
      stream = newRandomFileOutputStream(file);
      if (this.mUpgradeImpl.mHttp.get(this.mUpdateInfo.mUri, stream) == 200)
        return true;
      fireDownloading(-1, 0, 0);
    }
    catch (IOException e)
    {
      fireDownloading(-1, 0, 0);
    }
    finally
    {
      this.mUpgradeImpl.mHttp.close();
      IoUtils.closeQuietly(stream);
      IoUtils.closeQuietly(file);
    }
    return false;
  }

  void fireDownloading(int code, int received, int total)
  {
    // Any -1 clears the cached check result, so the next checkUpdate queries the server again.
    if (code == -1)
      Preferences.cleanUpdateInfo(this.mUpgradeImpl.mContext);
    if (this.mCallback != null)
      this.mCallback.onDownloading(code, received, total);
  }
}
