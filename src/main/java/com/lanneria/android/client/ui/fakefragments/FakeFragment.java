/*
 * Runs a fragment-like lifecycle on a plain object as a strict state machine. Forward calls go
 * attach, create, start, resume, and backward calls go pause, stop, destroy, detach, each moving
 * one state. Every final step checks the current state and throws a RuntimeException on a
 * mismatch. Each step then calls its overridable hook before updating the state. createView and
 * destroyView need CREATED and leave the state unchanged.
 */
package com.lanneria.android.client.ui.fakefragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FakeFragment {
	
	private Context   context;
	private State     state = State.INSTANTIATED;
	private View      view;
	private Bundle    arguments;
	private Bundle    savedInstanceState;
	
	public Activity getActivity() {
		// Throws ClassCastException if the attached context is not an Activity, and returns null
		// after detach.
		return (Activity) context;
	}
	
	public Resources getResources() {
		return context == null ? null : context.getResources();
	}
	
	public Bundle getSavedInstanceState() {
		return savedInstanceState;
	}
	
	public View getView() {
		return view;
	}
	
	public Bundle getArguments() {
		return arguments;
	}
	
	public void setArguments(Bundle args) {
		this.arguments = args;
	}
	
	public final void attach(Context context) {
		checkState(State.INSTANTIATED);
		this.context = context;
		onAttach(context);
		setState(State.ATTACHED);
	}
	
	public void onAttach(Context context) {
	}
	
	/**
	 * The bundle kept here is passed on to onCreateView by createView.
	 */
	public final void create(Bundle savedInstanceState) {
		checkState(State.ATTACHED);
		this.savedInstanceState = savedInstanceState;
		onCreate(savedInstanceState);
		setState(State.CREATED);
	}
	
	public void onCreate(Bundle savedInstanceState) {
	}
	
	/**
	 * Can run only once per view. A second call throws until destroyView has cleared the view.
	 */
	public final View createView(LayoutInflater inflater, ViewGroup container) {
		checkState(State.CREATED);
		if (view != null) {
			throw new RuntimeException("View already created");
		}
		view = onCreateView(inflater, container, savedInstanceState);
		return view;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
	
	public final void start() {
		checkState(State.CREATED);
		onStart();
		setState(State.STARTED);
	}
	
	public void onStart() {
	}
	
	public final void resume() {
		checkState(State.STARTED);
		onResume();
		setState(State.RESUMED);
	}
	
	public void onResume() {
	}
	
	public final void pause() {
		checkState(State.RESUMED);
		onPause();
		setState(State.STARTED);
	}
	
	public void onPause() {
	}
	
	public final void stop() {
		checkState(State.STARTED);
		onStop();
		setState(State.CREATED);
	}
	
	public void onStop() {
	}
	
	/**
	 * Has no state check. The new bundle replaces the stored one, so a later createView receives
	 * it.
	 */
	public Bundle saveInstanceState() {
		Bundle b = new Bundle();
		onSaveInstanceState(b);
		savedInstanceState = b;
		return b;
	}
	
	public void onSaveInstanceState(Bundle b) {
	}
	
	public final void destroyView() {
		checkState(State.CREATED);
		if (view != null) {
			onDestroyView();
			view = null;
		}
	}
	
	public void onDestroyView() {
	}
	
	/**
	 * The view must have been destroyed first, so the order is destroyView and then destroy.
	 */
	public final void destroy() {
		checkState(State.CREATED);
		if (view != null) {
			throw new RuntimeException("View not destroyed");
		}
		onDestroy();
		setState(State.ATTACHED);
	}
	
	public void onDestroy() {
	}
	
	public final void detach() {
		checkState(State.ATTACHED);
		onDetach();
		context = null;
		setState(State.INSTANTIATED);
	}
	
	public void onDetach() {
	}
	
	private void checkState(State expected) {
		if (expected != state) {
			throw new RuntimeException("State must be " + expected + ", current state is " + state);
		}
	}
	
	private void setState(State newState) {
		this.state = newState;
	}
	
	private enum State {
		INSTANTIATED,
		ATTACHED,
		CREATED,
		STARTED,
		RESUMED
	}
}
