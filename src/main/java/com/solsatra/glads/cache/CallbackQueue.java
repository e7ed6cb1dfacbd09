/*
 * Lock-guarded map from pending callbacks to their arguments, filled by enqueue from any thread
 * and drained by AdCacheManager.update().
 */
package com.solsatra.glads.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public final class CallbackQueue
{

    ReentrantLock lock = new ReentrantLock();

    private boolean initialized;
    Map pendingCallbacks;

    CallbackQueue()
    {
        initialized = false;
        pendingCallbacks = new HashMap();
    }

    /**
     * An equal key replaces its earlier value.
     */
    public final void enqueue(Object key, Object value)
    {
        lock.lock();
        try
        {
            pendingCallbacks.put(key, value);
        }
        finally
        {
            lock.unlock();
        }
        return;
    }
}
