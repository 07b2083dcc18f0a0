package com.mirotix.flutter_plugin_txim.utils;

/**
 * Makes its instance with create() on the first get(), once.
 */
public abstract class SingletonHolder<T> {
    private volatile T instance;

    protected abstract T create();

    public final T get() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = create();
                }
            }
        }
        return instance;
    }
}
