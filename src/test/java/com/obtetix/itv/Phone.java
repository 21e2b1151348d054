/*
 * Drives the app's screens under Robolectric the way a user on a phone would, against a Python
 * backend process started on a catalogue file. The static side starts that process once per
 * catalogue, keeps each line it prints after the first in backendOutput through a daemon reader
 * thread, and reads sign-in codes back out of those lines. An instance holds the open screens as
 * activity controllers, with one request code per entry. launch pushes an entry, and settle
 * repeatedly drains the main looper, pushes screens the top one started and pops finished ones,
 * handing back their results. tap, ok and back settle afterwards so the stack matches what is on
 * screen.
 */
package com.obtetix.itv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetix.itv.activity.ActivationCode;
import com.obtetix.itv.helper.SharedPreferenceVariable;
import com.obtetix.itv.navigationaldrawer.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The phone's part under Robolectric: the backend stand-in, ANDROID_ID, the sticky USB_STATE
 * broadcast, and the activity stack that a phone keeps (started screens open, finished ones
 * close and hand their result back).
 */
public class Phone {
    /**
     * Written to ANDROID_ID by boot, so every test presents the same device id to the app.
     */
    public static final String DEVICE_ID = "phone-0001";
    /**
     * Resolved against the test run's working directory; this exact string is what backend(String)
     * compares when deciding whether to reuse a running process.
     */
    public static final String CATALOGUE = new File("src/test/resources/catalogue.json").getAbsolutePath();
    /** Signs in on this device without a code (catalogue.json). */
    public static final String REGISTERED = "6600000001";
    /**
     * The single backend process shared by every Phone and test in the JVM, with the URL it
     * announced and the catalogue path it was started on; backend and stopBackend change these
     * under the class lock.
     */
    static Process backend;
    static String backendUrl;
    static String backendCatalogue;
    /**
     * Each line the backend prints after its first, appended by the reader thread; readers lock on
     * the list itself, as lastOtp does.
     */
    static final List<String> backendOutput = new ArrayList<>();
    /**
     * Parallel lists: stack holds the open screens bottom to top, and requestCodes holds, at the
     * same index, the code that screen was started with, or -1 for screens opened by launch, which
     * hand back no result when they close.
     */
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final List<Integer> requestCodes = new ArrayList<>();

    /** Starts stubs/backend.py with the catalogue, once per catalogue. */
    public static synchronized String backend(String catalogue) throws Exception {
        // Reuse needs a live process started on the same catalogue string; another path, even to a
        // file with equal content, restarts it.
        if (backend != null && backend.isAlive() && catalogue.equals(backendCatalogue)) {
            return backendUrl;
        }
        // Kills the previous process first, so one started on another catalogue is not left
        // running alongside the new one.
        stopBackend();
        // stderr is merged into stdout, so a startup error becomes the first line and appears in
        // the assertion message below.
        backend = new ProcessBuilder("python3", new File("stubs/backend.py").getAbsolutePath(), catalogue, "0")
                .redirectErrorStream(true).start();
        backendCatalogue = catalogue;
        final BufferedReader out = new BufferedReader(new InputStreamReader(backend.getInputStream(), "UTF-8"));
        String first = out.readLine();
        // A null first line means the process ended without printing anything; either way the test
        // fails showing what it did print.
        assertTrue("backend did not start: " + first, first != null && first.startsWith("listening on "));
        // Everything after the prefix is taken as the host and port, with only the scheme put in
        // front.
        backendUrl = "http://" + first.substring("listening on ".length());
        // Keeps draining the pipe for the life of the process, so the backend does not stall
        // writing output, and records each line for lastOtp and for tests that count output; a
        // read error, such as the stream closing when the process is destroyed, ends the thread
        // quietly.
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    synchronized (backendOutput) {
                        backendOutput.add(line);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        // Daemon, so a reader still blocked in readLine does not keep the JVM alive after the
        // tests.
        reader.setDaemon(true);
        reader.start();
        // Kills whatever process is current when the JVM exits, so none outlives the run.
        Runtime.getRuntime().addShutdownHook(new Thread(Phone::stopBackend));
        return backendUrl;
    }

    /**
     * Clearing the field makes the next backend call start a new process; backendUrl and
     * backendCatalogue keep their old values but are reused only while backend is non-null and
     * alive.
     */
    static synchronized void stopBackend() {
        if (backend != null) {
            backend.destroy();
        }
        backend = null;
    }

    /** The last code the backend's SMS stand-in printed for this number (null: any number). */
    public static String lastOtp(String mobile) {
        // Scans newest first so a resent code wins. The match needs a space before the number and
        // ": " after it, so asking for 600000002 does not match a line for 6600000002; the code is
        // the text after the line's last space.
        synchronized (backendOutput) {
            for (int i = backendOutput.size() - 1; i >= 0; i--) {
                String line = backendOutput.get(i);
                if (line.startsWith("OTP for ") && (mobile == null || line.contains(" " + mobile + ": "))) {
                    return line.substring(line.lastIndexOf(' ') + 1);
                }
            }
        }
        // No matching line, including before any code was printed.
        return null;
    }

    /** A backend on the test catalogue as changed (see catalogue()). */
    public static String backend(JSONObject catalogue) throws Exception {
        // Each call writes a new temporary file, so its path never equals the running catalogue
        // and the backend always restarts on it.
        File file = File.createTempFile("catalogue", ".json");
        Files.write(file.toPath(), catalogue.toString().getBytes(StandardCharsets.UTF_8));
        return backend(file.getAbsolutePath());
    }

    /** A server address where nothing listens. */
    public static String unreachable() throws Exception {
        // Port 0 lets the OS pick a free port; the socket closes on return, so connections to that
        // port are refused while nothing else takes it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    public static JSONObject catalogue() throws Exception {
        // Parses the file anew on each call, so each caller gets its own object to edit before
        // handing it to backend(JSONObject).
        return new JSONObject(new String(Files.readAllBytes(Paths.get(CATALOGUE)), StandardCharsets.UTF_8));
    }

    /** What a real phone has before the app starts: its id, the USB state (null: none), the server setting. */
    public static Phone boot(String serverUrl, Boolean usbConnected) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Done before any screen is launched, so the first activity already sees this id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // null sends no broadcast at all, so there is no sticky USB_STATE rather than a
        // disconnected one.
        if (usbConnected != null) {
            usb(usbConnected);
        }
        // null leaves any saved "Server Url" preference as it is.
        if (serverUrl != null) {
            SharedPreferenceVariable.savePreferences(app, "Server Url", serverUrl);
        }
        // The new instance has an empty stack; launch must come before top, settle or any input
        // method, all of which read the last entry.
        return new Phone();
    }

