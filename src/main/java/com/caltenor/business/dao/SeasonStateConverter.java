/*
 * greenDAO converter that stores a Season.State as its integer id.
 */
package com.caltenor.business.dao;

import com.caltenor.business.model.Season;

import org.greenrobot.greendao.converter.PropertyConverter;

public class SeasonStateConverter  implements PropertyConverter<Season.State, Integer> {
    @Override
    public Season.State convertToEntityProperty(Integer databaseValue) {
        // Null stays null. The stored number is compared with each constant's id, and a number
        // matching none is read as INACTIVE, so an unrecognised season state reads back as
        // inactive.
        if (databaseValue == null) {
            return null;
        }
        for (Season.State state : Season.State.values()) {
            if (state.getId() == databaseValue) {
                return state;
            }
        }
        return Season.State.INACTIVE;
    }

    @Override
    public Integer convertToDatabaseValue(Season.State entityProperty) {
        return entityProperty == null ? null : entityProperty.getId();
    }
}
