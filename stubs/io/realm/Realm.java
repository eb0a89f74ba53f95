// Stands in for Realm (io.realm), whose Android-native library does not load on the JVM.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One in-memory store shared by every thread. A single reentrant lock guards it: a transaction
 * holds the lock from begin to commit, and reads outside a transaction take it briefly. Stored
 * objects are the instances that were inserted; nothing is copied.
 */
public class Realm {

    private static final Realm sInstance = new Realm();
    private static final ReentrantLock sLock = new ReentrantLock();
    private static final Map<Class<?>, List<RealmObject>> sStore = new HashMap<>();
    // Kept by identity: results are lists, and lists with equal items are equal.
    private static final Set<RealmResults<?>> sLiveResults = Collections.newSetFromMap(new IdentityHashMap<RealmResults<?>, Boolean>());
    private static volatile RealmConfiguration sConfiguration;

    /**
     * Runs inside a write transaction.
     */
    public interface Transaction {

        void execute(Realm realm);
    }

    private Realm() {
    }

    /**
     * Starts an empty store. Called once when the application starts.
     */
    public static void init(Context context) {
        sLock.lock();
        try {
            sStore.clear();
            sLiveResults.clear();
        } finally {
            sLock.unlock();
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        sConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (sConfiguration == null) {
            throw new IllegalStateException("No default configuration; call RealmUtils.initRealm first");
        }
        return sInstance;
    }

    public void beginTransaction() {
        sLock.lock();
    }

    /**
     * Ends the transaction, then lets every live result run its query again and call its
     * listeners on the main thread.
     */
    public void commitTransaction() {
        List<RealmResults<?>> liveResults = new ArrayList<>(sLiveResults);
        sLock.unlock();
        Handler handler = new Handler(Looper.getMainLooper());
        for (final RealmResults<?> results : liveResults) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    results.refresh();
                }
            });
        }
    }

    /**
     * Ends the transaction without notifying. Writes already made stay, as nothing is copied.
     */
    public void cancelTransaction() {
        sLock.unlock();
    }

    public boolean isInTransaction() {
        return sLock.isHeldByCurrentThread();
    }

    /**
     * Commits when the transaction returns; when it throws, the transaction is cancelled.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    /**
     * The store outlives every instance, so there is nothing to release.
     */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * Stores the object and every RealmObject it links, directly or in a RealmList. An object
     * with the primary key of a stored one replaces it, as in insertOrUpdate.
     */
    public void insert(RealmObject object) {
        insertOrUpdate(object);
    }

    public void insertOrUpdate(RealmObject object) {
        sLock.lock();
        try {
            store(object, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
        } finally {
            sLock.unlock();
        }
    }

    public void delete(Class<? extends RealmObject> clazz) {
        sLock.lock();
        try {
            sStore.remove(clazz);
        } finally {
            sLock.unlock();
        }
    }

    /**
     * Like stored objects, null RealmList fields become empty lists.
     */
    private static void store(RealmObject object, Set<Object> visited) {
        if (!visited.add(object)) {
            return;
        }
        try {
            for (Field field : fields(object.getClass())) {
                Object value = field.get(object);
                if (field.getType() == RealmList.class && value == null) {
                    field.set(object, new RealmList<>());
                } else if (value instanceof RealmList) {
                    for (Object element : (RealmList<?>) value) {
                        if (element instanceof RealmObject) {
                            store((RealmObject) element, visited);
                        }
                    }
                } else if (value instanceof RealmObject) {
                    store((RealmObject) value, visited);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        List<RealmObject> objects = sStore.get(object.getClass());
        if (objects == null) {
            objects = new ArrayList<>();
            sStore.put(object.getClass(), objects);
        }
        int index = indexOf(objects, object);
        if (index < 0) {
            objects.add(object);
        } else {
            objects.set(index, object);
        }
    }

    static void remove(RealmObject object) {
        sLock.lock();
        try {
            List<RealmObject> objects = sStore.get(object.getClass());
            int index = objects == null ? -1 : indexOf(objects, object);
            if (index >= 0) {
                objects.remove(index);
            }
        } finally {
            sLock.unlock();
        }
    }

    static <E> List<E> find(Class<E> clazz, RealmQuery<E> query) {
        List<E> found = new ArrayList<>();
        sLock.lock();
        try {
            List<RealmObject> objects = sStore.get(clazz);
            if (objects != null) {
                for (RealmObject object : objects) {
                    if (query.matches(object)) {
                        found.add(clazz.cast(object));
                    }
                }
            }
        } finally {
            sLock.unlock();
        }
        return found;
    }

    static void watch(RealmResults<?> results, boolean live) {
        sLock.lock();
        try {
            if (live) {
                sLiveResults.add(results);
            } else {
                sLiveResults.remove(results);
            }
        } finally {
            sLock.unlock();
        }
    }

    static Object fieldValue(Object object, String fieldName) {
        try {
            for (Field field : fields(object.getClass())) {
                if (field.getName().equals(fieldName)) {
                    return field.get(object);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass().getName());
    }

    /**
     * The same instance, or another one with an equal primary key.
     */
    private static int indexOf(List<RealmObject> objects, RealmObject object) {
        Object key = primaryKey(object);
        for (int i = 0; i < objects.size(); i++) {
            RealmObject stored = objects.get(i);
            if (stored == object || (key != null && key.equals(primaryKey(stored)))) {
                return i;
            }
        }
        return -1;
    }

    private static Object primaryKey(RealmObject object) {
        try {
            for (Field field : fields(object.getClass())) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field.get(object);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /**
     * The instance fields declared by the model class and its superclasses below RealmObject.
     */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
