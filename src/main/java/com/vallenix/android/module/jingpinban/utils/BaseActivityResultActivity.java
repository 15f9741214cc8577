/*
 * Keeps an ordered list of result listeners that subclasses feed activity results into. Each
 * result is offered to the listeners in the order they were registered through addHighlight. The
 * first listener that returns true consumes the result and is unregistered, so each listener
 * handles at most one result.
 */
package com.vallenix.android.module.jingpinban.utils;

import android.content.Intent;

import com.vallenix.android.base.activity.BaseActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.ExerciseNavigator;

/**
 * 支持多个ActivityResultListener
 */
public abstract class BaseActivityResultActivity extends BaseActivity implements ExerciseNavigator.ResultRegistrar {
	private List<ExerciseNavigator.ActivityResultListener> activityResultListeners2 = new LinkedList<>();

	@Override
	public void addHighlight(ExerciseNavigator.ActivityResultListener l) {
		if (l != null) {
			activityResultListeners2.add(l);
		}
	}

	public void removeActivityResultListener(ExerciseNavigator.ActivityResultListener l) {
		if (l != null) {
			activityResultListeners2.remove(l);
		}
	}

	protected boolean dispatchActivityResult(final int requestCode, final int resultCode, final Intent data) {
		ExerciseNavigator.ActivityResultListener handler = null;
		for (ExerciseNavigator.ActivityResultListener l : activityResultListeners2) {
			if (l.onActivityResult(requestCode, resultCode, data)) {
				handler = l;
				break;
			}
		}
		// When no listener claims the result, handler stays null and this remove call does
		// nothing.
		removeActivityResultListener(handler);
		return handler != null;
	}
}
