/*
 * Holds a drawable node in a parent/child tree that carries an image, position, color, scale and
 * effects, and hands render elements to the render system. update() advances the effects, then the
 * image, then the children. scheduleForDraw() builds a fresh render element, combined with the
 * parent's element when there is one, schedules it and then the children, and finally recycles it.
 * Width and height are stored as given and also as cached scaled values, which the scaled getters
 * refresh whenever the scale's effect value changes. Hit tests compare a point against the
 * half-size box around the render element's position, or around the object's own position when no
 * element can be built.
 */
package com.wellelia.pixelengine;

import com.wellelia.pixelengine.Effects.Effect;
import com.wellelia.pixelengine.Effects.EffectManager;
import com.wellelia.pixelengine.Graphics.Drawable;
import com.wellelia.pixelengine.Graphics.PixelColor;
import com.wellelia.pixelengine.Graphics.PixelColor16;
import com.wellelia.pixelengine.Graphics.PrimativeImage;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.Graphics.RenderElement;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.ObjScale;
import com.wellelia.pixelengine.Utility.Vector2;
import com.wellelia.pixelengine.Utility.Vector3;

public abstract class DrawableObject extends BaseObject
{
    /**
     * Normally set by add and cleared by remove on the parent's side; setParent sets it without
     * touching the parent's ChildrenManager.
     */
    protected DrawableObject parent;
    /**
     * Stays null until add or createChildrenList runs, and every child routine checks for null
     * first.
     */
    protected ChildrenManager children;

    protected int width;
    protected int height;
    /**
     * Half sizes are floats, so an odd width such as 7 gives 3.5 rather than 3.
     */
    protected float halfWidth;
    protected float halfHeight;
    /**
     * Cached products of the sizes and the scale effect value, recomputed by updateScaleValue only
     * when that value changes.
     */
    private float scaledWidth;
    private float scaledHeight;
    private float scaledHalfWidth;
    private float scaledHalfHeight;

    /**
     * Short-lived: scheduleForDraw recycles it after scheduling, and setPosition discards it, so
     * it is usually null unless getRElement or pointIntersection has just built it.
     */
    public RenderElement rElement;
    protected Drawable drawable;

    /**
     * Given as fractions of the size, with 0.5, 0.5 being the center; reset restores this value.
     */
    public Vector2 rotationPoint= new Vector2(.5f,.5f);
    public PixelColor color = new PixelColor16();
    public ObjScale imageScale = new ObjScale();
    public EffectManager mEffectManager = new EffectManager(this, 5);

    public Vector3 position = new Vector3();
    public float scrollFactor;
    public boolean horzFlip, vertFlip, isScreenSpace,isEnvironmentSpace, isDensityScale, recycleImage;
    public float rotation;

    public boolean keepChildrenOnRecycle;
    public boolean isColorChild;

    /**
     * Start at -1 so the first scaled read recomputes, unless the scale effect value is itself
     * exactly -1.
     */
    private float imageScaleCheckX=-1f,imageScaleCheckY=-1f;

    public DrawableObject()
    {
        // Alpha starts at 1 so a new object counts as visible, since isVisible tests color[3] > 0.
        color.color[3] = 1;
        imageScale.setBaseValue(1);
        scrollFactor = 1;
        horzFlip = false;
        vertFlip = false;
        isScreenSpace = false;
        isEnvironmentSpace = false;
        isDensityScale = false;
        recycleImage = true;
        rotation = 0;
        isColorChild = false;
    }

    public RenderElement getRElement()
    {
        if(rElement == null) updateRenderElement();
        return rElement;
    }

    public void updateRenderElement()
    {
        // The parent's element is built first, so this object's element can be combined with it
        // below; the recursion climbs until an ancestor already has an element or has no parent.
        if(parent != null && parent.rElement == null) parent.updateRenderElement();
        if(rElement != null)
        {
            rElement.recycle();
            rElement = null;
        }
        rElement = ObjectRegistry.renderSystem.getRenderElement(this);
        if(parent != null && parent.rElement != null)
        {
            // The element is replaced by the result of processing it against the parent's element.
            rElement = ObjectRegistry.renderSystem.processElementWithParent(rElement, parent.rElement);
        }
    }

