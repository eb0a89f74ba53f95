// Stands in for Realm (io.realm), whose Android-native library does not load on the JVM.
package io.realm;

import java.util.AbstractList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stored objects a query found. While it has change listeners it is live: after each commit
 * it runs its query again on the main thread and then calls the listeners there.
 */
public class RealmResults<E> extends AbstractList<E> {

    private final RealmQuery<E> mQuery;
    private final List<RealmChangeListener<RealmResults<E>>> mListeners = new CopyOnWriteArrayList<>();
    private volatile List<E> mItems;

    RealmResults(RealmQuery<E> query) {
        mQuery = query;
        mItems = query.find();
    }

    @Override
    public E get(int index) {
        return mItems.get(index);
    }

    @Override
    public int size() {
        return mItems.size();
    }

    public E first() {
        return get(0);
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        mListeners.add(listener);
        Realm.watch(this, true);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty()) {
            Realm.watch(this, false);
        }
    }

    public void removeChangeListeners() {
        mListeners.clear();
        Realm.watch(this, false);
    }

    /**
     * Runs on the main thread after a commit. Listeners removed in the meantime are not called.
     */
    void refresh() {
        if (mListeners.isEmpty()) {
            return;
        }
        mItems = mQuery.find();
        for (RealmChangeListener<RealmResults<E>> listener : mListeners) {
            listener.onChange(this);
        }
    }
}
