/*
 * Sends account authorization, registration, account editing and promo-code creation to the
 * backend service and passes the outcomes on to listeners. Each operation puts a protobuf request
 * into intent extras and starts VelletoService. applicationEnter instead bundles several requests
 * into one queued intent. RegisterReceiver listens for "auth" and "register" broadcasts, merges
 * received profiles into UserStorage, then notifies every consumer in the shared list.
 * registerReceivers must run before those broadcasts can be seen, and unregisterReceivers must be
 * paired with it. The instance is a lazily created singleton.
 */
package cc.velleto.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Parcelable;

import cc.velleto.R;
import cc.velleto.communication.VelletoRequest;
import cc.velleto.communication.VelletoRequestQueue;
import cc.velleto.communication.VelletoService;
import cc.velleto.contracts.UIConstants;
import cc.velleto.interfaces.IManager;
import cc.velleto.listeners.IBroadcastConsumer;
import cc.velleto.models.Profile;
import cc.velleto.models.ui.Account;
import cc.velleto.proto.models.VelletoAccount;
import cc.velleto.proto.models.VelletoEmpty;
import cc.velleto.proto.models.VelletoGeoCoordinates;
import cc.velleto.proto.requests.Promo;
import cc.velleto.proto.requests.VelletoAuthRequest;
import cc.velleto.serializer.AuthSerializer;
import cc.velleto.serializer.RegisterSerializer;
import cc.velleto.storage.UserStorage;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.VelletoPreferences;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

public class AuthManager implements IManager {

    /**
     * Listeners notified from RegisterReceiver. The list is iterated during delivery, so a
     * consumer must not add or remove consumers inside onHandleIntent, or the loop throws
     * ConcurrentModificationException.
     */
    private ArrayList<IBroadcastConsumer> consumers = new ArrayList<IBroadcastConsumer>();

    /**
     * One receiver instance is kept, so unregisterReceivers passes the same object that
     * registerReceivers registered.
     */
    private RegisterReceiver registerReceiver = new RegisterReceiver();

    public class RegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A register broadcast reaches each consumer twice: first as the register response
            // string here, then as the plain action in the loop below.
            if (action.equals("register")) {
                for (IBroadcastConsumer consumer : consumers) {
                    consumer.onHandleIntent("cc.velleto.communication.service.register.response");
                }
            } else if (action.equals("auth")) {
                // The auth broadcast must carry the profile list extra. The profiles are copied
                // into an array and merged into local storage before any consumer is notified, so
                // storage is already updated when consumers hear the action.
                ArrayList<Parcelable> parcel = intent
                        .getParcelableArrayListExtra("velleto.profile.list");
                Profile active = intent
                        .getParcelableExtra("velleto.profile.current");

                final Profile[] profile = new Profile[parcel.size()];

                for (int i = 0; i < parcel.size(); i++) {
                    profile[i] = (Profile) parcel.get(i);
                }

                synchronizeProfiles(profile);
            }

