// Stands in for android.support.v4.app.Fragment (support library v4): a fragment whose lifecycle is
// run by this stand-in's FragmentManager, in step with its host FragmentActivity.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int ACTIVITY_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    int mState = INITIALIZING;
    FragmentActivity mActivity;
    FragmentManager mFragmentManager;
    FragmentManager mChildFragmentManager;
    boolean mDetached;
    int mContainerId;
    String mTag;
    ViewGroup mContainer;
    View mView;
    Bundle mArguments;

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        return mActivity;
    }

    public final Fragment getParentFragment() {
        return mFragmentManager != null ? mFragmentManager.mParent : null;
    }

    /** The manager for fragments placed inside this fragment's view. */
    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            mChildFragmentManager = new FragmentManager(null, this);
            mChildFragmentManager.mCurState = mState;
        }
        return mChildFragmentManager;
    }

    /**
     * The support library throws IllegalStateException when arguments are set on an active
     * fragment whose state is saved; this stub stores them at any time.
     */
    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public View getView() {
        return mView;
    }

    public final Resources getResources() {
        if (mActivity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return mActivity.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public void startActivity(Intent intent) {
        if (mActivity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        mActivity.startActivity(intent);
    }

    /** The inflater handed to onCreateView; DialogFragment gives its dialog's. */
    LayoutInflater getLayoutInflaterForView() {
        return mActivity.getLayoutInflater();
    }

    void dispatchChildState(int state) {
        if (mChildFragmentManager != null) {
            mChildFragmentManager.dispatchState(state);
        }
    }

    /**
     * The support library throws SuperNotCalledException when an override of these callbacks skips
     * super; this stub never checks that.
     */
    public void onAttach(Activity activity) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onLowMemory() {
    }
}
