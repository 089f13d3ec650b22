/*
 * Defines seven lite protobuf messages, each with a Builder and a read-only OrBuilder interface.
 * KeyValue and SendMail carry strings, MiiReport holds an int32 and a repeated KeyValue, and
 * ErrorResult, SendMailResult, ServerMessage and ServerMessageResult each hold one int32. Each
 * type parses through its static PARSER into a stream constructor, builds through
 * Builder.buildPartial, and serializes with writeTo after getSerializedSize has cached the byte
 * count. String fields are held as Object and switch lazily between String and ByteString as
 * getters run. MiiReport nests KeyValue entries, reading each with KeyValue.PARSER, and its
 * Builder shares lists with built messages and copies them before any change.
 */
package de.melteza.um.protobuf;

import com.google.protobuf.AbstractMessageLite;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holder for this schema's lite message types, the update server's messages for the report, mail
 * and server message requests. The private constructor prevents instances.
 */
public final class UpCommon {
    private UpCommon() {
    }

    /**
     * No extensions are declared in this file, so nothing is added to registry.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * One entry of a MiiReport. Fields, all optional: key (1) and value (2) as strings. Has-bits
     * are 1 for key and 2 for value, the same in message and builder.
     */
    public static final class KeyValue extends GeneratedMessageLite implements KeyValueOrBuilder {
        /**
         * Field 1 with the length-delimited wire type 2 gives the tag (1 << 3) | 2 = 10, the key
         * case in the parse switch.
         */
        public static final int KEY_FIELD_NUMBER = 1;
        /**
         * Field 2 gives the tag (2 << 3) | 2 = 18, the value case in the parse switch.
         */
        public static final int VALUE_FIELD_NUMBER = 2;
        /**
         * Entry point for every KeyValue parseFrom overload and for Builder.mergeFrom. MiiReport
         * also passes it to readMessage for each nested entry.
         */
        public static Parser<KeyValue> PARSER = new AbstractParser<KeyValue>() {
            @Override
            public KeyValue parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new KeyValue(input, extensionRegistry);
            }
        };
        /**
         * The no-init constructor leaves key_ and value_ null until the static block below calls
         * initFields and sets them to "".
         */
        private static final KeyValue defaultInstance = new KeyValue(true);
        private static final long serialVersionUID = 0;
        /**
         * Unrecognised fields of this entry, appended by writeTo after key and value so a round
         * trip keeps them.
         */
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        /**
         * -1 means not computed. getSerializedSize fills it on first use, and MiiReport relies on
         * it when sizing each nested entry.
         */
        private int memoizedSerializedSize = -1;
        /**
         * Bit value 1 marks key as set and bit value 2 marks value as set. Both are independent of
         * whether the string is empty.
         */
        private int bitField0_;
        /**
         * Holds either a String or a ByteString. Parsing stores raw bytes, getKey swaps in the
         * decoded String, and getKeyBytes swaps back to bytes.
         */
        private Object key_;
        /**
         * Same dual String or ByteString storage as key_, switched by getValue and getValueBytes.
         */
        private Object value_;

