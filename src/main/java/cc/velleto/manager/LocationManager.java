/*
 * Sends the device location to the backend's Location service as a setLocation command.
 * sendCoordinates skips a location equal to the last one sent, while forceSendCoordinates always
 * sends. Both record the location in lastSendCoordinates, the only shared state. getRequest builds
 * the same command as a queueable VelletoRequest with block set and leaves that state alone. The
 * instance is a lazily created singleton.
 */
package cc.velleto.manager;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import cc.velleto.communication.VelletoRequest;
import cc.velleto.communication.VelletoService;
import cc.velleto.proto.models.VelletoGeoCoordinates;
import cc.velleto.proto.requests.SetLocationRequest;
import cc.velleto.utils.GlobalUtils;

public class LocationManager {

    private static LocationManager instance;

    /**
     * The last location handed to the service by sendCoordinates or forceSendCoordinates. It is
     * null until the first send.
     */
    private Location lastSendCoordinates;

    public static LocationManager getInstance() {

        if (instance == null)
            instance = new LocationManager();

        return instance;
    }

    private LocationManager() {

    }

    public void sendCoordinates(Context context, Location location) {

        // Compared with Location.equals. The field starts null and equals(null) is false, so the
        // first call always sends. location must be non-null.
        if (!location.equals(lastSendCoordinates)) {
            
            GlobalUtils.cacheRequest("Latitude: " + location.getLatitude() + "; longitude:" + location.getLongitude());
            
            // Recorded before the intent is started, so the next equal location is skipped.
            lastSendCoordinates = location;
            
            VelletoGeoCoordinates.GeoCoordinates geoCoordinates = VelletoGeoCoordinates.GeoCoordinates.newBuilder()
                    .setLatitude((float) location.getLatitude())
                    .setLongitude((float) location.getLongitude())
                    .setAccuracy(location.getAccuracy()).build();
            
            SetLocationRequest.LocationSetRequest locationRequest = SetLocationRequest.LocationSetRequest
                    .newBuilder().setCoordinates(geoCoordinates).build();
       
            Intent communicationIntent = VelletoService.getIntent(context);
            
            // Sent as a command instead of a request, with no serializer name attached, unlike the
            // auth and signature calls.
            communicationIntent.setAction("velleto.command");
            communicationIntent.putExtra("velleto.proto.service.name", "Location");
            communicationIntent.putExtra("velleto.proto.method.name", "setLocation");
            communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(locationRequest.toByteString()));
            
            context.startService(communicationIntent);
        }
    }

    /**
     * Skips the equality check but still records the location, so a sendCoordinates call right
     * after with an equal location sends nothing.
     */
    public void forceSendCoordinates(Context context, Location location) {

        lastSendCoordinates = location;
        
            VelletoGeoCoordinates.GeoCoordinates geoCoordinates = VelletoGeoCoordinates.GeoCoordinates.newBuilder()
                    .setLatitude((float) location.getLatitude())
                    .setLongitude((float) location.getLongitude())
                    .setAccuracy(location.getAccuracy()).build();
            
            SetLocationRequest.LocationSetRequest locationRequest = SetLocationRequest.LocationSetRequest
                    .newBuilder().setCoordinates(geoCoordinates).build();
       
            Intent communicationIntent = VelletoService.getIntent(context);
            
            communicationIntent.setAction("velleto.command");
            communicationIntent.putExtra("velleto.proto.service.name", "Location");
            communicationIntent.putExtra("velleto.proto.method.name", "setLocation");
            communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(locationRequest.toByteString()));
            
            context.startService(communicationIntent);
    }

    /**
     * Builds the same setLocation command without sending it and without updating
     * lastSendCoordinates, so it never suppresses a later sendCoordinates.
     */
    public VelletoRequest getRequest(Context context, Location location) {
        VelletoRequest request = null;
        
            VelletoGeoCoordinates.GeoCoordinates geoCoordinates = VelletoGeoCoordinates.GeoCoordinates.newBuilder()
                    .setLatitude((float) location.getLatitude())
                    .setLongitude((float) location.getLongitude())
                    .setAccuracy(location.getAccuracy()).build();
            
            SetLocationRequest.LocationSetRequest locationRequest = SetLocationRequest.LocationSetRequest
                    .newBuilder().setCoordinates(geoCoordinates).build();
       
            request = new VelletoRequest();
            // The request is tagged with type 2, block true and its own updateMethodName. These
            // values travel with the request to whatever runs the queue.
            request.type = 2;
            request.block = true;
            
            request.action = "velleto.command";
            
            request.extras.putString("velleto.proto.service.name", "Location");
            request.extras.putString("velleto.proto.method.name", "setLocation");
            request.extras.putString("velleto.proto.request.body", GlobalUtils.byteStringToString(locationRequest.toByteString()));
            
            request.updateMethodName = "updateAfterLocation";
            
            return request;
    }

}
