/*
 * Defines two protobuf lite messages, AuthLogin with username and password and AuthLoginResult
 * with an error code and a token, each with an immutable message, a mutable Builder and a shared
 * read interface. A message comes either from a Builder through buildPartial, which copies values
 * and has-bits, or from the wire through PARSER, whose private stream constructor reads tags until
 * the input ends. String fields are held as Object, so each can switch lazily between String and
 * UTF-8 ByteString. The serialized size is computed once and cached, and writeTo writes only
 * fields whose has-bit is set, then the unknown fields kept from parsing.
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
 * Holder for this schema's lite message types, the update server's messages for the login that
 * yields the token for authorized requests. The private constructor prevents instances.
 */
public final class UpAuth {
    private UpAuth() {
    }

    /**
     * No extensions are declared in this file, so nothing is added to registry.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Body of POST /api/auth/login, which asks for the token sent with authorized requests. Fields,
     * all optional: username (1) and password (2) as strings. Has-bits are 1 for username and 2 for
     * password, the same in message and builder.
     */
    public static final class AuthLogin extends GeneratedMessageLite implements AuthLoginOrBuilder {
        /**
         * Field numbers as used on the wire; combined with wire type 2 they give the tags 10 and
         * 18 that the parsing constructor switches on.
         */
        public static final int USERNAME_FIELD_NUMBER = 1;
        public static final int PASSWORD_FIELD_NUMBER = 2;
        /**
         * Every parseFrom and parseDelimitedFrom overload below delegates to this parser;
         * parsePartialFrom simply runs the stream constructor, and the library's AbstractParser
         * wrappers add their own checks on top.
         */
        public static Parser<AuthLogin> PARSER = new AbstractParser<AuthLogin>() {
            @Override
            public AuthLogin parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new AuthLogin(input, extensionRegistry);
            }
        };
        /**
         * Shared empty message built with the constructor that skips initFields; the static block
         * at the end of the class fills its fields, and it runs after this initializer because
         * static initializers run in textual order.
         */
        private static final AuthLogin defaultInstance = new AuthLogin(true);
        private static final long serialVersionUID = 0;
        /**
         * Bytes of fields this schema does not know, kept from parsing or taken from a builder,
         * and written back unchanged by writeTo.
         */
        private final ByteString unknownFields;
        /**
         * Cache for isInitialized: -1 means not yet checked, 1 means the check passed.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Cache for getSerializedSize, -1 until the first call; it is never reset, which holds
         * because the lazy String and ByteString swaps in the getters do not change the encoded
         * bytes.
         */
        private int memoizedSerializedSize = -1;
        /**
         * Has-bits: bit value 1 marks username as present, bit value 2 marks password.
         */
        private int bitField0_;
        /**
         * Holds either a String or a ByteString of its UTF-8 bytes; the getters convert between
         * the two and keep the converted form in place.
         */
        private Object username_;
        private Object password_;

