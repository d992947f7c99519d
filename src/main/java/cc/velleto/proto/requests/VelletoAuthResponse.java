/*
 * Defines the AuthResponse protocol buffer message: a required Account, an optional ServerConfig
 * and an optional connection string, with fast binary encoding, parsing and reflection built on
 * the protobuf runtime. Immutable AuthResponse instances are produced only through the nested
 * Builder, which either parses wire data or accumulates values from setters and merges before
 * build() or buildPartial() copies them out. Both classes track which fields are present in a
 * bitField0_ mask (0x1 account, 0x2 server config, 0x4 connection). The outer class's static
 * initializer builds the file descriptor that getDescriptor() and the field accessor table rely
 * on, so these are ready once the class has loaded.
 */
package cc.velleto.proto.requests;

public final class VelletoAuthResponse {
  private VelletoAuthResponse() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
  }
  /**
   * Read-only view shared by the immutable message and its Builder, so code can inspect either one
   * without first building.
   */
  public interface AuthResponseOrBuilder
      extends com.google.protobuf.MessageOrBuilder {

    // required .cc.velleto.proto.models.Account account = 1;
    boolean hasAccount();
    cc.velleto.proto.models.VelletoAccount.Account getAccount();
    cc.velleto.proto.models.VelletoAccount.AccountOrBuilder getAccountOrBuilder();

    // optional .cc.velleto.proto.models.ServerConfig server_config = 3;
    boolean hasServerConfig();
    cc.velleto.proto.models.VelletoServerConfig.ServerConfig getServerConfig();
    cc.velleto.proto.models.VelletoServerConfig.ServerConfigOrBuilder getServerConfigOrBuilder();

    // optional string connection = 4;
    boolean hasConnection();
    String getConnection();
  }
  /**
   * Immutable message whose fields are written only by Builder.buildPartial() or by initFields()
   * for the default instance, so cached results such as memoizedIsInitialized and
   * memoizedSerializedSize stay correct once computed.
   */
  public static final class AuthResponse extends
      com.google.protobuf.GeneratedMessage
      implements cc.velleto.proto.requests.VelletoAuthResponse.AuthResponseOrBuilder {
    // Use AuthResponse.newBuilder() to construct.
    private AuthResponse(Builder builder) {
      super(builder);
    }
    /**
     * Skips all field setup; only the static block below uses it, and it calls initFields() right
     * afterwards to fill the shared default instance.
     */
    private AuthResponse(boolean noInit) {}

    private static final AuthResponse defaultInstance;
    public static AuthResponse getDefaultInstance() {
      return defaultInstance;
    }

    public AuthResponse getDefaultInstanceForType() {
      return defaultInstance;
    }

    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return cc.velleto.proto.requests.VelletoAuthResponse.internal_static_cc_velleto_proto_models_AuthResponse_descriptor;
    }

    protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return cc.velleto.proto.requests.VelletoAuthResponse.internal_static_cc_velleto_proto_models_AuthResponse_fieldAccessorTable;
    }

    /**
     * Presence mask copied from the builder in buildPartial(); a field's getter still returns its
     * default value when its bit is clear.
     */
    private int bitField0_;
    // required .cc.velleto.proto.models.Account account = 1;
    public static final int ACCOUNT_FIELD_NUMBER = 1;
    private cc.velleto.proto.models.VelletoAccount.Account account_;
    public boolean hasAccount() {
      // For example, bitField0_ = 0x5 means account and connection are present and server config
      // is not.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public cc.velleto.proto.models.VelletoAccount.Account getAccount() {
      return account_;
    }
    public cc.velleto.proto.models.VelletoAccount.AccountOrBuilder getAccountOrBuilder() {
      return account_;
    }

    // optional .cc.velleto.proto.models.ServerConfig server_config = 3;
    public static final int SERVER_CONFIG_FIELD_NUMBER = 3;
    private cc.velleto.proto.models.VelletoServerConfig.ServerConfig serverConfig_;
    public boolean hasServerConfig() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public cc.velleto.proto.models.VelletoServerConfig.ServerConfig getServerConfig() {
      return serverConfig_;
    }
    public cc.velleto.proto.models.VelletoServerConfig.ServerConfigOrBuilder getServerConfigOrBuilder() {
      return serverConfig_;
    }

    // optional string connection = 4;
    public static final int CONNECTION_FIELD_NUMBER = 4;
    /**
     * Holds either a String or a ByteString: parsing stores raw bytes, and the two accessors below
     * convert lazily in whichever direction the caller needs.
     */
    private java.lang.Object connection_;
    public boolean hasConnection() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * Decodes stored bytes on first use and caches the String only when the bytes are valid UTF-8,
     * so invalid input keeps its original bytes for getConnectionBytes() and writeTo() rather than
     * the lossy decoded text.
     */
    public String getConnection() {
      java.lang.Object ref = connection_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          connection_ = s;
        }
        return s;
      }
    }
    /**
     * Used for serialization; encodes a cached String to UTF-8 once and keeps the bytes, so
     * repeated getSerializedSize() and writeTo() calls do not encode again.
     */
    private com.google.protobuf.ByteString getConnectionBytes() {
      java.lang.Object ref = connection_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        connection_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    /**
     * Default values for the shared default instance: nested defaults for both messages and an
     * empty connection string.
     */
    private void initFields() {
      account_ = cc.velleto.proto.models.VelletoAccount.Account.getDefaultInstance();
      serverConfig_ = cc.velleto.proto.models.VelletoServerConfig.ServerConfig.getDefaultInstance();
      connection_ = "";
    }
    /**
     * Tri-state cache: -1 not yet checked, 0 missing required data, 1 complete; safe to memoize
     * because the message never changes.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      // account is required, so its absence alone makes the message incomplete.
      if (!hasAccount()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!getAccount().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
      // server_config is optional, but when present its own required fields must be set too.
      if (hasServerConfig()) {
        if (!getServerConfig().isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      memoizedIsInitialized = 1;
      return true;
    }

    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Computes and caches sizes first, so nested messages already know their lengths when
      // writeMessage prefixes them.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeMessage(1, account_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeMessage(3, serverConfig_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        // Writes the string field through its UTF-8 bytes, reusing cached bytes when
        // getConnection() has not replaced them with a String.
        output.writeBytes(4, getConnectionBytes());
      }
      // Unknown fields kept from parsing are written back out, so data from other field numbers
      // survives a round trip.
      getUnknownFields().writeTo(output);
    }

    /**
     * -1 means not yet computed; a real size is never negative, so it doubles as the unset marker.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, account_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(3, serverConfig_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(4, getConnectionBytes());
      }
      // Unknown fields add to the total so the size matches exactly what writeTo() emits.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;
    /**
     * Java serialization hook; delegates to the protobuf base class, which serializes the message
     * through its own replacement form.
     */
    @java.lang.Override
    protected java.lang.Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * Every parseFrom variant follows the same path: a fresh builder merges the input, then
     * buildParsed() rejects a result lacking the required account.
     */
    public static AuthResponse parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static AuthResponse parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static AuthResponse parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static AuthResponse parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static AuthResponse parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static AuthResponse parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    /**
     * Reads a length prefix and then exactly that many bytes; returns null when the stream is
     * already at its end, so callers can loop over a stream of delimited messages until null.
     */
    public static AuthResponse parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static AuthResponse parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static AuthResponse parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static AuthResponse parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starts a builder preloaded with a copy of prototype's fields, which is how toBuilder() makes
     * an editable copy.
     */
    public static Builder newBuilder(AuthResponse prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Used by the protobuf runtime when this message is edited as a nested field of another
     * builder, so changes notify that parent.
     */
    @java.lang.Override
    protected Builder newBuilderForType(
        com.google.protobuf.GeneratedMessage.BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Mutable builder; each message field is held either directly in account_ or serverConfig_ or,
     * once a nested builder is requested, inside a SingleFieldBuilder, and every accessor checks
     * which form is active.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessage.Builder<Builder>
       implements cc.velleto.proto.requests.VelletoAuthResponse.AuthResponseOrBuilder {
      public static final com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return cc.velleto.proto.requests.VelletoAuthResponse.internal_static_cc_velleto_proto_models_AuthResponse_descriptor;
      }

      protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
          internalGetFieldAccessorTable() {
        return cc.velleto.proto.requests.VelletoAuthResponse.internal_static_cc_velleto_proto_models_AuthResponse_fieldAccessorTable;
      }

      // Construct using cc.velleto.proto.requests.VelletoAuthResponse.AuthResponse.newBuilder()
      private Builder() {
        // When the runtime's alwaysUseFieldBuilders flag is set, both nested field builders are
        // created at once instead of on demand.
        maybeForceBuilderInitialization();
      }

      private Builder(BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
          getAccountFieldBuilder();
          getServerConfigFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets every field and clears its presence bit; once a field builder exists, the plain
       * field is null and unused, so the reset must go through that builder.
       */
      public Builder clear() {
        super.clear();
        if (accountBuilder_ == null) {
          account_ = cc.velleto.proto.models.VelletoAccount.Account.getDefaultInstance();
        } else {
          accountBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000001);
        if (serverConfigBuilder_ == null) {
          serverConfig_ = cc.velleto.proto.models.VelletoServerConfig.ServerConfig.getDefaultInstance();
        } else {
          serverConfigBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000002);
        connection_ = "";
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
      }

      /**
       * Copies via buildPartial(), so a builder still missing its required account can be cloned
       * without an exception.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return cc.velleto.proto.requests.VelletoAuthResponse.AuthResponse.getDescriptor();
      }

      public cc.velleto.proto.requests.VelletoAuthResponse.AuthResponse getDefaultInstanceForType() {
        return cc.velleto.proto.requests.VelletoAuthResponse.AuthResponse.getDefaultInstance();
      }

      /**
       * Throws UninitializedMessageException, an unchecked exception, when the account is absent
       * or incomplete; use buildPartial() to skip the check.
       */
      public cc.velleto.proto.requests.VelletoAuthResponse.AuthResponse build() {
        cc.velleto.proto.requests.VelletoAuthResponse.AuthResponse result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Used by the parse methods: turns a missing required field into
       * InvalidProtocolBufferException so callers handle it like any other bad input.
       */
      private cc.velleto.proto.requests.VelletoAuthResponse.AuthResponse buildParsed()
          throws com.google.protobuf.InvalidProtocolBufferException {
        cc.velleto.proto.requests.VelletoAuthResponse.AuthResponse result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return result;
      }

      /**
       * Copies values without checking required fields; plain fields are copied even when their
       * bit is clear, which leaves the default instances in place, and nested builders are built
       * so the result holds immutable messages.
       */
      public cc.velleto.proto.requests.VelletoAuthResponse.AuthResponse buildPartial() {
        cc.velleto.proto.requests.VelletoAuthResponse.AuthResponse result = new cc.velleto.proto.requests.VelletoAuthResponse.AuthResponse(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        if (accountBuilder_ == null) {
          result.account_ = account_;
        } else {
          result.account_ = accountBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        if (serverConfigBuilder_ == null) {
          result.serverConfig_ = serverConfig_;
        } else {
          result.serverConfig_ = serverConfigBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        // May copy either a String or raw bytes; the message's accessors handle both forms.
        result.connection_ = connection_;
        result.bitField0_ = to_bitField0_;
        // Lets the runtime know a message was built from this builder state, so it can track later
        // changes.
        onBuilt();
        return result;
      }

      /**
       * Messages of any other type are merged field by field through reflection in the base class.
       */
      public Builder mergeFrom(com.google.protobuf.Message other) {
        if (other instanceof cc.velleto.proto.requests.VelletoAuthResponse.AuthResponse) {
          return mergeFrom((cc.velleto.proto.requests.VelletoAuthResponse.AuthResponse)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Merging the shared default instance changes nothing, so it returns early; message fields
       * merge recursively, while a present connection replaces the current one.
       */
      public Builder mergeFrom(cc.velleto.proto.requests.VelletoAuthResponse.AuthResponse other) {
        if (other == cc.velleto.proto.requests.VelletoAuthResponse.AuthResponse.getDefaultInstance()) return this;
        if (other.hasAccount()) {
          mergeAccount(other.getAccount());
        }
        if (other.hasServerConfig()) {
          mergeServerConfig(other.getServerConfig());
        }
        if (other.hasConnection()) {
          setConnection(other.getConnection());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      /**
       * Same rules as the message's isInitialized(), but recomputed on each call because the
       * builder can still change.
       */
      public final boolean isInitialized() {
        if (!hasAccount()) {
          
          return false;
        }
        if (!getAccount().isInitialized()) {
          
          return false;
        }
        if (hasServerConfig()) {
          if (!getServerConfig().isInitialized()) {
            
            return false;
          }
        }
        return true;
      }

      /**
       * Reads tag after tag until tag 0, which marks the end of input, or until parseUnknownField
       * reports an end-group tag; unrecognised fields go into unknownFields and are saved before
       * returning.
       */
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.google.protobuf.UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              this.setUnknownFields(unknownFields.build());
              onChanged();
              return this;
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                onChanged();
                return this;
              }
              break;
            }
            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2); an account already present is
            // merged with the incoming one, so two account records in one stream combine rather
            // than the second replacing the first.
            case 10: {
              cc.velleto.proto.models.VelletoAccount.Account.Builder subBuilder = cc.velleto.proto.models.VelletoAccount.Account.newBuilder();
              if (hasAccount()) {
                subBuilder.mergeFrom(getAccount());
              }
              input.readMessage(subBuilder, extensionRegistry);
              setAccount(subBuilder.buildPartial());
              break;
            }
            // Tag 26 is field 3 with wire type 2 (3 << 3 | 2), merged with any existing server
            // config in the same way as the account.
            case 26: {
              cc.velleto.proto.models.VelletoServerConfig.ServerConfig.Builder subBuilder = cc.velleto.proto.models.VelletoServerConfig.ServerConfig.newBuilder();
              if (hasServerConfig()) {
                subBuilder.mergeFrom(getServerConfig());
              }
              input.readMessage(subBuilder, extensionRegistry);
              setServerConfig(subBuilder.buildPartial());
              break;
            }
            // Tag 34 is field 4 with wire type 2 (4 << 3 | 2); stores the raw bytes, and decoding
            // waits until getConnection() is called.
            case 34: {
              bitField0_ |= 0x00000004;
              connection_ = input.readBytes();
              break;
            }
          }
        }
      }

      /**
       * Same bit layout as the message's mask; buildPartial() copies it bit by bit.
       */
      private int bitField0_;

      // required .cc.velleto.proto.models.Account account = 1;
      private cc.velleto.proto.models.VelletoAccount.Account account_ = cc.velleto.proto.models.VelletoAccount.Account.getDefaultInstance();
      /**
       * Created lazily by getAccountFieldBuilder(); while it is null, account_ holds the value
       * directly.
       */
      private com.google.protobuf.SingleFieldBuilder<
          cc.velleto.proto.models.VelletoAccount.Account, cc.velleto.proto.models.VelletoAccount.Account.Builder, cc.velleto.proto.models.VelletoAccount.AccountOrBuilder> accountBuilder_;
      public boolean hasAccount() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      public cc.velleto.proto.models.VelletoAccount.Account getAccount() {
        if (accountBuilder_ == null) {
          return account_;
        } else {
          return accountBuilder_.getMessage();
        }
      }
      /**
       * Without a field builder, null is rejected at once; either way the account bit is set.
       */
      public Builder setAccount(cc.velleto.proto.models.VelletoAccount.Account value) {
        if (accountBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          account_ = value;
          onChanged();
        } else {
          accountBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * Calls build() on the given builder, so an incomplete Account throws here rather than at
       * the outer build().
       */
      public Builder setAccount(
          cc.velleto.proto.models.VelletoAccount.Account.Builder builderForValue) {
        if (accountBuilder_ == null) {
          account_ = builderForValue.build();
          onChanged();
        } else {
          accountBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * Merges only into an account that is present and not the default instance; otherwise value
       * is stored as is. For example, merging into a builder whose account bit is clear simply
       * stores value and sets the bit.
       */
      public Builder mergeAccount(cc.velleto.proto.models.VelletoAccount.Account value) {
        if (accountBuilder_ == null) {
          if (((bitField0_ & 0x00000001) == 0x00000001) &&
              account_ != cc.velleto.proto.models.VelletoAccount.Account.getDefaultInstance()) {
            account_ =
              cc.velleto.proto.models.VelletoAccount.Account.newBuilder(account_).mergeFrom(value).buildPartial();
          } else {
            account_ = value;
          }
          onChanged();
        } else {
          accountBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      public Builder clearAccount() {
        if (accountBuilder_ == null) {
          account_ = cc.velleto.proto.models.VelletoAccount.Account.getDefaultInstance();
          onChanged();
        } else {
          accountBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
      }
      /**
       * Sets the presence bit before handing out the nested builder, so the field counts as
       * present even if the caller never edits it.
       */
      public cc.velleto.proto.models.VelletoAccount.Account.Builder getAccountBuilder() {
        bitField0_ |= 0x00000001;
        onChanged();
        return getAccountFieldBuilder().getBuilder();
      }
      /**
       * Returns the live nested builder when one exists, so the view reflects later edits.
       */
      public cc.velleto.proto.models.VelletoAccount.AccountOrBuilder getAccountOrBuilder() {
        if (accountBuilder_ != null) {
          return accountBuilder_.getMessageOrBuilder();
        } else {
          return account_;
        }
      }
      /**
       * Moves the current account into a new SingleFieldBuilder and nulls account_, so from then
       * on the field builder is the only place the value lives.
       */
      private com.google.protobuf.SingleFieldBuilder<
          cc.velleto.proto.models.VelletoAccount.Account, cc.velleto.proto.models.VelletoAccount.Account.Builder, cc.velleto.proto.models.VelletoAccount.AccountOrBuilder> 
          getAccountFieldBuilder() {
        if (accountBuilder_ == null) {
          accountBuilder_ = new com.google.protobuf.SingleFieldBuilder<
              cc.velleto.proto.models.VelletoAccount.Account, cc.velleto.proto.models.VelletoAccount.Account.Builder, cc.velleto.proto.models.VelletoAccount.AccountOrBuilder>(
                  account_,
                  getParentForChildren(),
                  isClean());
          account_ = null;
        }
        return accountBuilder_;
      }

      // optional .cc.velleto.proto.models.ServerConfig server_config = 3;
      private cc.velleto.proto.models.VelletoServerConfig.ServerConfig serverConfig_ = cc.velleto.proto.models.VelletoServerConfig.ServerConfig.getDefaultInstance();
      /**
       * Null until getServerConfigFieldBuilder() runs; until then serverConfig_ holds the value.
       */
      private com.google.protobuf.SingleFieldBuilder<
          cc.velleto.proto.models.VelletoServerConfig.ServerConfig, cc.velleto.proto.models.VelletoServerConfig.ServerConfig.Builder, cc.velleto.proto.models.VelletoServerConfig.ServerConfigOrBuilder> serverConfigBuilder_;
      public boolean hasServerConfig() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      public cc.velleto.proto.models.VelletoServerConfig.ServerConfig getServerConfig() {
        if (serverConfigBuilder_ == null) {
          return serverConfig_;
        } else {
          return serverConfigBuilder_.getMessage();
        }
      }
      /**
       * Same contract as setAccount: null is rejected when no field builder exists, and the
       * presence bit 0x2 is set.
       */
      public Builder setServerConfig(cc.velleto.proto.models.VelletoServerConfig.ServerConfig value) {
        if (serverConfigBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          serverConfig_ = value;
          onChanged();
        } else {
          serverConfigBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      public Builder setServerConfig(
          cc.velleto.proto.models.VelletoServerConfig.ServerConfig.Builder builderForValue) {
        if (serverConfigBuilder_ == null) {
          serverConfig_ = builderForValue.build();
          onChanged();
        } else {
          serverConfigBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      /**
       * Recursive merge only into a present, non-default server config; otherwise value replaces
       * it.
       */
      public Builder mergeServerConfig(cc.velleto.proto.models.VelletoServerConfig.ServerConfig value) {
        if (serverConfigBuilder_ == null) {
          if (((bitField0_ & 0x00000002) == 0x00000002) &&
              serverConfig_ != cc.velleto.proto.models.VelletoServerConfig.ServerConfig.getDefaultInstance()) {
            serverConfig_ =
              cc.velleto.proto.models.VelletoServerConfig.ServerConfig.newBuilder(serverConfig_).mergeFrom(value).buildPartial();
          } else {
            serverConfig_ = value;
          }
          onChanged();
        } else {
          serverConfigBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      public Builder clearServerConfig() {
        if (serverConfigBuilder_ == null) {
          serverConfig_ = cc.velleto.proto.models.VelletoServerConfig.ServerConfig.getDefaultInstance();
          onChanged();
        } else {
          serverConfigBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }
      /**
       * Marks server config present before returning the nested builder.
       */
      public cc.velleto.proto.models.VelletoServerConfig.ServerConfig.Builder getServerConfigBuilder() {
        bitField0_ |= 0x00000002;
        onChanged();
        return getServerConfigFieldBuilder().getBuilder();
      }
      public cc.velleto.proto.models.VelletoServerConfig.ServerConfigOrBuilder getServerConfigOrBuilder() {
        if (serverConfigBuilder_ != null) {
          return serverConfigBuilder_.getMessageOrBuilder();
        } else {
          return serverConfig_;
        }
      }
      /**
       * After this runs, serverConfig_ is null and all reads and writes go through
       * serverConfigBuilder_.
       */
      private com.google.protobuf.SingleFieldBuilder<
          cc.velleto.proto.models.VelletoServerConfig.ServerConfig, cc.velleto.proto.models.VelletoServerConfig.ServerConfig.Builder, cc.velleto.proto.models.VelletoServerConfig.ServerConfigOrBuilder> 
          getServerConfigFieldBuilder() {
        if (serverConfigBuilder_ == null) {
          serverConfigBuilder_ = new com.google.protobuf.SingleFieldBuilder<
              cc.velleto.proto.models.VelletoServerConfig.ServerConfig, cc.velleto.proto.models.VelletoServerConfig.ServerConfig.Builder, cc.velleto.proto.models.VelletoServerConfig.ServerConfigOrBuilder>(
                  serverConfig_,
                  getParentForChildren(),
                  isClean());
          serverConfig_ = null;
        }
        return serverConfigBuilder_;
      }

      // optional string connection = 4;
      private java.lang.Object connection_ = "";
      /**
       * Reads bit 0x4, which setConnection and the parser set and clearConnection clears.
       */
      public boolean hasConnection() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * Unlike the message's getter, this caches the decoded String whether or not the bytes are
       * valid UTF-8.
       */
      public String getConnection() {
        java.lang.Object ref = connection_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          connection_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Null throws NullPointerException before the presence bit is touched, so a failed call
       * leaves the builder unchanged.
       */
      public Builder setConnection(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
        connection_ = value;
        onChanged();
        return this;
      }
      /**
       * Resets to the default instance's value, the empty string set in initFields().
       */
      public Builder clearConnection() {
        bitField0_ = (bitField0_ & ~0x00000004);
        connection_ = getDefaultInstance().getConnection();
        onChanged();
        return this;
      }
      /**
       * Package-private path for raw bytes; they are stored without UTF-8 decoding or validation.
       */
      void setConnection(com.google.protobuf.ByteString value) {
        bitField0_ |= 0x00000004;
        connection_ = value;
        onChanged();
      }

      // @@protoc_insertion_point(builder_scope:cc.velleto.proto.models.AuthResponse)
    }

    static {
      // Builds the shared empty instance, whose fields initFields() fills with defaults;
      // getDefaultInstance() and the merge shortcuts compare against this exact object.
      defaultInstance = new AuthResponse(true);
      defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:cc.velleto.proto.models.AuthResponse)
  }

  /**
   * Descriptor of the AuthResponse message type, set once by the assigner below and used by both
   * getDescriptor() methods.
   */
  private static com.google.protobuf.Descriptors.Descriptor
    internal_static_cc_velleto_proto_models_AuthResponse_descriptor;
  /**
   * Maps the property names Account, ServerConfig and Connection to reflective accessors on the
   * message and Builder classes.
   */
  private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_cc_velleto_proto_models_AuthResponse_fieldAccessorTable;

  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized form of the schema, split into string pieces and rebuilt into a FileDescriptor
    // below.
    java.lang.String[] descriptorData = {
      "\n\022AuthResponse.proto\022\031cc.velleto.proto.r" +
      "equests\032\022ServerConfig.proto\032\rAccount.pro" +
      "to\"\223\001\n\014AuthResponse\0221\n\007account\030\001 \002(\0132 .c" +
      "c.velleto.proto.models.Account\022<\n\rserver" +
      "_config\030\003 \001(\0132%.cc.velleto.proto.models." +
      "ServerConfig\022\022\n\nconnection\030\004 \001(\tB0\n\031cc.v" +
      "elleto.proto.requestsB\023VelletoAuthRespon" +
      "se"
    };
    // Callback run once the file descriptor is built; it fills the static descriptor fields above
    // and returns null because no extensions need registering.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public com.google.protobuf.ExtensionRegistry assignDescriptors(
            com.google.protobuf.Descriptors.FileDescriptor root) {
          descriptor = root;
          // Index 0 because AuthResponse is the first message type in this schema.
          internal_static_cc_velleto_proto_models_AuthResponse_descriptor =
            getDescriptor().getMessageTypes().get(0);
          internal_static_cc_velleto_proto_models_AuthResponse_fieldAccessorTable = new
            com.google.protobuf.GeneratedMessage.FieldAccessorTable(
              internal_static_cc_velleto_proto_models_AuthResponse_descriptor,
              new java.lang.String[] { "Account", "ServerConfig", "Connection", },
              cc.velleto.proto.requests.VelletoAuthResponse.AuthResponse.class,
              cc.velleto.proto.requests.VelletoAuthResponse.AuthResponse.Builder.class);
          return null;
        }
      };
    // The ServerConfig and Account file descriptors are passed as dependencies, so loading this
    // class first initializes those outer classes.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          cc.velleto.proto.models.VelletoServerConfig.getDescriptor(),
          cc.velleto.proto.models.VelletoAccount.getDescriptor(),
        }, assigner);
  }

  // @@protoc_insertion_point(outer_class_scope)
}
