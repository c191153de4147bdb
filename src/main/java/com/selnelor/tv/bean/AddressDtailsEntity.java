/*
 * Serializable address record: flat recipient and location fields, order and seller ids, and
 * ProvinceItems, a nested province, city and area name tree.
 */
package com.selnelor.tv.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 地址列表javabean
 */
public class AddressDtailsEntity implements Serializable {

    public String Address;
    public String Area;
    public String City;
    public String Mobile;

    public String Province;
    public String RecipientName;
    public String ZipCode;
    public int OrderId;

    public int SellerId;

    public Data ProvinceItems;

    /**
     * These nested classes are non-static, so each instance keeps a reference to its enclosing
     * object, and serializing one also serializes that outer object.
     */
    public class Data implements Serializable {

        public List<ProvinceEntity> Province;
    }

    public  class ProvinceEntity implements Serializable {

        public List<CityEntity> City;
         public String Name;


        public class CityEntity implements Serializable {

            public List<AreaEntity> Area;
            public String Name;
        }

        public class AreaEntity implements Serializable {
            public String Name;
        }
    }
}
