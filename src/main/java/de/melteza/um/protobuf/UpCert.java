/*
 * Defines CertResult, a lite protobuf message with one optional int32, along with its Builder and
 * the CertResultOrBuilder read interface. Incoming bytes go through the static parseFrom overloads
 * or Builder.mergeFrom. Both reach PARSER and the stream constructor, which fills error_, sets
 * has-bit 1 and keeps any unrecognised fields as raw bytes. Outgoing messages are assembled in a
 * Builder and fixed by buildPartial, which copies the value and its has-bit into a new message.
 * After that, only a message's cached size and initialization flag change, and writeTo and
 * getSerializedSize read just the has-bit, the value and the unknown bytes.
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
 * Holder for this schema's lite message types, the update server's messages for the certificate
 * request. The private constructor prevents instances.
 */
public final class UpCert {
    private UpCert() {
    }

    /**
     * No extensions are declared in this file, so nothing is added to registry.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Request and reply of GET /api/cert/services. The request goes out empty, and the reply is
     * read for its response code only. One optional field: error (1) as int32. Has-bit 1 tells an
     * explicit value apart from an unset field.
     */
    public static final class CertResult extends GeneratedMessageLite implements CertResultOrBuilder {
        /**
         * With the varint wire type 0, field 1 gives the tag (1 << 3) | 0 = 8, which is the value
         * the parse switch matches and the tag writeInt32(1, ...) emits.
         */
        public static final int ERROR_FIELD_NUMBER = 1;
        /**
         * Every static parseFrom and parseDelimitedFrom overload goes through this parser, and so
         * does Builder.mergeFrom(CodedInputStream). parsePartialFrom itself only runs the stream
         * constructor and does no isInitialized check.
         */
        public static Parser<CertResult> PARSER = new AbstractParser<CertResult>() {
            @Override
            public CertResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new CertResult(input, extensionRegistry);
            }
        };
        /**
         * Built with the no-init constructor during class initialization. The static block below
         * then runs initFields on it, because Java runs static initializers in source order.
         */
        private static final CertResult defaultInstance = new CertResult(true);
        private static final long serialVersionUID = 0;
        /**
         * Raw bytes of fields this type does not know, kept in wire order. writeTo appends them
         * after the known field and getSerializedSize counts them, so unknown data survives a
         * parse-and-write round trip.
         */
        private final ByteString unknownFields;
        /**
         * Three-state cache: -1 means not yet checked, 1 means initialized and 0 means not
         * initialized. With no required field, only -1 and 1 are ever stored.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * -1 means not computed yet. The first getSerializedSize call stores the byte count here,
         * and later calls return it without recounting.
         */
        private int memoizedSerializedSize = -1;
        /**
         * Bit value 1 is set when error was read from the wire or set on the builder. hasError
         * reads this bit, and writeTo skips the field while it is clear.
         */
        private int bitField0_;
        private int error_;

        /**
         * Called only from buildPartial. It takes the builder's unknown bytes here, and
         * buildPartial copies error_ and the has-bit right after.
         */
        private CertResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Leaves bitField0_ at 0 and unknownFields empty, so the default instance reports hasError
         * false.
         */
        private CertResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static CertResult getDefaultInstance() {
            return defaultInstance;
        }

