/*
 * Part of the stand-in for the Velleto server (see StubServer): where the signed-in user is.
 */
package cc.velleto.stub;

import cc.velleto.proto.models.VelletoGeoCoordinates.GeoCoordinates;
import cc.velleto.proto.requests.SetLocationRequest.LocationSetRequest;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

public class LocationService {

	private final StubServer server;

	LocationService(StubServer server) {
		this.server = server;
	}

	public Message setLocation(StubServer.Session session, ByteString body) throws Exception {
		session.location = LocationSetRequest.parseFrom(body).getCoordinates();
		GeoCoordinates before = session.user().location;
		session.user().location = session.location;
		server.people.moved(session.user(), before);
		return null;
	}
}
