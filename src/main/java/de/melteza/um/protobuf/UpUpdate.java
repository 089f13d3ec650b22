package de.melteza.um.protobuf;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Holder for this schema's lite message types, the update server's messages for the region, update
 * information, actions and update confirmations. The private constructor prevents instances.
 */
public final class UpUpdate {
    private UpUpdate() {
    }

    /**
     * No extensions are declared in this file, so nothing is added to registry.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Reply to GET /api/update/region: the name of the region whose host pool the client should
     * use. Fields, all optional: error (1) as int32; name (2) as string. Has-bits are 1 for error
     * and 2 for name, the same in message and builder.
     */
    public static final class RegionResult extends GeneratedMessageLite implements RegionResultOrBuilder {
        public static final int ERROR_FIELD_NUMBER = 1;
        public static final int NAME_FIELD_NUMBER = 2;
        public static Parser<RegionResult> PARSER = new AbstractParser<RegionResult>() {
            @Override
            public RegionResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new RegionResult(input, extensionRegistry);
            }
        };
        private static final RegionResult defaultInstance = new RegionResult(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int error_;
        private Object name_;

        private RegionResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private RegionResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static RegionResult getDefaultInstance() {
            return defaultInstance;
        }

        public RegionResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for error, 18 for name. Every other tag is kept
         * in unknownFields, and a repeated field keeps its last value.
         */
        private RegionResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    ByteString bs;
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0_ |= 1;
                            this.error_ = input.readInt32();
                            break;
                        case 18:
                            bs = input.readBytes();
                            this.bitField0_ |= 2;
                            this.name_ = bs;
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<RegionResult> getParserForType() {
            return PARSER;
        }

        public boolean hasError() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getError() {
            return this.error_;
        }

        public boolean hasName() {
            return (this.bitField0_ & 2) == 2;
        }

        public String getName() {
            Object ref = this.name_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.name_ = s;
                }

                return s;
            }
        }

        public ByteString getNameBytes() {
            Object ref = this.name_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.name_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private void initFields() {
            this.error_ = 0;
            this.name_ = "";
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.error_);
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(2, this.getNameBytes());
            }

            output.writeRawBytes(this.unknownFields);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeInt32Size(1, this.error_);
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, this.getNameBytes());
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static RegionResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RegionResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RegionResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RegionResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RegionResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RegionResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RegionResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static RegionResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static RegionResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RegionResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RegionResult.Builder newBuilder() {
            return RegionResult.Builder.create();
        }

        public RegionResult.Builder newBuilderForType() {
            return newBuilder();
        }

        public static RegionResult.Builder newBuilder(RegionResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public RegionResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of RegionResult, with the same has-bit layout as the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<RegionResult, RegionResult.Builder> implements RegionResultOrBuilder {
            private int bitField0_;
            private int error_;
            private Object name_ = "";

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static RegionResult.Builder create() {
                return new RegionResult.Builder();
            }

            public RegionResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                this.name_ = "";
                this.bitField0_ &= -3;
                return this;
            }

            public RegionResult.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public RegionResult getDefaultInstanceForType() {
                return RegionResult.getDefaultInstance();
            }

            public RegionResult build() {
                RegionResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public RegionResult buildPartial() {
                RegionResult result = new RegionResult(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.error_ = this.error_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.name_ = this.name_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public RegionResult.Builder mergeFrom(RegionResult other) {
                if (other == RegionResult.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasError()) {
                        this.setError(other.getError());
                    }

                    if (other.hasName()) {
                        this.bitField0_ |= 2;
                        this.name_ = other.name_;
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public RegionResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                RegionResult parsedMessage = null;

                try {
                    parsedMessage = RegionResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (RegionResult) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasError() {
                return (this.bitField0_ & 1) == 1;
            }

            public int getError() {
                return this.error_;
            }

            public RegionResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            public RegionResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }

            public boolean hasName() {
                return (this.bitField0_ & 2) == 2;
            }

            public String getName() {
                Object ref = this.name_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.name_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getNameBytes() {
                Object ref = this.name_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.name_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public RegionResult.Builder setName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.name_ = value;
                    return this;
                }
            }

            public RegionResult.Builder clearName() {
                this.bitField0_ &= -3;
                this.name_ = RegionResult.getDefaultInstance().getName();
                return this;
            }

            public RegionResult.Builder setNameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.name_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read accessors shared by RegionResult and its Builder.
     */
    public interface RegionResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        int getError();

        boolean hasName();

        String getName();

        ByteString getNameBytes();
    }

    /**
     * Body of POST /api/update/info, asking what the account may download for a component. Fields,
     * all optional: username (1), password (2), component (3), language (4) and currentVersion (5)
     * as strings; computerId (6) as int32. Has-bits in bitField0_ follow field order, 1 for
     * username to 32 for computerId, the same in message and builder.
     */
    public static final class UpdateInfo extends GeneratedMessageLite implements UpdateInfoOrBuilder {
        public static final int USERNAME_FIELD_NUMBER = 1;
        public static final int PASSWORD_FIELD_NUMBER = 2;
        public static final int COMPONENT_FIELD_NUMBER = 3;
        public static final int LANGUAGE_FIELD_NUMBER = 4;
        public static final int CURRENTVERSION_FIELD_NUMBER = 5;
        public static final int COMPUTERID_FIELD_NUMBER = 6;
        public static Parser<UpdateInfo> PARSER = new AbstractParser<UpdateInfo>() {
            @Override
            public UpdateInfo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new UpdateInfo(input, extensionRegistry);
            }
        };
        private static final UpdateInfo defaultInstance = new UpdateInfo(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private Object username_;
        private Object password_;
        private Object component_;
        private Object language_;
        private Object currentVersion_;
        private int computerId_;

        private UpdateInfo(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private UpdateInfo(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static UpdateInfo getDefaultInstance() {
            return defaultInstance;
        }

        public UpdateInfo getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 10 for username, 18 for password, 26 for component,
         * 34 for language, 42 for currentVersion, 48 for computerId. Every other tag is kept in
         * unknownFields, and a repeated field keeps its last value.
         */
        private UpdateInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    ByteString bs;
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            bs = input.readBytes();
                            this.bitField0_ |= 1;
                            this.username_ = bs;
                            break;
                        case 18:
                            bs = input.readBytes();
                            this.bitField0_ |= 2;
                            this.password_ = bs;
                            break;
                        case 26:
                            bs = input.readBytes();
                            this.bitField0_ |= 4;
                            this.component_ = bs;
                            break;
                        case 34:
                            bs = input.readBytes();
                            this.bitField0_ |= 8;
                            this.language_ = bs;
                            break;
                        case 42:
                            bs = input.readBytes();
                            this.bitField0_ |= 16;
                            this.currentVersion_ = bs;
                            break;
                        case 48:
                            this.bitField0_ |= 32;
                            this.computerId_ = input.readInt32();
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<UpdateInfo> getParserForType() {
            return PARSER;
        }

        public boolean hasUsername() {
            return (this.bitField0_ & 1) == 1;
        }

        public String getUsername() {
            Object ref = this.username_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.username_ = s;
                }

                return s;
            }
        }

        public ByteString getUsernameBytes() {
            Object ref = this.username_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.username_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasPassword() {
            return (this.bitField0_ & 2) == 2;
        }

        public String getPassword() {
            Object ref = this.password_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.password_ = s;
                }

                return s;
            }
        }

        public ByteString getPasswordBytes() {
            Object ref = this.password_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.password_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasComponent() {
            return (this.bitField0_ & 4) == 4;
        }

        public String getComponent() {
            Object ref = this.component_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.component_ = s;
                }

                return s;
            }
        }

        public ByteString getComponentBytes() {
            Object ref = this.component_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.component_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasLanguage() {
            return (this.bitField0_ & 8) == 8;
        }

        public String getLanguage() {
            Object ref = this.language_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.language_ = s;
                }

                return s;
            }
        }

        public ByteString getLanguageBytes() {
            Object ref = this.language_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.language_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasCurrentVersion() {
            return (this.bitField0_ & 16) == 16;
        }

        public String getCurrentVersion() {
            Object ref = this.currentVersion_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.currentVersion_ = s;
                }

                return s;
            }
        }

        public ByteString getCurrentVersionBytes() {
            Object ref = this.currentVersion_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.currentVersion_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasComputerId() {
            return (this.bitField0_ & 32) == 32;
        }

        public int getComputerId() {
            return this.computerId_;
        }

        private void initFields() {
            this.username_ = "";
            this.password_ = "";
            this.component_ = "";
            this.language_ = "";
            this.currentVersion_ = "";
            this.computerId_ = 0;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeBytes(1, this.getUsernameBytes());
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(2, this.getPasswordBytes());
            }

            if ((this.bitField0_ & 4) == 4) {
                output.writeBytes(3, this.getComponentBytes());
            }

            if ((this.bitField0_ & 8) == 8) {
                output.writeBytes(4, this.getLanguageBytes());
            }

            if ((this.bitField0_ & 16) == 16) {
                output.writeBytes(5, this.getCurrentVersionBytes());
            }

            if ((this.bitField0_ & 32) == 32) {
                output.writeInt32(6, this.computerId_);
            }

            output.writeRawBytes(this.unknownFields);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeBytesSize(1, this.getUsernameBytes());
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, this.getPasswordBytes());
                }

                if ((this.bitField0_ & 4) == 4) {
                    size += CodedOutputStream.computeBytesSize(3, this.getComponentBytes());
                }

                if ((this.bitField0_ & 8) == 8) {
                    size += CodedOutputStream.computeBytesSize(4, this.getLanguageBytes());
                }

                if ((this.bitField0_ & 16) == 16) {
                    size += CodedOutputStream.computeBytesSize(5, this.getCurrentVersionBytes());
                }

                if ((this.bitField0_ & 32) == 32) {
                    size += CodedOutputStream.computeInt32Size(6, this.computerId_);
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static UpdateInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static UpdateInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static UpdateInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static UpdateInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static UpdateInfo parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static UpdateInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static UpdateInfo parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static UpdateInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static UpdateInfo parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static UpdateInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static UpdateInfo.Builder newBuilder() {
            return UpdateInfo.Builder.create();
        }

        public UpdateInfo.Builder newBuilderForType() {
            return newBuilder();
        }

        public static UpdateInfo.Builder newBuilder(UpdateInfo prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public UpdateInfo.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of UpdateInfo, with the same has-bit layout as the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<UpdateInfo, UpdateInfo.Builder> implements UpdateInfoOrBuilder {
            private int bitField0_;
            private Object username_ = "";
            private Object password_ = "";
            private Object component_ = "";
            private Object language_ = "";
            private Object currentVersion_ = "";
            private int computerId_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static UpdateInfo.Builder create() {
                return new UpdateInfo.Builder();
            }

            public UpdateInfo.Builder clear() {
                super.clear();
                this.username_ = "";
                this.bitField0_ &= -2;
                this.password_ = "";
                this.bitField0_ &= -3;
                this.component_ = "";
                this.bitField0_ &= -5;
                this.language_ = "";
                this.bitField0_ &= -9;
                this.currentVersion_ = "";
                this.bitField0_ &= -17;
                this.computerId_ = 0;
                this.bitField0_ &= -33;
                return this;
            }

            public UpdateInfo.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public UpdateInfo getDefaultInstanceForType() {
                return UpdateInfo.getDefaultInstance();
            }

            public UpdateInfo build() {
                UpdateInfo result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public UpdateInfo buildPartial() {
                UpdateInfo result = new UpdateInfo(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.username_ = this.username_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.password_ = this.password_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                result.component_ = this.component_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }

                result.language_ = this.language_;
                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 16;
                }

                result.currentVersion_ = this.currentVersion_;
                if ((from_bitField0_ & 32) == 32) {
                    to_bitField0_ |= 32;
                }

                result.computerId_ = this.computerId_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public UpdateInfo.Builder mergeFrom(UpdateInfo other) {
                if (other == UpdateInfo.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasUsername()) {
                        this.bitField0_ |= 1;
                        this.username_ = other.username_;
                    }

                    if (other.hasPassword()) {
                        this.bitField0_ |= 2;
                        this.password_ = other.password_;
                    }

                    if (other.hasComponent()) {
                        this.bitField0_ |= 4;
                        this.component_ = other.component_;
                    }

                    if (other.hasLanguage()) {
                        this.bitField0_ |= 8;
                        this.language_ = other.language_;
                    }

                    if (other.hasCurrentVersion()) {
                        this.bitField0_ |= 16;
                        this.currentVersion_ = other.currentVersion_;
                    }

                    if (other.hasComputerId()) {
                        this.setComputerId(other.getComputerId());
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public UpdateInfo.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                UpdateInfo parsedMessage = null;

                try {
                    parsedMessage = UpdateInfo.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (UpdateInfo) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasUsername() {
                return (this.bitField0_ & 1) == 1;
            }

            public String getUsername() {
                Object ref = this.username_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.username_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getUsernameBytes() {
                Object ref = this.username_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.username_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public UpdateInfo.Builder setUsername(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.username_ = value;
                    return this;
                }
            }

            public UpdateInfo.Builder clearUsername() {
                this.bitField0_ &= -2;
                this.username_ = UpdateInfo.getDefaultInstance().getUsername();
                return this;
            }

            public UpdateInfo.Builder setUsernameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.username_ = value;
                    return this;
                }
            }

            public boolean hasPassword() {
                return (this.bitField0_ & 2) == 2;
            }

            public String getPassword() {
                Object ref = this.password_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.password_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getPasswordBytes() {
                Object ref = this.password_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.password_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public UpdateInfo.Builder setPassword(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.password_ = value;
                    return this;
                }
            }

            public UpdateInfo.Builder clearPassword() {
                this.bitField0_ &= -3;
                this.password_ = UpdateInfo.getDefaultInstance().getPassword();
                return this;
            }

            public UpdateInfo.Builder setPasswordBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.password_ = value;
                    return this;
                }
            }

            public boolean hasComponent() {
                return (this.bitField0_ & 4) == 4;
            }

            public String getComponent() {
                Object ref = this.component_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.component_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getComponentBytes() {
                Object ref = this.component_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.component_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public UpdateInfo.Builder setComponent(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.component_ = value;
                    return this;
                }
            }

            public UpdateInfo.Builder clearComponent() {
                this.bitField0_ &= -5;
                this.component_ = UpdateInfo.getDefaultInstance().getComponent();
                return this;
            }

            public UpdateInfo.Builder setComponentBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.component_ = value;
                    return this;
                }
            }

            public boolean hasLanguage() {
                return (this.bitField0_ & 8) == 8;
            }

            public String getLanguage() {
                Object ref = this.language_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.language_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getLanguageBytes() {
                Object ref = this.language_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.language_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public UpdateInfo.Builder setLanguage(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.language_ = value;
                    return this;
                }
            }

            public UpdateInfo.Builder clearLanguage() {
                this.bitField0_ &= -9;
                this.language_ = UpdateInfo.getDefaultInstance().getLanguage();
                return this;
            }

            public UpdateInfo.Builder setLanguageBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.language_ = value;
                    return this;
                }
            }

            public boolean hasCurrentVersion() {
                return (this.bitField0_ & 16) == 16;
            }

            public String getCurrentVersion() {
                Object ref = this.currentVersion_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.currentVersion_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getCurrentVersionBytes() {
                Object ref = this.currentVersion_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.currentVersion_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public UpdateInfo.Builder setCurrentVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 16;
                    this.currentVersion_ = value;
                    return this;
                }
            }

            public UpdateInfo.Builder clearCurrentVersion() {
                this.bitField0_ &= -17;
                this.currentVersion_ = UpdateInfo.getDefaultInstance().getCurrentVersion();
                return this;
            }

            public UpdateInfo.Builder setCurrentVersionBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 16;
                    this.currentVersion_ = value;
                    return this;
                }
            }

            public boolean hasComputerId() {
                return (this.bitField0_ & 32) == 32;
            }

            public int getComputerId() {
                return this.computerId_;
            }

            public UpdateInfo.Builder setComputerId(int value) {
                this.bitField0_ |= 32;
                this.computerId_ = value;
                return this;
            }

            public UpdateInfo.Builder clearComputerId() {
                this.bitField0_ &= -33;
                this.computerId_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by UpdateInfo and its Builder.
     */
    public interface UpdateInfoOrBuilder extends MessageLiteOrBuilder {
        boolean hasUsername();

        String getUsername();

        ByteString getUsernameBytes();

        boolean hasPassword();

        String getPassword();

        ByteString getPasswordBytes();

        boolean hasComponent();

        String getComponent();

        ByteString getComponentBytes();

        boolean hasLanguage();

        String getLanguage();

        ByteString getLanguageBytes();

        boolean hasCurrentVersion();

        String getCurrentVersion();

        ByteString getCurrentVersionBytes();

        boolean hasComputerId();

        int getComputerId();
    }

    /**
     * Reply to UpdateInfo: the licence state (error, productId, expirationDate as yyyyMMdd,
     * featureFlags), the newest version with where to download it, and the id of an update action.
     * Fields, all optional: error (1) as int32; token (2) as string; productId (3) as int32;
     * expirationDate (4) as string; featureFlags (5) as int32; version (6), downloadUri (7) and
     * shaDataDownloadUri (8) as strings; updateActionContentId (9) as int32. Has-bits in bitField0_
     * follow field order, 1 for error to 256 for updateActionContentId, the same in message and
     * builder.
     */
    public static final class UpdateInfoResult extends GeneratedMessageLite implements UpdateInfoResultOrBuilder {
        public static final int ERROR_FIELD_NUMBER = 1;
        public static final int TOKEN_FIELD_NUMBER = 2;
        public static final int PRODUCTID_FIELD_NUMBER = 3;
        public static final int EXPIRATIONDATE_FIELD_NUMBER = 4;
        public static final int FEATUREFLAGS_FIELD_NUMBER = 5;
        public static final int VERSION_FIELD_NUMBER = 6;
        public static final int DOWNLOADURI_FIELD_NUMBER = 7;
        public static final int SHADATADOWNLOADURI_FIELD_NUMBER = 8;
        public static final int UPDATEACTIONCONTENTID_FIELD_NUMBER = 9;
        public static Parser<UpdateInfoResult> PARSER = new AbstractParser<UpdateInfoResult>() {
            @Override
            public UpdateInfoResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new UpdateInfoResult(input, extensionRegistry);
            }
        };
        private static final UpdateInfoResult defaultInstance = new UpdateInfoResult(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int error_;
        private Object token_;
        private int productId_;
        private Object expirationDate_;
        private int featureFlags_;
        private Object version_;
        private Object downloadUri_;
        private Object shaDataDownloadUri_;
        private int updateActionContentId_;

        private UpdateInfoResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private UpdateInfoResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static UpdateInfoResult getDefaultInstance() {
            return defaultInstance;
        }

        public UpdateInfoResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for error, 18 for token, 24 for productId, 34 for
         * expirationDate, 40 for featureFlags, 50 for version, 58 for downloadUri, 66 for
         * shaDataDownloadUri, 72 for updateActionContentId. Every other tag is kept in
         * unknownFields, and a repeated field keeps its last value.
         */
        private UpdateInfoResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    ByteString bs;
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0_ |= 1;
                            this.error_ = input.readInt32();
                            break;
                        case 18:
                            bs = input.readBytes();
                            this.bitField0_ |= 2;
                            this.token_ = bs;
                            break;
                        case 24:
                            this.bitField0_ |= 4;
                            this.productId_ = input.readInt32();
                            break;
                        case 34:
                            bs = input.readBytes();
                            this.bitField0_ |= 8;
                            this.expirationDate_ = bs;
                            break;
                        case 40:
                            this.bitField0_ |= 16;
                            this.featureFlags_ = input.readInt32();
                            break;
                        case 50:
                            bs = input.readBytes();
                            this.bitField0_ |= 32;
                            this.version_ = bs;
                            break;
                        case 58:
                            bs = input.readBytes();
                            this.bitField0_ |= 64;
                            this.downloadUri_ = bs;
                            break;
                        case 66:
                            bs = input.readBytes();
                            this.bitField0_ |= 128;
                            this.shaDataDownloadUri_ = bs;
                            break;
                        case 72:
                            this.bitField0_ |= 256;
                            this.updateActionContentId_ = input.readInt32();
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<UpdateInfoResult> getParserForType() {
            return PARSER;
        }

        public boolean hasError() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getError() {
            return this.error_;
        }

        public boolean hasToken() {
            return (this.bitField0_ & 2) == 2;
        }

        public String getToken() {
            Object ref = this.token_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.token_ = s;
                }

                return s;
            }
        }

        public ByteString getTokenBytes() {
            Object ref = this.token_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.token_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasProductId() {
            return (this.bitField0_ & 4) == 4;
        }

        public int getProductId() {
            return this.productId_;
        }

        public boolean hasExpirationDate() {
            return (this.bitField0_ & 8) == 8;
        }

        public String getExpirationDate() {
            Object ref = this.expirationDate_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.expirationDate_ = s;
                }

                return s;
            }
        }

        public ByteString getExpirationDateBytes() {
            Object ref = this.expirationDate_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.expirationDate_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasFeatureFlags() {
            return (this.bitField0_ & 16) == 16;
        }

        public int getFeatureFlags() {
            return this.featureFlags_;
        }

        public boolean hasVersion() {
            return (this.bitField0_ & 32) == 32;
        }

        public String getVersion() {
            Object ref = this.version_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.version_ = s;
                }

                return s;
            }
        }

        public ByteString getVersionBytes() {
            Object ref = this.version_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.version_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasDownloadUri() {
            return (this.bitField0_ & 64) == 64;
        }

        public String getDownloadUri() {
            Object ref = this.downloadUri_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.downloadUri_ = s;
                }

                return s;
            }
        }

        public ByteString getDownloadUriBytes() {
            Object ref = this.downloadUri_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.downloadUri_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasShaDataDownloadUri() {
            return (this.bitField0_ & 128) == 128;
        }

        public String getShaDataDownloadUri() {
            Object ref = this.shaDataDownloadUri_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.shaDataDownloadUri_ = s;
                }

                return s;
            }
        }

        public ByteString getShaDataDownloadUriBytes() {
            Object ref = this.shaDataDownloadUri_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.shaDataDownloadUri_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasUpdateActionContentId() {
            return (this.bitField0_ & 256) == 256;
        }

        public int getUpdateActionContentId() {
            return this.updateActionContentId_;
        }

        private void initFields() {
            this.error_ = 0;
            this.token_ = "";
            this.productId_ = 0;
            this.expirationDate_ = "";
            this.featureFlags_ = 0;
            this.version_ = "";
            this.downloadUri_ = "";
            this.shaDataDownloadUri_ = "";
            this.updateActionContentId_ = 0;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.error_);
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(2, this.getTokenBytes());
            }

            if ((this.bitField0_ & 4) == 4) {
                output.writeInt32(3, this.productId_);
            }

            if ((this.bitField0_ & 8) == 8) {
                output.writeBytes(4, this.getExpirationDateBytes());
            }

            if ((this.bitField0_ & 16) == 16) {
                output.writeInt32(5, this.featureFlags_);
            }

            if ((this.bitField0_ & 32) == 32) {
                output.writeBytes(6, this.getVersionBytes());
            }

            if ((this.bitField0_ & 64) == 64) {
                output.writeBytes(7, this.getDownloadUriBytes());
            }

            if ((this.bitField0_ & 128) == 128) {
                output.writeBytes(8, this.getShaDataDownloadUriBytes());
            }

            if ((this.bitField0_ & 256) == 256) {
                output.writeInt32(9, this.updateActionContentId_);
            }

            output.writeRawBytes(this.unknownFields);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeInt32Size(1, this.error_);
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, this.getTokenBytes());
                }

                if ((this.bitField0_ & 4) == 4) {
                    size += CodedOutputStream.computeInt32Size(3, this.productId_);
                }

                if ((this.bitField0_ & 8) == 8) {
                    size += CodedOutputStream.computeBytesSize(4, this.getExpirationDateBytes());
                }

                if ((this.bitField0_ & 16) == 16) {
                    size += CodedOutputStream.computeInt32Size(5, this.featureFlags_);
                }

                if ((this.bitField0_ & 32) == 32) {
                    size += CodedOutputStream.computeBytesSize(6, this.getVersionBytes());
                }

                if ((this.bitField0_ & 64) == 64) {
                    size += CodedOutputStream.computeBytesSize(7, this.getDownloadUriBytes());
                }

                if ((this.bitField0_ & 128) == 128) {
                    size += CodedOutputStream.computeBytesSize(8, this.getShaDataDownloadUriBytes());
                }

                if ((this.bitField0_ & 256) == 256) {
                    size += CodedOutputStream.computeInt32Size(9, this.updateActionContentId_);
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static UpdateInfoResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static UpdateInfoResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static UpdateInfoResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static UpdateInfoResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static UpdateInfoResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static UpdateInfoResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static UpdateInfoResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static UpdateInfoResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static UpdateInfoResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static UpdateInfoResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static UpdateInfoResult.Builder newBuilder() {
            return UpdateInfoResult.Builder.create();
        }

        public UpdateInfoResult.Builder newBuilderForType() {
            return newBuilder();
        }

        public static UpdateInfoResult.Builder newBuilder(UpdateInfoResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public UpdateInfoResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of UpdateInfoResult, with the same has-bit layout as the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<UpdateInfoResult, UpdateInfoResult.Builder> implements UpdateInfoResultOrBuilder {
            private int bitField0_;
            private int error_;
            private Object token_ = "";
            private int productId_;
            private Object expirationDate_ = "";
            private int featureFlags_;
            private Object version_ = "";
            private Object downloadUri_ = "";
            private Object shaDataDownloadUri_ = "";
            private int updateActionContentId_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static UpdateInfoResult.Builder create() {
                return new UpdateInfoResult.Builder();
            }

            public UpdateInfoResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                this.token_ = "";
                this.bitField0_ &= -3;
                this.productId_ = 0;
                this.bitField0_ &= -5;
                this.expirationDate_ = "";
                this.bitField0_ &= -9;
                this.featureFlags_ = 0;
                this.bitField0_ &= -17;
                this.version_ = "";
                this.bitField0_ &= -33;
                this.downloadUri_ = "";
                this.bitField0_ &= -65;
                this.shaDataDownloadUri_ = "";
                this.bitField0_ &= -129;
                this.updateActionContentId_ = 0;
                this.bitField0_ &= -257;
                return this;
            }

            public UpdateInfoResult.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public UpdateInfoResult getDefaultInstanceForType() {
                return UpdateInfoResult.getDefaultInstance();
            }

            public UpdateInfoResult build() {
                UpdateInfoResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public UpdateInfoResult buildPartial() {
                UpdateInfoResult result = new UpdateInfoResult(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.error_ = this.error_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.token_ = this.token_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                result.productId_ = this.productId_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }

                result.expirationDate_ = this.expirationDate_;
                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 16;
                }

                result.featureFlags_ = this.featureFlags_;
                if ((from_bitField0_ & 32) == 32) {
                    to_bitField0_ |= 32;
                }

                result.version_ = this.version_;
                if ((from_bitField0_ & 64) == 64) {
                    to_bitField0_ |= 64;
                }

                result.downloadUri_ = this.downloadUri_;
                if ((from_bitField0_ & 128) == 128) {
                    to_bitField0_ |= 128;
                }

                result.shaDataDownloadUri_ = this.shaDataDownloadUri_;
                if ((from_bitField0_ & 256) == 256) {
                    to_bitField0_ |= 256;
                }

                result.updateActionContentId_ = this.updateActionContentId_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public UpdateInfoResult.Builder mergeFrom(UpdateInfoResult other) {
                if (other == UpdateInfoResult.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasError()) {
                        this.setError(other.getError());
                    }

                    if (other.hasToken()) {
                        this.bitField0_ |= 2;
                        this.token_ = other.token_;
                    }

                    if (other.hasProductId()) {
                        this.setProductId(other.getProductId());
                    }

                    if (other.hasExpirationDate()) {
                        this.bitField0_ |= 8;
                        this.expirationDate_ = other.expirationDate_;
                    }

                    if (other.hasFeatureFlags()) {
                        this.setFeatureFlags(other.getFeatureFlags());
                    }

                    if (other.hasVersion()) {
                        this.bitField0_ |= 32;
                        this.version_ = other.version_;
                    }

                    if (other.hasDownloadUri()) {
                        this.bitField0_ |= 64;
                        this.downloadUri_ = other.downloadUri_;
                    }

                    if (other.hasShaDataDownloadUri()) {
                        this.bitField0_ |= 128;
                        this.shaDataDownloadUri_ = other.shaDataDownloadUri_;
                    }

                    if (other.hasUpdateActionContentId()) {
                        this.setUpdateActionContentId(other.getUpdateActionContentId());
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public UpdateInfoResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                UpdateInfoResult parsedMessage = null;

                try {
                    parsedMessage = UpdateInfoResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (UpdateInfoResult) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasError() {
                return (this.bitField0_ & 1) == 1;
            }

            public int getError() {
                return this.error_;
            }

            public UpdateInfoResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            public UpdateInfoResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }

            public boolean hasToken() {
                return (this.bitField0_ & 2) == 2;
            }

            public String getToken() {
                Object ref = this.token_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.token_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getTokenBytes() {
                Object ref = this.token_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.token_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public UpdateInfoResult.Builder setToken(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.token_ = value;
                    return this;
                }
            }

            public UpdateInfoResult.Builder clearToken() {
                this.bitField0_ &= -3;
                this.token_ = UpdateInfoResult.getDefaultInstance().getToken();
                return this;
            }

            public UpdateInfoResult.Builder setTokenBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.token_ = value;
                    return this;
                }
            }

            public boolean hasProductId() {
                return (this.bitField0_ & 4) == 4;
            }

            public int getProductId() {
                return this.productId_;
            }

            public UpdateInfoResult.Builder setProductId(int value) {
                this.bitField0_ |= 4;
                this.productId_ = value;
                return this;
            }

            public UpdateInfoResult.Builder clearProductId() {
                this.bitField0_ &= -5;
                this.productId_ = 0;
                return this;
            }

            public boolean hasExpirationDate() {
                return (this.bitField0_ & 8) == 8;
            }

            public String getExpirationDate() {
                Object ref = this.expirationDate_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.expirationDate_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getExpirationDateBytes() {
                Object ref = this.expirationDate_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.expirationDate_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public UpdateInfoResult.Builder setExpirationDate(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.expirationDate_ = value;
                    return this;
                }
            }

            public UpdateInfoResult.Builder clearExpirationDate() {
                this.bitField0_ &= -9;
                this.expirationDate_ = UpdateInfoResult.getDefaultInstance().getExpirationDate();
                return this;
            }

            public UpdateInfoResult.Builder setExpirationDateBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.expirationDate_ = value;
                    return this;
                }
            }

            public boolean hasFeatureFlags() {
                return (this.bitField0_ & 16) == 16;
            }

            public int getFeatureFlags() {
                return this.featureFlags_;
            }

            public UpdateInfoResult.Builder setFeatureFlags(int value) {
                this.bitField0_ |= 16;
                this.featureFlags_ = value;
                return this;
            }

            public UpdateInfoResult.Builder clearFeatureFlags() {
                this.bitField0_ &= -17;
                this.featureFlags_ = 0;
                return this;
            }

            public boolean hasVersion() {
                return (this.bitField0_ & 32) == 32;
            }

            public String getVersion() {
                Object ref = this.version_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.version_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getVersionBytes() {
                Object ref = this.version_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.version_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public UpdateInfoResult.Builder setVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 32;
                    this.version_ = value;
                    return this;
                }
            }

            public UpdateInfoResult.Builder clearVersion() {
                this.bitField0_ &= -33;
                this.version_ = UpdateInfoResult.getDefaultInstance().getVersion();
                return this;
            }

            public UpdateInfoResult.Builder setVersionBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 32;
                    this.version_ = value;
                    return this;
                }
            }

            public boolean hasDownloadUri() {
                return (this.bitField0_ & 64) == 64;
            }

            public String getDownloadUri() {
                Object ref = this.downloadUri_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.downloadUri_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getDownloadUriBytes() {
                Object ref = this.downloadUri_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.downloadUri_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public UpdateInfoResult.Builder setDownloadUri(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 64;
                    this.downloadUri_ = value;
                    return this;
                }
            }

            public UpdateInfoResult.Builder clearDownloadUri() {
                this.bitField0_ &= -65;
                this.downloadUri_ = UpdateInfoResult.getDefaultInstance().getDownloadUri();
                return this;
            }

            public UpdateInfoResult.Builder setDownloadUriBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 64;
                    this.downloadUri_ = value;
                    return this;
                }
            }

            public boolean hasShaDataDownloadUri() {
                return (this.bitField0_ & 128) == 128;
            }

            public String getShaDataDownloadUri() {
                Object ref = this.shaDataDownloadUri_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.shaDataDownloadUri_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getShaDataDownloadUriBytes() {
                Object ref = this.shaDataDownloadUri_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.shaDataDownloadUri_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public UpdateInfoResult.Builder setShaDataDownloadUri(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 128;
                    this.shaDataDownloadUri_ = value;
                    return this;
                }
            }

            public UpdateInfoResult.Builder clearShaDataDownloadUri() {
                this.bitField0_ &= -129;
                this.shaDataDownloadUri_ = UpdateInfoResult.getDefaultInstance().getShaDataDownloadUri();
                return this;
            }

            public UpdateInfoResult.Builder setShaDataDownloadUriBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 128;
                    this.shaDataDownloadUri_ = value;
                    return this;
                }
            }

            public boolean hasUpdateActionContentId() {
                return (this.bitField0_ & 256) == 256;
            }

            public int getUpdateActionContentId() {
                return this.updateActionContentId_;
            }

            public UpdateInfoResult.Builder setUpdateActionContentId(int value) {
                this.bitField0_ |= 256;
                this.updateActionContentId_ = value;
                return this;
            }

            public UpdateInfoResult.Builder clearUpdateActionContentId() {
                this.bitField0_ &= -257;
                this.updateActionContentId_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by UpdateInfoResult and its Builder.
     */
    public interface UpdateInfoResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        int getError();

        boolean hasToken();

        String getToken();

        ByteString getTokenBytes();

        boolean hasProductId();

        int getProductId();

        boolean hasExpirationDate();

        String getExpirationDate();

        ByteString getExpirationDateBytes();

        boolean hasFeatureFlags();

        int getFeatureFlags();

        boolean hasVersion();

        String getVersion();

        ByteString getVersionBytes();

        boolean hasDownloadUri();

        String getDownloadUri();

        ByteString getDownloadUriBytes();

        boolean hasShaDataDownloadUri();

        String getShaDataDownloadUri();

        ByteString getShaDataDownloadUriBytes();

        boolean hasUpdateActionContentId();

        int getUpdateActionContentId();
    }

    /**
     * Body of POST /api/update/action, asking for the action with the given id. One optional field:
     * id (1) as int32. Has-bit 1 tells an explicit value apart from an unset field.
     */
    public static final class Action extends GeneratedMessageLite implements ActionOrBuilder {
        public static final int ID_FIELD_NUMBER = 1;
        public static Parser<Action> PARSER = new AbstractParser<Action>() {
            @Override
            public Action parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Action(input, extensionRegistry);
            }
        };
        private static final Action defaultInstance = new Action(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int id_;

        private Action(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private Action(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static Action getDefaultInstance() {
            return defaultInstance;
        }

        public Action getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for id. Every other tag is kept in unknownFields,
         * and a repeated field keeps its last value.
         */
        private Action(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0_ |= 1;
                            this.id_ = input.readInt32();
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<Action> getParserForType() {
            return PARSER;
        }

        public boolean hasId() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getId() {
            return this.id_;
        }

        private void initFields() {
            this.id_ = 0;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.id_);
            }

            output.writeRawBytes(this.unknownFields);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeInt32Size(1, this.id_);
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Action parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Action parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Action parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Action parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Action parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Action parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Action parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static Action parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static Action parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Action parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Action.Builder newBuilder() {
            return Action.Builder.create();
        }

        public Action.Builder newBuilderForType() {
            return newBuilder();
        }

        public static Action.Builder newBuilder(Action prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Action.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart, with has-bit 1 for id.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Action, Action.Builder> implements ActionOrBuilder {
            private int bitField0_;
            private int id_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Action.Builder create() {
                return new Action.Builder();
            }

            public Action.Builder clear() {
                super.clear();
                this.id_ = 0;
                this.bitField0_ &= -2;
                return this;
            }

            public Action.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public Action getDefaultInstanceForType() {
                return Action.getDefaultInstance();
            }

            public Action build() {
                Action result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public Action buildPartial() {
                Action result = new Action(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.id_ = this.id_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public Action.Builder mergeFrom(Action other) {
                if (other == Action.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasId()) {
                        this.setId(other.getId());
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public Action.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Action parsedMessage = null;

                try {
                    parsedMessage = Action.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Action) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasId() {
                return (this.bitField0_ & 1) == 1;
            }

            public int getId() {
                return this.id_;
            }

            public Action.Builder setId(int value) {
                this.bitField0_ |= 1;
                this.id_ = value;
                return this;
            }

            public Action.Builder clearId() {
                this.bitField0_ &= -2;
                this.id_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by Action and its Builder.
     */
    public interface ActionOrBuilder extends MessageLiteOrBuilder {
        boolean hasId();

        int getId();
    }

    /**
     * Reply to Action. action holds the options text that Actions stores. Fields, all optional:
     * error (1) as int32; action (2) as string. Has-bits are 1 for error and 2 for action, the same
     * in message and builder.
     */
    public static final class ActionResult extends GeneratedMessageLite implements ActionResultOrBuilder {
        public static final int ERROR_FIELD_NUMBER = 1;
        public static final int ACTION_FIELD_NUMBER = 2;
        public static Parser<ActionResult> PARSER = new AbstractParser<ActionResult>() {
            @Override
            public ActionResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ActionResult(input, extensionRegistry);
            }
        };
        private static final ActionResult defaultInstance = new ActionResult(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int error_;
        private Object action_;

        private ActionResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private ActionResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static ActionResult getDefaultInstance() {
            return defaultInstance;
        }

        public ActionResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for error, 18 for action. Every other tag is kept
         * in unknownFields, and a repeated field keeps its last value.
         */
        private ActionResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    ByteString bs;
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0_ |= 1;
                            this.error_ = input.readInt32();
                            break;
                        case 18:
                            bs = input.readBytes();
                            this.bitField0_ |= 2;
                            this.action_ = bs;
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<ActionResult> getParserForType() {
            return PARSER;
        }

        public boolean hasError() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getError() {
            return this.error_;
        }

        public boolean hasAction() {
            return (this.bitField0_ & 2) == 2;
        }

        public String getAction() {
            Object ref = this.action_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.action_ = s;
                }

                return s;
            }
        }

        public ByteString getActionBytes() {
            Object ref = this.action_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.action_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private void initFields() {
            this.error_ = 0;
            this.action_ = "";
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.error_);
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(2, this.getActionBytes());
            }

            output.writeRawBytes(this.unknownFields);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeInt32Size(1, this.error_);
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, this.getActionBytes());
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static ActionResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ActionResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ActionResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ActionResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ActionResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ActionResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ActionResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ActionResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ActionResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ActionResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ActionResult.Builder newBuilder() {
            return ActionResult.Builder.create();
        }

        public ActionResult.Builder newBuilderForType() {
            return newBuilder();
        }

        public static ActionResult.Builder newBuilder(ActionResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public ActionResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of ActionResult, with the same has-bit layout as the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ActionResult, ActionResult.Builder> implements ActionResultOrBuilder {
            private int bitField0_;
            private int error_;
            private Object action_ = "";

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static ActionResult.Builder create() {
                return new ActionResult.Builder();
            }

            public ActionResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                this.action_ = "";
                this.bitField0_ &= -3;
                return this;
            }

            public ActionResult.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public ActionResult getDefaultInstanceForType() {
                return ActionResult.getDefaultInstance();
            }

            public ActionResult build() {
                ActionResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public ActionResult buildPartial() {
                ActionResult result = new ActionResult(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.error_ = this.error_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.action_ = this.action_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public ActionResult.Builder mergeFrom(ActionResult other) {
                if (other == ActionResult.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasError()) {
                        this.setError(other.getError());
                    }

                    if (other.hasAction()) {
                        this.bitField0_ |= 2;
                        this.action_ = other.action_;
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public ActionResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ActionResult parsedMessage = null;

                try {
                    parsedMessage = ActionResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ActionResult) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasError() {
                return (this.bitField0_ & 1) == 1;
            }

            public int getError() {
                return this.error_;
            }

            public ActionResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            public ActionResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }

            public boolean hasAction() {
                return (this.bitField0_ & 2) == 2;
            }

            public String getAction() {
                Object ref = this.action_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.action_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getActionBytes() {
                Object ref = this.action_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.action_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public ActionResult.Builder setAction(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.action_ = value;
                    return this;
                }
            }

            public ActionResult.Builder clearAction() {
                this.bitField0_ &= -3;
                this.action_ = ActionResult.getDefaultInstance().getAction();
                return this;
            }

            public ActionResult.Builder setActionBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.action_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read accessors shared by ActionResult and its Builder.
     */
    public interface ActionResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        int getError();

        boolean hasAction();

        String getAction();

        ByteString getActionBytes();
    }

    /**
     * Body of POST /api/update/commoninfo. Fields, all optional: component (1) and currentVersion
     * (2) as strings. Has-bits are 1 for component and 2 for currentVersion, the same in message
     * and builder.
     */
    public static final class CommonUpdateInfo extends GeneratedMessageLite implements CommonUpdateInfoOrBuilder {
        public static final int COMPONENT_FIELD_NUMBER = 1;
        public static final int CURRENTVERSION_FIELD_NUMBER = 2;
        public static Parser<CommonUpdateInfo> PARSER = new AbstractParser<CommonUpdateInfo>() {
            @Override
            public CommonUpdateInfo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new CommonUpdateInfo(input, extensionRegistry);
            }
        };
        private static final CommonUpdateInfo defaultInstance = new CommonUpdateInfo(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private Object component_;
        private Object currentVersion_;

        private CommonUpdateInfo(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private CommonUpdateInfo(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static CommonUpdateInfo getDefaultInstance() {
            return defaultInstance;
        }

        public CommonUpdateInfo getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 10 for component, 18 for currentVersion. Every
         * other tag is kept in unknownFields, and a repeated field keeps its last value.
         */
        private CommonUpdateInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    ByteString bs;
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            bs = input.readBytes();
                            this.bitField0_ |= 1;
                            this.component_ = bs;
                            break;
                        case 18:
                            bs = input.readBytes();
                            this.bitField0_ |= 2;
                            this.currentVersion_ = bs;
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<CommonUpdateInfo> getParserForType() {
            return PARSER;
        }

        public boolean hasComponent() {
            return (this.bitField0_ & 1) == 1;
        }

        public String getComponent() {
            Object ref = this.component_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.component_ = s;
                }

                return s;
            }
        }

        public ByteString getComponentBytes() {
            Object ref = this.component_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.component_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasCurrentVersion() {
            return (this.bitField0_ & 2) == 2;
        }

        public String getCurrentVersion() {
            Object ref = this.currentVersion_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.currentVersion_ = s;
                }

                return s;
            }
        }

        public ByteString getCurrentVersionBytes() {
            Object ref = this.currentVersion_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.currentVersion_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private void initFields() {
            this.component_ = "";
            this.currentVersion_ = "";
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeBytes(1, this.getComponentBytes());
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(2, this.getCurrentVersionBytes());
            }

            output.writeRawBytes(this.unknownFields);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeBytesSize(1, this.getComponentBytes());
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, this.getCurrentVersionBytes());
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static CommonUpdateInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static CommonUpdateInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CommonUpdateInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static CommonUpdateInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CommonUpdateInfo parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static CommonUpdateInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static CommonUpdateInfo parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static CommonUpdateInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static CommonUpdateInfo parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static CommonUpdateInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static CommonUpdateInfo.Builder newBuilder() {
            return CommonUpdateInfo.Builder.create();
        }

        public CommonUpdateInfo.Builder newBuilderForType() {
            return newBuilder();
        }

        public static CommonUpdateInfo.Builder newBuilder(CommonUpdateInfo prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public CommonUpdateInfo.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of CommonUpdateInfo, with the same has-bit layout as the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<CommonUpdateInfo, CommonUpdateInfo.Builder> implements CommonUpdateInfoOrBuilder {
            private int bitField0_;
            private Object component_ = "";
            private Object currentVersion_ = "";

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static CommonUpdateInfo.Builder create() {
                return new CommonUpdateInfo.Builder();
            }

            public CommonUpdateInfo.Builder clear() {
                super.clear();
                this.component_ = "";
                this.bitField0_ &= -2;
                this.currentVersion_ = "";
                this.bitField0_ &= -3;
                return this;
            }

            public CommonUpdateInfo.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public CommonUpdateInfo getDefaultInstanceForType() {
                return CommonUpdateInfo.getDefaultInstance();
            }

            public CommonUpdateInfo build() {
                CommonUpdateInfo result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public CommonUpdateInfo buildPartial() {
                CommonUpdateInfo result = new CommonUpdateInfo(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.component_ = this.component_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.currentVersion_ = this.currentVersion_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public CommonUpdateInfo.Builder mergeFrom(CommonUpdateInfo other) {
                if (other == CommonUpdateInfo.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasComponent()) {
                        this.bitField0_ |= 1;
                        this.component_ = other.component_;
                    }

                    if (other.hasCurrentVersion()) {
                        this.bitField0_ |= 2;
                        this.currentVersion_ = other.currentVersion_;
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public CommonUpdateInfo.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                CommonUpdateInfo parsedMessage = null;

                try {
                    parsedMessage = CommonUpdateInfo.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (CommonUpdateInfo) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasComponent() {
                return (this.bitField0_ & 1) == 1;
            }

            public String getComponent() {
                Object ref = this.component_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.component_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getComponentBytes() {
                Object ref = this.component_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.component_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public CommonUpdateInfo.Builder setComponent(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.component_ = value;
                    return this;
                }
            }

            public CommonUpdateInfo.Builder clearComponent() {
                this.bitField0_ &= -2;
                this.component_ = CommonUpdateInfo.getDefaultInstance().getComponent();
                return this;
            }

            public CommonUpdateInfo.Builder setComponentBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.component_ = value;
                    return this;
                }
            }

            public boolean hasCurrentVersion() {
                return (this.bitField0_ & 2) == 2;
            }

            public String getCurrentVersion() {
                Object ref = this.currentVersion_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.currentVersion_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getCurrentVersionBytes() {
                Object ref = this.currentVersion_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.currentVersion_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public CommonUpdateInfo.Builder setCurrentVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.currentVersion_ = value;
                    return this;
                }
            }

            public CommonUpdateInfo.Builder clearCurrentVersion() {
                this.bitField0_ &= -3;
                this.currentVersion_ = CommonUpdateInfo.getDefaultInstance().getCurrentVersion();
                return this;
            }

            public CommonUpdateInfo.Builder setCurrentVersionBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.currentVersion_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read accessors shared by CommonUpdateInfo and its Builder.
     */
    public interface CommonUpdateInfoOrBuilder extends MessageLiteOrBuilder {
        boolean hasComponent();

        String getComponent();

        ByteString getComponentBytes();

        boolean hasCurrentVersion();

        String getCurrentVersion();

        ByteString getCurrentVersionBytes();
    }

    /**
     * Reply to CommonUpdateInfo. One optional field: error (1) as int32. Has-bit 1 tells an
     * explicit value apart from an unset field.
     */
    public static final class CommonUpdateInfoResult extends GeneratedMessageLite implements CommonUpdateInfoResultOrBuilder {
        public static final int ERROR_FIELD_NUMBER = 1;
        public static Parser<CommonUpdateInfoResult> PARSER = new AbstractParser<CommonUpdateInfoResult>() {
            @Override
            public CommonUpdateInfoResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new CommonUpdateInfoResult(input, extensionRegistry);
            }
        };
        private static final CommonUpdateInfoResult defaultInstance = new CommonUpdateInfoResult(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int error_;

        private CommonUpdateInfoResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private CommonUpdateInfoResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static CommonUpdateInfoResult getDefaultInstance() {
            return defaultInstance;
        }

        public CommonUpdateInfoResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for error. Every other tag is kept in
         * unknownFields, and a repeated field keeps its last value.
         */
        private CommonUpdateInfoResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0_ |= 1;
                            this.error_ = input.readInt32();
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<CommonUpdateInfoResult> getParserForType() {
            return PARSER;
        }

        public boolean hasError() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getError() {
            return this.error_;
        }

        private void initFields() {
            this.error_ = 0;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.error_);
            }

            output.writeRawBytes(this.unknownFields);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeInt32Size(1, this.error_);
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static CommonUpdateInfoResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static CommonUpdateInfoResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CommonUpdateInfoResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static CommonUpdateInfoResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CommonUpdateInfoResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static CommonUpdateInfoResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static CommonUpdateInfoResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static CommonUpdateInfoResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static CommonUpdateInfoResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static CommonUpdateInfoResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static CommonUpdateInfoResult.Builder newBuilder() {
            return CommonUpdateInfoResult.Builder.create();
        }

        public CommonUpdateInfoResult.Builder newBuilderForType() {
            return newBuilder();
        }

        public static CommonUpdateInfoResult.Builder newBuilder(CommonUpdateInfoResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public CommonUpdateInfoResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart, with has-bit 1 for error.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<CommonUpdateInfoResult, CommonUpdateInfoResult.Builder> implements CommonUpdateInfoResultOrBuilder {
            private int bitField0_;
            private int error_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static CommonUpdateInfoResult.Builder create() {
                return new CommonUpdateInfoResult.Builder();
            }

            public CommonUpdateInfoResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                return this;
            }

            public CommonUpdateInfoResult.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public CommonUpdateInfoResult getDefaultInstanceForType() {
                return CommonUpdateInfoResult.getDefaultInstance();
            }

            public CommonUpdateInfoResult build() {
                CommonUpdateInfoResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public CommonUpdateInfoResult buildPartial() {
                CommonUpdateInfoResult result = new CommonUpdateInfoResult(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.error_ = this.error_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public CommonUpdateInfoResult.Builder mergeFrom(CommonUpdateInfoResult other) {
                if (other == CommonUpdateInfoResult.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasError()) {
                        this.setError(other.getError());
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public CommonUpdateInfoResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                CommonUpdateInfoResult parsedMessage = null;

                try {
                    parsedMessage = CommonUpdateInfoResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (CommonUpdateInfoResult) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasError() {
                return (this.bitField0_ & 1) == 1;
            }

            public int getError() {
                return this.error_;
            }

            public CommonUpdateInfoResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            public CommonUpdateInfoResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by CommonUpdateInfoResult and its Builder.
     */
    public interface CommonUpdateInfoResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        int getError();
    }

    /**
     * Body of the authorized POST /api/update/computerid, reporting the device's computer id for a
     * component. Fields, all optional: component (1) as string; value (2) as int32. Has-bits are 1
     * for component and 2 for value, the same in message and builder.
     */
    public static final class ComputerId extends GeneratedMessageLite implements ComputerIdOrBuilder {
        public static final int COMPONENT_FIELD_NUMBER = 1;
        public static final int VALUE_FIELD_NUMBER = 2;
        public static Parser<ComputerId> PARSER = new AbstractParser<ComputerId>() {
            @Override
            public ComputerId parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ComputerId(input, extensionRegistry);
            }
        };
        private static final ComputerId defaultInstance = new ComputerId(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private Object component_;
        private int value_;

        private ComputerId(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private ComputerId(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static ComputerId getDefaultInstance() {
            return defaultInstance;
        }

        public ComputerId getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 10 for component, 16 for value. Every other tag is
         * kept in unknownFields, and a repeated field keeps its last value.
         */
        private ComputerId(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    ByteString bs;
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            bs = input.readBytes();
                            this.bitField0_ |= 1;
                            this.component_ = bs;
                            break;
                        case 16:
                            this.bitField0_ |= 2;
                            this.value_ = input.readInt32();
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<ComputerId> getParserForType() {
            return PARSER;
        }

        public boolean hasComponent() {
            return (this.bitField0_ & 1) == 1;
        }

        public String getComponent() {
            Object ref = this.component_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.component_ = s;
                }

                return s;
            }
        }

        public ByteString getComponentBytes() {
            Object ref = this.component_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.component_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasValue() {
            return (this.bitField0_ & 2) == 2;
        }

        public int getValue() {
            return this.value_;
        }

        private void initFields() {
            this.component_ = "";
            this.value_ = 0;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeBytes(1, this.getComponentBytes());
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeInt32(2, this.value_);
            }

            output.writeRawBytes(this.unknownFields);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeBytesSize(1, this.getComponentBytes());
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeInt32Size(2, this.value_);
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static ComputerId parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ComputerId parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ComputerId parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ComputerId parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ComputerId parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ComputerId parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ComputerId parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ComputerId parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ComputerId parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ComputerId parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ComputerId.Builder newBuilder() {
            return ComputerId.Builder.create();
        }

        public ComputerId.Builder newBuilderForType() {
            return newBuilder();
        }

        public static ComputerId.Builder newBuilder(ComputerId prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public ComputerId.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of ComputerId, with the same has-bit layout as the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ComputerId, ComputerId.Builder> implements ComputerIdOrBuilder {
            private int bitField0_;
            private Object component_ = "";
            private int value_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static ComputerId.Builder create() {
                return new ComputerId.Builder();
            }

            public ComputerId.Builder clear() {
                super.clear();
                this.component_ = "";
                this.bitField0_ &= -2;
                this.value_ = 0;
                this.bitField0_ &= -3;
                return this;
            }

            public ComputerId.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public ComputerId getDefaultInstanceForType() {
                return ComputerId.getDefaultInstance();
            }

            public ComputerId build() {
                ComputerId result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public ComputerId buildPartial() {
                ComputerId result = new ComputerId(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.component_ = this.component_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.value_ = this.value_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public ComputerId.Builder mergeFrom(ComputerId other) {
                if (other == ComputerId.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasComponent()) {
                        this.bitField0_ |= 1;
                        this.component_ = other.component_;
                    }

                    if (other.hasValue()) {
                        this.setValue(other.getValue());
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public ComputerId.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ComputerId parsedMessage = null;

                try {
                    parsedMessage = ComputerId.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ComputerId) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasComponent() {
                return (this.bitField0_ & 1) == 1;
            }

            public String getComponent() {
                Object ref = this.component_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.component_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getComponentBytes() {
                Object ref = this.component_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.component_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public ComputerId.Builder setComponent(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.component_ = value;
                    return this;
                }
            }

            public ComputerId.Builder clearComponent() {
                this.bitField0_ &= -2;
                this.component_ = ComputerId.getDefaultInstance().getComponent();
                return this;
            }

            public ComputerId.Builder setComponentBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.component_ = value;
                    return this;
                }
            }

            public boolean hasValue() {
                return (this.bitField0_ & 2) == 2;
            }

            public int getValue() {
                return this.value_;
            }

            public ComputerId.Builder setValue(int value) {
                this.bitField0_ |= 2;
                this.value_ = value;
                return this;
            }

            public ComputerId.Builder clearValue() {
                this.bitField0_ &= -3;
                this.value_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by ComputerId and its Builder.
     */
    public interface ComputerIdOrBuilder extends MessageLiteOrBuilder {
        boolean hasComponent();

        String getComponent();

        ByteString getComponentBytes();

        boolean hasValue();

        int getValue();
    }

    /**
     * Reply to ComputerId. With an error of 0 or below, PerformComputerIdUpdate updates the trial
     * state. One optional field: error (1) as int32. Has-bit 1 tells an explicit value apart from
     * an unset field.
     */
    public static final class ComputerIdResult extends GeneratedMessageLite implements ComputerIdResultOrBuilder {
        public static final int ERROR_FIELD_NUMBER = 1;
        public static Parser<ComputerIdResult> PARSER = new AbstractParser<ComputerIdResult>() {
            @Override
            public ComputerIdResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ComputerIdResult(input, extensionRegistry);
            }
        };
        private static final ComputerIdResult defaultInstance = new ComputerIdResult(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int error_;

        private ComputerIdResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private ComputerIdResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static ComputerIdResult getDefaultInstance() {
            return defaultInstance;
        }

        public ComputerIdResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for error. Every other tag is kept in
         * unknownFields, and a repeated field keeps its last value.
         */
        private ComputerIdResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0_ |= 1;
                            this.error_ = input.readInt32();
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<ComputerIdResult> getParserForType() {
            return PARSER;
        }

        public boolean hasError() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getError() {
            return this.error_;
        }

        private void initFields() {
            this.error_ = 0;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.error_);
            }

            output.writeRawBytes(this.unknownFields);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeInt32Size(1, this.error_);
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static ComputerIdResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ComputerIdResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ComputerIdResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ComputerIdResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ComputerIdResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ComputerIdResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ComputerIdResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ComputerIdResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ComputerIdResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ComputerIdResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ComputerIdResult.Builder newBuilder() {
            return ComputerIdResult.Builder.create();
        }

        public ComputerIdResult.Builder newBuilderForType() {
            return newBuilder();
        }

        public static ComputerIdResult.Builder newBuilder(ComputerIdResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public ComputerIdResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart, with has-bit 1 for error.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ComputerIdResult, ComputerIdResult.Builder> implements ComputerIdResultOrBuilder {
            private int bitField0_;
            private int error_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static ComputerIdResult.Builder create() {
                return new ComputerIdResult.Builder();
            }

            public ComputerIdResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                return this;
            }

            public ComputerIdResult.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public ComputerIdResult getDefaultInstanceForType() {
                return ComputerIdResult.getDefaultInstance();
            }

            public ComputerIdResult build() {
                ComputerIdResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public ComputerIdResult buildPartial() {
                ComputerIdResult result = new ComputerIdResult(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.error_ = this.error_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public ComputerIdResult.Builder mergeFrom(ComputerIdResult other) {
                if (other == ComputerIdResult.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasError()) {
                        this.setError(other.getError());
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public ComputerIdResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ComputerIdResult parsedMessage = null;

                try {
                    parsedMessage = ComputerIdResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ComputerIdResult) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasError() {
                return (this.bitField0_ & 1) == 1;
            }

            public int getError() {
                return this.error_;
            }

            public ComputerIdResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            public ComputerIdResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by ComputerIdResult and its Builder.
     */
    public interface ComputerIdResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        int getError();
    }

    /**
     * Body of the authorized POST /api/update/confirm, sent after every update attempt with the
     * version installed, or with an empty version when nothing was installed. Fields, all optional:
     * component (1) and version (2) as strings. Has-bits are 1 for component and 2 for version, the
     * same in message and builder.
     */
    public static final class ConfirmUpdate extends GeneratedMessageLite implements ConfirmUpdateOrBuilder {
        public static final int COMPONENT_FIELD_NUMBER = 1;
        public static final int VERSION_FIELD_NUMBER = 2;
        public static Parser<ConfirmUpdate> PARSER = new AbstractParser<ConfirmUpdate>() {
            @Override
            public ConfirmUpdate parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ConfirmUpdate(input, extensionRegistry);
            }
        };
        private static final ConfirmUpdate defaultInstance = new ConfirmUpdate(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private Object component_;
        private Object version_;

        private ConfirmUpdate(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private ConfirmUpdate(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static ConfirmUpdate getDefaultInstance() {
            return defaultInstance;
        }

        public ConfirmUpdate getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 10 for component, 18 for version. Every other tag
         * is kept in unknownFields, and a repeated field keeps its last value.
         */
        private ConfirmUpdate(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    ByteString bs;
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            bs = input.readBytes();
                            this.bitField0_ |= 1;
                            this.component_ = bs;
                            break;
                        case 18:
                            bs = input.readBytes();
                            this.bitField0_ |= 2;
                            this.version_ = bs;
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<ConfirmUpdate> getParserForType() {
            return PARSER;
        }

        public boolean hasComponent() {
            return (this.bitField0_ & 1) == 1;
        }

        public String getComponent() {
            Object ref = this.component_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.component_ = s;
                }

                return s;
            }
        }

        public ByteString getComponentBytes() {
            Object ref = this.component_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.component_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasVersion() {
            return (this.bitField0_ & 2) == 2;
        }

        public String getVersion() {
            Object ref = this.version_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.version_ = s;
                }

                return s;
            }
        }

        public ByteString getVersionBytes() {
            Object ref = this.version_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.version_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private void initFields() {
            this.component_ = "";
            this.version_ = "";
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeBytes(1, this.getComponentBytes());
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(2, this.getVersionBytes());
            }

            output.writeRawBytes(this.unknownFields);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeBytesSize(1, this.getComponentBytes());
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, this.getVersionBytes());
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static ConfirmUpdate parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ConfirmUpdate parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ConfirmUpdate parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ConfirmUpdate parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ConfirmUpdate parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ConfirmUpdate parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ConfirmUpdate parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ConfirmUpdate parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ConfirmUpdate parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ConfirmUpdate parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ConfirmUpdate.Builder newBuilder() {
            return ConfirmUpdate.Builder.create();
        }

        public ConfirmUpdate.Builder newBuilderForType() {
            return newBuilder();
        }

        public static ConfirmUpdate.Builder newBuilder(ConfirmUpdate prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public ConfirmUpdate.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of ConfirmUpdate, with the same has-bit layout as the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ConfirmUpdate, ConfirmUpdate.Builder> implements ConfirmUpdateOrBuilder {
            private int bitField0_;
            private Object component_ = "";
            private Object version_ = "";

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static ConfirmUpdate.Builder create() {
                return new ConfirmUpdate.Builder();
            }

            public ConfirmUpdate.Builder clear() {
                super.clear();
                this.component_ = "";
                this.bitField0_ &= -2;
                this.version_ = "";
                this.bitField0_ &= -3;
                return this;
            }

            public ConfirmUpdate.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public ConfirmUpdate getDefaultInstanceForType() {
                return ConfirmUpdate.getDefaultInstance();
            }

            public ConfirmUpdate build() {
                ConfirmUpdate result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public ConfirmUpdate buildPartial() {
                ConfirmUpdate result = new ConfirmUpdate(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.component_ = this.component_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.version_ = this.version_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public ConfirmUpdate.Builder mergeFrom(ConfirmUpdate other) {
                if (other == ConfirmUpdate.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasComponent()) {
                        this.bitField0_ |= 1;
                        this.component_ = other.component_;
                    }

                    if (other.hasVersion()) {
                        this.bitField0_ |= 2;
                        this.version_ = other.version_;
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public ConfirmUpdate.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ConfirmUpdate parsedMessage = null;

                try {
                    parsedMessage = ConfirmUpdate.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ConfirmUpdate) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasComponent() {
                return (this.bitField0_ & 1) == 1;
            }

            public String getComponent() {
                Object ref = this.component_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.component_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getComponentBytes() {
                Object ref = this.component_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.component_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public ConfirmUpdate.Builder setComponent(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.component_ = value;
                    return this;
                }
            }

            public ConfirmUpdate.Builder clearComponent() {
                this.bitField0_ &= -2;
                this.component_ = ConfirmUpdate.getDefaultInstance().getComponent();
                return this;
            }

            public ConfirmUpdate.Builder setComponentBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.component_ = value;
                    return this;
                }
            }

            public boolean hasVersion() {
                return (this.bitField0_ & 2) == 2;
            }

            public String getVersion() {
                Object ref = this.version_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.version_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getVersionBytes() {
                Object ref = this.version_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.version_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public ConfirmUpdate.Builder setVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.version_ = value;
                    return this;
                }
            }

            public ConfirmUpdate.Builder clearVersion() {
                this.bitField0_ &= -3;
                this.version_ = ConfirmUpdate.getDefaultInstance().getVersion();
                return this;
            }

            public ConfirmUpdate.Builder setVersionBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.version_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read accessors shared by ConfirmUpdate and its Builder.
     */
    public interface ConfirmUpdateOrBuilder extends MessageLiteOrBuilder {
        boolean hasComponent();

        String getComponent();

        ByteString getComponentBytes();

        boolean hasVersion();

        String getVersion();

        ByteString getVersionBytes();
    }

    /**
     * Reply to ConfirmUpdate. One optional field: error (1) as int32. Has-bit 1 tells an explicit
     * value apart from an unset field.
     */
    public static final class ConfirmUpdateResult extends GeneratedMessageLite implements ConfirmUpdateResultOrBuilder {
        public static final int ERROR_FIELD_NUMBER = 1;
        public static Parser<ConfirmUpdateResult> PARSER = new AbstractParser<ConfirmUpdateResult>() {
            @Override
            public ConfirmUpdateResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ConfirmUpdateResult(input, extensionRegistry);
            }
        };
        private static final ConfirmUpdateResult defaultInstance = new ConfirmUpdateResult(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int error_;

        private ConfirmUpdateResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private ConfirmUpdateResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static ConfirmUpdateResult getDefaultInstance() {
            return defaultInstance;
        }

        public ConfirmUpdateResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for error. Every other tag is kept in
         * unknownFields, and a repeated field keeps its last value.
         */
        private ConfirmUpdateResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0_ |= 1;
                            this.error_ = input.readInt32();
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<ConfirmUpdateResult> getParserForType() {
            return PARSER;
        }

        public boolean hasError() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getError() {
            return this.error_;
        }

        private void initFields() {
            this.error_ = 0;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.error_);
            }

            output.writeRawBytes(this.unknownFields);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeInt32Size(1, this.error_);
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static ConfirmUpdateResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ConfirmUpdateResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ConfirmUpdateResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ConfirmUpdateResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ConfirmUpdateResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ConfirmUpdateResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ConfirmUpdateResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ConfirmUpdateResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ConfirmUpdateResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ConfirmUpdateResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ConfirmUpdateResult.Builder newBuilder() {
            return ConfirmUpdateResult.Builder.create();
        }

        public ConfirmUpdateResult.Builder newBuilderForType() {
            return newBuilder();
        }

        public static ConfirmUpdateResult.Builder newBuilder(ConfirmUpdateResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public ConfirmUpdateResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart, with has-bit 1 for error.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ConfirmUpdateResult, ConfirmUpdateResult.Builder> implements ConfirmUpdateResultOrBuilder {
            private int bitField0_;
            private int error_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static ConfirmUpdateResult.Builder create() {
                return new ConfirmUpdateResult.Builder();
            }

            public ConfirmUpdateResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                return this;
            }

            public ConfirmUpdateResult.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public ConfirmUpdateResult getDefaultInstanceForType() {
                return ConfirmUpdateResult.getDefaultInstance();
            }

            public ConfirmUpdateResult build() {
                ConfirmUpdateResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public ConfirmUpdateResult buildPartial() {
                ConfirmUpdateResult result = new ConfirmUpdateResult(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.error_ = this.error_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public ConfirmUpdateResult.Builder mergeFrom(ConfirmUpdateResult other) {
                if (other == ConfirmUpdateResult.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasError()) {
                        this.setError(other.getError());
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public ConfirmUpdateResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ConfirmUpdateResult parsedMessage = null;

                try {
                    parsedMessage = ConfirmUpdateResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ConfirmUpdateResult) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasError() {
                return (this.bitField0_ & 1) == 1;
            }

            public int getError() {
                return this.error_;
            }

            public ConfirmUpdateResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            public ConfirmUpdateResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by ConfirmUpdateResult and its Builder.
     */
    public interface ConfirmUpdateResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        int getError();
    }

    /**
     * Body of POST /api/update/productinfo. One optional field: productId (1) as int32. Has-bit 1
     * tells an explicit value apart from an unset field.
     */
    public static final class ProductInfo extends GeneratedMessageLite implements ProductInfoOrBuilder {
        public static final int PRODUCTID_FIELD_NUMBER = 1;
        public static Parser<ProductInfo> PARSER = new AbstractParser<ProductInfo>() {
            @Override
            public ProductInfo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ProductInfo(input, extensionRegistry);
            }
        };
        private static final ProductInfo defaultInstance = new ProductInfo(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int productId_;

        private ProductInfo(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private ProductInfo(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static ProductInfo getDefaultInstance() {
            return defaultInstance;
        }

        public ProductInfo getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for productId. Every other tag is kept in
         * unknownFields, and a repeated field keeps its last value.
         */
        private ProductInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0_ |= 1;
                            this.productId_ = input.readInt32();
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<ProductInfo> getParserForType() {
            return PARSER;
        }

        public boolean hasProductId() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getProductId() {
            return this.productId_;
        }

        private void initFields() {
            this.productId_ = 0;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.productId_);
            }

            output.writeRawBytes(this.unknownFields);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeInt32Size(1, this.productId_);
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static ProductInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ProductInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ProductInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ProductInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ProductInfo parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ProductInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ProductInfo parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ProductInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ProductInfo parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ProductInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ProductInfo.Builder newBuilder() {
            return ProductInfo.Builder.create();
        }

        public ProductInfo.Builder newBuilderForType() {
            return newBuilder();
        }

        public static ProductInfo.Builder newBuilder(ProductInfo prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public ProductInfo.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart, with has-bit 1 for productId.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ProductInfo, ProductInfo.Builder> implements ProductInfoOrBuilder {
            private int bitField0_;
            private int productId_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static ProductInfo.Builder create() {
                return new ProductInfo.Builder();
            }

            public ProductInfo.Builder clear() {
                super.clear();
                this.productId_ = 0;
                this.bitField0_ &= -2;
                return this;
            }

            public ProductInfo.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public ProductInfo getDefaultInstanceForType() {
                return ProductInfo.getDefaultInstance();
            }

            public ProductInfo build() {
                ProductInfo result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public ProductInfo buildPartial() {
                ProductInfo result = new ProductInfo(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.productId_ = this.productId_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public ProductInfo.Builder mergeFrom(ProductInfo other) {
                if (other == ProductInfo.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasProductId()) {
                        this.setProductId(other.getProductId());
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public ProductInfo.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ProductInfo parsedMessage = null;

                try {
                    parsedMessage = ProductInfo.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ProductInfo) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasProductId() {
                return (this.bitField0_ & 1) == 1;
            }

            public int getProductId() {
                return this.productId_;
            }

            public ProductInfo.Builder setProductId(int value) {
                this.bitField0_ |= 1;
                this.productId_ = value;
                return this;
            }

            public ProductInfo.Builder clearProductId() {
                this.bitField0_ &= -2;
                this.productId_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by ProductInfo and its Builder.
     */
    public interface ProductInfoOrBuilder extends MessageLiteOrBuilder {
        boolean hasProductId();

        int getProductId();
    }

    /**
     * Reply to ProductInfo. One optional field: error (1) as int32. Has-bit 1 tells an explicit
     * value apart from an unset field.
     */
    public static final class ProductInfoResult extends GeneratedMessageLite implements ProductInfoResultOrBuilder {
        public static final int ERROR_FIELD_NUMBER = 1;
        public static Parser<ProductInfoResult> PARSER = new AbstractParser<ProductInfoResult>() {
            @Override
            public ProductInfoResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ProductInfoResult(input, extensionRegistry);
            }
        };
        private static final ProductInfoResult defaultInstance = new ProductInfoResult(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int error_;

        private ProductInfoResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private ProductInfoResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static ProductInfoResult getDefaultInstance() {
            return defaultInstance;
        }

        public ProductInfoResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for error. Every other tag is kept in
         * unknownFields, and a repeated field keeps its last value.
         */
        private ProductInfoResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0_ |= 1;
                            this.error_ = input.readInt32();
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<ProductInfoResult> getParserForType() {
            return PARSER;
        }

        public boolean hasError() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getError() {
            return this.error_;
        }

        private void initFields() {
            this.error_ = 0;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.error_);
            }

            output.writeRawBytes(this.unknownFields);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeInt32Size(1, this.error_);
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static ProductInfoResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ProductInfoResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ProductInfoResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ProductInfoResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ProductInfoResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ProductInfoResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ProductInfoResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ProductInfoResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ProductInfoResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ProductInfoResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ProductInfoResult.Builder newBuilder() {
            return ProductInfoResult.Builder.create();
        }

        public ProductInfoResult.Builder newBuilderForType() {
            return newBuilder();
        }

        public static ProductInfoResult.Builder newBuilder(ProductInfoResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public ProductInfoResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart, with has-bit 1 for error.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ProductInfoResult, ProductInfoResult.Builder> implements ProductInfoResultOrBuilder {
            private int bitField0_;
            private int error_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static ProductInfoResult.Builder create() {
                return new ProductInfoResult.Builder();
            }

            public ProductInfoResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                return this;
            }

            public ProductInfoResult.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public ProductInfoResult getDefaultInstanceForType() {
                return ProductInfoResult.getDefaultInstance();
            }

            public ProductInfoResult build() {
                ProductInfoResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public ProductInfoResult buildPartial() {
                ProductInfoResult result = new ProductInfoResult(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.error_ = this.error_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public ProductInfoResult.Builder mergeFrom(ProductInfoResult other) {
                if (other == ProductInfoResult.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasError()) {
                        this.setError(other.getError());
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public ProductInfoResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ProductInfoResult parsedMessage = null;

                try {
                    parsedMessage = ProductInfoResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ProductInfoResult) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasError() {
                return (this.bitField0_ & 1) == 1;
            }

            public int getError() {
                return this.error_;
            }

            public ProductInfoResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            public ProductInfoResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by ProductInfoResult and its Builder.
     */
    public interface ProductInfoResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        int getError();
    }

    /**
     * Body of POST /api/update/version. Fields, all optional: username (1), password (2), component
     * (3), language (4) and currentVersion (5) as strings. Has-bits in bitField0_ follow field
     * order, 1 for username to 16 for currentVersion, the same in message and builder.
     */
    public static final class UpdateVersion extends GeneratedMessageLite implements UpdateVersionOrBuilder {
        public static final int USERNAME_FIELD_NUMBER = 1;
        public static final int PASSWORD_FIELD_NUMBER = 2;
        public static final int COMPONENT_FIELD_NUMBER = 3;
        public static final int LANGUAGE_FIELD_NUMBER = 4;
        public static final int CURRENTVERSION_FIELD_NUMBER = 5;
        public static Parser<UpdateVersion> PARSER = new AbstractParser<UpdateVersion>() {
            @Override
            public UpdateVersion parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new UpdateVersion(input, extensionRegistry);
            }
        };
        private static final UpdateVersion defaultInstance = new UpdateVersion(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private Object username_;
        private Object password_;
        private Object component_;
        private Object language_;
        private Object currentVersion_;

        private UpdateVersion(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private UpdateVersion(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static UpdateVersion getDefaultInstance() {
            return defaultInstance;
        }

        public UpdateVersion getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 10 for username, 18 for password, 26 for component,
         * 34 for language, 42 for currentVersion. Every other tag is kept in unknownFields, and a
         * repeated field keeps its last value.
         */
        private UpdateVersion(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    ByteString bs;
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            bs = input.readBytes();
                            this.bitField0_ |= 1;
                            this.username_ = bs;
                            break;
                        case 18:
                            bs = input.readBytes();
                            this.bitField0_ |= 2;
                            this.password_ = bs;
                            break;
                        case 26:
                            bs = input.readBytes();
                            this.bitField0_ |= 4;
                            this.component_ = bs;
                            break;
                        case 34:
                            bs = input.readBytes();
                            this.bitField0_ |= 8;
                            this.language_ = bs;
                            break;
                        case 42:
                            bs = input.readBytes();
                            this.bitField0_ |= 16;
                            this.currentVersion_ = bs;
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<UpdateVersion> getParserForType() {
            return PARSER;
        }

        public boolean hasUsername() {
            return (this.bitField0_ & 1) == 1;
        }

        public String getUsername() {
            Object ref = this.username_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.username_ = s;
                }

                return s;
            }
        }

        public ByteString getUsernameBytes() {
            Object ref = this.username_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.username_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasPassword() {
            return (this.bitField0_ & 2) == 2;
        }

        public String getPassword() {
            Object ref = this.password_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.password_ = s;
                }

                return s;
            }
        }

        public ByteString getPasswordBytes() {
            Object ref = this.password_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.password_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasComponent() {
            return (this.bitField0_ & 4) == 4;
        }

        public String getComponent() {
            Object ref = this.component_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.component_ = s;
                }

                return s;
            }
        }

        public ByteString getComponentBytes() {
            Object ref = this.component_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.component_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasLanguage() {
            return (this.bitField0_ & 8) == 8;
        }

        public String getLanguage() {
            Object ref = this.language_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.language_ = s;
                }

                return s;
            }
        }

        public ByteString getLanguageBytes() {
            Object ref = this.language_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.language_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasCurrentVersion() {
            return (this.bitField0_ & 16) == 16;
        }

        public String getCurrentVersion() {
            Object ref = this.currentVersion_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.currentVersion_ = s;
                }

                return s;
            }
        }

        public ByteString getCurrentVersionBytes() {
            Object ref = this.currentVersion_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.currentVersion_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private void initFields() {
            this.username_ = "";
            this.password_ = "";
            this.component_ = "";
            this.language_ = "";
            this.currentVersion_ = "";
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeBytes(1, this.getUsernameBytes());
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(2, this.getPasswordBytes());
            }

            if ((this.bitField0_ & 4) == 4) {
                output.writeBytes(3, this.getComponentBytes());
            }

            if ((this.bitField0_ & 8) == 8) {
                output.writeBytes(4, this.getLanguageBytes());
            }

            if ((this.bitField0_ & 16) == 16) {
                output.writeBytes(5, this.getCurrentVersionBytes());
            }

            output.writeRawBytes(this.unknownFields);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeBytesSize(1, this.getUsernameBytes());
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, this.getPasswordBytes());
                }

                if ((this.bitField0_ & 4) == 4) {
                    size += CodedOutputStream.computeBytesSize(3, this.getComponentBytes());
                }

                if ((this.bitField0_ & 8) == 8) {
                    size += CodedOutputStream.computeBytesSize(4, this.getLanguageBytes());
                }

                if ((this.bitField0_ & 16) == 16) {
                    size += CodedOutputStream.computeBytesSize(5, this.getCurrentVersionBytes());
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static UpdateVersion parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static UpdateVersion parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static UpdateVersion parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static UpdateVersion parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static UpdateVersion parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static UpdateVersion parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static UpdateVersion parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static UpdateVersion parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static UpdateVersion parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static UpdateVersion parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static UpdateVersion.Builder newBuilder() {
            return UpdateVersion.Builder.create();
        }

        public UpdateVersion.Builder newBuilderForType() {
            return newBuilder();
        }

        public static UpdateVersion.Builder newBuilder(UpdateVersion prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public UpdateVersion.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of UpdateVersion, with the same has-bit layout as the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<UpdateVersion, UpdateVersion.Builder> implements UpdateVersionOrBuilder {
            private int bitField0_;
            private Object username_ = "";
            private Object password_ = "";
            private Object component_ = "";
            private Object language_ = "";
            private Object currentVersion_ = "";

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static UpdateVersion.Builder create() {
                return new UpdateVersion.Builder();
            }

            public UpdateVersion.Builder clear() {
                super.clear();
                this.username_ = "";
                this.bitField0_ &= -2;
                this.password_ = "";
                this.bitField0_ &= -3;
                this.component_ = "";
                this.bitField0_ &= -5;
                this.language_ = "";
                this.bitField0_ &= -9;
                this.currentVersion_ = "";
                this.bitField0_ &= -17;
                return this;
            }

            public UpdateVersion.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public UpdateVersion getDefaultInstanceForType() {
                return UpdateVersion.getDefaultInstance();
            }

            public UpdateVersion build() {
                UpdateVersion result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public UpdateVersion buildPartial() {
                UpdateVersion result = new UpdateVersion(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.username_ = this.username_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.password_ = this.password_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                result.component_ = this.component_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }

                result.language_ = this.language_;
                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 16;
                }

                result.currentVersion_ = this.currentVersion_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public UpdateVersion.Builder mergeFrom(UpdateVersion other) {
                if (other == UpdateVersion.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasUsername()) {
                        this.bitField0_ |= 1;
                        this.username_ = other.username_;
                    }

                    if (other.hasPassword()) {
                        this.bitField0_ |= 2;
                        this.password_ = other.password_;
                    }

                    if (other.hasComponent()) {
                        this.bitField0_ |= 4;
                        this.component_ = other.component_;
                    }

                    if (other.hasLanguage()) {
                        this.bitField0_ |= 8;
                        this.language_ = other.language_;
                    }

                    if (other.hasCurrentVersion()) {
                        this.bitField0_ |= 16;
                        this.currentVersion_ = other.currentVersion_;
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public UpdateVersion.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                UpdateVersion parsedMessage = null;

                try {
                    parsedMessage = UpdateVersion.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (UpdateVersion) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasUsername() {
                return (this.bitField0_ & 1) == 1;
            }

            public String getUsername() {
                Object ref = this.username_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.username_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getUsernameBytes() {
                Object ref = this.username_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.username_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public UpdateVersion.Builder setUsername(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.username_ = value;
                    return this;
                }
            }

            public UpdateVersion.Builder clearUsername() {
                this.bitField0_ &= -2;
                this.username_ = UpdateVersion.getDefaultInstance().getUsername();
                return this;
            }

            public UpdateVersion.Builder setUsernameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.username_ = value;
                    return this;
                }
            }

            public boolean hasPassword() {
                return (this.bitField0_ & 2) == 2;
            }

            public String getPassword() {
                Object ref = this.password_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.password_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getPasswordBytes() {
                Object ref = this.password_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.password_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public UpdateVersion.Builder setPassword(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.password_ = value;
                    return this;
                }
            }

            public UpdateVersion.Builder clearPassword() {
                this.bitField0_ &= -3;
                this.password_ = UpdateVersion.getDefaultInstance().getPassword();
                return this;
            }

            public UpdateVersion.Builder setPasswordBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.password_ = value;
                    return this;
                }
            }

            public boolean hasComponent() {
                return (this.bitField0_ & 4) == 4;
            }

            public String getComponent() {
                Object ref = this.component_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.component_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getComponentBytes() {
                Object ref = this.component_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.component_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public UpdateVersion.Builder setComponent(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.component_ = value;
                    return this;
                }
            }

            public UpdateVersion.Builder clearComponent() {
                this.bitField0_ &= -5;
                this.component_ = UpdateVersion.getDefaultInstance().getComponent();
                return this;
            }

            public UpdateVersion.Builder setComponentBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.component_ = value;
                    return this;
                }
            }

            public boolean hasLanguage() {
                return (this.bitField0_ & 8) == 8;
            }

            public String getLanguage() {
                Object ref = this.language_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.language_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getLanguageBytes() {
                Object ref = this.language_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.language_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public UpdateVersion.Builder setLanguage(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.language_ = value;
                    return this;
                }
            }

            public UpdateVersion.Builder clearLanguage() {
                this.bitField0_ &= -9;
                this.language_ = UpdateVersion.getDefaultInstance().getLanguage();
                return this;
            }

            public UpdateVersion.Builder setLanguageBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.language_ = value;
                    return this;
                }
            }

            public boolean hasCurrentVersion() {
                return (this.bitField0_ & 16) == 16;
            }

            public String getCurrentVersion() {
                Object ref = this.currentVersion_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.currentVersion_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getCurrentVersionBytes() {
                Object ref = this.currentVersion_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.currentVersion_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public UpdateVersion.Builder setCurrentVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 16;
                    this.currentVersion_ = value;
                    return this;
                }
            }

            public UpdateVersion.Builder clearCurrentVersion() {
                this.bitField0_ &= -17;
                this.currentVersion_ = UpdateVersion.getDefaultInstance().getCurrentVersion();
                return this;
            }

            public UpdateVersion.Builder setCurrentVersionBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 16;
                    this.currentVersion_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read accessors shared by UpdateVersion and its Builder.
     */
    public interface UpdateVersionOrBuilder extends MessageLiteOrBuilder {
        boolean hasUsername();

        String getUsername();

        ByteString getUsernameBytes();

        boolean hasPassword();

        String getPassword();

        ByteString getPasswordBytes();

        boolean hasComponent();

        String getComponent();

        ByteString getComponentBytes();

        boolean hasLanguage();

        String getLanguage();

        ByteString getLanguageBytes();

        boolean hasCurrentVersion();

        String getCurrentVersion();

        ByteString getCurrentVersionBytes();
    }

    /**
     * Reply to UpdateVersion. One optional field: error (1) as int32. Has-bit 1 tells an explicit
     * value apart from an unset field.
     */
    public static final class UpdateVersionResult extends GeneratedMessageLite implements UpdateVersionResultOrBuilder {
        public static final int ERROR_FIELD_NUMBER = 1;
        public static Parser<UpdateVersionResult> PARSER = new AbstractParser<UpdateVersionResult>() {
            @Override
            public UpdateVersionResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new UpdateVersionResult(input, extensionRegistry);
            }
        };
        private static final UpdateVersionResult defaultInstance = new UpdateVersionResult(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int error_;

        private UpdateVersionResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private UpdateVersionResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static UpdateVersionResult getDefaultInstance() {
            return defaultInstance;
        }

        public UpdateVersionResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for error. Every other tag is kept in
         * unknownFields, and a repeated field keeps its last value.
         */
        private UpdateVersionResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0_ |= 1;
                            this.error_ = input.readInt32();
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<UpdateVersionResult> getParserForType() {
            return PARSER;
        }

        public boolean hasError() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getError() {
            return this.error_;
        }

        private void initFields() {
            this.error_ = 0;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.error_);
            }

            output.writeRawBytes(this.unknownFields);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeInt32Size(1, this.error_);
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static UpdateVersionResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static UpdateVersionResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static UpdateVersionResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static UpdateVersionResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static UpdateVersionResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static UpdateVersionResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static UpdateVersionResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static UpdateVersionResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static UpdateVersionResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static UpdateVersionResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static UpdateVersionResult.Builder newBuilder() {
            return UpdateVersionResult.Builder.create();
        }

        public UpdateVersionResult.Builder newBuilderForType() {
            return newBuilder();
        }

        public static UpdateVersionResult.Builder newBuilder(UpdateVersionResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public UpdateVersionResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart, with has-bit 1 for error.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<UpdateVersionResult, UpdateVersionResult.Builder> implements UpdateVersionResultOrBuilder {
            private int bitField0_;
            private int error_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static UpdateVersionResult.Builder create() {
                return new UpdateVersionResult.Builder();
            }

            public UpdateVersionResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                return this;
            }

            public UpdateVersionResult.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public UpdateVersionResult getDefaultInstanceForType() {
                return UpdateVersionResult.getDefaultInstance();
            }

            public UpdateVersionResult build() {
                UpdateVersionResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public UpdateVersionResult buildPartial() {
                UpdateVersionResult result = new UpdateVersionResult(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.error_ = this.error_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public UpdateVersionResult.Builder mergeFrom(UpdateVersionResult other) {
                if (other == UpdateVersionResult.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasError()) {
                        this.setError(other.getError());
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public UpdateVersionResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                UpdateVersionResult parsedMessage = null;

                try {
                    parsedMessage = UpdateVersionResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (UpdateVersionResult) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasError() {
                return (this.bitField0_ & 1) == 1;
            }

            public int getError() {
                return this.error_;
            }

            public UpdateVersionResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            public UpdateVersionResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by UpdateVersionResult and its Builder.
     */
    public interface UpdateVersionResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        int getError();
    }

    /**
     * Body of the authorized POST /api/update/upgradelinks. Fields, all optional: component (1) and
     * language (2) as strings. Has-bits are 1 for component and 2 for language, the same in message
     * and builder.
     */
    public static final class UpgradeLinks extends GeneratedMessageLite implements UpgradeLinksOrBuilder {
        public static final int COMPONENT_FIELD_NUMBER = 1;
        public static final int LANGUAGE_FIELD_NUMBER = 2;
        public static Parser<UpgradeLinks> PARSER = new AbstractParser<UpgradeLinks>() {
            @Override
            public UpgradeLinks parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new UpgradeLinks(input, extensionRegistry);
            }
        };
        private static final UpgradeLinks defaultInstance = new UpgradeLinks(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private Object component_;
        private Object language_;

        private UpgradeLinks(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private UpgradeLinks(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static UpgradeLinks getDefaultInstance() {
            return defaultInstance;
        }

        public UpgradeLinks getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 10 for component, 18 for language. Every other tag
         * is kept in unknownFields, and a repeated field keeps its last value.
         */
        private UpgradeLinks(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    ByteString bs;
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            bs = input.readBytes();
                            this.bitField0_ |= 1;
                            this.component_ = bs;
                            break;
                        case 18:
                            bs = input.readBytes();
                            this.bitField0_ |= 2;
                            this.language_ = bs;
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<UpgradeLinks> getParserForType() {
            return PARSER;
        }

        public boolean hasComponent() {
            return (this.bitField0_ & 1) == 1;
        }

        public String getComponent() {
            Object ref = this.component_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.component_ = s;
                }

                return s;
            }
        }

        public ByteString getComponentBytes() {
            Object ref = this.component_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.component_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasLanguage() {
            return (this.bitField0_ & 2) == 2;
        }

        public String getLanguage() {
            Object ref = this.language_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.language_ = s;
                }

                return s;
            }
        }

        public ByteString getLanguageBytes() {
            Object ref = this.language_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.language_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private void initFields() {
            this.component_ = "";
            this.language_ = "";
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeBytes(1, this.getComponentBytes());
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(2, this.getLanguageBytes());
            }

            output.writeRawBytes(this.unknownFields);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeBytesSize(1, this.getComponentBytes());
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, this.getLanguageBytes());
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static UpgradeLinks parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static UpgradeLinks parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static UpgradeLinks parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static UpgradeLinks parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static UpgradeLinks parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static UpgradeLinks parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static UpgradeLinks parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static UpgradeLinks parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static UpgradeLinks parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static UpgradeLinks parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static UpgradeLinks.Builder newBuilder() {
            return UpgradeLinks.Builder.create();
        }

        public UpgradeLinks.Builder newBuilderForType() {
            return newBuilder();
        }

        public static UpgradeLinks.Builder newBuilder(UpgradeLinks prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public UpgradeLinks.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of UpgradeLinks, with the same has-bit layout as the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<UpgradeLinks, UpgradeLinks.Builder> implements UpgradeLinksOrBuilder {
            private int bitField0_;
            private Object component_ = "";
            private Object language_ = "";

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static UpgradeLinks.Builder create() {
                return new UpgradeLinks.Builder();
            }

            public UpgradeLinks.Builder clear() {
                super.clear();
                this.component_ = "";
                this.bitField0_ &= -2;
                this.language_ = "";
                this.bitField0_ &= -3;
                return this;
            }

            public UpgradeLinks.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public UpgradeLinks getDefaultInstanceForType() {
                return UpgradeLinks.getDefaultInstance();
            }

            public UpgradeLinks build() {
                UpgradeLinks result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public UpgradeLinks buildPartial() {
                UpgradeLinks result = new UpgradeLinks(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.component_ = this.component_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.language_ = this.language_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public UpgradeLinks.Builder mergeFrom(UpgradeLinks other) {
                if (other == UpgradeLinks.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasComponent()) {
                        this.bitField0_ |= 1;
                        this.component_ = other.component_;
                    }

                    if (other.hasLanguage()) {
                        this.bitField0_ |= 2;
                        this.language_ = other.language_;
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public UpgradeLinks.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                UpgradeLinks parsedMessage = null;

                try {
                    parsedMessage = UpgradeLinks.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (UpgradeLinks) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasComponent() {
                return (this.bitField0_ & 1) == 1;
            }

            public String getComponent() {
                Object ref = this.component_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.component_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getComponentBytes() {
                Object ref = this.component_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.component_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public UpgradeLinks.Builder setComponent(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.component_ = value;
                    return this;
                }
            }

            public UpgradeLinks.Builder clearComponent() {
                this.bitField0_ &= -2;
                this.component_ = UpgradeLinks.getDefaultInstance().getComponent();
                return this;
            }

            public UpgradeLinks.Builder setComponentBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.component_ = value;
                    return this;
                }
            }

            public boolean hasLanguage() {
                return (this.bitField0_ & 2) == 2;
            }

            public String getLanguage() {
                Object ref = this.language_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.language_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getLanguageBytes() {
                Object ref = this.language_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.language_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public UpgradeLinks.Builder setLanguage(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.language_ = value;
                    return this;
                }
            }

            public UpgradeLinks.Builder clearLanguage() {
                this.bitField0_ &= -3;
                this.language_ = UpgradeLinks.getDefaultInstance().getLanguage();
                return this;
            }

            public UpgradeLinks.Builder setLanguageBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.language_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read accessors shared by UpgradeLinks and its Builder.
     */
    public interface UpgradeLinksOrBuilder extends MessageLiteOrBuilder {
        boolean hasComponent();

        String getComponent();

        ByteString getComponentBytes();

        boolean hasLanguage();

        String getLanguage();

        ByteString getLanguageBytes();
    }

    /**
     * Reply to UpgradeLinks. One optional field: error (1) as int32. Has-bit 1 tells an explicit
     * value apart from an unset field.
     */
    public static final class UpgradeLinksResult extends GeneratedMessageLite implements UpgradeLinksResultOrBuilder {
        public static final int ERROR_FIELD_NUMBER = 1;
        public static Parser<UpgradeLinksResult> PARSER = new AbstractParser<UpgradeLinksResult>() {
            @Override
            public UpgradeLinksResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new UpgradeLinksResult(input, extensionRegistry);
            }
        };
        private static final UpgradeLinksResult defaultInstance = new UpgradeLinksResult(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int error_;

        private UpgradeLinksResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private UpgradeLinksResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static UpgradeLinksResult getDefaultInstance() {
            return defaultInstance;
        }

        public UpgradeLinksResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for error. Every other tag is kept in
         * unknownFields, and a repeated field keeps its last value.
         */
        private UpgradeLinksResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0_ |= 1;
                            this.error_ = input.readInt32();
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<UpgradeLinksResult> getParserForType() {
            return PARSER;
        }

        public boolean hasError() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getError() {
            return this.error_;
        }

        private void initFields() {
            this.error_ = 0;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.error_);
            }

            output.writeRawBytes(this.unknownFields);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeInt32Size(1, this.error_);
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static UpgradeLinksResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static UpgradeLinksResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static UpgradeLinksResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static UpgradeLinksResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static UpgradeLinksResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static UpgradeLinksResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static UpgradeLinksResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static UpgradeLinksResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static UpgradeLinksResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static UpgradeLinksResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static UpgradeLinksResult.Builder newBuilder() {
            return UpgradeLinksResult.Builder.create();
        }

        public UpgradeLinksResult.Builder newBuilderForType() {
            return newBuilder();
        }

        public static UpgradeLinksResult.Builder newBuilder(UpgradeLinksResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public UpgradeLinksResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart, with has-bit 1 for error.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<UpgradeLinksResult, UpgradeLinksResult.Builder> implements UpgradeLinksResultOrBuilder {
            private int bitField0_;
            private int error_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static UpgradeLinksResult.Builder create() {
                return new UpgradeLinksResult.Builder();
            }

            public UpgradeLinksResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                return this;
            }

            public UpgradeLinksResult.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public UpgradeLinksResult getDefaultInstanceForType() {
                return UpgradeLinksResult.getDefaultInstance();
            }

            public UpgradeLinksResult build() {
                UpgradeLinksResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public UpgradeLinksResult buildPartial() {
                UpgradeLinksResult result = new UpgradeLinksResult(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.error_ = this.error_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public UpgradeLinksResult.Builder mergeFrom(UpgradeLinksResult other) {
                if (other == UpgradeLinksResult.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasError()) {
                        this.setError(other.getError());
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public UpgradeLinksResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                UpgradeLinksResult parsedMessage = null;

                try {
                    parsedMessage = UpgradeLinksResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (UpgradeLinksResult) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasError() {
                return (this.bitField0_ & 1) == 1;
            }

            public int getError() {
                return this.error_;
            }

            public UpgradeLinksResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            public UpgradeLinksResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by UpgradeLinksResult and its Builder.
     */
    public interface UpgradeLinksResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        int getError();
    }
}
