package biz.misara.interfaces;

/**
 * Counterpart of Consumer. A false return from requestProduct means this producer cannot handle
 * the request. The three-argument form lets the caller choose whether a new thread is spawned.
 */
public interface Producer {

    // Request product from a producer give a new Thread.  If this interface is
    // implemented in a producer listener class, callback will occur to produce
    // object when requested.
    //
    // Will spawn a new thread as well as returning the Thread object that
    // may be used to coordinate the thread's dispatching by the HMIComm server.
    //
    // Return false if the request cannot be handled by the associated producer
    boolean requestProduct(Object oPerformer, Object oProduct);

    // Request product from a producer given otional new thread.
    //
    // Will spawn a new thread as well as returning the Thread object that
    // may be used to coordinate the thread's dispatching by the HMIComm server.
    //
    // Return false if the request cannot be handled by the associated producer
    boolean requestProduct(Object oPerformer, Object oProduct, boolean bSpawnNewThread);

    // Remove the request
    //
    void removeRequest(Object oPerformer, Object oProduct);

    // Stop Producer thread
    //
    void stopProduction();

    // Force Producer to restart the Producer thread
    //
    void startProduction();

}
