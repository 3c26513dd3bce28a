package de.alrevio.peppergis.mobile.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceOfBusinessMessages {
    private static Descriptors.Descriptor internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusinessList_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusinessList_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusiness_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusiness_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    static {
        // Serialized descriptor of place_of_business_messages.proto
        String[] descriptorData = {"\n<src/main/resources/protobuf/place_of_business_messages.proto\u0012\"de.datomino.peppergis.mobile.proto\"h\n\u0013PlaceOfBusinessList\u0012Q\n\u0014placeOfBusinessEntry\u0018\u0001 \u0003(\u000b23.de.datomino.peppergis.mobile.proto.PlaceOfBusiness\"/\n\u000fPlaceOfBusiness\u0012\u000e\n\u0006number\u0018\u0001 \u0002(\t\u0012\f\n\u0004name\u0018\u0002 \u0002(\tB$\n\"de.datomino.peppergis.mobile.proto"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                PlaceOfBusinessMessages.descriptor = root;
                PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusinessList_descriptor = PlaceOfBusinessMessages.getDescriptor().getMessageTypes().get(0);
                PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusinessList_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusinessList_descriptor, new String[]{"PlaceOfBusinessEntry"});
                PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusiness_descriptor = PlaceOfBusinessMessages.getDescriptor().getMessageTypes().get(1);
                PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusiness_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusiness_descriptor, new String[]{"Number", "Name"});
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
    }

    private PlaceOfBusinessMessages() {
    }


    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static final class PlaceOfBusinessList extends GeneratedMessage implements PlaceOfBusinessListOrBuilder {
        public static final int PLACEOFBUSINESSENTRY_FIELD_NUMBER = 1;
        public static Parser<PlaceOfBusinessList> PARSER = new AbstractParser<PlaceOfBusinessList>() {
            public PlaceOfBusinessList parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new PlaceOfBusinessList(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0L;
        private static final PlaceOfBusinessList defaultInstance = new PlaceOfBusinessList(true);
        private final UnknownFieldSet unknownFields;
        private List<PlaceOfBusiness> placeOfBusinessEntry_;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;

        private PlaceOfBusinessList(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        private PlaceOfBusinessList(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        private PlaceOfBusinessList(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.initFields();
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            if ((mutable_bitField0_ & 1) != 1) {
                                this.placeOfBusinessEntry_ = new ArrayList<>();
                                mutable_bitField0_ |= 1;
                            }

                            this.placeOfBusinessEntry_.add(input.readMessage(PlaceOfBusiness.PARSER, extensionRegistry));
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                if ((mutable_bitField0_ & 1) == 1) {
                    this.placeOfBusinessEntry_ = Collections.unmodifiableList(this.placeOfBusinessEntry_);
                }

                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }
        }

        public static PlaceOfBusinessList getDefaultInstance() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusinessList_descriptor;
        }

        public static PlaceOfBusinessList parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PlaceOfBusinessList parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PlaceOfBusinessList parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PlaceOfBusinessList parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PlaceOfBusinessList parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static PlaceOfBusinessList parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static PlaceOfBusinessList parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static PlaceOfBusinessList parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static PlaceOfBusinessList parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static PlaceOfBusinessList parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public static Builder newBuilder(PlaceOfBusinessList prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        public Parser<PlaceOfBusinessList> getParserForType() {
            return PARSER;
        }

        public List<PlaceOfBusiness> getPlaceOfBusinessEntryList() {
            return this.placeOfBusinessEntry_;
        }

        public List<? extends PlaceOfBusinessOrBuilder> getPlaceOfBusinessEntryOrBuilderList() {
            return this.placeOfBusinessEntry_;
        }

        public int getPlaceOfBusinessEntryCount() {
            return this.placeOfBusinessEntry_.size();
        }

        public PlaceOfBusiness getPlaceOfBusinessEntry(int index) {
            return this.placeOfBusinessEntry_.get(index);
        }

        public PlaceOfBusinessOrBuilder getPlaceOfBusinessEntryOrBuilder(int index) {
            return this.placeOfBusinessEntry_.get(index);
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusinessList_fieldAccessorTable.ensureFieldAccessorsInitialized(PlaceOfBusinessList.class, Builder.class);
        }

        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return new Builder(parent);
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public PlaceOfBusinessList getDefaultInstanceForType() {
            return defaultInstance;
        }

        private void initFields() {
            this.placeOfBusinessEntry_ = Collections.emptyList();
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            } else {
                for (int i = 0; i < this.getPlaceOfBusinessEntryCount(); ++i) {
                    if (!this.getPlaceOfBusinessEntry(i).isInitialized()) {
                        this.memoizedIsInitialized = 0;
                        return false;
                    }
                }

                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();

            for (int i = 0; i < this.placeOfBusinessEntry_.size(); ++i) {
                output.writeMessage(1, this.placeOfBusinessEntry_.get(i));
            }

            this.getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;

                for (int i = 0; i < this.placeOfBusinessEntry_.size(); ++i) {
                    size += CodedOutputStream.computeMessageSize(1, this.placeOfBusinessEntry_.get(i));
                }

                size += this.getUnknownFields().getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        static {
            defaultInstance.initFields();
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements PlaceOfBusinessListOrBuilder {
            private int bitField0_;
            private List<PlaceOfBusiness> placeOfBusinessEntry_;
            private RepeatedFieldBuilder<PlaceOfBusiness, PlaceOfBusiness.Builder, PlaceOfBusinessOrBuilder> placeOfBusinessEntryBuilder_;

            public static final Descriptors.Descriptor getDescriptor() {
                return PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusinessList_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusinessList_fieldAccessorTable.ensureFieldAccessorsInitialized(PlaceOfBusinessList.class, Builder.class);
            }

            private Builder() {
                this.placeOfBusinessEntry_ = Collections.emptyList();
                this.maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                this.placeOfBusinessEntry_ = Collections.emptyList();
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    this.getPlaceOfBusinessEntryFieldBuilder();
                }

            }

            private static Builder create() {
                return new Builder();
            }

            public Builder clear() {
                super.clear();
                if (this.placeOfBusinessEntryBuilder_ == null) {
                    this.placeOfBusinessEntry_ = Collections.emptyList();
                    this.bitField0_ &= -2;
                } else {
                    this.placeOfBusinessEntryBuilder_.clear();
                }

                return this;
            }

            public Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusinessList_descriptor;
            }

            public PlaceOfBusinessList getDefaultInstanceForType() {
                return PlaceOfBusinessList.getDefaultInstance();
            }

            public PlaceOfBusinessList build() {
                PlaceOfBusinessList result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public PlaceOfBusinessList buildPartial() {
                PlaceOfBusinessList result = new PlaceOfBusinessList(this);
                int from_bitField0_ = this.bitField0_;
                if (this.placeOfBusinessEntryBuilder_ == null) {
                    if ((from_bitField0_ & 1) == 1) {
                        this.placeOfBusinessEntry_ = Collections.unmodifiableList(this.placeOfBusinessEntry_);
                        this.bitField0_ &= -2;
                    }

                    result.placeOfBusinessEntry_ = this.placeOfBusinessEntry_;
                } else {
                    result.placeOfBusinessEntry_ = this.placeOfBusinessEntryBuilder_.build();
                }

                this.onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof PlaceOfBusinessList) {
                    return this.mergeFrom((PlaceOfBusinessList) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(PlaceOfBusinessList other) {
                if (other == PlaceOfBusinessList.getDefaultInstance()) {
                    return this;
                } else {
                    if (this.placeOfBusinessEntryBuilder_ == null) {
                        if (!other.placeOfBusinessEntry_.isEmpty()) {
                            if (this.placeOfBusinessEntry_.isEmpty()) {
                                this.placeOfBusinessEntry_ = other.placeOfBusinessEntry_;
                                this.bitField0_ &= -2;
                            } else {
                                this.ensurePlaceOfBusinessEntryIsMutable();
                                this.placeOfBusinessEntry_.addAll(other.placeOfBusinessEntry_);
                            }

                            this.onChanged();
                        }
                    } else if (!other.placeOfBusinessEntry_.isEmpty()) {
                        if (this.placeOfBusinessEntryBuilder_.isEmpty()) {
                            this.placeOfBusinessEntryBuilder_.dispose();
                            this.placeOfBusinessEntryBuilder_ = null;
                            this.placeOfBusinessEntry_ = other.placeOfBusinessEntry_;
                            this.bitField0_ &= -2;
                            this.placeOfBusinessEntryBuilder_ = GeneratedMessage.alwaysUseFieldBuilders ? this.getPlaceOfBusinessEntryFieldBuilder() : null;
                        } else {
                            this.placeOfBusinessEntryBuilder_.addAllMessages(other.placeOfBusinessEntry_);
                        }
                    }

                    this.mergeUnknownFields(other.getUnknownFields());
                    return this;
                }
            }

            public final boolean isInitialized() {
                for (int i = 0; i < this.getPlaceOfBusinessEntryCount(); ++i) {
                    if (!this.getPlaceOfBusinessEntry(i).isInitialized()) {
                        return false;
                    }
                }

                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                PlaceOfBusinessList parsedMessage = null;

                try {
                    parsedMessage = PlaceOfBusinessList.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (PlaceOfBusinessList) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            private void ensurePlaceOfBusinessEntryIsMutable() {
                if ((this.bitField0_ & 1) != 1) {
                    this.placeOfBusinessEntry_ = new ArrayList<>(this.placeOfBusinessEntry_);
                    this.bitField0_ |= 1;
                }

            }

            public List<PlaceOfBusiness> getPlaceOfBusinessEntryList() {
                return this.placeOfBusinessEntryBuilder_ == null ? Collections.unmodifiableList(this.placeOfBusinessEntry_) : this.placeOfBusinessEntryBuilder_.getMessageList();
            }

            public int getPlaceOfBusinessEntryCount() {
                return this.placeOfBusinessEntryBuilder_ == null ? this.placeOfBusinessEntry_.size() : this.placeOfBusinessEntryBuilder_.getCount();
            }

            public PlaceOfBusiness getPlaceOfBusinessEntry(int index) {
                return this.placeOfBusinessEntryBuilder_ == null ? this.placeOfBusinessEntry_.get(index) : this.placeOfBusinessEntryBuilder_.getMessage(index);
            }

            public Builder setPlaceOfBusinessEntry(int index, PlaceOfBusiness value) {
                if (this.placeOfBusinessEntryBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensurePlaceOfBusinessEntryIsMutable();
                    this.placeOfBusinessEntry_.set(index, value);
                    this.onChanged();
                } else {
                    this.placeOfBusinessEntryBuilder_.setMessage(index, value);
                }

                return this;
            }

            public Builder setPlaceOfBusinessEntry(int index, PlaceOfBusiness.Builder builderForValue) {
                if (this.placeOfBusinessEntryBuilder_ == null) {
                    this.ensurePlaceOfBusinessEntryIsMutable();
                    this.placeOfBusinessEntry_.set(index, builderForValue.build());
                    this.onChanged();
                } else {
                    this.placeOfBusinessEntryBuilder_.setMessage(index, builderForValue.build());
                }

                return this;
            }

            public Builder addPlaceOfBusinessEntry(PlaceOfBusiness value) {
                if (this.placeOfBusinessEntryBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensurePlaceOfBusinessEntryIsMutable();
                    this.placeOfBusinessEntry_.add(value);
                    this.onChanged();
                } else {
                    this.placeOfBusinessEntryBuilder_.addMessage(value);
                }

                return this;
            }

            public Builder addPlaceOfBusinessEntry(int index, PlaceOfBusiness value) {
                if (this.placeOfBusinessEntryBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensurePlaceOfBusinessEntryIsMutable();
                    this.placeOfBusinessEntry_.add(index, value);
                    this.onChanged();
                } else {
                    this.placeOfBusinessEntryBuilder_.addMessage(index, value);
                }

                return this;
            }

            public Builder addPlaceOfBusinessEntry(PlaceOfBusiness.Builder builderForValue) {
                if (this.placeOfBusinessEntryBuilder_ == null) {
                    this.ensurePlaceOfBusinessEntryIsMutable();
                    this.placeOfBusinessEntry_.add(builderForValue.build());
                    this.onChanged();
                } else {
                    this.placeOfBusinessEntryBuilder_.addMessage(builderForValue.build());
                }

                return this;
            }

            public Builder addPlaceOfBusinessEntry(int index, PlaceOfBusiness.Builder builderForValue) {
                if (this.placeOfBusinessEntryBuilder_ == null) {
                    this.ensurePlaceOfBusinessEntryIsMutable();
                    this.placeOfBusinessEntry_.add(index, builderForValue.build());
                    this.onChanged();
                } else {
                    this.placeOfBusinessEntryBuilder_.addMessage(index, builderForValue.build());
                }

                return this;
            }

            public Builder addAllPlaceOfBusinessEntry(Iterable<? extends PlaceOfBusiness> values) {
                if (this.placeOfBusinessEntryBuilder_ == null) {
                    this.ensurePlaceOfBusinessEntryIsMutable();
                    GeneratedMessage.Builder.addAll(values, this.placeOfBusinessEntry_);
                    this.onChanged();
                } else {
                    this.placeOfBusinessEntryBuilder_.addAllMessages(values);
                }

                return this;
            }

            public Builder clearPlaceOfBusinessEntry() {
                if (this.placeOfBusinessEntryBuilder_ == null) {
                    this.placeOfBusinessEntry_ = Collections.emptyList();
                    this.bitField0_ &= -2;
                    this.onChanged();
                } else {
                    this.placeOfBusinessEntryBuilder_.clear();
                }

                return this;
            }

            public Builder removePlaceOfBusinessEntry(int index) {
                if (this.placeOfBusinessEntryBuilder_ == null) {
                    this.ensurePlaceOfBusinessEntryIsMutable();
                    this.placeOfBusinessEntry_.remove(index);
                    this.onChanged();
                } else {
                    this.placeOfBusinessEntryBuilder_.remove(index);
                }

                return this;
            }

            public PlaceOfBusiness.Builder getPlaceOfBusinessEntryBuilder(int index) {
                return this.getPlaceOfBusinessEntryFieldBuilder().getBuilder(index);
            }

            public PlaceOfBusinessOrBuilder getPlaceOfBusinessEntryOrBuilder(int index) {
                return this.placeOfBusinessEntryBuilder_ == null ? this.placeOfBusinessEntry_.get(index) : this.placeOfBusinessEntryBuilder_.getMessageOrBuilder(index);
            }

            public List<? extends PlaceOfBusinessOrBuilder> getPlaceOfBusinessEntryOrBuilderList() {
                return this.placeOfBusinessEntryBuilder_ != null ? this.placeOfBusinessEntryBuilder_.getMessageOrBuilderList() : Collections.unmodifiableList(this.placeOfBusinessEntry_);
            }

            public PlaceOfBusiness.Builder addPlaceOfBusinessEntryBuilder() {
                return this.getPlaceOfBusinessEntryFieldBuilder().addBuilder(PlaceOfBusiness.getDefaultInstance());
            }

            public PlaceOfBusiness.Builder addPlaceOfBusinessEntryBuilder(int index) {
                return this.getPlaceOfBusinessEntryFieldBuilder().addBuilder(index, PlaceOfBusiness.getDefaultInstance());
            }

            public List<PlaceOfBusiness.Builder> getPlaceOfBusinessEntryBuilderList() {
                return this.getPlaceOfBusinessEntryFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilder<PlaceOfBusiness, PlaceOfBusiness.Builder, PlaceOfBusinessOrBuilder> getPlaceOfBusinessEntryFieldBuilder() {
                if (this.placeOfBusinessEntryBuilder_ == null) {
                    this.placeOfBusinessEntryBuilder_ = new RepeatedFieldBuilder<>(this.placeOfBusinessEntry_, (this.bitField0_ & 1) == 1, this.getParentForChildren(), this.isClean());
                    this.placeOfBusinessEntry_ = null;
                }

                return this.placeOfBusinessEntryBuilder_;
            }
        }
    }

    public interface PlaceOfBusinessListOrBuilder extends MessageOrBuilder {
        List<PlaceOfBusiness> getPlaceOfBusinessEntryList();

        PlaceOfBusiness getPlaceOfBusinessEntry(int index);

        int getPlaceOfBusinessEntryCount();

        List<? extends PlaceOfBusinessOrBuilder> getPlaceOfBusinessEntryOrBuilderList();

        PlaceOfBusinessOrBuilder getPlaceOfBusinessEntryOrBuilder(int index);
    }

    public static final class PlaceOfBusiness extends GeneratedMessage implements PlaceOfBusinessOrBuilder {
        public static final int NUMBER_FIELD_NUMBER = 1;
        public static final int NAME_FIELD_NUMBER = 2;
        public static Parser<PlaceOfBusiness> PARSER = new AbstractParser<PlaceOfBusiness>() {
            public PlaceOfBusiness parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new PlaceOfBusiness(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0L;
        private static final PlaceOfBusiness defaultInstance = new PlaceOfBusiness(true);
        private final UnknownFieldSet unknownFields;
        private int bitField0_;
        private Object number_;
        private Object name_;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;

        private PlaceOfBusiness(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        private PlaceOfBusiness(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        private PlaceOfBusiness(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            this.bitField0_ |= 1;
                            this.number_ = input.readBytes();
                            break;
                        case 18:
                            this.bitField0_ |= 2;
                            this.name_ = input.readBytes();
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }
        }

        public static PlaceOfBusiness getDefaultInstance() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusiness_descriptor;
        }

        public static PlaceOfBusiness parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PlaceOfBusiness parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PlaceOfBusiness parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PlaceOfBusiness parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PlaceOfBusiness parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static PlaceOfBusiness parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static PlaceOfBusiness parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static PlaceOfBusiness parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static PlaceOfBusiness parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static PlaceOfBusiness parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public static Builder newBuilder(PlaceOfBusiness prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        public Parser<PlaceOfBusiness> getParserForType() {
            return PARSER;
        }

        public boolean hasNumber() {
            return (this.bitField0_ & 1) == 1;
        }

        public String getNumber() {
            Object ref = this.number_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.number_ = s;
                }

                return s;
            }
        }

        public ByteString getNumberBytes() {
            Object ref = this.number_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.number_ = b;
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
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.name_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusiness_fieldAccessorTable.ensureFieldAccessorsInitialized(PlaceOfBusiness.class, Builder.class);
        }

        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return new Builder(parent);
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public PlaceOfBusiness getDefaultInstanceForType() {
            return defaultInstance;
        }

        private void initFields() {
            this.number_ = "";
            this.name_ = "";
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            } else if (!this.hasNumber()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasName()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeBytes(1, this.getNumberBytes());
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(2, this.getNameBytes());
            }

            this.getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeBytesSize(1, this.getNumberBytes());
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, this.getNameBytes());
                }

                size += this.getUnknownFields().getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        static {
            defaultInstance.initFields();
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements PlaceOfBusinessOrBuilder {
            private int bitField0_;
            private Object number_;
            private Object name_;

            public static final Descriptors.Descriptor getDescriptor() {
                return PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusiness_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusiness_fieldAccessorTable.ensureFieldAccessorsInitialized(PlaceOfBusiness.class, Builder.class);
            }

            private Builder() {
                this.number_ = "";
                this.name_ = "";
                this.maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                this.number_ = "";
                this.name_ = "";
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                }

            }

            private static Builder create() {
                return new Builder();
            }

            public Builder clear() {
                super.clear();
                this.number_ = "";
                this.bitField0_ &= -2;
                this.name_ = "";
                this.bitField0_ &= -3;
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusiness_descriptor;
            }

            public PlaceOfBusiness getDefaultInstanceForType() {
                return PlaceOfBusiness.getDefaultInstance();
            }

            public PlaceOfBusiness build() {
                PlaceOfBusiness result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public PlaceOfBusiness buildPartial() {
                PlaceOfBusiness result = new PlaceOfBusiness(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.number_ = this.number_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.name_ = this.name_;
                result.bitField0_ = to_bitField0_;
                this.onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof PlaceOfBusiness) {
                    return this.mergeFrom((PlaceOfBusiness) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(PlaceOfBusiness other) {
                if (other == PlaceOfBusiness.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasNumber()) {
                        this.bitField0_ |= 1;
                        this.number_ = other.number_;
                        this.onChanged();
                    }

                    if (other.hasName()) {
                        this.bitField0_ |= 2;
                        this.name_ = other.name_;
                        this.onChanged();
                    }

                    this.mergeUnknownFields(other.getUnknownFields());
                    return this;
                }
            }

            public final boolean isInitialized() {
                if (!this.hasNumber()) {
                    return false;
                } else {
                    return this.hasName();
                }
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                PlaceOfBusiness parsedMessage = null;

                try {
                    parsedMessage = PlaceOfBusiness.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (PlaceOfBusiness) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasNumber() {
                return (this.bitField0_ & 1) == 1;
            }

            public String getNumber() {
                Object ref = this.number_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.number_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getNumberBytes() {
                Object ref = this.number_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.number_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setNumber(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.number_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Builder clearNumber() {
                this.bitField0_ &= -2;
                this.number_ = getDefaultInstance().getNumber();
                this.onChanged();
                return this;
            }

            public Builder setNumberBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.number_ = value;
                    this.onChanged();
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
                    this.name_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getNameBytes() {
                Object ref = this.name_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.name_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.name_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Builder clearName() {
                this.bitField0_ &= -3;
                this.name_ = getDefaultInstance().getName();
                this.onChanged();
                return this;
            }

            public Builder setNameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.name_ = value;
                    this.onChanged();
                    return this;
                }
            }
        }
    }

    public interface PlaceOfBusinessOrBuilder extends MessageOrBuilder {
        boolean hasNumber();

        String getNumber();

        ByteString getNumberBytes();

        boolean hasName();

        String getName();

        ByteString getNameBytes();
    }
}
