/*
 * Base type for every socket command; Client.send writes whatever bytes getMessageByte returns.
 */
package com.selnelor.tv.socket;

public abstract class DDMessage {
    public abstract byte[] getMessageByte();

}
