/*
 * Base fragment that gives subclasses a pull-to-refresh container and a full-window progress
 * overlay. Subclasses call initRefreshLayout with their inflated root view, and updateComics stops
 * the refresh spinner and hides the main activity's progress. attachedProgressView builds the
 * overlay once on the activity's decor view and later calls only toggle its visibility.
 * detachedProgressView, which onPause also runs, hides the overlay and clears _is_updating.
 */
package com.dordador.cn.baidu;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseMainFragment extends Fragment {

    protected SwipeRefreshLayout _refresh_layout;

    //! IsUpdating flag used show/hide progress subsystem
    protected boolean _is_updating;

    /**
     * Stays null until setComicItemListener is called, so subclasses must expect it to be unset.
     */
    protected MainActivity.ComicItemSelectionListener _comic_item_listener;
    private RelativeLayout _progressLayout;

    protected void initRefreshLayout(View rootView, SwipeRefreshLayout.OnRefreshListener listener) {
        // findViewById returns null when the root has no swipe_container view, and every later use
        // of _refresh_layout checks for that case.
        _refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        if (_refresh_layout != null) {
            _refresh_layout.setColorSchemeResources(R.color.weekly_light_red);
            _refresh_layout.setOnRefreshListener(listener);
        }
    }

    public void updateComics() {
        if (_refresh_layout != null) {
            _refresh_layout.setRefreshing(false);
        }
        // The main activity can be null here, so its progress is hidden only when one is
        // registered.
        MainActivity main_active = AppController.getInstance().getMainActivity();
        if (main_active != null) {
            main_active.hideProgress();
        }
    }

    public void setComicItemListener(MainActivity.ComicItemSelectionListener listener) {
        _comic_item_listener = listener;
    }

    public void attachedProgressView(int resid, String message, Activity activity) {
        // The flag is set before the activity check, so it reads true even when a null or
        // finishing activity means no overlay is shown.
        _is_updating = true;
        if (activity == null || activity.isFinishing()) return;
        // Once the overlay is built it is reused as it is, so resid and message take effect only
        // on the first call.
        if (_progressLayout != null) {
            _progressLayout.setVisibility(View.VISIBLE);
        } else {
            _progressLayout = new RelativeLayout(activity);
            RelativeLayout childLayout = new RelativeLayout(activity);
            RelativeLayout.LayoutParams childLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Centres the wrapped progress view inside the full-window parent.
            childLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            childLayout.setGravity(Gravity.CENTER);
            // The inflated layout must hold a TextView with id text_view, or msg_view is null and
            // setText throws.
            View progress_view = activity.getLayoutInflater().inflate(resid, null);
            TextView msg_view = (TextView) progress_view.findViewById(R.id.text_view);
            msg_view.setText(message);
            childLayout.addView(progress_view, childLayoutParam);
            _progressLayout.addView(childLayout, param);
            ((ViewGroup) activity.getWindow().getDecorView().getRootView()).addView(_progressLayout);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the overlay on pause so it does not stay over the window after the fragment leaves
        // the foreground.
        detachedProgressView();
    }

    public void detachedProgressView() {
        if (_progressLayout != null) {
            // The overlay is hidden rather than removed, so it stays attached to the decor view
            // and the next attachedProgressView only makes it visible again.
            _progressLayout.setVisibility(View.INVISIBLE);
        }
        _is_updating = false;
    }
}
