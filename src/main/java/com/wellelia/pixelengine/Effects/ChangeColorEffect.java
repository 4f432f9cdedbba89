/*
 * Moves all sixteen channels of the owner's PixelColor16, four groups of four, linearly toward a
 * target color. activate splits each channel's distance into mTimeToFinish/50 equal steps. update
 * applies one step per channel whenever the shared 50 ms timer reports time up, and deactivates
 * once every channel has reached its target.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.Graphics.PixelColor;
import com.wellelia.pixelengine.Graphics.PixelColor16;
import com.wellelia.pixelengine.ObjectRegistry;

public class ChangeColorEffect extends Effect
{
	private PixelColor endColor = new PixelColor16();
	private PixelColor toAdd = new PixelColor16();
	private PixelColor sign = new PixelColor16();

	public ChangeColorEffect()
	{
		reset();
		this.onDuplicateType = Affect.Replace;
	}

	public void reset()
	{
		super.reset();
		sign.reset();
		endColor.reset();
		toAdd.reset();
		mTimeToFinish = 500L;
	}

	public void update()
	{
		if (ObjectRegistry.timeSystem.timer50.isTimeUp() && mOwner != null)
		{
			int toDeactivate =0;
			for(int i=0;i<16;i++)
			{
				// Multiplying by the step's sign keeps distance positive only while the target is
				// still ahead, so a channel at or past its target, or one that never had to move,
				// counts as done.
				float distance = sign.color[i]*(endColor.color[i]-mOwner.color.color[i]);
				if(distance<.01)
				{
					toDeactivate++;
				}
				else
				{
					mOwner.color.color[i]+=toAdd.color[i];
				}
			}
			
			if(toDeactivate==16)
			{
				this.deactivate();
			}
		}
	}
	
	public void setTimeToFinish(long time)
	{
		mTimeToFinish = time;
	}

	public void setColor(PixelColor color)
	{
		endColor.setColor(color);
	}
	
	public void setColorByte(int r, int b, int g, int a)
	{
		endColor.setColorByte(r, g, b, a);
	}

	public void deactivate()
	{
		super.deactivate();
	}

	public void activate()
	{
		mIsActive = true;
		for(int i=0;i<4;i++)
		{
			int index = i*4;
			// With the default 500 ms there are 10 steps, so a channel going from 0 to 1 adds 0.1
			// per tick.
			toAdd.color[index]=(endColor.color[index]-mOwner.color.color[index])/(mTimeToFinish/50L);
			toAdd.color[index+1]=(endColor.color[index+1]-mOwner.color.color[index+1])/(mTimeToFinish/50L);
			toAdd.color[index+2]=(endColor.color[index+2]-mOwner.color.color[index+2])/(mTimeToFinish/50L);
			toAdd.color[index+3]=(endColor.color[index+3]-mOwner.color.color[index+3])/(mTimeToFinish/50L);
			
			sign.color[index]=(int)Math.signum(toAdd.color[index]);
			sign.color[index+1]=(int)Math.signum(toAdd.color[index+1]);
			sign.color[index+2]=(int)Math.signum(toAdd.color[index+2]);
			sign.color[index+3]=(int)Math.signum(toAdd.color[index+3]);
		}
	}
}
