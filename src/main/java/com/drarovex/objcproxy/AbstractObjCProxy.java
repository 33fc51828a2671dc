package com.drarovex.objcproxy;

/**
 * A Java object that stands for a native object, named by the native object's pointer.
 */
public abstract class AbstractObjCProxy {

    protected final long pointer;

    public AbstractObjCProxy(long pointer) {
        this.pointer = pointer;
    }

    public abstract String performSelector(long pointer, String payload, String result, boolean waitUntilDone);
}
