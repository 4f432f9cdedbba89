package com.wellelia.pixelengine.Actions;

import java.util.ArrayList;

/**
 * Waits mTimeToFinish ms, then hands its queued actions to its own ActionManager and ends.
 */
public class DelayAction extends Action
{
	private ArrayList<Action> actions = new ArrayList<Action>();

	public DelayAction()
	{
		setTimeToFinish(mTimeToFinish);
	}

	public void addAction(Action action)
	{
		actions.add(action);
	}

	@Override
	public void update()
	{
		mTimer.update();
		if (mTimer.isTimeUp())
		{
			// The queued actions go to the manager that runs this action. The list is then
			// emptied, so a reused instance starts with none.
			ActionManager owner = manager;
			for (Action action : actions)
			{
				owner.add(action);
			}
			actions.clear();
			deactivate();
		}
	}

	@Override
	public void reset()
	{
		super.reset();
		// Reset also drops any queued actions that never ran.
		actions.clear();
	}
}
