/*
 * Callback that hands back a money amount, passed as a string.
 */
package com.selnelor.tv.Interface;

public interface BackNewUserMoney {
    void backMpney(String mpney);
}
