/*
 * Fragment that reports its lifecycle to a host activity implementing ActivityToFragmentInterface:
 * attach, resume, pause and detach are each forwarded with the fragment itself. Subclasses reach
 * the host through getInterface. The weak reference is set in onAttach and cleared after the
 * detach notice, so getInterface returns null outside that span.
 */
package com.lanneria.android.client.ui.fragment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

public class MindFragment extends Fragment {

   @Nullable
   private WeakReference<ActivityToFragmentInterface> anInterfaceWeakReference;

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      anInterfaceWeakReference = new WeakReference<ActivityToFragmentInterface>((ActivityToFragmentInterface) context);
      // The host is told right after the reference is stored.
      anInterfaceWeakReference.get().onFragmentAttached(this);
   }

   @Override
   public void onResume() {
      super.onResume();
      if (anInterfaceWeakReference != null) {
         anInterfaceWeakReference.get().onFragmentResumed(this);
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      if (anInterfaceWeakReference != null) {
         anInterfaceWeakReference.get().onFragmentPaused(this);
      }
   }

   @Override
   public void onDetach() {
      super.onDetach();
      if (anInterfaceWeakReference != null) {
         anInterfaceWeakReference.get().onFragmentDetached(this);
      }
      anInterfaceWeakReference = null;
   }

   protected ActivityToFragmentInterface getInterface() {
      return anInterfaceWeakReference != null ? anInterfaceWeakReference.get() : null;
   }
}