        public CertResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for error. Every other tag is kept in
         * unknownFields, and a repeated field keeps its last value.
         */
        private CertResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            // Resets error_ before reading, so a stream without tag 8 yields 0 with the has-bit
            // clear.
            this.initFields();
            // parseUnknownField re-encodes unrecognised fields into this buffer. The finally block
            // turns the buffer into the immutable unknownFields.
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    // readTag returns 0 at the end of the input or at the end of a length-limited
                    // sub-message, and that ends the loop.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0_ |= 1;
                            // A negative value arrives as a ten-byte sign-extended varint, and
                            // readInt32 keeps its low 32 bits, so -1 reads back as -1.
                            this.error_ = input.readInt32();
                            break;
                        default:
                            // parseUnknownField copies the whole field into the buffer. It returns
                            // false only for an end-group tag, which also ends this message.
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled message, so Builder.mergeFrom can still merge what
                // was read before the exception propagates.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Any other I/O failure is wrapped, so callers see a single exception type that
                // also carries the partial message.
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                try {
                    // CodedOutputStream buffers internally, so the flush must come before
                    // toByteString or the tail of the unknown bytes would be lost. Running it in
                    // finally keeps them on a failed parse too.
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                    // A flush failure is ignored, and unknownFields still receives whatever
                    // reached the buffer.
                    ;
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<CertResult> getParserForType() {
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
         * No field is required, so the check always succeeds. The first call stores 1 and later
         * calls return the cached answer.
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
            // Fills the size cache before any bytes are written.
            this.getSerializedSize();
            // Worked example: error 5 writes 08 05, two bytes. Error 0 with the bit set still
            // writes 08 00, while an unset field writes nothing.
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
                    // computeInt32Size adds one tag byte to the varint length. A value of 5 gives
                    // 2, 300 gives 3, and any negative value gives 11 because negatives take ten
                    // bytes.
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

        public static CertResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static CertResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CertResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static CertResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CertResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static CertResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static CertResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static CertResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static CertResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static CertResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static CertResult.Builder newBuilder() {
            return CertResult.Builder.create();
        }

        public CertResult.Builder newBuilderForType() {
            return newBuilder();
        }

        public static CertResult.Builder newBuilder(CertResult prototype) {
            // Starts from an empty builder and merges the prototype into it. Passing the default
            // instance gives an empty builder, because mergeFrom returns early for it.
            return newBuilder().mergeFrom(prototype);
        }

        public CertResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Runs after defaultInstance has been constructed and sets its error_ to 0.
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart, with has-bit 1 for error.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<CertResult, CertResult.Builder> implements CertResultOrBuilder {
            /**
             * Bit value 1 mirrors the message's has-bit for error.
             */
            private int bitField0_;
            private int error_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static CertResult.Builder create() {
                return new CertResult.Builder();
            }

            /**
             * -2 is ~1 in two's complement, so the AND clears only bit 1 and leaves the value and
             * has-bit back at their fresh state.
             */
            public CertResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                return this;
            }

            public CertResult.Builder clone() {
                // Copies by building a partial message and merging it into a new builder, so
                // unknown bytes are carried over as well.
                return create().mergeFrom(this.buildPartial());
            }

            public CertResult getDefaultInstanceForType() {
                return CertResult.getDefaultInstance();
            }

            /**
             * isInitialized on the result is always true here, so build returns exactly what
             * buildPartial produced.
             */
            public CertResult build() {
                CertResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Only bit 1 is carried over. error_ is copied even when unset, and every path that
             * clears the bit also resets error_ to 0, so an unset field copies 0.
             */
            public CertResult buildPartial() {
                CertResult result = new CertResult(this);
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
             * The identity check with the default instance skips all work for it. Only a set error
             * overwrites this builder's value, and other's unknown bytes go after this builder's
             * own.
             */
            public CertResult.Builder mergeFrom(CertResult other) {
                if (other == CertResult.getDefaultInstance()) {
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
             * The finally block merges whatever was parsed before the exception propagates,
             * including a partial message recovered from it. On success the full message is merged
             * and the builder returned.
             */
            public CertResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                CertResult parsedMessage = null;

                try {
                    parsedMessage = CertResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (CertResult) e.getUnfinishedMessage();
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
             * Setting the has-bit makes even 0 an explicit value that writeTo emits.
             */
            public CertResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            public CertResult.Builder clearError() {
                // Clears both the has-bit and the value, matching a fresh builder for this field.
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by CertResult and its Builder.
     */
    public interface CertResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        int getError();
    }
}
