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
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.UnmodifiableLazyStringList;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.Collections;
import java.util.List;

public final class VelletoRoom {
    private static Descriptors.Descriptor internal_static_cc_velleto_proto_models_Room_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_cc_velleto_proto_models_Room_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = new String[]{"\n\nRoom.proto\u0012\u0017cc.velleto.proto.models\u001a\u0014GeoCoordinates.proto\u001a\u0011UserProfile.proto\u001a\rMessage.proto\"\u00b0\u0006\n\u0004Room\u0012\r\n\u0005title\u0018\u0001 \u0001(\t\u0012\u0013\n\u000bdescription\u0018\u0002 \u0001(\t\u0012\u000b\n\u0003uid\u0018\u0003 \u0001(\f\u0012\u0018\n\tface2face\u0018\u0004 \u0001(\b:\u0005false\u0012\u0016\n\u0007secured\u0018\u0005 \u0001(\b:\u0005false\u00125\n\u0007creator\u0018\u0006 \u0001(\u000b2$.cc.velleto.proto.models.UserProfile\u0012\u000f\n\u0007created\u0018\u0007 \u0001(\u0003\u0012\u0012\n\nexpiration\u0018\b \u0001(\u0003\u0012\r\n\u0005image\u0018\t \u0001(\t\u0012<\n\u000bcoordinates\u0018\n \u0001(\u000b2'.cc.velleto.proto.models.GeoCoordinates\u0012\u0010\n\bpassword\u0018\u000b \u0001(\t\u0012\u000f\n\u0007members\u0018", "\f \u0003(\t\u0012\u0017\n\u000fs3_resource_uid\u0018\r \u0001(\f\u0012\u0015\n\ram_i_a_member\u0018\u000e \u0001(\b\u0012\u0017\n\baccepted\u0018\u000f \u0001(\b:\u0005false\u00125\n\u0007invitee\u0018\u0010 \u0001(\u000b2$.cc.velleto.proto.models.UserProfile\u0012\u0019\n\u0011last_message_time\u0018\u0011 \u0001(\u0003\u0012 \n\u0018last_message_for_me_time\u0018\u0012 \u0001(\u0003\u0012\u000f\n\u0007preview\u0018\u0013 \u0001(\t\u0012\u0016\n\u0007branded\u0018\u0014 \u0001(\b:\u0005false\u0012\u001b\n\u0013branding_expiration\u0018\u0015 \u0001(\u0003\u0012\u0018\n\tlocalized\u0018\u0016 \u0001(\b:\u0005false\u0012\u001c\n\u0014last_message_is_mine\u0018\u0017 \u0001(\b\u00126\n\flast_message\u0018\u0018 \u0001(\u000b2 .cc.velleto.proto.models.Message\u0012\u0016\n\u0007meeting\u0018\u0019 \u0001(\b:\u0005false", "\u0012\u0012\n\nstart_time\u0018\u001a \u0001(\u0003\u0012\u0010\n\bend_time\u0018\u001b \u0001(\u0003\u0012\u001a\n\u0012participants_count\u0018\u001c \u0001(\u0005\u0012\u0010\n\blocation\u0018\u001d \u0001(\t\u0012\u001a\n\u0012am_i_a_participant\u0018\u001e \u0001(\bB&\n\u0017cc.velleto.proto.modelsB\u000bVelletoRoom"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                descriptor = root;
                internal_static_cc_velleto_proto_models_Room_descriptor = (Descriptors.Descriptor) VelletoRoom.getDescriptor().getMessageTypes().get(0);
                internal_static_cc_velleto_proto_models_Room_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_cc_velleto_proto_models_Room_descriptor, new String[]{"Title", "Description", "Uid", "Face2Face", "Secured", "Creator", "Created", "Expiration", "Image", "Coordinates", "Password", "Members", "S3ResourceUid", "AmIAMember", "Accepted", "Invitee", "LastMessageTime", "LastMessageForMeTime", "Preview", "Branded", "BrandingExpiration", "Localized", "LastMessageIsMine", "LastMessage", "Meeting", "StartTime", "EndTime", "ParticipantsCount", "Location", "AmIAParticipant"}, Room.class, Room.Builder.class);
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{VelletoGeoCoordinates.getDescriptor(), Profile.getDescriptor(), VelletoMessage.getDescriptor()}, assigner);
    }

    private VelletoRoom() {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public interface RoomOrBuilder extends MessageOrBuilder {
        boolean getAccepted();

        boolean getAmIAMember();

        boolean getAmIAParticipant();

        boolean getBranded();

        long getBrandingExpiration();

        VelletoGeoCoordinates.GeoCoordinates getCoordinates();

        VelletoGeoCoordinates.GeoCoordinatesOrBuilder getCoordinatesOrBuilder();

        long getCreated();

        Profile.UserProfile getCreator();

        Profile.UserProfileOrBuilder getCreatorOrBuilder();

        String getDescription();

        long getEndTime();

        long getExpiration();

        boolean getFace2Face();

        String getImage();

        Profile.UserProfile getInvitee();

        Profile.UserProfileOrBuilder getInviteeOrBuilder();

        VelletoMessage.Message getLastMessage();

        long getLastMessageForMeTime();

        boolean getLastMessageIsMine();

        VelletoMessage.MessageOrBuilder getLastMessageOrBuilder();

        long getLastMessageTime();

        boolean getLocalized();

        String getLocation();

        boolean getMeeting();

        String getMembers(int i);

        int getMembersCount();

        List<String> getMembersList();

        int getParticipantsCount();

        String getPassword();

        String getPreview();

        ByteString getS3ResourceUid();

        boolean getSecured();

        long getStartTime();

        String getTitle();

        ByteString getUid();

        boolean hasAccepted();

        boolean hasAmIAMember();

        boolean hasAmIAParticipant();

        boolean hasBranded();

        boolean hasBrandingExpiration();

        boolean hasCoordinates();

        boolean hasCreated();

        boolean hasCreator();

        boolean hasDescription();

        boolean hasEndTime();

        boolean hasExpiration();

        boolean hasFace2Face();

        boolean hasImage();

        boolean hasInvitee();

        boolean hasLastMessage();

        boolean hasLastMessageForMeTime();

        boolean hasLastMessageIsMine();

        boolean hasLastMessageTime();

        boolean hasLocalized();

        boolean hasLocation();

        boolean hasMeeting();

        boolean hasParticipantsCount();

        boolean hasPassword();

        boolean hasPreview();

        boolean hasS3ResourceUid();

        boolean hasSecured();

        boolean hasStartTime();

        boolean hasTitle();

        boolean hasUid();
    }

    public static final class Room extends GeneratedMessage implements RoomOrBuilder {
        public static final int ACCEPTED_FIELD_NUMBER = 15;
        public static final int AM_I_A_MEMBER_FIELD_NUMBER = 14;
        public static final int AM_I_A_PARTICIPANT_FIELD_NUMBER = 30;
        public static final int BRANDED_FIELD_NUMBER = 20;
        public static final int BRANDING_EXPIRATION_FIELD_NUMBER = 21;
        public static final int COORDINATES_FIELD_NUMBER = 10;
        public static final int CREATED_FIELD_NUMBER = 7;
        public static final int CREATOR_FIELD_NUMBER = 6;
        public static final int DESCRIPTION_FIELD_NUMBER = 2;
        public static final int END_TIME_FIELD_NUMBER = 27;
        public static final int EXPIRATION_FIELD_NUMBER = 8;
        public static final int FACE2FACE_FIELD_NUMBER = 4;
        public static final int IMAGE_FIELD_NUMBER = 9;
        public static final int INVITEE_FIELD_NUMBER = 16;
        public static final int LAST_MESSAGE_FIELD_NUMBER = 24;
        public static final int LAST_MESSAGE_FOR_ME_TIME_FIELD_NUMBER = 18;
        public static final int LAST_MESSAGE_IS_MINE_FIELD_NUMBER = 23;
        public static final int LAST_MESSAGE_TIME_FIELD_NUMBER = 17;
        public static final int LOCALIZED_FIELD_NUMBER = 22;
        public static final int LOCATION_FIELD_NUMBER = 29;
        public static final int MEETING_FIELD_NUMBER = 25;
        public static final int MEMBERS_FIELD_NUMBER = 12;
        public static final int PARTICIPANTS_COUNT_FIELD_NUMBER = 28;
        public static final int PASSWORD_FIELD_NUMBER = 11;
        public static final int PREVIEW_FIELD_NUMBER = 19;
        public static final int S3_RESOURCE_UID_FIELD_NUMBER = 13;
        public static final int SECURED_FIELD_NUMBER = 5;
        public static final int START_TIME_FIELD_NUMBER = 26;
        public static final int TITLE_FIELD_NUMBER = 1;
        public static final int UID_FIELD_NUMBER = 3;
        private static final Room defaultInstance = new Room(true);
        private boolean accepted_;
        private boolean amIAMember_;
        private boolean amIAParticipant_;
        private int bitField0_;
        private boolean branded_;
        private long brandingExpiration_;
        private VelletoGeoCoordinates.GeoCoordinates coordinates_;
        private long created_;
        private Profile.UserProfile creator_;
        private Object description_;
        private long endTime_;
        private long expiration_;
        private boolean face2Face_;
        private Object image_;
        private Profile.UserProfile invitee_;
        private long lastMessageForMeTime_;
        private boolean lastMessageIsMine_;
        private long lastMessageTime_;
        private VelletoMessage.Message lastMessage_;
        private boolean localized_;
        private Object location_;
        private boolean meeting_;
        private LazyStringList members_;
        private int participantsCount_;
        private Object password_;
        private Object preview_;
        private ByteString s3ResourceUid_;
        private boolean secured_;
        private long startTime_;
        private Object title_;
        private ByteString uid_;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;

        static {
            defaultInstance.initFields();
        }

        private Room(Builder builder) {
            super(builder);
        }

        private Room(boolean noInit) {
        }

        public static Room getDefaultInstance() {
            return defaultInstance;
        }

        public Room getDefaultInstanceForType() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return VelletoRoom.internal_static_cc_velleto_proto_models_Room_descriptor;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return VelletoRoom.internal_static_cc_velleto_proto_models_Room_fieldAccessorTable;
        }

        public boolean hasTitle() {
            return (this.bitField0_ & 1) == 1;
        }

        public String getTitle() {
            Object ref = this.title_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.title_ = s;
            }
            return s;
        }

        private ByteString getTitleBytes() {
            Object ref = this.title_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.title_ = b;
            return b;
        }

        public boolean hasDescription() {
            return (this.bitField0_ & 2) == 2;
        }

        public String getDescription() {
            Object ref = this.description_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.description_ = s;
            }
            return s;
        }

        private ByteString getDescriptionBytes() {
            Object ref = this.description_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.description_ = b;
            return b;
        }

        public boolean hasUid() {
            return (this.bitField0_ & 4) == 4;
        }

        public ByteString getUid() {
            return this.uid_;
        }

        public boolean hasFace2Face() {
            return (this.bitField0_ & 8) == 8;
        }

        public boolean getFace2Face() {
            return this.face2Face_;
        }

        public boolean hasSecured() {
            return (this.bitField0_ & 16) == 16;
        }

        public boolean getSecured() {
            return this.secured_;
        }

        public boolean hasCreator() {
            return (this.bitField0_ & 32) == 32;
        }

        public Profile.UserProfile getCreator() {
            return this.creator_;
        }

        public Profile.UserProfileOrBuilder getCreatorOrBuilder() {
            return this.creator_;
        }

        public boolean hasCreated() {
            return (this.bitField0_ & 64) == 64;
        }

        public long getCreated() {
            return this.created_;
        }

        public boolean hasExpiration() {
            return (this.bitField0_ & 128) == 128;
        }

        public long getExpiration() {
            return this.expiration_;
        }

        public boolean hasImage() {
            return (this.bitField0_ & 256) == 256;
        }

        public String getImage() {
            Object ref = this.image_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.image_ = s;
            }
            return s;
        }

        private ByteString getImageBytes() {
            Object ref = this.image_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.image_ = b;
            return b;
        }

        public boolean hasCoordinates() {
            return (this.bitField0_ & 512) == 512;
        }

        public VelletoGeoCoordinates.GeoCoordinates getCoordinates() {
            return this.coordinates_;
        }

        public VelletoGeoCoordinates.GeoCoordinatesOrBuilder getCoordinatesOrBuilder() {
            return this.coordinates_;
        }

        public boolean hasPassword() {
            return (this.bitField0_ & 1024) == 1024;
        }

        public String getPassword() {
            Object ref = this.password_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.password_ = s;
            }
            return s;
        }

        private ByteString getPasswordBytes() {
            Object ref = this.password_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.password_ = b;
            return b;
        }

        public List<String> getMembersList() {
            return this.members_;
        }

        public int getMembersCount() {
            return this.members_.size();
        }

        public String getMembers(int index) {
            return this.members_.get(index);
        }

        public boolean hasS3ResourceUid() {
            return (this.bitField0_ & 2048) == 2048;
        }

        public ByteString getS3ResourceUid() {
            return this.s3ResourceUid_;
        }

        public boolean hasAmIAMember() {
            return (this.bitField0_ & 4096) == 4096;
        }

        public boolean getAmIAMember() {
            return this.amIAMember_;
        }

        public boolean hasAccepted() {
            return (this.bitField0_ & 8192) == 8192;
        }

        public boolean getAccepted() {
            return this.accepted_;
        }

        public boolean hasInvitee() {
            return (this.bitField0_ & 16384) == 16384;
        }

        public Profile.UserProfile getInvitee() {
            return this.invitee_;
        }

        public Profile.UserProfileOrBuilder getInviteeOrBuilder() {
            return this.invitee_;
        }

        public boolean hasLastMessageTime() {
            return (this.bitField0_ & 32768) == 32768;
        }

        public long getLastMessageTime() {
            return this.lastMessageTime_;
        }

        public boolean hasLastMessageForMeTime() {
            return (this.bitField0_ & 65536) == 65536;
        }

        public long getLastMessageForMeTime() {
            return this.lastMessageForMeTime_;
        }

        public boolean hasPreview() {
            return (this.bitField0_ & 131072) == 131072;
        }

        public String getPreview() {
            Object ref = this.preview_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.preview_ = s;
            }
            return s;
        }

        private ByteString getPreviewBytes() {
            Object ref = this.preview_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.preview_ = b;
            return b;
        }

        public boolean hasBranded() {
            return (this.bitField0_ & 262144) == 262144;
        }

        public boolean getBranded() {
            return this.branded_;
        }

        public boolean hasBrandingExpiration() {
            return (this.bitField0_ & 524288) == 524288;
        }

        public long getBrandingExpiration() {
            return this.brandingExpiration_;
        }

        public boolean hasLocalized() {
            return (this.bitField0_ & 1048576) == 1048576;
        }

        public boolean getLocalized() {
            return this.localized_;
        }

        public boolean hasLastMessageIsMine() {
            return (this.bitField0_ & 2097152) == 2097152;
        }

        public boolean getLastMessageIsMine() {
            return this.lastMessageIsMine_;
        }

        public boolean hasLastMessage() {
            return (this.bitField0_ & 4194304) == 4194304;
        }

        public VelletoMessage.Message getLastMessage() {
            return this.lastMessage_;
        }

        public VelletoMessage.MessageOrBuilder getLastMessageOrBuilder() {
            return this.lastMessage_;
        }

        public boolean hasMeeting() {
            return (this.bitField0_ & 8388608) == 8388608;
        }

        public boolean getMeeting() {
            return this.meeting_;
        }

        public boolean hasStartTime() {
            return (this.bitField0_ & 16777216) == 16777216;
        }

        public long getStartTime() {
            return this.startTime_;
        }

        public boolean hasEndTime() {
            return (this.bitField0_ & 33554432) == 33554432;
        }

        public long getEndTime() {
            return this.endTime_;
        }

        public boolean hasParticipantsCount() {
            return (this.bitField0_ & 67108864) == 67108864;
        }

        public int getParticipantsCount() {
            return this.participantsCount_;
        }

        public boolean hasLocation() {
            return (this.bitField0_ & 134217728) == 134217728;
        }

        public String getLocation() {
            Object ref = this.location_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.location_ = s;
            }
            return s;
        }

        private ByteString getLocationBytes() {
            Object ref = this.location_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.location_ = b;
            return b;
        }

        public boolean hasAmIAParticipant() {
            return (this.bitField0_ & 268435456) == 268435456;
        }

        public boolean getAmIAParticipant() {
            return this.amIAParticipant_;
        }

        private void initFields() {
            this.title_ = "";
            this.description_ = "";
            this.uid_ = ByteString.EMPTY;
            this.face2Face_ = false;
            this.secured_ = false;
            this.creator_ = Profile.UserProfile.getDefaultInstance();
            this.created_ = 0;
            this.expiration_ = 0;
            this.image_ = "";
            this.coordinates_ = VelletoGeoCoordinates.GeoCoordinates.getDefaultInstance();
            this.password_ = "";
            this.members_ = LazyStringArrayList.EMPTY;
            this.s3ResourceUid_ = ByteString.EMPTY;
            this.amIAMember_ = false;
            this.accepted_ = false;
            this.invitee_ = Profile.UserProfile.getDefaultInstance();
            this.lastMessageTime_ = 0;
            this.lastMessageForMeTime_ = 0;
            this.preview_ = "";
            this.branded_ = false;
            this.brandingExpiration_ = 0;
            this.localized_ = false;
            this.lastMessageIsMine_ = false;
            this.lastMessage_ = VelletoMessage.Message.getDefaultInstance();
            this.meeting_ = false;
            this.startTime_ = 0;
            this.endTime_ = 0;
            this.participantsCount_ = 0;
            this.location_ = "";
            this.amIAParticipant_ = false;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == -1) {
                if (hasCreator() && !getCreator().isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                } else if (hasCoordinates() && !getCoordinates().isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                } else if (!hasInvitee() || getInvitee().isInitialized()) {
                    this.memoizedIsInitialized = 1;
                    return true;
                } else {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            } else if (isInitialized == 1) {
                return true;
            } else {
                return false;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeBytes(1, getTitleBytes());
            }
            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(2, getDescriptionBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                output.writeBytes(3, this.uid_);
            }
            if ((this.bitField0_ & 8) == 8) {
                output.writeBool(4, this.face2Face_);
            }
            if ((this.bitField0_ & 16) == 16) {
                output.writeBool(5, this.secured_);
            }
            if ((this.bitField0_ & 32) == 32) {
                output.writeMessage(6, this.creator_);
            }
            if ((this.bitField0_ & 64) == 64) {
                output.writeInt64(7, this.created_);
            }
            if ((this.bitField0_ & 128) == 128) {
                output.writeInt64(8, this.expiration_);
            }
            if ((this.bitField0_ & 256) == 256) {
                output.writeBytes(9, getImageBytes());
            }
            if ((this.bitField0_ & 512) == 512) {
                output.writeMessage(10, this.coordinates_);
            }
            if ((this.bitField0_ & 1024) == 1024) {
                output.writeBytes(11, getPasswordBytes());
            }
            for (int i = 0; i < this.members_.size(); i++) {
                output.writeBytes(12, this.members_.getByteString(i));
            }
            if ((this.bitField0_ & 2048) == 2048) {
                output.writeBytes(13, this.s3ResourceUid_);
            }
            if ((this.bitField0_ & 4096) == 4096) {
                output.writeBool(14, this.amIAMember_);
            }
            if ((this.bitField0_ & 8192) == 8192) {
                output.writeBool(15, this.accepted_);
            }
            if ((this.bitField0_ & 16384) == 16384) {
                output.writeMessage(16, this.invitee_);
            }
            if ((this.bitField0_ & 32768) == 32768) {
                output.writeInt64(17, this.lastMessageTime_);
            }
            if ((this.bitField0_ & 65536) == 65536) {
                output.writeInt64(18, this.lastMessageForMeTime_);
            }
            if ((this.bitField0_ & 131072) == 131072) {
                output.writeBytes(19, getPreviewBytes());
            }
            if ((this.bitField0_ & 262144) == 262144) {
                output.writeBool(20, this.branded_);
            }
            if ((this.bitField0_ & 524288) == 524288) {
                output.writeInt64(21, this.brandingExpiration_);
            }
            if ((this.bitField0_ & 1048576) == 1048576) {
                output.writeBool(22, this.localized_);
            }
            if ((this.bitField0_ & 2097152) == 2097152) {
                output.writeBool(23, this.lastMessageIsMine_);
            }
            if ((this.bitField0_ & 4194304) == 4194304) {
                output.writeMessage(24, this.lastMessage_);
            }
            if ((this.bitField0_ & 8388608) == 8388608) {
                output.writeBool(25, this.meeting_);
            }
            if ((this.bitField0_ & 16777216) == 16777216) {
                output.writeInt64(26, this.startTime_);
            }
            if ((this.bitField0_ & 33554432) == 33554432) {
                output.writeInt64(27, this.endTime_);
            }
            if ((this.bitField0_ & 67108864) == 67108864) {
                output.writeInt32(28, this.participantsCount_);
            }
            if ((this.bitField0_ & 134217728) == 134217728) {
                output.writeBytes(29, getLocationBytes());
            }
            if ((this.bitField0_ & 268435456) == 268435456) {
                output.writeBool(30, this.amIAParticipant_);
            }
            getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((this.bitField0_ & 1) == 1) {
                size2 = 0 + CodedOutputStream.computeBytesSize(1, getTitleBytes());
            }
            if ((this.bitField0_ & 2) == 2) {
                size2 += CodedOutputStream.computeBytesSize(2, getDescriptionBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                size2 += CodedOutputStream.computeBytesSize(3, this.uid_);
            }
            if ((this.bitField0_ & 8) == 8) {
                size2 += CodedOutputStream.computeBoolSize(4, this.face2Face_);
            }
            if ((this.bitField0_ & 16) == 16) {
                size2 += CodedOutputStream.computeBoolSize(5, this.secured_);
            }
            if ((this.bitField0_ & 32) == 32) {
                size2 += CodedOutputStream.computeMessageSize(6, this.creator_);
            }
            if ((this.bitField0_ & 64) == 64) {
                size2 += CodedOutputStream.computeInt64Size(7, this.created_);
            }
            if ((this.bitField0_ & 128) == 128) {
                size2 += CodedOutputStream.computeInt64Size(8, this.expiration_);
            }
            if ((this.bitField0_ & 256) == 256) {
                size2 += CodedOutputStream.computeBytesSize(9, getImageBytes());
            }
            if ((this.bitField0_ & 512) == 512) {
                size2 += CodedOutputStream.computeMessageSize(10, this.coordinates_);
            }
            if ((this.bitField0_ & 1024) == 1024) {
                size2 += CodedOutputStream.computeBytesSize(11, getPasswordBytes());
            }
            int dataSize = 0;
            for (int i = 0; i < this.members_.size(); i++) {
                dataSize += CodedOutputStream.computeBytesSizeNoTag(this.members_.getByteString(i));
            }
            int size3 = size2 + dataSize + (getMembersList().size() * 1);
            if ((this.bitField0_ & 2048) == 2048) {
                size3 += CodedOutputStream.computeBytesSize(13, this.s3ResourceUid_);
            }
            if ((this.bitField0_ & 4096) == 4096) {
                size3 += CodedOutputStream.computeBoolSize(14, this.amIAMember_);
            }
            if ((this.bitField0_ & 8192) == 8192) {
                size3 += CodedOutputStream.computeBoolSize(15, this.accepted_);
            }
            if ((this.bitField0_ & 16384) == 16384) {
                size3 += CodedOutputStream.computeMessageSize(16, this.invitee_);
            }
            if ((this.bitField0_ & 32768) == 32768) {
                size3 += CodedOutputStream.computeInt64Size(17, this.lastMessageTime_);
            }
            if ((this.bitField0_ & 65536) == 65536) {
                size3 += CodedOutputStream.computeInt64Size(18, this.lastMessageForMeTime_);
            }
            if ((this.bitField0_ & 131072) == 131072) {
                size3 += CodedOutputStream.computeBytesSize(19, getPreviewBytes());
            }
            if ((this.bitField0_ & 262144) == 262144) {
                size3 += CodedOutputStream.computeBoolSize(20, this.branded_);
            }
            if ((this.bitField0_ & 524288) == 524288) {
                size3 += CodedOutputStream.computeInt64Size(21, this.brandingExpiration_);
            }
            if ((this.bitField0_ & 1048576) == 1048576) {
                size3 += CodedOutputStream.computeBoolSize(22, this.localized_);
            }
            if ((this.bitField0_ & 2097152) == 2097152) {
                size3 += CodedOutputStream.computeBoolSize(23, this.lastMessageIsMine_);
            }
            if ((this.bitField0_ & 4194304) == 4194304) {
                size3 += CodedOutputStream.computeMessageSize(24, this.lastMessage_);
            }
            if ((this.bitField0_ & 8388608) == 8388608) {
                size3 += CodedOutputStream.computeBoolSize(25, this.meeting_);
            }
            if ((this.bitField0_ & 16777216) == 16777216) {
                size3 += CodedOutputStream.computeInt64Size(26, this.startTime_);
            }
            if ((this.bitField0_ & 33554432) == 33554432) {
                size3 += CodedOutputStream.computeInt64Size(27, this.endTime_);
            }
            if ((this.bitField0_ & 67108864) == 67108864) {
                size3 += CodedOutputStream.computeInt32Size(28, this.participantsCount_);
            }
            if ((this.bitField0_ & 134217728) == 134217728) {
                size3 += CodedOutputStream.computeBytesSize(29, getLocationBytes());
            }
            if ((this.bitField0_ & 268435456) == 268435456) {
                size3 += CodedOutputStream.computeBoolSize(30, this.amIAParticipant_);
            }
            int size4 = size3 + getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size4;
            return size4;
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Room parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
        }

        public static Room parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data, extensionRegistry)).buildParsed();
        }

        public static Room parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
        }

        public static Room parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data, extensionRegistry)).buildParsed();
        }

        public static Room parseFrom(InputStream input) throws IOException {
            return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
        }

        public static Room parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return ((Builder) newBuilder().mergeFrom(input, extensionRegistry)).buildParsed();
        }

        public static Room parseDelimitedFrom(InputStream input) throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildParsed();
            }
            return null;
        }

        public static Room parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildParsed();
            }
            return null;
        }

        public static Room parseFrom(CodedInputStream input) throws IOException {
            return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
        }

        public static Room parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(Room prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        protected Builder newBuilderForType(BuilderParent parent) {
            return new Builder(parent);
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements RoomOrBuilder {
            private boolean accepted_;
            private boolean amIAMember_;
            private boolean amIAParticipant_;
            private int bitField0_;
            private boolean branded_;
            private long brandingExpiration_;
            private SingleFieldBuilder<VelletoGeoCoordinates.GeoCoordinates, VelletoGeoCoordinates.GeoCoordinates.Builder, VelletoGeoCoordinates.GeoCoordinatesOrBuilder> coordinatesBuilder_;
            private VelletoGeoCoordinates.GeoCoordinates coordinates_;
            private long created_;
            private SingleFieldBuilder<Profile.UserProfile, Profile.UserProfile.Builder, Profile.UserProfileOrBuilder> creatorBuilder_;
            private Profile.UserProfile creator_;
            private Object description_;
            private long endTime_;
            private long expiration_;
            private boolean face2Face_;
            private Object image_;
            private SingleFieldBuilder<Profile.UserProfile, Profile.UserProfile.Builder, Profile.UserProfileOrBuilder> inviteeBuilder_;
            private Profile.UserProfile invitee_;
            private long lastMessageForMeTime_;
            private boolean lastMessageIsMine_;
            private long lastMessageTime_;
            private SingleFieldBuilder<VelletoMessage.Message, VelletoMessage.Message.Builder, VelletoMessage.MessageOrBuilder> lastMessageBuilder_;
            private VelletoMessage.Message lastMessage_;
            private boolean localized_;
            private Object location_;
            private boolean meeting_;
            private LazyStringList members_;
            private int participantsCount_;
            private Object password_;
            private Object preview_;
            private ByteString s3ResourceUid_;
            private boolean secured_;
            private long startTime_;
            private Object title_;
            private ByteString uid_;

            public static final Descriptors.Descriptor getDescriptor() {
                return VelletoRoom.internal_static_cc_velleto_proto_models_Room_descriptor;
            }

            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return VelletoRoom.internal_static_cc_velleto_proto_models_Room_fieldAccessorTable;
            }

            private Builder() {
                this.title_ = "";
                this.description_ = "";
                this.uid_ = ByteString.EMPTY;
                this.creator_ = Profile.UserProfile.getDefaultInstance();
                this.image_ = "";
                this.coordinates_ = VelletoGeoCoordinates.GeoCoordinates.getDefaultInstance();
                this.password_ = "";
                this.members_ = LazyStringArrayList.EMPTY;
                this.s3ResourceUid_ = ByteString.EMPTY;
                this.invitee_ = Profile.UserProfile.getDefaultInstance();
                this.preview_ = "";
                this.lastMessage_ = VelletoMessage.Message.getDefaultInstance();
                this.location_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                this.title_ = "";
                this.description_ = "";
                this.uid_ = ByteString.EMPTY;
                this.creator_ = Profile.UserProfile.getDefaultInstance();
                this.image_ = "";
                this.coordinates_ = VelletoGeoCoordinates.GeoCoordinates.getDefaultInstance();
                this.password_ = "";
                this.members_ = LazyStringArrayList.EMPTY;
                this.s3ResourceUid_ = ByteString.EMPTY;
                this.invitee_ = Profile.UserProfile.getDefaultInstance();
                this.preview_ = "";
                this.lastMessage_ = VelletoMessage.Message.getDefaultInstance();
                this.location_ = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getCreatorFieldBuilder();
                    getCoordinatesFieldBuilder();
                    getInviteeFieldBuilder();
                    getLastMessageFieldBuilder();
                }
            }

            private static Builder create() {
                return new Builder();
            }

            public Builder clear() {
                super.clear();
                this.title_ = "";
                this.bitField0_ &= -2;
                this.description_ = "";
                this.bitField0_ &= -3;
                this.uid_ = ByteString.EMPTY;
                this.bitField0_ &= -5;
                this.face2Face_ = false;
                this.bitField0_ &= -9;
                this.secured_ = false;
                this.bitField0_ &= -17;
                if (this.creatorBuilder_ == null) {
                    this.creator_ = Profile.UserProfile.getDefaultInstance();
                } else {
                    this.creatorBuilder_.clear();
                }
                this.bitField0_ &= -33;
                this.created_ = 0;
                this.bitField0_ &= -65;
                this.expiration_ = 0;
                this.bitField0_ &= -129;
                this.image_ = "";
                this.bitField0_ &= -257;
                if (this.coordinatesBuilder_ == null) {
                    this.coordinates_ = VelletoGeoCoordinates.GeoCoordinates.getDefaultInstance();
                } else {
                    this.coordinatesBuilder_.clear();
                }
                this.bitField0_ &= -513;
                this.password_ = "";
                this.bitField0_ &= -1025;
                this.members_ = LazyStringArrayList.EMPTY;
                this.bitField0_ &= -2049;
                this.s3ResourceUid_ = ByteString.EMPTY;
                this.bitField0_ &= -4097;
                this.amIAMember_ = false;
                this.bitField0_ &= -8193;
                this.accepted_ = false;
                this.bitField0_ &= -16385;
                if (this.inviteeBuilder_ == null) {
                    this.invitee_ = Profile.UserProfile.getDefaultInstance();
                } else {
                    this.inviteeBuilder_.clear();
                }
                this.bitField0_ &= -32769;
                this.lastMessageTime_ = 0;
                this.bitField0_ &= -65537;
                this.lastMessageForMeTime_ = 0;
                this.bitField0_ &= -131073;
                this.preview_ = "";
                this.bitField0_ &= -262145;
                this.branded_ = false;
                this.bitField0_ &= -524289;
                this.brandingExpiration_ = 0;
                this.bitField0_ &= -1048577;
                this.localized_ = false;
                this.bitField0_ &= -2097153;
                this.lastMessageIsMine_ = false;
                this.bitField0_ &= -4194305;
                if (this.lastMessageBuilder_ == null) {
                    this.lastMessage_ = VelletoMessage.Message.getDefaultInstance();
                } else {
                    this.lastMessageBuilder_.clear();
                }
                this.bitField0_ &= -8388609;
                this.meeting_ = false;
                this.bitField0_ &= -16777217;
                this.startTime_ = 0;
                this.bitField0_ &= -33554433;
                this.endTime_ = 0;
                this.bitField0_ &= -67108865;
                this.participantsCount_ = 0;
                this.bitField0_ &= -134217729;
                this.location_ = "";
                this.bitField0_ &= -268435457;
                this.amIAParticipant_ = false;
                this.bitField0_ &= -536870913;
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Room.getDescriptor();
            }

            public Room getDefaultInstanceForType() {
                return Room.getDefaultInstance();
            }

            public Room build() {
                Room result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            private Room buildParsed() throws InvalidProtocolBufferException {
                Room result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
            }

            public Room buildPartial() {
                Room result = new Room(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ = 0 | 1;
                }
                result.title_ = this.title_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.description_ = this.description_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }
                result.uid_ = this.uid_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }
                result.face2Face_ = this.face2Face_;
                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 16;
                }
                result.secured_ = this.secured_;
                if ((from_bitField0_ & 32) == 32) {
                    to_bitField0_ |= 32;
                }
                if (this.creatorBuilder_ == null) {
                    result.creator_ = this.creator_;
                } else {
                    result.creator_ = this.creatorBuilder_.build();
                }
                if ((from_bitField0_ & 64) == 64) {
                    to_bitField0_ |= 64;
                }
                result.created_ = this.created_;
                if ((from_bitField0_ & 128) == 128) {
                    to_bitField0_ |= 128;
                }
                result.expiration_ = this.expiration_;
                if ((from_bitField0_ & 256) == 256) {
                    to_bitField0_ |= 256;
                }
                result.image_ = this.image_;
                if ((from_bitField0_ & 512) == 512) {
                    to_bitField0_ |= 512;
                }
                if (this.coordinatesBuilder_ == null) {
                    result.coordinates_ = this.coordinates_;
                } else {
                    result.coordinates_ = this.coordinatesBuilder_.build();
                }
                if ((from_bitField0_ & 1024) == 1024) {
                    to_bitField0_ |= 1024;
                }
                result.password_ = this.password_;
                if ((this.bitField0_ & 2048) == 2048) {
                    this.members_ = new UnmodifiableLazyStringList(this.members_);
                    this.bitField0_ &= -2049;
                }
                result.members_ = this.members_;
                if ((from_bitField0_ & 4096) == 4096) {
                    to_bitField0_ |= 2048;
                }
                result.s3ResourceUid_ = this.s3ResourceUid_;
                if ((from_bitField0_ & 8192) == 8192) {
                    to_bitField0_ |= 4096;
                }
                result.amIAMember_ = this.amIAMember_;
                if ((from_bitField0_ & 16384) == 16384) {
                    to_bitField0_ |= 8192;
                }
                result.accepted_ = this.accepted_;
                if ((from_bitField0_ & 32768) == 32768) {
                    to_bitField0_ |= 16384;
                }
                if (this.inviteeBuilder_ == null) {
                    result.invitee_ = this.invitee_;
                } else {
                    result.invitee_ = this.inviteeBuilder_.build();
                }
                if ((from_bitField0_ & 65536) == 65536) {
                    to_bitField0_ |= 32768;
                }
                result.lastMessageTime_ = this.lastMessageTime_;
                if ((from_bitField0_ & 131072) == 131072) {
                    to_bitField0_ |= 65536;
                }
                result.lastMessageForMeTime_ = this.lastMessageForMeTime_;
                if ((from_bitField0_ & 262144) == 262144) {
                    to_bitField0_ |= 131072;
                }
                result.preview_ = this.preview_;
                if ((from_bitField0_ & 524288) == 524288) {
                    to_bitField0_ |= 262144;
                }
                result.branded_ = this.branded_;
                if ((from_bitField0_ & 1048576) == 1048576) {
                    to_bitField0_ |= 524288;
                }
                result.brandingExpiration_ = this.brandingExpiration_;
                if ((from_bitField0_ & 2097152) == 2097152) {
                    to_bitField0_ |= 1048576;
                }
                result.localized_ = this.localized_;
                if ((from_bitField0_ & 4194304) == 4194304) {
                    to_bitField0_ |= 2097152;
                }
                result.lastMessageIsMine_ = this.lastMessageIsMine_;
                if ((from_bitField0_ & 8388608) == 8388608) {
                    to_bitField0_ |= 4194304;
                }
                if (this.lastMessageBuilder_ == null) {
                    result.lastMessage_ = this.lastMessage_;
                } else {
                    result.lastMessage_ = this.lastMessageBuilder_.build();
                }
                if ((from_bitField0_ & 16777216) == 16777216) {
                    to_bitField0_ |= 8388608;
                }
                result.meeting_ = this.meeting_;
                if ((from_bitField0_ & 33554432) == 33554432) {
                    to_bitField0_ |= 16777216;
                }
                result.startTime_ = this.startTime_;
                if ((from_bitField0_ & 67108864) == 67108864) {
                    to_bitField0_ |= 33554432;
                }
                result.endTime_ = this.endTime_;
                if ((from_bitField0_ & 134217728) == 134217728) {
                    to_bitField0_ |= 67108864;
                }
                result.participantsCount_ = this.participantsCount_;
                if ((from_bitField0_ & 268435456) == 268435456) {
                    to_bitField0_ |= 134217728;
                }
                result.location_ = this.location_;
                if ((from_bitField0_ & 536870912) == 536870912) {
                    to_bitField0_ |= 268435456;
                }
                result.amIAParticipant_ = this.amIAParticipant_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof Room) {
                    return mergeFrom((Room) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(Room other) {
                if (other == Room.getDefaultInstance()) {
                    return this;
                }
                if (other.hasTitle()) {
                    setTitle(other.getTitle());
                }
                if (other.hasDescription()) {
                    setDescription(other.getDescription());
                }
                if (other.hasUid()) {
                    setUid(other.getUid());
                }
                if (other.hasFace2Face()) {
                    setFace2Face(other.getFace2Face());
                }
                if (other.hasSecured()) {
                    setSecured(other.getSecured());
                }
                if (other.hasCreator()) {
                    mergeCreator(other.getCreator());
                }
                if (other.hasCreated()) {
                    setCreated(other.getCreated());
                }
                if (other.hasExpiration()) {
                    setExpiration(other.getExpiration());
                }
                if (other.hasImage()) {
                    setImage(other.getImage());
                }
                if (other.hasCoordinates()) {
                    mergeCoordinates(other.getCoordinates());
                }
                if (other.hasPassword()) {
                    setPassword(other.getPassword());
                }
                if (!other.members_.isEmpty()) {
                    if (this.members_.isEmpty()) {
                        this.members_ = other.members_;
                        this.bitField0_ &= -2049;
                    } else {
                        ensureMembersIsMutable();
                        this.members_.addAll(other.members_);
                    }
                    onChanged();
                }
                if (other.hasS3ResourceUid()) {
                    setS3ResourceUid(other.getS3ResourceUid());
                }
                if (other.hasAmIAMember()) {
                    setAmIAMember(other.getAmIAMember());
                }
                if (other.hasAccepted()) {
                    setAccepted(other.getAccepted());
                }
                if (other.hasInvitee()) {
                    mergeInvitee(other.getInvitee());
                }
                if (other.hasLastMessageTime()) {
                    setLastMessageTime(other.getLastMessageTime());
                }
                if (other.hasLastMessageForMeTime()) {
                    setLastMessageForMeTime(other.getLastMessageForMeTime());
                }
                if (other.hasPreview()) {
                    setPreview(other.getPreview());
                }
                if (other.hasBranded()) {
                    setBranded(other.getBranded());
                }
                if (other.hasBrandingExpiration()) {
                    setBrandingExpiration(other.getBrandingExpiration());
                }
                if (other.hasLocalized()) {
                    setLocalized(other.getLocalized());
                }
                if (other.hasLastMessageIsMine()) {
                    setLastMessageIsMine(other.getLastMessageIsMine());
                }
                if (other.hasLastMessage()) {
                    mergeLastMessage(other.getLastMessage());
                }
                if (other.hasMeeting()) {
                    setMeeting(other.getMeeting());
                }
                if (other.hasStartTime()) {
                    setStartTime(other.getStartTime());
                }
                if (other.hasEndTime()) {
                    setEndTime(other.getEndTime());
                }
                if (other.hasParticipantsCount()) {
                    setParticipantsCount(other.getParticipantsCount());
                }
                if (other.hasLocation()) {
                    setLocation(other.getLocation());
                }
                if (other.hasAmIAParticipant()) {
                    setAmIAParticipant(other.getAmIAParticipant());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                if (hasCreator() && !getCreator().isInitialized()) {
                    return false;
                }
                if (hasCoordinates() && !getCoordinates().isInitialized()) {
                    return false;
                }
                if (!hasInvitee() || getInvitee().isInitialized()) {
                    return true;
                }
                return false;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder(getUnknownFields());
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            setUnknownFields(unknownFields.build());
                            onChanged();
                            return this;
                        default:
                            if (parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                break;
                            } else {
                                setUnknownFields(unknownFields.build());
                                onChanged();
                                return this;
                            }
                        case 10:
                            this.bitField0_ |= 1;
                            this.title_ = input.readBytes();
                            break;
                        case 18:
                            this.bitField0_ |= 2;
                            this.description_ = input.readBytes();
                            break;
                        case 26:
                            this.bitField0_ |= 4;
                            this.uid_ = input.readBytes();
                            break;
                        case 32:
                            this.bitField0_ |= 8;
                            this.face2Face_ = input.readBool();
                            break;
                        case 40:
                            this.bitField0_ |= 16;
                            this.secured_ = input.readBool();
                            break;
                        case 50:
                            Profile.UserProfile.Builder subBuilder = Profile.UserProfile.newBuilder();
                            if (hasCreator()) {
                                subBuilder.mergeFrom(getCreator());
                            }
                            input.readMessage(subBuilder, extensionRegistry);
                            setCreator(subBuilder.buildPartial());
                            break;
                        case 56:
                            this.bitField0_ |= 64;
                            this.created_ = input.readInt64();
                            break;
                        case 64:
                            this.bitField0_ |= 128;
                            this.expiration_ = input.readInt64();
                            break;
                        case 74:
                            this.bitField0_ |= 256;
                            this.image_ = input.readBytes();
                            break;
                        case 82:
                            VelletoGeoCoordinates.GeoCoordinates.Builder subBuilder2 = VelletoGeoCoordinates.GeoCoordinates.newBuilder();
                            if (hasCoordinates()) {
                                subBuilder2.mergeFrom(getCoordinates());
                            }
                            input.readMessage(subBuilder2, extensionRegistry);
                            setCoordinates(subBuilder2.buildPartial());
                            break;
                        case 90:
                            this.bitField0_ |= 1024;
                            this.password_ = input.readBytes();
                            break;
                        case 98:
                            ensureMembersIsMutable();
                            this.members_.add(input.readBytes());
                            break;
                        case 106:
                            this.bitField0_ |= 4096;
                            this.s3ResourceUid_ = input.readBytes();
                            break;
                        case 112:
                            this.bitField0_ |= 8192;
                            this.amIAMember_ = input.readBool();
                            break;
                        case 120:
                            this.bitField0_ |= 16384;
                            this.accepted_ = input.readBool();
                            break;
                        case 130:
                            Profile.UserProfile.Builder subBuilder3 = Profile.UserProfile.newBuilder();
                            if (hasInvitee()) {
                                subBuilder3.mergeFrom(getInvitee());
                            }
                            input.readMessage(subBuilder3, extensionRegistry);
                            setInvitee(subBuilder3.buildPartial());
                            break;
                        case 136:
                            this.bitField0_ |= 65536;
                            this.lastMessageTime_ = input.readInt64();
                            break;
                        case 144:
                            this.bitField0_ |= 131072;
                            this.lastMessageForMeTime_ = input.readInt64();
                            break;
                        case 154:
                            this.bitField0_ |= 262144;
                            this.preview_ = input.readBytes();
                            break;
                        case 160:
                            this.bitField0_ |= 524288;
                            this.branded_ = input.readBool();
                            break;
                        case 168:
                            this.bitField0_ |= 1048576;
                            this.brandingExpiration_ = input.readInt64();
                            break;
                        case 176:
                            this.bitField0_ |= 2097152;
                            this.localized_ = input.readBool();
                            break;
                        case 184:
                            this.bitField0_ |= 4194304;
                            this.lastMessageIsMine_ = input.readBool();
                            break;
                        case 194:
                            VelletoMessage.Message.Builder subBuilder4 = VelletoMessage.Message.newBuilder();
                            if (hasLastMessage()) {
                                subBuilder4.mergeFrom(getLastMessage());
                            }
                            input.readMessage(subBuilder4, extensionRegistry);
                            setLastMessage(subBuilder4.buildPartial());
                            break;
                        case 200:
                            this.bitField0_ |= 16777216;
                            this.meeting_ = input.readBool();
                            break;
                        case 208:
                            this.bitField0_ |= 33554432;
                            this.startTime_ = input.readInt64();
                            break;
                        case 216:
                            this.bitField0_ |= 67108864;
                            this.endTime_ = input.readInt64();
                            break;
                        case 224:
                            this.bitField0_ |= 134217728;
                            this.participantsCount_ = input.readInt32();
                            break;
                        case 234:
                            this.bitField0_ |= 268435456;
                            this.location_ = input.readBytes();
                            break;
                        case 240:
                            this.bitField0_ |= 536870912;
                            this.amIAParticipant_ = input.readBool();
                            break;
                    }
                }
            }

            public boolean hasTitle() {
                return (this.bitField0_ & 1) == 1;
            }

            public String getTitle() {
                Object ref = this.title_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.title_ = s;
                return s;
            }

            public Builder setTitle(String value) {
                if (value != null) {
                    this.bitField0_ |= 1;
                    this.title_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearTitle() {
                this.bitField0_ &= -2;
                this.title_ = Room.getDefaultInstance().getTitle();
                onChanged();
                return this;
            }

            void setTitle(ByteString value) {
                this.bitField0_ |= 1;
                this.title_ = value;
                onChanged();
            }

            public boolean hasDescription() {
                return (this.bitField0_ & 2) == 2;
            }

            public String getDescription() {
                Object ref = this.description_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.description_ = s;
                return s;
            }

            public Builder setDescription(String value) {
                if (value != null) {
                    this.bitField0_ |= 2;
                    this.description_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearDescription() {
                this.bitField0_ &= -3;
                this.description_ = Room.getDefaultInstance().getDescription();
                onChanged();
                return this;
            }

            void setDescription(ByteString value) {
                this.bitField0_ |= 2;
                this.description_ = value;
                onChanged();
            }

            public boolean hasUid() {
                return (this.bitField0_ & 4) == 4;
            }

            public ByteString getUid() {
                return this.uid_;
            }

            public Builder setUid(ByteString value) {
                if (value != null) {
                    this.bitField0_ |= 4;
                    this.uid_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearUid() {
                this.bitField0_ &= -5;
                this.uid_ = Room.getDefaultInstance().getUid();
                onChanged();
                return this;
            }

            public boolean hasFace2Face() {
                return (this.bitField0_ & 8) == 8;
            }

            public boolean getFace2Face() {
                return this.face2Face_;
            }

            public Builder setFace2Face(boolean value) {
                this.bitField0_ |= 8;
                this.face2Face_ = value;
                onChanged();
                return this;
            }

            public Builder clearFace2Face() {
                this.bitField0_ &= -9;
                this.face2Face_ = false;
                onChanged();
                return this;
            }

            public boolean hasSecured() {
                return (this.bitField0_ & 16) == 16;
            }

            public boolean getSecured() {
                return this.secured_;
            }

            public Builder setSecured(boolean value) {
                this.bitField0_ |= 16;
                this.secured_ = value;
                onChanged();
                return this;
            }

            public Builder clearSecured() {
                this.bitField0_ &= -17;
                this.secured_ = false;
                onChanged();
                return this;
            }

            public boolean hasCreator() {
                return (this.bitField0_ & 32) == 32;
            }

            public Profile.UserProfile getCreator() {
                if (this.creatorBuilder_ == null) {
                    return this.creator_;
                }
                return this.creatorBuilder_.getMessage();
            }

            public Builder setCreator(Profile.UserProfile value) {
                if (this.creatorBuilder_ != null) {
                    this.creatorBuilder_.setMessage(value);
                } else if (value != null) {
                    this.creator_ = value;
                    onChanged();
                } else {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 32;
                return this;
            }

            public Builder setCreator(Profile.UserProfile.Builder builderForValue) {
                if (this.creatorBuilder_ == null) {
                    this.creator_ = builderForValue.build();
                    onChanged();
                } else {
                    this.creatorBuilder_.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 32;
                return this;
            }

            public Builder mergeCreator(Profile.UserProfile value) {
                if (this.creatorBuilder_ == null) {
                    if ((this.bitField0_ & 32) != 32 || this.creator_ == Profile.UserProfile.getDefaultInstance()) {
                        this.creator_ = value;
                    } else {
                        this.creator_ = Profile.UserProfile.newBuilder(this.creator_).mergeFrom(value).buildPartial();
                    }
                    onChanged();
                } else {
                    this.creatorBuilder_.mergeFrom(value);
                }
                this.bitField0_ |= 32;
                return this;
            }

            public Builder clearCreator() {
                if (this.creatorBuilder_ == null) {
                    this.creator_ = Profile.UserProfile.getDefaultInstance();
                    onChanged();
                } else {
                    this.creatorBuilder_.clear();
                }
                this.bitField0_ &= -33;
                return this;
            }

            public Profile.UserProfile.Builder getCreatorBuilder() {
                this.bitField0_ |= 32;
                onChanged();
                return (Profile.UserProfile.Builder) getCreatorFieldBuilder().getBuilder();
            }

            public Profile.UserProfileOrBuilder getCreatorOrBuilder() {
                if (this.creatorBuilder_ != null) {
                    return this.creatorBuilder_.getMessageOrBuilder();
                }
                return this.creator_;
            }

            private SingleFieldBuilder<Profile.UserProfile, Profile.UserProfile.Builder, Profile.UserProfileOrBuilder> getCreatorFieldBuilder() {
                if (this.creatorBuilder_ == null) {
                    this.creatorBuilder_ = new SingleFieldBuilder<>(this.creator_, getParentForChildren(), isClean());
                    this.creator_ = null;
                }
                return this.creatorBuilder_;
            }

            public boolean hasCreated() {
                return (this.bitField0_ & 64) == 64;
            }

            public long getCreated() {
                return this.created_;
            }

            public Builder setCreated(long value) {
                this.bitField0_ |= 64;
                this.created_ = value;
                onChanged();
                return this;
            }

            public Builder clearCreated() {
                this.bitField0_ &= -65;
                this.created_ = 0;
                onChanged();
                return this;
            }

            public boolean hasExpiration() {
                return (this.bitField0_ & 128) == 128;
            }

            public long getExpiration() {
                return this.expiration_;
            }

            public Builder setExpiration(long value) {
                this.bitField0_ |= 128;
                this.expiration_ = value;
                onChanged();
                return this;
            }

            public Builder clearExpiration() {
                this.bitField0_ &= -129;
                this.expiration_ = 0;
                onChanged();
                return this;
            }

            public boolean hasImage() {
                return (this.bitField0_ & 256) == 256;
            }

            public String getImage() {
                Object ref = this.image_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.image_ = s;
                return s;
            }

            public Builder setImage(String value) {
                if (value != null) {
                    this.bitField0_ |= 256;
                    this.image_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearImage() {
                this.bitField0_ &= -257;
                this.image_ = Room.getDefaultInstance().getImage();
                onChanged();
                return this;
            }

            void setImage(ByteString value) {
                this.bitField0_ |= 256;
                this.image_ = value;
                onChanged();
            }

            public boolean hasCoordinates() {
                return (this.bitField0_ & 512) == 512;
            }

            public VelletoGeoCoordinates.GeoCoordinates getCoordinates() {
                if (this.coordinatesBuilder_ == null) {
                    return this.coordinates_;
                }
                return this.coordinatesBuilder_.getMessage();
            }

            public Builder setCoordinates(VelletoGeoCoordinates.GeoCoordinates value) {
                if (this.coordinatesBuilder_ != null) {
                    this.coordinatesBuilder_.setMessage(value);
                } else if (value != null) {
                    this.coordinates_ = value;
                    onChanged();
                } else {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 512;
                return this;
            }

            public Builder setCoordinates(VelletoGeoCoordinates.GeoCoordinates.Builder builderForValue) {
                if (this.coordinatesBuilder_ == null) {
                    this.coordinates_ = builderForValue.build();
                    onChanged();
                } else {
                    this.coordinatesBuilder_.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 512;
                return this;
            }

            public Builder mergeCoordinates(VelletoGeoCoordinates.GeoCoordinates value) {
                if (this.coordinatesBuilder_ == null) {
                    if ((this.bitField0_ & 512) != 512 || this.coordinates_ == VelletoGeoCoordinates.GeoCoordinates.getDefaultInstance()) {
                        this.coordinates_ = value;
                    } else {
                        this.coordinates_ = VelletoGeoCoordinates.GeoCoordinates.newBuilder(this.coordinates_).mergeFrom(value).buildPartial();
                    }
                    onChanged();
                } else {
                    this.coordinatesBuilder_.mergeFrom(value);
                }
                this.bitField0_ |= 512;
                return this;
            }

            public Builder clearCoordinates() {
                if (this.coordinatesBuilder_ == null) {
                    this.coordinates_ = VelletoGeoCoordinates.GeoCoordinates.getDefaultInstance();
                    onChanged();
                } else {
                    this.coordinatesBuilder_.clear();
                }
                this.bitField0_ &= -513;
                return this;
            }

            public VelletoGeoCoordinates.GeoCoordinates.Builder getCoordinatesBuilder() {
                this.bitField0_ |= 512;
                onChanged();
                return (VelletoGeoCoordinates.GeoCoordinates.Builder) getCoordinatesFieldBuilder().getBuilder();
            }

            public VelletoGeoCoordinates.GeoCoordinatesOrBuilder getCoordinatesOrBuilder() {
                if (this.coordinatesBuilder_ != null) {
                    return this.coordinatesBuilder_.getMessageOrBuilder();
                }
                return this.coordinates_;
            }

            private SingleFieldBuilder<VelletoGeoCoordinates.GeoCoordinates, VelletoGeoCoordinates.GeoCoordinates.Builder, VelletoGeoCoordinates.GeoCoordinatesOrBuilder> getCoordinatesFieldBuilder() {
                if (this.coordinatesBuilder_ == null) {
                    this.coordinatesBuilder_ = new SingleFieldBuilder<>(this.coordinates_, getParentForChildren(), isClean());
                    this.coordinates_ = null;
                }
                return this.coordinatesBuilder_;
            }

            public boolean hasPassword() {
                return (this.bitField0_ & 1024) == 1024;
            }

            public String getPassword() {
                Object ref = this.password_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.password_ = s;
                return s;
            }

            public Builder setPassword(String value) {
                if (value != null) {
                    this.bitField0_ |= 1024;
                    this.password_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearPassword() {
                this.bitField0_ &= -1025;
                this.password_ = Room.getDefaultInstance().getPassword();
                onChanged();
                return this;
            }

            void setPassword(ByteString value) {
                this.bitField0_ |= 1024;
                this.password_ = value;
                onChanged();
            }

            private void ensureMembersIsMutable() {
                if ((this.bitField0_ & 2048) != 2048) {
                    this.members_ = new LazyStringArrayList(this.members_);
                    this.bitField0_ |= 2048;
                }
            }

            public List<String> getMembersList() {
                return Collections.unmodifiableList(this.members_);
            }

            public int getMembersCount() {
                return this.members_.size();
            }

            public String getMembers(int index) {
                return this.members_.get(index);
            }

            public Builder setMembers(int index, String value) {
                if (value != null) {
                    ensureMembersIsMutable();
                    this.members_.set(index, value);
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder addMembers(String value) {
                if (value != null) {
                    ensureMembersIsMutable();
                    this.members_.add(value);
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder addAllMembers(Iterable<String> values) {
                ensureMembersIsMutable();
                GeneratedMessage.Builder.addAll(values, this.members_);
                onChanged();
                return this;
            }

            public Builder clearMembers() {
                this.members_ = LazyStringArrayList.EMPTY;
                this.bitField0_ &= -2049;
                onChanged();
                return this;
            }

            void addMembers(ByteString value) {
                ensureMembersIsMutable();
                this.members_.add(value);
                onChanged();
            }

            public boolean hasS3ResourceUid() {
                return (this.bitField0_ & 4096) == 4096;
            }

            public ByteString getS3ResourceUid() {
                return this.s3ResourceUid_;
            }

            public Builder setS3ResourceUid(ByteString value) {
                if (value != null) {
                    this.bitField0_ |= 4096;
                    this.s3ResourceUid_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearS3ResourceUid() {
                this.bitField0_ &= -4097;
                this.s3ResourceUid_ = Room.getDefaultInstance().getS3ResourceUid();
                onChanged();
                return this;
            }

            public boolean hasAmIAMember() {
                return (this.bitField0_ & 8192) == 8192;
            }

            public boolean getAmIAMember() {
                return this.amIAMember_;
            }

            public Builder setAmIAMember(boolean value) {
                this.bitField0_ |= 8192;
                this.amIAMember_ = value;
                onChanged();
                return this;
            }

            public Builder clearAmIAMember() {
                this.bitField0_ &= -8193;
                this.amIAMember_ = false;
                onChanged();
                return this;
            }

            public boolean hasAccepted() {
                return (this.bitField0_ & 16384) == 16384;
            }

            public boolean getAccepted() {
                return this.accepted_;
            }

            public Builder setAccepted(boolean value) {
                this.bitField0_ |= 16384;
                this.accepted_ = value;
                onChanged();
                return this;
            }

            public Builder clearAccepted() {
                this.bitField0_ &= -16385;
                this.accepted_ = false;
                onChanged();
                return this;
            }

            public boolean hasInvitee() {
                return (this.bitField0_ & 32768) == 32768;
            }

            public Profile.UserProfile getInvitee() {
                if (this.inviteeBuilder_ == null) {
                    return this.invitee_;
                }
                return this.inviteeBuilder_.getMessage();
            }

            public Builder setInvitee(Profile.UserProfile value) {
                if (this.inviteeBuilder_ != null) {
                    this.inviteeBuilder_.setMessage(value);
                } else if (value != null) {
                    this.invitee_ = value;
                    onChanged();
                } else {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 32768;
                return this;
            }

            public Builder setInvitee(Profile.UserProfile.Builder builderForValue) {
                if (this.inviteeBuilder_ == null) {
                    this.invitee_ = builderForValue.build();
                    onChanged();
                } else {
                    this.inviteeBuilder_.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 32768;
                return this;
            }

            public Builder mergeInvitee(Profile.UserProfile value) {
                if (this.inviteeBuilder_ == null) {
                    if ((this.bitField0_ & 32768) != 32768 || this.invitee_ == Profile.UserProfile.getDefaultInstance()) {
                        this.invitee_ = value;
                    } else {
                        this.invitee_ = Profile.UserProfile.newBuilder(this.invitee_).mergeFrom(value).buildPartial();
                    }
                    onChanged();
                } else {
                    this.inviteeBuilder_.mergeFrom(value);
                }
                this.bitField0_ |= 32768;
                return this;
            }

            public Builder clearInvitee() {
                if (this.inviteeBuilder_ == null) {
                    this.invitee_ = Profile.UserProfile.getDefaultInstance();
                    onChanged();
                } else {
                    this.inviteeBuilder_.clear();
                }
                this.bitField0_ &= -32769;
                return this;
            }

            public Profile.UserProfile.Builder getInviteeBuilder() {
                this.bitField0_ |= 32768;
                onChanged();
                return (Profile.UserProfile.Builder) getInviteeFieldBuilder().getBuilder();
            }

            public Profile.UserProfileOrBuilder getInviteeOrBuilder() {
                if (this.inviteeBuilder_ != null) {
                    return this.inviteeBuilder_.getMessageOrBuilder();
                }
                return this.invitee_;
            }

            private SingleFieldBuilder<Profile.UserProfile, Profile.UserProfile.Builder, Profile.UserProfileOrBuilder> getInviteeFieldBuilder() {
                if (this.inviteeBuilder_ == null) {
                    this.inviteeBuilder_ = new SingleFieldBuilder<>(this.invitee_, getParentForChildren(), isClean());
                    this.invitee_ = null;
                }
                return this.inviteeBuilder_;
            }

            public boolean hasLastMessageTime() {
                return (this.bitField0_ & 65536) == 65536;
            }

            public long getLastMessageTime() {
                return this.lastMessageTime_;
            }

            public Builder setLastMessageTime(long value) {
                this.bitField0_ |= 65536;
                this.lastMessageTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearLastMessageTime() {
                this.bitField0_ &= -65537;
                this.lastMessageTime_ = 0;
                onChanged();
                return this;
            }

            public boolean hasLastMessageForMeTime() {
                return (this.bitField0_ & 131072) == 131072;
            }

            public long getLastMessageForMeTime() {
                return this.lastMessageForMeTime_;
            }

            public Builder setLastMessageForMeTime(long value) {
                this.bitField0_ |= 131072;
                this.lastMessageForMeTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearLastMessageForMeTime() {
                this.bitField0_ &= -131073;
                this.lastMessageForMeTime_ = 0;
                onChanged();
                return this;
            }

            public boolean hasPreview() {
                return (this.bitField0_ & 262144) == 262144;
            }

            public String getPreview() {
                Object ref = this.preview_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.preview_ = s;
                return s;
            }

            public Builder setPreview(String value) {
                if (value != null) {
                    this.bitField0_ |= 262144;
                    this.preview_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearPreview() {
                this.bitField0_ &= -262145;
                this.preview_ = Room.getDefaultInstance().getPreview();
                onChanged();
                return this;
            }

            void setPreview(ByteString value) {
                this.bitField0_ |= 262144;
                this.preview_ = value;
                onChanged();
            }

            public boolean hasBranded() {
                return (this.bitField0_ & 524288) == 524288;
            }

            public boolean getBranded() {
                return this.branded_;
            }

            public Builder setBranded(boolean value) {
                this.bitField0_ |= 524288;
                this.branded_ = value;
                onChanged();
                return this;
            }

            public Builder clearBranded() {
                this.bitField0_ &= -524289;
                this.branded_ = false;
                onChanged();
                return this;
            }

            public boolean hasBrandingExpiration() {
                return (this.bitField0_ & 1048576) == 1048576;
            }

            public long getBrandingExpiration() {
                return this.brandingExpiration_;
            }

            public Builder setBrandingExpiration(long value) {
                this.bitField0_ |= 1048576;
                this.brandingExpiration_ = value;
                onChanged();
                return this;
            }

            public Builder clearBrandingExpiration() {
                this.bitField0_ &= -1048577;
                this.brandingExpiration_ = 0;
                onChanged();
                return this;
            }

            public boolean hasLocalized() {
                return (this.bitField0_ & 2097152) == 2097152;
            }

            public boolean getLocalized() {
                return this.localized_;
            }

            public Builder setLocalized(boolean value) {
                this.bitField0_ |= 2097152;
                this.localized_ = value;
                onChanged();
                return this;
            }

            public Builder clearLocalized() {
                this.bitField0_ &= -2097153;
                this.localized_ = false;
                onChanged();
                return this;
            }

            public boolean hasLastMessageIsMine() {
                return (this.bitField0_ & 4194304) == 4194304;
            }

            public boolean getLastMessageIsMine() {
                return this.lastMessageIsMine_;
            }

            public Builder setLastMessageIsMine(boolean value) {
                this.bitField0_ |= 4194304;
                this.lastMessageIsMine_ = value;
                onChanged();
                return this;
            }

            public Builder clearLastMessageIsMine() {
                this.bitField0_ &= -4194305;
                this.lastMessageIsMine_ = false;
                onChanged();
                return this;
            }

            public boolean hasLastMessage() {
                return (this.bitField0_ & 8388608) == 8388608;
            }

            public VelletoMessage.Message getLastMessage() {
                if (this.lastMessageBuilder_ == null) {
                    return this.lastMessage_;
                }
                return this.lastMessageBuilder_.getMessage();
            }

            public Builder setLastMessage(VelletoMessage.Message value) {
                if (this.lastMessageBuilder_ != null) {
                    this.lastMessageBuilder_.setMessage(value);
                } else if (value != null) {
                    this.lastMessage_ = value;
                    onChanged();
                } else {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 8388608;
                return this;
            }

            public Builder setLastMessage(VelletoMessage.Message.Builder builderForValue) {
                if (this.lastMessageBuilder_ == null) {
                    this.lastMessage_ = builderForValue.build();
                    onChanged();
                } else {
                    this.lastMessageBuilder_.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 8388608;
                return this;
            }

            public Builder mergeLastMessage(VelletoMessage.Message value) {
                if (this.lastMessageBuilder_ == null) {
                    if ((this.bitField0_ & 8388608) != 8388608 || this.lastMessage_ == VelletoMessage.Message.getDefaultInstance()) {
                        this.lastMessage_ = value;
                    } else {
                        this.lastMessage_ = VelletoMessage.Message.newBuilder(this.lastMessage_).mergeFrom(value).buildPartial();
                    }
                    onChanged();
                } else {
                    this.lastMessageBuilder_.mergeFrom(value);
                }
                this.bitField0_ |= 8388608;
                return this;
            }

            public Builder clearLastMessage() {
                if (this.lastMessageBuilder_ == null) {
                    this.lastMessage_ = VelletoMessage.Message.getDefaultInstance();
                    onChanged();
                } else {
                    this.lastMessageBuilder_.clear();
                }
                this.bitField0_ &= -8388609;
                return this;
            }

            public VelletoMessage.Message.Builder getLastMessageBuilder() {
                this.bitField0_ |= 8388608;
                onChanged();
                return (VelletoMessage.Message.Builder) getLastMessageFieldBuilder().getBuilder();
            }

            public VelletoMessage.MessageOrBuilder getLastMessageOrBuilder() {
                if (this.lastMessageBuilder_ != null) {
                    return this.lastMessageBuilder_.getMessageOrBuilder();
                }
                return this.lastMessage_;
            }

            private SingleFieldBuilder<VelletoMessage.Message, VelletoMessage.Message.Builder, VelletoMessage.MessageOrBuilder> getLastMessageFieldBuilder() {
                if (this.lastMessageBuilder_ == null) {
                    this.lastMessageBuilder_ = new SingleFieldBuilder<>(this.lastMessage_, getParentForChildren(), isClean());
                    this.lastMessage_ = null;
                }
                return this.lastMessageBuilder_;
            }

            public boolean hasMeeting() {
                return (this.bitField0_ & 16777216) == 16777216;
            }

            public boolean getMeeting() {
                return this.meeting_;
            }

            public Builder setMeeting(boolean value) {
                this.bitField0_ |= 16777216;
                this.meeting_ = value;
                onChanged();
                return this;
            }

            public Builder clearMeeting() {
                this.bitField0_ &= -16777217;
                this.meeting_ = false;
                onChanged();
                return this;
            }

            public boolean hasStartTime() {
                return (this.bitField0_ & 33554432) == 33554432;
            }

            public long getStartTime() {
                return this.startTime_;
            }

            public Builder setStartTime(long value) {
                this.bitField0_ |= 33554432;
                this.startTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearStartTime() {
                this.bitField0_ &= -33554433;
                this.startTime_ = 0;
                onChanged();
                return this;
            }

            public boolean hasEndTime() {
                return (this.bitField0_ & 67108864) == 67108864;
            }

            public long getEndTime() {
                return this.endTime_;
            }

            public Builder setEndTime(long value) {
                this.bitField0_ |= 67108864;
                this.endTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearEndTime() {
                this.bitField0_ &= -67108865;
                this.endTime_ = 0;
                onChanged();
                return this;
            }

            public boolean hasParticipantsCount() {
                return (this.bitField0_ & 134217728) == 134217728;
            }

            public int getParticipantsCount() {
                return this.participantsCount_;
            }

            public Builder setParticipantsCount(int value) {
                this.bitField0_ |= 134217728;
                this.participantsCount_ = value;
                onChanged();
                return this;
            }

            public Builder clearParticipantsCount() {
                this.bitField0_ &= -134217729;
                this.participantsCount_ = 0;
                onChanged();
                return this;
            }

            public boolean hasLocation() {
                return (this.bitField0_ & 268435456) == 268435456;
            }

            public String getLocation() {
                Object ref = this.location_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.location_ = s;
                return s;
            }

            public Builder setLocation(String value) {
                if (value != null) {
                    this.bitField0_ |= 268435456;
                    this.location_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearLocation() {
                this.bitField0_ &= -268435457;
                this.location_ = Room.getDefaultInstance().getLocation();
                onChanged();
                return this;
            }

            void setLocation(ByteString value) {
                this.bitField0_ |= 268435456;
                this.location_ = value;
                onChanged();
            }

            public boolean hasAmIAParticipant() {
                return (this.bitField0_ & 536870912) == 536870912;
            }

            public boolean getAmIAParticipant() {
                return this.amIAParticipant_;
            }

            public Builder setAmIAParticipant(boolean value) {
                this.bitField0_ |= 536870912;
                this.amIAParticipant_ = value;
                onChanged();
                return this;
            }

            public Builder clearAmIAParticipant() {
                this.bitField0_ &= -536870913;
                this.amIAParticipant_ = false;
                onChanged();
                return this;
            }
        }
    }
}
