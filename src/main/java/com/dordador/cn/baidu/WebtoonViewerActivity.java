/*
 * Shows one comic episode as a vertical strip of images and lets the reader move to neighbouring
 * episodes. onCreate reads the comic and episode keys from the Intent and calls
 * requestEpisodeImages, whose response fills _items. WebtoonImageListener then fetches the images
 * one at a time through Volley, splits tall bitmaps and appends them to _images_layout, and
 * attaches a comment WebView once the last image arrives. The prev/next buttons, the episode list
 * and a bottom overscroll all lead into showEpisodeProc, which applies the login, adult, free,
 * coupon and coin rules before updateEpisode clears the strip and starts loading again. Shared
 * fields such as _episode_index, _is_control_shown and the loading counters tie these callbacks
 * together.
 */
package com.dordador.cn.baidu;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.dordador.cn.baidu.adapter.ViewerEpisodeListAdapter;
import com.dordador.cn.baidu.config.GlobalConfig;
import com.dordador.cn.baidu.model.ComicImageItem;
import com.dordador.cn.baidu.model.EpisodeItem;
import com.dordador.cn.baidu.util.BomtoonRequestManager;
import com.dordador.cn.baidu.util.BomtoonRequestManager.BomtoonRequestListener;
import com.dordador.cn.baidu.util.CoinManageHelper;
import com.dordador.cn.baidu.util.ObservableScrollView;
import com.dordador.cn.baidu.util.ResizableImageView;
import com.dordador.cn.baidu.util.Utils;

import io.realm.Realm;

import java.net.CookieHandler;
import java.net.HttpCookie;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

// 웹툰 뷰어
public class WebtoonViewerActivity extends BaseActivity {
	// [START]
	// 로그
	private static String TAG = "Viewer";
	// [END]

	// [START]
	// 이미지 로더
	private Vector<ComicImageItem> _items = new Vector<ComicImageItem>();
	/**
	 * Index of the next entry of _items to request. getNextImage post-increments it, so once the
	 * last image has been requested it equals _items.size(), which is how the listener knows the
	 * strip is complete.
	 */
	private int _loading_index;
	/**
	 * The item whose image request is in flight. Images are requested strictly one after another,
	 * so at most one is pending at a time.
	 */
	private ComicImageItem _current_image_item;
	private WebtoonImageListener _image_listener;
	/**
	 * Running total of bitmap heights added for the current episode, compared against
	 * _loading_limit_height to decide when the progress overlay can go.
	 */
	private int _loading_height;
	/**
	 * Once this many pixels of strip are on screen and more images remain, the progress overlay is
	 * hidden so reading can start while loading continues.
	 */
	private static final int _loading_limit_height = 4000;
	/**
	 * Bitmaps taller than this are cut into horizontal slices of at most this height before
	 * display, so no single image view holds a very tall bitmap.
	 */
	private static final int _bitmap_limit_height = 3000;
	/**
	 * Set once the last image has been added, and also by onDestroy; while it is true, late image
	 * responses are ignored and a bottom overscroll may arm the move to the next episode.
	 */
	private boolean _is_image_loading_finished;
	// [END]

	// [START]
	// 툴바, 컨트롤 레이아웃 관련 변수
	private boolean _is_control_shown = true;
	/**
	 * Reset to false on every episode change and set once enough of the strip has loaded; no
	 * branch in this class reads it.
	 */
	private boolean _is_control_auto_hide = false;
	private RelativeLayout _toolbar_layout;
	private LinearLayout _control_layout;
	private RelativeLayout _scroll_top_layout;
	private RelativeLayout _list_layout;
	private RelativeLayout _prev_layout;
	private RelativeLayout _next_layout;
	/**
	 * Recreated each time the controls are shown; the episode-list show animation and
	 * showControlWithAnimation use it to cancel a pending auto-hide.
	 */
	private Handler _control_hide_handler;
	private RadioButton _toolbar_heart_button;
	private ImageButton _toolbar_list_button;
	private ImageView _toolbar_show_publication_button;
	private ImageView _list_layout_image;
	private TextView _list_layout_text;
	private TextView _comic_name_label;
	private TextView _episode_name_label;
	private Animation _anim_toolbar_down;
	private Animation _anim_toolbar_up;
	private Animation _anim_control_down;
	private Animation _anim_control_up;
	// [END]

	// [START]
	private ObservableScrollView _scroll_view;
	private ListView _episode_list;
	private LinearLayout _episode_layout;
	private ViewerEpisodeListAdapter _episode_adapter;
	private Animation _anim_episode_list_show;
	private Animation _anim_episode_list_hide;
	// [END]

	// [START]
	// 만화 기본정보
	private String _comic_key;
	private String _episode_key;
	private String _episode_name;
	private int _event_theme_index;
	private int _comic_index;
	private int _episode_index;
	private int _comic_type;
	private LinearLayout _images_layout;
	private boolean _is_favor;
	private boolean _is_theme_episode;
	private boolean _is_publication;
	/**
	 * Release time of the next episode from the server's next_date field; when there is no next
	 * episode it is formatted into the toast that takes the place of moving on.
	 */
	private Date _schedule_date;
	/**
	 * Neighbours of the current episode, recomputed by prepareOtherEpisodes after every change of
	 * current episode; null when there is none in that direction.
	 */
	private EpisodeItem _next_episode;
	private EpisodeItem _prev_episode;
	private Realm realm;
	// [END]

	// [START]
	// 마일리지 관련 변수
	private int _coupon_used_count;
	// [END]

	// [START]
	// 자동 스크롤 이동 관련 변수
	private boolean _is_auto_scroll_move = false;
	/**
	 * Guards scrollToEpisodeMoveProc against handling the same overscroll more than once.
	 */
	private boolean _is_scroll_move_dialog_shown = false;
	// [END]

	// [START]
	// 코인관련 변수
	private CoinManageHelper _coin_helper = null;
	// [END]

	// [START]
	// 댓글 관련 변수
	private String _reply_url_string;
	private WebView _reply_view;
	private CookieManager _reply_cookie_manager;
	// [END]

	// [START]
	// 액티비티 초기화
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// _is_favor and _is_publication are read from the Intent before initControlLayout because
		// that method sets the heart button state and the publication button visibility from them.
		// prepareOtherEpisodes needs the current episode already held by AppController, and
		// requestEpisodeImages comes last because its response touches views that are looked up
		// here.
		super.onCreate(savedInstanceState);

