/*
 * Asks the server whether the logged-in user's session is still valid and reports the answer
 * through BomtoonSessionListener. A user not logged in locally is reported as deactivated at once,
 * with no request sent. Otherwise the reply's "result" boolean selects onSessionActivated or
 * onSessionDeactivated. A null reply shows an error dialog instead, and a reply of another type or
 * a JSON error reaches no listener method.
 */
package com.dordador.cn.baidu.util;

import android.support.v7.app.AppCompatActivity;

import com.dordador.cn.baidu.AppController;
import com.dordador.cn.baidu.BaseActivity;
import com.dordador.cn.baidu.Globals;
import com.dordador.cn.baidu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BomtoonSessionManager {
    private AppCompatActivity _activity;

    public interface BomtoonSessionListener {
        void onSessionActivated();

        void onSessionDeactivated();
    }

    private BomtoonSessionListener _listener;

    public BomtoonSessionManager(BaseActivity activity)
    {
        _activity = activity;
    }

    public void checkSession(BomtoonSessionListener listener)
	{
		// Kept in a field and read only when the reply arrives. A second checkSession before the
		// first reply therefore replaces the listener that both replies reach.
		_listener = listener;

        if( ! AppController.getLoginUser().isLogin())
        {
            if( null != _listener)
            {
                _listener.onSessionDeactivated();
            }
            return;
        }

        BomtoonRequestManager server = new BomtoonRequestManager();
		server.RequestSessionCheck(new BomtoonRequestManager.BomtoonRequestListener() {
			@Override
			public void onFinishRequest(BomtoonRequestManager manager,
										int type, JSONObject jsonObj) {
				if(jsonObj == null)
				{
					Utils.ShowMessageDialog(_activity, R.string.msg_invalid_server_response);
				} else if(Globals.REQ_CHECK_SESSION == type)
				{
					try {
						
						if (true == jsonObj.getBoolean("result"))
                        {
                            if( null != _listener)
                            {
                                _listener.onSessionActivated();
                            }
						}
                        else
                        {
                            if( null != _listener)
                            {
                                _listener.onSessionDeactivated();
                            }
						}
					} catch (JSONException e) {
						System.out.println(e.getLocalizedMessage());
					}
				}
			}
		});
	}
}
