/*
 * Shows one BannerItem as a clickable image with a close button, loading the picture from the
 * item's URL with Glide. A close records the item's index together with the current time in
 * seconds in Realm, dismisses the dialog, and calls the listener's onClose. A tap on the image
 * first passes the item to notificationAction and then closes the same way. setParam must be
 * called before the view is created, because initCtrl reads the item's URL at once. The Realm
 * instance is opened in onCreateView and closed in onDestroy.
 */
package com.dordador.cn.baidu;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dordador.cn.baidu.model.BannerItem;
import com.dordador.cn.baidu.util.Utils;

import io.realm.Realm;

public class NoticeDialog extends DialogFragment implements View.OnClickListener {
    ImageView imageView;
    ImageButton close_btn;
    BannerItem item;
    NotificationDialogListener listener;
    Realm realm;

    public NoticeDialog(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_notification, container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        realm = Realm.getDefaultInstance();
        initCtrl(view);
        return view;
    }

    void initCtrl(View view){
        imageView = (ImageView) view.findViewById(R.id.image_view);
        close_btn = (ImageButton) view.findViewById(R.id.close_btn);

        close_btn.setOnClickListener(this);
        imageView.setOnClickListener(this);

        // Glide caches the downloaded source data on disk and shows the no_image drawable until
        // the picture arrives, with no fade-in.
        Glide.with(getActivity())
                .load(item.getUrl_path())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.no_image)
                .dontAnimate()
                .into(imageView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Realm is null if the view was never created, so close only what was opened.
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    public void onClick(View v) {
        if(close_btn.equals(v)){
            closeDialog();
            return;
        }

        if(imageView.equals(v)){
            // 이동 처리
            if(listener != null){
                listener.notificationAction(item);
                closeDialog();
            }
            return;
        }
    }

    void closeDialog(){
        // Whole seconds from integer division, for example 5,999 ms becomes 5.
        long current_seconds = System.currentTimeMillis()/1000;
        // Records this item's index and the close time through the dialog's own Realm instance, so
        // it must run before onDestroy closes that instance.
        Utils.addNotificationIdx(realm, item.getIdx(), current_seconds);
        dismiss();
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * 아이템 설정
     * @param item BannerItem
     */
    public void setParam(BannerItem item){
        this.item = item;
    }

    /**
     * 이벤트리스너 설정
     * @param listener NotificationDialogListener
     */
    public void setNotificationListener(NotificationDialogListener listener){
        this.listener = listener;
    }

    public interface NotificationDialogListener {
        void notificationAction(BannerItem item);
        void onClose();
    }
}
