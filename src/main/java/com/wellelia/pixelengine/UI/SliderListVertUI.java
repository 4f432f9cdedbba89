/*
 * Shows a vertical stack of items kept in its own linked list, lets the pointer drag them, and
 * settles one of them, the current item, on the list's own Y position. add, addAtIndex and
 * removeObject place items from the top down and track endSnapPosition, the resting place for the
 * last item. Each update consumes every pointer event in the input queue. A down event records the
 * start, move events drag all items, and an up event picks the nearest item, flicks to a neighbour
 * or starts a decaying velocity. Between drags the items are eased toward the current item, a goto
 * target or the list ends.
 */
package com.wellelia.pixelengine.UI;

import com.wellelia.pixelengine.BaseObject;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.BaseObjectLinkedList;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.Timer;
import com.wellelia.pixelengine.Utility.Vector2;

public class SliderListVertUI extends UIObject
{

    /**
     * Offset from the list's position at which the first item is placed when the list is empty.
     */
    public float initialOffset;
    public float opacyDist;
    /**
     * Multiplies the pointer's travel when items are dragged.
     */
    public float dragScale;
    public float spacing;
    public GenericCallback mCallBack;
    /**
     * Node of the item that settles on the list's Y. It is null until the first add and again
     * after clear.
     */
    private LinkedListNode mCurrentIndex;
    private BaseObjectLinkedList mList;
    private Timer mTouchDownTimer;
    /**
     * Pointer Y at the down event; drags of 10 units or less from it move nothing.
     */
    private float mOriginPointY;
    /**
     * Pointer Y the items were last moved to, so each move applies only the travel since then.
     */
    private float mMovingPosY;
    public BaseObject selectedItem;
    /**
     * Start point of the flick measurement, moved forward when the pointer lingers.
     */
    private float mFlickPosY;
    /**
     * Target set by gotoObject. It is cleared once reached, but only in the mode without index
     * snapping.
     */
    private LinkedListNode mGotoNode;
    /**
     * Y offset added to every item each frame, not scaled by frame time.
     */
    private float mVelocity;
    public float speedMulti;
    public float speedMax;
    /**
     * Minimum travel, scaled by gameScale, for a release to count as a flick.
     */
    public float moveBuffer;
    public boolean enableFlickNext;
    public boolean enableCurrentIndexSelection;
    public boolean enableVelocity;
    public boolean enableSnapToIndex;
    public boolean enableCallbackOnCurrentIndexChange;
    /**
     * Resting Y for the last item when the list is scrolled to the bottom. It follows the items
     * down but never goes below -0.8 times halfViewHeightInGame.
     */
    public Vector2 endSnapPosition;
    
    public SliderListVertUI()
    {
    	float gameScale = ObjectRegistry.contextParameters.gameScale;
        initialOffset = 0f;
        opacyDist = (ObjectRegistry.contextParameters.halfViewHeight / gameScale) + 64f;
        dragScale = 1f;
        spacing = 20f;
        mList = new BaseObjectLinkedList(128);
        mTouchDownTimer = new Timer();
        selectedItem = null;
        mVelocity = 0f;
        speedMulti = 100f;
        speedMax = 70f;
        moveBuffer = 20f*gameScale;
        enableFlickNext = true;
        enableCurrentIndexSelection = true;
        enableSnapToIndex = true;
        enableCallbackOnCurrentIndexChange = false;
        endSnapPosition = new Vector2();
    }
    
    public void setCallback(GenericCallback callback)
    {
        mCallBack = callback;
    }
    /**
     * Set once a drag has reset the buttons, so they are reset only once per drag.
     */
    private boolean buttonReset = false;
    
    /**
     * Walks from the root, so the cost grows with i; a negative or too-large i returns null.
     */
    public DrawableObject get(int i)
    {
        DrawableObject obj;

        int count = 0;
        LinkedListNode walker = mList.getRoot();
        while (walker != null)
        {
            obj = (DrawableObject)walker.object;
            if (count == i)
            {
                return obj;
            }
            walker = walker.Next;
            count++;
        }
        return null;
    }
    
