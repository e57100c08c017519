/*
 * Shows the details of one document whose id comes from the fragment arguments: a loader fetches a
 * DocumentResourceDto, and onLoadFinished stores it, fills the info rows, requests the preview
 * image and refreshes status, menu and buttons. A phone or tablet Agent, chosen in onAttach,
 * supplies the parts of the menu and button bar that differ by layout. View and share requests go
 * through downloadFileAndFireIntent, which either fires an intent at once or posts a download and
 * keeps the intent factory until DownloadController reports DOWNLOADED for the matching token.
 * Comet events close the card when the document is deleted and reload it when it is updated.
 * Removal asks for confirmation, then calls the SOAP delete on a background task.
 */
package com.lanneria.android.client.ui.fragment.video.documents;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.download.DownloadController;
import com.lanneria.android.client.controller.download.DownloadTask;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.model.documents.FsNodeFileEntry;
import com.lanneria.android.client.service.Comet;
import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.soap.documents.DocumentsWebServiceSoapBinding;
import com.lanneria.android.client.soap.documents.dto.DeleteInConference;
import com.lanneria.android.client.soap.documents.dto.DocumentConversionState;
import com.lanneria.android.client.soap.documents.dto.DocumentFormat;
import com.lanneria.android.client.soap.documents.dto.DocumentResourceDto;
import com.lanneria.android.client.soap.documents.dto.ResourceIdElement;
import com.lanneria.android.client.soap.login.dto.ProfileDTO;
import com.lanneria.android.client.soap.media.dto.ConferencePermissionType;
import com.lanneria.android.client.ui.fragment.CardFragment;
import com.lanneria.android.client.ui.fragment.video.controls.ControlsDropdown;
import com.lanneria.android.client.ui.view.FixedSizeListView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.image.ImageLoader;
import com.lanneria.android.client.util.image.SoapImageLoader;
import com.lanneria.android.client.util.sosm.SosmDataBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The fragment containing information about single document.
 */
