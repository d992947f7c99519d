/*
 * Drives a form that either creates a new profile or edits the one passed in as the
 * "velleto.profile" argument. Taps on the rows open dialogs that write into the EditTexts and the
 * selected-index fields. The avatar comes from the camera or the gallery, passes through
 * ActivityCameraCrop, and is saved as a JPEG whose path ends up in avatarPath. startCreateProfile
 * validates the form, then either hands the data to ProfileService at once or first asks
 * AmazonManager for upload signatures. Replies arrive as broadcasts in onReceive, which dismisses
 * the progress dialog and notifies the finish listener on success.
 */
package cc.velleto.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.activities.ActivityCameraCrop;
import cc.velleto.contracts.UIConstants;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.interfaces.IFragmentFinishListener;
import cc.velleto.manager.AmazonManager;
import cc.velleto.manager.UserManager;
import cc.velleto.models.Profile;
import cc.velleto.models.S3Signature;
import cc.velleto.models.errors.base.AbstractError;
import cc.velleto.models.ui.Account;
import cc.velleto.proto.models.Profile.UserProfile;
import cc.velleto.receivers.AmazonSignatureReceiver;
import cc.velleto.receivers.ProfileCreateReceiver;
import cc.velleto.service.ProfileService;
import cc.velleto.ui.dialogs.CreatingDialog;
import cc.velleto.utils.ErrorFactory;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.IOUtils;
import cc.velleto.utils.TypefaceManager;
import cc.velleto.utils.VelletoPreferences;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 * Serves as the click listener for every form row and its EditText, and as the receiver listener
 * for both broadcast receivers below.
 */
public class CreateProfileFragment extends Fragment implements ActivityReceiverListener, View.OnClickListener {

    /**
     * Holds the dialog that was shown most recently. The nickname and status listeners and the
     * edit dialog's focus listener read this field rather than their own parameters, so it must be
     * assigned before the dialog is shown.
     */
    private Dialog dialog;
    /**
     * Called once a create or edit request succeeds; it may stay null, in which case nothing is
     * notified.
     */
    private IFragmentFinishListener listener;

    private ImageView profileArrow;

    private EditText nicknameEdit;
    private EditText sexEdit;
    private EditText interestEdit;
    private EditText statusEdit;

    private ViewGroup nicknameLayout;
    private ViewGroup sexLayout;
    private ViewGroup interestLayout;
    private ViewGroup statusLayout;

    /**
     * Shown when a submit passes validation and kept up through the signature round trip;
     * onReceive dismisses it on every reply path.
     */
    private CreatingDialog progressDialog;

    /**
     * Both receivers are built with this fragment as their listener. They are registered in
     * onResume and unregistered in onPause, so replies that arrive while the fragment is paused
     * are not handled here.
     */
    private ProfileCreateReceiver receiver = new ProfileCreateReceiver(this);
    private AmazonSignatureReceiver amazon_receiver = new AmazonSignatureReceiver(this);

    /**
     * Path of the avatar file to upload. It is null until a gallery pick or a successful crop sets
     * it; an edit that never touches the avatar leaves it null.
     */
    private String avatarPath;
    /**
     * Target file the camera is told to write to; it is set in openCamera before the camera
     * starts.
     */
    private String cameraPath;

    /**
     * The selected list indices default to 0, the first entry. proceedProfileCreate builds the
     * submitted sex and interest from these indices, not from the profile field.
     */
    private int current_sex_item;
    private int current_interest_item;

    private ImageView profileAvatar;
    private TextView loadMoreLabel;

    /**
     * Receives the sex and interests picked in the dialogs, but its values are not what gets
     * submitted.
     */
    private Profile profile;

    /**
     * The profile being edited, from the "velleto.profile" argument; null when creating one.
     */
    private Profile editProfile;

