/*
 * Builds a promo panel that slides in from one screen edge: a bar image, a toggle button with an
 * arrow, and a slider list holding one tappable button per entry of promoList. The constructor and
 * reposition size every part from the view dimensions and orientation, then compute three anchors:
 * open, closed and off-screen. openWidget and closeWidget clear running effects, animate to their
 * anchor over 300 ms, swap the arrow texture and set isOpen, which the toggle callback reads to
 * pick between them. While closed, update fires getAttention when attentionTimer runs out: first
 * at 800 ms, then at 5000 ms intervals.
 */
package com.wellelia.pixelengine.Promotion;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Effects.JumpEffect;
import com.wellelia.pixelengine.Effects.MoveToPos;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.Graphics.PrimativeTexture;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Server.Server;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.UI.SliderList2;
import com.wellelia.pixelengine.UI.TouchButton;
import com.wellelia.pixelengine.Utility.Timer;
import com.wellelia.pixelengine.Utility.Vector2;

import java.util.ArrayList;
import java.util.HashMap;

public class PromotionWidget extends DrawableObject {
	/**
	 * Set only by openWidget and closeWidget; it picks the toggle's action, whether getAttention
	 * does anything, and which state reposition restores.
	 */
	private boolean isOpen;
	private boolean isLandscape;
	/**
	 * Anchor positions for the whole widget, recomputed by the constructor and by reposition; open
	 * and closed differ by exactly one bar thickness.
	 */
	private Vector2 openPos = new Vector2();
	private Vector2 closePos = new Vector2();
	private Vector2 offPos = new Vector2();
	/**
	 * Each map must supply "mediaURL", turned into a texture name for the item's image, and
	 * "marketID", passed to the market when the item is tapped.
	 */
	public ArrayList<HashMap<String, String>> promoList;
	private UIObject promoBar;
	private ButtonCallback toggle;
	private UIObject toggleArrow;
	private SliderList2 sliderList;
	private Timer attentionTimer;

	public PromotionWidget(ArrayList<HashMap<String, String>> promoList) {
		this.promoList = promoList;
		isLandscape = PixelEngineSettings.isLandscape;
		// The bar runs along the short screen axis, so in landscape (bar rotated 90) its length
		// comes from the view height, and in portrait from the view width.
		float screenDim = isLandscape ? ObjectRegistry.contextParameters.viewHeightInGame : ObjectRegistry.contextParameters.viewWidthInGame;
		promoBar = new UIObject();
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad((PrimativeTexture)ObjectRegistry.libraryPrimative.allocateTexture("promobar")));
		promoBar.setImage(image);
		if (isLandscape) {
			promoBar.rotation = 90;
			// Scales the bar so its length equals screenDim and its thickness is 0.245 of it; with
			// screenDim 800 the bar is 800 long and 196 thick.
			promoBar.imageScale.setBaseValueX(screenDim / promoBar.getWidth());
			promoBar.imageScale.setBaseValueY((0.245f * screenDim) / promoBar.getHeight());
		} else {
			promoBar.imageScale.setBaseValueX(screenDim / promoBar.getWidth());
			promoBar.imageScale.setBaseValueY((0.245f * screenDim) / promoBar.getHeight());
		}
		add(promoBar);
		
