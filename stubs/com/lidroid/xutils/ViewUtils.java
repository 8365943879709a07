/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) ViewUtils: by reflection, sets each field marked
 * @ViewInject to the view with that id and makes each method marked @OnClick the click listener
 * of the views with those ids. Fields and methods of the handler's superclasses are injected too,
 * up to the Android and Java classes.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	private ViewUtils() {
	}

	/** 从 Activity 的内容视图注入（须在 setContentView 之后调用） */
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** 从给定视图树注入 handler（Fragment、ViewHolder 等） */
	public static void inject(Object handler, View root) {
		for (Class<?> type = handler.getClass(); type != null && !isPlatformClass(type); type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject != null) {
					setField(handler, field, root.findViewById(viewInject.value()));
				}
			}
			for (Method method : type.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick != null) {
					for (int id : onClick.value()) {
						View view = root.findViewById(id);
						if (view != null) {
							view.setOnClickListener(new MethodClickListener(handler, method));
						}
					}
				}
			}
		}
	}

	private static boolean isPlatformClass(Class<?> type) {
		String name = type.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.")
				|| name.startsWith("dalvik.");
	}

	private static void setField(Object handler, Field field, View view) {
		try {
			field.setAccessible(true);
			field.set(handler, view);
		} catch (IllegalAccessException | IllegalArgumentException e) {
			throw new IllegalStateException("cannot inject " + field + " with " + view, e);
		}
	}

	/** 点击时调用被 @OnClick 标记的方法 */
	private static class MethodClickListener implements View.OnClickListener {
		private final Object handler;
		private final Method method;

		MethodClickListener(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
			method.setAccessible(true);
		}

		@Override
		public void onClick(View v) {
			try {
				method.invoke(handler, v);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("cannot call " + method, e);
			}
		}
	}
}