    /**
     * Keeps the current first item's Y so that inserting does not scroll the list. With no items,
     * layout starts at position.Y plus initialOffset.
     */
    public void addAtIndex(int index, DrawableObject toAdd)
    {
    	float topY = position.Y + initialOffset;
        LinkedListNode walker = mList.getRoot();
        if (walker != null){
           DrawableObject obj = (DrawableObject)walker.object;
           topY = obj.position.Y;
        }
    	mList.addAtIndex(index, toAdd);
    	repositionObjects(topY);
    }
    
    /**
     * Works like addAtIndex: the new first item takes the old first item's Y, even when the
     * removed item was the first one.
     */
    public void removeObject(DrawableObject toRemove)
    {
    	float topY = position.Y + initialOffset;
    	LinkedListNode walker = mList.getRoot();
        if (walker != null){
           DrawableObject obj = (DrawableObject)walker.object;
           topY = obj.position.Y;
        }
    	mList.remove(toRemove);
    	repositionObjects(topY);
    }
    
    @Override
    public void add(DrawableObject toAdd)
    {
        DrawableObject obj;
        
        LinkedListNode end = mList.getEndNode();
        if (end != null)
        {
            obj = (DrawableObject)end.object;
            // Centres are spaced by the previous item's half-height, plus this item's half-height,
            // plus spacing, so items of mixed heights keep an even gap.
            toAdd.setPosition(position.X, (obj.position.Y - (obj.getScaledHalfHeight() + toAdd.getScaledHalfHeight() + spacing)));
            float newEndPos = endSnapPosition.Y - (obj.getScaledHalfHeight() + toAdd.getScaledHalfHeight() + spacing);
            // Example with halfViewHeightInGame 500: the limit is -400. Steps of 150 from 0 give
            // -150 and -300, then -450 is refused, and endSnapPosition stays at -300 for every
            // later item.
            if (newEndPos > (-ObjectRegistry.contextParameters.halfViewHeightInGame * .8f))
            {
                endSnapPosition.Y = newEndPos;
            }
        }
        else
        {
            toAdd.setPosition(position.X, position.Y + initialOffset);
            endSnapPosition.Y = toAdd.position.Y;
        }
        mList.add(toAdd);
        
        // select the first item without notifying the callback
        if (mCurrentIndex == null)
        {
            GenericCallback c = mCallBack;
            mCallBack = null;
            setCurrentIndex(mList.getRoot());
            mCallBack = c;
        }
    }
    
    /**
     * Lays out every item from topY downward with the same rules as add, and recomputes
     * endSnapPosition starting from the first item.
     */
    private void repositionObjects(float topY)
    {
        DrawableObject obj;
   
        LinkedListNode start = mList.getRoot();
        LinkedListNode walker = start;
        if (walker == null)
        {
            return;
        }
        obj = (DrawableObject)walker.object;
        obj.setPosition(position.X, topY);
        endSnapPosition.Y = obj.position.Y;
        walker = walker.Next;
        while (walker != null)
        {
            DrawableObject toAdd = (DrawableObject)walker.object;
            // The same spacing as add: the previous item's half-height plus this one's.
            toAdd.setPosition(position.X, (obj.position.Y - (obj.getScaledHalfHeight() + toAdd.getScaledHalfHeight() + spacing)));
            float newEndPos = endSnapPosition.Y - (obj.getScaledHalfHeight() + toAdd.getScaledHalfHeight() + spacing);
            obj = toAdd;
            if (newEndPos > (-ObjectRegistry.contextParameters.halfViewHeightInGame * .8f))
            {
            	endSnapPosition.Y = newEndPos;
            }
            walker = walker.Next;
        }
    }
    
    public int findIndexOf(Object obj)
    {
        return mList.findIndexOf(obj);
    }
    
    /**
     * Needs a current item: on an empty list mCurrentIndex is null and the dereference throws.
     */
    public int getCurrentIndex()
    {
        return mList.findIndexOf(mCurrentIndex.object);
    }
    
    public int getCount()
    {
        return mList.getCount();
    }
    
    /**
     * Takes one snap step now; update keeps stepping toward mGotoNode only when enableSnapToIndex
     * is false.
     */
    public void gotoObject(Object object)
    {
    	mGotoNode = mList.getObjectNode(object);
    	snapToObj(mGotoNode);
    }
    
