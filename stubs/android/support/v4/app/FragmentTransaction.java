// Stands in for android.support.v4.app.FragmentTransaction (support library v4): a list of
// add/replace/remove steps that its FragmentManager carries out in order on commit.
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private final FragmentManager mManager;
    private final ArrayList<Runnable> mOps = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    /** Adds a fragment without a view container, as Glide does. */
    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mOps.add(() -> mManager.addFragment(fragment, containerViewId, tag));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        mOps.add(() -> mManager.replaceFragment(fragment, containerViewId));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(() -> mManager.removeFragment(fragment));
        return this;
    }

    FragmentTransaction detach(Fragment fragment) {
        mOps.add(() -> mManager.detachFragment(fragment));
        return this;
    }

    FragmentTransaction attach(Fragment fragment) {
        mOps.add(() -> mManager.attachFragment(fragment));
        return this;
    }

    /** Carries out the steps at once; returns -1, as nothing is put on a back stack. */
    public int commit() {
        // Runs the steps at once, unlike the support library, which only schedules them on the
        // main thread.
        for (Runnable op : mOps) {
            op.run();
        }
        return -1;
    }

    /** Same as commit; this stand-in keeps no saved state that a late commit could lose. */
    public int commitAllowingStateLoss() {
        return commit();
    }
}
