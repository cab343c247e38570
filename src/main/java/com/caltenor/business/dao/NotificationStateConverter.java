/*
 * greenDAO converter that stores a Notification.NotificationType as its getNotificationType string
 * and maps that string back to the constant.
 */
package com.caltenor.business.dao;

import com.caltenor.business.model.Notification;

import org.greenrobot.greendao.converter.PropertyConverter;

public class NotificationStateConverter  implements PropertyConverter<Notification.NotificationType, String> {
    @Override
    public Notification.NotificationType convertToEntityProperty(String databaseValue) {
        // Null passes through as null. Constants are scanned in declaration order for an equal
        // string, and the first match is returned. A stored value that matches no type becomes
        // DEFAULT instead of raising an error.
        if (databaseValue == null) {
            return null;
        }
        for (Notification.NotificationType state : Notification.NotificationType.values()) {
            if (state.getNotificationType().equals(databaseValue)) {
                return state;
            }
        }
        return Notification.NotificationType.DEFAULT;
    }

    @Override
    public String convertToDatabaseValue(Notification.NotificationType entityProperty) {
        return entityProperty == null ? null : entityProperty.getNotificationType();
    }
}
