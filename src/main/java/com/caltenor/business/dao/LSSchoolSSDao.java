/*
 * Singleton over SchoolSS rows keyed by school, stage and season ids. find runs one prepared query
 * with those three parameters, and save uses it to update a matching row or insert a new one.
 */
package com.caltenor.business.dao;

import com.caltenor.app.App;
import com.caltenor.business.model.SchoolSS;
import com.caltenor.business.model.SchoolSSDao;

import org.greenrobot.greendao.query.Query;

/**
 * Clase que pone a disposición de la lógica de negocios los métodos para comunicarse con la BD de GreenDAO
 */
public class LSSchoolSSDao {

    private static final LSSchoolSSDao instance = new LSSchoolSSDao();
    private static SchoolSSDao dao = App.getDaoSession().getSchoolSSDao();
    /**
     * Parameter order is fixed by the where conditions: 0 is the school id, 1 the stage id and 2
     * the season id.
     */
    private static Query<SchoolSS> query = findQuery(null, null, null);

    public static LSSchoolSSDao getInstance() {
        return instance;
    }

    public SchoolSS find(Long id, Long stageId, Long seasonId) {
        query.setParameter(0, id);
        query.setParameter(1, stageId);
        query.setParameter(2, seasonId);
        return query.unique();
    }

    public void save(SchoolSS schoolStageSeason) {
        // The first argument of find is matched against SchoolId, so the entity's school id is
        // passed here rather than its own id.
        SchoolSS aux = find(schoolStageSeason.getSchoolId(), schoolStageSeason.getStageId(), schoolStageSeason.getSeasonId());
        if (aux != null) {
            // Reusing the stored row's id lets update replace it, which keeps one row for each
            // school, stage and season.
            schoolStageSeason.setId(aux.getId());
            dao.update(schoolStageSeason);
        } else {
            dao.insert(schoolStageSeason);
        }
    }

    private static Query<SchoolSS> findQuery(Long id, Long stageId, Long seasonId) {
        return dao.queryBuilder().
                where(SchoolSSDao.Properties.SchoolId.eq(id),
                        SchoolSSDao.Properties.StageId.eq(stageId),
                        SchoolSSDao.Properties.SeasonId.eq(seasonId))
                .build();
    }
}
