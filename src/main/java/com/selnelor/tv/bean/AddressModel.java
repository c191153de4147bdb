/*
 * Response envelope holding a message, status code, server time and an address payload.
 */
package com.selnelor.tv.bean;

import java.io.Serializable;

/**
 * 商品相关javabean（地址model）
 */

public class AddressModel  implements Serializable {
    public String Msg;
    public int Status;
    public String ServerTime;
    public AddressDtailsEntity Result;
}
