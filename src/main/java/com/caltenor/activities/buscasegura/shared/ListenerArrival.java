/*
 * Callbacks through which the adapter hands arrival ids to its host.
 */
package com.caltenor.activities.buscasegura.shared;

public interface ListenerArrival {
    void onRelativeLongClick(Long arrivalId);
    void onConfirmArrivalClicked(Long arrivalId);
}
