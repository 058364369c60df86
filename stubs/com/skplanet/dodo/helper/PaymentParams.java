// Stand-in for T-store IAP's com.skplanet.dodo.helper.PaymentParams: what a payment request asks for.
package com.skplanet.dodo.helper;

public class PaymentParams {

    private final String _productId;

    private PaymentParams(Builder builder) {
        _productId = builder._productId;
    }

    public String getProductId() {
        return _productId;
    }

    public static class Builder {
        private final String _productId;

        /** The app id is not used: no store is asked. */
        public Builder(String appId, String productId) {
            _productId = productId;
        }

        public PaymentParams build() {
            return new PaymentParams(this);
        }
    }
}
