/*
 * Stand-in for the Google Play Billing client, which is not rebuilt here, under the names the store
 * calls: only those members. It never takes a payment; see X0.c_2 for how it answers.
 */
package X0;

import java.util.List;

/**
 * Purchase flow parameters: a() builder, b(products), a() build. The stand-in's launch answers
 * without reading them.
 */
public class l_2 {
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        public Builder b(List<b_2> products) {
            return this;
        }

        public l_2 a() {
            return new l_2();
        }
    }

    /** One product to buy: a() builder, c(details), b(offer token), a() build. */
    public static class b_2 {
        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            public Builder c(p_2 productDetails) {
                return this;
            }

            public Builder b(String offerToken) {
                return this;
            }

            public b_2 a() {
                return new b_2();
            }
        }
    }
}
