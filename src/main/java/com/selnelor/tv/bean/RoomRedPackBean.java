/*
 * Gson target for a room's red-pack state. A result code wraps one ResultData object. That object
 * holds three fixed tasks, the list for tomorrow, the user's own red-pack value, exchange records
 * and task details. Nested static classes mirror the JSON nesting one level per class. Only
 * tomorrowList entries can be changed after parsing, through their setters.
 */
package com.selnelor.tv.bean;

import java.util.List;

public class RoomRedPackBean {

    /**
     * ResultCode : Success
     * ResultData : {"taskList":{"task_1":{"status":0,"expiretime":0},"task_2":{..},"task_3":{..}},
     *               "tomorrowList":[{"ID":"","RedType":"","Status":"","Add_Time":0,"num":0}],
     *               "myRedpack":"<DES>","exchangeRecords":[{"nickname":"","RedPack":""}],
     *               "taskDetail":[{"avatar":"","nickname":"","rich_level":""}]}
     */

    private String ResultCode;
    private ResultDataBean ResultData;

    public String getResultCode() {
        return ResultCode;
    }

    public ResultDataBean getResultData() {
        return ResultData;
    }

    public static class ResultDataBean {

        /**
         * taskList is an object with three fixed keys, not a map. Gson ignores any other task key
         * in the JSON, and an absent task leaves its field null.
         */
        private TaskListBean taskList;
        private List<TomorrowListBean> tomorrowList;
        /**
         * myRedpack stays the string received; nothing in this class converts it.
         */
        private String myRedpack;
        private List<ExchangeRecordsBean> exchangeRecords;
        private List<TaskDetailBean> taskDetail;

        public TaskListBean getTaskList() {
            return taskList;
        }

        public List<TomorrowListBean> getTomorrowList() {
            return tomorrowList;
        }

        public String getMyRedpack() {
            return myRedpack;
        }

        public List<ExchangeRecordsBean> getExchangeRecords() {
            return exchangeRecords;
        }

        public List<TaskDetailBean> getTaskDetail() {
            return taskDetail;
        }

        public static class TaskListBean {

            private Task1Bean task_1;
            private Task2Bean task_2;
            private Task3Bean task_3;

            public Task1Bean getTask_1() {
                return task_1;
            }

            public Task2Bean getTask_2() {
                return task_2;
            }

            public Task3Bean getTask_3() {
                return task_3;
            }

            /**
             * A missing status or expiretime parses as 0, because the fields are primitives.
             */
            public static class Task1Bean {

                private int status;
                /**
                 * Task1Bean holds expiretime as a long. Task2Bean and Task3Bean use int, which
                 * accepts values up to 2147483647 only; Gson rejects a larger number there.
                 */
                private long expiretime;

                public int getStatus() {
                    return status;
                }

                public long getExpiretime() {
                    return expiretime;
                }
            }

            public static class Task2Bean {

                private int status;
                private int expiretime;

                public int getStatus() {
                    return status;
                }

                public int getExpiretime() {
                    return expiretime;
                }
            }

            public static class Task3Bean {

                private int status;
                private int expiretime;

                public int getStatus() {
                    return status;
                }

                public int getExpiretime() {
                    return expiretime;
                }
            }
        }

        public static class TomorrowListBean {

            private String ID;
            private String RedType;
            /**
             * Here Status is a String, while the task beans hold status as an int. A comparison
             * must use the matching type.
             */
            private String Status;
            /**
             * Add_Time is a long, so it holds values beyond int range.
             */
            private long Add_Time;
            private int num;

            public String getID() {
                return ID;
            }

            public String getRedType() {
                return RedType;
            }

            /**
             * RedType, Status and num have setters so that a parsed entry can be changed in place.
             */
            public void setRedType(String RedType) {
                this.RedType = RedType;
            }

            public String getStatus() {
                return Status;
            }

            public void setStatus(String Status) {
                this.Status = Status;
            }

            public long getAdd_Time() {
                return Add_Time;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }
        }

        /**
         * Each record holds a nickname and the RedPack value as strings.
         */
        public static class ExchangeRecordsBean {

            private String nickname;
            private String RedPack;

            public String getNickname() {
                return nickname;
            }

            public String getRedPack() {
                return RedPack;
            }
        }

        /**
         * rich_level is read as a String, like the other fields of a detail row.
         */
        public static class TaskDetailBean {

            private String avatar;
            private String nickname;
            private String rich_level;

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public String getRich_level() {
                return rich_level;
            }
        }
    }
}
