/*
 * Integer state codes that the adapter compares with each entry's getState.
 */
package com.caltenor.activities.buscasegura.shared.utils;

public class ArrivalState {
    public static final int PENDING_STATE = 0;
    public static final int CONFIRMED_STATE = 1;
    public static final int WAITING_STATE = 2;
}
