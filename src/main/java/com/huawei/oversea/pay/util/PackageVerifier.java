/*
 * Checks whether a package is present on the device and whether its first signing certificate
 * matches a fixed SHA-256 fingerprint, for installed packages and for archive files alike. Both
 * signature checks share hasTrustedSignature, and both report false instead of throwing when the
 * package cannot be found.
 */
package com.huawei.oversea.pay.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class PackageVerifier {

	/**
	 * A null context or an empty name returns false without querying the PackageManager; an
	 * unknown package is caught and also gives false.
	 */
	public static boolean isInstalled(Context activity, String packageName) {
		if (activity == null || TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			ApplicationInfo applicationInfo = activity.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return applicationInfo != null ? true : false;
		} catch (PackageManager.NameNotFoundException e) {
			PayLogger.logInfo("wallet is not install, need to download.");
			return false;
		}
	}

	/**
	 * Only the first signature is examined. Its character form is hashed to lowercase hex and
	 * compared with the stored digest, and a null hash counts as a mismatch.
	 */
	private static boolean hasTrustedSignature(PackageInfo packageInfo) {
		if (packageInfo == null || packageInfo.signatures == null
				|| packageInfo.signatures.length <= 0) {
			return false;
		}
		// 比较签名
		String signatureChars = packageInfo.signatures[0].toCharsString();
		boolean isSignatureMatch = false;
		if (signatureChars != null
				&& "bbaac0aa51ee634b3a9115fc6eb0182d76bc06501eb112c136f4555d7aac384a"
						.equals(Sha256Util.sha256Hex(signatureChars))) {
			isSignatureMatch = true;
		}
		return isSignatureMatch;
	}

	/**
	 * NameNotFoundException leaves the result false; the result is logged either way.
	 */
	public static boolean isLegalInstalledPackage(Context activity,
			String packageName) {
		boolean isLegalPackage = false;
		try {
			PackageInfo packageInfo = activity.getPackageManager()
					.getPackageInfo(packageName,
							PackageManager.GET_SIGNATURES);
			isLegalPackage = hasTrustedSignature(packageInfo);
		} catch (PackageManager.NameNotFoundException e) {
			PayLogger.logError(" NameNotFoundException");
		}
		PayLogger.logInfo("is Legal ：：" + isLegalPackage);
		return isLegalPackage;
	}

	/**
	 * Here packageName is the path of an APK file handed to getPackageArchiveInfo; an unparsable
	 * archive gives null info and therefore false.
	 */
	public static boolean isLegalArchivePackage(Context activity,
			String packageName) {
		boolean isLegalPackage = false;
		if (!TextUtils.isEmpty(packageName)) {
			PackageInfo packageInfo = activity.getPackageManager()
					.getPackageArchiveInfo(packageName,
							PackageManager.GET_SIGNATURES);
			isLegalPackage = hasTrustedSignature(packageInfo);
			PayLogger.logInfo("is Legal ：：" + isLegalPackage);
		}
		return isLegalPackage;
	}

}
