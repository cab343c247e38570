/*
 * greenDAO converter that stores a SchoolSS.Status as its integer id and reads it back.
 */
package com.caltenor.business.dao;

import com.caltenor.business.model.SchoolSS;

import org.greenrobot.greendao.converter.PropertyConverter;

public class StatusConverter  implements PropertyConverter<SchoolSS.Status, Integer> {
    @Override
    public SchoolSS.Status convertToEntityProperty(Integer databaseValue) {
        // Null passes through as null. The first constant whose id equals the stored number is
        // returned, and any number that matches no status becomes DEFAULT rather than failing.
        if (databaseValue == null) {
            return null;
        }
        for (SchoolSS.Status status : SchoolSS.Status.values()) {
            if (status.getId() == databaseValue) {
                return status;
            }
        }
        return SchoolSS.Status.DEFAULT;
    }

    @Override
    public Integer convertToDatabaseValue(SchoolSS.Status entityProperty) {
        return entityProperty == null ? null : entityProperty.getId();
    }
}
