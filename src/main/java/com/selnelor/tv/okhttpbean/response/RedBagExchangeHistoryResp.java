/*
 * Holds two lists of exchange records: exchangeRecords of ExchangeRecordsBean and
 * myexchangeRecords of MyexchangeRecordsBean. Both getters return the stored references, so each
 * list is null until set, and in-place edits by one caller reach every other. The two record types
 * share seven fields of the same type, but Status is a string in one and an int in the other, and
 * only MyexchangeRecordsBean carries SmsCode.
 */
package com.selnelor.tv.okhttpbean.response;

import java.util.List;

public class RedBagExchangeHistoryResp {
    private List<ExchangeRecordsBean> exchangeRecords;
    private List<MyexchangeRecordsBean> myexchangeRecords;

    public List<ExchangeRecordsBean> getExchangeRecords() {
        return exchangeRecords;
    }

    public void setExchangeRecords(List<ExchangeRecordsBean> exchangeRecords) {
        this.exchangeRecords = exchangeRecords;
    }

    /**
     * Returns the stored list itself; it is null until setMyexchangeRecords runs.
     */
    public List<MyexchangeRecordsBean> getMyexchangeRecords() {
        return myexchangeRecords;
    }

    public void setMyexchangeRecords(List<MyexchangeRecordsBean> myexchangeRecords) {
        this.myexchangeRecords = myexchangeRecords;
    }

    /**
     * Eight string fields with the same names as MyIncomingResp.ExchangeRecordsBean, but a
     * distinct class, so an instance of one cannot stand in for the other without copying each
     * field.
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

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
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

        public String getRedPack() {
            return RedPack;
        }

        public void setRedPack(String RedPack) {
            this.RedPack = RedPack;
        }

        public String getAdd_Time() {
            return Add_Time;
        }

        public void setAdd_Time(String Add_Time) {
            this.Add_Time = Add_Time;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public String getPayApp() {
            return PayApp;
        }

        public void setPayApp(String PayApp) {
            this.PayApp = PayApp;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

    }

    /**
     * Adds SmsCode to the fields of ExchangeRecordsBean and stores Status as an int, so
     * status-handling code written for one record kind does not accept the other.
     */
    public static class MyexchangeRecordsBean {
        private String ID;
        private String Add_Time;
        private String PayApp;
        private String RedPack;
        /**
         * Primitive int, so an unset status reads 0 rather than null, and a status of 0 cannot be
         * told apart from a missing one.
         */
        private int Status;
        /**
         * Stored as given with no checks; the same value appears as smsCode in RedBagExchangeResp,
         * where the field name starts lowercase.
         */
        private String SmsCode;
        private String Type;
        private String nickname;
        private String username;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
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

        public String getSmsCode() {
            return SmsCode;
        }

        public void setSmsCode(String SmsCode) {
            this.SmsCode = SmsCode;
        }

        public String getRedPack() {
            return RedPack;
        }

        public void setRedPack(String RedPack) {
            this.RedPack = RedPack;
        }

        public String getAdd_Time() {
            return Add_Time;
        }

        public void setAdd_Time(String Add_Time) {
            this.Add_Time = Add_Time;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public String getPayApp() {
            return PayApp;
        }

        public void setPayApp(String PayApp) {
            this.PayApp = PayApp;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }
    }
}
