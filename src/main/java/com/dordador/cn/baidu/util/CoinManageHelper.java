package com.dordador.cn.baidu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dordador.cn.baidu.CoinChargeActivity;
import com.dordador.cn.baidu.Globals;
import com.dordador.cn.baidu.R;

/**
 * Asks whether to charge coins when the balance is too low, and opens the charge screen.
 */
public class CoinManageHelper {

	/**
	 * Set by init; until then showChargeConfirmProc does nothing.
	 */
	private Activity _activity = null;
	/**
	 * When set, the charge screen gets auto_move and hands it back with RESULT_OK, so the viewer
	 * reloads the coins and goes on (WebtoonViewerActivity.onActivityResult, request code 1000).
	 */
	private boolean _is_auto_move = false;

	public void init(Activity activity) {
		_activity = activity;
	}

	public void setAutoMove(boolean auto_move) {
		_is_auto_move = auto_move;
	}

	public void showChargeConfirmProc() {
		if (_activity == null || _activity.isFinishing()) {
			return;
		}

		AlertDialog.Builder confirmDlg = new AlertDialog.Builder(_activity);
		// Back or a tap outside closes the dialog, the same as "no".
		confirmDlg.setCancelable(true);
		confirmDlg.setTitle(R.string.app_name);
		confirmDlg.setMessage(R.string.msg_charge_confirm);
		confirmDlg.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showChargeActivity();
			}
		});
		confirmDlg.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		confirmDlg.show();
	}

	private void showChargeActivity() {
		Intent intent = new Intent(_activity, CoinChargeActivity.class);
		if (_is_auto_move) {
			intent.putExtra(Globals.EXTRA_AUTO_MOVE, true);
		}
		// The result goes to the activity passed to init, under INTENT_BILLING.
		_activity.startActivityForResult(intent, Globals.INTENT_BILLING);
	}
}
