/*
 * Maps the bag response: ResultData holds two lists, ride items and VIP items, each with a level,
 * a title, expiry text and a class flag. Java cannot name a field class, so both item types store
 * it in classX and map it back to the JSON key with @SerializedName.
 */
package com.selnelor.tv.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class GetBagMsgBean {

    /**
     * ResultData : {"RideList":[{"ride_level":"","title":"","exptime":"","class":"1"}],
     *               "VipList":[{"vip_level":"","title":"","exptime":"","class":"0"}]}
     * class "1" = in use
     */

    private ResultDataBean ResultData;

    public ResultDataBean getResultData() {
        return ResultData;
    }

    public static class ResultDataBean {

        private List<RideListBean> RideList;
        private List<VipListBean> VipList;

        public List<RideListBean> getRideList() {
            return RideList;
        }

        public List<VipListBean> getVipList() {
            return VipList;
        }

        public static class RideListBean {

            private String ride_level;
            private String title;
            private String exptime;
            /**
             * The annotation ties this field to the JSON key class; renaming classX changes
             * nothing, but without the annotation parsing would look for a classX key and leave
             * the value null.
             */
            @SerializedName("class")
            private String classX;

            public String getRide_level() {
                return ride_level;
            }

            public String getTitle() {
                return title;
            }

            public String getExptime() {
                return exptime;
            }

            public String getClassX() {
                return classX;
            }

            public void setClassX(String classX) {
                this.classX = classX;
            }
        }

        public static class VipListBean {

            private String vip_level;
            private String title;
            private String exptime;
            /**
             * Same mapping as in RideListBean; the two item classes differ only in the level key,
             * ride_level versus vip_level.
             */
            @SerializedName("class")
            private String classX;

            public String getVip_level() {
                return vip_level;
            }

            public String getTitle() {
                return title;
            }

            public String getExptime() {
                return exptime;
            }

            public String getClassX() {
                return classX;
            }

            public void setClassX(String classX) {
                this.classX = classX;
            }
        }
    }
}
