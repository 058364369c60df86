/*
 * Shows one comic's episode list: a header with banner, title, author, category, favorite toggle,
 * coupon status, sort and display-type controls sits above a list of episodes fetched from the
 * server. requestEpisodeItems loads comic data and episodes, and updateData sorts them, hands them
 * to AppController and the adapter, and then calls requestCouponInfo. Row taps go through a
 * session check into showEpisodeProc, which chooses between package purchase, login, adult check,
 * coupon or coin confirmation and showViewer. showViewer starts a viewer activity for result,
 * deducts coins locally and stores the last viewed episode in Realm, which updateLastViewedEpisode
 * reads back. State shared across these steps lives in _headerItem, the coupon fields and the
 * login user, and comic_idx, which favorite and coupon requests send, is only filled once an
 * episode response has been parsed.
 */
package com.dordador.cn.baidu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.dordador.cn.baidu.CoinConfirmDialog.CoinConfirmDialogListener;
import com.dordador.cn.baidu.adapter.EpisodeListAdapter;
import com.dordador.cn.baidu.config.GlobalConfig;
import com.dordador.cn.baidu.model.EpisodeHeaderItem;
import com.dordador.cn.baidu.model.EpisodeItem;
import com.dordador.cn.baidu.util.BomtoonRequestManager;
import com.dordador.cn.baidu.util.BomtoonRequestManager.BomtoonRequestListener;
import com.dordador.cn.baidu.util.BomtoonSessionManager;
import com.dordador.cn.baidu.util.BomtoonSessionManager.BomtoonSessionListener;
import com.dordador.cn.baidu.util.CoinManageHelper;
import com.dordador.cn.baidu.util.Utils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeListActivity extends BaseActivity {

    /**
     * One-shot callback passed to requestEpisodeItems. updateData calls it after a successful
     * REQ_EPISODES parse and then drops it, so it fires at most once per registration and does not
     * fire for that request on a null, false or unparsable response.
     */
    public static interface EpisodeListUpdateListener {
        public void onEpisodeListUpdated();
    }

    /**
     * Orders episodes by order number, ascending or descending. Packaged items with a positive
     * coin price come ahead of all other items in both directions and, as Collections.sort is
     * stable, keep their own order among themselves.
     */
    public class EpisodeItemComparator implements Comparator<EpisodeItem> {
        private boolean _asc = false;

        public EpisodeItemComparator(boolean ascending) {
            _asc = ascending;
        }

        @Override
        public int compare(EpisodeItem lhs, EpisodeItem rhs) {
            // Example: two plain items with order numbers 3 and 5 give -1 when ascending, so 3
            // comes first, and 1 when descending, so 5 comes first. Equal order numbers give 0 in
            // either direction.
            int result = 0;
            // An item counts as plain when it is not packaged or its coin price is zero or less,
            // so a packaged item priced 0 is ordered by order number like any ordinary episode.
            boolean lhsPlain = !lhs.isEpisodePackaged() || lhs.getCoin() <= 0;
            boolean rhsPlain = !rhs.isEpisodePackaged() || rhs.getCoin() <= 0;

            // Items that are packaged and cost coins compare as equal only to each other and come
            // first. Only the remaining items are ordered by order number.
            if (lhsPlain && rhsPlain) {
                if (_asc) {
                    if (lhs.getOrder_no() > rhs.getOrder_no())
                        result = 1;
                    else if (lhs.getOrder_no() < rhs.getOrder_no())
                        result = -1;
                } else {
                    if (lhs.getOrder_no() < rhs.getOrder_no())
                        result = 1;
                    else if (lhs.getOrder_no() > rhs.getOrder_no())
                        result = -1;
                }
            } else if (lhsPlain) {
                // A plain left item against a priced package sorts after it, whatever the
                // direction; the next branch is the mirror case.
                result = 1;
            } else if (rhsPlain) {
                result = -1;
            }

            return result;
        }
    }

    /**
     * Created in onCreate and used to show the charge prompt whenever the user's coin balance is
     * below an item's price.
     */
    private CoinManageHelper _coin_helper;
    /**
     * Coupon count from the latest coupon response. requestCouponInfo and the coupon-use callback
     * reset it to 0 before parsing. While it is above 0, showEpisodeProc offers the coupon dialog
     * instead of the coin dialog, and updateCouponInquiry shows it in the header.
     */
    private int _coupon_used_count;
    /**
     * End date from a coupon response. It is only overwritten when a response carries one, so an
     * older date stays in place otherwise.
     */
    private String _coupon_used_duration_date;

    private ArrayList<RadioButton> _main_menu_list = new ArrayList<RadioButton>();

    /**
     * Set only by updateLastViewedEpisode from the Realm record. While it is null, the show-first
     * button opens AppController's first episode instead.
     */
    private EpisodeItem _last_viewed_episode = null;

    /**
     * Comic metadata shared by the header, the sort buttons and the requests. comic_id comes from
     * the intent and keys the episode request. comic_idx is filled from that response and is what
     * the favorite and coupon calls send, so those calls rely on an episode response having been
     * parsed.
     */
    private EpisodeHeaderItem _headerItem = new EpisodeHeaderItem();
    /**
     * Pending one-shot listener. Each requestEpisodeItems call replaces it, so only the latest
     * caller's listener can fire.
     */
    private EpisodeListUpdateListener _update_listener = null;

    /**
     * Taken from AppController when the activity object is constructed, before onCreate runs.
     */
    private ImageLoader _image_loader = AppController.getInstance().getImageLoader();

    private RelativeLayout _banner_layout;
    private ImageView _banner_image;
    private TextView _title;
    private TextView _author;
    private TextView _category;

    private SwipeRefreshLayout _refresh_layout;
    private ListView _episode_list;
    private View _header_view;

    private RadioButton _sort_asc_button;
    private RadioButton _sort_desc_button;

    private RelativeLayout _sort_bar_layout;

    private LinearLayout _favor_set_layout;
    private RadioButton _favor_set_button;
    private TextView _favor_set_label;

    private LinearLayout _show_first_layout;
    private TextView _show_first_label;
    private ImageView _show_first_img;
    private LinearLayout _show_info_layout;
    private LinearLayout _get_app_coupon_layout;
    private LinearLayout _used_app_coupon_layout;

    private TextView _coupon_used_duration_text;
    private TextView _coupon_text;

    private RelativeLayout _overlay_layout;
    private TextView _overlay_author;
    private TextView _overlay_introduction;
    private ImageButton _overlay_close_button;

    private RadioButton _episode_show_type_list;
    private RadioButton _episode_show_type_thumbnail;

    private Animation _anim_fade_in;
    private Animation _anim_fade_out;

    private EpisodeListAdapter _episode_adapter;

    /**
     * Read from the shared preference in onCreate and rewritten when a viewer returns with
     * is_reopen. While it is true, showViewer sends publication episodes to the webtoon viewer as
     * well.
     */
    private boolean _is_force_vertical = false;

    /**
     * Starts true and is cleared after the first updateData, so the induce dialog check runs only
     * on the first successful load of this activity instance.
     */
    private boolean _is_used_induce_dailog = true;
    /**
     * Opened in onCreate and closed in onDestroy. showViewer and updateLastViewedEpisode check
     * isClosed before using it.
     */
    Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_episode_list);

        // comic_id has to be set before requestEpisodeItems below, which sends it as the request
        // key.
        _headerItem.comic_id = getIntent().getStringExtra("comic_key");

        _is_force_vertical = GlobalConfig.singleton().getSharedPreferenceBoolean("publication_vertical_view", true);
        // Assigned here, before the first requestEpisodeItems call, which calls showProgress.
        _progress_layout = (RelativeLayout)findViewById(R.id.progress_layout);

        // The Realm instance is opened before any request is sent, because responses reach
        // updateLastViewedEpisode, which reads from it.
        realm = Realm.getDefaultInstance();
        initToolbar();
        // initEpisodeList creates the adapter and the header views that the response handlers and
        // updateFavorLayout write to, so it has to run before the first request is sent.
        initEpisodeList();
        initRefreshLayout();
        initTabButtons();

        _coin_helper = new CoinManageHelper();
        _coin_helper.init(this);

        // First load. Passing null means no follow-up action runs when the list arrives.
        requestEpisodeItems(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(Globals.INTENT_VIEWER == requestCode) {   // for viewer activity, reopen the viewer.

            if(RESULT_OK == resultCode){

                // A reopen request carries the vertical flag to use next. That flag becomes the
                // new forced-vertical choice and is saved to preferences before the current
                // episode from AppController is shown again through showViewer.
                boolean reopen = data.getBooleanExtra("is_reopen", false);

                if(reopen){

                    if(data.getBooleanExtra("is_vertical", false))
                        _is_force_vertical = true;
                    else
                        _is_force_vertical = false;

                    GlobalConfig.singleton().setSharedPreferenceBoolean("publication_vertical_view", _is_force_vertical);
                    EpisodeItem current = AppController.getInstance().getCurrentEpisode();
                    if(null != current)
                        showViewer(current);
                }
            }else{
                // Any result other than RESULT_OK from the viewer reloads the episode list from
                // the server.
                requestEpisodeItems(null);
            }

        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {

        // Redraws rows when the user returns to this screen, for example after showViewer marked
        // an item viewed and changed the coin balance. The redraw is skipped while the adapter is
        // empty.
        if(null != _episode_adapter && _episode_adapter.getCount() > 0)
            _episode_adapter.notifyDataSetChanged();

        super.onResume();
    }

    private void initToolbar(){
        RelativeLayout back_layout = (RelativeLayout)findViewById(R.id.episode_back_layout);

        back_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initEpisodeList(){

        _episode_list = (ListView) findViewById(R.id.episode_list);

        _header_view = getLayoutInflater().inflate(R.layout.header_episode_list, null);
        // The header is added before setAdapter, and every header field lookup in initListHeader
        // goes through this inflated view.
        _episode_list.addHeaderView(_header_view);

        // is_adult is only passed to the adapter. The adult check on opening an item uses the
        // item's own flag and the login user.
        boolean isAdult = getIntent().getBooleanExtra("is_adult", false);

        _episode_adapter = new EpisodeListAdapter(this, null, isAdult, false);
        _episode_list.setAdapter(_episode_adapter);

        _episode_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

                // The position counts the header view, so the header count is subtracted to get
                // the adapter index. Header rows give index -1 and open nothing.
                int sel_position = position - _episode_list.getHeaderViewsCount();
                if(sel_position < 0)
                    return;

                EpisodeItem item = _episode_adapter.getItem(sel_position);

                // Every row tap goes through the session check before showEpisodeProc decides what
                // opening the row requires.
                showEpisodeProcWithSessionCheck(item);
            }
        });

        _overlay_layout = (RelativeLayout)findViewById(R.id.overlay_layout);
        // The overlay starts hidden. The fade animations set up in initListHeader switch its
        // visibility and clickability.
        _overlay_layout.setVisibility(View.GONE);

        _overlay_author = (TextView)findViewById(R.id.overlay_author);
        _overlay_introduction = (TextView)findViewById(R.id.overlay_introduction);

        _overlay_close_button = (ImageButton)findViewById(R.id.overlay_close_button);
        _overlay_close_button.setOnClickListener(_click_listener);

        initListHeader();
    }

    private void initListHeader(){

        if(null != _header_view){

            _banner_layout = (RelativeLayout)_header_view.findViewById(R.id.banner_layout);
            _category = (TextView)_header_view.findViewById(R.id.category_name);
            _title = (TextView)_header_view.findViewById(R.id.title);
            _author = (TextView)_header_view.findViewById(R.id.author);

            _favor_set_layout = (LinearLayout)_header_view.findViewById(R.id.favor_set_layout);

            _show_first_layout = (LinearLayout)_header_view.findViewById(R.id.show_first_layout);
            _show_first_label = (TextView)_header_view.findViewById(R.id.show_first_text);
            _show_first_img = (ImageView)_header_view.findViewById(R.id.show_current_img);
            _show_info_layout = (LinearLayout)_header_view.findViewById(R.id.show_info_layout);

            _sort_bar_layout = (RelativeLayout)_header_view.findViewById(R.id.sort_bar_layout);
            // The sort bar stays hidden until updateData receives at least one episode.
            _sort_bar_layout.setVisibility(View.GONE);

            _sort_asc_button = (RadioButton)_header_view.findViewById(R.id.sort_asc_button);
            _sort_desc_button = (RadioButton)_header_view.findViewById(R.id.sort_desc_button);
            // No response has been parsed yet, so the checked radio follows the starting
            // Is_sort_asc value of EpisodeHeaderItem.
            if(_headerItem.Is_sort_asc)
                _sort_asc_button.setChecked(true);
            else
                _sort_desc_button.setChecked(true);

            setCategoryName();

            _episode_show_type_list = (RadioButton)_header_view.findViewById(R.id.episode_show_type_list);
            _episode_show_type_thumbnail = (RadioButton)_header_view.findViewById(R.id.episode_show_type_thumbnail);

            _get_app_coupon_layout = (LinearLayout)_header_view.findViewById(R.id.get_app_coupon_layout);
            _used_app_coupon_layout = (LinearLayout)_header_view.findViewById(R.id.used_app_coupon_layout);
            _coupon_text = (TextView)_header_view.findViewById(R.id.coupon_text);
            _coupon_used_duration_text = (TextView)_header_view.findViewById(R.id.coupon_used_duration_date);
            _episode_show_type_list.setOnClickListener(_click_listener);
            _episode_show_type_thumbnail.setOnClickListener(_click_listener);
            _get_app_coupon_layout.setOnClickListener(_click_listener);
            _used_app_coupon_layout.setOnClickListener(_click_listener);

            _favor_set_layout.setOnClickListener(_click_listener);
            _show_first_layout.setOnClickListener(_click_listener);
            _show_info_layout.setOnClickListener(_click_listener);
            _sort_asc_button.setOnClickListener(_click_listener);
            _sort_desc_button.setOnClickListener(_click_listener);

            _episode_show_type_list.setOnClickListener(_click_listener);
            _episode_show_type_thumbnail.setOnClickListener(_click_listener);

            _banner_image = (ImageView)_header_view.findViewById(R.id.banner_image);

            // These two views are looked up in the activity layout rather than in _header_view.
            // updateFavorLayout checks both for null before touching them.
            _favor_set_button = (RadioButton)findViewById(R.id.favor_set_button);
            _favor_set_label = (TextView)findViewById(R.id.favor_set_label);

            if(null != _headerItem.category_name && !_headerItem.category_name.isEmpty()){
                _category.setVisibility(View.VISIBLE);
                _category.setText(_headerItem.category_name);
            }else{
                _category.setVisibility(View.GONE);
            }

            _anim_fade_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            // The overlay becomes visible and clickable at the start of the fade-in, so it takes
            // touches while it appears.
            _anim_fade_in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    _overlay_layout.setVisibility(View.VISIBLE);
                    _overlay_layout.setClickable(true);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            _anim_fade_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
            // The overlay is hidden and made unclickable only when the fade-out ends, so it stays
            // on screen for the whole animation.
            _anim_fade_out.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    _overlay_layout.setVisibility(View.GONE);
                    _overlay_layout.setClickable(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Called from initListHeader and again whenever a response brings comic_genre. A null or empty
     * category hides the label instead of showing blank text.
     */
    private void setCategoryName(){
        if(null != _headerItem.category_name && !_headerItem.category_name.isEmpty()){
            _category.setVisibility(View.VISIBLE);
            _category.setText(_headerItem.category_name);
        }else{
            _category.setVisibility(View.GONE);
        }
    }
    private void initRefreshLayout(){
        _refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        // Set the color scheme of the SwipeRefreshLayout
        _refresh_layout.setColorSchemeResources(
                R.color.weekly_light_red);

        _refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // The spinner is stopped when a REQ_EPISODES response or no response arrives.
                _refresh_layout.setRefreshing(true);

                requestEpisodeItems(null);
            }
        });
    }

    private void initTabButtons(){
    }

    /**
     * One listener serves all header buttons and the overlay close button. It finds the source by
     * comparing the view with each stored field in turn, and at most one branch runs.
     */
    private View.OnClickListener _click_listener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {

            if(_sort_asc_button.equals(view)){
                _headerItem.Is_sort_asc = true;

                // Sorts the adapter's own list in place and redraws without any server call.
                // Priced package items stay on top in both directions.
                Collections.sort(_episode_adapter.GetItems(), new EpisodeItemComparator(_headerItem.Is_sort_asc));
                _episode_adapter.notifyDataSetChanged();

            }else if(_sort_desc_button.equals(view)){
                _headerItem.Is_sort_asc = false;

                Collections.sort(_episode_adapter.GetItems(), new EpisodeItemComparator(_headerItem.Is_sort_asc));
                _episode_adapter.notifyDataSetChanged();

            }else if(_favor_set_layout.equals(view)){
                favorSetProc();

            }else if(_show_first_layout.equals(view)){
                // Opens the last viewed episode found in Realm if there is one. Otherwise it opens
                // AppController's first episode, or does nothing when that is null.
                if(null == _last_viewed_episode){
                    EpisodeItem firstItem = AppController.getInstance().getFirstEpisode();
                    if(null != firstItem)
                        showEpisodeProcWithSessionCheck(firstItem);

                }else{
                    showEpisodeProcWithSessionCheck(_last_viewed_episode);
                }

            }else if(_show_info_layout.equals(view)){
                // clearAnimation drops any fade still running, so a quick info-then-close sequence
                // starts the new animation straight away.
                _overlay_layout.clearAnimation();
                _overlay_layout.startAnimation(_anim_fade_in);

            }else if(_overlay_close_button.equals(view)){
                _overlay_layout.clearAnimation();
                _overlay_layout.startAnimation(_anim_fade_out);

            }else if(_episode_show_type_list.equals(view)){
                _episode_adapter.setShowEpisodeType(Globals.EPISODE_SHOW_TYPE_LIST);

            }else if(_episode_show_type_thumbnail.equals(view)){
                _episode_adapter.setShowEpisodeType(Globals.EPISODE_SHOW_TYPE_THUMBNAIL);
            }
            else if(_used_app_coupon_layout.equals(view)){
                // Opens a guidance message dialog. The third argument is passed to Utils
                // unchanged.
                Utils.ShowMessageDialog(EpisodeListActivity.this, R.string.msg_app_coupon_guideance, 13);
            }
            else if(_get_app_coupon_layout.equals(view)){

                // A guest is sent to login first. On success the whole list is reloaded, which
                // ends in updateData calling requestCouponInfo, instead of repeating this coupon
                // request.
                if(!AppController.getLoginUser().isLogin()){
                    showLogin(new LoginListener(){

                        @Override
                        public void onLoginSucceed(String message) {
                            requestEpisodeItems(null);
                        }

                        @Override
                        public void onLoginFailed(String message) {
                        }

                    });
                }else {
                    // Logged-in path: requests coupon info for this comic with the code 220 and an
                    // episode index of 0, passed exactly as written here.
                    BomtoonRequestManager requestManager = new BomtoonRequestManager();
                    requestManager.RequestCouponInfo(new BomtoonRequestListener() {

                        @Override
                        public void onFinishRequest(BomtoonRequestManager requestManager, int requestType,
                                                    JSONObject json) {

                            if (null != json) {
                                try {
                                    int result_code = json.getInt("result_code");
                                    // Result code 1 stores the count and the end date and hides
                                    // the get-coupon layout. Any other code shows it.
                                    if (1 == result_code) {
                                        JSONObject jsonBody = json.getJSONObject("body");

                                        if (!jsonBody.isNull("count"))
                                            _coupon_used_count = jsonBody.getInt("count");

                                        if (!jsonBody.isNull("end_date"))
                                            _coupon_used_duration_date = jsonBody.getString("end_date");

                                        updateCouponPayComicsCoupon(0);
                                    } else {
                                        updateCouponPayComicsCoupon(1);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // After a non-null response the finally block runs even when
                                    // parsing fails. The used-coupon layout then follows whatever
                                    // count is stored at that moment, which may be left over from
                                    // an earlier response.
                                    if (_coupon_used_count > 0)
                                        updateCouponInquiry(1);
                                    else
                                        updateCouponInquiry(0);
                                }
                            }
                        }
                    }, _headerItem.comic_idx, 220, 0);
                }
            }

        }

    };

    private View.OnClickListener _tab_click_listener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {

            int main_tab = _main_menu_list.indexOf(view);
            int weekday = 0;

            Intent i = new Intent();
            i.putExtra("main_tab", main_tab);
            i.putExtra("weekday", weekday);

            setResult(RESULT_OK, i);
            finish();
        }
    };

    /**
     * Scales the banner container to the screen width while keeping the bitmap's aspect ratio.
     * Example: a 720x300 bitmap on a 1080-pixel-wide screen gives 300*1080/720 = 450 pixels. The
     * product is computed before the division, so integer division does not truncate early. A null
     * bitmap changes nothing.
     */
    private void displayBanner(Bitmap bitmap){

        if(null != bitmap){

            Display display = getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);

            int screen_width = screenSize.x;
            int imageHeight = bitmap.getHeight()*screen_width/bitmap.getWidth();

            // The height is written into the params object the layout already holds rather than
            // into a new one.
            ViewGroup.LayoutParams layoutParams = _banner_layout.getLayoutParams();
            layoutParams.height = imageHeight;
            _banner_image.setImageBitmap(bitmap);
        }
    }

    /**
     * Errors are ignored and the banner keeps its current layout. Volley's ImageLoader can call
     * onResponse with a null bitmap when the image is not cached yet, and displayBanner skips that
     * call.
     */
    private ImageLoader.ImageListener _banner_listener = new ImageLoader.ImageListener(){

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            displayBanner(response.getBitmap());
        }
    };

    /**
     * Fetches comic data and the episode list for _headerItem.comic_id. The progress indicator is
     * shown on every call, and the listener, if any, runs inside updateData after a successful
     * parse.
     */
    public void requestEpisodeItems(EpisodeListUpdateListener listener){

        showProgress();

        _update_listener = listener;

        BomtoonRequestManager server = new BomtoonRequestManager();
        server.RequestEpisodeItems(new BomtoonRequestListener(){

            @Override
            public void onFinishRequest(BomtoonRequestManager requestManager, int requestType, JSONObject json) {

                // A null JSON counts as a failed request: the progress indicator and the refresh
                // spinner stop, and an error dialog appears.
                if(null == json){
                    hideProgress();
                    _refresh_layout.setRefreshing(false);
                    Utils.ShowMessageDialog(EpisodeListActivity.this, R.string.msg_invalid_server_response);

                }else{

                    // The response is first passed to Utils.GlobalMessageProc together with
                    // AppController's current activity, which need not be this one.
                    Utils.GlobalMessageProc(AppController.getInstance().getCurrentActivity(), json);

                    // Only a REQ_EPISODES response updates the list. Other types skip the parsing
                    // and also leave the progress indicator and the refresh spinner running.
                    if(Globals.REQ_EPISODES == requestType){
                        _refresh_layout.setRefreshing(false);

                        try {

                            // If the response has no "ret" key, a JSONException is thrown and
                            // caught below, where the progress indicator is hidden.
                            boolean ret = json.getBoolean("ret");
                            // A false ret stops the progress indicator and shows a short toast.
                            // The header and the list keep their previous contents.
                            if(!ret){

                                hideProgress();

                                Toast.makeText(getApplicationContext(), "server return false.", Toast.LENGTH_SHORT).show();

                            }else{

                                // Each comic field is applied only when it is present and not
                                // null, so a partial response keeps earlier header values.
                                if(!json.isNull("comic_data")){
                                    JSONObject comicData = json.getJSONObject("comic_data");

                                    if(null != comicData){
                                        if(!comicData.isNull("comic_name")){
                                            _headerItem.comic_name = comicData.getString("comic_name");
                                        }

                                        if(!comicData.isNull("comic_author")){
                                            _headerItem.author = comicData.getString("comic_author");
                                        }

                                        if(!comicData.isNull("comic_desc")){
                                            // Cleanup example: if fromHtml yields "A  B\n\nC\n",
                                            // the replacements give "A B\nC\n" and the trailing
                                            // newline is then cut to leave "A B\nC". Each replace
                                            // is a single pass, so three spaces become two and
                                            // three newlines become two. Empty text leaves
                                            // comic_desc as it was.
                                            String text = Html.fromHtml(comicData.getString("comic_desc")).toString();
                                            if(text.length() > 0){
                                                text = text.replace("  ", " ").replace("\n\n", "\n");

                                                // Only one trailing newline is removed, so text that
                                                // still ends in two newlines after the replacements
                                                // keeps one of them.
                                                if(text.substring(text.length()-1).equalsIgnoreCase("\n"))
                                                    text = text.substring(0, text.length()-1);

                                                _headerItem.comic_desc = text;
                                            }
                                        }

                                        if(!comicData.isNull("comic_type")){
                                            _headerItem.comic_type = comicData.getInt("comic_type");
                                        }

                                        if(!comicData.isNull("comic_genre")){
                                            int genre_id = comicData.getInt("comic_genre");
                                            // The genre number is turned into a name through
                                            // AppController, and the header label is refreshed
                                            // straight away.
                                            _headerItem.category_name = AppController.getInstance().getCategoryName(genre_id);
                                            setCategoryName();
                                        }

                                        // comic_idx is needed by the favorite and coupon requests
                                        // and by showInduceDailog. Until a response sets it, those
                                        // calls send whatever value EpisodeHeaderItem starts with.
                                        if(!comicData.isNull("idx")){
                                            _headerItem.comic_idx = comicData.getInt("idx");
                                        }

                                        if(!comicData.isNull("ep_banner_url")){
                                            _headerItem.banner_url = comicData.getString("ep_banner_url");
                                        }

                                        if(!comicData.isNull("induce_status")){
                                            _headerItem.induce_status = comicData.getInt("induce_status");
                                        }

                                        if(!comicData.isNull("induce_desc")){
                                            _headerItem.induce_desc = comicData.getString("induce_desc");
                                        }
                                    }
                                }

                                // A JSON null under "f_comic_data" leaves the favorite state as
                                // it is.
                                if(!json.isNull("f_comic_data")){
                                    // Only the value 1 means favorite, and any other number clears
                                    // it. updateFavorLayout then updates the adapter and the
                                    // header button to match.
                                    _headerItem.Isfavor = ( 1 == json.getInt("f_comic_data") ? true : false);
                                    updateFavorLayout(_headerItem.Isfavor);
                                }

                                ArrayList<EpisodeItem> episodeItems = new ArrayList<EpisodeItem>();

                                ArrayList<EpisodeItem> items;

                                // Package entries are added ahead of regular episodes. The list is
                                // re-sorted later; packaged priced items stay ahead of the rest,
                                // in this insertion order.
                                items = requestManager.ParseEpisodeData(json, "package_data");
                                if(null != items)
                                    episodeItems.addAll(items);

                                items = requestManager.ParseEpisodeData(json, "result");
                                if(null != items)
                                    episodeItems.addAll(items);

                                // updateData runs before hideProgress, so the listener it calls
                                // and any dialog it opens start while the indicator is still
                                // showing.
                                updateData(episodeItems);

                                hideProgress();
                            }

                        } catch (JSONException e) {
                            // A parse error anywhere above hides the progress indicator, but
                            // updateData does not run, so the pending listener is not called.
                            hideProgress();
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, _headerItem.comic_id);
    }

    /**
     * Null items are ignored. Both session callbacks call showEpisodeProc, so the result of the
     * check does not change what happens next here.
     */
    private void showEpisodeProcWithSessionCheck(final EpisodeItem item){
        if(null != item){

            final BomtoonSessionManager sessionManager = new BomtoonSessionManager(this);
            sessionManager.checkSession(new BomtoonSessionListener() {

                @Override
                public void onSessionActivated() {
                    EpisodeListActivity.this.showEpisodeProc(item);
                }

                @Override
                public void onSessionDeactivated() {
                    EpisodeListActivity.this.showEpisodeProc(item);
                }
            });
        }
    }

    /**
     * Decision order: priced package items go to package purchase, and already viewed items open
     * directly. Items that need login go through login, the adult check, favorite-free, free or
     * rental, and then coupon or coin confirmation. Everything else opens directly. Example: a
     * logged-in user with a coupon count of 2 tapping a paid, unviewed, non-rental item gets the
     * coupon dialog.
     */
    private void showEpisodeProc(final EpisodeItem item){

        if(item.isEpisodePackaged() && 0 < item.getCoin()){
            confirmPacakgeConsume(item);

        }else if(item.IsViewed){
            showViewer(item);

        }else if(item.isCheckLogin()){

            // The adult branch and the non-adult branch below apply the same favorite, free,
            // rental and coupon rules. Only the adult-user check differs.
            if(AppController.getLoginUser().isLogin()){

                if(item.isCheckAdult()){

                    if(AppController.getLoginUser().isAdultUser()){

                        // Favorite-free items open without confirmation only while _headerItem
                        // marks the comic as a favorite.
                        if(item.IsFavoriteFreeItem() && true == _headerItem.Isfavor){
                            showViewer(item);

                        }else if(item.IsFreeItem() || item.isRental()){
                            showViewer(item);

                        }else{
                            // A positive coupon count offers the coupon first. Declining it, or a
                            // failed coupon request, falls back to showCoinConfirm.
                            if(0 < _coupon_used_count){
                                showCouponConfirm(item);
                            }else{
                                showCoinConfirm(item);
                            }
                        }

                    }else{
                        Utils.ShowMessageDialog(EpisodeListActivity.this, R.string.msg_need_adult);
                    }

                }else{

                    if(item.IsFavoriteFreeItem() && true == _headerItem.Isfavor){
                        showViewer(item);

                    }else if(item.IsFreeItem() || item.isRental()){
                        showViewer(item);

                    }else{
                        if(0 < _coupon_used_count){
                            showCouponConfirm(item);
                        }else{
                            showCoinConfirm(item);
                        }
                    }
                }

            }else {

                // Only the episode id is kept across login. The list is reloaded after login, and
                // the item is looked up again through AppController by this id.
                final String tempEpisodeId = item.getEpisode_id();

                showLogin(new LoginListener() {

                    @Override
                    public void onLoginSucceed(String message) {

                        // refresh episode list.
                        requestEpisodeItems(new EpisodeListUpdateListener() {

                            @Override
                            public void onEpisodeListUpdated() {

                                AppController.getInstance().setCurrentEpisode(tempEpisodeId);
                                EpisodeItem newEpisodeItem =
                                        AppController.getInstance().getCurrentEpisode();
                                if (null != newEpisodeItem) {
                                    // Calling showEpisodeProc again re-applies all rules to the
                                    // refreshed item, now as a logged-in user. If the id is not
                                    // found, nothing opens.
                                    EpisodeListActivity.this.showEpisodeProc(newEpisodeItem);
                                }
                            }

                        });
                    }

                    @Override
                    public void onLoginFailed(String message) {
                    }

                });
            }
        }else{
            // Items that do not require login open straight away. showViewer still applies its
            // local coin deduction to unviewed paid items.
            showViewer(item);
        }
    }

    /**
     * A priced package that is already viewed leaves this method without any action, and
     * showEpisodeProc sends such items nowhere else.
     */
    private void confirmPacakgeConsume(final EpisodeItem item){
        if(!item.IsViewed){
            if(AppController.getLoginUser().isLogin()){

                // Example: a balance of 5 and a price of 8 open the charge prompt. A balance of 8
                // and a price of 8 go on, since only a smaller balance is blocked.
                if(AppController.getLoginUser().getCoin() < item.getCoin()){
                    _coin_helper.showChargeConfirmProc();

                }else if(AppController.getInstance().isNeedCoinConfirm()){
                    // When AppController asks for coin confirmation, the purchase waits for the
                    // dialog. Otherwise it is requested at once in the branch below.
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    CoinConfirmDialog dlg = new CoinConfirmDialog();

                    dlg.setCancelable(true);
                    dlg.setEpisodeItem(item);

                    dlg.setConfirmListener(new CoinConfirmDialogListener(){

                        @Override
                        public void onFinishConfirm(EpisodeItem item) {
                            requestPacakageConsume(item);
                        }

                    });

                    dlg.show(fragmentManager, "COIN_CONFIRM");

                }else {
                    requestPacakageConsume(item);
                }

            }else {

                showLogin(new LoginListener() {

                    @Override
                    public void onLoginSucceed(String message) {

                        // refresh episode list.
                        requestEpisodeItems(new EpisodeListUpdateListener() {

                            @Override
                            public void onEpisodeListUpdated() {
                                // After login and the reload, this re-applies the rules to the
                                // item object captured before login, not to one from the refreshed
                                // list.
                                EpisodeListActivity.this.showEpisodeProc(item);
                            }

                        });
                    }

                    @Override
                    public void onLoginFailed(String message) {
                    }

                });
            }
        }
    }

    /**
     * Sends the package purchase by episode index. Result code 1 shows a toast and reloads the
     * list so the new state appears. Other codes and parse errors show nothing.
     */
    private void requestPacakageConsume(final EpisodeItem item){
        BomtoonRequestManager server = new BomtoonRequestManager();
        server.RequestPackageComicConsume(new BomtoonRequestListener(){

            @Override
            public void onFinishRequest(BomtoonRequestManager requestManager, int requestType, JSONObject json) {

                if(null == json){
                    Utils.ShowMessageDialog(EpisodeListActivity.this, R.string.msg_invalid_server_response);
                }else{

                    try {
                        int result_code = json.getInt("result_code");
                        if(1 == result_code){

                            Toast.makeText(getApplicationContext(), R.string.msg_app_package_confirm_finish, Toast.LENGTH_SHORT).show();

                            requestEpisodeItems(null);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        }, item.getEpisodeIndex());
    }

    /**
     * Coin path for single episodes. No purchase request is sent here, and the coin deduction
     * happens locally in showViewer. Example: a balance of 3 for a 4-coin episode shows the charge
     * prompt.
     */
    private void showCoinConfirm(final EpisodeItem item){

        if(AppController.getLoginUser().getCoin() < item.getCoin()){
            _coin_helper.showChargeConfirmProc();

        }else if(AppController.getInstance().isNeedCoinConfirm()){
            FragmentManager fragmentManager = getSupportFragmentManager();
            CoinConfirmDialog dlg = new CoinConfirmDialog();

            dlg.setCancelable(true);
            dlg.setEpisodeItem(item);

            dlg.setConfirmListener(new CoinConfirmDialogListener(){

                @Override
                public void onFinishConfirm(EpisodeItem item) {
                    EpisodeListActivity.this.showViewer(item);
                }

            });

            dlg.show(fragmentManager, "COIN_CONFIRM");
        }else {
            showViewer(item);
        }
    }

    /**
     * Offers the coupon for one episode. Using it sends a coupon request with the code 219 and
     * this episode's index, and declining it goes to the coin path.
     */
    private void showCouponConfirm(final EpisodeItem item){

        FragmentManager fragmentManager = getSupportFragmentManager();
        CouponConfirmDailog dlg = new CouponConfirmDailog();

        dlg.setCancelable(true);
        dlg.setEpisodeItem(item);

        dlg.setCooponListener(new CouponConfirmDailog.CouponConfirmDialogListener() {
            @Override
            public void onFinishCooponfirm(final EpisodeItem targetItem, boolean isUsed) {

                if(isUsed){
                    BomtoonRequestManager requestManager = new BomtoonRequestManager();
                    requestManager.RequestCouponInfo(new BomtoonRequestListener() {

                        @Override
                        public void onFinishRequest(BomtoonRequestManager requestManager, int requestType,
                                                    JSONObject json) {

                            // The count is reset before parsing, so a null or failed response
                            // leaves it at 0 and later taps go to the coin dialog.
                            _coupon_used_count = 0;

                            if(null == json){
                                showCoinConfirm(targetItem);
                            }else{

                                try {
                                    int result_code = json.getInt("result_code");
                                    if(1 == result_code){
                                        JSONObject jsonBody = json.getJSONObject("body");

                                        if(!jsonBody.isNull("count"))
                                            _coupon_used_count = jsonBody.getInt("count");

                                        // On result code 1 the viewer opens directly, without
                                        // going through showCoinConfirm.
                                        targetItem.setRent_data(1);
                                        EpisodeListActivity.this.showViewer(targetItem);
                                    }else {
                                        showCoinConfirm(targetItem);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showCoinConfirm(targetItem);
                                }
                            }
                        }
                    }, _headerItem.comic_idx, 219, item.getEpisodeIndex());
                }else {
                    showCoinConfirm(targetItem);
                }
            }
        });
        dlg.show(fragmentManager, "COOPON_CONFIRM");

    }

    /**
     * Opens the viewer and then updates local state: the current episode, the coin balance, the
     * viewed flag and the Realm record of the last episode.
     */
    private void showViewer(EpisodeItem item){

        Intent viewIntent;

        // Non-publication episodes, and publication episodes while forced vertical, use the
        // webtoon viewer, which is told whether the episode is a publication. Other publication
        // episodes use the publication viewer.
        if(!item.isPublication() || _is_force_vertical){
            // webtoon viewer type.
            viewIntent = new Intent(getApplicationContext(), WebtoonViewerActivity.class);
            viewIntent.putExtra("is_publication_comic", item.isPublication());

        }else if(item.isPublication()){
            // publication viewer type.
            viewIntent = new Intent(getApplicationContext(), PublicationViewerActivity.class);
        }else{
            return ;
        }

        Utils.setIntentDataForEpisode(viewIntent, _headerItem, item);
        viewIntent.putExtra("comic_type", _headerItem.comic_type);

        // Request code INTENT_VIEWER is matched in onActivityResult, which reopens the viewer or
        // reloads the list.
        startActivityForResult(viewIntent, Globals.INTENT_VIEWER);

        // AppController keeps the current episode, so the reopen path in onActivityResult can
        // fetch it again.
        AppController.getInstance().setCurrentEpisode(item);
        AppController.getInstance().setEpisodeListActivity(this);

        // valuable is true for free items, and for favorite-free items while the comic is a
        // favorite. Such items are never charged here.
        boolean valuable = ( (item.IsFavoriteFreeItem() && true == _headerItem.Isfavor) || item.IsFreeItem()) ? true : false;
        // Example: an unviewed paid item costing 3 with a balance of 10 leaves 7, notifies
        // AppController that user info changed and marks the item viewed. Viewed items and
        // valuable items change nothing, and unviewed rental items are not charged and stay not
        // viewed.
        if(!item.IsViewed && !valuable){

            if(item.isRental() || item.IsFreeItem()){
                // no coin is charged.
            }else{
                int coin = AppController.getLoginUser().getCoin();
                coin = coin - item.getCoin();
                AppController.getLoginUser().setCoin(coin);
                AppController.getInstance().notifyUserInfoChanged();

                item.IsViewed = true;
            }
        }

        if(AppController.getLoginUser().isLogin() && !realm.isClosed()){

            // The last-episode record is stored only for logged-in users, keyed by comic, episode
            // and user index, while this activity's Realm is open. It is read back in
            // updateLastViewedEpisode.
            Utils.addLastEpisodeInfo(realm, item.getComic_idx(), item.getEpisode_id(), AppController.getLoginUser().getIndex());
        }

        // Redraws so the changed viewed flag shows at once.
        _episode_adapter.notifyDataSetChanged();
    }

    /**
     * Entry point for the favorite toggle. Guests log in first, and then the toggle is sent
     * without reloading the list.
     */
    private void favorSetProc(){
        if(!AppController.getLoginUser().isLogin()){
            showLogin(new LoginListener(){

                @Override
                public void onLoginSucceed(String message) {
                    EpisodeListActivity.this.favorSet();
                }

                @Override
                public void onLoginFailed(String message) {
                }

            });
        }else{
            favorSet();
        }
    }

    /**
     * Sends the opposite of the current favorite flag. The shown state follows f_flag from the
     * server rather than the requested value, and only for a REQ_FAVORITE_SET response whose
     * result is true.
     */
    private void favorSet(){
        BomtoonRequestManager server = new BomtoonRequestManager();
        server.RequestFavoriteItem(new BomtoonRequestListener(){

            @Override
            public void onFinishRequest(BomtoonRequestManager requestManager, int requestType, JSONObject json) {

                if(null != json){

                    try {
                        Utils.GlobalMessageProc(AppController.getInstance().getCurrentActivity(), json);

                        if(Globals.REQ_FAVORITE_SET == requestType){

                            boolean ret = json.getBoolean("result");
                            if(ret){
                                boolean isFavor = (1 == json.getInt("f_flag") ? true : false);
                                updateFavorLayout(isFavor);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, _headerItem.comic_idx, !_headerItem.Isfavor);
    }

    /**
     * Applies a parsed response to the screen. It fills the header texts, starts the banner load,
     * sorts and hands over the episodes, fires the pending listener and may show the induce
     * dialog. It ends with requestCouponInfo, so each successful load also sends a coupon request.
     */
    private void updateData(ArrayList<EpisodeItem> items){

        _title.setText(_headerItem.comic_name);
        _author.setText(_headerItem.author);

        _overlay_author.setText(_headerItem.author);
        _overlay_introduction.setText(_headerItem.comic_desc);

        if(null != _headerItem.banner_url && _headerItem.banner_url.length() > 0){

            _image_loader.get(_headerItem.banner_url, _banner_listener);
        }

        // An empty list hides the sort bar and resets the show-first button. The adapter gets no
        // items in this case, and AppController's episode list is left as it was.
        if(items.size() == 0){
            _sort_bar_layout.setVisibility(View.GONE);
            _show_first_img.setImageResource(R.drawable.ic_show_first);
            _show_first_label.setText(getString(R.string.show_first));

        }else{
            _sort_bar_layout.setVisibility(View.VISIBLE);

            // The list is sorted three times, and the order matters. It is first sorted
            // descending, then ascending before being stored as the current episode items, so
            // that lookups such as getFirstEpisode see ascending order. updateLastViewedEpisode
            // then looks the last viewed episode up in these new items through AppController.
            // Finally it is sorted again in the direction the user picked before reaching the
            // adapter.
            Collections.sort(items, new EpisodeItemComparator(false));

            Collections.sort(items, new EpisodeItemComparator(true));

            // The same list instance is handed to AppController and then re-sorted below. If
            // AppController keeps the reference rather than a copy, the sort below also changes
            // the order it sees.
            AppController.getInstance().setCurrentEpisodeItems(items);

            updateLastViewedEpisode();

            Collections.sort(items, new EpisodeItemComparator(_headerItem.Is_sort_asc));
            _episode_adapter.AddItems(items);
        }

        // The listener is called once and then cleared, so later loads do not repeat the follow-up
        // action.
        if(null != _update_listener){
            _update_listener.onEpisodeListUpdated();
            _update_listener = null;
        }

        // The flag is cleared even when the dialog's conditions are not met, so the check never
        // repeats for this activity.
        if(_is_used_induce_dailog){
            showInduceDailog();
            _is_used_induce_dailog = false;
        }

        requestCouponInfo();
    }

    private void showInduceDailog(){

        // The list-favorite induce status together with a comic that is not a favorite triggers the
        // dialog.
        if(Globals.COMIC_TYPE_INDUCE_TYPE_LIST_FAVORITE == _headerItem.induce_status && !_headerItem.Isfavor){
            // The dialog is attached to AppController's current activity rather than to this one.
            // Its setFavorite callback only updates the local layout and sends no favorite request
            // from here.
            FragmentManager fragmentManager = AppController.getInstance().getCurrentActivity().getSupportFragmentManager();
            InduceOpenDialog dlg = new InduceOpenDialog();

            dlg.setCancelable(true);
            dlg.setComicItem(_headerItem.comic_idx, _headerItem.induce_desc);

            dlg.show(fragmentManager, "INDUCEOPEN");

            dlg.setDialogListener(new InduceOpenDialog.InduceOpenDialogListener() {
                @Override
                public void setFavorite() {
                    updateFavorLayout(true);
                }
            });
        }
    }

    /**
     * Brings the favorite flag into _headerItem, the adapter's favorite state and the header
     * button and label color. It is called from the episode response, favorSet and the induce
     * dialog.
     */
    public void updateFavorLayout(boolean isFavor){
        _headerItem.Isfavor = isFavor;

        _episode_adapter.setFavoriteCheck(isFavor);
        _episode_adapter.notifyDataSetChanged();

        if(null != _favor_set_button && null != _favor_set_label){
            _favor_set_button.setChecked(isFavor);

            _favor_set_label.setTextColor((isFavor ? getResources().getColor(R.color.weekly_light_red) : getResources().getColor(R.color.gray)));
        }
    }

    /**
     * Reads the last viewed episode id for this comic and user from Realm and resolves it against
     * AppController's current episode items, which updateData sets just before calling this. A
     * guest, a closed Realm or an id that is not in the list all give the show-first state.
     */
    public void updateLastViewedEpisode(){

        _last_viewed_episode = null;

        if(AppController.getLoginUser().isLogin() && !realm.isClosed()){
            String episode_id = Utils.getLastEpisodeID(realm,_headerItem.comic_idx, AppController.getLoginUser().getIndex());
            EpisodeItem item = AppController.getInstance().findEpisodeItem(episode_id);

            if(item != null)
                _last_viewed_episode = item;
        }


        if(null == _last_viewed_episode){
            _show_first_img.setImageResource(R.drawable.ic_show_first);
            _show_first_label.setText(getString(R.string.show_first));
        }else{
            _show_first_img.setImageResource(R.drawable.ic_show_continue);
            _show_first_label.setText(getString(R.string.show_current));
        }
    }

    /**
     * Refreshes both coupon layouts with the code 218 for this comic. The count is reset to 0
     * first, so a null response leaves both layouts unchanged while the count is already 0.
     */
    public void requestCouponInfo(){

        BomtoonRequestManager server = new BomtoonRequestManager();
        server.RequestCouponInfo(new BomtoonRequestListener(){

            @Override
            public void onFinishRequest(BomtoonRequestManager requestManager, int requestType, JSONObject json) {

                boolean isUsed = false;
                _coupon_used_count = 0;

                if(null != json){

                    try {
                        int result_code = json.getInt("result_code");
                        if(1 == result_code){
                            JSONObject jsonBody = json.getJSONObject("body");

                            if(!jsonBody.isNull("count"))
                                _coupon_used_count = jsonBody.getInt("count");

                            if(!jsonBody.isNull("count"))
                                _coupon_used_count = jsonBody.getInt("count");

                            // An available value of 1 shows the get-coupon layout. Any other
                            // value, or a missing key, hides it.
                            if(!jsonBody.isNull("available"))
                                isUsed = ( 1 == jsonBody.getInt("available") ? true : false);

                            if(!jsonBody.isNull("end_date"))
                                _coupon_used_duration_date = jsonBody.getString("end_date");
                        }

                    } catch (JSONException e) {
                        updateCouponPayComicsCoupon(0);
                        updateCouponInquiry(0);
                        e.printStackTrace();
                    } finally {
                        // The finally block settles the final state. It overrides whatever the
                        // catch block set, using the count and the availability read before any
                        // parse error.
                        if(_coupon_used_count > 0)
                            updateCouponInquiry(1);
                        else
                            updateCouponInquiry(0);

                        if(isUsed)
                            updateCouponPayComicsCoupon(1);
                        else
                            updateCouponPayComicsCoupon(0);
                    }
                }
            }
        }, _headerItem.comic_idx, 218, 0);
    }

    /**
     * State 1 shows the used-coupon layout with the count text, and any other value hides it.
     * Example: a count of 3 fills the format string with 3.
     */
    private void updateCouponInquiry(int state){
        if(1 == state ){

            // The format string receives the used count as its argument. The duration line is
            // updated only when the end date passes Utils.isNonEmptyString, otherwise it keeps its
            // previous text.
            String used_coupon = String.format(getString(R.string.format_episode_coupon_used), _coupon_used_count);
            _coupon_text.setText(used_coupon);

            if(Utils.isNonEmptyString(_coupon_used_duration_date)){
                String temp = Utils.getDurationDate(this, _coupon_used_duration_date);
                _coupon_used_duration_text.setText(temp);
            }

            _used_app_coupon_layout.setVisibility(View.VISIBLE);
        }else{
            _used_app_coupon_layout.setVisibility(View.GONE);
        }
    }

    /**
     * State 1 shows the get-coupon layout, and any other value hides it.
     */
    private void updateCouponPayComicsCoupon(int state){
        if(1 == state ){
            _get_app_coupon_layout.setVisibility(View.VISIBLE);
        }else{
            _get_app_coupon_layout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closed after super.onDestroy. Requests still in flight can reach showViewer and
        // updateLastViewedEpisode, which then leave the closed instance alone.
        realm.close();
    }
}
