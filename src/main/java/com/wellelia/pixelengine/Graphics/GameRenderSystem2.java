/*
 * Double-buffers draw requests between game and renderer, with all elements taken from one pool.
 * scheduleForDraw keeps only visible copies the camera accepts and appends them to the buffer
 * being filled. swap passes that buffer to the renderer, recycles the other one and fills it next,
 * so the game writes to a buffer the renderer was not just given. scheduleForDraw and swap are
 * synchronized against each other.
 */
package com.wellelia.pixelengine.Graphics;

import android.graphics.Canvas;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Entity.CameraEntity;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.BaseObjectPool;
import com.wellelia.pixelengine.Utility.TFixedSizeArray;

public final class GameRenderSystem2 extends RenderSystem
{
	
    /***********************************************************************************************
     * private class variables
     */
    
    /** Number of render buffers that are swapped between frames */
    private static final int DRAW_QUEUE_COUNT = 2;
    /** Capacity of each render buffer */
    private static final int MAX_RENDER_OBJECTS_PER_FRAME = 712;

    /** The render buffers */
    private TFixedSizeArray[] mRenderBuffer;

    /** Index of the buffer currently being filled */
	private int mRenderBufferIndex;
	
	private BaseObjectPool<RenderElement> mRenderElementPool;

    public GameRenderSystem2()
    {
		setRenderBufferSize(MAX_RENDER_OBJECTS_PER_FRAME);
    	
        mRenderBufferIndex = 0;
    }
    
    public void setRenderBufferSize(int buffersize)
    {
    	mRenderBuffer = new TFixedSizeArray[DRAW_QUEUE_COUNT];
    	// The pool holds 712 × 2 = 1424 elements, one per slot of both buffers.
    	mRenderElementPool = new BaseObjectPool<RenderElement>(MAX_RENDER_OBJECTS_PER_FRAME * DRAW_QUEUE_COUNT, RenderElement.class);
        for (int x = 0; x < DRAW_QUEUE_COUNT; x++)
        {
	        mRenderBuffer[x] = new TFixedSizeArray(MAX_RENDER_OBJECTS_PER_FRAME);
        }
    }
    
    /**
     * Returns a pooled copy of the element; the caller owns it and must recycle it.
     */
    public RenderElement getRenderElement(RenderElement element)
    {
		RenderElement e = mRenderElementPool.get();
		e.copy(element);
		return e;
    }
    
    public RenderElement getRenderElement(DrawableObject drawableObj)
    {
    	RenderElement element;
    	
    	if (drawableObj != null)
    	{
    		Drawable	image = drawableObj.getImage();
    		element = mRenderElementPool.get();
    		if (element != null)
    		{
    			// The image is set only when it has a primitive image not marked for delete;
    			// otherwise the field is left as the pooled element had it.
    			if (image != null && image.mImage != null && !image.mImage.markForDelete)
    			{
    				element.image = image;
    			}
    			
				element.position.setVector(drawableObj.position);
    			
    			element.scaleX = drawableObj.imageScale.getEffectValueX();
    			element.scaleY = drawableObj.imageScale.getEffectValueY();
    			element.scaledHalfWidth = drawableObj.getScaledHalfWidth();
    			element.scaledHalfHeight = drawableObj.getScaledHalfHeight();
    			element.scrollFactor = drawableObj.scrollFactor;
    			element.horzFlip = drawableObj.horzFlip;
    			element.vertFlip = drawableObj.vertFlip;
    			element.isScreenSpace = drawableObj.isScreenSpace;
    			element.rotation = drawableObj.rotation;
    			element.color.setColor(drawableObj.color);
    			element.isColorChild = drawableObj.isColorChild;
    			
				element.rotationPoint.setVector(drawableObj.rotationPoint);
    		}
    	}
    	else
    	{
    		element = null;
    	}
    	return element;
    }
    
	
	/**
	 * Turns a child's local values into the parent's space: scale, then rotate about the origin,
	 * then translate. Child at (10, 0), parent scale 2, rotation 90 degrees, position (100, 50):
	 * scaled (20, 0), rotated to about (0, 20), ending near (100, 70). A null argument returns the
	 * element unchanged.
	 */
	public RenderElement processElementWithParent(RenderElement element, RenderElement parent)
	{
		if (element != null && parent != null)
		{
			float pScaleX = parent.scaleX, pScaleY = parent.scaleY;
			
			element.position.X = element.position.X * pScaleX;
			element.position.Y = element.position.Y * pScaleY;
			element.scaledHalfHeight *= pScaleY;
			element.scaledHalfWidth *= pScaleX;
			
			element.scaleX *= pScaleX;
			element.scaleY *= pScaleY;
			
			// The parent's own isColorChild flag decides whether its full color or only its alpha
			// carries down.
			if (parent.isColorChild) //multiply color
			{
				element.color.mult(parent.color);
			}
			else //only multiply alpha
			{
				element.color.color[3] *= parent.color.color[3];
			}
			
			element.rotation += parent.rotation;
			
			if (parent.rotation != 0)
			{
				rotate(element, Math.toRadians(parent.rotation));
			}
			element.position.X += parent.position.X;
			element.position.Y += parent.position.Y;
    	}
		return element;
	}
	
