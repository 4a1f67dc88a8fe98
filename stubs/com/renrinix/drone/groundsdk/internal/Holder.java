/* Stand-in for the drone SDK: a slot holding the current value of a part; notifies on swap or change. */
package com.renrinix.drone.groundsdk.internal;

public class Holder<T> extends Component {
    private T value;
    private Runnable off;

    public Holder() { }

    public Holder(T value) { set(value); }

    public T get() { return value; }

    public void set(T v) {
        if (off != null) off.run();
        off = null;
        value = v;
        if (v instanceof Component) off = ((Component) v).listen(this::notifyChanged);
        notifyChanged();
    }
}
