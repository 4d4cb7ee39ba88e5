/*
 * Reads text lines from the socket inherited from iSocket20 and hands each one to every registered
 * consumer whose regular expression matches the whole line. Two daemon threads start in the
 * constructor. The supplier thread (run) reads lines into the shared gLineBucket, but only while
 * ACTIVE is set. Every 200 ms the distributor thread drains that bucket and matches each line
 * against the specs in gConsumers. Consumers register with requestProduct, and a spec that is not
 * persistent is dropped after its first match. Both loops end only after disconnect sets DIE.
 */
package biz.misara.io.socket;

import biz.misara.interfaces.Consumer;
import biz.misara.interfaces.Producer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

public class iSocketStringProducer_V1 extends iSocket20 implements Runnable, Producer
	{
	/**
	 * Maps each requester to its own Hashtable of DecisionManager to Boolean (the persistent
	 * flag); every access synchronizes on this table.
	 */
	private Hashtable gConsumers= new Hashtable();
	/**
	 * Holds lines that have been read but not yet delivered; the supplier adds to it and the
	 * distributor drains it, both under a lock on the vector.
	 */
	private Vector gLineBucket= new Vector();
	/**
	 * ACTIVE gates reading and DIE ends both thread loops; they are volatile because other threads
	 * set them.
	 */
	private volatile boolean ACTIVE=false;
	private volatile boolean DIE = false; //Used to kill the Thread

	public iSocketStringProducer_V1()
		{
		// The threads run from construction, but nothing is read until startProduction sets
		// ACTIVE.
		startAllDelegates();
		}

	public iSocketStringProducer_V1(String address, int port)
		{
		super(address,port);
		startAllDelegates();
		}

	private void startAllDelegates()
		{
		// Daemon threads, so an open producer does not keep the JVM alive.
		Thread supplierThread= new Thread(this);
		supplierThread.setName("String Supplier");
		supplierThread.setDaemon(true);
		Thread distributorThread= new Thread(new productDistributor());
		distributorThread.setName("String Distributor");
		distributorThread.setDaemon(true);
		supplierThread.start();
		distributorThread.start();
		}

	/*
	 * The methods below are the Producer part of this class
	 */
	public void run()
		{
		while(DIE==false)
			{
			while (ACTIVE)
				{
				try
					{
					String aLine=readLine();
	                synchronized (gLineBucket)
	                    {
	                    gLineBucket.add(aLine);
	                    }
					}
				catch(Exception err)
					{
					// After stopProduction or disconnect a read failure is expected (disconnect
					// closes the socket), so it is reported only while still active, followed by a
					// 500 ms pause before retrying.
					if (ACTIVE)
						{
						printError("Error in run() method: "+err.toString());
						takeABreak(500); //To prevent "flooding if an exception occurs
						}
					}
				}
			// While inactive, the loop polls the flags every 100 ms.
			takeABreak(100); //ACTIVE==false so nothing to do, just wait
			}
		//DIE==true so we must be shutting down
		}

	private void printError(String message)
	    {
	    System.err.println("iSocketStringProducer: "+message);
	    }


    private void takeABreak(long milis)
		{
        try { Thread.sleep(milis); }catch(Exception e) {}
		}

    public void disconnect()
    	{
    	// ACTIVE is cleared before the socket is closed so that the read failing in run() is not
    	// reported as an error.
    	ACTIVE=false;
    	DIE=true;
    	super.closeAndKill();
    	}

	/**
	 * Removes at most one spec: the first one whose regex text equals spec. DecisionManager does
	 * not override equals, so the same regex registered twice gives two keys, and each call
	 * removes only one of them.
	 */
	public void removeRequest(Object requester, Object spec)
		{
		synchronized(gConsumers)
			{
			Hashtable consumerSpecs=(Hashtable)gConsumers.get(requester);
			System.err.println("Removing request for "+spec+" out of "+(consumerSpecs==null ? 0 : consumerSpecs.size())+"number of requests");
			if (consumerSpecs!=null)
				{
				Enumeration e=consumerSpecs.keys();
				DecisionManager dManager;
				while(e.hasMoreElements())
					{
                    dManager=(DecisionManager)e.nextElement();
                    if (dManager.isEqual((String)spec))
						{
                        consumerSpecs.remove(dManager);
                        break;
						}
					}
				}
			System.err.println("Request Removed. New number of requests for this object is "+ (consumerSpecs==null ? 0 : consumerSpecs.size()));
			}

		}


	public boolean requestProduct(Object requester, Object spec)
		{
		return requestProduct(requester, spec, false);
		}
	/**
	 * Always returns true; a non-String spec throws ClassCastException here.
	 */
	public boolean requestProduct(Object requester, Object regExSpec, boolean persistant)
		{
		synchronized(gConsumers)
			{
			if (!gConsumers.containsKey(requester))
				gConsumers.put(requester, new Hashtable());
			Hashtable consumerSpecs=(Hashtable)gConsumers.get(requester);
			consumerSpecs.put(new DecisionManager((String)regExSpec),new Boolean(persistant));
			}
		return true;
		}

	/**
	 * Only toggles the flag; both threads keep running.
	 */
	public void stopProduction() {ACTIVE=false;}
	public void startProduction(){ACTIVE=true;}


    private class productDistributor implements Runnable
        {
        /**
         * Scratch lists reused for every line; they are cleared after delivery, or in the catch
         * below, so one line's matches never carry over to the next.
         */
        Vector consumersToSendTo= new Vector(100);
        Vector specsToRemove= new Vector(100);

        public void run()
            {
            Vector tempBucket= new Vector();
            int i;
            while(DIE==false)
                {
                try
                    {
                    if (gLineBucket.size()>0)
                        {
                        tempBucket.clear();
                        // The bucket is copied and cleared under its lock, so the supplier is
                        // blocked only for the copy and not for delivery.
                        synchronized (gLineBucket)
                            {
                            tempBucket.addAll(gLineBucket);
                            gLineBucket.clear();
                            }
                        for(i=0;i<tempBucket.size();i++)
                            {
                            // A failure on one line is logged and the rest of the batch is still
                            // delivered.
                            try { sendLineToConsumers((String)tempBucket.elementAt(i)); }
                            catch(Exception lineErr)
                                {
                                printError("Error in String Distributor: "+lineErr.toString());
                                consumersToSendTo.clear();
                                specsToRemove.clear();
                                }
                            }
                        }
                    //else nothing to do, we have an empty bucket, no products available
                    }
                catch(Exception err) { printError("Error in String Distributor: "+err.toString()); err.printStackTrace();}
                takeABreak(200);
                }
            }

        /**
         * Scratch state kept in fields rather than locals; only the distributor thread touches it.
         */
        private Object gSLTCaConsumer;
        private Hashtable gSLTCconsumerSpecs;
        private Enumeration gSLTCconsumerKeys;
        private DecisionManager gSLTCaSpec;
        private Enumeration gSLTCenum;
        /**
         * Example: consumer C has "A.*" (persistent) and "B.*" (one-shot). Line "B1" matches only
         * "B.*", so C is queued once and "B.*" is removed, and a later "B2" reaches no one. A
         * consumer with two matching specs is queued twice and receives the line twice.
         */
        private void sendLineToConsumers(String aLine)
            {
            int i;
            synchronized(gConsumers)
                {
                gSLTCenum=gConsumers.keys();
                while(gSLTCenum.hasMoreElements())
                    {
                    gSLTCaConsumer=gSLTCenum.nextElement();
                    gSLTCconsumerSpecs=(Hashtable)gConsumers.get(gSLTCaConsumer);
                    if (gSLTCconsumerSpecs!=null)
                        {
                        gSLTCconsumerKeys=gSLTCconsumerSpecs.keys();
                        while(gSLTCconsumerKeys.hasMoreElements())
                            {
                            gSLTCaSpec=(DecisionManager)gSLTCconsumerKeys.nextElement();
                            if (gSLTCaSpec.isSatisfiedBy(aLine))
                                {
                                consumersToSendTo.add(gSLTCaConsumer);
                                if (!((Boolean)gSLTCconsumerSpecs.get(gSLTCaSpec)).booleanValue())
                                    specsToRemove.add(gSLTCaSpec);
                                }
                            }
                        // Specs are removed after the key enumeration finishes rather than while
                        // it is running.
                        if (specsToRemove.size()>0)
                            {
                            for(i=0;i<specsToRemove.size();i++)
                                gSLTCconsumerSpecs.remove(specsToRemove.elementAt(i));
                            specsToRemove.clear();
                            }
                        } //else, no specs for this consumer, can happen
                    }
                } //synchronized
            // Delivery happens outside the gConsumers lock, so slow consumers do not hold up
            // threads calling requestProduct or removeRequest.
            if (consumersToSendTo.size()>0)
                {
                for(i=0;i<consumersToSendTo.size();i++)
                    {
                    gSLTCaConsumer=consumersToSendTo.elementAt(i);
                    ((Consumer)gSLTCaConsumer).acceptProduct(aLine);
                    // Interrupting the consumer's thread wakes it if it is sleeping or waiting,
                    // signalling that a product arrived.
                    if (((Consumer)gSLTCaConsumer).getConsumerThreadRef()!=null)
                        ((Consumer)gSLTCaConsumer).getConsumerThreadRef().interrupt();
                    }
                consumersToSendTo.clear();
                }
            }

        }

    private class DecisionManager
        {
        private Pattern gPattern;
        public String gRegEx="";

        DecisionManager(String regEx)
            {
            // A regex that fails to compile falls back to ".*", which matches every line; gRegEx
            // keeps the original text so removeRequest can still find it.
            try { gPattern=Pattern.compile(regEx);} catch (Exception err) {System.err.println("DecisionManager: Error while parsing RegExp ("+regEx+")!"); System.err.println("Error = "+err.toString()); System.err.println("Will use '.*' (match to everything)"); gPattern=Pattern.compile(".*");}
            gRegEx=regEx;
            }

        public boolean isSatisfiedBy(String inStr)
            {
            // matches() needs the entire line to match: "xbx" against "b" is false, against
            // ".*b.*" true.
            return gPattern.matcher(inStr).matches();
            }

        public boolean isEqual(String inStr)
        	{
        	if (inStr.compareTo(gRegEx)==0)
        		return true;
        	return false;
        	}

        }

	}
