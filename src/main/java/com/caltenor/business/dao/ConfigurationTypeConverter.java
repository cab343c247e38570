/*
 * greenDAO converter that stores a Configuration.Type as its id string and turns stored strings
 * back into the matching constant.
 */
package com.caltenor.business.dao;

import com.caltenor.business.model.Configuration;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ConfigurationTypeConverter implements PropertyConverter<Configuration.Type, String> {

    @Override
    public Configuration.Type convertToEntityProperty(String databaseValue) {
        // Null maps to null both ways. Otherwise the first constant whose getId equals the stored
        // string is returned, and any unmatched string falls back to DEFAULT instead of failing.
        if (databaseValue == null) {
            return null;
        }
        for (Configuration.Type type : Configuration.Type.values()) {
            if (type.getId().equals(databaseValue)) {
                return type;
            }
        }
        return Configuration.Type.DEFAULT;
    }

    @Override
    public String convertToDatabaseValue(Configuration.Type entityProperty) {
        return entityProperty == null ? null : entityProperty.getId();
    }
}
