package com.huawei.oversea.pay.logic.update;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.oversea.pay.logic.update.api.HwpayUpgrade;
import com.huawei.oversea.pay.logic.update.api.HwpayUpgradeUi;
import com.huawei.oversea.pay.logic.update.internal.ThreadUpgradeWrapper;
import com.huawei.oversea.pay.logic.update.internal.UpgradeImpl;
import com.huawei.oversea.pay.logic.update.internal.UpgradeUiImpl;
import com.huawei.oversea.pay.util.Preconditions;

/**
 * Creates {@link HwpayUpgrade} and {@link HwpayUpgradeUi} instances.
 */
@SuppressWarnings("PMD.UseUtilityClass")
public final class HsfUpgradeFactory {

    /**
     * One instance is shared by every caller and is created lazily under the class lock.
     */
    private static HwpayUpgrade mUpgrade;

    /**
     * Gets the upgrade instance, which does all upgrade operations without showing any UI
     * @param context context
     * @return upgrade
     */
    public static HwpayUpgrade getUpgrade(final Context context) {
        Preconditions.requireNonNull(context, "context must not be null.");
        // Callers without their own handler get one bound to the main looper.
        return getUpgrade(context, new Handler(Looper.getMainLooper()));
    }

    /**
     * Gets the upgrade instance, which does all upgrade operations without showing any UI
     * @param context context
     * @param handler handler
     * @return upgrade
     */
    public static synchronized HwpayUpgrade getUpgrade(final Context context, final Handler handler) {
        Preconditions.requireNonNull(context, "context must not be null.");
        // Only the first call's context and handler are used. Later calls get the cached instance,
        // so any handler they pass is ignored.
        if (mUpgrade == null) {
            mUpgrade = new ThreadUpgradeWrapper(new UpgradeImpl(context), handler);
        }
        return mUpgrade;
    }

    /**
     * Creates a new upgrade UI instance.
     * @param activity activity
     * @return upgrade UI
     */
    public static synchronized HwpayUpgradeUi newUpgradeUi(final Activity activity) {
        // Unlike getUpgrade, this builds a new instance on every call.
        Preconditions.requireNonNull(activity, "activity must not be null.");
        return new UpgradeUiImpl(activity);
    }
}
