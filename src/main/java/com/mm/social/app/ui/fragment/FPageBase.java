/*
 * Builds the fragment's view once and reuses it, runs a fixed sequence of subclass hooks each time
 * the view is requested, and cancels registered async tasks when the fragment is destroyed.
 * onCreateView inflates the layout only when no root view is cached, and only then calls findView
 * and setListener. Every call then sets the title, passes either the arguments or the saved state
 * to the subclass, and finally calls displayContent. Tasks are held through soft references, so a
 * task the garbage collector has reclaimed is skipped at release.
 */
package com.mm.social.app.ui.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.social.app.ui.PageBase;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

public abstract class FPageBase extends Fragment {
	/**
	 * Set only when the host activity is a PageBase; otherwise it stays null.
	 */
	protected PageBase pageBaseParent;

	protected View rootView;
	/**
	 * Soft references keep the list from holding tasks reachable; entries are removed only by
	 * releaseTask.
	 */
	private ArrayList<SoftReference<AsyncTask>> tasks = new ArrayList<SoftReference<AsyncTask>>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof PageBase) {
			pageBaseParent = (PageBase) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept when the view is recreated; a reused view must first be
		// detached from its old parent, because adding a view that already has a parent throws.
		if (rootView == null) {
			rootView = View.inflate(getActivity().getApplicationContext(),
					getLayoutResource(), null);
			findView(rootView);
			setListener();
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		// setTitle receives pageBaseParent, which onAttach set from this same activity.
		if (getActivity() instanceof com.mm.social.app.ui.PageBase) {
			setTitle(pageBaseParent);
		}
		// Exactly one of handleInput and recover runs per call, and it always runs before
		// displayContent.
		if (savedInstanceState == null) {
			handleInput(getArguments());
		} else {
			recover(savedInstanceState);
		}
		displayContent();

		return rootView;
	}

	protected abstract int getLayoutResource();

	protected void handleInput(Bundle arguments) {
	}

	/**
	 * 有保存状态时代替handleInput方法调用，在displayContent方法前调用<br>
	 * Activity恢复后调用
	 * 
	 * @param savedInstanceState
	 */
	protected void recover(Bundle savedInstanceState) {
	}

	protected void setListener() {
	}

	protected void findView(View root) {
	}

	public void setTitle(PageBase pageBase) {
	}

	protected void displayContent() {
	}

	@Override
	public void onDestroy() {
		releaseTask();
		super.onDestroy();
	}

	/**
	 * Returns the same task so registration can be chained with execute, e.g. registerTask(new
	 * X()).execute().
	 */
	public <T extends AsyncTask> T registerTask(T task) {
		tasks.add(new SoftReference<AsyncTask>(task));
		return task;
	}

	/**
	 * Cancels, with thread interruption, only tasks that are still referenced and not finished,
	 * then empties the list so a later call has nothing to cancel.
	 */
	private void releaseTask() {
		for (SoftReference<AsyncTask> ts : tasks) {
			AsyncTask asyncTask = ts.get();
			if (asyncTask != null
					&& asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
				asyncTask.cancel(true);
			}
		}
		tasks.clear();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// 通过反射将mChildFragmentManager属性置空，使其可以继续添加Fragment。
		try {
			// Looks up the field by name on the support Fragment class; if it is absent or
			// inaccessible, detaching fails with a RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
