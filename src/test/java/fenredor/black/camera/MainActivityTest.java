/*
 * Starts MainActivity on a 48 x 36 PNG through an ACTION_VIEW intent and checks its filter strip,
 * renderer swapping, saving and recording. Setup loads products into PurchaseManager, registers
 * the media provider, runs create and then idles until the known stop at addFilterButton before
 * start, resume and visible. Strip contents are read by reflection from FilterEditor's private
 * filters list.
 */
package fenredor.black.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.filter.BasicFilter;
import app.filter.SepiaFilter;
import app.helpers.FilterEditor;
import fenredor.black.billing.ShopActivity;
import provider.MediaProvider;
import purchases.PurchaseManager;
import s4.w_2;
import y4.EmptyFilter;
import y4.FilterItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private MediaProvider media;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Products are loaded into PurchaseManager before MainActivity is built.
        PurchaseManager.getInstance().onProductsLoaded(w_2.c_2.s());
        media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A real PNG on disk, so the activity can decode the photo from the file URI.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(48, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(photo)));
        // the strip renders its first preview, then the hidden inflater name stops it at the button
        controller.create();
        NullPointerException stop = assertThrows(NullPointerException.class, MainActivityTest::idle);
        // The top frame must be addFilterButton, which pins where the strip stops rather than any
        // other failure.
        assertEquals("addFilterButton", stop.getStackTrace()[0].getMethodName());
        activity = controller.start().resume().visible().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> filterNames() throws Exception {
        // Reflection on the private field; renaming it breaks this helper.
        Field filters = FilterEditor.class.getDeclaredField("filters");
        filters.setAccessible(true);
        List<String> names = new ArrayList<>();
        // Simple class names in strip order, so tests can compare positions.
        for (Object item : (List<?>) filters.get(activity.filterEditor)) {
            names.add(item.getClass().getSimpleName());
        }
        return names;
    }

    @Test
    public void stripHasTheFreeFiltersAndBuyUntilAPurchaseComesBack() throws Exception {
        List<String> free = filterNames();
        // Fifteen free entries, from BrightnessFilter first to PurchaseFilter last.
        assertEquals(15, free.size());
        assertEquals("BrightnessFilter", free.get(0));
        assertEquals("PurchaseFilter", free.get(14));

        CameraApplication.getInstance().getPreferenceStore().markOwned(PurchaseManager.firstProductId);
        // Set up after marking the product owned; ShopActivityTest shows ownership is read when
        // the shop starts.
        Robolectric.buildActivity(ShopActivity.class).setup();
        // 113 for both request and result, the code ShopActivity finishes with on back.
        activity.onActivityResult(113, 113, new Intent());
        // Rebuilding the strip stops at the same null pointer as setup.
        assertThrows(NullPointerException.class, MainActivityTest::idle);
        List<String> premium = filterNames();
        // Twenty-two entries: the first 14 free ones keep their places, PurchaseFilter is gone and
        // 8 new ones follow, ending with VintageFilter.
        assertEquals(22, premium.size());
        assertEquals(free.subList(0, 14), premium.subList(0, 14));
        assertEquals("VintageFilter", premium.get(21));
        assertTrue(!premium.contains("PurchaseFilter"));
    }

    @Test
    public void selectingAFilterSwapsTheShownRenderer() {
        // Before any pick the shown renderer is a BasicFilter.
        assertTrue(activity.shownRenderer instanceof BasicFilter);
        activity.onFilterSelected(new y4.SepiaFilter(activity, "sepia"));
        assertTrue(activity.shownRenderer instanceof SepiaFilter);
        activity.onFilterSelected(new EmptyFilter(activity));
        // Picking EmptyFilter brings back a BasicFilter.
        assertTrue(activity.shownRenderer instanceof BasicFilter);
    }

    @Test
    public void saveWritesTheShownFrameAsOneJpegRow() throws Exception {
        activity.findViewById(R.id.save).performClick();
        idle();
        // The save inserts exactly one row, so its id is 1.
        assertEquals(1, media.rows.size());
        Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        try (InputStream in = activity.getContentResolver().openInputStream(row)) {
            // 0xFF then 0xD8 is the JPEG start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void recordReachesTheEncodersAndStopsAtTheAudioRingBuffer() {
        // the audio encoder's ring buffer reads hidden MediaFormat keys
        assertThrows(NullPointerException.class, () -> activity.findViewById(R.id.record).performClick());
        // The muxer is set up before the failure, so recording gets past muxer creation.
        assertNotNull(activity.muxer);
    }
}
