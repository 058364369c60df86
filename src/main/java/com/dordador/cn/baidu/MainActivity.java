/*
 * Runs the app's main screen: an app bar that slides in and out, a side drawer showing account
 * details and menu entries, a one-page pager of comic fragments, and a floating banner. onCreate
 * builds the views in a fixed order and registers this activity with AppController, whose
 * login-state callbacks and the public startUpProc share one flow: update the drawer controls,
 * reload the current fragment's comics, then run any pending notification action. Most menu
 * actions check AppController.getLoginUser() first and, when logged out, show the login prompt
 * with a listener that resumes the action on success. A Realm instance opened in onCreate and
 * closed in onDestroy backs both the once-per-day notice dialog check and the update-notice
 * records written after an HTTP version check.
 */
package com.dordador.cn.baidu;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.almerix.common.topcolib.utils.LogClass;
import com.dordador.cn.baidu.adapter.DrawerListAdapter;
import com.dordador.cn.baidu.adapter.TabsPagerAdapter;
import com.dordador.cn.baidu.broadcast.TamanBrReceiver;
import com.dordador.cn.baidu.config.GlobalConfig;
import com.dordador.cn.baidu.database.model.UpdateHeadupNotice;
import com.dordador.cn.baidu.model.BannerItem;
import com.dordador.cn.baidu.model.ComicItem;
import com.dordador.cn.baidu.model.DrawerItem;
import com.dordador.cn.baidu.util.BannerManager;
import com.dordador.cn.baidu.util.BomtoonRequestManager;
import com.dordador.cn.baidu.util.BomtoonSessionManager;
import com.dordador.cn.baidu.util.ControllableAppBarLayout;
import com.dordador.cn.baidu.util.PagerSlidingTabStrip;
import com.dordador.cn.baidu.util.RoundedImageView;
import com.dordador.cn.baidu.util.Utils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate registers this activity with AppController. Its public methods startUpProc,
 * updateFloatingBanner, setAppbarLayoutState, updateMainTitleMenuByScroll and showCouponList are
 * not called from inside this class, so they are entry points for code that holds that reference.
 */
public class MainActivity extends BaseActivity {
    /**
     * Set from the "auto_login" preference in startUpProc and autoLoginProc, set to the current
     * login state on every login change, and forced to true before the login prompts opened from
     * coin charge and push actions.
     */
    private boolean _is_auto_login = false;
    private ViewPager _view_pager;
    private PagerSlidingTabStrip _pagerSlidingTabStrip;
    private TabsPagerAdapter _tabs_adapter;
    private DrawerLayout _drawer_layout;
    private ActionBarDrawerToggle _drawer_toggle;

    public Toolbar _main_toolbar;

    /**
     * Starts true because the app bar is visible once the layout is inflated.
     * showMainMenuWithAnimation compares requests against this flag, so a repeated request for the
     * current state starts no animation.
     */
    private boolean _is_menu_shown = true;
    private boolean _is_menu_transparent = true;

    private ImageView _name_label;
    private ImageView _toolbar_item_menu;
    private ImageView _toolbar_item_search;
    private ImageView _toolbar_item_my;

    private RelativeLayout _floating_banner_layout;
    private ImageButton _floating_banner_close_btn;
    private ImageView _floating_banner_img;
    private BannerItem _floating_banner_item;

    // drawer menu
    private ListView _drawer_list;
    private LinearLayout _drawer_header;
    private LinearLayout _drawer_footer;
    private DrawerListAdapter _drawer_adapter;
    private LinearLayout _drawer_point_layout;

    private Button _drawer_charge_button;
    private Button _drawer_exchange_button;

    private Button _drawer_login_button;
    private Button _drawer_logout_button;

    private TextView _drawer_id_label;
    private TextView _drawer_coin_label;
    private TextView _drawer_mileage_label;

    private RoundedImageView _drawer_login_type_icon;
    private Realm realm;

    private Animation _anim_menu_show;
    private Animation _anim_menu_hide;

    /**
     * Filled in initViewPager with one tab title. Its size also sets the pager's offscreen page
     * limit.
     */
    private Vector<String> _tab_names = new Vector<>();
    public ControllableAppBarLayout _appbar_layout;

