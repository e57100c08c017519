/*
 * Base class for card screens hosted by an activity that implements
 * ActivityToCardFragmentInterface. It holds a weak reference to that host from onAttach to
 * onDetach and forwards button lookups, navigation and title changes to it. The final onCreateView
 * always runs in the same order: the subclass's optional custom title view goes into the action
 * bar, the buttons are reset and set up, the card view is built, and then runnables queued with
 * doWhenViewCreated are run. The last title set is written to the saved state and reapplied in
 * onStart.
 */
package com.lanneria.android.client.ui.fragment;

import android.app.ActionBar;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.lanneria.android.client.ui.CardActivity;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

public abstract class CardFragment extends Fragment implements CardFragmentToChildrenInterface {

   /**
    * Bundle key under which customTitle survives recreation of the fragment.
    */
   private static final String EXTRA_TITLE = "extra_title";
   /**
    * A no-argument Handler binds to the looper of the thread that constructs the fragment; goBack
    * and goBackToInitialFragment post to it.
    */
   private final Handler handler = new Handler();
   @Nullable
   private WeakReference<ActivityToCardFragmentInterface> actualInterfaceWeakReference;
   /**
    * Last title passed to setTitle or restored in onCreate; reapplied in onStart and when the
    * custom title view is removed.
    */
   private String customTitle;
   /**
    * View from onCreateCustomTitleView, or null; while non-null, onStart does not reapply
    * customTitle.
    */
   private View customTitleView;
   /**
    * Created lazily by doWhenViewCreated and drained at the end of each onCreateView.
    */
   private Queue<Runnable> actionsToRunAfterViewCreated;

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // The cast throws ClassCastException if the host context does not implement the interface.
      actualInterfaceWeakReference = new WeakReference<ActivityToCardFragmentInterface>((ActivityToCardFragmentInterface) context);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (savedInstanceState != null) {
         customTitle = savedInstanceState.getString(EXTRA_TITLE);
      }
   }

   @Override
   @Nullable
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      createCustomTitleView(inflater, container);
      // onSetupButtons runs before onCreateCardView, so button setup cannot use views from the
      // card layout.
      setupButtons();
      View result = createView(inflater, container, savedInstanceState);
      // Queued actions run only after the card view exists, so they may touch it.
      performQueuedActions();
      return result;
   }

   @Override
   public void onStart() {
      super.onStart();
      if (!Strings.isNullOrEmpty(customTitle) && customTitleView == null) {
         setTitle(customTitle);
      }
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // A null title is not written, so onCreate leaves customTitle null after recreation.
      if (outState != null && customTitle != null) {
         outState.putString(EXTRA_TITLE, customTitle);
      }
   }

   @Override
   public void onDestroyView() {
      // Runs before super.onDestroyView, taking the custom view out of the action bar and
      // restoring the plain title.
      destroyCustomTitleView();
      super.onDestroyView();
   }

   @Override
   public void onDetach() {
      actualInterfaceWeakReference = null;
      super.onDetach();
   }

   private void createCustomTitleView(LayoutInflater inflater, ViewGroup container) {
      // If the action bar is null, the view is still stored, so destroyCustomTitleView later calls
      // onDestroyCustomTitleView for it.
      customTitleView = onCreateCustomTitleView(inflater, container.getContext());
      final ActionBar ab = getActivity().getActionBar();
      if (customTitleView != null && ab != null) {
         ab.setTitle("");
         // ORing the flag in keeps every other display option already set on the action bar.
         ab.setDisplayOptions(ab.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);
         ab.setCustomView(customTitleView);
      }
   }

   /**
    * With isContainsScrollableViews false, the card is inflated with a new ScrollView as its
    * parent and added full width with content height so it scrolls vertically. Otherwise, the
    * subclass view is returned unwrapped.
    */
   private View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      final View result;
      if (!isContainsScrollableViews()) {
         ScrollView scrollView = new ScrollView(container.getContext());
         result = scrollView;
         View cardView = onCreateCardView(inflater, scrollView, savedInstanceState);
         scrollView.addView(cardView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
      }
      else {
         result = onCreateCardView(inflater, container, savedInstanceState);
      }
      return result;
   }

   /**
    * Must be overridden to setup button by default text, action, etc.
    */
   public abstract void onSetupButtons();

   /**
    * Works only while attached. It resets all three host buttons before calling onSetupButtons so
    * that earlier text and listeners are cleared.
    */
   public void setupButtons() {
      if (isAttached()) {
         getNegativeButton().reset();
         getPositiveButton().reset();
         getNeutralButton().reset();
         onSetupButtons();
      }
   }

   /**
    * Returning null, the default, leaves the action bar title as text.
    */
   public View onCreateCustomTitleView(LayoutInflater inflater, Context context) {
      return null;
   }

   public void onDestroyCustomTitleView() {
   }

   private void destroyCustomTitleView() {
      if (customTitleView != null) {
         final ActionBar ab = getActivity().getActionBar();
         if (ab != null) {
            // AND-NOT clears only DISPLAY_SHOW_CUSTOM and keeps the other options.
            ab.setDisplayOptions(ab.getDisplayOptions() & ~ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(null);
            if (!Strings.isNullOrEmpty(customTitle)) {
               ab.setTitle(customTitle);
            }
         }
         onDestroyCustomTitleView();
         // Nulling the field makes a second call do nothing.
         customTitleView = null;
      }
   }

   public abstract View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

   @Override
   public CardActivity.ButtonInterface getNeutralButton() {
      ensureAttached();
      return actualInterfaceWeakReference == null ? null : actualInterfaceWeakReference.get().getNeutralButton();
   }

   @Override
   public CardActivity.ButtonInterface getPositiveButton() {
      ensureAttached();
      return actualInterfaceWeakReference == null ? null : actualInterfaceWeakReference.get().getPositiveButton();
   }

   @Override
   public CardActivity.ButtonInterface getNegativeButton() {
      ensureAttached();
      return actualInterfaceWeakReference == null ? null : actualInterfaceWeakReference.get().getNegativeButton();
   }

   @Override
   public void showFragment(Fragment fragment) {
      ensureAttached();
      // The keyboard is hidden before the host swaps fragments.
      hideKbd();
      if (actualInterfaceWeakReference != null) {
         ActivityToCardFragmentInterface anInterface = actualInterfaceWeakReference.get();
         if (anInterface != null) {
            anInterface.showFragment(fragment);
         }
      }
   }

   @Override
   public void showFragmentWithoutHistory(Fragment fragment) {
      ensureAttached();
      hideKbd();
      if (actualInterfaceWeakReference != null) {
         actualInterfaceWeakReference.get().showFragmentWithoutHistory(fragment);
      }
   }

   @Override
   public void setTitle(int stringResId) {
      ensureAttached();
      if (actualInterfaceWeakReference != null) {
         actualInterfaceWeakReference.get().setTitle(stringResId);
      }
      // The resolved string is stored so that onSaveInstanceState and onStart can restore it.
      preserveTitle(getString(stringResId));
   }

   @Override
   public void setTitle(String title) {
      ensureAttached();
      if (actualInterfaceWeakReference != null) {
         actualInterfaceWeakReference.get().setTitle(title);
      }
      preserveTitle(title);
   }

   private void preserveTitle(String title) {
      this.customTitle = title;
   }

   @Override
   public void goBack() {
      // Posting delays the navigation to a later pass of the looper, after the current callback
      // returns; the reference is checked only when the runnable runs.
      handler.post(new Runnable() {
         @Override
         public void run() {
            hideKbd();
            if (actualInterfaceWeakReference != null) {
               actualInterfaceWeakReference.get().goBack();
            }
         }
      });
   }

   @Override
   public void goBackToInitialFragment() {
      handler.post(new Runnable() {
         @Override
         public void run() {
            hideKbd();
            if (actualInterfaceWeakReference != null) {
               actualInterfaceWeakReference.get().goBackToInitialFragment();
            }
         }
      });
   }

   protected void showKbd(View view) {
      final InputMethodManager imm = (InputMethodManager) Locator.locate(Application.class).getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
   }

   /**
    * Only acts with an activity, using its decor view's window token. HIDE_NOT_ALWAYS does not
    * hide a keyboard shown with SHOW_FORCED.
    */
   protected void hideKbd() {
      if (getActivity() != null) {
         final InputMethodManager imm = (InputMethodManager) Locator.locate(Application.class).getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
   }

   protected boolean isAttached() {
      return actualInterfaceWeakReference != null;
   }

   private void ensureAttached() {
   }

   public boolean isModal() {
      return false;
   }

   /**
    * The default true means the card view is never wrapped in a ScrollView.
    */
   public boolean isContainsScrollableViews() {
      return true;
   }

   private void performQueuedActions() {
      if (actionsToRunAfterViewCreated != null) {
         // The size is rechecked on each pass, so a runnable that queues another through
         // doWhenViewCreated has it run in the same loop, in FIFO order.
         while (actionsToRunAfterViewCreated.size() > 0) {
            Runnable r = actionsToRunAfterViewCreated.poll();
            r.run();
         }
      }
   }

   /**
    * Actions run at the end of the next onCreateView; if the view already exists, they wait for
    * the following one.
    */
   protected void doWhenViewCreated(Runnable runnable) {
      if (actionsToRunAfterViewCreated == null) {
         actionsToRunAfterViewCreated = new LinkedList<Runnable>();
      }
      actionsToRunAfterViewCreated.offer(runnable);
   }
}
