/*
 * Shows the user's favorite comics on a bookshelf-style grid. onCreate wires the toolbar, the grid
 * and the name-sort button, then calls requestFavorites, whose callback sorts the returned list by
 * name and adds it to the adapter. The sort button and the first load both read the
 * _sort_by_name_asc flag, so they use one order. Tapping a comic hands it to showEpisodeListProc.
 * When a result arrives for INTENT_EPISODE_LIST with RESULT_OK, this activity passes the main tab
 * and weekday on to its own caller and finishes.
 */
package com.dordador.cn.baidu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordador.cn.baidu.adapter.ShelfGridAdapter;
import com.dordador.cn.baidu.model.ComicItem;
import com.dordador.cn.baidu.util.BomtoonRequestManager;
import com.dordador.cn.baidu.util.BookShelvesGridView;
import com.dordador.cn.baidu.util.ComicItemComparator;
import com.dordador.cn.baidu.util.Utils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesActivity extends BaseActivity {
	private TextView _title_label;

	private BookShelvesGridView _comic_grid;
	private ShelfGridAdapter _comic_adapter;

    /**
     * Starts true to match the button checked in onCreate. The click handler flips it and
     * requestFavorites reads it, so a list that arrives after the user has tapped still comes in
     * the chosen order.
     */
    private boolean _sort_by_name_asc = true;
    private RadioButton _sort_by_name_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshelves);
		_progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);

        initToolbar();

        _title_label = (TextView) findViewById(R.id.title);
        _title_label.setText(R.string.favorites);

        // 书架佈局
        _comic_adapter = new ShelfGridAdapter(this, new ArrayList<ComicItem>(), R.layout.grid_item_shelf, true);
        _comic_grid = (BookShelvesGridView) findViewById(R.id.comic_grid);
        
        // grid画布背景图片
        Bitmap shelfBoardBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookshelf_board);
        _comic_grid.setShelfBoardBitmap(shelfBoardBitmap);
        
		_comic_grid.setAdapter(_comic_adapter);
		_comic_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ComicItem item = _comic_adapter.getItem(position);
                showEpisodeListProc(FavoritesActivity.this, item);
			}
		});

		// This screen shares the bookshelf layout but offers only the name sort.
		findViewById(R.id.sort_by_purchase_button).setVisibility(View.GONE);

		_sort_by_name_button = (RadioButton) findViewById(R.id.sort_by_name_button);
		_sort_by_name_button.setChecked(true);
		_sort_by_name_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the direction, so the first tap after opening switches from
                // ascending to descending. The arrow icon is swapped to match before the list is
                // sorted again.
                _sort_by_name_asc = !_sort_by_name_asc;
                Drawable img = ContextCompat.getDrawable(getApplicationContext(), _sort_by_name_asc ? R.drawable.ic_sort_asc_white : R.drawable.ic_sort_desc_white);
                _sort_by_name_button.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);

                // Sorts the adapter's item list in place, then notifyDataSetChanged makes the grid
                // redraw in the new order.
                Collections.sort(_comic_adapter.GetItems(), new ComicItemComparator(Globals.SORT_BY_NAME, _sort_by_name_asc));
                _comic_adapter.notifyDataSetChanged();
            }
        });

        requestFavorites();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {	
		// Only an OK result from the episode list is forwarded, and it expects a data intent; any
		// missing extra becomes 0. Every other result goes to the base class.
		if (Globals.INTENT_EPISODE_LIST == requestCode && Activity.RESULT_OK == resultCode) {
	        Intent intent = new Intent();
        	intent.putExtra(Globals.EXTRA_MAIN_TAB, dataIntent.getIntExtra(Globals.EXTRA_MAIN_TAB, 0));
        	intent.putExtra(Globals.EXTRA_WEEKDAY, dataIntent.getIntExtra(Globals.EXTRA_WEEKDAY, 0));
        	setResult(Activity.RESULT_OK, intent);
        	finish();
		} else {
			super.onActivityResult(requestCode, resultCode, dataIntent);
		}
	}


    /******************************************************************
    *** 添加工具栏，返回键
    ******************************************************************/
    private void initToolbar() {
        TextView back_arrow_text = (TextView)findViewById(R.id.back_arrow_text);
        back_arrow_text.setText(this.getString(R.string.favorites));
        // 返回键
        RelativeLayout back_layout = (RelativeLayout)findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


	/**************************************************************************
   	*** 				    	网络连接
    **************************************************************************/
   	private void requestFavorites() {
		showProgress();
   		BomtoonRequestManager server = new BomtoonRequestManager();
   		
		server.RequestFavorites(new BomtoonRequestManager.BomtoonRequestListener() {
			@Override
			public void onFinishRequest(BomtoonRequestManager requestManager, int responseCode, JSONObject json) {
				// No JSON came back, so the spinner is hidden and no message is shown.
				if (null == json) {
					hideProgress();

				} else {
					try {
						Utils.GlobalMessageProc(AppController.getInstance().getCurrentActivity(), json);
						
						// getBoolean and getString throw JSONException when "ret" or "message" is
						// missing. The catch below then hides the spinner and no toast is shown.
						if (false == json.getBoolean("ret")) {
							Toast.makeText(getApplicationContext(), "server return false." + json.getString("message"), Toast.LENGTH_SHORT).show();
							hideProgress();

						} else {
							ArrayList<ComicItem> result_items = requestManager.ParseFavoriteDatas(json);
                            // The list is sorted with the current flag before it is added, and
                            // because the adapter started empty the grid shows it in that order.
                            // An empty list passes through both calls and then triggers the
                            // no-favorites toast.
                            Collections.sort(result_items, new ComicItemComparator(Globals.SORT_BY_NAME, _sort_by_name_asc));
							_comic_adapter.AddItems(result_items);                            
							
							hideProgress();

							if (null == result_items || 0 == result_items.size()) {
								Toast.makeText(getApplicationContext(), R.string.msg_not_favorite_list, Toast.LENGTH_SHORT).show();
							}
						}

					} catch (JSONException e) {
						// Each handled outcome ends in hideProgress: a null body, ret false,
						// success, or this JSONException.
						e.printStackTrace();
						hideProgress();
					}
				}
			}
		});
	}
}
