/*
 * Defines a protocol buffer message with two optional int32 fields: radius (field 1, default 3000)
 * and limit (field 2, default 10). It also defines the message's builder and the file descriptor
 * that describes it. Values are set on a Builder, or read from wire data by Builder.mergeFrom,
 * which records each present field in a bit mask. buildPartial copies the values and the mask into
 * an immutable StreamGetRequest, which writes only the fields whose bit is set, so unset fields
 * still report their defaults but are never sent. The static block at the bottom builds the
 * descriptor and the accessor table that getDescriptor and reflective field access depend on.
 */
package cc.velleto.proto.requests;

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
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Holds the message type and its descriptor state; the private constructor keeps it from being
 * instantiated.
 */
public final class GetStreamRequest {
  /**
   * Assigned by the assigner in the static block at the bottom, so it stays null until that block
   * has run.
   */
  private static Descriptors.Descriptor internal_static_com_velleto_proto_requests_StreamGetRequest_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable internal_static_com_velleto_proto_requests_StreamGetRequest_fieldAccessorTable;

  private GetStreamRequest() {}

  public static void registerAllExtensions(ExtensionRegistry registry) {
  }

  /**
   * Immutable once built: only Builder.buildPartial and the static block write its fields.
   */
  public static final class StreamGetRequest extends GeneratedMessage implements StreamGetRequestOrBuilder {
    private StreamGetRequest(Builder builder) {
      super(builder);
    }

    /**
     * Used only for the default instance, whose fields stay zero until the static block calls
     * initFields.
     */
    private StreamGetRequest(boolean noInit) {
    }

    /**
     * Presence mask shared by both accessors: bit 1 marks radius as set, bit 2 marks limit; a
     * clear bit means the getter returns the default.
     */
    private int bitField0_;

    @Override
    public boolean hasRadius() {
      return ((bitField0_ & 1) == 1);
    }

    @Override
    public int getRadius() {
      return radius_;
    }

    public static final int RADIUS_FIELD_NUMBER = 1;
    private int radius_;

    @Override
    public boolean hasLimit() {
      return ((bitField0_ & 2) == 2);
    }

    @Override
    public int getLimit() {
      return limit_;
    }

    public static final int LIMIT_FIELD_NUMBER = 2;
    private int limit_;

    /**
     * Gives the default instance its defaults; the mask stays 0, so hasRadius is false while
     * getRadius returns 3000.
     */
    private void initFields() {
      radius_ = 3000;
      limit_ = 10;
    }

    /**
     * Cache with -1 meaning not yet computed and 1 meaning initialized; the method always stores 1
     * and reports true.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;

      if(isInitialized != -1) return isInitialized == 1;

      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      // Computes and caches the size before writing; the returned value is discarded here.
      getSerializedSize();
      if(((bitField0_ & 1) == 1)) {
        output.writeInt32(1, radius_);
      }
      if(((bitField0_ & 2) == 2)) {
        output.writeInt32(2, limit_);
      }
      getUnknownFields().writeTo(output);
    }

    /**
     * Cache for getSerializedSize, with -1 meaning not yet computed; safe to keep because the
     * message never changes after buildPartial.
     */
    private int memoizedSerializedSize = -1;

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;

      if(size != -1) return size;

      size = 0;
      if(((bitField0_ & 1) == 1)) {
        // Tag byte plus varint: radius 3000 needs 12 bits, so 2 bytes, giving 3; limit 10 gives 1
        // + 1 = 2; a negative value takes a 10-byte varint plus the tag, giving 11.
        size += CodedOutputStream.computeInt32Size(1, radius_);
      }
      if(((bitField0_ & 2) == 2)) {
        size += CodedOutputStream.computeInt32Size(2, limit_);
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;

    @Override
    protected Object writeReplace() throws ObjectStreamException {
      return super.writeReplace();
    }

    public static StreamGetRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
      // Each parseFrom overload fills a fresh builder and finishes with buildParsed, so an invalid
      // result surfaces as InvalidProtocolBufferException.
      return newBuilder().mergeFrom(data).buildParsed();
    }

