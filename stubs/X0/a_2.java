/*
 * Stand-in for the Google Play Billing client, which is not rebuilt here, under the names the store
 * calls: only those members. It never takes a payment; see X0.c_2 for how it answers.
 */
package X0;

/** Acknowledge parameters: b() builder, b(token), a() build. */
public class a_2 {
    final String purchaseToken;

    private a_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public a_2 a() {
            return new a_2(purchaseToken);
        }
    }
}
