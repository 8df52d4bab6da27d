/*
 * Stand-in for the Google Play Billing client, which is not rebuilt here, under the names the store
 * calls: only those members. It never takes a payment; see X0.c_2 for how it answers.
 */
package X0;

/** Owned purchases query: a() builder, b(type "inapp" or "subs"), a() build. */
public class v_2 {
    final String productType;

    private v_2(String productType) {
        this.productType = productType;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        public Builder b(String productType) {
            this.productType = productType;
            return this;
        }

        public v_2 a() {
            return new v_2(productType);
        }
    }
}
