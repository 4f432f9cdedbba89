/*
 * Builds ready-made Twitter and Facebook buttons. Each button gets up and down textures, a
 * half-size base scale, and a callback that opens the studio's page. Twitter opens through a view
 * intent started from the shared context, and Facebook opens through FBShare.
 */
package com.wellelia.pixelengine.Promotion;

import Facebook.FBShare;

import android.content.Intent;
import android.net.Uri;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.UI.ButtonCallback;

public class PromotionButton 
{
	  public static void gotoTwitter()
	  {	      
	      // ACTION_VIEW lets the system pick an app that can show the address, such as a browser.
	      Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/samplestudio"));
	      ObjectRegistry.context.startActivity(myIntent); 
	  }
	  
	  public static void gotoFacebook()
	  {
		  FBShare.gotoFacbookPage("YOUR_FACEBOOK_PAGE_ID");
	  }
	
	
	public static ButtonCallback getTwitterButton()
	{
		ButtonCallback twitterButton = new ButtonCallback();

		// The four-slot state array gets the up image at index 0 and the down image at indices 1
		// and 2, while index 3 stays null.
		DrawableImage[] array = new DrawableImage[4];

		array[0] = ObjectRegistry.libraryDrawableImage.getNewImage(
				ObjectRegistry.libraryPrimative.allocateTexture("twitterbutton_up"));

		array[1] = ObjectRegistry.libraryDrawableImage.getNewImage(
				ObjectRegistry.libraryPrimative.allocateTexture("twitterbutton_down"));
		
		array[2] = array[1];
		
		twitterButton.setButtonImageState(array);
		twitterButton.setCallback(new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				gotoTwitter();
			}
		});
		// A base value of 0.5 draws the button at half its texture size.
		twitterButton.imageScale.setBaseValue(.5f);
		

		return twitterButton;
	}
	
	public static ButtonCallback getFacebookButton()
	{
		ButtonCallback facebookButton = new ButtonCallback();

		DrawableImage[] array = new DrawableImage[4];

		array[0] = ObjectRegistry.libraryDrawableImage.getNewImage(
				ObjectRegistry.libraryPrimative.allocateTexture("facebookbutton_up"));

		array[1] = ObjectRegistry.libraryDrawableImage.getNewImage(
				ObjectRegistry.libraryPrimative.allocateTexture("facebookbutton_down"));
		
		// Same state layout as the Twitter button: the pressed image also fills slot 2.
		array[2] = array[1];
		
		facebookButton.setButtonImageState(array);
		facebookButton.setCallback(new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				gotoFacebook();
			}
		});
		facebookButton.imageScale.setBaseValue(.5f);

		return facebookButton;
	}
	
	
	
}
