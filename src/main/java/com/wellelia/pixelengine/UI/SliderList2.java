/*
 * Scrolls a row or column of drawable items inside a fixed window by moving one container object
 * that holds them all. reflowList lays out every item and addItem appends one, and both push
 * endPos past the last item. update reads endPos to clamp the container so the content never
 * leaves the window. checkInput runs at the start of each update: it turns a pointer drag into
 * direct container moves and a release into a velocity, which update then slows with friction. In
 * vertical mode the class also tracks a 0-to-1 scroll fraction.
 */
package com.wellelia.pixelengine.UI;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Entity.TouchableObject;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.TimeSystem;
import com.wellelia.pixelengine.Utility.Timer;
import com.wellelia.pixelengine.Utility.Vector2;

import java.util.ArrayList;

public class SliderList2 extends DrawableObject{
	public ArrayList<DrawableObject> itemList = new ArrayList<DrawableObject>();
	/**
	 * Turns the release speed, measured as travel per millisecond over the last sample window,
	 * into a glide velocity in units per second.
	 */
	private static final float speed = 2100f;
	private boolean isVertical;
	private UIObject container;
	/**
	 * Edge just past the last laid-out item. It starts at the top (height/2) or left (-width/2)
	 * edge and moves down or right as items are placed. addItem continues from it, so it must be
	 * current before appending.
	 */
	private float endPos;
	private boolean isManualMoving;
	private float buffer;
	private float velocity;
	/**
	 * Pointer position, sampled at most every 200 ms while dragging. The release speed is measured
	 * from it, so only the last part of a drag sets the glide.
	 */
	private Vector2 lastTouch;
	private Timer touchTimer;
	private int pointerID;
	private float percentage;
	/**
	 * How far the content overflows the window, which is the range the container's Y scrolls over.
	 */
	private float pctDenominator;
	private float listPosOnDown;
	private boolean isEngaged;
	/**
	 * Drag distance, scaled by gameScale, that a touch must pass before it becomes a scroll;
	 * shorter moves leave taps to the items.
	 */
	private float thresholdDistance;
	private float contentHeight;
	private float contentWidth;
	private UIObject testBox;
	
	public SliderList2(int width, int height, boolean vertical, float buffer) {
		this.isVertical = vertical;
		this.buffer = buffer;
		velocity = 0f;
		touchTimer = new Timer(200);
		lastTouch = new Vector2();
		container = new UIObject();
		testBox = new UIObject();
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		testBox.setImage(image);
		testBox.color.setColor(1f, 1f, 1f, 0.5f);
		add(container);
		setWindowSize(width, height);
		
		this.thresholdDistance = 10f * ObjectRegistry.contextParameters.gameScale;
	}
	
	public void setIsVertical(boolean vertical){
		this.isVertical = vertical;
		reflowList();
	}
	
	public void removeItem(DrawableObject item){
		container.remove(item);
		itemList.remove(item);
		reflowList();
	}
	
	public void clearList(){
		container.clearChildren();
		itemList.clear();
		reflowList();
	}
	
	public void setWindowSize(int width, int height){
		// Stretches the quad image so it covers the whole window.
		testBox.imageScale.setBaseValueX(width/testBox.getImage().getWidth());
		testBox.imageScale.setBaseValueY(height/testBox.getImage().getHeight());
		setHeight(height);
		setWidth(width);
		reflowList();
	}
	
	/**
	 * Drops any drag and glide in progress. A pointerID of -1 matches no pointer until the next
	 * down event inside the list.
	 */
	public void resetTouch(){
		pointerID = -1;
		touchTimer.reset();
		isManualMoving = false;
		velocity = 0f;
		isEngaged = false;
	}
	