            // Runs for every received action, including the "auth" action after its profile merge.
            for (IBroadcastConsumer consumer : consumers) {
                consumer.onHandleIntent(action);
            }

        }

    }

    private static AuthManager instance;

    public static AuthManager getInstance() {

        if (instance == null)
            instance = new AuthManager();

        return instance;
    }

    private AuthManager() {

    }

    /**
     * Registration sends an empty protobuf body, and RegisterSerializer decodes the reply.
     */
    public void register(Context context) {
        Intent communicationIntent = VelletoService.getIntent(context);
        
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Auth");
        communicationIntent.putExtra("velleto.proto.method.name", "register");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils
                .byteStringToString(VelletoEmpty.Empty.newBuilder().build().toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", RegisterSerializer.class.getName());
        
        context.startService(communicationIntent);
    }
    
    /**
     * The account id and secret come from stored preferences, so they must already be saved. The
     * interface language is sent with them.
     */
    public void authorize(Context context) {
        VelletoAuthRequest.AuthRequest authRequest = VelletoAuthRequest.AuthRequest
                .newBuilder()
                .setAccountId(
                        ByteString.copyFrom(VelletoPreferences.getInstance(context)
                                .getAccountId())).setSecret(VelletoPreferences.getInstance(context)
                        .getSecret()).setLanguage(UIConstants.lang).build();
        
        Intent communicationIntent = VelletoService.getIntent(context);
        
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Auth");
        communicationIntent.putExtra("velleto.proto.method.name", "auth");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(authRequest.toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", AuthSerializer.class.getName());
        
        context.startService(communicationIntent);
    }

    /**
     * Sends an empty promo-code request, and its reply goes through AuthSerializer.
     */
    public void createCode(Context context) {
        Promo.CreatePromoCodeRequest createRequest = Promo.CreatePromoCodeRequest
                .newBuilder().build();
        
        Intent communicationIntent = VelletoService.getIntent(context);
        
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Promo");
        communicationIntent.putExtra("velleto.proto.method.name", "createCode");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(createRequest.toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", AuthSerializer.class.getName());
        
        context.startService(communicationIntent);
    }

    @Override
    public void registerReceivers(Context context) {
        IntentFilter filter = new IntentFilter();

        filter.addAction("auth");
        filter.addAction("register");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // cannot reach it. Earlier releases use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(registerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(registerReceiver, filter);
        }
    }

    @Override
    public void unregisterReceivers(Context context) {
        // Android throws IllegalArgumentException if the receiver is not registered, so each call
        // must follow a matching registerReceivers call.
        context.unregisterReceiver(registerReceiver);
    }

    @Override
    public void addConsumer(IBroadcastConsumer consumer) {
        consumers.add(consumer);
    }

    @Override
    public void removeConsumer(IBroadcastConsumer consumer) {
        consumers.remove(consumer);
    }

    /**
     * Merges by username. A matching cached profile gets its status, sex and avatar overwritten
     * and is saved; otherwise the incoming profile is added. Cached profiles missing from the
     * input are left untouched. Example: cache {a, b} and input {b, c} update b, add c and keep a.
     * Every incoming profile needs a non-null _username.
     */
    private void synchronizeProfiles(Profile[] profile) {
        ArrayList<Profile> cacheProfiles = UserStorage.getProfileList();

        for (int i = 0; i < profile.length; i++) {
            boolean isProfileNew = true;

            for (Profile cacheProfile : cacheProfiles) {
                if (profile[i]._username.equals(cacheProfile._username)) {
                    cacheProfile._status = profile[i]._status;
                    cacheProfile.sex = profile[i].sex;
                    cacheProfile._avatar = profile[i]._avatar;

                    UserStorage.updateProfile(cacheProfile);
                    isProfileNew = false;
                    break;
                }
            }

            if (isProfileNew) {
                UserStorage.addProfile(profile[i]);
            }
        }
    }

    /**
     * Builds one queue holding the auth request and, for an account not yet registered, register
     * and restoreAccount requests as well. It then hands the whole queue to the service in a
     * single "velleto.queue" intent. location must be non-null.
     */
    public void applicationEnter(Context context, Location location) {
        VelletoRequestQueue queue = new VelletoRequestQueue();
        
        StringBuffer model = new StringBuffer();
        
        // Each present Build field adds itself plus a space, and the trailing space is trimmed
        // later. For example, brand "acme" and model "X1" with the others null give "acme X1".
        if (Build.BRAND != null) model.append(Build.BRAND).append(" ");
        if (Build.MODEL != null) model.append(Build.MODEL).append(" ");
        if (Build.MANUFACTURER != null) model.append(Build.MANUFACTURER).append(" ");
        if (Build.PRODUCT != null) model.append(Build.PRODUCT).append(" ");
        
        // Latitude and longitude are narrowed from double to float, which keeps about seven
        // significant digits.
        VelletoGeoCoordinates.GeoCoordinates coordinates = VelletoGeoCoordinates.GeoCoordinates.newBuilder()
                .setLatitude((float)location.getLatitude())
                .setLongitude((float)location.getLongitude())
                .setAccuracy(location.getAccuracy())
                .build();
        
        // Unlike authorize, this auth request also sends platform, app version, device id bytes,
        // SDK level, model and coordinates.
        VelletoAuthRequest.AuthRequest authRequest = VelletoAuthRequest.AuthRequest.newBuilder()
                .setAccountId(ByteString.copyFrom(VelletoPreferences.getInstance(context).getAccountId()))
                .setSecret(VelletoPreferences.getInstance(context).getSecret())
                .setPlatform(VelletoAccount.Platform.PLATFORM_ANDROID)
                .setVersion(context.getString(R.string.version))
                .setDeviceId(ByteString.copyFrom(VelletoPreferences.getInstance(context).getDeviceId().getBytes()))
                .setOsVersion(String.valueOf(Build.VERSION.SDK_INT))
                .setModel(model.toString().trim())
                .setCoordinates(coordinates)
                .build();
        
        VelletoRequest authorizationRequest = new VelletoRequest();
        authorizationRequest.action = "velleto.request";
        authorizationRequest.extras.putString("velleto.proto.service.name", "Auth");
        authorizationRequest.extras.putString("velleto.proto.method.name", "auth");
        authorizationRequest.extras.putString("velleto.proto.request.body", GlobalUtils.byteStringToString(authRequest.toByteString()));
        authorizationRequest.extras.putString("velleto.request.serializer.name", AuthSerializer.class.getName());
        // Each queued request carries its own updateMethodName. The restore request below sets
        // none.
        authorizationRequest.updateMethodName = "updateAuthorizationData";
        queue.requests.push(authorizationRequest);
        
        // Registration and restore are queued only while preferences report the app as
        // unregistered. They are pushed after the auth request.
        if (!VelletoPreferences.getInstance(context).isRegistered()) {
            
            VelletoRequest velletoRequest = new VelletoRequest();
            velletoRequest.action = "velleto.request";
            
            velletoRequest.extras.putString("velleto.proto.service.name", "Auth");
            velletoRequest.extras.putString("velleto.proto.method.name", "register");
            velletoRequest.extras.putString("velleto.proto.request.body", GlobalUtils
                    .byteStringToString(VelletoEmpty.Empty.newBuilder().build().toByteString()));
            velletoRequest.extras.putString("velleto.request.serializer.name", RegisterSerializer.class.getName());
            velletoRequest.updateMethodName = "updateRegistrationData";
            
            queue.requests.push(velletoRequest);
            
            VelletoRequest restoreRequest = new VelletoRequest();
            restoreRequest.action = "velleto.request";
            
            restoreRequest.extras.putString("velleto.proto.service.name", "Auth");
            restoreRequest.extras.putString("velleto.proto.method.name", "restoreAccount");
            
            // Restore identifies the account only by device id bytes and platform.
            VelletoAccount.RestoreAccountRequest request =  VelletoAccount.RestoreAccountRequest.newBuilder()
                    .setDeviceId(ByteString.copyFrom(VelletoPreferences
                            .getInstance(context).getDeviceId().getBytes()))
                            .setPlatform(VelletoAccount.Platform.PLATFORM_ANDROID).build();
            
            restoreRequest.extras.putString("velleto.proto.request.body", GlobalUtils
                    .byteStringToString(request.toByteString()));
            restoreRequest.extras.putString("velleto.request.serializer.name", AuthSerializer.class.getName());
            
            queue.requests.push(restoreRequest);
        }
        
        Intent communicationIntent = VelletoService.getIntent(context);
        communicationIntent.setAction("velleto.queue");
        // The queue object itself is the extra, so VelletoRequestQueue must be a type
        // Intent.putExtra accepts, such as Parcelable or Serializable.
        communicationIntent.putExtra("velleto.proto.request.body", queue);
        
        context.startService(communicationIntent);
    }

    /**
     * Authorization is judged only by whether Account holds an active user, not by stored
     * credentials.
     */
    public boolean isAuthorized() {
        return (Account.getInstance().getActiveUser() != null);
    }

    /**
     * Sends only the notification settings and looking-for interests from Account. An empty list
     * is replaced with a single UNDEFINED entry, so each field always carries at least one value.
     * Example: with no enabled notifications, [NOTIFICATION_UNDEFINED] is sent.
     */
    public void editAccount(Context context) {
        VelletoAccount.Account.Builder builder = VelletoAccount.Account.newBuilder();
        
        List<VelletoAccount.Notifications> notification = Account.getInstance().getNotificationsEnabled();
        List<cc.velleto.proto.models.Profile.UserProfile.Interests> interests = Account.getInstance().getLookingForInterests();
        
        // The builder is fresh, so the clear calls leave the fields empty before the lists are
        // added.
        builder.clearNotificationsEnabled();
        
        if (notification.size() == 0) {
            ArrayList<VelletoAccount.Notifications> notifications = new ArrayList<VelletoAccount.Notifications>();
            notifications.add(VelletoAccount.Notifications.NOTIFICATION_UNDEFINED);
            
            builder.addAllNotificationsEnabled(notifications);
        } else {
            builder.addAllNotificationsEnabled(notification);
        }
        
        // Interests follow the same rule: an empty list becomes [INTEREST_UNDEFINED].
        builder.clearLookingFor();
        if (interests.size() == 0) {
            ArrayList<cc.velleto.proto.models.Profile.UserProfile.Interests> interested = new ArrayList<cc.velleto.proto.models.Profile.UserProfile.Interests>();
            interested.add(cc.velleto.proto.models.Profile.UserProfile.Interests.INTEREST_UNDEFINED);
            
            builder.addAllLookingFor(interested);
        } else {
            builder.addAllLookingFor(interests);
        }
        
        
        VelletoAccount.EditAccountRequest request = VelletoAccount.EditAccountRequest.newBuilder()
                .setAccount(builder.build()).build();
        
        Intent communicationIntent = VelletoService.getIntent(context);
        
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Auth");
        communicationIntent.putExtra("velleto.proto.method.name", "editAccount");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", AuthSerializer.class.getName());
        
        context.startService(communicationIntent);
    }
}
