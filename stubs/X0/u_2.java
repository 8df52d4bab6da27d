/*
 * Stand-in for the Google Play Billing client, which is not rebuilt here, under the names the store
 * calls: only those members. It never takes a payment; see X0.c_2 for how it answers.
 */
package X0;

import java.util.ArrayList;
import java.util.List;

/** Product details query: a() builder, b(products), a() build. */
public class u_2 {
    final List<b_2> products;

    private u_2(List<b_2> products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private final List<b_2> products = new ArrayList<>();

        public Builder b(List<b_2> products) {
            this.products.addAll(products);
            return this;
        }

        public u_2 a() {
            return new u_2(products);
        }
    }

    /** One product asked for: a() builder, b(id), c(type), a() build. */
    public static class b_2 {
        final String productId;
        final String productType;

        private b_2(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private String productId;
            private String productType;

            public Builder b(String productId) {
                this.productId = productId;
                return this;
            }

            public Builder c(String productType) {
                this.productType = productType;
                return this;
            }

            public b_2 a() {
                return new b_2(productId, productType);
            }
        }
    }
}
