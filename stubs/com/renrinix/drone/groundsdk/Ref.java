/* Stand-in for the drone SDK: a reference that calls its observer at once, then on every change, until closed. */
package com.renrinix.drone.groundsdk;

import com.renrinix.drone.groundsdk.internal.Holder;

public class Ref<T> {
    public interface Observer<T> {
        void onChanged(T obj);
    }

    private final Holder<? extends T> holder;
    private Observer<? super T> observer;
    private Runnable off;
    private boolean closed;

    public Ref(Holder<? extends T> holder, Observer<? super T> observer) {
        this(holder, observer, null);
    }

    /**
     * A reference that its session holds before the observer is first told, so that closing the
     * session from that first call closes this reference too.
     */
    public Ref(Holder<? extends T> holder, Observer<? super T> observer, java.util.function.Consumer<Ref<?>> session) {
        this.holder = holder;
        this.observer = observer;
        if (session != null) session.accept(this);
        if (observer != null) {
            off = holder.listen(() -> {
                Observer<? super T> o = this.observer;
                if (o != null) o.onChanged(get());
            });
            observer.onChanged(get());
        }
    }

    public T get() { return closed ? null : holder.get(); }

    public void close() {
        closed = true;
        observer = null;
        if (off != null) off.run();
        off = null;
    }
}
