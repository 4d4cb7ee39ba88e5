package biz.misara.interfaces;

/**
 * The receiving side of Producer. acceptProduct's boolean is what lets the producer decide whether
 * to keep producing.
 */
public interface Consumer
{
    // Return Thread object to be used for coordinating the Consumer's actions
    //
    Thread getConsumerThreadRef();

    // Take requested product from producer.  The
    // Consumer would be acting in an asynchronous fashion and commit to consume the
    // product the instant it is offered to it.  Once the Consumer returns from this
    // call, the product is considered consumed and should not be offered to another
    // Consumer.
    //
    // Return parameter should be available consumer acceptance.
    // Allows Producer to stop Producer thread if no Consumers
    // can handle the product.
    boolean acceptProduct(Object product);

}
