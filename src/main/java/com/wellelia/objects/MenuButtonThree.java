/*
 * Builds a menu button that expands into three side-by-side touch buttons when its background is
 * tapped, and collapses back to its title on the next tap. Each button has a label and a lock
 * icon, and two dividers separate the buttons. The constructor creates every part hidden. setText
 * supplies the texts and re-runs layout, setContentSize sizes and places every part from the width
 * and height, and toggle switches between showButtons and hideButtons. The buttonsShown flag is
 * the shared state: the show and hide methods check and flip it, layout uses it to place the
 * dividers, and unlock uses it to decide whether lock icons change at once.
 */
package com.wellelia.objects;

import android.graphics.Paint;

import com.wellelia.game.Global;
import com.wellelia.game.MySound;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Effects.MoveToPos;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.UI.TouchButton;
import com.wellelia.pixelengine.Utility.Utility;

public class MenuButtonThree extends MenuButton {
	/**
	 * Duration passed to setTimeToFinish for every slide and fade in this class.
	 */
	static long animeTime = 150;

	public TouchButton button1, button2, button3; 
	
	private UIObject divider1, divider2;
	private UIObject bt1Label, bt2Label , bt3Label; 

	/**
	 * True means the button is unlocked, so its lock icon stays hidden; these flags are set only
	 * by unlock.
	 */
	private boolean isBt1Unlocked;
	private boolean isBt2Unlocked;
	private boolean isBt3Unlocked;
	private UIObject bt1Lock, bt2Lock , bt3Lock; 

	/**
	 * Whether the three buttons are expanded; it is flipped only inside showButtons and
	 * hideButtons, so a repeated call to either one does nothing.
	 */
	private boolean buttonsShown;
	
	private int dividerColor;

