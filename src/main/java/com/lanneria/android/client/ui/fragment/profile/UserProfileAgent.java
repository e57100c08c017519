/*
 * Runs a user-profile screen for a CardFragment host. The fragment forwards its lifecycle, menu,
 * permission and activity-result callbacks to this agent, which holds the view references and
 * switches between Mode objects. RefreshMode loads the current profile in the background and
 * retries every second until it succeeds, then hands over to ViewMode, which fills the form and
 * offers editing and password change. A new photo goes through camera or gallery, then the system
 * crop activity, then UploadPictureMode; its upload task stores the picture as a server resource
 * and passes the changed profile to SavingMode, which saves it and returns to RefreshMode.
 * changeMode switches only when the caller is the current mode, so a result from a mode that was
 * already replaced is dropped.
 */
package com.lanneria.android.client.ui.fragment.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.documents.dto.CreateResource;
import com.lanneria.android.client.soap.documents.dto.CreateResourceResponse;
import com.lanneria.android.client.soap.documents.dto.ResourceDTO;
import com.lanneria.android.client.soap.documents.dto.ResourceId;
import com.lanneria.android.client.soap.login.dto.DomainDTO;
import com.lanneria.android.client.soap.login.dto.ProfileDTO;
import com.lanneria.android.client.soap.user.dto.GetCurrentProfile;
import com.lanneria.android.client.soap.user.dto.MobileProfileDTO;
import com.lanneria.android.client.soap.user.dto.UpdateUser;
import com.lanneria.android.client.ui.fragment.CardFragment;
import com.lanneria.android.client.ui.fragment.contacts.ChangePasswordCardFragment;
import com.lanneria.android.client.ui.view.FormInfoView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.FileUtils;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.PermissionUtils;
import com.lanneria.android.client.util.SoapMapper;
import com.lanneria.android.client.util.TimeSpacer;
import com.lanneria.android.client.util.image.AvatarImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

/**
 * Not a Fragment itself: onAttach must run before anything that needs the activity or fragment,
 * and onCreateView before a mode can fill any view. Between onDestroyView and the next
 * onCreateView the view fields are null, and every mode checks for that.
 */
class UserProfileAgent {
    /**
     * Request codes for startActivityForResult and requestPermissions; the host fragment must pass
     * results back through onActivityResult and onRequestPermissionsResult with these same codes.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1;
    private static final int REQUEST_CROP_IMAGE = 2;
    private static final int REQUEST_SELECT_IMAGE = 3;
    private static final int REQUEST_EDIT_PROFILE = 4;
    private static final int REQUEST_PERMISSION_CAMERA = 5;
    private static final int REQUEST_PERMISSION_STORAGE = 6;
    /**
     * Bundle key for randomFilenamePrefix, so the camera output path can be rebuilt after the
     * activity is recreated while the camera app runs.
     */
    private static final String EXTRA_RANDOM_PREFIX = "EXTRA_RANDOM_PREFIX";

    /**
     * Held weakly so the agent does not keep a destroyed activity alive; set in onAttach and
     * cleared in onDetach.
     */
    @Nullable private WeakReference<Activity> activityWeakReference;
    @Nullable private CardFragment fragment;

    @Nullable private View view;

    /**
     * Bound to the main looper; used only to schedule the one-second retry of a failed profile
     * load.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Form rows bound in onCreateView and cleared in onDestroyView; ViewMode uses emailItem being
     * null as the sign that no view exists.
     */
    private FormInfoView nameItem;
    private FormInfoView emailItem;
    private FormInfoView phoneOrVVoIPItem;
    private FormInfoView extraItem;
    private FormInfoView companyItem;
    private FormInfoView divisionItem;
    private FormInfoView tagsItem;
    private FormInfoView noteItem;
    private FormInfoView aboutItem;

    @Nullable private Button changePasswordButton;
    private AvatarImageLoader avatarLoader;
    @Nullable private ProgressContainerView progressContainerView;

    @Nullable private View imageAvatar;
    /**
     * Name part of the camera output file, set by requestImageCapture. getPhotoFile builds the
     * path from it again when the capture result arrives, which is why it is saved and restored
     * through the bundle.
     */
    private String randomFilenamePrefix;

    /**
     * Local copy or crop output to remove once the upload finishes; set by startCropping or
     * CacheAvatarLocallyTask and cleared by deleteCropFile.
     */
    private File fileToDeleteAfterCrop;

    /**
     * Null until onStart first enters RefreshMode; only changeMode assigns it.
     */
    private Mode currentMode;

    @Nullable private ListPopupWindow listPopupWindow;

    @Nullable private AlertDialog alertDialog;

    /**
     * The context is cast to Activity, so a non-activity context fails here with a
     * ClassCastException.
     */
    public void onAttach(Context activity, CardFragment fragment) {
        this.activityWeakReference = new WeakReference<>((Activity) activity);
        this.fragment = fragment;
    }

