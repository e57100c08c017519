package com.lanneria.android.client.ui.fragment.conference.editing;

import android.content.Context;
import android.os.Bundle;

import com.lanneria.android.client.ui.fragment.CardFragment;

abstract class BaseConferenceEditFragment extends CardFragment {

  private ConferenceModel model;
  private ConferenceModel savedInitialModel;
  private static final String EXTRA_MODEL = "extra_model";

  private static final String EXTRA_INITIAL_MODEL = "extra_initial_model";

  private Interface listener;

  /**
   * Hosting activity should implement this interface
   */
  public interface Interface {
    void commitModel(ConferenceModel model);

    void onBaseConferenceFragmentAttached(BaseConferenceEditFragment fragment);

    void onBaseConferenceFragmentDetached(BaseConferenceEditFragment fragment);

    ConferenceModel loadModel();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A model set through setModel() before onCreate wins over the saved copy; only a fresh
    // creation without one is an error.
    if (model == null) {
      if (savedInstanceState == null) {
        throw new IllegalStateException("ConferenceModel must be set via setModel() right after creation");
      }
      model = (ConferenceModel) savedInstanceState.getSerializable(EXTRA_MODEL);
    }
    // The initial model is optional, so a first creation leaves it null rather than failing.
    if (savedInitialModel == null && savedInstanceState != null) {
      savedInitialModel = (ConferenceModel) savedInstanceState
          .getSerializable(EXTRA_INITIAL_MODEL);
    }
  }

  @Override
  public void onAttach(Context context) {
    // The host must implement Interface; any other context fails attach at once with a descriptive
    // exception.
    try {
      this.listener = (Interface) context;
    } catch (ClassCastException e) {
      throw new RuntimeException("Hosting activity should implement " + Interface.class.getName() + " interface", e);
    }
    super.onAttach(context);
    listener.onBaseConferenceFragmentAttached(this);
  }

  @Override
  public void onDetach() {
    // The host is told before the listener is cleared, so commitModel() after detach does nothing.
    listener.onBaseConferenceFragmentDetached(this);
    super.onDetach();
    this.listener = null;
  }

  /**
   * @return Model to be displayed and edited
   */
  protected ConferenceModel getModel() {
    return model;
  }

  /**
   * Stores model into fragment for further display and editing
   */
  protected void setModel(ConferenceModel model) {
    this.model = model;
  }

  /**
   * @return Saved initial model that was used previously
   */
  protected ConferenceModel getInitialModel() {
    return savedInitialModel;
  }

  /**
   * Sets initial model to be stored into fragment
   */
  protected void setInitialModel(ConferenceModel model) {
    this.savedInitialModel = model;
  }

  /**
   * Has no effect while the fragment is not attached, because the listener is null then.
   */
  protected void commitModel() {
    if (listener != null) {
      listener.commitModel(model);
    }
  }

  /**
   * Saves model to outState
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Null models are skipped, so a restore after saving a null model reaches onCreate with
    // nothing to read and throws there.
    if (model != null) {
      outState.putSerializable(EXTRA_MODEL, model);
    }
    if (savedInitialModel != null) {
      outState.putSerializable(EXTRA_INITIAL_MODEL, savedInitialModel);
    }
  }

  /**
   * Called when underlying model changes
   */
  public final void notifyModelChanged(ConferenceModel model) {
    // The field is updated before the subclass hook runs, so getModel() inside onModelChanged
    // returns the new model.
    this.model = model;
    onModelChanged(model);
  }

  /**
   * This method allows to apply ConferenceModel
   * to underlying views (to show new information).
   */
  protected abstract void onModelChanged(ConferenceModel model);

}
