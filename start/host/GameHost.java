/*
 * The start: launches the app under Robolectric (Android SDK 35) with the stand-in servers, prints
 * the app's log, toasts, dialogs, the current activity and the game page, and takes typed lines
 * for what the user and the outside parties do. `help` lists them.
 */
package host;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GameHost {
    /**
     * Help text for the typed commands; each line is dispatched on its first word.
     */
    private static final String HELP = String.join("\n",
            "google ID NAME TOKEN   tap Google; Google hands back this account   (google: sign-in fails)",
            "facebook USERID TOKEN  tap Facebook; Facebook hands back this user  (facebook: cancelled)",
            "back                   press back",
            "ok | cancel            answer the dialog on screen",
            "js METHOD [JSON]       the game page calls jsbridge.METHOD(JSON)",
            "link URL               the game page follows a link",
            "progress N             the game page reports N% loaded",
            "logout | close         MainActivity's callLogout / closeApp",
            "wait [MS]              let the app run on (default 2000 ms)",
            "quit");

    public static void main(String[] args) {
        // Turns off Robolectric's preinstrumented jars for this run, before JUnit starts the test.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Runs run() as a JUnit test so Robolectric sets up the Android environment. Prints the
        // trace of each failure and exits with 0 only if the run passed.
        Result result = JUnitCore.runClasses(GameHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Android log lines are written straight to standard output.
        ShadowLog.stream = System.out;
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // Standard input is read on its own thread into a queue, so the main loop can keep pumping
        // the app while nothing is typed. End of input or a read error queues quit.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
            }
            lines.add("quit");
        });
        // As a daemon thread, the reader does not keep the JVM alive after the loop ends.
        reader.setDaemon(true);
        reader.start();
        Phone phone = new Phone(s -> System.out.println(">> " + s));
        System.out.println(">> stand-in servers at " + phone.server.baseUrl() + "; type help for the commands");
        phone.launch();
        // The loop ends once no activity is left, as after close or a confirmed back in the game,
        // or on quit.
        while (phone.top() != null) {
            // Polling for at most 20 ms lets an idle loop pump the app, so it keeps running
            // between commands.
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            if (line == null) {
                phone.pump(0);
                continue;
            }
            // Splitting into at most three parts keeps js's JSON argument whole even when it
            // contains spaces.
            String[] w = line.trim().split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "":
                        break;
                    case "help":
                        System.out.println(HELP);
                        break;
                    case "google":
                        // google splits the whole line again so each of its three values gets its
                        // own word. Missing values become null, which makes the sign-in fail.
                        String[] g = line.trim().split("\\s+");
                        phone.tapGoogle(g.length > 1 ? g[1] : null, g.length > 2 ? g[2] : null, g.length > 3 ? g[3] : null);
                        break;
                    case "facebook":
                        // Missing facebook values become null, which the help text describes as a
                        // cancelled login.
                        phone.tapFacebook(w.length > 1 ? w[1] : null, w.length > 2 ? w[2] : null);
                        break;
                    case "back":
                        phone.back();
                        break;
                    case "ok":
                    case "cancel":
                        phone.answerDialog(w[0].equals("ok"));
                        break;
                    case "js":
                        // A js command without JSON passes an empty string.
                        phone.callJs(w[1], w.length > 2 ? w[2] : "");
                        break;
                    case "link":
                        System.out.println(">> " + (phone.followLink(w[1]) ? "kept in the WebView" : "not kept in the WebView"));
                        break;
                    case "progress":
                        phone.progress(Integer.parseInt(w[1]));
                        System.out.println(">> progress layout " + (phone.main().findViewById(com.prisarex.msyd.R.id.ll_progress_ba)
                                .getVisibility() == android.view.View.VISIBLE ? "shown" : "hidden"));
                        break;
                    case "logout":
                        phone.main().callLogout(null);
                        break;
                    case "close":
                        phone.main().closeApp(null);
                        break;
                    case "wait":
                        // wait without a number lets the app run for 2000 ms.
                        phone.pump(w.length > 1 ? Long.parseLong(w[1]) : 2000);
                        break;
                    case "quit":
                        phone.close();
                        return;
                    default:
                        System.out.println(">> unknown command; type help");
                }
            } catch (Exception e) {
                // A failing command is logged and printed, and the loop carries on with the next
                // line.
                Log.e("GameHost", "command failed: " + line, e);
                System.out.println(">> command failed: " + e);
            }
            // After each command the app runs 300 ms more, so its reactions print before the next
            // line is handled.
            phone.pump(300);
        }
        phone.close();
    }
}
