/*
 * Renders the default push popup: a title, a message, an event image loaded with Glide, and two
 * buttons. The PushPopupItem comes from the fragment arguments set by PushPopupActivity. The close
 * button finishes the host activity. The event button calls launchEvent, which starts the
 * package's LaunchActivity with the item's action and URL and then finishes the popup.
 */
package com.dordador.cn.baidu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dordador.cn.baidu.model.PushPopupItem;

public class PushTypeDefaultFragment extends Fragment {
    private Context _mContext;
    private PushPopupItem _item;
    private RequestManager _mGlideRequestManager; 

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(getActivity() != null){
            Log.d("test", "getActivity set context");
            _mContext =getActivity();
            // The Glide request manager exists only when an activity is attached, and the image
            // load below is skipped without it.
            _mGlideRequestManager = Glide.with(_mContext);
        }

        // The arguments must hold a PushPopupItem under this key, as PushPopupActivity.getFragment
        // sets.
        _item = getArguments().getParcelable("PushPopupItem");

        View view = inflater.inflate(R.layout.fragment_push_type_default, container, false);
        Button btn_close = (Button) view.findViewById(R.id.btn_close);
        Button btn_event = (Button) view.findViewById(R.id.btn_event);
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        TextView tv_description = (TextView) view.findViewById(R.id.description);
        final ImageView event_img = (ImageView) view.findViewById(R.id.img_event);

        // With no button text from the push, the event button falls back to the string resource
        // event.
        if(_item.btn_text == null)
            btn_event.setText(getString(R.string.event));
        else
            btn_event.setText(_item.btn_text);

        // A null title or message leaves the text that the layout already holds.
        if(_item.title != null)
            tv_title.setText(_item.title);

        if(_item.message != null)
            tv_description.setText(_item.message);

        // The load is posted to the view's queue so it runs after the view is attached, and
        // no_image shows until the picture arrives.
        event_img.post(new Runnable() {
            @Override
            public void run() {
                if(_mGlideRequestManager != null)
                    _mGlideRequestManager.load(_item.imageUrl)
                            .placeholder(R.drawable.no_image)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .centerCrop()
                            .into(event_img);
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(_item == null){
                    Log.d("test", "item is null");
                    return;
                }
                else{
                    // Closing only finishes the host popup activity and starts nothing else.
                    getActivity().finish();
                }
            }
        });

        btn_event.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(_item == null){
                    Log.d("test", "item is null");
                    return;
                }
                else{
                    launchEvent(_item.notiAction, _item.notiUrl);
                }
            }
        });

        Log.d("test", "push view create");

        return view;
    }
    
    void launchEvent(int notiAction, String notiUrl) {
    	final Intent noti_intent;
    	
    	// The target class is looked up by name as LaunchActivity in the app's package; if it is
    	// not found, the method returns without launching and the popup stays open.
    	final String pkgName = _mContext.getPackageName();
    	Class mClass;
		try {
			mClass = Class.forName(pkgName + ".LaunchActivity");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return;
		}
    	
        // Action 0 uses RESET_TASK_IF_NEEDED, which brings the app's task forward. Any other
        // action adds the launcher category and CLEAR_TOP, which removes activities above an
        // existing LaunchActivity. Both cases need NEW_TASK.
        if(notiAction == 0) {
            noti_intent = new Intent(_mContext, mClass);
            noti_intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        }else{
        	noti_intent = new Intent(_mContext, mClass);
            noti_intent.addCategory(Intent.CATEGORY_LAUNCHER);
            noti_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // LaunchActivity receives the raw action and URL under notification_action and url.
        noti_intent.putExtra("notification_action", notiAction);
        noti_intent.putExtra("url", notiUrl);
        startActivity(noti_intent);
        // The popup finishes right after starting the launch, so it does not stay behind the app.
        getActivity().finish();
    }
}
