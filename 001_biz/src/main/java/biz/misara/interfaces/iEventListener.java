package biz.misara.interfaces;

import biz.misara.defines.iEvent;

/**
 *
 * 'iEventListener' provides a generic event listener capability which can be
 * incorporated and used by any component. Usage pattern is: @n Parent.class -
 * has an embedded class Child @n Parent instantiates child. @n Parent registers
 * as an listener for child to the events required. @n Child class derives from
 * iEventProducer with implementation of the register_iEventListener() and
 * remove_iEventListener() methods. @n Child triggers event calls with
 * (iEventListener target).accept_iEvent(iEvent evnt) to the target events,
 * @n Child specifies iEvent evnt and populates this with the relevant
 * event data.
 *
 * @see iEventProducer
 */
public interface iEventListener
{

    /**
     * The boolean return is passed back to the producer; this interface does not fix what true or
     * false means.
     */
    public boolean accept_iEvent(iEvent tmpEvent);
}
