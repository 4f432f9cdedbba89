/*
 * Global engine configuration kept in mutable public static fields that the rest of the engine
 * reads and writes directly. Some defaults are replaced at runtime: `toggleSound` flips and saves
 * `isSoundOn`, and `getMarketIDFromWeb` sets `MarketID` and `showRateMe`.
 * `ObjectRegistry.checkValues` refuses to continue until `Platform`, `GameName` and `appTheme` are
 * set.
 */
package com.wellelia.pixelengine;

import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_NEAREST;
import static android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA;
import static android.opengl.GLES20.GL_SRC_ALPHA;

public class PixelEngineSettings {

    /**
     * Null by default; `gotoMarket` calls `equals` on it and `getMarketIDFromWeb` sends its
     * `toString()` as the "platform" parameter, so it must be set first.
     */
    public static PlatformType Platform;
    /**
     * Style resource id used for every dialog `PixelHelper` builds; 0 is rejected by
     * `checkValues`.
     */
    public static int appTheme;

    //Main / Global Settings
    public static boolean isSoundOn;
    public static boolean Debug = false;
    /**
     * Turned on when the server returns a market id longer than 10 characters, and turned off when
     * that request fails with no cached id of at least 10 characters.
     */
    public static boolean showRateMe = false;
    /**
     * Filled by `getMarketIDFromWeb` and cached in preferences under "MarketID".
     */
    public static String MarketID = "";

    /**
     * The empty default fails `checkValues`; it is also sent as the "game" parameter to the
     * promotion server.
     */
    public static String GameName = "";
    public static String Version = "";
    public static String TAG = "PixelEngine";
    public static String GameNameProper = "";

    //Graphics Settings
    public static TextureQuality TEXTUREQUALITY = TextureQuality.Medium;

    //Display Settings
    public static boolean isLandscape = false;
    public static int DefaultDisplayWidth = 480;
    public static int DefaultDisplayHeight = 800;

    public static int SPRITE_SIZE = 128;

    //GL Settings
    public static int SRC_BLEND_QUAD = GL_SRC_ALPHA;
    public static int DST_BLEND_QUAD = GL_ONE_MINUS_SRC_ALPHA;
    public static int GL_SMOOTH_OPTION = GL_NEAREST;

    public static int GL_TEX_MIN_FILTER = GL_LINEAR;
    public static int GL_TEX_MAG_FILTER = GL_LINEAR;
    public static int GL_TEXT_MIN_FILTER = GL_LINEAR;
    public static int GL_TEXT_MAG_FILTER = GL_LINEAR;


    //Ad Settings
    public static boolean isAdOn = false;
    public static boolean isFacebook = false;
    public static boolean hasVibSupport = false;

    //Promotion Settings
    public static boolean showPromo = false;

    //IAP Settings
    public static boolean isSupportIAP = false;

    //Constants
    public enum PlatformType{android, amazon, nook, getjar, tstore, slideme, androidpit, meep, others}
    public enum TextureQuality{Low, Medium, High, XtraHigh}
    public enum PromotionActionType{Market, NookShop, Amazon, WebIntent, Video, Weblink, FacebookPage}
}
