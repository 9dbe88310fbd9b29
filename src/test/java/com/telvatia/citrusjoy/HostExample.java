/*
 * Runs three stages on one activity, printing results and asserting nothing. First the analytics
 * bridge is set up against a local AnalyticsReceiver, and the two records it receives are printed.
 * Next a payment is started with no wallet installed, and a polling loop follows the dialogs that
 * appear, pressing update on each prompt until a retry button shows or 20 seconds pass. Last, a
 * payment is started with a wallet package installed that carries a fixed signature.
 */
package com.telvatia.citrusjoy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;

import com.huawei.android.hwpay.global.R;
import com.huawei.oversea.pay.api.HwPayTask;
import com.huawei.oversea.pay.api.IPayResultCallback;
import com.huawei.oversea.pay.api.entity.PayResult;
import com.telvatia.citrusjoy.stubs.AnalyticsReceiver;
import com.telvatia.citrusjoy.stubs.UpdateServer;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Plays the host app: calls each part of the library as a game would and prints what comes back.
 * Run only by its own command: mvn -B test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private final IPayResultCallback printResult = new IPayResultCallback() {
        @Override
        public void onResult(PayResult payResult) {
            System.out.println("  PayResult returnCode: " + payResult.returnCode);
        }
    };

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> event = new HashMap<String, String>();
        event.put("level", "2");
        event.put("coins", "50");
        HashMap<String, String> profile = new HashMap<String, String>();
        profile.put("name", "Ann");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("requestId", "order-1");
        params.put("amount", "0.99");

        System.out.println("1. Analytics");
        AnalyticsReceiver receiver = new AnalyticsReceiver();
        // Debug mode 1 is the one SensorDataBridgeTest shows sending dry-run records. The
        // configure URL is empty.
        System.out.println("  " + SensorDataBridge.initSensorData(receiver.url(), "", 1, activity, "host-device"));
        System.out.println("  " + SensorDataBridge.trackEvent("level_up", event, activity));
        System.out.println("  " + SensorDataBridge.setProfile(profile, activity));
        // Waits for the event and the profile record; after ten seconds it returns whatever has
        // arrived, so fewer lines print rather than the run failing.
        for (AnalyticsReceiver.Record record : receiver.await(2)) {
            System.out.println("  received" + (record.dryRun ? " (dry run): " : ": ") + record.body);
        }
        receiver.stop();

        System.out.println("2. Pay without the wallet, then the update UI");
        File walletPackage = new File(activity.getCacheDir(), "HiWallet.apk");
        Files.write(walletPackage.toPath(), new byte[64000]);
        UpdateServer server = new UpdateServer(walletPackage, 5);
        // Mounted storage lets the update download start instead of ending in the no-space alert.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new HwPayTask().startPay(activity, params, printResult);
        Dialog shown = null;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            // Comparing with the last dialog prints each dialog once, and isShowing skips
            // dismissed ones.
            if (latest != shown && latest != null && latest.isShowing()) {
                shown = latest;
                AlertDialog alert = (AlertDialog) latest;
                CharSequence button = alert.getButton(DialogInterface.BUTTON_POSITIVE).getText();
                System.out.println("  dialog: " + shadowOf(alert).getTitle() + " " + shadowOf(alert).getMessage()
                        + " [" + button + "]");
                // The retry button appears only after a download has run, so the loop stops there.
                if (activity.getString(R.string.hwpay_retry).contentEquals(button)) {
                    break;
                }
                // Pressing update on each new prompt moves the flow from the update prompt on to
                // the download.
                if (activity.getString(R.string.hwpay_update).contentEquals(button)) {
                    System.out.println("  pressing " + button);
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
            }
            Thread.sleep(10);
        }
        // Stopped before stage three, which needs no update server.
        server.stop();

        System.out.println("3. Pay with a wallet signed by another certificate");
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = "com.huawei.android.hwpay.global";
        wallet.signatures = new Signature[] {new Signature("30820102")};
        shadowOf(activity.getPackageManager()).installPackage(wallet);
        new HwPayTask().startPay(activity, params, printResult);
    }
}
