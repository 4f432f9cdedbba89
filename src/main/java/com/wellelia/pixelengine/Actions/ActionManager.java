/*
 * Holds a linked list of actions and ticks each one on every update call. Removal and recycle both
 * go through Action.deactivate, which unlinks the action and fires its callback.
 */
package com.wellelia.pixelengine.Actions;

import com.wellelia.pixelengine.BaseObject;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Utility.BaseObjectLinkedList;
import com.wellelia.pixelengine.Utility.LinkedListNode;

public class ActionManager {

	public BaseObjectLinkedList poolableObjects;
	
	public ActionManager()
	{
		poolableObjects = new BaseObjectLinkedList();
	}
	
	public ActionManager(DrawableObject owner, int size)
	{
		poolableObjects = new BaseObjectLinkedList(size);
	}
	
	public BaseObject add(Action newAction)
	{
		// An action still linked to another manager is removed there first, which deactivates it
		// and runs its callback, before this list takes it.
		newAction.removeFromParent();

		if (poolableObjects.add(newAction))
		{
			// Owner and active flag are set only when the list accepts the action.
			newAction.setOwner(this);
			newAction.activate();
		}
		return newAction;
	}
	
	public int getCount()
	{
		return poolableObjects.getCount();
	}
	
	public void update()
	{
		LinkedListNode walker = poolableObjects.getRoot();
		while (walker != null)
		{
			Action action = (Action)walker.object;
			
			action.update();

			walker = walker.Next;
		}
	}
	
	public void remove(Action action)
	{
		action.deactivate();
		
		poolableObjects.remove(action);
	}
	
	public void recycle() {
		LinkedListNode walker = poolableObjects.getRoot();
		while (walker != null)
		{
			Action action = (Action)walker.object;
			
			action.deactivate();

			walker = walker.Next;
		}
		poolableObjects.recycle();
	}
}
