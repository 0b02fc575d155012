/*
 * Builds file paths for new media and publishes finished videos and JPEG images to the device
 * media store. storageDir is static: ensureStorageDir creates it lazily, and both path builders
 * reuse it. Before Android Q, a video is registered by its file path, and an image is written to a
 * file that FileProvider exposes. From Q on, entries are inserted through the ContentResolver and
 * the bytes are written into the returned URI. Column names, MIME types and other literals are
 * produced at runtime by this class's decode.
 */
package app.helpers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaStoreHelper {
    // Folder where created media files are stored
    public static File storageDir;

    /**
     * Returns an absolute path made of the current time in milliseconds plus a decoded suffix. No
     * file is created, and two calls in the same millisecond return the same path.
     */
    public static String createVideoPath(Context ctx) {
        // Create file to save video
        if (storageDir == null || !storageDir.exists()) {
            ensureStorageDir(ctx);
        }

        File videoFile = new File(storageDir, "" + System.currentTimeMillis() + decode(""));
        return videoFile.getAbsolutePath();
    }

    /**
     * From Q on, inserts an entry with a flag column set to 1, copies the file into it in
     * 8192-byte chunks, sets the flag to 0 and deletes the source file. If the copy fails, it
     * removes the new entry, keeps the file and returns null. Before Q, the entry only points at
     * the existing file, and nothing is copied or deleted.
     */
    public static Uri insertVideoIntoGallery(String path, Context ctx) {
        final ContentResolver resolver = ctx.getContentResolver();
        final ContentValues cv = new ContentValues();
        // These values go in only on Q and later. Before Q, the map holds just the path column
        // added below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
        cv.put(decode(""), path);
        cv.put(decode(""), path);
        cv.put(decode(""),
            Environment.DIRECTORY_DCIM +  decode("") + "");
        cv.put(decode(""), decode(""));
        // Seconds since the epoch, unlike the millisecond value put in the Q branch below.
        cv.put(decode(""),
            System.currentTimeMillis() / 1000);
        }

        Uri uri;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            // Record the path of the video file in a ContentValues map.
            File file = new File(path);
            cv.put(decode(""), file.getAbsolutePath());
            // Add a new record (identified by uri).
            uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);
        } else {
            // Add a new record (identified by uri) without the video contents.

            cv.put(decode(""), System.currentTimeMillis());
            cv.put(decode(""), 1);
            uri = resolver.insert(MediaStore.Video.Media.getContentUri(decode("")), cv);

            try {
                // Open a file to copy contents
                ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, decode(""));
                FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
                File videoFile = new File(path);
                FileInputStream fileInputStream = new FileInputStream(videoFile);
                int bufferSize = 8192;
                byte[] buffer = new byte[bufferSize];
                int bytesRead = 0;

                // Copy the bytes from one file to the other using
                // buffer size length
                while (((bytesRead = fileInputStream.read(buffer)) > 0)) {
                    fos.write(buffer, 0, bytesRead);
                }

                // Close the current input stream
                fos.close();
                fileInputStream.close();

                // Release the pfd
                pfd.close();

            } catch (Exception e) {
                e.printStackTrace();
                // the copy failed: drop the unfinished entry and keep the video file
                resolver.delete(uri, null, null);
                return null;
            }
            // Now that we're finished with the video, update the Media Index
            // to make the properties (duration, size, etc) of the video available.
            //
            cv.clear();
            // After the copy, the flag column that was set to 1 at insert time is reset to 0 with
            // a separate update.
            cv.put(decode(""), 0);
            resolver.update(uri, cv, null, null);

            final File file2 = new File(path);
            // Runs only after a successful copy; the boolean result of delete is ignored.
            file2.delete();
        }
        return uri;
    }

    /**
     * Both branches compress at JPEG quality 100, then flush and close the stream. From Q on,
     * nothing here writes to filePath, so the media scan runs only if a file already exists there.
     * Before Q, the returned URI comes from FileProvider, not from the media store.
     */
    public static Uri saveBitmapToGallery(String filePath, Bitmap bitmap, Context context) throws IOException {
        File imageFile = new File(filePath);

        OutputStream fos;
        Uri uri;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();

            ContentValues contentValues = new ContentValues();

            contentValues.put(decode(""), filePath);
            contentValues.put(decode(""), decode(""));
            contentValues.put(decode(""),
                        Environment.DIRECTORY_DCIM +  decode("") + "");
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            fos = resolver.openOutputStream(uri);
        } else {
            // filePath must have a parent directory, because getParentFile() is dereferenced
            // directly.
            String imagesDir = imageFile.getParentFile().toString();
            File file = new File(imagesDir);

            if (!file.exists()) {
                file.mkdirs();
            }

            fos = new FileOutputStream(imageFile);
            uri = FileProvider.getUriForFile(context, decode(""), imageFile);
        }

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();

        if (imageFile.exists()) {
            MediaScannerConnection.scanFile(context, new String[]{imageFile.getAbsolutePath()}, null, null);
        }

        return uri;
    }

    /**
     * The name is built from a decoded prefix, a timestamp in a decoded pattern and a decoded
     * suffix. File.createTempFile creates the file and adds random digits, so calls in the same
     * second still get distinct files. If getExternalFilesDir returns null, createTempFile falls
     * back to the system temporary directory.
     */
    public static File createTempImageFile(Context context ) throws IOException {
        String timeStamp = new SimpleDateFormat(decode("")).format(new Date());
        String imageFileName = decode("")+timeStamp+decode("");
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(imageFileName, decode(""), directory);
        return image;
    }

    /**
     * Same scheme as createVideoPath with a different decoded suffix: only a millisecond-based
     * path is returned, and no file is created.
     */
    public static String createImagePath(Context ctx) {
        if (storageDir == null || !storageDir.exists()) {
            ensureStorageDir(ctx);
        }
        File imageFile = new File( storageDir, "" + System.currentTimeMillis() +decode("") );
        return imageFile.getAbsolutePath();
    }

    /**
     * Same alternating XOR as the other decoders, with keys 0x22 and 0x41, paired from the end.
     * For a 3-character input, index 2 gets 0x22, index 1 gets 0x41 and index 0 gets 0x22.
     * Applying it twice gives back the input.
     */
    public static String decode(Object o) {
        char[] a = ((String) o).toCharArray();
        for (int i = a.length - 1; i >= 0; i--) {
            a[i] = (char) (a[i] ^ 0x22);
            if (--i < 0) {
                break;
            }
            a[i] = (char) (a[i] ^ 0x41);
        }
        return new String(a);
    }

    /**
     * On Q and later the base is the app-specific external DCIM folder; earlier it is the public
     * Pictures folder. The public folder is looked up on every call, even when it is not used. The
     * result of mkdirs is not checked.
     */
    public static void ensureStorageDir(Context ctx) {
        final File publicMediaFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        File base;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            base = ctx.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        } else {
            base = publicMediaFolder;
        }
        storageDir = new File(base, "");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
    }
}
