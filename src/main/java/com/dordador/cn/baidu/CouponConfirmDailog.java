/*
 * Asks whether to use a coupon on an episode. The caller sets the episode and listener; either
 * button reports the episode to the listener with a used flag and then closes the dialog.
 */
package com.dordador.cn.baidu;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.dordador.cn.baidu.model.EpisodeItem;

public class CouponConfirmDailog extends DialogFragment implements View.OnClickListener {
    private Button ok_btn;
    private Button cancel_btn;
    private EpisodeItem target_item;
    private CouponConfirmDialogListener listener;

    public interface CouponConfirmDialogListener {
        /**
         * Gets the episode set before showing, and isUsed true only when OK was tapped.
         */
        abstract void onFinishCooponfirm(EpisodeItem target_item, boolean isUsed);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.daialog_coupon_confirm, container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        ok_btn = (Button) view.findViewById(R.id.confirm_button);
        cancel_btn = (Button) view.findViewById(R.id.cancle_button);

        ok_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);


        return view;
    }

    public void setEpisodeItem(EpisodeItem ep_item) {
        target_item = ep_item;
    }

    public void setCooponListener ( CouponConfirmDialogListener listen) {
        this.listener = listen;
    }

    @Override
    public void onClick(View v) {
        // false is the default, so the cancel button or any other view reports the coupon as
        // unused.
        boolean isUsed = false;
        if (ok_btn.equals(v)) {
            isUsed = true;
        } else if ( cancel_btn.equals(v) ) {
            isUsed = false;
        }
        // The listener is told about both answers, and the dialog closes even when no listener is
        // set.
        if (listener != null) {
            listener.onFinishCooponfirm(target_item, isUsed);
        }
        dismiss();
    }
}
