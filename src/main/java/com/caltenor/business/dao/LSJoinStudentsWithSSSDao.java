/*
 * Singleton over the links between students and school-stage-season rows. find matches a link
 * through one prepared query, and save inserts a link only if no row with the same two ids exists.
 */
package com.caltenor.business.dao;

import com.caltenor.app.App;
import com.caltenor.business.model.JoinStudentsWithSSS;
import com.caltenor.business.model.JoinStudentsWithSSSDao;

import org.greenrobot.greendao.query.Query;

public class LSJoinStudentsWithSSSDao {

    private static final LSJoinStudentsWithSSSDao instance = new LSJoinStudentsWithSSSDao();
    private static JoinStudentsWithSSSDao dao = App.getDaoSession().getJoinStudentsWithSSSDao();
    /**
     * The null placeholders fix the shape; parameter 0 is the SchoolStageSeasonId and 1 the
     * StudentId.
     */
    private static Query<JoinStudentsWithSSS> query = findQuery(null, null);

    public static LSJoinStudentsWithSSSDao getInstance() {
        return instance;
    }

    public JoinStudentsWithSSS find(Long schoolStageSeasonId, Long studentId) {
        query.setParameter(0, schoolStageSeasonId);
        query.setParameter(1, studentId);
        return query.unique();
    }

    public void save(JoinStudentsWithSSS joinStudentsWithSSS) {
        // Saving an already stored pair does nothing, so repeated saves never create duplicates or
        // overwrite the stored link.
        JoinStudentsWithSSS aux = find(joinStudentsWithSSS.getSchoolStageSeasonId(), joinStudentsWithSSS.getStudentId());
        if (aux == null) {
            dao.insert(joinStudentsWithSSS);
        }
    }

    private static Query<JoinStudentsWithSSS> findQuery(Long schoolStageSeasonId, Long studentId) {
        return dao.queryBuilder().
                where(JoinStudentsWithSSSDao.Properties.SchoolStageSeasonId.eq(schoolStageSeasonId),
                        JoinStudentsWithSSSDao.Properties.StudentId.eq(studentId))
                .build();
    }
}
