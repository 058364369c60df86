// Stand-in for T-store IAP's com.skplanet.dodo.helper.PaymentParams: what a payment request asks for.
package com.skplanet.dodo.helper;

public class PaymentParams {

    private final String _appId;
    private final String _productId;

    private PaymentParams(Builder builder) {
        _appId = builder._appId;
        _productId = builder._productId;
    }

    public String getAppId() {
        return _appId;
    }

    public String getProductId() {
        return _productId;
    }

    public static class Builder {
        private final String _appId;
        private final String _productId;

        public Builder(String appId, String productId) {
            _appId = appId;
            _productId = productId;
        }

        public PaymentParams build() {
            return new PaymentParams(this);
        }
    }
}
