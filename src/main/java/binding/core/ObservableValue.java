package binding.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A value a layout is bound to: set() stores it and tells every bound view.
 */
public class ObservableValue<T> {
    private final Class<T> type;
    private final List<Listener<T>> listeners = new ArrayList<>();
    private T value;

    public ObservableValue(Class<T> type) {
        this.type = type;
    }

    public Class<T> getType() {
        return type;
    }

    public void set(T value) {
        this.value = value;
        // The loop runs over a copy, so a listener that adds listeners while being notified does
        // not break the iteration.
        for (Listener<T> listener : new ArrayList<>(listeners)) {
            listener.onChanged(value);
        }
    }

    void addListener(Listener<T> listener) {
        listeners.add(listener);
        // A new listener hears the current value at once. Before the first set() that value is
        // null.
        listener.onChanged(value);
    }

    interface Listener<T> {
        void onChanged(T value);
    }
}
