/*
 * Process-wide holder for a single IFunctionSelector. The nested holder class builds the instance
 * on the first getInstance() call. getSelector() returns null until register() runs, and each
 * register() replaces the previous selector.
 */
package us.tallerio.ihere.ble.ss;

public class FunctionSelectorStore {

    private IFunctionSelector mSelector;

    private FunctionSelectorStore() {
    }

    private static class InstanceHolder {
        private static final FunctionSelectorStore INSTANCE = new FunctionSelectorStore();
    }

    public static FunctionSelectorStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public IFunctionSelector getSelector() {
        return mSelector;
    }

    public void register(IFunctionSelector selector) {
        mSelector = selector;
    }

}
