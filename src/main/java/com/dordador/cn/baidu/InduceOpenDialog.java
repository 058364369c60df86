/*
 * Shows a dialog that renders an HTML description for one comic index in a WebView and offers a
 * favorite button and a close button. The caller sets the index and HTML with setComicItem and may
 * register an InduceOpenDialogListener before showing it. Pressing favorite calls the listener and
 * then sends a favorite request for the index, asking the current activity to show its login first
 * when no user is logged in. The dialog dismisses itself only when the server returns a true
 * "result", when login fails, or when close is pressed.
 */
package com.dordador.cn.baidu;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.dordador.cn.baidu.util.BomtoonRequestManager;
import com.dordador.cn.baidu.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class InduceOpenDialog extends DialogFragment implements View.OnClickListener {

    private WebView _web_view;
    private Button _favorit_btn;
    private ImageButton _close_btn;
    /**
     * Comic index sent with the favorite request, taken from setComicItem or from the "comic_idx"
     * argument.
     */
    private int _index;
    private String _induce_desc;
    private InduceOpenDialogListener _listner;

    public InduceOpenDialog() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_induce_open, container);
        // Arguments written by setComicItem are read back here, so the values are still there
        // after the system recreates the fragment and its fields start empty.
        if (getArguments() != null) {
            _index = getArguments().getInt("comic_idx");
            _induce_desc = getArguments().getString("induce_desc");
        }
        // The no-title feature has to be requested before the dialog window shows its content,
        // which is why it happens here and not later.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        _web_view = (WebView) view.findViewById(R.id.induce_web_view);
        _favorit_btn = (Button) view.findViewById(R.id.favorit_btn);
        _close_btn = (ImageButton) view.findViewById(R.id.close_btn);

        _web_view.getSettings().setJavaScriptEnabled(true);
        _web_view.getSettings().setDefaultTextEncodingName("UTF-8");
        _web_view.setClickable(false);
        _web_view.loadData(_induce_desc, "text/html; charset=UTF-8", null);
        // Returning true only for ACTION_MOVE consumes drag gestures, so the HTML cannot be
        // scrolled or panned, while down and up events still reach the WebView.
        _web_view.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        _favorit_btn.setOnClickListener(this);
        _close_btn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (_favorit_btn.equals(v)) {
            // The listener is told before the login check, so it fires even if the user later
            // cancels or fails the login.
            if (_listner != null) {
                _listner.setFavorite();
            }

            if (!AppController.getLoginUser().isLogin()) {
                BaseActivity activity = AppController.getInstance().getCurrentActivity();
                // After a successful login the favorite request goes out with no second tap; a
                // failed login closes the dialog.
                activity.showLogin(new BaseActivity.LoginListener() {
                    @Override
                    public void onLoginSucceed(String status) {
                        requestFavorit();
                    }

                    @Override
                    public void onLoginFailed(String status) {
                        dismiss();
                    }
                });
            } else {
                requestFavorit();
            }
        } else if (_close_btn.equals(v)) {
            dismiss();
        }
    }

    /**
     * Sends a favorite request for _index with a true flag through a new request manager and
     * handles the reply asynchronously.
     */
    private void requestFavorit() {
        BomtoonRequestManager dordador_server = new BomtoonRequestManager();
        dordador_server.RequestFavoriteItem(new BomtoonRequestManager.BomtoonRequestListener() {
            @Override
            public void onFinishRequest(BomtoonRequestManager sender, int request_id, JSONObject response) {
                // A null response is ignored and the dialog stays open.
                if (response != null) {
                    try {
                        // Server-wide messages are handled before the result is checked, so they
                        // are shown even when the favorite was not set.
                        Utils.GlobalMessageProc(AppController.getInstance().getCurrentActivity(), response);
                        // Only a reply to REQ_FAVORITE_SET with a true "result" closes the dialog;
                        // a false result or a missing key, which raises JSONException, leaves it
                        // open.
                        if (Globals.REQ_FAVORITE_SET == request_id) {
                            if (response.getBoolean("result")) {
                                dismiss();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, _index, true);
    }

    /**
     * Stores the values both in fields and in the arguments bundle so that onCreateView finds them
     * on a fresh start and after recreation. Call it before the dialog is shown, because a
     * fragment that is already active refuses setArguments.
     */
    public void setComicItem(int idx, String desc) {
        _index = idx;
        _induce_desc = desc;

        Bundle args = new Bundle();
        args.putInt("comic_idx", idx);
        args.putString("induce_desc", desc);
        setArguments(args);
    }

    public void setDialogListener(InduceOpenDialogListener listener){
        this._listner = listener;
    }

    /**
     * Callback told when the favorite button is pressed, before any login or request happens.
     */
    public interface InduceOpenDialogListener {
        void setFavorite();
    }
}