    /**
     * Restores the camera file prefix so a capture result that arrives after recreation points at
     * the file the camera was told to write.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.randomFilenamePrefix = savedInstanceState.getString(EXTRA_RANDOM_PREFIX);
        }
    }

    /**
     * Starts loading only the first time; later starts keep the current mode, so coming back to
     * the screen does not reload the profile.
     */
    public void onStart() {
        if (currentMode == null) {
            changeMode(null, new RefreshMode());
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    public View onCreateView(Context context, int layoutResId, ViewGroup group) {
        // The title is set before inflation and again by ViewMode.onEnter, which also runs when
        // the mode changes without a new view.
        setupTitle();
        View v = LayoutInflater.from(context).inflate(layoutResId, group, false);
        assert v != null;
        nameItem = (FormInfoView) v.findViewById(R.id.formItemName);
        emailItem = (FormInfoView) v.findViewById(R.id.formItemEmail);
        phoneOrVVoIPItem = (FormInfoView) v.findViewById(R.id.formItemPhoneOrVVoIP);
        // The phone row title and layout depend on the domain's outgoing-call flag; no domain info
        // counts as not available.
        DomainDTO domainInfo = Locator.locate(Api.class).getDomainInfo();
        boolean outgoingCallAvailable = domainInfo != null && domainInfo.mOutgoingCallAvailable;
        phoneOrVVoIPItem.setTitle(outgoingCallAvailable ? R.string.phoneOrVVoIP : R.string.phoneNoVVoIP);
        phoneOrVVoIPItem.setValueOnNewLine(outgoingCallAvailable);
        extraItem = (FormInfoView) v.findViewById(R.id.formItemExtra);
        companyItem = (FormInfoView) v.findViewById(R.id.formItemOrganization);
        divisionItem = (FormInfoView) v.findViewById(R.id.formItemDivision);
        tagsItem = (FormInfoView) v.findViewById(R.id.formItemTags);
        noteItem = (FormInfoView) v.findViewById(R.id.formItemNote);
        aboutItem = (FormInfoView) v.findViewById(R.id.formItemAbout);
        
        imageAvatar = v.findViewById(R.id.imageAvatar);
        imageAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doChangePhoto(view);
            }
        });
        
        // A load with no avatar id is requested at once; ViewMode requests again with the real id
        // when the profile is shown. The avatar view may be an ImageView or an ImageSwitcher
        // depending on the layout, hence the two checks.
        avatarLoader = new AvatarImageLoader(context, R.dimen.avatarWidthBig, R.color.mindBrightFg);
        if (imageAvatar instanceof ImageView) {
            avatarLoader.requestLoad((ImageView) imageAvatar, null, null);
        }
        if (imageAvatar instanceof ImageSwitcher) {
            avatarLoader.requestLoad((ImageSwitcher) imageAvatar, null, null);
        }
        
        progressContainerView = (ProgressContainerView) v.findViewById(R.id.progressContainer);
        changePasswordButton = (Button) v.findViewById(R.id.buttonChangePassword);
        
