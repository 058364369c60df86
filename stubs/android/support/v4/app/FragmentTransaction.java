// Stands in for android.support.v4.app.FragmentTransaction (support library v4): a list of
// add/replace/remove steps that its FragmentManager carries out in order on commit.
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private static final int OP_ADD = 1;
    private static final int OP_REPLACE = 2;
    private static final int OP_REMOVE = 3;
    private static final int OP_DETACH = 4;
    private static final int OP_ATTACH = 5;

    private static class Op {
        final int cmd;
        final Fragment fragment;
        final int containerId;
        final String tag;

        Op(int cmd, Fragment fragment, int containerId, String tag) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.containerId = containerId;
            this.tag = tag;
        }
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    /** Adds a fragment without a view container, as Glide does. */
    public FragmentTransaction add(Fragment fragment, String tag) {
        mOps.add(new Op(OP_ADD, fragment, 0, tag));
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mOps.add(new Op(OP_ADD, fragment, containerViewId, tag));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        mOps.add(new Op(OP_REPLACE, fragment, containerViewId, null));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(new Op(OP_REMOVE, fragment, 0, null));
        return this;
    }

    FragmentTransaction detach(Fragment fragment) {
        mOps.add(new Op(OP_DETACH, fragment, 0, null));
        return this;
    }

    FragmentTransaction attach(Fragment fragment) {
        mOps.add(new Op(OP_ATTACH, fragment, 0, null));
        return this;
    }

    /** Carries out the steps at once; returns -1, as nothing is put on a back stack. */
    public int commit() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
        for (Op op : mOps) {
            switch (op.cmd) {
                case OP_ADD:
                    mManager.addFragment(op.fragment, op.containerId, op.tag);
                    break;
                case OP_REPLACE:
                    mManager.replaceFragment(op.fragment, op.containerId, op.tag);
                    break;
                case OP_REMOVE:
                    mManager.removeFragment(op.fragment);
                    break;
                case OP_DETACH:
                    mManager.detachFragment(op.fragment);
                    break;
                default:
                    mManager.attachFragment(op.fragment);
                    break;
            }
        }
        return -1;
    }

    /** Same as commit; this stand-in keeps no saved state that a late commit could lose. */
    public int commitAllowingStateLoss() {
        return commit();
    }
}
