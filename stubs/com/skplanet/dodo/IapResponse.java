// Stand-in for T-store IAP's com.skplanet.dodo.IapResponse: the raw answer handed to a RequestCallback.
package com.skplanet.dodo;

import com.skplanet.dodo.pdu.Response;

public class IapResponse {

    private final Response _response;

    IapResponse(Response response) {
        _response = response;
    }

    public Response getResponse() {
        return _response;
    }
}
