/*
 * Carries one push notification popup and lets Android pass it between components as a Parcelable.
 * writeToParcel flattens the fields, and CREATOR rebuilds an item through the Parcel constructor,
 * which calls readFromParcel. Both sides must therefore read and write the same fields in the same
 * order.
 */
package com.dordador.cn.baidu.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *    Push Popup 정보 구조체
 *
 */
public class PushPopupItem implements Parcelable {

	public static final String key = "PushPopupItem";
	
	
	public int notiType; // 알림 종류 type
	public String title; // title
	public String message; // message
	public String iconUrl; // 아이콘 URL
	public String imageUrl; // 이미지 URL
	public String longText;
	public int notiAction; // action
	public String notiUrl; // URL
	public String btn_text; // 버튼 텍스트
	public int notiId;

	public PushPopupItem(int notiType, String title, String message, String iconUrl, String imageUrl, String longText,
			int notiAction, String notiUrl, String btn_text, int notiId) {
		this.notiType = notiType;
		this.title = title;
		this.message = message;
		this.iconUrl = iconUrl;
		this.imageUrl = imageUrl;
		this.longText = longText;
		this.notiAction = notiAction;
		this.notiUrl = notiUrl;
		this.btn_text = btn_text;
		this.notiId = notiId;
	}

	public PushPopupItem(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Both createFromParcel variants ignore the class loader and build through the Parcel
	 * constructor. newArray returns an array of nulls of the requested size.
	 */
	public static final Creator CREATOR = new ClassLoaderCreator() {
		@Override
		public PushPopupItem createFromParcel(Parcel in) {
			return new PushPopupItem(in);
		}

		@Override
		public PushPopupItem createFromParcel(Parcel in, ClassLoader loader) {
			return new PushPopupItem(in);
		}

		@Override
		public PushPopupItem[] newArray(int size) {
			return new PushPopupItem[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, including notiType a second
	 * time after notiAction; the second read overwrites the first with the same value. Moving or
	 * removing a step on one side without the other shifts every later field.
	 */
	public void readFromParcel(Parcel in) {
		notiType = in.readInt();
		title = in.readString();
		message = in.readString();
		iconUrl = in.readString();
		imageUrl = in.readString();
		longText = in.readString();
		notiAction = in.readInt();
		notiType = in.readInt();
		notiUrl = in.readString();
		btn_text = in.readString();
		notiId = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(notiType);
		dest.writeString(title);
		dest.writeString(message);
		dest.writeString(iconUrl);
		dest.writeString(imageUrl);
		dest.writeString(longText);
		dest.writeInt(notiAction);
		dest.writeInt(notiType);
		dest.writeString(notiUrl);
		dest.writeString(btn_text);
		dest.writeInt(notiId);
	}
}
