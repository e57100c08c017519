/*
 * Dims a conference list screen: dimItself sets the alpha of the activity's action bar container,
 * an optional dim overlay and the fragment's own view, with or without animation. NORMAL shows the
 * bar first and fades everything back in with the overlay out. DIMMED only raises the overlay.
 * CLEAR_VIEWPORT fades the bar and content out and hides the action bar once the fade ends. A
 * subclass supplies the overlay through setContainerDim, and setViewAlpha skips null views.
 */
package com.lanneria.android.client.ui.fragment.conference;

import android.animation.Animator;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;

import com.lanneria.android.client.ui.fakefragments.FakeFragment;

public class BaseEventListFragment extends FakeFragment implements ConferenceListHostFragment.DimCapable
{
	@Nullable
	protected View containerDim;

	protected void setContainerDim(@Nullable View containerDim)
	{
		this.containerDim = containerDim;
	}

	@Override
	public void dimItself(ConferenceListHostFragment.DimCapable.Style style, boolean animated)
	{
		// Looked up from the decor view on every call; null when detached from an activity, which
		// setViewAlpha then ignores.
		View controlBar = getActionBarView();

		switch (style)
		{
			case NORMAL:
				// Shown at once before the fade, so the bar is visible while its alpha rises from
				// the 0 set when it was hidden.
				new ShowActionBarTask(true).run();
				setViewAlpha(controlBar, 1, animated, null);
				setViewAlpha(containerDim, 0, animated, null);
				setViewAlpha(getView(), 1, animated, null);
				break;
			case DIMMED:
				setViewAlpha(containerDim, 1, animated, null);
				break;
			case CLEAR_VIEWPORT:
				// Hiding waits until the fade ends, so the bar disappears only once transparent;
				// without animation this task is not run and the bar stays shown at alpha 0.
				setViewAlpha(controlBar, 0, animated, new ShowActionBarTask(false));
				setViewAlpha(getView(), 0, animated, null);
				break;
		}
	}

	private class ShowActionBarTask implements Runnable {
		private final boolean show;

		private ShowActionBarTask(boolean show)
		{
			this.show = show;
		}

		@Override
		public void run()
		{
			if (getActivity() != null && getActivity().getActionBar() != null)
			{
				// Acts only on a change of state, so repeated calls with the same style do
				// nothing.
				if (show != getActivity().getActionBar().isShowing())
				{
					if (show) {
						getActivity().getActionBar().show();
					} else {
						getActivity().getActionBar().hide();
						getActionBarView().setAlpha(0);
					}
				}
			}
		}
	}

	private void setViewAlpha(View view, float value, boolean animated, final Runnable doAfterChange)
	{
		if (view != null)
		{
			if (animated)
			{
				// view.animate() returns the view's reusable animator, so a listener left by an
				// earlier call is cleared first; otherwise its end action could run again.
				ViewPropertyAnimator animator = view.animate().setListener(null).alpha(value);
				if (doAfterChange != null)
				{
					// withEndAction exists only from API 16, so older versions run the end action
					// from an AnimatorListener instead.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						animator.setListener(new Animator.AnimatorListener()
						{
							@Override
							public void onAnimationStart(Animator animator)
							{

							}

							@Override
							public void onAnimationEnd(Animator animator)
							{
								//hack for lower versions
								doAfterChange.run();
							}

							@Override
							public void onAnimationCancel(Animator animator)
							{

							}

							@Override
							public void onAnimationRepeat(Animator animator)
							{

							}
						});
					} else {
						animator.withEndAction(doAfterChange);
					}
				}
			} else {
				view.setAlpha(value);
			}
		}
	}

	public View getActionBarView() {
		View actionBarView = null;
		if (getActivity() != null) {
			Window window = getActivity().getWindow();
			View v = window.getDecorView();
			// Resolves the framework's action bar container id by name, because it is not a public
			// constant.
			int resId = getResources().getIdentifier("action_bar_container", "id", "android");
			actionBarView = v.findViewById(resId);
		}
		return actionBarView;
	}
}
