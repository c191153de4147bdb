/*
 * Holds a Client in a public, mutable field, and the constructor is the only place this class sets
 * it.
 */
package com.selnelor.tv.event;

import com.selnelor.tv.socket.Client;

/**
 * Sticky event that hands the room's chat client to the user list page.
 */
public class ClientPoint {
    public Client client;

    public ClientPoint(Client client) {
        this.client = client;
    }
}
