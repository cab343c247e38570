/*
 * Singleton over Student rows. It finds a student by id, lists the students linked to a relative
 * through the JoinRelativesWithStudents table, and saves by updating an existing id or inserting.
 * Both lookups reuse queries prepared at class load with null placeholders.
 */
package com.caltenor.business.dao;

import com.caltenor.app.App;
import com.caltenor.business.model.JoinRelativesWithStudents;
import com.caltenor.business.model.JoinRelativesWithStudentsDao;
import com.caltenor.business.model.Student;
import com.caltenor.business.model.StudentDao;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Clase que pone a disposición de la lógica de negocios los métodos para comunicarse con la BD de GreenDAO
 */
public class LSStudentDao {

    private static final LSStudentDao instance = new LSStudentDao();
    private static StudentDao dao = App.getDaoSession().getStudentDao();
    /**
     * These query fields depend on dao being assigned first, so they must stay below it.
     */
    private static Query<Student> findByIdQuery = buildFindByIdQuery(null);
    private static Query<Student> findByRelativeIdQuery = buildFindByRelativeIdQuery(null);

    public static LSStudentDao getInstance() { return instance; }

    public Student findById(Long id) {
        findByIdQuery.setParameter(0, id);
        return findByIdQuery.unique();
    }

    public List<Student> findStudents(Long relativeID ) {
        findByRelativeIdQuery.setParameter(0, relativeID);
        // Returns every student linked to the relative, possibly an empty list.
        return findByRelativeIdQuery.list();
    }

    public void save(Student student) {
        // Whether the student exists is decided by its own id; on a match setId writes back the
        // same value, and update replaces that row.
        Student aux = findById(student.getId());
        if (aux != null) {
            student.setId(aux.getId());
            dao.update(student);
        } else {
            dao.insert(student);
        }
    }

    private static Query<Student> buildFindByIdQuery(Long id) {
        return dao.queryBuilder().where(StudentDao.Properties.Id.eq(id)).build();
    }

    private static Query<Student> buildFindByRelativeIdQuery(Long relativeId) {
        QueryBuilder<Student> qb = dao.queryBuilder();
        // Link rows are joined whose StudentId equals the student's primary key, and those rows
        // are then filtered by RelativeId, which is parameter 0.
        qb.join(JoinRelativesWithStudents.class, JoinRelativesWithStudentsDao.Properties.StudentId)
                .where(JoinRelativesWithStudentsDao.Properties.RelativeId.eq(relativeId));
        return qb.build();
    }
}
