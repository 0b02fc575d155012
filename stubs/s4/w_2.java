// Stand-in for the billing library's inventory types: callback, products, product of one type, request.
package s4;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface w_2 {

    interface a_2 {
        void a(c_2 products);
    }

    /** The products of one type. */
    class b_2 {
        public final boolean b;
        private final List<v0_2> skus = new ArrayList<>();
        private final Set<String> owned;

        b_2(List<String> ids, Set<String> owned) {
            this.b = ids != null;
            this.owned = owned;
            if (ids != null) {
                for (String id : ids) {
                    skus.add(new v0_2(id, id.length() + ".99 EUR", id, "Unlocks " + id));
                }
            }
        }

        public List<v0_2> c() {
            return skus;
        }

        public boolean f(v0_2 sku) {
            return owned.contains(sku.id);
        }

        public f0_2 b(v0_2 sku, f0_2.a_2 state) {
            return state == f0_2.a_2.PURCHASED && f(sku) ? new f0_2(sku.id, state) : null;
        }
    }

    /** Loaded products by type. */
    class c_2 implements Iterable<b_2> {
        final Map<String, b_2> byType = new LinkedHashMap<>();

        public static c_2 s() {
            return new c_2();
        }

        public b_2 t(String type) {
            b_2 product = byType.get(type);
            return product != null ? product : new b_2(null, Set.of());
        }

        @Override
        public Iterator<b_2> iterator() {
            return byType.values().iterator();
        }
    }

    /** What an inventory load asks for. */
    class d_2 {
        final Map<String, List<String>> ids = new LinkedHashMap<>();

        public static d_2 b() {
            return new d_2();
        }

        /** Also loads the purchases (the stand-in always does). */
        public d_2 d() {
            return this;
        }

        public d_2 g(String type, String... productIds) {
            ids.put(type, List.of(productIds));
            return this;
        }
    }
}
