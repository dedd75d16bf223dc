package com.ixribex.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SourceIO {
	
	private static final String ENTRY_SEPARATOR = "\n"; /* used to separate the entries of a stored list */
	private static final String NAME_SEPARATOR = "**"; /* used to pair a key with its name */
	
	/**
	 * Match what getLastModifiedTimeOfFile returns for a missing file (0) and for storage that is
	 * not writable (-1).
	 */
	public static final long FILE_NOT_EXIST = 0;
	public static final long ExternalStorageDirectory_NOT_READY = -1;

	/**
	 * Each list's file name doubles as the prefix of its two preference keys, e.g.
	 * "my_rss.xml_key".
	 */
	public static final String RSS_NAME = "my_rss.xml";
	public static final int TYPE_RSS = 1;

	public static final String PODCAST_NAME = "my_podcast.xml";
	public static final int TYPE_PODCAST = 2;
	
	public static final String SURF_NAME = "my_search.xml";
	public static final int TYPE_SEARCH = 3;
	
	protected static final String SHARED_PREFS_NAME = "com.ixribex.mblstation";
	
	/**
	 * Joins entries in insertion order, each followed by ENTRY_SEPARATOR: {"a","b"} becomes
	 * "a\nb\n", whose trailing separator split later discards. It only stages the value; the
	 * caller must commit the returned editor.
	 */
	private static SharedPreferences.Editor putStringSet(SharedPreferences.Editor ed, String key,
			LinkedHashSet<String> stringSet) {
		String buffer = "";
		// Non-short-circuit: an empty set still stores an empty string
		if((stringSet != null) | !stringSet.isEmpty()) {
			Object[] array = stringSet.toArray();
			for(Object obj : array) {
				buffer += obj.toString();
				buffer += ENTRY_SEPARATOR;
			}
			ed.putString(key, buffer);
		}
		return ed;
	}
	
	/**
	 * Loads the stored list, then adds each outline whose key attribute is not yet present and
	 * commits both strings. Because a duplicate key adds no name, an entry already stored keeps
	 * its own name rather than the bundled one. The merge runs only when external storage is
	 * ready, even though it reads only assets and preferences.
	 */
	private static void xml2pref(Context context, int type) {
		String list_name = null;
		if(type == TYPE_RSS)
			list_name = RSS_NAME;
		else if(type == TYPE_PODCAST)
			list_name = PODCAST_NAME;
		else if(type == TYPE_SEARCH)
			list_name = SURF_NAME;
		else
			return;
		
		LinkedHashSet<String> mKeys = new LinkedHashSet<String>();
		LinkedHashSet<String> mKeyNames = new LinkedHashSet<String>();
		String key;
		String key_names;
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		key = prefs.getString(list_name+"_key", "");
		key_names = prefs.getString(list_name+"_key_name", "");
		// If either stored string is empty, both sets start empty and the list is rebuilt from the
		// asset alone.
		if(!key.equals("") && !key_names.equals("")) {
			String[] keys = key.split(ENTRY_SEPARATOR);
			String[] names = key_names.split(ENTRY_SEPARATOR);

			for(String inKey : keys)
				if(!inKey.equals(""))
					mKeys.add(inKey);
			for(String inName : names)
				if(!inName.equals(""))
					mKeyNames.add(inName);
		}
		
		if(isExternalStorageReady()) {
			try {
				InputStream inputFile = context.getAssets().open(list_name);
				if(inputFile != null) {
					Document document = Jsoup.parse(inputStream2String(inputFile));
					inputFile.close();
					if(document != null) {
						Elements outlines = document.getElementsByTag("outline");
						if(outlines != null) {
							for(int i = 0;i < outlines.size();i++) {
								// add returns false for a key already present, which is what keeps
								// the two sets in step.
								if(mKeys.add(outlines.get(i).attr("key")))
									mKeyNames.add(outlines.get(i).attr("key")+NAME_SEPARATOR+outlines.get(i).attr("name"));
							}
							prefs = context.getSharedPreferences(SHARED_PREFS_NAME,Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = prefs.edit();
							editor = putStringSet(editor, list_name+"_key", mKeys);
							editor.commit();
							editor = putStringSet(editor, list_name+"_key_name", mKeyNames);
							editor.commit();
							return;
						}
					}
				}
			} catch (FileNotFoundException e) {
				Log.e("", "FileNotFoundException");
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns false only when storage is not ready; after merging the three lists into preferences
	 * it deletes any copies of the three XML files from the subfolder, so the bundled lists live
	 * only in preferences.
	 */
	public static boolean copyDefaultSources(String subfolder_name, Context context) {
		if(!isExternalStorageReady())
			return false;
		
		File mySource = new File(Environment.getExternalStorageDirectory()+"/"+subfolder_name);
		if(!mySource.exists())
			mySource.mkdir();
		
		xml2pref(context, TYPE_RSS); /* merge the entries of the bundled my_rss.xml into sharedPreferences */
		xml2pref(context, TYPE_PODCAST);
		xml2pref(context, TYPE_SEARCH);
		
		/* delete the file in external storage folder */
		File myFile = new File(mySource+"/"+RSS_NAME);
		if(myFile.exists()) myFile.delete();
		myFile = new File(mySource+"/"+PODCAST_NAME);
		if(myFile.exists()) myFile.delete();
		myFile = new File(mySource+"/"+SURF_NAME);
		if(myFile.exists()) myFile.delete();
		
		return true;
	}
	
	private static boolean isExternalStorageReady() {
	    String state = Environment.getExternalStorageState();
	    boolean mExternalStorageAvailable = false;
	    boolean mExternalStorageWriteable = false;
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	        mExternalStorageAvailable = mExternalStorageWriteable = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // We can only read the media
	        mExternalStorageAvailable = true;
	        mExternalStorageWriteable = false;
	    } else {
	        // Something else is wrong.
	    	mExternalStorageAvailable = mExternalStorageWriteable = false;
	    }
	    return mExternalStorageAvailable & mExternalStorageWriteable;
	}
	
	/**
	 * Keeps the text after the first "**" of each entry, so "k1**News" gives "News". Returns null
	 * for an unknown type or an empty stored string.
	 */
	public static String[] getName(Context context, int type) {
		String list_name = null;
		if(type == TYPE_RSS)
			list_name = RSS_NAME;
		else if(type == TYPE_PODCAST)
			list_name = PODCAST_NAME;
		else if(type == TYPE_SEARCH)
			list_name = SURF_NAME;
		else
			return null;
		
		String[] rssKeyName = null;
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		String str = prefs.getString(list_name+"_key_name", "");
		if(!str.equals("")) {
			String[] parse = str.split(ENTRY_SEPARATOR);
			rssKeyName = new String[parse.length];
			for(int i = 0;i < parse.length;i++) {
				rssKeyName[i] = parse[i].substring((parse[i].indexOf(NAME_SEPARATOR)+NAME_SEPARATOR.length()), parse[i].length());
			}
		}
		else
			Log.e("getName", "str.isEmpty");
		
		return rssKeyName;
	}
	
	/**
	 * split drops the trailing empty string, so "a\nb\n" gives ["a","b"]; null for an unknown type
	 * or an empty list.
	 */
	public static String[] getKey(Context context, int type) {
		String list_name = null;
		if(type == TYPE_RSS)
			list_name = RSS_NAME;
		else if(type == TYPE_PODCAST)
			list_name = PODCAST_NAME;
		else if(type == TYPE_SEARCH)
			list_name = SURF_NAME;
		else
			return null;
		
		String[] rssKey = null;
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		String str = prefs.getString(list_name+"_key", "");
		if(!str.equals("")) {
			rssKey = str.split(ENTRY_SEPARATOR);
		}
		
		return rssKey;
	}
	
	/**
	 * Returns false for an unknown type, when either stored string is empty (so a list must be
	 * seeded first, e.g. by copyDefaultSources), or when rssKey is already present.
	 */
	public static Boolean appendNode(String rssName, String rssKey, Context context, int type) {
		String list_name = null;
		if(type == TYPE_RSS)
			list_name = RSS_NAME;
		else if(type == TYPE_PODCAST)
			list_name = PODCAST_NAME;
		else if(type == TYPE_SEARCH)
			list_name = SURF_NAME;
		else
			return false;
		
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		String key = prefs.getString(list_name+"_key", "");
		String key_name = prefs.getString(list_name+"_key_name", "");
		if(!key.equals("") && !key_name.equals("")) {
			String[] array_key, array_key_name;
			LinkedHashSet<String> mKeys = new LinkedHashSet<String>();
			LinkedHashSet<String> mKeyNames = new LinkedHashSet<String>();
			
			array_key = key.split(ENTRY_SEPARATOR);
			array_key_name = key_name.split(ENTRY_SEPARATOR);
			
			for(String inKey : array_key)
				if(!inKey.equals(""))
					mKeys.add(inKey);
			for(String inName : array_key_name)
				if(!inName.equals(""))
					mKeyNames.add(inName);
			
			if(mKeys.add(rssKey)) {
				mKeyNames.add(rssKey+NAME_SEPARATOR+rssName);
				prefs = context.getSharedPreferences(SHARED_PREFS_NAME,Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor = putStringSet(editor, list_name+"_key", mKeys);
				editor.commit();
				editor = putStringSet(editor, list_name+"_key_name", mKeyNames);
				editor.commit();
				return true;
			}
			else
				return false;
		}
		else
			return false;
	}
	
	/**
	 * The key is removed whenever present, but its name entry only when rssName matches the stored
	 * name exactly; false if the key is absent, either string is empty or the type is unknown.
	 */
	public static Boolean removeNode(String rssName, String rssKey, Context context, int type) {
		String list_name = null;
		if(type == TYPE_RSS)
			list_name = RSS_NAME;
		else if(type == TYPE_PODCAST)
			list_name = PODCAST_NAME;
		else if(type == TYPE_SEARCH)
			list_name = SURF_NAME;
		else
			return false;
		
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		String key = prefs.getString(list_name+"_key", "");
		String key_name = prefs.getString(list_name+"_key_name", "");
		if(!key.equals("") && !key_name.equals("")) {
			String[] array_key, array_key_name;
			LinkedHashSet<String> mKeys = new LinkedHashSet<String>();
			LinkedHashSet<String> mKeyNames = new LinkedHashSet<String>();
			
			array_key = key.split(ENTRY_SEPARATOR);
			array_key_name = key_name.split(ENTRY_SEPARATOR);
			
			for(String inKey : array_key)
				if(!inKey.equals(""))
					mKeys.add(inKey);
			for(String inName : array_key_name)
				if(!inName.equals(""))
					mKeyNames.add(inName);
			
			if(mKeys.remove(rssKey)) {
				mKeyNames.remove(rssKey+NAME_SEPARATOR+rssName);
				prefs = context.getSharedPreferences(SHARED_PREFS_NAME,Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor = putStringSet(editor, list_name+"_key", mKeys);
				editor.commit();
				editor = putStringSet(editor, list_name+"_key_name", mKeyNames);
				editor.commit();
				return true;
			}
			else
				return false;
		}
		else
			return false;
	}
	
	public static void saveRssText(String subFolderName, String file_name, String rssText) {
		if(isExternalStorageReady()) {
			File myText = new File(Environment.getExternalStorageDirectory()+"/"+subFolderName+"/"+
						file_name);
			FileWriter fr;
			try {
				// FileWriter without append truncates, so any existing file is replaced; the
				// subfolder is not created here.
				fr = new FileWriter(myText);
				fr.write(rssText);
				if(fr != null)
					fr.close();
			} catch (IOException e) {
				Log.e("saveRssText", "IOException");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns -1 if storage is not ready, 0 if the file is missing, otherwise lastModified in
	 * milliseconds since the epoch.
	 */
	public static long getLastModifiedTimeOfFile(String subFolderName, String file_name) {
		long result = -1;
		if(isExternalStorageReady()) {
			File myText = new File(Environment.getExternalStorageDirectory()+"/"+subFolderName+"/"+
					file_name);
			if(myText.exists()) {
				result = myText.lastModified();
			}
			else
				result = 0;
		}
		return result;
	}
	
	/**
	 * False when storage is not ready, the file is missing or the delete fails.
	 */
	public static boolean deleteFileByName(String subFolderName, String file_name) {
		boolean result = false;
		if(isExternalStorageReady()) {
			File myText = new File(Environment.getExternalStorageDirectory()+"/"+subFolderName+"/"+
					file_name);
			if(myText.exists())
				result = myText.delete();
		}
		return result;
	}
	
	/**
	 * Returns null if storage is not ready or the file cannot be opened or read; errors are only
	 * printed.
	 */
	public static String readRssText(String subFolderName, String file_name) {
		String fileText = null;
		if(isExternalStorageReady()) {
			File myText = new File(Environment.getExternalStorageDirectory()+"/"+subFolderName+"/"+
					file_name);
			try {
				FileInputStream in = new FileInputStream(myText);
				fileText = inputStream2String(in);
				in.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fileText;
	}
	
	/**
	 * Strips characters that are not allowed in file names: "A/B: C?" becomes "AB C". Null in
	 * gives null out.
	 */
	public static String getValidString(String text) {
		String result = null;
		if(text != null) {
			String[] problemChar = {"|", "/", ":", "*", "?", "\"", "<", ">"};
			result = text;
			for(int i = 0;i < problemChar.length;i++) {
				result = result.replace(problemChar[i], "");
			}
		}
		return result;
	}
	
	/**
	 * The caller owns and must close the returned stream; null when storage is not ready or the
	 * file is missing.
	 */
	public static InputStream readRssInputStream(String subFolderName, String file_name) {
		FileInputStream fis = null;
		if(isExternalStorageReady()) {
			File myText = new File(Environment.getExternalStorageDirectory()+"/"+subFolderName+"/"+
					file_name);
			try {
				fis = new FileInputStream(myText);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fis;
	}
	
	/**
	 * Reads one byte at a time until end of stream without closing it;
	 * ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
	 */
	public static String inputStream2String(InputStream inStream)throws IOException{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		int buffer = 0;
		while( (buffer=inStream.read()) != -1)
			outStream.write(buffer);
		return outStream.toString();
	}
}