    public void update()
    {
        mEffectManager.update();
        if(drawable != null) drawable.update();
        if(children != null) children.update();
    }

    public void scheduleForDraw()
    {
        // Rebuilt on every call, so the drawn element reflects the current position and state.
        updateRenderElement();
        if(rElement != null)
        {
            // An object with no image is not drawn itself, but its element stays alive while the
            // children schedule, because each child's updateRenderElement combines with this
            // parent's rElement.
            if(drawable != null) ObjectRegistry.renderSystem.scheduleForDraw(rElement);
            if(children != null) children.scheduleForDraw();

            // The element is recycled only after the children have been scheduled, since they
            // needed it as their parent element.
            if(rElement != null)
                rElement.recycle();
            rElement=null;
        }
    }

    public void recycle()
    {
        mEffectManager.recycle();
        if(drawable != null && recycleImage) recycleImage();
        // When keepChildrenOnRecycle is set, the children stay attached to this recycled object.
        if(!keepChildrenOnRecycle) clearChildren();
        if(rElement != null)
        {
            rElement.recycle();
            rElement=null;
        }
        if(parent != null)
        {
            // parent.remove clears this field only if this object was in the parent's list, so it
            // is also set to null here.
            parent.remove(this);
            parent=null;
        }

        super.recycle();
    }

    public void removeFromParent()
    {
        if(parent != null)
        {
            parent.remove(this);
            parent=null;
        }
    }

    /**
     * Restores flags, effects, scale, rotation and color only; position, size, image, children,
     * scrollFactor and recycleImage are left unchanged.
     */
    public void reset()
    {
        isDensityScale = false;
        isScreenSpace = false;
        horzFlip = false;
        vertFlip = false;
        isEnvironmentSpace = false;
        mEffectManager.recycle();
        imageScale.reset();
        rotation = 0;
        rotationPoint.setVector(0.5f,0.5f);
        color.reset();
        // Resetting the checks forces the next scaled read to recompute from the reset scale.
        imageScaleCheckX=-1f;
        imageScaleCheckY=-1f;
    }

    public void clearEffects()
    {
        mEffectManager.recycle();
    }

    public int effectCount()
    {
        return mEffectManager.getCount();
    }

    public void addEffect(Effect effect)
    {
        effect.setOwner(this);
        mEffectManager.add(effect);
    }

    public void removeEffect(Effect effect)
    {
        mEffectManager.remove(effect);
    }

    /**
     * Example: width 10, halfWidth 5 and scale X 2 give scaledWidth 20 and scaledHalfWidth 10; the
     * Y axis is handled separately in the same way.
     */
    private void updateScaleValue() {
        if(imageScale.getEffectValueX()!=imageScaleCheckX) {
            imageScaleCheckX=imageScale.getEffectValueX();
            scaledHalfWidth = halfWidth * imageScaleCheckX;
            scaledWidth = width * imageScaleCheckX;
        }
        if(imageScale.getEffectValueY()!=imageScaleCheckY) {
            imageScaleCheckY=imageScale.getEffectValueY();
            scaledHalfHeight = halfHeight * imageScaleCheckY;
            scaledHeight = height * imageScaleCheckY;
        }
    }

    /**
     * Returns true as soon as any pointer event hits this object, and false only when at least one
     * event was walked and none hit; with an empty event list toRemove stays null, so the result
     * is true.
     */
    public boolean isTouchIn()
    {
        boolean toRet = true;

        LinkedListNode walker = ObjectRegistry.inputSystem.inputEvents.getRoot();
        LinkedListNode toRemove = null;
        while(walker != null)
        {
            toRemove=walker;
            walker = walker.Next;
            if(toRemove.object instanceof InputEventPointer)
            {
                InputEventPointer input=(InputEventPointer)toRemove.object;
                if(pointIntersection(input.origin.X,input.origin.Y)) return true;
            }
        }

        if(toRemove != null) toRet = false;

        return toRet;
    }

