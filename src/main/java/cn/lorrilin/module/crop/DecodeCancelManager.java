/*
 * Process-wide singleton that records a decode status per thread. Threads are held weakly, so
 * their entries go once a thread is collected. cancel marks a thread CANCEL, asks its recorded
 * options to stop decoding and wakes threads waiting on this manager. cancelAll does the same for
 * each thread of a set under one lock.
 */
package cn.lorrilin.module.crop;

import java.util.WeakHashMap;

public class DecodeCancelManager {
    private final WeakHashMap<Thread, ThreadStatus> threadStatus = new WeakHashMap<Thread, ThreadStatus>();
    
    private static DecodeCancelManager instance = null;

    private DecodeCancelManager() {}

    public static synchronized DecodeCancelManager getInstance() {
        if (instance == null) {
            instance = new DecodeCancelManager();
        }
        return instance;
    }

    /**
     * Creates an entry on first use, so cancelling an unseen thread still records CANCEL.
     */
    private synchronized ThreadStatus getState(Thread t) {
        ThreadStatus state = threadStatus.get(t);
        if (state == null) {
            state = new ThreadStatus();
            threadStatus.put(t, state);
        }
        return state;
    }

    public synchronized void cancelAll(ThreadSet threadSet) {
        for (Thread t : threadSet) {
            cancel(t);
        }
    }

    public synchronized void cancel(Thread t) {
        ThreadStatus state = getState(t);
        state.decodeState = DecodeState.CANCEL;
        if (state.options != null) {
            state.options.requestCancelDecode();
        }
        this.notifyAll();
    }
}
