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
 * Holder for this schema's lite message types, the update server's messages for registration,
 * renewal and the customer and purchase data they carry. The private constructor prevents
 * instances.
 */
public final class UpLogin {
    private UpLogin() {
    }

    /**
     * No extensions are declared in this file, so nothing is added to registry.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Customer data sent with Register, RegisterMultiTrial and Renew, and returned by
     * RenewInfoResult. state holds the consent flags of Register's CUSTOMER_STATE_* constants.
     * Fields, all optional: firstName (1), name (2), street (3), postCode (4), city (5), country
     * (6), phone (7) and mail (8) as strings; state (9) as int32. Has-bits in bitField0_ follow
     * field order, 1 for firstName to 256 for state, the same in message and builder.
     */
    public static final class Customer extends GeneratedMessageLite implements CustomerOrBuilder {
        public static final int FIRSTNAME_FIELD_NUMBER = 1;
        public static final int NAME_FIELD_NUMBER = 2;
        public static final int STREET_FIELD_NUMBER = 3;
        public static final int POSTCODE_FIELD_NUMBER = 4;
        public static final int CITY_FIELD_NUMBER = 5;
        public static final int COUNTRY_FIELD_NUMBER = 6;
        public static final int PHONE_FIELD_NUMBER = 7;
        public static final int MAIL_FIELD_NUMBER = 8;
        public static final int STATE_FIELD_NUMBER = 9;
        public static Parser<Customer> PARSER = new AbstractParser<Customer>() {
            @Override
            public Customer parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Customer(input, extensionRegistry);
            }
        };
        private static final Customer defaultInstance = new Customer(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private Object firstName_;
        private Object name_;
        private Object street_;
        private Object postCode_;
        private Object city_;
        private Object country_;
        private Object phone_;
        private Object mail_;
        private int state_;

        private Customer(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private Customer(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static Customer getDefaultInstance() {
            return defaultInstance;
        }

        public Customer getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 10 for firstName, 18 for name, 26 for street, 34
         * for postCode, 42 for city, 50 for country, 58 for phone, 66 for mail, 72 for state. Every
         * other tag is kept in unknownFields, and a repeated field keeps its last value.
         */
        private Customer(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                            this.firstName_ = bs;
                            break;
                        case 18:
                            bs = input.readBytes();
                            this.bitField0_ |= 2;
                            this.name_ = bs;
                            break;
                        case 26:
                            bs = input.readBytes();
                            this.bitField0_ |= 4;
                            this.street_ = bs;
                            break;
                        case 34:
                            bs = input.readBytes();
                            this.bitField0_ |= 8;
                            this.postCode_ = bs;
                            break;
                        case 42:
                            bs = input.readBytes();
                            this.bitField0_ |= 16;
                            this.city_ = bs;
                            break;
                        case 50:
                            bs = input.readBytes();
                            this.bitField0_ |= 32;
                            this.country_ = bs;
                            break;
                        case 58:
                            bs = input.readBytes();
                            this.bitField0_ |= 64;
                            this.phone_ = bs;
                            break;
                        case 66:
                            bs = input.readBytes();
                            this.bitField0_ |= 128;
                            this.mail_ = bs;
                            break;
                        case 72:
                            this.bitField0_ |= 256;
                            this.state_ = input.readInt32();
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

        public Parser<Customer> getParserForType() {
            return PARSER;
        }

        public boolean hasFirstName() {
            return (this.bitField0_ & 1) == 1;
        }

        public String getFirstName() {
            Object ref = this.firstName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.firstName_ = s;
                }

                return s;
            }
        }

        public ByteString getFirstNameBytes() {
            Object ref = this.firstName_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.firstName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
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

        public boolean hasStreet() {
            return (this.bitField0_ & 4) == 4;
        }

        public String getStreet() {
            Object ref = this.street_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.street_ = s;
                }

                return s;
            }
        }

        public ByteString getStreetBytes() {
            Object ref = this.street_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.street_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasPostCode() {
            return (this.bitField0_ & 8) == 8;
        }

        public String getPostCode() {
            Object ref = this.postCode_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.postCode_ = s;
                }

                return s;
            }
        }

