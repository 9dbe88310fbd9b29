/*
 * Robolectric tests of HwPayTask. They cover startPay with no callback, with no wallet installed,
 * and with a wallet signed by an unknown certificate. They also cover the steps after binding: the
 * pay call, the launch of the wallet screen and the parsing of the reply. The binding steps run
 * directly against PayServiceStandIn. Results reach the test through a callback that collects
 * every PayResult in order.
 */
package com.huawei.oversea.pay.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.huawei.android.hwpay.global.R;
import com.huawei.oversea.pay.api.entity.PayResult;
import com.huawei.oversea.pay.logic.update.HsfUpgradeFactory;
import com.huawei.oversea.pay.service.IHuaweiPayService;
import com.telvatia.citrusjoy.stubs.PayServiceStandIn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HwPayTaskTest {
    private Activity activity;
    private final List<PayResult> results = new ArrayList<PayResult>();
    private final IPayResultCallback callback = new IPayResultCallback() {
        @Override
        public void onResult(PayResult payResult) {
            results.add(payResult);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Clears the factory's static upgrade instance, so an update check started by one test
        // doesn't carry its state into the next.
        Field upgrade = HsfUpgradeFactory.class.getDeclaredField("mUpgrade");
        upgrade.setAccessible(true);
        upgrade.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("requestId", "req-7");
        params.put("amount", "9.99");
        params.put("userName", "citrus");
        return params;
    }

    @Test
    public void noCallbackGivesFalse() {
        assertFalse(new HwPayTask().startPay(activity, params(), null));
        // Without a callback, startPay stops before any dialog is created.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void walletMissingGives30006AndStartsTheUpdateCheck() {
        // startPay returns false even though it reports a result through the callback.
        assertFalse(new HwPayTask().startPay(activity, params(), callback));

        assertEquals(1, results.size());
        assertEquals(PayResult.PAY_RESULT_OS_UPDATE, results.get(0).returnCode);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Besides reporting OS_UPDATE, startPay begins an update check, shown as a progress dialog
        // with the checking text.
        assertEquals(activity.getString(R.string.hwpay_checking), shadowOf(dialog).getMessage());
    }

    @Test
    public void walletWithAnUntrustedCertificateGives30009AndBindsNothing() {
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = PayServiceStandIn.WALLET_PACKAGE;
        // A wallet package registered with an arbitrary signature that the task does not accept.
        wallet.signatures = new Signature[] {new Signature("0102030405")};
        shadowOf(activity.getPackageManager()).installPackage(wallet);

        assertFalse(new HwPayTask().startPay(activity, params(), callback));

        assertEquals(PayResult.PAY_RESULT_OS_ERROR, results.get(0).returnCode);
        // No service connection is made, because the signature check fails before any bind.
        assertTrue(shadowOf(activity.getApplication()).getBoundServiceConnections().isEmpty());
    }

    /** Behind the signature check: what the worker thread does once the service is bound. */
    @Test
    public void payOpensTheWalletScreenAndTurnsTheReplyIntoAPayResult() throws Exception {
        PayServiceStandIn service = new PayServiceStandIn();
        HwPayTask task = new HwPayTask();
        // Binding is skipped: the service interface goes straight into the task's field, set under
        // task.lock.
        synchronized (task.lock) {
            task.huaweiPayService = IHuaweiPayService.Stub.asInterface(service);
        }

        // pay gets a remote callback that the service uses to open the wallet screen.
        // createPayResult then turns the returned string into a PayResult.
        PayResult unpaid = task.createPayResult(
                task.huaweiPayService.pay(params(), task.new HwPayRemoteServiceCallBack(activity)));

        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayServiceStandIn.PAY_ACTIVITY, screen.getComponent().getClassName());
        assertEquals(PayServiceStandIn.WALLET_PACKAGE, screen.getComponent().getPackageName());
        assertEquals("req-7", screen.getStringExtra("requestId"));
        // An unpaid reply gives FAIL, but requestId and amount are still copied from the reply.
        assertEquals(PayResult.PAY_RESULT_FAIL, unpaid.returnCode);
        assertEquals("req-7", unpaid.requestId);
        assertEquals("9.99", unpaid.amount);

        // The same call, with the service now reporting paid, is mapped to SUCCESS.
        service.setPaid(true);
        PayResult paid = task.createPayResult(
                task.huaweiPayService.pay(params(), task.new HwPayRemoteServiceCallBack(activity)));
        assertEquals(PayResult.PAY_RESULT_SUCCESS, paid.returnCode);
    }

    @Test
    public void aNullBundleOpensTheScreenWithEmptyExtras() throws Exception {
        new HwPayTask().new HwPayRemoteServiceCallBack(activity)
                .startActivity(PayServiceStandIn.WALLET_PACKAGE, PayServiceStandIn.PAY_ACTIVITY, 0, null);

        Intent screen = shadowOf(activity).getNextStartedActivity();
        // A null bundle does not leave the Intent without extras; it is started with an empty
        // extras bundle.
        assertNotNull(screen.getExtras());
        assertTrue(screen.getExtras().isEmpty());
    }

    @Test
    public void emptyOrUnparsableRepliesGive30009() {
        HwPayTask task = new HwPayTask();
        // null, empty and malformed replies each map to OS_ERROR with the fixed ERROR_MESSAGE.
        for (String reply : new String[] {null, "", "{not json"}) {
            PayResult result = task.createPayResult(reply);
            assertEquals(PayResult.PAY_RESULT_OS_ERROR, result.returnCode);
            assertEquals(PayResult.ERROR_MESSAGE, result.errMsg);
        }
        // A reply that parses but has no code gives an empty returnCode, not OS_ERROR; only
        // unreadable replies become OS_ERROR.
        assertEquals("", task.createPayResult("{\"amount\":\"1\"}").returnCode);
    }
}
