/*
 * Singleton gateway to the Configuration table. One prepared greenDAO query, joined to SchoolSS,
 * finds a configuration by type, student, tenant and season, and save uses that lookup to choose
 * between update and insert. The query is built once at class load with null placeholders and
 * rebound on each find, so every call overwrites the previous call's parameters.
 */
package com.caltenor.business.dao;

import com.caltenor.app.App;
import com.caltenor.business.model.Configuration;
import com.caltenor.business.model.ConfigurationDao;
import com.caltenor.business.model.SchoolSS;
import com.caltenor.business.model.SchoolSSDao;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Clase que pone a disposición de la lógica de negocios los métodos para comunicarse con la BD de GreenDAO
 */
public class LSConfigurationDao {

    private static final LSConfigurationDao instance = new LSConfigurationDao();
    /**
     * This field must be declared before the query fields, because their builders read dao during
     * static initialisation.
     */
    private static ConfigurationDao        dao = App.getDaoSession().getConfigurationDao();
    /**
     * The null placeholders only fix the query's shape. Positional parameters follow the order of
     * the where conditions: 0 is the type, 1 the student id, then 2 the tenant id and 3 the season
     * id from the join.
     */
    private static Query<Configuration> queryByStudent = findQueryByStudent(null, null, null, null);

    public static LSConfigurationDao getInstance() { return instance; }

    private static Query<Configuration> findQuery(Long schoolStageSeasonId, Configuration.Type type) {
        ConfigurationTypeConverter converter = new ConfigurationTypeConverter();

        return dao.queryBuilder().
                where(ConfigurationDao.Properties.SchoolStageSeasonId.eq(schoolStageSeasonId),
                      ConfigurationDao.Properties.Type.eq(converter.convertToDatabaseValue(type)))
                .build();
    }
    private static Query<Configuration> findQueryByStudent(Long studentId, String tenantId, Long seasonId, Configuration.Type type){
        ConfigurationTypeConverter converter = new ConfigurationTypeConverter();

        QueryBuilder<Configuration> queryBuilder =  dao.queryBuilder().where(
                ConfigurationDao.Properties.Type.eq(converter.convertToDatabaseValue(type)),
                ConfigurationDao.Properties.StudentId.eq(studentId));

        // SchoolSS is joined on SchoolStageSeasonId because tenant and season live there; these
        // two conditions become parameters 2 and 3.
        queryBuilder.join(ConfigurationDao.Properties.SchoolStageSeasonId, SchoolSS.class)
                    .where(
                     SchoolSSDao.Properties.TenantId.eq(tenantId),
                     SchoolSSDao.Properties.SeasonId.eq(seasonId));

        return queryBuilder.build();
    }

    public void save(Configuration configuration) {
        // A row is identified by student, tenant, season and type, so the configuration must
        // already hold its SchoolStageSeason for its tenant and season to be read here.
        Configuration aux = find(configuration.getStudentId(), configuration.getSchoolStageSeason().getTenantId(), configuration.getSchoolStageSeason().getSeasonId(), configuration.getType());
        if (aux != null) {
            // Copying the stored row's id makes update overwrite that row instead of adding a
            // second one for the same key.
            configuration.setId(aux.getId());
            dao.update(configuration);
        } else {
            dao.insert(configuration);
        }
    }
    public Configuration find(Long studentId, String tenantId, Long seasonId, Configuration.Type type) {

        ConfigurationTypeConverter converter = new ConfigurationTypeConverter();
        queryByStudent.setParameter(0, converter.convertToDatabaseValue(type));
        queryByStudent.setParameter(1, studentId);
        // A null tenant is bound as an empty string, not as null.
        queryByStudent.setParameter(2, ((tenantId != null) ? tenantId : ""));
        queryByStudent.setParameter(3, seasonId);

        // unique returns null when nothing matches.
        return queryByStudent.unique();
    }
}