		toggle = new ButtonCallback();
		// Only the first slot gets an image and the next two reuse it, so the button looks the
		// same in those states.
		DrawableImage[] buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad((PrimativeTexture)ObjectRegistry.libraryPrimative.allocateTexture("promotoggle")));
		
		buttonImages[1] = buttonImages[0];
		buttonImages[2] = buttonImages[1];
		
		toggle.setButtonImageState(buttonImages);
		toggle.setCallback(new GenericCallback() {
			public void doCallback() {
				if (isOpen) {
					closeWidget();
				} else {
					openWidget();
				}
			}
		});
		// Makes the toggle 1.6 bar half-heights wide; a 196-thick bar (half 98) gives a toggle
		// 156.8 wide.
		toggle.imageScale.setBaseValue((promoBar.getScaledHalfHeight() *1.6f)/toggle.getWidth());
		if (isLandscape) {
			toggle.rotation = 90;
			// Places the toggle centre 0.87 bar half-heights plus its own half-height from the bar
			// centre, so it overlaps the bar edge slightly and sticks out on the inner side
			// (negative X in landscape, positive Y in portrait).
			toggle.setPosition(-promoBar.getScaledHalfHeight() * 0.87f - toggle.getScaledHalfHeight(), 0);
		} else {
			toggle.setPosition(0, promoBar.getScaledHalfHeight() *0.87f + toggle.getScaledHalfHeight());
		}
		add(toggle);
		
		toggleArrow = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad((PrimativeTexture)ObjectRegistry.libraryPrimative.allocateTexture("promotoggleup")));
		toggleArrow.setImage(image);
		toggleArrow.imageScale.setBaseValue(1.2f);
		toggle.add(toggleArrow);
		
		// The window is sized before the orientation is known; the setWidth/setHeight calls below
		// resize it once the bar is laid out.
		sliderList = new SliderList2((int)promoBar.getScaledWidth(), (int) promoBar.getScaledHalfHeight(), false, 10);
		if (isLandscape) {
			sliderList.setPosition(promoBar.getHalfHeight() *0.03f, 0);
			toggleArrow.setPosition(0, toggle.getHalfWidth() *0.16f);
			sliderList.setIsVertical(true);
		} else {
			sliderList.setPosition(0, -promoBar.getHalfHeight() *0.03f);
			toggleArrow.setPosition(0, -toggle.getHalfWidth() *0.16f);
			sliderList.setIsVertical(false);
		}
		// One button per promo map, added in list order.
		for (final HashMap<String, String> item : promoList) {
			String mediaURL = item.get("mediaURL");
			String imgName = Server.getImgNameFromURL(mediaURL);
			
			final TouchButton button = new TouchButton();
			DrawableImage itemImage = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture(imgName));
			button.setImage(itemImage);
			// Scales each item to a width of 0.19 of screenDim, e.g. 152 when screenDim is 800.
			button.imageScale.setBaseValue((screenDim * 0.19f)/button.getScaledWidth());
			button.setCallback(new GenericCallback() {
				public void doCallback() {
					// Records this widget in PixelPromotion.widget before opening the market page
					// for the item's own marketID.
					PixelPromotion.widget = PromotionWidget.this;
					PixelHelper.gotoMarket(item.get("marketID"));
				}
			});
			
			sliderList.addItem(button);
		}
		
		add(sliderList);
		
		// In landscape the bar is rotated, so the list's width comes from the bar's scaled height
		// and its height from the bar's scaled width.
		if (isLandscape) {
			sliderList.setWidth((int)promoBar.getScaledHeight());
			sliderList.setHeight((int)promoBar.getScaledWidth());
			openPos.setVector(ObjectRegistry.contextParameters.halfViewWidthInGame - promoBar.getScaledHalfHeight(), 0);
			closePos.setVector(ObjectRegistry.contextParameters.halfViewWidthInGame + promoBar.getScaledHalfHeight(), 0);
			offPos.setVector(ObjectRegistry.contextParameters.halfViewWidthInGame + promoBar.getScaledHalfHeight()*2, 0);
		} else {
			sliderList.setHeight((int)promoBar.getScaledHeight());
			sliderList.setWidth((int)promoBar.getScaledWidth());
			// Portrait example with half view height 400 and bar half-height 98: open y = -302,
			// closed y = -498 (one full thickness lower), off y = -898.
			openPos.setVector(0, promoBar.getScaledHalfHeight() - ObjectRegistry.contextParameters.halfViewHeightInGame);
			closePos.setVector(0, -promoBar.getScaledHalfHeight() - ObjectRegistry.contextParameters.halfViewHeightInGame);
			offPos.setVector(0, -promoBar.getScaledHalfHeight() - ObjectRegistry.contextParameters.halfViewHeightInGame * 2);
		}
		// Starting at offPos means the closeWidget call below animates the widget sliding in to
		// its closed position.
		setPosition(offPos.X, offPos.Y);
		attentionTimer = new Timer(800);
		// Also sets the up arrow, clears isOpen and resets attentionTimer, so the first attention
		// jump comes after the timer's initial period.
		closeWidget();
	}
	
	/**
	 * Recomputes all sizes and anchors from the current view dimensions while keeping the
	 * orientation captured at construction; the existing list window is resized rather than
	 * rebuilt.
	 */
	public void reposition() {
		float screenDim = isLandscape ? ObjectRegistry.contextParameters.viewHeightInGame : ObjectRegistry.contextParameters.viewWidthInGame;
		if (isLandscape) {
			promoBar.rotation = 90;
			promoBar.imageScale.setBaseValueX(screenDim / promoBar.getWidth());
			promoBar.imageScale.setBaseValueY((screenDim * 0.245f) / promoBar.getHeight());
		} else {
			promoBar.imageScale.setBaseValueX(screenDim / promoBar.getWidth());
			promoBar.imageScale.setBaseValueY((screenDim * 0.245f) / promoBar.getHeight());
		}
		
		toggle.imageScale.setBaseValue((promoBar.getScaledHalfHeight() *1.6f)/toggle.getWidth());
		if (isLandscape) {
			toggle.rotation = 90;
			toggle.setPosition(-promoBar.getScaledHalfHeight() * 0.87f - toggle.getScaledHalfHeight(), 0);
		} else {
			toggle.setPosition(0, promoBar.getScaledHalfHeight() *0.87f + toggle.getScaledHalfHeight());
		}
		
		toggleArrow.imageScale.setBaseValue(1.2f);
		
		// Gives the list the same provisional window size the constructor used before the
		// orientation-specific width and height are applied below.
		sliderList.setWindowSize((int)promoBar.getScaledWidth(), (int) promoBar.getScaledHalfHeight());
		if (isLandscape) {
			sliderList.setPosition(promoBar.getHalfHeight() *0.03f, 0);
			toggleArrow.setPosition(0, toggle.getHalfWidth() *0.16f);
			sliderList.setIsVertical(true);
		} else {
			sliderList.setPosition(0, -promoBar.getHalfHeight() *0.03f);
			toggleArrow.setPosition(0, -toggle.getHalfWidth() *0.16f);
			sliderList.setIsVertical(false);
		}
		
		if (isLandscape) {
			sliderList.setWidth((int)promoBar.getScaledHeight());
			sliderList.setHeight((int)promoBar.getScaledWidth());
			openPos.setVector(ObjectRegistry.contextParameters.halfViewWidthInGame - promoBar.getScaledHalfHeight(), 0);
			closePos.setVector(ObjectRegistry.contextParameters.halfViewWidthInGame + promoBar.getScaledHalfHeight(), 0);
			offPos.setVector(ObjectRegistry.contextParameters.halfViewWidthInGame + promoBar.getScaledHalfHeight()*2, 0);
		} else {
			sliderList.setHeight((int)promoBar.getScaledHeight());
			sliderList.setWidth((int)promoBar.getScaledWidth());
			openPos.setVector(0, promoBar.getScaledHalfHeight() - ObjectRegistry.contextParameters.halfViewHeightInGame);
			closePos.setVector(0, -promoBar.getScaledHalfHeight() - ObjectRegistry.contextParameters.halfViewHeightInGame);
			offPos.setVector(0, -promoBar.getScaledHalfHeight() - ObjectRegistry.contextParameters.halfViewHeightInGame * 2);
		}
		// Reissues the current state so the widget animates to the recomputed anchor; this also
		// resets the arrow image and, when closed, the attention timer.
		if (isOpen) {
			openWidget();
		} else {
			closeWidget();
		}
	}
	
	/**
	 * Reattaches the toggle to this widget on every move, so toggle must already exist whenever
	 * setPosition is called.
	 */
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		toggle.setParent(this);
	};
	
	public void update() {
		super.update();
		
		// After the first expiry the period becomes 5000 and the timer restarts, so attention
		// jumps repeat for as long as the widget stays closed.
		attentionTimer.update();
		if (attentionTimer.isTimeUp()) {
			attentionTimer.set(5000);
			attentionTimer.reset();
			getAttention();
		}
	}
	
	/**
	 * Clearing effects first stops a running slide or jump, so only this 300 ms move drives the
	 * position.
	 */
	public void openWidget() {
		clearEffects();
		MoveToPos move = new MoveToPos();
		move.setFinalPosition(openPos.X, openPos.Y);
		move.setTimeToFinish(300); 
		addEffect(move);
		// Swaps in the down-arrow texture and shifts the arrow 0.16 toggle half-widths along the
		// toggle.
		toggleArrow.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad((PrimativeTexture)ObjectRegistry.libraryPrimative.allocateTexture("promotoggledown"))));
		if (isLandscape) {
			toggleArrow.setPosition(0, -toggle.getHalfWidth() *0.16f);
		} else {
			toggleArrow.setPosition(0, -toggle.getHalfWidth() *0.16f);
		}
		isOpen = true;
	}
	
	/**
	 * Mirrors openWidget with closePos and the up-arrow texture, and places the arrow at the
	 * toggle's centre.
	 */
	public void closeWidget() {
		clearEffects();
		MoveToPos move = new MoveToPos();
		move.setTimeToFinish(300); 
		move.setFinalPosition(closePos.X, closePos.Y);
		addEffect(move);
		toggleArrow.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad((PrimativeTexture)ObjectRegistry.libraryPrimative.allocateTexture("promotoggleup"))));
		if (isLandscape) {
			toggleArrow.setPosition(0, toggle.getHalfWidth() *0);
		} else {
			toggleArrow.setPosition(0, -toggle.getHalfWidth() *0);
		}
		// Restarting the timer here postpones the next attention jump by a full period after each
		// close.
		attentionTimer.reset();
		isOpen = false;
	}
	
	/**
	 * Does nothing while open. When closed it jumps 80 units toward the screen interior, the
	 * direction opposite offPos, in 220 ms, then chains a smaller 40-unit jump.
	 */
	public void getAttention() {
		if (!isOpen) {
			clearEffects();
			final JumpEffect jp = new JumpEffect();
			jp.setJumpCount(1);
			if (isLandscape) {
				jp.setJumpBy(-80, 0);
			} else {
				jp.setJumpBy(0, 80);
			}
			jp.setTimeToFinish(220);
			addEffect(jp);
			// Runs when the first jump finishes and adds the second, shorter 160 ms jump.
			jp.setCallback(new GenericCallback () {
				public void doCallback () {
					JumpEffect jp = new JumpEffect();
					jp.setJumpCount(1);
					if (isLandscape) {
						jp.setJumpBy(-40, 0);
					} else {
						jp.setJumpBy(0, 40);
					}
					jp.setTimeToFinish(160);
					addEffect(jp);
				}
			});
		}
	}
}
