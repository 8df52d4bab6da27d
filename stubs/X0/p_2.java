/*
 * Stand-in for the Google Play Billing client, which is not rebuilt here, under the names the store
 * calls: only those members. It never takes a payment; see X0.c_2 for how it answers.
 */
package X0;

import java.util.Collections;
import java.util.List;

/**
 * Product details: b() the id; for "inapp" a() the one-time offer, for "subs" d() the subscription
 * offers. Each price is two texts: b() the formatted price, a() the currency code.
 */
public class p_2 {
    final String productId;
    final String productType;
    private final c_2 oneTimeOffer;
    private final List<e_2> subscriptionOffers;

    public p_2(String productId, String productType, String formattedPrice, String currencyCode) {
        this.productId = productId;
        this.productType = productType;
        boolean subs = "subs".equals(productType);
        oneTimeOffer = subs ? null : new c_2(formattedPrice, currencyCode);
        subscriptionOffers = subs
                ? Collections.singletonList(new e_2("offer-" + productId, new c_2(formattedPrice, currencyCode)))
                : null;
    }

    public String b() {
        return productId;
    }

    public c_2 a() {
        return oneTimeOffer;
    }

    public List<e_2> d() {
        return subscriptionOffers;
    }

    /** A subscription offer: a() its token, b() its pricing phases. */
    public static class e_2 {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        e_2(String offerToken, c_2 phase) {
            this.offerToken = offerToken;
            this.pricingPhases = new PricingPhases(Collections.singletonList(phase));
        }

        public String a() {
            return offerToken;
        }

        public PricingPhases b() {
            return pricingPhases;
        }
    }

    public static class PricingPhases {
        private final List<c_2> phases;

        PricingPhases(List<c_2> phases) {
            this.phases = phases;
        }

        public List<c_2> a() {
            return phases;
        }
    }

    /** A price: the one-time offer, or a subscription's pricing phase. */
    public static class c_2 {
        private final String formattedPrice;
        private final String currencyCode;

        c_2(String formattedPrice, String currencyCode) {
            this.formattedPrice = formattedPrice;
            this.currencyCode = currencyCode;
        }

        public String b() {
            return formattedPrice;
        }

        public String a() {
            return currencyCode;
        }
    }
}
