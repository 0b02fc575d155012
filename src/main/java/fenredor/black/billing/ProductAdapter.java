/*
 * Feeds a RecyclerView with rows inflated from product_row_layout, one for each element of the
 * list returned by products.c(). The ShopActivity passed in owns the purchase flow. A row click
 * reaches startPurchase, which either shows a toast or hands the product to ShopActivity.purchase.
 * ProductsCallback replaces the whole product value through updateProducts, which redraws every
 * row.
 */
package fenredor.black.billing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import fenredor.black.camera.R;

import s4.f0_2;
import s4.v0_2;
import s4.w_2;

import app.helpers.RateDialogHelper;

/**
 * Container for remote {@link v0_2}
 */
class ProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {
    private final LayoutInflater inflater;
    private w_2.b_2 products;

    final ShopActivity activity;

    ProductAdapter(ShopActivity activity) {
        super();
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // Starts with a value built without any query, so getItemCount and binding have a list to
        // read before the first callback arrives.
        this.products = w_2.c_2.s().t(RateDialogHelper.decode(""));
    }

    @Override
    public int getItemCount() {
        return products.c().size();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.product_row_layout, parent, false);
        return new ProductViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        v0_2 product = products.c().get(position);
        holder.bind(product, products.f(product));
    }

    public void updateProducts(w_2.b_2 products) {
        this.products = products;
        notifyDataSetChanged();
    }

    public void startPurchase(v0_2 product) {
        // A non-null result from b with PURCHASED shows a toast and skips the purchase flow.
        f0_2 purchase = products.b(product, f0_2.a_2.PURCHASED);
        if (purchase != null) {
            Toast.makeText(activity, RateDialogHelper.decode(""), Toast.LENGTH_LONG).show();
        } else {
            activity.purchase(product);
        }
    }
}
