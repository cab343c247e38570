/*
 * greenDAO converter that stores a Gender as its id string and reads stored strings back into
 * constants.
 */
package com.caltenor.business.dao;

import com.caltenor.business.model.Gender;

import org.greenrobot.greendao.converter.PropertyConverter;

public class GenderConverter implements PropertyConverter<Gender, String> {

    @Override
    public Gender convertToEntityProperty(String databaseValue) {
        // Null stays null. The constants are scanned for an equal id, and a stored string that
        // matches none is read back as OTHER rather than raising an error.
        if (databaseValue == null) {
            return null;
        }
        for (Gender gender : Gender.values()) {
            if (gender.getId().equals(databaseValue)) {
                return gender;
            }
        }
        return Gender.OTHER;
    }

    @Override
    public String convertToDatabaseValue(Gender entityProperty) {
        return entityProperty == null ? null : entityProperty.getId();
    }
}
