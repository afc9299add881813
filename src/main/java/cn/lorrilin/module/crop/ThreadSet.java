/*
 * Iterable set of threads kept as weak map keys, so collected threads drop out; the values only
 * mark membership.
 */
package cn.lorrilin.module.crop;

import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * 线程集合
 *
 */
public class ThreadSet implements Iterable<Thread> {
	
    private final WeakHashMap<Thread, CropPlaceholder> threads = new WeakHashMap<Thread, CropPlaceholder>();   
    

    @Override
    public Iterator<Thread> iterator() {
        return threads.keySet().iterator();
    }
}
