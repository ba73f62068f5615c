/*
 * Keeps a list of observers and calls onNotify on each one in attach order.
 */
package com.garbemex.game.util;

import java.util.ArrayList;

/**
 * Subject of observer pattern.
 *
 * @param <T> - the type being observed
 */
public class Subject<T> {

    private final ArrayList<Observer<T>> audience = new ArrayList<Observer<T>>();

    private Observer<T> obs;

    protected void notify(T t) {
        // Size is reread on every pass, so an observer attached during notify is called in the
        // same pass. An observer attached twice is called twice.
        for (int i = 0; i < audience.size(); i ++) {
            obs = audience.get(i);
            obs.onNotify(t);
        }
    }

    public void attach(Observer<T> obs) {
        audience.add(obs);
    }

    public void detach(Observer<T> obs) {
        audience.remove(obs);
    }

    public void detachAll() {
        audience.clear();
    }

    public interface Observer<T> {
        void onNotify(T t);
    }
}