        /**
         * Used by Builder.buildPartial, which afterwards sets the field values and has-bits
         * directly on the new message.
         */
        private AuthLogin(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Used only for defaultInstance; the flag is ignored and the String fields stay null until
         * initFields runs from the static block.
         */
        private AuthLogin(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static AuthLogin getDefaultInstance() {
            return defaultInstance;
        }

        public AuthLogin getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 10 for username, 18 for password. Every other tag
         * is kept in unknownFields, and a repeated field keeps its last value.
         */
        private AuthLogin(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            // Defaults are set first so that a field missing from the input reads as the default
            // value instead of null.
            this.initFields();
            // Unknown fields are copied into this buffer as they are met and become unknownFields
            // in the finally block.
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    ByteString bs;
                    switch (tag) {
                        // Tag 0 is returned when the input is exhausted, which ends the message.
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1 with wire type 2 (length-delimited): 1 << 3 | 2 = 10.
                        // The raw bytes are stored without decoding; getUsername decodes them on
                        // first use. A second occurrence overwrites the first.
                        case 10:
                            bs = input.readBytes();
                            this.bitField0_ |= 1;
                            this.username_ = bs;
                            break;
                        // Tag 18 is field 2 with wire type 2: 2 << 3 | 2 = 18.
                        case 18:
                            bs = input.readBytes();
                            this.bitField0_ |= 2;
                            this.password_ = bs;
                            break;
                        // Any other tag, including a known field number with an unexpected wire
                        // type, is copied to the buffer; parseUnknownField returns false on an
                        // end-group tag, which also ends this message.
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partly read message is attached so Builder.mergeFrom can still merge the
                // fields read before the error.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other I/O failures are wrapped in the protobuf exception type with the same
                // partial message attached.
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    // This finally block runs on success and on failure, so the final
                    // unknownFields is always assigned before a partial message escapes; a failed
                    // flush is ignored and the buffer keeps whatever reached it.
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<AuthLogin> getParserForType() {
            return PARSER;
        }

        /**
         * True once username was set in a builder or read from input, even when its value equals
         * the default.
         */
        public boolean hasUsername() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * If the field still holds bytes it decodes them, and it stores the String only when the
         * bytes are valid UTF-8; invalid bytes are decoded again on each call and stay as bytes,
         * so writeTo sends the original bytes back unchanged.
         */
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

        /**
         * Reverse of getUsername: a String is encoded once and the ByteString kept, so repeated
         * size computation and writing do not encode it again.
         */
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

        /**
         * Same has-bit test as hasUsername, on bit value 2.
         */
        public boolean hasPassword() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * Same lazy decoding as getUsername, applied to the password field.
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
         * Same lazy encoding as getUsernameBytes, applied to the password field.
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
         * Called by the parsing constructor and the static block; the builder path sets every
         * field itself and does not need it.
         */
        private void initFields() {
            this.username_ = "";
            this.password_ = "";
        }

        /**
         * No branch ever stores 0, so the first call caches 1 and every call returns true.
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
         * Calls getSerializedSize first so the size is cached before writing; fields go out in
         * field-number order and only when their has-bit is set, then the unknown bytes are
         * appended raw.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeBytes(1, this.getUsernameBytes());
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(2, this.getPasswordBytes());
            }

            output.writeRawBytes(this.unknownFields);
        }

        /**
         * Each present field costs its tag, a length varint and its UTF-8 bytes; for example
         * username "abc" takes 1 + 1 + 3 = 5 bytes, so with no password and no unknown fields the
         * cached size is 5.
         */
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

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Java serialization goes through the replacement object of GeneratedMessageLite rather
         * than this class's own fields.
         */
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * All parseFrom overloads delegate to PARSER; malformed input raises
         * InvalidProtocolBufferException with the partly read message attached.
         */
        public static AuthLogin parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AuthLogin parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AuthLogin parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AuthLogin parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AuthLogin parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static AuthLogin parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first and then exactly that many bytes, so several messages
         * can follow each other on one stream.
         */
        public static AuthLogin parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static AuthLogin parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static AuthLogin parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static AuthLogin parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Each builder starts with default values and no has-bits; newBuilder(prototype) and
         * toBuilder then copy only the fields whose has-bits are set in the prototype.
         */
        public static AuthLogin.Builder newBuilder() {
            return AuthLogin.Builder.create();
        }

        public AuthLogin.Builder newBuilderForType() {
            return newBuilder();
        }

        public static AuthLogin.Builder newBuilder(AuthLogin prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public AuthLogin.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Fills the String fields that the noInit constructor left null, so getters on the
            // default instance and the builders' clear methods that copy its values see defaults.
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of AuthLogin, with the same has-bit layout as the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<AuthLogin, AuthLogin.Builder> implements AuthLoginOrBuilder {
            /**
             * Builder has-bits, laid out as in the message: 1 for username, 2 for password.
             */
            private int bitField0_;
            /**
             * Starts at the default so getters on a fresh builder never see null.
             */
            private Object username_ = "";
            private Object password_ = "";

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static AuthLogin.Builder create() {
                return new AuthLogin.Builder();
            }

            /**
             * -2 is ~1 and -3 is ~2, so each mask clears one has-bit and keeps the other,
             * returning the builder to its fresh state.
             */
            public AuthLogin.Builder clear() {
                super.clear();
                this.username_ = "";
                this.bitField0_ &= -2;
                this.password_ = "";
                this.bitField0_ &= -3;
                return this;
            }

            /**
             * Copies through a message: buildPartial snapshots values and has-bits, and mergeFrom
             * on a new builder takes the present fields and the unknown fields.
             */
            public AuthLogin.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public AuthLogin getDefaultInstanceForType() {
                return AuthLogin.getDefaultInstance();
            }

            /**
             * The message's isInitialized always returns true, so this returns the buildPartial
             * result without throwing.
             */
            public AuthLogin build() {
                AuthLogin result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Copies both values whatever their has-bits, and each has-bit only if set; a field
             * without its bit still holds its default, so the result reads the same. The String or
             * ByteString object is shared, which is fine because both are immutable.
             */
            public AuthLogin buildPartial() {
                AuthLogin result = new AuthLogin(this);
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
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * The identity check skips merging the empty default instance. Otherwise a field
             * overwrites this builder's value only if its has-bit is set in other, fields absent
             * there keep their values, and other's unknown fields are appended after the existing
             * ones.
             */
            public AuthLogin.Builder mergeFrom(AuthLogin other) {
                if (other == AuthLogin.getDefaultInstance()) {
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

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            /**
             * No field is required, so a builder is always ready to build.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses a whole message and merges it; on a parse error the fields read so far are
             * still merged in the finally block before the exception propagates, so the builder
             * ends up holding partial data.
             */
            public AuthLogin.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                AuthLogin parsedMessage = null;

                try {
                    parsedMessage = AuthLogin.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (AuthLogin) e.getUnfinishedMessage();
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

            /**
             * Same lazy decoding as the message's getter, applied to the builder's own field.
             */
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

            /**
             * Same lazy encoding as the message's getUsernameBytes, applied to the builder's own
             * field.
             */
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

            /**
             * Null is rejected with NullPointerException; any other String sets the has-bit, so
             * hasUsername becomes true even for a value equal to the default.
             */
            public AuthLogin.Builder setUsername(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.username_ = value;
                    return this;
                }
            }

            /**
             * Clears bit value 1 with mask -2 and restores the default instance's value, so a
             * later build writes no username field.
             */
            public AuthLogin.Builder clearUsername() {
                this.bitField0_ &= -2;
                this.username_ = AuthLogin.getDefaultInstance().getUsername();
                return this;
            }

            /**
             * Stores the bytes as given without checking UTF-8; getUsername decodes them later and
             * keeps invalid bytes as bytes.
             */
            public AuthLogin.Builder setUsernameBytes(ByteString value) {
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

            /**
             * Same rules as setUsername, on has-bit value 2.
             */
            public AuthLogin.Builder setPassword(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.password_ = value;
                    return this;
                }
            }

            /**
             * Clears bit value 2 with mask -3 and restores the default, so no password field is
             * written.
             */
            public AuthLogin.Builder clearPassword() {
                this.bitField0_ &= -3;
                this.password_ = AuthLogin.getDefaultInstance().getPassword();
                return this;
            }

            /**
             * Stores the bytes unchecked, like setUsernameBytes.
             */
            public AuthLogin.Builder setPasswordBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.password_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read accessors shared by AuthLogin and its Builder.
     */
    public interface AuthLoginOrBuilder extends MessageLiteOrBuilder {
        /**
         * Each has method reports a has-bit, which tells a present field holding the default value
         * apart from an absent one.
         */
        boolean hasUsername();

        String getUsername();

        ByteString getUsernameBytes();

        boolean hasPassword();

        String getPassword();

        ByteString getPasswordBytes();
    }

    /**
     * Reply to AuthLogin. ServerConnection keeps token for the requests that need authorization.
     * Fields, all optional: error (1) as int32; token (2) as string. Has-bits are 1 for error and 2
     * for token, the same in message and builder.
     */
    public static final class AuthLoginResult extends GeneratedMessageLite implements AuthLoginResultOrBuilder {
        /**
         * Field 1 is a varint (tag 1 << 3 | 0 = 8) and field 2 is length-delimited (tag 2 << 3 | 2
         * = 18).
         */
        public static final int ERROR_FIELD_NUMBER = 1;
        public static final int TOKEN_FIELD_NUMBER = 2;
        /**
         * Every parse method below delegates here; parsePartialFrom runs the stream constructor.
         */
        public static Parser<AuthLoginResult> PARSER = new AbstractParser<AuthLoginResult>() {
            @Override
            public AuthLoginResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new AuthLoginResult(input, extensionRegistry);
            }
        };
        /**
         * Shared empty message made without initFields; the static block at the end of the class
         * sets its defaults afterwards.
         */
        private static final AuthLoginResult defaultInstance = new AuthLoginResult(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        /**
         * Cache for isInitialized: -1 unchecked, 1 passed.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Cache for getSerializedSize, -1 until the first call and never reset afterwards.
         */
        private int memoizedSerializedSize = -1;
        /**
         * Has-bits: 1 for error, 2 for token; they tell an explicit error of 0 apart from an
         * absent one.
         */
        private int bitField0_;
        private int error_;
        /**
         * Holds either a String or a ByteString of its UTF-8 bytes, switched lazily by the
         * getters.
         */
        private Object token_;

        private AuthLoginResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private AuthLoginResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static AuthLoginResult getDefaultInstance() {
            return defaultInstance;
        }

        public AuthLoginResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for error, 18 for token. Every other tag is kept
         * in unknownFields, and a repeated field keeps its last value.
         */
        private AuthLoginResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            // Defaults first, so an absent error reads 0 and an absent token reads the default
            // String instead of null.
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
                        // readInt32 reads a varint and keeps its low 32 bits, so a negative value,
                        // sent as a ten-byte varint, comes back intact; the has-bit is set before
                        // reading, as in the library's other parsers.
                        case 8:
                            this.bitField0_ |= 1;
                            this.error_ = input.readInt32();
                            break;
                        // Token bytes are stored undecoded; getToken decodes them on first use. A
                        // repeated tag keeps the last value.
                        case 18:
                            bs = input.readBytes();
                            this.bitField0_ |= 2;
                            this.token_ = bs;
                            break;
                        // Unknown tags are copied to the buffer; an end-group tag makes
                        // parseUnknownField return false and ends the loop.
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial message goes with the exception so Builder.mergeFrom can merge what
                // was read.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    // Runs on success and failure alike, so the final unknownFields is always
                    // assigned; a failed flush is ignored.
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<AuthLoginResult> getParserForType() {
            return PARSER;
        }

        public boolean hasError() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Returns 0 when error was absent; only hasError tells that apart from a sent 0.
         */
        public int getError() {
            return this.error_;
        }

        public boolean hasToken() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * If still bytes, decodes them and keeps the String only when the bytes are valid UTF-8,
         * so invalid bytes are written back unchanged.
         */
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

        /**
         * Encodes a String once and keeps the ByteString for later size and write calls.
         */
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

        private void initFields() {
            this.error_ = 0;
            this.token_ = "";
        }

        /**
         * No branch stores 0, so the check always passes and the first call caches 1.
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
         * Fills the size cache first; writeInt32 sign-extends a negative error to 64 bits, so it
         * takes ten bytes after the tag.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.error_);
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(2, this.getTokenBytes());
            }

            output.writeRawBytes(this.unknownFields);
        }

        /**
         * Example: error 3 and token "xy" give (1 + 1) + (1 + 1 + 2) = 6 bytes; error -1 alone
         * gives 1 + 10 = 11 bytes.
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
                    size += CodedOutputStream.computeBytesSize(2, this.getTokenBytes());
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static AuthLoginResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AuthLoginResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AuthLoginResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AuthLoginResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AuthLoginResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static AuthLoginResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix, then the message of exactly that length.
         */
        public static AuthLoginResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static AuthLoginResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static AuthLoginResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static AuthLoginResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * A new builder holds error 0 and the default token with no has-bits set.
         */
        public static AuthLoginResult.Builder newBuilder() {
            return AuthLoginResult.Builder.create();
        }

        public AuthLoginResult.Builder newBuilderForType() {
            return newBuilder();
        }

        public static AuthLoginResult.Builder newBuilder(AuthLoginResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public AuthLoginResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Sets the String default that the noInit constructor left null, so clearToken can
            // copy it.
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of AuthLoginResult, with the same has-bit layout as the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<AuthLoginResult, AuthLoginResult.Builder> implements AuthLoginResultOrBuilder {
            private int bitField0_;
            private int error_;
            private Object token_ = "";

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static AuthLoginResult.Builder create() {
                return new AuthLoginResult.Builder();
            }

            /**
             * Masks -2 and -3 clear the error and token has-bits, leaving the builder as fresh.
             */
            public AuthLoginResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                this.token_ = "";
                this.bitField0_ &= -3;
                return this;
            }

            public AuthLoginResult.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public AuthLoginResult getDefaultInstanceForType() {
                return AuthLoginResult.getDefaultInstance();
            }

            /**
             * isInitialized never fails here, so build returns the buildPartial result.
             */
            public AuthLoginResult build() {
                AuthLoginResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Copies values regardless of has-bits and each has-bit only when set; fields without
             * bits hold defaults, so the message reads the same.
             */
            public AuthLoginResult buildPartial() {
                AuthLoginResult result = new AuthLoginResult(this);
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
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Skips the default instance by identity; otherwise error goes through setError, which
             * sets the same has-bit, token is copied directly, and each overwrites only when
             * present in other; unknown fields are appended.
             */
            public AuthLoginResult.Builder mergeFrom(AuthLoginResult other) {
                if (other == AuthLoginResult.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasError()) {
                        this.setError(other.getError());
                    }

                    if (other.hasToken()) {
                        this.bitField0_ |= 2;
                        this.token_ = other.token_;
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Fields read before a parse error are still merged in the finally block, then the
             * exception propagates.
             */
            public AuthLoginResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                AuthLoginResult parsedMessage = null;

                try {
                    parsedMessage = AuthLoginResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (AuthLoginResult) e.getUnfinishedMessage();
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
             * Any int is accepted, including 0, and the has-bit makes writeTo send it: error 0
             * then costs 2 bytes, tag plus a one-byte varint.
             */
            public AuthLoginResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            /**
             * Mask -2 clears the error has-bit and the value returns to 0, so no error field is
             * written.
             */
            public AuthLoginResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }

            public boolean hasToken() {
                return (this.bitField0_ & 2) == 2;
            }

            /**
             * Same lazy decoding as the message's getToken, on the builder's own field.
             */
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

            /**
             * Null is rejected with NullPointerException; any other String sets has-bit 2.
             */
            public AuthLoginResult.Builder setToken(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.token_ = value;
                    return this;
                }
            }

            /**
             * Clears has-bit 2 with mask -3 and restores the default instance's token.
             */
            public AuthLoginResult.Builder clearToken() {
                this.bitField0_ &= -3;
                this.token_ = AuthLoginResult.getDefaultInstance().getToken();
                return this;
            }

            /**
             * Stores the bytes unchecked; getToken decodes them later.
             */
            public AuthLoginResult.Builder setTokenBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.token_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read accessors shared by AuthLoginResult and its Builder.
     */
    public interface AuthLoginResultOrBuilder extends MessageLiteOrBuilder {
        /**
         * hasError and hasToken read the has-bits, the only way to tell an absent field from one
         * holding its default.
         */
        boolean hasError();

        int getError();

        boolean hasToken();

        String getToken();

        ByteString getTokenBytes();
    }
}
