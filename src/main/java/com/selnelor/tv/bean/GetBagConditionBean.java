/*
 * Response holder whose ResultData compares thresholds with the user's own standing: an invite
 * count and a rich level, each paired with the user's current value, plus a red-pack cap, a ride
 * id and its activation text. The pairs do not share types, so comparisons need conversion first.
 */
package com.selnelor.tv.bean;

public class GetBagConditionBean {

    /**
     * ResultCode : Success
     * ResultData : {"inviteMan":"10","maxRedpack":50000,"rideId":0,"rideValidTime":"成为高级财主后，自动激活","richLevel":5,"myRichLevel":"大财主","myInviteMan":0}
     */

    private String ResultCode;
    /**
     * A single object, not a list, unlike FindPassBean's ResultData.
     */
    private ResultDataBean ResultData;

    public String getResultCode() {
        return ResultCode;
    }

    public void setResultCode(String ResultCode) {
        this.ResultCode = ResultCode;
    }

    public ResultDataBean getResultData() {
        return ResultData;
    }

    public void setResultData(ResultDataBean ResultData) {
        this.ResultData = ResultData;
    }

    /**
     * Static nested class, so it can be built without an enclosing response object.
     */
    public static class ResultDataBean {
        /**
         * inviteMan : 10
         * maxRedpack : 50000
         * rideId : 0
         * rideValidTime : 成为高级财主后，自动激活
         * richLevel : 5
         * myRichLevel : 大财主
         * myInviteMan : 0
         */

        private int inviteMan;
        /**
         * An int field; the example shows 50000.
         */
        private int maxRedpack;
        private int rideId;
        /**
         * A String; the example carries a full sentence rather than a time value.
         */
        private String rideValidTime;
        /**
         * richLevel is an int, while myRichLevel holds a text label like the example's, so the two
         * cannot be compared directly as numbers.
         */
        private int richLevel;
        private String myRichLevel;
        /**
         * A String, while inviteMan is an int, so comparing progress with the target means parsing
         * this value first; the example sends 0.
         */
        private String myInviteMan;
        /**
         * Absent from the example, so it stays null unless the payload supplies it.
         */
        private String remark;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getInviteMan() {
            return inviteMan;
        }

        public void setInviteMan(int inviteMan) {
            this.inviteMan = inviteMan;
        }

        public int getRichLevel() {
            return richLevel;
        }

        public void setRichLevel(int richLevel) {
            this.richLevel = richLevel;
        }

        public int getMaxRedpack() {
            return maxRedpack;
        }

        public void setMaxRedpack(int maxRedpack) {
            this.maxRedpack = maxRedpack;
        }

        public int getRideId() {
            return rideId;
        }

        public void setRideId(int rideId) {
            this.rideId = rideId;
        }

        public String getRideValidTime() {
            return rideValidTime;
        }

        public void setRideValidTime(String rideValidTime) {
            this.rideValidTime = rideValidTime;
        }

        public String getMyRichLevel() {
            return myRichLevel;
        }

        public void setMyRichLevel(String myRichLevel) {
            this.myRichLevel = myRichLevel;
        }

        public String getMyInviteMan() {
            return myInviteMan;
        }

        public void setMyInviteMan(String myInviteMan) {
            this.myInviteMan = myInviteMan;
        }
    }
}
