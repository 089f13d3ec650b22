/*
 * Defines two lite protobuf messages for a VPN login exchange: an empty request, and a result with
 * two int32 codes and two strings, each with a Builder and a read-only OrBuilder interface. Bytes
 * come in through the static parseFrom and parseDelimitedFrom methods, which hand off to each
 * class's PARSER. The parser calls the private stream constructor, which fills fields and
 * has-bits; writeTo and getSerializedSize turn them back into wire bytes, with unknown tags
 * appended at the end. Builders collect values through setters or mergeFrom and produce messages,
 * which have no setters, through buildPartial or build.
 */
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
 * Holder for this schema's lite message types, the update server's messages for the VPN login
 * request. The private constructor prevents instances.
 */
public final class UpVpn {
    private UpVpn() {
    }

    /**
     * No extensions are declared in this file, so nothing is added to registry.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Request that creates the VPN login for the account, for um.requests.vpn.CreateLogin. It has
     * no fields.
     */
    public static final class VpnCreateLogin extends GeneratedMessageLite implements VpnCreateLoginOrBuilder {
        /**
         * Every static parseFrom overload and getParserForType use this parser; AbstractParser
         * supplies the byte-array, stream and delimited entry points and sends each into
         * parsePartialFrom below.
         */
        public static Parser<VpnCreateLogin> PARSER = new AbstractParser<VpnCreateLogin>() {
            @Override
            public VpnCreateLogin parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                // Builds straight from the stream; a read error comes back as an exception that
                // carries the half-built message.
                return new VpnCreateLogin(input, extensionRegistry);
            }
        };
        /**
         * Shared empty instance, made with the constructor that does no parsing; Builder.mergeFrom
         * compares against it by identity to skip work.
         */
        private static final VpnCreateLogin defaultInstance = new VpnCreateLogin(true);
        private static final long serialVersionUID = 0;
        /**
         * Tag and value bytes this class does not recognise, kept verbatim so that writeTo can
         * emit them again; empty for the default instance.
         */
        private final ByteString unknownFields;
        /**
         * Cache for isInitialized, where -1 means not yet checked and 1 means initialized.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * -1 means not computed yet; a real size is zero or more, so the sentinel cannot clash
         * with a result.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Used by Builder.buildPartial; the builder's unknown bytes become this message's unknown
         * bytes.
         */
        private VpnCreateLogin(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Only used for defaultInstance; the flag's value is ignored and no parsing happens.
         */
        private VpnCreateLogin(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static VpnCreateLogin getDefaultInstance() {
            return defaultInstance;
        }

        public VpnCreateLogin getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads until the end tag. Every tag is unknown here and is kept in unknownFields.
         */
        private VpnCreateLogin(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.initFields();
            // Unknown tags are copied into this buffer while reading, and the buffer becomes
            // unknownFields once the loop ends.
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    // readTag returns 0 at the end of input, which is the normal way out of the
                    // loop.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default:
                            // parseUnknownField copies the tag and its value into the buffer; it
                            // returns false on an end-group tag, and reading stops there.
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches this partly filled message so that Builder.mergeFrom can still merge
                // whatever was read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other I/O errors are wrapped in the protocol exception type, so callers see one
                // exception type, with the partial message attached.
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    // This runs on both success and failure, so unknownFields is set before the
                    // constructor leaves; a flush error is dropped and whatever already reached
                    // the buffer is kept.
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<VpnCreateLogin> getParserForType() {
            return PARSER;
        }

        private void initFields() {
        }

        /**
         * There are no required fields, so the first call stores 1 and returns true, and nothing
         * in this class stores 0.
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
         * getSerializedSize runs first so the size cache is filled before writing; the only output
         * is the unknown bytes, so an empty message writes zero bytes.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            output.writeRawBytes(this.unknownFields);
        }

        /**
         * Computed once and cached; here the size equals the length of unknownFields, for example
         * 0 for the default instance.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Java serialization swaps this object for whatever the superclass's writeReplace returns.
         */
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * The parseFrom overloads throw if the parsed message reports itself uninitialized; with
         * no required fields that check passes for any well-formed input.
         */
        public static VpnCreateLogin parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static VpnCreateLogin parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static VpnCreateLogin parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static VpnCreateLogin parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static VpnCreateLogin parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static VpnCreateLogin parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix, then exactly that many bytes as one message; it returns
         * null if the stream is already at its end.
         */
        public static VpnCreateLogin parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static VpnCreateLogin parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static VpnCreateLogin parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static VpnCreateLogin parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static VpnCreateLogin.Builder newBuilder() {
            return VpnCreateLogin.Builder.create();
        }

        public VpnCreateLogin.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies the prototype's unknown bytes into a fresh builder; a default-instance prototype
         * leaves the builder empty.
         */
        public static VpnCreateLogin.Builder newBuilder(VpnCreateLogin prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public VpnCreateLogin.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Static initializers run top to bottom, so defaultInstance already exists when this
            // line runs.
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of VpnCreateLogin. With no fields, it only carries unknown bytes.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<VpnCreateLogin, VpnCreateLogin.Builder> implements VpnCreateLoginOrBuilder {
            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static VpnCreateLogin.Builder create() {
                return new VpnCreateLogin.Builder();
            }

            /**
             * The superclass call resets the unknown bytes; the builder has no fields of its own
             * to reset.
             */
            public VpnCreateLogin.Builder clear() {
                super.clear();
                return this;
            }

            /**
             * Copies by building a partial message and merging it into a new builder, so the clone
             * has the same unknown bytes and no link back to this builder.
             */
            public VpnCreateLogin.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public VpnCreateLogin getDefaultInstanceForType() {
                return VpnCreateLogin.getDefaultInstance();
            }

            /**
             * Throws an unchecked uninitialized-message exception if the result reports
             * uninitialized; isInitialized here returns true, so build returns what buildPartial
             * returns.
             */
            public VpnCreateLogin build() {
                VpnCreateLogin result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Wraps the builder's current unknown bytes without any check; the builder keeps its
             * state and can be used again.
             */
            public VpnCreateLogin buildPartial() {
                VpnCreateLogin result = new VpnCreateLogin(this);
                return result;
            }

            public VpnCreateLogin.Builder mergeFrom(VpnCreateLogin other) {
                // Merging the shared empty instance adds nothing, so the method returns early.
                if (other == VpnCreateLogin.getDefaultInstance()) {
                    return this;
                } else {
                    // Unknown bytes are appended, not replaced: a builder holding 3 unknown bytes
                    // merged with a message holding 2 ends with 5, in that order.
                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public VpnCreateLogin.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                VpnCreateLogin parsedMessage = null;

                try {
                    // Parses one whole message from the input, then merges it into this builder.
                    parsedMessage = VpnCreateLogin.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // On failure the exception's partial message is taken, so the finally block
                    // can merge what was read before the exception propagates.
                    parsedMessage = (VpnCreateLogin) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    // parsedMessage stays null only when the exception carried no partial message;
                    // merging is skipped then.
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }
        }
    }

    /**
     * Read accessors shared by VpnCreateLogin and its Builder.
     */
    public interface VpnCreateLoginOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Reply to VpnCreateLogin: the VPN service's own status code (0 and 201 mean success) and the
     * login it created. Fields, all optional: error (1) and jalmeLorStatusCode (2) as int32s;
     * userName (3) and password (4) as strings. Has-bits in bitField0_ follow field order, 1 for
     * error to 8 for password, the same in message and builder.
     */
    public static final class VpnCreateLoginResult extends GeneratedMessageLite implements VpnCreateLoginResultOrBuilder {
        /**
         * Wire field numbers; a tag is the number shifted left three bits, ORed with the wire
         * type.
         */
        public static final int ERROR_FIELD_NUMBER = 1;
        public static final int JALMELORSTATUSCODE_FIELD_NUMBER = 2;
        public static final int USERNAME_FIELD_NUMBER = 3;
        public static final int PASSWORD_FIELD_NUMBER = 4;
        public static Parser<VpnCreateLoginResult> PARSER = new AbstractParser<VpnCreateLoginResult>() {
            @Override
            public VpnCreateLoginResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new VpnCreateLoginResult(input, extensionRegistry);
            }
        };
        /**
         * Empty instance made without parsing; its string fields stay null until the static block
         * below calls initFields.
         */
        private static final VpnCreateLoginResult defaultInstance = new VpnCreateLoginResult(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        /**
         * A field is written, counted in the size and reported by its has method only when its bit
         * is set; the value field may still hold a default while the bit is clear.
         */
        private int bitField0_;
        private int error_;
        private int jalmeLorStatusCode_;
        /**
         * Holds either a String or the raw ByteString read from the wire; the accessors convert
         * between the two and cache the converted form.
         */
        private Object userName_;
        /**
         * Uses the same String or ByteString dual form as userName_.
         */
        private Object password_;

        /**
         * Receives its values and has-bits from Builder.buildPartial, which assigns them right
         * after this call.
         */
        private VpnCreateLoginResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Only used for defaultInstance; the fields stay unset here and the static block fills
         * them in.
         */
        private VpnCreateLoginResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static VpnCreateLoginResult getDefaultInstance() {
            return defaultInstance;
        }

        public VpnCreateLoginResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for error, 16 for jalmeLorStatusCode, 26 for
         * userName, 34 for password. Every other tag is kept in unknownFields, and a repeated field
         * keeps its last value.
         */
        private VpnCreateLoginResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            // Sets the defaults first, so fields missing from the input read as 0 or the empty
            // string.
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    // Example tags: 8 is 1 << 3 | 0 (field 1, varint) and 26 is 3 << 3 | 2 (field
                    // 3, length-delimited).
                    int tag = input.readTag();
                    ByteString bs;
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            // The has-bit is set before the read; if readInt32 fails, the bit
                            // stays set while error_ keeps its earlier value, and the partial
                            // message carries both.
                            this.bitField0_ |= 1;
                            this.error_ = input.readInt32();
                            break;
                        case 16:
                            this.bitField0_ |= 2;
                            this.jalmeLorStatusCode_ = input.readInt32();
                            break;
                        case 26:
                            // Stores the raw bytes without UTF-8 decoding, and sets the has-bit
                            // only after the read succeeds; getUserName decodes later.
                            bs = input.readBytes();
                            this.bitField0_ |= 4;
                            this.userName_ = bs;
                            break;
                        case 34:
                            bs = input.readBytes();
                            this.bitField0_ |= 8;
                            this.password_ = bs;
                            break;
                        default:
                            // Any tag not matched above goes here, including a known number with
                            // another wire type: tag 10 (field 1, length-delimited) is kept as
                            // unknown bytes.
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled message, with any has-bits and values read so far.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    // Set on both the success path and the failure path, so a partial message
                    // taken from the exception still has its unknown bytes.
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<VpnCreateLoginResult> getParserForType() {
            return PARSER;
        }

        public boolean hasError() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Returns 0 when the field is absent; only hasError tells an absent field from an explicit
         * 0.
         */
        public int getError() {
            return this.error_;
        }

        public boolean hasJalmeLorStatusCode() {
            return (this.bitField0_ & 2) == 2;
        }

        public int getJalmeLorStatusCode() {
            return this.jalmeLorStatusCode_;
        }

        public boolean hasUserName() {
            return (this.bitField0_ & 4) == 4;
        }

        /**
         * Decodes the raw bytes on the first call; invalid sequences come out as replacement
         * characters. The String replaces the bytes only if they are valid UTF-8; otherwise each
         * call decodes again and the original bytes stay for writing.
         */
        public String getUserName() {
            Object ref = this.userName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.userName_ = s;
                }

                return s;
            }
        }

        /**
         * Encodes a String form to UTF-8 once and caches the bytes in its place, so writeTo and
         * getSerializedSize reuse them; the next getUserName call switches the field back to a
         * String.
         */
        public ByteString getUserNameBytes() {
            Object ref = this.userName_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.userName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasPassword() {
            return (this.bitField0_ & 8) == 8;
        }

        /**
         * Works like getUserName: lazy decode, cached only when the bytes are valid UTF-8.
         */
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

        /**
         * Works like getUserNameBytes, caching the encoded bytes in place of the String.
         */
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

        /**
         * Defaults for absent fields; the parsing constructor calls this, and so does the static
         * block for defaultInstance.
         */
        private void initFields() {
            this.error_ = 0;
            this.jalmeLorStatusCode_ = 0;
            this.userName_ = "";
            this.password_ = "";
        }

        /**
         * No required fields, so the first call stores 1 and returns true.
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
         * Fields are written in number order, each only if its has-bit is set, then the unknown
         * bytes; after a parse and a write, unknown tags therefore follow all known fields.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.error_);
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeInt32(2, this.jalmeLorStatusCode_);
            }

            if ((this.bitField0_ & 4) == 4) {
                // getUserNameBytes may, as a side effect, swap the cached String for its encoded
                // bytes.
                output.writeBytes(3, this.getUserNameBytes());
            }

            if ((this.bitField0_ & 8) == 8) {
                output.writeBytes(4, this.getPasswordBytes());
            }

            output.writeRawBytes(this.unknownFields);
        }

        /**
         * Example: error=5 and userName "abc", with no unknown bytes, gives 2 (one tag byte, one
         * varint byte) plus 5 (tag, length byte, three bytes), so 7. A negative int32 takes 10
         * varint bytes, so error=-1 adds 11.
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

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeInt32Size(2, this.jalmeLorStatusCode_);
                }

                if ((this.bitField0_ & 4) == 4) {
                    size += CodedOutputStream.computeBytesSize(3, this.getUserNameBytes());
                }

                if ((this.bitField0_ & 8) == 8) {
                    size += CodedOutputStream.computeBytesSize(4, this.getPasswordBytes());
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
         * Throws on malformed bytes; fields this class does not know are kept as unknown bytes,
         * not rejected.
         */
        public static VpnCreateLoginResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static VpnCreateLoginResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static VpnCreateLoginResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static VpnCreateLoginResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static VpnCreateLoginResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static VpnCreateLoginResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static VpnCreateLoginResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static VpnCreateLoginResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static VpnCreateLoginResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static VpnCreateLoginResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static VpnCreateLoginResult.Builder newBuilder() {
            return VpnCreateLoginResult.Builder.create();
        }

        public VpnCreateLoginResult.Builder newBuilderForType() {
            return newBuilder();
        }

        public static VpnCreateLoginResult.Builder newBuilder(VpnCreateLoginResult prototype) {
            // Copies only the prototype's fields whose has-bit is set, plus its unknown bytes.
            return newBuilder().mergeFrom(prototype);
        }

        public VpnCreateLoginResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Must come after the defaultInstance initializer: it replaces that instance's null
            // strings with the empty string, which clearUserName and clearPassword read back.
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of VpnCreateLoginResult, with the same has-bit layout as the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<VpnCreateLoginResult, VpnCreateLoginResult.Builder> implements VpnCreateLoginResultOrBuilder {
            /**
             * Same bit layout as the message; buildPartial moves it bit by bit.
             */
            private int bitField0_;
            private int error_;
            private int jalmeLorStatusCode_;
            /**
             * Starts as the empty string, so the getters on a fresh builder return "" instead of
             * failing on null.
             */
            private Object userName_ = "";
            private Object password_ = "";

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static VpnCreateLoginResult.Builder create() {
                return new VpnCreateLoginResult.Builder();
            }

            /**
             * Each mask clears one has-bit: -2 is ~1, -3 is ~2, -5 is ~4 and -9 is ~8, so 0b1011 &
             * -3 gives 0b1001. The superclass call drops the unknown bytes.
             */
            public VpnCreateLoginResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                this.jalmeLorStatusCode_ = 0;
                this.bitField0_ &= -3;
                this.userName_ = "";
                this.bitField0_ &= -5;
                this.password_ = "";
                this.bitField0_ &= -9;
                return this;
            }

            /**
             * The clone receives the same String or ByteString objects; both are immutable, so
             * after the copy the two builders change independently.
             */
            public VpnCreateLoginResult.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public VpnCreateLoginResult getDefaultInstanceForType() {
                return VpnCreateLoginResult.getDefaultInstance();
            }

            /**
             * isInitialized always returns true here, so build never throws and returns what
             * buildPartial returns.
             */
            public VpnCreateLoginResult build() {
                VpnCreateLoginResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Values are copied whether or not their bits are set, but only the set bits move to
             * the result, so a value without its bit is never written or reported by the has
             * methods.
             */
            public VpnCreateLoginResult buildPartial() {
                VpnCreateLoginResult result = new VpnCreateLoginResult(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.error_ = this.error_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.jalmeLorStatusCode_ = this.jalmeLorStatusCode_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                // Passes the String or ByteString object on as it is; no decoding happens here.
                result.userName_ = this.userName_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }

                result.password_ = this.password_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Only fields present in other overwrite this builder; absent ones leave the current
             * values alone. Example: a builder with error=3, merged with a message holding only
             * userName "x", ends with error=3 and userName "x".
             */
            public VpnCreateLoginResult.Builder mergeFrom(VpnCreateLoginResult other) {
                if (other == VpnCreateLoginResult.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasError()) {
                        this.setError(other.getError());
                    }

                    if (other.hasJalmeLorStatusCode()) {
                        this.setJalmeLorStatusCode(other.getJalmeLorStatusCode());
                    }

                    if (other.hasUserName()) {
                        this.bitField0_ |= 4;
                        // Copies the raw field object, so a ByteString that was never decoded
                        // stays undecoded.
                        this.userName_ = other.userName_;
                    }

                    if (other.hasPassword()) {
                        this.bitField0_ |= 8;
                        this.password_ = other.password_;
                    }

                    // Appends other's unknown bytes after this builder's own.
                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public VpnCreateLoginResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                VpnCreateLoginResult parsedMessage = null;

                try {
                    // Parses one whole message from the input, then merges it into this builder.
                    parsedMessage = VpnCreateLoginResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // On failure, fields read before the error are still merged by the finally
                    // block, and then the exception propagates.
                    parsedMessage = (VpnCreateLoginResult) e.getUnfinishedMessage();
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
             * Sets the has-bit even for 0, so setError(0) marks the field present and it costs 2
             * bytes on the wire.
             */
            public VpnCreateLoginResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            /**
             * -2 is ~1, so only the error bit is cleared; the value goes back to the default 0.
             */
            public VpnCreateLoginResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }

            public boolean hasJalmeLorStatusCode() {
                return (this.bitField0_ & 2) == 2;
            }

            public int getJalmeLorStatusCode() {
                return this.jalmeLorStatusCode_;
            }

            /**
             * Sets the has-bit even for 0, so the field is then always written.
             */
            public VpnCreateLoginResult.Builder setJalmeLorStatusCode(int value) {
                this.bitField0_ |= 2;
                this.jalmeLorStatusCode_ = value;
                return this;
            }

            /**
             * -3 is ~2, so only the jalmeLorStatusCode bit is cleared.
             */
            public VpnCreateLoginResult.Builder clearJalmeLorStatusCode() {
                this.bitField0_ &= -3;
                this.jalmeLorStatusCode_ = 0;
                return this;
            }

            public boolean hasUserName() {
                return (this.bitField0_ & 4) == 4;
            }

            /**
             * Same lazy decode as the message's getter, with the String cached on the builder.
             */
            public String getUserName() {
                Object ref = this.userName_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.userName_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getUserNameBytes() {
                Object ref = this.userName_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.userName_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Rejects null before touching the has-bit, so a failed call leaves the builder
             * unchanged.
             */
            public VpnCreateLoginResult.Builder setUserName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.userName_ = value;
                    return this;
                }
            }

            /**
             * Clears the bit and resets the value to the default instance's userName, the empty
             * string set by that class's static block.
             */
            public VpnCreateLoginResult.Builder clearUserName() {
                this.bitField0_ &= -5;
                this.userName_ = VpnCreateLoginResult.getDefaultInstance().getUserName();
                return this;
            }

            /**
             * Stores the bytes with no UTF-8 check; getUserName decodes them later and caches the
             * String only if they are valid.
             */
            public VpnCreateLoginResult.Builder setUserNameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.userName_ = value;
                    return this;
                }
            }

            public boolean hasPassword() {
                return (this.bitField0_ & 8) == 8;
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

            /**
             * Rejects null before touching the has-bit, so a failed call leaves the builder
             * unchanged.
             */
            public VpnCreateLoginResult.Builder setPassword(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.password_ = value;
                    return this;
                }
            }

            /**
             * -9 is ~8, so only the password bit is cleared; the value resets to the default
             * instance's empty string.
             */
            public VpnCreateLoginResult.Builder clearPassword() {
                this.bitField0_ &= -9;
                this.password_ = VpnCreateLoginResult.getDefaultInstance().getPassword();
                return this;
            }

            /**
             * Stores the bytes with no UTF-8 check; getPassword decodes them later and caches the
             * String only if they are valid.
             */
            public VpnCreateLoginResult.Builder setPasswordBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.password_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read accessors shared by VpnCreateLoginResult and its Builder.
     */
    public interface VpnCreateLoginResultOrBuilder extends MessageLiteOrBuilder {
        /**
         * The message and its Builder both answer this from their own has-bit for field 1.
         */
        boolean hasError();

        int getError();

        boolean hasJalmeLorStatusCode();

        int getJalmeLorStatusCode();

        boolean hasUserName();

        /**
         * Both implementations may replace the stored raw bytes with the decoded String as a side
         * effect.
         */
        String getUserName();

        /**
         * Both implementations may replace the stored String with its UTF-8 bytes as a side
         * effect.
         */
        ByteString getUserNameBytes();

        boolean hasPassword();

        String getPassword();

        ByteString getPasswordBytes();
    }
}
