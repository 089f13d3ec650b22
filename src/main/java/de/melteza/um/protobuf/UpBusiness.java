/*
 * Defines protocol-buffer lite message types for reporting client license counts and anonymous
 * report details, plus two enums of numeric type codes. Each message is immutable once built: its
 * nested Builder collects field values along with presence bits, buildPartial copies them into a
 * new message, and the message's writeTo and getSerializedSize emit only the fields whose presence
 * bit is set, followed by any preserved unknown bytes. Parsing runs the other way: a static PARSER
 * calls a private stream constructor that reads tags until input ends, sets presence bits, and
 * keeps unrecognised fields as raw bytes. ClientLicenses and AnonymousMmsReport each hold a
 * repeated list of the smaller messages, and the two Result messages carry a single int error
 * field.
 */
package de.melteza.um.protobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holder for the nested enums, messages, builders and read-side interfaces; it has no state of its
 * own.
 */
public final class UpBusiness {
    /**
     * Private so the holder cannot be instantiated; every useful member is a static nested type.
     */
    private UpBusiness() {
    }

    /**
     * No extensions are declared by these messages, so this adds nothing to the registry; parse
     * methods still accept any registry and pass it down to nested message reads.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Wire codes for license kinds; each constant's number is what getNumber returns and what
     * valueOf maps back from.
     */
    public enum ClientLicenseType implements Internal.EnumLite {
        DesktopClient(0, 0),
        MobileClient(1, 1),
        ExchangeClient(2, 2),
        NetMonMetric(3, 3);
        public static final int DesktopClient_VALUE = 0;
        public static final int MobileClient_VALUE = 1;
        public static final int ExchangeClient_VALUE = 2;
        public static final int NetMonMetric_VALUE = 3;
        /**
         * Lookup table handed to the protobuf runtime; it delegates to valueOf, so runtime lookups
         * follow the same rule of returning null for unknown numbers.
         */
        private static Internal.EnumLiteMap<ClientLicenseType> internalValueMap = new Internal.EnumLiteMap<ClientLicenseType>() {
            @Override
            public ClientLicenseType findValueByNumber(int number) {
                return ClientLicenseType.valueOf(number);
            }
        };
        /**
         * Wire number of this constant, set once by the constructor and never changed.
         */
        private final int value;

        @Override
        public final int getNumber() {
            return this.value;
        }

