// Stand-in for T-store IAP's com.skplanet.dodo.IapPlugin. Store billing is not rebuilt: every payment request is
// answered unpaid (code "9100"), on the main thread. Only a test's own call to answerPaidForTest makes the next
// single request answer paid.
package com.skplanet.dodo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.skplanet.dodo.helper.PaymentParams;
import com.skplanet.dodo.pdu.Response;

public class IapPlugin {

    public interface RequestCallback {
        void onResponse(IapResponse data);

        void onError(String reqId, String errCode, String errMsg);
    }

    /** Hands the answer on as a pdu.Response. */
    public abstract static class AbsRequestCallback implements RequestCallback {
        @Override
        public void onResponse(IapResponse data) {
            onResponse(data.getResponse());
        }

        protected abstract void onResponse(Response response);
    }

    /** The txid of the one request to answer paid, set only by answerPaidForTest; null otherwise. */
    private static String _paidTxidForTest;

    private IapPlugin() {
    }

    /** The mode ("release" or "development") is accepted and not used. */
    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin();
    }

    /** For tests only: the next single payment request answers paid ("0000") with this txid. */
    public static synchronized void answerPaidForTest(String txid) {
        _paidTxidForTest = txid;
    }

    private static synchronized String takePaidTxid() {
        String txid = _paidTxidForTest;
        _paidTxidForTest = null;
        return txid;
    }

    public void sendPaymentRequest(final RequestCallback callback, PaymentParams params) {
        final Response response = new Response();
        String txid = takePaidTxid();
        if (txid != null) {
            Response.Product product = new Response.Product();
            product.id = params.getProductId();
            response.result.code = "0000";
            response.result.message = "success";
            response.result.txid = txid;
            response.result.receipt = "receipt-" + txid;
            response.result.product.add(product);
        } else {
            response.result.code = "9100";
            response.result.message = "payment not completed";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(new IapResponse(response));
            }
        });
    }
}
