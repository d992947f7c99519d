package cc.velleto.communication;

import com.google.protobuf.ByteString;

public class ServerRequestReactModel {

	// ByteString required as response object
	public ByteString responseData;
	
	// Data required to react ( show alerts, create activities and so on )	
	public Object data;
}