    /**
     * The order of steps matters: setContentView must run before any findViewById, and the pager
     * must exist before anything calls refreshBomtoonComics, which reads _view_pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The package versionCode is saved under "appVersion" on every creation, so the stored
        // value always matches the installed build after a launch.
        int version = getAppVersion(this);
        GlobalConfig.singleton().setSharedPreferenceInt("appVersion", version);
        // Registering here lets the login-state listener update the drawer and reload comics
        // whenever AppController reports a login or user-info change.
        AppController.getInstance().setMainActivity(this);
        AppController.getInstance().setOnLoginStateChangeListener(_login_state_listener);

        _progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);

        // Realm instances are confined to the thread that opened them, which here is the UI
        // thread. For that reason the update-notice save in the HTTP callback is posted back with
        // runOnUiThread rather than run on OkHttp's thread.
        realm = Realm.getDefaultInstance();
        // The init calls between showProgress and hideProgress are synchronous. requestPushID only
        // starts an AsyncTask and returns at once, so the registration result arrives later.
        showProgress();
        requestPushID();
        initToolbar();
        initDrawer();
        initViewPager();
        initFloatingBanner();
        initPreferences();
        hideProgress();


        // shortcutProc acts only on the first launch because of its preference flag. The head-up
        // version check, by contrast, is sent on every onCreate.
        shortcutProc();
        reqeustHeadUpNotificationCheck();
    }
    @Override
    protected void onResume() {
        super.onResume();

        // When a daily refresh is due, AppController.removeAllItems() runs before the reload, so
        // the current fragment does not start from the items it held before.
        if (AppController.getInstance().isNeedDailyRefresh()) {
            AppController.getInstance().removeAllItems();
            refreshBomtoonComics();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void setAppbarLayoutState(boolean bflag){
        // true expands the collapsible app bar and false collapses it. This is separate from the
        // show/hide animation, which changes visibility.
        if(bflag){
            _appbar_layout.expandToolbar();
        }
        else{
            _appbar_layout.collapseToolbar();
        }
    }
    /**
     * Finds the toolbar views and routes the menu, search and "my" icons through one shared
     * listener. It also loads the show and hide animations that showMainMenuWithAnimation plays on
     * the app bar.
     */
    private void initToolbar() {
        _appbar_layout = (ControllableAppBarLayout) findViewById(R.id.appbar_layout);

        _main_toolbar = (Toolbar) findViewById(R.id.main_toolbar_layout);
        setSupportActionBar(_main_toolbar);

        _name_label = (ImageView) findViewById(R.id.name_label);

        _toolbar_item_menu = (ImageView) findViewById(R.id.toolbar_item_menu);
        _toolbar_item_search = (ImageView) findViewById(R.id.toolbar_item_search);
        _toolbar_item_my = (ImageView) findViewById(R.id.toolbar_menu_my);

        _toolbar_item_menu.setOnClickListener(_toobar_button_click_listener);
        _toolbar_item_search.setOnClickListener(_toobar_button_click_listener);
        _toolbar_item_my.setOnClickListener(_toobar_button_click_listener);
        _name_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        _anim_menu_show = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_menu_show);
        _anim_menu_hide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_menu_hide);
        // The show animation makes the bar visible at its start, so it is drawn while it slides
        // in, and makes it clickable only at its end. clearAnimation drops the finished animation
        // from the view.
        _anim_menu_show.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                _appbar_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                _appbar_layout.setClickable(true);
                _appbar_layout.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The hide animation turns off clicks as soon as it starts, so a half-hidden bar ignores
        // taps. At the end it sets GONE, so the bar stops taking layout space.
        _anim_menu_hide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                _appbar_layout.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                _appbar_layout.setVisibility(View.GONE);
                _appbar_layout.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Example: the bar starts shown; calling false sets the flag to false and plays the hide
     * animation; calling false again does nothing; calling true then plays the show animation.
     */
    public void showMainMenuWithAnimation(boolean visible) {
        if (visible != _is_menu_shown) {
            _is_menu_shown = visible;
            System.out.println("menu animation change: " + visible);
            if (visible) {
                _appbar_layout.startAnimation(_anim_menu_show);
            } else {
                _appbar_layout.startAnimation(_anim_menu_hide);
            }
        }
    }

    /**
     * Passes the flag straight through, so true shows the bar and false hides it, both with
     * animation.
     */
    public void updateMainTitleMenuByScroll(boolean isFlag) {
        if (isFlag) {
            showMainMenuWithAnimation(true);
        }else{
            showMainMenuWithAnimation(false);
        }
    }

    /**
     * The registration runs on an AsyncTask. It returns early without a request when no push_id is
     * stored.
     */
    private void requestPushID() {
        new RequestPushDeviceRegistrationTask().execute();
    }

    /**
     * Builds six entries in a fixed order: favorites, message, service center (OFTEN_REQUEST),
     * contact us (ONLINE_QUESTION), commend and settings. idx++ gives them ids 0 to 5 in that
     * order. Only favorites and message carry counts, read from the login user;
     * updateUserInfoControls later refreshes those two through getItemFromType. The PURCHASED and
     * COIN_CHARGE types handled by the click listener are not built here.
     */
    ArrayList<DrawerItem> getDrawerItems() {
        ArrayList<DrawerItem> in_items = new ArrayList<>();
        int idx = 0;

        DrawerItem item_favorite, item_msg, item_often_request, item_online, item_commend, item_setting;

        item_favorite = new DrawerItem(idx++);
        item_favorite.setMenu_type(DrawerItem.SIDE_MENU_TYPE_FAVORITES);
        item_favorite.setTitle_img_id(R.drawable.ic_heart_black);
        item_favorite.setTitle(getString(R.string.favorites));
        item_favorite.setTag_cnt(AppController.getLoginUser().getBookmarkCount());
        in_items.add(item_favorite);

        item_msg = new DrawerItem(idx++);
        item_msg.setMenu_type(DrawerItem.SIDE_MENU_TYPE_MESSAGE);
        item_msg.setTitle_img_id(R.drawable.ic_note_gray);
        item_msg.setTitle(getString(R.string.drawer_message));
        item_msg.setTag_cnt(AppController.getLoginUser().getMessageCount());
        in_items.add(item_msg);

        item_often_request = new DrawerItem(idx++);
        item_often_request.setMenu_type(DrawerItem.SIDE_MENU_TYPE_OFTEN_REQUEST);
        item_often_request.setTitle_img_id(R.drawable.ic_drawer_often_reqeust_commend);
        item_often_request.setTitle(getString(R.string.service_center));
        in_items.add(item_often_request);

        item_online = new DrawerItem(idx++);
        item_online.setMenu_type(DrawerItem.SIDE_MENU_TYPE_ONLINE_QUESTION);
        item_online.setTitle_img_id(R.drawable.ic_drawer_online_question);
        item_online.setTitle(getString(R.string.contact_us));
        in_items.add(item_online);

        item_commend = new DrawerItem(idx++);
        item_commend.setMenu_type(DrawerItem.SIDE_MENU_TYPE_COMMEND);
        item_commend.setTitle_img_id(R.drawable.ic_pencil);
        item_commend.setTitle(getString(R.string.side_menu_commend));
        in_items.add(item_commend);

        item_setting = new DrawerItem(idx++);
        item_setting.setMenu_type(DrawerItem.SIDE_MENU_TYPE_SETTING);
        item_setting.setTitle_img_id(R.drawable.ic_drawer_settings);
        item_setting.setTitle(getString(R.string.settings));
        in_items.add(item_setting);

        return in_items;
    }

    private void initDrawer() {

        _drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Each time the drawer opens, updateUserInfo asks the server for current coin data, so the
        // header labels refresh on open and not only on login changes.
        _drawer_toggle = new ActionBarDrawerToggle(this, _drawer_layout, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                updateUserInfo();
                super.onDrawerOpened(drawerView);
            }
        };
        // setDrawerListener keeps a single listener, so the toggle must be the only drawer
        // listener set on this layout.
        _drawer_layout.setDrawerListener(_drawer_toggle);

        _drawer_list = (ListView) findViewById(R.id.drawer_list);
        _drawer_header = (LinearLayout) getLayoutInflater().inflate(R.layout.header_drawer, null, false);
        _drawer_footer = (LinearLayout) getLayoutInflater().inflate(R.layout.footer_drawer, null, false);
        // Header and footer are added before setAdapter, which older Android versions require for
        // ListView. The header shifts every list position by one, and the item click listener
        // subtracts getHeaderViewsCount to undo that.
        _drawer_list.addHeaderView(_drawer_header);
        _drawer_list.addFooterView(_drawer_footer);

        ArrayList<DrawerItem> drawerItems = getDrawerItems();
        _drawer_adapter = new DrawerListAdapter(this, R.layout.list_item_drawer, drawerItems);
        _drawer_list.setAdapter(_drawer_adapter);
        _drawer_list.setOnItemClickListener(_drawer_click_listener);

        ImageButton drawerCloseButton = (ImageButton) _drawer_header.findViewById(R.id.close_button);
        drawerCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_drawer_layout != null) {
                    _drawer_layout.closeDrawers();
                }
            }
        });
        // The charge, exchange, login and logout buttons all share _button_click_listener, which
        // tells them apart by comparing the clicked view with these fields.
        _drawer_point_layout = (LinearLayout) _drawer_header.findViewById(R.id.point_layout);
        _drawer_charge_button = (Button) _drawer_header.findViewById(R.id.charge_button);
        _drawer_charge_button.setOnClickListener(_button_click_listener);
        _drawer_exchange_button = (Button) _drawer_header.findViewById(R.id.exchange_button);
        _drawer_exchange_button.setOnClickListener(_button_click_listener);

        _drawer_login_button = (Button) _drawer_footer.findViewById(R.id.login_button);
        _drawer_login_button.setOnClickListener(_button_click_listener);

        _drawer_logout_button = (Button) _drawer_footer.findViewById(R.id.logout_button);
        _drawer_logout_button.setOnClickListener(_button_click_listener);

        _drawer_id_label = (TextView) _drawer_header.findViewById(R.id.login_id_label);
        _drawer_coin_label = (TextView) _drawer_header.findViewById(R.id.coin_label);
        _drawer_mileage_label = (TextView) _drawer_header.findViewById(R.id.mileage_label);

        _drawer_login_type_icon = (RoundedImageView) _drawer_header.findViewById(R.id.login_type_icon);

        // The activity class is looked up by name when the button is clicked. If it cannot be
        // loaded, the stack trace is printed and nothing opens.
        final Button testButton = (Button) _drawer_footer.findViewById(R.id.test_button);
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent(getApplicationContext(), Class.forName("com.dordador.cn.baidu.FavoritesActivity"));
                    startActivity(i);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initViewPager() {
        // Clearing first keeps repeated calls from adding the tab title twice.
        _tab_names.clear();
        _tab_names.add(getResources().getString(R.string.tab_webtoon));

        _pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabstrip);
        _tabs_adapter = new TabsPagerAdapter(this, getSupportFragmentManager(), _tab_names);
        _view_pager = (ViewPager) findViewById(R.id.pager);
        _view_pager.setAdapter(_tabs_adapter);
        // With an offscreen limit equal to the tab count, every page stays attached even when it
        // is not shown. Here that is 1, with a single tab.
        _view_pager.setOffscreenPageLimit(_tab_names.size());

        _pagerSlidingTabStrip.setViewPager(_view_pager);

        // After setViewPager, the strip's first child is read as the LinearLayout that holds the
        // tab views. Its first child, the only tab, is hidden, so the strip shows no label.
        LinearLayout header = (LinearLayout) _pagerSlidingTabStrip.getChildAt(0);
        // 텝이 필요 없는 경우 해당 부분을 고려한다.
        TextView tab = (TextView)header.getChildAt(0);
        tab.setVisibility(View.GONE);

        // All three callbacks are empty, so page changes trigger no work here.
        _pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initPreferences() {
        // Unless the "low_dievice_img_user_check" flag is true, "low_device_img_enable" is set to
        // true on every launch. Once the check flag is true, whatever value is stored for the
        // image setting is left alone.
        boolean pre_low_device_user_check = GlobalConfig.singleton().getSharedPreferenceBoolean("low_dievice_img_user_check");
        if (!pre_low_device_user_check) {
            GlobalConfig.singleton().setSharedPreferenceBoolean("low_device_img_enable", true);
        }
        // The launcher badge and the stored "badge_count" are cleared together, so the two stay in
        // step whenever the main screen opens.
        ShortcutBadger.removeCount(getApplicationContext());
        GlobalConfig.singleton().removeSharedPreferenceData("badge_count");
    }

    private void initFloatingBanner() {
        _floating_banner_layout = (RelativeLayout) findViewById(R.id.floating_banner_layout);
        _floating_banner_close_btn = (ImageButton) findViewById(R.id.floating_banner_close_btn);
        _floating_banner_img = (ImageView) findViewById(R.id.floating_banner_img);

        _floating_banner_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _floating_banner_layout.setVisibility(View.GONE);
                // The hide flag is stored in shared preferences, and nothing in this class sets it
                // back to false. After one close, updateFloatingBanner keeps the banner hidden on
                // every later launch.
                GlobalConfig.singleton().setSharedPreferenceBoolean("hide_floating_banner", true);
            }
        });

        _floating_banner_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check covers taps made before updateFloatingBanner has set an item.
                // After running the banner action with the current activity, the layout is hidden,
                // but the hide flag is not stored, so a later updateFloatingBanner can show it
                // again.
                if (_floating_banner_item != null) {
                    BannerManager.bannerActionProc(AppController.getInstance().getCurrentActivity(), _floating_banner_item);
                    _floating_banner_layout.setVisibility(View.GONE);
                }
            }
        });
    }



    /**
     * The banner is shown only when the user has not closed it, BannerManager has a floating item,
     * and that item's url is non-null and non-empty. Example: hide flag false, item present, url
     * "" gives GONE; the same case with a real url gives VISIBLE and starts the image load.
     */
    public void updateFloatingBanner() {
        boolean is_hide = GlobalConfig.singleton().getSharedPreferenceBoolean("hide_floating_banner");
        _floating_banner_item = BannerManager.sharedInstance().getFloatingBannerItem();

        if (!is_hide && _floating_banner_item != null) {
            if (_floating_banner_item.getUrl_path() != null && _floating_banner_item.getUrl_path().length() != 0) {
                _floating_banner_layout.setVisibility(View.VISIBLE);
                // Glide shows no_image while loading, skips the fade-in, and with
                // DiskCacheStrategy.SOURCE caches the downloaded original rather than resized
                // copies.
                Glide.with(this).load(_floating_banner_item.getUrl_path())
                        .placeholder(R.drawable.no_image)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(_floating_banner_img);
            }
            else {
                _floating_banner_layout.setVisibility(View.GONE);
            }
        }
        else {
            _floating_banner_layout.setVisibility(View.GONE);
        }
    }
    public void startUpProc() {
        // The drawer is updated first, so it shows the stored login state before any network
        // login. The manual branch calls it again, then reloads comics and handles a pending
        // notification.
        updateUserInfoControls();
        _is_auto_login = GlobalConfig.singleton().getSharedPreferenceBoolean("auto_login");
        if (_is_auto_login) {
            autoLoginProc(null);
        }
        else {
            updateUserInfoControls();
            refreshBomtoonComics();
            pushActionProc();
        }
    }

    private void autoLoginProc(final AutoLoginListener listener) {
        // One listener serves every login type. Both outcomes end with pushActionProc, so a
        // notification action runs only after the login attempt has settled.
        final LoginListener autoLoginListener = new LoginListener() {

            @Override
            public void onLoginSucceed(String userId) {
                updateUserInfoControls();
                int loginType = GlobalConfig.singleton().getSharedPreferenceInt("login_type");
                // Only for login types other than LOGIN_BOMTOON does success clear AppController's
                // items and reload the current fragment.
                if (Globals.LOGIN_BOMTOON != loginType) {
                    AppController.getInstance().removeAllItems();
                    refreshBomtoonComics();
                }

                if (listener != null) {
                    listener.onAutoLoginFinished(true);
                }

                pushActionProc();
            }

            @Override
            public void onLoginFailed(String message) {
                // A failed auto-login turns the "auto_login" preference off for good, so the next
                // startUpProc takes the manual branch instead of retrying.
                GlobalConfig.singleton().setSharedPreferenceBoolean("auto_login", false);
                AppController.getInstance().removeAllItems();
                refreshBomtoonComics();

                if (listener != null) {
                    listener.onAutoLoginFinished(false);
                }
                pushActionProc();
            }
        };

        int loginType = GlobalConfig.singleton().getSharedPreferenceInt("login_type");
        _is_auto_login = GlobalConfig.singleton().getSharedPreferenceBoolean("auto_login");
        if (Globals.LOGIN_BOMTOON == loginType) {
            String userId = GlobalConfig.singleton().getSharedPreferenceString("user_id", null);
            String password = GlobalConfig.singleton().getSharedPreferenceString("user_password", null);

            // If either stored credential is missing, this counts as a failed login with a null
            // message. That also turns auto-login off and reloads comics.
            if (userId != null && password != null) {
                dordadorLogin(userId, password, autoLoginListener);
            }
            else {
                autoLoginListener.onLoginFailed(null);
            }
        }
        else if (Globals.LOGIN_QQ == loginType) {
            qqLogin(autoLoginListener);
        }
        else if (Globals.LOGIN_WECHAT == loginType) {
            wechatAutoLogin(autoLoginListener);
        }
        else if (Globals.LOGIN_WEIBO == loginType) {
            weiboLogin(autoLoginListener);
        }
        else {
            // An unrecognised login type tries no login and leaves "auto_login" unchanged. It
            // still updates the drawer, reloads, reports false and runs the push action.
            updateUserInfoControls();
            refreshBomtoonComics();
            if (listener != null) {
                listener.onAutoLoginFinished(false);
            }
            pushActionProc();
        }
    }

    /**
     * Back asks for confirmation instead of closing. On "yes" a logout request is sent, and only
     * its callback clears the login flag, finishes the activity and moves the task to the back.
     * The callback does not read json, so any completed logout request leads to finish().
     */
    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            AlertDialog.Builder exitDlg = new AlertDialog.Builder(this);
            exitDlg.setCancelable(true);
            exitDlg.setTitle(R.string.app_name);
            exitDlg.setMessage(R.string.msg_exit);
            exitDlg.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            exitDlg.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BomtoonRequestManager server = new BomtoonRequestManager();
                    server.RequestLogout(new BomtoonRequestManager.BomtoonRequestListener() {
                        @Override
                        public void onFinishRequest(BomtoonRequestManager requestManager, int requestType, JSONObject json) {
                            AppController.getLoginUser().setLoginFlag(false);
                            finish();
                            moveTaskToBack(true);
                        }
                    });
                }
            });
            exitDlg.show();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the episode list, purchased, favorites or search screens return, the app bar is
        // expanded and comics are reloaded whatever the resultCode. My page and web view returns
        // only refetch user info. Other codes, including INTENT_SETTING, go to the superclass.
        if (Globals.INTENT_EPISODE_LIST == requestCode ||
                Globals.INTENT_PURCHASED == requestCode ||
                Globals.INTENT_FAVORITES == requestCode ||
                Globals.INTENT_SEARCH == requestCode) {
            _appbar_layout.expandToolbar();
            refreshBomtoonComics();
        }
        else if (Globals.INTENT_MYPAGE == requestCode) {
            updateUserInfo();
        }
        else if (Globals.INTENT_WEBVIEW == requestCode) {
            updateUserInfo();
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Always returns the same handler instance. It opens a selected comic after checking the
     * session.
     */
    public ComicItemSelectionListener getComicItemSelectionListener() {
        return _comic_item_listener;
    }

    /**
     * Only the fragment on the current pager page is reloaded; other pages keep their data.
     */
    public void refreshBomtoonComics() {
        int cur_fragment_index = _view_pager.getCurrentItem();
        updateFragments(cur_fragment_index);
    }

    public void updateFragments(int index) {
        // The fragment is looked up by the tag the pager adapter would have registered. If no
        // fragment has that tag yet, nothing is reloaded.
        WeeklyHomeFragment fragment = (WeeklyHomeFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag(R.id.pager, index));
        if (fragment != null) {
            fragment.updateComics();
        }
    }

    private String getFragmentTag(int viewPagerId, int fragmentPosition)
    {
        // Example: for pager id P and position 0 the tag is "android:switcher:P:0".
        return "android:switcher:" + viewPagerId + ":" + fragmentPosition;
    }

    /**
     * isSmooth picks animated scrolling. ViewPager clamps the index to the adapter's range, which
     * here has only position 0.
     */
    public void moveFragment(int index, boolean isSmooth) {
        _view_pager.setCurrentItem(index, isSmooth);
    }

    public int getFragmentIndex() {
        return _view_pager.getCurrentItem();
    }

    /**
     * Nothing is requested while logged out. A null json shows the invalid-response dialog;
     * otherwise the global message handling runs first, and the user data and drawer are updated
     * only when the reply is for REQ_USER_COIN.
     */
    private void updateUserInfo() {
        if (AppController.getLoginUser().isLogin()) {
            BomtoonRequestManager server = new BomtoonRequestManager();
            server.RequestUserCoin(new BomtoonRequestManager.BomtoonRequestListener() {
                @Override
                public void onFinishRequest(BomtoonRequestManager requestManager, int requestType, JSONObject json) {
                    if (json == null) {
                        Utils.ShowMessageDialog(AppController.getInstance().getCurrentActivity(), R.string.msg_invalid_server_response);
                    }
                    else {
                        Utils.GlobalMessageProc(AppController.getInstance().getCurrentActivity(), json);

                        if (Globals.REQ_USER_COIN == requestType) {
                            AppController.getLoginUser().updateUserInfo(json);
                            updateUserInfoControls();
                        }
                    }
                }
            });
        }
    }

    public void updateUserInfoControls() {
        // The null checks skip the whole update until initDrawer has created the labels, so early
        // calls from AppController callbacks do nothing instead of failing.
        if (_drawer_id_label != null && _drawer_coin_label != null && _drawer_mileage_label != null) {
            DrawerItem favorite = _drawer_adapter.getItemFromType(DrawerItem.SIDE_MENU_TYPE_FAVORITES);
            DrawerItem message = _drawer_adapter.getItemFromType(DrawerItem.SIDE_MENU_TYPE_MESSAGE);

            if (AppController.getLoginUser().isLogin()) {
                _drawer_login_button.setVisibility(View.GONE);
                _drawer_logout_button.setVisibility(View.VISIBLE);
                _drawer_id_label.setText(AppController.getLoginUser().getDisplayId());
                _drawer_coin_label.setText(AppController.getLoginUser().getCoinString());
                _drawer_mileage_label.setText(AppController.getLoginUser().getUserMileageString());
                // The login type defaults to LOGIN_BOMTOON when none is stored. For that type the
                // icon is hidden; the three other known types each get their own icon.
                int loginType = GlobalConfig.singleton().getSharedPreferenceInt("login_type", Globals.LOGIN_BOMTOON);
                if (Globals.LOGIN_BOMTOON == loginType) {
                    // 默认头像
                    _drawer_login_type_icon.setVisibility(View.GONE);
                }
                else {
                    _drawer_login_type_icon.setVisibility(View.VISIBLE);
                    if (Globals.LOGIN_QQ == loginType) {
                        _drawer_login_type_icon.setImageResource(R.drawable.ic_sns_qq_128);
                    }
                    else if (Globals.LOGIN_WECHAT == loginType) {
                        _drawer_login_type_icon.setImageResource(R.drawable.ic_sns_wechat_128);
                    }
                    else if (Globals.LOGIN_WEIBO == loginType) {
                        _drawer_login_type_icon.setImageResource(R.drawable.ic_sns_weibo_64);
                    }
                }

                favorite.setTag_cnt(AppController.getLoginUser().getBookmarkCount());
                message.setTag_cnt(AppController.getLoginUser().getMessageCount());
            }
            else {
                _drawer_login_type_icon.setVisibility(View.GONE);
                _drawer_login_button.setVisibility(View.VISIBLE);
                _drawer_logout_button.setVisibility(View.GONE);
                // When logged out, the favorite and message counts are hidden rather than set to
                // zero, and the id label becomes an underlined login prompt.
                favorite.setTag_cnt_used(false);
                message.setTag_cnt_used(false);

                SpannableString content = new SpannableString(getString(R.string.msg_please_login));
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                _drawer_id_label.setText(content);
                _drawer_coin_label.setText(AppController.getLoginUser().getCoinString());
                _drawer_mileage_label.setText(AppController.getLoginUser().getUserMileageString());
            }
            // The adapter is told to redraw because the two DrawerItem counts were changed in
            // place.
            _drawer_adapter.notifyDataSetChanged();
        }
    }

    private ImageView.OnClickListener _toobar_button_click_listener = new ImageView.OnClickListener() {
        @Override
        public void onClick(View view) {
            // equals on views compares identity, so each branch fires only for its own toolbar
            // icon. Opening the drawer also redraws the list so counts are current.
            if (_toolbar_item_menu.equals(view)) {
                if (_drawer_layout != null) {
                    _drawer_layout.openDrawer(Gravity.LEFT);
                    _drawer_adapter.notifyDataSetChanged();
                }
            }
            else if (_toolbar_item_search.equals(view)) {
                showSearchProc();
            }
            else if (_toolbar_item_my.equals(view)) {
                showMyPageProc();
            }
        }
    };

    private View.OnClickListener _button_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (_drawer_charge_button.equals(view)) {
                showCoinChargeProc();
            }
            else if (_drawer_exchange_button.equals(view)) {
                // Mileage exchange needs a logged-in user. When logged out, the login prompt
                // resumes the exchange on success and does nothing on failure.
                if (!AppController.getLoginUser().isLogin()) {
                    showLogin(new LoginListener() {
                        @Override
                        public void onLoginSucceed(String userId) {
                            // 里程兑换优惠券
                            mileageExchangeProc();
                        }

                        @Override
                        public void onLoginFailed(String message) {

                        }
                    });
                }
                else {
                    mileageExchangeProc();
                }
            }
            else if (_drawer_login_button.equals(view)) {
                if (_drawer_layout != null) {
                    _drawer_layout.closeDrawers();
                }
                showLogin(null);
            }
            else if (_drawer_logout_button.equals(view)) {
                requestLogout();
            }

            // Every branch ends here, so the drawer closes after any of the four buttons,
            // including the login branch that already closed it.
            _drawer_layout.closeDrawers();
        }
    };

    private ListView.OnItemClickListener _drawer_click_listener = new ListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            DrawerItem item = null;

            try {
                // Example with one header and six items: position 1 maps to index 0 (favorites).
                // Tapping the header gives -1 and a footer tap gives 6; if getItem throws
                // IndexOutOfBoundsException, the tap is ignored.
                item = _drawer_adapter.getItem(i - _drawer_list.getHeaderViewsCount());
            } catch (IndexOutOfBoundsException e) {
                return;
            }

            if (DrawerItem.SIDE_MENU_TYPE_NONE == item.getMenu_type()) {
                // SIDE_MENU_TYPE_NONE has no action
            }
            else if (DrawerItem.SIDE_MENU_TYPE_FAVORITES == item.getMenu_type()) {
                showFavoritesProc();
            }
            else if (DrawerItem.SIDE_MENU_TYPE_PURCHASED == item.getMenu_type()) {
                showPurchasedProc();
            }
            else if (DrawerItem.SIDE_MENU_TYPE_MESSAGE == item.getMenu_type()) {
                showMessageProc();
            }
            else if (DrawerItem.SIDE_MENU_TYPE_COIN_CHARGE == item.getMenu_type()) {
                showCoinChargeProc();
            }
            else if (DrawerItem.SIDE_MENU_TYPE_OFTEN_REQUEST == item.getMenu_type()) {
                showFaq();
            }
            else if (DrawerItem.SIDE_MENU_TYPE_ONLINE_QUESTION == item.getMenu_type()) {
                showEmailProc();
            }
            else if (DrawerItem.SIDE_MENU_TYPE_COMMEND == item.getMenu_type()) {
                showCommentDialogProc();
            }
            else if (DrawerItem.SIDE_MENU_TYPE_SETTING == item.getMenu_type()) {
                // Settings opens for a result with INTENT_SETTING, but onActivityResult has no
                // branch for it, so the return goes to the superclass.
                Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivityForResult(intent, Globals.INTENT_SETTING);
            }

            _drawer_layout.closeDrawers();
        }
    };

    public interface ComicItemSelectionListener {
        public void onComicItemSelected(ComicItem item);
    }

    /**
     * Logged-out users go straight to the episode list. Logged-in users first have their session
     * checked. An inactive session tries auto-login, and if that fails the login prompt is shown.
     * The episode list opens only after a live session, a successful auto-login or a successful
     * manual login; a failed manual login shows its message.
     */
    private ComicItemSelectionListener _comic_item_listener = new ComicItemSelectionListener() {
        @Override
        public void onComicItemSelected(final ComicItem item) {
            if (item != null) {
                if (AppController.getLoginUser().isLogin()) {
                    BomtoonSessionManager sm = new BomtoonSessionManager(MainActivity.this);
                    sm.checkSession(new BomtoonSessionManager.BomtoonSessionListener() {
                        @Override
                        public void onSessionActivated() {
                            showEpisodeListProc(MainActivity.this, item);
                        }

                        @Override
                        public void onSessionDeactivated() {
                            autoLoginProc(new AutoLoginListener() {
                                @Override
                                public void onAutoLoginFinished(boolean isSucceed) {
                                    if (isSucceed) {
                                        showEpisodeListProc(MainActivity.this, item);
                                    }
                                    else {
                                        showLogin(new LoginListener() {
                                            @Override
                                            public void onLoginSucceed(String userId) {
                                                showEpisodeListProc(MainActivity.this, item);
                                            }

                                            @Override
                                            public void onLoginFailed(String message) {
                                               Utils.ShowMessageDialog(AppController.getInstance().getCurrentActivity(), message);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });
                }
                else {
                    showEpisodeListProc(MainActivity.this, item);
                }
            }
        }
    };

    private AppController.LoginStateChangeListener _login_state_listener = new AppController.LoginStateChangeListener() {
        @Override
        public void onLoginChanged() {
            // A login change mirrors the new login state, refreshes the drawer, clears
            // AppController's items and reloads the current page, so comic data always follows the
            // logged-in user.
            _is_auto_login = AppController.getLoginUser().isLogin();
            updateUserInfoControls();
            AppController.getInstance().removeAllItems();
            refreshBomtoonComics();
        }

        @Override
        public void onUserInfoChanged() {
            updateUserInfoControls();
        }

        @Override
        public void onRegistrationSuccessed() {
        }

        @Override
        public void onEvent(int type, String eventId, String siteUrl, String comicId) {
        }
    };

    /**
     * In every branch of autoLoginProc, a non-null listener is told once whether the login
     * succeeded.
     */
    private interface AutoLoginListener {
        public void onAutoLoginFinished(boolean isSucceed);
    }

    /**
     * While logged out, _is_auto_login is set to true before the prompt, and the charge screen
     * opens only after a successful login; a failed login does nothing.
     */
    private void showCoinChargeProc() {
        if (!AppController.getLoginUser().isLogin()) {
            _is_auto_login = true;
            showLogin(new LoginListener() {
                @Override
                public void onLoginSucceed(String userId) {
                    showChargeActivity(null);
                }

                @Override
                public void onLoginFailed(String message) {
                }
            });
        }
        else {
            showChargeActivity(null);
        }
    }

    // webview
    public void showCouponList() {
        // The coupon list opens in WebpageActivity with INTENT_WEBVIEW, so onActivityResult
        // refetches user info when it returns. Logged-out users must log in first.
        if (!AppController.getLoginUser().isLogin()) {
            showLogin(new LoginListener() {
                @Override
                public void onLoginSucceed(String userId) {
                    String url = Globals.sharedInstance().urlCouponList();
                    Intent i = new Intent(getApplicationContext(), WebpageActivity.class);
                    i.putExtra("url", url);
                    startActivityForResult(i, Globals.INTENT_WEBVIEW);
                }

                @Override
                public void onLoginFailed(String message) {
                    // 登陆失败
                }
            });
        }
        else {
            String url = Globals.sharedInstance().urlCouponList();
            Intent i = new Intent(getApplicationContext(), WebpageActivity.class);
            i.putExtra("url", url);
            startActivityForResult(i, Globals.INTENT_WEBVIEW);
        }
    }

    /**
     * My page needs a login; a failed login from the prompt leaves the user on the main screen.
     */
    private void showMyPageProc() {
        if (!AppController.getLoginUser().isLogin()) {
            showLogin(new LoginListener() {
                @Override
                public void onLoginSucceed(String userId) {
                    // go to my page
                    showMyPage();
                }

                @Override
                public void onLoginFailed(String message) {
                    // 登陆失败
                }
            });
        }
        else {
            // go to my page
            showMyPage();
        }
    }

    private void showFaq() {
        // The FAQ opens without a login check and without a result, so closing it triggers no
        // refresh here.
        String url = Globals.sharedInstance().urlFaq();
        Intent i = new Intent(getApplicationContext(), WebpageActivity.class);
        i.putExtra("url", url);
        startActivity(i);
    }

    /**
     * The contact page needs a login. It opens with startActivity, so its return triggers no
     * refresh.
     */
    private void showEmailProc() {
        if (!AppController.getLoginUser().isLogin()) {
            showLogin(new LoginListener() {
                @Override
                public void onLoginSucceed(String userId) {
                    showEmail();
                }

                @Override
                public void onLoginFailed(String message) {
                    // 登陆失败
                }
            });
        }
        else {
            showEmail();
        }
    }

    private void showEmail() {
        String url = Globals.sharedInstance().urlEmail();
        Intent i = new Intent(getApplicationContext(), WebpageActivity.class);
        i.putExtra("url", url);
        startActivity(i);
    }

    /**
     * Runs the action carried in the launching intent's extras. AppController's
     * notification-action flag makes this happen at most once, however often login paths call it.
     * Actions other than NONE need a login; when logged out, the action runs only after a
     * successful prompt.
     */
    public void pushActionProc() {
        if (!AppController.getInstance().getNotificationActionState()) {
            Intent noti_intent = this.getIntent();
            if (noti_intent != null) {
                Bundle extras = this.getIntent().getExtras();
                if (extras != null) {
                    // The defaults make missing extras harmless: no action means NOTI_ACTION_NONE,
                    // and no url means "". The episode action is skipped for an empty url, while
                    // the web view and browser actions get the url as it is.
                    final int notiAction = extras.getInt("notification_action", Globals.NOTI_ACTION_NONE);
                    final String notiUrl = extras.getString("url", "");
                    // The flag is set before any action runs and even when the action is NONE.
                    // Later calls skip the intent even if a login prompt here fails. If the intent
                    // has no extras, the flag stays false.
                    AppController.getInstance().setNotificationActionState(true);
                    if (notiAction != Globals.NOTI_ACTION_NONE) {
                        if (Globals.NOTI_ACTION_BILLING == notiAction) {
                            if (!AppController.getLoginUser().isLogin()) {
                                _is_auto_login = true;
                                showLogin(new LoginListener() {
                                    @Override
                                    public void onLoginSucceed(String userId) {
                                        showChargeActivity(null);
                                    }

                                    @Override
                                    public void onLoginFailed(String message) {
                                    }
                                });
                            }
                            else {
                                showChargeActivity(null);
                            }
                        }
                        else if (Globals.NOTI_ACTION_EPISODE == notiAction) {
                            if (!AppController.getLoginUser().isLogin()) {
                                _is_auto_login = true;
                                showLogin(new LoginListener() {
                                    @Override
                                    public void onLoginSucceed(String userId) {
                                        if (notiUrl.length() > 0) {
                                            showEpisodeListProc(MainActivity.this, notiUrl);
                                        }
                                    }

                                    @Override
                                    public void onLoginFailed(String message) {
                                    }
                                });
                            }
                            else {
                                if (notiUrl.length() > 0) {
                                    showEpisodeListProc(MainActivity.this, notiUrl);
                                }
                            }
                        }
                        else if (Globals.NOTI_ACTION_WEBVIEW == notiAction) {
                            if (!AppController.getLoginUser().isLogin()) {
                                _is_auto_login = true;
                                showLogin(new LoginListener() {
                                    @Override
                                    public void onLoginSucceed(String userId) {
                                        showWebview(notiUrl);
                                    }

                                    @Override
                                    public void onLoginFailed(String message) {
                                    }
                                });
                            }
                            else {
                                showWebview(notiUrl);
                            }
                        }
                        else if (Globals.NOTI_ACTION_BROWSER == notiAction) {
                            if (!AppController.getLoginUser().isLogin()) {
                                _is_auto_login = true;
                                showLogin(new LoginListener() {
                                    @Override
                                    public void onLoginSucceed(String userId) {
                                        Utils.OpenWebBrowser(MainActivity.this, notiUrl);
                                    }

                                    @Override
                                    public void onLoginFailed(String message) {
                                    }
                                });
                            }
                            else {
                                Utils.OpenWebBrowser(this, notiUrl);
                            }
                        }
                    }
                }
            }
        }
    }

    private void mileageExchangeProc() {
        // Example: a mileage of 4999 shows the limit message, while 5000 or more opens the
        // exchange page.
        if (5000 > AppController.getLoginUser().getMileage()) {
            Utils.ShowMessageDialog(this, R.string.msg_mileage_exchange_limit);
        }
        else {
            String url = Globals.sharedInstance().urlMileageExchange();
            Intent i = new Intent(getApplicationContext(), WebpageActivity.class);
            i.putExtra("url", url);
            startActivity(i);
        }
    }

    /**
     * Favorites opens for INTENT_FAVORITES, so the comics reload when it returns. A failed login
     * leaves things as they were.
     */
    private void showFavoritesProc() {
        if (!AppController.getLoginUser().isLogin()) {
            showLogin(new LoginListener() {
                @Override
                public void onLoginSucceed(String userId) {
                    Intent i = new Intent(getApplicationContext(), FavoritesActivity.class);
                    startActivityForResult(i, Globals.INTENT_FAVORITES);
                }

                @Override
                public void onLoginFailed(String message) {

                }
            });
        }
        else {
            Intent i = new Intent(getApplicationContext(), FavoritesActivity.class);
            startActivityForResult(i, Globals.INTENT_FAVORITES);
        }
    }

    /**
     * The purchased list opens for INTENT_PURCHASED and, like favorites, reloads comics on return.
     */
    private void showPurchasedProc() {
        if (!AppController.getLoginUser().isLogin()) {
            showLogin(new LoginListener() {
                @Override
                public void onLoginSucceed(String userId) {
                    Intent i = new Intent(getApplicationContext(), PurchasedActivity.class);
                    startActivityForResult(i, Globals.INTENT_PURCHASED);
                }

                @Override
                public void onLoginFailed(String message) {

                }
            });
        }
        else {
            Intent i = new Intent(getApplicationContext(), PurchasedActivity.class);
            startActivityForResult(i, Globals.INTENT_PURCHASED);
        }
    }

    private void showCommentDialogProc() {
        if (!AppController.getLoginUser().isLogin()) {
            showLogin(new LoginListener() {
                @Override
                public void onLoginSucceed(String userId) {
                    // The dialog is shown with the current activity's fragment manager under the
                    // tag "COMMENT", so it appears on whichever screen AppController reports as
                    // current.
                    FragmentManager fragmentManager = AppController.getInstance().getCurrentActivity().getSupportFragmentManager();
                    CommentDialog dlg = new CommentDialog();
                    dlg.setCancelable(true);
                    dlg.show(fragmentManager, "COMMENT");
                }

                @Override
                public void onLoginFailed(String message) {

                }
            });
        }
        else {
            FragmentManager fragmentManager = AppController.getInstance().getCurrentActivity().getSupportFragmentManager();
            CommentDialog dlg = new CommentDialog();
            dlg.setCancelable(true);
            dlg.show(fragmentManager, "COMMENT");
        }
    }

    private static int getAppVersion(Context context) {

        try {
            // Looking up this app's own package is not expected to fail. If it does, the checked
            // exception is rethrown as a RuntimeException, which would stop onCreate.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public void notificationProc() {
        BannerItem item = BannerManager.sharedInstance().getNoticeItem();
        if (item != null) {
            // A positive value means a display time is stored for this notice's idx. Zero or less
            // means there is no record, so the dialog is shown.
            long registed_seconds = Utils.getNotificationSeconds(realm, item.getIdx());

            if (0 < registed_seconds) {
                long current_seconds = System.currentTimeMillis() / 1000;

                int registed = Utils.getDayFromSeconds(registed_seconds);
                int now = Utils.getDayFromSeconds(current_seconds);

                // The stored time and the current time are both reduced with
                // Utils.getDayFromSeconds. Equal results mean the notice was already recorded for
                // that day value, so nothing is shown. Different results delete the old record
                // before showing the dialog again.
                if (now == registed) {
                    return;
                } else {
                    Utils.removeNotification(realm, item.getIdx());
                }
            }

            showNotification(item);
        }
    }

    /**
     * Nothing is shown once the activity is finishing. The notice opens frameless and cannot be
     * cancelled, so the user must act through its own controls.
     */
    void showNotification(BannerItem item) {
        if (!isFinishing()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            NoticeDialog dlg = new NoticeDialog();
            dlg.setParam(item);

            dlg.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BomtoonNoticeDialog);
            dlg.setCancelable(false);
            dlg.show(fragmentManager, "NOTIFICATION");
            dlg.setNotificationListener(new NoticeDialog.NotificationDialogListener() {
                @Override
                public void notificationAction(BannerItem item) {
                    BannerManager.bannerActionProc(MainActivity.this, item);
                }

                @Override
                public void onClose() {
                    // Closing runs notificationProc again. It shows the notice again unless a
                    // record with today's day value now exists for the item's idx.
                    notificationProc();
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate. After this, any Realm call through this field
        // from a late callback would fail.
        realm.close();
    }

    private void shortcutProc() {
        boolean installed = GlobalConfig.singleton().getSharedPreferenceBoolean("shortcut_installed");
        if (!installed) {
            // The flag is set before the broadcast, so the shortcut is requested only once, even
            // if the launcher ignores it.
            GlobalConfig.singleton().setSharedPreferenceBoolean("shortcut_installed", true);
            addShortcut();
        }
    }

    private void addShortcut() {
        Intent shortcutIntent = new Intent(getApplicationContext(), MainActivity.class);
        // The MAIN action with the LAUNCHER category makes the shortcut start the app the way its
        // launcher icon does. RESET_TASK_IF_NEEDED brings an existing task back in its launch
        // state.
        shortcutIntent.addCategory("android.intent.category.LAUNCHER");
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        int icon_id = R.mipmap.ic_dordador_china;
        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), icon_id));
        // A false "duplicate" extra asks the launcher not to add a second identical shortcut. The
        // INSTALL_SHORTCUT broadcast is the older launcher interface, and a launcher may ignore
        // it.
        addIntent.putExtra("duplicate", false);
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);
    }

    void reqeustHeadUpNotificationCheck() {
        // A new client is built on each call. OkHttp runs enqueue callbacks on its own worker
        // thread, so all UI and Realm work below is posted to the UI thread.
        OkHttpClient client = new OkHttpClient();
        String store = "1";
        RequestBody formBody = new FormBody.Builder().add("store_type", store).build();
        Request request = new Request.Builder()
                .url(Globals.serverUrl("https://api.comics-service.example/etc/version_check_head_up_notification"))
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogClass.newLine();
                LogClass.d("////////////////////" + e.toString());

                // A network failure opens the retry dialog. Its OK button calls this method again,
                // and its cancel button closes the activity.
                showAlertDialogCheckNetwork();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A finishing activity skips all processing, but the response is still closed at
                // the end.
                if(!isFinishing()) {

                    if (response.code() == 200) {
                        // body().string() reads and uses up the body, so it can be read only once.
                        String reponse_string = response.body().string();

                        // 업데이트 응답 처리
                        PackageInfo pInfo = null;
                        try {
                            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        int version_code = pInfo.versionCode;
                        String version_name = pInfo.versionName;
                        // Example: versionName "2.1" and versionCode 15 give "2.1.15". This is
                        // compared as text with the remote "version", so any difference counts as
                        // an update, whether the remote is newer or older.
                        String localVersion = version_name + "." + version_code;

                        try {
                            JSONObject jsonObj = new JSONObject(reponse_string);

                            if (Integer.parseInt(jsonObj.getString("result_code")) == 1) {
                                // 1 got data
                                JSONObject bodyObj = jsonObj.getJSONObject("body");

                                final String remoteVersionCode = bodyObj.getString("version");
                                final String remoteDnLink = bodyObj.getString("apk_file_url");


                                // The notice is saved and the alarm set on the UI thread, because
                                // the Realm field belongs to that thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UpdateHeadupNotice item = new UpdateHeadupNotice();
                                        item.setApk_file_url(remoteDnLink);
                                        item.setVersion(remoteVersionCode);

                                        long curTime = System.currentTimeMillis();
                                        item.setCheckTime(curTime);
                                        item.setTargetTime(curTime);
                                        // latestHeadupItem returns 0 when no notice has been
                                        // stored, so the first version mismatch always passes the
                                        // time test and is saved.
                                        long targetTime = latestHeadupItem();

                                        if (curTime > targetTime && !localVersion.equals(remoteVersionCode)) {
                                            headupItemSave(item);
                                            makeUpdateNotification(remoteDnLink);
                                        }
                                    }
                                });

                                LogClass.newLine();
                                LogClass.d("remote DnLink : " + remoteDnLink);
                            }
                        } catch (JSONException e) {
                            LogClass.newLine();
                            LogClass.d("////////////////////" + e.toString());
                            e.printStackTrace();
                        }
                    }

                    else {
                        // Any status other than 200 leads to the same service-check dialog as a
                        // network failure.
                        showAlertDialogCheckNetwork();
                    }
                }
                response.close();
            }
        });
    }

    void showAlertDialogCheckNetwork() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is posted to the UI thread because it is called from OkHttp
                // callbacks. setCancelable(false) forces the user to choose OK (retry the check)
                // or cancel (finish the activity).
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage(getString(R.string.msg_service_checking))
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        })
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A retry that fails again shows this dialog again, so the user
                                // stays in this loop until the check succeeds or they cancel.
                                reqeustHeadUpNotificationCheck();
                            }
                        }).setCancelable(false)
                        .create().show();
            }
        });
    }

    private class RequestPushDeviceRegistrationTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on the AsyncTask's background thread. The request manager's callback then
            // handles the server reply.
            String verName = AppController.getInstance().getVersionName();
            String push_id = GlobalConfig.singleton().getSharedPreferenceString("push_id");

            // With no push id stored, no registration is sent and the task ends at once.
            if (push_id == null || push_id.length() == 0) {
                return null;
            }

            BomtoonRequestManager server = new BomtoonRequestManager();
            server.RequestDeviceRegistration(new BomtoonRequestManager.BomtoonRequestListener() {
                @Override
                public void onFinishRequest(BomtoonRequestManager requestManager, int requestType, JSONObject json) {
                    if (json != null) {
                        try {
                            Utils.GlobalMessageProc(AppController.getInstance().getCurrentActivity(), json);
                            // The global message handling runs for every non-null reply. Only a
                            // REQ_GCM_REGIST reply is read further, and a JSONException while
                            // reading "result" is only printed.
                            if (Globals.REQ_GCM_REGIST == requestType) {
                                String result = json.getString("result");
                                if (result.equalsIgnoreCase("1")) {
                                    boolean isLogined = AppController.getLoginUser().isLogin();
                                }
                            }
                        } catch (JSONException e) {
                            System.out.println(e.getLocalizedMessage());
                        }

                    }
                }
            }, push_id, verName);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }


    long latestHeadupItem() {
        // The newest record is found by sorting on checkTime in descending order. Its targetTime
        // is returned, and 0 when there are no records.
        RealmResults<UpdateHeadupNotice> query = realm.where(UpdateHeadupNotice.class).findAllSorted("checkTime", Sort.DESCENDING);
        if (query.size() == 0) {
            return 0;
        }

        UpdateHeadupNotice latestItem = query.first();
        LogClass.newLine();
        LogClass.d("last item : " + latestItem.getCheckTime());

        return latestItem.getTargetTime();
    }

    void headupItemSave(UpdateHeadupNotice item) {
        // Realm only allows writes inside a transaction. copyToRealm stores a managed copy of the
        // item, and the commit makes it visible to later queries.
        realm.beginTransaction();
        realm.copyToRealm(item);
        realm.commitTransaction();
    }

    /**
     * Schedules a broadcast to TamanBrReceiver three seconds from now, using RTC_WAKEUP so the
     * device wakes for it. The intent carries the download url under "url".
     */
    void makeUpdateNotification(String downloadUrl) {
        // 알람을 구축한다.
        AlarmManager arm = (AlarmManager)getSystemService(ALARM_SERVICE);

        // 알람이 발생할 시간을 구한다.
        long trigger_time = System.currentTimeMillis() + 3000;

        // 알람을 세팅한다.
        Intent intent = new Intent(getApplicationContext(), TamanBrReceiver.class);
        intent.setAction("noti_show");
        // With request code 0 and no flags, a later call whose intent matches this one by action
        // and component gets the existing PendingIntent. Extras do not count toward that match, so
        // the earlier one's url is kept.
        intent.putExtra("url", downloadUrl);

        // pending intent를 구축한다.
        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);

        // 알람을 시작한다.
        arm.set(AlarmManager.RTC_WAKEUP, trigger_time, pi);
    }
}
