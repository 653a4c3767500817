/*
 * A base thread that delivers Bundles to a Handler while following pause and destroy flags set
 * from other threads. onPause makes sendMessage wait in two-second sleeps until onResume or
 * onDestroy is called, and after onDestroy messages are dropped.
 */
package zalravik.wordmaster.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.atomic.AtomicBoolean;

public class SafeMemoryThread extends Thread
{
	protected AtomicBoolean mIsThreadPausing, mIsThreadRunning;
	protected Handler mHandler;

	public SafeMemoryThread(Handler handler)
	{
		mIsThreadPausing = new AtomicBoolean();
		mIsThreadRunning	= new AtomicBoolean();
		mHandler = handler;
	}

	public void onDestroy()
	{
		mIsThreadRunning.set(false);
	}

	public void onPause()
	{
		mIsThreadPausing.set(true);
	}

	public void onResume()
	{
		mIsThreadPausing.set(false);
	}

	public void sendMessage(Bundle messageArgs) 
	{
		// This polls every 2000 ms instead of waiting on a signal, and an interrupt abandons the
		// message.
		while(mIsThreadRunning.get() && mIsThreadPausing.get())                
		{
			try 
			{
				Thread.sleep(2000);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
				return;
			} 
		}
		
		if(mIsThreadRunning.get())
		{
			// doing the job               
			if(mHandler != null) 
			{
				Message msg = mHandler.obtainMessage();
				msg.setData(messageArgs);
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public synchronized void start() 
	{
		// The flag is set before super.start, so run always sees the thread as running until
		// onDestroy.
		mIsThreadRunning.set(true);
		super.start();
	}	
}
