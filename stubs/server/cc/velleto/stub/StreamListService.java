/*
 * Part of the stand-in for the Velleto server (see StubServer): the stream, i.e. the threads
 * posted around the user, the newest first, with their authors.
 */
package cc.velleto.stub;

import cc.velleto.proto.models.VelletoGeoCoordinates.GeoCoordinates;
import cc.velleto.proto.requests.GetStreamRequest.StreamGetRequest;
import cc.velleto.proto.requests.GetStreamResponse.StreamGetResponse;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class StreamListService {

	private final StubServer server;

	StreamListService(StubServer server) {
		this.server = server;
	}

	public Message getStream(StubServer.Session session, ByteString body) throws Exception {
		StreamGetRequest request = StreamGetRequest.parseFrom(body);
		GeoCoordinates centre = session.user().location;
		List<StubServer.StreamThread> found = new ArrayList<StubServer.StreamThread>();
		for (StubServer.StreamThread thread : server.threads.values()) {
			if (StubServer.near(centre, thread.location, request.getRadius())) {
				found.add(0, thread);
			}
		}
		StreamGetResponse.Builder response = StreamGetResponse.newBuilder().setNoMore(found.size() <= request.getLimit());
		Set<String> authors = new LinkedHashSet<String>();
		for (StubServer.StreamThread thread : found.subList(0, Math.min(request.getLimit(), found.size()))) {
			response.addMessages(thread.message.clone().setChildren(thread.replies.size()));
			authors.add(thread.message.getUsername());
		}
		for (String author : authors) {
			response.addUsers(server.users.get(author).profile);
		}
		return response.build();
	}

	/** The stream of the close neighbourhood: the same request, with the smaller radius it names. */
	public Message getLocalStream(StubServer.Session session, ByteString body) throws Exception {
		return getStream(session, body);
	}
}
