/*
 * Keeps game objects in a linked list of fixed capacity that doubles when full, and drives them
 * each frame: update walks from last to first, scheduleForDraw from first to last. add and remove
 * keep each object's mManager pointing at this manager only while it is listed. expand swaps in a
 * new list, so a reference to objs taken before an add may go stale.
 */
package com.wellelia.pixelengine.Entity;

import com.wellelia.pixelengine.BaseObject;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Utility.BaseObjectLinkedList;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.ObjectManager;

// Simple object manager, does no caching/ordering of the objects.
public class EntityManagerSimple extends ObjectManager
{
	/**
	 * Starting capacity; growth doubles it, e.g. 100, 200, 400.
	 */
	protected static final int MAX_DEFAULT = 100; 
	public BaseObjectLinkedList objs;

	public EntityManagerSimple()
	{
		super();
		objs = new BaseObjectLinkedList(MAX_DEFAULT);
	}
	
	public EntityManagerSimple(int size)
	{
		super();
		objs = new BaseObjectLinkedList(size);
	}
	
	@Override
	public synchronized void update()
	{
		DrawableObject basetemp;
	
		LinkedListNode walker = objs.getEndNode();
		while (walker != null) 
		{
			basetemp = (DrawableObject)walker.object;
			// The predecessor is read before update() so the walk continues from a saved link even
			// if the update alters the current node.
			walker = walker.Prev;
			if (basetemp != null)
			{
				basetemp.update();
			}
		}
	}
	
	@Override
	public synchronized void scheduleForDraw()
	{
		DrawableObject basetemp;
		
		LinkedListNode walker = objs.getRoot();
		while (walker != null) 
		{
			basetemp = (DrawableObject)walker.object;
			walker = walker.Next;
			if (basetemp != null)
			{
				basetemp.scheduleForDraw();
			}
		}
	}
	
	public void clear() 
	{
		objs.clear();
	}
	
	public void recycle() 
	{
		objs.recycle();
	}
	
	@Override
	public synchronized boolean add(BaseObject object) 
	{
		boolean added = false;
		
		// Grows before adding, so a full list doubles before the add is attempted.
		if(objs.getCapacity() == objs.getCount())
		{
			expand();
		}
		
		if(objs.add(object))
		{
			object.mManager = this;
			added = true;
		}
		
		return added;
	}
	
	private void expand()
	{
		BaseObjectLinkedList newObjs = new BaseObjectLinkedList(objs.getCapacity() * 2);
		BaseObject basetemp;
		
		LinkedListNode walker = objs.getRoot();
		while (walker != null) 
		{
			basetemp = (BaseObject)walker.object;
			walker = walker.Next;
			if (basetemp != null)
			{
				newObjs.add(basetemp);
			}
		}
		
		objs = newObjs;
	}

	@Override
	public synchronized boolean remove(BaseObject object) 
	{
		boolean removed = false;
		
		if(objs.remove(object))
		{
			object.mManager = null;
			removed = true;
		}
		
		return removed;
	}
}
