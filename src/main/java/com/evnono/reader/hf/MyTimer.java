/*
 * Wraps java.util.Timer to call a listener's onTick with the stored tag name, repeatedly, on the
 * Timer's background thread. start cancels any earlier Timer and schedules a new task whose first
 * delay and period both equal the interval; stop cancels it. The interval is read only inside
 * start, so setInterval takes effect at the next start. _Enabled follows start and stop, and
 * setEnabled routes to one of them.
 */
package com.evnono.reader.hf;

import java.util.Timer;
import java.util.TimerTask;

public class MyTimer {
	
    public interface OnTimerTickListener
    {
        public void onTick(String tagName);
    }
    /// <summary>
    /// 计时事件
    /// </summary>
    public void setOnTimerTickListener(OnTimerTickListener _timeListener){
    	timeListener = _timeListener;
    }
    private OnTimerTickListener timeListener;
    
    private Timer timer1;
    
    public MyTimer(){
    	
    }
    public MyTimer(String tagName){
    	this.tagName = tagName;
    }
    public MyTimer(int interval){
    	this._Interval=interval;
    }
	/// <summary>
	/// 计时间隔（毫秒）
	/// </summary>
    private int _Interval = 100;
    private String tagName;
    public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	/// <summary>
	/// 启动计时
	/// </summary>
	public void start()
    {
		if(timer1!=null){
			// Cancelling first keeps repeated start calls from leaving older timers firing.
			timer1.cancel();
		}
		timer1=new Timer();
		timer1.schedule(new TimerTask() {
            @Override  
            public void run() { 
            	// The listener is read on each tick, so it can be set or replaced after start;
            	// while it is null the ticks do nothing.
            	if(timeListener != null){
        			timeListener.onTick(tagName);
        		}
            }  
          }, _Interval, _Interval);   
        _Enabled = true;
    }

    /// <summary>
    /// 停止计时
    /// </summary>
    public void stop()
    { 
    	if(timer1!=null){
    		timer1.cancel();
    	}
        _Enabled = false;
    }

    private boolean _Enabled;
    /// <summary>
    /// Enabled属性;
    /// </summary>
    public boolean getEnabled()
    {
        return _Enabled;
    }

    /// <summary>
    /// 获取此计时器激发事件的频率（以毫秒为单位）。
    /// </summary>
    public int getInterval()
    {
        return _Interval;
    }

    /// <summary>
    /// Enabled属性;
    /// </summary>
    public void setEnabled(boolean enabled)
    {
        this._Enabled = enabled;
        if (enabled)
        {
            this.start();
        }
        else
        {
            this.stop();
        }
    }


    /// <summary>
    /// 设置此计时器激发事件的频率（以毫秒为单位）。 
    /// </summary>
    public void setInterval(int interval)
    {
        this._Interval = interval;
    }
}
