/*
 * Stand-in for the Google Play Billing client, which is not rebuilt here, under the names the store
 * calls: only those members. It never takes a payment; see X0.c_2 for how it answers.
 */
package X0;

import java.util.ArrayList;
import java.util.List;

/** Purchase flow parameters: a() builder, b(products), a() build. */
public class l_2 {
    final List<b_2> products;

    private l_2(List<b_2> products) {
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

        public l_2 a() {
            return new l_2(products);
        }
    }

    /** One product to buy: a() builder, c(details), b(offer token), a() build. */
    public static class b_2 {
        final p_2 productDetails;
        final String offerToken;

        private b_2(p_2 productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private p_2 productDetails;
            private String offerToken;

            public Builder c(p_2 productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder b(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            public b_2 a() {
                return new b_2(productDetails, offerToken);
            }
        }
    }
}
