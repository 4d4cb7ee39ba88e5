package biz.misara.util;

import java.util.Vector;

/**
 * Simulates a fifo (First In First Out) queue
 */
public class iFifo {
	private Vector gFifo=new Vector();
	private int gMaxSize;
	
	public iFifo(int size ) {
		// Capacity is not enforced: push never checks isFull, so callers must.
		gMaxSize=size;
	}
	
	public boolean isEmpty( ) {
	    return gFifo.isEmpty();
	}
	
	public boolean isHalfFull( ) {
	    // Integer division: with a size of 5, 5/2 is 2, so this is true from 3 items.
	    if(gFifo.size()>gMaxSize/2)
	        return true;
	    else
	        return false;
	}
	
	public boolean isFull( ) {
		if(gFifo.size()>=gMaxSize)
			return true;
		else
			return false;
	}
	
	public void clear( ) {
		gFifo.clear();
	}
	
	public void push( Object item ) {
		gFifo.add(item);
	}
	
	public Object pop( ) {
		// Vector.remove(0) throws ArrayIndexOutOfBoundsException when the queue is empty, so check
		// isEmpty first.
		return gFifo.remove(0);
	}
}
