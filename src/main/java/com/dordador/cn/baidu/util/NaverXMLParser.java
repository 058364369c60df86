/*
 * Reads a profile XML response with a pull parser and returns its fields in a NaverProfile. A
 * response start tag creates the profile. The email, nickname and enc_id tags then fill Email,
 * Name and Key, and the response end tag returns the profile. Null or empty input, any exception,
 * or a document that ends before response closes all give null.
 */
package com.dordador.cn.baidu.util;

import android.util.Log;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NaverXMLParser
{
	private static final String TAG = "XML";
	/**
	 * Raw XML from the constructor; each GetNaverProfile call parses it again from the start.
	 */
	private String _xml = null;
	
	public class NaverProfile	{
		public String Key;
		public String Name;
		public String Email;
	}
	
	public NaverXMLParser(String data)	{
		_xml = data;
	}
	
	public NaverProfile GetNaverProfile()	{
		NaverProfile Profile = null;
		if (_xml == null || _xml.length() == 0)
			return Profile;
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(_xml));
			
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT){
				switch (eventType){
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// Tag names match case-insensitively. An email, nickname or enc_id tag that
					// comes before any response tag reaches the catch below through a null
					// Profile, so the result is null.
					if (name.equalsIgnoreCase("response"))	{
						Profile = new NaverProfile();
					}
					else if (name.equalsIgnoreCase("email"))	{
						// nextText returns the element's text and leaves the parser on its end
						// tag, so the next() call below moves past that element.
						Profile.Email = parser.nextText();
					}
					else if (name.equalsIgnoreCase("nickname"))	{
						Profile.Name = parser.nextText();
					}
					else if (name.equalsIgnoreCase("enc_id"))	{
						Profile.Key = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("response"))	{
						return Profile;
					}
					break;
				}
				eventType = parser.next();				
			}
			// the profile counts only once its response element is closed
			Profile = null;
		}
		catch (Exception e){
			Log.d(TAG, e.getLocalizedMessage());
			Profile = null;
		}	
		return Profile;
	}
	

}
