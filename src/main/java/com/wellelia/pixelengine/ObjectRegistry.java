/*
 * Holds the engine's shared subsystems and Android handles in public static fields that any class
 * reads directly, with no instances created. Startup code assigns the fields, and `checkValues`
 * confirms that the required ones are set before the game runs. `PixelHelper` depends on several
 * of these fields, chiefly `context` and `gameActivity`, so they must be assigned before any
 * helper is called. `checkValues` also checks a few `PixelEngineSettings` values, because dialogs
 * and server requests need them.
 */
package com.wellelia.pixelengine;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.wellelia.pixelengine.Actions.ActionManager;
import com.wellelia.pixelengine.Analytics.PixelAnalytics;
import com.wellelia.pixelengine.Database.GameDatabase;
import com.wellelia.pixelengine.Entity.CameraEntity;
import com.wellelia.pixelengine.Events.EventManager;
import com.wellelia.pixelengine.Graphics.ContextParameters;
import com.wellelia.pixelengine.Graphics.GLSurfaceView;
import com.wellelia.pixelengine.Graphics.GameRenderer2;
import com.wellelia.pixelengine.Graphics.Grid;
import com.wellelia.pixelengine.Graphics.LibraryDrawableAnimation;
import com.wellelia.pixelengine.Graphics.LibraryDrawableImage;
import com.wellelia.pixelengine.Graphics.LibraryPrimative;
import com.wellelia.pixelengine.Graphics.LibraryPrimativeText;
import com.wellelia.pixelengine.Graphics.RenderSystem;
import com.wellelia.pixelengine.InAppPurchase.PixelIAP;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.Physics.PhysicsSystem;
import com.wellelia.pixelengine.Screens.ScreenManager;
import com.wellelia.pixelengine.Sound.LibrarySound;
import com.wellelia.pixelengine.Sound.SoundSystem;
import com.wellelia.pixelengine.Utility.DiskCache;
import com.wellelia.pixelengine.Utility.ObjectManager;
import com.wellelia.pixelengine.Utility.TimeSystem;
import com.wellelia.pixelengine.VibrationSystem.VibrationSystem;

/**
 * Static registry with no instance state; a field assigned here is seen at once by every reader,
 * and each field stays null until startup code sets it.
 */
public class ObjectRegistry
{
	/**
	 * Used by `PixelHelper` to post work with `runOnUiThread`, to query the package manager and to
	 * start share activities.
	 */
	public static Activity gameActivity;
	public static Engine engine;
	/**
	 * `PixelHelper.takeScreenshot` hands its callback to this renderer, so screenshot sharing
	 * needs it set.
	 */
	public static GameRenderer2 gameRenderer;
	public static LibraryDrawableImage libraryDrawableImage;
	public static LibraryDrawableAnimation libraryAnimation;
	public static LibraryPrimativeText libraryPrimativeText;
	public static InputSystem inputSystem;
    public static TimeSystem timeSystem;
	public static ScreenManager screenManager;
	public static LoadThread loadthread;
	public static LibraryPrimative libraryPrimative;
	public static EventManager eventManager;
	/**
	 * `PixelHelper.setKeepScreenOn` uses it without a null check, while `hideNavBar` skips the
	 * call when it is null.
	 */
	public static GLSurfaceView glSurfaceView;
	public static ObjectManager entityManager;
	public static CameraEntity camera;
	public static Grid grid;
    public static RenderSystem renderSystem;
	public static GameDatabase gameDatabase;
    /**
     * Backs every preference read and write (its package name names the preferences file), as well
     * as string lookups, dialogs and toasts.
     */
    public static Context context;
    public static Resources resources;
    /**
     * `PixelHelper.toggleSound` calls `setSound` on it after changing the setting.
     */
    public static SoundSystem soundSystem;
    public static LibrarySound soundLibrary;
    public static SuperPool superPool;
    public static PhysicsSystem physicsSystem;
    public static ContextParameters contextParameters;
    public static VibrationSystem vibrationSystem;
    public static PixelIAP pixelIAP;
    public static PixelAnalytics analytics;
    public static DiskCache diskCache;
    public static EngineThread engineThread;
    /**
     * `PixelHelper.gotoMarket` adds a delayed action here to close the promotion widget when no
     * store opens.
     */
    public static ActionManager actionManager;

    /**
     * Runs every check in order and keeps only the last failing message, so the reported message
     * is the last one that failed. For example, if both `gameActivity` and `appTheme` are missing,
     * the alert names `appTheme`. `GameName` must be non-null, because `length()` is called on it.
     */
    public static void checkValues(){
        String alertMessage = "";
        boolean error = false;
        if (gameActivity == null){
            alertMessage = "ObjectRegistry.gameActivity: Please set this in your Activity's OnCreate.";
            error = true;
        }
        if (PixelEngineSettings.GameName.length() == 0){
            alertMessage = "PixelEngineSettings: GameName needs to be set.";
            error = true;
        }
        if (PixelEngineSettings.Platform == null){
            alertMessage = "PixelEngineSettings: Platform needs to be set.";
            error = true;
        }
        if (ObjectRegistry.context == null){
            alertMessage = "ObjectRegistry: context is null and needs to be set.";
            error = true;
        }
        if (ObjectRegistry.resources == null){
            alertMessage = "ObjectRegistry: resources is null and needs to be set.";
            error = true;
        }
        if (ObjectRegistry.superPool == null){
            alertMessage = "ObjectRegistry: superPool is null and needs to be set.";
            error = true;
        }
        if (ObjectRegistry.soundSystem == null){
            alertMessage = "ObjectRegistry: soundSystem is null and needs to be set.";
            error = true;
        }
        if (ObjectRegistry.analytics == null){
            alertMessage = "ObjectRegistry: analytics is null and needs to be set.";
            error = true;
        }
        // `pixelIAP` is required only when in-app purchase support is turned on.
        if (PixelEngineSettings.isSupportIAP && ObjectRegistry.pixelIAP == null){
            alertMessage = "ObjectRegistry: pixelIAP is null and needs to be set.";
            error = true;
        }
        // A theme id of 0 counts as unset; `PixelHelper.alert` wraps the context in this theme for
        // the dialog it shows.
        if (PixelEngineSettings.appTheme == 0){
            alertMessage = "PixelEngineSettings: appTheme is 0 and needs to be set.";
            error = true;
        }

        // `alert` only posts the dialog to the UI thread, so the exception is thrown right away on
        // the calling thread and reaches the caller, whatever happens to the dialog.
        if (error){
            PixelHelper.alert(alertMessage);
            throw new NullPointerException(alertMessage);
        }
    }
}
