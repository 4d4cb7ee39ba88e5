package biz.misara.defines;

import biz.misara.interfaces.iEventListener;
import biz.misara.util.Debug;

import java.awt.AWTEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * This class extends the <code>AWTEvent</code> class to abstract and extend the
 * AWT event mechanism and allow non-graphics based event notification. This
 * class utilizes the event message IDs defined within this class as ints.
 */
public  class iEvent extends AWTEvent
{
	//#####################################################################
	//## Define - Events
	//#####################################################################

	/**
	 * Socket Event group
	 */
	
	/** SOCKET_DISCONNECT */
	public static final int SOCKET_DISCONNECT = 300;	
	/** SOCKET_RECONNECT */
	public static final int SOCKET_RECONNECT = 301;
	/** SOCKET_CONNECT */
	public static final int SOCKET_CONNECT = 302;
	
	/**
	 * Message Event group
	 */
	
	/** MSG_UPDATESELF */
	public static final int MSG_UPDATESELF = 501;
	
	/** MSG_ERROR */
	public static final int MSG_ERROR = 502;
	/** MSG_RESETSELF */
	public static final int MSG_RESETSELF = 503;
	/** MSG_DATA_CHANGED */
	public static final int MSG_DATA_CHANGED = 504;
	/** MSG_KEY_RELEASED */
	public static final int MSG_KEY_RELEASED = 505;
	/** MSG_STATUS_CHANGED */
	public static final int MSG_STATUS_CHANGED = 506;
	/** MSG_ACTION_EVENT */
	public static final int MSG_ACTION_EVENT = 507;
	
	/**
	 * State Event group
	 */
	/** STATE_CHANGED_START */
	public static final int STATE_CHANGED_START = 1101;
	/** STATE_CHANGED_END */
	public static final int STATE_CHANGED_END = 1102;
	
	
	/**
	 * Property Event group
	 */	
	/** PROPERTY_ADD */
	public static final int PROPERTY_ADD = 1301;
	/** PROPERTY_REMOVE */
	public static final int PROPERTY_REMOVE = 1302;
	/** PROPERTY_EDITIED */
	public static final int PROPERTY_EDITIED = 1303;
	
	/**
	 * Others
	 */
	public static final int SHUTDOWN = 1400; 	
	
	//#####################################################################
	//## Construction methods
	//#####################################################################
    private Object payload = null;

	/** 
	 * Creates an event from the given source with the given event ID.
	 * 
	 * @param source is the source of the event notification
	 * @param type is the <code>iEvent</code> event notification ID
	 */
	public iEvent(Object source, int type)
	{
        // The type becomes the AWTEvent id that getNotification returns.
        super(source,type);
    }

	//#####################################################################
	//## Event methods
	//#####################################################################
	
	public static void notifyEventListeners(Hashtable iEventListeners, iEvent event, Object iEventListeners_mutex)
	{
        //-- notifications should be synchronized to prevent any 
        //-- possible event notification misery to a active modifying
        //-- iEventListeners Hashtable
		synchronized (iEventListeners_mutex)
		{
	        // Listeners are the table's keys, not its values. Hashtable key order is unspecified,
	        // so no notification order is guaranteed.
	        for (Enumeration e=iEventListeners.keys(); e.hasMoreElements(); ) {
	        	Object listener = e.nextElement();
	        	// Keys that are not iEventListener are skipped silently.
	        	if (listener instanceof iEventListener) {
	        		// An Exception from one listener is logged and the remaining listeners are
	        		// still notified. An Error is not caught and ends the loop.
	        		try {
	        		((iEventListener)listener).accept_iEvent(event);
	        		}
	        		catch (Exception err)
	        		{	
	        			Debug.errPrint(iEvent.class, "notifyEventListeners() captured an error: "+err.toString());
	        			err.printStackTrace();
	        		}	
	        	}
	        }
	    }
	}
	
	/**
	 * Notifies a single listener. An Exception it throws is logged and not passed to the caller.
	 */
	public static void notifyEventListener(iEventListener listener, iEvent event, Object iEventListeners_mutex)
	{
		try {
			listener.accept_iEvent(event);
		}
		catch (Exception err)
		{
			Debug.errPrint(iEvent.class, "notifyEventListener() captured an error: "+err.toString());
			err.printStackTrace();
		}
	}
	
	
	public static void notifyEventListeners(List iEventListeners, iEvent event, Object iEventListeners_mutex) {
		//-- notifications should be synchronized to prevent any
		//-- possible event notification misery to a active modifying
		//-- iEventListeners list
		synchronized (iEventListeners_mutex) {
			// Listeners are notified in list order. Elements that are not iEventListener are
			// skipped.
			for (Object listener : iEventListeners) {
				if (listener instanceof iEventListener) {
					// Same rule as the table version: an Exception is logged and the loop
					// continues, while an Error propagates.
					try {
						((iEventListener) listener).accept_iEvent(event);
					}
					catch (Exception err) {
						Debug.errPrint(iEvent.class, "notifyEventListeners() captured an error: " + err.toString());
						err.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Returns the event notification ID.
	 * @return the event ID
	 */
	public int getNotification() 
	{
        return super.getID(); 
    }
	
	/**
	 * Returns this, so an event can be built and filled in one expression, e.g. new iEvent(src,
	 * iEvent.MSG_DATA_CHANGED).setPayload(value).
	 */
	public iEvent setPayload(Object value) {
		this.payload = value;
		return this;
	}
	
	/**
	 * Null unless setPayload was called.
	 */
	public Object getPayload() {
		return this.payload;
	}
	 
}
