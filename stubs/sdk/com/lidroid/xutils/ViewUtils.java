// Stand-in for xUtils 2 ViewUtils: inject(Activity) binds the activity's @ViewInject fields with
// findViewById and makes each @OnClick method the click listener of its view ids.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {
    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    /**
     * Call after setContentView. Fields and methods of the activity's own class and of its app
     * superclasses are bound; android.* classes are not looked at.
     */
    public static void inject(Activity activity) {
        Class<?> clazz = activity.getClass();
        while (clazz != null && !clazz.getName().startsWith("android.")
                && !clazz.getName().startsWith("java.")) {
            injectFields(activity, clazz);
            injectClicks(activity, clazz);
            clazz = clazz.getSuperclass();
        }
    }

    private static void injectFields(Activity activity, Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            View view = activity.findViewById(inject.value());
            if (view == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(activity, view);
            } catch (IllegalArgumentException e) {
                // The view found is not of the field's type; the field stays unset.
                Log.e(TAG, "cannot inject " + clazz.getSimpleName() + "." + field.getName(), e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cannot inject " + clazz.getSimpleName() + "." + field.getName(), e);
            }
        }
    }

    private static void injectClicks(final Activity activity, Class<?> clazz) {
        for (final Method method : clazz.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            method.setAccessible(true);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        method.invoke(activity, v);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                        throw new RuntimeException(cause);
                    }
                }
            };
            for (int id : onClick.value()) {
                View view = activity.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }
}
