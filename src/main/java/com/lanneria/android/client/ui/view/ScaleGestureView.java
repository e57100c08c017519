/*
 * A view that turns pinch and drag gestures into a single transformation Matrix and reports each
 * change to a Listener. Every touch event goes to both a MatrixScaleGestureDetector and a
 * GestureDetector. Pinching replaces the matrix with the detector's copy. Scrolling adds a
 * translation and feeds the matrix back to the scale detector so both stay in step. Scrolling is
 * ignored between onScaleBegin and onScaleEnd, and the listener receives the same matrix object
 * each time.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lanneria.android.client.util.MatrixScaleGestureDetector;

public class ScaleGestureView
	extends View
	implements MatrixScaleGestureDetector.MatrixScaleGestureListener, GestureDetector.OnGestureListener {

	public interface Listener {
		void onTransformationMatrixChanged(Matrix matrix);

		void onScaleBegin();

		void onScaleEnd();
	}

	private Matrix matrix = new Matrix();

	private MatrixScaleGestureDetector scaleGestureDetector;
	private GestureDetector translateGestureDetector;
	private boolean listenForTranslate = true;
	private Listener listener;

	public ScaleGestureView(Context context) {
		super(context);
		init(context);
	}

	public ScaleGestureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScaleGestureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scaleGestureDetector = new MatrixScaleGestureDetector(context, this);
		translateGestureDetector = new GestureDetector(context, this);
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		// A non-short-circuit OR, so the second detector receives the event even when the first
		// consumes it.
		boolean result = scaleGestureDetector.feedWithMotionEvent(event) | translateGestureDetector.onTouchEvent(event);
		return result;
	}

	@Override public boolean onScaleBegin(MatrixScaleGestureDetector detector) {
		// Pauses scroll translation so finger movement during a pinch is not applied twice.
		listenForTranslate = false;
		notifyScaleBegin();
		return true;
	}

	@Override
	public boolean onScale(MatrixScaleGestureDetector detector) {
		// The detector's matrix replaces the local one.
		detector.copyTransformMatrixTo(matrix);
		notifyTransformationMatrixChanged();
		return true;
	}

	@Override public void onScaleEnd(MatrixScaleGestureDetector detector) {
		listenForTranslate = true;
		notifyScaleEnd();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true claims the gesture, which GestureDetector needs before it delivers later
		// scroll and tap callbacks.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		/* NOP */
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap is forwarded as a click so click listeners still fire.
		performClick();
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (listenForTranslate) {
			// Scroll distances are old position minus new, so they are negated to move content
			// with the finger; a drag 10 px right arrives as distanceX -10 and translates by +10.
			matrix.postTranslate(-distanceX, -distanceY);
			// Keeps the scale detector's matrix in step so the next pinch starts from the
			// translated state.
			scaleGestureDetector.setTransformMatrix(matrix);
			notifyTransformationMatrixChanged();
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		/* NOP */
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return true;
	}

	public void setMatrix(Matrix matrix) {
		// Copied into the existing object, so callers holding the result of getMatrix see the
		// change; no listener is notified.
		this.matrix.set(matrix);
		scaleGestureDetector.setTransformMatrix(matrix);
	}

	@Override
	public Matrix getMatrix() {
		// Overrides View.getMatrix to return the gesture matrix itself, so changes made to it by
		// callers alter this view's state.
		return matrix;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	private void notifyTransformationMatrixChanged() {
		if (listener != null) {
			listener.onTransformationMatrixChanged(matrix);
		}
	}

	private void notifyScaleBegin() {
		if (listener != null) {
			listener.onScaleBegin();
		}
	}

	private void notifyScaleEnd() {
		if (listener != null) {
			listener.onScaleEnd();
		}
	}
}
