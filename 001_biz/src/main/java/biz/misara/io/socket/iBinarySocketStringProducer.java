/*
 * Turns a socket's text stream into lines delivered to registered consumers. A supplier thread
 * (run) reads lines, expands compressed blocks into their individual lines, and appends everything
 * to gLineBucket. A distributor thread drains that bucket about every 250 ms and matches each line
 * against each consumer's regex specs and against an exact-key table. It then calls acceptProduct
 * on each match and interrupts the consumer's thread. The socket must be connected before
 * startProduction, which starts both threads once. stopProduction pauses reading, and disconnect
 * ends both loops but keeps the registrations.
 */
package biz.misara.io.socket;

import biz.misara.interfaces.Consumer;
import biz.misara.interfaces.Producer;
import biz.misara.io.translators.CrossroadsBabelFish;
import biz.misara.util.Debug;
import biz.misara.util.Split;
import biz.misara.util.StringTo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class iBinarySocketStringProducer extends iSocket3 implements Runnable, Producer
{
        //  hashtable keyed on the Consumer(s) requesting data,
        //  with values = a table of regExp specs mapped to their persistence flag.
        private Hashtable gRegExConsumers         = new Hashtable();
        
        // Hashtable keyed on "opcPath =", with values = lists of requesters for that path.
        private Hashtable gHashKeyConsumers        = new Hashtable();
        
        /**
         * Queue shared by the supplier and distributor threads; every access is synchronized on
         * the list itself.
         */
        private ArrayList gLineBucket            = new ArrayList();
        /**
         * ACTIVE gates reading inside the supplier loop; DIE ends both the supplier and
         * distributor loops for good.
         */
        private volatile boolean ACTIVE      = false;
        private volatile boolean DIE         = false;
        /**
         * Set after the first startProduction, so the two threads are created only once.
         */
        private boolean SYSTEM_UP            = false;
        public static boolean LOCAL_DEBUG    = false;
        
/**************************************************************************************************************/
        public iBinarySocketStringProducer()
        {
                super();
        }
        
/**************************************************************************************************************/
        public iBinarySocketStringProducer(String address, int port)
        {
                super(address, port);
        }
        
/**************************************************************************************************************/
        private void startAllDelegates()
        {
                // Both threads are daemons, so they do not keep the JVM alive after the main
                // thread ends.
                Thread supplierThread    = new Thread(this);
                Thread distributorThread = new Thread(new ProductDistributor());
                
                supplierThread.setName   ("String Supplier");
                distributorThread.setName("String Distributor");
                
                supplierThread.setDaemon(true);
                distributorThread.setDaemon(true);
                
                supplierThread.setPriority(Thread.NORM_PRIORITY);
                distributorThread.setPriority(Thread.NORM_PRIORITY);
                
                supplierThread.start();
                distributorThread.start();
        }
        
/**************************************************************************************************************/
        public void run()
        {
                while(!DIE)
                {
                        // While inactive, the outer loop only polls every 100 ms until production
                        // restarts or DIE is set.
                        while(ACTIVE)
                        {
                                try
                                {
                                        String aLine = this.readLine();
                                        
                                        // if is a zipped block read it and decompress it!!!
                                        if(aLine.startsWith("# ZIP_BLOCK_START"))
                                        {
                                            // need to decompress from here and break up the section, then
                                            // add the data as individual lines into the bucket
                                            List details = Split.splitOn(aLine,":");
                                            // The header must split into exactly three
                                            // colon-separated fields: marker, compressed byte
                                            // count and inflated size, e.g. "#
                                            // ZIP_BLOCK_START:120:800".
                                            if(details.size() == 3)
                                            {
                                                int bytesToRead  = StringTo.Int((String)details.get(1),0);
                                                int inflatedSize = StringTo.Int((String)details.get(2),0);
                                                
                                                if(bytesToRead < 0 || inflatedSize < 0)
                                                {
                                                    Debug.errPrint(this,"# ZIP_BLOCK_START, malformed ZIP report: " + aLine);
                                                    // A negative count skips to the next line without
                                                    // reading a block.
                                                    continue;
                                                }
                                                
                                                // block so we must receive all the data for unpacking!
                                                if(LOCAL_DEBUG) Debug.errPrint(this,"Reading compressed block of " + bytesToRead + " bytes...");                                                
                                                // The compressed payload of bytesToRead bytes
                                                // follows the header line directly in the stream.
                                                byte[] data = readBlockFromSocket(bytesToRead);
                                                
                                                List stringBlock = decompressDataBlock(data, inflatedSize);
                                                
                                                if(LOCAL_DEBUG) Debug.errPrint(this,"Decompressed to " + inflatedSize + " bytes...");
                                                
                                                // The expanded lines are added in order under the
                                                // bucket lock, so the distributor sees them in
                                                // stream order with no lines from elsewhere between
                                                // them.
                                                synchronized(gLineBucket)
                                                {
                                                    for (int c=0;c<stringBlock.size();c++)
                                                        gLineBucket.add(stringBlock.get(c));
                                                }
                                            }
                                            else
                                                Debug.errPrint(this,"# ZIP_BLOCK_START, malformed ZIP report: " + aLine);
                                        }
                                        else //is a normal Protocol String
                                        {
                                            synchronized(gLineBucket) {gLineBucket.add(aLine);}
                                        }
                                }
                                catch(Exception err)
                                {
                                        // Errors are logged with a 500 ms pause only while still
                                        // active, so failures caused by stopping or disconnecting
                                        // are dropped silently.
                                        if(ACTIVE)
                                        {
                                                printError("Error in run() method: " + err.toString());
                                                err.printStackTrace();
                                                takeABreak(500);
                                        }
                                }
                        }
                        takeABreak(100);
                }
        }
        
        /**
         * Inflates a compressed block and splits the text on CRLF into lines; a failed or empty
         * inflation gives an empty list.
         */
        private List decompressDataBlock(byte[] data, int inflatedSize)
        {
                // Output is capped at the announced size plus 512 bytes, computed in long so a
                // size near Integer.MAX_VALUE cannot overflow. Example: inflatedSize 800 gives
                // maxLen 1312 and a 1312-byte buffer; a size of 100000 gets the 8192-byte ceiling.
                long maxLen = (long) inflatedSize + 512;
                ByteArrayOutputStream inflated = new ByteArrayOutputStream();
                byte[] bufer = new byte[(int) Math.min(maxLen, 8192L)];
                int decomLen = 0;
                
                Inflater decom=new Inflater();
                decom.setInput(data);
                
                try
                {
                while(inflated.size() < maxLen && !decom.finished())
                {
                        int n = decom.inflate(bufer, 0, (int) Math.min(bufer.length, maxLen - inflated.size()));
                        // A zero result means the inflater needs more input or a dictionary;
                        // stopping here prevents an endless loop on a truncated block.
                        if(n == 0)
                                break;
                        inflated.write(bufer, 0, n);
                }
                // Only reached without an exception, so a corrupt block leaves decomLen at 0 even
                // if part of it was inflated.
                decomLen = inflated.size();
                }
                catch(DataFormatException ex)
                {
                        printError("Original Msg='" + new String(data) + "'");
                        printError("Error in decompressDataBlock() method: " + ex.toString());
                        ex.printStackTrace();
                }
                finally
                {
                        // end releases the inflater's native memory on every path.
                        decom.end();
                }
                
                
                if(decomLen > 0)
                {
                    // only the inflated bytes, not the unused tail of the buffer
                    String dataStr = new String (inflated.toByteArray(), 0, decomLen);
                    return Split.splitOn(dataStr,"\r\n");
                }
                else
                    return new ArrayList();
        }
        
/**************************************************************************************************************/
        private void printError(String message)
        {
                System.err.println("[iSocketStringProducer] " + message);
        }
        
/**************************************************************************************************************/
        private void takeABreak(long milis)
        {
                try{Thread.sleep(milis);} catch (Exception e){} //Do Nothing
        }
        
/**************************************************************************************************************/
/**
 * disconnect
 * called to stop the delegate, and detatch from socket stream. Note listeners remain in
 * data structure.
 */
        public void disconnect()
        {
                ACTIVE = false;
                DIE    = true;
                // Clearing ACTIVE first makes the supplier treat errors from the closing socket as
                // shutdown and not log them.
                super.closeAndKill();
        }
 
/**************************************************************************************************************/
/**
 * removeAllListeners
 * Simply clears both reg expr regestry and direct string hash key registry
 */
        public void removeAllListeners()
        {
                this.gHashKeyConsumers.clear();
                this.gRegExConsumers.clear();
        }
 
/**************************************************************************************************************/
/**
 * removeRequest
 * Cancel a request from any consumer or event listener.  Removes a reg ex listener only
 * to remove a hash key listener use the removeSimpleHashProductRequest(Object, String);
 * Note also that only one listener from each consumer object can request a unque opcPath, consequently
 * only one listener can be disconnected at a time.
 */
        public void removeRequest(Object requester, Object spec)
        {
            synchronized(gRegExConsumers)
        {
                // Only the regex table is searched; exact-key requests need
                // removeSimpleHashProductRequest.
                Hashtable consumerSpecs = (Hashtable) this.gRegExConsumers.get(requester); //previous results of requests....
                System.err.println("Removing request for " + spec + " out of " + (consumerSpecs == null ? 0 : consumerSpecs.size()) + "number of requests");
                
                if(consumerSpecs != null)
                {
                    Enumeration e = consumerSpecs.keys();
                    DecisionManager dManager = null;
                    
                    while(e.hasMoreElements())
                    {
                        dManager = (DecisionManager) e.nextElement();
                        // Specs are matched by their regex text, and at most one is removed even
                        // if several could match.
                        if(dManager.isEqual((String)spec))
                        {
                            consumerSpecs.remove(dManager);
                            break;
                        }
                    }
                }
                            
                System.err.println( "Request Removed. New number of requests for this object is " + (consumerSpecs == null ? 0 : consumerSpecs.size()));
            }                       
        }
/**************************************************************************************************************/
        public boolean requestProduct(Object requester, Object regExSpec, boolean persistant)
        {
            // All request variants go into the regex table; only the three-argument form can make
            // a request persistent.
            return this.requestRegExProduct(requester, regExSpec, persistant);
        }
        
/**************************************************************************************************************/
        public boolean requestProduct(Object requester, Object regExSpec)
        {
            return this.requestRegExProduct(requester, regExSpec, false);
        }
 
/**************************************************************************************************************/        
        public boolean requestOneTimeRegExProduct(Object requester, Object spec)
        {
            return requestRegExProduct(requester, spec, false);
        }
        
/**************************************************************************************************************/
        public boolean requestRegExProduct(Object requester, Object regExSpec, boolean persistant )//Consumer, but could be anything
        {
            synchronized(gRegExConsumers)
            {
                // Each requester gets its own spec table, which maps a DecisionManager to its
                // persistence flag.
                if(!gRegExConsumers.containsKey(requester))
                    gRegExConsumers.put(requester, new Hashtable());
                
                Hashtable consumerSpecs = (Hashtable) gRegExConsumers.get(requester);
                DecisionManager dm = new DecisionManager((String)regExSpec);
                
                if(consumerSpecs.size() > 0)                 //Add spec to heirarchy of specs
                {
                        boolean unique = true;
                        Enumeration e = consumerSpecs.keys();
                        DecisionManager edm      = null;
                        
                        while(e.hasMoreElements())
                        {
                                edm = (DecisionManager) e.nextElement();
                                // Duplicates are judged by regex text. Registering an existing
                                // pattern again is ignored, so the first persistence flag stays:
                                // "A.*" persistent followed by "A.*" one-time remains persistent.
                                if(edm.equals(dm))
                                        unique = false;
                        }
                        if(unique){consumerSpecs.put(dm,new Boolean(persistant));}
                }
                else
                {
                        consumerSpecs.put(dm, new Boolean(persistant));
                }
            }
                
                return true;
        }
                
/**************************************************************************************************************/
        /**
         * if adds a direct uinique match string, rather than Reg exp based Key
         * @param requester Object
         * @param opcPath String
         * @return boolean
         */
        public boolean requestSimpleHashProduct(Object requester, String opcPath)
        {
                // The key is the path plus " =", e.g. "Tag.A" becomes "Tag.A =". It must equal
                // what CrossroadsBabelFish.makeProductHashKey produces for a line with that path.
                String real_hash_key = opcPath.concat(" =");        // put = in as deliminator for real key
                List requesterBucket = null;
                                
            synchronized(gHashKeyConsumers)
            {
                if((requesterBucket = (List) this.gHashKeyConsumers.get(real_hash_key)) == null)
                {
                        requesterBucket = new ArrayList(1);
                        this.gHashKeyConsumers.put(real_hash_key, requesterBucket);
                }
                
                // Duplicates are not checked, so a requester added twice receives each matching
                // line twice.
                requesterBucket.add(requester);
            }
                return true;
        }
        
/**************************************************************************************************************/
        public boolean removeSimpleHashProductRequest(Object requester, String opcPath)
        {
                String real_hash_key = opcPath.concat(" =");        // put = in as deliminator for real key
                List requesterBucket = null;

            synchronized(gHashKeyConsumers)
            {
                if((requesterBucket = (List) this.gHashKeyConsumers.get(real_hash_key)) != null)
                {
                        // List.remove drops one occurrence of the requester; the now-empty bucket
                        // stays in the table.
                        return requesterBucket.remove(requester);
                }
            }
                
        	return false;    
        }
        
/**************************************************************************************************************/
        public void stopProduction()
        {
                // Stops reading after the current read returns; the threads keep running and
                // startProduction resumes reading.
                ACTIVE = false;
        }
        
        public void startProduction()
        {
                if(!this.SYSTEM_UP)
                {
                        // The delegates start only on the first call; later calls just set ACTIVE
                        // again.
                        this.startAllDelegates();
                        this.SYSTEM_UP = true;
                }
                ACTIVE = true;
        }
        
        public boolean isActive()
        {
                return ACTIVE;
        }
        
        //A Singlular Unit of logic for a newly recievedString
        private class DecisionManager
        {
                private Pattern  gPattern;
                public  String   gRegEx = "";
                
                /**
                 * Wraps one compiled pattern. If the regex cannot be compiled, ".*" is used and
                 * matches every line, but gRegEx keeps the original text so removal by that text
                 * still works.
                 */
                DecisionManager(String regEx)
                {
                        try{ gPattern = Pattern.compile(regEx); } 
                        catch (Exception err)               //Try Apply Reg Ex
                        {
                                System.err.println("DecisionManager: Error while parsing RegExp (" + regEx + ")!");
                                System.err.println("Error = " + err.toString());
                                System.err.println("Will use '.*' (match to everything)");
                                gPattern = Pattern.compile(".*");
                        }
                        gRegEx = regEx;
                }
                
                public boolean isSatisfiedBy(String inStr)
                {
                        // matches() requires the whole line to fit the pattern, not just a
                        // substring.
                        if(gPattern.matcher(inStr).matches())
                                return true;
                        else
                                return false;
                }
                
                public boolean isEqual(String inStr)
                {
                	// Compares against raw regex text; removeRequest uses it to find a spec by the
                	// string it was registered with.
                	if(inStr.compareTo(this.gRegEx) == 0)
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
                        // Two managers are equal when their regex texts are identical.
                        if(dm instanceof DecisionManager)
                        {
                                DecisionManager dmI = (DecisionManager) dm;
                                
                                if(dmI.gRegEx.compareTo(gRegEx) == 0)
                                        return true;
                                else
                                        return false;
                        }
                        return false;
                }
        }
        
        /**
         * Runs on the distributor thread; its fields are reused scratch state used only by this
         * thread.
         */
        private class ProductDistributor implements Runnable
        {
            ArrayList consumersToSendTo = new ArrayList(500);
            ArrayList specsToRemove     = new ArrayList(500);
            
            private  Consumer gSLTCaConsumer;
            private  Hashtable gSLTCconsumerSpecs;
            private  Enumeration gSLTCconsumerKeys;
            private  DecisionManager gSLTCaSpec;
            private  Enumeration gSLTCenum;
            
            public void run()
            {
                    ArrayList tempBucket = new ArrayList();
                    
                    while(!DIE)
                    {
                            try
                            {
                                    // The unlocked size check is a quick peek; the copy and clear
                                    // below are done under the lock so the supplier is blocked
                                    // only for the copy, not while consumers run.
                                    if(gLineBucket.size() > 0)
                                    {
                                            int i = 0;
                                            tempBucket.clear();
                                            
                                            synchronized(gLineBucket)
                                            {
                                                    tempBucket.addAll(gLineBucket);
                                                    gLineBucket.clear();
                                            }
                                            
                                            for(; i < tempBucket.size(); i++)
                                            {
                                                    // Each line is guarded separately, so one failing
                                                    // consumer does not lose the rest of the batch.
                                                    try { sendLineToConsumers((String)tempBucket.get(i)); }
                                                    catch(Exception lineErr) { printError("Error in String Distributor: " + lineErr.toString()); }
                                            }
                                    }
                            }
                            catch(Exception err)
                            {
                                    printError("Error in String Distributor: " + err.toString());
                                    err.printStackTrace();
                                    printError("-----------------------------------------------");
                                    takeABreak(500);
                            }
                            // Lines wait up to about 250 ms before delivery.
                            takeABreak(250);
                    }
            }
            
            /**
             * Collects every consumer whose regex spec or exact key matches the line, removes
             * one-time specs that matched, then delivers.
             */
            private void sendLineToConsumers(String aLine) throws Exception
            {
                    //Get Regually Expressed Values
                    if(this.consumersToSendTo.size() > 0 )this.consumersToSendTo.clear();
                    if(gRegExConsumers.size() > 0)
                    {
                            synchronized(gRegExConsumers)       //Check for a regular expression that matches this line
                            {
                                  gSLTCenum = gRegExConsumers.keys();
                                    
                                  while(gSLTCenum.hasMoreElements())
                                  {
                                          // Keys are cast to Consumer, so every requester put in
                                          // the regex table has to implement Consumer.
                                          gSLTCaConsumer     = (Consumer) gSLTCenum.nextElement();
                                          gSLTCconsumerSpecs = (Hashtable) gRegExConsumers.get(gSLTCaConsumer);
                                          
                                          if(gSLTCconsumerSpecs != null)
                                          {
                                                  gSLTCconsumerKeys = gSLTCconsumerSpecs.keys();
                                                  
                                                  while(gSLTCconsumerKeys.hasMoreElements())
                                                  {
                                                          gSLTCaSpec = (DecisionManager) gSLTCconsumerKeys.nextElement();
                                                          
                                                          if(gSLTCaSpec.isSatisfiedBy(aLine))
                                                          {
                                                                  // A consumer with two specs matching the same line
                                                                  // is added twice and gets the line twice.
                                                                  consumersToSendTo.add(gSLTCaConsumer);
                                                                  if(!((Boolean) gSLTCconsumerSpecs.get(gSLTCaSpec)).booleanValue()) //One Time Only
                                                                  {
                                                                          specsToRemove.add(gSLTCaSpec);
                                                                  }
                                                          }
                                                  }
                                                  // Matched one-time specs are removed only after the
                                                  // enumeration of this consumer's table ends; a
                                                  // matched persistent spec stays.
                                                  if(specsToRemove.size() > 0)//clear out any one time threads who've got the goods.....
                                                  {
                                                          for(int i = 0;i<specsToRemove.size();i++)
                                                                  gSLTCconsumerSpecs.remove(specsToRemove.get(i));
                                                          specsToRemove.clear();
                                                  }
                                          }
                                  }
                            }
                    }
                    
                    //Get values which have their own Hash-Key
                    String hashKey = CrossroadsBabelFish.makeProductHashKey(aLine);
                    // Lines that yield no key are only matched by regex specs.
                    if(hashKey != null)
                    {
                            //Check in a straight table to return if this line has an oPCPath which matches a hash key
                          synchronized(gHashKeyConsumers)
                          {
                            List consumerBucket = (List) gHashKeyConsumers.get(hashKey);
                            
                            if(consumerBucket != null)  //check for null first before we try to add them
                            {
                                    if(consumerBucket.size() == 1)
                                            consumersToSendTo.add(consumerBucket.get(0));
                                    else
                                            consumersToSendTo.addAll(consumerBucket);
                            }
                          }
                    }
                    
                    //If we got a match, notify the consumers.
                    if(this.consumersToSendTo.size() > 0)
                    {
                            for(int i = 0; i < consumersToSendTo.size(); i++)
                            {
                                    gSLTCaConsumer = (Consumer)consumersToSendTo.get(i);
                                    // The line is stored in the consumer before its thread is
                                    // interrupted. SyncOPCIO.waitForResponse depends on this order
                                    // to find the reply when it wakes.
                                    gSLTCaConsumer.acceptProduct(aLine);                //Let the consumer accept the line
                                    
                                    if(gSLTCaConsumer.getConsumerThreadRef() != null)   //could be null so check
                                            gSLTCaConsumer.getConsumerThreadRef().interrupt();        //If there is a thread sleeping , wake it up.
                                    }
                    }
            }
    }
}
