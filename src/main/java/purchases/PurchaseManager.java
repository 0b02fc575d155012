package purchases;

import java.util.Arrays;
import java.util.List;

import s4.v0_2;
import s4.w_2;

/**
 * Knows whether one of the shop's products is owned, from the last inventory that was loaded.
 */
public class PurchaseManager {
    public static final String firstProductId = "premium_filters";
    public static final String secondProductId = "premium_filters_plus";
    public static final String thirdProductId = "premium_filters_gold";

    private static PurchaseManager instance;
    private boolean premium = false;

    public static synchronized PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    public void onProductsLoaded(w_2.c_2 products) {
        List<String> ids = Arrays.asList(firstProductId, secondProductId, thirdProductId);
        // Replaced on every load: an inventory without an owned listed id clears premium, and an
        // empty one leaves it false.
        boolean owned = false;
        for (w_2.b_2 product : products) {
            for (v0_2 sku : product.c()) {
                // Any one of the three ids passing product.f is enough.
                owned |= ids.contains(sku.id) && product.f(sku);
            }
        }
        premium = owned;
    }

    public boolean isPremium() {
        return premium;
    }
}
