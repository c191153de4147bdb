/*
 * Binds one MessageBeanDao to a session: the constructor copies the shared config from the
 * master's map, gives the copy its own identity scope of the requested type, and registers the DAO
 * so the session's generic entity methods reach it.
 */
package com.selnelor.tv.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

// Written by hand in the form greenDAO 3.2.2's generator gives (no generator runs in this build),
// without the generator's clear().

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig messageBeanDaoConfig;

    private final MessageBeanDao messageBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that each session's identity cache is its own and sessions never see each
        // other's cached entities.
        messageBeanDaoConfig = daoConfigMap.get(MessageBeanDao.class).clone();
        messageBeanDaoConfig.initIdentityScope(type);

        messageBeanDao = new MessageBeanDao(messageBeanDaoConfig, this);

        registerDao(MessageBean.class, messageBeanDao);
    }

    public MessageBeanDao getMessageBeanDao() {
        return messageBeanDao;
    }

}
