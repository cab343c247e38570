/*
 * Singleton reader of the Event table that pages a relative's events in two ways: events starting
 * after a date, or events starting within a date range. Both also require EventId to be above a
 * given id. Each lookup reuses one query prepared at class load with null placeholders and a limit
 * of 15, and rebinds its parameters and limit on every call.
 */
package com.caltenor.business.dao;

import com.caltenor.app.App;
import com.caltenor.business.model.Event;
import com.caltenor.business.model.EventDao;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Clase que pone a disposición de la lógica de negocios los métodos para comunicarse con la BD de GreenDAO
 */
public class LSEventDao {

    private static final LSEventDao instance = new LSEventDao();
    private static EventDao         dao = App.getDaoSession().getEventDao();

    /**
     * Building with a limit is what lets setLimit change it later, because greenDAO only accepts
     * setLimit on a query that was built with a limit.
     */
    private static Query<Event> findEventsQuery = buildFindEventsQuery(null, null, null, 15);
    private static Query<Event> findEventsBetweenDatesQuery = buildFindEventsQuery(null, null, null, null, 15);

    public static LSEventDao getInstance() { return instance; }

    /**
     * Matches events whose RelativeId equals relativeId, whose EventId is above lastItemID and
     * whose StartDate is after startDate. Passing the last seen id fetches the rows beyond it.
     */
    private static Query<Event> buildFindEventsQuery(Long relativeId, Long lastItemID, Long startDate, int limit) {
        QueryBuilder<Event> qb = dao.queryBuilder();
        qb.where(   EventDao.Properties.RelativeId.eq(relativeId),
                EventDao.Properties.EventId.gt(lastItemID),
                EventDao.Properties.StartDate.gt(startDate));
        qb.limit(limit);
        return qb.build();
    }

    /**
     * between includes both ends, so events starting exactly on startDate or on endDate are
     * returned; parameters 2 and 3 are the two bounds.
     */
    private static Query<Event> buildFindEventsQuery(Long relativeId, Long lastItemID, Long startDate, Long endDate, int limit) {
        QueryBuilder<Event> qb = dao.queryBuilder();
        qb.where(   EventDao.Properties.RelativeId.eq(relativeId),
                EventDao.Properties.EventId.gt(lastItemID),
                EventDao.Properties.StartDate.between(startDate, endDate));
        qb.limit(limit);
        return qb.build();
    }

    public List<Event> findEvents(Long relativeId, Long lastItemID, Long startDate, int limit) {
        // Indices follow the where order: 0 is the relative, 1 the last id and 2 the start date.
        findEventsQuery.setParameter(0, relativeId);
        findEventsQuery.setParameter(1, lastItemID);
        findEventsQuery.setParameter(2, startDate);
        // For example, limit 20 with lastItemID 40 returns at most 20 events with EventId above
        // 40; no ordering is applied.
        findEventsQuery.setLimit(limit);

        return findEventsQuery.list();
    }

    public List<Event> findEvents(Long relativeId, Long lastItemID, Long startDate, Long endDate, int limit) {
        // Here parameter 3 is the upper date bound, after the lower bound at index 2.
        findEventsBetweenDatesQuery.setParameter(0, relativeId);
        findEventsBetweenDatesQuery.setParameter(1, lastItemID);
        findEventsBetweenDatesQuery.setParameter(2, startDate);
        findEventsBetweenDatesQuery.setParameter(3, endDate);
        findEventsBetweenDatesQuery.setLimit(limit);

        return findEventsBetweenDatesQuery.list();
    }
}
