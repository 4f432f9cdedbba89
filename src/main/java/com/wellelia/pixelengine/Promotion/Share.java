/*
 * Builds a blocking share overlay that captures the screen and offers two ways to send the
 * picture. init queries the apps that accept an image/png send intent and keeps the first one
 * whose activity name contains "twitter". It also creates the single Share instance in self and
 * allocates its UI once. show schedules a short delayed capture to a PNG on external storage,
 * activates the overlay, runs a white flash with a shutter sound, then fades in the backdrop and
 * slides up the button strip. Both buttons reuse one static send intent, and deactivate slides the
 * strip away before running and clearing the cleanup callback.
 */
package com.wellelia.pixelengine.Promotion;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;

import com.wellelia.pixelengine.Actions.Action;
import com.wellelia.pixelengine.Actions.DelayAction;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Callbacks.GenericCallbackWithObj;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Effects.MoveToPos;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.R;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Sound.Sound;
import com.wellelia.pixelengine.UI.TouchButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Share extends Screen{
	private UIObject bg;
	/**
	 * Parent of the container, both buttons, the divider and both labels, so one MoveToPos on it
	 * slides the whole strip.
	 */
	private UIObject slider;

	private UIObject container;

	private TouchButton twitterButton;
	private UIObject twitterLabel;
	private static GenericCallback genericShare;
	private TouchButton moreButton;
	private UIObject moreLabel;

	static Sound shutter;
	private static Sound click;
	/**
	 * The only key ever stored is "twitter"; when no matching app exists, get returns null and the
	 * twitter button sets a null component.
	 */
	private static Map<String,ComponentName> appNames;
	/**
	 * One intent is shared by both buttons, and extras from an earlier press persist on it, so
	 * each button sets type, stream, text, category and component again before launching.
	 */
	private static Intent shareIntent;
	private static String message;
	private static String twitterMessage;
	private static String promptMessage;

	private UIObject div1;
	UIObject flash;
	/**
	 * Reset to false in open and set to true only after startActivity returns without throwing.
	 */
	public static boolean isShared=false;
	/**
	 * Written by the capture callback and read by both buttons when they attach the stream extra.
	 */
	static Uri bitmapUri;
	static Share self;

	public static void init()
	{
		// Without a sound library nothing is built and self stays null, so show and
		// repositionShare do nothing.
		if(ObjectRegistry.soundLibrary!=null) //If not failed
		{
			shutter=ObjectRegistry.soundLibrary.getSound(R.raw.shutter);
			click=ObjectRegistry.soundLibrary.getSound(R.raw.click);

			//Build list of app names to see if twitter installed
			appNames=new HashMap<String,ComponentName>();

			shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("image/png");
			PackageManager pm = ObjectRegistry.gameActivity.getPackageManager();
			List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
			for(ResolveInfo app : activityList) {
				// Only the first activity whose class name contains "twitter" is stored; the break
				// ends the search there.
				if(app.activityInfo.name.contains("twitter")){
					if(appNames.get("twitter")==null)
					{
						final ActivityInfo activity = app.activityInfo;
						final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
						appNames.put("twitter",name); 
						break;
					}
				}
			}


			// Subject, title and flag are set once here and carry over to every later share from
			// either button.
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Fun Game");
			shareIntent.putExtra(android.content.Intent.EXTRA_TITLE, "Fun Game");
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);


			// Repeated init calls rebuild the sounds, appNames and intent but keep the same
			// screen, so its UI is allocated only once.
			if(self==null)
			{
				self=new Share();
				self.preloadTextures();
				self.allocate();
			}
		}
	}

	GenericCallback cleanup;

	private static void takeScreenshot(GenericCallback cleanupCallback, String prompt, final GenericCallback action)
	{
		if(self==null)
		{
			return;
		}

		// The cleanup runs exactly once per showing: either on a capture failure or when the
		// closing slide ends, and it is nulled after running.
		self.cleanup=cleanupCallback;
		promptMessage=prompt;

		// The flash alpha is forced to 0 so the fade-in always starts from transparent, even if an
		// earlier flash was cut short.
		self.flash.color.color[3]=0f;

		DelayAction delay=new DelayAction();

		delay.addAction(new Action(){
			@Override
			public void update() {
				// The capture result arrives through the one-argument doCallback as a Bitmap; the
				// no-argument overload is left empty.
				PixelHelper.takeScreenshot(new GenericCallbackWithObj(){

					@Override
					public void doCallback(Object obj) {
						try{
							Bitmap bitmap=(Bitmap)obj;

							File save_dir = Environment.getExternalStorageDirectory();
							// The name is fixed per game, for example GameName "Foo" gives
							// FooShare.png, so each share overwrites the previous picture.
							String picName=PixelEngineSettings.GameName+"Share"+".png";
							FileOutputStream out = new FileOutputStream(save_dir+"/"+picName);
							new File(save_dir,picName).setReadable(true, false);
							Runtime.getRuntime().exec("chmod 777 " + new File(save_dir,picName).getAbsolutePath());

							bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); 
							out.close();

							ByteArrayOutputStream bytes = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

							bitmapUri=Uri.parse("file:///"+ save_dir+"/"+picName);

							// Activation puts the screen on the transition layer before the flash
							// starts, so the flash object is part of the active screen while it
							// fades.
							self.activate();

							// The flash fades to full white over 300, plays the shutter, fades
							// back over 300 and only then runs action, so the panel opens about
							// 600 after capture.
							FadeEffect flash=new FadeEffect();
							flash.setEndOpacity(1f);
							flash.setTimeToFinish(300);
							flash.setCallback(new GenericCallback()
							{
								@Override
								public void doCallback() {
									ObjectRegistry.soundSystem.play(shutter, false, 1f, 1f);
									FadeEffect flash=new FadeEffect();
									flash.setEndOpacity(0f);
									flash.setTimeToFinish(300);
									flash.setCallback(new GenericCallback()
									{
										@Override
										public void doCallback() {
											action.doCallback();
										}
									});
									self.flash.addEffect(flash);
								}
							});
							self.flash.addEffect(flash);
						}
						catch(Exception e)
						{
							// On any failure the message is shown as a toast and cleanup runs
							// once; the panel is never opened.
							PixelHelper.toast(e.toString());
							if(self.cleanup!=null)
							{
								self.cleanup.doCallback();
								self.cleanup=null;
							}
						}
					}


					@Override
					public void doCallback() {
					}
				});
				// Because takeScreenshot is static, this call resolves to Action's own deactivate,
				// not to the screen's.
				deactivate();
			}
		});

		// The capture is deferred through the action manager by a DelayAction set to 10 instead of
		// running inline.
		delay.setTimeToFinish(10);
		ObjectRegistry.actionManager.add(delay);
	}

	/**
	 * Does nothing when init did not build self (no sound library), as takeScreenshot does.
	 */
	public static void show(GenericCallback cleanupCallback, String message) {
		if(self==null)
		{
			return;
		}
		// The strip is set back to full opacity before each showing.
		self.slider.color.setOpacity(1f);
		takeScreenshot(cleanupCallback,message,new GenericCallback() {
			@Override
			public void doCallback() {
				self.open();
			}
		});
	}

	public static void setMessage(String message) {
		Share.message=message;
	}

	public static void setTwitterMessage(String message) {
		twitterMessage=message;
	}

	public Share()
	{
		super();
		setBlocking(true);
	}

	@Override
	public void activate() {
		// The guard keeps repeated calls from adding the screen to the transition layer twice.
		if(!isActive())
		{
			setActive(true);
			ObjectRegistry.screenManager.addToTransitionLayer(this);
		}
	}
	private void open() {
		isShared=false;
		bg.clearEffects();

		// Alpha restarts at 0 and fades to .5 over 350, which overrides the .25 set in allocate.
		bg.color.color[3]=0f;
		FadeEffect fx=new FadeEffect();
		fx.setEndOpacity(.5f);
		fx.setTimeToFinish(350);
		bg.addEffect(fx);

		slider.clearEffects();
		MoveToPos move=new MoveToPos();
		// The strip slides from wherever it rests to the origin over 300.
		move.setFinalPosition(0,0);
		move.setTimeToFinish(300);
		slider.addEffect(move);
	}

	@Override
	public void deactivate() {
		// The guard stops a second close, such as back pressed after an outside touch, from
		// stacking effects or running cleanup twice.
		if(isActive())
		{
			setActive(false);

			FadeEffect fx=new FadeEffect();
			fx.setEndOpacity(0f);
			fx.setTimeToFinish(300);
			bg.addEffect(fx);

			MoveToPos move=new MoveToPos();
			// The strip moves down by the container's scaled height, which is viewWidth/4; with a
			// width of 1080 that is 270 units.
			move.setFinalPosition(0,-container.getScaledHeight());
			move.setTimeToFinish(300);
			slider.addEffect(move);

			// Removal from the transition layer and the cleanup wait until the slide finishes, so
			// the overlay stays drawn while it leaves.
			move.setCallback(new GenericCallback()
			{
				@Override
				public void doCallback() {
					ObjectRegistry.screenManager.removeFromTransitionLayer(self);
					if(self.cleanup!=null)
					{
						self.cleanup.doCallback();
						self.cleanup=null;
					}
				}
			});
		}
	}

	@Override
	public boolean doBackButton() {
		// Back is always consumed while this screen handles it, closing the overlay rather than
		// passing the press on.
		deactivate();
		return true;
	}

	@Override
	public void doScreenAction(int screenActionIndex) {}

	@Override
	public void preloadTextures() {}

	@Override
	public void allocate() {
		// This is the centre of a strip viewWidth/4 tall that rests on the bottom edge; with a
		// height of 1920 and a width of 1080 it is -960+135 = -825.
		float halfHeight=-ObjectRegistry.contextParameters.viewHeightInGame/2f+ObjectRegistry.contextParameters.viewWidthInGame/4f/2f;

		bg=new UIObject();
		DrawableImage image=ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		bg.setImage(image);
		bg.color.setColor(0,0,0,.25f);
		// The backdrop is scaled to 1.5 times the view so the quad covers the whole screen with
		// margin.
		bg.imageScale.setBaseValueX(ObjectRegistry.contextParameters.viewWidthInGame*1.5f/image.getWidth());
		bg.imageScale.setBaseValueY(ObjectRegistry.contextParameters.viewHeightInGame*1.5f/image.getHeight());
		add(bg);

		slider=new UIObject();
		slider.setHeight(ObjectRegistry.contextParameters.viewHeightInGame);
		slider.setWidth(ObjectRegistry.contextParameters.viewWidthInGame);
		// The strip starts a quarter view height below centre; open moves it to the origin and
		// deactivate moves it below.
		slider.setPosition(0,-ObjectRegistry.contextParameters.viewHeightInGame/4f);
		slider.isColorChild=true;
		add(slider);

		container=new UIObject();
		image=ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		container.setImage(image);
		container.color.setColor(1,1,1,1);
		container.imageScale.setBaseValueX(ObjectRegistry.contextParameters.viewWidthInGame*1.5f/image.getWidth());
		container.imageScale.setBaseValueY((ObjectRegistry.contextParameters.viewWidthInGame/4f)/image.getHeight());
		container.setPosition(0,halfHeight);
		slider.add(container);

		// The buttons sit at 1/4 and 3/4 of the width and the divider at 2/4; with a width of 1080
		// that gives -270, 0 and 270.
		float leftPart=-ObjectRegistry.contextParameters.viewWidthInGame/2f;

		twitterButton = new TouchButton();
		twitterButton.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("twitter"));
		twitterButton.sound=click;
		twitterButton.setPosition(leftPart+ObjectRegistry.contextParameters.viewWidthInGame*1/4f,halfHeight);
		twitterButton.setCallback(new GenericCallback(){
			@Override
			public void doCallback() {
				ObjectRegistry.analytics.trackEvent("Share Twitter Pressed");
				try{
					shareIntent.setType("image/png");
					shareIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
					shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					// The twitter-specific text is preferred, and the general message is used when
					// it is not set.
					if(twitterMessage!=null)
					{
						shareIntent.putExtra(Intent.EXTRA_TEXT, twitterMessage);
					}
					else
					{
						shareIntent.putExtra(Intent.EXTRA_TEXT, message);
					}
					shareIntent.setComponent(appNames.get("twitter"));
					ObjectRegistry.gameActivity.startActivity(shareIntent);
					isShared=true;
				}
				catch(Exception e)
				{
					PixelHelper.toast("Please install Twitter app to continue.");
				}
			}});
		slider.add(twitterButton);

		genericShare=new GenericCallback(){
			@Override
			public void doCallback() {
				ObjectRegistry.analytics.trackEvent("Share More Pressed");
				shareIntent.setType("image/png");
				shareIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
				// The launcher category and component that the twitter button may have set are
				// cleared, so the chooser lists every matching app.
				shareIntent.removeCategory(Intent.CATEGORY_LAUNCHER);
				shareIntent.setComponent(null);
				shareIntent.putExtra(Intent.EXTRA_TEXT, message);
				// The prompt stored by show becomes the chooser title.
				ObjectRegistry.gameActivity.startActivity(Intent.createChooser(shareIntent, promptMessage));
				isShared=true;
			}
			};

		moreButton = new TouchButton();
		moreButton.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("sharemore"));
		moreButton.sound=click;
		moreButton.setPosition(leftPart+ObjectRegistry.contextParameters.viewWidthInGame*3/4f,halfHeight);
		moreButton.setCallback(genericShare);
		moreButton.color.setColor(.5f,.5f,.5f,1f);
		slider.add(moreButton);

		div1=new UIObject();
		image=ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		div1.setImage(image);
		div1.color.setColor(.8f,.8f,.8f,1f);
		// The divider is 2 units wide and as tall as the strip.
		div1.imageScale.setBaseValueX(2f/image.getWidth());
		div1.imageScale.setBaseValueY((ObjectRegistry.contextParameters.viewWidthInGame/4f)/image.getHeight());
		div1.setPosition(leftPart+ObjectRegistry.contextParameters.viewWidthInGame*2/4f,halfHeight);
		slider.add(div1);

		PrimativeText text = new PrimativeText();
		text.textSize = 33;
		text.color = Color.rgb(150, 150, 150);
		text.setText("Twitter");
		text = ObjectRegistry.libraryPrimativeText.allocateText(text);
		text.alignment = Paint.Align.CENTER;
		twitterLabel=new UIObject();
		twitterLabel.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(text));
		// The label centre sits 0.7 of its half height above the bottom edge; with a half view
		// height of 960 and a half height of 20 it lands at -946.
		twitterLabel.setPosition(twitterButton.position.X,-ObjectRegistry.contextParameters.halfViewHeightInGame+twitterLabel.getScaledHalfHeight()*.7f);
		slider.add(twitterLabel);

		PrimativeText text1 = new PrimativeText();
		text1.textSize = 33;
		text1.color = Color.rgb(150, 150, 150);
		text1.setText("More");
		text1 = ObjectRegistry.libraryPrimativeText.allocateText(text1);
		text1.alignment = Paint.Align.CENTER;
		moreLabel=new UIObject();
		moreLabel.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(text1));
		moreLabel.setPosition(moreButton.position.X,-ObjectRegistry.contextParameters.halfViewHeightInGame+moreLabel.getScaledHalfHeight()*.7f);
		slider.add(moreLabel);


		flash=new UIObject();
		image=ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		flash.setImage(image);
		// The flash is full-screen white at zero alpha and is only made visible by
		// takeScreenshot's fade effects.
		flash.color.setColor(1,1,1,0);
		flash.imageScale.setBaseValueX(ObjectRegistry.contextParameters.viewWidthInGame*1.5f/image.getWidth());
		flash.imageScale.setBaseValueY(ObjectRegistry.contextParameters.viewHeightInGame*1.5f/image.getHeight());
		add(flash);
	}

	/**
	 * Recomputes scales and positions from the current view size with the same formulas as
	 * allocate, without creating objects. The backdrop scale reuses the container's image size,
	 * since both images are made from a PrimativeQuad.
	 */
	public void repositionUI() {
		float halfHeight=-ObjectRegistry.contextParameters.viewHeightInGame/2f+ObjectRegistry.contextParameters.viewWidthInGame/4f/2f;

		DrawableImage image=(DrawableImage)container.getImage();
		container.imageScale.setBaseValueX(ObjectRegistry.contextParameters.viewWidthInGame*1.5f/image.getWidth());
		container.imageScale.setBaseValueY((ObjectRegistry.contextParameters.viewWidthInGame/4f)/image.getHeight());
		container.setPosition(0,halfHeight);

		bg.imageScale.setBaseValueX(ObjectRegistry.contextParameters.viewWidthInGame*1.5f/image.getWidth());
		bg.imageScale.setBaseValueY(ObjectRegistry.contextParameters.viewHeightInGame*1.5f/image.getHeight());
		bg.setPosition(0,0);

		float leftPart=-ObjectRegistry.contextParameters.viewWidthInGame/2f;

		twitterButton.setPosition(leftPart+ObjectRegistry.contextParameters.viewWidthInGame*1/4f,halfHeight);
		moreButton.setPosition(leftPart+ObjectRegistry.contextParameters.viewWidthInGame*3/4f,halfHeight);
		div1.imageScale.setBaseValueX(2f/image.getWidth());
		div1.imageScale.setBaseValueY((ObjectRegistry.contextParameters.viewWidthInGame/4f)/image.getHeight());
		div1.setPosition(leftPart+ObjectRegistry.contextParameters.viewWidthInGame*2/4f,halfHeight);
		twitterLabel.setPosition(twitterButton.position.X,-ObjectRegistry.contextParameters.halfViewHeightInGame+twitterLabel.getScaledHalfHeight()*.7f);
		moreLabel.setPosition(moreButton.position.X,-ObjectRegistry.contextParameters.halfViewHeightInGame+moreLabel.getScaledHalfHeight()*.7f);
	}

	/**
	 * The static entry point does nothing until init has built self.
	 */
	public static void repositionShare() {
		if(self!=null)
		{
			self.repositionUI();
		}
	}

	@Override
	public void deallocate() {}

	@Override
	public void reset() {}

	@Override
	public void update()
	{
		super.update();

		// While the container reports no touch inside, the overlay closes as if back were pressed;
		// after the first close, deactivate's guard turns later frames into no-ops.
		if(!container.isTouchIn())
		{
			doBackButton();
		}
	}
}
