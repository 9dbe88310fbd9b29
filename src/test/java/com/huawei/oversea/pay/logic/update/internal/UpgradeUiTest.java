/*
 * Robolectric tests drive the upgrade UI from HsfUpgradeFactory through checks, prompts,
 * downloads, failures and cancels against a local UpdateServer, recording every status the
 * listener reports. setUp sets the factory's static mUpgrade to null and builds a fresh activity
 * and UI, so no test inherits another's state. It also writes a 70000-byte temp file for the
 * server to serve. Results arrive as statuses, so awaitStatus polls the list while idling the main
 * looper, letting dialog work posted there run. Each test then inspects the newest dialog through
 * ShadowDialog, and the last test checks which files OtaFileProvider will map.
 */
package com.huawei.oversea.pay.logic.update.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.android.hwpay.global.R;
import com.huawei.oversea.pay.api.OtaFileProvider;
import com.huawei.oversea.pay.logic.update.HsfUpgradeFactory;
import com.huawei.oversea.pay.logic.update.api.HwpayUpgradeUi;
import com.huawei.oversea.pay.logic.update.api.HwpayUpgradeUi.ICustomDialog;
import com.telvatia.citrusjoy.stubs.UpdateServer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpgradeUiTest {
    /**
     * The authority given to OtaFileProvider.getUriForFile; the expected content URI in the
     * provider test is built from it.
     */
    private static final String AUTHORITY = "com.telvatia.citrusjoy.hwpay.global.sdk.provider";

    private Activity activity;
    private File served;
    private UpdateServer server;
    private HwpayUpgradeUi ui;
    /**
     * Statuses from onUpgrading in arrival order; detailCode and errCode are dropped, so tests can
     * match only on the status.
     */
    private final List<Integer> statuses = new ArrayList<Integer>();
    /**
     * Holds "work" and "cancel" entries from the two dialog listeners below, checked as one
     * ordered list at the end of eachDialogShowsItsTextsAndCallsItsListeners.
     */
    private final List<String> calls = new ArrayList<String>();

    private final HwpayUpgradeUi.IUpgradeListener listener = new HwpayUpgradeUi.IUpgradeListener() {
        @Override
        public void onUpgrading(int status, int detailCode, int errCode) {
            statuses.add(status);
        }
    };

    private final ICustomDialog.IOnDoWorkListener doWork = new ICustomDialog.IOnDoWorkListener() {
        @Override
        public void onDoWork(ICustomDialog dialog) {
            calls.add("work");
        }
    };

    private final ICustomDialog.IOnCancelListener onCancel = new ICustomDialog.IOnCancelListener() {
        @Override
        public void onCancel(ICustomDialog dialog) {
            calls.add("cancel");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Clears the factory's static mUpgrade through reflection before newUpgradeUi runs, so a
        // UI bound to an earlier test's activity does not carry over.
        Field field = HsfUpgradeFactory.class.getDeclaredField("mUpgrade");
        field.setAccessible(true);
        field.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        served = File.createTempFile("HiWallet", ".apk");
        // 70000 zero bytes; the download test expects the progress dialog's progress and max to
        // both end at this length.
        Files.write(served.toPath(), new byte[70000]);
        ui = HsfUpgradeFactory.newUpgradeUi(activity);
    }

    @After
    public void tearDown() {
        // Null in tests that never start a server, such as the dialog and provider tests.
        if (server != null) {
            server.stop();
        }
        served.delete();
    }

    /**
     * Gives up after 20 seconds, failing with the statuses seen so far. It returns once the status
     * appears anywhere in the list, not only as the last entry.
     */
    private void awaitStatus(int status) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!statuses.contains(status)) {
            assertTrue("status " + status + " not in " + statuses, System.currentTimeMillis() < end);
            // Runs work posted to the main looper, such as dialog changes, before checking again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String message(Dialog dialog) {
        // AlertDialog has no public getter for its message, so the shadow supplies it;
        // ProgressDialog extends AlertDialog, so this works for progress dialogs too.
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idles after the click so that what the button handler posts runs before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks with UI until the update prompt shows; returns it. */
    private AlertDialog checkUntilPrompt() throws Exception {
        // Needs a running server: without one the check ends with -1, status 200 never comes, and
        // awaitStatus fails after 20 seconds.
        ui.checkUpdateWidthUi(listener);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(activity.getString(R.string.hwpay_checking), message(progress));
        awaitStatus(200);
        // The checking dialog must be dismissed once 200 arrives, so the newest dialog afterwards
        // is the update prompt.
        assertFalse(progress.isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void checkPromptDownloadAndRetry() throws Exception {
        server = new UpdateServer(served, 5);
        // Marks storage as mounted; failuresShowAlertsAndToasts omits this and the download then
        // ends with 202 and the no-space alert.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AlertDialog prompt = checkUntilPrompt();

        assertEquals(activity.getString(R.string.hwpay_update_title), shadowOf(prompt).getTitle());
        assertEquals(activity.getString(R.string.hwpay_update_message), ((TextView) shadowOf(prompt).getView()).getText());
        assertEquals(activity.getString(R.string.hwpay_update), prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals(activity.getString(R.string.hwpay_cancel), prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        click(prompt, DialogInterface.BUTTON_POSITIVE);

        ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
        awaitStatus(203);
        assertEquals(served.length(), download.getProgress());
        assertEquals(served.length(), download.getMax());
        assertFalse(download.isShowing());
        // Only the first two and the last status are pinned (200, 201, then 203); any number of
        // statuses between them is allowed.
        assertEquals(List.of(200, 201, 203), List.of(statuses.get(0), statuses.get(1), statuses.get(statuses.size() - 1)));

        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.hwpay_download_retry), message(retry));
        // Clears the list so the next awaitStatus(203) cannot match the 203 from the first
        // download.
        statuses.clear();
        click(retry, DialogInterface.BUTTON_POSITIVE);
        awaitStatus(203);
        // Pressing retry starts a new download, so 201 is reported again before the second 203.
        assertTrue(statuses.contains(201));
    }

    @Test
    public void failuresShowAlertsAndToasts() throws Exception {
        // No server is running yet, so the check reports -1 and shows the failure alert with the
        // enter button.
        ui.checkUpdateWidthUi(listener);
        awaitStatus(-1);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.hwpay_check_failure), message(alert));
        assertEquals(activity.getString(R.string.hwpay_enter), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText());

        server = new UpdateServer(served, 5);
        click(checkUntilPrompt(), DialogInterface.BUTTON_POSITIVE);
        // Exactly -1, 200, 202 with no 201: since storage was never set to mounted in this test,
        // the no-space path ends the download before it starts.
        assertEquals(List.of(-1, 200, 202), statuses);
        alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.hwpay_download_no_space), message(alert));

        PackageInfo wallet = new PackageInfo();
        wallet.packageName = OtaConstants.UPDATE_PACKAGE_NAME;
        wallet.versionCode = 5;
        shadowOf(activity.getPackageManager()).installPackage(wallet);
        // A wallet package with versionCode 5 is installed and the check is made with 5; this
        // gives status 101 and a toast rather than a dialog.
        ui.checkUpdateWidthUi(5, true, listener);
        awaitStatus(101);
        assertEquals(activity.getString(R.string.hwpay_check_no_need_update), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSilentCheckReportsItsStatusAndOffersTheUpdate() throws Exception {
        ui.checkUpdateWidthUi(100, false, listener);
        awaitStatus(-1);
        // With the false argument, the failed check shows no dialog at all, so none exists in this
        // test yet.
        assertNull(ShadowDialog.getLatestDialog());

        server = new UpdateServer(served, 5);
        ui.checkUpdateWidthUi(100, false, listener);
        // The same silent check still shows the update prompt once the server answers with 200.
        awaitStatus(200);
        assertEquals(activity.getString(R.string.hwpay_update_title),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void cancelInTheDownloadDialogCancelsTheDownload() throws Exception {
        server = new UpdateServer(served, 5);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The server holds back the package until the latch opens; counting it down in finally
        // releases the held request even when an assertion fails.
        CountDownLatch gate = server.holdPackage();
        try {
            click(checkUntilPrompt(), DialogInterface.BUTTON_POSITIVE);
            ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
            long end = System.currentTimeMillis() + 20000;
            // Waits until the server has counted at least three requests, so the download is under
            // way before cancel is pressed.
            while (server.requests.get() < 3) {
                assertTrue("the package was not asked for", System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
            click(download, DialogInterface.BUTTON_NEGATIVE);
            // Cancelling from the download dialog reports -2 and dismisses that dialog.
            awaitStatus(-2);
            assertFalse(download.isShowing());
        } finally {
            gate.countDown();
        }
    }

    @Test
    public void eachDialogShowsItsTextsAndCallsItsListeners() {
        // The cast reaches the impl's factory methods, which build each dialog on its own, outside
        // a check.
        UpgradeUiImpl impl = (UpgradeUiImpl) ui;
        ICustomDialog check = impl.newCheckProgress().setOnCancelListener(onCancel);
        check.show();
        assertEquals(activity.getString(R.string.hwpay_checking), message(ShadowDialog.getLatestDialog()));
        check.cancel();

        ICustomDialog update = impl.newUpdatePrompt().setOnDoWorkListener(doWork);
        update.show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.hwpay_update_title), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.hwpay_update_message), ((TextView) shadowOf(dialog).getView()).getText());
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        ICustomDialog failure = impl.newFailureAlert().setOnDoWorkListener(doWork);
        failure.setMessage("boom");
        failure.show();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("boom", message(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        ICustomDialog retry = impl.newRetryPrompt().setOnCancelListener(onCancel);
        retry.show();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.hwpay_retry), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);

        HwpayUpgradeUi.IUpgradeDialog upgrade = impl.newUpgradeDialog();
        upgrade.setOnCancelListener(onCancel);
        upgrade.show();
        upgrade.setDownloading(30, 120);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.hwpay_downloading), message(progress));
        assertEquals(30, progress.getProgress());
        assertEquals(120, progress.getMax());
        click(progress, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(progress.isShowing());

        // Trace: the check's cancel gives "cancel", the update's positive gives "work", the
        // failure's positive gives "work", and the negatives of retry and download give "cancel"
        // twice. Five entries show that each dialog fires only its own listener, once.
        assertEquals(List.of("cancel", "work", "work", "cancel", "cancel"), calls);
    }

    @Test
    public void theProviderServesTheSavedPackageToTheInstaller() throws Exception {
        // Saved under the hwpay folder of the external cache dir, which the expected URI path
        // hwpay/HiWallet.apk mirrors.
        File saved = new File(activity.getExternalCacheDir(), "hwpay/HiWallet.apk");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[] {1, 2, 3, 4});

        Uri uri = OtaFileProvider.getUriForFile(activity, AUTHORITY, saved);
        assertEquals("content://" + AUTHORITY + "/hwpay/HiWallet.apk", uri.toString());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(new byte[] {1, 2, 3, 4}, in.readAllBytes());
        }
        // served is a temp file outside the provider's roots, so getUriForFile must throw
        // IllegalArgumentException; reaching the AssertionError means it was mapped.
        try {
            OtaFileProvider.getUriForFile(activity, AUTHORITY, served);
            throw new AssertionError("a file outside the roots was mapped");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }
}
