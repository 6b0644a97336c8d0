/*
 * Process-wide broadcast of string actions to registered observers, run on the notifying thread.
 */
package com.renvozo.business.ads.utils.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ObserverManager {
    public interface Observer {
        void onNotify(String action);
    }

    private static final ObserverManager INSTANCE = new ObserverManager();
    /**
     * Copy-on-write: notify walks a snapshot, so observers added during a notify wait for the next
     * action. An observer added twice is notified twice.
     */
    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    public static ObserverManager getInstance() {
        return INSTANCE;
    }

    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    public void notifyObservers(String action) {
        for (Observer o : observers) {
            o.onNotify(action);
        }
    }
}
