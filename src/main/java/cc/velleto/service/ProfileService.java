package cc.velleto.service;

import android.content.Context;
import android.content.Intent;

import cc.velleto.communication.VelletoService;
import cc.velleto.manager.AmazonManager;
import cc.velleto.models.S3Signature;
import cc.velleto.proto.models.Profile;
import cc.velleto.proto.requests.EditUser;
import cc.velleto.proto.requests.UserRequestCreate;
import cc.velleto.proto.requests.Users;
import cc.velleto.serializer.UserSerializer;
import cc.velleto.utils.GlobalUtils;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class ProfileService extends WakefulIntentService {

    // Intent action for uploading image to S3
    private static final String PROFILE_AVATAR_UPLOAD = "cc.velleto.profile_avatar_upload";

    public ProfileService() {
        // IntentService uses this name for its worker thread.
        super(ProfileService.class.getSimpleName());
    }

    /**
     * Method to create the profile
     *
     * @param ctx           - context
     * @param username
     * @param status        - user status
     * @param sex           - user sex
     * @param interests     - user interests
     * @param avatar_path   - path to the image
     * @param signature     - s3 resource tokens and policy
     */
    public static void createProfile(Context ctx, String username, String status, Profile.UserProfile.Sex sex, Profile.UserProfile.Interests interests,
                                     String avatar_path, S3Signature signature) {
        // Build the profile
        Profile.UserProfile.Builder profile = Profile.UserProfile.newBuilder();
        profile.setUsername(username);
        // A null or whitespace-only status is left unset here. createFirstProfile and saveProfile
        // instead send "" for null and keep whitespace as is.
        if(!isStringEmpty(status))
            profile.setStatus(status);
        profile.setSex(sex);
        profile.setInterests(interests);

        // Build the intent
        Intent upload_intent = getIntent(ctx, PROFILE_AVATAR_UPLOAD);
        // The profile travels as a string extra. doWakefulWork decodes it, adds the resource uid,
        // and only then builds the real request.
        upload_intent.putExtra("velleto.profile", GlobalUtils.byteStringToString(profile.build().toByteString()));
        upload_intent.putExtra("cc.velleto.image_file_path", avatar_path);
        upload_intent.putExtra("cc.velleto.amazon_signature", signature);
        upload_intent.putExtra("velleto.timeout.handle", true);
        // doWakefulWork reads this name to decide whether to build a create or an edit request.
        upload_intent.putExtra("velleto.proto.method.name", "createUser");

        // Start uploading service
        sendWakefulWork(ctx, upload_intent);
    }

    /**
     * Method to create the first profile
     *
     * @param ctx           - context
     * @param username
     * @param status        - user status
     * @param sex           - user sex
     * @param interests     - user interests
     */
    public static void createFirstProfile(Context ctx, String username, String status, Profile.UserProfile.Sex sex, Profile.UserProfile.Interests interests) {
        // Build the profile
        Profile.UserProfile.Builder profile = Profile.UserProfile.newBuilder();
        profile.setUsername(username);
        // Only null becomes "", so whitespace-only status is sent unchanged.
        profile.setStatus(convertEmptyString(status));
        profile.setSex(sex);
        profile.setInterests(interests);

        // Build the proto request
        UserRequestCreate.CreateUserRequest req_builder = UserRequestCreate.CreateUserRequest.newBuilder()
                .setUser(profile.build()).build();

        // Build the intent
        Intent request_intent = VelletoService.getIntent(ctx);
        // Every request to VelletoService in this class uses this action together with the "Users"
        // service name.
        request_intent.setAction("velleto.request");
        request_intent.putExtra("velleto.proto.service.name", "Users");
        request_intent.putExtra("velleto.proto.method.name", "createUser");
        request_intent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(req_builder.toByteString()));
        request_intent.putExtra("velleto.request.serializer.name", UserSerializer.class.getName());
        // Every request built in this class sets the timeout flag to true.
        request_intent.putExtra("velleto.timeout.handle", true);

        // Start the service
        ctx.startService(request_intent);
    }

    /**
     * Method to save the profile
     *
     * @param ctx           - context
     * @param username
     * @param status        - user status
     * @param sex           - user sex
     * @param interests     - user interests
     * @param avatar_path   - path to the image
     * @param signature     - s3 resource tokens and policy
     */
    public static void saveProfile(Context ctx, String username, String status, Profile.UserProfile.Sex sex, Profile.UserProfile.Interests interests,
                                   String avatar_path, S3Signature signature) {
        // Build the profile
        Profile.UserProfile.Builder profile = Profile.UserProfile.newBuilder();
        profile.setUsername(username);
        // If avatar was chosen
        if(!isStringEmpty(avatar_path))
            profile.setImage(avatar_path);
        profile.setStatus(convertEmptyString(status));
        profile.setSex(sex);
        profile.setInterests(interests);

        // If the user uploaded the image
        if(!isStringEmpty(avatar_path)) {
            // Build the intent
            Intent upload_intent = getIntent(ctx, PROFILE_AVATAR_UPLOAD);
            upload_intent.putExtra("velleto.profile", GlobalUtils.byteStringToString(profile.build().toByteString()));
            upload_intent.putExtra("cc.velleto.image_file_path", avatar_path);
            upload_intent.putExtra("cc.velleto.amazon_signature", signature);
            upload_intent.putExtra("velleto.proto.method.name", "editUser");
            upload_intent.putExtra("velleto.timeout.handle", true);

            // Start uploading service
            sendWakefulWork(ctx, upload_intent);
        }else{
            // Build the proto request
            EditUser.EditUserRequest req_builder = EditUser.EditUserRequest.newBuilder()
                    .setUser(profile.build()).build();

            // Build the intent
            Intent request_intent = VelletoService.getIntent(ctx);
            request_intent.setAction("velleto.request");
            request_intent.putExtra("velleto.proto.service.name", "Users");
            request_intent.putExtra("velleto.proto.method.name", "editUser");
            request_intent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(req_builder.toByteString()));
            request_intent.putExtra("velleto.request.serializer.name", UserSerializer.class.getName());
            request_intent.putExtra("velleto.timeout.handle", true);

            // Start the service
            ctx.startService(request_intent);
        }
    }

    /**
     * Method to find user by the prefix
     *
     * @param ctx           - context
     * @param prefix        - user prefix
     * @param start
     * @param count
     */
    public static void searchUser(Context ctx, String prefix, int start, int count) {
        // Build the proto request
        Users.FindUsersRequest req_builder = Users.FindUsersRequest.newBuilder()
                .setPrefix(prefix)
                .setStart(start)
                .setCount(count)
                .build();

        // Build the intent
        Intent request_intent = VelletoService.getIntent(ctx);
        request_intent.setAction("velleto.request");
        request_intent.putExtra("velleto.proto.service.name", "Users");
        request_intent.putExtra("velleto.proto.method.name", "findUsers");
        request_intent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(req_builder.toByteString()));
        request_intent.putExtra("velleto.request.serializer.name", UserSerializer.class.getName());
        request_intent.putExtra("velleto.timeout.handle", true);

        // Start the service
        ctx.startService(request_intent);
    }

    /**
     * Method to check user availability
     *
     * @param ctx           - context
     * @param username      - username to check
     */
    public static void checkUsername(Context ctx, String username) {
        // Build the proto request
        Users.CheckUsernameRequest req_builder = Users.CheckUsernameRequest.newBuilder()
                .setUsername(username)
                .build();

        // Build the intent
        Intent request_intent = VelletoService.getIntent(ctx);
        request_intent.setAction("velleto.request");
        request_intent.putExtra("velleto.proto.service.name", "Users");
        request_intent.putExtra("velleto.proto.method.name", "checkUsername");
        request_intent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(req_builder.toByteString()));
        request_intent.putExtra("velleto.request.serializer.name", UserSerializer.class.getName());
        request_intent.putExtra("velleto.timeout.handle", true);

        // Start the service
        ctx.startService(request_intent);
    }

    /**
     * Method to executed on the background
     *
     * @param intent - invocation intent
     */
    @Override
    protected void doWakefulWork(Intent intent) {
        // Only the avatar-upload action is handled here. An intent with any other action is
        // ignored and does no work.
        if(intent.getAction().equals(PROFILE_AVATAR_UPLOAD)) {
            // Get the method name from string extra
            String method = intent.getStringExtra("velleto.proto.method.name");

            // Get the signature
            S3Signature sig = intent.getParcelableExtra("cc.velleto.amazon_signature");

            // Get the image file to upload to Amazon
            String file_path = intent.getStringExtra("cc.velleto.image_file_path");

            // Upload the file
            AmazonManager.getInstance().upload(this, sig, file_path);

            try {
                // Get the profile
                Profile.UserProfile profile = Profile.UserProfile.parseFrom(GlobalUtils.stringToByteString(intent.getStringExtra("velleto.profile")));

                // Update the profile with the resource uid
                Profile.UserProfile.Builder profile_update = Profile.UserProfile.newBuilder(profile);
                // The image field held the local file path; only the resource uid reaches the server.
                profile_update.clearImage();
                // The uid from the signature used for the upload is stored in the profile, so the
                // server request names the same resource that was just uploaded. This needs the
                // signature extra to be present.
                profile_update.setS3ResourceUid(sig.uid);

                // Build the request
                ByteString proto = null;
                // The callers in this class only ever send "createUser" or "editUser". The request
                // type is chosen from that name.
                if(method.equals("createUser"))
                    proto = UserRequestCreate.CreateUserRequest.newBuilder().setUser(profile_update.build()).build().toByteString();
                else if(method.equals("editUser"))
                    proto = EditUser.EditUserRequest.newBuilder().setUser(profile_update.build()).build().toByteString();

                // Create the intent
                Intent request_intent = VelletoService.getIntent(this);
                request_intent.setAction("velleto.request");
                request_intent.putExtra("velleto.proto.service.name", "Users");
                // The method name is passed on unchanged, so the server call matches the one the
                // caller picked before the upload.
                request_intent.putExtra("velleto.proto.method.name", method);
                request_intent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(proto));
                request_intent.putExtra("velleto.request.serializer.name", UserSerializer.class.getName());
                request_intent.putExtra("velleto.timeout.handle", true);

                // This runs from the service's own context, because doWakefulWork has no caller
                // context.
                startService(request_intent);
            } catch (InvalidProtocolBufferException e) {
                // TODO Handle exception
            }
        }
    }

    /**
     * Helper method to check whether a string is empty
     *
     * @param s - string to check
     * @return - true if the string is null or blank
     */
    public static boolean isStringEmpty(String s) {
        // Whitespace-only strings count as empty. For example, "  " returns true and " a " returns
        // false.
        if(s == null || s.trim().equals(""))
            return true;
        return false;
    }

    /**
     * Converts a null string to the actual empty string
     *
     * @param s - string to convert
     * @return - the string, or an empty string if it was null
     */
    public static String convertEmptyString(String s) {
        // Only null is replaced. Blank or whitespace strings are returned unchanged.
        if(s == null)
            return "";
        return s;
    }

    /**
     * Gets the intent for the service
     *
     * @param ctx       - context
     * @param action    - intent action
     * @return - ready to use intent
     */
    private static Intent getIntent(Context ctx, String action) {
        // The explicit class makes sure the intent reaches this service. The action lets
        // doWakefulWork tell upload work apart from anything else.
        Intent i = new Intent(ctx, ProfileService.class);
        i.setAction(action);
        return i;
    }
}