    public boolean pointIntersection(float x, float y)
    {
        Vector2 point = new Vector2(x,y);
        // A factor of 1.0 leaves the hit box at exactly the scaled half sizes.
        float intersectionBuffer=1.0f;
        float mLeft,mRight,mTop,mBottom;
        if(rElement == null)
        {
            // May build and keep a render element as a side effect, which the next scheduleForDraw
            // replaces.
            rElement = getRElement();
        }
        if(rElement == null)
        {
            // Used only when no element could be built; in screen space the half sizes are
            // multiplied by gameScale, while world objects use them as they are.
            if(isScreenSpace)
            {
                mLeft=(position.X-(getScaledHalfWidth()*ObjectRegistry.contextParameters.gameScale)*intersectionBuffer);
                mRight = (position.X+(getScaledHalfWidth()*ObjectRegistry.contextParameters.gameScale)*intersectionBuffer);
                mTop = (position.Y+(getScaledHalfHeight()*ObjectRegistry.contextParameters.gameScale)*intersectionBuffer);
                mBottom = (position.Y-(getScaledHalfHeight()*ObjectRegistry.contextParameters.gameScale)*intersectionBuffer);
            }
            else
            {
                mLeft = (position.X-(getScaledHalfWidth()) *intersectionBuffer);
                mRight = (position.X+(getScaledHalfWidth()) *intersectionBuffer);
                mTop = (position.Y+(getScaledHalfHeight()) *intersectionBuffer);
                mBottom  = (position.Y-(getScaledHalfHeight())*intersectionBuffer);
            }
        }
        else
        {
            mLeft=(rElement.position.X-(rElement.scaledHalfWidth)*intersectionBuffer);
            mRight=(rElement.position.X+(rElement.scaledHalfWidth)*intersectionBuffer);
            mTop=(rElement.position.Y+(rElement.scaledHalfHeight)*intersectionBuffer);
            mBottom=(rElement.position.Y-(rElement.scaledHalfHeight)*intersectionBuffer);
        }
        // For world objects the point is converted in place from camera to world coordinates
        // before the test; screen-space points are used unchanged, and points on the edges count
        // as hits.
        if(!isScreenSpace) ObjectRegistry.camera.getCamToWorld(point);
        if((point.X <= mRight) && (point.X >= mLeft) && (point.Y <= mTop) && (point.Y >= mBottom))
        {
            return true;
        }
        return false;
    }

    public void createChildrenList(int buffer)
    {
        // An existing list is cleared before being replaced by a new manager created with the
        // given buffer.
        if(children != null) clearChildren();
        children = new ChildrenManager(buffer);
    }

    public void addToParent(DrawableObject obj)
    {
        // Adds obj as a sibling of this object, and does nothing when there is no parent.
        if(parent != null) parent.add(obj);
    }

    public void add(DrawableObject obj)
    {
        if(children == null)
        {
            children = new ChildrenManager();
        }
        // Removing first keeps a repeated add from leaving a duplicate; the parent link is set
        // only when the add succeeds.
        children.remove(obj);
        if(children.add(obj)) obj.parent = this;
    }

    public void remove(DrawableObject obj)
    {
        if(children == null) return;
        if(children.remove(obj))
        {
            obj.parent = null;
        }
    }

    public void clearChildren()
    {
        if(children != null)
        {
            // The manager itself is kept, so later adds reuse it.
            children.clear();
        }
    }

    public void recycleChildren()
    {
        if(children != null)
        {
            children.recycle();
        }
    }

    public void recycleImage()
    {
        if(drawable != null)
        {
            PrimativeImage image = drawable.mImage;
            // Text images are also deallocated through the text library, and a texture deletion is
            // requested before the drawable is recycled.
            if(image instanceof PrimativeText)
            {
                ObjectRegistry.libraryPrimativeText.autoDeallocteText(this);
                ObjectRegistry.gameRenderer.requestDeleteTextures();
            }

            drawable.recycle();
            drawable = null;
        }
    }

