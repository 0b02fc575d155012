// Stand-in for the billing library's billing object (no store is rebuilt): it owns nothing unless a
// test's own call marks a product id owned.
package s4;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class m_2 {
    final Set<String> owned = new HashSet<>();

    public m_2(Context context, c_2 configuration) {
    }

    public static a_2 c(Activity activity, m_2 billing) {
        return new a_2(billing);
    }

    /** For tests only: the store answers this product id as purchased. */
    public void markOwned(String productId) {
        owned.add(productId);
    }

    /** The billing configuration. */
    public static class c_2 {
    }
}
