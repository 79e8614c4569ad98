/*
 * Drives MainActivity through Robolectric's lifecycle and checks the paths it opens: start-up, the
 * connect retry, the permission answers, the retry stage, login, pay, role info, real-name checks,
 * the float window, the back key and the order query. Each test starts from HMSAgent.reset, queues
 * SDK answers with HMSAgent.answer before the call that uses them, then reads what HMSAgent kept
 * and what NativeLauncher recorded (tokens loaded, messages sent to the game). Answers are served
 * in the order queued, so the order of answer calls is the order the activity sees them.
 */
package rendatro.jqyx.huawei;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import rendatro.jqyx.huawei.sdk.SDKManagerImpl;
import rendatro.jqyx.huawei.utils.PermissionUtil;

/**
 * Starts MainActivity as Android does, plays the game script and the engine through the launcher
 * stand-in, and sets the SDK's answers through the SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Token the activity hands the launcher on each load; tests count loads by comparing
     * loadedTokens with repeats of it.
     */
    private static final String TOKEN = "YOUR_EGRET_LAUNCHER_TOKEN";
    /**
     * Decodes as base64 but does not pass PaySignUtil.checkSign, so a result carrying it reaches
     * verification and is refused there; an empty sign would be refused before verification.
     */
    private static final String BAD_SIGN = "c2lnbg==";
    /**
     * Pay JSON as the game script sends it; the pay test expects order to become requestId, attach
     * extReserved, callbackUrl url, and amount, productName, productDesc, merchantName and sign to
     * keep their names.
     */
    private static final String PAY_INFO = "{\"order\":\"o1\",\"attach\":\"a1\",\"amount\":\"6.00\","
            + "\"productName\":\"gems\",\"productDesc\":\"60 gems\",\"merchantName\":\"shop\","
            + "\"callbackUrl\":\"http://localhost/cb\",\"sign\":\"s1\"}";

    /**
     * HMSAgent keeps queued answers and last requests in static fields that outlive a test;
     * without this reset an answer left unused by one test would be served in the next.
     */
    @Before
    public void resetSdk() {
        HMSAgent.reset();
    }

    /**
     * Granting before setup lets onCreate's check pass so the game loads at once; with false,
     * setup leaves a permission request pending instead. setup runs create, start and resume in
     * order.
     */
    private ActivityController<MainActivity> start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.need_permissions);
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Messages SDKManagerImpl logged under its class name as tag, in log order, so a test can
     * assert on the sequence of SDK results.
     */
    private static List<String> sdkLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SDKManagerImpl.class.getName())) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startShowsGameViewRegistersNamesAndStartsGame() {
        MainActivity activity = start(true).get();
        NativeLauncher launcher = activity.launcher;
        FrameLayout rootLayout = activity.findViewById(R.id.rootLayout);
        assertEquals(1, rootLayout.getChildCount());
        // These keys are the names callFromGameScript dispatches on in the later tests.
        assertEquals(Set.of("showLogin", "showPay", "setGameRoleInfo", "verifiedInfo"), launcher.externalInterfaces.keySet());
        // Launcher options the activity sets before loading: closeLoadingViewAutomatically 0,
        // clearGameCache 0, logLevel 2.
        assertEquals(List.of(0, 0, 2), List.of(launcher.closeLoadingViewAutomatically, launcher.clearGameCache, launcher.logLevel));
        assertEquals(List.of(TOKEN), launcher.loadedTokens);
        assertTrue(launcher.runtimeStarted);
    }

    /**
     * Queues 13 then 0: the exact log proves one reconnect after 13, and the update check follows
     * only the successful connect; a further connect would take the default 0 and add a line.
     */
    @Test
    public void connectCode13ReconnectsOnceThenChecksUpdate() {
        HMSAgent.answer("connect", 13, null);
        HMSAgent.answer("connect", 0, null);
        start(true);
        assertEquals(List.of("HMS connect end:13", "HMS connect end:0", "check app update end:0"), sdkLog());
    }

    @Test
    public void permissionResultsLoadAskAgainOrDoNothing() {
        MainActivity activity = start(false).get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PermissionUtil.need_permissions, request.requestedPermissions);
        assertEquals(1, request.requestCode);
        assertTrue(activity.launcher.loadedTokens.isEmpty());

        String[] permissions = PermissionUtil.need_permissions;
        int denied = PackageManager.PERMISSION_DENIED;
        int granted = PackageManager.PERMISSION_GRANTED;
        // Empty arrays, as for a cancelled request: nothing is asked again, so the last request is
        // still the same object, and nothing loads.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertSame(request, shadowOf(activity).getLastRequestedPermission());

        // Denied while a rationale may be shown: the activity asks again, giving a new request
        // object, and still loads nothing.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], true);
        activity.onRequestPermissionsResult(1, permissions, new int[]{denied, granted});
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
        assertTrue(activity.launcher.loadedTokens.isEmpty());

        // Denied with no rationale to show: the activity stops asking and loads the game.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], false);
        activity.onRequestPermissionsResult(1, permissions, new int[]{denied, granted});
        assertEquals(List.of(TOKEN), activity.launcher.loadedTokens);

        // All granted loads again; nothing stops a second load, so a second token is recorded.
        activity.onRequestPermissionsResult(1, permissions, new int[]{granted, granted});
        assertEquals(List.of(TOKEN, TOKEN), activity.launcher.loadedTokens);
    }

    @Test
    public void retryStageReloadsAfterOneSecondAndOtherStagesDoNothing() {
        NativeLauncher launcher = start(true).get().launcher;
        // Cleared so the test can tell whether a later reload starts the runtime again.
        launcher.runtimeStarted = false;
        // None of these stages schedules a reload; "unknown" checks that an unrecognised stage is
        // ignored.
        for (String stage : new String[]{"requestingRuntime", "loadingRuntime", "gameStarted", "loadRuntimeFailed", "unknown"}) {
            launcher.reportStage(stage, 0);
        }
        // Two seconds passes the one-second delay, so any reload these stages had scheduled would
        // have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, launcher.loadedTokens.size());
        assertFalse(launcher.runtimeStarted);

        launcher.reportStage("retryRequestingRuntime", 0);
        // At 999 ms the posted reload has not run; one more millisecond reaches 1000 ms, it runs,
        // loads the token and starts the runtime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(1, launcher.loadedTokens.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(TOKEN, TOKEN), launcher.loadedTokens);
        assertTrue(launcher.runtimeStarted);
    }

    @Test
    public void loginReachesGameOnlyWhenAuthorised() {
        NativeLauncher launcher = start(true).get().launcher;
        // Game.login loops while login answers remain, so one showLogin takes both; the first,
        // with isAuth 0, must not reach the game.
        HMSAgent.answer("login", 0, new GameUserData("p1", "Ann", 3, 0, null, null));
        HMSAgent.answer("login", 0, new GameUserData("p1", "Ann", 3, 1, "123", "sig"));
        launcher.callFromGameScript("showLogin", "");
        assertEquals(1, launcher.gameMessages.size());
        // The user data is sent with retCode 0, an empty errmsg and res 0 added.
        assertArrayEquals(new String[]{"loginCallBack", "{\"playerId\":\"p1\",\"displayName\":\"Ann\",\"playerLevel\":3,"
                + "\"isAuth\":1,\"ts\":\"123\",\"gameAuthSign\":\"sig\",\"retCode\":0,\"errmsg\":\"\",\"res\":0}"},
                launcher.gameMessages.get(0));

        // A failed login code sends nothing to the game.
        HMSAgent.answer("login", 7014, null);
        launcher.callFromGameScript("showLogin", "");
        assertEquals(1, launcher.gameMessages.size());

        HMSAgent.answer("login", 0, new GameUserData("p2", "Bob", 1, 1, "456", "sig2"));
        // onChange, the account-change callback, makes the activity log in again, and the queued
        // answer reaches the game as a second message.
        HMSAgent.lastLoginHandler.onChange();
        assertEquals(2, launcher.gameMessages.size());
        assertTrue(launcher.gameMessages.get(1)[1].contains("\"playerId\":\"p2\""));
    }

    @Test
    public void payMapsRequestAndAnswersOnlyValidSignatureAsPaid() {
        NativeLauncher launcher = start(true).get().launcher;
        launcher.callFromGameScript("showPay", PAY_INFO);
        PayReq req = HMSAgent.lastPayReq;
        // applicationID through expireTime are not in the JSON; the activity fills them with fixed
        // values.
        assertEquals(Arrays.asList("o1", "a1", "6.00", "gems", "60 gems", "shop", "http://localhost/cb", "s1",
                        "YOUR_APP_ID", "YOUR_MERCHANT_ID", "X6", 3, "CNY", "CN", "2", ""),
                Arrays.asList(req.requestId, req.extReserved, req.amount, req.productName, req.productDesc,
                        req.merchantName, req.url, req.sign, req.applicationID, req.merchantId,
                        req.serviceCatalog, req.sdkChannel, req.currency, req.country, req.urlVer, req.expireTime));
        // With nothing queued pay answers -1, and the game still gets res 1 with an empty msg.
        assertArrayEquals(new String[]{"payCallBack", "{\"res\":1,\"msg\":\"\"}"}, launcher.gameMessages.get(0));

        // Code 0 but a sign that fails verification still gives res 1, now carrying the result's
        // errMsg as msg.
        HMSAgent.answer("pay", 0, new PayResultInfo("paid", BAD_SIGN));
        launcher.callFromGameScript("showPay", PAY_INFO);
        assertEquals("{\"res\":1,\"msg\":\"paid\"}", launcher.gameMessages.get(1)[1]);

        HMSAgent.lastPayReq = null;
        // An empty sign, a missing attach and text that is not JSON are each refused before any
        // PayReq is made, and send nothing to the game.
        launcher.callFromGameScript("showPay", PAY_INFO.replace("\"sign\":\"s1\"", "\"sign\":\"\""));
        launcher.callFromGameScript("showPay", PAY_INFO.replace(",\"attach\":\"a1\"", ""));
        launcher.callFromGameScript("showPay", "not json");
        assertNull(HMSAgent.lastPayReq);
        assertEquals(2, launcher.gameMessages.size());
    }

    @Test
    public void roleInfoIsMappedAndBadJsonSavesNothing() {
        NativeLauncher launcher = start(true).get().launcher;
        launcher.callFromGameScript("setGameRoleInfo", "{\"realmId\":\"s1\",\"roleLevel\":12,\"roleName\":\"hero\"}");
        // realmId goes to area, roleLevel to rank as text, roleName to role, and sociaty is set
        // empty.
        assertEquals(Arrays.asList("s1", "12", "hero", ""), Arrays.asList(HMSAgent.lastPlayerInfo.area,
                HMSAgent.lastPlayerInfo.rank, HMSAgent.lastPlayerInfo.role, HMSAgent.lastPlayerInfo.sociaty));

        HMSAgent.lastPlayerInfo = null;
        // Unparsable JSON stops before savePlayerInfo is called.
        launcher.callFromGameScript("setGameRoleInfo", "{bad");
        assertNull(HMSAgent.lastPlayerInfo);
    }

    @Test
    public void realNameCheckTellsAgeOrOpensCertificationPage() {
        MainActivity activity = start(true).get();
        NativeLauncher launcher = activity.launcher;
        Intent page = new Intent("certification");
        // Adult 1 gives the game "0" and adult 0 gives "1", the inverse of the adult flag.
        HMSAgent.answer("getCertificationInfo", 0, new PlayerCertificationInfo(new Status(0), 1));
        HMSAgent.answer("getCertificationInfo", 0, new PlayerCertificationInfo(new Status(0), 0));
        launcher.callFromGameScript("verifiedInfo", "");
        launcher.callFromGameScript("verifiedInfo", "");
        assertEquals("verifiedInfoCallBack", launcher.gameMessages.get(0)[0]);
        assertEquals("0", launcher.gameMessages.get(0)[1]);
        assertEquals("1", launcher.gameMessages.get(1)[1]);

        // Adult -1, no record, opens the certification page instead of messaging the game; two
        // calls need two queued intent answers.
        HMSAgent.answer("getCertificationInfo", 0, new PlayerCertificationInfo(new Status(0), -1));
        HMSAgent.answer("getCertificationIntent", 0, new CertificateIntentResult(new Status(0), page));
        HMSAgent.answer("getCertificationIntent", 0, new CertificateIntentResult(new Status(0), page));
        launcher.callFromGameScript("verifiedInfo", "");
        launcher.callFromGameScript("verifiedInfo", "");
        for (int i = 0; i < 2; i++) {
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertSame(page, started.intent);
            // Request code the activity starts the certification page with.
            assertEquals(1000, started.requestCode);
        }

        // A nonzero status on the query stops the flow: no page, no message, and the queued intent
        // answer stays unused until the next reset.
        HMSAgent.answer("getCertificationInfo", 0, new PlayerCertificationInfo(new Status(1), 1));
        HMSAgent.answer("getCertificationIntent", 0, new CertificateIntentResult(new Status(0), page));
        launcher.callFromGameScript("verifiedInfo", "");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(2, launcher.gameMessages.size());
    }

    @Test
    public void floatWindowShownOnResumeHiddenOnPause() {
        // setup has already resumed once, so the window is shown before the first pause.
        ActivityController<MainActivity> controller = start(true);
        assertTrue(HMSAgent.floatWindowShown);
        controller.pause();
        assertFalse(HMSAgent.floatWindowShown);
        controller.resume();
        assertTrue(HMSAgent.floatWindowShown);
    }

    @Test
    public void backKeyAsksAndOnlyPositiveButtonFinishes() {
        MainActivity activity = start(true).get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows a confirmation; idle lets the click's
        // effects run before finishing is checked.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void orderQueryLogsVerdict() {
        start(true);
        // Code 0 with a sign that fails verification logs a verification failure.
        HMSAgent.answer("getOrderDetail", 0, new OrderResult("o1", 0, "ok", BAD_SIGN));
        SDKManagerImpl.getInstance().paydd();
        // The order answer arrives by a main-looper post, so the log is read only after idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdkLog().contains("checkPay: Failed to verify signature, pay failed"));

        // A nonzero code logs that code in the failure line.
        HMSAgent.answer("getOrderDetail", -1, null);
        SDKManagerImpl.getInstance().paydd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdkLog().contains("checkPay: Pay failed. errorCode=-1"));
    }
}
