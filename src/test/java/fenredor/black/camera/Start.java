/*
 * Runs MainActivity or ShopActivity once with the same create, idle, start, resume, visible order
 * as the tests, then prints the view tree and draws the window to a PNG. Its idle helper prints
 * and swallows any RuntimeException instead of failing, so the run always reaches the printout and
 * screenshot.
 */
package fenredor.black.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import fenredor.black.billing.ShopActivity;
import provider.MediaProvider;

/**
 * The start example: plays the host's part. It registers the media provider stand-in, starts MainActivity
 * with a photo (-Dphoto=FILE, else a small one it makes) or the shop (-Dactivity=shop), prints what the window
 * shows and writes a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // When -Dphoto is absent or does not name a regular file, a 320 x 240 solid-colour PNG is
        // written to the cache dir instead.
        File photo = new File(System.getProperty("photo", ""));
        if (!photo.isFile()) {
            photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
            Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawColor(Color.rgb(200, 120, 40));
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Any other value of -Dactivity, or none, starts MainActivity.
        Class<? extends Activity> start = "shop".equals(System.getProperty("activity"))
                ? ShopActivity.class : MainActivity.class;
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(start,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(photo.getAbsoluteFile())));
        controller.create();
        // Idled after create and again after visible, so queued work runs before the window is
        // read.
        idle();
        controller.start().resume().visible();
        idle();

        View window = controller.get().getWindow().getDecorView();
        print(window, "");
        // Sized from the decor view, which has its size only after visible.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // Relative to the working directory; target must already exist or the stream cannot open.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void idle() {
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException e) {
            System.out.println("stopped by a hidden string: " + e + " at " + e.getStackTrace()[0]);
        }
    }

    private static void print(View view, String indent) {
        // IDs with a zero top byte carry no resource package, so no entry name is looked up for
        // them.
        String id = view.getId() == View.NO_ID || view.getId() >>> 24 == 0
                ? "" : " @" + view.getResources().getResourceEntryName(view.getId());
        // Any TextView subclass, buttons included, also prints its text.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first, two more spaces per level.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
