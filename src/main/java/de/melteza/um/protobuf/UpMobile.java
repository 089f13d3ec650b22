/*
 * Defines six protobuf lite messages in three request and reply pairs: three requests that each
 * carry one optional component string, and three replies that carry an int32 error, two of them
 * also an int32 status. Each message is immutable once built and has a nested Builder and a shared
 * read interface. Bytes are parsed through the static parseFrom methods into the shared PARSER,
 * which calls a private stream constructor that reads tags in a loop. Builders go through setters,
 * then build and buildPartial, which hand their fields to a private constructor. Writing calls
 * getSerializedSize, which caches the size, and then writeTo writes only the fields whose has-bit
 * in bitField0_ is set, followed by any unknown bytes kept from parsing.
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
 * Holder for this schema's lite message types, the update server's messages for the mobile
 * subscription requests. The private constructor prevents instances.
 */
public final class UpMobile {
    private UpMobile() {
    }

    /**
     * No extensions are declared in this file, so nothing is added to registry.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Body of the authorized POST /api/mobile/querysubscriptionstatus. One optional field:
     * component (1) as string. Has-bit 1 tells an explicit value apart from an unset field.
     */
    public static final class QuerySubscriptionStatus extends GeneratedMessageLite implements QuerySubscriptionStatusOrBuilder {
        /**
         * Wire number of component. The tag 10 in the parser comes from it: field 1 shifted left
         * three bits, combined with wire type 2 (length-delimited), gives 1 << 3 | 2 = 10.
         */
        public static final int COMPONENT_FIELD_NUMBER = 1;
        /**
         * Single parser behind every static parseFrom and parseDelimitedFrom overload and behind
         * Builder.mergeFrom on a stream. Each call creates a new message through the private
         * stream constructor, so the parser holds no per-message state.
         */
        public static Parser<QuerySubscriptionStatus> PARSER = new AbstractParser<QuerySubscriptionStatus>() {
            @Override
            public QuerySubscriptionStatus parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                // parsePartialFrom does not check isInitialized. The public parseFrom methods of
                // AbstractParser add that check, and it always passes for this message.
                return new QuerySubscriptionStatus(input, extensionRegistry);
            }
        };
        /**
         * Empty singleton made with the no-init constructor. Its component_ stays null until the
         * static block at the end of the class runs initFields, which happens after this
         * assignment because static initializers run in text order.
         */
        private static final QuerySubscriptionStatus defaultInstance = new QuerySubscriptionStatus(true);
        private static final long serialVersionUID = 0;
        /**
         * Encoded bytes of any field this class does not know. They come from parsing or from the
         * builder, and writeTo copies them back after the known field, so a parse followed by a
         * write keeps them.
         */
        private final ByteString unknownFields;
        /**
         * Cache for isInitialized. -1 means not computed yet and 1 means true. The only value
         * stored here after construction is 1.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Set once by getSerializedSize and never reset. Converting component_ between String and
         * ByteString later does not change the encoded length, so the cached value stays valid.
         */
        private int memoizedSerializedSize = -1;
        /**
         * Has-bits, where bit 0 (value 1) marks component as present. writeTo and
         * getSerializedSize emit the field only when the bit is set, so an explicitly set empty
         * string is still sent and an unset field is left out.
         */
        private int bitField0_;
        /**
         * Holds either a String or a ByteString. Parsing stores raw bytes, the builder passes on
         * whichever form it holds, and the two getters convert between the forms on demand and
         * cache the result here.
         */
        private Object component_;

