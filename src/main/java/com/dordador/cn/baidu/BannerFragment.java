/*
 * Shows one banner in a fragment, with an image loaded by Glide and an optional title, both taken
 * from a BannerItem. Call setBannerData before the view is created; onCreateView then binds the
 * views and applies the item. A tap on the image passes the item to BannerManager.
 */
package com.dordador.cn.baidu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dordador.cn.baidu.model.BannerItem;
import com.dordador.cn.baidu.util.BannerManager;

public class BannerFragment extends Fragment
{
    private BannerItem _banner_data;
    private ImageView _banner_image;
    private TextView _title;

    public BannerFragment()
    {
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        View rootView = inflater.inflate(R.layout.fragment_banner, container, false);

        _banner_image = (ImageView) rootView.findViewById(R.id.banner_image);
		_title = (TextView) rootView.findViewById(R.id.title);
		
		// The listener reads _banner_data when the tap happens, so a later setBannerData changes
		// what the tap acts on. Taps are ignored while there is no current activity.
		_banner_image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BaseActivity activity = AppController.getInstance().getCurrentActivity();
				
				if(activity != null)
				{
					BannerManager.bannerActionProc(activity, _banner_data);
				}
			}	
		});

        updateBanner();
		return rootView;
	}

    /**
     * This needs the views from onCreateView. A null name keeps the layout's existing title.
     */
    public void updateBanner()
    {
        if(_banner_data != null)
        {
            updateBannerImage();

            if(_banner_data.getBanner_name() != null)
            {
                _title.setText(_banner_data.getBanner_name());
            }
        }
    }

	public void setBannerData(BannerItem item)
	{
        _banner_data = item;
	}

    public void updateBannerImage() {
        if(_banner_data != null)
        {
            try {
                String bannerUrl = _banner_data.getUrl_path();
                // This caches the original download on disk and shows no_image until the image
                // loads.
                Glide.with(getActivity()).load(bannerUrl)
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
