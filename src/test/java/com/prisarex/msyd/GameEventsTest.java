/*
 * Drives the game page's bridge calls through Phone.callJs and checks the analytics lines they
 * log. AppsFlyer events are logged under the AppsFlyer tag and Facebook events under FBAppEvents,
 * each as the event name followed by its parameter map. The tests also check that role reports
 * reach the SDK server only after a login, that gotofb opens its link in an outside app, and that
 * the WebView keeps links to the game host. Each test starts from the login screen that a
 * successful init opens.
 */
package com.prisarex.msyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

public class GameEventsTest extends AppTestBase {

    /**
     * Reads every line logged under the AppsFlyer tag afresh on each call, so an assertion sees
     * the events logged up to that moment.
     */
    private List<String> appsFlyer() {
        return logs("AppsFlyer");
    }

    @Test
    public void pageEventsLogAppsFlyerEventsWithTheirValues() throws Exception {
        launchToLogin();
        phone.callJs("loginday", "{\"loginday\":4,\"actorid\":7}");
        phone.callJs("loadLoginComplte", "{\"account\":\"acc-9\"}");
        phone.callJs("chooseJob", "{\"job\":2,\"jobName\":\"Mage\"}");
        phone.callJs("randomName", "{\"name\":\"Zed\"}");
        phone.callJs("fristpay", "{\"actorid\":12}");
        phone.callJs("dayfristpay", "{\"idx\":3}");
        phone.callJs("compleGuide", "{\"actorid\":12}");
        phone.callJs("onSelectServer", "{\"serverid\":1}");
        phone.callJs("openWing", "{}");
        phone.callJs("testlog", "{}");
        assertTrue(appsFlyer().containsAll(List.of(
                "af_login_reward {af_login_reward=4}",
                "af_complete_loading {af_complete_loading=acc-9}",
                "af_choose_career {af_choose_career=Mage}",
                "af_input_name {af_input_name=Zed}",
                "af_payment_user {af_payment_user=12}",
                "af_pay_first {af_pay_first=3}",
                "af_tutorial_completion {af_tutorial_id=12}")));
        // Ten methods were called but seven events are expected, so this exact count proves that
        // onSelectServer, openWing and testlog log no af_ event and that no call logs twice.
        assertEquals(7, appsFlyer().stream().filter(l -> l.startsWith("af_")).count());
    }

    @Test
    public void judgeMethodsPickEventNames() throws Exception {
        launchToLogin();
        // Each of these methods picks its event name from the value it is given. Scores 60 and 100
        // give point60 and point100, type 0 gives af_gacha1 and type 1 gives af_gacha10, and login
        // days 1 and 7 give reward1 and reward7. Levels 20, 85 and 150 give level reward 1, 8 and
        // 12, and each event logs the passed value as its parameter.
        phone.callJs("revActivity", "{\"score\":60}");
        phone.callJs("revActivity", "{\"score\":100}");
        phone.callJs("ReportXunBao", "{\"type\":0}");
        phone.callJs("ReportXunBao", "{\"type\":1}");
        phone.callJs("loginRwcday", "{\"loginday\":1}");
        phone.callJs("loginRwcday", "{\"loginday\":7}");
        phone.callJs("reviceLevelRwd", "{\"level\":20}");
        phone.callJs("reviceLevelRwd", "{\"level\":85}");
        phone.callJs("reviceLevelRwd", "{\"level\":150}");
        assertTrue(appsFlyer().containsAll(List.of(
                "af_point60_activity {af_point60_activity=60}",
                "af_point100_activity {af_point100_activity=100}",
                "af_gacha1 {af_gacha1=0}",
                "af_gacha10 {af_gacha10=1}",
                "af_login_reward1 {af_login_reward1=1}",
                "af_login_reward7 {af_login_reward7=7}",
                "af_level_reward1 {af_level_reward1=20}",
                "af_level_reward8 {af_level_reward8=85}",
                "af_level_reward12 {af_level_reward12=150}")));
    }

