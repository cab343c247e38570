/*
 * Singleton that finds a Message by id through one prepared query, and marks it read by loading
 * the row, setting its state and updating it.
 */
package com.caltenor.business.dao;

import com.caltenor.app.App;
import com.caltenor.business.model.Message;
import com.caltenor.business.model.MessageDao;

import org.greenrobot.greendao.query.Query;

public class LSMessageDao {

    private static final LSMessageDao instance = new LSMessageDao();
    private static MessageDao dao = App.getDaoSession().getMessageDao();
    /**
     * Built with a null placeholder; parameter 0 is rebound to the requested id on every findById.
     */
    private static Query<Message> findByIdQuery = buildFindByIdQuery(null);

    public static LSMessageDao getInstance() { return instance; }

    public Message findById(Long id) {
        findByIdQuery.setParameter(0, id);
        return findByIdQuery.unique();
    }

    public void markAsRead(Long id) {
        Message message = findById(id);
        // An id with no stored message is ignored without error.
        if (message != null) {
            message.setState(Message.State.READ);
            dao.update(message);
        }
    }

    private static Query<Message> buildFindByIdQuery(Long id) {
        return dao.queryBuilder().where(MessageDao.Properties.Id.eq(id)).build();
    }
}