    /**
     * Three distinct request codes that let onActivityResult tell the camera, gallery and crop
     * results apart.
     */
    private final int CAMERA_PIC_REQUEST = 36869;
    private final int GALLERY_PIC_REQUEST = 36868;
    private final int CROP_PIC_REQUEST = 36870;

    /**
     * Maximum lengths read from resources in onCreate and passed to createEditDialog as length
     * filters.
     */
    private int profileNickLength;
    private int profileStatusLength;

    public void setFragmentFinishedListener(IFragmentFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh Profile is created on every onCreate, so choices made before a recreation are
        // not carried over in this object.
        profile = new Profile();
        if (getArguments() != null)
            editProfile = getArguments().getParcelable("velleto.profile");

        // Created here, once per fragment instance, and reused for every submit.
        progressDialog = new CreatingDialog(getActivity());

        profileNickLength = getResources().getInteger(R.integer.nickname_symbols_limit);
        profileStatusLength = getResources().getInteger(R.integer.status_symbols_limit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_create, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadMoreLabel = (TextView) view.findViewById(R.id.load_image_label);
        loadMoreLabel.setTypeface(TypefaceManager.getHelveticaNeueRomanTypeface(getActivity()));
        loadMoreLabel.setPadding(UIConstants.screen_default_left_padding, 0, 0, 0);

        profileAvatar = (ImageView) view.findViewById(R.id.avatar_image);
        profileAvatar.setOnClickListener(this);
        profileAvatar.setImageResource(R.drawable.avatar_new_profile);

        nicknameLayout = (ViewGroup) view.findViewById(R.id.nick_layout);
        nicknameLayout.setOnClickListener(this);

        sexLayout = (ViewGroup) view.findViewById(R.id.sex_layout);
        sexLayout.setOnClickListener(this);

        interestLayout = (ViewGroup) view.findViewById(R.id.interest_layout);
        interestLayout.setOnClickListener(this);

        statusLayout = (ViewGroup) view.findViewById(R.id.status_layout);
        statusLayout.setOnClickListener(this);

        nicknameEdit = (EditText) view.findViewById(R.id.nickname_edit);
        nicknameEdit.setTypeface(TypefaceManager.getHelveticaNeueRomanTypeface(getActivity()));
        nicknameEdit.setOnClickListener(this);

        sexEdit = (EditText) view.findViewById(R.id.sex_edit);
        sexEdit.setTypeface(TypefaceManager.getHelveticaNeueRomanTypeface(getActivity()));
        sexEdit.setOnClickListener(this);

        interestEdit = (EditText) view.findViewById(R.id.interest_edit);
        interestEdit.setTypeface(TypefaceManager.getHelveticaNeueRomanTypeface(getActivity()));
        interestEdit.setOnClickListener(this);

        statusEdit = (EditText) view.findViewById(R.id.status_edit);
        statusEdit.setTypeface(TypefaceManager.getHelveticaNeueRomanTypeface(getActivity()));
        statusEdit.setOnClickListener(this);

        TextView label = (TextView) view.findViewById(R.id.nickname_label);
        label.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(getActivity()));

        TextView label1 = (TextView) view.findViewById(R.id.sex_label);
        label1.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(getActivity()));

