/*
 * Provides a comic search screen: the typed keyword is sent to the server through
 * BomtoonRequestManager, and the JSON reply is parsed into ComicItem rows for a result list. Each
 * keyword not already stored is saved in Realm as a search-history row, and those rows fill a
 * second list. Text changes decide which list is visible: empty input shows the history, and any
 * text shows the results. ExcuteSearch is the common entry for searching, reached from the toolbar
 * search area, the keyboard search action, a history tap and a keyword passed in the launching
 * intent; the reply arrives in onFinishRequest. The Realm instance opened in onCreate is shared by
 * all the history helpers and closed in onDestroy.
 */
package com.dordador.cn.baidu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordador.cn.baidu.adapter.ComicListAdapter;
import com.dordador.cn.baidu.adapter.KeyworldListAdapter;
import com.dordador.cn.baidu.database.model.KeyworldItems;
import com.dordador.cn.baidu.model.ComicItem;
import com.dordador.cn.baidu.util.BomtoonRequestManager;
import com.dordador.cn.baidu.util.Utils;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements BomtoonRequestManager.BomtoonRequestListener {
    private EditText _keyword;
    private ComicListAdapter _reslut_adapter;
    private InputMethodManager _imm;
    private ListView _reslut_list;
    private ListView _keyword_list;
    protected SwipeRefreshLayout _refresh_layout;

    private BomtoonRequestManager _server;
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Opened before InitLayout, because the history adapter is built from a query on this
        // instance while the layout is set up.
        realm = Realm.getDefaultInstance();


        _server = new BomtoonRequestManager();

        initToolbar();
        InitLayout();
        initRefreshLayout();

        // A keyword in the launching intent starts a search at once. This runs after InitLayout
        // because ExcuteSearch uses the views and the history that setup creates.
        String keyword = getIntent().getStringExtra(Globals.EXTRA_KEYWORD);
        if (keyword != null) {
            _keyword.setText(keyword);
            ExcuteSearch();
        }

    }

    /**
     * 초기화 Layout
     */
    protected void initRefreshLayout() {
        _refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        // Pull-to-refresh is wired only when the layout holds the swipe container; refreshSearch
        // is its only listener.
        if (_refresh_layout != null) {
            _refresh_layout.setColorSchemeResources(R.color.weekly_light_red);
            _refresh_layout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            refreshSearch();
                        }
                    }
            );
        }
    }

    /**
     * Sends the current keyword again, without showing progress or touching the history. The
     * spinner is turned off as soon as RequestSearchResult returns, not when the reply arrives,
     * and an empty keyword sends nothing.
     */
    protected void refreshSearch() {
        if (_keyword.getText().toString().isEmpty()) {
            _refresh_layout.setRefreshing(false);
            return;
        }
        _server.RequestSearchResult(this, _keyword.getText().toString());

        _refresh_layout.setRefreshing(false);

    }

    private View.OnClickListener _toobar_button_search_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ExcuteSearch();
        }
    };

    /**
     * 툴바 초기화
     */
    private void initToolbar() {
        ImageView toolbarBack = (ImageView) findViewById(R.id.toolbar_back_button);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RelativeLayout toolbarsearch = (RelativeLayout) findViewById(R.id.toolbar_search_layout);
        toolbarsearch.setOnClickListener(_toobar_button_search_listener);
    }

    /**
     * 레이아웃 초기화
     */
    private void InitLayout() {
        _progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);

        _keyword = (EditText) findViewById(R.id.search_src_text);

        _reslut_list = (ListView) findViewById(R.id.result_list);
        // Starts empty; each successful reply in onFinishRequest replaces its contents.
        _reslut_adapter = new ComicListAdapter(this, R.layout.list_item_comic, new ArrayList<ComicItem>());
        _reslut_list.setAdapter(_reslut_adapter);

        _reslut_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ComicItem item = _reslut_adapter.getItem(position);

                showEpisodeListProc(SearchActivity.this, item);
            }
        });

        _keyword_list = (ListView) findViewById(R.id.keyworad_list);
        // getKeyworldList needs realm, so this line depends on onCreate opening it first.
        final KeyworldListAdapter keyworldListAdapter = new KeyworldListAdapter(getBaseContext(),getKeyworldList());
        _keyword_list.setAdapter(keyworldListAdapter);

        keyworldListAdapter.setOnRemoveItemClickListener(new KeyworldListAdapter.KeywordListItemClickListener() {
            @Override
            public void onRemoveItemClick(View v, int position) {
                // The keyword text is read here on the UI thread, because a Realm object from the
                // adapter may not be used inside the background transaction.
                final String keyworld = keyworldListAdapter.getItem(position).getKeyworld();

                // The delete runs asynchronously and removes every row holding this keyword, so
                // duplicates go too.
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        if(keyworld != null) {
                            realm.where(KeyworldItems.class).equalTo("keyworld", keyworld).findAll().deleteAllFromRealm();
                        }
                    }
                });
            }
        });

        // 검색어 null시 리스트목록 사라지게
        if(keyworldListAdapter.getCount() <= 0)
            _keyword_list.setVisibility(View.GONE);

        _keyword_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                _keyword_list.setVisibility(View.GONE);

                final KeyworldItems item = keyworldListAdapter.getItem(position);
                // Setting the text fires the TextWatcher below, which switches to the result list
                // before the search starts.
                _keyword.setText(item.getKeyworld());

                ExcuteSearch();
            }
        });

        _keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text brings the history back; any character shows the result list, even
                // before a search has run.
                String keyword = _keyword.getText().toString();
                if (keyword.isEmpty()) {
                    _keyword_list.setVisibility(View.VISIBLE);
                    _reslut_list.setVisibility(View.GONE);
                } else {
                    _keyword_list.setVisibility(View.GONE);
                    _reslut_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        _keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false keeps the editor's default handling of the action, also after a
                // search has been started.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ExcuteSearch();
                }

                return false;
            }
        });

        _imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 검색 실행
     */
    private boolean ExcuteSearch() {
        // Returns false and sends nothing when the field is empty. Otherwise it shows progress,
        // stores the keyword in the history if it is new, sends the request and hides the
        // keyboard. Every caller in this class ignores the return value.
        _keyword_list.setVisibility(View.GONE);

        String keyword = _keyword.getText().toString();
        if(keyword.isEmpty()) {
            return false;
        } else {
            showProgress();

                // 중복처리
            if(isExistKeyworld(keyword) == false) {
                // The match is exact and case-sensitive, so "abc" and "ABC" are stored as two
                // rows.
                addKeyworld(keyword);
            }

            _keyword_list.setVisibility(View.GONE);
            _server.RequestSearchResult(this, keyword);
            hidekeyboard();
        }

        return true;
    }

    @Override
    public void onFinishRequest(BomtoonRequestManager requestManager, int requestType, JSONObject json) {
        // A null reply only hides progress; no message is shown.
        if (json == null) {
            hideProgress();
            return;
        }

        try {
            Utils.GlobalMessageProc(AppController.getInstance().getCurrentActivity(), json);
            // When ret is false, the server's message is shown in a plain toast. A missing ret or
            // message key throws JSONException, and the catch below only logs it and hides
            // progress.
            if (false == json.getBoolean("ret")) {
                Toast.makeText(getApplicationContext(), "server return false." + " " + json.getString("message"), Toast.LENGTH_SHORT).show();

                hideProgress();
            } else {
                ArrayList<ComicItem> result_items = _server.ParseComicDatas(json, "result");
                // The results replace what the adapter held (AddItems clears first).
                _reslut_adapter.AddItems(result_items);

                // Checks the adapter's count after the replacement, so the "no data" toast appears
                // when this search found nothing.
                if (_reslut_adapter.getCount() <= 0) {
                    // Uses the field's current text, which can differ from the keyword that was
                    // sent. For keyword abc, the toast reads 'abc' followed by the no-data string.
                    String toast = "'" + _keyword.getText().toString() + "'" + getResources().getString(R.string.msg_search_result_no_data);
                    showToastMessage(toast);

                }
                hideProgress();
            }
        } catch (JSONException e) {
            e.printStackTrace();

            hideProgress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code INTENT_EPISODE_LIST with RESULT_OK passes main_tab and weekday back to the
        // caller and closes this screen as well; missing extras default to 0.
        if (Globals.INTENT_EPISODE_LIST == requestCode && RESULT_OK == resultCode) {
            Intent i = new Intent();
            i.putExtra("main_tab", data.getIntExtra("main_tab", 0));
            i.putExtra("weekday", data.getIntExtra("weekday", 0));

            setResult(RESULT_OK, i);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled before teardown. Realm is closed last, because the
        // history adapter's results come from this instance and cannot be read once it is closed.
        AppController.getInstance().cancelPendingRequests();
        super.onDestroy();
        realm.close();
    }

    /**
     * 데이터 정렬 메서드
     */
    private void sort(ArrayList<String> item) {
        // Orders strings by String.compareTo, which compares UTF-16 code units, so uppercase sorts
        // first: [b, B, a] becomes [B, a, b].
        Collections.sort(item, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
    }

    /**
     * 키보드 숨기기
     */
    private void hidekeyboard() {
        _imm.hideSoftInputFromWindow(_keyword.getWindowToken(), 0);
    }

    /**
     * Toast Message Method
     */
    private void showToastMessage(String msg) {
        // Inflate the Layout
        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.cutsom_toast_root));

        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(msg);

        Toast toast = new Toast(getApplicationContext());
        // The toast appears at the bottom of the screen, raised 200 pixels from the edge.
        toast.setGravity(Gravity.BOTTOM, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();

    }

    void addKeyworld(final String keyworld) {

        realm.beginTransaction();
        // The current time in milliseconds is used as the primary key, so later entries get larger
        // keys. The write is a synchronous transaction on the UI thread.
        KeyworldItems keyworldItems = realm.createObject(KeyworldItems.class, System.currentTimeMillis());
        keyworldItems.setKeyworld(keyworld);
        realm.commitTransaction();

    }

    /**
     * True when at least one history row holds exactly this keyword.
     */
    boolean isExistKeyworld(String keyworld) {
        RealmQuery<KeyworldItems> query = realm.where(KeyworldItems.class).equalTo("keyworld", keyworld);
        RealmResults<KeyworldItems> results = query.findAll();

        if(results != null && !results.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns every history row as live results, which Realm updates after later commits on this
     * instance.
     */
    RealmResults<KeyworldItems> getKeyworldList() {
        RealmQuery<KeyworldItems> query = realm.where(KeyworldItems.class);
        return query.findAll();
    }

    void deleteKeyworld(final String keyworld) {
        // A synchronous version of the remove-click delete: every row matching the keyword is
        // removed in one transaction.
        realm.beginTransaction();
        RealmQuery<KeyworldItems> query = realm.where(KeyworldItems.class).equalTo("keyworld", keyworld);
        RealmResults<KeyworldItems> results = query.findAll();

        results.deleteAllFromRealm();
        realm.commitTransaction();
    }
}
