// Stand-in for T-store IAP's com.skplanet.dodo.pdu.Response: the answer to a payment request.
package com.skplanet.dodo.pdu;

import java.util.ArrayList;
import java.util.List;

public class Response {

    public Result result = new Result();

    public static class Result {
        /** "0000" when paid. */
        public String code;
        public String message;
        public String txid;
        public String receipt;
        public List<Product> product = new ArrayList<>();
    }

    public static class Product {
        public String id;
    }
}