    @Test
    public void roleEventsReachTheServerOnceLoggedIn() throws Exception {
        launchToLogin();
        // One role template with the level filled in, so createRole, roleUp and enterGame all
        // describe the same role 7 on server S1.
        String role = "{\"actorid\":7,\"actorname\":\"Hero\",\"userlevel\":%d,\"userServer\":\"S1\",\"serverid\":1}";
        phone.callJs("createRole", String.format(role, 1));
        // Before login there is no user, so even after a pause the server holds no role for uid
        // 10001 and no af_updateRoleInfo line has been logged.
        phone.pump(300);
        assertNull(phone.server.role("10001"));
        assertFalse(appsFlyer().stream().anyMatch(l -> l.startsWith("af_updateRoleInfo")));

        loginWithGoogle();
        // After login, the same createRole call reaches the server under uid 10001, the uid the
        // server gives the Google account.
        phone.callJs("createRole", String.format(role, 1));
        assertTrue(phone.pumpUntil(() -> phone.server.role("10001") != null));
        phone.callJs("roleUp", String.format(role, 5));
        // roleUp replaces the stored role, so seeing level 5 on the server shows that the update
        // arrived.
        assertTrue(phone.pumpUntil(() -> phone.server.role("10001").get("gameRoleLevel").getAsString().equals("5")));
        phone.callJs("enterGame", String.format(role, 5));
        // The name and server checked here were already stored by the earlier calls, so this read
        // does not wait for enterGame's request.
        JsonObject reported = phone.server.role("10001");
        assertEquals("Hero", reported.get("gameRoleName").getAsString());
        assertEquals("S1", reported.get("serverName").getAsString());
        // The af_updateRoleInfo line shows which role fields are sent: balance, party name and
        // server id arrive empty even though serverid was 1, and the VIP level arrives as 0.
        assertTrue(appsFlyer().containsAll(List.of(
                "af_complete_registration {af_level=1, af_registration_method=Hero}",
                "af_level_achieved {af_level=5}",
                "af_login {af_actorname=Hero, af_level=5, af_server=S1}",
                "af_updateRoleInfo {af_roleBalance=, af_roleId=7, af_roleLevel=5, af_roleName=Hero, af_rolePartyName=, "
                        + "af_roleServerId=, af_roleServerName=S1, af_roleVipLevel=0}")));
        assertTrue(logs("FBAppEvents").containsAll(List.of(
                "fb_mobile_complete_registration {actorid=7, actorname=Hero}", "fb_mobile_level_achieved {fb_level=5}")));
    }

    @Test
    public void gotofbOpensTheLinkOutside() throws Exception {
        launchToLogin();
        // An empty link opens nothing, so of the two calls only the second produces an outside
        // view intent.
        phone.callJs("gotofb", "");
        phone.callJs("gotofb", "https://facebook.example/msyd");
        phone.pump(100);
        assertEquals(1, phone.openedOutside.size());
        Intent opened = phone.openedOutside.get(0);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://facebook.example/msyd", opened.getDataString());
    }

    @Test
    public void gameHostLinksStayInTheWebViewAndProgressHidesAtFull() {
        launchAndLogin();
        // followLink returns true when the WebView keeps the link. A page on the game server's
        // host stays in the WebView, while another host is handed to an outside app.
        assertTrue(phone.followLink(phone.server.baseUrl() + "/game/other.html"));
        assertFalse(phone.followLink("https://elsewhere.example/page"));
        phone.pump(100);
        assertEquals("https://elsewhere.example/page", phone.openedOutside.get(0).getDataString());
        View progress = phone.main().findViewById(R.id.ll_progress_ba);
        // At 40% both the progress layout and its bar are shown, and at 100% the layout is hidden.
        phone.progress(40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.VISIBLE, phone.main().findViewById(R.id.progress_bar).getVisibility());
        phone.progress(100);
        assertEquals(View.GONE, progress.getVisibility());
    }
}
