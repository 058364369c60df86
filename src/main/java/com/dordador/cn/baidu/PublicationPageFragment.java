/*
 * Shows one comic page image inside a fragment. The host passes the page item through setImageData
 * before the view is built; onCreateView then inflates the layout, forwards image taps to the host
 * activity and calls updatePageImage. updatePageImage shows the progress overlay and queues a
 * Volley ImageRequest on the app-wide queue. Either the success callback or the error callback
 * hides the overlay again.
 */
package com.dordador.cn.baidu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.dordador.cn.baidu.config.GlobalConfig;
import com.dordador.cn.baidu.model.ComicImageItem;

public class PublicationPageFragment extends Fragment {
	/**
	 * Shared loader taken from AppController; here it is only configured in onCreateView.
	 */
	private ImageLoader  _image_loader   = AppController.getInstance().getImageLoader();
	
	private ImageView _page_image;
	private RelativeLayout   _progress_layout;
	/**
	 * Must be set through setImageData before onCreateView runs, because updatePageImage reads its
	 * URL right away.
	 */
	private ComicImageItem 		    _image_data;
		
	/**
	 * The host activity must implement this interface, because the tap handler casts getActivity()
	 * to it.
	 */
	public interface ComicImageClickListener{
		void onComicImageClicked();
        void onComicImageLeftClicked();
        void onComicImageRightClicked();
	}
	
	private Response.Listener<Bitmap>  _image_listener = new Response.Listener<Bitmap>() {
		 @Override
		 public void onResponse(Bitmap response) {
			// A null bitmap leaves the progress overlay showing and the image empty.
			if (null != response) {
				hideProgress();
					
				_page_image.setImageBitmap(response);
			}
		 }
	 };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_publication_page, container, false);
		
	    // A batching delay of 0 makes the shared loader deliver each response as soon as it
	    // arrives instead of grouping them.
	    _image_loader.setBatchedResponseDelay(0);
	    
	    _progress_layout = (RelativeLayout) rootView.findViewById(R.id.progress_layout);
	    	    
	    _page_image = (ImageView) rootView.findViewById(R.id.publication_page_image);
	    _page_image.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A host activity that does not implement ComicImageClickListener makes this cast
                // throw ClassCastException.
                ComicImageClickListener listener = (ComicImageClickListener)getActivity();
                listener.onComicImageClicked();
            }
	    });
          
	    // This runs only after both views are found, since showProgress and the callbacks use
	    // them.
	    updatePageImage();
	    
	    return rootView;
	}
	
	public void setImageData(ComicImageItem item) {
		_image_data = item;
	}

	private void updatePageImage(){
	    showProgress();
	    
	    // When the preference has never been saved it reads as true, so the low-memory format is
	    // the default.
	    boolean pre_low_device_option = GlobalConfig.singleton().getSharedPreferenceBoolean("low_device_img_enable", true);
	    Bitmap.Config config = Bitmap.Config.ARGB_8888;
	    // RGB_565 uses 2 bytes per pixel and ARGB_8888 uses 4, so a 1000x1500 page takes 3,000,000
	    // bytes instead of 6,000,000.
	    if(pre_low_device_option == true){
	    	config = Bitmap.Config.RGB_565;
	    }

	    // A max width and height of 0 ask Volley to decode the image at its full size.
	    ImageRequest req = new ImageRequest(_image_data.getImageUrl(), _image_listener,
	    		   0, 0, config,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the overlay is hidden and the page stays blank; the message
                        // only goes to standard output.
                        hideProgress();
                        System.out.println(error.getMessage());
                    }
                });

		AppController.getInstance().addToRequestQueue(req);
	}

    protected void showProgress(){
        // Only a GONE overlay is shown, so an INVISIBLE overlay stays as it is.
        if( View.GONE == _progress_layout.getVisibility()){
            _progress_layout.setVisibility(View.VISIBLE);
        }
    }

    protected  void hideProgress(){
        if(_progress_layout.getVisibility() == View.VISIBLE){
            _progress_layout.setVisibility(View.GONE);
        }
    }
}
