// Stand-in for Realm's io.realm.Realm: opens the in-memory store of a configuration (RealmStore), queries it and
// writes to it inside transactions, with Realm 2.x's rules (writes only in a transaction, one writer at a time).
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.realm.exceptions.RealmException;

public class Realm {

    /** Work run by executeTransactionAsync inside a write transaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private static RealmConfiguration _defaultConfiguration;

    private final RealmConfiguration _configuration;
    private final RealmStore _store;
    /** The Looper of the opening thread; change notices are posted to it. Null on a thread without one. */
    private final Looper _looper;
    private final List<Runnable> _changeListeners = new CopyOnWriteArrayList<>();
    private volatile boolean _closed;
    private boolean _inTransaction;

    private Realm(RealmConfiguration configuration) {
        _configuration = configuration;
        _store = RealmStore.forName(configuration.getRealmFileName());
        _looper = Looper.myLooper();
        _store.opened(this);
    }

    /**
     * As in Realm 2.x: must run before configurations are built, and sets a default configuration
     * ("default.realm") when there is none. The context is not used, so null is accepted.
     */
    public static synchronized void init(Context context) {
        if (_defaultConfiguration == null) {
            _defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        _defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = _defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // A new instance on every call; Realm reuses one per thread with a reference count.
        return new Realm(configuration);
    }

    /** Empties the store of this configuration. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        // Clears even while instances of it are open, unlike Realm, which throws
        // IllegalStateException then.
        RealmStore.forName(configuration.getRealmFileName()).clear();
        return true;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    /** Waits while another thread writes; fails if this thread is already writing to this store. */
    public void beginTransaction() {
        checkIfValid();
        if (_store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + _store.name);
        }
        _store.writeLock.lock();
        _store.begin();
        _inTransaction = true;
    }

    public void commitTransaction() {
        checkIfValid();
        if (!_inTransaction) {
            throw new IllegalStateException("Can't commit a non-existing write transaction");
        }
        _inTransaction = false;
        _store.commit();
        _store.writeLock.unlock();
        _store.changed();
    }

    private void cancel() {
        _inTransaction = false;
        _store.rollback();
        _store.writeLock.unlock();
    }

    /**
     * Stores a new object of the class with the given primary key and returns the stored object. A key that is
     * already stored fails with a RealmException.
     */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        Field key = RealmStore.primaryKey(clazz);
        if (key == null) {
            throw new RealmException("'" + clazz.getSimpleName() + "' has no primary key defined.");
        }
        E object = newObject(clazz);
        RealmStore.set(key, object, primaryKeyValue);
        _store.insert((RealmObject) object);
        return object;
    }

    /**
     * Stores a copy of an unmanaged object and returns the stored copy; an object already stored here is
     * returned as it is. A primary key that is already stored fails with a RealmException.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealm(E object) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        RealmObject source = (RealmObject) object;
        if (source._store == _store && _store.contains(source)) {
            return object;
        }
        E copy = (E) newObject(object.getClass());
        // Linked model objects are copied by reference and not stored, unlike Realm, which copies
        // them too.
        for (Field field : RealmStore.fields(object.getClass())) {
            RealmStore.set(field, copy, RealmStore.get(field, object));
        }
        _store.insert((RealmObject) copy);
        return copy;
    }

    /**
     * Runs the transaction later on this thread's Looper (Realm runs it on a worker thread and reports back to this
     * Looper), in a Realm of its own. If the transaction throws, its changes are undone and the exception is
     * rethrown. Like Realm, it needs a thread with a Looper.
     */
    public void executeTransactionAsync(final Transaction transaction) {
        checkIfValid();
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Your Realm is opened from a thread without a Looper. Async transaction is not possible.");
        }
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                Realm realm = new Realm(_configuration);
                try {
                    realm.beginTransaction();
                    transaction.execute(realm);
                    realm.commitTransaction();
                } catch (RuntimeException | Error e) {
                    if (realm._inTransaction) {
                        realm.cancel();
                    }
                    throw e;
                } finally {
                    realm.close();
                }
            }
        });
    }

    /** A transaction still open when the Realm is closed is cancelled, as in Realm. */
    public void close() {
        if (_closed) {
            return;
        }
        if (_inTransaction) {
            cancel();
        }
        _closed = true;
        _changeListeners.clear();
        _store.closed(this);
    }

    public boolean isClosed() {
        return _closed;
    }

    // ---- package-private helpers for the other classes of the stand-in ----

    RealmStore store() {
        return _store;
    }

    void checkIfValid() {
        // Only closing is checked; Realm also throws IllegalStateException on use from another
        // thread.
        if (_closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkInTransaction() {
        checkIfValid();
        if (!_inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** Listeners run on this Realm's Looper after each commit to its store (used by RealmBaseAdapter). */
    void addChangeListener(Runnable listener) {
        _changeListeners.add(listener);
    }

    void postChange() {
        if (_looper == null || _changeListeners.isEmpty()) {
            return;
        }
        new Handler(_looper).post(new Runnable() {
            @Override
            public void run() {
                if (_closed) {
                    return;
                }
                for (Runnable listener : _changeListeners) {
                    listener.run();
                }
            }
        });
    }

    private static <E> E newObject(Class<E> clazz) {
        try {
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create an object of " + clazz.getName() + ": " + e);
        }
    }
}
