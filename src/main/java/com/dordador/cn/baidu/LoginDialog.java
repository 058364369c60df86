/*
 * Login and sign-up dialog with two tabs that share one ID and password form, links to the terms
 * and privacy pages, and three social login entries. One click listener handles every control and
 * checks which view was clicked. The login tab hands the credentials to the current BaseActivity,
 * and the join tab first registers the account on the server and then logs in with the same
 * credentials. Every successful path saves the login type and the auto-login flag in GlobalConfig,
 * notifies the listener set with setLoginListener, and dismisses the dialog. ID and password
 * logins also save both values, and the saved ID fills the field on the next open.
 */
package com.dordador.cn.baidu;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordador.cn.baidu.config.GlobalConfig;
import com.dordador.cn.baidu.util.BomtoonRequestManager;
import com.dordador.cn.baidu.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends DialogFragment {

    private RadioButton _join_tab_button;
    private RadioButton _login_tab_button;
    private Button _login_button;
    private CheckBox _auto_login_check;
    private EditText _id_field;
    private EditText _pw_field;

    private LinearLayout _terms_layout;
    private TextView _terms;
    private TextView _privacy;
    private CheckBox _agree_check;

    private RelativeLayout _email_assist_layout;
    private ListView _email_assist_list;

    private LinearLayout _qq_login_layout;
    private LinearLayout _wechat_login_layout;
    private LinearLayout _weibo_login_layout;

    /**
     * Optional outside listener told the outcome of any login path; it stays null unless
     * setLoginListener is called before the user acts.
     */
    private BaseActivity.LoginListener _login_listener = null;
    /**
     * Backing list for the email-domain suggestion adapter; updateEmailAssist clears and refills
     * it.
     */
    private ArrayList<String> _email_domains = new ArrayList<String>();

    /**
     * Two-second timer ticking once a second whose onTick and onFinish bodies are empty.
     */
    private CountDownTimer _countDownTimer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * Shared by the tab buttons, the terms and privacy links, the login button and the three
     * social layouts. The auto-login checkbox is registered too but matches none of the branches,
     * so a click on it only toggles its own checked state.
     */
    private View.OnClickListener _click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            
            // The login tab relabels the action button, shows the auto-login option and hides the
            // terms; the join tab below does the reverse.
            if (_login_tab_button.equals(view)) {
                _login_button.setText(R.string.login);
                _auto_login_check.setVisibility(View.VISIBLE);
                _terms_layout.setVisibility(View.GONE);
            } else if (_join_tab_button.equals(view)) {
                _login_button.setText(R.string.join);
                _auto_login_check.setVisibility(View.GONE);
                _terms_layout.setVisibility(View.VISIBLE);
            } else if (_terms.equals(view)) {
                // Both links open WebpageActivity with the URL from Globals passed in the "url"
                // extra.
                String url = Globals.sharedInstance().urlTerms();

                Intent i = new Intent(getActivity().getApplicationContext(),WebpageActivity.class);
                i.putExtra("url",url);
                startActivity(i);
            } else if (_privacy.equals(view)) {
                String url = Globals.sharedInstance().urlPrivacy();

                Intent i = new Intent(getActivity().getApplicationContext(),WebpageActivity.class);
                i.putExtra("url",url);
                startActivity(i);

            } else if (_login_button.equals(view)) {
                final String uid = _id_field.getText().toString();
                final String pwd = _pw_field.getText().toString();

                // The email is checked first, so when both fields are empty only the empty-email
                // message appears.
                if (uid == null || uid.length() == 0) {
                    Utils.ShowMessageDialog(getActivity(),R.string.msg_empty_email);
                    return;
                }

                if (pwd == null || pwd.length() == 0) {
                    Utils.ShowMessageDialog(getActivity(),R.string.msg_empty_password);
                    return;
                }

                // The checked tab decides whether the button logs in or registers.
                if (_login_tab_button.isChecked()) {
                    // Blocks repeated taps while the login request runs; both callbacks make the
                    // button clickable again.
                    _login_button.setClickable(false);

                    BaseActivity activity = AppController.getInstance().getCurrentActivity();
                    // With no live current activity nothing is sent.
                    if (activity != null && !activity.isFinishing()) {
                        activity.dordadorLogin(uid, pwd, new BaseActivity.LoginListener() {
                            @Override
                            public void onLoginSucceed(String status) {
                                _login_button.setClickable(true);

                                GlobalConfig.singleton().setSharedPreferenceInt("login_type", Globals.LOGIN_BOMTOON);                            // 로그인 유형을 Toptoon으로 설정
                                // The auto-login choice is read when login succeeds, not when the
                                // button was pressed.
                                GlobalConfig.singleton().setSharedPreferenceBoolean("auto_login",_auto_login_check.isChecked());
                                GlobalConfig.singleton().setSharedPreferenceString("user_id",uid);                                                      // 사용자이름
                                GlobalConfig.singleton().setSharedPreferenceString("user_password",pwd);                                                // 비밀번호
                                Toast.makeText(AppController.getInstance().getApplicationContext(), R.string.msg_login, Toast.LENGTH_SHORT).show();

                                // The outside listener is told before dismissal, while the dialog
                                // still exists.
                                if (_login_listener != null) {
                                    _login_listener.onLoginSucceed(status);
                                }

                                // The allowing-state-loss form lets the dialog close from an
                                // asynchronous callback even after the host has saved its state,
                                // where a plain dismiss would throw.
                                dismissAllowingStateLoss();
                            }

                            @Override
                            public void onLoginFailed(String message) {
                                _login_button.setClickable(true);
                                
                                // A null failure message skips the message dialog, but the outside
                                // listener is still told; the dialog stays open so the user can
                                // try again.
                                if (message != null) {
                                    Utils.ShowMessageDialog(getActivity(),message);
                                }
                                
                                if (_login_listener != null) {
                                    _login_listener.onLoginFailed(message);
                                }
                            }
                        });
                    }
                } else {
                    // Join mode does not disable the button; a registration request is sent only
                    // once the terms box is ticked.
                    _login_button.setClickable(true);
                    
                    if (!_agree_check.isChecked()) {
                        Utils.ShowMessageDialog(getActivity(), R.string.msg_terms_agree);
                    } else {
                        requestUserRegistration(uid, pwd);
                    }
                }
            } else if (_qq_login_layout.equals(view)) {
                BaseActivity activity = AppController.getInstance().getCurrentActivity();
                if(activity != null){
                    activity.qqLogin(new BaseActivity.LoginListener() {
                        @Override
                        public void onLoginSucceed(String message) {
                            // Social logins save only the login type and the auto-login flag; the
                            // ID and password fields are ignored on these paths.
                            GlobalConfig.singleton().setSharedPreferenceInt("login_type", Globals.LOGIN_QQ);
                            GlobalConfig.singleton().setSharedPreferenceBoolean("auto_login",_auto_login_check.isChecked());

                            Toast.makeText(AppController.getInstance(), R.string.msg_login, Toast.LENGTH_SHORT).show();

                            if (_login_listener != null) {
                                _login_listener.onLoginSucceed(message);
                            }

                            dismissAllowingStateLoss();
                        }

                        @Override
                        public void onLoginFailed(String message) {
                            // On failure the dialog stays open so another method can be chosen.
                            _qq_login_layout.setClickable(true);

                            if (message != null) {
                                Utils.ShowMessageDialog(getActivity(),message);
                            }

                            if (_login_listener != null) {
                                _login_listener.onLoginFailed(message);
                            }
                        }
                    });
                }
            } else if (_wechat_login_layout.equals(view)) {
                BaseActivity activity = AppController.getInstance().getCurrentActivity();
                if(activity != null){
                    activity.wechatLogin(new BaseActivity.LoginListener() {
                        @Override
                        public void onLoginSucceed(String message) {
                            // Same flow as the branch above with the LOGIN_WECHAT type.
                            GlobalConfig.singleton().setSharedPreferenceInt("login_type", Globals.LOGIN_WECHAT);
                            GlobalConfig.singleton().setSharedPreferenceBoolean("auto_login",_auto_login_check.isChecked());

                            Toast.makeText(AppController.getInstance(), R.string.msg_login, Toast.LENGTH_SHORT).show();

                            if (_login_listener != null) {
                                _login_listener.onLoginSucceed(message);
                            }

                            dismissAllowingStateLoss();
                        }

                        @Override
                        public void onLoginFailed(String message) {
                            _wechat_login_layout.setClickable(true);

                            if (message != null) {
                                Utils.ShowMessageDialog(getActivity(),message);
                            }

                            if (_login_listener != null) {
                                _login_listener.onLoginFailed(message);
                            }
                        }
                    });
                }
            } else if (_weibo_login_layout.equals(view)) {
                BaseActivity activity = AppController.getInstance().getCurrentActivity();
                if(activity != null){
                    activity.weiboLogin(new BaseActivity.LoginListener() {
                        @Override
                        public void onLoginSucceed(String message) {
                            // Same flow as the branch above with the LOGIN_WEIBO type.
                            GlobalConfig.singleton().setSharedPreferenceInt("login_type", Globals.LOGIN_WEIBO);
                            GlobalConfig.singleton().setSharedPreferenceBoolean("auto_login",_auto_login_check.isChecked());

                            Toast.makeText(AppController.getInstance(), R.string.msg_login, Toast.LENGTH_SHORT).show();

                            if (_login_listener != null) {
                                _login_listener.onLoginSucceed(message);
                            }

                            dismissAllowingStateLoss();
                        }

                        @Override
                        public void onLoginFailed(String message) {
                            _weibo_login_layout.setClickable(true);

                            if (message != null) {
                                Utils.ShowMessageDialog(getActivity(),message);
                            }

                            if (_login_listener != null) {
                                _login_listener.onLoginFailed(message);
                            }
                        }
                    });
                }
            }
        }
    };

    public LoginDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login, container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        initControls(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog() is null when the fragment is not shown as a dialog, so the entry animation
        // is set only when a dialog exists.
        if (getDialog() != null) {
            getDialog().getWindow().setWindowAnimations(R.style.LoginAnimations);
        }
    }

    /**
     * Finds each control and attaches the shared click listener to everything clickable. If an ID
     * was saved by an earlier successful login, it fills the ID field and moves focus to the
     * password field.
     */
    private void initControls(View view) {
        _login_tab_button = (RadioButton) view.findViewById(R.id.login_tab_button);
        _login_tab_button.setOnClickListener(_click_listener);

        _join_tab_button = (RadioButton) view.findViewById(R.id.join_tab_button);
        _join_tab_button.setOnClickListener(_click_listener);

        _login_button = (Button) view.findViewById(R.id.login_button);
        _login_button.setOnClickListener(_click_listener);
        _auto_login_check = (CheckBox) view.findViewById(R.id.auto_login_checkbox);
        _auto_login_check.setOnClickListener(_click_listener);

        _id_field = (EditText) view.findViewById(R.id.id_field);
        _pw_field = (EditText) view.findViewById(R.id.password_field);

        _terms_layout = (LinearLayout)view.findViewById(R.id.terms_layout);

        _agree_check = (CheckBox) view.findViewById(R.id.agree_check);
        _terms = (TextView)view.findViewById(R.id.terms);
        _privacy = (TextView)view.findViewById(R.id.privacy);

        _terms.setOnClickListener(_click_listener);
        _privacy.setOnClickListener(_click_listener);

        String saved_id = GlobalConfig.singleton().getSharedPreferenceString("user_id", null);
        if (saved_id != null) {
            _id_field.setText(saved_id);
            _pw_field.requestFocus();
        }

        // Watcher callbacks are empty, so typing in the ID field triggers no suggestion update.
        _id_field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        _qq_login_layout = (LinearLayout) view.findViewById(R.id.qq_login_layout);
        _qq_login_layout.setOnClickListener(_click_listener);

        _wechat_login_layout = (LinearLayout) view.findViewById(R.id.wechat_login_layout);
        _wechat_login_layout.setOnClickListener(_click_listener);

        _weibo_login_layout = (LinearLayout) view.findViewById(R.id.weibo_login_layout);
        _weibo_login_layout.setOnClickListener(_click_listener);
    }

    /**
     * Asks the server to register the credentials. A null response shows the invalid-response
     * message. A false "result" shows the server's "message". A true result logs in with the same
     * ID and password through the current activity, and that success saves the same preferences as
     * the login tab. A missing key raises JSONException, which is only printed.
     */
    private void requestUserRegistration(final String user_id, final String user_pw) {
        BomtoonRequestManager server = new BomtoonRequestManager();
        server.RequestRegistration(new BomtoonRequestManager.BomtoonRequestListener() {
            @Override
            public void onFinishRequest(BomtoonRequestManager sender, int request_id, JSONObject response) {
                if (response == null) {
                    Utils.ShowMessageDialog(getActivity(), R.string.msg_invalid_server_response);
                } else {
                    Utils.GlobalMessageProc(getActivity(), response);

                    try {
                        if (!response.getBoolean("result")) {
                            String message = response.getString("message");
                            Utils.ShowMessageDialog(getActivity(), message);
                        } else {
                            BaseActivity activity = AppController.getInstance().getCurrentActivity();
                            // The login runs only after the server confirms registration, so the
                            // new account exists before the credentials are tried.
                            activity.dordadorLogin(user_id, user_pw, new BaseActivity.LoginListener() {
                                @Override
                                public void onLoginSucceed(String message) {
                                    GlobalConfig.singleton().setSharedPreferenceInt("login_type", Globals.LOGIN_BOMTOON);                            // 로그인 유형을 Toptoon으로 설정
                                    GlobalConfig.singleton().setSharedPreferenceBoolean("auto_login",_auto_login_check.isChecked());
                                    GlobalConfig.singleton().setSharedPreferenceString("user_id", user_id);                                                      // 사용자이름
                                    GlobalConfig.singleton().setSharedPreferenceString("user_password", user_pw);                                                // 비밀번호
                                    Toast.makeText(AppController.getInstance().getApplicationContext(), R.string.msg_login, Toast.LENGTH_SHORT).show();

                                    if (_login_listener != null) {
                                        _login_listener.onLoginSucceed(message);
                                    }

                                    dismissAllowingStateLoss();
                                }
                                // Here a failed login only shows the message; the outside listener
                                // is not told.
                                @Override
                                public void onLoginFailed(String message) {
                                    Utils.ShowMessageDialog(getActivity(),message);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, user_id, user_pw);
    }

    /**
     * Replaces any earlier listener; passing null turns notifications off.
     */
    public void setLoginListener(BaseActivity.LoginListener listener) {
        _login_listener = listener;
    }

    private void initEmailAssistControls(View view) {
        _email_assist_layout = (RelativeLayout) view.findViewById(R.id.email_assist_layout);
        _email_assist_list = (ListView) view.findViewById(R.id.email_assist_list);

        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.email_assist_item, _email_domains);
        _email_assist_list.setAdapter(adapter);

        _email_assist_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                _email_assist_layout.setVisibility(View.GONE);

                String inputs = _id_field.getText().toString();
                String input_id = inputs.substring(0, inputs.indexOf("@") + 1) + _email_domains.get(position);
                _id_field.setText(input_id);
                _pw_field.requestFocus();
            }
        });
    }

    /**
     * Rebuilds the suggestions from the arr_email_hints resource. It keeps hints that start with
     * user_input, ignoring case, and skips a hint equal to the whole input. For example, "GM"
     * matches "gmail.com", but "gmail.com" itself is dropped.
     */
    private void updateEmailAssist(String user_input) {
        _email_domains.clear();

        String[] arr = getResources().getStringArray(R.array.arr_email_hints);
        for (String string : arr) {
            // The length check keeps substring in range for hints shorter than the input.
            if (string.length() >= user_input.length()) {
                if (string.substring(0, user_input.length()).equalsIgnoreCase(user_input)) {
                    if (string.equalsIgnoreCase(user_input)) {
                        continue;
                    }

                    _email_domains.add(string);
                }
            }
        }

        if (_email_domains.size() > 0) {
            // A new adapter is set on each update so the list shows the refilled domains.
            _email_assist_list.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.email_assist_item, _email_domains));

            if (View.VISIBLE != _email_assist_layout.getVisibility()) {
                _email_assist_layout.setVisibility(View.VISIBLE);
            }
        } else if (View.GONE != _email_assist_list.getVisibility()) {
            _email_assist_layout.setVisibility(View.GONE);
        }
    }
}
