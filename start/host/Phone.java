/*
 * The host part of the start: it plays the phone for the app under Robolectric. It starts the
 * stand-in servers and points the app's settings at them, launches MainActivity as the launcher
 * does, keeps the main looper running, opens the activities that the app starts, closes the ones
 * that finish, and hands back what the user and the sign-in services do. What the app shows
 * (activity, toasts, dialogs, the WebView's URL) is told to the given printer as it changes.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.mf.sdk.Sdk;
import com.mf.sdk.activity.LoginActivity;
import com.prisarex.msyd.MainActivity;
import com.prisarex.msyd.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.ServerStandIn;

public final class Phone {
    public final ServerStandIn server;
    /** Intents for activities outside the app (a browser, say), in the order they were opened. */
    public final List<Intent> openedOutside = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private ActivityController<MainActivity> main;
    private final Consumer<String> printer;
    private int toasts;
    private Dialog dialog;
    private String shown = "";

    public Phone(Consumer<String> printer) throws IOException {
        this.printer = printer;
        server = new ServerStandIn();
        System.setProperty("mf.sdk.api", server.baseUrl());
        System.setProperty("game.server", server.baseUrl());
        // an installed app is signed
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("308201a53082010ea003020102")};
        // a new process starts with no user
        Sdk.INSTANCE.setUserToken(null);
        // Toasts shown before this Phone existed are not reported.
        toasts = ShadowToast.shownToastCount();
    }

    /** Taps the app's icon. */
    public MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, MainActivity.class));
        // setup() runs create, start and resume as a launcher start would; the pump lets the
        // posted work run.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        stack.add(main);
        pump(100);
        return main.get();
    }

    public MainActivity main() {
        return main.get();
    }

    /** The activity on top, or null once the app has closed. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public WebView webView() {
        return main().findViewById(R.id.wv_game);
    }

    /** Runs the main looper for about this long, while the app's background work goes on. */
    public void pump(long millis) {
        // At least one step always runs, so pump(0) still advances the looper once.
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds; false if it did not within ten seconds. */
    public boolean pumpUntil(BooleanSupplier condition) {
        // The limit is wall-clock time; the looper's clock moves 50 ms per step regardless.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            step();
        }
        return true;
    }

    private void step() {
        // Advances the looper's clock by 50 ms and runs what came due; the sleep lets background
        // threads such as server calls make progress between steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Opening comes before closing: an activity that starts another and finishes is then no
        // longer on top, so the one beneath is not resumed in between.
        openStarted();
        closeFinished();
        report();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void openStarted() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName component = next.getComponent();
            // Only this app's explicit intents become activities; implicit ones have no component
            // and go to openedOutside.
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                try {
                    Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
                    if (!stack.isEmpty()) {
                        // The activity beneath is paused but not stopped.
                        stack.get(stack.size() - 1).pause();
                    }
                    stack.add(Robolectric.buildActivity(type, next).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                openedOutside.add(next);
                printer.accept("opened outside the app: " + (next.getDataString() != null ? next.getDataString() : next.getAction()));
            }
        }
    }

    private void closeFinished() {
        // Walks from the top down, so removing index i keeps the lower indices valid.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                // Only the top activity is resumed, so only it needs pausing before stop.
                boolean onTop = i == stack.size() - 1;
                if (onTop) {
                    controller.pause();
                }
                controller.stop().destroy();
                stack.remove(i);
                printer.accept("finished: " + controller.get().getClass().getSimpleName());
                // The activity revealed beneath is resumed, as when returning to it.
                if (onTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).resume();
                }
            }
        }
    }

    private void report() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            printer.accept("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        // Each dialog is reported once, when it is first seen showing.
        if (latest != dialog && latest != null && latest.isShowing()) {
            dialog = latest;
            if (latest instanceof AlertDialog) {
                ShadowAlertDialog alert = shadowOf((AlertDialog) latest);
                printer.accept("dialog: " + alert.getTitle() + " / " + alert.getMessage() + "  (answer ok or cancel)");
            } else {
                // A dialog that is not an AlertDialog is taken as the SDK's own layout, with its
                // title in tv_title.
                TextView title = latest.findViewById(com.mf.sdk.R.id.tv_title);
                printer.accept("dialog: " + (title != null ? title.getText() : "(no title)"));
            }
        }
        Activity top = top();
        String now = top == null ? "app closed" : "activity: " + top.getClass().getSimpleName()
                + (main.get().isDestroyed() ? "" : ", game page: " + shadowOf(webView()).getLastLoadedUrl());
        if (!now.equals(shown)) {
            shown = now;
            printer.accept(now);
        }
    }

    private LoginActivity login() {
        Activity top = top();
        if (!(top instanceof LoginActivity)) {
            throw new IllegalStateException("the login screen is not open");
        }
        return (LoginActivity) top;
    }

    /**
     * Taps Google on the login screen; Google's account chooser hands back this account, or, with
     * a null id, no account (the sign-in failed or was cancelled).
     */
    public void tapGoogle(String id, String name, String token) {
        LoginActivity login = login();
        // The tap starts the sign-in activity for a result, which is handed straight back without
        // opening that activity.
        login.googleLogin(new View(login));
        answerSignIn(login, id == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                id == null ? null : new Intent().putExtra("id", id).putExtra("displayName", name).putExtra("idToken", token));
    }

    /**
     * Taps Facebook on the login screen; Facebook's login screen hands back this user and token,
     * or, with a null user, the login is cancelled.
     */
    public void tapFacebook(String userId, String token) {
        LoginActivity login = login();
        login.fbLogin(new View(login));
        answerSignIn(login, userId == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                userId == null ? null : new Intent().putExtra("userId", userId).putExtra("token", token));
    }

    private void answerSignIn(Activity login, int resultCode, Intent data) {
        // The request also sits in the application's started list; taking it out keeps openStarted
        // from opening it. If the tap started nothing, request is null and this throws.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(app).getNextStartedActivity();
        shadowOf(login).receiveResult(request.intent, resultCode, data);
    }

    public void back() {
        top().onBackPressed();
    }

    /** Answers the dialog on screen: true for its positive button, false for its negative one. */
    public void answerDialog(boolean positive) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        if (alert == null || !alert.isShowing()) {
            throw new IllegalStateException("no dialog is open");
        }
        alert.getButton(positive ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        // the dialog hands the click on through the main looper
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a method of the page's `jsbridge` object, as the game page does. */
    public void callJs(String method, String json) throws Exception {
        Object bridge = shadowOf(webView()).getJavascriptInterface("jsbridge");
        Method m = bridge.getClass().getMethod(method, String.class);
        // Only methods the page could reach, marked @JavascriptInterface and taking one String,
        // may be called.
        if (!m.isAnnotationPresent(JavascriptInterface.class)) {
            throw new NoSuchMethodException(method + " is not offered to the page");
        }
        // An exception from the method comes back wrapped in InvocationTargetException.
        m.invoke(bridge, json);
    }

    /** The page follows a link; true when the WebView keeps it. */
    public boolean followLink(String url) {
        WebView view = webView();
        WebResourceRequest request = new WebResourceRequest() {
            public android.net.Uri getUrl() {
                return android.net.Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
        String before = shadowOf(view).getLastLoadedUrl();
        // Whether the link is kept is judged by what the WebView loaded, not by the return value;
        // a link equal to the page already loaded counts as not kept.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request);
        return !url.equals(before) && url.equals(shadowOf(view).getLastLoadedUrl());
    }

    /** The page reports its loading progress. */
    public void progress(int percent) {
        shadowOf(webView()).getWebChromeClient().onProgressChanged(webView(), percent);
    }

    public void close() {
        server.stop();
    }
}
