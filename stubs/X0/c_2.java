/*
 * Stand-in for the Google Play Billing client, which is not rebuilt here, under the names the store
 * calls: only those members. It never takes a payment; see X0.c_2 for how it answers.
 */
package X0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * The billing client. Every answer arrives on the main thread. Connecting, consuming and
 * acknowledging answer 0 (ok). Product details come from the catalogue and owned purchases from
 * the owned lists, all empty unless a test fills them. A launched purchase answers 1 (user
 * canceled), unless a test queued another answer.
 */
public class c_2 {
    public static final List<p_2> catalogue = new ArrayList<>();
    public static final List<Purchase> ownedInApp = new ArrayList<>();
    public static final List<Purchase> ownedSubs = new ArrayList<>();
    private static final Queue<Object[]> launchAnswers = new ArrayDeque<>();
    private static final com.android.billingclient.api.a_2 OK = new com.android.billingclient.api.a_2(0, "");

    private final Handler main = new Handler(Looper.getMainLooper());
    private final t_2 purchasesListener;
    private boolean ready;

    private c_2(t_2 purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** Queues the answer of the next launched purchase. */
    public static void queueLaunchAnswer(com.android.billingclient.api.a_2 result, List<Purchase> purchases) {
        launchAnswers.add(new Object[] {result, purchases});
    }

    public static void clear() {
        catalogue.clear();
        ownedInApp.clear();
        ownedSubs.clear();
        launchAnswers.clear();
    }

    public static Builder f(Context context) {
        return new Builder();
    }

    public static class Builder {
        private t_2 purchasesListener;

        public Builder b() {
            return this;
        }

        public Builder d(t_2 listener) {
            purchasesListener = listener;
            return this;
        }

        public c_2 a() {
            return new c_2(purchasesListener);
        }
    }

    public void i(j_2 listener) {
        main.post(() -> {
            ready = true;
            listener.a(OK);
        });
    }

    public boolean d() {
        return ready;
    }

    public void c() {
        ready = false;
    }

    public void g(u_2 params, q_2 listener) {
        List<p_2> found = new ArrayList<>();
        for (u_2.b_2 product : params.products) {
            for (p_2 details : catalogue) {
                if (details.productId.equals(product.productId) && details.productType.equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        main.post(() -> listener.a(OK, found));
    }

    public void h(v_2 params, s_2 listener) {
        List<Purchase> owned = new ArrayList<>("subs".equals(params.productType) ? ownedSubs : ownedInApp);
        main.post(() -> listener.a(OK, owned));
    }

    @SuppressWarnings("unchecked")
    public void e(Activity activity, l_2 params) {
        Object[] answer = launchAnswers.poll();
        com.android.billingclient.api.a_2 result = answer == null
                ? new com.android.billingclient.api.a_2(1, "User canceled") : (com.android.billingclient.api.a_2) answer[0];
        List<Purchase> purchases = answer == null ? null : (List<Purchase>) answer[1];
        main.post(() -> purchasesListener.m(result, purchases));
    }

    public void b(m_2 params, n_2 listener) {
        main.post(() -> listener.a(OK, params.purchaseToken));
    }

    public void a(a_2 params, b_2 listener) {
        main.post(() -> listener.a(OK));
    }
}
