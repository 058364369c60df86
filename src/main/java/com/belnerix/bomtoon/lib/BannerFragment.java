/*
 * Shows one banner's image and title inside a fragment. The data comes from setBannerData.
 * onCreateView applies it once through updateBanner, so data set after the view exists needs
 * another updateBanner call. Tapping the image passes the banner to BannerManager, together with
 * the activity AppController reports as current.
 */
package com.belnerix.bomtoon.lib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.model.BannerItem;
import com.belnerix.bomtoon.lib.util.BannerManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BannerFragment extends Fragment {
	private BannerItem _banner_data;

	private TextView _title;
	private ImageView _banner_image;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,  Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_banner, container, false);
		
		_banner_image = (ImageView)rootView.findViewById(R.id.banner_image);
		_title = (TextView)rootView.findViewById(R.id.title);

		// The tap does nothing while AppController has no current activity. _banner_data is read
		// at tap time, so a later setBannerData changes what the tap acts on.
		_banner_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActivity activity = AppController.getInstance().getCurrentActivity();
				if (activity != null)
					BannerManager.bannerActionProc(activity, _banner_data);
			}
		});


		updateBanner();

		return rootView;
	}

	public void updateBanner() {
		if (_banner_data != null) {
			updateBannerImage();
			// A null banner name leaves the title with whatever text the layout gave it.
			if (_banner_data.getBanner_name() != null)
				_title.setText(_banner_data.getBanner_name());
		}
	}

	public void setBannerData(BannerItem banner_data) {
		_banner_data = banner_data;
	}

	public void updateBannerImage() {
		if (_banner_data != null)
		{
			try {
				String url_path = _banner_data.getUrl_path();
				// The placeholder shows until the download finishes, and SOURCE keeps the original
				// download in the disk cache. A NullPointerException anywhere in this chain is
				// printed and swallowed, so the image view keeps its previous content.
				Glide.with(getActivity())
						.load(url_path)
						.dontAnimate()
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.placeholder(R.drawable.no_image)
						.into(_banner_image);


			} catch (NullPointerException e) {
			    e.printStackTrace();
			}
		}
	}
}
