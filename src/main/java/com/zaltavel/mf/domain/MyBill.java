/*
 * MyBill declares no fields of its own. Its nested Record keeps a payment type string and a
 * payment time.
 */
package com.zaltavel.mf.domain;

/**
 * 我的账单：每条记录为一次支付的方式与时间
 */
public class MyBill {

    /**
     * An empty wrapper whose only member is the Record type.
     */
    public static class RetResult {

        public static class Record {
            private String payment_typeString;
            private String payment_time;

            public String getPayment_typeString() {
                return payment_typeString;
            }

            public String getPayment_time() {
                return payment_time;
            }
        }
    }
}
