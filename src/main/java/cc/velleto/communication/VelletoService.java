/*
 * Runs a background service that handles the binary socket protocol with the server. Intents
 * reaching onStartCommand are handed to one handler thread, where onHandleIntent dispatches them
 * by action to send requests, responses, commands, queued request chains and pings through
 * ServerConnectionManager. Each outgoing request records its serializer class, body, action name
 * and queue under its packet id in RequestsStorage. onReceive, which runs on the same thread,
 * looks these up when a packet with that id arrives, deserializes it and rebroadcasts the result.
 * The service also arms alarms for periodic server polling and location polling, keeps a ping loop
 * running after authentication, and can query a media search web endpoint by location.
 */
package cc.velleto.communication;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import cc.velleto.communication.messages.NetRequest;
import cc.velleto.communication.messages.NetResponse;
import cc.velleto.communication.netty.Client;
import cc.velleto.manager.AuthManager;
import cc.velleto.manager.NotificationManager;
import cc.velleto.manager.ServerConnectionManager;
import cc.velleto.models.notifications.AbstractNotification;
import cc.velleto.models.ui.Account;
import cc.velleto.receivers.ConnectionReceiver;
import cc.velleto.receivers.location.LocationChangedReceiver;
import cc.velleto.serializer.AccountSerializer;
import cc.velleto.serializer.AuthSerializer;
import cc.velleto.serializer.EmptySerializer;
import cc.velleto.serializer.ErrorSerializer;
import cc.velleto.serializer.ISerializer;
import cc.velleto.serializer.InstagramSerializer;
import cc.velleto.serializer.RoomSerializer;
import cc.velleto.serializer.StreamSerializer;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.Logger;
import cc.velleto.utils.Network;
import cc.velleto.utils.NotificationFactory;
import cc.velleto.utils.RequestsStorage;
import cc.velleto.utils.UID;
import cc.velleto.utils.VelletoPreferences;

import com.commonsware.cwac.locpoll.LocationPoller;
import com.commonsware.cwac.locpoll.LocationPollerParameter;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;

public class VelletoService extends Service implements Client.OnPacketReceivedListener{

	public static final String TAG = "VelletoCommunication";
	
	/**
	 * Actions matched in onHandleIntent; besides these constants it also matches the literal
	 * actions velleto.login, velleto.request, velleto.request.async.url, velleto.command and
	 * velleto.queue.
	 */
	public static final String ACTION_STOP = "cc.velleto.communication.service.stop";
	public static final String ACTION_RESTART = "cc.velleto.communication.service.restart";
	public static final String ACTION_LOCATION_UPDATED = "cc.velleto.communication.service.location_updated";
	public static final String ACTION_START_LOCATION_UPDATES = "cc.velleto.communication.service.start_location_updates";
	public static final String ACTION_STOP_LOCATION_UPDATES = "cc.velleto.communication.service.stop_location_updates";
	public static final String ACTION_START_LISTEN_LOCATION_PROVIDERS = "cc.velleto.communication.service.start_listen_location_providers";
	public static final String ACTION_RESTART_LOCATION_UPDATES = "cc.velleto.communication.service.restart_location_updates";
	public static final String ACTION_DISCONNECT = "cc.velleto.communication.service.disconnect";
	public static final String ACTION_LOCATION_REQUEST = "cc.velleto.communication.service.location";
	public static final String ACTION_POLL_SERVER = "cc.velleto.communication.service.poll_server";
	public static final String ACTION_SERVER_CONNECT = "cc.velleto.communication.service.server.connect";
	public static final String ACTION_LISTEN = "cc.velleto.communication.service.listen";
	
	public static final String ACTION_AUTH  = "cc.velleto.communication.service.auth";
	public static final String ACTION_AUTH_RESPONSE  = "cc.velleto.communication.service.auth.response";
	public static final String ACTION_CREATE_USER_RESPONSE  = "cc.velleto.communication.service.user.create.response";
	public static final String ACTION_ROOMS_GET_RESPONSE  = "cc.velleto.communication.service.rooms.get.response";
	public static final String ACTION_THREAD_GET_RESPONSE  = "cc.velleto.communication.service.thread.get.response";
	public static final String ACTION_MESSAGE_LIKE_RESPONSE  = "cc.velleto.communication.service.message.like.response";
	public static final String ACTION_ROOM_CREATE_RESPONSE  = "cc.velleto.communication.service.room.create.response";
	public static final String ACTION_STREAM_GET_RESPONSE  = "cc.velleto.communication.service.stream.get.response";
	public static final String ACTION_REGISTER = "cc.velleto.communication.service.register";
	public static final String ACTION_REGISTER_RESPONSE = "cc.velleto.communication.service.register.response";
	
	public static final String ACTION_PING = "cc.velleto.communication.service.ping";
	public static final String ACTION_PING_START = "cc.velleto.communication.service.ping.start";
	
	public static final String COMMUNICATION_SERVICE_ACTION = "cc.velleto.communication.service";
	