	public void reflowList(){
		if(isVertical){
			// Placement restarts from the window's top or left edge on every reflow.
			endPos = height/2f;
		}else{
			endPos = -width/2f;
		}
		
		for(DrawableObject toAdd : itemList){
			if(isVertical){
				// Items run downward from the top edge: endPos starts at height/2 and drops by
				// each item's scaled height plus buffer. Example with height 400, buffer 10 and a
				// 100-high item: the first centre is at 200-50-10=140 and endPos becomes 90.
				toAdd.setPosition(0, endPos-(toAdd.getScaledHalfHeight())-buffer);
				endPos -= (toAdd.getScaledHeight()+buffer);
				contentHeight += (toAdd.getScaledHeight()+buffer);
			}else{
				// Horizontal mirror of the step above: items run rightward from the left edge,
				// with buffer before each one.
				toAdd.setPosition(endPos+toAdd.getScaledHalfWidth()+buffer, 0);
				endPos += (toAdd.getScaledWidth()+buffer);
				contentWidth += (toAdd.getScaledWidth()+buffer);
			}
		}
		if(isVertical){
			// Example: height 400 and 800 of content leave endPos at 200-800=-600, so the
			// denominator is 400, the largest Y the clamp in update allows. percentage then runs
			// from 0 at the top to 1 at the bottom.
			pctDenominator = Math.abs( endPos + getHeight()/2 );
		}
	}
	
	/**
	 * Putting an item in front shifts every item, so a full reflow is needed instead of the
	 * incremental placement addItem uses.
	 */
	public void addToFront(DrawableObject toAdd){
		itemList.add(0, toAdd);
		container.add(toAdd);
		reflowList();
	}
	
	/**
	 * Places only the new item, starting from the current endPos with the same step as reflowList,
	 * so the rest of the list is not laid out again.
	 */
	public void addItem(DrawableObject toAdd){
		itemList.add(toAdd);
		container.add(toAdd);
		if(isVertical){
			toAdd.setPosition(0, endPos-(toAdd.getScaledHalfHeight())-buffer);
			endPos -= (toAdd.getScaledHeight()+buffer);
			contentHeight += (toAdd.getScaledHeight()+buffer);
			pctDenominator = Math.abs( endPos + getHeight()/2 );
		}else{
			toAdd.setPosition(endPos+toAdd.getScaledHalfWidth()+buffer, 0);
			endPos += (toAdd.getScaledWidth()+buffer);	
			contentWidth += (toAdd.getScaledWidth()+buffer);
		}
	}
	
	@Override
	public void update() {
		// Input is handled first so that a drag or release in this frame is applied before the
		// glide and the clamp below.
		checkInput();
		
		super.update();
		if(velocity != 0f){ // still gliding after release
			if(isVertical){
				// velocity is in units per second and ElapsedTime is in milliseconds; for example,
				// 600 over a 16 ms frame moves the container 9.6.
				container.setPosition(container.position.X, container.position.Y + velocity*TimeSystem.ElapsedTime/1000f);
				percentage = container.position.Y/pctDenominator;
			}else{
				container.setPosition(container.position.X + velocity*TimeSystem.ElapsedTime/1000f, container.position.Y);
			}
			float prevDir = Math.signum(velocity);
			// Friction of 1200 units per second squared acts against the motion: the same 16 ms
			// frame takes 19.2 off, leaving 580.8.
			velocity += -(prevDir) * 1200f * TimeSystem.ElapsedTime/1000f;
			float newDir = Math.signum(velocity);
			// Stops once friction would carry velocity past zero, so the glide never reverses.
			if(prevDir != newDir || newDir == 0f){
				velocity = 0f;
			}
		}
		
		// keep the content inside the window bounds
		if(isVertical){
			// A Y below 0 is past the top. An endPos above -height/2 means the content is shorter
			// than the window, so it stays pinned to the top.
			if( container.position.Y < 0f || endPos >  -getHeight()/2){
				container.setPosition(0, 0f);
				percentage = container.position.Y/pctDenominator;
			}else if( container.position.Y + endPos > -getHeight()/2 ){
				container.setPosition(0, -endPos-(getHeight()/2)); percentage = container.position.Y/pctDenominator;
			}
		}else{
			// Horizontal mirror: an X above 0 is past the left edge, and content narrower than the
			// window stays at the left.
			if( container.position.X > 0f || endPos <  getWidth()/2){
				container.setPosition(0, 0);
			}else if( container.position.X + endPos < getWidth()/2 ){
				container.setPosition(-endPos+(getWidth()/2), 0);
			}
		}
		
	}
	