        TextView label2 = (TextView) view.findViewById(R.id.interest_label);
        label2.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(getActivity()));

        TextView label3 = (TextView) view.findViewById(R.id.status_label);
        label3.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(getActivity()));

        // An edited profile fills the form; its nickname names it on the server, so it stays.
        if (editProfile != null) {
            nicknameEdit.setText(editProfile._username);
            nicknameLayout.setOnClickListener(null);
            nicknameEdit.setOnClickListener(null);
            statusEdit.setText(editProfile._status);
            // Maps the stored sex onto a list index and replays the dialog listener with a null
            // dialog, which the listener's null check skips. For example, FEMALE gives index 2,
            // which sets the pink background and the third user_sexs entry.
            sexListener.onClick(null, UserProfile.Sex.MALE.equals(editProfile.sex) ? 1 : UserProfile.Sex.FEMALE.equals(editProfile.sex) ? 2 : 0);
            // The interests enum number is used directly as the list index; a null value selects
            // index 0.
            interestListener.onClick(null, editProfile.interests == null ? 0 : editProfile.interests.getNumber());
            loadMoreLabel.setVisibility(View.GONE);
            // The existing avatar is only displayed. avatarPath stays null, which
            // startCreateProfile treats as "no new avatar to upload".
            GlobalBitmapCache.getInstance(getActivity()).imageLoader.download(editProfile._avatar, profileAvatar);
        }
    }

    @Override
    public void onReceive(Intent result) {
        String action = result.getAction();
        boolean has_response = result.getBooleanExtra("velleto.packet.response", true);

        if (action.equals("createUser") || action.equals("editUser")) {
            // When an error code is present, the progress dialog is dismissed and nothing else is
            // shown from this method.
            if (result.hasExtra("velleto.error.code")) {
                progressDialog.dismiss();
            } else if (!has_response) {
                progressDialog.dismiss();
                AbstractError error = ErrorFactory.getError(String.valueOf(ErrorFactory.CONNECTION_LOST));
                error.display(getActivity());
            } else {
                Profile profile = result.getParcelableExtra("velleto.profile");
                // On success, the returned profile is added to the account for both actions. Only
                // a create also makes it the active user and profile.
                Account.getInstance().addProfile(profile);

                if(action.equals("createUser")) {
                    UserManager.getInstance().switchProfile(getActivity(), profile._id);
                    Account.getInstance().setActiveUser(profile._id);
                    Account.getInstance().setActiveProfile(profile);
                }
                // Dismissal errors are swallowed so that the finish listener is still reached.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {}

                if (listener != null)
                    listener.onFragmentFinished(this);
            }
        } else if("getSignatures".equals(action)) {
            if(!has_response) {
                AbstractError error = ErrorFactory.getError(String.valueOf(ErrorFactory.CONNECTION_LOST));
                error.display(getActivity());

                try {
                    progressDialog.dismiss();
                } catch (Exception e) {}
            } else {
                // Signatures have arrived, so the submit runs again from the start: validation
                // repeats and a signature is looked up again before proceeding.
                startCreateProfile();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering must pair with the registration in onResume, because Android throws if a
        // receiver that is not registered is unregistered.
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(amazon_receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(receiver, receiver.getIntentFilter());
        getActivity().registerReceiver(amazon_receiver, amazon_receiver.getIntentFilter());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == profileAvatar.getId()) {
            dialog = null;
            dialog = createListDialog(R.string.add_avatar, R.array.image_source, imageSourceListener);
            dialog.show();
        } else if (v.getId() == nicknameLayout.getId() || v.getId() == nicknameEdit.getId()) {
            dialog = null;
            // The nickname editor is single-line and limited to the nickname length. Its current
            // text is passed in, so the dialog opens with the present value.
            dialog = createEditDialog(nicknameEdit.getText().toString(), true, R.string.enter_nick, R.string.nick, profileNickLength, nickListener);
            dialog.show();
        } else if (v.getId() == sexLayout.getId() || v.getId() == sexEdit.getId()) {
            dialog = null;
            // The current index is preselected; tapping an entry calls sexListener right away,
            // because single-choice dialogs here have no OK button.
            dialog = createSingleChoiseDialog(R.string.enter_sex, R.array.user_sexs, current_sex_item, sexListener);
            dialog.show();
        } else if (v.getId() == interestLayout.getId() || v.getId() == interestEdit.getId()) {
            dialog = null;
            dialog = createSingleChoiseDialog(R.string.enter_interest, R.array.user_interests, current_interest_item, interestListener);
            dialog.show();
        } else if (v.getId() == statusLayout.getId() || v.getId() == statusEdit.getId()) {
            dialog = null;
            dialog = createEditDialog(statusEdit.getText().toString(), false, R.string.enter_status, R.string.status, profileStatusLength, statusListener);
            dialog.show();
        }
    }

    /**
     * Ensures the storage directory exists, then asks a camera app to write a full-size photo to a
     * new timestamped file, "avatar" followed by the current milliseconds plus ".jpg". The result
     * returns under CAMERA_PIC_REQUEST.
     */
    private void openCamera() {
        String path = GlobalUtils.getSDCardPath(getActivity());
        File photo_path = new File(path);

        if(!photo_path.isDirectory()) {
            photo_path.mkdir();
        }

        String av_file = "avatar" + String.valueOf(System.currentTimeMillis()) +".jpg";
        cameraPath = path + "/" + av_file;
        File original_file = new File(cameraPath);

        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        Uri file = Uri.fromFile(original_file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, file);
        intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 1);

        startActivityForResult(intent, CAMERA_PIC_REQUEST);
    }

    /**
     * Offers a chooser over apps that can return any image type; the picked Uri comes back under
     * GALLERY_PIC_REQUEST.
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_avatar)), GALLERY_PIC_REQUEST);
    }

    private DialogInterface.OnClickListener nickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Reads the text from the edit_view of the dialog stored in the fragment field, since
            // the listener's own parameter has no lookup method.
            EditText view = (EditText) CreateProfileFragment.this.dialog.findViewById(R.id.edit_view);
            nicknameEdit.setText(view.getText().toString());

            if(dialog != null)
                dialog.dismiss();
        }
    };

    private DialogInterface.OnClickListener statusListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            EditText view = (EditText) CreateProfileFragment.this.dialog.findViewById(R.id.edit_view);
            statusEdit.setText(view.getText().toString());

            if(dialog != null)
                dialog.dismiss();
        }
    };

    private DialogInterface.OnClickListener sexListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Keeps the index, the Profile sex and the avatar background colour in step: 0 is
            // undefined, 1 is male (blue) and 2 is female (pink). The label is then taken from the
            // same user_sexs array index.
            String[] userSexs = getResources().getStringArray(R.array.user_sexs);
            current_sex_item = which;

            switch (which) {
                case 0:
                    profile.sex = UserProfile.Sex.SEX_UNDEFINED;
                    profileAvatar.setBackgroundResource(R.drawable.avatar_background);
                    break;
                case 1:
                    profile.sex = UserProfile.Sex.MALE;
                    profileAvatar.setBackgroundResource(R.drawable.avatar_blue_background);
                    break;
                case 2:
                    profile.sex = UserProfile.Sex.FEMALE;
                    profileAvatar.setBackgroundResource(R.drawable.avatar_pink_background);
                    break;
                default:
                    profile.sex = null;
                    profileAvatar.setBackgroundResource(R.drawable.avatar_background);
                    break;
            }

            sexEdit.setText(userSexs[which]);

            // The dialog is null when onViewCreated replays this listener, so the check keeps that
            // call from failing.
            if(dialog != null)
                dialog.dismiss();
        }
    };

    private DialogInterface.OnClickListener interestListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String[] userSexs = getResources().getStringArray(R.array.user_interests);
            current_interest_item = which;

            // Index 0 and any unknown index leave interests null. Indices 1 to 4 map to the four
            // named interests, in the same order proceedProfileCreate uses.
            switch (which) {
                case 0:
                    profile.interests = null;
                    break;
                case 1:
                    profile.interests = UserProfile.Interests.DATING;
                    break;
                case 2:
                    profile.interests = UserProfile.Interests.HANGOUT;
                    break;
                case 3:
                    profile.interests = UserProfile.Interests.HAVEASNACK;
                    break;
                case 4:
                    profile.interests = UserProfile.Interests.ROMANCE;
                    break;
                default:
                    profile.interests = null;
                    break;
            }

            interestEdit.setText(userSexs[which]);

            if(dialog != null)
                dialog.dismiss();
        }
    };

    private DialogInterface.OnClickListener imageSourceListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Entry 0 of image_source opens the camera; any other entry opens the gallery.
            if(which == 0)
                openCamera();
            else
                openGallery();

            dialog.dismiss();
        }
    };

    /**
     * Builds an OK/Cancel dialog around a single EditText inflated from a single-row or multi-row
     * layout. A limit of -1 means no length filter. OK calls the given listener, which must read
     * the text back through the dialog field.
     */
    public Dialog createEditDialog(String initValue, boolean singleLine, int title, int hint, int limit, DialogInterface.OnClickListener listener) {
        LayoutInflater factory;
        int i;
        EditText view;

        factory = LayoutInflater.from(getActivity());

        if(singleLine)
            i = R.layout.dialog_edittext_singlerow;
        else
            i = R.layout.dialog_edittext_multirow;

        view = (EditText) factory.inflate(i, null);
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // Forces the soft keyboard open once the field gains focus. The dialog
                    // referenced here is the fragment field, so it must already hold this dialog.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        if(limit != -1) {
            InputFilter LengthFilterLogin = new InputFilter.LengthFilter(limit);
            InputFilter[] FilterArrayLogin = new InputFilter[1];
            FilterArrayLogin[0] = LengthFilterLogin;
            view.setFilters(FilterArrayLogin);
        }

        view.setTypeface(VelletoPreferences.getInstance(getActivity()).getTypefaceNormal());
        view.setText(initValue);
        view.setHint(hint);

        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    public Dialog createListDialog(int title, int string_array, DialogInterface.OnClickListener listener) {
        // Tapping an item calls the listener with that item's position; Cancel only dismisses.
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setItems(string_array, listener)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    public Dialog createSingleChoiseDialog(int title, int string_array, int current, DialogInterface.OnClickListener listener) {
        // Opens with the given index checked, and tapping any entry calls the listener with its
        // index.
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setSingleChoiceItems(string_array, current, listener)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Checks the nickname first, then the avatar (an edit may keep the one it has), and shows one
     * warning at a time. The nickname is not trimmed, so a name made only of spaces passes.
     */
    private boolean validate() {
        boolean validate = false;

        String username = nicknameEdit.getText().toString();
        String avatar = avatarPath;

        if (username.equals("")) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.warning)
                    .setMessage(R.string.profile_name_error)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    })
                    .create().show();
        } else {
            // Because && binds tighter than ||, an edit always passes; a new profile passes only
            // with a non-empty avatarPath.
            if (editProfile != null || avatar != null && !avatar.equals("")) {
                validate = true;
            } else {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.warning)
                        .setMessage(R.string.profile_avatar_error)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        })
                        .create().show();
            }
        }

        return validate;
    }

    public void startCreateProfile() {
        if(validate()) {
            progressDialog.show();

            // An edit without a new avatar uploads nothing.
            S3Signature sign = editProfile != null && avatarPath == null ? null : GlobalUtils.getValidAmazonSignature();

            if (sign != null || editProfile != null && avatarPath == null) {
                proceedProfileCreate(sign);
            } else {
                AmazonManager.getInstance().getAmazonSignatures(getActivity());
            }
        }
    }

    /**
     * Turns the selected indices back into enum values, using undefined for index 0 or any
     * unmatched index. It then sends either a save or a create, depending on whether an existing
     * profile was passed in. The signature is null only for an edit without a new avatar.
     */
    private void proceedProfileCreate(S3Signature signature) {
        String username = nicknameEdit.getText().toString();
        String status = statusEdit.getText().toString();

        UserProfile.Sex sex = UserProfile.Sex.SEX_UNDEFINED;
        if (current_sex_item == 1)
            sex = UserProfile.Sex.MALE;
        else if (current_sex_item == 2)
            sex = UserProfile.Sex.FEMALE;

        UserProfile.Interests interest = UserProfile.Interests.INTEREST_UNDEFINED;
        if (current_interest_item == 1)
            interest = UserProfile.Interests.DATING;
        else if (current_interest_item == 2)
            interest = UserProfile.Interests.HANGOUT;
        else if (current_interest_item == 3)
            interest = UserProfile.Interests.HAVEASNACK;
        else if (current_interest_item == 4)
            interest = UserProfile.Interests.ROMANCE;

        if (editProfile != null)
            ProfileService.saveProfile(getActivity(), username, status, sex, interest, avatarPath, signature);
        else
            ProfileService.createProfile(getActivity(), username, status, sex, interest, avatarPath, signature);
    }

    /**
     * Returns the field's current text, which may be empty or unsubmitted.
     */
    public String getNickname() {
        return nicknameEdit.getText().toString();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // cameraPath was already set in openCamera to the file the camera was told to write.
        if (requestCode == CAMERA_PIC_REQUEST && resultCode == getActivity().RESULT_OK) {
            Intent cropIntent = new Intent(getActivity(), ActivityCameraCrop.class);
            // The camera flow hands only the file path to the crop screen; avatarPath is set
            // later, from the crop result.
            cropIntent.putExtra("velleto.avatar.bitmap", cameraPath);
            startActivityForResult(cropIntent, CROP_PIC_REQUEST);
        }

        if (requestCode == GALLERY_PIC_REQUEST && resultCode == getActivity().RESULT_OK) {
            // let's get the user-selected image
            Uri selectedImageUri = data.getData();
            // now, let's create a cursor in order to retrieve the absolute path
            // of the file that the user selected
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Resolves the content Uri to a file path through the MediaStore DATA column. A null
            // cursor, an empty cursor or a missing column shows the bad-image error and stops.
            Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
            if (cursor == null) {
                ErrorFactory.getError(String.valueOf(ErrorFactory.BAD_IMAGE_FROM_GALLERY)).display(getActivity());
                return;
            }
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (!cursor.moveToFirst() || columnIndex == -1) {
                cursor.close();
                ErrorFactory.getError(String.valueOf(ErrorFactory.BAD_IMAGE_FROM_GALLERY)).display(getActivity());
                return;
            }
            //now we have the absolute path of the selected photo
            avatarPath = cursor.getString(columnIndex);
            cursor.close();

            Intent cropIntent = new Intent(getActivity(), ActivityCameraCrop.class);
            cropIntent.putExtra("velleto.avatar.bitmap", avatarPath);
            startActivityForResult(cropIntent, CROP_PIC_REQUEST);
        }

        // The crop result arrives as a Bitmap extra under the same key that carried the source
        // path. It is written to a new file and avatarPath is redirected to it once written.
        if (requestCode == CROP_PIC_REQUEST && resultCode == getActivity().RESULT_OK) {
            Bitmap bmp = data.getParcelableExtra("velleto.avatar.bitmap");
            WeakReference<Bitmap> ref_bmp = new WeakReference<Bitmap>(bmp);
            profileAvatar.setImageBitmap(ref_bmp.get());
            loadMoreLabel.setVisibility(View.GONE);


            String path = GlobalUtils.getSDCardPath(getActivity());
            File photo_path = new File(path);

            if(!photo_path.isDirectory()) {
                photo_path.mkdir();
            }

            // Writes to a new timestamped file rather than the camera file, so each crop gets its
            // own JPEG.
            String av_file = "/avatar" + String.valueOf(System.currentTimeMillis()) +".jpg";

            File dest = new File(path + av_file);
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(dest);
                // The file is compressed at quality 100, and avatarPath changes only if compress
                // reports success. When the file cannot be opened, the previous avatarPath is kept
                // and the stream is closed in finally.
                if (ref_bmp.get().compress(Bitmap.CompressFormat.JPEG, 100, fOut))
                    avatarPath = path + av_file;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                IOUtils.close(fOut);
            }
        }
    }
}
