/*
 * A Runnable that does nothing but sleep in a loop, one interval at a time, until die() is called.
 * The fields are volatile, so another thread can change the interval or stop the loop. die() takes
 * effect only after the current sleep ends, and interrupts are swallowed.
 */
package biz.misara.util;

public class InnerTimer implements Runnable
{
    
    private volatile boolean _DIE;
    private volatile long _SLEEP_TIME;
    
    public InnerTimer(long sleepTime)
    {
        _DIE = false;
        _SLEEP_TIME = 1000;
        
        _SLEEP_TIME = sleepTime;
    }
    
    public void run()
    {
        while (!_DIE)
        { 
            Sleep(_SLEEP_TIME);
        }
    }
    
    
    public void setSleepInterval(long delay)
    {
        _SLEEP_TIME = delay;
    }
    
    public long getSleepInterval()
    {
        return _SLEEP_TIME;
    }
    
    public void die()
    {
        _DIE = true;
    }
    
    private void Sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch(Exception e)
        {   
        }
    }
    
}
