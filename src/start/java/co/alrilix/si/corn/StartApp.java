/*
 * Launches the app under Robolectric as a launcher tap would and saves a picture of the screen it
 * ends on. A ReplacementServer is started and pointAppAt is called before any activity exists, so
 * the first screen already runs against it. The launcher activity is looked up through the package
 * manager and built through its lifecycle. Each screen it starts by itself is then built the same
 * way until no start is pending, and the last one is drawn into a bitmap and written out as a PNG.
 */
package co.alrilix.si.corn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.ReplacementServer;

/**
 * The start: runs the replacement server, points the app at it, launches the manifest's launcher
 * activity under Robolectric as Android would, follows the screens it opens by itself, and writes
 * a PNG of the screen shown to target/start/screen.png.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ReplacementServer server = new ReplacementServer();
        server.start();
        server.pointAppAt();
        System.out.println("Replacement server at " + server.getBaseUrl());

        Context context = RuntimeEnvironment.getApplication();
        // The entry screen is read from the manifest's launcher intent and loaded by class name,
        // so nothing here names a particular activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity shown = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Running the main looper's posted work first records any screen started from a posted
        // task before the loop checks for one.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes each recorded start, and only the newest screen is
        // asked, so each pass follows one hop of the chain.
        for (Intent next = shadowOf(shown).getNextStartedActivity(); next != null;
                next = shadowOf(shown).getNextStartedActivity()) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen shown: " + shown.getClass().getSimpleName()
                + " \"" + shown.getTitle() + "\"");

        View decor = shown.getWindow().getDecorView();
        // The size comes from the layout done during setup; createBitmap throws if either side is
        // zero. NATIVE graphics mode is what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, which is the module root under
        // Maven.
        File png = new File("target/start/screen.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }
}
