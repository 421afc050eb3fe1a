// Replacement of xUtils 2.x's ViewUtils (com.lidroid.xutils, not on Maven Central): inject(Activity)
// sets every @ViewInject(id) field of the activity's class and its app superclasses (up to the
// first android.* / java.* class) to findViewById(id). A missing view or a view of another type
// is logged and skipped, as xUtils did.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = activity.findViewById(inject.value());
                if (view == null) {
                    Log.e(TAG, "no view for " + name + "." + field.getName());
                    continue;
                }
                if (!field.getType().isInstance(view)) {
                    Log.e(TAG, name + "." + field.getName() + " is " + field.getType().getName()
                            + ", view is " + view.getClass().getName());
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(activity, view);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, name + "." + field.getName(), e);
                }
            }
        }
    }
}
