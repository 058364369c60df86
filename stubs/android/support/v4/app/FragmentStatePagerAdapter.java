// Stands in for android.support.v4.app.FragmentStatePagerAdapter (support v4): pages are fragments
// added to the given manager while in the pager and removed when they leave it.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends FragmentPagerAdapterBase {

    public FragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        transaction().add(container.getId(), fragment, null);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // No state is kept, unlike the support library.
        transaction().remove((Fragment) object);
    }
}