        /**
         * Maps a wire number to its constant, for example 2 to ExchangeClient; any other number
         * such as 4 or -1 gives null, so callers must check for null rather than expect an
         * exception.
         */
        public static ClientLicenseType valueOf(int value) {
            switch (value) {
                case 0:
                    return DesktopClient;
                case 1:
                    return MobileClient;
                case 2:
                    return ExchangeClient;
                case 3:
                    return NetMonMetric;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<ClientLicenseType> internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Only the value argument is kept; for example NetMonMetric is built with value 3, so its
         * getNumber returns 3.
         */
        ClientLicenseType(int index, int value) {
            this.value = value;
        }
    }

    /**
     * Wire codes for the kinds of anonymous report detail, numbered 0 to 2; the number 3, valid in
     * ClientLicenseType, maps to null here, so the two enums cannot be used interchangeably.
     */
    public enum AnonymousMmsReportType implements Internal.EnumLite {
        ClientOsVersion(0, 0),
        MmsOsVersion(1, 1),
        SubnetServerOsVersion(2, 2);
        public static final int ClientOsVersion_VALUE = 0;
        public static final int MmsOsVersion_VALUE = 1;
        public static final int SubnetServerOsVersion_VALUE = 2;
        private static Internal.EnumLiteMap<AnonymousMmsReportType> internalValueMap = new Internal.EnumLiteMap<AnonymousMmsReportType>() {
            @Override
            public AnonymousMmsReportType findValueByNumber(int number) {
                return AnonymousMmsReportType.valueOf(number);
            }
        };
        private final int value;

        @Override
        public final int getNumber() {
            return this.value;
        }

        /**
         * Same lookup scheme as ClientLicenseType.valueOf but with three codes: 1 gives
         * MmsOsVersion, while 3 or any negative number gives null.
         */
        public static AnonymousMmsReportType valueOf(int value) {
            switch (value) {
                case 0:
                    return ClientOsVersion;
                case 1:
                    return MmsOsVersion;
                case 2:
                    return SubnetServerOsVersion;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<AnonymousMmsReportType> internalGetValueMap() {
            return internalValueMap;
        }

        AnonymousMmsReportType(int index, int value) {
            this.value = value;
        }
    }

    /**
     * Message with two optional int32 fields, type as field 1 and count as field 2; type is held
     * as a plain int, so a number outside ClientLicenseType's 0 to 3 parses and round-trips
     * unchanged.
     */
    public static final class ClientLicense extends GeneratedMessageLite implements ClientLicenseOrBuilder {
        public static final int TYPE_FIELD_NUMBER = 1;
        public static final int COUNT_FIELD_NUMBER = 2;
        /**
         * Every static parseFrom and parseDelimitedFrom below goes through this parser, which
         * builds a fresh message with the private stream constructor for each call.
         */
        public static Parser<ClientLicense> PARSER = new AbstractParser<ClientLicense>() {
            @Override
            public ClientLicense parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ClientLicense(input, extensionRegistry);
            }
        };
        /**
         * Shared empty instance built without initFields; the static block near the end of the
         * class fills in field defaults after this initializer has run.
         */
        private static final ClientLicense defaultInstance = new ClientLicense(true);
        private static final long serialVersionUID = 0;
        /**
         * Bytes of any fields this class does not recognise, kept so that writeTo can emit them
         * again and a parse-then-write round trip does not drop them.
         */
        private final ByteString unknownFields;
        /**
         * Cache for isInitialized: -1 means not yet computed, 1 means true, 0 means false.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Cache for getSerializedSize, with -1 meaning not yet computed; a built message never
         * changes its fields, so the first computed size stays correct.
         */
        private int memoizedSerializedSize = -1;
        /**
         * Presence bits: 1 means type was set and 2 means count was set, which is the only way to
         * tell an explicit 0 from a missing field.
         */
        private int bitField0_;
        private int type_;
        private int count_;

        /**
         * Used by Builder.buildPartial; only the unknown bytes are taken here, and buildPartial
         * copies the field values and presence bits afterwards.
         */
        private ClientLicense(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Leaves fields at their Java defaults with no unknown bytes; only the default instance is
         * created this way.
         */
        private ClientLicense(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static ClientLicense getDefaultInstance() {
            return defaultInstance;
        }

        public ClientLicense getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields from the stream until readTag returns 0 at end of input. For example the
         * bytes 08 03 10 05 give tag 8 so type becomes 3, then tag 16 so count becomes 5, then tag
         * 0 which ends the loop with bitField0_ equal to 3.
         */
        private ClientLicense(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            // Runs before reading so any field absent from the input reads back as 0.
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            // Set when input ends or when an unknown-field read reports an end-group tag.
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    // Java matches cases by value, so listing default before 8 and 16 does not
                    // change behaviour; tag 8 is field 1 with varint wire type, (1 << 3) | 0, and
                    // tag 16 is field 2, (2 << 3) | 0.
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default:
                            // parseUnknownField copies the whole unknown field into
                            // unknownFieldsCodedOutput; it returns false on an end-group tag,
                            // which ends this message.
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        case 8:
                            // If tag 8 appears more than once, the last value read wins and the
                            // presence bit simply stays set.
                            this.bitField0_ |= 1;
                            this.type_ = input.readInt32();
                            break;
                        case 16:
                            this.bitField0_ |= 2;
                            this.count_ = input.readInt32();
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaching this partly filled message lets Builder.mergeFrom recover the fields
                // read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Any other I/O failure is rewrapped so callers only see
                // InvalidProtocolBufferException, again carrying the partial message.
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                // The finally block runs on success and on failure, so even a partial message ends
                // up with its unknown bytes assigned; a failed flush is ignored and whatever bytes
                // reached the buffer are kept.
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                // Inherited step that freezes extension storage; these messages declare no
                // extensions.
                this.makeExtensionsImmutable();
            }

        }

        /**
         * Lets generic runtime code parse another message of this same type.
         */
        public Parser<ClientLicense> getParserForType() {
            return PARSER;
        }

        /**
         * getType returns 0 both when unset and when explicitly 0, so this bit test is the way to
         * tell the two apart.
         */
        public boolean hasType() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getType() {
            return this.type_;
        }

        /**
         * Tests presence bit 2; getCount alone cannot distinguish a sent 0 from a missing count.
         */
        public boolean hasCount() {
            return (this.bitField0_ & 2) == 2;
        }

        public int getCount() {
            return this.count_;
        }

        /**
         * Defaults used for absent fields; called by the stream constructor and the static block
         * before any value is read.
         */
        private void initFields() {
            this.type_ = 0;
            this.count_ = 0;
        }

        /**
         * No field is checked, so the first call stores 1 and returns true and later calls return
         * the cached 1; nothing here stores 0, so build never fails on this check.
         */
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

        /**
         * Calls getSerializedSize first so the size cache is filled before bytes are written, then
         * writes present fields in field-number order. With type 3 set and count unset, the output
         * is 08 03 followed by any unknown bytes.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.type_);
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeInt32(2, this.count_);
            }

            // Unknown bytes always go after the known fields, so after a round trip they may
            // appear in a different position than in the original input, with the same content.
            output.writeRawBytes(this.unknownFields);
        }

        /**
         * Sums tag plus varint size for each present field and adds the unknown bytes. Example:
         * type 3 costs 1 + 1 = 2 bytes and count 300 costs 1 + 2 = 3, total 5; a negative int32
         * such as -1 takes 10 value bytes, so it costs 11.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeInt32Size(1, this.type_);
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeInt32Size(2, this.count_);
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Delegates Java serialization to the superclass's replacement object, which carries the
         * message in protobuf form.
         */
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * The parseFrom helpers all delegate to PARSER; besides parsing they run the
         * initialization check, which always passes for this message.
         */
        public static ClientLicense parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ClientLicense parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ClientLicense parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ClientLicense parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ClientLicense parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ClientLicense parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes as one message, so several
         * messages can be read one after another from a single stream.
         */
        public static ClientLicense parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ClientLicense parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ClientLicense parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ClientLicense parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * A new builder starts with no presence bits set and all values at 0.
         */
        public static ClientLicense.Builder newBuilder() {
            return ClientLicense.Builder.create();
        }

        public ClientLicense.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies only the prototype's present fields and its unknown bytes; merging the default
         * instance returns the builder unchanged.
         */
        public static ClientLicense.Builder newBuilder(ClientLicense prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        /**
         * Gives a builder preloaded from this message; editing that builder never changes this
         * message.
         */
        public ClientLicense.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Runs after the defaultInstance initializer above, so the shared default reads 0 for
            // both fields rather than relying on values set during its own construction.
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of ClientLicense with the same presence-bit layout, 1 for type and 2
         * for count, so buildPartial can copy the bits across one-to-one.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ClientLicense, ClientLicense.Builder> implements ClientLicenseOrBuilder {
            private int bitField0_;
            private int type_;
            private int count_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static ClientLicense.Builder create() {
                return new ClientLicense.Builder();
            }

            /**
             * Resets both values and clears their bits; -2 is the bit mask ~1 and -3 is ~2, so
             * each AND removes exactly one presence bit. The superclass clear runs first to drop
             * unknown bytes.
             */
            public ClientLicense.Builder clear() {
                super.clear();
                this.type_ = 0;
                this.bitField0_ &= -2;
                this.count_ = 0;
                this.bitField0_ &= -3;
                return this;
            }

            /**
             * Snapshots this builder with buildPartial and merges the snapshot into a fresh
             * builder, so the clone has the same values, presence bits and unknown bytes but no
             * shared mutable state.
             */
            public ClientLicense.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public ClientLicense getDefaultInstanceForType() {
                return ClientLicense.getDefaultInstance();
            }

            /**
             * Since isInitialized always returns true here, build returns exactly what
             * buildPartial returns and never throws the uninitialized-message exception.
             */
            public ClientLicense build() {
                ClientLicense result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Values are copied whether or not their bit is set, but only set bits carry over; an
             * unset field in the builder is 0 anyway, because clear and the clear methods reset
             * it.
             */
            public ClientLicense buildPartial() {
                ClientLicense result = new ClientLicense(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.type_ = this.type_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.count_ = this.count_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Fields present in other overwrite this builder's values, absent ones leave them
             * alone, and unknown bytes are appended after this builder's own. The identity check
             * with the default instance skips merging when there is nothing to copy.
             */
            public ClientLicense.Builder mergeFrom(ClientLicense other) {
                if (other == ClientLicense.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasType()) {
                        this.setType(other.getType());
                    }

                    if (other.hasCount()) {
                        this.setCount(other.getCount());
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            /**
             * The builder checks no fields either, so it always reports itself complete.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses into a temporary message and merges it in. If parsing fails, the finally
             * block still merges the partial message taken from the exception before the exception
             * propagates, so fields read before the error stay in the builder.
             */
            public ClientLicense.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ClientLicense parsedMessage = null;

                try {
                    parsedMessage = ClientLicense.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ClientLicense) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasType() {
                return (this.bitField0_ & 1) == 1;
            }

            public int getType() {
                return this.type_;
            }

            /**
             * Any int is accepted and the presence bit is set even for 0, so a type of 0 set this
             * way is written out while an unset type is not.
             */
            public ClientLicense.Builder setType(int value) {
                this.bitField0_ |= 1;
                this.type_ = value;
                return this;
            }

            /**
             * Clears presence bit 1 and resets the value to 0, which makes writeTo skip the field
             * again.
             */
            public ClientLicense.Builder clearType() {
                this.bitField0_ &= -2;
                this.type_ = 0;
                return this;
            }

            public boolean hasCount() {
                return (this.bitField0_ & 2) == 2;
            }

            public int getCount() {
                return this.count_;
            }

            /**
             * Marks count present and stores it without any range check; negative counts are
             * accepted and cost 10 value bytes on the wire.
             */
            public ClientLicense.Builder setCount(int value) {
                this.bitField0_ |= 2;
                this.count_ = value;
                return this;
            }

            /**
             * Undoes setCount by clearing presence bit 2 with the mask -3 and zeroing the value.
             */
            public ClientLicense.Builder clearCount() {
                this.bitField0_ &= -3;
                this.count_ = 0;
                return this;
            }
        }
    }

    /**
     * Read-only view shared by ClientLicense and its Builder, so code can accept either without
     * caring which one it holds.
     */
    public interface ClientLicenseOrBuilder extends MessageLiteOrBuilder {
        boolean hasType();

        int getType();

        boolean hasCount();

        int getCount();
    }

    /**
     * Message with serverId as field 1, a repeated list of ClientLicense as field 2 and mmsVersion
     * as field 3; the message's presence bits are 1 for serverId and 2 for mmsVersion, as the list
     * has no presence bit.
     */
    public static final class ClientLicenses extends GeneratedMessageLite implements ClientLicensesOrBuilder {
        public static final int SERVERID_FIELD_NUMBER = 1;
        public static final int LICENSES_FIELD_NUMBER = 2;
        public static final int MMSVERSION_FIELD_NUMBER = 3;
        /**
         * Parser for this message; each license element is parsed through ClientLicense.PARSER
         * while reading field 2.
         */
        public static Parser<ClientLicenses> PARSER = new AbstractParser<ClientLicenses>() {
            @Override
            public ClientLicenses parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ClientLicenses(input, extensionRegistry);
            }
        };
        private static final ClientLicenses defaultInstance = new ClientLicenses(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        /**
         * Holds either a String or the raw ByteString read from the wire; the getters convert
         * between the two forms on demand and cache the result.
         */
        private Object serverId_;
        /**
         * After parsing this is an unmodifiable list, or the empty list when no field 2 appeared;
         * after buildPartial it is whatever list the builder handed over.
         */
        private List<ClientLicense> licenses_;
        private Object mmsVersion_;

        private ClientLicenses(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private ClientLicenses(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static ClientLicenses getDefaultInstance() {
            return defaultInstance;
        }

        public ClientLicenses getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Works like ClientLicense's stream constructor but adds a repeated field. Example input:
         * tag 0A with server id bytes, two tag 12 entries with one license each, then tag 1A with
         * a version string, giving bitField0_ 3 and a list of two licenses.
         */
        private ClientLicenses(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.initFields();
            // Local flag with bit 2 meaning licenses_ has already been replaced by a fresh
            // ArrayList during this parse; it is separate from the message's own bitField0_.
            int mutable_bitField0_ = 0;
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
                        // Tag 10 is field 1 with length-delimited wire type, (1 << 3) | 2; the
                        // bytes are stored as-is and only decoded as UTF-8 when getServerId is
                        // called.
                        case 10:
                            bs = input.readBytes();
                            this.bitField0_ |= 1;
                            this.serverId_ = bs;
                            break;
                        case 18:
                            // The first license seen swaps the immutable empty list set by
                            // initFields for an ArrayList, since the empty list cannot be added
                            // to; later licenses reuse it.
                            if ((mutable_bitField0_ & 2) != 2) {
                                this.licenses_ = new ArrayList<>();
                                mutable_bitField0_ |= 2;
                            }

                            // readMessage reads the length prefix, then parses that many bytes as
                            // one ClientLicense, so unknown fields inside a license stay with that
                            // license.
                            this.licenses_.add(input.readMessage(ClientLicense.PARSER, extensionRegistry));
                            break;
                        case 26:
                            bs = input.readBytes();
                            // mmsVersion sets message bit 2, whereas the builder keeps this field
                            // on bit 4; buildPartial does the same renumbering.
                            this.bitField0_ |= 2;
                            this.mmsVersion_ = bs;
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
                // Freezes the list even when parsing failed, so the partial message handed out
                // through the exception cannot be altered through getLicensesList.
                if ((mutable_bitField0_ & 2) == 2) {
                    this.licenses_ = Collections.unmodifiableList(this.licenses_);
                }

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

        public Parser<ClientLicenses> getParserForType() {
            return PARSER;
        }

        public boolean hasServerId() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Decodes the stored bytes as UTF-8 and caches the String only when the bytes are valid
         * UTF-8; invalid bytes are kept unchanged so writeTo emits them exactly as received, and
         * each later call decodes them again.
         */
        public String getServerId() {
            Object ref = this.serverId_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.serverId_ = s;
                }

                return s;
            }
        }

        /**
         * Encodes a cached String to UTF-8 and stores the bytes in its place, so writeTo and
         * getSerializedSize reuse one encoding instead of converting on every call.
         */
        public ByteString getServerIdBytes() {
            Object ref = this.serverId_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.serverId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Returns the internal list itself rather than a copy; after parsing it is unmodifiable.
         */
        public List<ClientLicense> getLicensesList() {
            return this.licenses_;
        }

        /**
         * Same list typed through the read-only interface, for callers that treat messages and
         * builders alike.
         */
        public List<? extends ClientLicenseOrBuilder> getLicensesOrBuilderList() {
            return this.licenses_;
        }

        public int getLicensesCount() {
            return this.licenses_.size();
        }

        /**
         * Throws IndexOutOfBoundsException unless index lies between 0 and getLicensesCount() - 1.
         */
        public ClientLicense getLicenses(int index) {
            return this.licenses_.get(index);
        }

        public ClientLicenseOrBuilder getLicensesOrBuilder(int index) {
            return this.licenses_.get(index);
        }

        public boolean hasMmsVersion() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * Same lazy decode-and-cache rule as getServerId, applied to field 3.
         */
        public String getMmsVersion() {
            Object ref = this.mmsVersion_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.mmsVersion_ = s;
                }

                return s;
            }
        }

        /**
         * Converts and caches the UTF-8 bytes of mmsVersion; writeTo relies on this form when
         * writing field 3.
         */
        public ByteString getMmsVersionBytes() {
            Object ref = this.mmsVersion_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.mmsVersion_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Empty strings and the empty list are the defaults, so getters on a message with nothing
         * set return "" and an empty list, never null.
         */
        private void initFields() {
            this.serverId_ = "";
            this.licenses_ = Collections.emptyList();
            this.mmsVersion_ = "";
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

        /**
         * Writes serverId, then every license in list order as field 2, then mmsVersion, then the
         * unknown bytes; an empty list writes nothing for field 2, and an empty serverId that was
         * set is still written because its presence bit is set.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeBytes(1, this.getServerIdBytes());
            }

            // Each license is written with a length prefix taken from that license's own cached
            // size, which the getSerializedSize call at the top of this method has already
            // computed.
            for (int i = 0; i < this.licenses_.size(); ++i) {
                output.writeMessage(2, this.licenses_.get(i));
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(3, this.getMmsVersionBytes());
            }

            output.writeRawBytes(this.unknownFields);
        }

        /**
         * Example: serverId "ab" costs 1 tag + 1 length + 2 = 4 bytes; two licenses of 2 bytes
         * each cost 1 + 1 + 2 = 4 apiece, 8 in all; mmsVersion "1.0" costs 1 + 1 + 3 = 5; the
         * total with no unknown bytes is 17.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeBytesSize(1, this.getServerIdBytes());
                }

                for (int i = 0; i < this.licenses_.size(); ++i) {
                    size += CodedOutputStream.computeMessageSize(2, this.licenses_.get(i));
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(3, this.getMmsVersionBytes());
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static ClientLicenses parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ClientLicenses parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ClientLicenses parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ClientLicenses parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ClientLicenses parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ClientLicenses parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ClientLicenses parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ClientLicenses parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ClientLicenses parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ClientLicenses parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ClientLicenses.Builder newBuilder() {
            return ClientLicenses.Builder.create();
        }

        public ClientLicenses.Builder newBuilderForType() {
            return newBuilder();
        }

        public static ClientLicenses.Builder newBuilder(ClientLicenses prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public ClientLicenses.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Builder presence bits differ from the message: 1 is serverId and 4 is mmsVersion, while
         * 2 means licenses_ is an ArrayList owned by this builder and may be changed in place,
         * rather than a presence flag.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ClientLicenses, ClientLicenses.Builder> implements ClientLicensesOrBuilder {
            private int bitField0_;
            /**
             * Defaults match initFields so a fresh builder reads "" and an empty list.
             */
            private Object serverId_ = "";
            private List<ClientLicense> licenses_ = Collections.emptyList();
            private Object mmsVersion_ = "";

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static ClientLicenses.Builder create() {
                return new ClientLicenses.Builder();
            }

            /**
             * -2, -3 and -5 are the masks ~1, ~2 and ~4; the list is replaced by the empty list
             * instead of being cleared, so a list already shared with a built message stays
             * intact.
             */
            public ClientLicenses.Builder clear() {
                super.clear();
                this.serverId_ = "";
                this.bitField0_ &= -2;
                this.licenses_ = Collections.emptyList();
                this.bitField0_ &= -3;
                this.mmsVersion_ = "";
                this.bitField0_ &= -5;
                return this;
            }

            /**
             * The snapshot hands its frozen list to the clone, and each builder copies it before
             * its own next edit, so edits to one never show in the other.
             */
            public ClientLicenses.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public ClientLicenses getDefaultInstanceForType() {
                return ClientLicenses.getDefaultInstance();
            }

            public ClientLicenses build() {
                ClientLicenses result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Maps builder bits to message bits: 1 stays 1 and 4 becomes 2. Example: builder bits
             * 7 (serverId, owned list, mmsVersion) give message bits 3. The list is frozen and bit
             * 2 cleared, so builder and message share one unmodifiable list and the next builder
             * edit copies it first.
             */
            public ClientLicenses buildPartial() {
                ClientLicenses result = new ClientLicenses(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.serverId_ = this.serverId_;
                // Wraps the list only when this builder owns it; a list adopted from another
                // message is already unmodifiable and is passed on as is.
                if ((this.bitField0_ & 2) == 2) {
                    this.licenses_ = Collections.unmodifiableList(this.licenses_);
                    this.bitField0_ &= -3;
                }

                result.licenses_ = this.licenses_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 2;
                }

                result.mmsVersion_ = this.mmsVersion_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Strings are copied in whatever form other holds, String or ByteString, with no
             * conversion. For licenses, an empty builder list simply adopts other's list and marks
             * it not owned; otherwise other's elements are appended, so [a] merged with [b, c]
             * becomes [a, b, c].
             */
            public ClientLicenses.Builder mergeFrom(ClientLicenses other) {
                if (other == ClientLicenses.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasServerId()) {
                        this.bitField0_ |= 1;
                        this.serverId_ = other.serverId_;
                    }

                    if (!other.licenses_.isEmpty()) {
                        if (this.licenses_.isEmpty()) {
                            this.licenses_ = other.licenses_;
                            this.bitField0_ &= -3;
                        } else {
                            // The copy happens before appending so that a list shared with a
                            // message or another builder is never modified.
                            this.ensureLicensesIsMutable();
                            this.licenses_.addAll(other.licenses_);
                        }
                    }

                    if (other.hasMmsVersion()) {
                        this.bitField0_ |= 4;
                        this.mmsVersion_ = other.mmsVersion_;
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Same recover-then-rethrow pattern as ClientLicense.Builder; licenses parsed before
             * an error are appended to this builder's list.
             */
            public ClientLicenses.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ClientLicenses parsedMessage = null;

                try {
                    parsedMessage = ClientLicenses.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ClientLicenses) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasServerId() {
                return (this.bitField0_ & 1) == 1;
            }

            /**
             * Same decode rule as the message getter: a String is cached only when the bytes are
             * valid UTF-8.
             */
            public String getServerId() {
                Object ref = this.serverId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.serverId_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * Caches the UTF-8 encoding so buildPartial passes the bytes form to the message.
             */
            public ByteString getServerIdBytes() {
                Object ref = this.serverId_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.serverId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Rejects null; the String is stored unconverted until its bytes are needed.
             */
            public ClientLicenses.Builder setServerId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.serverId_ = value;
                    return this;
                }
            }

            /**
             * Resets to the default instance's value, which initFields made the empty string, and
             * clears presence bit 1 so the field is not written.
             */
            public ClientLicenses.Builder clearServerId() {
                this.bitField0_ &= -2;
                this.serverId_ = ClientLicenses.getDefaultInstance().getServerId();
                return this;
            }

            /**
             * Stores the bytes without checking that they are valid UTF-8; getServerId will later
             * decode them, replacing invalid sequences.
             */
            public ClientLicenses.Builder setServerIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.serverId_ = value;
                    return this;
                }
            }

            /**
             * Copy-on-write step used before every in-place change. Example: after buildPartial or
             * after adopting another message's list, bit 2 is clear, so the first add copies the
             * elements into a new ArrayList and sets bit 2; later edits go straight into that
             * copy.
             */
            private void ensureLicensesIsMutable() {
                if ((this.bitField0_ & 2) != 2) {
                    this.licenses_ = new ArrayList<>(this.licenses_);
                    this.bitField0_ |= 2;
                }

            }

            /**
             * Returns a read-only view of the current list object; if a later edit replaces the
             * list with a copy, this view keeps showing the old list.
             */
            public List<ClientLicense> getLicensesList() {
                return Collections.unmodifiableList(this.licenses_);
            }

            public int getLicensesCount() {
                return this.licenses_.size();
            }

            public ClientLicense getLicenses(int index) {
                return this.licenses_.get(index);
            }

            /**
             * Replaces an existing element; index must lie between 0 and getLicensesCount() - 1,
             * and the list is copied first if it is shared.
             */
            public ClientLicenses.Builder setLicenses(int index, ClientLicense value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureLicensesIsMutable();
                    this.licenses_.set(index, value);
                    return this;
                }
            }

            /**
             * Calls build on the given builder now, so later changes to that builder do not affect
             * the stored element.
             */
            public ClientLicenses.Builder setLicenses(int index, ClientLicense.Builder builderForValue) {
                this.ensureLicensesIsMutable();
                this.licenses_.set(index, builderForValue.build());
                return this;
            }

            /**
             * Rejects null, makes sure the list is owned, then appends at the end.
             */
            public ClientLicenses.Builder addLicenses(ClientLicense value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureLicensesIsMutable();
                    this.licenses_.add(value);
                    return this;
                }
            }

            /**
             * Inserts at index, which may range from 0 to getLicensesCount(), shifting later
             * elements one place right.
             */
            public ClientLicenses.Builder addLicenses(int index, ClientLicense value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureLicensesIsMutable();
                    this.licenses_.add(index, value);
                    return this;
                }
            }

            /**
             * Stores a built snapshot of builderForValue at the end of the list.
             */
            public ClientLicenses.Builder addLicenses(ClientLicense.Builder builderForValue) {
                this.ensureLicensesIsMutable();
                this.licenses_.add(builderForValue.build());
                return this;
            }

            public ClientLicenses.Builder addLicenses(int index, ClientLicense.Builder builderForValue) {
                this.ensureLicensesIsMutable();
                this.licenses_.add(index, builderForValue.build());
                return this;
            }

            /**
             * Makes the list owned first, then appends every element of values in iteration order.
             */
            public ClientLicenses.Builder addAllLicenses(Iterable<? extends ClientLicense> values) {
                this.ensureLicensesIsMutable();
                AbstractMessageLite.Builder.addAll(values, this.licenses_);
                return this;
            }

            /**
             * Swaps in the empty list and clears the ownership bit rather than emptying the
             * current list, which may be shared with a built message.
             */
            public ClientLicenses.Builder clearLicenses() {
                this.licenses_ = Collections.emptyList();
                this.bitField0_ &= -3;
                return this;
            }

            /**
             * Copies a shared list before removing, so built messages keep their elements; index
             * must be within range.
             */
            public ClientLicenses.Builder removeLicenses(int index) {
                this.ensureLicensesIsMutable();
                this.licenses_.remove(index);
                return this;
            }

            /**
             * Builder keeps mmsVersion on bit 4 because bit 2 is taken by list ownership;
             * buildPartial turns it into message bit 2.
             */
            public boolean hasMmsVersion() {
                return (this.bitField0_ & 4) == 4;
            }

            /**
             * Same decoding rule as getServerId, applied to mmsVersion.
             */
            public String getMmsVersion() {
                Object ref = this.mmsVersion_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.mmsVersion_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getMmsVersionBytes() {
                Object ref = this.mmsVersion_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.mmsVersion_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Rejects null and sets presence bit 4, so even an empty string set here is written
             * out.
             */
            public ClientLicenses.Builder setMmsVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.mmsVersion_ = value;
                    return this;
                }
            }

            /**
             * -5 is the mask ~4; the value returns to the default instance's empty string.
             */
            public ClientLicenses.Builder clearMmsVersion() {
                this.bitField0_ &= -5;
                this.mmsVersion_ = ClientLicenses.getDefaultInstance().getMmsVersion();
                return this;
            }

            /**
             * Raw bytes are stored unchecked and reach the wire exactly as given.
             */
            public ClientLicenses.Builder setMmsVersionBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.mmsVersion_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read-side interface shared by ClientLicenses and its Builder; string fields expose both
     * decoded and raw byte forms.
     */
    public interface ClientLicensesOrBuilder extends MessageLiteOrBuilder {
        boolean hasServerId();

        String getServerId();

        ByteString getServerIdBytes();

        List<ClientLicense> getLicensesList();

        ClientLicense getLicenses(int index);

        int getLicensesCount();

        boolean hasMmsVersion();

        String getMmsVersion();

        ByteString getMmsVersionBytes();
    }

    /**
     * Message with a single optional int32 error code as field 1.
     */
    public static final class ClientLicensesResult extends GeneratedMessageLite implements ClientLicensesResultOrBuilder {
        public static final int ERROR_FIELD_NUMBER = 1;
        public static Parser<ClientLicensesResult> PARSER = new AbstractParser<ClientLicensesResult>() {
            @Override
            public ClientLicensesResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ClientLicensesResult(input, extensionRegistry);
            }
        };
        /**
         * Shared empty instance; its error reads 0 and hasError returns false.
         */
        private static final ClientLicensesResult defaultInstance = new ClientLicensesResult(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        /**
         * Stored as a plain int; hasError tells an explicit 0 apart from no error field at all.
         */
        private int error_;

        private ClientLicensesResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private ClientLicensesResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static ClientLicensesResult getDefaultInstance() {
            return defaultInstance;
        }

        public ClientLicensesResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Only tag 8, field 1 as varint, is recognised; every other field goes to unknown bytes.
         * Example: the bytes 08 07 give error 7 with bitField0_ equal to 1.
         */
        private ClientLicensesResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                // Rewrapped like the other messages so the partial result travels with the
                // exception.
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

        public Parser<ClientLicensesResult> getParserForType() {
            return PARSER;
        }

        /**
         * Presence test for field 1; getError returns 0 when the field is missing.
         */
        public boolean hasError() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getError() {
            return this.error_;
        }

        /**
         * Sets the default used when field 1 is missing from the input.
         */
        private void initFields() {
            this.error_ = 0;
        }

        /**
         * No fields are checked, so this always ends up returning true and caches 1 on the first
         * call.
         */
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

        /**
         * Writes the error only when present; a message with nothing set produces just its unknown
         * bytes, possibly zero bytes.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.error_);
            }

            output.writeRawBytes(this.unknownFields);
        }

        /**
         * Example: error 7 costs 1 tag byte + 1 value byte = 2; error -1 costs 1 + 10 = 11, since
         * negative int32 values are sign-extended to ten varint bytes.
         */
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

        /**
         * Parse helpers that all delegate to PARSER; the initialization check they run always
         * passes for this message.
         */
        public static ClientLicensesResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ClientLicensesResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ClientLicensesResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ClientLicensesResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ClientLicensesResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ClientLicensesResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ClientLicensesResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ClientLicensesResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ClientLicensesResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ClientLicensesResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Fresh builder with no error set.
         */
        public static ClientLicensesResult.Builder newBuilder() {
            return ClientLicensesResult.Builder.create();
        }

        public ClientLicensesResult.Builder newBuilderForType() {
            return newBuilder();
        }

        public static ClientLicensesResult.Builder newBuilder(ClientLicensesResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public ClientLicensesResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Fills defaults on the shared instance after it has been created by the noInit
            // constructor.
            defaultInstance.initFields();
        }

        /**
         * Builder with one presence bit, 1 for error, matching the message bit-for-bit.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ClientLicensesResult, ClientLicensesResult.Builder> implements ClientLicensesResultOrBuilder {
            private int bitField0_;
            private int error_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static ClientLicensesResult.Builder create() {
                return new ClientLicensesResult.Builder();
            }

            /**
             * -2 is the mask ~1, clearing the error's presence bit.
             */
            public ClientLicensesResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                return this;
            }

            /**
             * Copies value, bit and unknown bytes into an independent builder.
             */
            public ClientLicensesResult.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public ClientLicensesResult getDefaultInstanceForType() {
                return ClientLicensesResult.getDefaultInstance();
            }

            public ClientLicensesResult build() {
                ClientLicensesResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Copies the value unconditionally and bit 1 only when it is set.
             */
            public ClientLicensesResult buildPartial() {
                ClientLicensesResult result = new ClientLicensesResult(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.error_ = this.error_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Takes other's error only if other has one, and appends other's unknown bytes after
             * this builder's.
             */
            public ClientLicensesResult.Builder mergeFrom(ClientLicensesResult other) {
                if (other == ClientLicensesResult.getDefaultInstance()) {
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

            /**
             * On a parse error, merges what was read and then rethrows, so a successfully read
             * error field is kept.
             */
            public ClientLicensesResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ClientLicensesResult parsedMessage = null;

                try {
                    parsedMessage = ClientLicensesResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ClientLicensesResult) e.getUnfinishedMessage();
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

            /**
             * Any int is accepted; setting 0 still marks the field present.
             */
            public ClientLicensesResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            /**
             * Marks the error absent again and zeroes the stored value.
             */
            public ClientLicensesResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }
        }
    }

    /**
     * Read-only view implemented by both ClientLicensesResult and its Builder.
     */
    public interface ClientLicensesResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        int getError();
    }

    /**
     * Message with type and count as int32 fields 1 and 2 and three strings value1 to value3 as
     * fields 3 to 5; each has its own presence bit, 1, 2, 4, 8 and 16 in field order.
     */
    public static final class AnonymousMmsReportDetail extends GeneratedMessageLite implements AnonymousMmsReportDetailOrBuilder {
        public static final int TYPE_FIELD_NUMBER = 1;
        public static final int COUNT_FIELD_NUMBER = 2;
        public static final int VALUE1_FIELD_NUMBER = 3;
        public static final int VALUE2_FIELD_NUMBER = 4;
        public static final int VALUE3_FIELD_NUMBER = 5;
        /**
         * Used both for top-level parsing and by AnonymousMmsReport when reading each element of
         * its reports list.
         */
        public static Parser<AnonymousMmsReportDetail> PARSER = new AbstractParser<AnonymousMmsReportDetail>() {
            @Override
            public AnonymousMmsReportDetail parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new AnonymousMmsReportDetail(input, extensionRegistry);
            }
        };
        private static final AnonymousMmsReportDetail defaultInstance = new AnonymousMmsReportDetail(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int type_;
        private int count_;
        /**
         * value1_ to value3_ each hold a String or raw ByteString and switch form lazily through
         * their getters.
         */
        private Object value1_;
        private Object value2_;
        private Object value3_;

        private AnonymousMmsReportDetail(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private AnonymousMmsReportDetail(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static AnonymousMmsReportDetail getDefaultInstance() {
            return defaultInstance;
        }

        public AnonymousMmsReportDetail getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Tag values follow (field << 3) | wireType: 8 and 16 are the varint fields 1 and 2, while
         * 26, 34 and 42 are length-delimited fields 3, 4 and 5. Example: 08 01 10 04 gives type 1,
         * count 4 and bitField0_ 3.
         */
        private AnonymousMmsReportDetail(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                            this.type_ = input.readInt32();
                            break;
                        case 16:
                            this.bitField0_ |= 2;
                            this.count_ = input.readInt32();
                            break;
                        case 26:
                            // Stores the raw bytes of field 3 without UTF-8 validation; decoding
                            // waits until getValue1 is called.
                            bs = input.readBytes();
                            this.bitField0_ |= 4;
                            this.value1_ = bs;
                            break;
                        case 34:
                            bs = input.readBytes();
                            this.bitField0_ |= 8;
                            this.value2_ = bs;
                            break;
                        case 42:
                            bs = input.readBytes();
                            // Field 5 sets presence bit 16, the highest bit used by this message.
                            this.bitField0_ |= 16;
                            this.value3_ = bs;
                            break;
                        default:
                            // Unrecognised tags, including any field number above 5, are preserved
                            // in the unknown bytes.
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
                // As in the other stream constructors, unknown bytes are assigned even when
                // parsing fails partway.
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

        public Parser<AnonymousMmsReportDetail> getParserForType() {
            return PARSER;
        }

        /**
         * getType returns 0 when unset; this bit test tells an unset type from type 0.
         */
        public boolean hasType() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getType() {
            return this.type_;
        }

        public boolean hasCount() {
            return (this.bitField0_ & 2) == 2;
        }

        public int getCount() {
            return this.count_;
        }

        public boolean hasValue1() {
            return (this.bitField0_ & 4) == 4;
        }

        /**
         * Decodes value1 from UTF-8 and caches the String only for valid UTF-8, so malformed input
         * bytes survive a round trip unchanged.
         */
        public String getValue1() {
            Object ref = this.value1_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.value1_ = s;
                }

                return s;
            }
        }

        /**
         * Caches the UTF-8 encoding of value1 so sizing and writing encode it only once.
         */
        public ByteString getValue1Bytes() {
            Object ref = this.value1_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.value1_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasValue2() {
            return (this.bitField0_ & 8) == 8;
        }

        /**
         * Same lazy-decode rule as getValue1, for field 4.
         */
        public String getValue2() {
            Object ref = this.value2_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.value2_ = s;
                }

                return s;
            }
        }

        public ByteString getValue2Bytes() {
            Object ref = this.value2_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.value2_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Presence test for value3 on bit 16.
         */
        public boolean hasValue3() {
            return (this.bitField0_ & 16) == 16;
        }

        public String getValue3() {
            Object ref = this.value3_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.value3_ = s;
                }

                return s;
            }
        }

        /**
         * Converts and caches value3's bytes; writeTo reads field 5 through this method.
         */
        public ByteString getValue3Bytes() {
            Object ref = this.value3_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.value3_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * All three strings default to "" and both ints to 0, so getters never return null.
         */
        private void initFields() {
            this.type_ = 0;
            this.count_ = 0;
            this.value1_ = "";
            this.value2_ = "";
            this.value3_ = "";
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

        /**
         * Writes present fields in number order 1 to 5, then unknown bytes. Example: only type 2
         * and value2 "x" present gives 08 02 22 01 followed by the single byte of "x".
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.type_);
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeInt32(2, this.count_);
            }

            if ((this.bitField0_ & 4) == 4) {
                output.writeBytes(3, this.getValue1Bytes());
            }

            if ((this.bitField0_ & 8) == 8) {
                output.writeBytes(4, this.getValue2Bytes());
            }

            if ((this.bitField0_ & 16) == 16) {
                output.writeBytes(5, this.getValue3Bytes());
            }

            output.writeRawBytes(this.unknownFields);
        }

        /**
         * Example: type 1 (2 bytes) + count 4 (2 bytes) + value1 "abc" (1 tag + 1 length + 3 = 5
         * bytes) gives 9; strings of 128 bytes or more need a two-byte length prefix.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeInt32Size(1, this.type_);
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeInt32Size(2, this.count_);
                }

                if ((this.bitField0_ & 4) == 4) {
                    size += CodedOutputStream.computeBytesSize(3, this.getValue1Bytes());
                }

                if ((this.bitField0_ & 8) == 8) {
                    size += CodedOutputStream.computeBytesSize(4, this.getValue2Bytes());
                }

                if ((this.bitField0_ & 16) == 16) {
                    size += CodedOutputStream.computeBytesSize(5, this.getValue3Bytes());
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static AnonymousMmsReportDetail parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AnonymousMmsReportDetail parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AnonymousMmsReportDetail parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AnonymousMmsReportDetail parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AnonymousMmsReportDetail parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static AnonymousMmsReportDetail parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static AnonymousMmsReportDetail parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static AnonymousMmsReportDetail parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static AnonymousMmsReportDetail parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static AnonymousMmsReportDetail parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static AnonymousMmsReportDetail.Builder newBuilder() {
            return AnonymousMmsReportDetail.Builder.create();
        }

        public AnonymousMmsReportDetail.Builder newBuilderForType() {
            return newBuilder();
        }

        public static AnonymousMmsReportDetail.Builder newBuilder(AnonymousMmsReportDetail prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        /**
         * Builder preloaded with this message's present fields and unknown bytes.
         */
        public AnonymousMmsReportDetail.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Runs after the defaultInstance initializer so the shared default has "" strings
            // instead of null.
            defaultInstance.initFields();
        }

        /**
         * Builder whose presence bits match the message exactly, 1 through 16, because this
         * message has no list.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<AnonymousMmsReportDetail, AnonymousMmsReportDetail.Builder> implements AnonymousMmsReportDetailOrBuilder {
            private int bitField0_;
            private int type_;
            private int count_;
            private Object value1_ = "";
            private Object value2_ = "";
            private Object value3_ = "";

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static AnonymousMmsReportDetail.Builder create() {
                return new AnonymousMmsReportDetail.Builder();
            }

            /**
             * Masks -2, -3, -5, -9 and -17 are ~1, ~2, ~4, ~8 and ~16, each clearing one field's
             * presence bit as its value is reset.
             */
            public AnonymousMmsReportDetail.Builder clear() {
                super.clear();
                this.type_ = 0;
                this.bitField0_ &= -2;
                this.count_ = 0;
                this.bitField0_ &= -3;
                this.value1_ = "";
                this.bitField0_ &= -5;
                this.value2_ = "";
                this.bitField0_ &= -9;
                this.value3_ = "";
                this.bitField0_ &= -17;
                return this;
            }

            /**
             * Snapshot-and-merge clone; strings are immutable, so sharing them between builders is
             * harmless.
             */
            public AnonymousMmsReportDetail.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public AnonymousMmsReportDetail getDefaultInstanceForType() {
                return AnonymousMmsReportDetail.getDefaultInstance();
            }

            public AnonymousMmsReportDetail build() {
                AnonymousMmsReportDetail result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Unlike the list-carrying messages, the bits carry over unchanged here. Example:
             * builder bits 21 (type, value1, value3) give message bits 21.
             */
            public AnonymousMmsReportDetail buildPartial() {
                AnonymousMmsReportDetail result = new AnonymousMmsReportDetail(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.type_ = this.type_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.count_ = this.count_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                result.value1_ = this.value1_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }

                result.value2_ = this.value2_;
                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 16;
                }

                result.value3_ = this.value3_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Present ints go through the setters; present strings are copied in their current
             * form, String or ByteString, together with their bits.
             */
            public AnonymousMmsReportDetail.Builder mergeFrom(AnonymousMmsReportDetail other) {
                if (other == AnonymousMmsReportDetail.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasType()) {
                        this.setType(other.getType());
                    }

                    if (other.hasCount()) {
                        this.setCount(other.getCount());
                    }

                    if (other.hasValue1()) {
                        this.bitField0_ |= 4;
                        this.value1_ = other.value1_;
                    }

                    if (other.hasValue2()) {
                        this.bitField0_ |= 8;
                        this.value2_ = other.value2_;
                    }

                    if (other.hasValue3()) {
                        this.bitField0_ |= 16;
                        this.value3_ = other.value3_;
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Recover-then-rethrow merge: fields parsed before a stream error stay in the builder.
             */
            public AnonymousMmsReportDetail.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                AnonymousMmsReportDetail parsedMessage = null;

                try {
                    parsedMessage = AnonymousMmsReportDetail.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (AnonymousMmsReportDetail) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasType() {
                return (this.bitField0_ & 1) == 1;
            }

            public int getType() {
                return this.type_;
            }

            /**
             * Any int is accepted; values outside AnonymousMmsReportType's 0 to 2 are stored and
             * sent as they are.
             */
            public AnonymousMmsReportDetail.Builder setType(int value) {
                this.bitField0_ |= 1;
                this.type_ = value;
                return this;
            }

            public AnonymousMmsReportDetail.Builder clearType() {
                this.bitField0_ &= -2;
                this.type_ = 0;
                return this;
            }

            public boolean hasCount() {
                return (this.bitField0_ & 2) == 2;
            }

            public int getCount() {
                return this.count_;
            }

            /**
             * Count is stored without a range check and marked present even when 0.
             */
            public AnonymousMmsReportDetail.Builder setCount(int value) {
                this.bitField0_ |= 2;
                this.count_ = value;
                return this;
            }

            public AnonymousMmsReportDetail.Builder clearCount() {
                this.bitField0_ &= -3;
                this.count_ = 0;
                return this;
            }

            public boolean hasValue1() {
                return (this.bitField0_ & 4) == 4;
            }

            /**
             * Builder-side decode of value1, caching the String only for valid UTF-8.
             */
            public String getValue1() {
                Object ref = this.value1_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.value1_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getValue1Bytes() {
                Object ref = this.value1_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.value1_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected; setting "" still marks the field present, so it is written with
             * length 0.
             */
            public AnonymousMmsReportDetail.Builder setValue1(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.value1_ = value;
                    return this;
                }
            }

            /**
             * Clears bit 4 with mask -5 and restores the default instance's empty value1.
             */
            public AnonymousMmsReportDetail.Builder clearValue1() {
                this.bitField0_ &= -5;
                this.value1_ = AnonymousMmsReportDetail.getDefaultInstance().getValue1();
                return this;
            }

            /**
             * Stores bytes as given; later decoding may substitute replacement characters for
             * invalid UTF-8.
             */
            public AnonymousMmsReportDetail.Builder setValue1Bytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.value1_ = value;
                    return this;
                }
            }

            public boolean hasValue2() {
                return (this.bitField0_ & 8) == 8;
            }

            public String getValue2() {
                Object ref = this.value2_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.value2_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getValue2Bytes() {
                Object ref = this.value2_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.value2_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Same rules as setValue1, for field 4 on bit 8.
             */
            public AnonymousMmsReportDetail.Builder setValue2(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.value2_ = value;
                    return this;
                }
            }

            /**
             * Mask -9 is ~8, clearing value2's bit.
             */
            public AnonymousMmsReportDetail.Builder clearValue2() {
                this.bitField0_ &= -9;
                this.value2_ = AnonymousMmsReportDetail.getDefaultInstance().getValue2();
                return this;
            }

            public AnonymousMmsReportDetail.Builder setValue2Bytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.value2_ = value;
                    return this;
                }
            }

            public boolean hasValue3() {
                return (this.bitField0_ & 16) == 16;
            }

            public String getValue3() {
                Object ref = this.value3_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.value3_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getValue3Bytes() {
                Object ref = this.value3_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.value3_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Same rules as setValue1, for field 5 on bit 16.
             */
            public AnonymousMmsReportDetail.Builder setValue3(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 16;
                    this.value3_ = value;
                    return this;
                }
            }

            /**
             * Mask -17 is ~16, clearing value3's bit before restoring the empty default.
             */
            public AnonymousMmsReportDetail.Builder clearValue3() {
                this.bitField0_ &= -17;
                this.value3_ = AnonymousMmsReportDetail.getDefaultInstance().getValue3();
                return this;
            }

            public AnonymousMmsReportDetail.Builder setValue3Bytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 16;
                    this.value3_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read-only view shared by the detail message and its builder, exposing both decoded and byte
     * forms of each string.
     */
    public interface AnonymousMmsReportDetailOrBuilder extends MessageLiteOrBuilder {
        boolean hasType();

        int getType();

        boolean hasCount();

        int getCount();

        boolean hasValue1();

        String getValue1();

        ByteString getValue1Bytes();

        boolean hasValue2();

        String getValue2();

        ByteString getValue2Bytes();

        boolean hasValue3();

        String getValue3();

        ByteString getValue3Bytes();
    }

    /**
     * Message with anonymousMmsGuid as field 1, a repeated list of AnonymousMmsReportDetail as
     * field 2 and mmsVersion as field 3; it follows the same layout and bit scheme as
     * ClientLicenses, with bit 1 for the guid and bit 2 for mmsVersion.
     */
    public static final class AnonymousMmsReport extends GeneratedMessageLite implements AnonymousMmsReportOrBuilder {
        public static final int ANONYMOUSMMSGUID_FIELD_NUMBER = 1;
        public static final int REPORTS_FIELD_NUMBER = 2;
        public static final int MMSVERSION_FIELD_NUMBER = 3;
        public static Parser<AnonymousMmsReport> PARSER = new AbstractParser<AnonymousMmsReport>() {
            @Override
            public AnonymousMmsReport parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new AnonymousMmsReport(input, extensionRegistry);
            }
        };
        private static final AnonymousMmsReport defaultInstance = new AnonymousMmsReport(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        /**
         * Guid text held as String or raw ByteString, switched lazily by its getters.
         */
        private Object anonymousMmsGuid_;
        /**
         * Unmodifiable after parsing, or the shared empty list when no reports were read.
         */
        private List<AnonymousMmsReportDetail> reports_;
        private Object mmsVersion_;

        private AnonymousMmsReport(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private AnonymousMmsReport(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static AnonymousMmsReport getDefaultInstance() {
            return defaultInstance;
        }

        public AnonymousMmsReport getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Example input: tag 0A with guid bytes, three tag 12 entries each holding one detail,
         * then tag 1A with a version gives bits 3 and three reports in input order.
         */
        private AnonymousMmsReport(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.initFields();
            // Local bit 2 records that reports_ has been swapped for a fresh ArrayList during this
            // parse.
            int mutable_bitField0_ = 0;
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
                            this.anonymousMmsGuid_ = bs;
                            break;
                        case 18:
                            // The first report replaces the immutable empty list with an ArrayList
                            // before adding.
                            if ((mutable_bitField0_ & 2) != 2) {
                                this.reports_ = new ArrayList<>();
                                mutable_bitField0_ |= 2;
                            }

                            // Each report is parsed by AnonymousMmsReportDetail.PARSER from
                            // exactly its length-prefixed bytes.
                            this.reports_.add(input.readMessage(AnonymousMmsReportDetail.PARSER, extensionRegistry));
                            break;
                        case 26:
                            bs = input.readBytes();
                            this.bitField0_ |= 2;
                            this.mmsVersion_ = bs;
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
                // Freezes the list on both success and failure so a partial message cannot be
                // changed through its getters.
                if ((mutable_bitField0_ & 2) == 2) {
                    this.reports_ = Collections.unmodifiableList(this.reports_);
                }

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

        public Parser<AnonymousMmsReport> getParserForType() {
            return PARSER;
        }

        public boolean hasAnonymousMmsGuid() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Decodes the guid from UTF-8 and caches the String only when the bytes are valid.
         */
        public String getAnonymousMmsGuid() {
            Object ref = this.anonymousMmsGuid_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.anonymousMmsGuid_ = s;
                }

                return s;
            }
        }

        /**
         * Converts the guid to UTF-8 bytes and caches them for sizing and writing.
         */
        public ByteString getAnonymousMmsGuidBytes() {
            Object ref = this.anonymousMmsGuid_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.anonymousMmsGuid_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Returns the internal list itself; after parsing it is unmodifiable.
         */
        public List<AnonymousMmsReportDetail> getReportsList() {
            return this.reports_;
        }

        public List<? extends AnonymousMmsReportDetailOrBuilder> getReportsOrBuilderList() {
            return this.reports_;
        }

        public int getReportsCount() {
            return this.reports_.size();
        }

        /**
         * Index must lie between 0 and getReportsCount() - 1, otherwise the list throws.
         */
        public AnonymousMmsReportDetail getReports(int index) {
            return this.reports_.get(index);
        }

        public AnonymousMmsReportDetailOrBuilder getReportsOrBuilder(int index) {
            return this.reports_.get(index);
        }

        public boolean hasMmsVersion() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * Same lazy-decode rule as the guid getter, for field 3.
         */
        public String getMmsVersion() {
            Object ref = this.mmsVersion_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.mmsVersion_ = s;
                }

                return s;
            }
        }

        public ByteString getMmsVersionBytes() {
            Object ref = this.mmsVersion_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.mmsVersion_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Defaults make getters on an empty report return "" and an empty list.
         */
        private void initFields() {
            this.anonymousMmsGuid_ = "";
            this.reports_ = Collections.emptyList();
            this.mmsVersion_ = "";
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

        /**
         * Writes guid, each report in list order, mmsVersion and then unknown bytes; the size pass
         * run first fills each report's cached size used in its length prefix.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeBytes(1, this.getAnonymousMmsGuidBytes());
            }

            for (int i = 0; i < this.reports_.size(); ++i) {
                output.writeMessage(2, this.reports_.get(i));
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(3, this.getMmsVersionBytes());
            }

            output.writeRawBytes(this.unknownFields);
        }

        /**
         * Example: a 36-byte guid costs 1 + 1 + 36 = 38; two reports of 9 bytes each cost 1 + 1 +
         * 9 = 11 apiece, 22 in all; mmsVersion "2" costs 3; total 63.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeBytesSize(1, this.getAnonymousMmsGuidBytes());
                }

                for (int i = 0; i < this.reports_.size(); ++i) {
                    size += CodedOutputStream.computeMessageSize(2, this.reports_.get(i));
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(3, this.getMmsVersionBytes());
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static AnonymousMmsReport parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AnonymousMmsReport parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AnonymousMmsReport parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AnonymousMmsReport parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AnonymousMmsReport parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static AnonymousMmsReport parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static AnonymousMmsReport parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static AnonymousMmsReport parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static AnonymousMmsReport parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static AnonymousMmsReport parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static AnonymousMmsReport.Builder newBuilder() {
            return AnonymousMmsReport.Builder.create();
        }

        public AnonymousMmsReport.Builder newBuilderForType() {
            return newBuilder();
        }

        public static AnonymousMmsReport.Builder newBuilder(AnonymousMmsReport prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public AnonymousMmsReport.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Builder bits are 1 for the guid, 2 for ownership of the reports list and 4 for
         * mmsVersion, matching ClientLicenses.Builder's scheme.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<AnonymousMmsReport, AnonymousMmsReport.Builder> implements AnonymousMmsReportOrBuilder {
            private int bitField0_;
            private Object anonymousMmsGuid_ = "";
            private List<AnonymousMmsReportDetail> reports_ = Collections.emptyList();
            private Object mmsVersion_ = "";

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static AnonymousMmsReport.Builder create() {
                return new AnonymousMmsReport.Builder();
            }

            /**
             * Replaces the list instead of emptying it, so a list shared with a built message is
             * not touched.
             */
            public AnonymousMmsReport.Builder clear() {
                super.clear();
                this.anonymousMmsGuid_ = "";
                this.bitField0_ &= -2;
                this.reports_ = Collections.emptyList();
                this.bitField0_ &= -3;
                this.mmsVersion_ = "";
                this.bitField0_ &= -5;
                return this;
            }

            /**
             * The clone and this builder end up sharing one frozen list, and each copies it before
             * its own next edit.
             */
            public AnonymousMmsReport.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public AnonymousMmsReport getDefaultInstanceForType() {
                return AnonymousMmsReport.getDefaultInstance();
            }

            public AnonymousMmsReport build() {
                AnonymousMmsReport result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Renumbers builder bit 4 to message bit 2 and freezes the owned list. Example:
             * builder bits 5 (guid and version, list not owned) give message bits 3, and the list
             * is passed on unchanged.
             */
            public AnonymousMmsReport buildPartial() {
                AnonymousMmsReport result = new AnonymousMmsReport(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.anonymousMmsGuid_ = this.anonymousMmsGuid_;
                if ((this.bitField0_ & 2) == 2) {
                    this.reports_ = Collections.unmodifiableList(this.reports_);
                    this.bitField0_ &= -3;
                }

                result.reports_ = this.reports_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 2;
                }

                result.mmsVersion_ = this.mmsVersion_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * An empty builder list adopts other's reports by reference and marks them not owned;
             * otherwise other's reports are appended after the existing ones.
             */
            public AnonymousMmsReport.Builder mergeFrom(AnonymousMmsReport other) {
                if (other == AnonymousMmsReport.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasAnonymousMmsGuid()) {
                        this.bitField0_ |= 1;
                        this.anonymousMmsGuid_ = other.anonymousMmsGuid_;
                    }

                    if (!other.reports_.isEmpty()) {
                        if (this.reports_.isEmpty()) {
                            this.reports_ = other.reports_;
                            this.bitField0_ &= -3;
                        } else {
                            this.ensureReportsIsMutable();
                            this.reports_.addAll(other.reports_);
                        }
                    }

                    if (other.hasMmsVersion()) {
                        this.bitField0_ |= 4;
                        this.mmsVersion_ = other.mmsVersion_;
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Merges any partially parsed report before rethrowing, so complete reports read
             * before the error are kept.
             */
            public AnonymousMmsReport.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                AnonymousMmsReport parsedMessage = null;

                try {
                    parsedMessage = AnonymousMmsReport.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (AnonymousMmsReport) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasAnonymousMmsGuid() {
                return (this.bitField0_ & 1) == 1;
            }

            public String getAnonymousMmsGuid() {
                Object ref = this.anonymousMmsGuid_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.anonymousMmsGuid_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getAnonymousMmsGuidBytes() {
                Object ref = this.anonymousMmsGuid_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.anonymousMmsGuid_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected; the guid is stored as given with no format check.
             */
            public AnonymousMmsReport.Builder setAnonymousMmsGuid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.anonymousMmsGuid_ = value;
                    return this;
                }
            }

            /**
             * Clears bit 1 with mask -2 and restores the default empty guid.
             */
            public AnonymousMmsReport.Builder clearAnonymousMmsGuid() {
                this.bitField0_ &= -2;
                this.anonymousMmsGuid_ = AnonymousMmsReport.getDefaultInstance().getAnonymousMmsGuid();
                return this;
            }

            /**
             * Raw guid bytes are stored unchecked and written back exactly.
             */
            public AnonymousMmsReport.Builder setAnonymousMmsGuidBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.anonymousMmsGuid_ = value;
                    return this;
                }
            }

            /**
             * Copy-on-write guard: when bit 2 is clear the list may be shared, so it is copied
             * into a new ArrayList before any change and bit 2 is set.
             */
            private void ensureReportsIsMutable() {
                if ((this.bitField0_ & 2) != 2) {
                    this.reports_ = new ArrayList<>(this.reports_);
                    this.bitField0_ |= 2;
                }

            }

            /**
             * Read-only view over the current list object; a later copy-on-write replacement is
             * not reflected in an older view.
             */
            public List<AnonymousMmsReportDetail> getReportsList() {
                return Collections.unmodifiableList(this.reports_);
            }

            public int getReportsCount() {
                return this.reports_.size();
            }

            public AnonymousMmsReportDetail getReports(int index) {
                return this.reports_.get(index);
            }

            /**
             * Replaces an existing report after making sure the list is owned; null is rejected.
             */
            public AnonymousMmsReport.Builder setReports(int index, AnonymousMmsReportDetail value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureReportsIsMutable();
                    this.reports_.set(index, value);
                    return this;
                }
            }

            /**
             * Stores the built result of builderForValue, so later edits to that builder do not
             * change the stored report.
             */
            public AnonymousMmsReport.Builder setReports(int index, AnonymousMmsReportDetail.Builder builderForValue) {
                this.ensureReportsIsMutable();
                this.reports_.set(index, builderForValue.build());
                return this;
            }

            public AnonymousMmsReport.Builder addReports(AnonymousMmsReportDetail value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureReportsIsMutable();
                    this.reports_.add(value);
                    return this;
                }
            }

            /**
             * Inserts at index, from 0 up to getReportsCount(), shifting later reports right.
             */
            public AnonymousMmsReport.Builder addReports(int index, AnonymousMmsReportDetail value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureReportsIsMutable();
                    this.reports_.add(index, value);
                    return this;
                }
            }

            public AnonymousMmsReport.Builder addReports(AnonymousMmsReportDetail.Builder builderForValue) {
                this.ensureReportsIsMutable();
                this.reports_.add(builderForValue.build());
                return this;
            }

            /**
             * Builds the value first, then inserts it at index.
             */
            public AnonymousMmsReport.Builder addReports(int index, AnonymousMmsReportDetail.Builder builderForValue) {
                this.ensureReportsIsMutable();
                this.reports_.add(index, builderForValue.build());
                return this;
            }

            /**
             * Takes ownership of the list, then appends each element of values in iteration order.
             */
            public AnonymousMmsReport.Builder addAllReports(Iterable<? extends AnonymousMmsReportDetail> values) {
                this.ensureReportsIsMutable();
                AbstractMessageLite.Builder.addAll(values, this.reports_);
                return this;
            }

            /**
             * Swaps in the empty list and marks it not owned; the next add copies it into a fresh
             * ArrayList.
             */
            public AnonymousMmsReport.Builder clearReports() {
                this.reports_ = Collections.emptyList();
                this.bitField0_ &= -3;
                return this;
            }

            /**
             * Copies a shared list before removing the element at index.
             */
            public AnonymousMmsReport.Builder removeReports(int index) {
                this.ensureReportsIsMutable();
                this.reports_.remove(index);
                return this;
            }

            /**
             * Builder keeps mmsVersion on bit 4, not on the message's bit 2.
             */
            public boolean hasMmsVersion() {
                return (this.bitField0_ & 4) == 4;
            }

            public String getMmsVersion() {
                Object ref = this.mmsVersion_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.mmsVersion_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getMmsVersionBytes() {
                Object ref = this.mmsVersion_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.mmsVersion_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Rejects null and sets bit 4, so an empty version string set here is still written.
             */
            public AnonymousMmsReport.Builder setMmsVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.mmsVersion_ = value;
                    return this;
                }
            }

            /**
             * Mask -5 is ~4; the version returns to the default empty string.
             */
            public AnonymousMmsReport.Builder clearMmsVersion() {
                this.bitField0_ &= -5;
                this.mmsVersion_ = AnonymousMmsReport.getDefaultInstance().getMmsVersion();
                return this;
            }

            public AnonymousMmsReport.Builder setMmsVersionBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.mmsVersion_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read-only interface shared by AnonymousMmsReport and its builder.
     */
    public interface AnonymousMmsReportOrBuilder extends MessageLiteOrBuilder {
        boolean hasAnonymousMmsGuid();

        String getAnonymousMmsGuid();

        ByteString getAnonymousMmsGuidBytes();

        List<AnonymousMmsReportDetail> getReportsList();

        AnonymousMmsReportDetail getReports(int index);

        int getReportsCount();

        boolean hasMmsVersion();

        String getMmsVersion();

        ByteString getMmsVersionBytes();
    }

    /**
     * Message with a single optional int32 error as field 1, parsed, sized and written the same
     * way as ClientLicensesResult.
     */
    public static final class AnonymousMmsReportResult extends GeneratedMessageLite implements AnonymousMmsReportResultOrBuilder {
        public static final int ERROR_FIELD_NUMBER = 1;
        public static Parser<AnonymousMmsReportResult> PARSER = new AbstractParser<AnonymousMmsReportResult>() {
            @Override
            public AnonymousMmsReportResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new AnonymousMmsReportResult(input, extensionRegistry);
            }
        };
        /**
         * Shared empty result; error reads 0 and hasError is false.
         */
        private static final AnonymousMmsReportResult defaultInstance = new AnonymousMmsReportResult(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int error_;

        private AnonymousMmsReportResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private AnonymousMmsReportResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static AnonymousMmsReportResult getDefaultInstance() {
            return defaultInstance;
        }

        public AnonymousMmsReportResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Only tag 8 is recognised; all other fields become unknown bytes. Example: 08 00 sets
         * error to 0 and still marks it present, unlike an empty input.
         */
        private AnonymousMmsReportResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                // Non-protocol I/O failures are rewrapped with the partial message attached.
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

        public Parser<AnonymousMmsReportResult> getParserForType() {
            return PARSER;
        }

        /**
         * Distinguishes an explicit error 0 from a result with no error field.
         */
        public boolean hasError() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getError() {
            return this.error_;
        }

        private void initFields() {
            this.error_ = 0;
        }

        /**
         * Checks no fields; the cached value becomes 1 on the first call and the method returns
         * true every time.
         */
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

        /**
         * Emits field 1 only when present, then unknown bytes.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.error_);
            }

            output.writeRawBytes(this.unknownFields);
        }

        /**
         * Example: error 300 costs 1 tag byte + 2 varint bytes = 3; with no error and no unknown
         * bytes the size is 0.
         */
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

        /**
         * All parse helpers delegate to PARSER and never fail the initialization check.
         */
        public static AnonymousMmsReportResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AnonymousMmsReportResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AnonymousMmsReportResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AnonymousMmsReportResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AnonymousMmsReportResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static AnonymousMmsReportResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static AnonymousMmsReportResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static AnonymousMmsReportResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static AnonymousMmsReportResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static AnonymousMmsReportResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static AnonymousMmsReportResult.Builder newBuilder() {
            return AnonymousMmsReportResult.Builder.create();
        }

        public AnonymousMmsReportResult.Builder newBuilderForType() {
            return newBuilder();
        }

        public static AnonymousMmsReportResult.Builder newBuilder(AnonymousMmsReportResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public AnonymousMmsReportResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Fills defaults on the shared instance after it has been created.
            defaultInstance.initFields();
        }

        /**
         * Builder with presence bit 1 for error, copied unchanged into the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<AnonymousMmsReportResult, AnonymousMmsReportResult.Builder> implements AnonymousMmsReportResultOrBuilder {
            private int bitField0_;
            private int error_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static AnonymousMmsReportResult.Builder create() {
                return new AnonymousMmsReportResult.Builder();
            }

            /**
             * Drops unknown bytes via super.clear, then zeroes error and clears bit 1 with mask
             * -2.
             */
            public AnonymousMmsReportResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                return this;
            }

            public AnonymousMmsReportResult.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public AnonymousMmsReportResult getDefaultInstanceForType() {
                return AnonymousMmsReportResult.getDefaultInstance();
            }

            public AnonymousMmsReportResult build() {
                AnonymousMmsReportResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Copies the value and, only when set, presence bit 1.
             */
            public AnonymousMmsReportResult buildPartial() {
                AnonymousMmsReportResult result = new AnonymousMmsReportResult(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.error_ = this.error_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Takes other's error only when other has one; unknown bytes from both are
             * concatenated, this builder's first.
             */
            public AnonymousMmsReportResult.Builder mergeFrom(AnonymousMmsReportResult other) {
                if (other == AnonymousMmsReportResult.getDefaultInstance()) {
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

            /**
             * Recover-then-rethrow merge: an error field read before a stream failure is kept.
             */
            public AnonymousMmsReportResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                AnonymousMmsReportResult parsedMessage = null;

                try {
                    parsedMessage = AnonymousMmsReportResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (AnonymousMmsReportResult) e.getUnfinishedMessage();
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

            /**
             * Marks error present for any int, including 0.
             */
            public AnonymousMmsReportResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            /**
             * Clears presence bit 1 and resets error to 0.
             */
            public AnonymousMmsReportResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }
        }
    }

    /**
     * Read-only view shared by AnonymousMmsReportResult and its Builder.
     */
    public interface AnonymousMmsReportResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        int getError();
    }
}
