/*
 * Groups one string, myRedPack, with three lists of nested record types: ExchangeRecordsBean,
 * RedPackConfigBean and TomorrowListBean. Getters return the stored list references rather than
 * copies, so each list is null until its setter runs, and changes made through a returned list
 * show in this object. The nested classes are static and hold no link to an outer instance, so
 * each can be created and filled on its own.
 */
package com.selnelor.tv.okhttpbean.response;

import java.util.List;

public class MyIncomingResp {

    /**
     * Kept as a string, so a caller parses it before treating it as a number.
     */
    private String myRedPack;
    /**
     * ExchangeRecordsBean here is a separate type from the same-named class in
     * RedBagExchangeHistoryResp, even though both hold the same eight string fields, so values
     * cannot be assigned between them.
     */
    private List<ExchangeRecordsBean> exchangeRecords;
    private List<RedPackConfigBean> redPackConfig;
    private List<TomorrowListBean> tomorrowList;

    public String getMyRedPack() {
        return myRedPack;
    }

    public void setMyRedPack(String myRedPack) {
        this.myRedPack = myRedPack;
    }

    public List<ExchangeRecordsBean> getExchangeRecords() {
        return exchangeRecords;
    }

    public void setExchangeRecords(List<ExchangeRecordsBean> exchangeRecords) {
        this.exchangeRecords = exchangeRecords;
    }

    public List<RedPackConfigBean> getRedPackConfig() {
        return redPackConfig;
    }

    public void setRedPackConfig(List<RedPackConfigBean> redPackConfig) {
        this.redPackConfig = redPackConfig;
    }

    /**
     * Returns the stored list itself; a caller that sorts or filters it in place changes what
     * every later caller of this getter sees.
     */
    public List<TomorrowListBean> getTomorrowList() {
        return tomorrowList;
    }

    public void setTomorrowList(List<TomorrowListBean> tomorrowList) {
        this.tomorrowList = tomorrowList;
    }

    /**
     * Every field is a string, including Add_Time and Status, so any time or status comparison
     * needs parsing or string matching by the caller.
     */
    public static class ExchangeRecordsBean {
        private String ID;
        private String Add_Time;
        private String PayApp;
        private String RedPack;
        private String Status;
        private String Type;
        private String nickname;
        private String username;

        public String getAdd_Time() {
            return Add_Time;
        }

        public void setAdd_Time(String Add_Time) {
            this.Add_Time = Add_Time;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getPayApp() {
            return PayApp;
        }

        public void setPayApp(String PayApp) {
            this.PayApp = PayApp;
        }

        public String getRedPack() {
            return RedPack;
        }

        public void setRedPack(String RedPack) {
            this.RedPack = RedPack;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    /**
     * ReceiveRedPack and ReceiveStatus are ints and read 0 when unset, while ReceiveNum and the
     * begin and end times are strings that read null when unset.
     */
    public static class RedPackConfigBean {
        private String ReceiveNum;
        private int ReceiveRedPack;
        private int ReceiveStatus;
        private String ReceiveTimeBegin;
        private String ReceiveTimeEnd;

        public String getReceiveNum() {
            return ReceiveNum;
        }

        public void setReceiveNum(String ReceiveNum) {
            this.ReceiveNum = ReceiveNum;
        }

        public int getReceiveRedPack() {
            return ReceiveRedPack;
        }

        public void setReceiveRedPack(int ReceiveRedPack) {
            this.ReceiveRedPack = ReceiveRedPack;
        }

        public int getReceiveStatus() {
            return ReceiveStatus;
        }

        public void setReceiveStatus(int ReceiveStatus) {
            this.ReceiveStatus = ReceiveStatus;
        }

        public String getReceiveTimeBegin() {
            return ReceiveTimeBegin;
        }

        public void setReceiveTimeBegin(String ReceiveTimeBegin) {
            this.ReceiveTimeBegin = ReceiveTimeBegin;
        }

        public String getReceiveTimeEnd() {
            return ReceiveTimeEnd;
        }

        public void setReceiveTimeEnd(String ReceiveTimeEnd) {
            this.ReceiveTimeEnd = ReceiveTimeEnd;
        }
    }

    /**
     * Add_Time is a long here, unlike the string Add_Time in ExchangeRecordsBean, so code that
     * handles both records must treat the two separately.
     */
    public static class TomorrowListBean {
        private String ID;
        private String UserID;
        private long Add_Time;
        private String RoomID;
        private String WinType;
        private String OpenTime;
        /**
         * A string, unlike ReceiveRedPack in RedPackConfigBean, which is an int, so amounts from
         * the two record types arrive in different types.
         */
        private String RedPack;
        private String Status;
        private String RedType;
        /**
         * num and Add_Time are the only primitive fields in this class, so they read 0 when unset,
         * while the eight string fields read null.
         */
        private int num;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public long getAdd_Time() {
            return Add_Time;
        }

        public void setAdd_Time(long Add_Time) {
            this.Add_Time = Add_Time;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getOpenTime() {
            return OpenTime;
        }

        public void setOpenTime(String OpenTime) {
            this.OpenTime = OpenTime;
        }

        public String getRedPack() {
            return RedPack;
        }

        public void setRedPack(String RedPack) {
            this.RedPack = RedPack;
        }

        public String getRedType() {
            return RedType;
        }

        public void setRedType(String RedType) {
            this.RedType = RedType;
        }

        public String getRoomID() {
            return RoomID;
        }

        public void setRoomID(String RoomID) {
            this.RoomID = RoomID;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public String getWinType() {
            return WinType;
        }

        public void setWinType(String WinType) {
            this.WinType = WinType;
        }
    }
}
