/*
 * Robolectric tests of the update flow through HsfUpgradeFactory.getUpgrade, checkUpdate and
 * downloadPackage. They run against an UpdateServer that serves a 150000-byte temporary file as
 * version 5. Listeners record every status in events. awaitEnd drains the main looper until a
 * status other than 201 appears, because results arrive on the main thread, as the first test
 * checks. setUp clears the factory's static instance so that each test builds one bound to a
 * handler on the main looper. tearDown stops the server and deletes the file.
 */
package com.huawei.oversea.pay.logic.update.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.huawei.oversea.pay.logic.update.HsfUpgradeFactory;
import com.huawei.oversea.pay.logic.update.api.HwpayUpgrade;
import com.huawei.oversea.pay.logic.update.api.UpdateInfo;
import com.telvatia.citrusjoy.stubs.UpdateServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * The version the server offers; installing a wallet at this version leaves nothing newer to
     * find.
     */
    private static final int SERVED_VERSION = 5;

    private Context context;
    private File served;
    private UpdateServer server;
    private HwpayUpgrade upgrade;

    /** What a listener received, and on which thread. */
    private final List<int[]> events = new ArrayList<int[]>();
    /**
     * The latest UpdateInfo from onCheckResult. The download tests pass it, possibly altered, to
     * downloadPackage.
     */
    private UpdateInfo info;
    /**
     * The thread that onCheckResult last ran on.
     */
    private Thread thread;

    private final HwpayUpgrade.ICheckUpdateListener checkListener = new HwpayUpgrade.ICheckUpdateListener() {
        @Override
        public void onCheckResult(int status, UpdateInfo result) {
            events.add(new int[] {status});
            info = result;
            thread = Thread.currentThread();
        }
    };

    private final HwpayUpgrade.IDownloadListener downloadListener = new HwpayUpgrade.IDownloadListener() {
        @Override
        public void onDownloading(int status, int progress, int result) {
            events.add(new int[] {status, progress, result});
        }
    };

    @Before
    public void setUp() throws Exception {
        // Clears the static instance, so the getUpgrade call below creates a new one with this
        // test's handler.
        Field field = HsfUpgradeFactory.class.getDeclaredField("mUpgrade");
        field.setAccessible(true);
        field.set(null, null);
        context = RuntimeEnvironment.getApplication();
        served = File.createTempFile("HiWallet", ".apk");
        byte[] bytes = new byte[150000];
        for (int i = 0; i < bytes.length; i++) {
            // Truncation to a byte makes the pattern vary. For example, i = 9 gives 279, which is
            // stored as 23.
            bytes[i] = (byte) (i * 31);
        }
        Files.write(served.toPath(), bytes);
        server = new UpdateServer(served, SERVED_VERSION);
        upgrade = HsfUpgradeFactory.getUpgrade(context, new Handler(Looper.getMainLooper()));
    }

    @After
    public void tearDown() {
        server.stop();
        served.delete();
    }

    /** Runs main-thread work until the listener has seen a status that ends a run, and gives it. */
    private int[] awaitEnd() throws InterruptedException {
        // A 20-second limit on waiting for the background work.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Runs the messages posted to the main looper, which is where the listener calls are
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
            for (int[] event : events) {
                // Returns the first recorded status other than 201; any 201 entries before it are
                // skipped.
                if (event[0] != 201) {
                    return event;
                }
            }
            // Gives the background thread time to post more results before the looper is drained
            // again.
            Thread.sleep(10);
        }
        throw new AssertionError("no result");
    }

    private int check() throws InterruptedException {
        // Cleared first, so awaitEnd sees only this run's statuses.
        events.clear();
        upgrade.checkUpdate(checkListener);
        return awaitEnd()[0];
    }

    private void installWallet(int versionCode) {
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = OtaConstants.UPDATE_PACKAGE_NAME;
        wallet.versionCode = versionCode;
        shadowOf(context.getPackageManager()).installPackage(wallet);
    }

    @Test
    public void checkUpdateFindsTheServedPackageThenAnswersFromTheCache() throws Exception {
        // getUpgrade without a handler returns the same instance that setUp created.
        assertSame(upgrade, HsfUpgradeFactory.getUpgrade(context));
        assertEquals(0, check());

        assertSame(Looper.getMainLooper().getThread(), thread);
        assertEquals("https://query.paycloud.example/wallet/full/" + served.getName(), info.mUri);
        assertEquals(served.length(), info.mSize);
        // mMD5 holds the lowercase hex SHA-256 of the file, which is what this compares against.
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                .digest(Files.readAllBytes(served.toPath()))), info.mMD5);
        assertEquals(String.valueOf(SERVED_VERSION), info.mNewVersionCode);
        // Server requests made so far, used below to show that the second check sends none.
        int requests = server.requests.get();

        assertEquals(0, check());
        assertTrue(info.mIsCached);
        // The second check is answered from the saved result: it is flagged cached, and the
        // request count is unchanged.
        assertEquals(requests, server.requests.get());
    }

    @Test
    public void checkUpdateReportsNoUpdateFailureAndCancel() throws Exception {
        installWallet(SERVED_VERSION);
        // With the served version already installed, the check gives 102.
        assertEquals(102, check());

        upgrade.cancel();
        // A cancel made before checkUpdate makes that check give -2. The next check with an older
        // wallet installed gives 0, so the cancel does not carry over.
        assertEquals(-2, check());
        installWallet(SERVED_VERSION - 1);
        assertEquals(0, check());

        // The saved result is cleared so the check has to reach the server, which is stopped; the
        // result is -1.
        Preferences.cleanUpdateInfo(context);
        server.stop();
        assertEquals(-1, check());
    }

    @Test
    public void downloadPackageSavesTheFileAndRefusesItsUnsignedPackage() throws Exception {
        assertEquals(0, check());
        // The download target under the app's cache folder.
        File saved = new File(context.getCacheDir(), "hwpay/HiWallet.apk");
        events.clear();
        upgrade.downloadPackage(info, saved.getPath(), downloadListener);

        assertEquals(203, awaitEnd()[0]);
        int[] progress = events.get(events.size() - 2);
        assertEquals(203, events.get(events.size() - 1)[0]);
        // The next-to-last status is 201, with progress and result both equal to the full size.
        assertArrayEquals(new int[] {201, info.mSize, info.mSize}, progress);
        // Even though the run ends in 203, the file on disk holds every served byte.
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void downloadRefusesAWrongHashAndAnEmptySize() throws Exception {
        assertEquals(0, check());
        File saved = new File(context.getCacheDir(), "hwpay/HiWallet.apk");
        String sha256 = info.mMD5;

        // Replaces every occurrence of the hash's first character with 'a', or with 'b' when it
        // already is 'a', so the hash no longer matches. For example, "3f3a" becomes "afaa".
        info.mMD5 = sha256.replace(sha256.charAt(0), sha256.charAt(0) == 'a' ? 'b' : 'a');
        events.clear();
        upgrade.downloadPackage(info, saved.getPath(), downloadListener);
        assertEquals(203, awaitEnd()[0]);

        info.mMD5 = sha256;
        // With the correct hash but size 0, the download is refused differently from the hash
        // case, as the asserts below show.
        info.mSize = 0;
        events.clear();
        // Called directly, so every status has arrived when it returns: -1, and no 203 after it.
        new UpgradeImpl(context).downloadPackage(info, saved.getPath(), downloadListener);
        assertEquals(1, events.size());
        assertEquals(-1, events.get(0)[0]);
        // This refusal also removes the saved check result.
        assertNull(Preferences.loadUpdateInfo(context));
        assertFalse("the earlier download is cleaned up", saved.exists());
    }

    @Test
    public void checkNeedUpdateComparesWithTheInstalledWallet() {
        // With no wallet installed, even version 1 counts as needing an update.
        assertTrue(upgrade.checkNeedUpdate(1));
        installWallet(SERVED_VERSION);
        assertFalse(upgrade.checkNeedUpdate(SERVED_VERSION));
        // An update is needed only when the given version is above the installed one; an equal
        // version gives false.
        assertTrue(upgrade.checkNeedUpdate(SERVED_VERSION + 1));
    }

    @Test
    public void updateInfoRoundTripsThroughJsonAndAPartialJsonGivesDefaults() {
        UpdateInfo original = new UpdateInfo();
        original.mVersionCode = 3;
        original.mNewVersionCode = "5";
        original.mUri = "https://host/full/a.apk";
        original.mSize = 42;
        original.mMD5 = "ab01";
        original.mPackageName = OtaConstants.UPDATE_PACKAGE_NAME;

        UpdateInfo parsed = UpdateInfo.parse(original.toJSON().toString());
        // Parsing a complete JSON marks the info as cached, but that flag does not appear in
        // toJSON, because both strings match.
        assertTrue(parsed.mIsCached);
        assertEquals(original.toJSON().toString(), parsed.toJSON().toString());

        // This JSON has only two of the fields.
        UpdateInfo partial = UpdateInfo.parse("{\"VersionCode\":3,\"Uri\":\"u\"}");
        assertFalse(partial.mIsCached);
        // A partial JSON yields a default UpdateInfo. Even the fields it does contain, VersionCode
        // 3 and Uri "u", are dropped, and it is not marked cached.
        assertEquals(new UpdateInfo().toJSON().toString(), partial.toJSON().toString());
    }
}
