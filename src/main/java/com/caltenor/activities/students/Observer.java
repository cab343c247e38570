package com.caltenor.activities.students;

/**
 * Observer pattern implementation.
 * <p/>
 * The Observers are notificated about changes in the given state.
 */
public interface Observer {

    void reload();

    void enableActions();

    void disableActions();

    /**
     * Returns an Observer so creation and registration chain.
     */
    Observer setObservable(Observable observable);
}
