// Stand-in for the billing library's per-activity checkout: inventories from the billing stand-in,
// every purchase flow answered as cancelled (response 1).
package s4;

import android.content.Intent;

import java.util.List;
import java.util.Map;

public class a_2 {
    private final m_2 billing;

    a_2(m_2 billing) {
        this.billing = billing;
    }

    /** Starts the checkout. */
    public void f() {
    }

    /** Loads the products the request names and answers the callback. */
    public void d(w_2.d_2 request, w_2.a_2 callback) {
        w_2.c_2 products = new w_2.c_2();
        for (Map.Entry<String, List<String>> type : request.ids.entrySet()) {
            products.byType.put(type.getKey(), new w_2.b_2(type.getValue(), billing.owned));
        }
        callback.a(products);
    }

    /** Starts a purchase flow: the stand-in store sells nothing. */
    public void s(v0_2 product, String payload, n0_2<?> listener) {
        listener.b(1, new Exception("purchase cancelled: no store here"));
    }

    public boolean p(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
