package com.wellelia.pixelengine.Screens;

import com.wellelia.pixelengine.Input.InputEvent;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.LinkedList;

import java.util.ArrayList;

/**
 * Holds the screens on show in two layers, the UI layer under the transition layer. Being on a
 * layer is what makes a screen active. Each frame the screens are updated top first, so the top
 * one sees input first, and drawn bottom first.
 */
public class ScreenManager
{
	private final ArrayList<Screen> uiLayer = new ArrayList<Screen>();
	private final ArrayList<Screen> transitionLayer = new ArrayList<Screen>();
	// This frame's screens, bottom to top; layers may change while they update.
	private final ArrayList<Screen> frame = new ArrayList<Screen>();
	/**
	 * An empty list swapped in for a screen that must see no input; nothing ever fills it.
	 */
	private final LinkedList<InputEvent> noEvents = new LinkedList<InputEvent>(1);

	public synchronized void addToUILayer(Screen screen)
	{
		add(uiLayer, screen);
	}

	public synchronized void removeFromUILayer(Screen screen)
	{
		screen.setActive(false);
		uiLayer.remove(screen);
	}

	public synchronized void addToTransitionLayer(Screen screen)
	{
		add(transitionLayer, screen);
	}

	public synchronized void removeFromTransitionLayer(Screen screen)
	{
		screen.setActive(false);
		transitionLayer.remove(screen);
	}

	private void add(ArrayList<Screen> layer, Screen screen)
	{
		// Marks the screen active even when it is already on the layer; a layer never holds a
		// screen twice.
		screen.setActive(true);
		if (!layer.contains(screen))
		{
			layer.add(screen);
		}
	}

	public void update()
	{
		// The layers are copied under the lock, so screens can add or remove screens while they
		// update.
		synchronized (this)
		{
			frame.clear();
			frame.addAll(uiLayer);
			frame.addAll(transitionLayer);
		}

		// Screens under the top blocking screen are drawn but not updated.
		int bottom = 0;
		// With [A, B blocking, C], C and B are updated and all three drawn. With no blocking
		// screen everything is updated.
		for (int i = frame.size() - 1; i >= 0; i--)
		{
			if (frame.get(i).isBlocking())
			{
				bottom = i;
				break;
			}
		}

		InputSystem input = ObjectRegistry.inputSystem;
		for (int i = frame.size() - 1; i >= bottom; i--)
		{
			Screen screen = frame.get(i);
			if (screen.isActive())
			{
				screen.update();
			}
			else
			{
				// A screen that set itself inactive but still animates out takes no input.
				LinkedList<InputEvent> events = input.inputEvents;
				input.inputEvents = noEvents;
				screen.update();
				// Swapped back at once, so the next screen sees the real events again.
				input.inputEvents = events;
			}
		}

		for (int i = 0; i < frame.size(); i++)
		{
			frame.get(i).scheduleForDraw();
		}
	}

	/**
	 * Hands the back key to the top active screen and returns its answer; false when no screen is
	 * on show.
	 */
	public boolean doBackButton()
	{
		Screen top;
		synchronized (this)
		{
			// The transition layer sits above the UI layer, so its top active screen answers
			// first.
			top = topActive(transitionLayer);
			if (top == null)
			{
				top = topActive(uiLayer);
			}
		}
		return top != null && top.doBackButton();
	}

	private Screen topActive(ArrayList<Screen> layer)
	{
		for (int i = layer.size() - 1; i >= 0; i--)
		{
			if (layer.get(i).isActive())
			{
				return layer.get(i);
			}
		}
		return null;
	}
}
