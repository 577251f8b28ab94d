/*
 * Exercises the in-app payment path that starts with the game page's payPurch call. The SDK
 * creates an order on its server, keeps it in the SDK_ORDER preferences, launches a Google Play
 * purchase, has the server verify it, consumes it, and reports the result to the game as a toast.
 * BillingClient.setPaysOnLaunch decides whether a launched purchase gets paid. Purchases stay
 * owned across tests until consumed, and the base class clears them after each test. Leftover
 * purchases from an earlier session are expected to be verified and consumed at login or before a
 * new payment.
 */
package com.prisarex.msyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.mf.sdk.activity.LoginActivity;
import com.mf.sdk.activity.PayActivity;
import com.mf.sdk.bean.OrderInfo;
import com.mf.sdk.bean.RoleInfo;
import com.mf.sdk.callback2.HttpApi;
import com.mf.sdk.callback2.ResultCallback;
import com.mf.sdk.google.GooglePayHelper;
import com.mf.sdk.google.PayCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class PaymentTest extends AppTestBase {
    /**
     * The payment JSON from the game page: product gem_60 at amount 99 for game order cp-1,
     * together with the paying role.
     */
    private static final String PAY = "{\"productId\":\"gem_60\",\"amount\":99,\"cpOrderNo\":\"cp-1\",\"userRoleId\":7,"
            + "\"userRoleName\":\"Hero\",\"userServer\":\"S1\",\"serverId\":1,\"userLevel\":3}";

    private SharedPreferences orderPrefs() {
        // The SDK keeps the open order under SDK_ORDER. It is empty after a finished purchase and
        // still holds the order after a cancelled flow.
        return phone.main().getSharedPreferences("SDK_ORDER", Context.MODE_PRIVATE);
    }

    private List<Purchase> owned() {
        // Lists the store account's unconsumed in-app purchases, using a fresh client for each
        // query.
        return BillingClient.newBuilder(phone.main()).build().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    private boolean latestToastStartsWith(String text) {
        // Checks only the latest toast, and only its start, so any detail after the given text
        // still matches.
        return phone.pumpUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
    }

    /** An order of the logged-in user on the SDK server. */
    private String createOrder() throws Exception {
        OrderInfo order = new OrderInfo();
        order.setGoodsId("gem_60");
        order.setGoodsName("gems");
        order.setOrderId("cp-0");
        CompletableFuture<String> orderNo = new CompletableFuture<>();
        // Calls the SDK server directly with the logged-in user's token, so the order exists there
        // without opening the pay screen. The call waits up to ten seconds for the order number.
        HttpApi.createOrder(order, new RoleInfo(), new ResultCallback() {
            public void onSuccess(String data) {
                orderNo.complete(data);
            }

            public void onFailure(String message) {
                orderNo.completeExceptionally(new AssertionError(message));
            }
        });
        return orderNo.get(10, TimeUnit.SECONDS);
    }

    /** A purchase paid in an earlier session that ended before it was verified and consumed. */
    private void leftover(String orderNo) {
        // With no pay callback set, nothing reacts to the purchase, so it stays owned and
        // unverified.
        GooglePayHelper.setPayCallback(null);
        GooglePayHelper.querySku("gem_60");
        // Launching a purchase needs the product's details, so the query has to finish first.
        assertTrue(phone.pumpUntil(() -> GooglePayHelper.getSkuDetailsMap().containsKey("gem_60")));
        BillingClient.setPaysOnLaunch(true);
        GooglePayHelper.launchPayment(phone.main(), "gem_60", orderNo);
        // Paying is turned off again at once, so later launches in the test stay unpaid unless it
        // is turned back on.
        BillingClient.setPaysOnLaunch(false);
        phone.pump(100);
        assertEquals(1, owned().size());
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndReported() throws Exception {
        launchAndLogin();
        // enterGame first gives the SDK a role, whose server values appear in the second purchase
        // event.
        phone.callJs("enterGame", "{\"actorid\":7,\"actorname\":\"Hero\",\"userlevel\":3,\"userServer\":\"S1\",\"serverid\":1}");
        BillingClient.setPaysOnLaunch(true);
        phone.callJs("payPurch", PAY);
        assertTrue(waitForToast("支付成功"));
        assertTrue(owned().isEmpty());
        assertTrue(orderPrefs().getAll().isEmpty());
        List<String> purchases = new ArrayList<>();
        logs("AppsFlyer").stream().filter(l -> l.startsWith("af_purchase ")).forEach(purchases::add);
        // A paid order logs two af_purchase events. The first carries the product, game order cp-1
        // and the SDK order number. The second holds the server id and server name in its id and
        // type fields.
        assertEquals(2, purchases.size());
        assertTrue(purchases.get(0), purchases.get(0).matches(
                "af_purchase \\{af_content_id=gem_60, af_content_type=商品名称, af_currency=USD, af_order_id=cp-1, "
                        + "af_revenue=99.0, qk_order_id=SO\\d+\\}"));
        assertEquals("af_purchase {af_content_id=1, af_content_type=S1, af_currency=USD, af_revenue=99.0}", purchases.get(1));
    }

    @Test
    public void onlyABackPressOnTheWaitingDialogCancelsAndOnlyOnce() throws Exception {
        launchAndLogin();
        // an SDK server that takes the order request and never answers keeps the waiting dialog up
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("mf.sdk.api", "http://127.0.0.1:" + silent.getLocalPort());
            phone.callJs("payPurch", PAY);
            assertTrue(phone.pumpUntil(() -> phone.top() instanceof PayActivity && ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().getOwnerActivity() == phone.top() && ShadowDialog.getLatestDialog().isShowing()));
            Dialog waiting = ShadowDialog.getLatestDialog();
            int toasts = ShadowToast.shownToastCount();
            // Volume up is sent first and must not cancel the dialog. Back then cancels it, and
            // its down and up events together must give only one toast.
            for (int key : new int[] {KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_BACK}) {
                waiting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
                waiting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            }
            assertTrue(waitForToast("支付取消"));
            phone.pump(500);
            // Exactly one more toast than before shows that the cancel was reported only once.
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void unpaidFlowEndsAsCancelledWithOrderKept() throws Exception {
        launchAndLogin();
        phone.callJs("payPurch", PAY);
        // With paying off, the launched purchase stays unpaid and the flow ends cancelled. The
        // order stays saved with an SDK order number and the amount stored as the string 99.0.
        assertTrue(waitForToast("支付取消"));
        assertTrue(orderPrefs().getString("SDK_ORDER_ID", "").matches("SO\\d+"));
        assertEquals("99.0", orderPrefs().getString("AMOUNT", ""));
        assertTrue(owned().isEmpty());
    }

    @Test
    public void unknownProductAndMissingExtrasFail() throws Exception {
        launchAndLogin();
        // An empty product id finds no Play product, so the flow fails at the query step.
        phone.callJs("payPurch", PAY.replace("gem_60", ""));
        assertTrue(latestToastStartsWith("支付失败:google play query failed."));

        // A PayActivity started without the order and role extras fails at once.
        Robolectric.buildActivity(PayActivity.class).setup();
        assertTrue(waitForToast("支付失败:orderInfo or roleInfo is null"));
    }

    @Test
    public void leftoverForAnUnknownOrderIsRefused() throws Exception {
        launchAndLogin();
        // This leftover's order number was never created on the SDK server, so its verification
        // fails, the new payment is refused and the purchase stays owned.
        leftover("SO-not-created");
        phone.callJs("payPurch", PAY);
        assertTrue(latestToastStartsWith("支付失败:verify current google play order failed."));
        assertEquals(1, owned().size());
    }

    @Test
    public void leftoverIsVerifiedAndConsumedBeforeANewPayment() throws Exception {
        launchAndLogin();
        // A leftover for a real order is verified and consumed before the new payment, which then
        // ends without a success toast.
        leftover(createOrder());
        phone.callJs("payPurch", PAY);
        assertTrue(phone.pumpUntil(() -> owned().isEmpty() && phone.top() == phone.main()));
        assertTrue(logs("GPHelper").contains("pending purchases sku:gem_60"));
        assertFalse(ShadowToast.showedToast("支付成功"));
    }

    @Test
    public void loginRestoresLeftoverPurchases() throws Exception {
        launchAndLogin();
        leftover(createOrder());
        phone.main().callLogout(null);
        assertTrue(phone.pumpUntil(() -> phone.top() instanceof LoginActivity));
        // Logging in again runs the purchase restore that Sdk.onLoginResult starts, and the
        // restore verifies and consumes the leftover.
        phone.tapGoogle("g-1", "Alice", "google-token-2");
        assertTrue(phone.pumpUntil(() -> owned().isEmpty()));
        assertTrue(logs("GPHelper").contains("verify pending purchase success"));
    }

    @Test
    public void consumeOfAPurchaseNoLongerOwnedFails() throws Exception {
        launchToLogin();
        List<String> calls = new ArrayList<>();
        // A dynamic proxy records each PayCallback method that gets called, together with its
        // first argument, without needing the interface's other methods.
        GooglePayHelper.setPayCallback((PayCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PayCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : " " + args[0]));
                    return null;
                }));
        // This token was never bought, so consuming it fails with the item-not-owned reason and no
        // other callback method runs.
        GooglePayHelper.consumePurchase(new Purchase("{\"productId\":\"gem_60\",\"purchaseToken\":\"gone\"}", ""), false);
        phone.pump(100);
        assertEquals(List.of("onConsumeFailed item not owned"), calls);
        // The recorder is removed so later tests do not report into this list.
        GooglePayHelper.setPayCallback(null);
    }
}
