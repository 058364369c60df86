/*
 * Shows the coin cost of an episode and asks the user to confirm spending it. The caller sets the
 * episode and listener before showing the dialog. On OK, a ticked "don't show" box stores a hide
 * flag and the time in seconds in shared preferences; the listener then gets the episode and the
 * dialog closes.
 */
package com.dordador.cn.baidu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dordador.cn.baidu.config.GlobalConfig;
import com.dordador.cn.baidu.model.EpisodeItem;

public class CoinConfirmDialog extends DialogFragment implements View.OnClickListener {

    public interface CoinConfirmDialogListener {
        abstract void onFinishConfirm(EpisodeItem target_item);
    }

    private TextView _require_coin;
    private Button _ok_button;
    private CheckBox _dont_show_check;

    private CoinConfirmDialogListener _listener;
    private EpisodeItem _target_item;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_coin_confirm, container);
        // requestFeature must come before the dialog content is shown, which is why it runs here
        // in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        _require_coin = (TextView) view.findViewById(R.id.require_coin);
        _ok_button = (Button) view.findViewById(R.id.confirm_button);
        _dont_show_check = (CheckBox) view.findViewById(R.id.dont_show_check);

        _ok_button.requestFocus();
        _ok_button.setOnClickListener(this);

        // The cost shows only if setEpisodeItem was called before the view was created.
        if ( _target_item != null ) {
            _require_coin.setText(Integer.toString(_target_item.getCoin()));
        }

        return view;
    }

    public void setEpisodeItem(EpisodeItem ep_item) {
        _target_item = ep_item;
    }

    @Override
    public void onClick(View v) {

        if (_dont_show_check.isChecked()) {
            // Converts milliseconds to whole seconds, e.g. 1234567890123 becomes 1234567890.
            long now = System.currentTimeMillis() / 1000;
            GlobalConfig.singleton().setSharedPreferenceBoolean("coin_confirm_hide", _dont_show_check.isChecked());
            GlobalConfig.singleton().setSharedPreferenceLong("coin_confirm_hide_seconds", now);
            _ok_button.requestFocus();
        }
        if (_listener != null) {
            // The listener receives _target_item even when it is null.
            _listener.onFinishConfirm(_target_item);
        }
        dismiss();
    }

    public void setConfirmListener(CoinConfirmDialogListener listen) {
        _listener = listen;
    }
}
