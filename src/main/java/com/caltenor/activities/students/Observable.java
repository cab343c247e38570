package com.caltenor.activities.students;

/**
 * Observer pattern implementation.
 * <p/>
 * The Observable class informs to all the Observers about state changes.
 */
@SuppressWarnings("unused")
public interface Observable {

    /**
     * Observers added here get reload and enable or disable calls.
     */
    void addObserver(Observer observer);

    void removeObserver(Observer observer);

    void notifyObservers();

    void updateState();

    boolean isStateChanged();
}
