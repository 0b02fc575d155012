/*
 * Holds one product row's three text views and forwards clicks on the whole row to the adapter.
 * bind stores the product, then fills and colours the views. onClick purchases whichever product
 * was bound last, because holders are reused across positions.
 */
package fenredor.black.billing;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fenredor.black.camera.R;

import s4.v0_2;

import app.helpers.ScreenRotationHelper;

/**
 * Holder for each single {@link v0_2}
 */
class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView titleView;
    TextView descriptionView;
    TextView priceView;

    private final ProductAdapter adapter;
    private v0_2 product;

    ProductViewHolder(View itemView, ProductAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        this.titleView = itemView.findViewById(R.id.title);
        this.descriptionView = itemView.findViewById(R.id.description);
        this.priceView = itemView.findViewById(R.id.price);
        itemView.setOnClickListener(this);
    }

    private String trimTitle(v0_2 product) {
        String temp = product.c;
        // Cuts the title before the first occurrence of a decoded marker. When the marker is
        // missing (-1) or sits at index 0, the full title is kept; a marker at index 5 keeps the
        // first 5 characters.
        int index = temp.indexOf(ScreenRotationHelper.decode(""));
        return index > 0
                ? temp.substring(0, index)
                : temp;
    }

    void bind(v0_2 product, boolean dim) {
        this.product = product;
        this.titleView.setText(trimTitle(product));
        this.descriptionView.setText(product.d);
        this.priceView.setText(product.b);

        // dim comes from the adapter's f check, and all three texts share the one colour.
        int light = dim
                ? Color.GRAY
                : Color.BLACK;
        this.titleView.setTextColor(light);
        this.descriptionView.setTextColor(light);
        this.priceView.setTextColor(light);
    }

    @Override
    public void onClick(View v) {
        // Nothing bound yet
        if (product == null) {
            return;
        }
        adapter.startPurchase(product);
    }
}
