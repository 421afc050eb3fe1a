/*
 * Keeps a process-wide stack of registered Activities and finishes them one at a time, by exact
 * class, or all except one class. Within this class only finishActivity(Activity) removes an
 * entry, and the class-based methods go through it, so removing and finishing always happen
 * together.
 */
package com.solsator.cancan.client_side.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 记录已打开的 Activity，便于统一关闭。
 */
public class AppManager {

	private static AppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 入栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 出栈并结束该 Activity（已在结束中的不再 finish）
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Stack.remove drops only the first matching entry, so an Activity added twice stays
			// listed once more.
			activityStack.remove(activity);
			// Skipping finish for an Activity that is already finishing avoids calling finish on
			// it a second time.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束该类的所有 Activity
	 */
	public void finishActivity(Class<?> cls) {
		// Iterates over a copy because finishActivity removes from activityStack, which would
		// otherwise throw ConcurrentModificationException mid-loop.
		for (Activity activity : snapshot()) {
			// Class equality matches the exact class only, so subclasses of cls are not finished
			// here.
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 结束除该类以外的所有 Activity
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		for (Activity activity : snapshot()) {
			if (!activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	private List<Activity> snapshot() {
		return new ArrayList<Activity>(activityStack);
	}
}
