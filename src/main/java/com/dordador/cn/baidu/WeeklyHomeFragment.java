/*
 * Builds the weekly home screen: a banner pager with a dot indicator above a seven-page pager of
 * weekday comic lists, kept in step with a row of weekday radio buttons. updateComics shows a
 * progress view and requests the home data. The response listener stores the banners in
 * BannerManager and each day's comics in AppController. updateData then refreshes both pagers,
 * tells the main activity to refresh its notices and floating banner, and removes the progress
 * view. Collapsing the header hides the main activity's app bar, and expanding the header fully
 * shows that bar again.
 */
package com.dordador.cn.baidu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.dordador.cn.baidu.adapter.BannerPagerAdapter;
import com.dordador.cn.baidu.adapter.WeeklyPagerAdapter;
import com.dordador.cn.baidu.util.BannerManager;
import com.dordador.cn.baidu.util.BomtoonRequestManager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyHomeFragment extends BaseMainFragment {
    /**
     * Keys of the banner arrays inside the response body.
     */
    public static final String PARSING_KEY_BANNER_HOME_SWIPE    = "swipe_banner_list";
    public static final String PARSING_KEY_BANNER_FlOATING      = "floating_banner_list";
    public static final String PARSING_KEY_BANNER_NOTICE        = "notice_list";
    /**
     * Keys inside the comic_list object, numbered from Monday as 1 to Sunday as 7.
     */
    public static final String PARSING_MON = "1";
    public static final String PARSING_TUE = "2";
    public static final String PARSING_WED = "3";
    public static final String PARSING_THU = "4";
    public static final String PARSING_FRI = "5";
    public static final String PARSING_SAT = "6";
    public static final String PARSING_SUN = "7";

    private View root_view = null;
    /**
     * Page and button index of the day being shown; init uses it directly as an index into the
     * seven-button list and into the pager, so it must lie between 0 and 6.
     */
    private int _weekday = Globals.WEEKDAY_MONDAY;
    private RadioButton _monday_button;
    private RadioButton _tuesday_button;
    private RadioButton _wednesday_button;
    private RadioButton _thursday_button;
    private RadioButton _friday_button;
    private RadioButton _saturday_button;
    private RadioButton _sunday_button;
    /**
     * Buttons in Monday-to-Sunday order; a button's index here is its page index in weekly_pager,
     * which lets the click and page listeners map between the two.
     */
    private ArrayList<RadioButton> _weekday_buttons;

    private ViewPager weekly_pager;
    private BannerPagerAdapter banner_adapter;
    private ViewPager banner_pager;
    private WeeklyPagerAdapter weeklyPagerAdapter;

    /**
     * Turns a click into a page change, after which the pager's onPageSelected checks the matching
     * button. If the clicked view is not in the list, the current _weekday page is set again.
     */
    private View.OnClickListener _weekday_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int weekday = _weekday;
            for(RadioButton button : _weekday_buttons) {
                if (button.equals(view)) {
                    weekday = _weekday_buttons.indexOf(button);
                    break;
                }
            }
            weekly_pager.setCurrentItem(weekday);
        }
    };
    final BomtoonRequestManager.BomtoonRequestListener _request_listener =
            new BomtoonRequestManager.BomtoonRequestListener() {
                @Override
                public void onFinishRequest(BomtoonRequestManager requester, int request_id, JSONObject obj) {
                    // A null response only removes the progress view; nothing is refreshed.
                    if(obj == null) {
                        detachedProgressView();
                    } else {
                        try {
                            int result_code = obj.getInt("result_code");
                            // Data is stored only when the result code is 1, but updateData runs
                            // for any code: it redraws with previously stored data and hides the
                            // progress view.
                            if (1 == result_code) {
                                JSONObject body = obj.getJSONObject("body");
                                if (body != null) {
                                    BannerManager.sharedInstance().setHome_swipe_banner(
                                            requester.ParseBannerData(body, PARSING_KEY_BANNER_HOME_SWIPE)
                                    );
                                    BannerManager.sharedInstance().setFloating_banner(
                                            requester.ParseBannerData(body, PARSING_KEY_BANNER_FlOATING)
                                    );
                                    BannerManager.sharedInstance().setNotice_items(
                                            requester.ParseBannerData(body, PARSING_KEY_BANNER_NOTICE)
                                    );
                                    // Resets the notice position to the first entry of the new
                                    // notice list.
                                    BannerManager.sharedInstance().setNext_notice_idx(0);

                                    // getJSONObject throws when comic_list is missing. In that
                                    // case the banners set above stay stored, updateData is
                                    // skipped and control passes to the catch block.
                                    JSONObject comics = body.getJSONObject("comic_list");
                                    AppController.getInstance().setMondayItems(
                                            requester.ParseComicDatas(comics, PARSING_MON)
                                    );
                                    AppController.getInstance().setTuesdayItems(
                                            requester.ParseComicDatas(comics, PARSING_TUE)
                                    );
                                    AppController.getInstance().setWednesdayItems(
                                            requester.ParseComicDatas(comics, PARSING_WED)
                                    );
                                    AppController.getInstance().setThursdayItems(
                                            requester.ParseComicDatas(comics, PARSING_THU)
                                    );
                                    AppController.getInstance().setFridayItems(
                                            requester.ParseComicDatas(comics, PARSING_FRI)
                                    );
                                    AppController.getInstance().setSaturdayItems(
                                            requester.ParseComicDatas(comics, PARSING_SAT)
                                    );
                                    AppController.getInstance().setSundayItems(
                                            requester.ParseComicDatas(comics, PARSING_SUN)
                                    );
                                }
                            }
                            updateData();
                        } catch (JSONException e) {
                            detachedProgressView();
                            System.out.println(e.getLocalizedMessage());
                        }
                    }
                }
            };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_weekly_home, container, false);
        // Casts the hosting activity to MainActivity, whose app bar is shown or hidden below.
        final AppBarLayout mainAppBarLayout =
                ((MainActivity)getActivity())._appbar_layout;
        final AppBarLayout appBarLayout = (AppBarLayout)root_view.findViewById(R.id.app_bar);
        CollapsingToolbarLayout collapsingToolbarLayout =
                (CollapsingToolbarLayout)root_view.findViewById(R.id.collapsing_toolbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Any offset away from 0 means the header has started collapsing, so the main app
                // bar is made invisible while keeping its layout space.
                if(verticalOffset != 0) {
                    if(mainAppBarLayout.getVisibility() == View.VISIBLE) {
                        mainAppBarLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Here the offset is 0, so the height bound always holds, and the main bar is
                    // restored whenever it was hidden.
                    if (verticalOffset >=  (-2 * mainAppBarLayout.getHeight())
                            && mainAppBarLayout.getVisibility() == View.INVISIBLE)
                        mainAppBarLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        init();


        // Start-up work runs only after init has built the pagers.
        MainActivity activity = AppController.getInstance().getMainActivity();
        if (activity != null) {
            activity.startUpProc();
        }

        return root_view;
    }

    private void init() {
        banner_pager = (ViewPager) root_view.findViewById(R.id.banner_pager);
        banner_adapter = new BannerPagerAdapter(getChildFragmentManager());
        banner_pager.setAdapter(banner_adapter);
        // Keeps three banner pages attached on each side of the current one.
        banner_pager.setOffscreenPageLimit(3);

        _monday_button = (RadioButton)root_view.findViewById(R.id.button_mon);
        _tuesday_button = (RadioButton)root_view.findViewById(R.id.button_tue);
        _wednesday_button = (RadioButton)root_view.findViewById(R.id.button_wed);
        _thursday_button = (RadioButton)root_view.findViewById(R.id.button_thu);
        _friday_button = (RadioButton)root_view.findViewById(R.id.button_fri);
        _saturday_button = (RadioButton)root_view.findViewById(R.id.button_sat);
        _sunday_button = (RadioButton)root_view.findViewById(R.id.button_sun);

        Vector<String> tab_list = new Vector<>();
        tab_list.add(getString(R.string.weekday_mon));
        tab_list.add(getString(R.string.weekday_tue));
        tab_list.add(getString(R.string.weekday_wed));
        tab_list.add(getString(R.string.weekday_thu));
        tab_list.add(getString(R.string.weekday_fri));
        tab_list.add(getString(R.string.weekday_sat));
        tab_list.add(getString(R.string.weekday_sun));

        weekly_pager = (ViewPager)root_view.findViewById(R.id.weekly_pager);
        weeklyPagerAdapter = new WeeklyPagerAdapter(
                getActivity(), getChildFragmentManager(), tab_list
        );
        weekly_pager.setAdapter(weeklyPagerAdapter);
        // Keeping all seven day pages alive means switching days never recreates their fragments.
        weekly_pager.setOffscreenPageLimit(tab_list.size());
        weekly_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping the pager checks the matching button; the list is filled further down in
                // init, before setCurrentItem can trigger this callback.
                _weekday_buttons.get(position).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        CirclePageIndicator banner_indicator = (CirclePageIndicator) root_view.findViewById(R.id.banner_indicator);
        banner_indicator.setFillColor(getResources().getColor(R.color.weekly_light_red));
        banner_indicator.setPageColor(getResources().getColor(android.R.color.white));
        // A stroke width of zero draws no outline around the indicator dots.
        banner_indicator.setStrokeWidth(0x00000000);
        banner_indicator.setViewPager(banner_pager);

        // Runs when _weekday is at or below WEEKDAY_MONDAY or at or above WEEKDAY_SUNDAY, which
        // includes its Monday start value, and replaces it with today's day. Calendar counts weeks
        // from Sunday, so each day is mapped by name: on a Wednesday, DAY_OF_WEEK equals
        // Calendar.WEDNESDAY and _weekday becomes WEEKDAY_WEDNESDAY.
        if (Globals.WEEKDAY_MONDAY >= _weekday || Globals.WEEKDAY_SUNDAY <= _weekday) {
            Calendar c = Calendar.getInstance();
            int day_of_week = c.get(Calendar.DAY_OF_WEEK);
            if (Calendar.MONDAY == day_of_week) _weekday = Globals.WEEKDAY_MONDAY;
            else if (Calendar.TUESDAY == day_of_week) _weekday = Globals.WEEKDAY_TUESDAY;
            else if (Calendar.WEDNESDAY == day_of_week) _weekday = Globals.WEEKDAY_WEDNESDAY;
            else if (Calendar.THURSDAY == day_of_week) _weekday = Globals.WEEKDAY_THURSDAY;
            else if (Calendar.FRIDAY == day_of_week) _weekday = Globals.WEEKDAY_FRIDAY;
            else if (Calendar.SATURDAY == day_of_week) _weekday = Globals.WEEKDAY_SATURDAY;
            else if (Calendar.SUNDAY == day_of_week) _weekday = Globals.WEEKDAY_SUNDAY;
        }

        _weekday_buttons = new ArrayList<>();
        _weekday_buttons.add(_monday_button);
        _weekday_buttons.add(_tuesday_button);
        _weekday_buttons.add(_wednesday_button);
        _weekday_buttons.add(_thursday_button);
        _weekday_buttons.add(_friday_button);
        _weekday_buttons.add(_saturday_button);
        _weekday_buttons.add(_sunday_button);
        for(RadioButton button : _weekday_buttons)
            button.setOnClickListener(_weekday_click_listener);
        // The button is checked directly because setCurrentItem notifies page listeners only when
        // the page changes, e.g. it stays silent when asking for page 0 on a fresh pager.
        _weekday_buttons.get(_weekday).setChecked(true);
        weekly_pager.setCurrentItem(_weekday);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void updateData() {
        // If a response arrives before init has created the adapters, nothing happens, and the
        // progress view stays shown.
        if (banner_adapter != null && weeklyPagerAdapter != null) {
            banner_adapter.refreshBanners();
            weeklyPagerAdapter.refreshData();

            MainActivity activity = AppController.getInstance().getMainActivity();
            if (activity != null) {
                activity.notificationProc();
                activity.updateFloatingBanner();
            }

            detachedProgressView();
        }
    }

    @Override
    public void updateComics() {
        // The progress view stays until the response listener or updateData removes it.
        attachedProgressView(R.layout.progress_content, getString(R.string.msg_refresh_comic_items),
                getActivity());
        BomtoonRequestManager server = new BomtoonRequestManager();
        // The reply comes back through _request_listener, which fills the shared stores and then
        // calls updateData.
        server.RequestComicData(_request_listener, Globals.REQ_WEEKLY_HOME);
        super.updateComics();
    }
}
