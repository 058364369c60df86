// Stands in for android.support.v4.view.PagerAdapter (support library v4): android-all's own
// com.android.internal.widget.PagerAdapter does the work.
package android.support.v4.view;

public abstract class PagerAdapter extends com.android.internal.widget.PagerAdapter {
}