	/**
	 * Period of the ping loop in milliseconds (30 s), also reused as the location poller timeout.
	 */
	private final int PING_INTERVAL = 30000;
	
	
	/**
	 * Set in onCreate and cleared in onDestroy, so other code can tell whether an instance is
	 * alive.
	 */
	public static boolean isStarted = false;

	/**
	 * 1000 * 60 * 5 = 300000 ms, so the poll alarm fires roughly every five minutes (inexactly).
	 */
	private static final int SERVER_POLL_INTERVAL = 1000 * 60 * 5;
	/**
	 * 10000 ms delay before a request sent with velleto.timeout.handle reports a timeout through
	 * its serializer.
	 */
	private static final int PACKET_TIMEOUT_INTERVAL = 1000 * 10;
	/**
	 * Guards startLocationUpdates so the repeating location alarm is armed once until
	 * stopLocationUpdates or a provider-enabled event resets it.
	 */
	private boolean location_updates_started = false;
	
	private ServiceHandler serviceHandler;
	private PendingIntent pollPendingIntent;
	private Looper serviceLooper;
	private BroadcastReceiver authReceiver;
	private BroadcastReceiver notificationReceiver;
	private ConnectionReceiver connReceiver;
	/**
	 * Method name of the latest velleto.request intent; execute stores it as the action for that
	 * packet id, so it must be set before execute is called.
	 */
	private String currentMethod;
	
	/**
	 * True once this instance has handled a poll; the notification receiver then stops the service
	 * after active notifications arrive.
	 */
	private boolean isPolling = false;
	/**
	 * Created lazily by whichever path first needs it.
	 */
	private AlarmManager alarmManager;
	
	/**
	 * Explicit intent for this service; callers set the action and extras before starting it.
	 */
	public static Intent getIntent(Context ctx){
		Intent intent = new Intent(ctx, VelletoService.class);
		return intent;
	}
	
