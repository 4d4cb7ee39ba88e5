package biz.misara.io.socket;

import biz.misara.interfaces.Consumer;
import biz.misara.interfaces.Producer;
import biz.misara.io.translators.CrossroadsBabelFish;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

/**
 * <p>Title: iSocketStringProducer</p>
 * <p>Description: Automatically distributes all read strings to all
 * consumers that request to get input.
 * The Consumer provies the Regular Expression to decide wether this string
 * shall be propagated to this consumer or not.
 * Alternatively the consumer provides a "key" value and a "key" value is
 * generated for each input string, which avoids regular expression matching.
 */
public class iSocketStringProducer
    extends iSocket20
    implements Runnable, Producer
{
  /**
   * Maps requester to a Hashtable of DecisionManager to Boolean persistence flag, guarded by its
   * own monitor. Requesters must be Consumer objects, since the distributor casts every key.
   */
  private Hashtable
      gRegExConsumers = new Hashtable();
  /**
   * Maps an OPC path plus " =" to a List of requesters; these requests never expire on delivery.
   */
  private Hashtable
      gHashKeyConsumers = new Hashtable();
  /**
   * Handoff from the supplier thread to the distributor thread; changed only under its own
   * monitor.
   */
  private ArrayList
      gLineBucket = new ArrayList();
  /**
   * This DIE is separate from the private one in iSocket20; disconnect() sets both.
   */
  private volatile boolean
      ACTIVE = false,
      DIE = false,
      SYSTEM_UP = false;

  public iSocketStringProducer()
  {
  }

  /**
   * Constructor
   */
  public iSocketStringProducer(String address, int port)
  {
    super(address, port);
  }

  private void startAllDelegates()
  {
    Thread
        supplierThread = new Thread(this),
        distributorThread = new Thread(new ProductDistributor());

    supplierThread.setName("String Supplier");
    distributorThread.setName("String Distributor");

    // Daemon threads do not keep the JVM running once the application's other threads end.
    supplierThread.setDaemon(true);
    distributorThread.setDaemon(true);

    supplierThread.setPriority(Thread.NORM_PRIORITY);
    distributorThread.setPriority(Thread.NORM_PRIORITY);

    supplierThread.start();
    distributorThread.start();
  }

  /**
   * Reads input from the socket and stores the incomming string in the Product
   * Bucket.
   */
  public void run()
  {
    // The supplier thread runs until disconnect(); while inactive it polls every 100 ms.
    while (!DIE)
    {
      while (ACTIVE)
      { //Fill Bucket as long as there is something to read

        try
        {
          // Blocks up to the receive timeout; on failure the parent has already reconnected before
          // the exception arrives here.
          String  aLine = readLine();
          synchronized (gLineBucket)
          {
            gLineBucket.add(aLine);
          }
        }
        catch (Exception err)
        {
          // After stopProduction() or disconnect() a failing read is not reported.
          if (ACTIVE)
          {
            printError("Error in run() method: " + err.toString());
            takeABreak(500);
          }
        }
      }

      takeABreak(100);
    }
  }

  private void printError(String message)
  {
    System.err.println("[iSocketStringProducer] " + message);
  }

  /**
   * Sleeps for the given number of milliseconds, ignoring interrupts.
   */
  private void takeABreak(long milis)
  {
    try
    {
      Thread.sleep(milis);
    }
    catch (Exception e)
    {}
  }

  /**
   * Closes the current socket and ensures that no call fails that tries to
   * read from that socket.
   */
  public void disconnect()
  {
    // ACTIVE is cleared before the socket is closed so the read that fails on the close is not
    // reported as an error.
    ACTIVE = false;
    DIE = true;
    super.closeAndKill();
  }

  /**
   * Removes all registered requests from this producer
   */
  public void removeAllListeners()
  {
    gHashKeyConsumers.clear();
    gRegExConsumers.clear();
  }

  public void removeRequest(Object requester, Object spec)
  {
    synchronized (gRegExConsumers)
    {
      Hashtable
          consumerSpecs = (Hashtable) gRegExConsumers.get(requester);

      System.err.println("Removing request for " + spec +
                         " out of " + (consumerSpecs == null ? 0 : consumerSpecs.size()) + "number of requests");

      if (consumerSpecs != null)
      {
        Enumeration
            e = consumerSpecs.keys();
        while (e.hasMoreElements())
        {
          DecisionManager
              dManager = (DecisionManager) e.nextElement();
          // spec must be a String; only the first DecisionManager with the same regex text is
          // removed.
          if (dManager.isEqual( (String) spec))
          {
            consumerSpecs.remove(dManager);
            // Leaving right after the removal means the enumeration is never used on a changed
            // table. The requester stays registered even with no specs left.
            break;
          }
        }
      }
      System.err.println("Request Removed. New number of requests for this object is " +
                         (consumerSpecs == null ? 0 : consumerSpecs.size()));
    }
  }

  /**
   * Short form for requestRegExProduct
   * @param persistant - true keeps the request, false removes it once a
   * product matched the requested pattern
   */
  public boolean requestProduct(Object requester, Object regExSpec, boolean persistant)
  {
    return requestRegExProduct(requester, regExSpec, persistant);
  }

  /**
   * Short form for requestOneTimeRegExProduct
   */
  public boolean requestProduct(Object requester, Object regExSpec)
  {
    return requestRegExProduct(requester, regExSpec, false);
  }

  public boolean requestOneTimeRegExProduct(Object requester, Object spec)
  {
    return requestRegExProduct(requester, spec, false);
  }

  /**
   * Persistant  means: Requester will get more than one copy of the product
   * until it deregisters this request
   * @param persistant - true keeps the request, false removes it once a
   * product matched the requested pattern
   */

  public boolean requestRegExProduct(Object requester, Object regExSpec, boolean persistant)
  {
    synchronized (gRegExConsumers)
    {
      //If the requester does not exist -> add at least a new Bucket
      if (!gRegExConsumers.containsKey(requester))
      {
        gRegExConsumers.put(requester, new Hashtable());
      }
      Hashtable
          consumerSpecs = (Hashtable) gRegExConsumers.get(requester);
      // An invalid regex falls back to ".*" and then matches every line.
      DecisionManager
          dm = new DecisionManager( (String) regExSpec);

      // Duplicates are detected by regex text, so the first persistence flag wins: requesting
      // "A.*" one-time and then "A.*" persistent leaves a one-time request.
      if (consumerSpecs.size() > 0)
      {
        boolean
            unique = true;
        Enumeration
            e = consumerSpecs.keys();
        while (e.hasMoreElements())
        {
          DecisionManager
              edm = (DecisionManager) e.nextElement();
          if (edm.equals(dm))
          {
            unique = false;
          }
        }

        if (unique)
        {
          consumerSpecs.put(dm, new Boolean(persistant));
        }
      }
      else
      {
        consumerSpecs.put(dm, new Boolean(persistant));
      }
    }
    return true;
  }

  /**
   * Request for a simple hash key
   * @param requester - Object of type Consumer, the Consumers Thread gets
   * interrupted when a new string is available for it
   * @param opcPath - path whose hash key is searched for
   * @return always true
   */
  public boolean requestSimpleHashProduct(Object requester, String opcPath)
  {
    // important: space at the end because of the structure in babelfish
    String
        real_hash_key = opcPath.concat(" =");
    List
        requesterBucket;

    // Example: path "a.b" is stored under "a.b =", which has to equal what
    // CrossroadsBabelFish.makeProductHashKey returns for a matching line.
    synchronized (gHashKeyConsumers)
    {
      if ( (requesterBucket = (List) gHashKeyConsumers.get(real_hash_key)) == null)
      {
        requesterBucket = Collections.synchronizedList(new ArrayList(1));
        gHashKeyConsumers.put(real_hash_key, requesterBucket);
      }
    }

    // No duplicate check: a requester added twice gets each matching line twice, and each
    // removeSimpleHashProductRequest call removes one entry.
    requesterBucket.add(requester);
    return true;
  }

  /**
   * Deletes any previous request for a simple hash product by the specified
   * requester
   */
  public boolean removeSimpleHashProductRequest(Object requester, String opcPath)
  {
    // important: space at the end because of the structure in babelfish
    String
        real_hash_key = opcPath.concat(" =");
    List
        requesterBucket;

    if ( (requesterBucket = (List) gHashKeyConsumers.get(real_hash_key)) != null)
    {
      // List.remove drops only the first occurrence and returns false if the requester is absent;
      // the key stays even when its list empties.
      return requesterBucket.remove(requester);
    }
    else
    {
      return false;
    }
  }

  public void stopProduction()
  {
    // The threads keep running; the supplier stops reading and the distributor still delivers
    // lines already queued.
    ACTIVE = false;
  }

  public void startProduction()
  {
    // Threads are started only once; later calls just set ACTIVE again.
    if (!SYSTEM_UP)
    {
      startAllDelegates();
      SYSTEM_UP = true;
    }
    ACTIVE = true;
  }

  /**
     * Returns true while production is running, i.e. after startProduction()
     * and before stopProduction() or disconnect().
     */
    public boolean isActive()
    {
        return ACTIVE;
    }


//------------------------------------------------------
    private class ProductDistributor
    implements Runnable
    {
        /**
         * Reused for every line and touched only by the distributor thread.
         */
        ArrayList
                consumersToSendTo = new ArrayList(500),
                specsToRemove = new ArrayList(500);

        public void run()
        {
            ArrayList
                    tempBucket = new ArrayList();
            while (!DIE)
            {
                try
                {
                    // The unsynchronized size check is only a quick test; the copy and clear
                    // happen under the lock.
                    if (gLineBucket.size() > 0)
                    {
                        tempBucket.clear();
                        synchronized (gLineBucket)
                        {
                            tempBucket.addAll(gLineBucket);
                            gLineBucket.clear();
                        }

                        // Delivery happens outside the lock so slow consumers do not block the
                        // supplier. With the 250 ms poll a line can wait about that long before
                        // delivery.
                        for( int i=0; i < tempBucket.size(); i ++ )
                        {
                            try
                            {
                                sendLineToConsumers( (String) tempBucket.get( i ) );
                            }
                            catch (Exception err)
                            {
                                printError("Error in String Distributor: " + err.toString());
                                err.printStackTrace();
                            }
                        }
                    }
                }
                catch (Exception err)
                {
                    printError("Error in String Distributor: " + err.toString());
                    err.printStackTrace();
                    printError("-----------------------------------------------");
                    takeABreak(500);
                }
                takeABreak(250);
            }
        }

        private void sendLineToConsumers(String aLine)
                throws Exception
        {
            //Decide where to send this string
            if (consumersToSendTo.size() > 0)
            {
                consumersToSendTo.clear();
            }

            if (gRegExConsumers.size() > 0)
            {
                //first synchronization over all Consumers
                synchronized (gRegExConsumers)
                {
                    gSLTCenum = gRegExConsumers.keys();
                    while (gSLTCenum.hasMoreElements())
                    {
                        gSLTCaConsumer = (Consumer) gSLTCenum.nextElement();
                        gSLTCconsumerSpecs = (Hashtable) gRegExConsumers.get(gSLTCaConsumer);
                        if (gSLTCconsumerSpecs != null)
                        {
                            gSLTCconsumerKeys = gSLTCconsumerSpecs.keys();
                            while (gSLTCconsumerKeys.hasMoreElements())
                            {
                                gSLTCaSpec = (DecisionManager) gSLTCconsumerKeys.nextElement();
                                // matches() requires the whole line to match: "A" does not match
                                // the line "AB", while "A.*" does.
                                if (gSLTCaSpec.isSatisfiedBy(aLine))
                                {
                                    // A consumer with two matching specs, such as "A.*" and ".*",
                                    // receives the line twice.
                                    consumersToSendTo.add(gSLTCaConsumer);
                                    if (!(Boolean) gSLTCconsumerSpecs.get(gSLTCaSpec))
                                    {
                                        // One-time specs are collected and removed after the
                                        // enumeration, so the table is not changed while it is
                                        // being walked.
                                        specsToRemove.add(gSLTCaSpec);
                                    }
                                }
                            }
                            // Remove all "one-time requests" that were hit
                            if (specsToRemove.size() > 0)
                            {
                                int
                                        i;
                                for (i = 0; i < specsToRemove.size(); i++)
                                {
                                    gSLTCconsumerSpecs.remove(specsToRemove.get(i));
                                }
                                specsToRemove.clear();
                            }
                        }
                    }
                }
            }

            //Adding all constumers listening to hashKey
            String
                    hashKey = CrossroadsBabelFish.makeProductHashKey(aLine);
            // Consumers found by regex and by hash key are not merged, so a consumer registered
            // both ways receives the line twice.
            if (hashKey != null)
            {
                List
                        consumerBucket = (List) gHashKeyConsumers.get(hashKey);
                if (consumerBucket != null)
                {
                    synchronized (consumerBucket)
                    {
                        if (consumerBucket.size() == 1)
                        {
                            consumersToSendTo.add(consumerBucket.get(0));
                        }
                        else
                        {
                            consumersToSendTo.addAll(consumerBucket);
                        }
                    }
                }
            }

            if (consumersToSendTo.size() > 0)
            {
                for (int i = 0; i < consumersToSendTo.size(); i++)
                {
                    gSLTCaConsumer = (Consumer) consumersToSendTo.get(i);
                    gSLTCaConsumer.acceptProduct(aLine);
                    //and interrupt it....
                    if (gSLTCaConsumer.getConsumerThreadRef() != null)
                    {
                        // The interrupt wakes a consumer waiting or sleeping in its own thread;
                        // acceptProduct is called first so the line is there when it wakes.
                        gSLTCaConsumer.getConsumerThreadRef().interrupt();
                    }
                }
            }
        }

        /**
         * Scratch fields for sendLineToConsumers(), used only by the distributor thread.
         */
        private Consumer
                gSLTCaConsumer;
        private Hashtable
                gSLTCconsumerSpecs;
        private Enumeration
                gSLTCconsumerKeys;
        private DecisionManager
                gSLTCaSpec;
        private Enumeration
                gSLTCenum;

    }

//------------------------------------------------------
    /**
     * This class implements the decision algorithm
     */
    private class DecisionManager
    {
        private Pattern
                gPattern;
        public String
                gRegEx = "";

        DecisionManager(String regEx)
        {
            try
            {
                gPattern = Pattern.compile(regEx);
            }
            catch (Exception err)
            {
                System.err.println("DecisionManager: Error while parsing RegExp (" + regEx + ")!");
                System.err.println("Error = " + err.toString());
                System.err.println("Will use '.*' (match to everything)");
                // gRegEx still keeps the original text, so equals() and isEqual() compare the
                // requested text, not the fallback pattern.
                gPattern = Pattern.compile(".*");
            }
            gRegEx = regEx;
        }

        public boolean isSatisfiedBy(String inStr)
        {
            return gPattern.matcher(inStr).matches();
        }

        public boolean isEqual(String inStr)
        {
            // A null argument throws NullPointerException.
            if (inStr.compareTo(gRegEx) == 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        public boolean equals(Object dm)
        {
            if ( (dm instanceof DecisionManager))
            {
                DecisionManager
                        dmI = (DecisionManager) dm;
                // Equality is by regex text only; the persistence flag is not part of it.
                return (dmI.gRegEx.compareTo(this.gRegEx) == 0);
            }
            return false;
        }
    }
}
