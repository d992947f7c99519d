/*
 * Holds the Java protocol buffer binding for a user profile message. It has three parts: an
 * immutable UserProfile with sixteen fields and two nested enums, a mutable Builder that assembles
 * or parses instances, and a static file descriptor that drives reflection. Data enters through
 * Builder setters or Builder.mergeFrom reading a CodedInputStream, and buildPartial turns it into
 * a UserProfile. It leaves again through getSerializedSize and writeTo. Both classes track which
 * fields were set in one int bit mask, bit 0 for username up to bit 15 for distance, and only set
 * fields are written or merged. The outer class's static initializer must finish building the
 * descriptor before UserProfile.getDescriptor or any reflective access can work.
 */
package cc.velleto.proto.models;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Cannot be instantiated; it carries the nested message type and the file descriptor fields that
 * its static initializer at the end of the class fills in.
 */
public final class Profile {
  private Profile() {}
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
  }
  /**
   * Read-only view shared by UserProfile and its Builder, so callers can read either one through a
   * single type. Each field has a has method that reports its presence bit and a getter that
   * returns the stored value, or the default when the field is unset.
   */
  public interface UserProfileOrBuilder
      extends MessageOrBuilder {

    // required string username = 1;
    /**
     * <code>required string username = 1;</code>
     */
    boolean hasUsername();
    /**
     * <code>required string username = 1;</code>
     */
    String getUsername();

    // optional .cc.velleto.proto.models.UserProfile.Sex sex = 2 [default = SEX_UNDEFINED];
    /**
     * <code>optional .cc.velleto.proto.models.UserProfile.Sex sex = 2 [default = SEX_UNDEFINED];</code>
     */
    boolean hasSex();
    /**
     * <code>optional .cc.velleto.proto.models.UserProfile.Sex sex = 2 [default = SEX_UNDEFINED];</code>
     */
    UserProfile.Sex getSex();

    // optional .cc.velleto.proto.models.UserProfile.Interests interests = 3 [default = INTEREST_UNDEFINED];
    /**
     * <code>optional .cc.velleto.proto.models.UserProfile.Interests interests = 3 [default = INTEREST_UNDEFINED];</code>
     */
    boolean hasInterests();
    /**
     * <code>optional .cc.velleto.proto.models.UserProfile.Interests interests = 3 [default = INTEREST_UNDEFINED];</code>
     */
    UserProfile.Interests getInterests();

    // optional string status = 4;
    /**
     * <code>optional string status = 4;</code>
     */
    boolean hasStatus();
    /**
     * <code>optional string status = 4;</code>
     */
    String getStatus();

    // optional string image = 5;
    /**
     * <code>optional string image = 5;</code>
     */
    boolean hasImage();
    /**
     * <code>optional string image = 5;</code>
     */
    String getImage();

    // optional bool anonymous = 6;
    /**
     * <code>optional bool anonymous = 6;</code>
     */
    boolean hasAnonymous();
    /**
     * <code>optional bool anonymous = 6;</code>
     */
    boolean getAnonymous();

    // optional bytes s3_resource_uid = 7;
    /**
     * <code>optional bytes s3_resource_uid = 7;</code>
     */
    boolean hasS3ResourceUid();
    /**
     * <code>optional bytes s3_resource_uid = 7;</code>
     */
    ByteString getS3ResourceUid();

    // optional bool online = 8;
    /**
     * <code>optional bool online = 8;</code>
     */
    boolean hasOnline();
    /**
     * <code>optional bool online = 8;</code>
     */
    boolean getOnline();

    // optional int64 last_online = 9;
    /**
     * <code>optional int64 last_online = 9;</code>
     */
    boolean hasLastOnline();
    /**
     * <code>optional int64 last_online = 9;</code>
     */
    long getLastOnline();

    // optional string preview = 10;
    /**
     * <code>optional string preview = 10;</code>
     */
    boolean hasPreview();
    /**
     * <code>optional string preview = 10;</code>
     */
    String getPreview();

    // optional int64 deletion_time = 11;
    /**
     * <code>optional int64 deletion_time = 11;</code>
     */
    boolean hasDeletionTime();
    /**
     * <code>optional int64 deletion_time = 11;</code>
     */
    long getDeletionTime();

    // optional bool system = 12 [default = false];
    /**
     * <code>optional bool system = 12 [default = false];</code>
     */
    boolean hasSystem();
    /**
     * <code>optional bool system = 12 [default = false];</code>
     */
    boolean getSystem();

    // optional uint32 participants = 14 [default = 0];
    /**
     * <code>optional uint32 participants = 14 [default = 0];</code>
     */
    boolean hasParticipants();
    /**
     * <code>optional uint32 participants = 14 [default = 0];</code>
     */
    int getParticipants();

    // optional uint32 participated = 15 [default = 0];
    /**
     * <code>optional uint32 participated = 15 [default = 0];</code>
     */
    boolean hasParticipated();
    /**
     * <code>optional uint32 participated = 15 [default = 0];</code>
     */
    int getParticipated();

    // optional uint32 followers = 16 [default = 0];
    /**
     * <code>optional uint32 followers = 16 [default = 0];</code>
     */
    boolean hasFollowers();
    /**
     * <code>optional uint32 followers = 16 [default = 0];</code>
     */
    int getFollowers();

    // optional int32 distance = 17;
    /**
     * <code>optional int32 distance = 17;</code>
     */
    boolean hasDistance();
    /**
     * <code>optional int32 distance = 17;</code>
     */
    int getDistance();
  }
  /**
   * Protobuf type {@code cc.velleto.proto.models.UserProfile}
   */
  public static final class UserProfile extends
      GeneratedMessage
      implements UserProfileOrBuilder {
    // Use UserProfile.newBuilder() to construct.
    private UserProfile(GeneratedMessage.Builder<?> builder) {
      // Passing the builder lets the superclass take over the builder's unknown fields;
      // buildPartial copies the field values and presence bits onto the result afterwards.
      super(builder);
    }
    /**
     * Called just once, from the static block, to make the default instance; it skips builder
     * copying, and initFields then supplies the default values.
     */
    private UserProfile(boolean noInit) {}

    /**
     * Shared empty message with no presence bits set and every field at its default, so its
     * isInitialized returns false because the required username is absent.
     */
    private static final UserProfile defaultInstance;
    /**
     * Returns the one shared empty instance rather than a new object, so identity comparison
     * against it is meaningful, as mergeFrom(UserProfile) does.
     */
    public static UserProfile getDefaultInstance() {
      return defaultInstance;
    }

    public UserProfile getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Reads the descriptor that the outer class's static initializer assigns; referencing Profile
     * here makes Java run that initializer first if it has not yet run.
     */
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return Profile.internal_static_cc_velleto_proto_models_UserProfile_descriptor;
    }

    /**
     * The accessor table maps each descriptor field to the getters and setters named in the outer
     * class, and the superclass uses it for reflection-based reads, writes and merges.
     */
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return Profile.internal_static_cc_velleto_proto_models_UserProfile_fieldAccessorTable;
    }

    /**
     * Protobuf enum {@code cc.velleto.proto.models.UserProfile.Sex}
     */
    public enum Sex
        implements com.google.protobuf.ProtocolMessageEnum {
      /**
       * <code>SEX_UNDEFINED = 0;</code>
       */
      SEX_UNDEFINED(0, 0),
      /**
       * <code>FEMALE = 1;</code>
       */
      FEMALE(1, 1),
      /**
       * <code>MALE = 2;</code>
       */
      MALE(2, 2),
      ;

      /**
       * <code>SEX_UNDEFINED = 0;</code>
       */
      public static final int SEX_UNDEFINED_VALUE = 0;
      /**
       * <code>FEMALE = 1;</code>
       */
      public static final int FEMALE_VALUE = 1;
      /**
       * <code>MALE = 2;</code>
       */
      public static final int MALE_VALUE = 2;


      /**
       * Returns the wire number that writeEnum emits; index, by contrast, is the position in the
       * descriptor's value list, and for this enum the two coincide.
       */
      public final int getNumber() { return value; }

      /**
       * Maps a wire number to a constant and returns null for numbers the enum does not define,
       * for example 2 gives MALE and 7 gives null. The parser relies on that null to keep
       * unrecognized values as unknown fields instead of failing.
       */
      public static Sex valueOf(int value) {
        switch (value) {
          case 0: return SEX_UNDEFINED;
          case 1: return FEMALE;
          case 2: return MALE;
          default: return null;
        }
      }

      public static com.google.protobuf.Internal.EnumLiteMap<Sex>
          internalGetValueMap() {
        return internalValueMap;
      }
      /**
       * Number-to-constant lookup handed to the library; it delegates to valueOf(int), so it
       * follows the same null-for-unknown rule.
       */
      private static com.google.protobuf.Internal.EnumLiteMap<Sex>
          internalValueMap =
            new com.google.protobuf.Internal.EnumLiteMap<Sex>() {
              public Sex findValueByNumber(int number) {
                return Sex.valueOf(number);
              }
            };

      /**
       * Looks the value up by index, not by wire number, so the index passed to each constant must
       * follow the order of values in the descriptor.
       */
      public final com.google.protobuf.Descriptors.EnumValueDescriptor
          getValueDescriptor() {
        return getDescriptor().getValues().get(index);
      }
      public final com.google.protobuf.Descriptors.EnumDescriptor
          getDescriptorForType() {
        return getDescriptor();
      }
      public static final com.google.protobuf.Descriptors.EnumDescriptor
          getDescriptor() {
        // Position 0 among UserProfile's nested enum types, with Interests at 1; the order of
        // enums in the descriptor fixes these positions.
        return UserProfile.getDescriptor().getEnumTypes().get(0);
      }

      /**
       * Indexed by descriptor position for valueOf(EnumValueDescriptor), so the constants must
       * appear here in the same order as the descriptor's values.
       */
      private static final Sex[] VALUES = { SEX_UNDEFINED, FEMALE, MALE, };

      public static Sex valueOf(
          com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
        // Rejects a descriptor from another enum type by identity, so a valid index belonging to a
        // different enum can never select one of these constants.
        if (desc.getType() != getDescriptor()) {
          throw new IllegalArgumentException(
            "EnumValueDescriptor is not for this type.");
        }
        // A descriptor whose getIndex() is 1 returns FEMALE.
        return VALUES[desc.getIndex()];
      }

      /**
       * index is the position in the descriptor's value list and value is the wire number; both
       * are fixed per constant by the constructor below.
       */
      private final int index;
      private final int value;

      private Sex(int index, int value) {
        this.index = index;
        this.value = value;
      }

      // @@protoc_insertion_point(enum_scope:cc.velleto.proto.models.UserProfile.Sex)
    }

    /**
     * Protobuf enum {@code cc.velleto.proto.models.UserProfile.Interests}
     */
    public enum Interests
        implements com.google.protobuf.ProtocolMessageEnum {
      /**
       * <code>INTEREST_UNDEFINED = 0;</code>
       */
      INTEREST_UNDEFINED(0, 0),
      /**
       * <code>DATING = 1;</code>
       */
      DATING(1, 1),
      /**
       * <code>HANGOUT = 2;</code>
       */
      HANGOUT(2, 2),
      /**
       * <code>HAVEASNACK = 3;</code>
       */
      HAVEASNACK(3, 3),
      /**
       * <code>ROMANCE = 4;</code>
       */
      ROMANCE(4, 4),
      ;

      /**
       * <code>INTEREST_UNDEFINED = 0;</code>
       */
      public static final int INTEREST_UNDEFINED_VALUE = 0;
      /**
       * <code>DATING = 1;</code>
       */
      public static final int DATING_VALUE = 1;
      /**
       * <code>HANGOUT = 2;</code>
       */
      public static final int HANGOUT_VALUE = 2;
      /**
       * <code>HAVEASNACK = 3;</code>
       */
      public static final int HAVEASNACK_VALUE = 3;
      /**
       * <code>ROMANCE = 4;</code>
       */
      public static final int ROMANCE_VALUE = 4;


      public final int getNumber() { return value; }

      /**
       * Follows the same rule as Sex.valueOf: numbers 0 through 4 give a constant, and anything
       * else, such as 5 or -1, gives null so the parser can route it to unknown fields.
       */
      public static Interests valueOf(int value) {
        switch (value) {
          case 0: return INTEREST_UNDEFINED;
          case 1: return DATING;
          case 2: return HANGOUT;
          case 3: return HAVEASNACK;
          case 4: return ROMANCE;
          default: return null;
        }
      }

      public static com.google.protobuf.Internal.EnumLiteMap<Interests>
          internalGetValueMap() {
        return internalValueMap;
      }
      private static com.google.protobuf.Internal.EnumLiteMap<Interests>
          internalValueMap =
            new com.google.protobuf.Internal.EnumLiteMap<Interests>() {
              public Interests findValueByNumber(int number) {
                return Interests.valueOf(number);
              }
            };

      public final com.google.protobuf.Descriptors.EnumValueDescriptor
          getValueDescriptor() {
        return getDescriptor().getValues().get(index);
      }
      public final com.google.protobuf.Descriptors.EnumDescriptor
          getDescriptorForType() {
        return getDescriptor();
      }
      public static final com.google.protobuf.Descriptors.EnumDescriptor
          getDescriptor() {
        // Position 1 among the message's nested enums, after Sex at position 0.
        return UserProfile.getDescriptor().getEnumTypes().get(1);
      }

      /**
       * The order must match the descriptor's values so that VALUES[desc.getIndex()] resolves
       * correctly; HAVEASNACK, at index 3, is the fourth entry.
       */
      private static final Interests[] VALUES = { INTEREST_UNDEFINED, DATING, HANGOUT, HAVEASNACK, ROMANCE, };

      public static Interests valueOf(
          com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
        if (desc.getType() != getDescriptor()) {
          throw new IllegalArgumentException(
            "EnumValueDescriptor is not for this type.");
        }
        return VALUES[desc.getIndex()];
      }

      private final int index;
      private final int value;

      private Interests(int index, int value) {
        this.index = index;
        this.value = value;
      }

      // @@protoc_insertion_point(enum_scope:cc.velleto.proto.models.UserProfile.Interests)
    }

    /**
     * Presence mask of the built message, copied from the builder in buildPartial. Bits follow
     * declaration order, not field numbers: bit 0 is username and bit 15 is distance.
     * participants, which is field 14, uses bit 12 (0x1000) because there is no field 13.
     */
    private int bitField0_;
    // required string username = 1;
    public static final int USERNAME_FIELD_NUMBER = 1;
    /**
     * Holds either a String or the raw ByteString read from the wire; the getters below convert
     * between the two lazily and store the converted form back in this same field.
     */
    private Object username_;
    /**
     * <code>required string username = 1;</code>
     */
    public boolean hasUsername() {
      // Presence comes from the mask, not the value. A username explicitly set to "" reports true,
      // while an unset one reports false even though it reads as the same "".
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string username = 1;</code>
     */
    public String getUsername() {
      // A String already stored is returned directly; only a ByteString left by parsing needs
      // decoding.
      Object ref = username_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        // Caches the decoded text only when the bytes are valid UTF-8. With invalid bytes the
        // original ByteString stays stored, so writeTo re-emits exactly the bytes that were
        // parsed, and each call decodes again.
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          username_ = s;
        }
        return s;
      }
    }
    /**
     * <code>required string username = 1;</code>
     */
    private ByteString getUsernameBytes() {
      // Reverse conversion used for serialization: a String is encoded to UTF-8 once and the
      // ByteString replaces it. Because writeTo calls getSerializedSize first, the encoding made
      // while measuring is reused for writing.
      Object ref = username_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        username_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional .cc.velleto.proto.models.UserProfile.Sex sex = 2 [default = SEX_UNDEFINED];
    public static final int SEX_FIELD_NUMBER = 2;
    /**
     * Never null: initFields sets SEX_UNDEFINED and setSex rejects null, so writeTo can call
     * getNumber on it without a check.
     */
    private Sex sex_;
    /**
     * <code>optional .cc.velleto.proto.models.UserProfile.Sex sex = 2 [default = SEX_UNDEFINED];</code>
     */
    public boolean hasSex() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>optional .cc.velleto.proto.models.UserProfile.Sex sex = 2 [default = SEX_UNDEFINED];</code>
     */
    public Sex getSex() {
      return sex_;
    }

    // optional .cc.velleto.proto.models.UserProfile.Interests interests = 3 [default = INTEREST_UNDEFINED];
    public static final int INTERESTS_FIELD_NUMBER = 3;
    private Interests interests_;
    /**
     * <code>optional .cc.velleto.proto.models.UserProfile.Interests interests = 3 [default = INTEREST_UNDEFINED];</code>
     */
    public boolean hasInterests() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>optional .cc.velleto.proto.models.UserProfile.Interests interests = 3 [default = INTEREST_UNDEFINED];</code>
     */
    public Interests getInterests() {
      return interests_;
    }

    // optional string status = 4;
    public static final int STATUS_FIELD_NUMBER = 4;
    /**
     * Uses the same String-or-ByteString scheme as username_, with the same lazy conversion in
     * getStatus and getStatusBytes.
     */
    private Object status_;
    /**
     * <code>optional string status = 4;</code>
     */
    public boolean hasStatus() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>optional string status = 4;</code>
     */
    public String getStatus() {
      Object ref = status_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        // As with getUsername, invalid UTF-8 leaves the bytes cached, so a parse-and-write round
        // trip keeps them unchanged.
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          status_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string status = 4;</code>
     */
    private ByteString getStatusBytes() {
      Object ref = status_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        status_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string image = 5;
    public static final int IMAGE_FIELD_NUMBER = 5;
    /**
     * A third String-or-ByteString field; its getters follow the same pattern as username_'s.
     */
    private Object image_;
    /**
     * <code>optional string image = 5;</code>
     */
    public boolean hasImage() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>optional string image = 5;</code>
     */
    public String getImage() {
      Object ref = image_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          image_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string image = 5;</code>
     */
    private ByteString getImageBytes() {
      Object ref = image_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        image_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional bool anonymous = 6;
    public static final int ANONYMOUS_FIELD_NUMBER = 6;
    /**
     * A plain value that is false when unset, so hasAnonymous is the only way to tell an explicit
     * false from an absent field.
     */
    private boolean anonymous_;
    /**
     * <code>optional bool anonymous = 6;</code>
     */
    public boolean hasAnonymous() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * <code>optional bool anonymous = 6;</code>
     */
    public boolean getAnonymous() {
      return anonymous_;
    }

    // optional bytes s3_resource_uid = 7;
    public static final int S3_RESOURCE_UID_FIELD_NUMBER = 7;
    /**
     * Stored and returned as the ByteString itself with no UTF-8 handling; it is ByteString.EMPTY
     * when unset.
     */
    private ByteString s3ResourceUid_;
    /**
     * <code>optional bytes s3_resource_uid = 7;</code>
     */
    public boolean hasS3ResourceUid() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    /**
     * <code>optional bytes s3_resource_uid = 7;</code>
     */
    public ByteString getS3ResourceUid() {
      return s3ResourceUid_;
    }

    // optional bool online = 8;
    public static final int ONLINE_FIELD_NUMBER = 8;
    private boolean online_;
    /**
     * <code>optional bool online = 8;</code>
     */
    public boolean hasOnline() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    /**
     * <code>optional bool online = 8;</code>
     */
    public boolean getOnline() {
      return online_;
    }

    // optional int64 last_online = 9;
    public static final int LAST_ONLINE_FIELD_NUMBER = 9;
    /**
     * A signed 64-bit value written as a varint and 0 when unset; a negative value takes ten bytes
     * on the wire.
     */
    private long lastOnline_;
    /**
     * <code>optional int64 last_online = 9;</code>
     */
    public boolean hasLastOnline() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    /**
     * <code>optional int64 last_online = 9;</code>
     */
    public long getLastOnline() {
      return lastOnline_;
    }

    // optional string preview = 10;
    public static final int PREVIEW_FIELD_NUMBER = 10;
    /**
     * Uses the same dual String or ByteString representation as username_.
     */
    private Object preview_;
    /**
     * <code>optional string preview = 10;</code>
     */
    public boolean hasPreview() {
      return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    /**
     * <code>optional string preview = 10;</code>
     */
    public String getPreview() {
      Object ref = preview_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          preview_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string preview = 10;</code>
     */
    private ByteString getPreviewBytes() {
      Object ref = preview_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        preview_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional int64 deletion_time = 11;
    public static final int DELETION_TIME_FIELD_NUMBER = 11;
    /**
     * Uses the same int64 varint encoding as lastOnline_ and is 0 when unset.
     */
    private long deletionTime_;
    /**
     * <code>optional int64 deletion_time = 11;</code>
     */
    public boolean hasDeletionTime() {
      return ((bitField0_ & 0x00000400) == 0x00000400);
    }
    /**
     * <code>optional int64 deletion_time = 11;</code>
     */
    public long getDeletionTime() {
      return deletionTime_;
    }

    // optional bool system = 12 [default = false];
    public static final int SYSTEM_FIELD_NUMBER = 12;
    /**
     * Its declared default is false, the same value initFields and the builder use, so an unset
     * field and an explicit false read alike.
     */
    private boolean system_;
    /**
     * <code>optional bool system = 12 [default = false];</code>
     */
    public boolean hasSystem() {
      return ((bitField0_ & 0x00000800) == 0x00000800);
    }
    /**
     * <code>optional bool system = 12 [default = false];</code>
     */
    public boolean getSystem() {
      return system_;
    }

    // optional uint32 participants = 14 [default = 0];
    public static final int PARTICIPANTS_FIELD_NUMBER = 14;
    /**
     * Declared uint32 but held in a Java int, with the 32 bits kept as they are. A wire value of
     * 3000000000 therefore reads back as -1294967296, and writeUInt32 writes it back unchanged.
     */
    private int participants_;
    /**
     * <code>optional uint32 participants = 14 [default = 0];</code>
     */
    public boolean hasParticipants() {
      return ((bitField0_ & 0x00001000) == 0x00001000);
    }
    /**
     * <code>optional uint32 participants = 14 [default = 0];</code>
     */
    public int getParticipants() {
      return participants_;
    }

    // optional uint32 participated = 15 [default = 0];
    public static final int PARTICIPATED_FIELD_NUMBER = 15;
    /**
     * Uses the same unsigned-in-int storage as participants_.
     */
    private int participated_;
    /**
     * <code>optional uint32 participated = 15 [default = 0];</code>
     */
    public boolean hasParticipated() {
      return ((bitField0_ & 0x00002000) == 0x00002000);
    }
    /**
     * <code>optional uint32 participated = 15 [default = 0];</code>
     */
    public int getParticipated() {
      return participated_;
    }

    // optional uint32 followers = 16 [default = 0];
    public static final int FOLLOWERS_FIELD_NUMBER = 16;
    /**
     * Uses the same unsigned-in-int storage as participants_.
     */
    private int followers_;
    /**
     * <code>optional uint32 followers = 16 [default = 0];</code>
     */
    public boolean hasFollowers() {
      return ((bitField0_ & 0x00004000) == 0x00004000);
    }
    /**
     * <code>optional uint32 followers = 16 [default = 0];</code>
     */
    public int getFollowers() {
      return followers_;
    }

    // optional int32 distance = 17;
    public static final int DISTANCE_FIELD_NUMBER = 17;
    /**
     * A signed int32. writeInt32 sign-extends negative values, so a distance of -1 takes ten value
     * bytes while 1 takes one.
     */
    private int distance_;
    /**
     * <code>optional int32 distance = 17;</code>
     */
    public boolean hasDistance() {
      return ((bitField0_ & 0x00008000) == 0x00008000);
    }
    /**
     * <code>optional int32 distance = 17;</code>
     */
    public int getDistance() {
      return distance_;
    }

    /**
     * Runs for the default instance alone and sets every field to its default. The presence bits
     * stay 0, so these defaults are readable but are never reported as set or serialized.
     */
    private void initFields() {
      username_ = "";
      sex_ = Sex.SEX_UNDEFINED;
      interests_ = Interests.INTEREST_UNDEFINED;
      status_ = "";
      image_ = "";
      anonymous_ = false;
      s3ResourceUid_ = ByteString.EMPTY;
      online_ = false;
      lastOnline_ = 0L;
      preview_ = "";
      deletionTime_ = 0L;
      system_ = false;
      participants_ = 0;
      participated_ = 0;
      followers_ = 0;
      distance_ = 0;
    }
    /**
     * Has three states: -1 not checked yet, 0 missing a required field, 1 complete. Caching holds
     * because a built message's fields are assigned once in buildPartial.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      // username is the only required field, so its presence bit alone decides the result and the
      // optional fields never affect it.
      if (!hasUsername()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes the set fields in ascending field-number order, then the unknown fields kept from
     * parsing, matching the layout that getSerializedSize measured.
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Computing the size first stores the memoized total and converts string fields to
      // ByteString through the get...Bytes helpers, so the writes below reuse those bytes.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBytes(1, getUsernameBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        // An enum goes out as its wire number; for example FEMALE is written as varint 1 under
        // field 2.
        output.writeEnum(2, sex_.getNumber());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeEnum(3, interests_.getNumber());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeBytes(4, getStatusBytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeBytes(5, getImageBytes());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeBool(6, anonymous_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeBytes(7, s3ResourceUid_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeBool(8, online_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeInt64(9, lastOnline_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        output.writeBytes(10, getPreviewBytes());
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        output.writeInt64(11, deletionTime_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        output.writeBool(12, system_);
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        output.writeUInt32(14, participants_);
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        output.writeUInt32(15, participated_);
      }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
        output.writeUInt32(16, followers_);
      }
      if (((bitField0_ & 0x00008000) == 0x00008000)) {
        output.writeInt32(17, distance_);
      }
      // Unknown fields are appended after the known ones, including enum numbers the parser could
      // not map, so they survive a parse-and-write round trip.
      getUnknownFields().writeTo(output);
    }

    /**
     * -1 means the size has not been computed; the first call stores the total, and later calls
     * return it directly.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // Each term counts the tag, any length prefix and the payload. For example, username "bob"
      // costs 1 tag byte, 1 length byte and 3 data bytes, 5 bytes in all.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeBytesSize(1, getUsernameBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeEnumSize(2, sex_.getNumber());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeEnumSize(3, interests_.getNumber());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeBytesSize(4, getStatusBytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeBytesSize(5, getImageBytes());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
          .computeBoolSize(6, anonymous_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += CodedOutputStream
          .computeBytesSize(7, s3ResourceUid_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += CodedOutputStream
          .computeBoolSize(8, online_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += CodedOutputStream
          .computeInt64Size(9, lastOnline_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += CodedOutputStream
          .computeBytesSize(10, getPreviewBytes());
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        size += CodedOutputStream
          .computeInt64Size(11, deletionTime_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        size += CodedOutputStream
          .computeBoolSize(12, system_);
      }
      // The int bits of a uint32 field count as unsigned, so 3000000000, held as a negative int,
      // measures as a five-byte varint rather than ten.
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        size += CodedOutputStream
          .computeUInt32Size(14, participants_);
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        size += CodedOutputStream
          .computeUInt32Size(15, participated_);
      }
      // Field 16 is the first field whose tag needs two bytes, since 16 << 3 is 128 and exceeds
      // the one-byte varint limit of 127.
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
        size += CodedOutputStream
          .computeUInt32Size(16, followers_);
      }
      if (((bitField0_ & 0x00008000) == 0x00008000)) {
        size += CodedOutputStream
          .computeInt32Size(17, distance_);
      }
      size += getUnknownFields().getSerializedSize();
      // Stores the total, including unknown fields, so a second call or the call inside writeTo
      // does not recompute it.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Hands Java serialization to the superclass's writeReplace, so the object stream holds
     * whatever replacement that method returns rather than these fields directly.
     */
    @Override
    protected Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * Every parseFrom overload takes the same path: a fresh builder merges the input, then
     * buildParsed checks the required username. It throws InvalidProtocolBufferException when
     * username is missing or the input cannot be parsed.
     */
    public static UserProfile parseFrom(
        ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static UserProfile parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static UserProfile parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static UserProfile parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static UserProfile parseFrom(InputStream input)
        throws IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static UserProfile parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes as one message, so several
     * messages can follow each other in one stream.
     */
    public static UserProfile parseDelimitedFrom(InputStream input)
        throws IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        // mergeDelimitedFrom returns false when the stream ends before a length prefix, and this
        // method turns that into null; callers reading a sequence can stop when they get null.
        return null;
      }
    }
    public static UserProfile parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static UserProfile parseFrom(
        CodedInputStream input)
        throws IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static UserProfile parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }

    /**
     * A new builder starts with every field at its default and no presence bits, and its username
     * is unset, so build fails until setUsername is called.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies only the prototype's set fields plus its unknown fields, through
     * mergeFrom(UserProfile).
     */
    public static Builder newBuilder(UserProfile prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * The returned builder starts as a copy of this message; changing it leaves this message as it
     * is, because the builder keeps its own field references.
     */
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Creates a builder tied to a parent builder, which the superclass keeps informed through
     * onChanged whenever a setter modifies this builder.
     */
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code cc.velleto.proto.models.UserProfile}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements UserProfileOrBuilder {
      public static final com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return Profile.internal_static_cc_velleto_proto_models_UserProfile_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return Profile.internal_static_cc_velleto_proto_models_UserProfile_fieldAccessorTable;
      }

      // Construct using cc.velleto.proto.models.Profile.UserProfile.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      /**
       * The parent is passed to the superclass, which is where onChanged sends its notifications.
       */
      private Builder(BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessage.alwaysUseFieldBuilders) {
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets every field to its default and clears its presence bit, so the builder matches a
       * fresh one from newBuilder; super.clear resets the unknown fields.
       */
      public Builder clear() {
        super.clear();
        username_ = "";
        bitField0_ = (bitField0_ & ~0x00000001);
        sex_ = Sex.SEX_UNDEFINED;
        bitField0_ = (bitField0_ & ~0x00000002);
        interests_ = Interests.INTEREST_UNDEFINED;
        bitField0_ = (bitField0_ & ~0x00000004);
        status_ = "";
        bitField0_ = (bitField0_ & ~0x00000008);
        image_ = "";
        bitField0_ = (bitField0_ & ~0x00000010);
        anonymous_ = false;
        bitField0_ = (bitField0_ & ~0x00000020);
        s3ResourceUid_ = ByteString.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000040);
        online_ = false;
        bitField0_ = (bitField0_ & ~0x00000080);
        lastOnline_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000100);
        preview_ = "";
        bitField0_ = (bitField0_ & ~0x00000200);
        deletionTime_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000400);
        system_ = false;
        bitField0_ = (bitField0_ & ~0x00000800);
        participants_ = 0;
        bitField0_ = (bitField0_ & ~0x00001000);
        participated_ = 0;
        bitField0_ = (bitField0_ & ~0x00002000);
        followers_ = 0;
        bitField0_ = (bitField0_ & ~0x00004000);
        distance_ = 0;
        bitField0_ = (bitField0_ & ~0x00008000);
        return this;
      }

      /**
       * Copies through buildPartial, so a builder still missing username can be cloned without
       * failing the required check; only set fields and unknown fields carry over.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return UserProfile.getDescriptor();
      }

      public UserProfile getDefaultInstanceForType() {
        return UserProfile.getDefaultInstance();
      }

      /**
       * Throws the unchecked UninitializedMessageException when username is unset; buildPartial
       * skips that check.
       */
      public UserProfile build() {
        UserProfile result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Parsing variant of build: the same missing-username failure becomes an
       * InvalidProtocolBufferException, the exception parseFrom callers already declare.
       */
      private UserProfile buildParsed()
          throws com.google.protobuf.InvalidProtocolBufferException {
        UserProfile result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return result;
      }

      /**
       * Builds without checking required fields. It copies every value, including the defaults of
       * unset fields, and tests the presence bits one by one, so bits outside the sixteen field
       * bits never reach the message.
       */
      public UserProfile buildPartial() {
        UserProfile result = new UserProfile(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        // Field references are shared with the builder. Later setters replace the builder's
        // references, so the values already in the built message stay in place.
        result.username_ = username_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.sex_ = sex_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.interests_ = interests_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.status_ = status_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.image_ = image_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.anonymous_ = anonymous_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.s3ResourceUid_ = s3ResourceUid_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.online_ = online_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000100;
        }
        result.lastOnline_ = lastOnline_;
        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
          to_bitField0_ |= 0x00000200;
        }
        result.preview_ = preview_;
        if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
          to_bitField0_ |= 0x00000400;
        }
        result.deletionTime_ = deletionTime_;
        if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
          to_bitField0_ |= 0x00000800;
        }
        result.system_ = system_;
        if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
          to_bitField0_ |= 0x00001000;
        }
        result.participants_ = participants_;
        if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
          to_bitField0_ |= 0x00002000;
        }
        result.participated_ = participated_;
        if (((from_bitField0_ & 0x00004000) == 0x00004000)) {
          to_bitField0_ |= 0x00004000;
        }
        result.followers_ = followers_;
        if (((from_bitField0_ & 0x00008000) == 0x00008000)) {
          to_bitField0_ |= 0x00008000;
        }
        result.distance_ = distance_;
        result.bitField0_ = to_bitField0_;
        // Tells the superclass that a message was built from the current state; it uses this
        // together with onChanged to track changes for a parent builder.
        onBuilt();
        return result;
      }

      /**
       * Merge entry for any Message. A UserProfile takes the typed field-by-field path below, and
       * anything else goes to the superclass's descriptor-driven merge.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof UserProfile) {
          return mergeFrom((UserProfile)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(UserProfile other) {
        // The default instance has no set fields and no unknown fields, so merging it would change
        // nothing and is skipped.
        if (other == UserProfile.getDefaultInstance()) return this;
        // Merge rule: a field set in other overwrites this builder's value, and a field unset in
        // other leaves it alone. For example, if this builder has status "a" and other has only
        // username "x", the result has username "x" and status "a".
        if (other.hasUsername()) {
          setUsername(other.getUsername());
        }
        if (other.hasSex()) {
          setSex(other.getSex());
        }
        if (other.hasInterests()) {
          setInterests(other.getInterests());
        }
        if (other.hasStatus()) {
          setStatus(other.getStatus());
        }
        if (other.hasImage()) {
          setImage(other.getImage());
        }
        if (other.hasAnonymous()) {
          setAnonymous(other.getAnonymous());
        }
        if (other.hasS3ResourceUid()) {
          setS3ResourceUid(other.getS3ResourceUid());
        }
        if (other.hasOnline()) {
          setOnline(other.getOnline());
        }
        if (other.hasLastOnline()) {
          setLastOnline(other.getLastOnline());
        }
        if (other.hasPreview()) {
          setPreview(other.getPreview());
        }
        if (other.hasDeletionTime()) {
          setDeletionTime(other.getDeletionTime());
        }
        if (other.hasSystem()) {
          setSystem(other.getSystem());
        }
        if (other.hasParticipants()) {
          setParticipants(other.getParticipants());
        }
        if (other.hasParticipated()) {
          setParticipated(other.getParticipated());
        }
        if (other.hasFollowers()) {
          setFollowers(other.getFollowers());
        }
        if (other.hasDistance()) {
          setDistance(other.getDistance());
        }
        // Unknown fields are combined with this builder's own rather than replacing them.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      /**
       * Not memoized, since the builder's fields can still change; only the presence of username
       * decides the result.
       */
      public final boolean isInitialized() {
        if (!hasUsername()) {
          
          return false;
        }
        return true;
      }

      /**
       * Reads tag-value pairs until the end of input or an end-group tag and merges them into this
       * builder. A field number seen twice overwrites the earlier value, so the last occurrence
       * wins.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        // Starts from the builder's current unknown fields so that unknown fields already
        // collected are kept; the combined set is written back when the loop ends.
        UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          // A tag is the field number shifted left by three bits, OR'd with the wire type. Field 1
          // with length-delimited type 2 gives 10, and field 2 as varint type 0 gives 16.
          int tag = input.readTag();
          switch (tag) {
            // readTag returns 0 at the end of the input, which finishes the merge.
            case 0:
              this.setUnknownFields(unknownFields.build());
              onChanged();
              return this;
            default: {
              // Unrecognized tags go into the unknown-field set. parseUnknownField returns false
              // on an end-group tag, which ends this message.
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                onChanged();
                return this;
              }
              break;
            }
            // Stores the raw bytes without checking UTF-8; conversion waits until getUsername is
            // called.
            case 10: {
              bitField0_ |= 0x00000001;
              username_ = input.readBytes();
              break;
            }
            case 16: {
              int rawValue = input.readEnum();
              Sex value = Sex.valueOf(rawValue);
              // An enum number outside Sex, such as 9, is kept as an unknown varint under field 2
              // and the presence bit is left untouched. writeTo then re-emits the number from the
              // unknown fields.
              if (value == null) {
                unknownFields.mergeVarintField(2, rawValue);
              } else {
                bitField0_ |= 0x00000002;
                sex_ = value;
              }
              break;
            }
            // Tag 24 is field 3 as a varint, and an unmapped Interests number is kept as an
            // unknown field in the same way.
            case 24: {
              int rawValue = input.readEnum();
              Interests value = Interests.valueOf(rawValue);
              if (value == null) {
                unknownFields.mergeVarintField(3, rawValue);
              } else {
                bitField0_ |= 0x00000004;
                interests_ = value;
              }
              break;
            }
            case 34: {
              bitField0_ |= 0x00000008;
              status_ = input.readBytes();
              break;
            }
            case 42: {
              bitField0_ |= 0x00000010;
              image_ = input.readBytes();
              break;
            }
            case 48: {
              bitField0_ |= 0x00000020;
              anonymous_ = input.readBool();
              break;
            }
            // Tag 58 is (7 << 3) | 2, the length-delimited s3_resource_uid; its bytes are stored
            // unchanged.
            case 58: {
              bitField0_ |= 0x00000040;
              s3ResourceUid_ = input.readBytes();
              break;
            }
            case 64: {
              bitField0_ |= 0x00000080;
              online_ = input.readBool();
              break;
            }
            case 72: {
              bitField0_ |= 0x00000100;
              lastOnline_ = input.readInt64();
              break;
            }
            case 82: {
              bitField0_ |= 0x00000200;
              preview_ = input.readBytes();
              break;
            }
            case 88: {
              bitField0_ |= 0x00000400;
              deletionTime_ = input.readInt64();
              break;
            }
            case 96: {
              bitField0_ |= 0x00000800;
              system_ = input.readBool();
              break;
            }
            // Tag 112 is field 14 as a varint; readUInt32 keeps the raw 32 bits in an int.
            case 112: {
              bitField0_ |= 0x00001000;
              participants_ = input.readUInt32();
              break;
            }
            case 120: {
              bitField0_ |= 0x00002000;
              participated_ = input.readUInt32();
              break;
            }
            // From field 16 onward the tags exceed 127 and take two bytes on the wire, but readTag
            // still returns the single int 128.
            case 128: {
              bitField0_ |= 0x00004000;
              followers_ = input.readUInt32();
              break;
            }
            // readInt32 keeps the low 32 bits of the varint, which matches the sign extension that
            // writeInt32 applies to negative values.
            case 136: {
              bitField0_ |= 0x00008000;
              distance_ = input.readInt32();
              break;
            }
          }
        }
      }

      /**
       * The builder's own presence mask, with the same bit layout as the message's; buildPartial
       * copies it across.
       */
      private int bitField0_;

      // required string username = 1;
      private Object username_ = "";
      /**
       * <code>required string username = 1;</code>
       */
      public boolean hasUsername() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required string username = 1;</code>
       */
      public String getUsername() {
        // Unlike the message getter, this caches the decoded text without a UTF-8 check. After
        // this call the builder holds a String, and build serializes its UTF-8 encoding rather
        // than the bytes originally read.
        Object ref = username_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          username_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>required string username = 1;</code>
       */
      void setUsername(ByteString value) {
        // Package-private raw-bytes setter with no null check and no UTF-8 check; the ByteString
        // it stores is written out exactly as given.
        bitField0_ |= 0x00000001;
        username_ = value;
        onChanged();
      }
      /**
       * <code>required string username = 1;</code>
       */
      public Builder setUsername(
          String value) {
        // Null is rejected with NullPointerException; clearUsername is the way to unset the field.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        username_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>required string username = 1;</code>
       */
      public Builder clearUsername() {
        bitField0_ = (bitField0_ & ~0x00000001);
        // Restores "" from the default instance and clears the bit, leaving isInitialized false
        // until a username is set again.
        username_ = getDefaultInstance().getUsername();
        onChanged();
        return this;
      }

      // optional .cc.velleto.proto.models.UserProfile.Sex sex = 2 [default = SEX_UNDEFINED];
      private Sex sex_ = Sex.SEX_UNDEFINED;
      /**
       * <code>optional .cc.velleto.proto.models.UserProfile.Sex sex = 2 [default = SEX_UNDEFINED];</code>
       */
      public boolean hasSex() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>optional .cc.velleto.proto.models.UserProfile.Sex sex = 2 [default = SEX_UNDEFINED];</code>
       */
      public Sex getSex() {
        return sex_;
      }
      /**
       * <code>optional .cc.velleto.proto.models.UserProfile.Sex sex = 2 [default = SEX_UNDEFINED];</code>
       */
      public Builder setSex(Sex value) {
        // Null is rejected, so sex_ is never null, which getSex callers and writeTo depend on.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        sex_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional .cc.velleto.proto.models.UserProfile.Sex sex = 2 [default = SEX_UNDEFINED];</code>
       */
      public Builder clearSex() {
        bitField0_ = (bitField0_ & ~0x00000002);
        // Resets to SEX_UNDEFINED, the declared default, and clears presence so the field is no
        // longer written.
        sex_ = Sex.SEX_UNDEFINED;
        onChanged();
        return this;
      }

      // optional .cc.velleto.proto.models.UserProfile.Interests interests = 3 [default = INTEREST_UNDEFINED];
      private Interests interests_ = Interests.INTEREST_UNDEFINED;
      /**
       * <code>optional .cc.velleto.proto.models.UserProfile.Interests interests = 3 [default = INTEREST_UNDEFINED];</code>
       */
      public boolean hasInterests() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * <code>optional .cc.velleto.proto.models.UserProfile.Interests interests = 3 [default = INTEREST_UNDEFINED];</code>
       */
      public Interests getInterests() {
        return interests_;
      }
      /**
       * <code>optional .cc.velleto.proto.models.UserProfile.Interests interests = 3 [default = INTEREST_UNDEFINED];</code>
       */
      public Builder setInterests(Interests value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000004;
        interests_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional .cc.velleto.proto.models.UserProfile.Interests interests = 3 [default = INTEREST_UNDEFINED];</code>
       */
      public Builder clearInterests() {
        bitField0_ = (bitField0_ & ~0x00000004);
        interests_ = Interests.INTEREST_UNDEFINED;
        onChanged();
        return this;
      }

      // optional string status = 4;
      private Object status_ = "";
      /**
       * <code>optional string status = 4;</code>
       */
      public boolean hasStatus() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      /**
       * <code>optional string status = 4;</code>
       */
      public String getStatus() {
        Object ref = status_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          status_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string status = 4;</code>
       */
      void setStatus(ByteString value) {
        bitField0_ |= 0x00000008;
        status_ = value;
        onChanged();
      }
      /**
       * <code>optional string status = 4;</code>
       */
      public Builder setStatus(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000008;
        status_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string status = 4;</code>
       */
      public Builder clearStatus() {
        bitField0_ = (bitField0_ & ~0x00000008);
        // The default instance supplies "", the same value initFields gives status_.
        status_ = getDefaultInstance().getStatus();
        onChanged();
        return this;
      }

      // optional string image = 5;
      private Object image_ = "";
      /**
       * <code>optional string image = 5;</code>
       */
      public boolean hasImage() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      /**
       * <code>optional string image = 5;</code>
       */
      public String getImage() {
        Object ref = image_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          image_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string image = 5;</code>
       */
      void setImage(ByteString value) {
        bitField0_ |= 0x00000010;
        image_ = value;
        onChanged();
      }
      /**
       * <code>optional string image = 5;</code>
       */
      public Builder setImage(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000010;
        image_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string image = 5;</code>
       */
      public Builder clearImage() {
        bitField0_ = (bitField0_ & ~0x00000010);
        image_ = getDefaultInstance().getImage();
        onChanged();
        return this;
      }

      // optional bool anonymous = 6;
      private boolean anonymous_ ;
      /**
       * <code>optional bool anonymous = 6;</code>
       */
      public boolean hasAnonymous() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      /**
       * <code>optional bool anonymous = 6;</code>
       */
      public boolean getAnonymous() {
        return anonymous_;
      }
      /**
       * <code>optional bool anonymous = 6;</code>
       */
      public Builder setAnonymous(boolean value) {
        // Setting false still marks the field present, so it is serialized as an explicit false.
        bitField0_ |= 0x00000020;
        anonymous_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional bool anonymous = 6;</code>
       */
      public Builder clearAnonymous() {
        bitField0_ = (bitField0_ & ~0x00000020);
        anonymous_ = false;
        onChanged();
        return this;
      }

      // optional bytes s3_resource_uid = 7;
      private ByteString s3ResourceUid_ = ByteString.EMPTY;
      /**
       * <code>optional bytes s3_resource_uid = 7;</code>
       */
      public boolean hasS3ResourceUid() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
      }
      /**
       * <code>optional bytes s3_resource_uid = 7;</code>
       */
      public ByteString getS3ResourceUid() {
        return s3ResourceUid_;
      }
      /**
       * <code>optional bytes s3_resource_uid = 7;</code>
       */
      public Builder setS3ResourceUid(ByteString value) {
        // An empty ByteString is allowed and counts as set; only null is rejected.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000040;
        s3ResourceUid_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional bytes s3_resource_uid = 7;</code>
       */
      public Builder clearS3ResourceUid() {
        bitField0_ = (bitField0_ & ~0x00000040);
        // Reads ByteString.EMPTY from the default instance, matching the builder's initial value.
        s3ResourceUid_ = getDefaultInstance().getS3ResourceUid();
        onChanged();
        return this;
      }

      // optional bool online = 8;
      private boolean online_ ;
      /**
       * <code>optional bool online = 8;</code>
       */
      public boolean hasOnline() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
      }
      /**
       * <code>optional bool online = 8;</code>
       */
      public boolean getOnline() {
        return online_;
      }
      /**
       * <code>optional bool online = 8;</code>
       */
      public Builder setOnline(boolean value) {
        bitField0_ |= 0x00000080;
        online_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional bool online = 8;</code>
       */
      public Builder clearOnline() {
        bitField0_ = (bitField0_ & ~0x00000080);
        online_ = false;
        onChanged();
        return this;
      }

      // optional int64 last_online = 9;
      private long lastOnline_ ;
      /**
       * <code>optional int64 last_online = 9;</code>
       */
      public boolean hasLastOnline() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
      }
      /**
       * <code>optional int64 last_online = 9;</code>
       */
      public long getLastOnline() {
        return lastOnline_;
      }
      /**
       * <code>optional int64 last_online = 9;</code>
       */
      public Builder setLastOnline(long value) {
        // Accepts any long with no range check, and negative values serialize as ten-byte varints.
        bitField0_ |= 0x00000100;
        lastOnline_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int64 last_online = 9;</code>
       */
      public Builder clearLastOnline() {
        bitField0_ = (bitField0_ & ~0x00000100);
        lastOnline_ = 0L;
        onChanged();
        return this;
      }

      // optional string preview = 10;
      private Object preview_ = "";
      /**
       * <code>optional string preview = 10;</code>
       */
      public boolean hasPreview() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
      }
      /**
       * <code>optional string preview = 10;</code>
       */
      public String getPreview() {
        Object ref = preview_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          preview_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string preview = 10;</code>
       */
      void setPreview(ByteString value) {
        bitField0_ |= 0x00000200;
        preview_ = value;
        onChanged();
      }
      /**
       * <code>optional string preview = 10;</code>
       */
      public Builder setPreview(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000200;
        preview_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string preview = 10;</code>
       */
      public Builder clearPreview() {
        bitField0_ = (bitField0_ & ~0x00000200);
        preview_ = getDefaultInstance().getPreview();
        onChanged();
        return this;
      }

      // optional int64 deletion_time = 11;
      private long deletionTime_ ;
      /**
       * <code>optional int64 deletion_time = 11;</code>
       */
      public boolean hasDeletionTime() {
        return ((bitField0_ & 0x00000400) == 0x00000400);
      }
      /**
       * <code>optional int64 deletion_time = 11;</code>
       */
      public long getDeletionTime() {
        return deletionTime_;
      }
      /**
       * <code>optional int64 deletion_time = 11;</code>
       */
      public Builder setDeletionTime(long value) {
        bitField0_ |= 0x00000400;
        deletionTime_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int64 deletion_time = 11;</code>
       */
      public Builder clearDeletionTime() {
        bitField0_ = (bitField0_ & ~0x00000400);
        deletionTime_ = 0L;
        onChanged();
        return this;
      }

      // optional bool system = 12 [default = false];
      private boolean system_ ;
      /**
       * <code>optional bool system = 12 [default = false];</code>
       */
      public boolean hasSystem() {
        return ((bitField0_ & 0x00000800) == 0x00000800);
      }
      /**
       * <code>optional bool system = 12 [default = false];</code>
       */
      public boolean getSystem() {
        return system_;
      }
      /**
       * <code>optional bool system = 12 [default = false];</code>
       */
      public Builder setSystem(boolean value) {
        bitField0_ |= 0x00000800;
        system_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional bool system = 12 [default = false];</code>
       */
      public Builder clearSystem() {
        bitField0_ = (bitField0_ & ~0x00000800);
        system_ = false;
        onChanged();
        return this;
      }

      // optional uint32 participants = 14 [default = 0];
      private int participants_ ;
      /**
       * <code>optional uint32 participants = 14 [default = 0];</code>
       */
      public boolean hasParticipants() {
        return ((bitField0_ & 0x00001000) == 0x00001000);
      }
      /**
       * <code>optional uint32 participants = 14 [default = 0];</code>
       */
      public int getParticipants() {
        return participants_;
      }
      /**
       * <code>optional uint32 participants = 14 [default = 0];</code>
       */
      public Builder setParticipants(int value) {
        // Accepts any int. A negative argument is stored as it is and serializes as the unsigned
        // value with the same bits, so -1 goes out as 4294967295.
        bitField0_ |= 0x00001000;
        participants_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional uint32 participants = 14 [default = 0];</code>
       */
      public Builder clearParticipants() {
        bitField0_ = (bitField0_ & ~0x00001000);
        participants_ = 0;
        onChanged();
        return this;
      }

      // optional uint32 participated = 15 [default = 0];
      private int participated_ ;
      /**
       * <code>optional uint32 participated = 15 [default = 0];</code>
       */
      public boolean hasParticipated() {
        return ((bitField0_ & 0x00002000) == 0x00002000);
      }
      /**
       * <code>optional uint32 participated = 15 [default = 0];</code>
       */
      public int getParticipated() {
        return participated_;
      }
      /**
       * <code>optional uint32 participated = 15 [default = 0];</code>
       */
      public Builder setParticipated(int value) {
        bitField0_ |= 0x00002000;
        participated_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional uint32 participated = 15 [default = 0];</code>
       */
      public Builder clearParticipated() {
        bitField0_ = (bitField0_ & ~0x00002000);
        participated_ = 0;
        onChanged();
        return this;
      }

      // optional uint32 followers = 16 [default = 0];
      private int followers_ ;
      /**
       * <code>optional uint32 followers = 16 [default = 0];</code>
       */
      public boolean hasFollowers() {
        return ((bitField0_ & 0x00004000) == 0x00004000);
      }
      /**
       * <code>optional uint32 followers = 16 [default = 0];</code>
       */
      public int getFollowers() {
        return followers_;
      }
      /**
       * <code>optional uint32 followers = 16 [default = 0];</code>
       */
      public Builder setFollowers(int value) {
        bitField0_ |= 0x00004000;
        followers_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional uint32 followers = 16 [default = 0];</code>
       */
      public Builder clearFollowers() {
        bitField0_ = (bitField0_ & ~0x00004000);
        followers_ = 0;
        onChanged();
        return this;
      }

      // optional int32 distance = 17;
      private int distance_ ;
      /**
       * <code>optional int32 distance = 17;</code>
       */
      public boolean hasDistance() {
        return ((bitField0_ & 0x00008000) == 0x00008000);
      }
      /**
       * <code>optional int32 distance = 17;</code>
       */
      public int getDistance() {
        return distance_;
      }
      /**
       * <code>optional int32 distance = 17;</code>
       */
      public Builder setDistance(int value) {
        // Negative distances are accepted and serialize as ten-byte varints because writeInt32
        // sign-extends them.
        bitField0_ |= 0x00008000;
        distance_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int32 distance = 17;</code>
       */
      public Builder clearDistance() {
        bitField0_ = (bitField0_ & ~0x00008000);
        distance_ = 0;
        onChanged();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:cc.velleto.proto.models.UserProfile)
    }

    static {
      // Built once, when UserProfile is initialized. The noInit constructor skips builder copying,
      // initFields fills the defaults, and the presence mask stays 0.
      defaultInstance = new UserProfile(true);
      defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:cc.velleto.proto.models.UserProfile)
  }

  /**
   * Filled by the assigner below during the outer class's static initialization; UserProfile and
   * its Builder read these fields for getDescriptor and their accessor tables.
   */
  private static com.google.protobuf.Descriptors.Descriptor
    internal_static_cc_velleto_proto_models_UserProfile_descriptor;
  private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_cc_velleto_proto_models_UserProfile_fieldAccessorTable;

  /**
   * The file-level descriptor, available once the static initializer below has run; UserProfile is
   * its first message type.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized descriptor of the message definitions, split into string pieces that the
    // library joins before parsing. It must agree with the fields and enums declared in
    // UserProfile.
    String[] descriptorData = {
      "\n\021UserProfile.proto\022\027cc.velleto.proto.mo" +
      "dels\032\024GeoCoordinates.proto\"\320\004\n\013UserProfi" +
      "le\022\020\n\010username\030\001 \002(\t\022D\n\003sex\030\002 \001(\0162(.cc.v" +
      "elleto.proto.models.UserProfile.Sex:\rSEX" +
      "_UNDEFINED\022U\n\tinterests\030\003 \001(\0162..cc.velle" +
      "to.proto.models.UserProfile.Interests:\022I" +
      "NTEREST_UNDEFINED\022\016\n\006status\030\004 \001(\t\022\r\n\005ima" +
      "ge\030\005 \001(\t\022\021\n\tanonymous\030\006 \001(\010\022\027\n\017s3_resour" +
      "ce_uid\030\007 \001(\014\022\016\n\006online\030\010 \001(\010\022\023\n\013last_onl" +
      "ine\030\t \001(\003\022\017\n\007preview\030\n \001(\t\022\025\n\rdeletion_t",
      "ime\030\013 \001(\003\022\025\n\006system\030\014 \001(\010:\005false\022\027\n\014part" +
      "icipants\030\016 \001(\r:\0010\022\027\n\014participated\030\017 \001(\r:" +
      "\0010\022\024\n\tfollowers\030\020 \001(\r:\0010\022\020\n\010distance\030\021 \001" +
      "(\005\".\n\003Sex\022\021\n\rSEX_UNDEFINED\020\000\022\n\n\006FEMALE\020\001" +
      "\022\010\n\004MALE\020\002\"Y\n\tInterests\022\026\n\022INTEREST_UNDE" +
      "FINED\020\000\022\n\n\006DATING\020\001\022\013\n\007HANGOUT\020\002\022\016\n\nHAVE" +
      "ASNACK\020\003\022\013\n\007ROMANCE\020\004B\"\n\027cc.velleto.prot" +
      "o.modelsB\007Profile"
    };
    // Callback the library runs once the descriptor is built; it stores the descriptor and derives
    // the per-message descriptor and accessor table from it.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(
              com.google.protobuf.Descriptors.FileDescriptor root) {
            descriptor = root;
            // The message is taken by position 0, the first message type in the file.
            internal_static_cc_velleto_proto_models_UserProfile_descriptor =
              getDescriptor().getMessageTypes().get(0);
            // These names, listed in field order, are combined with get, set and has prefixes to
            // find methods on UserProfile and its Builder reflectively. Renaming such a method
            // breaks reflective access to that field.
            internal_static_cc_velleto_proto_models_UserProfile_fieldAccessorTable = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                internal_static_cc_velleto_proto_models_UserProfile_descriptor,
                new String[] { "Username", "Sex", "Interests", "Status", "Image", "Anonymous", "S3ResourceUid", "Online", "LastOnline", "Preview", "DeletionTime", "System", "Participants", "Participated", "Followers", "Distance", },
                UserProfile.class,
                UserProfile.Builder.class);
            // Returning null means no extension registry is needed for these descriptors.
            return null;
          }
        };
    // Builds the file descriptor from the data, with VelletoGeoCoordinates's descriptor linked as
    // a dependency, then calls the assigner. Calling that getDescriptor initializes the
    // dependency's class before this one finishes.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          VelletoGeoCoordinates.getDescriptor(),
        }, assigner);
  }

  // @@protoc_insertion_point(outer_class_scope)
}