		// 사용자가 뷰어 화면을 캡처하는 것을 막는다.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(R.layout.activity_webtoon_viewer);

		// realm 레퍼지토리 생성
		realm = Realm.getDefaultInstance();

		_comic_key = getIntent().getStringExtra("comic_key");
		_episode_key = getIntent().getStringExtra("episode_key");
		_is_theme_episode = getIntent().getBooleanExtra("is_theme_episode", false);
		_event_theme_index = getIntent().getIntExtra("event_theme_key", 0);
		_is_publication = getIntent().getBooleanExtra("is_publication_comic", false);
		_is_favor = getIntent().getBooleanExtra("is_favor", false);
		_comic_type = getIntent().getIntExtra("comic_type", 0);
		_progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);

		_coin_helper = new CoinManageHelper();
		_coin_helper.init(this);
		_coin_helper.setAutoMove(true);

		// 컨트롤 레이아웃 초기화
		initControlLayout();

		// 애니메이션 생성
		initAnimations();

		// 이전, 다음 화 준비하기
		prepareOtherEpisodes();

		_scroll_view = (ObservableScrollView) findViewById(R.id.scroll_view);
		_scroll_view.setScrollViewListener(_scroll_listener);

		_images_layout = (LinearLayout) findViewById(R.id.images_layout);
		_images_layout.setOnClickListener(_click_listener);

		requestEpisodeImages();
	}

	@Override
	protected void onDestroy() {
		// Stops any Volley response still in flight from adding views after the activity is gone,
		// since WebtoonImageListener returns early on this flag.
		_is_image_loading_finished = true;

		super.onDestroy();
		//realm repository close
		realm.close();
	}

	// [START]
	// 애니메이션 생성
	private void initAnimations() {
		// The toolbar "down" and control "up" animations bring the controls on screen, and their
		// opposite pair takes them off. The listeners make the controls clickable when showing
		// starts and unclickable when hiding ends, so taps on a hidden control are not acted on.
		_anim_toolbar_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toolbar_move_down);
		_anim_toolbar_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toolbar_move_up);
		_anim_control_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.control_move_down);
		_anim_control_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.control_move_up);

		_anim_toolbar_down.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				setToolbarClickable(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		_anim_toolbar_up.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// setToolbarClickable(false) also collapses the episode list, so the list never
				// stays open after the toolbar has slid away.
				setToolbarClickable(false);
			}
		});

		_anim_control_down.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				_control_layout.setClickable(false);
			}
		});

		_anim_control_up.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				_control_layout.setClickable(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		_anim_episode_list_show = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewer_episode_list_show);
		_anim_episode_list_hide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewer_episode_list_hide);

		_anim_episode_list_show.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Cancels the pending auto-hide so the controls, and with them the list, are not
				// hidden while the user is choosing an episode.
				if (_control_hide_handler != null)
					_control_hide_handler.removeCallbacks(_control_hide_runnable);
				setEpisodeLayoutClickable(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Scrolls the list so the episode being read is in view, then tints the list
				// button to show the list is open.
				int currentPosition = _episode_adapter.getCurrentEpisodePosition();
				_episode_list.setSelection(currentPosition);
				
				_list_layout_image.setImageResource(R.drawable.ic_list_yellow);
				_list_layout_text.setTextColor(getResources().getColor(R.color.yellow));
			}
		});

		_anim_episode_list_hide.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The list is made GONE only after the hide animation ends, so the animation stays
				// visible while it plays.
				setEpisodeLayoutClickable(false);
				_list_layout_image.setImageResource(R.drawable.ic_list_gray);
				_list_layout_text.setTextColor(getResources().getColor(R.color.gray));
			}
		});
	}

	// [END]

	// [START]
	// 컨트롤 레이아웃을 초기화한다.
	private void initControlLayout() {
		_toolbar_layout = (RelativeLayout) findViewById(R.id.toolbar_layout);
		_comic_name_label = (TextView) findViewById(R.id.comic_name);
		_episode_name_label = (TextView) findViewById(R.id.episode_name);
		_toolbar_list_button = (ImageButton) findViewById(R.id.toolbar_list_button);
		_toolbar_list_button.setOnClickListener(_click_listener);

		_control_layout = (LinearLayout) findViewById(R.id.control_layout);
		_control_layout.setOnClickListener(_click_listener);
		_scroll_top_layout = (RelativeLayout) findViewById(R.id.up_layout);
		_list_layout = (RelativeLayout) findViewById(R.id.list_layout);
		_prev_layout = (RelativeLayout) findViewById(R.id.prev_layout);
		_next_layout = (RelativeLayout) findViewById(R.id.next_layout);

		_scroll_top_layout.setOnClickListener(_click_listener);
		_list_layout.setOnClickListener(_click_listener);
		_prev_layout.setOnClickListener(_click_listener);
		_next_layout.setOnClickListener(_click_listener);

		_list_layout_image = (ImageView) findViewById(R.id.list_layout_image);
		_list_layout_text = (TextView) findViewById(R.id.list_layout_text);

		// The toolbar title row is removed entirely when the caller passed no comic name, rather
		// than being shown empty.
		String comicName = this.getIntent().getStringExtra("comic_name");

		if (comicName != null) {
			_comic_name_label.setText(comicName);
		} else {
			_comic_name_label.setVisibility(View.GONE);
		}

		_toolbar_heart_button = (RadioButton) findViewById(R.id.toolbar_favor_button);
		_toolbar_heart_button.setChecked(_is_favor);

		_toolbar_heart_button.setOnClickListener(new RadioButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The RadioButton flips its own checked state on click. Every path that does not
				// change the favourite on the server puts it back to _is_favor, so the button
				// always mirrors the last confirmed state.
				if (AppController.getLoginUser().isLogin()) {
					requestFavoriteSet();
				} else {
					_toolbar_heart_button.setChecked(_is_favor);
					showLogin(new LoginListener() {
						@Override
						public void onLoginSucceed(String message) {
							// After a login the episode list is fetched again, since item flags
							// may differ for a logged-in user. The current episode and its
							// neighbours are then re-resolved against the new list before the
							// heart is refreshed.
							EpisodeListActivity listActivity = AppController.getInstance().getEpisodeListActivity();
							if (listActivity != null) {
								listActivity.requestEpisodeItems(new EpisodeListActivity.EpisodeListUpdateListener() {
									@Override
									public void onEpisodeListUpdated() {
										// 에피소드 등록시 다시 세팅을 해준다.
										AppController.getInstance().setCurrentEpisode(_episode_key);

										// 이전화와 다음화 재설정
										prepareOtherEpisodes();

										// 관심 등록/해제 상태 갱신
										_toolbar_heart_button.setChecked(_is_favor);
									}
								});
							}
						}

						@Override
						public void onLoginFailed(String message) {
							_toolbar_heart_button.setChecked(_is_favor);
						}
					});
				}
			}

		});

		_toolbar_show_publication_button = (ImageView) findViewById(R.id.toolbar_show_publication_viewer);

		_toolbar_show_publication_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns a result asking the caller to reopen this episode in its non-vertical
				// viewer, and then closes.
				Intent intent = new Intent();
				intent.putExtra("is_reopen", true);
				intent.putExtra("is_vertical", false);
				setResult(RESULT_OK, intent);
				finish();
			}

		});

		if (_is_publication) {
			_toolbar_show_publication_button.setVisibility(View.VISIBLE);
		} else {
			_toolbar_show_publication_button.setVisibility(View.GONE);
		}

		initEpisodeLayout();
	}

	// [END]

	// [START]
	// 웹툰 관심 등록/해제 요청을 한다.
	private void requestFavoriteSet() {
		// Sends the opposite of the current favourite state, so each call toggles it. On a false
		// result the server message is shown and the button is reverted. On success f_flag == 1
		// means favourite, and the list screen's heart is updated to match.
		BomtoonRequestManager server = new BomtoonRequestManager();
		server.RequestFavoriteItem(new BomtoonRequestListener() {
			@Override
			public void onFinishRequest(BomtoonRequestManager requestManager, int requestType, JSONObject json) {
				if (json != null) {
					try {
						Utils.GlobalMessageProc(AppController.getInstance().getCurrentActivity(), json);

						if (Globals.REQ_FAVORITE_SET == requestType) {
							if (json.getBoolean("result") == false) {
								if (!json.isNull("message")) {
									Utils.ShowMessageDialog(WebtoonViewerActivity.this, json.getString("message"));
								}
								_toolbar_heart_button.setChecked(_is_favor);
							} else {
								_is_favor = json.getInt("f_flag") == 1 ? true : false;

								if (AppController.getInstance().getEpisodeListActivity() != null) {
									AppController.getInstance().getEpisodeListActivity().updateFavorLayout(_is_favor);
								}

								_toolbar_heart_button.setChecked(_is_favor);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, _comic_index, _is_favor ? false : true);
	}

	// [END]

	// [START]
	// 회차 선택 레이아웃
	private void initEpisodeLayout() {
		_episode_layout = (LinearLayout) findViewById(R.id.episode_layout);
		_episode_layout.setVisibility(View.GONE);
		_episode_list = (ListView) findViewById(R.id.episode_list);
		_episode_list.setVisibility(View.GONE);

		// The adapter shares AppController's episode list, so the rows match the episodes that
		// prepareOtherEpisodes walks.
		_episode_adapter = new ViewerEpisodeListAdapter(this, R.layout.list_item_viewer_episode, AppController.getInstance()
				.getCurrentEpisodeItems());
		_episode_adapter.setCurrentEpisode(AppController.getInstance().getCurrentEpisode());

		_episode_list.setAdapter(_episode_adapter);
		_episode_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				EpisodeItem item = _episode_adapter.getItem(position);
				// Reference comparison: tapping the row of the episode already open does nothing;
				// any other row goes through the access checks in showEpisodeProc.
				if (AppController.getInstance().getCurrentEpisode() != item) {
					showEpisodeProc(item);
				}
			}
		});
	}

	// [END]

	private void setToolbarClickable(boolean clickable) {
		_toolbar_layout.setClickable(clickable);
		_control_layout.setClickable(clickable);
		_list_layout.setClickable(clickable);
		_prev_layout.setClickable(clickable);
		_next_layout.setClickable(clickable);
		_scroll_top_layout.setClickable(clickable);

		if (!clickable) {
			setEpisodeLayoutClickable(false);
		}
	}

	// [START]
	// 화선택레이아웃을 보인다/숨긴다.
	private void setEpisodeLayoutClickable(boolean clickable) {
		_episode_layout.setClickable(clickable);
		_episode_layout.setVisibility(clickable ? View.VISIBLE : View.GONE);

		_episode_list.setClickable(clickable);
		_episode_list.setVisibility(clickable ? View.VISIBLE : View.GONE);
	}

	// [END]

	// [START]
	// 회차에 속한 이미지 리스트를 요청한다.
	private void requestEpisodeImages() {
		// _items is cleared before the request so a new episode never inherits images from the
		// previous one.
		showProgress();
		_items.clear();

		BomtoonRequestManager server = new BomtoonRequestManager();
		server.RequestEpisodeImages(new BomtoonRequestListener() {
			@Override
			public void onFinishRequest(BomtoonRequestManager requestManager, int requestType, JSONObject json) {
				// A null response is treated as a broken server reply. The non-cancelable dialog
				// leaves closing the viewer as the only way forward.
				if (json == null) {
					hideProgress();
					if (!isFinishing()) {
						String msg = WebtoonViewerActivity.this.getString(R.string.msg_invalid_server_response);
						String button_msg = WebtoonViewerActivity.this.getString(R.string.close);

						Builder confirmDlg = new Builder(WebtoonViewerActivity.this);
						confirmDlg.setCancelable(false);
						confirmDlg.setTitle(R.string.app_name);
						confirmDlg.setMessage(msg);
						confirmDlg.setPositiveButton(button_msg, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg, int whichButton) {
								finish();
							}
						});
						confirmDlg.show();
					}
				} else {
					try {
						Utils.GlobalMessageProc(AppController.getInstance().getCurrentActivity(), json);

						if (Globals.REQ_EPISODE_IMAGES == requestType) {
							// A false "return" only removes the progress overlay; the strip stays
							// empty and no image loading starts.
							if (json.getBoolean("return") == false) {
								hideProgress();
							} else {
								if (!json.isNull("episode_data")) {
									JSONObject episodeData = json.getJSONObject("episode_data");

									if (episodeData != null) {
										// Each field of episode_data is optional and is read only
										// when present, so a missing field keeps the value from
										// the previous episode.
										if (!episodeData.isNull("comic_idx")) {
											_comic_index = episodeData.getInt("comic_idx");
										}

										if (!episodeData.isNull("idx")) {
											_episode_index = episodeData.getInt("idx");
										}

										if (!episodeData.isNull("episode_title")) {
											_episode_name = episodeData.getString("episode_title");
											_episode_name_label.setText(_episode_name);
										}

										if (!episodeData.isNull("next_date")) {
											String nextVal = episodeData.getString("next_date");
											// Expects text like "2020-01-31 23:00:00"; a value in
											// any other format is logged and _schedule_date keeps
											// its old value.
											SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
											try {
												_schedule_date = df.parse(nextVal);
											} catch (ParseException e) {
												e.printStackTrace();
											}
										}

										if (!episodeData.isNull("comment_url")) {
											_reply_url_string = episodeData.getString("comment_url");
										}
									}
								}

								// The image list is parsed from the same response and handed to
								// updateImages, which starts the one-by-one download.
								_items.addAll(requestManager.ParseEpisodeImageData(json));
								updateImages();
							}
						}
					} catch (JSONException e) {
						hideProgress();

						System.out.println(e.getLocalizedMessage());
					} finally {
						// Runs after every non-null response, including one that failed to parse,
						// so _coupon_used_count is refreshed for the episode just opened; a null
						// response skips it.
						requestCouponInfo();
					}
				}
			}
		}, _comic_key, _episode_key);
	}

	// [END]

	// [START]
	// 액티비티 결과를 처리한다.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1000 is the coin charge screen launched by showCoinConfirm. When it reports
		// auto_move, the balance is refreshed and, once the new coin count arrives, the next
		// episode is opened.
		if (1000 == requestCode) {
			if (RESULT_OK == resultCode) {
				boolean auto_move = data.getBooleanExtra("auto_move", false);
				if (auto_move) {
					requestUserCoin();
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// [END]

	// [START]
	// 사용자 코인 정보를 요청한다.
	private void requestUserCoin() {
		if (AppController.getLoginUser().isLogin()) {
			BomtoonRequestManager server = new BomtoonRequestManager();
			server.RequestUserCoin(new BomtoonRequestListener() {
				@Override
				public void onFinishRequest(BomtoonRequestManager requestManager, int requestType, JSONObject json) {
					if (json != null) {
						try {
							Utils.GlobalMessageProc(AppController.getInstance().getCurrentActivity(), json);

							// Compares against a literal request type, unlike the other handlers,
							// which use Globals constants.
							if (103 == requestType) {
								if (json.has("coin")) {
									AppController.getLoginUser().setCoin(json.getInt("coin"));

									// 사용자 정보가 변경되었음을 알린다.
									AppController.getInstance().notifyUserInfoChanged();

									showEpisodeProc(_next_episode);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	// [END]

	// [START]
	// 이미지 리스트를 업데이트한다.
	private void updateImages() {
		// An empty list starts nothing, so the progress overlay stays until some other path hides
		// it.
		if (_items.size() == 0) {
			return;
		}

		_loading_index = 0;
		_loading_height = 0;
		// The listener remembers the episode it was created for, so responses that arrive after
		// the reader has moved on can be told apart and dropped.
		_image_listener = new WebtoonImageListener(_episode_index);
		getNextImage();
	}

	// [END]

	// [START]
	// 다음 비트맵 이미지를 검색한다.
	private void getNextImage() {
		_current_image_item = _items.get(_loading_index++);

		// The low-device option defaults to on and selects RGB_565, which stores two bytes per
		// pixel instead of the four of ARGB_8888, halving bitmap memory.
		boolean pre_low_device_option = GlobalConfig.singleton().getSharedPreferenceBoolean("low_device_img_enable", true);
		Config config = Bitmap.Config.ARGB_8888;
		if (pre_low_device_option) {
			config = Bitmap.Config.RGB_565;
		}

		// A max width and height of 0 asks Volley for the image at full size. Only a success leads
		// to the next request, so an error hides the progress overlay and loading of the episode
		// stops there.
		ImageRequest req = new ImageRequest(_current_image_item.getImageUrl(), _image_listener, 0, 0, config, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideProgress();
			}
		});

		// Add the request to the RequestQueue.
		AppController.getInstance().addToRequestQueue(req);
	}

	// [END]

	// [START]
	// 비트맵 이미지를 컨테이너에 표시한다.
	private void displayBitmap(Bitmap bitmap) {
		if (bitmap != null && _current_image_item != null) {
			// Each bitmap or slice gets its own inflated row, appended at the end of the column,
			// so the strip keeps the order in which bitmaps arrive.
			RelativeLayout image_layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.webtoon_image_item, null);
			ResizableImageView toon_image = (ResizableImageView) image_layout.findViewById(R.id.toon_image);
			
			toon_image.setImageBitmap(bitmap);
			_images_layout.addView(image_layout);
		}
	}

	// [END]

	// [START]
	// 컨트롤 플레이아웃을 사용자 요청에 따라 애니메이션를 적용하여 보인다/숨긴다.
	private void showControlWithAnimation(boolean visible) {
		// The state checks make repeated calls with the same value do nothing, so scroll events
		// can call this freely. Showing also restarts the auto-hide timer with
		// Globals.VIEWER_CONTROL_AUTO_HIDE, replacing any timer still pending.
		if (visible && !_is_control_shown) {
			_is_control_shown = true;
			_toolbar_layout.clearAnimation();
			_control_layout.clearAnimation();

			_toolbar_layout.startAnimation(_anim_toolbar_down);
			_control_layout.startAnimation(_anim_control_up);

			if (_control_hide_handler != null) {
				_control_hide_handler.removeCallbacks(_control_hide_runnable);
			}

			_control_hide_handler = new Handler();
			_control_hide_handler.postDelayed(_control_hide_runnable, Globals.VIEWER_CONTROL_AUTO_HIDE);
		} else if (!visible && _is_control_shown) {
			_is_control_shown = false;
			_toolbar_layout.clearAnimation();
			_control_layout.clearAnimation();

			_toolbar_layout.startAnimation(_anim_toolbar_up);
			_control_layout.startAnimation(_anim_control_down);

			// Hiding the controls also closes an open episode list, so the list cannot float
			// without its toolbar.
			if (_episode_layout.getVisibility() == View.VISIBLE) {
				_episode_layout.clearAnimation();
				_episode_layout.startAnimation(_anim_episode_list_hide);
			}
		}

		_control_layout.setEnabled(_is_control_shown);
	}

	// [END]

	// [START]
	// 화선택 레이아웃을 보인다
	private void showEpisodeLayoutWithAnimation(boolean visible) {
		if (visible) {
			_episode_layout.clearAnimation();
			_episode_layout.startAnimation(_anim_episode_list_show);
		} else {
			_episode_layout.clearAnimation();
			_episode_layout.startAnimation(_anim_episode_list_hide);
		}
	}

	// [END]

	// [START]
	// 콘텐츠 이용 정책에 맞는 화선택을 처리한다.
	private void showEpisodeProc(EpisodeItem item) {

		// Decision order: an already viewed episode or one that needs no login opens directly. For
		// a logged-in user an adult episode first needs an adult account. Then favourite-free for
		// favourite comics, free or rented episodes open directly, and anything else needs a
		// coupon when one is available, otherwise coins.
		if (item.IsViewed) {
			showEpisode(item);
		} else if (item.isCheckLogin()) {
			if (AppController.getLoginUser().isLogin()) {
				if (item.isCheckAdult()) {
					if (AppController.getLoginUser().isAdultUser()) {
						if (item.IsFavoriteFreeItem() && true == _is_favor) {
							showEpisode(item);
						} else if (item.IsFreeItem() || item.isRental()) {
							showEpisode(item);
						} else {
							if (_coupon_used_count > 0) {
								showCouponConfirm(item);
							} else {
								showCoinConfirm(item);
							}
						}
					} else {
						Utils.ShowMessageDialog(this, R.string.msg_need_adult);
					}
				} else {
					if (item.IsFavoriteFreeItem() && true == _is_favor) {
						showEpisode(item);
					} else if (item.IsFreeItem() || item.isRental()) {
						showEpisode(item);
					} else {
						if (_coupon_used_count > 0) {
							showCouponConfirm(item);
						} else {
							showCoinConfirm(item);
						}
					}
				}
			} else {
				if (!_is_theme_episode) {
					// 무료 에피소드가 No인경우 login 창을 띄워준다.
					final String tempEpisodeId = item.getEpisode_id();

					showLogin(new LoginListener() {
						@Override
						public void onLoginSucceed(String message) {
							EpisodeListActivity listActivity = AppController.getInstance().getEpisodeListActivity();

							if (listActivity != null) {
								listActivity.requestEpisodeItems(new EpisodeListActivity.EpisodeListUpdateListener() {
									@Override
									public void onEpisodeListUpdated() {
										// 에피소드 등록시 다시 세팅을 해준다.
										AppController.getInstance().setCurrentEpisode(_episode_key);

										// 이전화와 다음화 재설정
										prepareOtherEpisodes();

										EpisodeItem newItem = AppController.getInstance().findEpisodeItem(
												tempEpisodeId);
										showEpisodeProc(newItem);
									}
								});
							}
						}

						@Override
						public void onLoginFailed(String message) {
						}
					});
				} else {
					showLogin(new LoginListener() {
						@Override
						public void onLoginSucceed(String message) {
						}

						@Override
						public void onLoginFailed(String message) {
						}
					});
				}
			}
		} else {
			showEpisode(item);
		}
	}

	// [END]

	// [START]
	// 마일리지 사용 가능 여부를 체크한다.
	public void requestCouponInfo() {
		// The count is zeroed first so that a failed or null response leaves 0, which makes
		// showEpisodeProc take the coin path.
		_coupon_used_count = 0;
		BomtoonRequestManager server = new BomtoonRequestManager();

		server.RequestCouponInfo(new BomtoonRequestManager.BomtoonRequestListener() {
			@Override
			public void onFinishRequest(BomtoonRequestManager requestManager, int requestType, JSONObject json) {
				try {
					if (json != null && 1 == json.getInt("result_code")) {
						JSONObject object = json.getJSONObject("body");
						if (!object.isNull("count")) {
							_coupon_used_count = object.getInt("count");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, _comic_index, 218, 0);
	}

	// [END]

	// [START]
	// 마일리지 사용 여부에 대한 confirm 창을 보인다.
	private void showCouponConfirm(EpisodeItem item) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		CouponConfirmDailog dlg = new CouponConfirmDailog();
		dlg.setCancelable(true);
		dlg.setEpisodeItem(item);
		dlg.setCooponListener(new CouponConfirmDailog.CouponConfirmDialogListener() {
			@Override
			public void onFinishCooponfirm(final EpisodeItem targetItem, boolean isUsed) {
				// Choosing the coupon sends a second coupon request for this episode. A
				// result_code of 1 refreshes the count and opens the episode. A null response,
				// another code or a parse error falls back to the coin confirmation, as does
				// declining the coupon.
				if (isUsed) {
					BomtoonRequestManager requestManager = new BomtoonRequestManager();
					requestManager.RequestCouponInfo(new BomtoonRequestListener() {
						@Override
						public void onFinishRequest(BomtoonRequestManager requestManager, int requestType, JSONObject json) {
							if (json == null) {
								showCoinConfirm(targetItem);
							} else {
								try {
									if (1 == json.getInt("result_code")) {
										JSONObject object = json.getJSONObject("body");

										if (!object.isNull("count")) {
											_coupon_used_count = object.getInt("count");
										}

										showEpisode(targetItem);
									} else {
										showCoinConfirm(targetItem);
									}
								} catch (JSONException e) {
									showCoinConfirm(targetItem);

									e.printStackTrace();
								}
							}
						}
					}, _comic_index, 219, item.getEpisodeIndex());
				} else {
					showCoinConfirm(targetItem);
				}
			}
		});
		dlg.show(fragmentManager, "COOPON_CONFIRM");
	}

	// [END]

	// [START]
	// 만화코인 사용 여부에 대한 정보를 표시한다.
	private void showCoinConfirm(EpisodeItem item) {
		// With too few coins: during the armed overscroll move, a toast is shown and the charge
		// screen opens 2000 ms later with auto_move, whose result onActivityResult handles.
		// Otherwise the coin helper offers to charge.
		if (AppController.getLoginUser().getCoin() < item.getCoin()) {
			if (_is_auto_scroll_move) {
				showToastMessage(R.string.msg_billing_move);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(getApplicationContext(), CoinChargeActivity.class);
						intent.putExtra("auto_move", true);

						startActivityForResult(intent, 1000);
					}
				}, 2000);
			} else {
				_coin_helper.showChargeConfirmProc();
			}
		} else {
			// A packaged episode always gets a yes/no dialog showing its coin price. Other paid
			// episodes get the coin dialog only when AppController asks for confirmation, and
			// otherwise open at once.
			if (item.isAllShow()) {
				final String fmt = getResources().getString(R.string.msg_format_confirm_packaged_episode);
				final String msg = String.format(fmt, item.getCoin());

				if (this != null && !isFinishing()) {
					AlertDialog.Builder confirmDlg = new AlertDialog.Builder(this);

					confirmDlg.setCancelable(true);
					confirmDlg.setTitle(R.string.app_name);
					confirmDlg.setMessage(msg);
					confirmDlg.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int whichButton) {
							showEpisode(item);
						}
					});
					confirmDlg.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int whichButton) {
							dlg.dismiss();
						}
					});
					confirmDlg.show();
				}
			} else {
				if (AppController.getInstance().isNeedCoinConfirm()) {
					FragmentManager fragmentManager = this.getSupportFragmentManager();
					CoinConfirmDialog dlg = new CoinConfirmDialog();
					dlg.setCancelable(true);
					dlg.setEpisodeItem(item);
					dlg.setConfirmListener(new CoinConfirmDialog.CoinConfirmDialogListener() {
						@Override
						public void onFinishConfirm(EpisodeItem item) {
							showEpisode(item);
						}
					});
					dlg.show(fragmentManager, "COIN_CONFIRM");
				} else {
					showEpisode(item);
				}
			}
		}
	}

	// [END]

	// [START]
	// 회차 정보를 갱신한다
	private void showEpisode(EpisodeItem item) {
		updateEpisode(item);
	}

	// [END]

	// [START]
	// 실제 회차 데이터를 업데이트 한다.
	private void updateEpisode(EpisodeItem item) {
		_is_control_auto_hide = false;

		boolean is_free = false;

		// An episode counts as free when it is free for everyone, or favourite-free while the
		// comic is a favourite. Example: a balance of 10 and a price of 3 leaves 7 in the local
		// user record for an unviewed episode that is neither free nor rented. The item is then
		// marked viewed so a revisit is not charged again.
		if ((true == _is_favor && item.IsFavoriteFreeItem()) || item.IsFreeItem()) {
			is_free = true;
		}

		if (!item.IsViewed && !is_free && !item.isRental()) {
			int coin = AppController.getLoginUser().getCoin();

			coin -= item.getCoin();

			AppController.getLoginUser().setCoin(coin);

			// 사용자 정보가 변경되었음을 알린다.
			AppController.getInstance().notifyUserInfoChanged();

			item.IsViewed = true;
		}

		// The episode key and index change before images are requested, so WebtoonImageListener
		// instances made for the previous episode see a different _episode_index and drop their
		// bitmaps.
		_episode_key = item.getEpisode_id();
		_episode_index = item.getEpisodeIndex();
		_episode_name = item.getEpisode_title();

		// Normal episodes move AppController's current episode and the list highlight. Theme
		// episodes instead record their position in the theme and can switch comic key, since a
		// theme can span comics.
		if (!_is_theme_episode) {
			AppController.getInstance().setCurrentEpisode(item);

			_episode_adapter.setCurrentEpisode(item);
			_episode_adapter.notifyDataSetChanged();

			if (_episode_layout.getVisibility() == View.VISIBLE) {
				showEpisodeLayoutWithAnimation(false);
			}

		} else {
			_comic_key = item.ComicId;

			Pair<Integer, Integer> currentIndex = AppController.getInstance().getThemeEpisodeIndex(item);

			AppController.getInstance().setCurrentThemeEpisodeIndex(currentIndex);
		}

		// Clearing the loading and overscroll flags stops a half-armed move from carrying into the
		// new episode, and the strip is emptied and scrolled to the top before loading starts.
		_is_image_loading_finished = false;
		_is_scroll_move_dialog_shown = false;
		_is_auto_scroll_move = false;
		_images_layout.removeAllViews();
		_scroll_view.scrollTo(0, 0);

		// Must follow the current-episode update above, because neighbours are looked up relative
		// to AppController's current episode.
		prepareOtherEpisodes();

		// 사용자 회차 정보를 업데이트한다 (db)
		if(AppController.getLoginUser().isLogin()){
			// The last read episode for this comic is stored in Realm for the logged-in user only.
			Utils.addLastEpisodeInfo(realm,
					item.getComic_idx(), item.getEpisode_id(),
					AppController.getLoginUser().getIndex());
		}

		requestEpisodeImages();
	}

	// [END]

	// [START]
	// 이전, 다음 화 준비하기
	private void prepareOtherEpisodes() {
		// Theme episodes take neighbours from the theme sequence rather than from the comic's own
		// episode list.
		if (_is_theme_episode) {
			_prev_episode = AppController.getInstance().getPreviousThemeEpisode();
			_next_episode = AppController.getInstance().getNextThemeEpisode();
		} else {
			_prev_episode = AppController.getInstance().getPreviousEpisode();
			_next_episode = AppController.getInstance().getNextEpisode();
		}
	}

	// [END]

	// [START]
	// 스크롤을 넘어서서 이동하는 경우 이동 처리를 한다.
	private void scrollToEpisodeMoveProc() {
		// This flag lets each overscroll be handled once. It is cleared 300 ms later, or once the
		// next episode is asked for.
		if (_is_scroll_move_dialog_shown) {
			return;
		}

		_is_scroll_move_dialog_shown = true;

		// With no next episode the overscroll only shows the release date or a no-more message,
		// and stays blocked for Globals.AUTO_SCROLL_MOVE_EVENT_DELAY so one drag gives one toast.
		if (_next_episode == null) {
			if (_schedule_date != null) {
				SimpleDateFormat df = new SimpleDateFormat(getResources()
						.getString(R.string.format_episode_schedule), Locale.US);
				String scheduleMsg = df.format(_schedule_date);
				showToastMessage(scheduleMsg);
			} else {
				showToastMessage(R.string.msg_no_more_next_episode);
			}

			Handler eventBlockHandler = new Handler();
			eventBlockHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					_is_scroll_move_dialog_shown = false;
				}
			}, Globals.AUTO_SCROLL_MOVE_EVENT_DELAY);
		} else if (!_is_auto_scroll_move) {
			// First step of a two-step move: a toast asks the reader to overscroll again. The move
			// stays armed only until Globals.AUTO_SCROLL_MOVE_CONFIRM_DELAY passes.
			showToastMessage(R.string.msg_scroll_move);
			_scroll_view.setEnableOverScrollEvent(true);
			_is_auto_scroll_move = true;

			Handler eventBlockHandler = new Handler();
			eventBlockHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					_is_scroll_move_dialog_shown = false;
				}
			}, Globals.AUTO_SCROLL_MOVE_EVENT_DELAY);

			Handler moveCancelHandler = new Handler();
			moveCancelHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					_is_auto_scroll_move = false;
				}
			}, Globals.AUTO_SCROLL_MOVE_CONFIRM_DELAY);
		} else {
			// Second overscroll while armed: further overscroll events are turned off and the next
			// episode goes through the normal access checks.
			_scroll_view.setEnableOverScrollEvent(false);
			_is_scroll_move_dialog_shown = false;
			showEpisodeProc(_next_episode);
		}
	}

	// [END]

	// [START]
	// 메세지 아이디로 토스트 메세지를 보인다.
	private void showToastMessage(int resId) {
		final String message = getResources().getString(resId);

		if (message != null) {
			showToastMessage(message);
		}
	}

	// [END]

	// [START]
	// 메세지를 토스트 메세지로 표시한다.
	private void showToastMessage(String message) {
		LayoutInflater inflater = getLayoutInflater();
		// The toast uses a custom layout, placed at the bottom with a 200 pixel vertical offset.
		View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.cutsom_toast_root));
		TextView text = (TextView) layout.findViewById(R.id.toast_text);

		text.setText(message);

		Toast toast = new Toast(getApplicationContext());

		toast.setGravity(Gravity.BOTTOM, 0, 200);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	// [END]

	// [START]
	// 에피소드에 속한 댓글 페이지를 첨부한다.
	private void attachReplyWebView() {
		// Called once the last image has been added, so the comment page always sits below the
		// whole strip.
		if (_reply_url_string == null || _reply_url_string.length() == 0) {
			return;
		}

		_reply_view = new WebView(this);

		// The WebView is not its own scroll container and wraps its content height, so the outer
		// scroll view scrolls the comments together with the images.
		_reply_view.setScrollContainer(false);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		_reply_view.setLayoutParams(layoutParams);
		_images_layout.addView(_reply_view);

		WebSettings webSettings = _reply_view.getSettings();
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);

		_reply_view.setWebViewClient(new ReplyViewCallback());
		_reply_view.setWebChromeClient(new WebChromeClient() {

			// JavaScript alerts become short toasts and are confirmed at once, so the page script
			// does not wait for a dialog.
			public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
				Toast.makeText(WebtoonViewerActivity.this, message, Toast.LENGTH_SHORT).show();
				result.confirm();
				return true;
			}

			// A window.close from the page closes the whole viewer.
			public void onCloseWindow(WebView window) {
				finish();
			};

		});

		// Cookies must be copied before loadUrl so the first request for the comment page already
		// carries the app's login session.
		syncCookies(webSettings);

		_reply_view.loadUrl(_reply_url_string);
	}

	// [END]

	// [START]
	// 댓글 웹페이지가 로딩될 때 로그인 상태값을 쿠키를 통해 전달한다.
	private void syncCookies(WebSettings webSettings) {
		// API 21 and above need third-party cookies turned on per WebView and a flush at the end;
		// older versions go through CookieSyncManager and sync.
		if (AppController.getInstance().isLollipopOver()) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

			_reply_cookie_manager = CookieManager.getInstance();
			_reply_cookie_manager.setAcceptCookie(true);
			_reply_cookie_manager.setAcceptThirdPartyCookies(_reply_view, true);
		} else {
			CookieSyncManager.createInstance(this);

			_reply_cookie_manager = CookieManager.getInstance();
			_reply_cookie_manager.setAcceptCookie(true);
		}

		// Each cookie held by the app's java.net cookie store is rebuilt as a "name=value;
		// domain=..." string and set under its own domain in the WebView cookie store.
		java.net.CookieManager app_cookie_manager = (java.net.CookieManager) CookieHandler.getDefault();
		List<HttpCookie> app_cookies = app_cookie_manager.getCookieStore().getCookies();

		if (app_cookies != null) {
			for (HttpCookie session_cookie : app_cookies) {
				String cookie = session_cookie.getName() + "=" + session_cookie.getValue() + "; domain=" + session_cookie.getDomain();

				_reply_cookie_manager.setCookie(session_cookie.getDomain(), cookie);
			}
		}

		if (AppController.getInstance().isLollipopOver()) {
			_reply_cookie_manager.flush();
		} else {
			CookieSyncManager.getInstance().sync();
		}
	}

	// [END]

	// [START]
	// webview callback class.
	private class ReplyViewCallback extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// about:blank is swallowed (true, nothing loads). http and https links load in the
			// same view. Any other scheme is left to the default WebViewClient handling.
			boolean handled = true;

			if (!url.equalsIgnoreCase("about:blank")) {
				if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
				} else {
					handled = super.shouldOverrideUrlLoading(view, url);
				}
			}

			return handled;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	// [END]

	// [START]
	// private class
	// 에피소드에 속한 이미지 로딩 전용 Volley Listener.
	// 로딩 중 다른 에피소드로 접근하는 경우 이미지를 추가하면 안되기 때문에 따로 listener를 만들었음.
	private class WebtoonImageListener implements Response.Listener<Bitmap> {
		private int _target_episode;

		public WebtoonImageListener(int target_episode) {
			_target_episode = target_episode;
		}

		@Override
		public void onResponse(Bitmap loadedImage) {
			// Drops bitmaps requested for an earlier episode; returning here also stops that
			// chain, since getNextImage is not called again.
			if (_target_episode != _episode_index) {
				Log.d("DBG", "old episode image loaded.");
				return;
			}

			if (_is_image_loading_finished) {
				return;
			}

			if (_current_image_item == null) {
				return;
			}

			if (loadedImage != null) {
				int bmpWidth = loadedImage.getWidth();
				int bmpHeight = loadedImage.getHeight();
				String msg = "bmp size: " + bmpWidth + "x" + bmpHeight;
				Log.d(TAG, msg);

				// Example with a 7000 px bitmap: slices start at 0, 3000 and 6000 with heights
				// 3000, 3000 and 1000. pieceHeight shrinks only once fewer than 3000 pixels
				// remain.
				if (_bitmap_limit_height < loadedImage.getHeight()) {
					int posY = 0;
					int pieceHeight = _bitmap_limit_height;
					int remainHeight = bmpHeight;
					while (posY < bmpHeight) {
						Bitmap pieceBmp = Bitmap.createBitmap(loadedImage, 0, posY, bmpWidth, pieceHeight);
						displayBitmap(pieceBmp);

						posY += _bitmap_limit_height;
						remainHeight -= _bitmap_limit_height;
						if (remainHeight < _bitmap_limit_height) {
							pieceHeight = remainHeight;
						}
					}
				} else {
					displayBitmap(loadedImage);
				}

				// The full bitmap height is added even when it was sliced, so the total matches
				// the pixels on screen.
				_loading_height += bmpHeight;

				// The last image is done: loading is marked finished, which allows the bottom
				// overscroll move, and the comment view is appended.
				if (_loading_index >= _items.size()) {
					_is_image_loading_finished = true;
					hideProgress();

					attachReplyWebView();
					Log.d(TAG, "total height: " + Integer.toString(_loading_height));
				} else {
					// With 4000 or more pixels shown the overlay is removed while the rest keeps
					// loading.
					if (_loading_height >= _loading_limit_height) {
						hideProgress();

						if (!_is_control_auto_hide) {
							_is_control_auto_hide = true;
						}
					}

					// The next request starts only after this one is shown, keeping the images in
					// server order.
					getNextImage();
				}
			}
		}
	}

	// [END]

	// [START]
	// private Runnable
	// 컨트롤 레이아웃을 화면에서 감추기 위한 핸들러
	private Runnable _control_hide_runnable = new Runnable() {
		// Posted by showControlWithAnimation when the controls appear, and cancelled when they are
		// shown again or the episode list opens.
		@Override
		public void run() {
			showControlWithAnimation(false);
		}
	};

	// [END]

	// [START]
	// private objects
	// 스크롤 리스너
	private ObservableScrollView.ScrollViewListener _scroll_listener = new ObservableScrollView.ScrollViewListener() {
		@Override
		public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
			// Largest scroll offset: content height minus the view's bottom. Example: 5000 px of
			// content in a view whose bottom is 1800 gives 3200.
			int scroll_height = scrollView.getChildAt(0).getHeight() - scrollView.getBottom();
			// Branches in order: leaving the top hides the controls; returning to the top shows
			// them; reaching the bottom after loading finished enables overscroll events; leaving
			// the bottom hides the controls again; otherwise a jump of 8 px or more hides them
			// when scrolling down and shows them when scrolling up.
			if (y >= 1 && oldy == 0 && _is_control_shown) {
				// 처음 스크롤 발생
				// 컨트롤 레이아웃이 시작되면 hide
				showControlWithAnimation(false);
			} else if (y == 0 && oldy >= 1 && !_is_control_shown || oldy < 0) {
				// TOP 스크롤 영역으로 진입
				// 컨트롤 레이아웃을 show
				showControlWithAnimation(true);
			} else if (scroll_height == y && scroll_height - oldy >= 1 && !_is_control_shown || oldy > scroll_height) {
				// BOTTOM 영역 도달 시 이미지 로딩이 끝났으면 오버 스크롤 이벤트를 활성화한다.
				if (_is_image_loading_finished) {
					// The overscroll event is enabled only after the last image, so a half-loaded
					// strip cannot trigger a move to the next episode.
					_scroll_view.setEnableOverScrollEvent(true);
				}
			} else if (scroll_height - y >= 1 && scroll_height == oldy && _is_control_shown) {
				// 한번 BOTTOM에 도달한 경우 오버 스크롤에 대한 처리를 위해
				// 컨트롤 레이아웃을 사라지게 한다.
				showControlWithAnimation(false);
			} else if (Math.abs(y - oldy) >= 8) {
				// Scrolling down, or any position at or past the bottom, hides the controls; any
				// other move of 8 px or more shows them.
				if ((oldy <= y && y != 0) || y >= scroll_height) {
					showControlWithAnimation(false);
				} else {
					showControlWithAnimation(true);
				}
			}
		}

		@Override
		public void onBottomOverScrolled() {
			// Every bottom overscroll goes to scrollToEpisodeMoveProc, whose flags decide whether
			// it warns, arms or moves.
			scrollToEpisodeMoveProc();
		}
	};

	// 컨트롤 버튼들에 대한 공용 클릭 리스너
	private OnClickListener _click_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every control except the image area acts only while the controls are shown, so a tap
			// on a hidden or sliding control does nothing; a tap on the images toggles the
			// controls.
			if (_toolbar_list_button.equals(v)) {
				if (_is_control_shown) {
					finish();
				}
			} else if (_images_layout.equals(v)) {
				if (_is_control_shown) {
					showControlWithAnimation(false);
				} else {
					showControlWithAnimation(true);
				}
			} else if (_scroll_top_layout.equals(v)) {
				if (_is_control_shown) {
					_scroll_view.smoothScrollTo(0, 0);
				}
			} else if (_list_layout.equals(v)) {
				if (_is_control_shown) {
					if (_episode_layout.getVisibility() == View.VISIBLE) {
						showEpisodeLayoutWithAnimation(false);
					} else {
						showEpisodeLayoutWithAnimation(true);
					}
				}
			} else if (_prev_layout.equals(v)) {
				if (_is_control_shown) {
					if (_prev_episode == null) {
						showToastMessage(R.string.msg_no_more_prev_episode);
					} else {
						showEpisodeProc(_prev_episode);
					}
				}
			} else if (_next_layout.equals(v)) {
				if (_is_control_shown) {
					if (_next_episode == null) {
						if (_schedule_date != null) {
							SimpleDateFormat df = new SimpleDateFormat(getResources().getString(
									R.string.format_episode_schedule), Locale.US);
							String scheduleMsg = df.format(_schedule_date);
							showToastMessage(scheduleMsg);
						} else {
							showToastMessage(R.string.msg_no_more_next_episode);
						}
					} else {
						showEpisodeProc(_next_episode);
					}
				}
			}
		}
	};

	// [END]
}