    /**
     * Moves all items together so the target nears the list's Y, and returns true once it is there
     * or when the target is null. Within 10 units it closes the gap in one step. Otherwise it
     * moves a quarter of the gap on each timer50 tick: a gap of 80 closes by 20, then 15, then
     * 11.25.
     */
    public boolean snapToObj(LinkedListNode toObj)
    {
    	boolean reachedDes = false;
    	if(toObj == null){
    		reachedDes = true;
    	}else{
    		DrawableObject workingObj = (DrawableObject)toObj.object;
    		float increment = 0f;
            if (workingObj != null)
            {
                float deltaY = position.Y - workingObj.position.Y;
                
                if (Math.abs(deltaY) < 10)
                {
                    reachedDes = true;
                    increment = deltaY;
                }
                else if (ObjectRegistry.timeSystem.timer50.isTimeUp())
                {
                    increment = deltaY / 4f;
                }
            }
            
            if (increment != 0f)
            {
                LinkedListNode walker = mList.getRoot();
                while (walker != null)
                {
                    workingObj = (DrawableObject)walker.object;
                    workingObj.setPosition(workingObj.position.X, workingObj.position.Y + increment);
                    walker = walker.Next;
                }
            }
    	}
        return reachedDes;
    }
    
    /**
     * Same easing as snapToObj, but toward endSnapPosition.Y; it is used to bring the last item
     * back up.
     */
    public boolean snapToObjEnd(LinkedListNode toObj)
    {
    	boolean reachedDes = false;
    	if(toObj == null){
    		reachedDes = true;
    	}else{
    		DrawableObject workingObj = (DrawableObject)toObj.object;
    		float increment = 0f;
            if (workingObj != null)
            {
                float deltaY = endSnapPosition.Y - workingObj.position.Y;
                
                if (Math.abs(deltaY) < 10)
                {
                    reachedDes = true;
                    increment = deltaY;
                }
                else if (ObjectRegistry.timeSystem.timer50.isTimeUp())
                {
                    increment = deltaY / 4f;
                }
            }
            
            if (increment != 0f)
            {
                LinkedListNode walker = mList.getRoot();
                while (walker != null)
                {
                    workingObj = (DrawableObject)walker.object;
                    workingObj.setPosition(workingObj.position.X, workingObj.position.Y + increment);
                    walker = walker.Next;
                }
            }
    	}
        return reachedDes;
    }
    
    /**
     * Picks the item whose centre is nearest the list's Y; on a tie the earlier item wins because
     * the test is strict. Returns true, and may fire the callback, only when the choice changes.
     */
    public boolean updateCurrentIndex()
    {
        float minDistance = Float.MAX_VALUE;
        DrawableObject workingObj;
        float tempDist;
        LinkedListNode tempIndex = null;
        
        LinkedListNode walker = mList.getRoot();
        while (walker != null)
        {
            workingObj = (DrawableObject)walker.object;
			tempDist = Math.abs(workingObj.position.Y - position.Y);
            if (tempDist < minDistance)
            {
                minDistance = tempDist;
                tempIndex = walker;
            }
            walker = walker.Next;
        }
        
        if (tempIndex == mCurrentIndex)
        {
            return false;
        }
        else
        {
            setCurrentIndex(tempIndex);
            return true;
        }
    }
    
    /**
     * The callback fires on every change, but only while enableCurrentIndexSelection is set.
     */
    private void setCurrentIndex(LinkedListNode newIndex)
    {
        mCurrentIndex = newIndex;
        
        if (enableCurrentIndexSelection && mCallBack != null)
        {
            mCallBack.doCallback();
        }
    }
    
    /**
     * Items stay still until the pointer is more than 10 units from where it went down.
     * mMovingPosY advances only inside that branch, so the first move applies all the travel so
     * far: with the origin at 100 and the pointer at 112, the items move 12 divided by the
     * camera's GameScale.
     */
    public void updateItemPositions(InputEventPointer pointer)
    {
        float bufferZone = pointer.down.Y - mOriginPointY;
        float deltaY = pointer.down.Y - mMovingPosY;
        
        if (Math.abs(bufferZone) > 10f)
        {
            mMovingPosY = pointer.down.Y;
            float scaledDelta = (deltaY) / ObjectRegistry.camera.GameScale * dragScale;
   
            LinkedListNode walker = mList.getRoot();
            while (walker != null)
            {
                DrawableObject workingObj = (DrawableObject)walker.object;
                workingObj.setPosition(workingObj.position.X, (workingObj.position.Y + scaledDelta));
                walker = walker.Next;
            }
        }
    }
    
