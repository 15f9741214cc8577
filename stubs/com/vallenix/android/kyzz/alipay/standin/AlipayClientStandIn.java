package com.vallenix.android.kyzz.alipay.standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Alipay client's secure-pay service, which the older app's
 * {@code kyzz.alipay.MobileSecurePayer} hands a signed order to (no registry serves that
 * older Alipay client SDK). A billing stand-in: every order is answered unpaid (status 6001,
 * the payment left unfinished); only a test's own call may set another answer.
 */
public final class AlipayClientStandIn {

    /** The answer to every order: not paid. */
    public static final String UNPAID = "resultStatus={6001};memo={payment not finished};result={}";

    private static volatile String answer = UNPAID;
    private static final List<String> orders = new ArrayList<>();

    private AlipayClientStandIn() {
    }

    /** Takes a signed order string and answers with the client's result string. */
    public static String pay(String orderInfo) {
        synchronized (orders) {
            orders.add(orderInfo);
        }
        return answer;
    }

    /** The order strings handed over so far. */
    public static List<String> orders() {
        synchronized (orders) {
            return new ArrayList<>(orders);
        }
    }

    /** For tests only: the answer given to the next orders. */
    public static void setAnswerForTest(String result) {
        answer = result;
    }

    /** Back to answering unpaid, with no orders kept. */
    public static void reset() {
        answer = UNPAID;
        synchronized (orders) {
            orders.clear();
        }
    }
}