    /**
     * Sticky, so a receiver registered later still gets the last state; a second call replaces it.
     */
    public static void usb(boolean connected) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", connected));
    }

    /** A phone on the test catalogue's backend, with USB unplugged. */
    public static Phone boot() throws Exception {
        // Reuses the backend already running on CATALOGUE, if there is one.
        return boot(backend(CATALOGUE), false);
    }

    /** Signs in with the registered number through the launcher and lands on the main screen. */
    public MainActivity signIn() {
        // Goes through the launcher screen rather than opening MainActivity directly, then waits
        // for the main screen and after that for the loader dialog to close.
        launch(ActivationCode.class);
        type(R.id.exMobile, REGISTERED);
        tap(R.id.btnActivate);
        await("the main screen", () -> top() instanceof MainActivity);
        awaitLoader();
        return (MainActivity) top();
    }

    public <T extends Activity> T launch(Class<T> activity, Intent intent) {
        // setup() creates, starts and resumes the screen and makes its window visible; it is
        // pushed with request code -1 and settle then follows any screen it started at once.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        stack.add(controller);
        requestCodes.add(-1);
        settle();
        return controller.get();
    }

    public <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    public Activity top() {
        // Throws IndexOutOfBoundsException while nothing has been launched.
        return stack.get(stack.size() - 1).get();
    }

    public ActivityController<? extends Activity> topController() {
        return stack.get(stack.size() - 1);
    }

    /** Runs what is due on the main thread, opens started screens and closes finished ones. */
    @SuppressWarnings("unchecked")
    public void settle() {
        // Repeats until a pass changes nothing; each pass runs due looper tasks and then handles
        // at most one start or one finish, since handling it can queue more work. Example: A
        // starts B for result 7 and B finishes at once; pass 1 pushes B, pass 2 pops it and calls
        // A's onActivityResult with 7, pass 3 finds nothing and ends.
        for (boolean moved = true; moved; ) {
            shadowOf(Looper.getMainLooper()).idle();
            moved = false;
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                try {
                    // Expects an explicit intent naming a class on the test classpath; a missing
                    // class fails the test as an AssertionError.
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
                    stack.add(Robolectric.buildActivity(cls, next.intent).setup());
                    requestCodes.add(next.requestCode);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                moved = true;
            } else if (stack.size() > 1 && top().isFinishing()) {
                Activity done = top();
                // Removes the code and the controller at the same index to keep the lists aligned,
                // and takes the finished screen through pause, stop and destroy before the screen
                // below gets the result.
                int requestCode = requestCodes.remove(stack.size() - 1);
                stack.remove(stack.size() - 1).pause().stop().destroy();
                // Only screens started for a result (code 0 or more) pass their result code and
                // data back; -1 entries from launch pass nothing.
                if (requestCode >= 0) {
                    shadowOf(top()).callOnActivityResult(requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                moved = true;
            }
        }
    }

    /** Lets time pass on the phone, its screen drawing a frame every 16 ms (pagers scroll on frames). */
    public void play(long millis) {
        // Runs one 16 ms frame per step, rounding millis up to whole frames: play(200) runs 13
        // frames, play(16) exactly one.
        for (long t = 0; t < millis; t += 16) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Draws whatever is on top at that step, so a screen pushed mid-way is the one drawn
            // afterwards.
            View screen = top().getWindow().getDecorView();
            // Drawing onto an off-screen bitmap runs the views' draw passes; each side is held at
            // 1 or more because createBitmap rejects a zero size, which a view not yet laid out
            // reports.
            screen.draw(new Canvas(Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888)));
        }
        // Handles screens started or finished during the last frame.
        settle();
    }

    /** Waits up to ten seconds for the backend's answer to make the condition true. */
    public void await(String what, BooleanSupplier condition) {
        // A wall-clock deadline, not looper time: the reply comes from another process in real
        // time, so each pass advances the phone one frame and also sleeps.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            play(16);
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met on the last pass still passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits while the app's loader is up. */
    public void awaitLoader() {
        await("the loader to close", () -> {
            // Counts as the loader only a dialog whose class is exactly Dialog, not a subclass
            // such as an alert; the wait ends when there is no dialog, the latest is another kind,
            // or it is hidden, so an error alert shown after the loader also ends it.
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest == null || latest.getClass() != Dialog.class || !latest.isShowing();
        });
    }

    /** The message of the alert on screen, or null. */
    public static String dialogMessage() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is consulted; once it is dismissed the answer is null,
        // whatever older dialogs exist.
        if (latest == null || !latest.isShowing()) {
            return null;
        }
        // A dialog without the framework message view gives null.
        TextView message = latest.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Taps Ok on the alert on screen. */
    public void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Makes the stack reflect any screen the Ok handler finished or started.
        settle();
    }

    public void awaitDialog(String message) {
        // The whole message must match exactly; polls through await for up to ten seconds.
        await("dialog '" + message + "'", () -> message.equals(dialogMessage()));
    }

    public <T extends View> T view(int id) {
        // Searches only the top screen's window and returns null when the id is absent there.
        return top().findViewById(id);
    }

    public void tap(int id) {
        // Taps the first visible view with that id; a GONE or INVISIBLE view, or one inside a
        // hidden parent, is skipped, and a visible duplicate further on gets the click.
        View v = shown(id, 1);
        assertTrue("no view " + id + " on " + top(), v != null);
        v.performClick();
        settle();
    }

    /** The Nth cell of a list once it is laid out. */
    public View cell(int listId, int n) {
        RecyclerView list = view(listId);
        // Waits for at least n+1 attached children; n counts rows currently laid out, which need
        // not be adapter position n.
        await("cell " + n, () -> list.getChildCount() > n);
        return list.getChildAt(n);
    }

    /** The Nth shown view with that id on the top screen, or null. */
    public View shown(int id, int n) {
        return nth(top().getWindow().getDecorView(), id, n, new int[1]);
    }

    /**
     * Depth-first, parent before children; seen is a one-element counter shared across the
     * recursion, so matches are numbered in tree order from 1. A non-visible view ends the search
     * in its whole subtree, and an n of 0 or less never matches.
     */
    static View nth(View v, int id, int n, int[] seen) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The counter advances only on an id match, because && stops at a mismatch.
        if (v.getId() == id && ++seen[0] == n) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = nth(((ViewGroup) v).getChildAt(i), id, n, seen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The phone's back key. */
    public void back() {
        // Down then up, as a hardware key sends them; settle then pops the screen if the key
        // finished it.
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** The fragment that fills the main screen's frame. */
    public Fragment shown() {
        // Needs a FragmentActivity on top, otherwise the cast throws; null while nothing fills
        // that frame.
        return ((FragmentActivity) top()).getSupportFragmentManager().findFragmentById(R.id.framedrawer);
    }

    /**
     * Sets the text directly without settling, so nothing queued on the looper runs until the next
     * tap or settle.
     */
    public void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Every shown text and hint on the top screen and its alert, in screen order. */
    public List<String> texts() {
        // The top window is walked first and then the latest dialog's own window when it shows, so
        // alert texts follow screen texts.
        List<String> texts = new ArrayList<>();
        collect(top().getWindow().getDecorView(), texts);
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && latest.isShowing() && latest.getWindow() != null) {
            collect(latest.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /**
     * Parent before children, skipping hidden subtrees. A TextView adds its text, or its hint in
     * brackets when the text is empty, and never its content description; a VideoView adds its URI
     * in angle brackets; any other view adds its content description. Example: an empty field with
     * hint Mobile adds "[Mobile]", and an empty one without a hint adds nothing.
     */
    static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) {
                texts.add(t.getText().toString());
            } else if (t.getHint() != null) {
                texts.add("[" + t.getHint() + "]");
            }
        } else if (v instanceof VideoView) {
            texts.add("<video " + shadowOf((VideoView) v).getVideoURIString() + ">");
        } else if (v.getContentDescription() != null) {
            texts.add("<" + v.getContentDescription() + ">");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
