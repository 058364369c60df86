/*
 * Collects a feedback comment and sends it to the server. OK rejects empty or short text with a
 * message dialog; otherwise it starts FeedbackRegistrationTask, which posts the request to the UI
 * thread through the comment field. A response with the feedback id shows the server's optional
 * "msg" and closes the dialog, and any other click closes it at once.
 */
package com.dordador.cn.baidu;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dordador.cn.baidu.util.BomtoonRequestManager;
import com.dordador.cn.baidu.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Text shorter than this is refused: length 0 gives the empty message, 1 to 9 the short
     * message, and 10 or more is sent. Length counts UTF-16 chars.
     */
    private static int MINIMUM_COMMENT_LENGTH = 10;

    private Button _close_button;
    private Button _ok_button;

    private EditText _comment_field;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comment, container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        _close_button = (Button) view.findViewById(R.id.close_button);
        _ok_button = (Button) view.findViewById(R.id.ok_button);

        _comment_field = (EditText) view.findViewById(R.id.comment);

        _close_button.setOnClickListener(this);
        _ok_button.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the OK button submits; any other view reaching this listener, here the close
        // button, dismisses.
        if(_ok_button.equals(v)) {
            String input_comment = _comment_field.getText().toString();

            if (input_comment.length() == 0) {
                Utils.ShowMessageDialog(getActivity(), R.string.msg_empty_comment);
            } else if ( MINIMUM_COMMENT_LENGTH > input_comment.length() ) {
                Utils.ShowMessageDialog(getActivity(), R.string.msg_short_comment);
            } else {
                new FeedbackRegistrationTask().execute();
            }
        } else {
            dismiss();
        }
    }

    /**
     * Its background step only posts a Runnable to the comment field, so the text is read and the
     * request is started on the UI thread.
     */
    private class FeedbackRegistrationTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            _comment_field.post(new Runnable() {
                @Override
                public void run() {
                    // The text is read again when the Runnable runs, not when OK was tapped.
                    String comment_str = _comment_field.getText().toString();
                    BomtoonRequestManager server = new BomtoonRequestManager();
                    server.RequestFeedback(new BomtoonRequestManager.BomtoonRequestListener() {
                        @Override
                        public void onFinishRequest(BomtoonRequestManager service, int response_id, JSONObject result_json) {

                            if (result_json != null) {
                                try {

                                    Utils.GlobalMessageProc(AppController.getInstance().getCurrentActivity(), result_json);

                                    // feedback request
                                    if (Globals.REQ_REGIST_FEEDBACK == response_id) {

                                        // "msg" is optional; without it the dialog closes with no
                                        // message.
                                        if (result_json.has("msg")) {
                                            String msg_desc = result_json.getString("msg");
                                            Utils.ShowMessageDialog(CommentDialog.this.getActivity(), msg_desc);
                                        }
                                        CommentDialog.this.dismiss();
                                    }

                                } catch (JSONException jErr) {
                                    // A JSON error is only printed, and the dialog stays open.
                                    System.out.println(jErr.getLocalizedMessage());
                                }

                            }
                        }
                    }, Globals.FEEDBACK_COMMENT, comment_str);
                }   // run
            }); // Runnable

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

}
