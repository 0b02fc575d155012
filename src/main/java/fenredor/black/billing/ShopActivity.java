/*
 * Shows the products of a billing query in a RecyclerView and starts purchases for them. onCreate
 * wires the adapter and ProductsCallback, creates the billing client with the application's
 * preference store, calls f on it, then issues the first query. Every later query reuses the same
 * listener. A purchase goes through billingClient.s with a callback that re-queries, so the rows
 * refresh after each attempt.
 */
package fenredor.black.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.XorStringDecoder;

import strings.ResourceStrings;
import strings.StringLookup;

import fenredor.black.camera.CameraApplication;

import s4.m_2;
import s4.n0_2;
import s4.v0_2;
import s4.w_2;

import purchases.PurchaseManager;

public class ShopActivity extends Activity {
    /**
     * Result code sent back by onBackPressed; as a public static it is shared by every instance.
     */
    public static int resultCode = 113;

    RecyclerView recyclerView;
    ProductAdapter adapter;
    private ProductsCallback listener;

    private s4.a_2 billingClient;

    /**
     * The three ids from PurchaseManager, passed unchanged to each query.
     */
    private static String[] productIds = {PurchaseManager.firstProductId, PurchaseManager.secondProductId, PurchaseManager.thirdProductId};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing client sees the result before any toast. 0 and -1 are
        // Activity.RESULT_CANCELED and RESULT_OK; any other code shows nothing.
        billingClient.p(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 0) {
            Toast.makeText(this, XorStringDecoder.decode(""), Toast.LENGTH_LONG).show();
        } else if (resultCode == -1) {
            Toast.makeText(this, ResourceStrings.get(""), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finishes with {@link #resultCode} and a boolean extra set to true.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(ResourceStrings.get(""), true);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(fenredor.black.camera.R.layout.activity_shop);

        recyclerView = findViewById(fenredor.black.camera.R.id.recycler);
        adapter = new ProductAdapter(this);
        listener = new ProductsCallback(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Must be set before queryProducts or onActivityResult run, since both call it without a
        // null check.
        billingClient = m_2.c(this, CameraApplication.getInstance().getPreferenceStore());
        billingClient.f();

        queryProducts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void queryProducts() {
        w_2.d_2 queryRequest = w_2.d_2.b();
        queryRequest.d();
        queryRequest.g(XorStringDecoder.decode(""), productIds);
        billingClient.d(queryRequest, listener);
    }

    /**
     * Starts the purchase flow for the given product
     */
    final void purchase(v0_2 product) {
        n0_2 callback = createCallback();
        billingClient.s(product, null, callback);
    }

    private <T> n0_2<T> createCallback() {
        return new n0_2<T>() {
            @Override
            public void a(T result) {
                queryProducts();
            }

            @Override
            public void b(int responseCode, Exception e) {
                // A success and the codes 0 to 8 and 10000 to 10003 all re-run the query. Any
                // other code throws a RuntimeException from inside the billing callback.
                switch (responseCode) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        queryProducts();
                        break;
                    case 10000:
                    case 10001:
                    case 10002:
                    case 10003:
                        queryProducts();
                        break;
                    default:
                        throw new RuntimeException(StringLookup.get(""));
                }
            }
        };
    }
}