    public void setImage(Drawable image)
    {
        // The method returns early when image or its mImage is null; by then the old image may
        // already be recycled and drawable null, while width and height keep their old values.
        if(drawable !=null && recycleImage) recycleImage();
        if(image == null || image.mImage==null)return;
        drawable = image;
        setWidth(image.getWidth());
        setHeight(image.getHeight());
    }

    public void setContentSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    /**
     * Unlike setImage, this does not recycle the current image or check mImage.
     */
    public void setImageKeepOld(Drawable image)
    {
        if(image == null) return;
        drawable = image;
        setWidth(image.getWidth());
        setHeight(image.getHeight());
    }

    public void setPosition(Vector3 position)
    {
        this.position.setVector(position);
        // A change of position discards the cached element, so the next access builds one at the
        // new place.
        if(rElement != null)
        {
            rElement.recycle();
            rElement = null;
        }
    }

    public void setPosition(float x, float y)
    {
        position.setVector(x, y, position.Z);
        if(rElement != null)
        {
            rElement.recycle();
            rElement = null;
        }
    }

    public void setPosition(float x, float y, float z)
    {
        position.setVector(x, y, z);
        if(rElement != null)
        {
            rElement.recycle();
            rElement = null;
        }
    }

    public void setWidth(int width)
    {
        // The stored width is divided by densityScale when isDensityScale is set, but scaledWidth
        // uses the raw argument: with 100, density 2 and scale 1 this gives width 50, halfWidth
        // 25, scaledWidth 100 and scaledHalfWidth 50. The check values are not reset, so these
        // stay until the scale changes.
        this.width = (int)(isDensityScale ? width/ ObjectRegistry.contextParameters.densityScale : width);
        scaledWidth=width*imageScale.getEffectValueX();
        halfWidth = this.width/2f;
        scaledHalfWidth = scaledWidth/2;

    }
    public void setHeight(int height)
    {
        // Same rule as setWidth: the stored height is density-divided, but scaledHeight uses the
        // raw argument.
        this.height = (int)(isDensityScale ? height/ ObjectRegistry.contextParameters.densityScale : height);
        scaledHeight=height*imageScale.getEffectValueY();
        halfHeight = this.height/2f;
        scaledHalfHeight = scaledHeight/2;
    }

    /**
     * Copies another object's scaled size, truncated to int, as this object's base size; density
     * division still applies if isDensityScale is set.
     */
    public void setWidthHeight(DrawableObject Obj)
    {
        setWidth((int) Obj.getScaledWidth());
        setHeight((int) Obj.getScaledHeight());
    }

    public void setParent(DrawableObject Parent)
    {
        this.parent = Parent;
    }

    public Drawable getImage()
    {
        return drawable;
    }

    public float getHalfWidth()
    {
        return halfWidth;
    }

    public float getHalfHeight()
    {
        return halfHeight;
    }

    public float getScaledWidth()
    {
        updateScaleValue();
        return scaledWidth;
    }

    public float getScaledHeight()
    {
        updateScaleValue();
        return scaledHeight;
    }

    public float getScaledHalfWidth()
    {
        updateScaleValue();
        return scaledHalfWidth;
    }

    public float getScaledHalfHeight()
    {
        updateScaleValue();
        return scaledHalfHeight;
    }

    public int getChildrenCount()
    {
        int toRet = 0;
        if(children != null)
        {
            toRet = children.size();
        }
        return toRet;
    }

    public LinkedListNode getChildrenRoot()
    {
        // Exposes the root of the manager's internal list for walking, or null when there are no
        // children.
        return (children != null ? children.objs.getRoot(): null);
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public Vector3 getPositionInWorld()
    {
        // Builds an element if none exists and returns that element's own position vector.
        return getRElement().position;
    }

    public DrawableObject getParent()
    {
        return parent;
    }

    public boolean isVisible()
    {
        return (color.color[3] > 0);
    }

}