    @Override
    public void update()
    {
        ButtonUI obj;
        
        super.update();
        boolean touchControlEngaged = false;
        // Every pointer event in the queue is recycled and removed here, wherever it landed, so
        // later readers of inputEvents in the same frame no longer find it.
        LinkedListNode walker = ObjectRegistry.inputSystem.inputEvents.getRoot();
        while (walker != null)
        {
            LinkedListNode toRemove = walker;
            walker = walker.Next;
            
            if (toRemove.object instanceof InputEventPointer)
            {
                InputEventPointer pointer = (InputEventPointer)toRemove.object;

				// User stopped dragging, update velocity? 
                if (pointer.state == InputEventPointer.InputState.UpEvent)
                {
                    LinkedListNode item = mList.getRoot();
                    while (item != null)
                    {
                        if (item.object instanceof ButtonUI)
                        {
                            obj = (ButtonUI)item.object;
                            obj.update();
                        }
                        item = item.Next;
                    }
                    buttonReset = false;
                    pointer.recycle();
                    ObjectRegistry.inputSystem.inputEvents.remove(toRemove);
                    
					float deltaY = pointer.up.Y - mFlickPosY;
                    // Adding 1 ms keeps the divisor above zero for a release with no elapsed time.
                    float time = mTouchDownTimer.getElapsed() + 1;
                    // Speed is in units per millisecond: 120 units over 199 ms gives a time of 200
                    // and a speed of 0.6.
                    float speed = Math.abs(deltaY / time);

                    // updateCurrentIndex always runs first, and a flick is tried only when it left
                    // the current item unchanged.
                    if (!updateCurrentIndex() && enableFlickNext && mCurrentIndex != null)
                    {
                        // All three conditions must hold: the 0.6 example passes only if its 120
                        // units also exceed moveBuffer.
                        if ((speed > .25f) && (time < 300) && Math.abs(deltaY) > moveBuffer)
                        {
							// Flicked down
                            if (deltaY > 0 && mCurrentIndex.Next != null)
                            {
                                setCurrentIndex(mCurrentIndex.Next);
                            }
							// Flicked up
                            else if (deltaY < 0 && mCurrentIndex.Prev != null)
                            {
                                setCurrentIndex(mCurrentIndex.Prev);
                            }
                        }
                        // Skips the timer reset and the flick point update below.
                        continue;
                    }
                    else if (enableVelocity)
                    {
                        if (speed >= .1f)
                        {
                            // Example: a speed of 0.3 gives min(30, 70) = 30 per frame in the
                            // drag's direction. Speeds under 0.1 leave any earlier velocity as it
                            // was.
                            mVelocity = Math.min(speedMulti * speed ,speedMax) * Math.signum(deltaY);
                        }
                    }
                    else
                    {
                        mVelocity = 0;
                    }
                    
                    mTouchDownTimer.reset();
                    mFlickPosY = pointer.up.Y;
                }
                else if (pointer.state == InputEventPointer.InputState.DownEvent)
                {
                    // A new press starts all three tracking points at the press point and stops
                    // any glide.
                    mMovingPosY = pointer.origin.Y;
                    mOriginPointY = pointer.origin.Y;
                    mFlickPosY = pointer.origin.Y;
                    mTouchDownTimer.reset();
                    mVelocity = 0;
                    walker = mList.getRoot();
                    while (walker != null)
                    {
                        if (walker.object instanceof ButtonUI)
                        {
                            obj = (ButtonUI)walker.object;
                            obj.update();
                        }
                        walker = walker.Next;
                    }
                    buttonReset = false;
                    pointer.recycle();
                    ObjectRegistry.inputSystem.inputEvents.remove(toRemove);
                }
                else
                {
                    // Any other pointer state counts as an ongoing drag, which holds off snapping
                    // for this frame.
                    touchControlEngaged = true;
                    mTouchDownTimer.update();
                    updateItemPositions(pointer);
                    // On each timer275 tick, a pointer that moved less than 90 since the last
                    // sample restarts the flick measurement from there. A slow drag that ends in a
                    // quick flick is then judged only by its end.
                    if (ObjectRegistry.timeSystem.timer275.isTimeUp() )
                    {
                        float deltaY = pointer.down.Y - mLastSampledY;
                        mLastSampledY = pointer.down.Y;
                        if ( Math.abs(deltaY) < 90f )
                        {
                            mTouchDownTimer.reset();
                            mFlickPosY = pointer.down.Y;
                        }
                    }
                    pointer.recycle();
                    ObjectRegistry.inputSystem.inputEvents.remove(toRemove);
                    
                    // Once the drag passes 10 units, each button is reset a single time so the
                    // press does not count as a click.
                    if (Math.abs(mOriginPointY - pointer.down.Y) > 10f && !buttonReset)
                    {
                        walker = mList.getRoot();
                        while (walker != null)
                        {
                            if (walker.object instanceof ButtonUI)
                            {
                                obj = (ButtonUI)walker.object;
                                obj.reset();
                            }
                            walker = walker.Next;
                        }
                        buttonReset = true;
                    }
                }
            }
        }
        
        // Snapping runs only in frames with no drag event.
        if (!touchControlEngaged)
        {
            if (enableSnapToIndex)
            {
                snapToObj(mCurrentIndex);
            }
            else
            {
            	if(mGotoNode != null){
            		if( snapToObj(mGotoNode) ){
            			mGotoNode = null;
            		}
            	}else{
            		// Without index snapping or a goto target, only a list scrolled past either
            		// end is pulled back.
            		snapToEnds();
            	}
            }
        }
        
        DrawableObject workingObj;
        walker = mList.getRoot();
        while (walker != null)
        {
            workingObj = (DrawableObject)walker.object;
            
            // Velocity is added every frame without scaling by frame time.
            if (enableVelocity && mVelocity != 0f)
            {
                workingObj.setPosition(workingObj.position.X, (workingObj.position.Y + mVelocity));
            }
            
            walker = walker.Next;
        }
        
        if (enableVelocity && mVelocity != 0f && ObjectRegistry.timeSystem.timer50.isTimeUp())
        {
            // Decays by 30% on each timer50 tick: 30 becomes 21, then 14.7, and so on until it
            // falls under 0.5 and stops.
            mVelocity *= 0.7f;
            if (Math.abs(mVelocity) < 0.5f)
            {
                mVelocity = 0f;
            }
        }
    }
    
