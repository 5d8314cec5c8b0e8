/*
 * Inflates a layout into the activity, then scans the model's public instance fields by reflection
 * and hooks each non-null ObservableValue whose stored type is Drawable or a subtype to the layout
 * root's background. The hook is a listener, and ObservableValue.addListener calls it at once with
 * the current value. So the background is set during bind and again on every later set(), while a
 * null drawable leaves it as it was.
 */
package binding.core;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Sets a layout as an activity's content and binds the model's public Drawable values
 * (ObservableValue fields) to the layout's background, now and on each later set().
 */
public class ContentBinder {

    public static View bind(Activity activity, int layoutId, Object model) {
        activity.setContentView(layoutId);
        // The content frame's first child is the root of the layout just set, which is why
        // setContentView must run first.
        final View root = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (Field field : model.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || !ObservableValue.class.isAssignableFrom(field.getType())) {
                continue;
            }
            try {
                ObservableValue<?> value = (ObservableValue<?>) field.get(model);
                // Generic field types are erased at runtime, so the Drawable check uses the Class
                // each ObservableValue was built with.
                if (value != null && Drawable.class.isAssignableFrom(value.getType())) {
                    bindBackground(root, (ObservableValue<Drawable>) value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return root;
    }

    private static void bindBackground(final View view, ObservableValue<Drawable> value) {
        value.addListener(new ObservableValue.Listener<Drawable>() {
            @Override
            public void onChanged(Drawable drawable) {
                if (drawable != null) {
                    view.setBackground(drawable);
                }
            }
        });
    }
}
