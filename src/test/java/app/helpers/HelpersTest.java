/*
 * Checks the helper classes under Robolectric: the rate prompt's launch counting and dialog
 * buttons, where MediaStoreHelper puts video and image files, that a video file survives a failed
 * gallery copy, and the mapping of display rotations to degrees. Results are read from
 * SharedPreferences, the latest shown dialog, the next started intent, the file system and the
 * media provider's recorded rows.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

import provider.MediaProvider;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * Set up fully so dialogs can be shown from it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void firstLaunchCountsWithoutPromptAndSecondMeetsTheHiddenKey() {
        // A first launch shows no dialog but stores the launch count as a Long.
        RateDialogHelper.maybeShowRatePrompt(activity);
        assertNull(ShadowDialog.getLatestDialog());
        SharedPreferences prefs = activity.getSharedPreferences("", Context.MODE_PRIVATE);
        assertTrue(prefs.getAll().get("") instanceof Long);
        // every key is hidden (""): the launch count's Long is read as the "rated" boolean
        assertThrows(ClassCastException.class, () -> RateDialogHelper.maybeShowRatePrompt(activity));
    }

    @Test
    public void rateDialogButtonsStartTheirIntentsAndDismiss() {
        SharedPreferences prefs = activity.getSharedPreferences("", Context.MODE_PRIVATE);
        // Passing the editor makes the call store TRUE before the dialog shows.
        RateDialogHelper.showRateDialog(activity, prefs.edit());
        assertEquals(Boolean.TRUE, prefs.getAll().get(""));
        // One entry per clicked button; the third starts no activity, so its entry is null.
        String[] actions = {"", "", null};
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                // Later rounds reopen the dialog with a null editor, so the stored value is not
                // written again.
                RateDialogHelper.showRateDialog(activity, null);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            ViewGroup list = (ViewGroup) dialog.findViewById(android.R.id.content);
            ViewGroup ll = (ViewGroup) list.getChildAt(0);
            // The layout holds four children; the loop clicks children 1 to 3, never child 0.
            assertEquals(4, ll.getChildCount());
            ((Button) ll.getChildAt(i + 1)).performClick();
            assertFalse(dialog.isShowing());
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (actions[i] == null) {
                assertNull(started);
            } else {
                assertEquals(actions[i], started.getAction());
                // Only the first intent carries data and only the second a MIME type.
                assertEquals(i == 0, started.getData() != null);
                assertEquals(i == 1, started.getType() != null);
            }
        }
    }

    @Test
    public void mediaPathsLieInTheStorageDir() throws Exception {
        // Clears the static cache so createVideoPath has to resolve and create the directory
        // afresh.
        MediaStoreHelper.storageDir = null;
        File dcim = activity.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        String video = MediaStoreHelper.createVideoPath(activity);
        // After the call the cache holds the app's external DCIM dir, which now exists as a
        // directory.
        assertEquals(dcim, MediaStoreHelper.storageDir);
        assertTrue(MediaStoreHelper.storageDir.isDirectory());
        assertEquals(dcim, new File(video).getParentFile());
        assertEquals(dcim, new File(MediaStoreHelper.createImagePath(activity)).getParentFile());
        // the temp file's prefix is hidden (""): File.createTempFile refuses it
        assertThrows(IllegalArgumentException.class, () -> MediaStoreHelper.createTempImageFile(activity));
    }

    @Test
    public void videoStaysWhenItsGalleryCopyFails() throws Exception {
        // Registered under the authority media so gallery inserts reach this provider, whose rows
        // the test reads.
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        File video = new File(MediaStoreHelper.createVideoPath(activity));
        // The file must exist beforehand so that its survival after the failed copy means
        // something.
        assertTrue(video.createNewFile());
        // the copy's open mode is hidden (""), so opening the gallery entry fails
        assertNull(MediaStoreHelper.insertVideoIntoGallery(video.getPath(), activity));
        assertTrue(video.exists());
        // Exactly one row was recorded, and it is null.
        assertEquals(Collections.singletonList(null), media.rows);
    }

    @Test
    public void displayRotationInDegrees() {
        int[] degrees = {0, 90, 180, 270};
        // The rotation constants run 0 to 3, so each one indexes degrees directly; ROTATION_90 is
        // 1 and maps to 90.
        for (int r = Surface.ROTATION_0; r <= Surface.ROTATION_270; r++) {
            shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(r);
            assertEquals(degrees[r], ScreenRotationHelper.getDisplayRotation(activity));
        }
    }
}
