package cc.velleto.proto.requests;

import cc.velleto.proto.models.Profile;
import cc.velleto.proto.models.VelletoMessage;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("all")
public final class StreamConversation {
	private StreamConversation() {
	}

	public static void registerAllExtensions(ExtensionRegistry registry) {
	}

	public static final class GetConversationRequest extends GeneratedMessage implements GetConversationRequestOrBuilder {
		private static final GetConversationRequest defaultInstance = new GetConversationRequest(true);
		private static final long serialVersionUID = 0L;

		private GetConversationRequest(GetConversationRequest.Builder builder) {
			super(builder);
		}

		private GetConversationRequest(boolean noInit) {
		}

		public static GetConversationRequest getDefaultInstance() {
			return GetConversationRequest.defaultInstance;
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return StreamConversation.internal_static_com_velleto_proto_models_GetConversationRequest_descriptor;
		}

		public static GetConversationRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return GetConversationRequest.newBuilder().mergeFrom(data).buildParsed();
		}

		public static GetConversationRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return GetConversationRequest.newBuilder().mergeFrom(data, extensionRegistry).buildParsed();
		}

		public static GetConversationRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return GetConversationRequest.newBuilder().mergeFrom(data).buildParsed();
		}

		public static GetConversationRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return GetConversationRequest.newBuilder().mergeFrom(data, extensionRegistry).buildParsed();
		}

		public static GetConversationRequest parseFrom(InputStream input) throws IOException {
			return GetConversationRequest.newBuilder().mergeFrom(input).buildParsed();
		}

		public static GetConversationRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GetConversationRequest.newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
		}

		public static GetConversationRequest parseDelimitedFrom(InputStream input) throws IOException {
			GetConversationRequest.Builder builder = GetConversationRequest.newBuilder();
			return builder.mergeDelimitedFrom(input) ? builder.buildParsed() : null;
		}

		public static GetConversationRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			GetConversationRequest.Builder builder = GetConversationRequest.newBuilder();
			return builder.mergeDelimitedFrom(input, extensionRegistry) ? builder.buildParsed() : null;
		}

		public static GetConversationRequest parseFrom(CodedInputStream input) throws IOException {
			return GetConversationRequest.newBuilder().mergeFrom(input).buildParsed();
		}

		public static GetConversationRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GetConversationRequest.newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
		}

		public static GetConversationRequest.Builder newBuilder() {
			return GetConversationRequest.Builder.create();
		}

		public static GetConversationRequest.Builder newBuilder(GetConversationRequest prototype) {
			return GetConversationRequest.newBuilder().mergeFrom(prototype);
		}

		public static final class Builder extends GeneratedMessage.Builder<GetConversationRequest.Builder> implements GetConversationRequestOrBuilder {
			public static final Descriptors.Descriptor getDescriptor() {
				return StreamConversation.internal_static_com_velleto_proto_models_GetConversationRequest_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return StreamConversation.internal_static_com_velleto_proto_models_GetConversationRequest_fieldAccessorTable;
			}

			private Builder() {
				this.threadId = ByteString.EMPTY;
				this.messageId = ByteString.EMPTY;
				this.maybeForceBuilderInitialization();
			}

			private Builder(GeneratedMessage.BuilderParent parent) {
				super(parent);
				this.threadId = ByteString.EMPTY;
				this.messageId = ByteString.EMPTY;
				this.maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				boolean useFieldBuilders = GeneratedMessage.alwaysUseFieldBuilders;
			}

			private static GetConversationRequest.Builder create() {
				return new GetConversationRequest.Builder();
			}

			@SuppressWarnings("deprecation")
			public GetConversationRequest.Builder clear() {
				super.clear();
				this.threadId = ByteString.EMPTY;
				this.bitField0_ &= 0xFFFFFFFE;
				this.messageId = ByteString.EMPTY;
				this.bitField0_ &= 0xFFFFFFFD;
				return (GetConversationRequest.Builder) this;
			}

			public GetConversationRequest.Builder clone() {
				return GetConversationRequest.Builder.create().mergeFrom(this.buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return GetConversationRequest.getDescriptor();
			}

			public GetConversationRequest getDefaultInstanceForType() {
				return GetConversationRequest.getDefaultInstance();
			}

			public GetConversationRequest build() {
				GetConversationRequest result = this.buildPartial();
				if (!result.isInitialized()) {
					throw this.newUninitializedMessageException(result);
				}
				return result;
			}

			private GetConversationRequest buildParsed() throws InvalidProtocolBufferException {
				GetConversationRequest result = this.buildPartial();
				if (!result.isInitialized()) {
					throw this.newUninitializedMessageException(result).asInvalidProtocolBufferException();
				}
				return result;
			}

			public GetConversationRequest buildPartial() {
				GetConversationRequest result = new GetConversationRequest(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((from_bitField0_ & 0x1) == 1) {
					to_bitField0_ |= 0x1;
				}
				result.threadId_ = this.threadId;
				if ((from_bitField0_ & 2) == 2) {
					to_bitField0_ |= 2;
				}
				result.messageId_ = this.messageId;
				result.bitField0_ = to_bitField0_;
				this.onBuilt();
				return result;
			}

			public GetConversationRequest.Builder mergeFrom(Message other) {
				if (other instanceof GetConversationRequest) {
					return this.mergeFrom((GetConversationRequest) other);
				} else {
					super.mergeFrom(other);
					return (GetConversationRequest.Builder) this;
				}
			}

			public GetConversationRequest.Builder mergeFrom(GetConversationRequest other) {
				if (other == GetConversationRequest.getDefaultInstance()) {
					return (GetConversationRequest.Builder) this;
				}
				if (other.hasThreadId()) {
					this.setThreadId(other.getThreadId());
				}
				if (other.hasMessageId()) {
					this.setMessageId(other.getMessageId());
				}
				this.mergeUnknownFields(other.getUnknownFields());
				return (GetConversationRequest.Builder) this;
			}

			public final boolean isInitialized() {
				return true;
			}

			public GetConversationRequest.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
				UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder(this.getUnknownFields());
				while (true) {
					int tag = input.readTag();
					switch (tag) {
						case 0: {
							this.setUnknownFields(unknownFields.build());
							this.onChanged();
							return (GetConversationRequest.Builder) this;
						}
						default: {
							if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
								this.setUnknownFields(unknownFields.build());
								this.onChanged();
								return (GetConversationRequest.Builder) this;
							}
							continue;
						}
						case 10: {
							this.bitField0_ |= 0x1;
							this.threadId = input.readBytes();
							continue;
						}
						case 18: {
							this.bitField0_ |= 2;
							this.messageId = input.readBytes();
							continue;
						}
					}
				}
			}

			private int bitField0_;
			private ByteString threadId;

			public boolean hasThreadId() {
				return (this.bitField0_ & 0x1) == 1;
			}

			public ByteString getThreadId() {
				return this.threadId;
			}

			public GetConversationRequest.Builder setThreadId(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				this.bitField0_ |= 0x1;
				this.threadId = value;
				this.onChanged();
				return (GetConversationRequest.Builder) this;
			}

			public GetConversationRequest.Builder clearThreadId() {
				this.bitField0_ &= 0xFFFFFFFE;
				this.threadId = GetConversationRequest.getDefaultInstance().getThreadId();
				this.onChanged();
				return (GetConversationRequest.Builder) this;
			}

			private ByteString messageId;

			public boolean hasMessageId() {
				return (this.bitField0_ & 2) == 2;
			}

			public ByteString getMessageId() {
				return this.messageId;
			}

			public GetConversationRequest.Builder setMessageId(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				this.bitField0_ |= 2;
				this.messageId = value;
				this.onChanged();
				return (GetConversationRequest.Builder) this;
			}

			public GetConversationRequest.Builder clearMessageId() {
				this.bitField0_ &= 0xFFFFFFFD;
				this.messageId = GetConversationRequest.getDefaultInstance().getMessageId();
				this.onChanged();
				return (GetConversationRequest.Builder) this;
			}
		}

		public static final int THREAD_ID_FIELD_NUMBER = 1;
		public static final int MESSAGE_ID_FIELD_NUMBER = 2;
		private int bitField0_;
		private ByteString threadId_;
		private ByteString messageId_;

		public boolean hasThreadId() {
			return (this.bitField0_ & 0x1) == 1;
		}

		public ByteString getThreadId() {
			return this.threadId_;
		}

		public boolean hasMessageId() {
			return (this.bitField0_ & 2) == 2;
		}

		public ByteString getMessageId() {
			return this.messageId_;
		}

		private void initFields() {
			this.threadId_ = ByteString.EMPTY;
			this.messageId_ = ByteString.EMPTY;
		}

		private byte memoizedIsInitialized = -1;

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			} else {
				this.memoizedIsInitialized = 1;
				return true;
			}
		}

		public void writeTo(CodedOutputStream output) throws IOException {
			this.getSerializedSize();
			if ((this.bitField0_ & 0x1) == 1) {
				output.writeBytes(1, this.threadId_);
			}
			if ((this.bitField0_ & 2) == 2) {
				output.writeBytes(2, this.messageId_);
			}
			this.getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if ((this.bitField0_ & 0x1) == 1) {
				size += CodedOutputStream.computeBytesSize(1, this.threadId_);
			}
			if ((this.bitField0_ & 2) == 2) {
				size += CodedOutputStream.computeBytesSize(2, this.messageId_);
			}
			size += this.getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return StreamConversation.internal_static_com_velleto_proto_models_GetConversationRequest_fieldAccessorTable;
		}

		public GetConversationRequest getDefaultInstanceForType() {
			return GetConversationRequest.defaultInstance;
		}

		public GetConversationRequest.Builder newBuilderForType() {
			return GetConversationRequest.newBuilder();
		}

		public GetConversationRequest.Builder toBuilder() {
			return GetConversationRequest.newBuilder(this);
		}

		protected GetConversationRequest.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
			GetConversationRequest.Builder builder = new GetConversationRequest.Builder(parent);
			return builder;
		}

		static {
			GetConversationRequest.defaultInstance.initFields();
		}
	}

	public interface GetConversationRequestOrBuilder extends MessageOrBuilder {
		boolean hasThreadId();

		ByteString getThreadId();

		boolean hasMessageId();

		ByteString getMessageId();
	}

	public static final class GetConversationResponse extends GeneratedMessage implements StreamConversation.GetConversationResponseOrBuilder {
		private static final GetConversationResponse defaultInstance = new GetConversationResponse(true);
		private static final long serialVersionUID = 0L;

		private GetConversationResponse(GetConversationResponse.Builder builder) {
			super(builder);
		}

		private GetConversationResponse(boolean noInit) {
		}

		public static GetConversationResponse getDefaultInstance() {
			return GetConversationResponse.defaultInstance;
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return StreamConversation.internal_static_com_velleto_proto_models_GetConversationResponse_descriptor;
		}

		public static GetConversationResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return GetConversationResponse.newBuilder().mergeFrom(data).buildParsed();
		}

		public static GetConversationResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return GetConversationResponse.newBuilder().mergeFrom(data, extensionRegistry).buildParsed();
		}

		public static GetConversationResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return GetConversationResponse.newBuilder().mergeFrom(data).buildParsed();
		}

		public static GetConversationResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return GetConversationResponse.newBuilder().mergeFrom(data, extensionRegistry).buildParsed();
		}

		public static GetConversationResponse parseFrom(InputStream input) throws IOException {
			return GetConversationResponse.newBuilder().mergeFrom(input).buildParsed();
		}

		public static GetConversationResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GetConversationResponse.newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
		}

		public static GetConversationResponse parseDelimitedFrom(InputStream input) throws IOException {
			GetConversationResponse.Builder builder = GetConversationResponse.newBuilder();
			return builder.mergeDelimitedFrom(input) ? builder.buildParsed() : null;
		}

		public static GetConversationResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			GetConversationResponse.Builder builder = GetConversationResponse.newBuilder();
			return builder.mergeDelimitedFrom(input, extensionRegistry) ? builder.buildParsed() : null;
		}

		public static GetConversationResponse parseFrom(CodedInputStream input) throws IOException {
			return GetConversationResponse.newBuilder().mergeFrom(input).buildParsed();
		}

		public static GetConversationResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GetConversationResponse.newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
		}

		public static GetConversationResponse.Builder newBuilder() {
			return GetConversationResponse.Builder.create();
		}

		public static GetConversationResponse.Builder newBuilder(GetConversationResponse prototype) {
			return GetConversationResponse.newBuilder().mergeFrom(prototype);
		}

		public static final class Builder extends GeneratedMessage.Builder<GetConversationResponse.Builder> implements StreamConversation.GetConversationResponseOrBuilder {
			public static final Descriptors.Descriptor getDescriptor() {
				return StreamConversation.internal_static_com_velleto_proto_models_GetConversationResponse_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return StreamConversation.internal_static_com_velleto_proto_models_GetConversationResponse_fieldAccessorTable;
			}

			private Builder() {
				this.messages_ = Collections.emptyList();
				this.users_ = Collections.emptyList();
				this.maybeForceBuilderInitialization();
			}

			private Builder(GeneratedMessage.BuilderParent parent) {
				super(parent);
				this.messages_ = Collections.emptyList();
				this.users_ = Collections.emptyList();
				this.maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (GeneratedMessage.alwaysUseFieldBuilders) {
					this.getMessagesFieldBuilder();
					this.getUsersFieldBuilder();
				}
			}

			private static GetConversationResponse.Builder create() {
				return new GetConversationResponse.Builder();
			}

			public GetConversationResponse.Builder clear() {
				super.clear();
				if (this.messagesBuilder_ == null) {
					this.messages_ = Collections.emptyList();
					this.bitField0_ &= 0xFFFFFFFE;
				} else {
					this.messagesBuilder_.clear();
				}
				if (this.usersBuilder_ == null) {
					this.users_ = Collections.emptyList();
					this.bitField0_ &= 0xFFFFFFFD;
				} else {
					this.usersBuilder_.clear();
				}
				return (GetConversationResponse.Builder) this;
			}

			public GetConversationResponse.Builder clone() {
				return GetConversationResponse.Builder.create().mergeFrom(this.buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return GetConversationResponse.getDescriptor();
			}

			public GetConversationResponse getDefaultInstanceForType() {
				return GetConversationResponse.getDefaultInstance();
			}

			public GetConversationResponse build() {
				GetConversationResponse result = this.buildPartial();
				if (!result.isInitialized()) {
					throw this.newUninitializedMessageException(result);
				}
				return result;
			}

			private GetConversationResponse buildParsed() throws InvalidProtocolBufferException {
				GetConversationResponse result = this.buildPartial();
				if (!result.isInitialized()) {
					throw this.newUninitializedMessageException(result).asInvalidProtocolBufferException();
				}
				return result;
			}

			public GetConversationResponse buildPartial() {
				GetConversationResponse result = new GetConversationResponse(this);
				int from_bitField0_ = this.bitField0_;
				if (this.messagesBuilder_ == null) {
					if ((this.bitField0_ & 0x1) == 1) {
						this.messages_ = Collections.unmodifiableList(this.messages_);
						this.bitField0_ &= 0xFFFFFFFE;
					}
					result.messages_ = this.messages_;
				} else {
					result.messages_ = this.messagesBuilder_.build();
				}
				if (this.usersBuilder_ == null) {
					if ((this.bitField0_ & 0x2) == 2) {
						this.users_ = Collections.unmodifiableList(this.users_);
						this.bitField0_ &= 0xFFFFFFFD;
					}
					result.users_ = this.users_;
				} else {
					result.users_ = this.usersBuilder_.build();
				}
				this.onBuilt();
				return result;
			}

			public GetConversationResponse.Builder mergeFrom(Message other) {
				if (other instanceof GetConversationResponse) {
					return this.mergeFrom((GetConversationResponse) other);
				} else {
					super.mergeFrom(other);
					return (GetConversationResponse.Builder) this;
				}
			}

			public GetConversationResponse.Builder mergeFrom(GetConversationResponse other) {
				if (other == GetConversationResponse.getDefaultInstance()) {
					return (GetConversationResponse.Builder) this;
				}
				if (this.messagesBuilder_ == null) {
					if (!other.messages_.isEmpty()) {
						if (this.messages_.isEmpty()) {
							this.messages_ = other.messages_;
							this.bitField0_ &= 0xFFFFFFFE;
						} else {
							this.ensureMessagesIsMutable();
							this.messages_.addAll(other.messages_);
						}
						this.onChanged();
					}
				} else {
					if (!other.messages_.isEmpty()) {
						if (this.messagesBuilder_.isEmpty()) {
							this.messagesBuilder_.dispose();
							this.messagesBuilder_ = null;
							this.messages_ = other.messages_;
							this.bitField0_ &= 0xFFFFFFFE;
							this.messagesBuilder_ = GeneratedMessage.alwaysUseFieldBuilders ? this.getMessagesFieldBuilder() : null;
						} else {
							this.messagesBuilder_.addAllMessages(other.messages_);
						}
					}
				}
				if (this.usersBuilder_ == null) {
					if (!other.users_.isEmpty()) {
						if (this.users_.isEmpty()) {
							this.users_ = other.users_;
							this.bitField0_ &= 0xFFFFFFFD;
						} else {
							this.ensureUsersIsMutable();
							this.users_.addAll(other.users_);
						}
						this.onChanged();
					}
				} else {
					if (!other.users_.isEmpty()) {
						if (this.usersBuilder_.isEmpty()) {
							this.usersBuilder_.dispose();
							this.usersBuilder_ = null;
							this.users_ = other.users_;
							this.bitField0_ &= 0xFFFFFFFD;
							this.usersBuilder_ = GeneratedMessage.alwaysUseFieldBuilders ? this.getUsersFieldBuilder() : null;
						} else {
							this.usersBuilder_.addAllMessages(other.users_);
						}
					}
				}
				this.mergeUnknownFields(other.getUnknownFields());
				return (GetConversationResponse.Builder) this;
			}

			public final boolean isInitialized() {
				for (int i = 0; i < this.getUsersCount(); i++) {
					if (!this.getUsers(i).isInitialized()) {
						return false;
					}
				}
				return true;
			}

			public GetConversationResponse.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
				UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder(this.getUnknownFields());
				while (true) {
					int tag = input.readTag();
					switch (tag) {
						case 0: {
							this.setUnknownFields(unknownFields.build());
							this.onChanged();
							return (GetConversationResponse.Builder) this;
						}
						default: {
							if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
								this.setUnknownFields(unknownFields.build());
								this.onChanged();
								return (GetConversationResponse.Builder) this;
							}
							continue;
						}
						case 10: {
							VelletoMessage.Message.Builder subBuilder = VelletoMessage.Message.newBuilder();
							input.readMessage(subBuilder, extensionRegistry);
							this.addMessages(subBuilder.buildPartial());
							continue;
						}
						case 18: {
							Profile.UserProfile.Builder subBuilder = Profile.UserProfile.newBuilder();
							input.readMessage(subBuilder, extensionRegistry);
							this.addUsers(subBuilder.buildPartial());
							continue;
						}
					}
				}
			}

			private int bitField0_;
			private List<VelletoMessage.Message> messages_;
			private RepeatedFieldBuilder<VelletoMessage.Message, VelletoMessage.Message.Builder, VelletoMessage.MessageOrBuilder> messagesBuilder_;

			private void ensureMessagesIsMutable() {
				if ((this.bitField0_ & 0x1) != 1) {
					this.messages_ = new ArrayList<>(this.messages_);
					this.bitField0_ |= 0x1;
				}
			}

			public List<VelletoMessage.Message> getMessagesList() {
				if (this.messagesBuilder_ == null) {
					return Collections.unmodifiableList(this.messages_);
				}
				return this.messagesBuilder_.getMessageList();
			}

			public int getMessagesCount() {
				if (this.messagesBuilder_ == null) {
					return this.messages_.size();
				}
				return this.messagesBuilder_.getCount();
			}

			public VelletoMessage.Message getMessages(int index) {
				if (this.messagesBuilder_ == null) {
					return (VelletoMessage.Message) this.messages_.get(index);
				}
				return this.messagesBuilder_.getMessage(index);
			}

			public GetConversationResponse.Builder setMessages(int index, VelletoMessage.Message value) {
				if (this.messagesBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					this.ensureMessagesIsMutable();
					this.messages_.set(index, value);
					this.onChanged();
				} else {
					this.messagesBuilder_.setMessage(index, value);
				}
				return (GetConversationResponse.Builder) this;
			}

			public GetConversationResponse.Builder setMessages(int index, VelletoMessage.Message.Builder builderForValue) {
				if (this.messagesBuilder_ == null) {
					this.ensureMessagesIsMutable();
					this.messages_.set(index, builderForValue.build());
					this.onChanged();
				} else {
					this.messagesBuilder_.setMessage(index, builderForValue.build());
				}
				return (GetConversationResponse.Builder) this;
			}

			public GetConversationResponse.Builder addMessages(VelletoMessage.Message value) {
				if (this.messagesBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					this.ensureMessagesIsMutable();
					this.messages_.add(value);
					this.onChanged();
				} else {
					this.messagesBuilder_.addMessage(value);
				}
				return (GetConversationResponse.Builder) this;
			}

			public GetConversationResponse.Builder addMessages(int index, VelletoMessage.Message value) {
				if (this.messagesBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					this.ensureMessagesIsMutable();
					this.messages_.add(index, value);
					this.onChanged();
				} else {
					this.messagesBuilder_.addMessage(index, value);
				}
				return (GetConversationResponse.Builder) this;
			}

			public GetConversationResponse.Builder addMessages(VelletoMessage.Message.Builder builderForValue) {
				if (this.messagesBuilder_ == null) {
					this.ensureMessagesIsMutable();
					this.messages_.add(builderForValue.build());
					this.onChanged();
				} else {
					this.messagesBuilder_.addMessage(builderForValue.build());
				}
				return (GetConversationResponse.Builder) this;
			}

			public GetConversationResponse.Builder addMessages(int index, VelletoMessage.Message.Builder builderForValue) {
				if (this.messagesBuilder_ == null) {
					this.ensureMessagesIsMutable();
					this.messages_.add(index, builderForValue.build());
					this.onChanged();
				} else {
					this.messagesBuilder_.addMessage(index, builderForValue.build());
				}
				return (GetConversationResponse.Builder) this;
			}

			public GetConversationResponse.Builder addAllMessages(Iterable<? extends VelletoMessage.Message> values) {
				if (this.messagesBuilder_ == null) {
					this.ensureMessagesIsMutable();
					GeneratedMessage.Builder.addAll(values, this.messages_);
					this.onChanged();
				} else {
					this.messagesBuilder_.addAllMessages(values);
				}
				return (GetConversationResponse.Builder) this;
			}

			public GetConversationResponse.Builder clearMessages() {
				if (this.messagesBuilder_ == null) {
					this.messages_ = Collections.emptyList();
					this.bitField0_ &= 0xFFFFFFFE;
					this.onChanged();
				} else {
					this.messagesBuilder_.clear();
				}
				return (GetConversationResponse.Builder) this;
			}

			public GetConversationResponse.Builder removeMessages(int index) {
				if (this.messagesBuilder_ == null) {
					this.ensureMessagesIsMutable();
					this.messages_.remove(index);
					this.onChanged();
				} else {
					this.messagesBuilder_.remove(index);
				}
				return (GetConversationResponse.Builder) this;
			}

			public VelletoMessage.Message.Builder getMessagesBuilder(int index) {
				return this.getMessagesFieldBuilder().getBuilder(index);
			}

			public VelletoMessage.MessageOrBuilder getMessagesOrBuilder(int index) {
				if (this.messagesBuilder_ == null) {
					return (VelletoMessage.MessageOrBuilder) this.messages_.get(index);
				} else {
					return (VelletoMessage.MessageOrBuilder) this.messagesBuilder_.getMessageOrBuilder(index);
				}
			}

			public List<? extends VelletoMessage.MessageOrBuilder> getMessagesOrBuilderList() {
				if (this.messagesBuilder_ != null) {
					return this.messagesBuilder_.getMessageOrBuilderList();
				} else {
					return Collections.unmodifiableList(this.messages_);
				}
			}

			public VelletoMessage.Message.Builder addMessagesBuilder() {
				return this.getMessagesFieldBuilder().addBuilder(VelletoMessage.Message.getDefaultInstance());
			}

			public VelletoMessage.Message.Builder addMessagesBuilder(int index) {
				return this.getMessagesFieldBuilder().addBuilder(index, VelletoMessage.Message.getDefaultInstance());
			}

			public List<VelletoMessage.Message.Builder> getMessagesBuilderList() {
				return this.getMessagesFieldBuilder().getBuilderList();
			}

			private RepeatedFieldBuilder<VelletoMessage.Message, VelletoMessage.Message.Builder, VelletoMessage.MessageOrBuilder> getMessagesFieldBuilder() {
				if (this.messagesBuilder_ == null) {
					this.messagesBuilder_ = new RepeatedFieldBuilder<>(this.messages_, (this.bitField0_ & 0x1) == 1, this.getParentForChildren(), this.isClean());
					this.messages_ = null;
				}
				return this.messagesBuilder_;
			}

			private List<Profile.UserProfile> users_;
			private RepeatedFieldBuilder<Profile.UserProfile, Profile.UserProfile.Builder, Profile.UserProfileOrBuilder> usersBuilder_;

			private void ensureUsersIsMutable() {
				if ((this.bitField0_ & 0x2) != 2) {
					this.users_ = new ArrayList<>(this.users_);
					this.bitField0_ |= 0x2;
				}
			}

			public List<Profile.UserProfile> getUsersList() {
				if (this.usersBuilder_ == null) {
					return Collections.unmodifiableList(this.users_);
				}
				return this.usersBuilder_.getMessageList();
			}

			public int getUsersCount() {
				if (this.usersBuilder_ == null) {
					return this.users_.size();
				}
				return this.usersBuilder_.getCount();
			}

			public Profile.UserProfile getUsers(int index) {
				if (this.usersBuilder_ == null) {
					return (Profile.UserProfile) this.users_.get(index);
				}
				return this.usersBuilder_.getMessage(index);
			}

			public GetConversationResponse.Builder setUsers(int index, Profile.UserProfile value) {
				if (this.usersBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					this.ensureUsersIsMutable();
					this.users_.set(index, value);
					this.onChanged();
				} else {
					this.usersBuilder_.setMessage(index, value);
				}
				return (GetConversationResponse.Builder) this;
			}

			public GetConversationResponse.Builder setUsers(int index, Profile.UserProfile.Builder builderForValue) {
				if (this.usersBuilder_ == null) {
					this.ensureUsersIsMutable();
					this.users_.set(index, builderForValue.build());
					this.onChanged();
				} else {
					this.usersBuilder_.setMessage(index, builderForValue.build());
				}
				return (GetConversationResponse.Builder) this;
			}

			public GetConversationResponse.Builder addUsers(Profile.UserProfile value) {
				if (this.usersBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					this.ensureUsersIsMutable();
					this.users_.add(value);
					this.onChanged();
				} else {
					this.usersBuilder_.addMessage(value);
				}
				return (GetConversationResponse.Builder) this;
			}

			public GetConversationResponse.Builder addUsers(int index, Profile.UserProfile value) {
				if (this.usersBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					this.ensureUsersIsMutable();
					this.users_.add(index, value);
					this.onChanged();
				} else {
					this.usersBuilder_.addMessage(index, value);
				}
				return (GetConversationResponse.Builder) this;
			}

			public GetConversationResponse.Builder addUsers(Profile.UserProfile.Builder builderForValue) {
				if (this.usersBuilder_ == null) {
					this.ensureUsersIsMutable();
					this.users_.add(builderForValue.build());
					this.onChanged();
				} else {
					this.usersBuilder_.addMessage(builderForValue.build());
				}
				return (GetConversationResponse.Builder) this;
			}

			public GetConversationResponse.Builder addUsers(int index, Profile.UserProfile.Builder builderForValue) {
				if (this.usersBuilder_ == null) {
					this.ensureUsersIsMutable();
					this.users_.add(index, builderForValue.build());
					this.onChanged();
				} else {
					this.usersBuilder_.addMessage(index, builderForValue.build());
				}
				return (GetConversationResponse.Builder) this;
			}

			public GetConversationResponse.Builder addAllUsers(Iterable<? extends Profile.UserProfile> values) {
				if (this.usersBuilder_ == null) {
					this.ensureUsersIsMutable();
					GeneratedMessage.Builder.addAll(values, this.users_);
					this.onChanged();
				} else {
					this.usersBuilder_.addAllMessages(values);
				}
				return (GetConversationResponse.Builder) this;
			}

			public GetConversationResponse.Builder clearUsers() {
				if (this.usersBuilder_ == null) {
					this.users_ = Collections.emptyList();
					this.bitField0_ &= 0xFFFFFFFD;
					this.onChanged();
				} else {
					this.usersBuilder_.clear();
				}
				return (GetConversationResponse.Builder) this;
			}

			public GetConversationResponse.Builder removeUsers(int index) {
				if (this.usersBuilder_ == null) {
					this.ensureUsersIsMutable();
					this.users_.remove(index);
					this.onChanged();
				} else {
					this.usersBuilder_.remove(index);
				}
				return (GetConversationResponse.Builder) this;
			}

			public Profile.UserProfile.Builder getUsersBuilder(int index) {
				return this.getUsersFieldBuilder().getBuilder(index);
			}

			public Profile.UserProfileOrBuilder getUsersOrBuilder(int index) {
				if (this.usersBuilder_ == null) {
					return (Profile.UserProfileOrBuilder) this.users_.get(index);
				} else {
					return (Profile.UserProfileOrBuilder) this.usersBuilder_.getMessageOrBuilder(index);
				}
			}

			public List<? extends Profile.UserProfileOrBuilder> getUsersOrBuilderList() {
				if (this.usersBuilder_ != null) {
					return this.usersBuilder_.getMessageOrBuilderList();
				} else {
					return Collections.unmodifiableList(this.users_);
				}
			}

			public Profile.UserProfile.Builder addUsersBuilder() {
				return this.getUsersFieldBuilder().addBuilder(Profile.UserProfile.getDefaultInstance());
			}

			public Profile.UserProfile.Builder addUsersBuilder(int index) {
				return this.getUsersFieldBuilder().addBuilder(index, Profile.UserProfile.getDefaultInstance());
			}

			public List<Profile.UserProfile.Builder> getUsersBuilderList() {
				return this.getUsersFieldBuilder().getBuilderList();
			}

			private RepeatedFieldBuilder<Profile.UserProfile, Profile.UserProfile.Builder, Profile.UserProfileOrBuilder> getUsersFieldBuilder() {
				if (this.usersBuilder_ == null) {
					this.usersBuilder_ = new RepeatedFieldBuilder<>(this.users_, (this.bitField0_ & 0x2) == 2, this.getParentForChildren(), this.isClean());
					this.users_ = null;
				}
				return this.usersBuilder_;
			}
		}

		public static final int MESSAGES_FIELD_NUMBER = 1;
		public static final int USERS_FIELD_NUMBER = 2;
		private List<VelletoMessage.Message> messages_;
		private List<Profile.UserProfile> users_;

		public List<VelletoMessage.Message> getMessagesList() {
			return this.messages_;
		}

		public List<? extends VelletoMessage.MessageOrBuilder> getMessagesOrBuilderList() {
			return this.messages_;
		}

		public int getMessagesCount() {
			return this.messages_.size();
		}

		public VelletoMessage.Message getMessages(int index) {
			return (VelletoMessage.Message) this.messages_.get(index);
		}

		public VelletoMessage.MessageOrBuilder getMessagesOrBuilder(int index) {
			return (VelletoMessage.MessageOrBuilder) this.messages_.get(index);
		}

		public List<Profile.UserProfile> getUsersList() {
			return this.users_;
		}

		public List<? extends Profile.UserProfileOrBuilder> getUsersOrBuilderList() {
			return this.users_;
		}

		public int getUsersCount() {
			return this.users_.size();
		}

		public Profile.UserProfile getUsers(int index) {
			return (Profile.UserProfile) this.users_.get(index);
		}

		public Profile.UserProfileOrBuilder getUsersOrBuilder(int index) {
			return (Profile.UserProfileOrBuilder) this.users_.get(index);
		}

		private void initFields() {
			this.messages_ = Collections.emptyList();
			this.users_ = Collections.emptyList();
		}

		private byte memoizedIsInitialized = -1;

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			} else {
				for (int i = 0; i < this.getUsersCount(); i++) {
					if (!this.getUsers(i).isInitialized()) {
						this.memoizedIsInitialized = 0;
						return false;
					}
				}
				this.memoizedIsInitialized = 1;
				return true;
			}
		}

		public void writeTo(CodedOutputStream output) throws IOException {
			this.getSerializedSize();
			for (int i = 0; i < this.messages_.size(); i++) {
				output.writeMessage(1, this.messages_.get(i));
			}
			for (int i = 0; i < this.users_.size(); i++) {
				output.writeMessage(2, this.users_.get(i));
			}
			this.getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			for (int i = 0; i < this.messages_.size(); i++) {
				size += CodedOutputStream.computeMessageSize(1, this.messages_.get(i));
			}
			for (int i = 0; i < this.users_.size(); i++) {
				size += CodedOutputStream.computeMessageSize(2, this.users_.get(i));
			}
			size += this.getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return StreamConversation.internal_static_com_velleto_proto_models_GetConversationResponse_fieldAccessorTable;
		}

		public GetConversationResponse getDefaultInstanceForType() {
			return GetConversationResponse.defaultInstance;
		}

		public GetConversationResponse.Builder newBuilderForType() {
			return GetConversationResponse.newBuilder();
		}

		public GetConversationResponse.Builder toBuilder() {
			return GetConversationResponse.newBuilder(this);
		}

		protected GetConversationResponse.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
			GetConversationResponse.Builder builder = new GetConversationResponse.Builder(parent);
			return builder;
		}

		static {
			GetConversationResponse.defaultInstance.initFields();
		}
	}

	public interface GetConversationResponseOrBuilder extends MessageOrBuilder {
		List<VelletoMessage.Message> getMessagesList();

		VelletoMessage.Message getMessages(int paramInt);

		int getMessagesCount();

		List<? extends VelletoMessage.MessageOrBuilder> getMessagesOrBuilderList();

		VelletoMessage.MessageOrBuilder getMessagesOrBuilder(int paramInt);

		List<Profile.UserProfile> getUsersList();

		Profile.UserProfile getUsers(int paramInt);

		int getUsersCount();

		List<? extends Profile.UserProfileOrBuilder> getUsersOrBuilderList();

		Profile.UserProfileOrBuilder getUsersOrBuilder(int paramInt);
	}

	private static Descriptors.Descriptor internal_static_com_velleto_proto_models_GetConversationRequest_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_com_velleto_proto_models_GetConversationRequest_fieldAccessorTable;
	private static Descriptors.Descriptor internal_static_com_velleto_proto_models_GetConversationResponse_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_com_velleto_proto_models_GetConversationResponse_fieldAccessorTable;
	private static Descriptors.FileDescriptor descriptor;

	public static Descriptors.FileDescriptor getDescriptor() {
		return StreamConversation.descriptor;
	}

	static {
		String[] descriptorData = new String[] { "\n\u0018StreamConversation.proto\u0012\u0019cc.velleto.proto.requests\u001a\u0011UserProfile.proto\u001a\rMessage.proto\"?\n\u0016GetConversationRequest\u0012\u0011\n\tthread_id\u0018\u0001 \u0001(\f\u0012\u0012\n\nmessage_id\u0018\u0002 \u0001(\f\"\u0082\u0001\n\u0017GetConversationResponse\u00122\n\bmessages\u0018\u0001 \u0003(\u000b2 .cc.velleto.proto.models.Message\u00123\n\u0005users\u0018\u0002 \u0003(\u000b2$.cc.velleto.proto.models.UserProfileB/\n\u0019cc.velleto.proto.requestsB\u0012StreamConversation" };
		Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
			public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
				StreamConversation.descriptor = root;
				StreamConversation.internal_static_com_velleto_proto_models_GetConversationRequest_descriptor = StreamConversation.getDescriptor().getMessageTypes().get(0);
				StreamConversation.internal_static_com_velleto_proto_models_GetConversationRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(StreamConversation.internal_static_com_velleto_proto_models_GetConversationRequest_descriptor,
						new String[] { "ThreadId", "MessageId" }, GetConversationRequest.class, GetConversationRequest.Builder.class);
				StreamConversation.internal_static_com_velleto_proto_models_GetConversationResponse_descriptor = StreamConversation.getDescriptor().getMessageTypes().get(1);
				StreamConversation.internal_static_com_velleto_proto_models_GetConversationResponse_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
						StreamConversation.internal_static_com_velleto_proto_models_GetConversationResponse_descriptor, new String[] { "Messages", "Users" }, GetConversationResponse.class, GetConversationResponse.Builder.class);
				return null;
			}
		};
		Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[] { Profile.getDescriptor(), VelletoMessage.getDescriptor() }, assigner);
	}
}