public class DocumentDetailsCardFragment extends CardFragment
        implements LoaderManager.LoaderCallbacks<DocumentResourceDto>,
                   View.OnLayoutChangeListener,
                   ImageLoader.Listener,
                   SessionController.Listener,
                   Api.CometListener,
                   DownloadController.Listener,
                   View.OnClickListener {

	/**
	 * Argument key holding the document id; onCreateLoader passes it to the loader, and
	 * onCometArrived compares incoming event ids against it.
	 */
	public static final String EXTRA_DOCUMENT_ID = "extra_document_id";
	/**
	 * Keys for state kept across recreation: the download token and the intent factory still
	 * waiting for that download.
	 */
	private static final String EXTRA_DOWNLOAD_TOKEN = "extra_download_token";
	private static final String EXTRA_PENDING_INTENT = "extra_pending_intent";

	/**
	 * Must be implemented by the host activity: onAttach casts the context to it, so any other
	 * host fails with ClassCastException.
	 */
	public interface Interface {
		void onOpenDocument(DocumentResourceDto resourceDto);
	}

	/**
	 * Layout-specific behaviour, picked in onAttach from the isPhone boolean resource; every
	 * fragment method that delegates here needs onAttach to have run first.
	 */
	private interface Agent {
		void onCreateOptionsMenu(Menu menu, MenuInflater inflater);
		void onSetupButtons();
		void onStart();
		void onUpdateEverything(DocumentResourceDto resourceDto);
		boolean isCanOpenDocument();
	}

	/**
	 * Phone variant: a Back button in the neutral slot, a fixed title and no demonstration entry.
	 */
	private class PhoneAgent implements Agent {

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			inflater.inflate(R.menu.fragment_nl_document_details, menu);
		}

		@Override
		public void onSetupButtons() {
			getNeutralButton()
				.setText(R.string.back)
				.displayAsHome()
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) { goBack(); }
				});
		}

		@Override
		public void onUpdateEverything(DocumentResourceDto resourceDto) {
		}

		@Override
		public void onStart() {
			setTitle(R.string.document);
		}

		@Override
		public boolean isCanOpenDocument() {
			// Always false, so onOpenDocument never forwards to the host on phones.
			return false;
		}
	};

	/**
	 * Tablet variant: a Back button in the negative slot, the document name as title, and an Open
	 * button that leads to preview or demonstration.
	 */
	private class TabletAgent implements Agent {

		/**
		 * The dropdown currently on screen; the dismiss listener resets it to null, so an item
		 * click only dismisses a dialog that is still showing.
		 */
		private Dialog alert;

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			inflater.inflate(R.menu.fragment_document_details, menu);
		}

		@Override
		public void onSetupButtons() {
			getNegativeButton()
				.setText(R.string.back)
				.displayAsHome()
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) { goBack(); }
				});

			// Visible when at least one of the two actions applies; onSetupButtons runs again
			// after loading and on model changes, so visibility follows the document and
			// permissions.
			getNeutralButton()
				.setText(R.string.open)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v != null) {
							showPreviewOrOpenDialog(v);
						}
					}
				})
				.setVisible(сanShareOrViewDocument() || isCanOpenDocument());
		}

		@Override
		public void onUpdateEverything(DocumentResourceDto resourceDto) {
			// Called from loader callbacks that can arrive while detached, hence the isAttached
			// guard before touching the title.
			if (isAttached())
				setTitle(resourceDto.mName);
		}

		@Override
		public void onStart() {
		}

		private void showPreviewOrOpenDialog(View anchor) {
			// Without permission to demonstrate, the only possible choice is preview, so the
			// dropdown is skipped and the view download starts directly.
			if (canDemonstrateDocuments()) {
				View listView = createMenuListView(anchor);
				alert = new ControlsDropdown.AutosizeViewDialogBuilder(anchor.getContext())
					.setView(listView)
					.setBackground(R.drawable.ic_popup_background)
					.create(anchor, Gravity.BOTTOM, 0);

				alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						alert = null;
					}
				});
				alert.show();
			} else {
				downloadFileAndFireIntent(new ViewIntentFactory());
			}
		}

		/**
		 * Lists only the allowed entries; with both checks true the list is preview first, then
		 * openForDemonstration. Items are string resource ids, which also serve as keys in the
		 * click switch.
		 */
		private View createMenuListView(View anchor) {
			final MenuListAdapter adapter = new MenuListAdapter();
			final ArrayList<Integer> resourceIds = new ArrayList<Integer>();
			if (сanShareOrViewDocument())
				resourceIds.add(R.string.preview);
			if (isCanOpenDocument())
				resourceIds.add(R.string.openForDemonstration);

			adapter.setItems(resourceIds);

			FixedSizeListView listView = new FixedSizeListView(anchor.getContext());
			listView.setDividerColor(ContextCompat.getColor(getContext(), R.color.mindColoredDimBg));
			listView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (adapter.getItem(position)) {
						case R.string.openForDemonstration:
							onOpenDocument();
							break;
						case R.string.preview:
							downloadFileAndFireIntent(new ViewIntentFactory());
							break;
					}
					if (alert != null) {
						alert.dismiss();
					}
				}
			});

			return listView;
		}

		@Override
		public boolean isCanOpenDocument() {
			// True only for a completed conversion with at least one converted page; with zero
			// pages a completed document still cannot be demonstrated.
			return document != null &&
				document.mConversionState != null &&
				document.mConversionState.mValue == DocumentConversionState.Value.COMPLETED &&
				document.mConvertedPages != null &&
				document.mConvertedPages.size() > 0;
		}
	};

	/**
	 * Both controllers are looked up in field initializers, so Locator must already hold them when
	 * the fragment is constructed.
	 */
	private final SessionController sessionController = Locator.locate(SessionController.class);
	private final DownloadController downloadController = sessionController.obtainDownloadController();

	private Agent agent;

	private TextView infoName;
	private TextView infoSize;
	private TextView infoAuthor;
	private TextView infoFormat;
	private TextView infoPages;
	private TextView infoCreated;
	@Nullable private ProgressContainerView progressContainerView;

	private ImageView imagePreview;
	@Nullable private AlertDialog alertDialog;

	@Nullable private ImageLoader imageLoader;
	/**
	 * Preview resource id held until the image loader exists; the loader needs the view width,
	 * which is known only after the first layout.
	 */
	@Nullable private String pendingImageIdToLoad;

	@Nullable private DocumentResourceDto document;

	/**
	 * Set once the preview drawable arrives; until then updateDocumentStatus keeps the progress
	 * indicator on for documents that have a preview.
	 */
	private boolean isAvatarLoaded;

	@Nullable private View viewConvertingProgress;
	@Nullable private View buttonPreview;
	@Nullable private TextView textDocumentStatus;
	/**
	 * The action to run once the download finishes; null means nothing is waiting, and
	 * onDownloadStateChanged then ignores callbacks.
	 */
	private IntentFactory pendingIntentFactory;
	/**
	 * Token from DownloadController for this document's file; -1 means no download is known yet.
	 */
	private int downloadToken = -1;

	@Nullable private Interface documentOpener;

	/* From Fragment */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores a download in flight so its completion still fires the chosen intent after
		// recreation.
		if (savedInstanceState != null) {
			pendingIntentFactory = (IntentFactory)savedInstanceState.getSerializable(EXTRA_PENDING_INTENT);
			downloadToken = savedInstanceState.getInt(EXTRA_DOWNLOAD_TOKEN);
		}
		setHasOptionsMenu(true);
		// The session listener lives from onCreate to onDestroy, while the download listener below
		// lives only from onAttach to onDetach.
		sessionController.addListener(this);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		downloadController.addListener(this);
		documentOpener = (Interface)context;
		// The resource is read on every attach, so a recreated fragment gets a fresh agent for the
		// current configuration.
		agent = context.getResources().getBoolean(R.bool.isPhone) ? new PhoneAgent() : new TabletAgent();
	}

	@Override
	public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_document_details, container, false);
		infoName = (TextView)view.findViewById(R.id.formInfoName);
		infoSize = (TextView)view.findViewById(R.id.formInfoSize);
		infoAuthor = (TextView)view.findViewById(R.id.formInfoAuthor);
		infoFormat = (TextView)view.findViewById(R.id.formInfoFormat);
		infoPages = (TextView)view.findViewById(R.id.formInfoPages);
		infoCreated = (TextView)view.findViewById(R.id.formInfoCreated);

		imagePreview = (ImageView)view.findViewById(R.id.imageFilePreview);
		imagePreview.addOnLayoutChangeListener(this);

		progressContainerView = (ProgressContainerView)view.findViewById(R.id.containerProgress);
		// The whole card shows progress until onLoadFinished turns it off.
		progressContainerView.setProgress(true, false);

		viewConvertingProgress = view.findViewById(R.id.containerConvertingProgress);
		textDocumentStatus = (TextView)view.findViewById(R.id.textDocumentStatus);

		buttonPreview = view.findViewById(R.id.buttonPreview);
		if (buttonPreview != null) {
			buttonPreview.setOnClickListener(this);
			buttonPreview.setVisibility(сanShareOrViewDocument() ? View.VISIBLE : View.GONE);
		}

		final View containerDocumentPreview = view.findViewById(R.id.containerDocumentPreview);
		if (containerDocumentPreview != null) {
			containerDocumentPreview.setOnClickListener(this);
		}

		// Passes the arguments so the loader receives the document id; on recreation initLoader
		// reconnects to the existing loader instead of starting a new one.
		getLoaderManager().initLoader(0, getArguments(), this);

		// Zero hides the status text while still showing the converting progress until the real
		// state is known.
		setDocumentStatus(0, true);

		// Registered per view and removed in onDestroyView, so comets never arrive while no view
		// exists.
		Locator.locate(Api.class).addCometListener(this);

		return view;
	}

	@Override
	public void onSetupButtons() {
		agent.onSetupButtons();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		agent.onCreateOptionsMenu(menu, inflater);
		// Both menu resources inflated by the agents must contain these two items, or findItem
		// returns null here.
		menu.findItem(R.id.action_remove).setVisible(сanRemoveDocument());
		menu.findItem(R.id.action_share).setVisible(сanShareOrViewDocument());
	}

	@Override
	public void onStart() {
		super.onStart();
		agent.onStart();
	}

	@Override
	public void onClick(View v) {
		// The preview container and the preview button both start the view download.
		switch (v.getId()) {
			case R.id.containerDocumentPreview:
			case R.id.buttonPreview: {
				downloadFileAndFireIntent(new ViewIntentFactory());
				break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_remove: {
				onRemoveDocument();
				break;
			}
			case R.id.action_share: {
				downloadFileAndFireIntent(new ShareIntentFactory());
				break;
			}
			default: {
				return super.onOptionsItemSelected(item);
			}
		}
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(EXTRA_PENDING_INTENT, pendingIntentFactory);
		outState.putInt(EXTRA_DOWNLOAD_TOKEN, downloadToken);
	}

	@Override
	public void onDestroyView() {
		// Unregistered first, so a comet cannot arrive while the view references below are being
		// cleared.
		Locator.locate(Api.class).removeCometListener(this);
		super.onDestroyView();
		textDocumentStatus = null;
		viewConvertingProgress = null;
		infoSize = null;
		infoAuthor = null;
		infoFormat = null;
		infoPages = null;
		infoCreated = null;
		progressContainerView = null;
		if (imagePreview != null) {
			imagePreview.removeOnLayoutChangeListener(this);
		}
		imagePreview = null;

		// The removal confirmation is owned by this view and is closed with it so it does not
		// outlive the view.
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	@Override
	public void onDetach() {
		documentOpener = null;
		downloadController.removeListener(this);
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		sessionController.removeListener(this);
		super.onDestroy();
	}

	/* From LoaderManager.LoaderCallbacks */

	@Override
	public Loader<DocumentResourceDto> onCreateLoader(int id, Bundle args) {
		// The id arrives through the arguments passed to initLoader or restartLoader.
		return new DocumentInfoLoader(getActivity(), args.getString(EXTRA_DOCUMENT_ID));
	}

	@Override
	public void onLoadFinished(Loader<DocumentResourceDto> loader, DocumentResourceDto document) {
		if (progressContainerView != null) {
			progressContainerView.setProgress(false);
		}
		// A null result means the document could not be loaded, so the card closes.
		if (document == null) {
			this.document = null;
			goBack();
		} else {
			this.document = document;
			// Looks for an existing download of the same resource (DocumentDownloadTask compares
			// id and name), so an earlier or still running download is reused.
			downloadToken = downloadController.findDownload(getDownloadTask());
			updateEverything(document);
			// Buttons are rebuilt now that the document is known, since their visibility depends
			// on it.
			setupButtons();
		}
	}

	@Override
	public void onLoaderReset(Loader<DocumentResourceDto> loader) {
	}

	/* From DownloadController.Listener */

	@Override
	public void onDownloadStateChanged(int downloadToken) {
		// Acts only for this fragment's token while a loaded document has an intent waiting; the
		// work is posted to the UI thread because it touches views and starts an activity.
		if (downloadToken == this.downloadToken && document != null && pendingIntentFactory != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateDocumentStatus(document);
					// The state is read again on the UI thread instead of being taken from the
					// callback, so only a finished download fires the intent.
					if (downloadController.getDownloadState(DocumentDetailsCardFragment.this.downloadToken) ==
								DownloadController.DownloadState.DOWNLOADED) {
						firePendingIntent(pendingIntentFactory);
					}
				}
			});
		}
	}

	/* From Private */

	private void firePendingIntent(IntentFactory pendingIntentFactory) {
		// Builds the intent from the downloaded file's URI and the resource MIME type; the pending
		// factory is cleared only after the activity has started.
		if (pendingIntentFactory != null && getActivity() != null && document != null) {
			Intent intent = pendingIntentFactory.createIntent(downloadController.getDownloadUri(
							downloadToken), document.mResource.mMimeType,
						getActivity());
			startActivity(intent);
			this.pendingIntentFactory = null;
		}
	}

	/**
	 * Any id of zero or below hides the status text; the progress indicator is set separately from
	 * the text.
	 */
	private void setDocumentStatus(@StringRes int statusStringId, boolean progress) {
		if (textDocumentStatus != null) {
			if (statusStringId <= 0) {
				textDocumentStatus.setVisibility(View.GONE);
			} else {
				textDocumentStatus.setVisibility(View.VISIBLE);
				textDocumentStatus.setText(statusStringId);
			}
		}
		setProgress(progress);
	}

	private void setProgress(boolean progress) {
		if (viewConvertingProgress != null) {
			viewConvertingProgress.setVisibility(progress ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Allowed for the document owner or a moderator, but never for the document that is being
	 * presented right now.
	 */
	private boolean сanRemoveDocument() {
		final SessionModel model = sessionController.getModel();
		Api api = Locator.locate(Api.class);
		ProfileDTO profile = api.getProfileInfo();
		return document != null && model != null && profile != null &&
			(profile.mId.mId.equals(document.mOwner.mId) ||
			 model.getUserParticipant().isModerator()) &&
			!document.mResource.mId.mId.equals(model.getPresentedDocumentId());
	}

	/**
	 * Requires a conversion that is neither in progress nor failed. Then the owner or a moderator
	 * may always proceed; others need the document to be publicly sourced plus DOWNLOAD_RECORD for
	 * records or DOWNLOAD_DOCUMENTS for other documents.
	 */
	private boolean сanShareOrViewDocument() {
		final SessionModel model = sessionController.getModel();
		ProfileDTO profile = Locator.locate(Api.class).getProfileInfo();
		return document != null && model != null && profile != null &&
				document.mConversionState != null &&
				document.mConversionState.mValue != DocumentConversionState.Value.IN_PROGRESS &&
				document.mConversionState.mValue != DocumentConversionState.Value.FAILED &&
				(profile.mId.mId.equals(document.mOwner.mId) ||
					model.getUserParticipant().isModerator() ||
					(!document.mRecord && model.userHasPermission(ConferencePermissionType.Value.DOWNLOAD_DOCUMENTS) && document.mPublicSource) ||
					(document.mRecord && model.userHasPermission(ConferencePermissionType.Value.DOWNLOAD_RECORD)) && document.mPublicSource);
	}

	private boolean canDemonstrateDocuments() {
		final SessionModel model = sessionController.getModel();
		// With no session model nothing can be demonstrated.
		return model == null ? false : model.userHasPermission(ConferencePermissionType.Value.DEMONSTRATE_DOCUMENTS);
	}

	private void onRemoveDocument() {
		// Kept in a field so onDestroyView can dismiss it.
		alertDialog = new AlertDialog.Builder(getActivity())
			.setNegativeButton(R.string.no, null)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					removeDocument();
				}
			})
			.setTitle(R.string.documentDeletionConfirmationTitle)
			.setMessage(R.string.documentDeletionConfirmationText)
			.show();
	}

	/**
	 * Re-checks permission. With no token, or a download not yet finished, it stores the factory
	 * and posts a download; a later DOWNLOADED callback fires it. With a finished file it fires at
	 * once. Each new request replaces the stored factory, so sharing during a pending view
	 * download ends in a share.
	 */
	private void downloadFileAndFireIntent(IntentFactory pendingIntentFactoryLocal) {
		if (сanShareOrViewDocument()) {
			if (downloadToken == -1 || downloadController.getDownloadState(downloadToken) !=
						DownloadController.DownloadState.DOWNLOADED) {
				pendingIntentFactory = pendingIntentFactoryLocal;
				downloadToken = downloadController.postDownload(getDownloadTask());
			} else {
				firePendingIntent(pendingIntentFactoryLocal);
			}
		}
	}

	private void removeDocument() {
		// Permission is checked again at confirmation time, because session or document may have
		// changed while the dialog was open.
		if (сanRemoveDocument() && document != null) {
			(new RemoveDocumentAsyncTask()).execute(document.mId.mId);
		}
	}

	private void updateEverything(DocumentResourceDto document) {
		if (getActivity() != null) {
			// Rebuilds the options menu, whose items depend on the loaded document.
			getActivity().invalidateOptionsMenu();
		}
		setText(infoName, document.mName);
		setText(infoSize, getSizeText(document));
		setText(infoAuthor, getAuthorText(document));
		setText(infoCreated, getCreatedTimeText(document));
		setText(infoFormat, getInfoFormatText(document));
		setText(infoPages, getPagesText(document));
		if (imagePreview != null) {
			String previewResourceId = FsNodeFileEntry.extractPreviewResourceId(document);
			if (previewResourceId != null) {
				// On a reload the old request is cancelled before the new one, so a late result
				// cannot overwrite the newer preview.
				if (imageLoader != null) {
					imageLoader.abortLoading(imagePreview);
					imageLoader.requestLoad(imagePreview, previewResourceId, this);
				} else {
					// Before the first layout there is no loader yet; onLayoutChange picks this id
					// up.
					pendingImageIdToLoad = previewResourceId;
				}
			}
		}
		if (buttonPreview != null) {
			buttonPreview.setVisibility(сanShareOrViewDocument() ? View.VISIBLE : View.GONE);
		}
		agent.onUpdateEverything(document);
		updateDocumentStatus(document);
	}

	/**
	 * Download state wins over conversion state: downloading or error return early, and every
	 * other download state falls through to the conversion switch.
	 */
	private void updateDocumentStatus(DocumentResourceDto document) {
		if (document != null && document.mConversionState != null) {
			if (downloadToken != -1) {
				switch (downloadController.getDownloadState(downloadToken)) {
					case DOWNLOADING: {
						setDocumentStatus(R.string.downloadingDocument, true);
						return;
					}
					case ERROR: {
						setDocumentStatus(R.string.downloadingError, false);
						return;
					}
				}
			}
			switch (document.mConversionState.mValue) {
				case IN_PROGRESS: {
					setDocumentStatus(R.string.fileConversionInProgress, true);
					break;
				}
				default: {
					if (document.mFormat == null || document.mFormat.mValue == DocumentFormat.Value.UNDEFINED) {
						setDocumentStatus(R.string.unsupportedFormat, false);
					} else {
						// A supported format shows no text, and keeps the spinner only while a
						// preview is expected but not yet delivered.
						setDocumentStatus(0, !isAvatarLoaded && FsNodeFileEntry.extractPreviewResourceId(document) != null);
					}
					break;
				}
				case NOT_SUPPORTED: {
					setDocumentStatus(R.string.unsupportedFormat, false);
					break;
				}
				case FAILED: {
					setDocumentStatus(R.string.documentConvertionFailed, false);
					break;
				}
			}
		} else {
			setDocumentStatus(0, false);
		}
	}

	/**
	 * A null text hides the parent view rather than the TextView, so each info field must sit
	 * inside its own row container, which then disappears together with its label.
	 */
	private void setText(@Nullable TextView textView, @Nullable CharSequence text) {
		if (textView != null) {
			if (text == null) {
				((View)textView.getParent()).setVisibility(View.GONE);
			} else {
				((View)textView.getParent()).setVisibility(View.VISIBLE);
				textView.setText(text);
			}
		}
	}

	private CharSequence getPagesText(DocumentResourceDto document) {
		// Returns null when there are no converted pages, which hides the pages row.
		return document.mConvertedPages != null && document.mConvertedPages.size() > 0 ?
				String.valueOf(document.mConvertedPages.size()) : null;
	}

	private CharSequence getInfoFormatText(DocumentResourceDto document) {
		final String result;
		if (document.mFormat == null) {
			return "-";
		}
		// MEDIA_3GP gets a readable label and UNDEFINED shows a dash; any other value shows its
		// enum name.
		switch (document.mFormat.mValue) {
			case MEDIA_3GP: {
				result = "3GP";
				break;
			}
			case UNDEFINED: {
				result = "-";
				break;
			}
			default:
				result = document.mFormat.mValue.name();
		}
		return result;
	}

	private CharSequence getCreatedTimeText(DocumentResourceDto document) {
		// The created value is a string that is first parsed to a Calendar and then formatted for
		// the activity's locale.
		return Utils.formatDateFromCalendar(getActivity(), Utils.convertStringToCalendar(document.mCreated));
	}

	private CharSequence getAuthorText(DocumentResourceDto document) {
		return document.mAuthorName;
	}

	private CharSequence getSizeText(DocumentResourceDto document) {
		// Divides by 1024 while the value exceeds 1024, at most three times. For example 1536
		// becomes 1.5 with index 1 and prints "1.5" plus the kilobytes label; exactly 1024 stays
		// in bytes; 2 TB stops at gigabytes as 2048.0. Zero or negative sizes give null, which
		// hides the row.
		double size = document.mResource.mSize;
		int unitIndex;
		final String result;
		if (size > 0) {
			for (unitIndex = 0; size > 1024.0 && unitIndex < 3; size /= 1024.0, ++unitIndex);
			unitIndex = Math.min(unitIndex, 3);
			final int[] units = new int[] {R.string.bytes, R.string.kilobytes, R.string.megabytes, R.string.gigabytes};
			final int unit = units[unitIndex];
			// The byte case prints the original size as an integer; the larger units print the
			// divided value with one decimal.
			result = unitIndex == 0 ? String.format(Locale.getDefault(), "%d %s", document.mResource.mSize, getString(unit)) :
									  String.format(Locale.getDefault(), "%.01f %s", size, getString(unit));
		} else {
			result = null;
		}
		return result;
	}

	/* From View.OnLayoutChangeListener */

	@Override
	public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// The first layout fixes the preview width, which sizes the loader; the loader is created
		// only once and then serves any deferred request.
		if (imageLoader == null && imagePreview != null) {
			imageLoader = new SoapImageLoader(getActivity(), imagePreview.getWidth());
			if (pendingImageIdToLoad != null) {
				imageLoader.requestLoad(imagePreview, pendingImageIdToLoad, this);
				pendingImageIdToLoad = null;
			}
		}
	}

	/* From ImageLoader.Listener */

	@Override
	public void onResultDelivered(Drawable drawable) {
		if (imagePreview != null) {
			// FIT_CENTER is applied only once a real image arrives.
			imagePreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		isAvatarLoaded = true;
		// Recomputes the status so the preview spinner goes away now that isAvatarLoaded is set.
		updateDocumentStatus(document);
	}

	@Override
	public void onError() {
	}

	/* From SessionController.Listener */

	@Override
	public void onSessionStateChanged(SessionController controller, @Nullable Object failureCause) {
	}

	@Override
	public void onModelChanged(@Nullable SessionModel model, int diff) {
		// Permissions may have changed, so the menu and the agent's buttons are rebuilt.
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
			agent.onSetupButtons();
		}
		if (buttonPreview != null) {
			buttonPreview.setVisibility(сanShareOrViewDocument() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public boolean isModal() {
		// Always modal.
		return true;
	}

	/* From CometListener */

	@Override
	public boolean onCometArrived(Comet comet) {
		if (getActivity() != null) {
			// A single comet can carry several messages, and each one is checked against the id in
			// the fragment arguments.
			for (Comet.Message message : comet.getMessages()) {
				if (message.getName().equals("documentDeleteEvent")) {
					// A delete event names the document id at id.id; a match shows a toast and
					// closes the card.
					if (message.getPayload().node("id").node("id").value().equals(getArguments().getString(EXTRA_DOCUMENT_ID))) {
						Toast.makeText(getActivity(), R.string.currentDocumentDeletedToast, Toast.LENGTH_LONG).show();
						goBack();
					}
				}
				if (message.getName().equals("documentUpdateEvent")) {
					// An update event carries the id under resourceDTO.id.id; a match restarts the
					// loader, and onLoadFinished then refreshes everything.
					if (message.getPayload().node("resourceDTO").node("id").node("id").value().equals(getArguments().getString(EXTRA_DOCUMENT_ID))) {
						getLoaderManager().restartLoader(0, getArguments(), this);
					}
				}
			}
		}
		return false;
	}

	/* From Private */

	private void onOpenDocument() {
		// Forwards only while a host is attached and the agent allows demonstration; on phones
		// this never happens.
		if (documentOpener != null && agent.isCanOpenDocument()) {
			documentOpener.onOpenDocument(document);
		}
	}

	private DownloadTask getDownloadTask() {
		// Callers reach this only after a successful load, either from onLoadFinished or behind a
		// permission check that requires a document.
		if (document == null) {
			throw new IllegalStateException("No document");
		}
		return new DocumentDownloadTask(document.mResource.mId.mId, document.mResource.mName);
	}

	/* From Private classes */

	private interface IntentFactory extends Serializable {
		Intent createIntent(Uri data, String type, Context context);
	}

	private static class ViewIntentFactory implements IntentFactory {

		@Override
		public Intent createIntent(Uri data, String type, Context context) {
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(data, type);
			// Wraps the view intent in a chooser titled from resources, so the user picks the
			// viewing app.
			return Intent.createChooser(intent, context.getResources().getText(R.string.viewInOtherApp));
		}
	}

	private static class ShareIntentFactory implements IntentFactory {

		@Override
		public Intent createIntent(Uri data, String type, Context context) {
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, data);
			intent.setType(type);
			// Sends the file as a stream extra with the resource MIME type, wrapped in a chooser
			// titled from resources.
			return Intent.createChooser(intent, context.getResources().getText(R.string.send));
		}
	}

	/**
	 * Deletes the document on a background thread and returns the UI action to run afterwards, or
	 * null when nothing should happen.
	 */
	private class RemoveDocumentAsyncTask extends AsyncTask<String, Void, Runnable> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressContainerView != null) {
				progressContainerView.setProgress(true);
			}
		}

		@Override
		protected Runnable doInBackground(String... params) {
			Runnable runnable = null;
			final ResourceIdElement resourceIdElement = new ResourceIdElement();
			resourceIdElement.mId = params[0];
			final Api api = Locator.locate(Api.class);
			try {
				// The comet listener is removed for the delete, so this fragment's own deletion
				// event does not also trigger the toast and close in onCometArrived.
				api.removeCometListener(DocumentDetailsCardFragment.this);
				final DocumentsWebServiceSoapBinding service = api.getDocumentsService();
				// With the enableSosm flag set, the SOSM header for this delete and the cookie
				// header are attached before the call.
				if (Locator.locate(Application.class).getResources().getBoolean(R.bool.enableSosm)) {
					service.setSosmHeaderContent(SosmDataBuilder.getHeaderForDeleteResource(resourceIdElement.mId));
					service.setCookieHeader();
				}
				service.deleteInConference(new DeleteInConference(resourceIdElement));
				runnable = new Runnable() {
					@Override
					public void run() {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), R.string.documentDeleted, Toast.LENGTH_SHORT).show();
							goBack();
						}
					}
				};
			} catch (ApiException e) {
				// After an API failure the listener comes back, a null runnable is returned, and
				// the card stays open with no message.
				api.addCometListener(DocumentDetailsCardFragment.this);
			} catch (InterruptedException e) {
				// Interruption closes the card without a toast.
				runnable = new Runnable() {
					@Override
					public void run() {
						goBack();
					}
				};
			}
			return runnable;
		}

		@Override
		protected void onPostExecute(Runnable runnable) {
			super.onPostExecute(runnable);
			if (progressContainerView != null) {
				progressContainerView.setProgress(false);
			}
			if (runnable != null) {
				runnable.run();
			}
		}
	}

	/**
	 * Download description for the resource; DownloadController's findDownload relies on its
	 * equality to find an earlier download.
	 */
	private static class DocumentDownloadTask implements DownloadTask {
		private final String resourceId;
		private final String name;

		private DocumentDownloadTask(String resourceId, String name) {
			this.resourceId = resourceId;
			this.name = name;
		}

		@Override
		public InputStream openStream() throws IOException {
			try {
				// The name is URL-encoded in the path while the resource id goes into the query as
				// is; API failures are rethrown as IOException to fit the interface.
				return Locator.locate(Api.class).openStream(String.format("/services/resource/%s?resourceId=%s",
								URLEncoder.encode(name, "utf-8"), resourceId));
			} catch (ApiException e) {
				throw new IOException("Cannot open stream", e);
			}
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			final DocumentDownloadTask that = (DocumentDownloadTask)o;
			// Two tasks are equal when both name and resource id match, so a reloaded document
			// maps back to the same download.
			return name.equals(that.name) &&
					resourceId.equals(that.resourceId);
		}

		@Override
		public int hashCode() {
			// Uses the same two fields as equals, so equal tasks also have equal hash codes.
			int result = resourceId.hashCode();
			result = 31 * result + name.hashCode();
			return result;
		}
	}

}
