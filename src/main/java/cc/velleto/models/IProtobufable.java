/*
 * Lets a model produce a protobuf builder and load itself from a message.
 */
package cc.velleto.models;

import com.google.protobuf.GeneratedMessage;

public interface IProtobufable
{
	public GeneratedMessage.Builder toBuilder();
	public void fromMessage(GeneratedMessage message);
}
