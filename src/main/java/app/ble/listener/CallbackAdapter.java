/*
 * Base for Protocol implementations that supplies default answers: every capability check reports
 * false, the last update time is 0, and the write and value-update callbacks do nothing, so a
 * subclass overrides only what it supports.
 */
package app.ble.listener;

public abstract class CallbackAdapter implements Protocol {

    @Override
    public boolean canNotify() {
        return false;
    }

    public boolean canRead() {
        return false;
    }

    public boolean canWrite() {
        return false;
    }

    public boolean canReliableWrite() {
        return false;
    }

    public long getLastUpdateTime() {
        return 0;
    }

    @Override
    public void onWriteValue(int status) {

    }

    @Override
    public void onUpdateValue(byte[] value, int status) {

    }
}
