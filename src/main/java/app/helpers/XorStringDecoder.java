/*
 * Applies an alternating XOR to each character, starting at the last with 0xe and switching to
 * 0x50 for the character before, repeating toward the front.
 */
package app.helpers;

public class XorStringDecoder {
    public static String decode(Object o) {
        char[] a = ((String) o).toCharArray();
        for (int i = a.length - 1; i >= 0; i--) {
            a[i] = (char) (a[i] ^ 0xe);
            if (--i < 0) {
                break;
            }
            a[i] = (char) (a[i] ^ 0x50);
        }
        return new String(a);
    }
}
