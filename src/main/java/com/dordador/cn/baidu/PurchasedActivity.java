/*
 * Lists the user's purchased comics on a bookshelf grid and lets the user re-sort them by purchase
 * or by name. onCreate wires up the grid, the two sort buttons and the back toolbar, then calls
 * requestPurchased, whose server callback parses the result and fills ShelfGridAdapter. The sort
 * buttons and the callback share _current_sort_by and the two direction flags. Each sort works in
 * place on the adapter's own list and then calls notifyDataSetChanged. Tapping a shelf item opens
 * its episode list, and a successful result from that screen is passed back up and closes this
 * one.
 */
package com.dordador.cn.baidu;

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

public class PurchasedActivity extends BaseActivity {
    private ShelfGridAdapter    _purchased_adapter;

	private TextView _title_label;
	 
	private RadioButton _sort_by_name_button;
	/**
	 * Each criterion keeps its own direction: name starts ascending and purchase starts
	 * descending, and each keeps its last value when the other criterion is active.
	 */
	private boolean     _sort_by_name_asc = true;
	private RadioButton _sort_by_purchase_button;	 
	private boolean     _sort_by_purchase_asc = false;
	private int 		_current_sort_by = Globals.SORT_BY_PURCHASE;  // current sort criterion (by purchase or by name)
		
