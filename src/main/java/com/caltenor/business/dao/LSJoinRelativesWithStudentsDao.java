/*
 * Singleton over the link table between relatives and students. find looks up a link by relative
 * and student ids through one prepared query, and save inserts a link only when that pair is not
 * already stored.
 */
package com.caltenor.business.dao;

import com.caltenor.app.App;
import com.caltenor.business.model.JoinRelativesWithStudents;
import com.caltenor.business.model.JoinRelativesWithStudentsDao;

import org.greenrobot.greendao.query.Query;

public class LSJoinRelativesWithStudentsDao {

    private static final LSJoinRelativesWithStudentsDao instance = new LSJoinRelativesWithStudentsDao();
    private static JoinRelativesWithStudentsDao          dao = App.getDaoSession().getJoinRelativesWithStudentsDao();
    /**
     * Built once with null placeholders: parameter 0 is the relative id and 1 the student id, in
     * the order of the where conditions.
     */
    private static Query<JoinRelativesWithStudents>      query = findQuery(null, null);

    public static LSJoinRelativesWithStudentsDao getInstance() { return instance; }

    public JoinRelativesWithStudents find(Long relativeId, Long studentId) {
        query.setParameter(0, relativeId);
        query.setParameter(1, studentId);
        return query.unique();
    }
    
    public void save(JoinRelativesWithStudents joinRelativesWithStudents) {
        // An existing pair is left untouched, so saving the same link twice keeps a single row and
        // does not update it.
        JoinRelativesWithStudents aux = find(joinRelativesWithStudents.getRelativeId(), joinRelativesWithStudents.getStudentId());
        if (aux == null) {
            dao.insert(joinRelativesWithStudents);
        }
    }

    private static Query<JoinRelativesWithStudents> findQuery(Long relativeId, Long studentId) {
        return dao.queryBuilder().
                where(JoinRelativesWithStudentsDao.Properties.RelativeId.eq(relativeId),
                        JoinRelativesWithStudentsDao.Properties.StudentId.eq(studentId))
                .build();
    }
}
