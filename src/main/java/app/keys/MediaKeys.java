package app.keys;

/**
 * Hands back the string it is given: its strings are left hidden.
 */
public final class MediaKeys {
    public static String decode(String s) {
        // Returns its argument itself, unchanged; null in gives null out.
        return s;
    }
}
