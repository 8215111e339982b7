package com.welriren.yiqi.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function: 数据改变通知中心（单例），按 IssueKey 把数据变化分发给已注册的观察者
 */

public class DataChangeNotification {

    private static DataChangeNotification instance;

    /**
     * Observers per key, in registration order. One observer may sit under several keys.
     */
    private final Map<IssueKey, List<OnDataChangeObserver>> observers = new HashMap<>();

    private DataChangeNotification() {
    }

    public static synchronized DataChangeNotification getInstance() {
        if (instance == null) {
            instance = new DataChangeNotification();
        }
        return instance;
    }

    /**
     * Registers observer for key. Registering the same pair twice keeps one entry, so it is
     * notified once.
     */
    public synchronized void addObserver(IssueKey key, OnDataChangeObserver observer) {
        List<OnDataChangeObserver> list = observers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(key, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    /**
     * Drops observer from every key it was registered under.
     */
    public synchronized void removeObserver(OnDataChangeObserver observer) {
        for (List<OnDataChangeObserver> list : observers.values()) {
            list.remove(observer);
        }
    }

    /**
     * Notifies the observers of key with a null value.
     */
    public void notifyDataChanged(IssueKey key) {
        notifyDataChanged(key, null);
    }

    public void notifyDataChanged(IssueKey key, Object value) {
        // Works on a copy, so observers may add or remove observers inside onDataChanged. One
        // removed by an earlier observer during this round is skipped.
        List<OnDataChangeObserver> snapshot;
        synchronized (this) {
            List<OnDataChangeObserver> list = observers.get(key);
            if (list == null || list.isEmpty()) {
                return;
            }
            snapshot = new ArrayList<>(list);
        }
        for (OnDataChangeObserver observer : snapshot) {
            if (isRegistered(key, observer)) {
                observer.onDataChanged(key, value);
            }
        }
    }

    private synchronized boolean isRegistered(IssueKey key, OnDataChangeObserver observer) {
        List<OnDataChangeObserver> list = observers.get(key);
        return list != null && list.contains(observer);
    }
}
