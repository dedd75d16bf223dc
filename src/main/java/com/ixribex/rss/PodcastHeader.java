/*
 * Holds nine text fields describing a podcast channel, set and read only through package-private
 * methods, plus two static helpers that clean and shorten strings.
 */
package com.ixribex.rss;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PodcastHeader {
	private String _title = null;
	private String _subtitle = null;
	private String _updated = null;
	private String _description = null;
	private String _link = null;
	private String _image_url = null;
	private String _language = null;
	private String _copyright = null;
	private String _generator = null;

	PodcastHeader() {
		_title = null;
		_subtitle = null;
		_updated = null;
		_description = null;
		_link = null;
		_image_url = null;
		_language = null;
		_copyright = null;
		_generator = null;
	}
	
	void setTitle(String title){
		 _title = title;
	}
	 
	void setSubtitle(String subtitle){
		 _subtitle = subtitle;
	}
	
	void setUpdated(String updated){
		 _updated = updated;
	}
	
	void setDescription(String description){
		_description = description;
	}
	
	void setLink(String link){
		_link = link;
	}
	
	void setImageUrl(String image_url){
		_image_url = image_url;
	}
	
	void setLanguage(String language){
		_language = language;
	}
	
	void setCopyright(String copyright){
		_copyright = copyright;
	}
	
	void setGenerator(String generator){
		_generator = generator;
	}
	
	String getTitle() {
		return _title;
	}
	
	String getSubtitle() {
		return _subtitle;
	}
	
	String getUpdated() {
		return _updated;
	}
	
	String getDescription() {
		return _description;
	}
	
	String getLink() {
		return _link;
	}
	
	String getImageUrl() {
		return _image_url;
	}
	
	String getLanguage() {
		return _language;
	}
	
	String getCopyright() {
		return _copyright;
	}
	
	String getGenerator(){
		return _generator;
	}
	
	/**
	 * Removes every whitespace character, not only those at the ends, so "My Show\n" becomes
	 * "MyShow". A null source throws NullPointerException from the matcher.
	 */
	public static String clearSpecialChar(String source) {
		Pattern p = Pattern.compile("\\s|\\r|\\n|\\t");
		Matcher m = p.matcher(source);
		String dest = m.replaceAll("");
		return dest.trim();
	}
	
	/**
	 * Strings over 42 characters keep their first 42 and gain "...", so a 50-character title comes
	 * back as 45 characters. Strings of 42 or fewer are returned unchanged.
	 */
	public static String toString(String source) {
		String output;
		if(source.length() > 42)
			output = source.substring(0, 42) + "...";
		else
			output = source;
		return (output);
	}
}
