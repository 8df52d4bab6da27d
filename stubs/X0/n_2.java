/*
 * Stand-in for the Google Play Billing client, which is not rebuilt here, under the names the store
 * calls: only those members. It never takes a payment; see X0.c_2 for how it answers.
 */
package X0;

/** Consume answer: a(result, purchase token). */
public interface n_2 {
    void a(com.android.billingclient.api.a_2 billingResult, String purchaseToken);
}
