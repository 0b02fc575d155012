/*
 * Receives a query result and reads a product value from it through t. That value is dropped when
 * its b flag is false; otherwise the adapter is refreshed first, then the full result goes to
 * PurchaseManager.
 */
package fenredor.black.billing;

import s4.w_2;

import strings.StringLookup;

import purchases.PurchaseManager;

class ProductsCallback implements w_2.a_2 {

    private final ProductAdapter adapter;

    public ProductsCallback(ProductAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void a(w_2.c_2 queryResult) {
        w_2.b_2 products = queryResult.t(StringLookup.get(""));
        if (!products.b) return;

        adapter.updateProducts(products);
        PurchaseManager.getInstance().onProductsLoaded(queryResult);
    }
}
