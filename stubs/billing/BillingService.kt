// Stand-in for the app store's billing service, which these machines don't have: it knows of no
// purchase and refuses every one, so PRO stays locked.
package billing

import android.app.Activity

object BillingService {
    /** The token of a confirmed purchase of the product, or null when there is none. */
    fun purchaseToken(productId: String): String? = null

    /** Starts a purchase and hands on the token of the confirmed purchase, or null when refused. */
    fun purchase(activity: Activity, productId: String, onResult: (String?) -> Unit) = onResult(null)
}
