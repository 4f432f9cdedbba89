/*
 * Works like ChangeColorEffect but moves only the first three channels of each four-channel group
 * of the owner's PixelColor16, leaving indexes 3, 7, 11 and 15 untouched. On each tick of the
 * shared 50 ms timer, every remaining channel takes one precomputed step until it reaches its
 * target. deactivate then writes the target values into those channels directly.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.Graphics.PixelColor;
import com.wellelia.pixelengine.Graphics.PixelColor16;
import com.wellelia.pixelengine.ObjectRegistry;

public class ChangeJustColorEffect extends Effect
{
	private PixelColor endColor = new PixelColor16();
	private PixelColor toAdd = new PixelColor16();
	private PixelColor sign = new PixelColor16();

	public ChangeJustColorEffect()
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
				// Skipped channels still count toward the 16 needed to finish.
				if(i==3 || i==7 || i==11 || i==15)
				{
					toDeactivate++;
					continue;
				}
				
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

	public void deactivate()
	{
		for(int i=0;i<4;i++)
		{
			int index = i*4;
			// Steps stop within 0.01 of the target or slightly past it, so the exact target values
			// are written here.
			mOwner.color.color[index]=endColor.color[index];
			mOwner.color.color[index+1]=endColor.color[index+1];
			mOwner.color.color[index+2]=endColor.color[index+2];
		}
		super.deactivate();
	}

	public void activate()
	{
		mIsActive = true;
		for(int i=0;i<4;i++)
		{
			int index = i*4;
			// Only the first three channels of each group get a step and a sign.
			toAdd.color[index]=(endColor.color[index]-mOwner.color.color[index])/(mTimeToFinish/50L);
			toAdd.color[index+1]=(endColor.color[index+1]-mOwner.color.color[index+1])/(mTimeToFinish/50L);
			toAdd.color[index+2]=(endColor.color[index+2]-mOwner.color.color[index+2])/(mTimeToFinish/50L);
			
			sign.color[index]=(int)Math.signum(toAdd.color[index]);
			sign.color[index+1]=(int)Math.signum(toAdd.color[index+1]);
			sign.color[index+2]=(int)Math.signum(toAdd.color[index+2]);
		}
	}
}
