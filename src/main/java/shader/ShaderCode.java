package shader;

/**
 * Hands back the string it is given: its strings are left hidden.
 */
public final class ShaderCode {
    public static String build(String s) {
        // Returns its argument itself, unchanged; null in gives null out.
        return s;
    }
}
