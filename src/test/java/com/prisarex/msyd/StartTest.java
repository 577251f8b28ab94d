/*
 * Checks what launching shows before any login: a full-screen game layout whose WebView has
 * JavaScript on and MainActivity bound as jsbridge. When the SDK server answers, init opens the
 * login screen; when the server is stopped, MainActivity stays on top.
 */
package com.prisarex.msyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManager;

import com.mf.sdk.activity.LoginActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launchShowsGameLayoutAndInitOpensLogin() {
        MainActivity main = phone.launch();
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertSame(main, shadowOf(phone.webView()).getJavascriptInterface("jsbridge"));
        assertTrue(phone.webView().getSettings().getJavaScriptEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_bg).getVisibility());
        assertNotNull(main.findViewById(R.id.ll_progress_ba).getBackground());
        assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());
        assertTrue(phone.pumpUntil(() -> phone.top() instanceof LoginActivity));
        // The init result is visible only as this MainActivity log line.
        assertTrue(logs("MainActivity").contains("SampleSDKCallback---->>initFinished true"));
    }

    @Test
    public void initFailsWithoutServerAndOpensNoLogin() {
        phone.server.stop();
        phone.launch();
        assertTrue(phone.pumpUntil(() -> logs("MainActivity").contains("SampleSDKCallback---->>initFinished false")));
        // The pause gives a late login screen time to appear before the top activity is checked.
        phone.pump(300);
        assertSame(phone.main(), phone.top());
    }
}
