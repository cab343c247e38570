/*
 * greenDAO converter that stores a Message.State as its integer id.
 */
package com.caltenor.business.dao;

import com.caltenor.business.model.Message;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MessageStateConverter  implements PropertyConverter<Message.State, Integer> {
    @Override
    public Message.State convertToEntityProperty(Integer databaseValue) {
        // Null stays null. Each constant's id is compared with the stored number, and a number
        // that matches none becomes UNREAD; for example, a row with an unrecognised state reads
        // back as unread.
        if (databaseValue == null) {
            return null;
        }
        for (Message.State state : Message.State.values()) {
            if (state.getId() == databaseValue) {
                return state;
            }
        }
        return Message.State.UNREAD;
    }

    @Override
    public Integer convertToDatabaseValue(Message.State entityProperty) {
        return entityProperty == null ? null : entityProperty.getId();
    }
}