    public synchronized boolean scheduleForDraw(RenderElement element)
    {
    	if (element != null)
    	{
    		// Queues a pooled copy, so the caller keeps ownership of its element.
    		RenderElement toDraw = mRenderElementPool.get();
        	toDraw.copy(element);
        	if (toDraw.isValid && toDraw.image != null && toDraw.color.color[3] > 0)
        	{
    			if (ObjectRegistry.camera.processForDrawGame(toDraw))
    			{
    				if (mRenderBuffer[mRenderBufferIndex].add(toDraw))
    					return true;
    			}	
        	}
	    	// Copies that are invalid, imageless, transparent, rejected by the camera or refused
	    	// by the buffer are recycled at once.
	    	toDraw.recycle();
    	}
    	return false;
    }
    
    // Please replace with faster function
    private void rotate(RenderElement element, double radian)
	{
		// Rotates the position about the origin with the standard rotation matrix.
		double 	cos = Math.cos(radian),
				sin = Math.sin(radian);
		float 	x = element.position.X, y = element.position.Y;
    	element.position.X = (float) (x * cos - y * sin);
    	element.position.Y = (float) (x * sin + y * cos);
	}
    
    /**
     * Recycles every element of one buffer, removing from the end each time.
     */
    private void clearQueue(int indexToClear) 
    {
    	TFixedSizeArray<RenderElement> buffer = mRenderBuffer[indexToClear];
    	
    	int count = buffer.getCount()-1;
    	Object[] array = buffer.getArray();
    	RenderElement temp;
    	for (int i = count; i >= 0; i--)
    	{
    		temp = (RenderElement)array[i];
    		temp.recycle();
    		buffer.removeLast();
    	}
    }
    
    // Hands the filled buffer to the renderer and clears the other one
    public synchronized void swap(Renderer renderer, CameraEntity cam)
    {
    	// An empty buffer leaves the renderer's queue and the index as they are. Otherwise the
    	// renderer gets the filled buffer, the other buffer, handed over at the previous swap, is
    	// recycled, and filling moves to it.
    	if (mRenderBuffer[mRenderBufferIndex].getCount() > 0)
    	{
    		renderer.setDrawQueue(mRenderBuffer[mRenderBufferIndex]);
	    	clearQueue((mRenderBufferIndex == 0) ? DRAW_QUEUE_COUNT-1 : mRenderBufferIndex-1);
	    	mRenderBufferIndex = (mRenderBufferIndex + 1) % DRAW_QUEUE_COUNT;
    	}
    }
    
    /**
     * The renderer is detached before the buffers are recycled so it holds neither while they
     * empty.
     */
    public void emptyQueues(GameRenderer2 renderer)
    {
        // Remove objects from draw queues
    	renderer.setDrawQueue(null);
        for (int x = 0; x < DRAW_QUEUE_COUNT; x++)
        {
        	clearQueue(x);
        }	
    }
    
    @Override
    //scheduleForDraw is responsible for this.
    public void doDraw(Canvas c)
    {
    }
}