    public static StreamGetRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry).buildParsed();
    }

    public static StreamGetRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }

    public static StreamGetRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry).buildParsed();
    }

    public static StreamGetRequest parseFrom(InputStream input) throws IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }

    public static StreamGetRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
    }

    public static StreamGetRequest parseDelimitedFrom(InputStream input) throws IOException {
      Builder builder = newBuilder();
      // mergeDelimitedFrom returns false when the stream is already at its end, so callers get
      // null instead of an exception after the last message.
      if(builder.mergeDelimitedFrom(input)) return builder.buildParsed();
      else return null;
    }

    public static StreamGetRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      Builder builder = newBuilder();
      if(builder.mergeDelimitedFrom(input, extensionRegistry)) return builder.buildParsed();
      else return null;
    }

    public static StreamGetRequest parseFrom(CodedInputStream input) throws IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }

    public static StreamGetRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
    }

    public static Builder newBuilder() { return Builder.create(); }

    @Override
    public Builder newBuilderForType() {
      return newBuilder();
    }

    public static Builder newBuilder(StreamGetRequest prototype) {
      return newBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
      return newBuilder(this);
    }

    @Override
    protected Builder newBuilderForType(BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }

    /**
     * Mutable counterpart with its own mask and field copies, which start at the same defaults as
     * the message.
     */
    public static final class Builder extends GeneratedMessage.Builder<Builder> implements StreamGetRequestOrBuilder {
      public static final Descriptors.Descriptor getDescriptor() {
        return GetStreamRequest.internal_static_com_velleto_proto_requests_StreamGetRequest_descriptor;
      }

      @Override
      protected FieldAccessorTable internalGetFieldAccessorTable() {
        return GetStreamRequest.internal_static_com_velleto_proto_requests_StreamGetRequest_fieldAccessorTable;
      }

      // Construct using GetStreamRequest.StreamGetRequest.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }

      private void maybeForceBuilderInitialization() {
        if(StreamGetRequest.alwaysUseFieldBuilders) {
        }
      }

      private static Builder create() {
        return new Builder();
      }

      @Override
      public Builder clear() {
        super.clear();
        radius_ = 3000;
        // Clears each presence bit together with resetting its value, e.g. a mask of 3 becomes 3 &
        // ~1 = 2 and then 2 & ~2 = 0.
        bitField0_ = bitField0_ & ~1;
        limit_ = 10;
        bitField0_ = bitField0_ & ~2;
        return this;
      }

      @Override
      public Builder clone() {
        // Round-trips through buildPartial and mergeFrom, so only set fields and unknown fields
        // are carried over; unset ones keep the new builder's defaults.
        return create().mergeFrom(buildPartial());
      }

      @Override
      public Descriptors.Descriptor getDescriptorForType() {
        return StreamGetRequest.getDescriptor();
      }

      @Override
      public StreamGetRequest getDefaultInstanceForType() {
        return StreamGetRequest.getDefaultInstance();
      }

      @Override
      public StreamGetRequest build() {
        StreamGetRequest result = buildPartial();
        if(!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Same check as build, but with the exception type the parse methods declare.
       */
      private StreamGetRequest buildParsed()
              throws InvalidProtocolBufferException {
        StreamGetRequest result = buildPartial();
        if(!result.isInitialized()) {
          throw newUninitializedMessageException(
                  result).asInvalidProtocolBufferException();
        }
        return result;
      }

      @Override
      public StreamGetRequest buildPartial() {
        StreamGetRequest result = new StreamGetRequest(this);
        // Copies each presence bit one at a time; values are copied whether or not their bit is
        // set.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if(((from_bitField0_ & 1) == 1)) {
          to_bitField0_ |= 1;
        }
        result.radius_ = radius_;
        if(((from_bitField0_ & 2) == 2)) {
          to_bitField0_ |= 2;
        }
        result.limit_ = limit_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      @Override
      public Builder mergeFrom(Message other) {
        if(other instanceof StreamGetRequest) {
          return mergeFrom((StreamGetRequest) other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(StreamGetRequest other) {
        // A reference check against the shared default instance, which has no set fields and
        // nothing to merge.
        if(other == StreamGetRequest.getDefaultInstance()) return this;
        // Copies only fields that other has set, so an unset field in other leaves this builder's
        // value unchanged.
        if(other.hasRadius()) {
          setRadius(other.getRadius());
        }
        if(other.hasLimit()) {
          setLimit(other.getLimit());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        // Starts from the fields this builder already holds, so unrecognised data from earlier
        // merges is kept.
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder(this.getUnknownFields());
        while(true) {
          // A tag is the field number shifted left by 3 combined with the wire type; varint wire
          // type 0 gives 8 for radius and 16 for limit.
          int tag = input.readTag();
          switch(tag) {
            // Tag 0 means the input is exhausted; unknown fields are stored only at this point or
            // when parseUnknownField stops the loop.
            case 0: {
              this.setUnknownFields(unknownFields.build());
              onChanged();
              return this;
            }
            case 8: {
              // Setting the bit before reading marks the field present even when the value on the
              // wire equals the default.
              bitField0_ |= 1;
              radius_ = input.readInt32();
              continue;
            }
            case 16: {
              bitField0_ |= 2;
              limit_ = input.readInt32();
              continue;
            }
          }
          // Any other tag, including known field numbers with a different wire type, is kept as an
          // unknown field; a false return ends the message.
          if(!parseUnknownField(input, unknownFields,
                  extensionRegistry, tag)) {
            this.setUnknownFields(unknownFields.build());
            onChanged();
            return this;
          }
        }
      }

      private int bitField0_;

      private int radius_ = 3000;

      @Override
      public boolean hasRadius() {
        return ((bitField0_ & 1) == 1);
      }

      @Override
      public int getRadius() {
        return radius_;
      }

      public Builder setRadius(int value) {
        bitField0_ |= 1;
        radius_ = value;
        onChanged();
        return this;
      }

      public Builder clearRadius() {
        // Resetting both the bit and the value keeps getRadius consistent with hasRadius after
        // clearing.
        bitField0_ = bitField0_ & ~1;
        radius_ = 3000;
        onChanged();
        return this;
      }

      private int limit_ = 10;

      @Override
      public boolean hasLimit() {
        return ((bitField0_ & 2) == 2);
      }

      @Override
      public int getLimit() {
        return limit_;
      }

      public Builder setLimit(int value) {
        bitField0_ |= 2;
        limit_ = value;
        onChanged();
        return this;
      }

      public Builder clearLimit() {
        bitField0_ = bitField0_ & ~2;
        limit_ = 10;
        onChanged();
        return this;
      }

    }

    /**
     * Created with the noInit constructor, so it holds zeros until the static block below sets its
     * defaults.
     */
    private static final StreamGetRequest defaultInstance = new StreamGetRequest(true);

    static {
      defaultInstance.initFields();
    }

    public static StreamGetRequest getDefaultInstance() {
      return defaultInstance;
    }

    @Override
    public StreamGetRequest getDefaultInstanceForType() {
      return defaultInstance;
    }

    public static final Descriptors.Descriptor getDescriptor() {
      return GetStreamRequest.internal_static_com_velleto_proto_requests_StreamGetRequest_descriptor;
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return GetStreamRequest.internal_static_com_velleto_proto_requests_StreamGetRequest_fieldAccessorTable;
    }
  }

  /**
   * Read-only view shared by the message and the builder, so callers can accept either one.
   */
  public interface StreamGetRequestOrBuilder extends MessageOrBuilder {
    boolean hasRadius();

    int getRadius();

    boolean hasLimit();

    int getLimit();
  }

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }

  private static Descriptors.FileDescriptor descriptor;

  static {
    // Serialized descriptor data for the message, passed as-is to internalBuildGeneratedFileFrom
    // below.
    String[] descriptorData = {
            "\n\026StreamGetRequest.proto\022\031cc.velleto.pro" +
                    "to.requests\";\n\020StreamGetRequest\022\024\n\006radiu" +
                    "s\030\001 \001(\005:\0043000\022\021\n\005limit\030\002 \001(\005:\00210B-\n\031cc.v" +
                    "elleto.proto.requestsB\020GetStreamRequest"
    };
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
            new Descriptors.FileDescriptor.InternalDescriptorAssigner() {

              @Override
              public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                descriptor = root;
                // Must run after descriptor is assigned, because getDescriptor reads that field;
                // the message is the first and only type it looks up.
                internal_static_com_velleto_proto_requests_StreamGetRequest_descriptor = getDescriptor().getMessageTypes().get(0);
                // The library derives accessor names from these strings, so Radius maps to
                // getRadius, setRadius and hasRadius; renaming a method breaks reflective access.
                internal_static_com_velleto_proto_requests_StreamGetRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_com_velleto_proto_requests_StreamGetRequest_descriptor,
                        new String[]{"Radius", "Limit"},
                        GetStreamRequest.StreamGetRequest.class,
                        GetStreamRequest.StreamGetRequest.Builder.class);
                // Returns null rather than an extension registry.
                return null;
              }
            };
    // Builds the descriptor with an empty dependency array and then calls the assigner, which
    // fills in every static descriptor field.
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
            new Descriptors.FileDescriptor[]{
            }, assigner);
  }
}
