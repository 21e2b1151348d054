/*
 * Boots the app through Phone and looks up the launcher activity in the package manager instead of
 * naming a class. It then replays the steps property in order. After the launch and after each
 * step, show pumps media playback for about two seconds and waits for any loader. It then marks
 * VideoViews prepared, prints the top activity's name, its texts and the radio stream, and redraws
 * target/screen.png with any open dialog centred over the screen. An unknown verb, an unknown view
 * id or a text not on screen throws and ends the run.
 */
package com.obtetix.itv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.obtetix.itv.fragment.FragmentRadio;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * The README's start: runs the app under Robolectric (the phone's stand-in) against the backend
 * stand-in with the sample catalogue, or the server that -Dserver names. -Dsteps lets a user act
 * on the screens, steps split by ';': "type ID TEXT" ($OTP is the last code the server sent),
 * "tap ID [N]", "tapText TEXT", "back". It prints each screen's texts and saves the last one as
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String server = System.getProperty("server", "");
        if (server.isEmpty()) {
            server = Phone.backend(new File("stubs/catalogue.json").getAbsolutePath());
        }
        System.out.println("backend: " + server);
        // the phone plays any stream it is given
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        // The false boots the phone with USB reported unplugged, so the screens do not refuse to
        // open.
        Phone phone = Phone.boot(server, false);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first matching launcher activity is used, so the manifest decides which screen comes
        // first.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<?> cls = Class.forName(launcher.activityInfo.name);
        phone.launch(cls.asSubclass(android.app.Activity.class));
        show(phone, "start");

        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            // At most three words keeps a typed text whole. For example, "type otpPinView $OTP"
            // gives "type", "otpPinView" and "$OTP", and the last is replaced by the code.
            String[] words = step.split(" ", 3);
            if (words[0].equals("type")) {
                phone.type(id(words[1]), words[2].replace("$OTP", String.valueOf(Phone.lastOtp(null))));
            } else if (words[0].equals("tap")) {
                // Without a count the step picks match 1.
                View v = phone.shown(id(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 1);
                click(v, step);
            } else if (words[0].equals("tapText")) {
                // The text is everything after "tapText ", spaces included, and must equal a
                // TextView's whole text.
                click(withText(onScreen(phone), step.substring("tapText ".length())), step);
            } else if (words[0].equals("back")) {
                phone.back();
            } else {
                throw new IllegalArgumentException("unknown step: " + step);
            }
            // Each step is settled and shown before the next is read, so its printout matches the
            // screen it left.
            phone.settle();
            show(phone, step);
        }
    }

    static int id(String name) {
        // getIdentifier returns 0 for an unknown name, which becomes an error naming that id.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no view id " + name);
        }
        return id;
    }

    static View onScreen(Phone phone) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog comes first, so tapText finds its Ok button and not the views beneath
        // it.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : phone.top().getWindow().getDecorView();
    }

    static void click(View v, String step) {
        if (v == null) {
            throw new IllegalArgumentException("nothing on screen for: " + step);
        }
        // The click climbs to the nearest ancestor with a listener, so a text inside a list row
        // clicks the row. If no ancestor has one, the outermost view receives the click.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The shown view with that text drawn last, so the topmost (an open drawer over the menu). */
    static View withText(View v, String text) {
        // Invisible or gone views are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        View found = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? v : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View child = withText(((ViewGroup) v).getChildAt(i), text);
                // A later match replaces an earlier one and the group's own, so the last view in
                // drawing order wins.
                found = child != null ? child : found;
            }
        }
        return found;
    }

    /** Lets the backend answer and two seconds pass, plays what the screen was given, prints it and draws it. */
    static void show(Phone phone, String step) throws Exception {
        // This is a wall-clock wait. Each pass advances playback with play(48) and sleeps 50 ms so
        // the backend's threads can answer.
        long end = System.currentTimeMillis() + 2_000;
        while (System.currentTimeMillis() < end) {
            phone.play(48);
            Thread.sleep(50);
        }
        phone.awaitLoader();
        View decor = phone.top().getWindow().getDecorView();
        prepareVideos(decor);
        phone.settle();
        System.out.println("== after " + step + ": " + phone.top().getClass().getSimpleName() + " ==");
        for (String text : phone.texts()) {
            System.out.println("  " + text);
        }
        try {
            // Reflection reads the private dataSource field of Robolectric's DataSource to print
            // the stream. Any failure, including an unset FragmentRadio.mp, is swallowed by the
            // catch.
            Field source = DataSource.class.getDeclaredField("dataSource");
            source.setAccessible(true);
            Object radio = source.get(shadowOf(FragmentRadio.mp).getDataSource());
            System.out.println("  radio plays " + radio + (FragmentRadio.mp.isPlaying() ? "" : " (paused)"));
        } catch (Exception noRadio) {
            // no station was given to the player
        }

        // The bitmap matches the activity window. A showing dialog is drawn on top, shifted by
        // half the size difference: on a 540-pixel-wide screen, a 480-pixel dialog moves 30 pixels
        // right.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // mkdirs leaves an existing directory alone, and each show overwrites the same file.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (screenshot: target/screen.png)");
    }

    /** A phone's VideoView prepares the stream it was given; this one reports it prepared. */
    static void prepareVideos(View v) {
        if (v instanceof VideoView) {
            ShadowVideoView video = shadowOf((VideoView) v);
            // Only a view that has a URI and a prepared listener, and is not already started, gets
            // the callback, so a playing video is not prepared twice.
            if (video.getVideoURIString() != null && video.getOnPreparedListener() != null
                    && video.getCurrentVideoState() != ShadowVideoView.START) {
                // The duration is set before the callback so that onPrepared sees 180000 ms.
                video.setDuration(180_000);
                video.getOnPreparedListener().onPrepared(new MediaPlayer());
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                prepareVideos(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
