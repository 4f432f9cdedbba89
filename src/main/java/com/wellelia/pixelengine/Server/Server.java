package com.wellelia.pixelengine.Server;

/**
 * Server and cache helpers shared by the promotion code.
 */
public class Server {

	/**
	 * Base address ("scheme://host:port") every server URL goes to. null keeps the host each URL
	 * names; runs and tests point it at a server on this machine.
	 */
	public static String baseURL;

	/**
	 * Returns url with its scheme and host replaced by baseURL when that is set.
	 */
	public static String url(String url) {
		if (baseURL == null)
			return url;
		int path = url.indexOf('/', url.indexOf("//") + 2);
		return baseURL + (path < 0 ? "" : url.substring(path));
	}

	/**
	 * The texture and disk cache name of a promotion image: its file name, lower case, with anything
	 * but letters and digits turned into "_" and "promo_" in front, so it never names a drawable.
	 */
	public static String getImgNameFromURL(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		// "Icon-1.PNG" becomes "promo_icon_1_png".
		return "promo_" + name.toLowerCase().replaceAll("[^a-z0-9]", "_");
	}
}
