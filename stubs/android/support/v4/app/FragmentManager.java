// Stands in for android.support.v4.app.FragmentManager (support library v4): keeps the fragments
// added to an activity (or to a parent fragment) and moves each one through its lifecycle.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    /** Host of the activity's own manager; null for a fragment's child manager. */
    final FragmentActivity mActivity;
    /** Owner of a child manager; null for the activity's manager. */
    final Fragment mParent;
    final ArrayList<Fragment> mAdded = new ArrayList<>();
    /** The state the host is in; no fragment of this manager goes higher. */
    int mCurState = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        mActivity = activity;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            // Only fragments still in mAdded are searched, detached ones included; the support
            // library also looks through fragments that are active but no longer added.
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    FragmentActivity getHost() {
        return mParent != null ? mParent.mActivity : mActivity;
    }

    void addFragment(Fragment f, int containerId, String tag) {
        if (f.mFragmentManager != null) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        f.mFragmentManager = this;
        f.mContainerId = containerId;
        f.mTag = tag;
        f.mDetached = false;
        mAdded.add(f);
        moveToState(f);
    }

    void removeFragment(Fragment f) {
        if (f.mFragmentManager != this || !mAdded.remove(f)) {
            return;
        }
        moveToState(f);
        f.mFragmentManager = null;
        f.mContainerId = 0;
        f.mTag = null;
    }

    void replaceFragment(Fragment f, int containerId) {
        for (Fragment old : new ArrayList<>(mAdded)) {
            if (old.mContainerId == containerId) {
                removeFragment(old);
            }
        }
        addFragment(f, containerId, null);
    }

    void detachFragment(Fragment f) {
        if (f.mFragmentManager == this && !f.mDetached) {
            f.mDetached = true;
            moveToState(f);
        }
    }

    void attachFragment(Fragment f) {
        if (f.mFragmentManager == this && f.mDetached) {
            f.mDetached = false;
            moveToState(f);
        }
    }

    /** Brings every fragment to the host's new state. */
    void dispatchState(int state) {
        mCurState = state;
        for (Fragment f : new ArrayList<>(mAdded)) {
            if (f.mFragmentManager == this) {
                moveToState(f);
            }
        }
    }

    void dispatchLowMemory() {
        for (Fragment f : new ArrayList<>(mAdded)) {
            if (f.mState >= Fragment.CREATED) {
                f.onLowMemory();
                if (f.mChildFragmentManager != null) {
                    f.mChildFragmentManager.dispatchLowMemory();
                }
            }
        }
    }

    private int targetState(Fragment f) {
        if (!mAdded.contains(f) || getHost() == null) {
            return Fragment.INITIALIZING;
        }
        int state = mCurState;
        if (f.mDetached && state > Fragment.CREATED) {
            state = Fragment.CREATED;
        }
        return state;
    }

    /**
     * Steps the fragment one state at a time towards where it belongs. The target is read again
     * after each step, since a callback may add, remove or detach fragments.
     */
    void moveToState(Fragment f) {
        while (f.mState < targetState(f)) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mActivity = getHost();
                    f.onAttach(f.mActivity);
                    // moveToState makes no onCreate call on the way to CREATED, while the support
                    // library calls onCreate with the saved state right after onAttach.
                    f.mState = Fragment.CREATED;
                    f.dispatchChildState(Fragment.CREATED);
                    break;
                case Fragment.CREATED:
                    createView(f);
                    f.onActivityCreated(null);
                    f.mState = Fragment.ACTIVITY_CREATED;
                    f.dispatchChildState(Fragment.ACTIVITY_CREATED);
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onStart();
                    f.mState = Fragment.STARTED;
                    f.dispatchChildState(Fragment.STARTED);
                    break;
                default:
                    f.onResume();
                    f.mState = Fragment.RESUMED;
                    f.dispatchChildState(Fragment.RESUMED);
                    break;
            }
        }
        while (f.mState > targetState(f)) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.dispatchChildState(Fragment.STARTED);
                    f.onPause();
                    f.mState = Fragment.STARTED;
                    break;
                case Fragment.STARTED:
                    f.dispatchChildState(Fragment.ACTIVITY_CREATED);
                    f.onStop();
                    f.mState = Fragment.ACTIVITY_CREATED;
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.dispatchChildState(Fragment.CREATED);
                    f.onDestroyView();
                    if (f.mView != null && f.mContainer != null) {
                        f.mContainer.removeView(f.mView);
                    }
                    f.mView = null;
                    f.mContainer = null;
                    f.mState = Fragment.CREATED;
                    break;
                default:
                    f.dispatchChildState(Fragment.INITIALIZING);
                    f.onDestroy();
                    f.mState = Fragment.INITIALIZING;
                    f.onDetach();
                    f.mActivity = null;
                    f.mChildFragmentManager = null;
                    break;
            }
        }
    }

    /** Makes the fragment's view and puts it into its container, looked up by id. */
    private void createView(Fragment f) {
        ViewGroup container = null;
        if (f.mContainerId != 0) {
            View found;
            if (mParent != null) {
                found = mParent.mView != null ? mParent.mView.findViewById(f.mContainerId) : null;
            } else {
                found = mActivity.findViewById(f.mContainerId);
            }
            if (!(found instanceof ViewGroup)) {
                throw new IllegalArgumentException("No view found for id 0x"
                        + Integer.toHexString(f.mContainerId) + " for fragment " + f);
            }
            container = (ViewGroup) found;
        }
        f.mContainer = container;
        View view = f.onCreateView(f.getLayoutInflaterForView(), container, null);
        f.mView = view;
        if (view != null && container != null) {
            container.addView(view);
        }
    }
}
