/*
 * Stores one message mark per row for greenDAO: which user the mark belongs to and which message
 * it names. MessageBeanDao builds rows from these objects and fills them back in from cursors.
 */
package com.selnelor.tv.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * greenDAO entity of a stored message mark (table MESSAGE_BEAN), with the columns db/MessageDao uses.
 */
@Entity
public class MessageBean {
    /**
     * The id stays null until the row is inserted. MessageBeanDao.updateKeyAfterInsert then writes
     * the assigned row id back into it.
     */
    @Id(autoincrement = true)
    private Long id;
    private String userid;
    private String messageId;

    /**
     * readEntity calls this constructor with the cursor values in column order: id, userid,
     * messageId.
     */
    public MessageBean(Long id, String userid, String messageId) {
        this.id = id;
        this.userid = userid;
        this.messageId = messageId;
    }

    public MessageBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserid() {
        return this.userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
