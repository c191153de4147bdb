/*
 * Empty holder with an empty nested LivesBean; neither class declares any field.
 */
package com.selnelor.tv.bean;

public class LiveBean {

    public static class LivesBean {
    }
}
