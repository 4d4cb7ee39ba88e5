package biz.misara.io.opc;

import biz.misara.interfaces.Consumer;
import biz.misara.lang.MisaraException;

/**
 * Write methods report their outcome as a boolean and may throw MisaraException. asyncWriteTag
 * also takes the requesting Consumer.
 */
public interface OPC_IO_Bridge {

    public void submitPermanentHashKeyRequest(Object requester, String hashKey);

    public void removePermanentHashKeyRequest(Object requester, String hashKey);

    public boolean syncWriteTag(String hashKey, String value) throws MisaraException;

    public boolean syncWriteTag(String server, String path, String value) throws MisaraException;

    public boolean asyncWriteTag(Consumer requester, String server, String path, String value) throws MisaraException;
}
