/*
 * Three no-argument callbacks, one for each red-pack action variant.
 */
package com.selnelor.tv.Interface;

public interface OnRoomGetRedPack {
    void onGetRedPack1();
    void onGetRedPack2();
    void onGetRedPack3();
}
