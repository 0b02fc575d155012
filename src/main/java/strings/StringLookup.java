package strings;

/**
 * Hands back the string it is given: its strings are left hidden.
 */
public final class StringLookup {
    public static String decode(String s) {
        // All three methods return their argument itself, unchanged; null stays null.
        return s;
    }

    public static String get(String s) {
        return s;
    }

    public static String lookup(String s) {
        return s;
    }
}