	public MenuButtonThree(float width, float height, int buttonColor, int dividerColor) {
		super(width, height, buttonColor, dividerColor);

		this.dividerColor = dividerColor;
		
		// Tapping the background switches between the collapsed title and the three buttons.
		bg.setCallback(new GenericCallback() {
			@Override
			public void doCallback() {
				toggle();
			}
		});
		// Each button starts fully transparent and becomes opaque only in showButtons.
		button1 = new TouchButton();
		button1.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad( null)));
		button1.color.setColor(buttonColor);
		button1.color.setOpacity(0);

		button2 = new TouchButton();
		button2.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad( null)));
		button2.color.setColor(buttonColor);
		button2.color.setOpacity(0);

		button3 = new TouchButton();
		button3.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad( null)));
		button3.color.setColor(buttonColor);
		button3.color.setOpacity(0);


		divider1 = new UIObject();
		divider1.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad( null)));
		divider1.color.setColor(dividerColor);

		divider2 = new UIObject();
		divider2.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad( null)));
		divider2.color.setColor(dividerColor);

		divider1.color.setOpacity(0);
        divider2.color.setOpacity(0);      
		
		 bt1Label = new UIObject();
		 bt2Label = new UIObject();
		 bt3Label = new UIObject();


		 bt1Label.color.setOpacity(0);
		 bt2Label.color.setOpacity(0);
		 bt3Label.color.setOpacity(0);
		 
		// Lock icons are tinted with the divider color and stay hidden until showButtons picks per
		// button from the unlock flags.
		bt1Lock = new UIObject();
		bt1Lock.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("lock"));
		bt1Lock.color.setColor(dividerColor);
		bt1Lock.color.setOpacity(0);

		bt2Lock = new UIObject();
		bt2Lock.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("lock"));
		bt2Lock.color.setColor(dividerColor);
		bt2Lock.color.setOpacity(0);

		bt3Lock = new UIObject();
		bt3Lock.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("lock"));
		bt3Lock.color.setColor(dividerColor);
		bt3Lock.color.setOpacity(0);
		 
		add(bg);
		add(button1);
		add(button2);
		add(button3);
		add(mainLabel);
		add(bt1Label);
		add(bt2Label);
		add(bt3Label);
		add(divider1);
		add(divider2);  
		add(bt1Lock);
		add(bt2Lock);
		add(bt3Lock);
		
		// Runs the layout now that every part exists; calls made before this point skip it because
		// button1 is still null.
		setContentSize(width, height);
	}
	 
	/**
	 * notifyCallback fires on every toggle, whereas bc1 to bc3 handle taps on the individual
	 * buttons.
	 */
	public void setCallback(GenericCallback notifyCallback, GenericCallback bc1, GenericCallback bc2, GenericCallback bc3) {
		this.notifyCallback = notifyCallback;
		button1.setCallback(bc1);
		button2.setCallback(bc2);
		button3.setCallback(bc3);
	}

	/**
	 * The title id is derived only from its text, whereas each button text id gets
	 * Utility.getRandom() appended.
	 */
	public void setText(String title, String bt1, String bt2, String bt3) {
		PrimativeText pt = new PrimativeText();
		pt.textSize = 60;
		pt.tf = Global.bpreplay;
		pt.color = dividerColor;
		pt.setText(title);
		pt.id = title + "title";
		// The object returned by allocateText replaces pt, so alignment is set on that returned
		// instance, not on the one built above.
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Paint.Align.CENTER;
		mainLabel.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt));
		mainLabel.imageScale.setBaseValue(1.25f);

		PrimativeText pt1 = new PrimativeText();
		pt1.textSize = 50;
		pt1.tf = Global.bpreplay;
		pt1.color = dividerColor;
		pt1.setText(bt1);
		pt1.id = bt1 + Utility.getRandom();
		pt1 = ObjectRegistry.libraryPrimativeText.allocateText(pt1);
		pt1.alignment = Paint.Align.CENTER;
		bt1Label.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt1));
		bt1Label.imageScale.setBaseValue(1.25f);

		PrimativeText pt2 = new PrimativeText();
		pt2.textSize = 50;
		pt2.tf = Global.bpreplay;
		pt2.color = dividerColor;
		pt2.setText(bt2);
		pt2.id = bt2 + Utility.getRandom();
		pt2 = ObjectRegistry.libraryPrimativeText.allocateText(pt2);
		pt2.alignment = Paint.Align.CENTER;
		bt2Label.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt2));
		bt2Label.imageScale.setBaseValue(1.25f);
		
		PrimativeText pt3 = new PrimativeText();
		pt3.textSize = 50;
		pt3.tf = Global.bpreplay;
		pt3.color = dividerColor;
		pt3.setText(bt3);
		pt3.id = bt3 + Utility.getRandom();
		pt3 = ObjectRegistry.libraryPrimativeText.allocateText(pt3);
		pt3.alignment = Paint.Align.CENTER;
		bt3Label.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt3));
		bt3Label.imageScale.setBaseValue(1.25f);

		// Layout is re-run because label positions depend on their scaled half heights, which
		// change with the new text images; the current bg size is reused.
		setContentSize(bg.getScaledWidth(), bg.getScaledHeight());
	}
	
	/**
	 * Each argument is true for an unlocked button. While collapsed the icons stay hidden, and
	 * showButtons applies these flags later.
	 */
	public void unlock(boolean islock1, boolean islock2, boolean islock3) {
		isBt1Unlocked = islock1;
		isBt2Unlocked = islock2;
		isBt3Unlocked = islock3;
		
		if (buttonsShown) {
			bt1Lock.color.setOpacity(isBt1Unlocked ? 0 : 1);
			bt2Lock.color.setOpacity(isBt2Unlocked ? 0 : 1);
			bt3Lock.color.setOpacity(isBt3Unlocked ? 0 : 1);
		}
	}
	
	@Override
	public void setContentSize(float width, float height) {
		// The superclass receives the size truncated to int, while the layout below uses the float
		// values.
		super.setContentSize((int) width, (int) height);
		
		// button1 stays null until the constructor body assigns it, so any call arriving before
		// then only updates the superclass size.
		if (button1 != null) {
			bg.imageScale.setBaseValueX(width / bg.getImage().getWidth() );
			bg.imageScale.setBaseValueY(height / bg.getImage().getHeight());

			// Each button is 95% of a third of the width and the full height, leaving 5% for the
			// gaps; with width 900 each button is 285 wide. Buttons 2 and 3 copy button1's scale
			// factors.
			button1.imageScale.setBaseValueX((width * 0.95f / 3.0f) / button1.getImage().getWidth() );
			button1.imageScale.setBaseValueY(height / button1.getImage().getHeight());
			button1.sound = MySound.click;
			
			button2.imageScale.setBaseValueX(button1.imageScale.getBaseX());
			button2.imageScale.setBaseValueY(button1.imageScale.getBaseY());
			button2.sound = MySound.click;

			button3.imageScale.setBaseValueX(button1.imageScale.getBaseX());
			button3.imageScale.setBaseValueY(button1.imageScale.getBaseY());
			button3.sound = MySound.click;
			
			// Each divider is 2.5% of the width, 22.5 for width 900, scaled against button1's
			// image width.
			divider1.imageScale.setBaseValueX((width * 0.025f) / button1.getImage().getWidth() );
			divider1.imageScale.setBaseValueY(height / divider1.getImage().getHeight());
			
			divider2.imageScale.setBaseValueX((width * 0.025f) / button1.getImage().getWidth() );
			divider2.imageScale.setBaseValueY(height / divider1.getImage().getHeight());
			
			// Positions are centers relative to the container. With width 900, button1 sits at
			// -450 + 142.5 = -307.5, button2 at 0 and button3 at 307.5, so the outer buttons touch
			// the bg edges.
			button1.setPosition(-bg.getScaledHalfWidth() + button1.getScaledHalfWidth(), 0);
			button2.setPosition(0, 0);
			button3.setPosition(bg.getScaledHalfWidth() - button3.getScaledHalfWidth(), 0);
			
			// With width 900 the dividers sit at x = -150 and 150, the thirds of the width. When
			// collapsed, their y is moved a full bg height plus half a divider away from the
			// center.
			divider1.setPosition(-bg.getScaledHalfWidth() + (width / 3), buttonsShown ? 0: -bg.getScaledHeight() - divider1.getScaledHalfHeight()); 
			divider2.setPosition(bg.getScaledHalfWidth() - (width / 3), buttonsShown ? 0: -bg.getScaledHeight() - divider1.getScaledHalfHeight());
			
			mainLabel.setPosition(0, -mainLabel.getScaledHalfHeight() * 0.28f);
			// Each label is centered over its button, offset vertically by a quarter of its own
			// height.
			bt1Label.setPosition(button1.position.X, -bt1Label.getScaledHalfHeight() * 0.5f);
			bt2Label.setPosition(button2.position.X, -bt2Label.getScaledHalfHeight() * 0.5f);
			bt3Label.setPosition(button3.position.X, -bt3Label.getScaledHalfHeight() * 0.5f);
			
			// Each lock sits over its button, flush with the bg edge on the negative-y side.
			bt1Lock.setPosition(button1.position.X, -bg.getScaledHalfHeight() + bt1Lock.getScaledHalfHeight());
			bt2Lock.setPosition(button2.position.X, -bg.getScaledHalfHeight() + bt2Lock.getScaledHalfHeight());
			bt3Lock.setPosition(button3.position.X, -bg.getScaledHalfHeight() + bt3Lock.getScaledHalfHeight());
		}
	}

	@Override
	public void toggle() {
		// The notify callback runs before the state changes, both when expanding and when
		// collapsing.
		if (notifyCallback != null) {
			notifyCallback.doCallback();
		}

		if (!buttonsShown) {
			showButtons();
		} else {
			hideButtons();
		}
	}

	
	public void showButtons() {
		if (!buttonsShown) {
			// The flag is set first, so the conditionals in the divider positions below always
			// take their second branch.
			buttonsShown = true;

			// Effects left from an earlier hideButtons, such as the divider slide whose callback
			// fades the title back in, are cleared before new ones are added.
			mainLabel.clearEffects();
			mainLabel.color.setOpacity(0);

			bt1Label.clearEffects();
		    bt2Label.clearEffects();
		    bt3Label.clearEffects();

		    bt1Label.color.setOpacity(0);
			bt2Label.color.setOpacity(0);
			bt3Label.color.setOpacity(0);
			
			// Labels start at the bg edge on the positive-y side and slide to their resting offset
			// while fading in.
			bt1Label.setPosition(bt1Label.position.X, bg.getScaledHalfHeight() - bt1Label.getScaledHalfHeight());
			bt2Label.setPosition(bt2Label.position.X, bg.getScaledHalfHeight() - bt2Label.getScaledHalfHeight());
			bt3Label.setPosition(bt3Label.position.X, bg.getScaledHalfHeight() - bt3Label.getScaledHalfHeight());

			divider1.clearEffects();
			divider2.clearEffects();
			
			divider1.color.setOpacity(1);
			divider2.color.setOpacity(1);  
			
			// Lock icons appear at once for every button whose unlock flag is false.
			bt1Lock.color.setOpacity(isBt1Unlocked ? 0 : 1);
			bt2Lock.color.setOpacity(isBt2Unlocked ? 0 : 1);
			bt3Lock.color.setOpacity(isBt3Unlocked ? 0 : 1);
			
			// Dividers restart at the sixths of the width, pushed outward by half their own width.
			// For a bg 900 wide that gives -150 - 11.25 = -161.25. They also start one bg half
			// height plus half a divider off center, then slide to y 0.
			divider1.setPosition(-bg.getScaledWidth() * 0.16666667f - divider1.getScaledHalfWidth(), !buttonsShown? 0:-bg.getScaledHalfHeight() - divider1.getScaledHalfHeight()); 
			divider2.setPosition(bg.getScaledWidth() * 0.16666667f  + divider2.getScaledHalfWidth(), !buttonsShown? 0:-bg.getScaledHalfHeight() - divider1.getScaledHalfHeight());
			
			// Effect objects come from the shared pool and each one runs for animeTime; the
			// divider slides keep the x just set and change only y.
			MoveToPos move = (MoveToPos) ObjectRegistry.superPool
					.get(MoveToPos.class);
			move.setFinalPosition(divider1.position.X, 0);
			move.setTimeToFinish(animeTime);
			divider1.addEffect(move);
			
			MoveToPos move1 = (MoveToPos) ObjectRegistry.superPool
					.get(MoveToPos.class);
			move1.setFinalPosition(divider2.position.X, 0);
			move1.setTimeToFinish(animeTime);
			divider2.addEffect(move1);

			MoveToPos move3 = (MoveToPos) ObjectRegistry.superPool
					.get(MoveToPos.class);
			move3.setFinalPosition(bt1Label.position.X, -bt1Label.getScaledHalfHeight() * 0.5f);
			move3.setTimeToFinish(animeTime);
			bt1Label.addEffect(move3);
			
			MoveToPos move4 = (MoveToPos) ObjectRegistry.superPool
					.get(MoveToPos.class);
			move4.setFinalPosition(bt2Label.position.X, -bt2Label.getScaledHalfHeight() * 0.5f);
			move4.setTimeToFinish(animeTime);
			bt2Label.addEffect(move4);

			MoveToPos move5 = (MoveToPos) ObjectRegistry.superPool
					.get(MoveToPos.class);
			move5.setFinalPosition(bt3Label.position.X, -bt3Label.getScaledHalfHeight() * 0.5f);
			move5.setTimeToFinish(animeTime);
			bt3Label.addEffect(move5);
			
			// Fades take the labels from the opacity 0 set above to fully opaque, over the same
			// time as their slides.
			FadeEffect fade3 = (FadeEffect) ObjectRegistry.superPool.get(FadeEffect.class);
			fade3.setEndOpacity(1);
			fade3.setTimeToFinish(animeTime);
			bt1Label.addEffect(fade3);

			FadeEffect fade4 = (FadeEffect) ObjectRegistry.superPool.get(FadeEffect.class);
			fade4.setEndOpacity(1);
			fade4.setTimeToFinish(animeTime);
			bt2Label.addEffect(fade4);

			FadeEffect fade5 = (FadeEffect) ObjectRegistry.superPool.get(FadeEffect.class);
			fade5.setEndOpacity(1);
			fade5.setTimeToFinish(animeTime);
			bt3Label.addEffect(fade5);

			// Buttons become visible at once, without a fade.
			button1.color.setOpacity(1);
			button2.color.setOpacity(1);
			button3.color.setOpacity(1);
		}
	}

	public void hideButtons() {
		if (buttonsShown) {
			// Unlike showing, labels, buttons and locks vanish at once; only the dividers animate.
			buttonsShown = false;

			mainLabel.clearEffects();
			mainLabel.color.setOpacity(0);

			bt1Label.clearEffects();
			bt2Label.clearEffects();
		    bt3Label.clearEffects();

		    bt1Label.color.setOpacity(0);
			bt2Label.color.setOpacity(0); 
			bt3Label.color.setOpacity(0);
			
			button1.color.setOpacity(0);
			button2.color.setOpacity(0);
			button3.color.setOpacity(0);
			
			divider1.clearEffects();
			divider2.clearEffects();
			
			bt1Lock.color.setOpacity(0);
			bt2Lock.color.setOpacity(0);
			bt3Lock.color.setOpacity(0);
			
			MoveToPos move2 = (MoveToPos) ObjectRegistry.superPool
					.get(MoveToPos.class);
			// Dividers slide sideways to 1.2 times the bg half width on each side, for example to
			// -540 and 540 for a bg 900 wide, keeping their y.
			move2.setFinalPosition(-bg.getScaledHalfWidth() * 1.2f, divider1.position.Y);
			move2.setTimeToFinish(animeTime);
			divider1.addEffect(move2);
			
			MoveToPos move10 = (MoveToPos) ObjectRegistry.superPool
					.get(MoveToPos.class);
			move10.setFinalPosition(bg.getScaledHalfWidth() * 1.2f, divider2.position.Y);
			move10.setTimeToFinish(animeTime);
			// Only divider2's slide carries a callback; both slides take animeTime, so this one
			// callback serves both. It rechecks buttonsShown because showButtons may have run
			// before the slide ended, and only then fades the title back in.
			move10.setCallback(new GenericCallback() {
				@Override
				public void doCallback() {
					if (!buttonsShown) {

						FadeEffect fade3 = (FadeEffect) ObjectRegistry.superPool.get(FadeEffect.class);
						fade3.setEndOpacity(1);
						fade3.setTimeToFinish(animeTime);
						mainLabel.addEffect(fade3);
					}
					divider1.color.setOpacity(0);
                    divider2.color.setOpacity(0);

				}
			});
			divider2.addEffect(move10);
		}
	}
}
