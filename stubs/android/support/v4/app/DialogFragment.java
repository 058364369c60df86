// Stands in for android.support.v4.app.DialogFragment (support library v4): a fragment that shows
// its onCreateView view in an android.app.Dialog while it is started.
package android.support.v4.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class DialogFragment extends Fragment {
    public static final int STYLE_NO_FRAME = 2;

    int mTheme = 0;
    boolean mCancelable = true;
    Dialog mDialog;

    public DialogFragment() {
    }

    /** Only the theme is used: every dialog of the app asks for no title itself in onCreateView. */
    public void setStyle(int style, int theme) {
        mTheme = theme;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
        }
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commit();
    }

    /** Removes the fragment; its onDestroyView closes the dialog. */
    public void dismiss() {
        if (mFragmentManager != null) {
            // Always allows state loss, unlike the library's dismiss(), which throws once state is
            // saved.
            mFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public void dismissAllowingStateLoss() {
        dismiss();
    }

    /** Makes the dialog before onCreateView, so that getDialog() works there. */
    @Override
    LayoutInflater getLayoutInflaterForView() {
        mDialog = new Dialog(getActivity(), mTheme);
        return (LayoutInflater) mDialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {
            mDialog.setContentView(view);
        }
        mDialog.setOwnerActivity(getActivity());
        mDialog.setCancelable(mCancelable);
        final Dialog dialog = mDialog;
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Closed by the user (back key, outside touch): remove the fragment too.
                if (mDialog == dialog) {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mDialog != null) {
            mDialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDialog != null) {
            mDialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDialog != null) {
            Dialog dialog = mDialog;
            mDialog = null;
            dialog.dismiss();
        }
    }
}
