package com.dordador.cn.baidu.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request behind every BomtoonRequestManager call: params go out as the form body of a POST
 * and the reply body is parsed as one JSON object.
 */
public class BomtoonRequest extends Request<JSONObject> {

	private Map<String, String> _params;
	private Response.Listener<JSONObject> _listener;

	public BomtoonRequest(int method, String url, Map<String, String> params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The error listener is kept by Request and runs on network errors and on the ParseError
		// below.
		super(method, url, errorListener);
		_params = params;
		_listener = listener;
	}

	@Override
	protected Map<String, String> getParams() {
		// Volley form-encodes this map as the POST body; a null or empty map sends no body.
		return _params;
	}

	/**
	 * The body is decoded with the charset of the reply's Content-Type and, when it names none,
	 * with ISO-8859-1 as HTTP says. BomtoonRequestManager.fixEncoding undoes that for the WeChat
	 * reply, which is UTF-8 sent without a charset; the app server names utf-8 in its replies.
	 * A body that is not one JSON object ends as a ParseError, so the error listener runs.
	 */
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// The cache entry follows the reply's own cache headers.
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// Volley delivers on the main thread, so the listener may touch views.
		_listener.onResponse(response);
	}
}
