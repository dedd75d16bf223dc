/*
 * Holds the nine text fields of one podcast item and passes them between components as a
 * Parcelable. Setters ignore null, so a missing value never clears one set earlier, and
 * setDescription appends rather than replaces. writeToParcel and CREATOR handle the fields in the
 * same fixed order, which is what lets a parcel be read back into the right fields.
 */
package com.ixribex.rss;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PodcastItem implements Parcelable{
	private String _title = null;
	private String _description = null;
	private String _link = null;
	private String _category = null;
	private String _pubdate = null;
	private String _author = null;
	private String _guid = null;
	private String _comments = null;
	private String _enclosure_url = null;

	/**
	 * Package-private: code outside com.ixribex.rss cannot call it and gets instances through
	 * CREATOR or through this package's code.
	 */
	PodcastItem() {
		_title = null;
		_description = null;
		_link = null;
		_category = null;
		_pubdate = null;
		_author = null;
		_guid = null;
		_comments = null;
		_enclosure_url = null;
	}
	
	void setTitle(String title){
		 if(title != null)
			 _title = title; 
	}
	 
	/**
	 * Each non-null call is appended to what is already stored, so "Part one" then " and two"
	 * gives "Part one and two". The first call starts from an empty string, and null leaves the
	 * text as it was.
	 */
	void setDescription(String description){
		if(description != null) {
			if(_description == null)
				_description = "";
			_description += description;
		}
	}
	
	void setLink(String link)  {
		 if(link != null)
			 _link = link;
	}
	
	void setCategory(String category){
		if(category != null)
			_category = category;
	}
	
	void setPubDate(String pubdate){
		if(pubdate != null)
			_pubdate = pubdate;
	}
	
	void setAuthor(String author){
		if(author != null)
			_author = author;
	}
	
	void setGuid(String guid){
		if(guid != null)
			_guid = guid;
	}
	
	void setComments(String comments){
		if(comments != null)
			_comments = comments;
	}
	
	void setEnclosureUrl(String enclosure_url) {
		if(enclosure_url != null)
			_enclosure_url = enclosure_url;
	}
	
	String getTitle() {
		return _title;
	}
	
	String getDescription() {
		return _description;
	}
	
	String getLink() {
		return _link;
	}
	
	String getCategory() {
		return _category;
	}
	
	String getPubDate() {
		return _pubdate;
	}
	
	String getAuthor() {
		return _author;
	}
	
	String getGuid() {
		return _guid;
	}
	
	String getComments() {
		return _comments;
	}
	
	String getEnclosureUrl() {
		return _enclosure_url;
	}
	
	/**
	 * Same behaviour as PodcastHeader.clearSpecialChar: all whitespace is removed, and null input
	 * throws.
	 */
	public static String clearSpecialChar(String source) {
		Pattern p = Pattern.compile("\\s|\\r|\\n|\\t");
		Matcher m = p.matcher(source);
		String dest = m.replaceAll("");
		return dest.trim();
	}
	
	/**
	 * Same 42-character cut plus "..." as PodcastHeader.toString.
	 */
	public static String toString(String source) {
		String output;
		if(source.length() > 42)
			output = source.substring(0, 42) + "...";
		else
			output = source;
		return (output);
	}
	
    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel, so a field added to one
        // needs the same position in the other.
        dest.writeString(this._title);
        dest.writeString(_description);
        dest.writeString(_link);
        dest.writeString(_category);
        dest.writeString(_pubdate);
        dest.writeString(_author);
        dest.writeString(_guid);
        dest.writeString(_comments);
        dest.writeString(_enclosure_url);
    }

    public static final Parcelable.Creator<PodcastItem> CREATOR = new Parcelable.Creator<PodcastItem>() {
        @Override
        public PodcastItem createFromParcel(Parcel source) {
          // Fields are assigned directly rather than through the setters, so null values are
          // restored as null and the description is not appended to.
          PodcastItem mPodcastItem = new PodcastItem();
          mPodcastItem._title = source.readString();
          mPodcastItem._description = source.readString();
          mPodcastItem._link = source.readString();
          mPodcastItem._category = source.readString();
          mPodcastItem._pubdate = source.readString();
          mPodcastItem._author = source.readString();
          mPodcastItem._guid = source.readString();
          mPodcastItem._comments = source.readString();
          mPodcastItem._enclosure_url = source.readString();
          return mPodcastItem;
        }

        @Override
        public PodcastItem[] newArray(int size) {
          return new PodcastItem[size];
        }
    };
}