        /**
         * Used only by buildPartial. It takes the builder's unknown fields here, and buildPartial
         * assigns component_ and bitField0_ after this returns.
         */
        private QuerySubscriptionStatus(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Used only for defaultInstance. The flag is ignored, and the field values stay at Java
         * defaults until initFields runs from the static block.
         */
        private QuerySubscriptionStatus(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        /**
         * Returns the shared empty instance. Builder.mergeFrom compares its argument with this
         * object by identity to skip an empty merge.
         */
        public static QuerySubscriptionStatus getDefaultInstance() {
            return defaultInstance;
        }

        public QuerySubscriptionStatus getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 10 for component. Every other tag is kept in
         * unknownFields, and a repeated field keeps its last value.
         */
        private QuerySubscriptionStatus(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            // Starts from the empty-string default, so a message with no tag 10 returns "" from
            // getComponent while hasComponent stays false.
            this.initFields();
            // Unknown fields are re-encoded into an in-memory buffer through a coded stream, so
            // they can be written back byte for byte later.
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    // readTag returns 0 at the end of the input, or at the end of a length limit
                    // set by a delimited read. Case 0 treats that as the end of the message.
                    int tag = input.readTag();
                    ByteString bs;
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            // The raw bytes are stored without any UTF-8 check. Decoding waits
                            // until getComponent, so invalid UTF-8 does not make parsing fail. A
                            // second tag 10 replaces the first value.
                            bs = input.readBytes();
                            this.bitField0_ |= 1;
                            this.component_ = bs;
                            break;
                        default:
                            // parseUnknownField records the field in the unknown-field stream, or
                            // skips it, and returns false only for an end-group tag, which then
                            // also ends this message.
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled message to the exception, so Builder.mergeFrom can
                // still merge whatever was read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Wraps other I/O errors so callers see one exception type, again with the partial
                // message attached.
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    // The flush runs on success and on failure alike, so a partial message passed
                    // out through an exception also keeps the unknown bytes read so far.
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    // Assigned in the inner finally, so unknownFields is set even when the flush
                    // itself throws.
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<QuerySubscriptionStatus> getParserForType() {
            return PARSER;
        }

        /**
         * Presence comes from bit 0 alone. getComponent returns "" both when the field is unset
         * and when it was sent as an empty string.
         */
        public boolean hasComponent() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * The first call on parsed bytes decodes them as UTF-8. If the bytes are valid, the String
         * replaces the stored ByteString, so later calls return it directly. Invalid bytes stay
         * stored as a ByteString, so every call decodes them again, and malformed sequences come
         * back as replacement characters.
         */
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

        /**
         * The reverse of getComponent. A String is encoded to UTF-8 once and the ByteString cached
         * in its place; for example, "abc" becomes a three-byte ByteString. writeTo and
         * getSerializedSize both call this, so after serializing, the field holds bytes until
         * getComponent converts it back.
         */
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

        /**
         * Called by the stream constructor and, for the default instance, by the static block.
         * Messages built from a builder skip it, because buildPartial always assigns component_.
         */
        private void initFields() {
            this.component_ = "";
        }

        /**
         * The message has no required fields, so the first call stores 1 and the result is always
         * true. build() and the parser's initialized check therefore never reject a
         * QuerySubscriptionStatus.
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
            // Fills the size cache before writing. The order on the wire is component first and
            // then the unknown bytes, wherever the unknown fields stood in the original input.
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                // getComponentBytes may switch the stored value to its ByteString form as a side
                // effect of writing.
                output.writeBytes(1, this.getComponentBytes());
            }

            // Unknown bytes are already encoded, with their own tags, so they are copied as they
            // are.
            output.writeRawBytes(this.unknownFields);
        }

        /**
         * Worked example: with component "abc" set and no unknown fields, computeBytesSize(1, ...)
         * gives 1 tag byte, plus 1 length byte, plus 3 data bytes, which is 5. With the field
         * unset and no unknown fields, the size is 0.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeBytesSize(1, this.getComponentBytes());
                }

                // Unknown fields count at their stored length, because they are kept already
                // encoded.
                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Hands Java serialization to the superclass's replacement object, which carries the
         * encoded form of the message rather than its Java fields.
         */
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Every parseFrom overload delegates to PARSER, which also runs the isInitialized check.
         * Since that check always passes here, failures come only from malformed or truncated
         * input.
         */
        public static QuerySubscriptionStatus parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static QuerySubscriptionStatus parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * A byte array must hold exactly one encoded message, with no length prefix.
         */
        public static QuerySubscriptionStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static QuerySubscriptionStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * Reads the stream up to its end, so the stream must contain a single message. Use
         * parseDelimitedFrom when several messages share one stream.
         */
        public static QuerySubscriptionStatus parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static QuerySubscriptionStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes. Returns null when the
         * stream is already at its end, so a loop reading several messages can stop on null.
         */
        public static QuerySubscriptionStatus parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static QuerySubscriptionStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        /**
         * Reads until tag 0 or an end-group tag, leaving the stream positioned right after this
         * message.
         */
        public static QuerySubscriptionStatus parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static QuerySubscriptionStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Returns a new empty builder, with component unset and holding "".
         */
        public static QuerySubscriptionStatus.Builder newBuilder() {
            return QuerySubscriptionStatus.Builder.create();
        }

        public QuerySubscriptionStatus.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies the prototype's set field and its unknown fields into a new builder. Passing the
         * default instance yields an empty builder through the identity shortcut in mergeFrom.
         */
        public static QuerySubscriptionStatus.Builder newBuilder(QuerySubscriptionStatus prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        /**
         * The builder has its own fields, so later changes to it never reach this message.
         */
        public QuerySubscriptionStatus.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Runs after PARSER and defaultInstance are assigned, and gives the default instance
            // its empty-string component. clearComponent reads that value back.
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart, with has-bit 1 for component.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<QuerySubscriptionStatus, QuerySubscriptionStatus.Builder> implements QuerySubscriptionStatusOrBuilder {
            /**
             * Same layout as the message: bit 0 marks component as set.
             */
            private int bitField0_;
            /**
             * Like the message field, it holds either a String or a ByteString, and it starts as
             * "", so getComponent on a new builder returns "".
             */
            private Object component_ = "";

            private Builder() {
                // The called method has an empty body, so construction only sets the field
                // initializers above.
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            /**
             * The only way to construct a builder, reached through newBuilder.
             */
            private static QuerySubscriptionStatus.Builder create() {
                return new QuerySubscriptionStatus.Builder();
            }

            /**
             * super.clear() resets state held by the superclass, such as the unknown fields that
             * mergeFrom appends to. Masking with -2 keeps every bit except the lowest, for example
             * 1 & -2 = 0, so component becomes unset and holds "".
             */
            public QuerySubscriptionStatus.Builder clear() {
                super.clear();
                this.component_ = "";
                this.bitField0_ &= -2;
                return this;
            }

            public QuerySubscriptionStatus.Builder clone() {
                // Copies by building a partial message and merging it into a new builder. The copy
                // gets the set field and the unknown fields, and later changes to either builder
                // do not affect the other.
                return create().mergeFrom(this.buildPartial());
            }

            public QuerySubscriptionStatus getDefaultInstanceForType() {
                return QuerySubscriptionStatus.getDefaultInstance();
            }

            /**
             * isInitialized on the result is always true, so build returns the same object
             * buildPartial would and never throws here.
             */
            public QuerySubscriptionStatus build() {
                QuerySubscriptionStatus result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Each call creates a new message from the builder's current state, so the builder can
             * keep being changed and built again.
             */
            public QuerySubscriptionStatus buildPartial() {
                QuerySubscriptionStatus result = new QuerySubscriptionStatus(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                // Builder has-bits are translated to message has-bits one by one. The positions
                // match, so builder bit 1 becomes message bit 1.
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                // The value is copied even when unset, which is harmless because an unset field
                // holds "". Message and builder share the same String or ByteString object; both
                // types are immutable, so a later setter on the builder does not reach the
                // message.
                result.component_ = this.component_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * A set component in other overwrites this builder's value. The stored object is
             * copied as it is, so undecoded bytes stay undecoded. Unknown fields are appended
             * rather than replaced, so merging the same message twice stores its unknown bytes
             * twice.
             */
            public QuerySubscriptionStatus.Builder mergeFrom(QuerySubscriptionStatus other) {
                // Identity comparison, not equality: an empty message that is not the singleton
                // still goes through the full merge, which has the same effect.
                if (other == QuerySubscriptionStatus.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasComponent()) {
                        this.bitField0_ |= 1;
                        this.component_ = other.component_;
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            /**
             * No required fields, so a builder in any state counts as complete.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses one whole message from the stream and merges it into this builder. Fields
             * read before the end overwrite this builder's fields only where they are present.
             */
            public QuerySubscriptionStatus.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                QuerySubscriptionStatus parsedMessage = null;

                try {
                    parsedMessage = QuerySubscriptionStatus.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // On a parse failure, the partly read message from the exception is kept so
                    // that the finally block can merge it before the exception propagates. The
                    // builder then holds every field read up to the error.
                    parsedMessage = (QuerySubscriptionStatus) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    // Guards against a failure that carries no partial message, so a null
                    // unfinished message is not merged.
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasComponent() {
                return (this.bitField0_ & 1) == 1;
            }

            /**
             * Same lazy decoding as the message getter. Bytes that arrived through mergeFrom or
             * setComponentBytes are decoded on the first call and cached as a String only when
             * they are valid UTF-8.
             */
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

            /**
             * Encodes a String to UTF-8 and caches the bytes in its place. buildPartial then
             * passes the ByteString form to the message it builds.
             */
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

            /**
             * Null is rejected before any state changes, so a failed call leaves both the has-bit
             * and the value as they were. An empty string is accepted and still marks the field as
             * set.
             */
            public QuerySubscriptionStatus.Builder setComponent(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.component_ = value;
                    return this;
                }
            }

            /**
             * Clears bit 0 and restores "" from the default instance, which the static block set
             * up before any builder can exist.
             */
            public QuerySubscriptionStatus.Builder clearComponent() {
                this.bitField0_ &= -2;
                this.component_ = QuerySubscriptionStatus.getDefaultInstance().getComponent();
                return this;
            }

            /**
             * Stores the bytes without checking UTF-8. Invalid content shows up only when
             * getComponent decodes it, and the raw bytes are sent unchanged on write.
             */
            public QuerySubscriptionStatus.Builder setComponentBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.component_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read accessors shared by QuerySubscriptionStatus and its Builder.
     */
    public interface QuerySubscriptionStatusOrBuilder extends MessageLiteOrBuilder {
        /**
         * Tells an explicit empty string apart from an unset field; getComponent alone cannot.
         */
        boolean hasComponent();

        String getComponent();

        /**
         * In both implementations, this call may replace the stored form of the value with its
         * bytes as a side effect.
         */
        ByteString getComponentBytes();
    }

    /**
     * Reply to QuerySubscriptionStatus. When error is 0, status is the subscription state. Fields,
     * all optional: error (1) and status (2) as int32s. Has-bits are 1 for error and 2 for status,
     * the same in message and builder.
     */
    public static final class QuerySubscriptionStatusResult extends GeneratedMessageLite implements QuerySubscriptionStatusResultOrBuilder {
        /**
         * Tag 8 in the parser is field 1 with wire type 0 (varint): 1 << 3 | 0 = 8.
         */
        public static final int ERROR_FIELD_NUMBER = 1;
        /**
         * Tag 16 is field 2 with wire type 0: 2 << 3 | 0 = 16.
         */
        public static final int STATUS_FIELD_NUMBER = 2;
        /**
         * Shared parser used by every static parse method and by Builder.mergeFrom on a stream.
         * Each call builds a new message through the private stream constructor.
         */
        public static Parser<QuerySubscriptionStatusResult> PARSER = new AbstractParser<QuerySubscriptionStatusResult>() {
            @Override
            public QuerySubscriptionStatusResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new QuerySubscriptionStatusResult(input, extensionRegistry);
            }
        };
        /**
         * Empty singleton, with both fields 0 and no has-bits set. mergeFrom compares against it
         * by identity.
         */
        private static final QuerySubscriptionStatusResult defaultInstance = new QuerySubscriptionStatusResult(true);
        private static final long serialVersionUID = 0;
        /**
         * Unknown fields kept as encoded bytes and written after error and status by writeTo.
         */
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        /**
         * Bit 0 (value 1) marks error and bit 1 (value 2) marks status. For example, a reply
         * carrying only status has bitField0_ equal to 2.
         */
        private int bitField0_;
        /**
         * Raw value, 0 when unset. An explicit 0 and an absent field differ only in hasError.
         */
        private int error_;
        /**
         * Raw value, 0 when unset. hasStatus is the only way to tell a sent 0 from an absent
         * field.
         */
        private int status_;

        /**
         * Used by buildPartial, which sets the values and has-bits after this constructor takes
         * the unknown fields.
         */
        private QuerySubscriptionStatusResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Used only for defaultInstance. The int fields are already 0 by Java default before the
         * static block runs initFields.
         */
        private QuerySubscriptionStatusResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static QuerySubscriptionStatusResult getDefaultInstance() {
            return defaultInstance;
        }

        public QuerySubscriptionStatusResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for error, 16 for status. Every other tag is kept
         * in unknownFields, and a repeated field keeps its last value.
         */
        private QuerySubscriptionStatusResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            // Both fields start at 0, so a message without tags 8 or 16 reads back 0 for each,
            // with its has-bits clear.
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    // A tag of 0 marks the end of the input or the end of the current length
                    // limit.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0_ |= 1;
                            // Reads a varint and keeps its low 32 bits. Negative numbers arrive as
                            // ten-byte sign-extended varints and decode back to the same int. A
                            // second tag 8 replaces the first value.
                            this.error_ = input.readInt32();
                            break;
                        case 16:
                            this.bitField0_ |= 2;
                            // The has-bit is set before the read. If the read throws, the
                            // unfinished message attached to the exception already marks status as
                            // present with the value still at 0.
                            this.status_ = input.readInt32();
                            break;
                        default:
                            // parseUnknownField copies or skips the field and returns false only
                            // for an end-group tag, which also ends this message.
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Passes the partly read message along with the error, so Builder.mergeFrom can
                // keep what was read.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Wraps other I/O failures into the protocol exception type, carrying the partial
                // message.
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    // Runs on every path, so unknown bytes read before a failure also reach the
                    // partial message.
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    // Assigned in the innermost finally, so the field is set even if the flush
                    // throws.
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<QuerySubscriptionStatusResult> getParserForType() {
            return PARSER;
        }

        public boolean hasError() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Returns 0 when error is unset; check hasError first when 0 could be a meaningful value.
         */
        public int getError() {
            return this.error_;
        }

        public boolean hasStatus() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * Same default rule as getError: 0 is returned whether status was sent as 0 or not sent at
         * all.
         */
        public int getStatus() {
            return this.status_;
        }

        /**
         * Called by the stream constructor and, for the default instance, by the static block.
         */
        private void initFields() {
            this.error_ = 0;
            this.status_ = 0;
        }

        /**
         * Has no required fields, so this always memoizes and returns true, and build() never
         * throws for this type.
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
            // Fills the size cache first. The output order is error, then status, then the unknown
            // bytes, regardless of the order in the original input.
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.error_);
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeInt32(2, this.status_);
            }

            output.writeRawBytes(this.unknownFields);
        }

        /**
         * Worked example: with error 0 and status 3 both set, computeInt32Size(1, 0) gives 1 tag
         * byte plus 1 value byte, which is 2, and computeInt32Size(2, 3) also gives 2, for a total
         * of 4. Setting error to -1 instead costs 1 + 10 = 11 bytes, because negative int32 values
         * are sign-extended to 64 bits on the wire.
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
                    size += CodedOutputStream.computeInt32Size(2, this.status_);
                }

                // Unknown fields add their stored encoded length unchanged.
                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Java serialization goes through the superclass's replacement object, which holds the
         * encoded bytes of the message.
         */
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Delegates to PARSER. The initialized check inside always passes, so only malformed input
         * throws.
         */
        public static QuerySubscriptionStatusResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static QuerySubscriptionStatusResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static QuerySubscriptionStatusResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static QuerySubscriptionStatusResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * Consumes the whole stream as one message; use the delimited form when messages are
         * concatenated.
         */
        public static QuerySubscriptionStatusResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static QuerySubscriptionStatusResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Expects a varint length prefix and returns null when the stream ends before any byte is
         * read.
         */
        public static QuerySubscriptionStatusResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static QuerySubscriptionStatusResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        /**
         * Stops at tag 0 or an end-group tag and leaves the stream just after this message.
         */
        public static QuerySubscriptionStatusResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static QuerySubscriptionStatusResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * New builder with both fields 0 and unset.
         */
        public static QuerySubscriptionStatusResult.Builder newBuilder() {
            return QuerySubscriptionStatusResult.Builder.create();
        }

        public QuerySubscriptionStatusResult.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies only the prototype's set fields, plus its unknown fields, into a new builder.
         */
        public static QuerySubscriptionStatusResult.Builder newBuilder(QuerySubscriptionStatusResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        /**
         * Returns an independent builder; changing it does not change this message.
         */
        public QuerySubscriptionStatusResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Runs after the static fields above are assigned and resets the default instance's
            // fields to 0.
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of QuerySubscriptionStatusResult, with the same has-bit layout as the
         * message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<QuerySubscriptionStatusResult, QuerySubscriptionStatusResult.Builder> implements QuerySubscriptionStatusResultOrBuilder {
            /**
             * Same bit layout as the message: 1 for error, 2 for status.
             */
            private int bitField0_;
            private int error_;
            private int status_;

            private Builder() {
                // The called method is empty, so a new builder starts with both fields at 0 and
                // unset.
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static QuerySubscriptionStatusResult.Builder create() {
                return new QuerySubscriptionStatusResult.Builder();
            }

            /**
             * -2 clears only bit 0 and -3 clears only bit 1. For example, 3 & -2 = 2 and then 2 &
             * -3 = 0. The superclass call resets the state it holds, such as the appended unknown
             * fields.
             */
            public QuerySubscriptionStatusResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                this.status_ = 0;
                this.bitField0_ &= -3;
                return this;
            }

            public QuerySubscriptionStatusResult.Builder clone() {
                // Goes through buildPartial and mergeFrom, so the copy gets exactly the set fields
                // and the unknown fields.
                return create().mergeFrom(this.buildPartial());
            }

            public QuerySubscriptionStatusResult getDefaultInstanceForType() {
                return QuerySubscriptionStatusResult.getDefaultInstance();
            }

            /**
             * The result's isInitialized is always true, so this never throws for this type.
             */
            public QuerySubscriptionStatusResult build() {
                QuerySubscriptionStatusResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Builds a new message on every call and leaves the builder usable for more changes.
             */
            public QuerySubscriptionStatusResult buildPartial() {
                QuerySubscriptionStatusResult result = new QuerySubscriptionStatusResult(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                // Has-bits are mapped position by position, 1 to 1 and 2 to 2, because both
                // classes use the same layout.
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                // Values are copied whether set or not. Unset fields hold 0, so the copied value
                // matches the default.
                result.error_ = this.error_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.status_ = this.status_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Goes through the setters, so every field copied from other also becomes set here.
             * For example, if this builder holds error 5 and other has only status 1, the result
             * is error 5 and status 1 with both bits set. Unknown fields are appended, so repeated
             * merges repeat them.
             */
            public QuerySubscriptionStatusResult.Builder mergeFrom(QuerySubscriptionStatusResult other) {
                // Identity check only; an equal but distinct empty message goes through the full
                // merge, which has no effect.
                if (other == QuerySubscriptionStatusResult.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasError()) {
                        this.setError(other.getError());
                    }

                    if (other.hasStatus()) {
                        this.setStatus(other.getStatus());
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            /**
             * No required fields, so the builder always reports itself complete.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses a full message and merges its set fields over this builder's.
             */
            public QuerySubscriptionStatusResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                QuerySubscriptionStatusResult parsedMessage = null;

                try {
                    parsedMessage = QuerySubscriptionStatusResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // A failed parse still merges the partial message in the finally block before
                    // the exception leaves, so values read before the error stay in the builder.
                    parsedMessage = (QuerySubscriptionStatusResult) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    // Skips the merge when the exception carries no partial message.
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
             * Any int, including 0, marks error as set, so writeTo then sends it.
             */
            public QuerySubscriptionStatusResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            /**
             * Clears bit 0 and returns the value to 0, so error is left out of the output.
             */
            public QuerySubscriptionStatusResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }

            public boolean hasStatus() {
                return (this.bitField0_ & 2) == 2;
            }

            public int getStatus() {
                return this.status_;
            }

            /**
             * Any int, including 0 or a negative value, marks status as set and gets written.
             */
            public QuerySubscriptionStatusResult.Builder setStatus(int value) {
                this.bitField0_ |= 2;
                this.status_ = value;
                return this;
            }

            /**
             * Clears bit 1 with the mask -3 and resets the value to 0.
             */
            public QuerySubscriptionStatusResult.Builder clearStatus() {
                this.bitField0_ &= -3;
                this.status_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by QuerySubscriptionStatusResult and its Builder.
     */
    public interface QuerySubscriptionStatusResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        /**
         * Returns 0 for an unset field in both implementations; hasError tells that case apart
         * from an explicit 0.
         */
        int getError();

        boolean hasStatus();

        /**
         * Like getError, returns 0 when unset; check hasStatus to tell an explicit 0 from an
         * absent field.
         */
        int getStatus();
    }

    /**
     * Body of the authorized POST /api/mobile/registerfree. One optional field: component (1) as
     * string. Has-bit 1 tells an explicit value apart from an unset field.
     */
    public static final class RegisterFree extends GeneratedMessageLite implements RegisterFreeOrBuilder {
        /**
         * The field number gives parser tag 10: 1 << 3 | 2, where 2 is the length-delimited wire
         * type used for strings.
         */
        public static final int COMPONENT_FIELD_NUMBER = 1;
        /**
         * Shared parser for every static parse method and for Builder.mergeFrom on a stream. Each
         * parse creates a new RegisterFree.
         */
        public static Parser<RegisterFree> PARSER = new AbstractParser<RegisterFree>() {
            @Override
            public RegisterFree parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new RegisterFree(input, extensionRegistry);
            }
        };
        /**
         * Empty singleton; component_ is null until the static block at the end of the class sets
         * it to "".
         */
        private static final RegisterFree defaultInstance = new RegisterFree(true);
        private static final long serialVersionUID = 0;
        /**
         * Encoded bytes of unknown fields, written back unchanged after component.
         */
        private final ByteString unknownFields;
        /**
         * -1 until isInitialized first runs, then 1.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Computed once by getSerializedSize. The String and ByteString forms of component encode
         * to the same length, so the cache stays valid.
         */
        private int memoizedSerializedSize = -1;
        /**
         * Bit 0 marks component as set. Only a set field is written, even when its value is "".
         */
        private int bitField0_;
        /**
         * String or ByteString, converted on demand by the two getters and cached in the converted
         * form.
         */
        private Object component_;

        /**
         * buildPartial passes the builder here to take its unknown fields, then assigns the value
         * and has-bits itself.
         */
        private RegisterFree(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Used only for the default instance. component_ starts as null and becomes "" when the
         * static block calls initFields.
         */
        private RegisterFree(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        /**
         * The identity of this object matters: Builder.mergeFrom returns early when handed exactly
         * this instance.
         */
        public static RegisterFree getDefaultInstance() {
            return defaultInstance;
        }

        public RegisterFree getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 10 for component. Every other tag is kept in
         * unknownFields, and a repeated field keeps its last value.
         */
        private RegisterFree(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            // Gives component the "" default before any tag is read, so an empty input produces an
            // empty message.
            this.initFields();
            // Collects unknown fields as encoded bytes, so they survive being parsed and written
            // again.
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    // A zero tag means the input or the current length limit has ended.
                    int tag = input.readTag();
                    ByteString bs;
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            // Keeps the bytes undecoded. Later tag 10 entries overwrite earlier
                            // ones, and invalid UTF-8 is accepted at this point.
                            bs = input.readBytes();
                            this.bitField0_ |= 1;
                            this.component_ = bs;
                            break;
                        default:
                            // Returns false only for an end-group tag. Any other unknown field is
                            // recorded in the unknown-field stream and parsing continues.
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Carries the partially filled message out with the exception, so
                // Builder.mergeFrom can still use it.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Turns any other I/O error into the protocol exception type, with the partial
                // message attached.
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    // Flushing happens on both success and failure, so a partial message keeps the
                    // unknown bytes read before the error.
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    // The inner finally guarantees unknownFields is assigned even if the flush
                    // throws.
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<RegisterFree> getParserForType() {
            return PARSER;
        }

        /**
         * True only when tag 10 was read or a builder set the field; an empty string value does
         * not clear it.
         */
        public boolean hasComponent() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Decodes stored bytes on first use and caches the String only if the bytes are valid
         * UTF-8. Otherwise the bytes stay, and each call decodes them again, with replacement
         * characters for malformed sequences.
         */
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

        /**
         * Encodes a stored String to UTF-8 and caches the ByteString. Serializing therefore leaves
         * the field in its byte form until getComponent is called.
         */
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

        /**
         * Used by the stream constructor and, through the static block, by the default instance.
         * Builder-made messages get their value from buildPartial instead.
         */
        private void initFields() {
            this.component_ = "";
        }

        /**
         * Always true, because RegisterFree has no required fields; the memo merely avoids
         * repeating a trivial check.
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
            // Caches the size before writing. Output is component, when set, followed by the
            // unknown bytes.
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                // May switch component_ to its ByteString form as a side effect.
                output.writeBytes(1, this.getComponentBytes());
            }

            output.writeRawBytes(this.unknownFields);
        }

        /**
         * Worked example: an empty-string component that is set costs 2 bytes, one tag byte and
         * one zero length byte. An unset component costs nothing.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeBytesSize(1, this.getComponentBytes());
                }

                // Unknown fields add their stored length, since they are kept already encoded.
                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Java serialization is replaced by the superclass's object, which carries the encoded
         * bytes.
         */
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Delegates to PARSER, whose isInitialized check always passes, so only malformed input
         * raises the exception.
         */
        public static RegisterFree parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RegisterFree parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RegisterFree parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RegisterFree parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * Reads to the end of the stream and treats everything as one message.
         */
        public static RegisterFree parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RegisterFree parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length and then that many bytes. Returns null when the stream has already
         * ended, which lets callers loop over a stream of messages.
         */
        public static RegisterFree parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static RegisterFree parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        /**
         * Stops at tag 0 or an end-group tag, leaving the stream after this message.
         */
        public static RegisterFree parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RegisterFree parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * New builder with component unset and holding "".
         */
        public static RegisterFree.Builder newBuilder() {
            return RegisterFree.Builder.create();
        }

        public RegisterFree.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Only the prototype's set field and its unknown fields are copied.
         */
        public static RegisterFree.Builder newBuilder(RegisterFree prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        /**
         * Returns a separate builder; this message stays unchanged whatever is done to it.
         */
        public RegisterFree.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Runs once, after the static fields above, and gives the default instance "" as its
            // component, which clearComponent later reads.
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart, with has-bit 1 for component.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<RegisterFree, RegisterFree.Builder> implements RegisterFreeOrBuilder {
            /**
             * Bit 0 marks component as set, the same position as in the message.
             */
            private int bitField0_;
            /**
             * Starts as "" and may later hold either a String or a ByteString.
             */
            private Object component_ = "";

            private Builder() {
                // The called method is empty; field initializers alone set the starting state.
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static RegisterFree.Builder create() {
                return new RegisterFree.Builder();
            }

            /**
             * Resets component to "" and clears bit 0 with the mask -2, which keeps every other
             * bit. The superclass call resets its own state, including appended unknown fields.
             */
            public RegisterFree.Builder clear() {
                super.clear();
                this.component_ = "";
                this.bitField0_ &= -2;
                return this;
            }

            public RegisterFree.Builder clone() {
                // Copies through a built message, so the copy holds the set field and the unknown
                // fields and changes independently afterwards.
                return create().mergeFrom(this.buildPartial());
            }

            public RegisterFree getDefaultInstanceForType() {
                return RegisterFree.getDefaultInstance();
            }

            /**
             * Never throws for RegisterFree, because the built message always reports itself
             * initialized.
             */
            public RegisterFree build() {
                RegisterFree result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Builds a new message every call. The builder stays usable, and its later changes do
             * not reach earlier results.
             */
            public RegisterFree buildPartial() {
                RegisterFree result = new RegisterFree(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                // Copies has-bit 1 to has-bit 1, since builder and message use the same position.
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                // The String or ByteString object is shared between builder and message, which is
                // harmless because both types are immutable.
                result.component_ = this.component_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * A set component in other replaces this builder's value, and the stored object is
             * copied without conversion. Unknown fields are appended, so repeated merges duplicate
             * them.
             */
            public RegisterFree.Builder mergeFrom(RegisterFree other) {
                // Identity comparison; a distinct empty message skips this shortcut and has no
                // effect anyway.
                if (other == RegisterFree.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasComponent()) {
                        this.bitField0_ |= 1;
                        this.component_ = other.component_;
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            /**
             * No required fields, so this is always true.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses a complete message from the stream and merges its set fields into this
             * builder.
             */
            public RegisterFree.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                RegisterFree parsedMessage = null;

                try {
                    parsedMessage = RegisterFree.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // On failure, the partial message attached to the exception is kept so the
                    // finally block merges it before rethrowing, and the builder retains every
                    // field read before the error.
                    parsedMessage = (RegisterFree) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    // Merges only when a message is available; an exception without a partial
                    // message leaves the builder unchanged.
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasComponent() {
                return (this.bitField0_ & 1) == 1;
            }

            /**
             * Same lazy UTF-8 decoding as the message getter, caching the String only when the
             * bytes are valid.
             */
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

            /**
             * Converts a String to UTF-8 bytes once and keeps the bytes, which buildPartial then
             * hands to the message.
             */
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

            /**
             * Throws NullPointerException before any change. Any non-null value, "" included,
             * marks the field as set.
             */
            public RegisterFree.Builder setComponent(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.component_ = value;
                    return this;
                }
            }

            /**
             * Unsets the field and copies "" from the default instance.
             */
            public RegisterFree.Builder clearComponent() {
                this.bitField0_ &= -2;
                this.component_ = RegisterFree.getDefaultInstance().getComponent();
                return this;
            }

            /**
             * Accepts any bytes without a UTF-8 check; they are written unchanged and decoded only
             * by getComponent.
             */
            public RegisterFree.Builder setComponentBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.component_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read accessors shared by RegisterFree and its Builder.
     */
    public interface RegisterFreeOrBuilder extends MessageLiteOrBuilder {
        /**
         * The only way to tell an explicit "" from an absent field.
         */
        boolean hasComponent();

        String getComponent();

        /**
         * Either implementation may switch its stored value to bytes when this is called.
         */
        ByteString getComponentBytes();
    }

    /**
     * Reply to RegisterFree. One optional field: error (1) as int32. Has-bit 1 tells an explicit
     * value apart from an unset field.
     */
    public static final class RegisterFreeResult extends GeneratedMessageLite implements RegisterFreeResultOrBuilder {
        /**
         * Tag 8 in the parser is field 1 with wire type 0, which is 1 << 3.
         */
        public static final int ERROR_FIELD_NUMBER = 1;
        /**
         * Shared parser used by every static parse method and by Builder.mergeFrom on a stream.
         */
        public static Parser<RegisterFreeResult> PARSER = new AbstractParser<RegisterFreeResult>() {
            @Override
            public RegisterFreeResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new RegisterFreeResult(input, extensionRegistry);
            }
        };
        /**
         * Empty singleton with error 0 and unset; mergeFrom skips it by identity.
         */
        private static final RegisterFreeResult defaultInstance = new RegisterFreeResult(true);
        private static final long serialVersionUID = 0;
        /**
         * Unknown fields kept encoded and written after error.
         */
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        /**
         * Bit 0 (value 1) marks error as present.
         */
        private int bitField0_;
        /**
         * 0 when unset, so an explicit 0 and an absent error differ only in hasError.
         */
        private int error_;

        /**
         * buildPartial supplies the builder here for its unknown fields, then sets error_ and the
         * has-bits itself.
         */
        private RegisterFreeResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Only for the default instance; error_ is 0 by Java default before initFields runs as
         * well.
         */
        private RegisterFreeResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static RegisterFreeResult getDefaultInstance() {
            return defaultInstance;
        }

        public RegisterFreeResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for error. Every other tag is kept in
         * unknownFields, and a repeated field keeps its last value.
         */
        private RegisterFreeResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            // Starts error at 0 so an input without tag 8 yields 0 with hasError false.
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    // A zero tag ends the loop at the end of input or at a length limit.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0_ |= 1;
                            // Keeps the low 32 bits of the varint. Negative values come as
                            // ten-byte varints and decode back unchanged. A repeated tag 8
                            // overwrites the earlier value.
                            this.error_ = input.readInt32();
                            break;
                        default:
                            // Unknown fields are copied or skipped; only an end-group tag returns
                            // false and stops the loop.
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly read message so Builder.mergeFrom can merge it.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other I/O errors are rethrown as the protocol exception, with the partial
                // message.
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    // Runs whether parsing succeeded or not, so the partial message also keeps its
                    // unknown bytes.
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    // Always assigned, even if the flush throws.
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<RegisterFreeResult> getParserForType() {
            return PARSER;
        }

        public boolean hasError() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Returns 0 when error was never set; check hasError before treating 0 as a reported
         * value.
         */
        public int getError() {
            return this.error_;
        }

        /**
         * Called by the stream constructor and by the static block for the default instance.
         */
        private void initFields() {
            this.error_ = 0;
        }

        /**
         * No required fields, so this is always true.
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
            // Fills the size cache, then writes error when set, followed by the unknown bytes.
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.error_);
            }

            output.writeRawBytes(this.unknownFields);
        }

        /**
         * Worked example: error set to 7 costs computeInt32Size(1, 7), which is 1 tag byte plus 1
         * value byte, 2 bytes in all. Error set to -2 costs 1 + 10 = 11 bytes, because negative
         * int32 values are sign-extended. Unset error with no unknown fields gives size 0.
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

                // Unknown fields count at their stored encoded length.
                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Java serialization uses the superclass's replacement object, which holds the encoded
         * form.
         */
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Parses through PARSER; since the initialized check always passes, only malformed input
         * throws.
         */
        public static RegisterFreeResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RegisterFreeResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RegisterFreeResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RegisterFreeResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * Treats the whole stream as one message.
         */
        public static RegisterFreeResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RegisterFreeResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then the message; returns null at end of stream.
         */
        public static RegisterFreeResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static RegisterFreeResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        /**
         * Stops at tag 0 or an end-group tag, leaving the stream after this message.
         */
        public static RegisterFreeResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RegisterFreeResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * New builder with error 0 and unset.
         */
        public static RegisterFreeResult.Builder newBuilder() {
            return RegisterFreeResult.Builder.create();
        }

        public RegisterFreeResult.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies only a set error and the unknown fields from the prototype.
         */
        public static RegisterFreeResult.Builder newBuilder(RegisterFreeResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        /**
         * Returns a separate builder that does not write back to this message.
         */
        public RegisterFreeResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Runs after the static fields are assigned and sets the default instance's error to
            // 0.
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart, with has-bit 1 for error.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<RegisterFreeResult, RegisterFreeResult.Builder> implements RegisterFreeResultOrBuilder {
            /**
             * Bit 0 marks error, the same layout as the message.
             */
            private int bitField0_;
            private int error_;

            private Builder() {
                // The called method is empty, so a new builder starts with error 0 and unset.
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static RegisterFreeResult.Builder create() {
                return new RegisterFreeResult.Builder();
            }

            /**
             * Resets error to 0 and clears bit 0 with the mask -2; the superclass call resets its
             * own state, such as appended unknown fields.
             */
            public RegisterFreeResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                return this;
            }

            public RegisterFreeResult.Builder clone() {
                // Copies through buildPartial and mergeFrom, so the copy has the same set field
                // and unknown fields.
                return create().mergeFrom(this.buildPartial());
            }

            public RegisterFreeResult getDefaultInstanceForType() {
                return RegisterFreeResult.getDefaultInstance();
            }

            /**
             * Never throws here, because a RegisterFreeResult always reports itself initialized.
             */
            public RegisterFreeResult build() {
                RegisterFreeResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Each call produces a new message from the current values; later changes to the
             * builder do not reach it.
             */
            public RegisterFreeResult buildPartial() {
                RegisterFreeResult result = new RegisterFreeResult(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                // Has-bit 1 maps straight to has-bit 1.
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                // Copied even when unset, in which case it is 0, the default.
                result.error_ = this.error_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * A set error in other overwrites this builder's error through setError, which also
             * sets the has-bit. Unknown fields are appended, so merging twice repeats them.
             */
            public RegisterFreeResult.Builder mergeFrom(RegisterFreeResult other) {
                // Identity shortcut for the singleton; an equal but distinct empty message merges
                // to the same effect.
                if (other == RegisterFreeResult.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasError()) {
                        this.setError(other.getError());
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            /**
             * Always complete, since there are no required fields.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses one message from the stream and merges it over this builder.
             */
            public RegisterFreeResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                RegisterFreeResult parsedMessage = null;

                try {
                    parsedMessage = RegisterFreeResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // Keeps the partial message from the exception so the finally block can merge
                    // it before rethrowing, preserving fields read before the error.
                    parsedMessage = (RegisterFreeResult) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    // Skips the merge when no partial message is available.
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
             * Any value, 0 included, marks error as set and makes writeTo emit it.
             */
            public RegisterFreeResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            /**
             * Clears bit 0 and resets error to 0, so it is left out of the output.
             */
            public RegisterFreeResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by RegisterFreeResult and its Builder.
     */
    public interface RegisterFreeResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        /**
         * Returns 0 for an unset field; hasError separates that case from an explicit 0.
         */
        int getError();
    }

    /**
     * Body of the authorized POST /api/mobile/terminatesubscription. One optional field: component
     * (1) as string. Has-bit 1 tells an explicit value apart from an unset field.
     */
    public static final class TerminateSubscription extends GeneratedMessageLite implements TerminateSubscriptionOrBuilder {
        /**
         * Tag 10 in the parser comes from this number: 1 << 3 | 2, with wire type 2 for
         * length-delimited data.
         */
        public static final int COMPONENT_FIELD_NUMBER = 1;
        /**
         * Shared parser behind all static parse methods and Builder.mergeFrom on a stream; it
         * creates a new message for each call.
         */
        public static Parser<TerminateSubscription> PARSER = new AbstractParser<TerminateSubscription>() {
            @Override
            public TerminateSubscription parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new TerminateSubscription(input, extensionRegistry);
            }
        };
        /**
         * Empty singleton made without init. Its component_ is null until the static block at the
         * end of the class sets it to "".
         */
        private static final TerminateSubscription defaultInstance = new TerminateSubscription(true);
        private static final long serialVersionUID = 0;
        /**
         * Unknown fields as encoded bytes, appended by writeTo after component.
         */
        private final ByteString unknownFields;
        /**
         * -1 before the first isInitialized call, 1 after it.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Computed by getSerializedSize on first use. Switching component_ between its two forms
         * leaves the encoded length unchanged, so the cache stays valid.
         */
        private int memoizedSerializedSize = -1;
        /**
         * Bit 0 marks component as present. writeTo emits the field only when this bit is set.
         */
        private int bitField0_;
        /**
         * Either a String or a ByteString, converted lazily by the getters.
         */
        private Object component_;

        /**
         * buildPartial calls this for the unknown fields, then assigns the value and has-bits.
         */
        private TerminateSubscription(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * For the default instance only; the flag has no effect.
         */
        private TerminateSubscription(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        /**
         * Returns the singleton that mergeFrom compares against by identity.
         */
        public static TerminateSubscription getDefaultInstance() {
            return defaultInstance;
        }

        public TerminateSubscription getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 10 for component. Every other tag is kept in
         * unknownFields, and a repeated field keeps its last value.
         */
        private TerminateSubscription(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            // Sets the "" default so that an input without tag 10 reads back as an empty string
            // with the has-bit clear.
            this.initFields();
            // Unknown fields go through a coded stream into a byte buffer, so they can be written
            // back unchanged.
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    // A zero tag from readTag marks the end of the input or of a length limit.
                    int tag = input.readTag();
                    ByteString bs;
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            // Stores the bytes without decoding. A later tag 10 replaces them, and
                            // invalid UTF-8 surfaces only in getComponent.
                            bs = input.readBytes();
                            this.bitField0_ |= 1;
                            this.component_ = bs;
                            break;
                        default:
                            // Any unknown tag is copied or skipped; only an end-group tag returns
                            // false and ends the loop.
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial message goes out with the exception, for Builder.mergeFrom to merge.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Non-protocol I/O errors are wrapped, carrying the partial message too.
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    // Flushes on both paths so the partial message also keeps the unknown bytes
                    // read so far.
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    // The inner finally makes sure unknownFields is assigned even if the flush
                    // fails.
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<TerminateSubscription> getParserForType() {
            return PARSER;
        }

        /**
         * True only when component was read or set explicitly; an empty value keeps the bit set.
         */
        public boolean hasComponent() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Decodes stored bytes on first use and replaces them with the String when they are valid
         * UTF-8. Invalid bytes stay stored and are decoded again on each call, yielding
         * replacement characters.
         */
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

        /**
         * Turns a stored String into UTF-8 bytes and caches them, so a serialized message holds
         * its component in byte form until getComponent runs.
         */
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

        /**
         * Called by the stream constructor and, from the static block, for the default instance;
         * builder-made messages get component_ from buildPartial.
         */
        private void initFields() {
            this.component_ = "";
        }

        /**
         * There are no required fields, so the answer is always true once memoized.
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
            // Caches the size first, then writes component when set, followed by the unknown
            // bytes.
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeBytes(1, this.getComponentBytes());
            }

            output.writeRawBytes(this.unknownFields);
        }

        /**
         * Worked example: component "ab" set and no unknown fields gives 1 tag byte, plus 1 length
         * byte, plus 2 data bytes, which is 4. A set empty string gives 2. An unset component with
         * no unknown fields gives 0.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeBytesSize(1, this.getComponentBytes());
                }

                // Unknown fields count at their stored length.
                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Java serialization is replaced by the superclass's object holding the encoded bytes.
         */
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Delegates to PARSER; the initialized check always passes, so only bad input throws.
         */
        public static TerminateSubscription parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static TerminateSubscription parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static TerminateSubscription parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static TerminateSubscription parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * The whole stream is read as one message.
         */
        public static TerminateSubscription parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static TerminateSubscription parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Length-prefixed read; returns null when the stream is already at its end.
         */
        public static TerminateSubscription parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static TerminateSubscription parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        /**
         * Reads up to tag 0 or an end-group tag and leaves the stream after this message.
         */
        public static TerminateSubscription parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static TerminateSubscription parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * New builder with component unset and holding "".
         */
        public static TerminateSubscription.Builder newBuilder() {
            return TerminateSubscription.Builder.create();
        }

        public TerminateSubscription.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies a set component and the unknown fields from the prototype.
         */
        public static TerminateSubscription.Builder newBuilder(TerminateSubscription prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        /**
         * The builder is independent; this message stays as it is.
         */
        public TerminateSubscription.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Runs after the static fields above and gives the default instance its "" component,
            // the value clearComponent restores.
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart, with has-bit 1 for component.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<TerminateSubscription, TerminateSubscription.Builder> implements TerminateSubscriptionOrBuilder {
            /**
             * Bit 0 marks component, matching the message layout.
             */
            private int bitField0_;
            /**
             * Starts as "" and holds a String or a ByteString afterwards.
             */
            private Object component_ = "";

            private Builder() {
                // The called method is empty; the field initializers give the starting state.
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static TerminateSubscription.Builder create() {
                return new TerminateSubscription.Builder();
            }

            /**
             * Resets component to "" and clears bit 0 with -2; the superclass call resets its own
             * state, including appended unknown fields.
             */
            public TerminateSubscription.Builder clear() {
                super.clear();
                this.component_ = "";
                this.bitField0_ &= -2;
                return this;
            }

            public TerminateSubscription.Builder clone() {
                // Copies the set field and the unknown fields into a new builder through a built
                // message.
                return create().mergeFrom(this.buildPartial());
            }

            public TerminateSubscription getDefaultInstanceForType() {
                return TerminateSubscription.getDefaultInstance();
            }

            /**
             * Never throws, because TerminateSubscription always reports itself initialized.
             */
            public TerminateSubscription build() {
                TerminateSubscription result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Makes a new message on each call; the builder remains usable afterwards.
             */
            public TerminateSubscription buildPartial() {
                TerminateSubscription result = new TerminateSubscription(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                // Bit 1 in the builder becomes bit 1 in the message.
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                // The value object is shared with the message; String and ByteString are
                // immutable, so later builder changes stay separate.
                result.component_ = this.component_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * A set component in other replaces this builder's value, copied in its stored form.
             * Unknown fields are appended, so repeated merges duplicate them.
             */
            public TerminateSubscription.Builder mergeFrom(TerminateSubscription other) {
                // Identity check against the singleton; an equal but distinct empty message
                // changes nothing either.
                if (other == TerminateSubscription.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasComponent()) {
                        this.bitField0_ |= 1;
                        this.component_ = other.component_;
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            /**
             * Always true, as there are no required fields.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses one message from the stream and merges its set fields into this builder.
             */
            public TerminateSubscription.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                TerminateSubscription parsedMessage = null;

                try {
                    parsedMessage = TerminateSubscription.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // Keeps the partial message from the exception so the finally block merges it
                    // before rethrowing; fields read before the error stay in the builder.
                    parsedMessage = (TerminateSubscription) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    // No merge happens when the exception carries no partial message.
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasComponent() {
                return (this.bitField0_ & 1) == 1;
            }

            /**
             * Decodes stored bytes lazily and caches the String only for valid UTF-8.
             */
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

            /**
             * Encodes a String once and keeps the bytes, which buildPartial then passes on.
             */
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

            /**
             * Null throws before any change. Any other value, "" included, marks the field as set.
             */
            public TerminateSubscription.Builder setComponent(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.component_ = value;
                    return this;
                }
            }

            /**
             * Clears bit 0 and restores "" from the default instance.
             */
            public TerminateSubscription.Builder clearComponent() {
                this.bitField0_ &= -2;
                this.component_ = TerminateSubscription.getDefaultInstance().getComponent();
                return this;
            }

            /**
             * Stores the bytes with no UTF-8 check; they are written as they are.
             */
            public TerminateSubscription.Builder setComponentBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.component_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read accessors shared by TerminateSubscription and its Builder.
     */
    public interface TerminateSubscriptionOrBuilder extends MessageLiteOrBuilder {
        /**
         * Distinguishes an explicit "" from an absent field.
         */
        boolean hasComponent();

        String getComponent();

        /**
         * Calling this may convert the stored value to bytes in either implementation.
         */
        ByteString getComponentBytes();
    }

    /**
     * Reply to TerminateSubscription. When error is 0, status is the subscription state. Fields,
     * all optional: error (1) and status (2) as int32s. Has-bits are 1 for error and 2 for status,
     * the same in message and builder.
     */
    public static final class TerminateSubscriptionResult extends GeneratedMessageLite implements TerminateSubscriptionResultOrBuilder {
        /**
         * Parser tag 8: field 1 with varint wire type 0, so 1 << 3 = 8.
         */
        public static final int ERROR_FIELD_NUMBER = 1;
        /**
         * Parser tag 16: field 2 with varint wire type 0, so 2 << 3 = 16.
         */
        public static final int STATUS_FIELD_NUMBER = 2;
        /**
         * Shared parser behind every static parse method and Builder.mergeFrom on a stream.
         */
        public static Parser<TerminateSubscriptionResult> PARSER = new AbstractParser<TerminateSubscriptionResult>() {
            @Override
            public TerminateSubscriptionResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new TerminateSubscriptionResult(input, extensionRegistry);
            }
        };
        /**
         * Empty singleton with both fields 0 and unset, used by mergeFrom's identity shortcut.
         */
        private static final TerminateSubscriptionResult defaultInstance = new TerminateSubscriptionResult(true);
        private static final long serialVersionUID = 0;
        /**
         * Unknown fields kept encoded and written after status.
         */
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        /**
         * Bit 0 (1) for error and bit 1 (2) for status; a reply with both present has the value 3.
         */
        private int bitField0_;
        /**
         * 0 when unset; only hasError tells an explicit 0 apart.
         */
        private int error_;
        /**
         * 0 when unset; only hasStatus tells an explicit 0 apart.
         */
        private int status_;

        /**
         * buildPartial passes the builder here for its unknown fields, then sets the values and
         * bits.
         */
        private TerminateSubscriptionResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Only for the default instance; both ints are already 0 by Java default.
         */
        private TerminateSubscriptionResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static TerminateSubscriptionResult getDefaultInstance() {
            return defaultInstance;
        }

        public TerminateSubscriptionResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for error, 16 for status. Every other tag is kept
         * in unknownFields, and a repeated field keeps its last value.
         */
        private TerminateSubscriptionResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            // Both fields start at 0 with their has-bits clear.
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    // A zero tag ends the message, at the end of input or at a length limit.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0_ |= 1;
                            // Low 32 bits of the varint; a negative value arrives as ten bytes and
                            // decodes back unchanged. A repeated tag 8 overwrites the earlier
                            // value.
                            this.error_ = input.readInt32();
                            break;
                        case 16:
                            this.bitField0_ |= 2;
                            // The has-bit is set before reading, so if the read throws, the
                            // partial message reports status as present with the value 0.
                            this.status_ = input.readInt32();
                            break;
                        default:
                            // Unknown fields are copied or skipped; only an end-group tag returns
                            // false and stops the loop.
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Passes the partial message with the exception for Builder.mergeFrom.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other I/O errors become the protocol exception, with the partial message
                // attached.
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    // The flush runs on every path, so a partial message still keeps its unknown
                    // bytes.
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    ;
                } finally {
                    // Assigned in the inner finally, so the field is set even if the flush throws.
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<TerminateSubscriptionResult> getParserForType() {
            return PARSER;
        }

        public boolean hasError() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Returns 0 when unset; check hasError before reading 0 as a real value.
         */
        public int getError() {
            return this.error_;
        }

        public boolean hasStatus() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * Returns 0 when status was not sent; hasStatus separates that case from an explicit 0.
         */
        public int getStatus() {
            return this.status_;
        }

        /**
         * Called by the stream constructor and by the static block for the default instance.
         */
        private void initFields() {
            this.error_ = 0;
            this.status_ = 0;
        }

        /**
         * No required fields, so this is always true.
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
            // Caches the size, then writes error, then status, each only when set, and finally the
            // unknown bytes.
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.error_);
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeInt32(2, this.status_);
            }

            output.writeRawBytes(this.unknownFields);
        }

        /**
         * Worked example: error 1 and status 0, both set, give 2 + 2 = 4 bytes, with one tag byte
         * and one value byte each. Status set to -5 alone costs 1 + 10 = 11 bytes, because
         * negative int32 values are sign-extended on the wire.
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
                    size += CodedOutputStream.computeInt32Size(2, this.status_);
                }

                // Unknown bytes add their stored length unchanged.
                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Java serialization goes through the superclass's replacement object, which stores the
         * encoded bytes.
         */
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Parses through PARSER; the initialized check always passes, so only malformed input
         * throws.
         */
        public static TerminateSubscriptionResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static TerminateSubscriptionResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static TerminateSubscriptionResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static TerminateSubscriptionResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * Reads the whole stream as a single message.
         */
        public static TerminateSubscriptionResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static TerminateSubscriptionResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length and then the message; returns null if the stream has already
         * ended.
         */
        public static TerminateSubscriptionResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static TerminateSubscriptionResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        /**
         * Stops at tag 0 or an end-group tag, leaving the stream after this message.
         */
        public static TerminateSubscriptionResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static TerminateSubscriptionResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * New builder with both fields 0 and unset.
         */
        public static TerminateSubscriptionResult.Builder newBuilder() {
            return TerminateSubscriptionResult.Builder.create();
        }

        public TerminateSubscriptionResult.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies the prototype's set fields and its unknown fields.
         */
        public static TerminateSubscriptionResult.Builder newBuilder(TerminateSubscriptionResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        /**
         * Returns a separate builder; changes to it never reach this message.
         */
        public TerminateSubscriptionResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Runs after the static fields are assigned and zeroes the default instance's fields.
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of TerminateSubscriptionResult, with the same has-bit layout as the
         * message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<TerminateSubscriptionResult, TerminateSubscriptionResult.Builder> implements TerminateSubscriptionResultOrBuilder {
            /**
             * Same layout as the message: 1 for error and 2 for status.
             */
            private int bitField0_;
            private int error_;
            private int status_;

            private Builder() {
                // The called method is empty, so a new builder starts with both fields at 0 and
                // unset.
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static TerminateSubscriptionResult.Builder create() {
                return new TerminateSubscriptionResult.Builder();
            }

            /**
             * -2 clears only bit 0 and -3 clears only bit 1, so a builder with both fields set
             * goes from 3 to 2 and then to 0. The superclass call resets its own state, such as
             * appended unknown fields.
             */
            public TerminateSubscriptionResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                this.status_ = 0;
                this.bitField0_ &= -3;
                return this;
            }

            public TerminateSubscriptionResult.Builder clone() {
                // Copies through buildPartial and mergeFrom, so the copy carries the set fields
                // and the unknown fields.
                return create().mergeFrom(this.buildPartial());
            }

            public TerminateSubscriptionResult getDefaultInstanceForType() {
                return TerminateSubscriptionResult.getDefaultInstance();
            }

            /**
             * Never throws, because the built message always reports itself initialized.
             */
            public TerminateSubscriptionResult build() {
                TerminateSubscriptionResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Builds a new message per call; later builder changes do not affect earlier results.
             */
            public TerminateSubscriptionResult buildPartial() {
                TerminateSubscriptionResult result = new TerminateSubscriptionResult(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                // Bits map position for position, 1 to 1 and 2 to 2.
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                // Copied even when unset; unset values are 0, the default.
                result.error_ = this.error_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.status_ = this.status_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Uses the setters, so each field copied from other becomes set here. For example, if
             * this builder holds status 4 and other has only error 2, the result is error 2 and
             * status 4. Unknown fields are appended, so repeated merges repeat them.
             */
            public TerminateSubscriptionResult.Builder mergeFrom(TerminateSubscriptionResult other) {
                // Identity shortcut only; an equal but distinct empty message changes nothing
                // either.
                if (other == TerminateSubscriptionResult.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasError()) {
                        this.setError(other.getError());
                    }

                    if (other.hasStatus()) {
                        this.setStatus(other.getStatus());
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            /**
             * Always true, since there are no required fields.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses a full message and merges its set fields over this builder's.
             */
            public TerminateSubscriptionResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                TerminateSubscriptionResult parsedMessage = null;

                try {
                    parsedMessage = TerminateSubscriptionResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // Keeps the partial message so the finally block merges it before rethrowing,
                    // so values read before the error remain.
                    parsedMessage = (TerminateSubscriptionResult) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    // Skips the merge when the exception carries no partial message.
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
             * Any int, 0 included, marks error as set and gets written.
             */
            public TerminateSubscriptionResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            /**
             * Clears bit 0 and resets error to 0, so it is no longer written.
             */
            public TerminateSubscriptionResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }

            public boolean hasStatus() {
                return (this.bitField0_ & 2) == 2;
            }

            public int getStatus() {
                return this.status_;
            }

            /**
             * Any int marks status as set, including 0 and negative values.
             */
            public TerminateSubscriptionResult.Builder setStatus(int value) {
                this.bitField0_ |= 2;
                this.status_ = value;
                return this;
            }

            /**
             * Clears bit 1 with the mask -3 and resets status to 0.
             */
            public TerminateSubscriptionResult.Builder clearStatus() {
                this.bitField0_ &= -3;
                this.status_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by TerminateSubscriptionResult and its Builder.
     */
    public interface TerminateSubscriptionResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        /**
         * Returns 0 when unset in either implementation; hasError tells that case apart from an
         * explicit 0.
         */
        int getError();

        boolean hasStatus();

        /**
         * Returns 0 when unset; hasStatus is the way to tell an explicit 0 from an absent status.
         */
        int getStatus();
    }
}
