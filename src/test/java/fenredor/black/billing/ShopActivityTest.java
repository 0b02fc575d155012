/*
 * Drives ShopActivity under Robolectric: its product list, a tap on an unowned product, how an
 * owned product looks and behaves, and the result it finishes with on back. An owned product is
 * marked in the application's preference store before the shop starts, and that alone makes
 * PurchaseManager report premium.
 */
package fenredor.black.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import fenredor.black.camera.CameraApplication;
import fenredor.black.camera.R;
import purchases.PurchaseManager;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    /**
     * The list is measured and laid out at 480 x 800 by hand; without it the RecyclerView creates
     * no child views and getChildAt finds nothing.
     */
    private ShopActivity startShop() {
        ActivityController<ShopActivity> controller = Robolectric.buildActivity(ShopActivity.class).setup();
        ShopActivity shop = controller.get();
        shop.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        shop.recyclerView.layout(0, 0, 480, 800);
        return shop;
    }

    private static TextView title(RecyclerView list, int row) {
        // Reads a laid-out row, so it works only after startShop's layout.
        return list.getChildAt(row).findViewById(R.id.title);
    }

    @Test
    public void listsTheThreeProductsAndATapIsAnsweredUnpaid() {
        ShopActivity shop = startShop();
        RecyclerView list = shop.recyclerView;
        assertEquals(3, list.getAdapter().getItemCount());
        // All three rows fit in 800 pixels, so each product has a child view.
        assertEquals(3, list.getChildCount());
        assertEquals(PurchaseManager.firstProductId, title(list, 0).getText().toString());
        assertEquals(PurchaseManager.thirdProductId, title(list, 2).getText().toString());
        assertFalse(PurchaseManager.getInstance().isPremium());

        // A one-element array lets the anonymous observer change the count.
        int[] reloads = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        // Row 1 is unowned in this test, so the tap starts the purchase flow rather than a toast.
        list.getChildAt(1).performClick();
        // the purchase flow answers "cancelled" and the shop reloads its products
        assertEquals(1, reloads[0]);
        // No toast is shown on this path.
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(PurchaseManager.getInstance().isPremium());
    }

    @Test
    public void anOwnedProductToastsShowsDimmedAndMakesPremium() {
        // Marked before the shop starts, so the shop sees the product as owned from creation.
        CameraApplication.getInstance().getPreferenceStore().markOwned(PurchaseManager.secondProductId);
        ShopActivity shop = startShop();
        RecyclerView list = shop.recyclerView;
        assertTrue(PurchaseManager.getInstance().isPremium());
        // The owned row's title is grey while unowned rows stay black.
        assertEquals(Color.GRAY, title(list, 1).getCurrentTextColor());
        assertEquals(Color.BLACK, title(list, 0).getCurrentTextColor());
        list.getChildAt(1).performClick();
        // Tapping the owned row answers with one toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void backFinishesWithResult113AndTheExtra() {
        ShopActivity shop = startShop();
        shop.onBackPressed();
        assertTrue(shop.isFinishing());
        // 113 is the code MainActivityTest hands back to MainActivity's onActivityResult.
        assertEquals(113, shadowOf(shop).getResultCode());
        assertTrue(shadowOf(shop).getResultIntent().getBooleanExtra("", false));
    }
}