        /**
         * Called from buildPartial, which then copies both field objects and the has-bits into the
         * new message.
         */
        private KeyValue(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Used only for the default instance, whose has-bits stay 0 so hasKey and hasValue are
         * false.
         */
        private KeyValue(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static KeyValue getDefaultInstance() {
            return defaultInstance;
        }

        public KeyValue getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 10 for key, 18 for value. Every other tag is kept
         * in unknownFields, and a repeated field keeps its last value.
         */
        private KeyValue(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            // Gives both fields "" so an absent field reads as empty with its has-bit clear.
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
                            // Stores the bytes undecoded. UTF-8 decoding waits until the first
                            // getKey call, so a key that is never read is never decoded.
                            bs = input.readBytes();
                            this.bitField0_ |= 1;
                            this.key_ = bs;
                            break;
                        case 18:
                            // Stores the value's bytes raw as well. If tag 18 appears twice, this
                            // second assignment replaces the first.
                            bs = input.readBytes();
                            this.bitField0_ |= 2;
                            this.value_ = bs;
                            break;
                        default:
                            // Any other tag, such as a field 3 from a newer schema, is copied into
                            // the unknown buffer.
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly read entry, which lets a builder merge whatever key or value
                // had already arrived.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Non-protocol I/O failures are converted to the single checked type callers
                // handle.
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    // Flushing before toByteString is required, since CodedOutputStream buffers
                    // and unflushed unknown bytes would be dropped.
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    // The flush error is swallowed, and the unknown bytes are taken as they stand.
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<KeyValue> getParserForType() {
            return PARSER;
        }

        public boolean hasKey() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Returns the cached String when present. Otherwise it decodes the stored bytes as UTF-8
         * on every call until a valid decode can be cached.
         */
        public String getKey() {
            Object ref = this.key_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                // The String is cached only for valid UTF-8. For invalid bytes the decoded text is
                // returned but the original bytes stay, so writeTo re-emits them unchanged.
                if (bs.isValidUtf8()) {
                    this.key_ = s;
                }

                return s;
            }
        }

        /**
         * Encodes a cached String once and stores the ByteString. Alternating getKey and
         * getKeyBytes on valid text converts the field back and forth on each switch.
         */
        public ByteString getKeyBytes() {
            Object ref = this.key_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.key_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasValue() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * Same lazy decoding as getKey, applied to the value field.
         */
        public String getValue() {
            Object ref = this.value_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                // Invalid UTF-8 keeps the raw value bytes in place, so serialization stays
                // byte-exact even though the returned text differs.
                if (bs.isValidUtf8()) {
                    this.value_ = s;
                }

                return s;
            }
        }

        /**
         * Returns the stored bytes, or encodes and caches the String first. writeTo and
         * getSerializedSize use this path.
         */
        public ByteString getValueBytes() {
            Object ref = this.value_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.value_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Called by the stream constructor before parsing and by the static block for the default
         * instance.
         */
        private void initFields() {
            this.key_ = "";
            this.value_ = "";
        }

        /**
         * Neither field is required, so the check always ends with 1 cached and true returned.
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

        public void writeTo(CodedOutputStream output) throws IOException {
            // getSerializedSize also converts each set string field to bytes through the Bytes
            // getters, so the writes below reuse those ByteStrings.
            this.getSerializedSize();
            // Only fields with their has-bit are written. A key explicitly set to "" still writes
            // tag 10 with length 0.
            if ((this.bitField0_ & 1) == 1) {
                output.writeBytes(1, this.getKeyBytes());
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(2, this.getValueBytes());
            }

            // Unknown bytes go last, in the order they were read.
            output.writeRawBytes(this.unknownFields);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                // Worked example: key "ab" gives computeBytesSize(1, ...) = 1 tag byte + 1 length
                // byte + 2 data bytes = 4.
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeBytesSize(1, this.getKeyBytes());
                }

                // A value of 200 bytes needs a two-byte length varint, so it adds 1 + 2 + 200 =
                // 203.
                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, this.getValueBytes());
                }

                size += this.unknownFields.size();
                // Caching is fine here because the set of fields and their byte lengths do not
                // change after construction, even when getters swap a field's representation.
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Throws InvalidProtocolBufferException on malformed bytes, and through AbstractParser it
         * also checks isInitialized, which never fails for this type.
         */
        public static KeyValue parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static KeyValue parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static KeyValue parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static KeyValue parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static KeyValue parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static KeyValue parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then that many bytes. Returns null when the stream is
         * already at its end.
         */
        public static KeyValue parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static KeyValue parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static KeyValue parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static KeyValue parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static KeyValue.Builder newBuilder() {
            return KeyValue.Builder.create();
        }

        public KeyValue.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Merges the prototype's raw field objects into an empty builder, so no decoding happens.
         */
        public static KeyValue.Builder newBuilder(KeyValue prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public KeyValue.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Runs after the default instance exists, turning its null fields into "".
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of KeyValue, with the same has-bit layout as the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<KeyValue, KeyValue.Builder> implements KeyValueOrBuilder {
            private int bitField0_;
            /**
             * Starts as "" in String form. setKeyBytes and mergeFrom may leave a ByteString here
             * instead.
             */
            private Object key_ = "";
            private Object value_ = "";

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static KeyValue.Builder create() {
                return new KeyValue.Builder();
            }

            /**
             * -2 is ~1 and -3 is ~2, so each field's value and has-bit are reset together.
             */
            public KeyValue.Builder clear() {
                super.clear();
                this.key_ = "";
                this.bitField0_ &= -2;
                this.value_ = "";
                this.bitField0_ &= -3;
                return this;
            }

            /**
             * Builds a partial message from this builder and merges it into a new one, so both
             * builders point to the same immutable String or ByteString objects.
             */
            public KeyValue.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public KeyValue getDefaultInstanceForType() {
                return KeyValue.getDefaultInstance();
            }

            /**
             * KeyValue has no required field, so the exception branch is never reached.
             */
            public KeyValue build() {
                KeyValue result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Field objects are copied by reference, which works because String and ByteString are
             * immutable. Later setters replace the builder's reference without touching the built
             * message.
             */
            public KeyValue buildPartial() {
                KeyValue result = new KeyValue(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.key_ = this.key_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.value_ = this.value_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Copies other's raw field objects, String or ByteString, without decoding. Only set
             * fields overwrite, so merging {key "a"} into {key "x", value "y"} gives {key "a",
             * value "y"}.
             */
            public KeyValue.Builder mergeFrom(KeyValue other) {
                if (other == KeyValue.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasKey()) {
                        this.bitField0_ |= 1;
                        this.key_ = other.key_;
                    }

                    if (other.hasValue()) {
                        this.bitField0_ |= 2;
                        this.value_ = other.value_;
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * If the parse fails, the finally block still merges the partial entry before the
             * exception leaves this method.
             */
            public KeyValue.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                KeyValue parsedMessage = null;

                try {
                    parsedMessage = KeyValue.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (KeyValue) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasKey() {
                return (this.bitField0_ & 1) == 1;
            }

            /**
             * Same decode-and-cache rule as the message's getKey, applied to the builder's own
             * field.
             */
            public String getKey() {
                Object ref = this.key_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.key_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * The encoded bytes replace the builder's String, so a later buildPartial hands the
             * message a ByteString.
             */
            public ByteString getKeyBytes() {
                Object ref = this.key_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.key_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Rejects null with NullPointerException. The empty string is accepted and sets the
             * has-bit, so an empty key is still written.
             */
            public KeyValue.Builder setKey(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.key_ = value;
                    return this;
                }
            }

            public KeyValue.Builder clearKey() {
                this.bitField0_ &= -2;
                // Takes the default instance's key, which initFields made "", and clears has-bit
                // 1.
                this.key_ = KeyValue.getDefaultInstance().getKey();
                return this;
            }

            /**
             * Stores bytes without a UTF-8 check. getKey later decodes them and, if they are
             * invalid, keeps the bytes rather than the String.
             */
            public KeyValue.Builder setKeyBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.key_ = value;
                    return this;
                }
            }

            public boolean hasValue() {
                return (this.bitField0_ & 2) == 2;
            }

            /**
             * Decodes lazily; with valid UTF-8 the String replaces the bytes for later calls.
             */
            public String getValue() {
                Object ref = this.value_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.value_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getValueBytes() {
                Object ref = this.value_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.value_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected; otherwise the value's has-bit (2) is set and the String stored as
             * is.
             */
            public KeyValue.Builder setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.value_ = value;
                    return this;
                }
            }

            /**
             * -3 is ~2 and clears only the value bit. The value falls back to the default
             * instance's "".
             */
            public KeyValue.Builder clearValue() {
                this.bitField0_ &= -3;
                this.value_ = KeyValue.getDefaultInstance().getValue();
                return this;
            }

            /**
             * Raw bytes are kept undecoded until a getter needs text.
             */
            public KeyValue.Builder setValueBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.value_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read accessors shared by KeyValue and its Builder.
     */
    public interface KeyValueOrBuilder extends MessageLiteOrBuilder {
        boolean hasKey();

        String getKey();

        ByteString getKeyBytes();

        boolean hasValue();

        String getValue();

        ByteString getValueBytes();
    }

    /**
     * Body of the authorized POST /api/common/mii: a report type and its entries in the order they
     * were added. Fields, the single ones optional: type (1) as int32; keyValueList (2) as a
     * repeated KeyValue. Has-bit 1 tells an explicit value apart from an unset field.
     */
    public static final class MiiReport extends GeneratedMessageLite implements MiiReportOrBuilder {
        /**
         * Field 1 as a varint gives tag 8. For example, type 3 encodes as 08 03.
         */
        public static final int TYPE_FIELD_NUMBER = 1;
        /**
         * Field 2 is length-delimited, giving tag 18. Each entry is a separate occurrence of field
         * 2 on the wire.
         */
        public static final int KEYVALUELIST_FIELD_NUMBER = 2;
        /**
         * Builder.mergeFrom and all static parse overloads use this parser. Each nested entry is
         * read by KeyValue.PARSER, not by this one.
         */
        public static Parser<MiiReport> PARSER = new AbstractParser<MiiReport>() {
            @Override
            public MiiReport parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new MiiReport(input, extensionRegistry);
            }
        };
        /**
         * The no-init constructor leaves keyValueList_ null until the static block below calls
         * initFields.
         */
        private static final MiiReport defaultInstance = new MiiReport(true);
        private static final long serialVersionUID = 0;
        /**
         * Unknown fields of the report itself. Unknown fields inside an entry stay with that
         * entry.
         */
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        /**
         * Only bit value 1 (type) is kept in the message. The list's presence is shown by its size
         * instead.
         */
        private int bitField0_;
        private int type_;
        /**
         * Once construction finishes this is always a read-only list: Collections.emptyList, a
         * list wrapped at the end of parsing, or one handed over by buildPartial.
         */
        private List<KeyValue> keyValueList_;

        /**
         * buildPartial sets type, the list and the has-bit right after this constructor returns.
         */
        private MiiReport(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Only the default instance is made this way, so its list stays null until the static
         * block runs initFields.
         */
        private MiiReport(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static MiiReport getDefaultInstance() {
            return defaultInstance;
        }

        public MiiReport getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Each entry of keyValueList is appended in wire order, and
         * unknown tags are kept in unknownFields.
         */
        private MiiReport(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            // Gives type 0 and the shared empty list, so a report with no field-2 entries needs no
            // new ArrayList.
            this.initFields();
            // Local bit value 2 records whether this parse has replaced the shared empty list with
            // its own ArrayList. It is never stored in the message.
            int mutable_bitField0_ = 0;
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
                            // If tag 8 appears more than once, the last value read is kept.
                            this.type_ = input.readInt32();
                            break;
                        case 18:
                            // On the first entry only: the shared empty list cannot be added to,
                            // so a fresh ArrayList is created once and reused for later entries.
                            if ((mutable_bitField0_ & 2) != 2) {
                                this.keyValueList_ = new ArrayList<>();
                                mutable_bitField0_ |= 2;
                            }

                            // readMessage reads a length prefix, limits the stream to that many
                            // bytes and parses one KeyValue inside them. Entries are appended in
                            // wire order.
                            this.keyValueList_.add(input.readMessage(KeyValue.PARSER, extensionRegistry));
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
                // Wraps the list read-only even on a failed parse, so a partial message handed to
                // a builder cannot be changed through its list.
                if ((mutable_bitField0_ & 2) == 2) {
                    this.keyValueList_ = Collections.unmodifiableList(this.keyValueList_);
                }

                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    // Set in finally, so a partial report thrown with an exception still has its
                    // unknown bytes.
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<MiiReport> getParserForType() {
            return PARSER;
        }

        public boolean hasType() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getType() {
            return this.type_;
        }

        /**
         * Returns the internal read-only list itself. Callers cannot add to it, and no copy is
         * made.
         */
        public List<KeyValue> getKeyValueListList() {
            return this.keyValueList_;
        }

        /**
         * The same list object, typed for callers that only need the read accessors.
         */
        public List<? extends KeyValueOrBuilder> getKeyValueListOrBuilderList() {
            return this.keyValueList_;
        }

        /**
         * 0 when field 2 never appeared, because the shared empty list is kept.
         */
        public int getKeyValueListCount() {
            return this.keyValueList_.size();
        }

        /**
         * An index outside 0 to count - 1 throws IndexOutOfBoundsException from the list.
         */
        public KeyValue getKeyValueList(int index) {
            return this.keyValueList_.get(index);
        }

        public KeyValueOrBuilder getKeyValueListOrBuilder(int index) {
            return this.keyValueList_.get(index);
        }

        private void initFields() {
            this.type_ = 0;
            // Collections.emptyList is immutable, so no report or builder can add to this shared
            // instance by accident.
            this.keyValueList_ = Collections.emptyList();
        }

        /**
         * Neither type nor the entries have required fields, so the answer is always true.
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

        public void writeTo(CodedOutputStream output) throws IOException {
            // Computing the size first makes each entry cache its own size, and writeMessage
            // reuses those sizes for the length prefixes.
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                // Written only when explicitly set. A report with no type set starts directly with
                // its entries.
                output.writeInt32(1, this.type_);
            }

            // Entries are written in list order, each as tag 18, a length and the entry's bytes.
            for (int i = 0; i < this.keyValueList_.size(); ++i) {
                output.writeMessage(2, this.keyValueList_.get(i));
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
                    // Worked example: type 1 costs computeInt32Size(1, 1) = 1 tag byte + 1 varint
                    // byte = 2.
                    size += CodedOutputStream.computeInt32Size(1, this.type_);
                }

                for (int i = 0; i < this.keyValueList_.size(); ++i) {
                    // An entry with key "a" and value "b" has size 3 + 3 = 6, so
                    // computeMessageSize adds 1 tag + 1 length + 6 = 8. With type 1, the report
                    // totals 10 bytes.
                    size += CodedOutputStream.computeMessageSize(2, this.keyValueList_.get(i));
                }

                // Unknown bytes count last, matching the order writeTo emits them.
                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static MiiReport parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static MiiReport parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static MiiReport parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static MiiReport parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static MiiReport parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static MiiReport parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads one length-prefixed report and returns null if the stream ends before a prefix.
         */
        public static MiiReport parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static MiiReport parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static MiiReport parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static MiiReport parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static MiiReport.Builder newBuilder() {
            return MiiReport.Builder.create();
        }

        public MiiReport.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Merging the prototype adopts its read-only list by reference when this new builder's
         * list is empty, so no entries are copied yet.
         */
        public static MiiReport.Builder newBuilder(MiiReport prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public MiiReport.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Runs after the default instance exists and gives it type 0 and the shared empty
            // list.
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of MiiReport. Bits in bitField0_: 1 means type is set, 2 means
         * keyValueList_ is this builder's own ArrayList. buildPartial maps them to the message's
         * has-bits.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<MiiReport, MiiReport.Builder> implements MiiReportOrBuilder {
            private int bitField0_;
            private int type_;
            /**
             * Starts as the shared empty list with bit 2 clear, so the first add copies it into a
             * new ArrayList.
             */
            private List<KeyValue> keyValueList_ = Collections.emptyList();

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static MiiReport.Builder create() {
                return new MiiReport.Builder();
            }

            /**
             * Resets to the shared empty list and drops the ownership bit. A list already handed
             * to a built message is left as it was.
             */
            public MiiReport.Builder clear() {
                super.clear();
                this.type_ = 0;
                this.bitField0_ &= -2;
                this.keyValueList_ = Collections.emptyList();
                this.bitField0_ &= -3;
                return this;
            }

            /**
             * buildPartial freezes this builder's list. After the merge, the clone and this
             * builder share one read-only list until one of them changes it.
             */
            public MiiReport.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public MiiReport getDefaultInstanceForType() {
                return MiiReport.getDefaultInstance();
            }

            /**
             * The initialization check always passes, so build is buildPartial with no extra
             * validation.
             */
            public MiiReport build() {
                MiiReport result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public MiiReport buildPartial() {
                MiiReport result = new MiiReport(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                // Only the type bit is carried into the message. The ownership bit (2) means
                // nothing to the message.
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.type_ = this.type_;
                // When the builder owns its ArrayList, the list is wrapped read-only and ownership
                // is given up. Builder and message then share it, and the builder's next change
                // copies it first, leaving the built message untouched.
                if ((this.bitField0_ & 2) == 2) {
                    this.keyValueList_ = Collections.unmodifiableList(this.keyValueList_);
                    this.bitField0_ &= -3;
                }

                // The message gets either the wrapped list or a list that was already read-only,
                // never the builder's mutable ArrayList.
                result.keyValueList_ = this.keyValueList_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * The identity check skips the default instance. A message that merely equals it goes
             * through the full path, with no effect.
             */
            public MiiReport.Builder mergeFrom(MiiReport other) {
                if (other == MiiReport.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasType()) {
                        // Only a set type overwrites this builder's type. An unset type in other
                        // leaves the current one.
                        this.setType(other.getType());
                    }

                    // An empty list in other leaves this builder's list and ownership unchanged.
                    if (!other.keyValueList_.isEmpty()) {
                        if (this.keyValueList_.isEmpty()) {
                            // Adopts other's read-only list by reference instead of copying. The
                            // cleared bit forces a copy before any later change.
                            this.keyValueList_ = other.keyValueList_;
                            this.bitField0_ &= -3;
                        } else {
                            // Otherwise the current list is copied into an owned one and other's
                            // entries are appended after the current ones: builder [a] merged with
                            // [b, c] gives [a, b, c].
                            this.ensureKeyValueListIsMutable();
                            this.keyValueList_.addAll(other.keyValueList_);
                        }
                    }

                    // Unknown bytes are concatenated too, so merging the same report twice
                    // duplicates them.
                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Entries read before a parse error are still merged through the partial message, then
             * the exception is rethrown.
             */
            public MiiReport.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                MiiReport parsedMessage = null;

                try {
                    parsedMessage = MiiReport.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (MiiReport) e.getUnfinishedMessage();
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
             * Even type 0 becomes an explicit value once set, and it is written as 08 00.
             */
            public MiiReport.Builder setType(int value) {
                this.bitField0_ |= 1;
                this.type_ = value;
                return this;
            }

            /**
             * Resets both the type bit and the value, so buildPartial copies 0 with the bit clear.
             */
            public MiiReport.Builder clearType() {
                this.bitField0_ &= -2;
                this.type_ = 0;
                return this;
            }

            /**
             * Copy-on-write: copies the current list into a new ArrayList only when this builder
             * does not already own one. Every mutator below calls it before changing the list.
             */
            private void ensureKeyValueListIsMutable() {
                if ((this.bitField0_ & 2) != 2) {
                    this.keyValueList_ = new ArrayList<>(this.keyValueList_);
                    this.bitField0_ |= 2;
                }

            }

            public List<KeyValue> getKeyValueListList() {
                // A read-only view of the list current at the time of the call. Changes to the
                // same owned list show through it, but once ensureKeyValueListIsMutable swaps in a
                // copy, the view keeps showing the old list.
                return Collections.unmodifiableList(this.keyValueList_);
            }

            public int getKeyValueListCount() {
                return this.keyValueList_.size();
            }

            /**
             * Reads without copying, so it never changes ownership.
             */
            public KeyValue getKeyValueList(int index) {
                return this.keyValueList_.get(index);
            }

            /**
             * Null is rejected. The index must be within 0 to count - 1, or the ArrayList throws
             * IndexOutOfBoundsException after the copy.
             */
            public MiiReport.Builder setKeyValueList(int index, KeyValue value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureKeyValueListIsMutable();
                    this.keyValueList_.set(index, value);
                    return this;
                }
            }

            /**
             * Builds the entry first, which cannot fail for KeyValue. The stored entry is a
             * separate message, so later changes to builderForValue do not reach it.
             */
            public MiiReport.Builder setKeyValueList(int index, KeyValue.Builder builderForValue) {
                this.ensureKeyValueListIsMutable();
                this.keyValueList_.set(index, builderForValue.build());
                return this;
            }

            /**
             * Appends at the end, after any entries merged or added earlier.
             */
            public MiiReport.Builder addKeyValueList(KeyValue value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureKeyValueListIsMutable();
                    this.keyValueList_.add(value);
                    return this;
                }
            }

            /**
             * Inserts at an index from 0 to count, shifting later entries right: index 0 on [a, b]
             * with c gives [c, a, b].
             */
            public MiiReport.Builder addKeyValueList(int index, KeyValue value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureKeyValueListIsMutable();
                    this.keyValueList_.add(index, value);
                    return this;
                }
            }

            /**
             * The builder's current state is built at call time, so the same builder can be reused
             * for further entries.
             */
            public MiiReport.Builder addKeyValueList(KeyValue.Builder builderForValue) {
                this.ensureKeyValueListIsMutable();
                this.keyValueList_.add(builderForValue.build());
                return this;
            }

            public MiiReport.Builder addKeyValueList(int index, KeyValue.Builder builderForValue) {
                this.ensureKeyValueListIsMutable();
                this.keyValueList_.add(index, builderForValue.build());
                return this;
            }

            /**
             * Appends the values in iteration order after the existing entries, into the owned
             * copy made just before.
             */
            public MiiReport.Builder addAllKeyValueList(Iterable<? extends KeyValue> values) {
                this.ensureKeyValueListIsMutable();
                AbstractMessageLite.Builder.addAll(values, this.keyValueList_);
                return this;
            }

            /**
             * Dropping ownership instead of clearing the ArrayList keeps any message built earlier
             * from this builder intact.
             */
            public MiiReport.Builder clearKeyValueList() {
                this.keyValueList_ = Collections.emptyList();
                this.bitField0_ &= -3;
                return this;
            }

            /**
             * Removes one entry and shifts later ones left: index 1 on [a, b, c] gives [a, c].
             */
            public MiiReport.Builder removeKeyValueList(int index) {
                this.ensureKeyValueListIsMutable();
                this.keyValueList_.remove(index);
                return this;
            }
        }
    }

    /**
     * Read accessors shared by MiiReport and its Builder.
     */
    public interface MiiReportOrBuilder extends MessageLiteOrBuilder {
        boolean hasType();

        int getType();

        List<KeyValue> getKeyValueListList();

        KeyValue getKeyValueList(int index);

        int getKeyValueListCount();
    }

    /**
     * Reply to MiiReport, carrying only a status code. One optional field: error (1) as int32.
     * Has-bit 1 tells an explicit value apart from an unset field.
     */
    public static final class ErrorResult extends GeneratedMessageLite implements ErrorResultOrBuilder {
        /**
         * Field 1 as a varint gives tag 8, the only case the parser matches besides the end tag.
         */
        public static final int ERROR_FIELD_NUMBER = 1;
        /**
         * All ErrorResult parse paths, including Builder.mergeFrom, construct through this parser.
         */
        public static Parser<ErrorResult> PARSER = new AbstractParser<ErrorResult>() {
            @Override
            public ErrorResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ErrorResult(input, extensionRegistry);
            }
        };
        /**
         * Its error_ is set by the static block below. With the bit clear, hasError is false and
         * writeTo emits only unknown bytes, none here.
         */
        private static final ErrorResult defaultInstance = new ErrorResult(true);
        private static final long serialVersionUID = 0;
        /**
         * Unknown fields of a reply, re-emitted after error so a reply parsed and re-sent keeps
         * them.
         */
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        /**
         * Filled by the first getSerializedSize; the message's fields do not change afterwards.
         */
        private int memoizedSerializedSize = -1;
        /**
         * Bit value 1 distinguishes an explicit error of 0 from no error field at all.
         */
        private int bitField0_;
        private int error_;

        /**
         * Paired with buildPartial, which copies error_ and the has-bit after this constructor
         * returns.
         */
        private ErrorResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private ErrorResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static ErrorResult getDefaultInstance() {
            return defaultInstance;
        }

        public ErrorResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for error. Every other tag is kept in
         * unknownFields, and a repeated field keeps its last value.
         */
        private ErrorResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            // Resets error_ so a reply without tag 8 reads 0 with hasError false.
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
                            // A negative code arrives as ten varint bytes and readInt32 keeps the
                            // low 32 bits, so -2 reads back as -2.
                            this.error_ = input.readInt32();
                            break;
                        default:
                            // Unrecognised fields are preserved; only an end-group tag makes this
                            // return false and end the parse.
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial reply rides on the exception for Builder.mergeFrom to merge.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    // Unflushed bytes in the CodedOutputStream would be missing from
                    // unknownFields, so the flush comes before toByteString.
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<ErrorResult> getParserForType() {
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

        /**
         * No required field, so the cached result is always 1.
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

        public void writeTo(CodedOutputStream output) throws IOException {
            // Caches the size before writing.
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                // Worked example: error 7 writes 08 07, while error -1 writes tag 8 followed by
                // ten varint bytes.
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
                    // computeInt32Size(1, -1) is 1 + 10 = 11, and computeInt32Size(1, 7) is 2.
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

        public static ErrorResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ErrorResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ErrorResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ErrorResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ErrorResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ErrorResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Returns null when the stream holds no further length prefix.
         */
        public static ErrorResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ErrorResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ErrorResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ErrorResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ErrorResult.Builder newBuilder() {
            return ErrorResult.Builder.create();
        }

        public ErrorResult.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * The prototype's error and unknown bytes are merged into a new empty builder.
         */
        public static ErrorResult.Builder newBuilder(ErrorResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public ErrorResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Class initialization order puts this after the defaultInstance initializer, so the
            // instance exists when initFields runs.
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart, with has-bit 1 for error.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ErrorResult, ErrorResult.Builder> implements ErrorResultOrBuilder {
            private int bitField0_;
            private int error_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static ErrorResult.Builder create() {
                return new ErrorResult.Builder();
            }

            /**
             * -2 is ~1, so the AND drops only the has-bit for error.
             */
            public ErrorResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                return this;
            }

            /**
             * The clone gets this builder's value, has-bit and unknown bytes through buildPartial
             * and mergeFrom.
             */
            public ErrorResult.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public ErrorResult getDefaultInstanceForType() {
                return ErrorResult.getDefaultInstance();
            }

            public ErrorResult build() {
                ErrorResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * error_ is 0 whenever the bit is clear, because setError is the only way to set it
             * and every clearing path writes 0.
             */
            public ErrorResult buildPartial() {
                ErrorResult result = new ErrorResult(this);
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
             * A set error in other replaces this builder's value; an unset one leaves it.
             */
            public ErrorResult.Builder mergeFrom(ErrorResult other) {
                if (other == ErrorResult.getDefaultInstance()) {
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
             * Partial replies are merged in the finally block even when parsing throws.
             */
            public ErrorResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ErrorResult parsedMessage = null;

                try {
                    parsedMessage = ErrorResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ErrorResult) e.getUnfinishedMessage();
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
             * Sets the has-bit first, so 0 is sent as an explicit error code.
             */
            public ErrorResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            /**
             * Returns the field to unset and 0 together.
             */
            public ErrorResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by ErrorResult and its Builder.
     */
    public interface ErrorResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        int getError();
    }

    /**
     * Body of POST /api/common/sendmail, a mail the server sends on the app's behalf. Fields, all
     * optional: recipient (1), subject (2) and body (3) as strings. Has-bits in bitField0_ follow
     * field order, 1 for recipient to 4 for body, the same in message and builder.
     */
    public static final class SendMail extends GeneratedMessageLite implements SendMailOrBuilder {
        /**
         * Field 1 is length-delimited, giving tag (1 << 3) | 2 = 10.
         */
        public static final int RECIPIENT_FIELD_NUMBER = 1;
        /**
         * Field 2 gives tag 18.
         */
        public static final int SUBJECT_FIELD_NUMBER = 2;
        /**
         * Field 3 gives tag (3 << 3) | 2 = 26.
         */
        public static final int BODY_FIELD_NUMBER = 3;
        /**
         * Shared by every SendMail parse overload and by Builder.mergeFrom.
         */
        public static Parser<SendMail> PARSER = new AbstractParser<SendMail>() {
            @Override
            public SendMail parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new SendMail(input, extensionRegistry);
            }
        };
        /**
         * Its three string fields are null until the static block below runs initFields.
         */
        private static final SendMail defaultInstance = new SendMail(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        /**
         * Bit value 1 is recipient, 2 is subject and 4 is body.
         */
        private int bitField0_;
        /**
         * Holds a String or a ByteString; the getters below swap between the two on demand.
         */
        private Object recipient_;
        private Object subject_;
        private Object body_;

        /**
         * buildPartial fills the three fields and the has-bits right after this.
         */
        private SendMail(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private SendMail(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static SendMail getDefaultInstance() {
            return defaultInstance;
        }

        public SendMail getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 10 for recipient, 18 for subject, 26 for body.
         * Every other tag is kept in unknownFields, and a repeated field keeps its last value.
         */
        private SendMail(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            // All three strings start as "", so a missing field reads empty with its has-bit
            // clear.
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
                            // Kept as raw bytes; decoding waits until getRecipient is called.
                            bs = input.readBytes();
                            this.bitField0_ |= 1;
                            this.recipient_ = bs;
                            break;
                        case 18:
                            // The subject is also stored undecoded, and a second tag 18 replaces
                            // the first.
                            bs = input.readBytes();
                            this.bitField0_ |= 2;
                            this.subject_ = bs;
                            break;
                        case 26:
                            // The body bytes are stored as read, however long, and decoded only on
                            // demand.
                            bs = input.readBytes();
                            this.bitField0_ |= 4;
                            this.body_ = bs;
                            break;
                        default:
                            // Any field beyond 3 goes into the unknown buffer unchanged.
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Fields read before the error travel with the exception as a partial message.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    // The flush is required before toByteString, or buffered unknown bytes would
                    // be lost.
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<SendMail> getParserForType() {
            return PARSER;
        }

        public boolean hasRecipient() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Decodes UTF-8 lazily and caches the String only when the bytes are valid UTF-8.
         */
        public String getRecipient() {
            Object ref = this.recipient_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                // With invalid bytes, each call decodes again and the original bytes stay for
                // serialization.
                if (bs.isValidUtf8()) {
                    this.recipient_ = s;
                }

                return s;
            }
        }

        /**
         * Encodes and caches the bytes, which writeTo and getSerializedSize need.
         */
        public ByteString getRecipientBytes() {
            Object ref = this.recipient_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.recipient_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasSubject() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * Same lazy decode rule as the recipient, for the subject.
         */
        public String getSubject() {
            Object ref = this.subject_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.subject_ = s;
                }

                return s;
            }
        }

        /**
         * A cached String is replaced by its UTF-8 bytes here.
         */
        public ByteString getSubjectBytes() {
            Object ref = this.subject_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.subject_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasBody() {
            return (this.bitField0_ & 4) == 4;
        }

        /**
         * The body, often the longest field, is decoded only on the first call.
         */
        public String getBody() {
            Object ref = this.body_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.body_ = s;
                }

                return s;
            }
        }

        /**
         * Encoding the body replaces the cached String with bytes, so a later getBody decodes
         * again.
         */
        public ByteString getBodyBytes() {
            Object ref = this.body_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.body_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private void initFields() {
            this.recipient_ = "";
            this.subject_ = "";
            this.body_ = "";
        }

        /**
         * No required field, so the check always succeeds.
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

        public void writeTo(CodedOutputStream output) throws IOException {
            // Sizing first converts each set field to bytes, so the writes below reuse them.
            this.getSerializedSize();
            // Fields are written in number order, recipient, subject and body, each only when its
            // bit is set.
            if ((this.bitField0_ & 1) == 1) {
                output.writeBytes(1, this.getRecipientBytes());
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(2, this.getSubjectBytes());
            }

            if ((this.bitField0_ & 4) == 4) {
                output.writeBytes(3, this.getBodyBytes());
            }

            // Unknown bytes follow the three known fields.
            output.writeRawBytes(this.unknownFields);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    // Worked example: a recipient of 15 bytes gives 1 tag + 1 length + 15 = 17.
                    size += CodedOutputStream.computeBytesSize(1, this.getRecipientBytes());
                }

                if ((this.bitField0_ & 2) == 2) {
                    // Subject "Hi" gives 1 + 1 + 2 = 4.
                    size += CodedOutputStream.computeBytesSize(2, this.getSubjectBytes());
                }

                if ((this.bitField0_ & 4) == 4) {
                    // A body of 200 bytes needs a two-byte length, giving 1 + 2 + 200 = 203.
                    size += CodedOutputStream.computeBytesSize(3, this.getBodyBytes());
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static SendMail parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SendMail parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SendMail parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SendMail parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SendMail parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static SendMail parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Returns null at end of stream; otherwise reads one length-prefixed mail.
         */
        public static SendMail parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static SendMail parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static SendMail parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static SendMail parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static SendMail.Builder newBuilder() {
            return SendMail.Builder.create();
        }

        public SendMail.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Raw field objects are taken over from the prototype without decoding.
         */
        public static SendMail.Builder newBuilder(SendMail prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public SendMail.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Runs once, after the default instance has been created.
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of SendMail, with the same has-bit layout as the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<SendMail, SendMail.Builder> implements SendMailOrBuilder {
            private int bitField0_;
            /**
             * Each string starts as "" in String form; byte setters and mergeFrom may store a
             * ByteString instead.
             */
            private Object recipient_ = "";
            private Object subject_ = "";
            private Object body_ = "";

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static SendMail.Builder create() {
                return new SendMail.Builder();
            }

            /**
             * Masks -2, -3 and -5 are ~1, ~2 and ~4, so each line clears one field's bit next to
             * its value.
             */
            public SendMail.Builder clear() {
                super.clear();
                this.recipient_ = "";
                this.bitField0_ &= -2;
                this.subject_ = "";
                this.bitField0_ &= -3;
                this.body_ = "";
                this.bitField0_ &= -5;
                return this;
            }

            /**
             * The clone shares the immutable field objects with this builder.
             */
            public SendMail.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public SendMail getDefaultInstanceForType() {
                return SendMail.getDefaultInstance();
            }

            /**
             * Never throws here, since SendMail has no required field.
             */
            public SendMail build() {
                SendMail result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Each bit is copied only if set. Field objects are copied regardless, which is
             * harmless because unset fields hold "".
             */
            public SendMail buildPartial() {
                SendMail result = new SendMail(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.recipient_ = this.recipient_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.subject_ = this.subject_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                result.body_ = this.body_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Only set fields in other overwrite: merging {subject "b"} into {recipient "a",
             * subject "x"} gives {recipient "a", subject "b"}.
             */
            public SendMail.Builder mergeFrom(SendMail other) {
                if (other == SendMail.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasRecipient()) {
                        this.bitField0_ |= 1;
                        this.recipient_ = other.recipient_;
                    }

                    if (other.hasSubject()) {
                        this.bitField0_ |= 2;
                        this.subject_ = other.subject_;
                    }

                    if (other.hasBody()) {
                        this.bitField0_ |= 4;
                        this.body_ = other.body_;
                    }

                    // Other's unknown bytes are appended after this builder's own.
                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * A partial mail recovered from a parse error is merged before the exception
             * propagates.
             */
            public SendMail.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                SendMail parsedMessage = null;

                try {
                    parsedMessage = SendMail.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (SendMail) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasRecipient() {
                return (this.bitField0_ & 1) == 1;
            }

            /**
             * Decodes and caches like the message's getter, but on the builder's own field.
             */
            public String getRecipient() {
                Object ref = this.recipient_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.recipient_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getRecipientBytes() {
                Object ref = this.recipient_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.recipient_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected with NullPointerException; "" is accepted and still written.
             */
            public SendMail.Builder setRecipient(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.recipient_ = value;
                    return this;
                }
            }

            /**
             * Falls back to the default instance's recipient, "", and clears bit 1.
             */
            public SendMail.Builder clearRecipient() {
                this.bitField0_ &= -2;
                this.recipient_ = SendMail.getDefaultInstance().getRecipient();
                return this;
            }

            /**
             * Bytes are stored as given, with no UTF-8 check.
             */
            public SendMail.Builder setRecipientBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.recipient_ = value;
                    return this;
                }
            }

            public boolean hasSubject() {
                return (this.bitField0_ & 2) == 2;
            }

            /**
             * Lazy decode of the builder's subject.
             */
            public String getSubject() {
                Object ref = this.subject_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.subject_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getSubjectBytes() {
                Object ref = this.subject_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.subject_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Sets bit 2 and stores the String as given.
             */
            public SendMail.Builder setSubject(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.subject_ = value;
                    return this;
                }
            }

            /**
             * -3 is ~2, so only the subject's bit is cleared.
             */
            public SendMail.Builder clearSubject() {
                this.bitField0_ &= -3;
                this.subject_ = SendMail.getDefaultInstance().getSubject();
                return this;
            }

            /**
             * The subject bytes are not validated here; invalid UTF-8 is kept as bytes by
             * getSubject.
             */
            public SendMail.Builder setSubjectBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.subject_ = value;
                    return this;
                }
            }

            public boolean hasBody() {
                return (this.bitField0_ & 4) == 4;
            }

            /**
             * Lazy decode of the builder's body.
             */
            public String getBody() {
                Object ref = this.body_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.body_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getBodyBytes() {
                Object ref = this.body_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.body_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Sets bit 4 so the body is written even when empty.
             */
            public SendMail.Builder setBody(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.body_ = value;
                    return this;
                }
            }

            /**
             * -5 is ~4, clearing only the body's bit; the value returns to "".
             */
            public SendMail.Builder clearBody() {
                this.bitField0_ &= -5;
                this.body_ = SendMail.getDefaultInstance().getBody();
                return this;
            }

            /**
             * Stores the raw body bytes, which buildPartial passes on unchanged.
             */
            public SendMail.Builder setBodyBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.body_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read accessors shared by SendMail and its Builder.
     */
    public interface SendMailOrBuilder extends MessageLiteOrBuilder {
        boolean hasRecipient();

        String getRecipient();

        ByteString getRecipientBytes();

        boolean hasSubject();

        String getSubject();

        ByteString getSubjectBytes();

        boolean hasBody();

        String getBody();

        ByteString getBodyBytes();
    }

    /**
     * Reply to SendMail. One optional field: error (1) as int32. Has-bit 1 tells an explicit value
     * apart from an unset field.
     */
    public static final class SendMailResult extends GeneratedMessageLite implements SendMailResultOrBuilder {
        /**
         * Field 1 as a varint gives tag 8.
         */
        public static final int ERROR_FIELD_NUMBER = 1;
        /**
         * Every SendMailResult parse path constructs through this parser.
         */
        public static Parser<SendMailResult> PARSER = new AbstractParser<SendMailResult>() {
            @Override
            public SendMailResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new SendMailResult(input, extensionRegistry);
            }
        };
        /**
         * Starts with no has-bit set, so hasError is false for the default reply.
         */
        private static final SendMailResult defaultInstance = new SendMailResult(true);
        private static final long serialVersionUID = 0;
        /**
         * Bytes of fields unknown to this type, kept for re-serialization.
         */
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        /**
         * Bit value 1 marks an explicitly present error code.
         */
        private int bitField0_;
        private int error_;

        /**
         * Only buildPartial calls this; it copies the builder's unknown bytes.
         */
        private SendMailResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private SendMailResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static SendMailResult getDefaultInstance() {
            return defaultInstance;
        }

        public SendMailResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for error. Every other tag is kept in
         * unknownFields, and a repeated field keeps its last value.
         */
        private SendMailResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            // error_ starts at 0, which is also what an absent field reads as.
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
                            // A repeated tag 8 keeps only the last code read.
                            this.error_ = input.readInt32();
                            break;
                        default:
                            // Unknown fields are copied; an end-group tag stops the loop.
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The exception carries the reply as read so far.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    // Flushing first keeps buffered unknown bytes from being dropped.
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<SendMailResult> getParserForType() {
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

        /**
         * Always true, and cached as 1 after the first call.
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

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            // Worked example: error 1 writes 08 01; an unset error writes nothing.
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
                    // Error codes from 0 to 127 take 2 bytes and 128 to 16383 take 3, counting the
                    // tag byte.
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

        public static SendMailResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SendMailResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SendMailResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SendMailResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SendMailResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static SendMailResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads one length-prefixed reply, or returns null at end of stream.
         */
        public static SendMailResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static SendMailResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static SendMailResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static SendMailResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static SendMailResult.Builder newBuilder() {
            return SendMailResult.Builder.create();
        }

        public SendMailResult.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Built from an empty builder merged with the prototype.
         */
        public static SendMailResult.Builder newBuilder(SendMailResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public SendMailResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Runs initFields on the default instance after it is constructed.
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart, with has-bit 1 for error.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<SendMailResult, SendMailResult.Builder> implements SendMailResultOrBuilder {
            private int bitField0_;
            private int error_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static SendMailResult.Builder create() {
                return new SendMailResult.Builder();
            }

            /**
             * Resets the code to 0 and clears its bit with the ~1 mask.
             */
            public SendMailResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                return this;
            }

            /**
             * Copies through a partial build and a merge, unknown bytes included.
             */
            public SendMailResult.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public SendMailResult getDefaultInstanceForType() {
                return SendMailResult.getDefaultInstance();
            }

            public SendMailResult build() {
                SendMailResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Copies the bit only when set, and error_ always, which is 0 when unset.
             */
            public SendMailResult buildPartial() {
                SendMailResult result = new SendMailResult(this);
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
             * An unset error in other leaves this builder's code untouched.
             */
            public SendMailResult.Builder mergeFrom(SendMailResult other) {
                if (other == SendMailResult.getDefaultInstance()) {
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
             * On a parse error the partial reply is merged, then the exception rethrown.
             */
            public SendMailResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                SendMailResult parsedMessage = null;

                try {
                    parsedMessage = SendMailResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (SendMailResult) e.getUnfinishedMessage();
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
             * Marks the code as present, so it is written even if 0.
             */
            public SendMailResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            /**
             * Returns the code to unset and 0.
             */
            public SendMailResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by SendMailResult and its Builder.
     */
    public interface SendMailResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        int getError();
    }

    /**
     * Body of POST /api/common/servermessage, asking for the message with the given id. One
     * optional field: id (1) as int32. Has-bit 1 tells an explicit value apart from an unset field.
     */
    public static final class ServerMessage extends GeneratedMessageLite implements ServerMessageOrBuilder {
        /**
         * Field 1 as a varint gives tag 8, so id 150 encodes as 08 96 01.
         */
        public static final int ID_FIELD_NUMBER = 1;
        /**
         * All ServerMessage parse overloads and Builder.mergeFrom go through this parser.
         */
        public static Parser<ServerMessage> PARSER = new AbstractParser<ServerMessage>() {
            @Override
            public ServerMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ServerMessage(input, extensionRegistry);
            }
        };
        /**
         * Has no id set, so writing it produces zero bytes.
         */
        private static final ServerMessage defaultInstance = new ServerMessage(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        /**
         * Bit value 1 separates an explicit id, including 0, from a missing one.
         */
        private int bitField0_;
        private int id_;

        /**
         * buildPartial supplies id_ and the has-bit after this constructor.
         */
        private ServerMessage(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private ServerMessage(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static ServerMessage getDefaultInstance() {
            return defaultInstance;
        }

        public ServerMessage getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for id. Every other tag is kept in unknownFields,
         * and a repeated field keeps its last value.
         */
        private ServerMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            // id_ starts at 0, which an absent field reads as, with hasId false.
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
                            // The last tag 8 wins when the id appears more than once.
                            this.id_ = input.readInt32();
                            break;
                        default:
                            // Other fields are kept as unknown bytes; an end-group tag ends the
                            // loop.
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Partial parse results travel with the exception.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    // Must run before toByteString so all unknown bytes land in the ByteString.
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<ServerMessage> getParserForType() {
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

        /**
         * No required field, so the check always caches and returns true.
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

        public void writeTo(CodedOutputStream output) throws IOException {
            // Caches the size before writing.
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                // Only an explicitly set id is written, even when it is 0.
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
                    // Worked example: id 150 costs 1 tag byte plus the 2-byte varint 96 01, so 3
                    // in total.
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

        public static ServerMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ServerMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ServerMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ServerMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ServerMessage parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ServerMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Returns null if the stream ends before a length prefix.
         */
        public static ServerMessage parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ServerMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ServerMessage parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ServerMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ServerMessage.Builder newBuilder() {
            return ServerMessage.Builder.create();
        }

        public ServerMessage.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * The prototype's id and unknown bytes seed a new builder.
         */
        public static ServerMessage.Builder newBuilder(ServerMessage prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public ServerMessage.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Sets the default instance's id to 0 once the instance exists.
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart, with has-bit 1 for id.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ServerMessage, ServerMessage.Builder> implements ServerMessageOrBuilder {
            private int bitField0_;
            private int id_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static ServerMessage.Builder create() {
                return new ServerMessage.Builder();
            }

            /**
             * -2 is ~1, clearing the id bit along with the value.
             */
            public ServerMessage.Builder clear() {
                super.clear();
                this.id_ = 0;
                this.bitField0_ &= -2;
                return this;
            }

            /**
             * The clone carries the id, its has-bit and the unknown bytes.
             */
            public ServerMessage.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public ServerMessage getDefaultInstanceForType() {
                return ServerMessage.getDefaultInstance();
            }

            public ServerMessage build() {
                ServerMessage result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * id_ is copied as is and the has-bit only when set; every clearing path leaves id_ at
             * 0.
             */
            public ServerMessage buildPartial() {
                ServerMessage result = new ServerMessage(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.id_ = this.id_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Only a set id in other replaces this builder's id.
             */
            public ServerMessage.Builder mergeFrom(ServerMessage other) {
                if (other == ServerMessage.getDefaultInstance()) {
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

            /**
             * A partially read request is still merged before the exception propagates.
             */
            public ServerMessage.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ServerMessage parsedMessage = null;

                try {
                    parsedMessage = ServerMessage.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ServerMessage) e.getUnfinishedMessage();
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

            /**
             * Setting the has-bit sends even id 0 explicitly.
             */
            public ServerMessage.Builder setId(int value) {
                this.bitField0_ |= 1;
                this.id_ = value;
                return this;
            }

            /**
             * Clears the bit and resets the id to 0 together.
             */
            public ServerMessage.Builder clearId() {
                this.bitField0_ &= -2;
                this.id_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by ServerMessage and its Builder.
     */
    public interface ServerMessageOrBuilder extends MessageLiteOrBuilder {
        boolean hasId();

        int getId();
    }

    /**
     * Reply to ServerMessage. One optional field: error (1) as int32. Has-bit 1 tells an explicit
     * value apart from an unset field.
     */
    public static final class ServerMessageResult extends GeneratedMessageLite implements ServerMessageResultOrBuilder {
        /**
         * Field 1 as a varint gives tag 8.
         */
        public static final int ERROR_FIELD_NUMBER = 1;
        /**
         * Parse entry point for every ServerMessageResult overload and for Builder.mergeFrom.
         */
        public static Parser<ServerMessageResult> PARSER = new AbstractParser<ServerMessageResult>() {
            @Override
            public ServerMessageResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ServerMessageResult(input, extensionRegistry);
            }
        };
        /**
         * No error set, so hasError is false and it serializes to zero bytes.
         */
        private static final ServerMessageResult defaultInstance = new ServerMessageResult(true);
        private static final long serialVersionUID = 0;
        /**
         * Unrecognised reply fields, written back after error.
         */
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        /**
         * Bit value 1 distinguishes an explicit code of 0 from an absent one.
         */
        private int bitField0_;
        private int error_;

        /**
         * Used by buildPartial only, which fills the code and bit next.
         */
        private ServerMessageResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private ServerMessageResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static ServerMessageResult getDefaultInstance() {
            return defaultInstance;
        }

        public ServerMessageResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for error. Every other tag is kept in
         * unknownFields, and a repeated field keeps its last value.
         */
        private ServerMessageResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            // An absent code reads as 0 with hasError false.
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
                            // The last tag 8 read determines error_ when the field appears more
                            // than once.
                            this.error_ = input.readInt32();
                            break;
                        default:
                            // Anything besides tag 8 is copied into the unknown buffer.
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial reply is attached to the exception for merging.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    // Flushing before toByteString keeps the buffered tail of the unknown bytes.
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<ServerMessageResult> getParserForType() {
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

        /**
         * Always true, since no field is required.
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

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            // Worked example: error 2 writes 08 02; no error writes nothing.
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
                    // computeInt32Size(1, 2) = 2, one tag byte and one varint byte.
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

        public static ServerMessageResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ServerMessageResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ServerMessageResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ServerMessageResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ServerMessageResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ServerMessageResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Returns null at end of stream instead of throwing.
         */
        public static ServerMessageResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ServerMessageResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ServerMessageResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ServerMessageResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ServerMessageResult.Builder newBuilder() {
            return ServerMessageResult.Builder.create();
        }

        public ServerMessageResult.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Merges the prototype into a new builder; the default instance gives an empty one.
         */
        public static ServerMessageResult.Builder newBuilder(ServerMessageResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public ServerMessageResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Gives the default instance its 0 error after construction.
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart, with has-bit 1 for error.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ServerMessageResult, ServerMessageResult.Builder> implements ServerMessageResultOrBuilder {
            private int bitField0_;
            private int error_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static ServerMessageResult.Builder create() {
                return new ServerMessageResult.Builder();
            }

            /**
             * Resets the code and clears bit 1 with the ~1 mask.
             */
            public ServerMessageResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                return this;
            }

            /**
             * The clone is built from a partial message, so it includes unknown bytes.
             */
            public ServerMessageResult.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public ServerMessageResult getDefaultInstanceForType() {
                return ServerMessageResult.getDefaultInstance();
            }

            public ServerMessageResult build() {
                ServerMessageResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Copies the has-bit only when set; error_ is 0 whenever the bit is clear.
             */
            public ServerMessageResult buildPartial() {
                ServerMessageResult result = new ServerMessageResult(this);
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
             * Only a set code in other overwrites; unknown bytes are appended.
             */
            public ServerMessageResult.Builder mergeFrom(ServerMessageResult other) {
                if (other == ServerMessageResult.getDefaultInstance()) {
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
             * Partial replies from a failed parse are merged before the exception is rethrown.
             */
            public ServerMessageResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ServerMessageResult parsedMessage = null;

                try {
                    parsedMessage = ServerMessageResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ServerMessageResult) e.getUnfinishedMessage();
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
             * Marks the code present, so 0 is written explicitly.
             */
            public ServerMessageResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            /**
             * Unsets the code and resets it to 0.
             */
            public ServerMessageResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by ServerMessageResult and its Builder.
     */
    public interface ServerMessageResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        int getError();
    }
}
