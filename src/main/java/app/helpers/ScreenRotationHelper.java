/*
 * Converts the current display rotation of an Activity into degrees, and also holds a string
 * decoder using the same alternating XOR as the other helpers.
 */
package app.helpers;

import android.app.Activity;
import android.os.Build;
import android.view.Display;
import android.view.Surface;

public class ScreenRotationHelper {
    /**
     * Alternating XOR with 0x16 on the last character and 0x41 on the one before, repeating toward
     * the front.
     */
    public static String decode(Object o) {
        char[] a = ((String) o).toCharArray();
        for (int i = a.length - 1; i >= 0; i--) {
            a[i] = (char) (a[i] ^ 0x16);
            if (--i < 0) {
                break;
            }
            a[i] = (char) (a[i] ^ 0x41);
        }
        return new String(a);
    }

    /**
     * Uses getRotation from Froyo on and the older getOrientation before that. For example,
     * ROTATION_90 maps to 90, and any value outside the four constants falls through to 0.
     */
    public static int getDisplayRotation(Activity activity) {
        int sdkVersion = Build.VERSION.SDK_INT;
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation;
        if (sdkVersion >= Build.VERSION_CODES.FROYO) {
            rotation = display.getRotation();
        } else {
            rotation = display.getOrientation();
        }
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }
}