	/**
	 * Runs only on the handler thread, one intent at a time, so the request bookkeeping and the
	 * fields below are never touched concurrently from here. onStartCommand already drops intents
	 * without an action.
	 */
	protected void onHandleIntent(Intent intent) {
		if(intent!=null){
			String action = intent.getAction();	
			
			if(action.equals(ACTION_STOP)){
				
				// Before stopping, location polling is cancelled and the poll alarm is re-armed
				// five minutes ahead. That alarm starts the service again with ACTION_POLL_SERVER,
				// so stopping does not end periodic polling.
				stopLocationUpdates();
				if(alarmManager == null){
					alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				}
				alarmManager.cancel(pollPendingIntent);
				alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + SERVER_POLL_INTERVAL, SERVER_POLL_INTERVAL, pollPendingIntent);
				// Ends the ping loop; otherwise the runnable would keep reposting itself on the
				// handler.
				serviceHandler.removeCallbacks(checkuserActivityRunnable);
				
				stopSelf();
			}else if(action.equals("velleto.login")){
				Location loc = VelletoPreferences.getInstance(this).getLocation();
				AuthManager.getInstance().applicationEnter(this, loc);
				
			} else if(action.equals(ACTION_LOCATION_UPDATED)){
				
				// Coordinates are sent only when a client exists, is connected and the session is
				// logged in; otherwise the update is ignored.
				if(ServerConnectionManager.getInstance().getClient()!=null &&
						ServerConnectionManager.getInstance().getClient().isConnected() &&
						ServerConnectionManager.getInstance().isLoggedId()){
				
					cc.velleto.manager.LocationManager.getInstance().sendCoordinates(this, VelletoPreferences.getInstance(this).getLocation());
				}
				
			} else if(action.equals(ACTION_START_LISTEN_LOCATION_PROVIDERS)){
				
				registerLocationProvidersListeners();
				
			} else if(action.equals(ACTION_START_LOCATION_UPDATES)){
				startLocationUpdates();
				
			} else if(action.equals(ACTION_STOP_LOCATION_UPDATES)){
				stopLocationUpdates();
				
			} else if(action.equals(ACTION_DISCONNECT)){
				ServerConnectionManager.getInstance().disconnect();
				
			} else if(action.equals(ACTION_RESTART)){
				Logger.debug("Restart sheduled");
				ServerConnectionManager.getInstance().reconnect(this);
			} else if(action.equals(ACTION_POLL_SERVER)){
				
				// Marks this run as a poll, so the notification receiver will call stopSelf once
				// the active notifications arrive.
				isPolling = true;
				
				if(alarmManager == null){
					alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				}
				
				// Creates and registers a client if none exists, so that the reconnect below has
				// one to use.
				Client client = ServerConnectionManager.getInstance().getClient();
				if(client == null){					
					client = new Client(this, this);
					ServerConnectionManager.getInstance().setClient(client);
				}

				// With no saved location, the last network fix is saved and checked for age.
				// location_time stays 0 when there is no fix, so the age test is then always true.
				// For example, a fix 4 minutes old (240000 ms, not over 600000) goes straight to
				// reconnect, while a 12-minute-old fix or none starts a one-shot network location
				// poll instead.
				Location location = VelletoPreferences.getInstance(this).getLocation();
				if(location == null){
					LocationManager locMan = (LocationManager) getSystemService(Context.LOCATION_SERVICE);	
					Location loc = locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					long location_time = 0;
					if(loc!=null){		
						VelletoPreferences.getInstance(this).setLocation(loc, this);				
						location_time = loc.getTime();
					} 
					
					if(System.currentTimeMillis() - location_time > 1000 * 60 * 10){
						
						Intent i = new Intent(this, LocationPoller.class);
						
						Bundle bundle = new Bundle();
						LocationPollerParameter parameter = new LocationPollerParameter(bundle);

						parameter.setIntentToBroadcastOnCompletion(new Intent(this, LocationChangedReceiver.class));
						parameter.setProviders(new String[]{LocationManager.NETWORK_PROVIDER});
						parameter.setTimeout(PING_INTERVAL);

						i.putExtras(bundle);

						// Request code 0 with the LocationPoller component makes this
						// PendingIntent match the one used by start and stopLocationUpdates,
						// because extras play no part in PendingIntent matching; cancel therefore
						// clears any repeating location alarm first.
						PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);
						
						alarmManager.cancel(pi);
						// The cancel above removed any repeating location alarm, so the flag is
						// cleared to let startLocationUpdates arm it again.
						location_updates_started = false;
						alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), pi);

						
					} else {
						ServerConnectionManager.getInstance().sendReconnectIntent(this);
					}
				} else {
					ServerConnectionManager.getInstance().sendReconnectIntent(this);
				}
				
				//перезапускаем периодический опрос сервера
				alarmManager.cancel(pollPendingIntent);
				// Cancel-then-set restarts the repeating poll a full interval from now, so each
				// poll pushes the next one back instead of stacking alarms.
				alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + SERVER_POLL_INTERVAL, SERVER_POLL_INTERVAL, pollPendingIntent);
				
			} else if(action.equals("velleto.request")){
				String service = intent.getStringExtra("velleto.proto.service.name");
				String method = intent.getStringExtra("velleto.proto.method.name");
				// Remembered so execute can record it as the broadcast action for this packet.
				currentMethod = method;
				String serializer = intent.getStringExtra("velleto.request.serializer.name");
				// Without a serializer name the response is deserialized by EmptySerializer.
				if(serializer == null){
					serializer = EmptySerializer.class.getName();
				}
				
				boolean handle_timeout = intent.getBooleanExtra("velleto.timeout.handle", false);
				
				// The body may come as a string extra or, when that converts to null, as a byte
				// array extra under the same key.
				ByteString body = GlobalUtils.stringToByteString(intent.getStringExtra("velleto.proto.request.body"));
				if(body == null){
					body = ByteString.copyFrom(intent.getByteArrayExtra("velleto.proto.request.body"));
				}
				execute(service, method, body, serializer, handle_timeout);			
				
			} else if(action.equals("velleto.request.async.url")){
			
				final String method = intent.getStringExtra("velleto.proto.method.name");
				// Only getInstagramRoomChat is handled; any other method name is ignored.
				if(method.equals("getInstagramRoomChat")){
					executeInstagram("getInstagramRoomChat");
				}
			} else if(action.equals("velleto.command")){		
				
				String service = intent.getStringExtra("velleto.proto.service.name");
				String method = intent.getStringExtra("velleto.proto.method.name");
				ByteString body = GlobalUtils.stringToByteString(intent.getStringExtra("velleto.proto.request.body"));
				// Commands are sent without bookkeeping, so no reply can be matched to them.
				execute_command(service, method, body);
				
			} else if(action.equals("velleto.queue")){
				
				VelletoRequestQueue queue = intent.getParcelableExtra("velleto.proto.request.body");
				executeQueue(queue);
			
			} else if(action.equals(ACTION_PING_START)){
				
				// Starts the ping loop after a 30 s delay; a second start is absorbed because the
				// runnable removes its other pending copies when it runs.
				serviceHandler.postDelayed(checkuserActivityRunnable, PING_INTERVAL);
				
			} else if(action.equals(ACTION_PING)){
				
				ping();
			}
		}
	}



	@Override
	public IBinder onBind(Intent arg0) {
		// Only started, never bound.
		return null;
	}

	/**
	 * Runs before any onStartCommand, so the handler and pollPendingIntent exist by the time the
	 * first intent is handled.
	 */
	public void onCreate() {

		super.onCreate();

		isStarted = true;
		
		// Incoming packets from the shared connection are routed to this instance's
		// onPacketReceived.
		ServerConnectionManager.getInstance().setOnPacketReceiveListener(this);

		// All intent handling, packet handling, timeouts and pings run on this single thread in
		// the order they are posted.
		HandlerThread thread = new HandlerThread("CommunicationService:WorkingThread");
		thread.start();
		serviceLooper = thread.getLooper();
		serviceHandler = new ServiceHandler(serviceLooper);

		registerReceivers();	
		
		isPolling = false;

		Intent service_intent = new Intent(getApplicationContext(), VelletoService.class);
		service_intent.setAction(ACTION_POLL_SERVER);
		// FLAG_UPDATE_CURRENT keeps one poll PendingIntent, so cancel and setInexactRepeating
		// elsewhere always refer to the same alarm.
		pollPendingIntent = PendingIntent.getService(getApplicationContext(), 0, service_intent, PendingIntent.FLAG_UPDATE_CURRENT);	

	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Intents that are null or have no action are not queued, and 0 is returned instead of the
		// Service default.
		int result = 0;

		if(intent != null && intent.getAction() != null){
			Message message = serviceHandler.obtainMessage();
			// The intent travels as message.obj and is unpacked by ServiceHandler.handleMessage.
			message.arg1 = startId;
			message.obj = intent;
			serviceHandler.sendMessage(message);

			result = super.onStartCommand(intent, flags, startId);
		}

		return result;

	}

	/**
	 * Tears down in reverse of setup. Quitting the looper drops any queued intents, packets and
	 * timeouts, and RequestsStorage and UID are reset, so packet ids and pending requests do not
	 * carry over to a new instance.
	 */
	public void onDestroy() {

		isStarted = false;
		
		unregisterReceivers();

		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(networkProviderListener);

		ServerConnectionManager.getInstance().disconnect();
		
		serviceHandler.removeCallbacks(checkuserActivityRunnable);

		if(serviceLooper!=null)
			serviceLooper.quit();		

		RequestsStorage.clear();
		
		UID.reset();
		
		super.onDestroy();

	}

	/**
	 * Turns each queued Message back into its Intent on the worker thread.
	 */
	private final class ServiceHandler extends Handler{

		public ServiceHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg){
			onHandleIntent((Intent) msg.obj);
		}

	}	
	
	/**
	 * Packets of type 1 are treated as replies to this client's requests and of type 0 as requests
	 * from the server; other types are only logged. The serializer and data start as
	 * EmptySerializer and ByteString.EMPTY, so a parse or reflection failure still reaches the
	 * broadcast step with those defaults.
	 */
	private void onReceive(VelletoBinaryPacket packet){	
		byte[] body = packet.getBody();
		int packetId = packet.getPacketId();		
		int packetType = packet.getPacketType();
		
		ISerializer serializer = new EmptySerializer();		
		ByteString data_byte_string = ByteString.EMPTY;
		ByteString request_byte_string = null;
		String action = "";
		VelletoRequestQueue queue = null;
		
		if(packetType == 1){

			try {
				// Each stored entry is read and then set to null, so a later packet with the same
				// id finds no action and is dropped at the check below. This also keeps
				// TimeoutRunnable from reporting a request that has been answered.
				String className = RequestsStorage.requests.get(packetId);
				RequestsStorage.requests.put(packetId, null);
				request_byte_string = RequestsStorage.proto_requests.get(packetId);
				RequestsStorage.proto_requests.put(packetId, null);	
				action = RequestsStorage.actions.get(packetId);
				RequestsStorage.actions.put(packetId, null);
				
				if(action == null){
					return;
				}

				// A queued request's reply carries its queue, so continueQueue can send the next
				// item only after this reply.
				queue = RequestsStorage.queues.get(packetId);
				RequestsStorage.queues.put(packetId, null);
				
				if(className != null){
					serializer = (ISerializer) Class.forName(className).newInstance();
				}
					
					NetResponse.Response response = NetResponse.Response.parseFrom(body);
										
					// A server error is broadcast through ErrorSerializer under the request's
					// action and the queue still advances. The normal serializer is skipped.
					if(response.hasError()){
						
						response.getError().toByteString();
						
						ErrorSerializer error_serializer = new ErrorSerializer();
						
						error_serializer.deserialize(response.getError().toByteString(), action, "velleto.error");
						sendBroadcastMessage(error_serializer.getAction(), error_serializer.getExtras());							
						continueQueue(queue);
						return;
					}				
					data_byte_string = response.getResponseProto();				
					
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}

		} else if(packet.getPacketType() == 0){			
		
			try {
				NetRequest.Request request = NetRequest.Request.parseFrom(body);
				String service_name = request.getServiceName();
				String method_name = request.getMethodName();
				
				Log.d("VelletoService", "Request from server: service_name=" + service_name + " / method=" + method_name);
				
				// Server requests may also produce a notification, which is added before the
				// payload is dispatched.
				AbstractNotification notification = NotificationFactory.create(request.getRequestProto(), service_name, method_name);
				if(notification!=null){
					NotificationManager.getInstance(this).appendNotification(notification);
				}
				
				// The serializer is chosen by service name (Rooms, Stream, Account), and the
				// method name becomes the broadcast action.
				if(service_name.equals("Rooms")){				
					serializer = new RoomSerializer();					
				} else if(service_name.equals("Stream")){				
					serializer = new StreamSerializer();					
				} else if(service_name.equals("Account")){				
					serializer = new AccountSerializer();					
				} else {		
					serializer = new EmptySerializer();
				}
				
				action = method_name;
				
				data_byte_string = request.getRequestProto();	

				
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();				
			} 
			
		}

		Object deserialized = null;

		try {
			deserialized = serializer.deserialize(data_byte_string, request_byte_string, action);				
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}

		
		if(packetType == 1){
			sendBroadcastMessage(serializer.getAction(), serializer.getExtras());					
			continueQueue(queue);
		} else if(packetType == 0){			
			// A ServerRequestReactModel means the server expects an answer: a type 1 packet with
			// the same packet id is written back. If the model's data is an Intent, only its
			// action is broadcast, with an empty bundle.
			if(deserialized instanceof ServerRequestReactModel){
			
				ServerRequestReactModel model = (ServerRequestReactModel) deserialized;
				
				execute_response(packetId, model.responseData);
				
				if(model.data instanceof Intent){
					sendBroadcastMessage(((Intent) model.data).getAction(), new Bundle());
				}
				
			} else {
				sendBroadcastMessage(serializer.getAction(), serializer.getExtras());					
				
			}
		}
		
		Log.v(TAG, packet.toString());
	}

	/**
	 * Empty or null queues are ignored, which ends a chain after its last reply.
	 */
	private void continueQueue(VelletoRequestQueue queue){
		if(queue != null && queue.requests.size()>0){
			executeQueue(queue);
		}
	}
	
	/**
	 * Does nothing when no client is registered. Bookkeeping is stored before sending, so a reply
	 * or timeout can find it. With no network the timeout is posted at once and the packet is
	 * never written. With network, a timeout is scheduled 10 s later only if requested.
	 */
	private void execute(String service, String method, ByteString body, String serializerName, boolean handle_timeout){
		if(ServerConnectionManager.getInstance().getClient()!=null){			
			
			NetRequest.Request proto_request = NetRequest.Request
					.newBuilder()
					.setServiceName(service)
					.setMethodName(method)
					.setRequestProto(body).build();
			
			// Type 0 marks an outgoing request; UID.get supplies the id that the reply must echo.
			VelletoBinaryPacket packet = new VelletoBinaryPacket(0, UID.get(), proto_request.toByteArray(), false);	
			

			Integer packetId = packet.getPacketId();
			GlobalUtils.cacheRequest(service, method, "PacketID: " + packetId);
			
			RequestsStorage.proto_requests.put(packetId, body);
			RequestsStorage.requests.put(packetId, serializerName);
			RequestsStorage.actions.put(packetId, currentMethod);
			
			if(!Network.isConnected()){			
				TimeoutRunnable timeout_runnable = new TimeoutRunnable(packetId);			
				serviceHandler.post(timeout_runnable);
				
			} else {
				
				if(handle_timeout){
					TimeoutRunnable timeout_runnable = new TimeoutRunnable(packetId);		
					serviceHandler.postDelayed(timeout_runnable, PACKET_TIMEOUT_INTERVAL);
				}
				Logger.debug("Execute request: method " + method);
				ServerConnectionManager.getInstance().writePacket(this, packet);
			}
		}
		
	}
	
	/**
	 * Answers a server request: type 1 packet reusing the server's packet id so it can match the
	 * answer.
	 */
	private void execute_response(int packetId, ByteString body){
		
		NetResponse.Response proto_response = NetResponse.Response
				.newBuilder().setResponseProto(body).build();
		
		VelletoBinaryPacket packet = new VelletoBinaryPacket(1, packetId, proto_response.toByteArray(), false);
		Logger.debug("Execute response");
		ServerConnectionManager.getInstance().writePacket(this, packet);
		
	}
	
	/**
	 * Pops the first request, so the queue shrinks by one per call. Items are normally sent one
	 * per reply through continueQueue, but skipped items and type 2 items move on to the next at
	 * once by recursion.
	 */
	private void executeQueue(VelletoRequestQueue queue){
		
		if(queue.requests.size()==0){
			return;
		}
		
		VelletoRequest request = queue.requests.pop();

		// Gives the request, and any update method it runs, a context from this service.
		request.ctx = this;

		// An empty updateMethodName means no update. Otherwise a static RequestsUpdateManager
		// method taking a VelletoRequest is called before the packet is built, and it may set skip
		// or change extras.
		if(!request.updateMethodName.equals("")){
			try {
				Class<?> managerClass = Class.forName("cc.velleto.communication.RequestsUpdateManager");
				Method managerMethod = managerClass.getMethod(request.updateMethodName, new Class[]{VelletoRequest.class});
				// Static method, hence the null receiver; reflection failures are only printed and
				// the request is then sent as it stands.
				managerMethod.invoke(null, request);

			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		if(request.skip){			
			executeQueue(queue);
		} else {
			NetRequest.Request proto_request = NetRequest.Request
					.newBuilder()
					.setServiceName(request.extras.getString("velleto.proto.service.name"))
					.setMethodName(request.extras.getString("velleto.proto.method.name"))				
					.setRequestProto(GlobalUtils.stringToByteString(request.extras.getString("velleto.proto.request.body"))).build();


			int packetType = request.type;

			// request.type and request.block go into the packet unchanged; the queue is stored
			// under the new id so the reply can resume it.
			VelletoBinaryPacket packet = new VelletoBinaryPacket(packetType, UID.get(), proto_request.toByteArray(), request.block);
			Integer packetId = packet.getPacketId();

			RequestsStorage.requests.put(packetId, request.extras.getString("velleto.request.serializer.name"));
			RequestsStorage.actions.put(packetId, request.extras.getString("velleto.proto.method.name"));

			RequestsStorage.proto_requests.put(packetId, GlobalUtils.stringToByteString(request.extras.getString("velleto.proto.request.body")));
			RequestsStorage.queues.put(packetId, queue);
			Logger.debug("Execute queue: packet id " + packetId);
			ServerConnectionManager.getInstance().writePacket(this, packet);

			// Type 2 items are not waited on, so the next item is sent right away.
			if(request.type == 2){
				executeQueue(queue);
			}
		}
	}
	
	/**
	 * Builds a GET against the media search endpoint for the saved location with a 3000 distance.
	 * An access token is used when one is set and non-blank; otherwise the account's client id is
	 * used. The JSON body goes to InstagramSerializer, which produces the result itself.
	 */
	private void executeInstagram(String method){
		
		
		try {
			
			
			Location loc = VelletoPreferences.getInstance(this).getLocation();
			// Without a saved location the request is not made; the IOException leads to the error
			// broadcast below.
			if(loc==null){
				throw new IOException("no coordinates");
			}
				
				
				String access_token = VelletoPreferences.getInstance(this).getInstagramAccessToken();
				
				StringBuffer url = new StringBuffer();
				
				if(access_token==null || access_token.trim().equals("")){
					
					url.append("https://api.instagram.com/v1/media/search")
					.append("?")
					.append("client_id")
					.append("=")
					.append(Account.getInstance().getInstagramClientId())
					.append("&")
					.append("lat")
					.append("=")
					.append(VelletoPreferences.getInstance().getLocation().getLatitude())
					.append("&")
					.append("lng")
					.append("=")
					.append(VelletoPreferences.getInstance().getLocation().getLongitude())
					.append("&")
					.append("distance")
					.append("=")
					.append("3000");
					
				} else {
					
					url.append("https://api.instagram.com/v1/media/search")
					.append("?")
					.append("access_token")
					.append("=")
					.append(access_token)
					.append("&")
					.append("lat")
					.append("=")
					.append(VelletoPreferences.getInstance().getLocation().getLatitude())
					.append("&")
					.append("lng")
					.append("=")
					.append(VelletoPreferences.getInstance().getLocation().getLongitude())
					.append("&")
					.append("distance")
					.append("=")	
					.append("3000");	
					
				}
				

				StringBuffer stringBuffer = new StringBuffer();

				HttpsURLConnection connection = (HttpsURLConnection) new URL(url.toString()).openConnection();
				try {

					connection.setDoInput(true);
					// 60000 ms connect timeout; the read loop stops when read returns 0 or -1.
					connection.setConnectTimeout(60000);			


					InputStream stream = connection.getInputStream();
					try {
						InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
						char[] buffer = new char[8192];
						for(int read = reader.read(buffer); read>0; read = reader.read(buffer)){
							stringBuffer.append(buffer, 0, read);
						}
					} finally {
						stream.close();
					}
				} finally {
					connection.disconnect();
				}

				InstagramSerializer serializer = new InstagramSerializer();
				serializer.deserializeJson(this, method, stringBuffer.toString());			


		} catch (IOException exc) {
			exc.printStackTrace();
			Bundle bundle = new Bundle();
			// Both failure kinds broadcast under getInstagramRoomChat, with the exception's hash
			// code as the code and its message as the text.
			bundle.putInt("velleto.error.code", exc.hashCode());
			bundle.putString("velleto.error.message", exc.getMessage());
			sendErrorBroadcastMessage("getInstagramRoomChat", bundle);		
		} catch (JSONException exc){
			exc.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putInt("velleto.error.code", exc.hashCode());
			bundle.putString("velleto.error.message", exc.getMessage());
			sendErrorBroadcastMessage("getInstagramRoomChat", bundle);		
		}

	}
	
	private void execute_command(String service, String method, ByteString body){
		
		// Null or blank service or method names are ignored; a null body becomes empty.
		if(service == null || method == null || service.trim().equals("") || method.trim().equals("")){
			return;
		}
		
		if(body == null){
			body = ByteString.copyFrom(new byte[0]);
		}
		
		NetRequest.Request proto_request = NetRequest.Request
				.newBuilder()
				.setServiceName(service)
				.setMethodName(method)
				.setRequestProto(body).build();
		
		// Type 2 packets are written without RequestsStorage entries, so onReceive finds no action
		// for any reply with this id and drops it.
		int packetType = 2; 
		
		VelletoBinaryPacket packet = new VelletoBinaryPacket(packetType, UID.get(), proto_request.toByteArray(), false);	
		
		ServerConnectionManager.getInstance().writePacket(this, packet);		
	}
	
	private void ping(){
		// A type 0 packet with an empty body and a fresh id; nothing is stored, so an answer with
		// this id is dropped.
		VelletoBinaryPacket packet = new VelletoBinaryPacket(0, UID.get(), new byte[0], false);	
		Logger.debug("Execute ping packet ");
		ServerConnectionManager.getInstance().writePacket(this, packet);		
	}
	
	/**
	 * Posts a global broadcast with the given action; extras must not be null.
	 */
	private void sendBroadcastMessage(String action, Bundle extras){		
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtras(extras);
		sendBroadcast(intent);		
	}

	/**
	 * Same broadcast shape as sendBroadcastMessage, used for timeout and endpoint errors.
	 */
	private void sendErrorBroadcastMessage(String action, Bundle extras){		
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtras(extras);
		sendBroadcast(intent);		
	}

	/**
	 * Posting also keeps packets in order with the queued intents, so a reply and its
	 * TimeoutRunnable never run at the same time.
	 */
	@Override
	public void onPacketReceived(final VelletoBinaryPacket packet) {
		// Handled on the service thread, which also writes the request bookkeeping.
		serviceHandler.post(new Runnable() {
			@Override
			public void run() {
				onReceive(packet);
			}
		});
	}
	
	private void registerReceivers(){
		// On the auth broadcast the session is marked logged in, auth_complete is rebroadcast, the
		// ping loop is started and active notifications are requested. Each step goes through
		// startService, so they are handled in order on the worker thread.
		authReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				
				ServerConnectionManager.getInstance().setLoggedIn(true);
				
				sendBroadcast(new Intent("cc.velleto.auth_complete"));
				
				Intent ping_intent = new Intent(context, VelletoService.class);
				ping_intent.setAction(VelletoService.ACTION_PING_START);
				context.startService(ping_intent);
				
				cc.velleto.proto.requests.Client.GetActiveNotificationsRequest request = cc.velleto.proto.requests.Client.GetActiveNotificationsRequest.newBuilder().build();
				
				Intent communicationIntent = VelletoService.getIntent(context);
				communicationIntent.setAction("velleto.request");
				
				communicationIntent.putExtra("velleto.proto.service.name", "Auth");
				communicationIntent.putExtra("velleto.proto.method.name", "getActiveNotifications");
				communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));
				communicationIntent.putExtra("velleto.request.serializer.name", AuthSerializer.class.getName());
				
				startService(communicationIntent);
			}
		};
		// From API 33 a flag stating whether the receiver is exported is required; the older call
		// is used below that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(authReceiver, new IntentFilter("auth"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(authReceiver, new IntentFilter("auth"));
		}
		
		// Listens for the getActiveNotifications action, the method name the auth receiver
		// requests. During a poll this is where the service stops itself.
		notificationReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				ArrayList<AbstractNotification> notifs = intent.getParcelableArrayListExtra("velleto.notifications");
				
				if(notifs!=null && notifs.size()>0){
					NotificationManager.getInstance(context).appendNotifications(notifs);				
				}			
				if(isPolling){
					stopSelf();
				}				
			}
		};
		
		registerReceiver(notificationReceiver, new IntentFilter("getActiveNotifications"));
		
		connReceiver = new ConnectionReceiver();
		registerReceiver(connReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
	}
	
	/**
	 * Exceptions, such as for a receiver that is not registered, are ignored.
	 */
	private void unregisterReceivers() {
		try{
			unregisterReceiver(authReceiver);
			unregisterReceiver(notificationReceiver);
			unregisterReceiver(connReceiver);
		}catch(Exception e){
		}
	}

	/**
	 * Cancels the repeating location alarm by rebuilding a matching PendingIntent; the extras
	 * built here only shape the intent and do not affect matching.
	 */
	private void stopLocationUpdates(){

		if(alarmManager == null){
			alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		}

		Intent i = new Intent(this, LocationPoller.class);

		Bundle bundle = new Bundle();
		LocationPollerParameter parameter = new LocationPollerParameter(bundle);

		parameter.setIntentToBroadcastOnCompletion(new Intent(this, LocationChangedReceiver.class));
		parameter.setProviders(new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER});
		parameter.setTimeout(PING_INTERVAL);

		i.putExtras(bundle);

		PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);

		alarmManager.cancel(pi);

		location_updates_started = false;

	}

	/**
	 * Arms a repeating poll on network and GPS every 10 minutes, timed so the next fix comes about
	 * five minutes after the best last known one. A fix 2 minutes old (120000 ms) gives a first
	 * alarm in 300000 - 120000 = 180000 ms. A fix 7 minutes old, exactly 5 minutes old, or no fix
	 * at all fires immediately.
	 */
	private void startLocationUpdates(){

		if(!location_updates_started && checkLocationProvidersAvailable()){

			location_updates_started = true;
			if(alarmManager == null){
				alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			}

			LocationManager locMan = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Location gps_loc = locMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location network_loc = locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			
			Location loc = gps_loc;
	
			// Between the last GPS and network fixes, the one GlobalUtils.isBetterLocation prefers
			// is kept and saved.
			if(GlobalUtils.isBetterLocation(network_loc, loc)){
				loc = network_loc;
			}		
			
			if(loc!=null){
				VelletoPreferences.getInstance(this).setLocation(loc, this);
			}

			long wakeUpTimeMillis = SystemClock.elapsedRealtime();

			if(loc != null){
				long diff = System.currentTimeMillis() - loc.getTime();
				if(loc!=null && diff > 1000 * 60 * 5 || loc == null){
					wakeUpTimeMillis = SystemClock.elapsedRealtime();
				} else if(System.currentTimeMillis() - loc.getTime() < 1000 * 60 * 5){
					wakeUpTimeMillis = SystemClock.elapsedRealtime() + (1000 * 60 * 5 - (System.currentTimeMillis() - loc.getTime()));
				}
			}

			Intent i = new Intent(this, LocationPoller.class);

			Bundle bundle = new Bundle();
			LocationPollerParameter parameter = new LocationPollerParameter(bundle);

			parameter.setIntentToBroadcastOnCompletion(new Intent(this, LocationChangedReceiver.class));

			long period = 1000 * 60 * 10;			
			parameter.setProviders(new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER});
			
			parameter.setTimeout(PING_INTERVAL);

			i.putExtras(bundle);

			PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);

			alarmManager.cancel(pi);


			// ELAPSED_REALTIME does not wake the device, so a poll due while asleep is delivered
			// when the device next wakes.
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, wakeUpTimeMillis, period, pi);
		}
	}

	/**
	 * Only the network provider counts; GPS alone does not allow location updates to start.
	 */
	private boolean checkLocationProvidersAvailable(){
		LocationManager locMan = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean network_enabled = locMan.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		return network_enabled;
	}

	/**
	 * Registers the listener only while the network provider is off, so its onProviderEnabled can
	 * start location updates when the user turns it on.
	 */
	public void registerLocationProvidersListeners(){
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if(!network_enabled) lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkProviderListener);
	}

	/**
	 * Reports a request that is still unanswered, found by all three bookkeeping entries still
	 * being present. The entries are left in place, and the serializer receives null data with the
	 * original request body.
	 */
	class TimeoutRunnable implements Runnable{
		
		private int packetId;
		
		public TimeoutRunnable(int packetId){			
			this.packetId = packetId;
		}
		
		@Override
		public void run() {

			String className = RequestsStorage.requests.get(packetId);
			ByteString request_byte_string = RequestsStorage.proto_requests.get(packetId);
			String action = RequestsStorage.actions.get(packetId);
		
			if(className != null && request_byte_string != null && action != null){
				if(className != null){
					try{
						ISerializer serializer = (ISerializer) Class.forName(className).newInstance();
						serializer.deserialize(null, request_byte_string, action);
						sendErrorBroadcastMessage(serializer.getAction(), serializer.getExtras());		
					} catch(IllegalAccessException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (InvalidProtocolBufferException e) {
						e.printStackTrace();
					} catch (RuntimeException e) {
						// A serializer that can't read a missing answer sends nothing.
						e.printStackTrace();
					}
					
				}
			}		
			
			
		}		
	}
	
	/**
	 * Used only to learn when the network provider is enabled; location fixes themselves come from
	 * the poller.
	 */
	private LocationListener networkProviderListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location loc) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}

		@Override
		public void onProviderEnabled(String provider) {

			// The flag is reset and the listener removed before starting, so startLocationUpdates
			// arms the alarm afresh and this runs once.
			location_updates_started = false;

			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			lm.removeUpdates(networkProviderListener);

			startLocationUpdates();			
		}

		@Override
		public void onProviderDisabled(String provider) {}
	};
	
	/**
	 * Sends a ping and reschedules itself every 30 s. Removing its own callbacks first collapses
	 * duplicate postings from repeated ping starts into one loop.
	 */
	private Runnable checkuserActivityRunnable = new Runnable() {
		
		@Override
		public void run() {
			VelletoService.this.serviceHandler.removeCallbacks(this);												
			ping();
			VelletoService.this.serviceHandler.postDelayed(this, PING_INTERVAL);
		}
	
	};

}