        public ByteString getPostCodeBytes() {
            Object ref = this.postCode_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.postCode_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasCity() {
            return (this.bitField0_ & 16) == 16;
        }

        public String getCity() {
            Object ref = this.city_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.city_ = s;
                }

                return s;
            }
        }

        public ByteString getCityBytes() {
            Object ref = this.city_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.city_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasCountry() {
            return (this.bitField0_ & 32) == 32;
        }

        public String getCountry() {
            Object ref = this.country_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.country_ = s;
                }

                return s;
            }
        }

        public ByteString getCountryBytes() {
            Object ref = this.country_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.country_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasPhone() {
            return (this.bitField0_ & 64) == 64;
        }

        public String getPhone() {
            Object ref = this.phone_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.phone_ = s;
                }

                return s;
            }
        }

        public ByteString getPhoneBytes() {
            Object ref = this.phone_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.phone_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasMail() {
            return (this.bitField0_ & 128) == 128;
        }

        public String getMail() {
            Object ref = this.mail_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.mail_ = s;
                }

                return s;
            }
        }

        public ByteString getMailBytes() {
            Object ref = this.mail_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.mail_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasState() {
            return (this.bitField0_ & 256) == 256;
        }

        public int getState() {
            return this.state_;
        }

        private void initFields() {
            this.firstName_ = "";
            this.name_ = "";
            this.street_ = "";
            this.postCode_ = "";
            this.city_ = "";
            this.country_ = "";
            this.phone_ = "";
            this.mail_ = "";
            this.state_ = 0;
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
                output.writeBytes(1, this.getFirstNameBytes());
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(2, this.getNameBytes());
            }

            if ((this.bitField0_ & 4) == 4) {
                output.writeBytes(3, this.getStreetBytes());
            }

            if ((this.bitField0_ & 8) == 8) {
                output.writeBytes(4, this.getPostCodeBytes());
            }

            if ((this.bitField0_ & 16) == 16) {
                output.writeBytes(5, this.getCityBytes());
            }

            if ((this.bitField0_ & 32) == 32) {
                output.writeBytes(6, this.getCountryBytes());
            }

            if ((this.bitField0_ & 64) == 64) {
                output.writeBytes(7, this.getPhoneBytes());
            }

            if ((this.bitField0_ & 128) == 128) {
                output.writeBytes(8, this.getMailBytes());
            }

            if ((this.bitField0_ & 256) == 256) {
                output.writeInt32(9, this.state_);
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
                    size += CodedOutputStream.computeBytesSize(1, this.getFirstNameBytes());
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, this.getNameBytes());
                }

                if ((this.bitField0_ & 4) == 4) {
                    size += CodedOutputStream.computeBytesSize(3, this.getStreetBytes());
                }

                if ((this.bitField0_ & 8) == 8) {
                    size += CodedOutputStream.computeBytesSize(4, this.getPostCodeBytes());
                }

                if ((this.bitField0_ & 16) == 16) {
                    size += CodedOutputStream.computeBytesSize(5, this.getCityBytes());
                }

                if ((this.bitField0_ & 32) == 32) {
                    size += CodedOutputStream.computeBytesSize(6, this.getCountryBytes());
                }

                if ((this.bitField0_ & 64) == 64) {
                    size += CodedOutputStream.computeBytesSize(7, this.getPhoneBytes());
                }

                if ((this.bitField0_ & 128) == 128) {
                    size += CodedOutputStream.computeBytesSize(8, this.getMailBytes());
                }

                if ((this.bitField0_ & 256) == 256) {
                    size += CodedOutputStream.computeInt32Size(9, this.state_);
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Customer parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Customer parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Customer parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Customer parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Customer parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Customer parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Customer parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static Customer parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static Customer parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Customer parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Customer.Builder newBuilder() {
            return Customer.Builder.create();
        }

        public Customer.Builder newBuilderForType() {
            return newBuilder();
        }

        public static Customer.Builder newBuilder(Customer prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Customer.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of Customer, with the same has-bit layout as the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Customer, Customer.Builder> implements CustomerOrBuilder {
            private int bitField0_;
            private Object firstName_ = "";
            private Object name_ = "";
            private Object street_ = "";
            private Object postCode_ = "";
            private Object city_ = "";
            private Object country_ = "";
            private Object phone_ = "";
            private Object mail_ = "";
            private int state_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Customer.Builder create() {
                return new Customer.Builder();
            }

            public Customer.Builder clear() {
                super.clear();
                this.firstName_ = "";
                this.bitField0_ &= -2;
                this.name_ = "";
                this.bitField0_ &= -3;
                this.street_ = "";
                this.bitField0_ &= -5;
                this.postCode_ = "";
                this.bitField0_ &= -9;
                this.city_ = "";
                this.bitField0_ &= -17;
                this.country_ = "";
                this.bitField0_ &= -33;
                this.phone_ = "";
                this.bitField0_ &= -65;
                this.mail_ = "";
                this.bitField0_ &= -129;
                this.state_ = 0;
                this.bitField0_ &= -257;
                return this;
            }

            public Customer.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public Customer getDefaultInstanceForType() {
                return Customer.getDefaultInstance();
            }

            public Customer build() {
                Customer result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public Customer buildPartial() {
                Customer result = new Customer(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.firstName_ = this.firstName_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.name_ = this.name_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                result.street_ = this.street_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }

                result.postCode_ = this.postCode_;
                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 16;
                }

                result.city_ = this.city_;
                if ((from_bitField0_ & 32) == 32) {
                    to_bitField0_ |= 32;
                }

                result.country_ = this.country_;
                if ((from_bitField0_ & 64) == 64) {
                    to_bitField0_ |= 64;
                }

                result.phone_ = this.phone_;
                if ((from_bitField0_ & 128) == 128) {
                    to_bitField0_ |= 128;
                }

                result.mail_ = this.mail_;
                if ((from_bitField0_ & 256) == 256) {
                    to_bitField0_ |= 256;
                }

                result.state_ = this.state_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public Customer.Builder mergeFrom(Customer other) {
                if (other == Customer.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasFirstName()) {
                        this.bitField0_ |= 1;
                        this.firstName_ = other.firstName_;
                    }

                    if (other.hasName()) {
                        this.bitField0_ |= 2;
                        this.name_ = other.name_;
                    }

                    if (other.hasStreet()) {
                        this.bitField0_ |= 4;
                        this.street_ = other.street_;
                    }

                    if (other.hasPostCode()) {
                        this.bitField0_ |= 8;
                        this.postCode_ = other.postCode_;
                    }

                    if (other.hasCity()) {
                        this.bitField0_ |= 16;
                        this.city_ = other.city_;
                    }

                    if (other.hasCountry()) {
                        this.bitField0_ |= 32;
                        this.country_ = other.country_;
                    }

                    if (other.hasPhone()) {
                        this.bitField0_ |= 64;
                        this.phone_ = other.phone_;
                    }

                    if (other.hasMail()) {
                        this.bitField0_ |= 128;
                        this.mail_ = other.mail_;
                    }

                    if (other.hasState()) {
                        this.setState(other.getState());
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public Customer.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Customer parsedMessage = null;

                try {
                    parsedMessage = Customer.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Customer) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasFirstName() {
                return (this.bitField0_ & 1) == 1;
            }

            public String getFirstName() {
                Object ref = this.firstName_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.firstName_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getFirstNameBytes() {
                Object ref = this.firstName_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.firstName_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Customer.Builder setFirstName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.firstName_ = value;
                    return this;
                }
            }

            public Customer.Builder clearFirstName() {
                this.bitField0_ &= -2;
                this.firstName_ = Customer.getDefaultInstance().getFirstName();
                return this;
            }

            public Customer.Builder setFirstNameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.firstName_ = value;
                    return this;
                }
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

            public Customer.Builder setName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.name_ = value;
                    return this;
                }
            }

            public Customer.Builder clearName() {
                this.bitField0_ &= -3;
                this.name_ = Customer.getDefaultInstance().getName();
                return this;
            }

            public Customer.Builder setNameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.name_ = value;
                    return this;
                }
            }

            public boolean hasStreet() {
                return (this.bitField0_ & 4) == 4;
            }

            public String getStreet() {
                Object ref = this.street_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.street_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getStreetBytes() {
                Object ref = this.street_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.street_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Customer.Builder setStreet(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.street_ = value;
                    return this;
                }
            }

            public Customer.Builder clearStreet() {
                this.bitField0_ &= -5;
                this.street_ = Customer.getDefaultInstance().getStreet();
                return this;
            }

            public Customer.Builder setStreetBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.street_ = value;
                    return this;
                }
            }

            public boolean hasPostCode() {
                return (this.bitField0_ & 8) == 8;
            }

            public String getPostCode() {
                Object ref = this.postCode_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.postCode_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getPostCodeBytes() {
                Object ref = this.postCode_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.postCode_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Customer.Builder setPostCode(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.postCode_ = value;
                    return this;
                }
            }

            public Customer.Builder clearPostCode() {
                this.bitField0_ &= -9;
                this.postCode_ = Customer.getDefaultInstance().getPostCode();
                return this;
            }

            public Customer.Builder setPostCodeBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.postCode_ = value;
                    return this;
                }
            }

            public boolean hasCity() {
                return (this.bitField0_ & 16) == 16;
            }

            public String getCity() {
                Object ref = this.city_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.city_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getCityBytes() {
                Object ref = this.city_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.city_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Customer.Builder setCity(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 16;
                    this.city_ = value;
                    return this;
                }
            }

            public Customer.Builder clearCity() {
                this.bitField0_ &= -17;
                this.city_ = Customer.getDefaultInstance().getCity();
                return this;
            }

            public Customer.Builder setCityBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 16;
                    this.city_ = value;
                    return this;
                }
            }

            public boolean hasCountry() {
                return (this.bitField0_ & 32) == 32;
            }

            public String getCountry() {
                Object ref = this.country_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.country_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getCountryBytes() {
                Object ref = this.country_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.country_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Customer.Builder setCountry(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 32;
                    this.country_ = value;
                    return this;
                }
            }

            public Customer.Builder clearCountry() {
                this.bitField0_ &= -33;
                this.country_ = Customer.getDefaultInstance().getCountry();
                return this;
            }

            public Customer.Builder setCountryBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 32;
                    this.country_ = value;
                    return this;
                }
            }

            public boolean hasPhone() {
                return (this.bitField0_ & 64) == 64;
            }

            public String getPhone() {
                Object ref = this.phone_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.phone_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getPhoneBytes() {
                Object ref = this.phone_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.phone_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Customer.Builder setPhone(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 64;
                    this.phone_ = value;
                    return this;
                }
            }

            public Customer.Builder clearPhone() {
                this.bitField0_ &= -65;
                this.phone_ = Customer.getDefaultInstance().getPhone();
                return this;
            }

            public Customer.Builder setPhoneBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 64;
                    this.phone_ = value;
                    return this;
                }
            }

            public boolean hasMail() {
                return (this.bitField0_ & 128) == 128;
            }

            public String getMail() {
                Object ref = this.mail_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.mail_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getMailBytes() {
                Object ref = this.mail_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.mail_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Customer.Builder setMail(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 128;
                    this.mail_ = value;
                    return this;
                }
            }

            public Customer.Builder clearMail() {
                this.bitField0_ &= -129;
                this.mail_ = Customer.getDefaultInstance().getMail();
                return this;
            }

            public Customer.Builder setMailBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 128;
                    this.mail_ = value;
                    return this;
                }
            }

            public boolean hasState() {
                return (this.bitField0_ & 256) == 256;
            }

            public int getState() {
                return this.state_;
            }

            public Customer.Builder setState(int value) {
                this.bitField0_ |= 256;
                this.state_ = value;
                return this;
            }

            public Customer.Builder clearState() {
                this.bitField0_ &= -257;
                this.state_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by Customer and its Builder.
     */
    public interface CustomerOrBuilder extends MessageLiteOrBuilder {
        boolean hasFirstName();

        String getFirstName();

        ByteString getFirstNameBytes();

        boolean hasName();

        String getName();

        ByteString getNameBytes();

        boolean hasStreet();

        String getStreet();

        ByteString getStreetBytes();

        boolean hasPostCode();

        String getPostCode();

        ByteString getPostCodeBytes();

        boolean hasCity();

        String getCity();

        ByteString getCityBytes();

        boolean hasCountry();

        String getCountry();

        ByteString getCountryBytes();

        boolean hasPhone();

        String getPhone();

        ByteString getPhoneBytes();

        boolean hasMail();

        String getMail();

        ByteString getMailBytes();

        boolean hasState();

        int getState();
    }

    /**
     * The merchant a licence was bought from, sent with Register and Renew. One optional field:
     * name (1) as string. Has-bit 1 tells an explicit value apart from an unset field.
     */
    public static final class Dealer extends GeneratedMessageLite implements DealerOrBuilder {
        public static final int NAME_FIELD_NUMBER = 1;
        public static Parser<Dealer> PARSER = new AbstractParser<Dealer>() {
            @Override
            public Dealer parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Dealer(input, extensionRegistry);
            }
        };
        private static final Dealer defaultInstance = new Dealer(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private Object name_;

        private Dealer(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private Dealer(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static Dealer getDefaultInstance() {
            return defaultInstance;
        }

        public Dealer getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 10 for name. Every other tag is kept in
         * unknownFields, and a repeated field keeps its last value.
         */
        private Dealer(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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

        public Parser<Dealer> getParserForType() {
            return PARSER;
        }

        public boolean hasName() {
            return (this.bitField0_ & 1) == 1;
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
                output.writeBytes(1, this.getNameBytes());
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
                    size += CodedOutputStream.computeBytesSize(1, this.getNameBytes());
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Dealer parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Dealer parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Dealer parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Dealer parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Dealer parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Dealer parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Dealer parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static Dealer parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static Dealer parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Dealer parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Dealer.Builder newBuilder() {
            return Dealer.Builder.create();
        }

        public Dealer.Builder newBuilderForType() {
            return newBuilder();
        }

        public static Dealer.Builder newBuilder(Dealer prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Dealer.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart, with has-bit 1 for name.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Dealer, Dealer.Builder> implements DealerOrBuilder {
            private int bitField0_;
            private Object name_ = "";

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Dealer.Builder create() {
                return new Dealer.Builder();
            }

            public Dealer.Builder clear() {
                super.clear();
                this.name_ = "";
                this.bitField0_ &= -2;
                return this;
            }

            public Dealer.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public Dealer getDefaultInstanceForType() {
                return Dealer.getDefaultInstance();
            }

            public Dealer build() {
                Dealer result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public Dealer buildPartial() {
                Dealer result = new Dealer(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.name_ = this.name_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public Dealer.Builder mergeFrom(Dealer other) {
                if (other == Dealer.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasName()) {
                        this.bitField0_ |= 1;
                        this.name_ = other.name_;
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public Dealer.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Dealer parsedMessage = null;

                try {
                    parsedMessage = Dealer.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Dealer) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasName() {
                return (this.bitField0_ & 1) == 1;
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

            public Dealer.Builder setName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.name_ = value;
                    return this;
                }
            }

            public Dealer.Builder clearName() {
                this.bitField0_ &= -2;
                this.name_ = Dealer.getDefaultInstance().getName();
                return this;
            }

            public Dealer.Builder setNameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.name_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read accessors shared by Dealer and its Builder.
     */
    public interface DealerOrBuilder extends MessageLiteOrBuilder {
        boolean hasName();

        String getName();

        ByteString getNameBytes();
    }

    /**
     * A Google Play purchase: the purchase data and its signature as the billing service returned
     * them. isVpn and jalmeLorSku mark a VPN purchase. Fields, all optional: purchaseData (1) and
     * signature (2) as strings; isVpn (3) as bool; jalmeLorSku (4) as string. Has-bits in
     * bitField0_ follow field order, 1 for purchaseData to 8 for jalmeLorSku, the same in message
     * and builder.
     */
    public static final class GoogleInApp extends GeneratedMessageLite implements GoogleInAppOrBuilder {
        public static final int PURCHASEDATA_FIELD_NUMBER = 1;
        public static final int SIGNATURE_FIELD_NUMBER = 2;
        public static final int ISVPN_FIELD_NUMBER = 3;
        public static final int JALMELORSKU_FIELD_NUMBER = 4;
        public static Parser<GoogleInApp> PARSER = new AbstractParser<GoogleInApp>() {
            @Override
            public GoogleInApp parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new GoogleInApp(input, extensionRegistry);
            }
        };
        private static final GoogleInApp defaultInstance = new GoogleInApp(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private Object purchaseData_;
        private Object signature_;
        private boolean isVpn_;
        private Object jalmeLorSku_;

        private GoogleInApp(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private GoogleInApp(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static GoogleInApp getDefaultInstance() {
            return defaultInstance;
        }

        public GoogleInApp getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 10 for purchaseData, 18 for signature, 24 for
         * isVpn, 34 for jalmeLorSku. Every other tag is kept in unknownFields, and a repeated field
         * keeps its last value.
         */
        private GoogleInApp(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                            this.purchaseData_ = bs;
                            break;
                        case 18:
                            bs = input.readBytes();
                            this.bitField0_ |= 2;
                            this.signature_ = bs;
                            break;
                        case 24:
                            this.bitField0_ |= 4;
                            this.isVpn_ = input.readBool();
                            break;
                        case 34:
                            bs = input.readBytes();
                            this.bitField0_ |= 8;
                            this.jalmeLorSku_ = bs;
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

        public Parser<GoogleInApp> getParserForType() {
            return PARSER;
        }

        public boolean hasPurchaseData() {
            return (this.bitField0_ & 1) == 1;
        }

        public String getPurchaseData() {
            Object ref = this.purchaseData_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.purchaseData_ = s;
                }

                return s;
            }
        }

        public ByteString getPurchaseDataBytes() {
            Object ref = this.purchaseData_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.purchaseData_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasSignature() {
            return (this.bitField0_ & 2) == 2;
        }

        public String getSignature() {
            Object ref = this.signature_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.signature_ = s;
                }

                return s;
            }
        }

        public ByteString getSignatureBytes() {
            Object ref = this.signature_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.signature_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasIsVpn() {
            return (this.bitField0_ & 4) == 4;
        }

        public boolean getIsVpn() {
            return this.isVpn_;
        }

        public boolean hasJalmeLorSku() {
            return (this.bitField0_ & 8) == 8;
        }

        public String getJalmeLorSku() {
            Object ref = this.jalmeLorSku_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.jalmeLorSku_ = s;
                }

                return s;
            }
        }

        public ByteString getJalmeLorSkuBytes() {
            Object ref = this.jalmeLorSku_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.jalmeLorSku_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private void initFields() {
            this.purchaseData_ = "";
            this.signature_ = "";
            this.isVpn_ = false;
            this.jalmeLorSku_ = "";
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
                output.writeBytes(1, this.getPurchaseDataBytes());
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(2, this.getSignatureBytes());
            }

            if ((this.bitField0_ & 4) == 4) {
                output.writeBool(3, this.isVpn_);
            }

            if ((this.bitField0_ & 8) == 8) {
                output.writeBytes(4, this.getJalmeLorSkuBytes());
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
                    size += CodedOutputStream.computeBytesSize(1, this.getPurchaseDataBytes());
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, this.getSignatureBytes());
                }

                if ((this.bitField0_ & 4) == 4) {
                    size += CodedOutputStream.computeBoolSize(3, this.isVpn_);
                }

                if ((this.bitField0_ & 8) == 8) {
                    size += CodedOutputStream.computeBytesSize(4, this.getJalmeLorSkuBytes());
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static GoogleInApp parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GoogleInApp parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GoogleInApp parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GoogleInApp parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GoogleInApp parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static GoogleInApp parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static GoogleInApp parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static GoogleInApp parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static GoogleInApp parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static GoogleInApp parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static GoogleInApp.Builder newBuilder() {
            return GoogleInApp.Builder.create();
        }

        public GoogleInApp.Builder newBuilderForType() {
            return newBuilder();
        }

        public static GoogleInApp.Builder newBuilder(GoogleInApp prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public GoogleInApp.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of GoogleInApp, with the same has-bit layout as the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<GoogleInApp, GoogleInApp.Builder> implements GoogleInAppOrBuilder {
            private int bitField0_;
            private Object purchaseData_ = "";
            private Object signature_ = "";
            private boolean isVpn_;
            private Object jalmeLorSku_ = "";

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static GoogleInApp.Builder create() {
                return new GoogleInApp.Builder();
            }

            public GoogleInApp.Builder clear() {
                super.clear();
                this.purchaseData_ = "";
                this.bitField0_ &= -2;
                this.signature_ = "";
                this.bitField0_ &= -3;
                this.isVpn_ = false;
                this.bitField0_ &= -5;
                this.jalmeLorSku_ = "";
                this.bitField0_ &= -9;
                return this;
            }

            public GoogleInApp.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public GoogleInApp getDefaultInstanceForType() {
                return GoogleInApp.getDefaultInstance();
            }

            public GoogleInApp build() {
                GoogleInApp result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public GoogleInApp buildPartial() {
                GoogleInApp result = new GoogleInApp(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.purchaseData_ = this.purchaseData_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.signature_ = this.signature_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                result.isVpn_ = this.isVpn_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }

                result.jalmeLorSku_ = this.jalmeLorSku_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public GoogleInApp.Builder mergeFrom(GoogleInApp other) {
                if (other == GoogleInApp.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasPurchaseData()) {
                        this.bitField0_ |= 1;
                        this.purchaseData_ = other.purchaseData_;
                    }

                    if (other.hasSignature()) {
                        this.bitField0_ |= 2;
                        this.signature_ = other.signature_;
                    }

                    if (other.hasIsVpn()) {
                        this.setIsVpn(other.getIsVpn());
                    }

                    if (other.hasJalmeLorSku()) {
                        this.bitField0_ |= 8;
                        this.jalmeLorSku_ = other.jalmeLorSku_;
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public GoogleInApp.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                GoogleInApp parsedMessage = null;

                try {
                    parsedMessage = GoogleInApp.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (GoogleInApp) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasPurchaseData() {
                return (this.bitField0_ & 1) == 1;
            }

            public String getPurchaseData() {
                Object ref = this.purchaseData_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.purchaseData_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getPurchaseDataBytes() {
                Object ref = this.purchaseData_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.purchaseData_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public GoogleInApp.Builder setPurchaseData(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.purchaseData_ = value;
                    return this;
                }
            }

            public GoogleInApp.Builder clearPurchaseData() {
                this.bitField0_ &= -2;
                this.purchaseData_ = GoogleInApp.getDefaultInstance().getPurchaseData();
                return this;
            }

            public GoogleInApp.Builder setPurchaseDataBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.purchaseData_ = value;
                    return this;
                }
            }

            public boolean hasSignature() {
                return (this.bitField0_ & 2) == 2;
            }

            public String getSignature() {
                Object ref = this.signature_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.signature_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getSignatureBytes() {
                Object ref = this.signature_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.signature_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public GoogleInApp.Builder setSignature(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.signature_ = value;
                    return this;
                }
            }

            public GoogleInApp.Builder clearSignature() {
                this.bitField0_ &= -3;
                this.signature_ = GoogleInApp.getDefaultInstance().getSignature();
                return this;
            }

            public GoogleInApp.Builder setSignatureBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.signature_ = value;
                    return this;
                }
            }

            public boolean hasIsVpn() {
                return (this.bitField0_ & 4) == 4;
            }

            public boolean getIsVpn() {
                return this.isVpn_;
            }

            public GoogleInApp.Builder setIsVpn(boolean value) {
                this.bitField0_ |= 4;
                this.isVpn_ = value;
                return this;
            }

            public GoogleInApp.Builder clearIsVpn() {
                this.bitField0_ &= -5;
                this.isVpn_ = false;
                return this;
            }

            public boolean hasJalmeLorSku() {
                return (this.bitField0_ & 8) == 8;
            }

            public String getJalmeLorSku() {
                Object ref = this.jalmeLorSku_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.jalmeLorSku_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getJalmeLorSkuBytes() {
                Object ref = this.jalmeLorSku_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.jalmeLorSku_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public GoogleInApp.Builder setJalmeLorSku(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.jalmeLorSku_ = value;
                    return this;
                }
            }

            public GoogleInApp.Builder clearJalmeLorSku() {
                this.bitField0_ &= -9;
                this.jalmeLorSku_ = GoogleInApp.getDefaultInstance().getJalmeLorSku();
                return this;
            }

            public GoogleInApp.Builder setJalmeLorSkuBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.jalmeLorSku_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read accessors shared by GoogleInApp and its Builder.
     */
    public interface GoogleInAppOrBuilder extends MessageLiteOrBuilder {
        boolean hasPurchaseData();

        String getPurchaseData();

        ByteString getPurchaseDataBytes();

        boolean hasSignature();

        String getSignature();

        ByteString getSignatureBytes();

        boolean hasIsVpn();

        boolean getIsVpn();

        boolean hasJalmeLorSku();

        String getJalmeLorSku();

        ByteString getJalmeLorSkuBytes();
    }

    /**
     * A Samsung purchase, sent with Renew. It has no signature. One optional field: purchaseData
     * (1) as string. Has-bit 1 tells an explicit value apart from an unset field.
     */
    public static final class SamsungInApp extends GeneratedMessageLite implements SamsungInAppOrBuilder {
        public static final int PURCHASEDATA_FIELD_NUMBER = 1;
        public static Parser<SamsungInApp> PARSER = new AbstractParser<SamsungInApp>() {
            @Override
            public SamsungInApp parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new SamsungInApp(input, extensionRegistry);
            }
        };
        private static final SamsungInApp defaultInstance = new SamsungInApp(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private Object purchaseData_;

        private SamsungInApp(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private SamsungInApp(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static SamsungInApp getDefaultInstance() {
            return defaultInstance;
        }

        public SamsungInApp getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 10 for purchaseData. Every other tag is kept in
         * unknownFields, and a repeated field keeps its last value.
         */
        private SamsungInApp(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                            this.purchaseData_ = bs;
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

        public Parser<SamsungInApp> getParserForType() {
            return PARSER;
        }

        public boolean hasPurchaseData() {
            return (this.bitField0_ & 1) == 1;
        }

        public String getPurchaseData() {
            Object ref = this.purchaseData_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.purchaseData_ = s;
                }

                return s;
            }
        }

        public ByteString getPurchaseDataBytes() {
            Object ref = this.purchaseData_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.purchaseData_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private void initFields() {
            this.purchaseData_ = "";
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
                output.writeBytes(1, this.getPurchaseDataBytes());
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
                    size += CodedOutputStream.computeBytesSize(1, this.getPurchaseDataBytes());
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static SamsungInApp parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SamsungInApp parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SamsungInApp parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SamsungInApp parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SamsungInApp parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static SamsungInApp parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static SamsungInApp parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static SamsungInApp parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static SamsungInApp parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static SamsungInApp parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static SamsungInApp.Builder newBuilder() {
            return SamsungInApp.Builder.create();
        }

        public SamsungInApp.Builder newBuilderForType() {
            return newBuilder();
        }

        public static SamsungInApp.Builder newBuilder(SamsungInApp prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public SamsungInApp.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart, with has-bit 1 for purchaseData.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<SamsungInApp, SamsungInApp.Builder> implements SamsungInAppOrBuilder {
            private int bitField0_;
            private Object purchaseData_ = "";

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static SamsungInApp.Builder create() {
                return new SamsungInApp.Builder();
            }

            public SamsungInApp.Builder clear() {
                super.clear();
                this.purchaseData_ = "";
                this.bitField0_ &= -2;
                return this;
            }

            public SamsungInApp.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public SamsungInApp getDefaultInstanceForType() {
                return SamsungInApp.getDefaultInstance();
            }

            public SamsungInApp build() {
                SamsungInApp result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public SamsungInApp buildPartial() {
                SamsungInApp result = new SamsungInApp(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.purchaseData_ = this.purchaseData_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public SamsungInApp.Builder mergeFrom(SamsungInApp other) {
                if (other == SamsungInApp.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasPurchaseData()) {
                        this.bitField0_ |= 1;
                        this.purchaseData_ = other.purchaseData_;
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public SamsungInApp.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                SamsungInApp parsedMessage = null;

                try {
                    parsedMessage = SamsungInApp.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (SamsungInApp) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasPurchaseData() {
                return (this.bitField0_ & 1) == 1;
            }

            public String getPurchaseData() {
                Object ref = this.purchaseData_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.purchaseData_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getPurchaseDataBytes() {
                Object ref = this.purchaseData_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.purchaseData_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public SamsungInApp.Builder setPurchaseData(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.purchaseData_ = value;
                    return this;
                }
            }

            public SamsungInApp.Builder clearPurchaseData() {
                this.bitField0_ &= -2;
                this.purchaseData_ = SamsungInApp.getDefaultInstance().getPurchaseData();
                return this;
            }

            public SamsungInApp.Builder setPurchaseDataBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.purchaseData_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read accessors shared by SamsungInApp and its Builder.
     */
    public interface SamsungInAppOrBuilder extends MessageLiteOrBuilder {
        boolean hasPurchaseData();

        String getPurchaseData();

        ByteString getPurchaseDataBytes();
    }

    /**
     * Body of POST /api/login/register, for a trial, a registration number or an in-app purchase.
     * Fields, all optional: username (1), password (2), regNo (3), language (4), component (5) and
     * trialComputerId (6) as strings; customer (7) as a nested Customer; dealer (8) as a nested
     * Dealer; googleInApp (9) as a nested GoogleInApp; trialGeneration (10), generation (11) and
     * licenseCount (12) as int32s. Has-bits in bitField0_ follow field order, 1 for username to
     * 2048 for licenseCount, the same in message and builder.
     */
    public static final class Register extends GeneratedMessageLite implements RegisterOrBuilder {
        public static final int USERNAME_FIELD_NUMBER = 1;
        public static final int PASSWORD_FIELD_NUMBER = 2;
        public static final int REGNO_FIELD_NUMBER = 3;
        public static final int LANGUAGE_FIELD_NUMBER = 4;
        public static final int COMPONENT_FIELD_NUMBER = 5;
        public static final int TRIALCOMPUTERID_FIELD_NUMBER = 6;
        public static final int CUSTOMER_FIELD_NUMBER = 7;
        public static final int DEALER_FIELD_NUMBER = 8;
        public static final int GOOGLEINAPP_FIELD_NUMBER = 9;
        public static final int TRIALGENERATION_FIELD_NUMBER = 10;
        public static final int GENERATION_FIELD_NUMBER = 11;
        public static final int LICENSECOUNT_FIELD_NUMBER = 12;
        public static Parser<Register> PARSER = new AbstractParser<Register>() {
            @Override
            public Register parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Register(input, extensionRegistry);
            }
        };
        private static final Register defaultInstance = new Register(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private Object username_;
        private Object password_;
        private Object regNo_;
        private Object language_;
        private Object component_;
        private Object trialComputerId_;
        private Customer customer_;
        private Dealer dealer_;
        private GoogleInApp googleInApp_;
        private int trialGeneration_;
        private int generation_;
        private int licenseCount_;

        private Register(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private Register(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static Register getDefaultInstance() {
            return defaultInstance;
        }

        public Register getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag, and unknown tags are kept in unknownFields. A nested
         * message that appears twice is merged into the earlier one, as the protobuf format
         * requires, and any other repeated single field keeps its last value.
         */
        private Register(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                            this.regNo_ = bs;
                            break;
                        case 34:
                            bs = input.readBytes();
                            this.bitField0_ |= 8;
                            this.language_ = bs;
                            break;
                        case 42:
                            bs = input.readBytes();
                            this.bitField0_ |= 16;
                            this.component_ = bs;
                            break;
                        case 50:
                            bs = input.readBytes();
                            this.bitField0_ |= 32;
                            this.trialComputerId_ = bs;
                            break;
                        case 58:
                            Customer.Builder customerBuilder = null;
                            if ((this.bitField0_ & 64) == 64) {
                                customerBuilder = this.customer_.toBuilder();
                            }

                            this.customer_ = input.readMessage(Customer.PARSER, extensionRegistry);
                            if (customerBuilder != null) {
                                customerBuilder.mergeFrom(this.customer_);
                                this.customer_ = customerBuilder.buildPartial();
                            }

                            this.bitField0_ |= 64;
                            break;
                        case 66:
                            Dealer.Builder dealerBuilder = null;
                            if ((this.bitField0_ & 128) == 128) {
                                dealerBuilder = this.dealer_.toBuilder();
                            }

                            this.dealer_ = input.readMessage(Dealer.PARSER, extensionRegistry);
                            if (dealerBuilder != null) {
                                dealerBuilder.mergeFrom(this.dealer_);
                                this.dealer_ = dealerBuilder.buildPartial();
                            }

                            this.bitField0_ |= 128;
                            break;
                        case 74:
                            GoogleInApp.Builder googleInAppBuilder = null;
                            if ((this.bitField0_ & 256) == 256) {
                                googleInAppBuilder = this.googleInApp_.toBuilder();
                            }

                            this.googleInApp_ = input.readMessage(GoogleInApp.PARSER, extensionRegistry);
                            if (googleInAppBuilder != null) {
                                googleInAppBuilder.mergeFrom(this.googleInApp_);
                                this.googleInApp_ = googleInAppBuilder.buildPartial();
                            }

                            this.bitField0_ |= 256;
                            break;
                        case 80:
                            this.bitField0_ |= 512;
                            this.trialGeneration_ = input.readInt32();
                            break;
                        case 88:
                            this.bitField0_ |= 1024;
                            this.generation_ = input.readInt32();
                            break;
                        case 96:
                            this.bitField0_ |= 2048;
                            this.licenseCount_ = input.readInt32();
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

        public Parser<Register> getParserForType() {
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

        public boolean hasRegNo() {
            return (this.bitField0_ & 4) == 4;
        }

        public String getRegNo() {
            Object ref = this.regNo_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.regNo_ = s;
                }

                return s;
            }
        }

        public ByteString getRegNoBytes() {
            Object ref = this.regNo_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.regNo_ = b;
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

        public boolean hasComponent() {
            return (this.bitField0_ & 16) == 16;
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

        public boolean hasTrialComputerId() {
            return (this.bitField0_ & 32) == 32;
        }

        public String getTrialComputerId() {
            Object ref = this.trialComputerId_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.trialComputerId_ = s;
                }

                return s;
            }
        }

        public ByteString getTrialComputerIdBytes() {
            Object ref = this.trialComputerId_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.trialComputerId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasCustomer() {
            return (this.bitField0_ & 64) == 64;
        }

        public Customer getCustomer() {
            return this.customer_;
        }

        public boolean hasDealer() {
            return (this.bitField0_ & 128) == 128;
        }

        public Dealer getDealer() {
            return this.dealer_;
        }

        public boolean hasGoogleInApp() {
            return (this.bitField0_ & 256) == 256;
        }

        public GoogleInApp getGoogleInApp() {
            return this.googleInApp_;
        }

        public boolean hasTrialGeneration() {
            return (this.bitField0_ & 512) == 512;
        }

        public int getTrialGeneration() {
            return this.trialGeneration_;
        }

        public boolean hasGeneration() {
            return (this.bitField0_ & 1024) == 1024;
        }

        public int getGeneration() {
            return this.generation_;
        }

        public boolean hasLicenseCount() {
            return (this.bitField0_ & 2048) == 2048;
        }

        public int getLicenseCount() {
            return this.licenseCount_;
        }

        private void initFields() {
            this.username_ = "";
            this.password_ = "";
            this.regNo_ = "";
            this.language_ = "";
            this.component_ = "";
            this.trialComputerId_ = "";
            this.customer_ = Customer.getDefaultInstance();
            this.dealer_ = Dealer.getDefaultInstance();
            this.googleInApp_ = GoogleInApp.getDefaultInstance();
            this.trialGeneration_ = 0;
            this.generation_ = 0;
            this.licenseCount_ = 0;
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
                output.writeBytes(3, this.getRegNoBytes());
            }

            if ((this.bitField0_ & 8) == 8) {
                output.writeBytes(4, this.getLanguageBytes());
            }

            if ((this.bitField0_ & 16) == 16) {
                output.writeBytes(5, this.getComponentBytes());
            }

            if ((this.bitField0_ & 32) == 32) {
                output.writeBytes(6, this.getTrialComputerIdBytes());
            }

            if ((this.bitField0_ & 64) == 64) {
                output.writeMessage(7, this.customer_);
            }

            if ((this.bitField0_ & 128) == 128) {
                output.writeMessage(8, this.dealer_);
            }

            if ((this.bitField0_ & 256) == 256) {
                output.writeMessage(9, this.googleInApp_);
            }

            if ((this.bitField0_ & 512) == 512) {
                output.writeInt32(10, this.trialGeneration_);
            }

            if ((this.bitField0_ & 1024) == 1024) {
                output.writeInt32(11, this.generation_);
            }

            if ((this.bitField0_ & 2048) == 2048) {
                output.writeInt32(12, this.licenseCount_);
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
                    size += CodedOutputStream.computeBytesSize(3, this.getRegNoBytes());
                }

                if ((this.bitField0_ & 8) == 8) {
                    size += CodedOutputStream.computeBytesSize(4, this.getLanguageBytes());
                }

                if ((this.bitField0_ & 16) == 16) {
                    size += CodedOutputStream.computeBytesSize(5, this.getComponentBytes());
                }

                if ((this.bitField0_ & 32) == 32) {
                    size += CodedOutputStream.computeBytesSize(6, this.getTrialComputerIdBytes());
                }

                if ((this.bitField0_ & 64) == 64) {
                    size += CodedOutputStream.computeMessageSize(7, this.customer_);
                }

                if ((this.bitField0_ & 128) == 128) {
                    size += CodedOutputStream.computeMessageSize(8, this.dealer_);
                }

                if ((this.bitField0_ & 256) == 256) {
                    size += CodedOutputStream.computeMessageSize(9, this.googleInApp_);
                }

                if ((this.bitField0_ & 512) == 512) {
                    size += CodedOutputStream.computeInt32Size(10, this.trialGeneration_);
                }

                if ((this.bitField0_ & 1024) == 1024) {
                    size += CodedOutputStream.computeInt32Size(11, this.generation_);
                }

                if ((this.bitField0_ & 2048) == 2048) {
                    size += CodedOutputStream.computeInt32Size(12, this.licenseCount_);
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Register parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Register parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Register parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Register parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Register parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Register parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Register parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static Register parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static Register parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Register parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Register.Builder newBuilder() {
            return Register.Builder.create();
        }

        public Register.Builder newBuilderForType() {
            return newBuilder();
        }

        public static Register.Builder newBuilder(Register prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Register.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of Register, with the same has-bit layout as the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Register, Register.Builder> implements RegisterOrBuilder {
            private int bitField0_;
            private Object username_ = "";
            private Object password_ = "";
            private Object regNo_ = "";
            private Object language_ = "";
            private Object component_ = "";
            private Object trialComputerId_ = "";
            private Customer customer_ = Customer.getDefaultInstance();
            private Dealer dealer_ = Dealer.getDefaultInstance();
            private GoogleInApp googleInApp_ = GoogleInApp.getDefaultInstance();
            private int trialGeneration_;
            private int generation_;
            private int licenseCount_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Register.Builder create() {
                return new Register.Builder();
            }

            public Register.Builder clear() {
                super.clear();
                this.username_ = "";
                this.bitField0_ &= -2;
                this.password_ = "";
                this.bitField0_ &= -3;
                this.regNo_ = "";
                this.bitField0_ &= -5;
                this.language_ = "";
                this.bitField0_ &= -9;
                this.component_ = "";
                this.bitField0_ &= -17;
                this.trialComputerId_ = "";
                this.bitField0_ &= -33;
                this.customer_ = Customer.getDefaultInstance();
                this.bitField0_ &= -65;
                this.dealer_ = Dealer.getDefaultInstance();
                this.bitField0_ &= -129;
                this.googleInApp_ = GoogleInApp.getDefaultInstance();
                this.bitField0_ &= -257;
                this.trialGeneration_ = 0;
                this.bitField0_ &= -513;
                this.generation_ = 0;
                this.bitField0_ &= -1025;
                this.licenseCount_ = 0;
                this.bitField0_ &= -2049;
                return this;
            }

            public Register.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public Register getDefaultInstanceForType() {
                return Register.getDefaultInstance();
            }

            public Register build() {
                Register result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public Register buildPartial() {
                Register result = new Register(this);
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

                result.regNo_ = this.regNo_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }

                result.language_ = this.language_;
                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 16;
                }

                result.component_ = this.component_;
                if ((from_bitField0_ & 32) == 32) {
                    to_bitField0_ |= 32;
                }

                result.trialComputerId_ = this.trialComputerId_;
                if ((from_bitField0_ & 64) == 64) {
                    to_bitField0_ |= 64;
                }

                result.customer_ = this.customer_;
                if ((from_bitField0_ & 128) == 128) {
                    to_bitField0_ |= 128;
                }

                result.dealer_ = this.dealer_;
                if ((from_bitField0_ & 256) == 256) {
                    to_bitField0_ |= 256;
                }

                result.googleInApp_ = this.googleInApp_;
                if ((from_bitField0_ & 512) == 512) {
                    to_bitField0_ |= 512;
                }

                result.trialGeneration_ = this.trialGeneration_;
                if ((from_bitField0_ & 1024) == 1024) {
                    to_bitField0_ |= 1024;
                }

                result.generation_ = this.generation_;
                if ((from_bitField0_ & 2048) == 2048) {
                    to_bitField0_ |= 2048;
                }

                result.licenseCount_ = this.licenseCount_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public Register.Builder mergeFrom(Register other) {
                if (other == Register.getDefaultInstance()) {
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

                    if (other.hasRegNo()) {
                        this.bitField0_ |= 4;
                        this.regNo_ = other.regNo_;
                    }

                    if (other.hasLanguage()) {
                        this.bitField0_ |= 8;
                        this.language_ = other.language_;
                    }

                    if (other.hasComponent()) {
                        this.bitField0_ |= 16;
                        this.component_ = other.component_;
                    }

                    if (other.hasTrialComputerId()) {
                        this.bitField0_ |= 32;
                        this.trialComputerId_ = other.trialComputerId_;
                    }

                    if (other.hasCustomer()) {
                        this.mergeCustomer(other.getCustomer());
                    }

                    if (other.hasDealer()) {
                        this.mergeDealer(other.getDealer());
                    }

                    if (other.hasGoogleInApp()) {
                        this.mergeGoogleInApp(other.getGoogleInApp());
                    }

                    if (other.hasTrialGeneration()) {
                        this.setTrialGeneration(other.getTrialGeneration());
                    }

                    if (other.hasGeneration()) {
                        this.setGeneration(other.getGeneration());
                    }

                    if (other.hasLicenseCount()) {
                        this.setLicenseCount(other.getLicenseCount());
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public Register.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Register parsedMessage = null;

                try {
                    parsedMessage = Register.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Register) e.getUnfinishedMessage();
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

            public Register.Builder setUsername(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.username_ = value;
                    return this;
                }
            }

            public Register.Builder clearUsername() {
                this.bitField0_ &= -2;
                this.username_ = Register.getDefaultInstance().getUsername();
                return this;
            }

            public Register.Builder setUsernameBytes(ByteString value) {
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

            public Register.Builder setPassword(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.password_ = value;
                    return this;
                }
            }

            public Register.Builder clearPassword() {
                this.bitField0_ &= -3;
                this.password_ = Register.getDefaultInstance().getPassword();
                return this;
            }

            public Register.Builder setPasswordBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.password_ = value;
                    return this;
                }
            }

            public boolean hasRegNo() {
                return (this.bitField0_ & 4) == 4;
            }

            public String getRegNo() {
                Object ref = this.regNo_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.regNo_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getRegNoBytes() {
                Object ref = this.regNo_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.regNo_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Register.Builder setRegNo(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.regNo_ = value;
                    return this;
                }
            }

            public Register.Builder clearRegNo() {
                this.bitField0_ &= -5;
                this.regNo_ = Register.getDefaultInstance().getRegNo();
                return this;
            }

            public Register.Builder setRegNoBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.regNo_ = value;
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

            public Register.Builder setLanguage(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.language_ = value;
                    return this;
                }
            }

            public Register.Builder clearLanguage() {
                this.bitField0_ &= -9;
                this.language_ = Register.getDefaultInstance().getLanguage();
                return this;
            }

            public Register.Builder setLanguageBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.language_ = value;
                    return this;
                }
            }

            public boolean hasComponent() {
                return (this.bitField0_ & 16) == 16;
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

            public Register.Builder setComponent(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 16;
                    this.component_ = value;
                    return this;
                }
            }

            public Register.Builder clearComponent() {
                this.bitField0_ &= -17;
                this.component_ = Register.getDefaultInstance().getComponent();
                return this;
            }

            public Register.Builder setComponentBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 16;
                    this.component_ = value;
                    return this;
                }
            }

            public boolean hasTrialComputerId() {
                return (this.bitField0_ & 32) == 32;
            }

            public String getTrialComputerId() {
                Object ref = this.trialComputerId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.trialComputerId_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getTrialComputerIdBytes() {
                Object ref = this.trialComputerId_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.trialComputerId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Register.Builder setTrialComputerId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 32;
                    this.trialComputerId_ = value;
                    return this;
                }
            }

            public Register.Builder clearTrialComputerId() {
                this.bitField0_ &= -33;
                this.trialComputerId_ = Register.getDefaultInstance().getTrialComputerId();
                return this;
            }

            public Register.Builder setTrialComputerIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 32;
                    this.trialComputerId_ = value;
                    return this;
                }
            }

            public boolean hasCustomer() {
                return (this.bitField0_ & 64) == 64;
            }

            public Customer getCustomer() {
                return this.customer_;
            }

            public Register.Builder setCustomer(Customer value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.customer_ = value;
                    this.bitField0_ |= 64;
                    return this;
                }
            }

            /**
             * The value is built now, so later changes to builderForValue do not reach this field.
             */
            public Register.Builder setCustomer(Customer.Builder builderForValue) {
                this.customer_ = builderForValue.build();
                this.bitField0_ |= 64;
                return this;
            }

            /**
             * A customer already set is merged with value field by field, and the set fields of
             * value win. Otherwise value replaces the default instance.
             */
            public Register.Builder mergeCustomer(Customer value) {
                if ((this.bitField0_ & 64) == 64 && this.customer_ != Customer.getDefaultInstance()) {
                    this.customer_ = Customer.newBuilder(this.customer_).mergeFrom(value).buildPartial();
                } else {
                    this.customer_ = value;
                }

                this.bitField0_ |= 64;
                return this;
            }

            public Register.Builder clearCustomer() {
                this.customer_ = Customer.getDefaultInstance();
                this.bitField0_ &= -65;
                return this;
            }

            public boolean hasDealer() {
                return (this.bitField0_ & 128) == 128;
            }

            public Dealer getDealer() {
                return this.dealer_;
            }

            public Register.Builder setDealer(Dealer value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.dealer_ = value;
                    this.bitField0_ |= 128;
                    return this;
                }
            }

            /**
             * The value is built now, so later changes to builderForValue do not reach this field.
             */
            public Register.Builder setDealer(Dealer.Builder builderForValue) {
                this.dealer_ = builderForValue.build();
                this.bitField0_ |= 128;
                return this;
            }

            /**
             * A dealer already set is merged with value field by field, and the set fields of
             * value win. Otherwise value replaces the default instance.
             */
            public Register.Builder mergeDealer(Dealer value) {
                if ((this.bitField0_ & 128) == 128 && this.dealer_ != Dealer.getDefaultInstance()) {
                    this.dealer_ = Dealer.newBuilder(this.dealer_).mergeFrom(value).buildPartial();
                } else {
                    this.dealer_ = value;
                }

                this.bitField0_ |= 128;
                return this;
            }

            public Register.Builder clearDealer() {
                this.dealer_ = Dealer.getDefaultInstance();
                this.bitField0_ &= -129;
                return this;
            }

            public boolean hasGoogleInApp() {
                return (this.bitField0_ & 256) == 256;
            }

            public GoogleInApp getGoogleInApp() {
                return this.googleInApp_;
            }

            public Register.Builder setGoogleInApp(GoogleInApp value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.googleInApp_ = value;
                    this.bitField0_ |= 256;
                    return this;
                }
            }

            /**
             * The value is built now, so later changes to builderForValue do not reach this field.
             */
            public Register.Builder setGoogleInApp(GoogleInApp.Builder builderForValue) {
                this.googleInApp_ = builderForValue.build();
                this.bitField0_ |= 256;
                return this;
            }

            /**
             * A googleInApp already set is merged with value field by field, and the set fields of
             * value win. Otherwise value replaces the default instance.
             */
            public Register.Builder mergeGoogleInApp(GoogleInApp value) {
                if ((this.bitField0_ & 256) == 256 && this.googleInApp_ != GoogleInApp.getDefaultInstance()) {
                    this.googleInApp_ = GoogleInApp.newBuilder(this.googleInApp_).mergeFrom(value).buildPartial();
                } else {
                    this.googleInApp_ = value;
                }

                this.bitField0_ |= 256;
                return this;
            }

            public Register.Builder clearGoogleInApp() {
                this.googleInApp_ = GoogleInApp.getDefaultInstance();
                this.bitField0_ &= -257;
                return this;
            }

            public boolean hasTrialGeneration() {
                return (this.bitField0_ & 512) == 512;
            }

            public int getTrialGeneration() {
                return this.trialGeneration_;
            }

            public Register.Builder setTrialGeneration(int value) {
                this.bitField0_ |= 512;
                this.trialGeneration_ = value;
                return this;
            }

            public Register.Builder clearTrialGeneration() {
                this.bitField0_ &= -513;
                this.trialGeneration_ = 0;
                return this;
            }

            public boolean hasGeneration() {
                return (this.bitField0_ & 1024) == 1024;
            }

            public int getGeneration() {
                return this.generation_;
            }

            public Register.Builder setGeneration(int value) {
                this.bitField0_ |= 1024;
                this.generation_ = value;
                return this;
            }

            public Register.Builder clearGeneration() {
                this.bitField0_ &= -1025;
                this.generation_ = 0;
                return this;
            }

            public boolean hasLicenseCount() {
                return (this.bitField0_ & 2048) == 2048;
            }

            public int getLicenseCount() {
                return this.licenseCount_;
            }

            public Register.Builder setLicenseCount(int value) {
                this.bitField0_ |= 2048;
                this.licenseCount_ = value;
                return this;
            }

            public Register.Builder clearLicenseCount() {
                this.bitField0_ &= -2049;
                this.licenseCount_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by Register and its Builder.
     */
    public interface RegisterOrBuilder extends MessageLiteOrBuilder {
        boolean hasUsername();

        String getUsername();

        ByteString getUsernameBytes();

        boolean hasPassword();

        String getPassword();

        ByteString getPasswordBytes();

        boolean hasRegNo();

        String getRegNo();

        ByteString getRegNoBytes();

        boolean hasLanguage();

        String getLanguage();

        ByteString getLanguageBytes();

        boolean hasComponent();

        String getComponent();

        ByteString getComponentBytes();

        boolean hasTrialComputerId();

        String getTrialComputerId();

        ByteString getTrialComputerIdBytes();

        boolean hasCustomer();

        Customer getCustomer();

        boolean hasDealer();

        Dealer getDealer();

        boolean hasGoogleInApp();

        GoogleInApp getGoogleInApp();

        boolean hasTrialGeneration();

        int getTrialGeneration();

        boolean hasGeneration();

        int getGeneration();

        boolean hasLicenseCount();

        int getLicenseCount();
    }

    /**
     * Reply to Register. On success, error is 0 and username and password are the account's login
     * data. Fields, all optional: error (1) as int32; username (2) and password (3) as strings.
     * Has-bits in bitField0_ follow field order, 1 for error to 4 for password, the same in message
     * and builder.
     */
    public static final class RegisterResult extends GeneratedMessageLite implements RegisterResultOrBuilder {
        public static final int ERROR_FIELD_NUMBER = 1;
        public static final int USERNAME_FIELD_NUMBER = 2;
        public static final int PASSWORD_FIELD_NUMBER = 3;
        public static Parser<RegisterResult> PARSER = new AbstractParser<RegisterResult>() {
            @Override
            public RegisterResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new RegisterResult(input, extensionRegistry);
            }
        };
        private static final RegisterResult defaultInstance = new RegisterResult(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int error_;
        private Object username_;
        private Object password_;

        private RegisterResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private RegisterResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static RegisterResult getDefaultInstance() {
            return defaultInstance;
        }

        public RegisterResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for error, 18 for username, 26 for password.
         * Every other tag is kept in unknownFields, and a repeated field keeps its last value.
         */
        private RegisterResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                            this.username_ = bs;
                            break;
                        case 26:
                            bs = input.readBytes();
                            this.bitField0_ |= 4;
                            this.password_ = bs;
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

        public Parser<RegisterResult> getParserForType() {
            return PARSER;
        }

        public boolean hasError() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getError() {
            return this.error_;
        }

        public boolean hasUsername() {
            return (this.bitField0_ & 2) == 2;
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
            return (this.bitField0_ & 4) == 4;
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

        private void initFields() {
            this.error_ = 0;
            this.username_ = "";
            this.password_ = "";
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
                output.writeBytes(2, this.getUsernameBytes());
            }

            if ((this.bitField0_ & 4) == 4) {
                output.writeBytes(3, this.getPasswordBytes());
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
                    size += CodedOutputStream.computeBytesSize(2, this.getUsernameBytes());
                }

                if ((this.bitField0_ & 4) == 4) {
                    size += CodedOutputStream.computeBytesSize(3, this.getPasswordBytes());
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static RegisterResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RegisterResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RegisterResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RegisterResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RegisterResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RegisterResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RegisterResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static RegisterResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static RegisterResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RegisterResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RegisterResult.Builder newBuilder() {
            return RegisterResult.Builder.create();
        }

        public RegisterResult.Builder newBuilderForType() {
            return newBuilder();
        }

        public static RegisterResult.Builder newBuilder(RegisterResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public RegisterResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of RegisterResult, with the same has-bit layout as the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<RegisterResult, RegisterResult.Builder> implements RegisterResultOrBuilder {
            private int bitField0_;
            private int error_;
            private Object username_ = "";
            private Object password_ = "";

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static RegisterResult.Builder create() {
                return new RegisterResult.Builder();
            }

            public RegisterResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                this.username_ = "";
                this.bitField0_ &= -3;
                this.password_ = "";
                this.bitField0_ &= -5;
                return this;
            }

            public RegisterResult.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public RegisterResult getDefaultInstanceForType() {
                return RegisterResult.getDefaultInstance();
            }

            public RegisterResult build() {
                RegisterResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public RegisterResult buildPartial() {
                RegisterResult result = new RegisterResult(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.error_ = this.error_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.username_ = this.username_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                result.password_ = this.password_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public RegisterResult.Builder mergeFrom(RegisterResult other) {
                if (other == RegisterResult.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasError()) {
                        this.setError(other.getError());
                    }

                    if (other.hasUsername()) {
                        this.bitField0_ |= 2;
                        this.username_ = other.username_;
                    }

                    if (other.hasPassword()) {
                        this.bitField0_ |= 4;
                        this.password_ = other.password_;
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public RegisterResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                RegisterResult parsedMessage = null;

                try {
                    parsedMessage = RegisterResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (RegisterResult) e.getUnfinishedMessage();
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

            public RegisterResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            public RegisterResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }

            public boolean hasUsername() {
                return (this.bitField0_ & 2) == 2;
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

            public RegisterResult.Builder setUsername(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.username_ = value;
                    return this;
                }
            }

            public RegisterResult.Builder clearUsername() {
                this.bitField0_ &= -3;
                this.username_ = RegisterResult.getDefaultInstance().getUsername();
                return this;
            }

            public RegisterResult.Builder setUsernameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.username_ = value;
                    return this;
                }
            }

            public boolean hasPassword() {
                return (this.bitField0_ & 4) == 4;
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

            public RegisterResult.Builder setPassword(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.password_ = value;
                    return this;
                }
            }

            public RegisterResult.Builder clearPassword() {
                this.bitField0_ &= -5;
                this.password_ = RegisterResult.getDefaultInstance().getPassword();
                return this;
            }

            public RegisterResult.Builder setPasswordBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.password_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read accessors shared by RegisterResult and its Builder.
     */
    public interface RegisterResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        int getError();

        boolean hasUsername();

        String getUsername();

        ByteString getUsernameBytes();

        boolean hasPassword();

        String getPassword();

        ByteString getPasswordBytes();
    }

    /**
     * Body of POST api/login/registermultitrial. Fields, all optional: username (1), password (2)
     * and language (3) as strings; customer (4) as a nested Customer. Has-bits in bitField0_ follow
     * field order, 1 for username to 8 for customer, the same in message and builder.
     */
    public static final class RegisterMultiTrial extends GeneratedMessageLite implements RegisterMultiTrialOrBuilder {
        public static final int USERNAME_FIELD_NUMBER = 1;
        public static final int PASSWORD_FIELD_NUMBER = 2;
        public static final int LANGUAGE_FIELD_NUMBER = 3;
        public static final int CUSTOMER_FIELD_NUMBER = 4;
        public static Parser<RegisterMultiTrial> PARSER = new AbstractParser<RegisterMultiTrial>() {
            @Override
            public RegisterMultiTrial parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new RegisterMultiTrial(input, extensionRegistry);
            }
        };
        private static final RegisterMultiTrial defaultInstance = new RegisterMultiTrial(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private Object username_;
        private Object password_;
        private Object language_;
        private Customer customer_;

        private RegisterMultiTrial(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private RegisterMultiTrial(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static RegisterMultiTrial getDefaultInstance() {
            return defaultInstance;
        }

        public RegisterMultiTrial getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag, and unknown tags are kept in unknownFields. A nested
         * message that appears twice is merged into the earlier one, as the protobuf format
         * requires, and any other repeated single field keeps its last value.
         */
        private RegisterMultiTrial(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                            this.language_ = bs;
                            break;
                        case 34:
                            Customer.Builder customerBuilder = null;
                            if ((this.bitField0_ & 8) == 8) {
                                customerBuilder = this.customer_.toBuilder();
                            }

                            this.customer_ = input.readMessage(Customer.PARSER, extensionRegistry);
                            if (customerBuilder != null) {
                                customerBuilder.mergeFrom(this.customer_);
                                this.customer_ = customerBuilder.buildPartial();
                            }

                            this.bitField0_ |= 8;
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

        public Parser<RegisterMultiTrial> getParserForType() {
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

        public boolean hasLanguage() {
            return (this.bitField0_ & 4) == 4;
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

        public boolean hasCustomer() {
            return (this.bitField0_ & 8) == 8;
        }

        public Customer getCustomer() {
            return this.customer_;
        }

        private void initFields() {
            this.username_ = "";
            this.password_ = "";
            this.language_ = "";
            this.customer_ = Customer.getDefaultInstance();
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
                output.writeBytes(3, this.getLanguageBytes());
            }

            if ((this.bitField0_ & 8) == 8) {
                output.writeMessage(4, this.customer_);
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
                    size += CodedOutputStream.computeBytesSize(3, this.getLanguageBytes());
                }

                if ((this.bitField0_ & 8) == 8) {
                    size += CodedOutputStream.computeMessageSize(4, this.customer_);
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static RegisterMultiTrial parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RegisterMultiTrial parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RegisterMultiTrial parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RegisterMultiTrial parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RegisterMultiTrial parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RegisterMultiTrial parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RegisterMultiTrial parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static RegisterMultiTrial parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static RegisterMultiTrial parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RegisterMultiTrial parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RegisterMultiTrial.Builder newBuilder() {
            return RegisterMultiTrial.Builder.create();
        }

        public RegisterMultiTrial.Builder newBuilderForType() {
            return newBuilder();
        }

        public static RegisterMultiTrial.Builder newBuilder(RegisterMultiTrial prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public RegisterMultiTrial.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of RegisterMultiTrial, with the same has-bit layout as the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<RegisterMultiTrial, RegisterMultiTrial.Builder> implements RegisterMultiTrialOrBuilder {
            private int bitField0_;
            private Object username_ = "";
            private Object password_ = "";
            private Object language_ = "";
            private Customer customer_ = Customer.getDefaultInstance();

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static RegisterMultiTrial.Builder create() {
                return new RegisterMultiTrial.Builder();
            }

            public RegisterMultiTrial.Builder clear() {
                super.clear();
                this.username_ = "";
                this.bitField0_ &= -2;
                this.password_ = "";
                this.bitField0_ &= -3;
                this.language_ = "";
                this.bitField0_ &= -5;
                this.customer_ = Customer.getDefaultInstance();
                this.bitField0_ &= -9;
                return this;
            }

            public RegisterMultiTrial.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public RegisterMultiTrial getDefaultInstanceForType() {
                return RegisterMultiTrial.getDefaultInstance();
            }

            public RegisterMultiTrial build() {
                RegisterMultiTrial result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public RegisterMultiTrial buildPartial() {
                RegisterMultiTrial result = new RegisterMultiTrial(this);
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

                result.language_ = this.language_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }

                result.customer_ = this.customer_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public RegisterMultiTrial.Builder mergeFrom(RegisterMultiTrial other) {
                if (other == RegisterMultiTrial.getDefaultInstance()) {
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

                    if (other.hasLanguage()) {
                        this.bitField0_ |= 4;
                        this.language_ = other.language_;
                    }

                    if (other.hasCustomer()) {
                        this.mergeCustomer(other.getCustomer());
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public RegisterMultiTrial.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                RegisterMultiTrial parsedMessage = null;

                try {
                    parsedMessage = RegisterMultiTrial.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (RegisterMultiTrial) e.getUnfinishedMessage();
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

            public RegisterMultiTrial.Builder setUsername(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.username_ = value;
                    return this;
                }
            }

            public RegisterMultiTrial.Builder clearUsername() {
                this.bitField0_ &= -2;
                this.username_ = RegisterMultiTrial.getDefaultInstance().getUsername();
                return this;
            }

            public RegisterMultiTrial.Builder setUsernameBytes(ByteString value) {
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

            public RegisterMultiTrial.Builder setPassword(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.password_ = value;
                    return this;
                }
            }

            public RegisterMultiTrial.Builder clearPassword() {
                this.bitField0_ &= -3;
                this.password_ = RegisterMultiTrial.getDefaultInstance().getPassword();
                return this;
            }

            public RegisterMultiTrial.Builder setPasswordBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.password_ = value;
                    return this;
                }
            }

            public boolean hasLanguage() {
                return (this.bitField0_ & 4) == 4;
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

            public RegisterMultiTrial.Builder setLanguage(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.language_ = value;
                    return this;
                }
            }

            public RegisterMultiTrial.Builder clearLanguage() {
                this.bitField0_ &= -5;
                this.language_ = RegisterMultiTrial.getDefaultInstance().getLanguage();
                return this;
            }

            public RegisterMultiTrial.Builder setLanguageBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.language_ = value;
                    return this;
                }
            }

            public boolean hasCustomer() {
                return (this.bitField0_ & 8) == 8;
            }

            public Customer getCustomer() {
                return this.customer_;
            }

            public RegisterMultiTrial.Builder setCustomer(Customer value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.customer_ = value;
                    this.bitField0_ |= 8;
                    return this;
                }
            }

            /**
             * The value is built now, so later changes to builderForValue do not reach this field.
             */
            public RegisterMultiTrial.Builder setCustomer(Customer.Builder builderForValue) {
                this.customer_ = builderForValue.build();
                this.bitField0_ |= 8;
                return this;
            }

            /**
             * A customer already set is merged with value field by field, and the set fields of
             * value win. Otherwise value replaces the default instance.
             */
            public RegisterMultiTrial.Builder mergeCustomer(Customer value) {
                if ((this.bitField0_ & 8) == 8 && this.customer_ != Customer.getDefaultInstance()) {
                    this.customer_ = Customer.newBuilder(this.customer_).mergeFrom(value).buildPartial();
                } else {
                    this.customer_ = value;
                }

                this.bitField0_ |= 8;
                return this;
            }

            public RegisterMultiTrial.Builder clearCustomer() {
                this.customer_ = Customer.getDefaultInstance();
                this.bitField0_ &= -9;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by RegisterMultiTrial and its Builder.
     */
    public interface RegisterMultiTrialOrBuilder extends MessageLiteOrBuilder {
        boolean hasUsername();

        String getUsername();

        ByteString getUsernameBytes();

        boolean hasPassword();

        String getPassword();

        ByteString getPasswordBytes();

        boolean hasLanguage();

        String getLanguage();

        ByteString getLanguageBytes();

        boolean hasCustomer();

        Customer getCustomer();
    }

    /**
     * Reply to RegisterMultiTrial. One optional field: error (1) as int32. Has-bit 1 tells an
     * explicit value apart from an unset field.
     */
    public static final class RegisterMultiTrialResult extends GeneratedMessageLite implements RegisterMultiTrialResultOrBuilder {
        public static final int ERROR_FIELD_NUMBER = 1;
        public static Parser<RegisterMultiTrialResult> PARSER = new AbstractParser<RegisterMultiTrialResult>() {
            @Override
            public RegisterMultiTrialResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new RegisterMultiTrialResult(input, extensionRegistry);
            }
        };
        private static final RegisterMultiTrialResult defaultInstance = new RegisterMultiTrialResult(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int error_;

        private RegisterMultiTrialResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private RegisterMultiTrialResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static RegisterMultiTrialResult getDefaultInstance() {
            return defaultInstance;
        }

        public RegisterMultiTrialResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for error. Every other tag is kept in
         * unknownFields, and a repeated field keeps its last value.
         */
        private RegisterMultiTrialResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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

        public Parser<RegisterMultiTrialResult> getParserForType() {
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

        public static RegisterMultiTrialResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RegisterMultiTrialResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RegisterMultiTrialResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RegisterMultiTrialResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RegisterMultiTrialResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RegisterMultiTrialResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RegisterMultiTrialResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static RegisterMultiTrialResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static RegisterMultiTrialResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RegisterMultiTrialResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RegisterMultiTrialResult.Builder newBuilder() {
            return RegisterMultiTrialResult.Builder.create();
        }

        public RegisterMultiTrialResult.Builder newBuilderForType() {
            return newBuilder();
        }

        public static RegisterMultiTrialResult.Builder newBuilder(RegisterMultiTrialResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public RegisterMultiTrialResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart, with has-bit 1 for error.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<RegisterMultiTrialResult, RegisterMultiTrialResult.Builder> implements RegisterMultiTrialResultOrBuilder {
            private int bitField0_;
            private int error_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static RegisterMultiTrialResult.Builder create() {
                return new RegisterMultiTrialResult.Builder();
            }

            public RegisterMultiTrialResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                return this;
            }

            public RegisterMultiTrialResult.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public RegisterMultiTrialResult getDefaultInstanceForType() {
                return RegisterMultiTrialResult.getDefaultInstance();
            }

            public RegisterMultiTrialResult build() {
                RegisterMultiTrialResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public RegisterMultiTrialResult buildPartial() {
                RegisterMultiTrialResult result = new RegisterMultiTrialResult(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.error_ = this.error_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public RegisterMultiTrialResult.Builder mergeFrom(RegisterMultiTrialResult other) {
                if (other == RegisterMultiTrialResult.getDefaultInstance()) {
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

            public RegisterMultiTrialResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                RegisterMultiTrialResult parsedMessage = null;

                try {
                    parsedMessage = RegisterMultiTrialResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (RegisterMultiTrialResult) e.getUnfinishedMessage();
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

            public RegisterMultiTrialResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            public RegisterMultiTrialResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by RegisterMultiTrialResult and its Builder.
     */
    public interface RegisterMultiTrialResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        int getError();
    }

    /**
     * Body of POST /api/login/renew, which extends a licence, with the purchase data of the store
     * it was bought in. Fields, all optional: username (1), password (2) and language (3) as
     * strings; customer (4) as a nested Customer; googleInApp (5) as a nested GoogleInApp;
     * samsungInApp (6) as a nested SamsungInApp; dealer (7) as a nested Dealer; onlyOneYear (8) and
     * registerWithAbo (9) as bools; licenseCount (10) as int32. Has-bits in bitField0_ follow field
     * order, 1 for username to 512 for licenseCount, the same in message and builder.
     */
    public static final class Renew extends GeneratedMessageLite implements RenewOrBuilder {
        public static final int USERNAME_FIELD_NUMBER = 1;
        public static final int PASSWORD_FIELD_NUMBER = 2;
        public static final int LANGUAGE_FIELD_NUMBER = 3;
        public static final int CUSTOMER_FIELD_NUMBER = 4;
        public static final int GOOGLEINAPP_FIELD_NUMBER = 5;
        public static final int SAMSUNGINAPP_FIELD_NUMBER = 6;
        public static final int DEALER_FIELD_NUMBER = 7;
        public static final int ONLYONEYEAR_FIELD_NUMBER = 8;
        public static final int REGISTERWITHABO_FIELD_NUMBER = 9;
        public static final int LICENSECOUNT_FIELD_NUMBER = 10;
        public static Parser<Renew> PARSER = new AbstractParser<Renew>() {
            @Override
            public Renew parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Renew(input, extensionRegistry);
            }
        };
        private static final Renew defaultInstance = new Renew(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private Object username_;
        private Object password_;
        private Object language_;
        private Customer customer_;
        private GoogleInApp googleInApp_;
        private SamsungInApp samsungInApp_;
        private Dealer dealer_;
        private boolean onlyOneYear_;
        private boolean registerWithAbo_;
        private int licenseCount_;

        private Renew(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private Renew(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static Renew getDefaultInstance() {
            return defaultInstance;
        }

        public Renew getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag, and unknown tags are kept in unknownFields. A nested
         * message that appears twice is merged into the earlier one, as the protobuf format
         * requires, and any other repeated single field keeps its last value.
         */
        private Renew(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                            this.language_ = bs;
                            break;
                        case 34:
                            Customer.Builder customerBuilder = null;
                            if ((this.bitField0_ & 8) == 8) {
                                customerBuilder = this.customer_.toBuilder();
                            }

                            this.customer_ = input.readMessage(Customer.PARSER, extensionRegistry);
                            if (customerBuilder != null) {
                                customerBuilder.mergeFrom(this.customer_);
                                this.customer_ = customerBuilder.buildPartial();
                            }

                            this.bitField0_ |= 8;
                            break;
                        case 42:
                            GoogleInApp.Builder googleInAppBuilder = null;
                            if ((this.bitField0_ & 16) == 16) {
                                googleInAppBuilder = this.googleInApp_.toBuilder();
                            }

                            this.googleInApp_ = input.readMessage(GoogleInApp.PARSER, extensionRegistry);
                            if (googleInAppBuilder != null) {
                                googleInAppBuilder.mergeFrom(this.googleInApp_);
                                this.googleInApp_ = googleInAppBuilder.buildPartial();
                            }

                            this.bitField0_ |= 16;
                            break;
                        case 50:
                            SamsungInApp.Builder samsungInAppBuilder = null;
                            if ((this.bitField0_ & 32) == 32) {
                                samsungInAppBuilder = this.samsungInApp_.toBuilder();
                            }

                            this.samsungInApp_ = input.readMessage(SamsungInApp.PARSER, extensionRegistry);
                            if (samsungInAppBuilder != null) {
                                samsungInAppBuilder.mergeFrom(this.samsungInApp_);
                                this.samsungInApp_ = samsungInAppBuilder.buildPartial();
                            }

                            this.bitField0_ |= 32;
                            break;
                        case 58:
                            Dealer.Builder dealerBuilder = null;
                            if ((this.bitField0_ & 64) == 64) {
                                dealerBuilder = this.dealer_.toBuilder();
                            }

                            this.dealer_ = input.readMessage(Dealer.PARSER, extensionRegistry);
                            if (dealerBuilder != null) {
                                dealerBuilder.mergeFrom(this.dealer_);
                                this.dealer_ = dealerBuilder.buildPartial();
                            }

                            this.bitField0_ |= 64;
                            break;
                        case 64:
                            this.bitField0_ |= 128;
                            this.onlyOneYear_ = input.readBool();
                            break;
                        case 72:
                            this.bitField0_ |= 256;
                            this.registerWithAbo_ = input.readBool();
                            break;
                        case 80:
                            this.bitField0_ |= 512;
                            this.licenseCount_ = input.readInt32();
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

        public Parser<Renew> getParserForType() {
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

        public boolean hasLanguage() {
            return (this.bitField0_ & 4) == 4;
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

        public boolean hasCustomer() {
            return (this.bitField0_ & 8) == 8;
        }

        public Customer getCustomer() {
            return this.customer_;
        }

        public boolean hasGoogleInApp() {
            return (this.bitField0_ & 16) == 16;
        }

        public GoogleInApp getGoogleInApp() {
            return this.googleInApp_;
        }

        public boolean hasSamsungInApp() {
            return (this.bitField0_ & 32) == 32;
        }

        public SamsungInApp getSamsungInApp() {
            return this.samsungInApp_;
        }

        public boolean hasDealer() {
            return (this.bitField0_ & 64) == 64;
        }

        public Dealer getDealer() {
            return this.dealer_;
        }

        public boolean hasOnlyOneYear() {
            return (this.bitField0_ & 128) == 128;
        }

        public boolean getOnlyOneYear() {
            return this.onlyOneYear_;
        }

        public boolean hasRegisterWithAbo() {
            return (this.bitField0_ & 256) == 256;
        }

        public boolean getRegisterWithAbo() {
            return this.registerWithAbo_;
        }

        public boolean hasLicenseCount() {
            return (this.bitField0_ & 512) == 512;
        }

        public int getLicenseCount() {
            return this.licenseCount_;
        }

        private void initFields() {
            this.username_ = "";
            this.password_ = "";
            this.language_ = "";
            this.customer_ = Customer.getDefaultInstance();
            this.googleInApp_ = GoogleInApp.getDefaultInstance();
            this.samsungInApp_ = SamsungInApp.getDefaultInstance();
            this.dealer_ = Dealer.getDefaultInstance();
            this.onlyOneYear_ = false;
            this.registerWithAbo_ = false;
            this.licenseCount_ = 0;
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
                output.writeBytes(3, this.getLanguageBytes());
            }

            if ((this.bitField0_ & 8) == 8) {
                output.writeMessage(4, this.customer_);
            }

            if ((this.bitField0_ & 16) == 16) {
                output.writeMessage(5, this.googleInApp_);
            }

            if ((this.bitField0_ & 32) == 32) {
                output.writeMessage(6, this.samsungInApp_);
            }

            if ((this.bitField0_ & 64) == 64) {
                output.writeMessage(7, this.dealer_);
            }

            if ((this.bitField0_ & 128) == 128) {
                output.writeBool(8, this.onlyOneYear_);
            }

            if ((this.bitField0_ & 256) == 256) {
                output.writeBool(9, this.registerWithAbo_);
            }

            if ((this.bitField0_ & 512) == 512) {
                output.writeInt32(10, this.licenseCount_);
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
                    size += CodedOutputStream.computeBytesSize(3, this.getLanguageBytes());
                }

                if ((this.bitField0_ & 8) == 8) {
                    size += CodedOutputStream.computeMessageSize(4, this.customer_);
                }

                if ((this.bitField0_ & 16) == 16) {
                    size += CodedOutputStream.computeMessageSize(5, this.googleInApp_);
                }

                if ((this.bitField0_ & 32) == 32) {
                    size += CodedOutputStream.computeMessageSize(6, this.samsungInApp_);
                }

                if ((this.bitField0_ & 64) == 64) {
                    size += CodedOutputStream.computeMessageSize(7, this.dealer_);
                }

                if ((this.bitField0_ & 128) == 128) {
                    size += CodedOutputStream.computeBoolSize(8, this.onlyOneYear_);
                }

                if ((this.bitField0_ & 256) == 256) {
                    size += CodedOutputStream.computeBoolSize(9, this.registerWithAbo_);
                }

                if ((this.bitField0_ & 512) == 512) {
                    size += CodedOutputStream.computeInt32Size(10, this.licenseCount_);
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Renew parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Renew parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Renew parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Renew parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Renew parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Renew parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Renew parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static Renew parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static Renew parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Renew parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Renew.Builder newBuilder() {
            return Renew.Builder.create();
        }

        public Renew.Builder newBuilderForType() {
            return newBuilder();
        }

        public static Renew.Builder newBuilder(Renew prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Renew.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of Renew, with the same has-bit layout as the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Renew, Renew.Builder> implements RenewOrBuilder {
            private int bitField0_;
            private Object username_ = "";
            private Object password_ = "";
            private Object language_ = "";
            private Customer customer_ = Customer.getDefaultInstance();
            private GoogleInApp googleInApp_ = GoogleInApp.getDefaultInstance();
            private SamsungInApp samsungInApp_ = SamsungInApp.getDefaultInstance();
            private Dealer dealer_ = Dealer.getDefaultInstance();
            private boolean onlyOneYear_;
            private boolean registerWithAbo_;
            private int licenseCount_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Renew.Builder create() {
                return new Renew.Builder();
            }

            public Renew.Builder clear() {
                super.clear();
                this.username_ = "";
                this.bitField0_ &= -2;
                this.password_ = "";
                this.bitField0_ &= -3;
                this.language_ = "";
                this.bitField0_ &= -5;
                this.customer_ = Customer.getDefaultInstance();
                this.bitField0_ &= -9;
                this.googleInApp_ = GoogleInApp.getDefaultInstance();
                this.bitField0_ &= -17;
                this.samsungInApp_ = SamsungInApp.getDefaultInstance();
                this.bitField0_ &= -33;
                this.dealer_ = Dealer.getDefaultInstance();
                this.bitField0_ &= -65;
                this.onlyOneYear_ = false;
                this.bitField0_ &= -129;
                this.registerWithAbo_ = false;
                this.bitField0_ &= -257;
                this.licenseCount_ = 0;
                this.bitField0_ &= -513;
                return this;
            }

            public Renew.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public Renew getDefaultInstanceForType() {
                return Renew.getDefaultInstance();
            }

            public Renew build() {
                Renew result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public Renew buildPartial() {
                Renew result = new Renew(this);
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

                result.language_ = this.language_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }

                result.customer_ = this.customer_;
                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 16;
                }

                result.googleInApp_ = this.googleInApp_;
                if ((from_bitField0_ & 32) == 32) {
                    to_bitField0_ |= 32;
                }

                result.samsungInApp_ = this.samsungInApp_;
                if ((from_bitField0_ & 64) == 64) {
                    to_bitField0_ |= 64;
                }

                result.dealer_ = this.dealer_;
                if ((from_bitField0_ & 128) == 128) {
                    to_bitField0_ |= 128;
                }

                result.onlyOneYear_ = this.onlyOneYear_;
                if ((from_bitField0_ & 256) == 256) {
                    to_bitField0_ |= 256;
                }

                result.registerWithAbo_ = this.registerWithAbo_;
                if ((from_bitField0_ & 512) == 512) {
                    to_bitField0_ |= 512;
                }

                result.licenseCount_ = this.licenseCount_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public Renew.Builder mergeFrom(Renew other) {
                if (other == Renew.getDefaultInstance()) {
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

                    if (other.hasLanguage()) {
                        this.bitField0_ |= 4;
                        this.language_ = other.language_;
                    }

                    if (other.hasCustomer()) {
                        this.mergeCustomer(other.getCustomer());
                    }

                    if (other.hasGoogleInApp()) {
                        this.mergeGoogleInApp(other.getGoogleInApp());
                    }

                    if (other.hasSamsungInApp()) {
                        this.mergeSamsungInApp(other.getSamsungInApp());
                    }

                    if (other.hasDealer()) {
                        this.mergeDealer(other.getDealer());
                    }

                    if (other.hasOnlyOneYear()) {
                        this.setOnlyOneYear(other.getOnlyOneYear());
                    }

                    if (other.hasRegisterWithAbo()) {
                        this.setRegisterWithAbo(other.getRegisterWithAbo());
                    }

                    if (other.hasLicenseCount()) {
                        this.setLicenseCount(other.getLicenseCount());
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public Renew.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Renew parsedMessage = null;

                try {
                    parsedMessage = Renew.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Renew) e.getUnfinishedMessage();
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

            public Renew.Builder setUsername(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.username_ = value;
                    return this;
                }
            }

            public Renew.Builder clearUsername() {
                this.bitField0_ &= -2;
                this.username_ = Renew.getDefaultInstance().getUsername();
                return this;
            }

            public Renew.Builder setUsernameBytes(ByteString value) {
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

            public Renew.Builder setPassword(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.password_ = value;
                    return this;
                }
            }

            public Renew.Builder clearPassword() {
                this.bitField0_ &= -3;
                this.password_ = Renew.getDefaultInstance().getPassword();
                return this;
            }

            public Renew.Builder setPasswordBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.password_ = value;
                    return this;
                }
            }

            public boolean hasLanguage() {
                return (this.bitField0_ & 4) == 4;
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

            public Renew.Builder setLanguage(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.language_ = value;
                    return this;
                }
            }

            public Renew.Builder clearLanguage() {
                this.bitField0_ &= -5;
                this.language_ = Renew.getDefaultInstance().getLanguage();
                return this;
            }

            public Renew.Builder setLanguageBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.language_ = value;
                    return this;
                }
            }

            public boolean hasCustomer() {
                return (this.bitField0_ & 8) == 8;
            }

            public Customer getCustomer() {
                return this.customer_;
            }

            public Renew.Builder setCustomer(Customer value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.customer_ = value;
                    this.bitField0_ |= 8;
                    return this;
                }
            }

            /**
             * The value is built now, so later changes to builderForValue do not reach this field.
             */
            public Renew.Builder setCustomer(Customer.Builder builderForValue) {
                this.customer_ = builderForValue.build();
                this.bitField0_ |= 8;
                return this;
            }

            /**
             * A customer already set is merged with value field by field, and the set fields of
             * value win. Otherwise value replaces the default instance.
             */
            public Renew.Builder mergeCustomer(Customer value) {
                if ((this.bitField0_ & 8) == 8 && this.customer_ != Customer.getDefaultInstance()) {
                    this.customer_ = Customer.newBuilder(this.customer_).mergeFrom(value).buildPartial();
                } else {
                    this.customer_ = value;
                }

                this.bitField0_ |= 8;
                return this;
            }

            public Renew.Builder clearCustomer() {
                this.customer_ = Customer.getDefaultInstance();
                this.bitField0_ &= -9;
                return this;
            }

            public boolean hasGoogleInApp() {
                return (this.bitField0_ & 16) == 16;
            }

            public GoogleInApp getGoogleInApp() {
                return this.googleInApp_;
            }

            public Renew.Builder setGoogleInApp(GoogleInApp value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.googleInApp_ = value;
                    this.bitField0_ |= 16;
                    return this;
                }
            }

            /**
             * The value is built now, so later changes to builderForValue do not reach this field.
             */
            public Renew.Builder setGoogleInApp(GoogleInApp.Builder builderForValue) {
                this.googleInApp_ = builderForValue.build();
                this.bitField0_ |= 16;
                return this;
            }

            /**
             * A googleInApp already set is merged with value field by field, and the set fields of
             * value win. Otherwise value replaces the default instance.
             */
            public Renew.Builder mergeGoogleInApp(GoogleInApp value) {
                if ((this.bitField0_ & 16) == 16 && this.googleInApp_ != GoogleInApp.getDefaultInstance()) {
                    this.googleInApp_ = GoogleInApp.newBuilder(this.googleInApp_).mergeFrom(value).buildPartial();
                } else {
                    this.googleInApp_ = value;
                }

                this.bitField0_ |= 16;
                return this;
            }

            public Renew.Builder clearGoogleInApp() {
                this.googleInApp_ = GoogleInApp.getDefaultInstance();
                this.bitField0_ &= -17;
                return this;
            }

            public boolean hasSamsungInApp() {
                return (this.bitField0_ & 32) == 32;
            }

            public SamsungInApp getSamsungInApp() {
                return this.samsungInApp_;
            }

            public Renew.Builder setSamsungInApp(SamsungInApp value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.samsungInApp_ = value;
                    this.bitField0_ |= 32;
                    return this;
                }
            }

            /**
             * The value is built now, so later changes to builderForValue do not reach this field.
             */
            public Renew.Builder setSamsungInApp(SamsungInApp.Builder builderForValue) {
                this.samsungInApp_ = builderForValue.build();
                this.bitField0_ |= 32;
                return this;
            }

            /**
             * A samsungInApp already set is merged with value field by field, and the set fields of
             * value win. Otherwise value replaces the default instance.
             */
            public Renew.Builder mergeSamsungInApp(SamsungInApp value) {
                if ((this.bitField0_ & 32) == 32 && this.samsungInApp_ != SamsungInApp.getDefaultInstance()) {
                    this.samsungInApp_ = SamsungInApp.newBuilder(this.samsungInApp_).mergeFrom(value).buildPartial();
                } else {
                    this.samsungInApp_ = value;
                }

                this.bitField0_ |= 32;
                return this;
            }

            public Renew.Builder clearSamsungInApp() {
                this.samsungInApp_ = SamsungInApp.getDefaultInstance();
                this.bitField0_ &= -33;
                return this;
            }

            public boolean hasDealer() {
                return (this.bitField0_ & 64) == 64;
            }

            public Dealer getDealer() {
                return this.dealer_;
            }

            public Renew.Builder setDealer(Dealer value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.dealer_ = value;
                    this.bitField0_ |= 64;
                    return this;
                }
            }

            /**
             * The value is built now, so later changes to builderForValue do not reach this field.
             */
            public Renew.Builder setDealer(Dealer.Builder builderForValue) {
                this.dealer_ = builderForValue.build();
                this.bitField0_ |= 64;
                return this;
            }

            /**
             * A dealer already set is merged with value field by field, and the set fields of
             * value win. Otherwise value replaces the default instance.
             */
            public Renew.Builder mergeDealer(Dealer value) {
                if ((this.bitField0_ & 64) == 64 && this.dealer_ != Dealer.getDefaultInstance()) {
                    this.dealer_ = Dealer.newBuilder(this.dealer_).mergeFrom(value).buildPartial();
                } else {
                    this.dealer_ = value;
                }

                this.bitField0_ |= 64;
                return this;
            }

            public Renew.Builder clearDealer() {
                this.dealer_ = Dealer.getDefaultInstance();
                this.bitField0_ &= -65;
                return this;
            }

            public boolean hasOnlyOneYear() {
                return (this.bitField0_ & 128) == 128;
            }

            public boolean getOnlyOneYear() {
                return this.onlyOneYear_;
            }

            public Renew.Builder setOnlyOneYear(boolean value) {
                this.bitField0_ |= 128;
                this.onlyOneYear_ = value;
                return this;
            }

            public Renew.Builder clearOnlyOneYear() {
                this.bitField0_ &= -129;
                this.onlyOneYear_ = false;
                return this;
            }

            public boolean hasRegisterWithAbo() {
                return (this.bitField0_ & 256) == 256;
            }

            public boolean getRegisterWithAbo() {
                return this.registerWithAbo_;
            }

            public Renew.Builder setRegisterWithAbo(boolean value) {
                this.bitField0_ |= 256;
                this.registerWithAbo_ = value;
                return this;
            }

            public Renew.Builder clearRegisterWithAbo() {
                this.bitField0_ &= -257;
                this.registerWithAbo_ = false;
                return this;
            }

            public boolean hasLicenseCount() {
                return (this.bitField0_ & 512) == 512;
            }

            public int getLicenseCount() {
                return this.licenseCount_;
            }

            public Renew.Builder setLicenseCount(int value) {
                this.bitField0_ |= 512;
                this.licenseCount_ = value;
                return this;
            }

            public Renew.Builder clearLicenseCount() {
                this.bitField0_ &= -513;
                this.licenseCount_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by Renew and its Builder.
     */
    public interface RenewOrBuilder extends MessageLiteOrBuilder {
        boolean hasUsername();

        String getUsername();

        ByteString getUsernameBytes();

        boolean hasPassword();

        String getPassword();

        ByteString getPasswordBytes();

        boolean hasLanguage();

        String getLanguage();

        ByteString getLanguageBytes();

        boolean hasCustomer();

        Customer getCustomer();

        boolean hasGoogleInApp();

        GoogleInApp getGoogleInApp();

        boolean hasSamsungInApp();

        SamsungInApp getSamsungInApp();

        boolean hasDealer();

        Dealer getDealer();

        boolean hasOnlyOneYear();

        boolean getOnlyOneYear();

        boolean hasRegisterWithAbo();

        boolean getRegisterWithAbo();

        boolean hasLicenseCount();

        int getLicenseCount();
    }

    /**
     * Reply to Renew. One optional field: error (1) as int32. Has-bit 1 tells an explicit value
     * apart from an unset field.
     */
    public static final class RenewResult extends GeneratedMessageLite implements RenewResultOrBuilder {
        public static final int ERROR_FIELD_NUMBER = 1;
        public static Parser<RenewResult> PARSER = new AbstractParser<RenewResult>() {
            @Override
            public RenewResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new RenewResult(input, extensionRegistry);
            }
        };
        private static final RenewResult defaultInstance = new RenewResult(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int error_;

        private RenewResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private RenewResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static RenewResult getDefaultInstance() {
            return defaultInstance;
        }

        public RenewResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for error. Every other tag is kept in
         * unknownFields, and a repeated field keeps its last value.
         */
        private RenewResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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

        public Parser<RenewResult> getParserForType() {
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

        public static RenewResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RenewResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RenewResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RenewResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RenewResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RenewResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RenewResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static RenewResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static RenewResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RenewResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RenewResult.Builder newBuilder() {
            return RenewResult.Builder.create();
        }

        public RenewResult.Builder newBuilderForType() {
            return newBuilder();
        }

        public static RenewResult.Builder newBuilder(RenewResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public RenewResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart, with has-bit 1 for error.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<RenewResult, RenewResult.Builder> implements RenewResultOrBuilder {
            private int bitField0_;
            private int error_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static RenewResult.Builder create() {
                return new RenewResult.Builder();
            }

            public RenewResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                return this;
            }

            public RenewResult.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public RenewResult getDefaultInstanceForType() {
                return RenewResult.getDefaultInstance();
            }

            public RenewResult build() {
                RenewResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public RenewResult buildPartial() {
                RenewResult result = new RenewResult(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.error_ = this.error_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public RenewResult.Builder mergeFrom(RenewResult other) {
                if (other == RenewResult.getDefaultInstance()) {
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

            public RenewResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                RenewResult parsedMessage = null;

                try {
                    parsedMessage = RenewResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (RenewResult) e.getUnfinishedMessage();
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

            public RenewResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            public RenewResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by RenewResult and its Builder.
     */
    public interface RenewResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        int getError();
    }

    /**
     * Body of POST /api/login/renewinfo, asking for the data of a licence extension offer. Fields,
     * all optional: username (1), password (2), component (3) and language (4) as strings. Has-bits
     * in bitField0_ follow field order, 1 for username to 8 for language, the same in message and
     * builder.
     */
    public static final class RenewInfo extends GeneratedMessageLite implements RenewInfoOrBuilder {
        public static final int USERNAME_FIELD_NUMBER = 1;
        public static final int PASSWORD_FIELD_NUMBER = 2;
        public static final int COMPONENT_FIELD_NUMBER = 3;
        public static final int LANGUAGE_FIELD_NUMBER = 4;
        public static Parser<RenewInfo> PARSER = new AbstractParser<RenewInfo>() {
            @Override
            public RenewInfo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new RenewInfo(input, extensionRegistry);
            }
        };
        private static final RenewInfo defaultInstance = new RenewInfo(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private Object username_;
        private Object password_;
        private Object component_;
        private Object language_;

        private RenewInfo(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private RenewInfo(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static RenewInfo getDefaultInstance() {
            return defaultInstance;
        }

        public RenewInfo getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 10 for username, 18 for password, 26 for component,
         * 34 for language. Every other tag is kept in unknownFields, and a repeated field keeps its
         * last value.
         */
        private RenewInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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

        public Parser<RenewInfo> getParserForType() {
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

        private void initFields() {
            this.username_ = "";
            this.password_ = "";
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

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static RenewInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RenewInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RenewInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RenewInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RenewInfo parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RenewInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RenewInfo parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static RenewInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static RenewInfo parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RenewInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RenewInfo.Builder newBuilder() {
            return RenewInfo.Builder.create();
        }

        public RenewInfo.Builder newBuilderForType() {
            return newBuilder();
        }

        public static RenewInfo.Builder newBuilder(RenewInfo prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public RenewInfo.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of RenewInfo, with the same has-bit layout as the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<RenewInfo, RenewInfo.Builder> implements RenewInfoOrBuilder {
            private int bitField0_;
            private Object username_ = "";
            private Object password_ = "";
            private Object component_ = "";
            private Object language_ = "";

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static RenewInfo.Builder create() {
                return new RenewInfo.Builder();
            }

            public RenewInfo.Builder clear() {
                super.clear();
                this.username_ = "";
                this.bitField0_ &= -2;
                this.password_ = "";
                this.bitField0_ &= -3;
                this.component_ = "";
                this.bitField0_ &= -5;
                this.language_ = "";
                this.bitField0_ &= -9;
                return this;
            }

            public RenewInfo.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public RenewInfo getDefaultInstanceForType() {
                return RenewInfo.getDefaultInstance();
            }

            public RenewInfo build() {
                RenewInfo result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public RenewInfo buildPartial() {
                RenewInfo result = new RenewInfo(this);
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
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public RenewInfo.Builder mergeFrom(RenewInfo other) {
                if (other == RenewInfo.getDefaultInstance()) {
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

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public RenewInfo.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                RenewInfo parsedMessage = null;

                try {
                    parsedMessage = RenewInfo.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (RenewInfo) e.getUnfinishedMessage();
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

            public RenewInfo.Builder setUsername(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.username_ = value;
                    return this;
                }
            }

            public RenewInfo.Builder clearUsername() {
                this.bitField0_ &= -2;
                this.username_ = RenewInfo.getDefaultInstance().getUsername();
                return this;
            }

            public RenewInfo.Builder setUsernameBytes(ByteString value) {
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

            public RenewInfo.Builder setPassword(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.password_ = value;
                    return this;
                }
            }

            public RenewInfo.Builder clearPassword() {
                this.bitField0_ &= -3;
                this.password_ = RenewInfo.getDefaultInstance().getPassword();
                return this;
            }

            public RenewInfo.Builder setPasswordBytes(ByteString value) {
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

            public RenewInfo.Builder setComponent(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.component_ = value;
                    return this;
                }
            }

            public RenewInfo.Builder clearComponent() {
                this.bitField0_ &= -5;
                this.component_ = RenewInfo.getDefaultInstance().getComponent();
                return this;
            }

            public RenewInfo.Builder setComponentBytes(ByteString value) {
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

            public RenewInfo.Builder setLanguage(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.language_ = value;
                    return this;
                }
            }

            public RenewInfo.Builder clearLanguage() {
                this.bitField0_ &= -9;
                this.language_ = RenewInfo.getDefaultInstance().getLanguage();
                return this;
            }

            public RenewInfo.Builder setLanguageBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.language_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read accessors shared by RenewInfo and its Builder.
     */
    public interface RenewInfoOrBuilder extends MessageLiteOrBuilder {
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
    }

    /**
     * Reply to RenewInfo: the stored customer data and the texts that TaskUpdateService passes on
     * in a RequestExtensionData. Fields, all optional: error (1) as int32; customer (2) as a nested
     * Customer; query (3), success (4), message (5) and options (6) as strings. Has-bits in
     * bitField0_ follow field order, 1 for error to 32 for options, the same in message and
     * builder.
     */
    public static final class RenewInfoResult extends GeneratedMessageLite implements RenewInfoResultOrBuilder {
        public static final int ERROR_FIELD_NUMBER = 1;
        public static final int CUSTOMER_FIELD_NUMBER = 2;
        public static final int QUERY_FIELD_NUMBER = 3;
        public static final int SUCCESS_FIELD_NUMBER = 4;
        public static final int MESSAGE_FIELD_NUMBER = 5;
        public static final int OPTIONS_FIELD_NUMBER = 6;
        public static Parser<RenewInfoResult> PARSER = new AbstractParser<RenewInfoResult>() {
            @Override
            public RenewInfoResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new RenewInfoResult(input, extensionRegistry);
            }
        };
        private static final RenewInfoResult defaultInstance = new RenewInfoResult(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int error_;
        private Customer customer_;
        private Object query_;
        private Object success_;
        private Object message_;
        private Object options_;

        private RenewInfoResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private RenewInfoResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static RenewInfoResult getDefaultInstance() {
            return defaultInstance;
        }

        public RenewInfoResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag, and unknown tags are kept in unknownFields. A nested
         * message that appears twice is merged into the earlier one, as the protobuf format
         * requires, and any other repeated single field keeps its last value.
         */
        private RenewInfoResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                            Customer.Builder customerBuilder = null;
                            if ((this.bitField0_ & 2) == 2) {
                                customerBuilder = this.customer_.toBuilder();
                            }

                            this.customer_ = input.readMessage(Customer.PARSER, extensionRegistry);
                            if (customerBuilder != null) {
                                customerBuilder.mergeFrom(this.customer_);
                                this.customer_ = customerBuilder.buildPartial();
                            }

                            this.bitField0_ |= 2;
                            break;
                        case 26:
                            bs = input.readBytes();
                            this.bitField0_ |= 4;
                            this.query_ = bs;
                            break;
                        case 34:
                            bs = input.readBytes();
                            this.bitField0_ |= 8;
                            this.success_ = bs;
                            break;
                        case 42:
                            bs = input.readBytes();
                            this.bitField0_ |= 16;
                            this.message_ = bs;
                            break;
                        case 50:
                            bs = input.readBytes();
                            this.bitField0_ |= 32;
                            this.options_ = bs;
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

        public Parser<RenewInfoResult> getParserForType() {
            return PARSER;
        }

        public boolean hasError() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getError() {
            return this.error_;
        }

        public boolean hasCustomer() {
            return (this.bitField0_ & 2) == 2;
        }

        public Customer getCustomer() {
            return this.customer_;
        }

        public boolean hasQuery() {
            return (this.bitField0_ & 4) == 4;
        }

        public String getQuery() {
            Object ref = this.query_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.query_ = s;
                }

                return s;
            }
        }

        public ByteString getQueryBytes() {
            Object ref = this.query_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.query_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasSuccess() {
            return (this.bitField0_ & 8) == 8;
        }

        public String getSuccess() {
            Object ref = this.success_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.success_ = s;
                }

                return s;
            }
        }

        public ByteString getSuccessBytes() {
            Object ref = this.success_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.success_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasMessage() {
            return (this.bitField0_ & 16) == 16;
        }

        public String getMessage() {
            Object ref = this.message_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.message_ = s;
                }

                return s;
            }
        }

        public ByteString getMessageBytes() {
            Object ref = this.message_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.message_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasOptions() {
            return (this.bitField0_ & 32) == 32;
        }

        public String getOptions() {
            Object ref = this.options_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.options_ = s;
                }

                return s;
            }
        }

        public ByteString getOptionsBytes() {
            Object ref = this.options_;
            if (ref instanceof String) {
                String s = (String) ref;
                ByteString b = ByteString.copyFromUtf8(s);
                this.options_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private void initFields() {
            this.error_ = 0;
            this.customer_ = Customer.getDefaultInstance();
            this.query_ = "";
            this.success_ = "";
            this.message_ = "";
            this.options_ = "";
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
                output.writeMessage(2, this.customer_);
            }

            if ((this.bitField0_ & 4) == 4) {
                output.writeBytes(3, this.getQueryBytes());
            }

            if ((this.bitField0_ & 8) == 8) {
                output.writeBytes(4, this.getSuccessBytes());
            }

            if ((this.bitField0_ & 16) == 16) {
                output.writeBytes(5, this.getMessageBytes());
            }

            if ((this.bitField0_ & 32) == 32) {
                output.writeBytes(6, this.getOptionsBytes());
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
                    size += CodedOutputStream.computeMessageSize(2, this.customer_);
                }

                if ((this.bitField0_ & 4) == 4) {
                    size += CodedOutputStream.computeBytesSize(3, this.getQueryBytes());
                }

                if ((this.bitField0_ & 8) == 8) {
                    size += CodedOutputStream.computeBytesSize(4, this.getSuccessBytes());
                }

                if ((this.bitField0_ & 16) == 16) {
                    size += CodedOutputStream.computeBytesSize(5, this.getMessageBytes());
                }

                if ((this.bitField0_ & 32) == 32) {
                    size += CodedOutputStream.computeBytesSize(6, this.getOptionsBytes());
                }

                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static RenewInfoResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RenewInfoResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RenewInfoResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RenewInfoResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RenewInfoResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RenewInfoResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RenewInfoResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static RenewInfoResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static RenewInfoResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RenewInfoResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RenewInfoResult.Builder newBuilder() {
            return RenewInfoResult.Builder.create();
        }

        public RenewInfoResult.Builder newBuilderForType() {
            return newBuilder();
        }

        public static RenewInfoResult.Builder newBuilder(RenewInfoResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public RenewInfoResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of RenewInfoResult, with the same has-bit layout as the message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<RenewInfoResult, RenewInfoResult.Builder> implements RenewInfoResultOrBuilder {
            private int bitField0_;
            private int error_;
            private Customer customer_ = Customer.getDefaultInstance();
            private Object query_ = "";
            private Object success_ = "";
            private Object message_ = "";
            private Object options_ = "";

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static RenewInfoResult.Builder create() {
                return new RenewInfoResult.Builder();
            }

            public RenewInfoResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                this.customer_ = Customer.getDefaultInstance();
                this.bitField0_ &= -3;
                this.query_ = "";
                this.bitField0_ &= -5;
                this.success_ = "";
                this.bitField0_ &= -9;
                this.message_ = "";
                this.bitField0_ &= -17;
                this.options_ = "";
                this.bitField0_ &= -33;
                return this;
            }

            public RenewInfoResult.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public RenewInfoResult getDefaultInstanceForType() {
                return RenewInfoResult.getDefaultInstance();
            }

            public RenewInfoResult build() {
                RenewInfoResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public RenewInfoResult buildPartial() {
                RenewInfoResult result = new RenewInfoResult(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.error_ = this.error_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.customer_ = this.customer_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                result.query_ = this.query_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }

                result.success_ = this.success_;
                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 16;
                }

                result.message_ = this.message_;
                if ((from_bitField0_ & 32) == 32) {
                    to_bitField0_ |= 32;
                }

                result.options_ = this.options_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public RenewInfoResult.Builder mergeFrom(RenewInfoResult other) {
                if (other == RenewInfoResult.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasError()) {
                        this.setError(other.getError());
                    }

                    if (other.hasCustomer()) {
                        this.mergeCustomer(other.getCustomer());
                    }

                    if (other.hasQuery()) {
                        this.bitField0_ |= 4;
                        this.query_ = other.query_;
                    }

                    if (other.hasSuccess()) {
                        this.bitField0_ |= 8;
                        this.success_ = other.success_;
                    }

                    if (other.hasMessage()) {
                        this.bitField0_ |= 16;
                        this.message_ = other.message_;
                    }

                    if (other.hasOptions()) {
                        this.bitField0_ |= 32;
                        this.options_ = other.options_;
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public RenewInfoResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                RenewInfoResult parsedMessage = null;

                try {
                    parsedMessage = RenewInfoResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (RenewInfoResult) e.getUnfinishedMessage();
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

            public RenewInfoResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            public RenewInfoResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }

            public boolean hasCustomer() {
                return (this.bitField0_ & 2) == 2;
            }

            public Customer getCustomer() {
                return this.customer_;
            }

            public RenewInfoResult.Builder setCustomer(Customer value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.customer_ = value;
                    this.bitField0_ |= 2;
                    return this;
                }
            }

            /**
             * The value is built now, so later changes to builderForValue do not reach this field.
             */
            public RenewInfoResult.Builder setCustomer(Customer.Builder builderForValue) {
                this.customer_ = builderForValue.build();
                this.bitField0_ |= 2;
                return this;
            }

            /**
             * A customer already set is merged with value field by field, and the set fields of
             * value win. Otherwise value replaces the default instance.
             */
            public RenewInfoResult.Builder mergeCustomer(Customer value) {
                if ((this.bitField0_ & 2) == 2 && this.customer_ != Customer.getDefaultInstance()) {
                    this.customer_ = Customer.newBuilder(this.customer_).mergeFrom(value).buildPartial();
                } else {
                    this.customer_ = value;
                }

                this.bitField0_ |= 2;
                return this;
            }

            public RenewInfoResult.Builder clearCustomer() {
                this.customer_ = Customer.getDefaultInstance();
                this.bitField0_ &= -3;
                return this;
            }

            public boolean hasQuery() {
                return (this.bitField0_ & 4) == 4;
            }

            public String getQuery() {
                Object ref = this.query_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.query_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getQueryBytes() {
                Object ref = this.query_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.query_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public RenewInfoResult.Builder setQuery(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.query_ = value;
                    return this;
                }
            }

            public RenewInfoResult.Builder clearQuery() {
                this.bitField0_ &= -5;
                this.query_ = RenewInfoResult.getDefaultInstance().getQuery();
                return this;
            }

            public RenewInfoResult.Builder setQueryBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.query_ = value;
                    return this;
                }
            }

            public boolean hasSuccess() {
                return (this.bitField0_ & 8) == 8;
            }

            public String getSuccess() {
                Object ref = this.success_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.success_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getSuccessBytes() {
                Object ref = this.success_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.success_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public RenewInfoResult.Builder setSuccess(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.success_ = value;
                    return this;
                }
            }

            public RenewInfoResult.Builder clearSuccess() {
                this.bitField0_ &= -9;
                this.success_ = RenewInfoResult.getDefaultInstance().getSuccess();
                return this;
            }

            public RenewInfoResult.Builder setSuccessBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.success_ = value;
                    return this;
                }
            }

            public boolean hasMessage() {
                return (this.bitField0_ & 16) == 16;
            }

            public String getMessage() {
                Object ref = this.message_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.message_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getMessageBytes() {
                Object ref = this.message_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.message_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public RenewInfoResult.Builder setMessage(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 16;
                    this.message_ = value;
                    return this;
                }
            }

            public RenewInfoResult.Builder clearMessage() {
                this.bitField0_ &= -17;
                this.message_ = RenewInfoResult.getDefaultInstance().getMessage();
                return this;
            }

            public RenewInfoResult.Builder setMessageBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 16;
                    this.message_ = value;
                    return this;
                }
            }

            public boolean hasOptions() {
                return (this.bitField0_ & 32) == 32;
            }

            public String getOptions() {
                Object ref = this.options_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.options_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getOptionsBytes() {
                Object ref = this.options_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    ByteString b = ByteString.copyFromUtf8(s);
                    this.options_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public RenewInfoResult.Builder setOptions(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 32;
                    this.options_ = value;
                    return this;
                }
            }

            public RenewInfoResult.Builder clearOptions() {
                this.bitField0_ &= -33;
                this.options_ = RenewInfoResult.getDefaultInstance().getOptions();
                return this;
            }

            public RenewInfoResult.Builder setOptionsBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 32;
                    this.options_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read accessors shared by RenewInfoResult and its Builder.
     */
    public interface RenewInfoResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        int getError();

        boolean hasCustomer();

        Customer getCustomer();

        boolean hasQuery();

        String getQuery();

        ByteString getQueryBytes();

        boolean hasSuccess();

        String getSuccess();

        ByteString getSuccessBytes();

        boolean hasMessage();

        String getMessage();

        ByteString getMessageBytes();

        boolean hasOptions();

        String getOptions();

        ByteString getOptionsBytes();
    }

    /**
     * Reply to the authorized GET /api/login/info. One optional field: error (1) as int32. Has-bit
     * 1 tells an explicit value apart from an unset field.
     */
    public static final class LoginInfoResult extends GeneratedMessageLite implements LoginInfoResultOrBuilder {
        public static final int ERROR_FIELD_NUMBER = 1;
        public static Parser<LoginInfoResult> PARSER = new AbstractParser<LoginInfoResult>() {
            @Override
            public LoginInfoResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new LoginInfoResult(input, extensionRegistry);
            }
        };
        private static final LoginInfoResult defaultInstance = new LoginInfoResult(true);
        private static final long serialVersionUID = 0;
        private final ByteString unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int error_;

        private LoginInfoResult(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private LoginInfoResult(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static LoginInfoResult getDefaultInstance() {
            return defaultInstance;
        }

        public LoginInfoResult getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until the end tag. Tags: 8 for error. Every other tag is kept in
         * unknownFields, and a repeated field keeps its last value.
         */
        private LoginInfoResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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

        public Parser<LoginInfoResult> getParserForType() {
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

        public static LoginInfoResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LoginInfoResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LoginInfoResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LoginInfoResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LoginInfoResult parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static LoginInfoResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static LoginInfoResult parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static LoginInfoResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static LoginInfoResult parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static LoginInfoResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static LoginInfoResult.Builder newBuilder() {
            return LoginInfoResult.Builder.create();
        }

        public LoginInfoResult.Builder newBuilderForType() {
            return newBuilder();
        }

        public static LoginInfoResult.Builder newBuilder(LoginInfoResult prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public LoginInfoResult.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart, with has-bit 1 for error.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<LoginInfoResult, LoginInfoResult.Builder> implements LoginInfoResultOrBuilder {
            private int bitField0_;
            private int error_;

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static LoginInfoResult.Builder create() {
                return new LoginInfoResult.Builder();
            }

            public LoginInfoResult.Builder clear() {
                super.clear();
                this.error_ = 0;
                this.bitField0_ &= -2;
                return this;
            }

            public LoginInfoResult.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public LoginInfoResult getDefaultInstanceForType() {
                return LoginInfoResult.getDefaultInstance();
            }

            public LoginInfoResult build() {
                LoginInfoResult result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public LoginInfoResult buildPartial() {
                LoginInfoResult result = new LoginInfoResult(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.error_ = this.error_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public LoginInfoResult.Builder mergeFrom(LoginInfoResult other) {
                if (other == LoginInfoResult.getDefaultInstance()) {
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

            public LoginInfoResult.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                LoginInfoResult parsedMessage = null;

                try {
                    parsedMessage = LoginInfoResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (LoginInfoResult) e.getUnfinishedMessage();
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

            public LoginInfoResult.Builder setError(int value) {
                this.bitField0_ |= 1;
                this.error_ = value;
                return this;
            }

            public LoginInfoResult.Builder clearError() {
                this.bitField0_ &= -2;
                this.error_ = 0;
                return this;
            }
        }
    }

    /**
     * Read accessors shared by LoginInfoResult and its Builder.
     */
    public interface LoginInfoResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasError();

        int getError();
    }
}
