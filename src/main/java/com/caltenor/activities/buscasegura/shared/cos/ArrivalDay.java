/*
 * Day header entry in the adapter's list, giving the header text through getStringDay and holding
 * that day's arrivals.
 */
package com.caltenor.activities.buscasegura.shared.cos;

import java.util.List;

public class ArrivalDay extends ArrivalObject {
    private String stringDay;
    /**
     * The adapter binds only stringDay; these arrivals appear only if they are also added to the
     * adapter's list as separate entries.
     */
    private List<Arrival> subItemList;

    public ArrivalDay(String stringDay, List<Arrival> subItemList) {
        this.stringDay = stringDay;
        this.subItemList = subItemList;
    }

    public String getStringDay() {
        return stringDay;
    }

    public void setStringDay(String stringDay) {
        this.stringDay = stringDay;
    }

    public List<Arrival> getSubItemList() {
        return subItemList;
    }

    public void setSubItemList(List<Arrival> subItemList) {
        this.subItemList = subItemList;
    }
}
