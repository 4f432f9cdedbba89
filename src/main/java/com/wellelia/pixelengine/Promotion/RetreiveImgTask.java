package com.wellelia.pixelengine.Promotion;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Server.Server;
import com.wellelia.pixelengine.Utility.Utility;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Brings the image of every promotion in PixelPromotion.promoList into the disk cache, downloading
 * its mediaURL when it is not cached or the server's imageVersion is newer than the cached one, and
 * makes each a texture named by Server.getImgNameFromURL; then caches the server's JSON and runs the
 * callbacks on the UI thread. A promotion whose image can't be had is dropped from the list. With no
 * list at all (no server answer and nothing cached) the callbacks don't run.
 */
public class RetreiveImgTask extends AsyncTask<GenericCallback, Void, HashMap<String, Bitmap>> {
	/** Every image made so far, by texture name (the promotion dialog's icons). */
	public static HashMap<String, Bitmap> images = new HashMap<String, Bitmap>();
	private GenericCallback[] callbacks;
	private ArrayList<HashMap<String, String>> list;
	private ArrayList<HashMap<String, String>> missing = new ArrayList<HashMap<String, String>>();

	@Override
	protected HashMap<String, Bitmap> doInBackground(GenericCallback... cbs) {
		callbacks = cbs;
		list = PixelPromotion.promoList;
		if (list == null)
			return null;
		// A newer server version skips the cache and downloads every image again.
		boolean newImages = PixelPromotion.serverImageVersion > PixelPromotion.localImageVersion;
		HashMap<String, Bitmap> loaded = new HashMap<String, Bitmap>();
		for (HashMap<String, String> item : list) {
			String name = Server.getImgNameFromURL(item.get("mediaURL"));
			byte[] data = newImages ? null : ObjectRegistry.diskCache.getBytesFromDiskCache(name);
			if (data == null) {
				data = download(item.get("mediaURL"));
				// A failed download writes nothing, so any older cached copy stays on disk.
				if (data != null)
					ObjectRegistry.diskCache.addBytesToDiskCache(name, data);
			}
			// Bytes that fail to decode, cached or downloaded, drop the promotion just as a failed
			// download does.
			Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null)
				missing.add(item);
			else
				loaded.put(name, bitmap);
		}
		// A list the server sent is kept for the next start (serverPromoList is null after a failure)
		if (PixelPromotion.serverPromoList != null)
			ObjectRegistry.diskCache.addStringToDiskCache("promotionjson", PixelPromotion.serverJSON);
		return loaded;
	}

	/**
	 * Any exception, from a bad URL to a failed read, gives null.
	 */
	private static byte[] download(String url) {
		try {
			return Utility.readAll(new URL(Server.url(url)).openStream());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Runs on the UI thread once the background loop is done with the list. Textures are made, the
	 * list is trimmed and the callbacks run here.
	 */
	@Override
	protected void onPostExecute(HashMap<String, Bitmap> loaded) {
		if (loaded == null)
			return;
		for (String name : loaded.keySet())
			ObjectRegistry.libraryPrimative.allocateTexture(name, loaded.get(name));
		images.putAll(loaded);
		// Removing here rather than inside the loop keeps the list unchanged while it is walked.
		list.removeAll(missing);
		for (GenericCallback cb : callbacks)
			cb.doCallback();
	}
}
