/*
 * Checks the login paths end to end. A Google or Facebook sign-in on the login screen leads to a
 * game page URL carrying the uid the SDK server assigns. A failed sign-in, a refused token, or a
 * game server that rejects the token each leave no game page loaded. The tests also cover back
 * presses, the exit confirmation in the game, and logout, which forgets the token, hides the
 * WebView and reopens the login screen. Sdk's token is read directly to see who is logged in.
 */
package com.prisarex.msyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.mf.sdk.Sdk;
import com.mf.sdk.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.ServerStandIn;

public class LoginTest extends AppTestBase {

    @Test
    public void googleSignInLoadsGamePageWithUid() {
        String url = launchAndLogin();
        // The expected URL is the game page on the local server, followed by a query of twenty
        // digits and then guestid, which is the uid 10001 the SDK server gives the account.
        assertTrue(url, url.matches("\\Q" + phone.server.baseUrl() + "/game/index.html?\\E\\d{20}&guestid=10001"));
        assertEquals(View.VISIBLE, phone.webView().getVisibility());
        assertEquals(View.GONE, phone.main().findViewById(R.id.iv_bg).getVisibility());
        assertEquals("10001", Sdk.INSTANCE.getUserToken().getUserData().getUid());
        assertTrue(logs("AppsFlyer").contains("af_login {af_customer_user_id=10001, af_customer_username=g-1}"));
        String token = Sdk.INSTANCE.getUserToken().getAuthToken();
        // The auth token must not appear in any log line under any tag.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(item -> item.msg.contains(token)));
    }

    @Test
    public void facebookLoginLoadsGamePage() {
        launchToLogin();
        phone.tapFacebook("fb-7", "facebook-token");
        assertTrue(phone.pumpUntil(() -> gameUrl() != null));
        assertTrue(gameUrl().endsWith("&guestid=10001"));
        // The login type comes from the server's user data, and a Facebook login gives 6.
        assertEquals("6", Sdk.INSTANCE.getUserToken().getUserData().getLoginType());
    }

    @Test
    public void failedSignInAndRefusedLoginGiveNoGame() {
        launchToLogin();
        // Null account values make the sign-in fail, so the login screen closes back to the game
        // activity with nothing loaded.
        phone.tapGoogle(null, null, null);
        assertTrue(phone.pumpUntil(() -> phone.top() == phone.main()));

        // Logging out with no user still reopens the login screen, which the second attempt needs.
        phone.main().callLogout(null);
        assertTrue(phone.pumpUntil(() -> phone.top() instanceof LoginActivity));
        // the sign-in gives an empty token, which the SDK server refuses
        phone.tapGoogle("g-1", "Alice", "");
        assertTrue(phone.pumpUntil(() -> phone.top() == phone.main()));
        // After a second, the waiting dialog from the refused request must be closed again and no
        // token stored.
        phone.pump(1000);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertFalse(waiting.isShowing());
        assertNull(gameUrl());
        assertNull(Sdk.INSTANCE.getUserToken());
    }

    @Test
    public void gameServerRefusingTheTokenKeepsGameHidden() throws Exception {
        ServerStandIn otherGameServer = new ServerStandIn();
        // Pointing the game.server property at a second server makes the game's own token check
        // fail even though the SDK login succeeded.
        System.setProperty("game.server", otherGameServer.baseUrl());
        try {
            launchToLogin();
            phone.tapGoogle("g-1", "Alice", "google-token");
            // The failure shows only as a MainActivity log line, and the page is never loaded.
            assertTrue(phone.pumpUntil(() -> logs("MainActivity").contains("登录校验失败")));
            assertNull(gameUrl());
            assertEquals(View.GONE, phone.webView().getVisibility());
        } finally {
            otherGameServer.stop();
        }
    }

    @Test
    public void backOnLoginScreenCancelsAndOpensLoginAgain() {
        launchToLogin();
        LoginActivity first = (LoginActivity) phone.top();
        phone.back();
        assertTrue(waitForToast("退出登录"));
        // Back on the login screen cancels the login, and the game side answers by opening a new
        // login screen, so the top activity must be a different instance.
        assertTrue(phone.pumpUntil(() -> phone.top() instanceof LoginActivity && phone.top() != first));
    }

    @Test
    public void logoutForgetsUserHidesGameAndOpensLogin() throws Exception {
        launchAndLogin();
        phone.main().callLogout(null);
        assertNull(Sdk.INSTANCE.getUserToken());
        assertTrue(waitForToast("退出登录"));
        assertTrue(phone.pumpUntil(() -> phone.top() instanceof LoginActivity));
        assertEquals(View.GONE, phone.webView().getVisibility());
        assertEquals(View.VISIBLE, phone.main().findViewById(R.id.iv_bg).getVisibility());
        // an order needs a user
        phone.callJs("payPurch", "{\"productId\":\"gem_60\",\"amount\":99,\"cpOrderNo\":\"cp-1\"}");
        assertTrue(waitForToast("支付失败:create orderId failed."));
    }

    @Test
    public void backInGameAsksFirstAndConfirmLogsOutAndCloses() {
        launchAndLogin();
        phone.back();
        // Declining the dialog keeps the game activity on top and unfinished.
        phone.answerDialog(false);
        phone.pump(200);
        assertSame(phone.main(), phone.top());
        assertFalse(phone.main().isFinishing());

        MainActivity main = phone.main();
        phone.back();
        // Confirming finishes MainActivity at once. The pump waits until no activity is left, and
        // the extra pause checks that no login screen comes back after the logout.
        phone.answerDialog(true);
        assertTrue(main.isFinishing());
        assertTrue(phone.pumpUntil(() -> phone.top() == null));
        phone.pump(300);
        assertNull(phone.top());
        assertNull(Sdk.INSTANCE.getUserToken());
    }

    @Test
    public void closeAppCloses() {
        MainActivity main = phone.launch();
        // closeApp also works straight after launch, before any login.
        main.closeApp(null);
        assertTrue(main.isFinishing());
        assertTrue(phone.pumpUntil(main::isDestroyed));
    }
}
