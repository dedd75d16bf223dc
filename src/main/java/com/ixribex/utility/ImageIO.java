/*
 * Lists, reads, writes and copies image files under the public DCIM directory on external storage,
 * and opens image streams over HTTP. Each storage method checks isExternalStorageReady and returns
 * null or false, or does nothing, unless storage is mounted writable. Paths are joined by plain
 * string concatenation of the DCIM path, folder name and file name, so callers must include the
 * "/" separators themselves. The copy and save methods create missing folders, skip files that
 * already exist, and pass each new file to MediaScannerConnection so the media store picks it up.
 */
package com.ixribex.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ImageIO {
	
	/**
	 * Gives true only for MEDIA_MOUNTED; the read-only branch sets available but not writeable, so
	 * ANDing the two flags gives false for read-only media and for every other state.
	 */
	public static boolean isExternalStorageReady() {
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
	
	public static List<String> retrieveImageList(String imageFolderName) {
		List<String> imageListResult = null;
		if(imageFolderName != "" && isExternalStorageReady()) {
			File appExternalImageFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			if(appExternalImageFolder.exists()) {
				// The folder name is appended straight onto the DCIM path with no separator, so it
				// must begin with one, as in "/Album".
				File myImagePath = new File(appExternalImageFolder+imageFolderName);
				if(myImagePath.exists()) {
					imageListResult = new ArrayList<String>();
					File[] filelist = myImagePath.listFiles();
					for(int i = 0;i < filelist.length;i++) {
						imageListResult.add(filelist[i].getName());
					}
					// An existing but empty folder gives null just like a missing one, so callers
					// need only a null check.
					if(imageListResult.size() == 0)
						imageListResult = null;
				}
			}
		}
		return imageListResult;
	}
	
	public static Bitmap getBitmap(String imageFolderName, String imageFullName) {
		Bitmap result = null;
		if(imageFolderName != "" && isExternalStorageReady()) {
			File appExternalImageFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			if(appExternalImageFolder.exists())
				result = BitmapFactory.decodeFile(appExternalImageFolder+imageFolderName+imageFullName);
		}
		return result;
	}
	
	public static boolean isFileExist(String subfolderName, String file_name) {
		boolean result = false;
		if(isExternalStorageReady()) {
			File appExternalImageFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			// Unlike its siblings there is no empty-folder guard here, so an empty subfolderName
			// checks DCIM plus file_name directly.
			File myCaptureFile = new File(appExternalImageFolder+subfolderName+file_name);
			result = myCaptureFile.exists();
		}
		return result;
	}
	
	public static Uri getFirstFileUri(String imageFolderName) {
		Uri result = null;
		if(imageFolderName != "" && isExternalStorageReady()) {
			File appExternalImageFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			File myImagePath = new File(appExternalImageFolder+imageFolderName);
			if(myImagePath.exists()) {
				File[] filelist = myImagePath.listFiles();
				if(filelist.length > 0)
					result = Uri.parse("file://"+filelist[0].getPath());
			}
		}
		return result;
	}
	
	/* Copy the .jpg images from the assets folder into the given subfolder of the DCIM directory */
	public static boolean copyDefaultImages(String subfolderName, Context context) {
	    // Result is true when storage is ready and every missing .jpg was copied; the first failed
	    // copy returns false at once, leaving earlier copies in place.
	    if(subfolderName != "" && isExternalStorageReady()) {
	    	File appExternalImageFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	    	if(!appExternalImageFolder.exists()) {
	    		appExternalImageFolder.mkdir();
	    	}
	    	File myCaptureFile = new File(appExternalImageFolder+subfolderName);
	    	if(!myCaptureFile.exists()) {
	    		myCaptureFile.mkdir();
	    	}
	    	try {
				// list("") gives the names at the asset root; contains(".jpg") matches ".jpg"
				// anywhere in the name, not only at the end.
				String[] filenames = context.getAssets().list("");
				for(int i = 0;i < filenames.length;i++) {
					if(filenames[i].contains(".jpg")) {
						File path = new File(appExternalImageFolder+subfolderName+filenames[i]);
						// Existing files are never overwritten, so calling this again only fills
						// in images that are missing.
						if(!path.exists()) {
							// Copy the image from the assets folder to the DCIM subfolder.
							try {
								BufferedInputStream bis = new BufferedInputStream(context.getAssets().open(filenames[i]));
								FileOutputStream fos = new FileOutputStream(path);
								final int BUFFER_SIZE = 1024;
								byte[] buf = new byte[BUFFER_SIZE];
								int size;

								// Only the bytes actually read are written, so the last chunk is
								// not padded: a 2500-byte asset is written as 1024, 1024 and 452
								// bytes.
								while((size=bis.read(buf)) != -1) {
									fos.write(buf,0,size);
								}
								fos.close();
								bis.close();
								// The scan runs asynchronously; the callback only logs and this
								// method does not wait for it.
								MediaScannerConnection.scanFile(context, new String[] {path.toString()},
										null, new MediaScannerConnection.OnScanCompletedListener() {
									public void onScanCompleted(String path, Uri uri) {
										Log.i("ExternalStorage", "Scanned " + path + ":");
										Log.i("ExternalStorage", "-> uri=" + uri);
									}
								});
							}
							catch(IOException e) {
								Log.d("writeDefaultImages", "copy images failed");
								e.printStackTrace();
								return false;
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
	    }
	    else
	    	return false;
	    return true;
	}
	
	public static void saveFile(String subFolderName, Bitmap bitmap, String file_name, 
				Context context) {
		// Nothing is returned, so callers cannot tell an existing file, unready storage or a
		// swallowed write error from success.
		if(subFolderName == "" || bitmap == null)
			return;
		if(isExternalStorageReady()) {
			FileOutputStream fos;
			File appExternalImageFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			if(!appExternalImageFolder.exists()) {
				appExternalImageFolder.mkdir();
			}
			File appExternalImageSubfolder = new File(appExternalImageFolder+subFolderName);
			if(!appExternalImageSubfolder.exists()) {
				appExternalImageSubfolder.mkdir();
			}
			// java.io.File drops a trailing slash from the subfolder path, so file_name needs a
			// leading "/" here.
			File myCaptureFile = new File(appExternalImageSubfolder+file_name);
			if(!myCaptureFile.exists()) {
				try {
					fos = new FileOutputStream(myCaptureFile);
					BufferedOutputStream bos = new BufferedOutputStream(fos);
					// Quality 95 of 100 for the JPEG encoding.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bos);
					bos.flush();
					bos.close();
					MediaScannerConnection.scanFile(context, new String[] {myCaptureFile.toString()}, 
							null, new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							Log.i("ExternalStorage", "Scanned " + path + ":");
							Log.i("ExternalStorage", "-> uri=" + uri);
						}
					});
				}
				catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void saveFile(String subFolderName, InputStream is, String file_name, 
			Context context) {
		if(subFolderName == "" || is == null)
			return;
		if(isExternalStorageReady()) {
			File appExternalImageFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			if(!appExternalImageFolder.exists()) {
				appExternalImageFolder.mkdir();
			}
			File appExternalImageSubfolder = new File(appExternalImageFolder+subFolderName);
			if(!appExternalImageSubfolder.exists()) {
				appExternalImageSubfolder.mkdir();
			}
			File myCaptureFile = new File(appExternalImageSubfolder+file_name);
			if(!myCaptureFile.exists()) {
				try {
					// Closing bis on success also closes the caller's stream; on failure the
					// stream is left open.
					BufferedInputStream bis = new BufferedInputStream(is);
					FileOutputStream fos = new FileOutputStream(myCaptureFile);
					final int BUFFER_SIZE = 1024;
					byte[] buf = new byte[BUFFER_SIZE];
					int size;

					while((size=bis.read(buf)) != -1) {
						fos.write(buf,0,size);
					}
					fos.close();
					bis.close();
					MediaScannerConnection.scanFile(context, new String[] {myCaptureFile.toString()},
							null, new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							Log.i("ExternalStorage", "Scanned " + path + ":");
							Log.i("ExternalStorage", "-> uri=" + uri);
						}
					});
				}
				catch(IOException e) {
					Log.d("writeDefaultImages", "copy images failed");
					e.printStackTrace();
					// a partial copy would pass for the saved image
					myCaptureFile.delete();
				}
			}
		}
	}
	
	/**
	 * Only the connect timeout is set, to 10 seconds. On HTTP 200 the live body stream is returned
	 * and the connection stays open until that stream is closed; any other status disconnects and
	 * yields null, while URL and I/O errors propagate to the caller.
	 */
	public static InputStream getImageStream(String path) throws Exception{
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setRequestMethod("GET");
		if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
		{
			return conn.getInputStream();
		}
		conn.disconnect();
		return null;
	}
	
	/**
	 * Scales by the larger of the two ratios so the result covers the target on both axes, keeping
	 * aspect ratio. Example: a 1000-high by 800-wide bitmap for a 1920 by 1080 device gives ratios
	 * 1.92 and 1.35, so it becomes 1920 high by 1536 wide. A null bitmap is returned as null.
	 */
	public static Bitmap normalizeBitmap(Bitmap decodedBitmap, int deviceHeight, int deviceWidth) {
		Bitmap scaled = decodedBitmap;
		if(decodedBitmap != null) {
			float originalHeight = decodedBitmap.getHeight();
			float originalWidth = decodedBitmap.getWidth();
			float strechHeight = deviceHeight / originalHeight;
			float strechWidth = deviceWidth / originalWidth;

			float strech = Math.max(strechHeight, strechWidth);
			// The int cast truncates, so a side can come out one pixel short of the target.
			int newHeight = (int) (strech * originalHeight);
			int newWidth = (int) (strech * originalWidth);

			// Scale the bitmap so that it covers the device size.
			scaled = Bitmap.createScaledBitmap(decodedBitmap, newWidth, newHeight, false);
		}
		return scaled;
	}
}