	/**
	 * Resets each touchable child once a drag starts, so a press that began on an item does not
	 * count as a tap on it. Next is read before the item is handled.
	 */
	private void untouch(){
		LinkedListNode walker = container.getChildrenRoot();
		LinkedListNode current;
		while(walker != null){
			current = walker;
			walker = walker.Next;
			DrawableObject item = (DrawableObject)current.object;
			if(item instanceof TouchableObject){
				((TouchableObject)item).resetTouch();
			}
		}
	}
	
	public void checkInput(){
		// Events are only read and flagged here, never removed, so other objects still see them.
		LinkedListNode walker = ObjectRegistry.inputSystem.inputEvents.getRoot();
		while(walker != null){
			LinkedListNode toRemove = walker;
			walker = walker.Next;
			if(toRemove.object instanceof InputEventPointer){
				InputEventPointer pointer = (InputEventPointer) toRemove.object;
				if(pointer.state.equals(InputEventPointer.InputState.DownEvent)){
					// A down event outside the list skips straight to the next event and leaves
					// the current drag state as it was.
					if(pointIntersection(pointer.origin.X, pointer.origin.Y)){
						isEngaged = true;
						pointerID = pointer.mID;
						touchTimer.reset();
						lastTouch.setVector(pointer.down);
						velocity = 0f;
						if(isVertical){
							listPosOnDown = container.position.Y;
						}else{
							listPosOnDown = container.position.X;
						}
						isManualMoving = false;
					}else{
						continue;
					}
				}else if(isEngaged && pointer.mID == pointerID){
					touchTimer.update();
					if(pointer.state.equals(InputEventPointer.InputState.MoveEvent)){
						// The offset is measured from the press point, not from the last event, so
						// the container is placed absolutely from listPosOnDown.
						float diff = pointer.down.Y - pointer.origin.Y; // default
						if(!isVertical) diff = pointer.down.X - pointer.origin.X; // if horizontal change axis
						// Every 200 ms the sample point moves to the current position, so the
						// release speed reflects only recent motion.
						if(touchTimer.isTimeUp()){
							lastTouch.setVector(pointer.down);
							touchTimer.reset();
						}
						if(!isManualMoving && Math.abs(diff) > thresholdDistance){
							isManualMoving = true;
							untouch();
						}
						if(isManualMoving){
							// Subtracting the threshold keeps the list from jumping when dragging
							// starts: a 25-unit drag with a threshold of 10 moves it 15.
							diff += -Math.signum(diff) * thresholdDistance;
							if(isVertical){
								container.setPosition(container.position.X, listPosOnDown + diff);
								percentage = container.position.Y/pctDenominator;
							}else{
								container.setPosition(listPosOnDown + diff, container.position.Y);
							}
						}
					}else if(pointer.state.equals(InputEventPointer.InputState.UpEvent)){
						float diff = pointer.up.Y - lastTouch.Y;
						if(!isVertical) diff = pointer.up.X - lastTouch.X; // if horizontal then use X instead of Y
						// Divides by the 200 ms target time, not by the real time since the last
						// sample. Example: 40 units gives 0.2, which makes a velocity of 420.
						float ddiff = diff/touchTimer.getTargetTime();
						// A quick release past the threshold can start a glide even when no move
						// event passed it.
						if(isManualMoving || Math.abs(diff) > thresholdDistance ){
							velocity = speed*ddiff;
						}
						pointerID = -1;
						isManualMoving = false;
						isEngaged = false;
					}
				}
				// Reached by every pointer event except down events outside the list, so during a
				// drag the events of other pointers are flagged too.
				if(isManualMoving) pointer.isValid = false;
			}
		}
	}
	public boolean isListMoving(){
		return isManualMoving || velocity != 0f;
	}
	
	public float getScrollPercentage(){
		return this.percentage;
	}
	
}