    private float mLastSampledY;
    
    /**
     * A first item below the list's Y means the list was dragged past the top; a last item above
     * endSnapPosition means it was dragged past the bottom. Either case sets mCurrentIndex
     * directly, without the callback, and stops any glide.
     */
    public void snapToEnds()
    {
    	LinkedListNode root = mList.getRoot();
    	LinkedListNode end = mList.getEndNode();
    	if(root != null && end != null){
    		if( ((DrawableObject) root.object).position.Y < position.Y){
    			mCurrentIndex = root;
    			mVelocity = 0f;
    			snapToObj(mCurrentIndex);
    		}else if( ((DrawableObject) end.object).position.Y > endSnapPosition.Y){
    			mCurrentIndex = end;
    			mVelocity = 0f;
    			snapToObjEnd(mCurrentIndex);
    		}
    	}
    }
    
    /**
     * Schedules only the list items and skips the superclass drawing. Each item's alpha is
     * overwritten every frame, so any alpha set on an item itself is replaced.
     */
    @Override
    public void scheduleForDraw()
    {
        DrawableObject obj;
        LinkedListNode walker = mList.getRoot();
        while (walker != null)
        {
            obj = (DrawableObject)walker.object;
            
            // items take the list's alpha
            obj.color.color[3] = color.color[3];
            obj.scheduleForDraw();
            
            walker = walker.Next;
        }
    }
    
    /**
     * Recycles the list and forgets the current item, so the next add selects its first item
     * again.
     */
    public void clear()
    {
        clearEffects();
        clearChildren();
        mList.recycle();
        mCurrentIndex = null;
    }
    
    public void doActionCallback(BaseObject item){
        
    }
}
