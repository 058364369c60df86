package com.dordador.cn.baidu.model;

import com.google.gson.annotations.SerializedName;

/**
 * Weibo users/show reply, filled by Gson.
 */
public class WeiboUser {

	@SerializedName("id")
	private long _id;
	@SerializedName("idstr")
	private String _idstr;
	@SerializedName("screen_name")
	private String _screen_name;
	@SerializedName("name")
	private String _name;
	@SerializedName("profile_image_url")
	private String _profile_image_url;
	/**
	 * "m", "f" or "n" (unknown).
	 */
	@SerializedName("gender")
	private String _gender;

	public long getId() {
		return _id;
	}
	public String getIdstr() {
		return _idstr;
	}
	public String getScreenName() {
		return _screen_name;
	}
	public String getName() {
		return _name;
	}
	public String getProfileImageUrl() {
		return _profile_image_url;
	}
	public String getGender() {
		return _gender;
	}
}