	private BookShelvesGridView _purchased_grid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshelves);
		
		// _progress_layout, showProgress and hideProgress are inherited, and they are driven
		// around the server request.
		_progress_layout = (RelativeLayout)findViewById(R.id.progress_layout);
				
		initToolbar();

		_title_label = (TextView)findViewById(R.id.title);
		_title_label.setText(R.string.purchased);		
		
		// The adapter starts with an empty list, and requestPurchased fills it later with
		// AddItems.
		_purchased_adapter = new ShelfGridAdapter(this, 
								new ArrayList<ComicItem>(), 
								R.layout.grid_item_shelf, 
								false);
		
		_purchased_grid = (BookShelvesGridView)findViewById(R.id.comic_grid);
		// The board bitmap is handed to the grid before the adapter is set, so the grid can draw
		// shelves behind the items.
		Bitmap shelfBoardBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookshelf_board);
		_purchased_grid.setShelfBoardBitmap(shelfBoardBitmap);
		_purchased_grid.setAdapter(_purchased_adapter);		
		_purchased_grid.setOnItemClickListener(new AdapterView.OnItemClickListener(){			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The position indexes the adapter's current, already sorted list, so a tap after
				// re-sorting opens the comic shown under the finger.
				ComicItem item = _purchased_adapter.getItem(position);
				showEpisodeListProc(PurchasedActivity.this, item);  
			}			
		});

		_sort_by_purchase_button = (RadioButton)findViewById(R.id.sort_by_purchase_button);
		_sort_by_purchase_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pressing the active criterion again only flips its direction. Switching from
                    // name keeps purchase's last direction; for example, the first press at
                    // start-up turns purchase from descending to ascending.
                    if(Globals.SORT_BY_PURCHASE == _current_sort_by){
                        _sort_by_purchase_asc = !_sort_by_purchase_asc; 						
                    }

                    // The active button gets a white arrow for its direction and the inactive name
                    // button gets a black arrow for its remembered direction.
                    Drawable img= ContextCompat.getDrawable(getApplicationContext(),
                            (true == _sort_by_purchase_asc)? R.drawable.ic_sort_asc_white : R.drawable.ic_sort_desc_white);
                    _sort_by_purchase_button.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);

                    img= ContextCompat.getDrawable(getApplicationContext(),
                            (true == _sort_by_name_asc)? R.drawable.ic_sort_asc_black : R.drawable.ic_sort_desc_black);
                    _sort_by_name_button.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);

                    _current_sort_by = Globals.SORT_BY_PURCHASE;
                    // Sorting the adapter's backing list in place needs notifyDataSetChanged right
                    // after it, or the grid would keep showing the old order.
                    Collections.sort(_purchased_adapter.GetItems(), new ComicItemComparator(_current_sort_by, _sort_by_purchase_asc));
                    _purchased_adapter.notifyDataSetChanged();
                }
		});
		
		_sort_by_name_button = (RadioButton)findViewById(R.id.sort_by_name_button);
		_sort_by_name_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This mirrors the purchase handler: a repeat press toggles the name
                    // direction, while a switch from purchase keeps it. For example, the first
                    // press shows name ascending and a second press shows it descending.
                    if(Globals.SORT_BY_NAME == _current_sort_by){
                        _sort_by_name_asc = !_sort_by_name_asc; 
                    }

                    Drawable img= ContextCompat.getDrawable(getApplicationContext(),
                            (true == _sort_by_name_asc)? R.drawable.ic_sort_asc_white : R.drawable.ic_sort_desc_white);
                    _sort_by_name_button.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);

                    img= ContextCompat.getDrawable(getApplicationContext(),
                            (true == _sort_by_purchase_asc)? R.drawable.ic_sort_asc_black : R.drawable.ic_sort_desc_black);
                    _sort_by_purchase_button.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);

                    _current_sort_by = Globals.SORT_BY_NAME;
                    Collections.sort(_purchased_adapter.GetItems(), new ComicItemComparator(_current_sort_by, _sort_by_name_asc));
                    _purchased_adapter.notifyDataSetChanged();
                }
		});

		// At start-up purchase is the checked criterion, so only the name button needs its black,
		// inactive arrow here.
		_sort_by_purchase_button.setChecked(true);

		Drawable img= ContextCompat.getDrawable(getApplicationContext(),
				(true == _sort_by_name_asc)? R.drawable.ic_sort_asc_black : R.drawable.ic_sort_desc_black);
		_sort_by_name_button.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);

		requestPurchased();
	}
	 	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Request code INTENT_EPISODE_LIST passes the chosen main tab and weekday back to the caller
		// and closes this screen; missing extras default to 0.
		if(Globals.INTENT_EPISODE_LIST == requestCode && RESULT_OK == resultCode){
			Intent i = new Intent();
			i.putExtra("main_tab", data.getIntExtra("main_tab", 0));
			i.putExtra("weekday", data.getIntExtra("weekday", 0));
			setResult(RESULT_OK, i);
			finish();
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void initToolbar() {
		TextView back_arrow_text = (TextView)findViewById(R.id.back_arrow_text);
		back_arrow_text.setText(getString(R.string.purchased));
		
		RelativeLayout back_layout = (RelativeLayout)findViewById(R.id.back_layout);
		back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
	}

	private void requestPurchased(){
	    // The overlay is hidden on every path through the callback: null JSON, a false "return",
	    // success, or a JSONException.
	    showProgress();

        BomtoonRequestManager server = new BomtoonRequestManager();
        server.RequestPurchased(new BomtoonRequestManager.BomtoonRequestListener() {
            @Override
            public void onFinishRequest(BomtoonRequestManager requestManager, int requestType, JSONObject json) {
                if (null == json) {
                    hideProgress();
                } else {
                    try {
                        // The global message handler looks at every non-null response before its
                        // "return" flag is checked.
                        Utils.GlobalMessageProc(AppController.getInstance().getCurrentActivity(), json);

                        // A missing "return" or "message" key throws JSONException, which the
                        // catch below handles by hiding the overlay.
                        if (json.getBoolean("return") == false) {
                            Toast.makeText(getApplicationContext(), "server return false." + json.getString("message"), Toast.LENGTH_SHORT).show();
                            hideProgress();
                        } else {
                            // The comics are read from the "result" field and sorted with
                            // _current_sort_by and _sort_by_purchase_asc before they reach the
                            // adapter.
                            ArrayList<ComicItem> result_items = requestManager.ParseComicDatas(json, "result");
                            Collections.sort(result_items, new ComicItemComparator(_current_sort_by, _sort_by_purchase_asc));

                            _purchased_adapter.AddItems(result_items);
                            hideProgress();

                            // An empty list still goes through AddItems, and the user then gets
                            // the not-purchased message.
                            if (null == result_items || result_items.size() == 0) {
                                Toast.makeText(getApplicationContext(), R.string.msg_not_purchased_list, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                    catch (JSONException e){
                        e.printStackTrace();
                        hideProgress();
                    }
                }
            }
        });
	}
}
