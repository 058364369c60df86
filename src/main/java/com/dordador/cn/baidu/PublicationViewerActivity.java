/*
 * Shows one episode as swipeable pages. onCreate reads the comic key, episode key and reading
 * direction from the intent, puts an empty adapter on the pager and requests the page images; the
 * reply fills the adapter and the title. Page fragments report taps through
 * ComicImageClickListener, which toggles the toolbar or steps the pager. The list button finishes
 * with no result, the switch button with RESULT_OK and the reopen extras.
 */
package com.dordador.cn.baidu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordador.cn.baidu.adapter.PublicationPagerAdapter;
import com.dordador.cn.baidu.model.ComicImageItem;
import com.dordador.cn.baidu.util.BomtoonRequestManager;
import com.dordador.cn.baidu.util.Utils;

import java.util.Collections;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page-by-page viewer for publication comics. Its switch button asks the episode list to reopen
 * the episode in the vertical viewer.
 */
public class PublicationViewerActivity extends BaseActivity implements PublicationPageFragment.ComicImageClickListener {

	private ViewPager _pager;
	private PublicationPagerAdapter _pager_adapter;
	private RelativeLayout _toolbar_layout;
	private TextView _episode_name_label;

	private String _comic_key;
	private String _episode_key;
	/**
	 * True for right-to-left comics; without the extra, pages read left to right.
	 */
	private boolean _is_right_to_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publication_viewer);

		_comic_key = getIntent().getStringExtra(Globals.EXTRA_COMIC_KEY);
		_episode_key = getIntent().getStringExtra(Globals.EXTRA_EPISODE_KEY);
		_is_right_to_left = getIntent().getBooleanExtra(Globals.EXTRA_RIGHTTOLEFT, false);

		// Set here so showProgress uses this overlay without a lookup.
		_progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);
		_toolbar_layout = (RelativeLayout) findViewById(R.id.toolbar_layout);
		_episode_name_label = (TextView) findViewById(R.id.episode_name);
		// The comic name shows until the reply gives the episode title.
		_episode_name_label.setText(getIntent().getStringExtra(Globals.EXTRA_COMIC_NAME));

		findViewById(R.id.toolbar_list_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No setResult here, so the caller gets RESULT_CANCELED.
				finish();
			}
		});

		findViewById(R.id.toolbar_show_vertical_viewer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(Globals.EXTRA_IS_REOPEN, true);
				intent.putExtra(Globals.EXTRA_IS_VERTICAL, true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		_pager = (ViewPager) findViewById(R.id.publication_pager);
		_pager_adapter = new PublicationPagerAdapter(getSupportFragmentManager());
		_pager.setAdapter(_pager_adapter);

		// Sent after the adapter is on the pager, so the reply has somewhere to put the pages.
		requestEpisodeImages();
	}

	private void requestEpisodeImages() {
		showProgress();

		BomtoonRequestManager server = new BomtoonRequestManager();
		server.RequestEpisodeImages(new BomtoonRequestManager.BomtoonRequestListener() {
			@Override
			public void onFinishRequest(BomtoonRequestManager requestManager, int requestType, JSONObject json) {
				hideProgress();
				if (json == null) {
					// A null reply gets the finish dialog and leaves the pager empty.
					Utils.ShowFinishDialog(PublicationViewerActivity.this, R.string.msg_invalid_server_response);
					return;
				}

				try {
					Utils.GlobalMessageProc(PublicationViewerActivity.this, json);

					// getBoolean throws when return is missing, and the catch below then leaves
					// the pager empty; a false return shows nothing beyond what GlobalMessageProc
					// did.
					if (json.getBoolean("return")) {
						if (!json.isNull("episode_data")) {
							_episode_name_label.setText(json.getJSONObject("episode_data").optString("episode_title"));
						}

						Vector<ComicImageItem> pages = requestManager.ParseEpisodeImageData(json);
						if (pages != null) {
							// Right-to-left comics start at the right end of the pager.
							if (_is_right_to_left) {
								Collections.reverse(pages);
							}
							_pager_adapter.setPageImages(pages);
							// Example: 12 pages reversed put the first page at index 11, so the
							// pager opens there; left to right opens at 0.
							_pager.setCurrentItem(_is_right_to_left ? pages.size() - 1 : 0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, _comic_key, _episode_key);
	}

	@Override
	public void onComicImageClicked() {
		_toolbar_layout.setVisibility(_toolbar_layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onComicImageLeftClicked() {
		// ViewPager keeps the index in range, so a tap past either end does nothing. In
		// right-to-left order the lower index is the next page.
		_pager.setCurrentItem(_pager.getCurrentItem() - 1);
	}

	@Override
	public void onComicImageRightClicked() {
		_pager.setCurrentItem(_pager.getCurrentItem() + 1);
	}
}
