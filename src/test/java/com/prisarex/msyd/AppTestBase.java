package com.prisarex.msyd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.mf.sdk.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import host.Phone;

/** Starts the app as the README's start does, with fresh stand-in servers for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Phone phone;

    @Before
    public void startPhone() throws Exception {
        // Output lines from the Phone are discarded. The tests read log lines through ShadowLog.
        phone = new Phone(line -> { });
    }

    @After
    public void stopPhone() {
        // Reset first, so a test that failed after turning auto-pay on cannot pass that state to
        // the next test.
        BillingClient.setPaysOnLaunch(false);
        // purchases belong to the store's account, which outlives the app: consume what a test left
        BillingClient billing = BillingClient.newBuilder(null).build();
        // The consume result is ignored. Any purchase is consumed, whichever test bought it.
        for (Purchase left : billing.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList()) {
            billing.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(left.getPurchaseToken()).build(), (r, t) -> { });
        }
        phone.close();
    }

    /** Launches the app and waits for the login screen that a successful init opens. */
    protected void launchToLogin() {
        phone.launch();
        // pumpUntil returns false when it gives up, which fails with the given message.
        assertTrue("login screen", phone.pumpUntil(() -> phone.top() instanceof LoginActivity));
    }

    /** Launches the app and signs in with Google until the game page is loaded. */
    protected String launchAndLogin() {
        launchToLogin();
        return loginWithGoogle();
    }

    /** Signs in with Google on the open login screen until the game page is loaded. */
    protected String loginWithGoogle() {
        phone.tapGoogle("g-1", "Alice", "google-token");
        // Both conditions are required, because the URL alone does not show that the login screen
        // has closed.
        assertTrue("game page", phone.pumpUntil(() -> gameUrl() != null && phone.top() == phone.main()));
        return gameUrl();
    }

    protected String gameUrl() {
        // Null until the WebView has loaded a URL.
        return shadowOf(phone.webView()).getLastLoadedUrl();
    }

    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    protected boolean waitForToast(String text) {
        return phone.pumpUntil(() -> ShadowToast.showedToast(text));
    }
}
