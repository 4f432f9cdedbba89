/*
 * Fetches the list of promoted games, with a disk-cached JSON as the starting point and a server
 * JSON as the update. Both are parsed into string maps sorted by priority and published through
 * the shared static promoList. Versions are read from the same JSON for both images and
 * promotions. A call to getPromoFromServer first loads the cache, then requests the server. On
 * success with a non-empty list it swaps in the server list. On failure or an empty list it keeps
 * the cached one. The public entry points then run the image cache task and finally build the
 * widget or call the caller back.
 */
package com.wellelia.pixelengine.Promotion;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Callbacks.PixelPromoCallback;
import com.wellelia.pixelengine.Callbacks.PostDataCallback;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Server.GetDataFromServer;
import com.wellelia.pixelengine.Utility.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PixelPromotion {
	
	/**
	 * Raw text of the last successful server response, kept even when it parsed to an empty list.
	 */
	public static String serverJSON;
	
	/**
	 * List read by the widget: the cached list until a server reply with at least one item
	 * replaces it, and null if neither source has provided one.
	 */
	public static ArrayList <HashMap <String, String >> promoList;
	
	protected static ArrayList <HashMap <String, String >> localPromoList;
	protected static ArrayList <HashMap <String, String >> serverPromoList;

	/**
	 * Read from the JSON; -1 when the JSON or the key is unusable, and serverImageVersion is also
	 * reset to -1 on failure.
	 */
	public static int localImageVersion;
	public static int serverImageVersion;
	
	private static int localPromoVersion;
	private static int serverPromoVersion;
	
	/**
	 * True only when a cached JSON exists and the server's promo version is higher than the cached
	 * one.
	 */
	public static boolean isNewPromoVersion;
	
	public static PromotionWidget widget;
	
	public static String TAG = "PixelPromotion";
	
	/**
	 * <p> Fetches the promotions from the server, updates the image cache and then makes the PromotionWidget (widget), for the caller to add to a screen </p>
	 * 
	 * @param pixelPromoCB - not used: the caller places the widget on its screen itself
	 */
	public static void getInstance(final PixelPromoCallback pixelPromoCB)
	{
		
		// The same callback is passed for success and failure, so the image cache update and
		// widget creation run whether or not the server answered.
		GenericCallback serverGC = new GenericCallback() {

			@Override
			public void doCallback() {
				
				GenericCallback cacheGC = new GenericCallback() {

					@Override
					public void doCallback() {
						// The widget is built once from whatever promoList holds at that moment;
						// later calls leave it unchanged.
						if (widget == null)
						{
							widget = new PromotionWidget(promoList);
						}
						
					}
				};
				
				updateCache(cacheGC);
				
			}
		};
					
					
		getPromoFromServer(serverGC, serverGC);
	}
	
	/**
	 * <p> Fetches the promotions from the server, updates the image cache and then calls result </p>
	 * @param result
	 */
	public static void getPromoAndImagesFromServer(final GenericCallback result)
	{
		
		// As in getInstance, one callback serves both outcomes, so result runs after the cache
		// step even when the server fails.
		GenericCallback serverGC = new GenericCallback() {

			@Override
			public void doCallback() {
				
				GenericCallback cacheGC = new GenericCallback() {

					@Override
					public void doCallback() {
						
						if (result != null)
							result.doCallback();
					}
				};
				
				updateCache(cacheGC);
				
			}
		};
		getPromoFromServer(serverGC, serverGC);
	}
			
	
	
	
	/**
	 * Starts the image task with the follow-up callback as its argument and returns; doAfterCache
	 * is not called here.
	 */
	static void updateCache(GenericCallback doAfterCache)
	{
		new RetreiveImgTask().execute(doAfterCache);
	}
	
	
	
	/**
	 * Returns -1 when the text is not a JSON object or when the platform-specific promo key is
	 * missing or not an integer.
	 */
	private static int getPromoVersion(String json) 
	{
		int promoVersion = -1;
		
		JSONObject jObject;
		try 
		{
			jObject = new JSONObject(json);
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
			return promoVersion;
		}
		
		try 
		{
			promoVersion = jObject.getInt(PixelEngineSettings.Platform+"Promo");
		}
        catch (JSONException e) {}
		
		
		return promoVersion;
		
	}
	
	
	/**
	 * Same rules as getPromoVersion, but the image version key is shared by all platforms.
	 */
	private static int getImageVersion(String json) 
	{
		int imageVersion = -1;
		
		JSONObject jObject;
		try 
		{
			jObject = new JSONObject(json);
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
			return imageVersion;
		}
		
		try 
		{
			imageVersion = jObject.getInt("imageVersion");
		}
        catch (JSONException e) {}
		
		return imageVersion;
	}
	
	/**
	 * Builds one map per usable promotion, with every value stored as a string. A JSON error on
	 * the outer object or array gives an empty list. An error on a required field inside the loop
	 * stops parsing there and keeps the items already added.
	 */
	private static ArrayList <HashMap <String, String >> parseJSON(String json) 
	{
		ArrayList <HashMap <String, String >> promotionsList = new ArrayList <HashMap <String, String >>();
		
        try 
        {
        	int itemNum = 0;
        	JSONObject jObject = new JSONObject(json);
        	JSONArray jArray = jObject.getJSONArray("promotionList");
        	for (int i=0; i < jArray.length(); i++)
        	{
 		        JSONObject object = jArray.getJSONObject(i);
                // Retrive JSON Objects
        		String priority = null;
        		String isFree = null;
        		String marketID;
        		
        		// Items without a market ID for this platform are skipped
        		try
        		{
			        // Entries with no market ID for this platform are dropped before any other
			        // field is read.
			        marketID = object.getString(PixelEngineSettings.Platform+"MarketID");
        		}
        		catch (JSONException e) 
        		{
        			continue;
        		}
			         
		        try
		        {
			        priority = object.getString(PixelEngineSettings.Platform+"Priority");
			     } catch (JSONException e) {
			    	 DebugLog.d("PixelPromotion", "Priority missing");
			    }
		         
		        try
		        {
			        // isFree becomes "true" or "false", or stays null when the key is missing or
			        // not a boolean.
			        isFree = object.getBoolean(PixelEngineSettings.Platform+"IsFree") ? "true" : "false";
			     } catch (JSONException e) {
			    	 DebugLog.d("PixelPromotion", "Priority missing");
			    }
		        
		        String packageName = object.getString("packageName");
		        String localPackageName = ObjectRegistry.context.getPackageName();
		        // Skips the running app itself: the package names match ignoring case, or the
		        // promoted name contains the local one.
		        if(localPackageName.equalsIgnoreCase(packageName) || packageName.contains(localPackageName)) continue;
		        
		        String name = object.getString("name");
		        String mediaURL = object.getString("mediaURL");
        		String paidMessages = "";
        		String freeMessages = "";
		         
		         // Absent or malformed message arrays leave an empty string.
		         try {paidMessages = generateMessages(object.getJSONArray("paidMessages"));} catch (Exception e) {}
		         try {freeMessages = generateMessages(object.getJSONArray("freeMessages"));} catch (Exception e) {}
		        
		        DebugLog.w("PixelPromotion", 
		     	 new StringBuilder("mediaURL:").append(mediaURL).append(" marketID:").append(marketID).append(" packageName:").append(packageName)
    		    .append(" ")
    		    .append(" priority:").append(priority)
    		    .append(" isFree:").append(isFree)
    		    .append("\npaidMessages:").append(paidMessages)
    		    .append("\nfreeMessages:").append(freeMessages)
    		    .toString());
    	
                // Set the JSON Objects into the array
                HashMap <String, String > map = new HashMap <String, String >();
                // itemNum counts only items that were added, so skipped entries do not leave gaps.
                // Example: if the first entry is skipped, the next one gets "0".
                map.put("priority", itemNum+""); //Default priority: the position of this item among the added ones

                map.put("name", name);
                
                map.put("mediaURL", mediaURL);

                map.put("marketID", marketID);
                
                map.put("packageName", packageName);
                
                if (priority != null)
                	map.put("priority", priority);
                
                map.put("isFree", isFree);
                
                map.put("paidMessages", paidMessages);
                
                map.put("freeMessages", freeMessages);

                promotionsList.add(map);
                itemNum++;
        	}
                
               
        } 
        catch (JSONException e) 
        {
                e.printStackTrace();
        }  
        
		
        // Sorts ascending by integer priority, so "0" comes before "2". Non-numeric priorities
        // compare as equal, and because the sort is stable such items keep their JSON order.
        Collections.sort(promotionsList, new Comparator<HashMap<String, String>>() 
        {
					@Override
					public int compare(HashMap<String, String> obj1, HashMap<String, String> obj2) 
					{
						try
						{
							int priority1 = Integer.parseInt(obj1.get("priority"));
							int priority2 = Integer.parseInt(obj2.get("priority"));
							return (priority1 - priority2);
						}
						catch (Exception e)
						{
						}

						return 0;
					}
				});
        
		
        return promotionsList;
	}
	
	/**
	 * Joins the strings with ';'. Example: ["a","b"] gives "a;b". An unreadable element still adds
	 * its separator, and an empty array gives "".
	 */
	private static String generateMessages(JSONArray jArray)
	{
		String ret = "";
		for (int i=0; i < jArray.length(); i++)
    	{
			if ( i != 0 )
        		ret += ";";
			
			try
			{
				String msg = jArray.getString(i);
				ret += msg;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				DebugLog.e("PixelPromotion", e.toString());
			}

    	}    
		return ret;
	}
	

	
	public static void getPromoFromServer(final GenericCallback doAfterServerSuccess, final GenericCallback doAfterServerFailure)
	{
		// The cached list is installed before the request, so promoList is usable even if the
		// server never answers.
		final String localJSON = ObjectRegistry.diskCache.getStringFromDiskCache("promotionjson");
		if (localJSON != null)
		{
			localImageVersion = getImageVersion(localJSON);
			localPromoVersion = getPromoVersion(localJSON);
			localPromoList = parseJSON(localJSON);
			promoList = localPromoList;
		}
		
		NameValuePair[] nameValuePairs = {
				new BasicNameValuePair("platform", PixelEngineSettings.Platform.toString()),
				new BasicNameValuePair("game", PixelEngineSettings.GameName)};
		
		// The request carries the platform and game name as name/value pairs.
		GetDataFromServer curThread = new GetDataFromServer("https://promo.example/Promotion/promotionWidget.json", nameValuePairs);
		
		curThread.execute(new PostDataCallback()
	    {
            /* What to do on connection success */
            @Override
            public void successResponse(String[] responseArray)
            {
            	// Only the first response element is used.
            	serverJSON = responseArray[0];

            	serverPromoList = parseJSON(serverJSON);

            	serverImageVersion = getImageVersion(serverJSON);
            	serverPromoVersion = getPromoVersion(serverJSON);
            	
            	if (serverPromoVersion > localPromoVersion)
            		isNewPromoVersion = true;
            	else
            		isNewPromoVersion = false;
            		
            	//Without a cached JSON there is no older version to compare against
            	if (localJSON == null ) 
            		isNewPromoVersion = false;
            	
            	
            	// An empty server list is handled as a failure, which keeps promoList on the
            	// cached list.
            	if (serverPromoList.size() > 0)
            	{
            		promoList = serverPromoList;
            		doAfterServerSuccess.doCallback();
            	}
            	else
            	{
            		doFailure(doAfterServerFailure);
            	}
            	
            	
            }
            
            /* What to do on connection failure */
            @Override
            public void failConnectResponse(String responseStr)
            {
            	doFailure(doAfterServerFailure);
            }
            
        });  
		
	}
	
	/**
	 * Clears only the server-side state; promoList and the cached versions stay as loaded.
	 */
	private static void doFailure(GenericCallback doAfterServerFailure)
	{
		serverPromoList = null;
		serverImageVersion = -1;
		if (doAfterServerFailure != null)
			doAfterServerFailure.doCallback();
		
	}
}
