/*
 * Shows the comics of one weekday in a three-column grid, taking the list from AppController for
 * the weekday given to setWeekday. setWeekday must run before onCreateView, because init reads the
 * weekday only once, when it builds the adapter. Taps open the episode list through the main
 * activity. Changes in scroll direction are reported to that activity so it can update its title
 * menu. updateData fetches the weekday's list again and redraws the grid.
 */
package com.dordador.cn.baidu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordador.cn.baidu.adapter.WeeklyGridAdapter;
import com.dordador.cn.baidu.model.ComicItem;
import com.dordador.cn.baidu.util.RecyclerItemClickListner;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;

public class WeeklyFragment extends BaseMainFragment {
    private View root_view;
    private RecyclerView comic_recycler;
    private WeeklyGridAdapter comic_adapter;
    private AlphaInAnimationAdapter animationAdapter;
    /**
     * Last direction reported to the main activity; it starts as up, so the first downward scroll
     * triggers a report.
     */
    private boolean _is_scroll_up = true;
    private int weekday = Globals.WEEKDAY_MONDAY;

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_weekly, container, false);
        init();
        return root_view;
    }

    void init() {
        comic_recycler = (RecyclerView)root_view.findViewById(R.id.recycler_view);

        ArrayList<ComicItem> items = AppController.getInstance().getWeekdayItems(weekday);
        comic_adapter = new WeeklyGridAdapter(getActivity(), items);
        animationAdapter = new AlphaInAnimationAdapter(comic_adapter);
        // With first-only turned off, items fade in every time they are bound, not just the first
        // time each position appears.
        animationAdapter.setFirstOnly(false);
        comic_recycler.setAdapter(animationAdapter);

        // Three columns: the header and footer return span 3 to fill a row, every other item takes
        // one cell.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
            @Override
            public int getSpanSize(int i) {
                // the header and footer take the whole row
                switch(comic_adapter.getItemViewType(i)) {
                    case WeeklyGridAdapter.TYPE_HEADER:
                    case WeeklyGridAdapter.TYPE_FOOTER:
                        return 3;
                    default:
                        return 1;
                }
            }
        });
        comic_recycler.setLayoutManager(mLayoutManager);

        comic_recycler.addOnItemTouchListener(new RecyclerItemClickListner(getActivity(),
                new RecyclerItemClickListner.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Adapter positions include header rows, so the item index is the position
                        // minus the header count: with one header, position 4 gives item 3.
                        // Negative positions and header rows are ignored.
                        if (position < 0 || comic_adapter.IsHeaderUsed(position)) return;
                        ComicItem item = comic_adapter.getItem(position - comic_adapter.getHeaderCount());
                        if (item != null) {
                            MainActivity activity = AppController.getInstance().getMainActivity();
                            if (activity != null)
                                activity.showEpisodeListProc(activity, item);
                        }
                    }
                }));

        comic_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                MainActivity activity = AppController.getInstance().getMainActivity();
                if (activity != null) {
                    // A positive dy means the list moved toward its end and is reported as not
                    // scrolling up; a dy of 0 counts as up. The activity is called only when the
                    // direction flips, not on every scroll event.
                    boolean is_scroll_up = true;
                    if (dy > 0) is_scroll_up = false;
                    else if (dy < 0) is_scroll_up = true;
                    if (_is_scroll_up != is_scroll_up) {
                        _is_scroll_up = is_scroll_up;
                        activity.updateMainTitleMenuByScroll(_is_scroll_up);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Rebinds through the animation wrapper on return so that visible items are redrawn; this
        // is skipped before init and when the list is empty.
        if (animationAdapter != null && animationAdapter.getItemCount() > 0)
            animationAdapter.notifyDataSetChanged();
        super.onResume();
    }

    public void updateData() {
        // Does nothing until onCreateView has built the adapter.
        if (comic_adapter != null) {
            comic_adapter.AddItems(AppController.getInstance().getWeekdayItems(weekday));
            comic_adapter.notifyDataSetChanged();
        }
    }
}
