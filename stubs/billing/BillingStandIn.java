// Stand-in for the store's billing service, which is not reachable here: every purchase answers
// unpaid (null) unless a test's own call to setPaid(true) makes it answer paid with a payload.
package billing;

public class BillingStandIn {

    private static boolean paid = false;

    public static void setPaid(boolean value) {
        paid = value;
    }

    /** Returns the purchase's payload when paid, else null. */
    public static String purchase(String productId) {
        return paid ? "standin-" + productId : null;
    }
}