        // Both the avatar image and this button open the same take-or-pick popup, anchored to
        // whichever view was tapped.
        v.findViewById(R.id.buttonChangePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doChangePhoto(view);
            }
        });
        
        // Re-entering the current mode refills a recreated view: ViewMode fills the new form rows,
        // while RefreshMode starts another load task.
        if (currentMode != null) {
            currentMode.onEnter();
        }
        
        view = v;
        return view;
    }

    /**
     * A popup still open from before the pause is dismissed, and the mode gets its resume call.
     */
    public void onResume() {
        if (listPopupWindow != null) {
            listPopupWindow.dismiss();
        }
        if (currentMode != null) {
            currentMode.onResume();
        }
    }

    /**
     * Stores the camera file prefix; its counterpart is the read in onCreate.
     */
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putString(EXTRA_RANDOM_PREFIX, randomFilenamePrefix);
    }

    /**
     * Drops every view reference so modes skip UI work while no view exists, stops the avatar
     * load, and dismisses the popup and dialog so no window stays tied to the old view.
     */
    public void onDestroyView() {
        view = null;
        nameItem = null;
        emailItem = null;
        phoneOrVVoIPItem = null;
        extraItem = null;
        companyItem = null;
        divisionItem = null;
        tagsItem = null;
        noteItem = null;
        aboutItem = null;
        changePasswordButton = null;
        if (avatarLoader != null) {
            avatarLoader.abortLoading();
        }
        progressContainerView = null;
        imageAvatar = null;

        if (listPopupWindow != null) {
            listPopupWindow.dismiss();
            listPopupWindow = null;
        }
        
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        
    }

    public void onDetach() {
        this.activityWeakReference = null;
        this.fragment = null;
    }

    /**
     * Only RESULT_OK is handled; a cancelled picker, camera or crop leaves the mode unchanged. The
     * capture case has no data URI of its own, because the camera wrote to the file from
     * getPhotoFile, which depends on randomFilenamePrefix. Crop results carry the image either as
     * the data URI or under EXTRA_OUTPUT in the extras, so both are checked. The edited profile
     * comes back under "extra_profile_dto", the same key onEdit uses.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        Debug.log(UserProfileAgent.class, "onActivityResult");
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_IMAGE:
                    cropImage(data.getData());
                    break;
                case REQUEST_CAPTURE_IMAGE:
                    cropImage(Uri.fromFile(getPhotoFile()));
                    break;
                case REQUEST_CROP_IMAGE:
                    if (data.getData() != null) {
                        handleCropResult(data.getData());
                    } else if (data.getExtras() != null) {
                        Uri uri = (Uri) data.getExtras().get(MediaStore.EXTRA_OUTPUT);
                        handleCropResult(uri);
                    }
                    break;
                case REQUEST_EDIT_PROFILE:
                    MobileProfileDTO dto = (MobileProfileDTO) data.getSerializableExtra("extra_profile_dto");
                    changeMode(currentMode, new ViewMode(dto));
                    break;
            }
        }
    }

    /**
     * A crop result without any URI is ignored instead of starting an upload.
     */
    private void handleCropResult(Uri data) {
        if (data != null) {
            uploadPicture(data);
        }
    }

    /**
     * Builds a two-row popup whose positions match ListPopupWindowAdapter: row 0 takes a photo and
     * needs CAMERA, row 1 picks one and needs READ_EXTERNAL_STORAGE. For each row, a granted
     * permission starts the action at once, a rationale case shows the explanation dialog, and
     * otherwise the permission is requested through the fragment, so the answer arrives in
     * onRequestPermissionsResult. Requires a live activity and view, since the popup width is
     * measured against getView().
     */
    private void doChangePhoto(View anchor) {
        final Activity context = getActivity();
        assert context != null;
        listPopupWindow = new ListPopupWindow(context);
        listPopupWindow.setAnchorView(anchor);
        listPopupWindow.setContentWidth(computePopupContentWidth());
        listPopupWindow.setAdapter(new ListPopupWindowAdapter());
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        requestImageCapture();
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.CAMERA)) {
                            showRequestPermissionRationale(android.Manifest.permission.CAMERA);
                        } else if (fragment != null){
                            fragment.requestPermissions(new String[] {android.Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
                        }
                    }
                } else if (i == 1) {
                    if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        requestImageSelection();
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                        } else if (fragment != null){
                            fragment.requestPermissions(new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
                        }
                    }
                }
            }
        });
        listPopupWindow.setListSelector(ContextCompat.getDrawable(context, R.drawable.ic_dummy));
        // Clearing the field on dismiss keeps onResume and onDestroyView from dismissing a window
        // that is already gone.
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listPopupWindow = null;
            }
        });
        listPopupWindow.show();
    }

    /**
     * The message includes the raw permission name. The Settings button opens this app's details
     * page, where the user can grant it by hand; OK just closes. The dialog is kept in alertDialog
     * so onDestroyView can dismiss it.
     */
    private void showRequestPermissionRationale(String permission) {
        final Activity activity = getActivity();
        if (activity != null) {
            alertDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(activity.getString(R.string.permissionNeeded, permission))
                    .setNeutralButton(R.string.ok, null)
                    .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(i);
                        }
                    })
                    .show();
        }
    }

    /**
     * On a grant, the action the user picked in the popup is started again; a denial does nothing.
     * Both cases go through PermissionUtils.checkGrantResults.
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA:
                if (PermissionUtils.checkGrantResults(grantResults)) {
                    requestImageCapture();
                }
                break;
            case REQUEST_PERMISSION_STORAGE:
                if (PermissionUtils.checkGrantResults(grantResults)) {
                    requestImageSelection();
                }
        }
    }

    /**
     * ListPopupWindow does not size itself to its rows, so both rows are built and measured and
     * the wider one is used. For example, rows measuring 240 and 310 pixels give a width of 310.
     * The adapter takes its context from the parent passed in, so getView() must not be null here.
     */
    private int computePopupContentWidth() {
        ListPopupWindowAdapter adapter = new ListPopupWindowAdapter();
        View view = adapter.getView(0, null, (ViewGroup) getView());
        view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = view.getMeasuredWidth();
        view = adapter.getView(1, null, (ViewGroup) getView());
        view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        width = Math.max(width, view.getMeasuredWidth());
        return width;
    }

    /**
     * ACTION_GET_CONTENT for any image type, wrapped in a chooser; the picked URI returns under
     * REQUEST_SELECT_IMAGE. Nothing starts once the fragment is detached.
     */
    private void requestImageSelection() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if (activityWeakReference != null) {
            startActivityForResult(Intent.createChooser(intent, activityWeakReference.get().getString(R.string.pickPhoto)), REQUEST_SELECT_IMAGE);
        }
    }

    /**
     * A new prefix such as "photo-1234567" is chosen before getPhotoFile is called, so the camera
     * writes to <external storage>/photo-1234567.jpg, and onActivityResult later finds the same
     * file through the saved prefix.
     */
    private void requestImageCapture() {
        randomFilenamePrefix = "photo" + new Random(System.currentTimeMillis())
                                        .nextInt();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = getPhotoFile();
        Uri uri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        if (activityWeakReference != null) {
            startActivityForResult(Intent.createChooser(intent, activityWeakReference.get().getString(R.string.takePhoto)), REQUEST_CAPTURE_IMAGE);
        }
    }

    /**
     * External storage root, separator, prefix and ".jpg"; a null prefix would give "null.jpg".
     */
    private File getPhotoFile() {
        return new File(Environment.getExternalStorageDirectory() + File.separator + randomFilenamePrefix + ".jpg");
    }

    /**
     * Each call makes a new random name, so the caller must keep the returned file; startCropping
     * stores it in fileToDeleteAfterCrop.
     */
    private static File getCropFile() {
        return new File(Environment.getExternalStorageDirectory() + File.separator + "crop" + new Random(System.currentTimeMillis()).nextInt() + ".jpg");
    }

    /**
     * A local URI is turned into a file path and cropped directly. When the URI is not local, or
     * no path can be resolved, the image is first copied locally in the background and cropped
     * from that copy.
     */
    private void cropImage(Uri picUri) {
        String path = null;
        if (FileUtils.isLocal(picUri.toString())) {
            path = FileUtils.getPath(getActivity(), picUri);
        }
        Debug.log(getClass(), "Extracting path from uri: " + picUri);
        if (path != null) {
            Debug.log(getClass(), "Path extracted successfully: " + path);
            startCropping(Uri.fromFile(new File(path)));
        } else {
            Debug.log(getClass(), "No path extracted. Copying locally.");
            new CacheAvatarLocallyTask(picUri).execute();
        }
    }

    /**
     * Requests a square crop scaled to 800 by 800 pixels, written to a fresh crop file that is
     * deleted after upload. If no activity handles the crop action, the picture is uploaded
     * uncropped instead.
     */
    private void startCropping(Uri picUri) {
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri
            cropIntent.setDataAndType(picUri, "image/*");
            // set crop properties
            cropIntent.putExtra("crop", "true");
            // indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            // indicate output X and Y
            cropIntent.putExtra("outputX", 800);
            cropIntent.putExtra("outputY", 800);
            fileToDeleteAfterCrop = getCropFile();
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileToDeleteAfterCrop));
            // start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, REQUEST_CROP_IMAGE);
        } catch (ActivityNotFoundException ex) {
            uploadPicture(picUri);
        }
    }

    /**
     * The upload goes through changeMode with the current mode as initiator, so the switch always
     * happens whatever mode is showing.
     */
    private void uploadPicture(Uri selectedImageUri) {
        if (selectedImageUri != null) {
            UploadPictureMode uploadPictureMode = new UploadPictureMode(selectedImageUri);
            changeMode(currentMode, uploadPictureMode);
        }
    }

    /**
     * The outcome is only logged, and the field is cleared either way so a later call does not try
     * the same file again.
     */
    private void deleteCropFile() {
        if (fileToDeleteAfterCrop != null) {
            if (!fileToDeleteAfterCrop.delete()) {
                Debug.log(getClass(), "Unable to delete tmp file " + fileToDeleteAfterCrop.getAbsolutePath());
            } else {
                Debug.log(getClass(), "Temp file " + fileToDeleteAfterCrop.getAbsolutePath() + " deleted");
            }
            fileToDeleteAfterCrop = null;
        }
    }

    /**
     * Fixed order of all nine rows; entries are null after onDestroyView, so callers check each
     * one.
     */
    @NonNull
    private FormInfoView[] getAllFormItems() {
        return new FormInfoView[]{nameItem, emailItem, phoneOrVVoIPItem, extraItem, companyItem, divisionItem, tagsItem, noteItem, aboutItem};
    }

    /**
     * Only toggles the progress container; while no view exists it just logs.
     */
    private void setProgress(boolean progress, @StringRes int resId) {
        if (progressContainerView != null) {
            Debug.log(UserProfileFragment.class, "Progress set to " + progress);
            progressContainerView.setProgress(progress);
        } else {
            Debug.log(UserProfileFragment.class, "Progress don't set");
        }
    }

    /**
     * The switch happens only when the initiator is the current mode. For example, if a
     * LoadProfileTask finishes after its RefreshMode was replaced by UploadPictureMode, the
     * initiator no longer matches and nothing changes. Order matters: the old mode's onLeave runs
     * before the field changes, then the new mode's onEnter and onSetupButtons run.
     */
    private void changeMode(Mode initator, Mode to) {
        if (initator == currentMode) {

            String fromName, toName;
            fromName = (currentMode != null) ? currentMode.getClass().getSimpleName() : "null";
            toName = (to != null) ? to.getClass().getSimpleName() : "null";
            Debug.log(UserProfileFragment.class, "Changing mode from " + fromName + " to " + toName);

            if (currentMode != null) {
                currentMode.onLeave();
            }

            currentMode = to;

            if (currentMode != null) {
                currentMode.onEnter();
                currentMode.onSetupButtons();
            }
        } else {
            Debug.log(UserProfileFragment.class, "Changing mode aborted due to bad initiator");
        }
    }

    @Nullable
    public View getView() {
        return view;
    }

    @Nullable
    private Activity getActivity() {
        return activityWeakReference == null ? null : activityWeakReference.get();
    }

    /**
     * Null when the agent is detached or the activity has been collected.
     */
    private Resources getResources() {
        Resources resources = null;
        try {
            resources = activityWeakReference == null ? null : activityWeakReference.get().getResources();
        } catch (NullPointerException e) {
            //do nothing
        }
        return resources;
    }

    /**
     * Started through the fragment so the result returns to the fragment, which forwards it to
     * onActivityResult; does nothing when detached.
     */
    private void startActivityForResult(Intent intent, int request) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, request);
        }
    }

    private void setupTitle() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(R.string.profile);
        }
    }

    /**
     * On tablets the positive button becomes "change password"; on phones, or when resources are
     * unavailable, it is hidden, since ViewMode then uses the in-layout button. The neutral button
     * closes the screen. The current mode then sets whether the positive button is enabled.
     */
    public void onSetupButtons() {
        if (fragment != null) {
            Resources resources = getResources();
            if (resources != null && !resources.getBoolean(R.bool.isPhone)) {
                fragment.getPositiveButton().setText(R.string.changePassword);
            } else {
                fragment.getPositiveButton().setVisible(false);
            }
            fragment.getNeutralButton()
                    .setText(R.string.close)
                    .displayAsHome()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (fragment != null) {
                                fragment.goBack();
                            }
                        }
                    });
        }
        if (currentMode != null) {
            currentMode.onSetupButtons();
        }
    }

    /**
     * Only ViewMode reacts to items from this menu, through action_edit; other modes ignore them.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_profile_edit, menu);
    }

    public void onOptionsItemSelected(MenuItem item) {
        if (currentMode != null) {
            currentMode.onOptionsItemSelected(item);
        }
    }

    /**
     * State of the screen. onEnter runs on each switch and again when the view is recreated,
     * onResume follows the host, onLeave runs before a mode is replaced, and onSetupButtons runs
     * right after onEnter during a switch.
     */
    protected interface Mode {
        void onEnter();

        void onResume();

        void onLeave();

        void onSetupButtons();

        void onOptionsItemSelected(MenuItem item);
    }

    /**
     * Shows a loaded profile read-only and is the only mode that allows editing or changing the
     * password.
     */
    private class ViewMode implements Mode {

        private final MobileProfileDTO profileDto;

        private ViewMode(MobileProfileDTO profileDto) {
            this.profileDto = profileDto;
        }

        /**
         * Password change is offered through the in-layout button when one exists; otherwise
         * through the fragment's positive button. Either is shown only when the domain allows it.
         */
        @Override
        public void onEnter() {
            setupFormItems();
            setupTitle();

            if (changePasswordButton != null) {
                changePasswordButton.setVisibility(isCanChangePassword() ? View.VISIBLE : View.GONE);
                changePasswordButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onChangePassword();
                    }
                });
            } else if (fragment != null) {
                fragment
                        .getPositiveButton()
                        .setVisible(isCanChangePassword())
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onChangePassword();
                            }
                        });
            }

        }

        @Override
        public void onResume() {
            setupFormItems();
        }

        /**
         * Requires domain info and a password-modification flag that is present and true; a
         * missing flag counts as not allowed.
         */
        private boolean isCanChangePassword() {
            DomainDTO domain = Locator.locate(Api.class).getDomainInfo();
            return domain != null && domain.mPasswordModification != null && domain.mPasswordModification;
        }

        @Override
        public void onLeave() {
            if (changePasswordButton != null) {
                changePasswordButton.setVisibility(View.GONE);
                changePasswordButton.setOnClickListener(null);
            }
        }

        /**
         * Does nothing while no view exists. Every row is reset to non-edit display first. Missing
         * email, phone or extra contacts are set to null, so values from an earlier profile do not
         * remain.
         */
        private void setupFormItems() {
            if (emailItem != null) {
                for (FormInfoView item : getAllFormItems()) {
                    if (item != null) {
                        item.forceVisibility(16);
                        item.setEditMode(false);
                    }
                }

                nameItem.setValue(profileDto.mName);
                aboutItem.setValue(profileDto.mNote);
                companyItem.setValue(profileDto.mCompanyName);
                if (profileDto.mPrimaryEmail != null) {
                    emailItem.setValue(profileDto.mPrimaryEmail.mContent);
                } else {
                    emailItem.setValue(null);
                }
                if (profileDto.mPrimaryPhone != null) {
                    phoneOrVVoIPItem.setValue(profileDto.mPrimaryPhone.mContent);
                } else {
                    phoneOrVVoIPItem.setValue(null);
                }
                if (profileDto.mAdditionalContact != null) {
                    extraItem.setValue(profileDto.mAdditionalContact.mContent);
                } else {
                    extraItem.setValue(null);
                }

                // Requests the avatar again with the profile's resource id, or with no id when the
                // profile has none.
                if (avatarLoader != null && imageAvatar != null) {
                    String avatarId = null;
                    if (profileDto.mAvatarResource != null) {
                        avatarId = profileDto.mAvatarResource.mId;
                    }
                    if (imageAvatar instanceof ImageView) {
                        avatarLoader.requestLoad((ImageView) imageAvatar, avatarId, null);
                    }
                    if (imageAvatar instanceof ImageSwitcher) {
                        avatarLoader.requestLoad((ImageSwitcher)imageAvatar, avatarId, null);
                    }
                }
            }
        }

        /**
         * Opens the edit screen with this profile under "extra_profile_dto". It is targeted at the
         * host fragment with REQUEST_EDIT_PROFILE, so the edited profile comes back to
         * onActivityResult and becomes a new ViewMode.
         */
        private void onEdit() {
            CardFragment thisFragment = fragment;
            if (thisFragment != null) {
                Fragment fragment = new ProfileEditCardFragment();
                fragment.setArguments(new Bundle());
                fragment.getArguments().putSerializable("extra_profile_dto", profileDto);
                fragment.setTargetFragment(thisFragment, REQUEST_EDIT_PROFILE);
                thisFragment.showFragment(fragment);
            }
        }

        private void onChangePassword() {
            if (fragment != null) {
                ChangePasswordCardFragment changePasswordFragment = new ChangePasswordCardFragment();
                fragment.showFragment(changePasswordFragment);
            }
        }

        /**
         * Re-enables the positive button that the loading, saving and upload modes disable.
         */
        @Override
        public void onSetupButtons() {
            if (fragment != null) {
                fragment.getPositiveButton().setEnabled(true);
            }
        }

        @Override
        public void onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_edit:
                    onEdit();
                    break;
            }
        }
    }

    /**
     * Shows progress while the current profile loads, and keeps retrying until a load succeeds or
     * the mode is left.
     */
    private class RefreshMode implements Mode {

        @Override
        public void onEnter() {
            setProgress(true, 0);
            loadProfileAsync();
        }

        private void loadProfileAsync() {
            new LoadProfileTask().execute();
        }

        @Override
        public void onResume() {
            //nothing
        }

        @Override
        public void onLeave() {
            setProgress(false, 0);
        }

        @Override
        public void onSetupButtons() {
            if (fragment != null) {
                fragment.getPositiveButton().setEnabled(false);
            }
        }

        @Override
        public void onOptionsItemSelected(MenuItem item) {
            //nothing
        }

        /**
         * API and interrupt errors are swallowed, so any failure reaches onPostExecute as null.
         */
        private class LoadProfileTask extends AsyncTask<Void, Void, MobileProfileDTO> {
            @Override
            protected MobileProfileDTO doInBackground(Void... params) {
                MobileProfileDTO ret = null;
                try {
                    ret = Locator.locate(Api.class)
                            .getUserService()
                            .getCurrentProfile(new GetCurrentProfile())
                            .mReturn;
                } catch (ApiException | InterruptedException e) {
                    //do nothing
                }
                return ret;
            }

            @Override
            protected void onPostExecute(MobileProfileDTO o) {
                // Success moves to ViewMode only if this RefreshMode is still current. On failure
                // it retries after 1000 ms, but only while this mode is current and an activity is
                // attached; with the network down it retries once a second, and stops once the
                // screen is detached or the mode changes.
                if (o != null) {
                    changeMode(RefreshMode.this, new ViewMode(o));
                } else {
                    if (currentMode == RefreshMode.this && getActivity() != null) {
                        Debug.log(UserProfileFragment.class, "Cannot load user profile. Retrying in 1 sec.");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadProfileAsync();
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    /**
     * Saves an edited profile. backupDto is the profile shown again if the save fails.
     */
    private class SavingMode implements Mode {

        private final MobileProfileDTO editedDto;
        private final MobileProfileDTO backupDto;
        /**
         * Set while a save runs so a repeated onEnter, for example from a recreated view, does not
         * start a second save; cleared when the save finishes.
         */
        private volatile AsyncTask currentAsyncTask;

        private SavingMode(MobileProfileDTO editedDto, MobileProfileDTO backupDto) {
            this.editedDto = editedDto;
            this.backupDto = backupDto;
        }

        @Override
        public void onEnter() {
            setProgress(true, R.string.savingProfileData);
            saveChangesAsync();
        }

        @Override
        public void onResume() {//do nothing
        }

        private void saveChangesAsync() {
            if (currentAsyncTask == null) {
                currentAsyncTask = new SaveProfileAsyncTask().execute();
            }
        }

        @Override
        public void onLeave() {
            setProgress(false, 0);
        }

        @Override
        public void onSetupButtons() {
            if (fragment != null) {
                fragment.getPositiveButton().setEnabled(false);
            }
        }

        @Override
        public void onOptionsItemSelected(MenuItem item) {
            //do nothing
        }

        private class SaveProfileAsyncTask extends AsyncTask<Void, Void, MobileProfileDTO> {

            /**
             * Sends the update to the server first; only then is the edited data mapped into the
             * cached profile info from api.getProfileInfo. Any API or interrupt failure returns
             * null.
             */
            @Override
            protected MobileProfileDTO doInBackground(Void... voids) {
                MobileProfileDTO request = null;
                try {
                    TimeSpacer spacer = new TimeSpacer(800);

                    Api api = Locator.locate(Api.class);
                    //update profile on server side
                    api.getUserService().updateUser(new UpdateUser(editedDto));
                    //update local info
                    ProfileDTO l = api.getProfileInfo();
                    if (l != null) {
                        //set new profile info as personal info field
                        SoapMapper.map(editedDto, l);
                    }

                    spacer.fillSpace();
                    request = editedDto;

                } catch (ApiException | InterruptedException e) {
                    //do nothing
                }
                return request;
            }

            @Override
            protected void onPostExecute(MobileProfileDTO mobileProfileDTO) {
                // Failure shows the backup profile again; success reloads from the server through
                // RefreshMode instead of showing the edited copy.
                if (mobileProfileDTO == null) {
                    changeMode(SavingMode.this, new ViewMode(backupDto));
                } else {
                    changeMode(SavingMode.this, new RefreshMode());
                }
                currentAsyncTask = null;
            }
        }
    }

    /**
     * Starts the avatar upload for a picked or cropped image; the URI must be readable through the
     * activity's content resolver.
     */
    private class UploadPictureMode implements Mode {

        private final Uri pictureUri;
        private volatile AsyncTask currentAsyncTask;

        private UploadPictureMode(Uri pictureUri) {
            this.pictureUri = pictureUri;
        }

        /**
         * The task field keeps a re-entry from starting a second upload. If the activity is gone
         * or the URI cannot be opened, no task starts.
         */
        @Override
        public void onEnter() {
            setProgress(true, R.string.uploadingPhoto);
            if (currentAsyncTask == null) {
                try {
                    if (getActivity() != null) {
                        UploadAvatarTask uploadAvatar = new UploadAvatarTask();
                        uploadAvatar.execute(getActivity().getContentResolver().openInputStream(pictureUri));
                        currentAsyncTask = uploadAvatar;
                    }
                } catch (FileNotFoundException e) {
                }
            }
        }

        @Override
        public void onResume() {//do nothing
        }

        @Override
        public void onLeave() {//do nothing
        }

        @Override
        public void onSetupButtons() {
            if (fragment != null) {
                fragment.getPositiveButton().setEnabled(false);
            }
        }

        @Override
        public void onOptionsItemSelected(MenuItem item) {
            //do nothing
        }
    }

    /**
     * Two fixed rows, 0 take photo and 1 pick photo; each position doubles as item and id.
     * doChangePhoto relies on this order.
     */
    private static class ListPopupWindowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressWarnings("deprecation")
        @Nullable
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView textView;
            if (view instanceof TextView) {
                textView = (TextView) view;
            } else {
                Context context = viewGroup.getContext();
                textView = new TextView(context);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    textView.setTextAppearance(context, R.style.dropdownTextStyle);
                } else {
                    textView.setTextAppearance(R.style.dropdownTextStyle);
                }
                int padding = context.getResources().getDimensionPixelOffset(R.dimen.spinnerTextViewPadding);
                textView.setPadding(padding, padding, padding, padding);
            }
            if (i == 0) {
                textView.setText(R.string.takePhoto);
            } else if (i == 1) {
                textView.setText(R.string.pickPhoto);
            }
            return textView;
        }
    }

    /**
     * Copies a non-local image into a local file before cropping, showing progress meanwhile.
     */
    private class CacheAvatarLocallyTask extends AsyncTask<Void, Void, Uri> {
        private final Uri picUri;

        CacheAvatarLocallyTask(Uri picUri) {
            this.picUri = picUri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgress(true, R.string.copyingImage);
        }

        @Override
        protected Uri doInBackground(Void... voids) {
            Uri rslt;
            try {
                // The copy is recorded for deletion after upload. If copying fails, the original
                // URI is passed on and cropping is tried on it directly.
                fileToDeleteAfterCrop = FileUtils.cacheFile(getActivity(), picUri);
                rslt = Uri.fromFile(fileToDeleteAfterCrop);
                Debug.log(getClass(), "Copy success. Passing uri: " + rslt);
            } catch (IOException e) {
                Debug.log(getClass(), "Copy failed. Using uri as is.");
                rslt = picUri;
            }
            return rslt;
        }

        @Override
        protected void onPostExecute(Uri uri) {
            super.onPostExecute(uri);
            setProgress(false, 0);
            startCropping(uri);
        }
    }

    /**
     * Uploads the image and builds the changed profile. The stream is cached to a file, a server
     * resource is created to get an id, the bytes are posted, the temporary file is deleted, and
     * the profile pair is built. Any Throwable along the way yields null.
     */
    private class UploadAvatarTask extends AsyncTask<InputStream, Void, MobileProfileDTO[]> {
        @Override
        protected MobileProfileDTO[] doInBackground(InputStream... inputStreams) {
            TimeSpacer timeSpacer = new TimeSpacer(1500);
            MobileProfileDTO[] ret;
            try {
                File file = cacheStreamIntoFile(inputStreams[0]);

                Api api = Locator.locate(Api.class);

                ResourceId resourceId = createRemoteResource(api, file.getName());

                uploadFile(api, file, resourceId);

                //delete temporary file
                file.delete();

                ret = updateUserProfile(api, resourceId);

                timeSpacer.fillSpace();


            } catch (Throwable e) {
                Debug.log(e);
                ret = null;
            }
            return ret;

        }

        /**
         * Returns a pair: index 0 is the current server profile as backup, index 1 a copy with the
         * new avatar id. The server profile is not changed here; SavingMode writes it. The cached
         * login profile gets the new avatar id at once.
         */
        private MobileProfileDTO[] updateUserProfile(Api api, ResourceId resourceId) throws ApiException, InterruptedException {
            MobileProfileDTO backupProfileDto = api.getUserService().getCurrentProfile(new GetCurrentProfile()).mReturn;
            MobileProfileDTO newProfileDto = new MobileProfileDTO();
            SoapMapper.map(backupProfileDto, newProfileDto);
            // The user and login packages each have their own ResourceId type, so the same id
            // string is copied into each.
            newProfileDto.mAvatarResource = new com.lanneria.android.client.soap.user.dto.ResourceId();
            newProfileDto.mAvatarResource.mId = resourceId.mId;
            ProfileDTO profileInfo = api.getProfileInfo();
            if (profileInfo != null) {
                com.lanneria.android.client.soap.login.dto.ResourceId avatarResourceId = new com.lanneria.android.client.soap.login.dto.ResourceId();
                avatarResourceId.mId = resourceId.mId;
                profileInfo.mAvatarResource = avatarResourceId;
            }
            Debug.log(UserProfileFragment.class, "Avatar successfully uploaded");
            return new MobileProfileDTO[] {backupProfileDto, newProfileDto};
        }

        /**
         * Registers an empty resource named after the temp file, with MIME type "image", and
         * returns the server-assigned id used by uploadFile and the profile.
         */
        private ResourceId createRemoteResource(Api api, String name) throws ApiException, InterruptedException {
            ResourceDTO resourceDTO = new ResourceDTO();
            resourceDTO.mMimeType = "image";
            //create resource on web-server
            resourceDTO.mName = name;
            CreateResourceResponse resourceResponse = api.getDocumentsService()
                    .createResource(new CreateResource(resourceDTO));
            return resourceResponse.mReturn;
        }

        /**
         * Sends the whole file as one chunk. For a 50,000-byte file the headers are resourceSize
         * 50000, chunkBegin 0 and chunkEnd 50000. The session token authenticates the post, and
         * timeouts are 3 s to connect and 5 s to read.
         */
        private void uploadFile(Api api, File file, ResourceId resourceId) throws ApiException, URISyntaxException, IOException {
            long fileLen = file.length();
            Debug.log(UserProfileFragment.class, "Uploading " + fileLen + " bytes to server");
            URL url = new URL("https", api.getCredentials().getServer(), api.getCredentials().getPortSafe(), "/services/resource");
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(3000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("resourceId", resourceId.mId);
            connection.setRequestProperty("sessionId", api.getSessionToken());
            connection.setRequestProperty("resourceSize", String.valueOf(fileLen));
            connection.setRequestProperty("chunkBegin", "0");
            connection.setRequestProperty("chunkEnd", String.valueOf(fileLen));
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setDoOutput(true);
            OutputStream output = connection.getOutputStream();
            InputStream outputFileStream = new FileInputStream(file);
            try {
                byte[] b = new byte[1024];
                // Copies in 1 KB blocks until read returns -1; both streams are closed even if a
                // write fails.
                for (int read = outputFileStream.read(b); read != -1; read = outputFileStream.read(b)) {
                    output.write(b, 0, read);
                }
                output.flush();
            } finally {
                output.close();
                outputFileStream.close();
            }

            connection.connect();
            int responseCode = connection.getResponseCode();
            Debug.log(UserProfileFragment.class, "Server response code " + responseCode);
            // Any non-2xx reply is thrown as an IOException, so the whole task returns null and
            // the screen goes back to RefreshMode.
            if (responseCode < 200 || responseCode >= 300) {
                connection.disconnect();
                throw new IOException("Server response code " + responseCode);
            }
            Debug.log(UserProfileFragment.class, "Upload complete");
            //close connection
            connection.disconnect();
        }

        /**
         * Writes to the fixed file fileToUpload.jpg in the cache directory, replacing any earlier
         * one. Returns null when no activity is available. The input stream is always closed.
         */
        @Nullable
        private File cacheStreamIntoFile(InputStream fis) throws IOException {
            File ret = null;
            if (activityWeakReference != null && activityWeakReference.get() != null) {
                try {
                    ret = new File(activityWeakReference.get().getCacheDir(), "fileToUpload.jpg");

                    OutputStream outputStream = new FileOutputStream(ret);
                    // copy or close failures are logged; the file is still returned
                    try {
                        try {
                            byte[] b = new byte[1024];
                            for (int read = fis.read(b); read != -1; read = fis.read(b)) {
                                outputStream.write(b, 0, read);
                            }
                            outputStream.flush();
                        } finally {
                            outputStream.close();
                        }
                    } catch (Exception e) {
                        Debug.log(e);
                    }
                } finally {
                    fis.close();
                }
            }
            return ret;
        }

        /**
         * Removes the crop or copy file whatever the outcome. A null result reloads the profile;
         * otherwise SavingMode saves index 1, the profile with the new avatar, and keeps index 0
         * to show again if saving fails.
         */
        @Override
        protected void onPostExecute(MobileProfileDTO[] backupProfileDto) {
            super.onPostExecute(backupProfileDto);
            deleteCropFile();
            if (backupProfileDto == null) {
                changeMode(currentMode, new RefreshMode());
            } else {
                changeMode(currentMode, new SavingMode(backupProfileDto[1], backupProfileDto[0]));
            }
        }
    }
}
