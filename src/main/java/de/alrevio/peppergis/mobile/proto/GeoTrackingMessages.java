/*
 * Defines three protocol buffer message types: a list of tracking records, a single record with a
 * tour number, two int32 coordinates, an int64 time and a type string, and a standalone time
 * value. Each type has an immutable message class, a mutable Builder, a PARSER and a read-only
 * OrBuilder interface. Bytes become a message through PARSER, whose parsePartialFrom runs a
 * private stream constructor that reads tags until end of input. Builders hold values and presence
 * bits and produce messages through buildPartial, and build also rejects records that lack
 * required fields. Messages write themselves back with writeTo after getSerializedSize has
 * computed and memoized their encoded length, and the outer static block builds the file
 * descriptor and the accessor tables that every reflective call depends on.
 */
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

/**
 * Holds the three message types and the static descriptor state they share; the private
 * constructor keeps it from being instantiated.
 */
public final class GeoTrackingMessages {
    private GeoTrackingMessages() {
    }

    /**
     * These types declare no extensions, so nothing is added to the registry; callers may still
     * pass a registry through the parse methods, and it is handed on unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    /**
     * Immutable message holding repeated field 1, a sequence of GeoTracking entries kept in stream
     * or insertion order. Instances come from the Builder, the PARSER or the static default
     * instance. Once built, the list it holds is never written to again, so the memoized size and
     * initialization results stay valid for the life of the object.
     */
    public static final class GeoTrackingList
            extends GeneratedMessage
            implements GeoTrackingMessages.GeoTrackingListOrBuilder {


        /**
         * Used by Builder.buildPartial, which assigns geoTracking_ on the result right after this
         * returns; the builder's unknown fields are carried over as they are.
         */
        private GeoTrackingList(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Only for the default instance: there is no stream and no builder, so it starts with the
         * empty unknown-field set, and the static block below then sets the field defaults.
         */
        private GeoTrackingList(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Returns the shared empty message; Builder.mergeFrom compares against it by identity to
         * skip merging entirely.
         */
        public static GeoTrackingList getDefaultInstance() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;
        /**
         * Created before the static block runs, which is why initFields is called there rather
         * than in the no-init constructor.
         */
        private static final GeoTrackingList defaultInstance = new GeoTrackingList(true);

        static {
            defaultInstance.initFields();
        }

        public GeoTrackingList getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Reads fields from the stream until readTag returns 0 at end of input, or until
         * parseUnknownField reports an end-group tag. Tag 10 is field 1 with wire type 2 (1 << 3 |
         * 2), a length-delimited nested GeoTracking; each occurrence is appended, so entries keep
         * the order they had on the wire. Tags this type does not know are kept in unknownFields
         * so that writeTo emits them again unchanged.
         */
        private GeoTrackingList(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Starts geoTracking_ as the shared empty list; only the first tag 10 replaces it with
            // a private ArrayList, so a stream with no entries allocates nothing.
            initFields();
            // Bit 0 of mutable_bitField0_ records that geoTracking_ was swapped from the shared
            // empty list to a private ArrayList. The finally block relies on this bit to decide
            // whether to wrap the list.
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        default:
                            // Unknown tags are copied into unknownFieldsBuilder; a false result
                            // means an end-group tag was reached, which ends this message.
                            if (parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                                continue;
                            }
                            done = true;


                            break;
                        case 0:
                            done = true;


                            break;
                        case 10:
                            // Only the first entry allocates; later ones append to the same list.
                            // Example: three tag-10 entries allocate once and leave a list of size
                            // 3 with bit 0 set.
                            if ((mutable_bitField0_ & 0x1) != 1) {
                                this.geoTracking_ = new ArrayList<>();
                                mutable_bitField0_ |= 1;
                            }
                            // readMessage reads the length prefix and hands the bytes to
                            // GeoTracking.PARSER's partial parse, so an entry missing required
                            // fields is accepted here; that problem is reported later by
                            // isInitialized.
                            this.geoTracking_.add(input.readMessage(GeoTracking.PARSER, extensionRegistry));
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaching this partly filled message lets Builder.mergeFrom(CodedInputStream)
                // keep the entries read before the error.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other I/O failures are rewrapped so callers see one exception type that still
                // carries the partial message.
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure alike, so even the unfinished message handed out
                // with an exception has an unmodifiable list and built unknown fields.
                if ((mutable_bitField0_ & 0x1) == 1) {
                    this.geoTracking_ = Collections.unmodifiableList(this.geoTracking_);
                }
                this.unknownFields = unknownFieldsBuilder.build();
                makeExtensionsImmutable();
            }
        }

        /**
         * Reads a static field of the outer class, which triggers its static block if it has not
         * run yet; the value is null only during that block.
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_GeoTrackingList_descriptor;
        }

        /**
         * Binds the reflection accessors to this class and its Builder on first use; the table
         * itself is created by the assigner in the outer static block.
         */
        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_GeoTrackingList_fieldAccessorTable.ensureFieldAccessorsInitialized(GeoTrackingList.class, Builder.class);
        }

        public Parser<GeoTrackingList> getParserForType() {
            return PARSER;
        }

        /**
         * Field number used on the wire; each entry is written with tag 10, which is 1 << 3 | 2
         * for a length-delimited value.
         */
        public static final int GEOTRACKING_FIELD_NUMBER = 1;
        /**
         * Holds the shared empty list or a list that the parsing constructor or buildPartial has
         * already made unmodifiable or stopped writing to, so the getters below return it directly
         * without copying.
         */
        private List<GeoTrackingMessages.GeoTracking> geoTracking_;

        public List<GeoTrackingMessages.GeoTracking> getGeoTrackingList() {
            return this.geoTracking_;
        }

        public List<? extends GeoTrackingMessages.GeoTrackingOrBuilder> getGeoTrackingOrBuilderList() {
            return this.geoTracking_;
        }

        public int getGeoTrackingCount() {
            return this.geoTracking_.size();
        }

        /**
         * Behaves as List.get: an index outside 0 to getGeoTrackingCount() - 1 throws
         * IndexOutOfBoundsException.
         */
        public GeoTrackingMessages.GeoTracking getGeoTracking(int index) {
            return this.geoTracking_.get(index);
        }

        public GeoTrackingMessages.GeoTrackingOrBuilder getGeoTrackingOrBuilder(int index) {
            return this.geoTracking_.get(index);
        }

        /**
         * Sets the field default; called by the parsing constructor and, through the static block,
         * for the default instance, while the builder path assigns the list directly.
         */
        private void initFields() {
            this.geoTracking_ = Collections.emptyList();
        }

        /**
         * Three states: -1 not yet computed, 0 some entry lacks required fields, 1 every entry is
         * complete.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * The list has no required fields of its own, so the result depends only on its entries,
         * and one incomplete GeoTracking makes the whole list incomplete. Example: entries
         * [complete, missing type] memoize 0 and return false, and an empty list returns true.
         */
        public final boolean isInitialized() {
            byte memoized = this.memoizedIsInitialized;
            if (memoized != -1) {
                return memoized == 1;
            }
            for (int i = 0; i < getGeoTrackingCount(); i++) {
                if (!getGeoTracking(i).isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Each entry is written as tag 10, a varint length and the entry's own bytes, followed by
         * any unknown fields kept from parsing.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // The returned size is discarded; the call fills the memoized sizes, including each
            // entry's, which writeMessage reads for the length prefixes.
            getSerializedSize();
            for (int i = 0; i < this.geoTracking_.size(); i++) {
                output.writeMessage(1, this.geoTracking_.get(i));
            }
            getUnknownFields().writeTo(output);
        }

        /**
         * -1 means not yet computed; caching holds because the message does not change after
         * construction.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Sums tag, length prefix and body for each entry, then adds the unknown fields. Example:
         * one entry whose own size is 20 bytes adds 1 tag byte, 1 length byte and 20, giving 22
         * plus the unknown fields' size.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            for (int i = 0; i < this.geoTracking_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(1, this.geoTracking_.get(i));
            }
            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return this.memoizedSerializedSize;
        }

        /**
         * Java serialization goes through the superclass's replacement object rather than these
         * fields directly.
         */
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Every parseFrom overload delegates to PARSER, whose full parse also checks isInitialized
         * and throws InvalidProtocolBufferException when any entry lacks a required field.
         */
        public static GeoTrackingList parseFrom(ByteString bytes)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes);
        }

        public static GeoTrackingList parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes, extensionRegistry);
        }

        public static GeoTrackingList parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GeoTrackingList parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GeoTrackingList parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static GeoTrackingList parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first, so several messages can be read from one stream in
         * sequence; returns null when the stream is already at its end.
         */
        public static GeoTrackingList parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static GeoTrackingList parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static GeoTrackingList parseFrom(CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static GeoTrackingList parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * A new builder holds no entries; call build() or buildPartial() to obtain the message.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies the prototype's entries and unknown fields into a fresh builder; the prototype
         * itself is left untouched.
         */
        public static Builder newBuilder(GeoTrackingList prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Used by the superclass when this message is edited as part of a parent builder, so
         * changes made here can be reported to that parent.
         */
        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return new Builder(parent);
        }

        /**
         * Mutable counterpart that keeps the entries in one of two forms: a plain list in
         * geoTracking_ or, once nested builders are requested, a RepeatedFieldBuilder in
         * geoTrackingBuilder_. Every accessor checks geoTrackingBuilder_ first to pick the live
         * form, and only one form holds the data at any time.
         */
        public static final class Builder
                extends GeneratedMessage.Builder<Builder>
                implements GeoTrackingMessages.GeoTrackingListOrBuilder {
            /**
             * Bit 0 set means geoTracking_ is a private ArrayList this builder may change in
             * place; clear means it is a shared or unmodifiable list that has to be copied before
             * any change.
             */
            private int bitField0_;


            public static final Descriptors.Descriptor getDescriptor() {
                return GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_GeoTrackingList_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_GeoTrackingList_fieldAccessorTable.ensureFieldAccessorsInitialized(GeoTrackingList.class, Builder.class);
            }


            private Builder() {
                // Builders start in the plain-list form unless the superclass flag below forces
                // the nested-builder form.
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * When the superclass's alwaysUseFieldBuilders flag is on, the nested-builder form is
             * created at once instead of waiting for the first request for an entry builder.
             */
            private void maybeForceBuilderInitialization() {
                if (GeoTrackingList.alwaysUseFieldBuilders) {
                    getGeoTrackingFieldBuilder();
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets without copying: the shared empty list is assigned and bit 0 cleared, so the
             * next add allocates a fresh ArrayList. In the nested-builder form that builder is
             * emptied instead and kept.
             */
            public Builder clear() {
                super.clear();
                if (this.geoTrackingBuilder_ == null) {
                    this.geoTracking_ = Collections.emptyList();
                    this.bitField0_ &= 0xFFFFFFFE;
                } else {
                    this.geoTrackingBuilder_.clear();
                }
                return this;
            }

            /**
             * Builds a partial message, skipping required-field checks, and merges it into a new
             * builder; because the new builder starts empty, both builders end up sharing the now
             * unmodifiable list until either one changes it and copies.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_GeoTrackingList_descriptor;
            }

            public GeoTrackingMessages.GeoTrackingList getDefaultInstanceForType() {
                return GeoTrackingMessages.GeoTrackingList.getDefaultInstance();
            }

            /**
             * Throws an UninitializedMessageException when any entry lacks a required field;
             * buildPartial returns the same list without that check.
             */
            public GeoTrackingMessages.GeoTrackingList build() {
                GeoTrackingMessages.GeoTrackingList result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * When this builder owns a private list, the list is wrapped unmodifiable and bit 0
             * cleared before the result receives it, so a later add here copies the list instead
             * of changing the built message. Without that step a GeoTrackingList could change
             * after build and its memoized size would be stale.
             */
            public GeoTrackingMessages.GeoTrackingList buildPartial() {
                GeoTrackingMessages.GeoTrackingList result = new GeoTrackingMessages.GeoTrackingList(this);
                int from_bitField0_ = this.bitField0_;
                if (this.geoTrackingBuilder_ == null) {
                    if ((from_bitField0_ & 0x1) == 1) {
                        this.geoTracking_ = Collections.unmodifiableList(this.geoTracking_);
                        this.bitField0_ &= 0xFFFFFFFE;
                    }
                    result.geoTracking_ = this.geoTracking_;
                } else {
                    result.geoTracking_ = this.geoTrackingBuilder_.build();
                }
                onBuilt();
                return result;
            }

            /**
             * Uses the typed merge when other is a GeoTrackingList; any other message type falls
             * back to the superclass's descriptor-based merge.
             */
            public Builder mergeFrom(Message other) {
                if ((other instanceof GeoTrackingMessages.GeoTrackingList)) {
                    return mergeFrom((GeoTrackingMessages.GeoTrackingList) other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * Appends other's entries after this builder's and merges its unknown fields; existing
             * entries are never replaced. When this builder has no entries it adopts other's list
             * object directly, avoiding a copy, and clears bit 0 so the shared list is copied
             * before any later change. Example: this holds [a, b] and other holds [c], giving [a,
             * b, c].
             */
            public Builder mergeFrom(GeoTrackingMessages.GeoTrackingList other) {
                // Merging the default instance would add nothing, so it returns at once.
                if (other == GeoTrackingMessages.GeoTrackingList.getDefaultInstance()) {
                    return this;
                }
                if (this.geoTrackingBuilder_ == null) {
                    if (!other.geoTracking_.isEmpty()) {
                        if (this.geoTracking_.isEmpty()) {
                            this.geoTracking_ = other.geoTracking_;
                            this.bitField0_ &= 0xFFFFFFFE;
                        } else {
                            ensureGeoTrackingIsMutable();
                            this.geoTracking_.addAll(other.geoTracking_);
                        }
                        onChanged();
                    }
                } else if (!other.geoTracking_.isEmpty()) {
                    // In the nested-builder form with no entries, that builder is discarded and
                    // other's list adopted as in the plain form; it is recreated only when
                    // alwaysUseFieldBuilders demands it, and getGeoTrackingFieldBuilder then moves
                    // the list into it.
                    if (this.geoTrackingBuilder_.isEmpty()) {
                        this.geoTrackingBuilder_.dispose();
                        this.geoTrackingBuilder_ = null;
                        this.geoTracking_ = other.geoTracking_;
                        this.bitField0_ &= 0xFFFFFFFE;
                        this.geoTrackingBuilder_ = (GeoTrackingList.alwaysUseFieldBuilders ? getGeoTrackingFieldBuilder() : null);
                    } else {
                        this.geoTrackingBuilder_.addAllMessages(other.geoTracking_);
                    }
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }


            /**
             * Not memoized, unlike the message's check, because the builder's entries can change
             * between calls.
             */
            public final boolean isInitialized() {
                for (int i = 0; i < getGeoTrackingCount(); i++) {
                    if (!getGeoTracking(i).isInitialized()) {
                        return false;
                    }
                }
                return true;
            }

            /**
             * Parses one whole message partially and merges it into this builder. On failure the
             * exception's unfinished message is merged in the finally block before the exception
             * propagates, so entries read before the error remain in the builder.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                GeoTrackingMessages.GeoTrackingList parsed = null;
                try {
                    parsed = GeoTrackingMessages.GeoTrackingList.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsed = (GeoTrackingMessages.GeoTrackingList) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsed != null) {
                        mergeFrom(parsed);
                    }
                }
                return this;
            }

            /**
             * Live only while geoTrackingBuilder_ is null; getGeoTrackingFieldBuilder sets it to
             * null when it hands the entries over.
             */
            private List<GeoTrackingMessages.GeoTracking> geoTracking_ = Collections.emptyList();
            /**
             * Created lazily by getGeoTrackingFieldBuilder, for example when getGeoTrackingBuilder
             * or addGeoTrackingBuilder is called; from then on all reads and writes go through it.
             */
            private RepeatedFieldBuilder<GeoTrackingMessages.GeoTracking, GeoTrackingMessages.GeoTracking.Builder, GeoTrackingMessages.GeoTrackingOrBuilder> geoTrackingBuilder_;

            /**
             * Copy-on-write step: the first change after construction, buildPartial or adoption of
             * another list copies the current entries into a private ArrayList and sets bit 0;
             * later calls see the bit and do nothing.
             */
            private void ensureGeoTrackingIsMutable() {
                if ((this.bitField0_ & 0x1) != 1) {
                    this.geoTracking_ = new ArrayList<>(this.geoTracking_);
                    this.bitField0_ |= 1;
                }
            }

            /**
             * Wraps the list so callers cannot change the builder except through its methods,
             * which keep bit 0 and onChanged in step.
             */
            public List<GeoTrackingMessages.GeoTracking> getGeoTrackingList() {
                if (this.geoTrackingBuilder_ == null) {
                    return Collections.unmodifiableList(this.geoTracking_);
                }
                return this.geoTrackingBuilder_.getMessageList();
            }

            public int getGeoTrackingCount() {
                if (this.geoTrackingBuilder_ == null) {
                    return this.geoTracking_.size();
                }
                return this.geoTrackingBuilder_.getCount();
            }

            /**
             * Reads from whichever form holds the entries; in the nested-builder form an entry
             * that is being edited is built into a message for the return value.
             */
            public GeoTrackingMessages.GeoTracking getGeoTracking(int index) {
                if (this.geoTrackingBuilder_ == null) {
                    return this.geoTracking_.get(index);
                }
                return this.geoTrackingBuilder_.getMessage(index);
            }

            /**
             * Replaces the entry at index. In the list form a null value throws
             * NullPointerException before anything changes, and a bad index throws
             * IndexOutOfBoundsException after a shared list has been copied.
             */
            public Builder setGeoTracking(int index, GeoTrackingMessages.GeoTracking value) {
                if (this.geoTrackingBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureGeoTrackingIsMutable();
                    this.geoTracking_.set(index, value);
                    onChanged();
                } else {
                    this.geoTrackingBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * builderForValue.build() throws if the entry lacks latitude, longitude, timeInSeconds
             * or type, so incomplete entries cannot enter through this overload.
             */
            public Builder setGeoTracking(int index, GeoTrackingMessages.GeoTracking.Builder builderForValue) {
                if (this.geoTrackingBuilder_ == null) {
                    ensureGeoTrackingIsMutable();
                    this.geoTracking_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    this.geoTrackingBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * Appends at the end; a null value is rejected before the list is copied or touched.
             */
            public Builder addGeoTracking(GeoTrackingMessages.GeoTracking value) {
                if (this.geoTrackingBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureGeoTrackingIsMutable();
                    this.geoTracking_.add(value);
                    onChanged();
                } else {
                    this.geoTrackingBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * Inserts at index and shifts later entries up by one; an index equal to the current
             * count appends.
             */
            public Builder addGeoTracking(int index, GeoTrackingMessages.GeoTracking value) {
                if (this.geoTrackingBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureGeoTrackingIsMutable();
                    this.geoTracking_.add(index, value);
                    onChanged();
                } else {
                    this.geoTrackingBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * Builds the entry first, so a builder missing required fields throws and the list
             * stays unchanged.
             */
            public Builder addGeoTracking(GeoTrackingMessages.GeoTracking.Builder builderForValue) {
                if (this.geoTrackingBuilder_ == null) {
                    ensureGeoTrackingIsMutable();
                    this.geoTracking_.add(builderForValue.build());
                    onChanged();
                } else {
                    this.geoTrackingBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            public Builder addGeoTracking(int index, GeoTrackingMessages.GeoTracking.Builder builderForValue) {
                if (this.geoTrackingBuilder_ == null) {
                    ensureGeoTrackingIsMutable();
                    this.geoTracking_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    this.geoTrackingBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * Makes the list private first and then appends every value in iteration order.
             */
            public Builder addAllGeoTracking(Iterable<? extends GeoTrackingMessages.GeoTracking> values) {
                if (this.geoTrackingBuilder_ == null) {
                    ensureGeoTrackingIsMutable();
                    GeneratedMessage.Builder.addAll(values, this.geoTracking_);
                    onChanged();
                } else {
                    this.geoTrackingBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * Drops all entries. In the list form this swaps in the shared empty list and clears
             * bit 0 rather than emptying a list that may be shared with a built message.
             */
            public Builder clearGeoTracking() {
                if (this.geoTrackingBuilder_ == null) {
                    this.geoTracking_ = Collections.emptyList();
                    this.bitField0_ &= 0xFFFFFFFE;
                    onChanged();
                } else {
                    this.geoTrackingBuilder_.clear();
                }
                return this;
            }

            /**
             * Removes the entry at index and shifts later entries down; the copy from
             * ensureGeoTrackingIsMutable leaves any shared list untouched.
             */
            public Builder removeGeoTracking(int index) {
                if (this.geoTrackingBuilder_ == null) {
                    ensureGeoTrackingIsMutable();
                    this.geoTracking_.remove(index);
                    onChanged();
                } else {
                    this.geoTrackingBuilder_.remove(index);
                }
                return this;
            }

            /**
             * Switches the builder to the nested-builder form for good and returns a live builder
             * for the entry at index; changes made through it show up in this builder.
             */
            public GeoTrackingMessages.GeoTracking.Builder getGeoTrackingBuilder(int index) {
                return getGeoTrackingFieldBuilder().getBuilder(index);
            }

            /**
             * In the nested-builder form this may return the entry's builder rather than a
             * message, so callers should rely only on the read-only interface.
             */
            public GeoTrackingMessages.GeoTrackingOrBuilder getGeoTrackingOrBuilder(int index) {
                if (this.geoTrackingBuilder_ == null) {
                    return this.geoTracking_.get(index);
                }
                return this.geoTrackingBuilder_.getMessageOrBuilder(index);
            }

            public List<? extends GeoTrackingMessages.GeoTrackingOrBuilder> getGeoTrackingOrBuilderList() {
                if (this.geoTrackingBuilder_ != null) {
                    return this.geoTrackingBuilder_.getMessageOrBuilderList();
                }
                return Collections.unmodifiableList(this.geoTracking_);
            }

            /**
             * Appends a new entry that starts from GeoTracking's defaults, with none of its
             * required fields set, and returns its builder for filling in; build() fails until
             * they are set.
             */
            public GeoTrackingMessages.GeoTracking.Builder addGeoTrackingBuilder() {
                return getGeoTrackingFieldBuilder().addBuilder(GeoTrackingMessages.GeoTracking.getDefaultInstance());
            }

            public GeoTrackingMessages.GeoTracking.Builder addGeoTrackingBuilder(int index) {
                return getGeoTrackingFieldBuilder().addBuilder(index, GeoTrackingMessages.GeoTracking.getDefaultInstance());
            }

            public List<GeoTrackingMessages.GeoTracking.Builder> getGeoTrackingBuilderList() {
                return getGeoTrackingFieldBuilder().getBuilderList();
            }

            /**
             * Moves the entries into a RepeatedFieldBuilder on first use, passing bit 0 so it
             * knows whether it may change the list in place or must copy it, plus the parent hook
             * and the current clean state. geoTracking_ is set to null afterwards so that no code
             * path keeps using the plain list.
             */
            private RepeatedFieldBuilder<GeoTrackingMessages.GeoTracking, GeoTrackingMessages.GeoTracking.Builder, GeoTrackingMessages.GeoTrackingOrBuilder> getGeoTrackingFieldBuilder() {
                if (this.geoTrackingBuilder_ == null) {
                    this.geoTrackingBuilder_ = new RepeatedFieldBuilder<>(this.geoTracking_, (this.bitField0_ & 0x1) == 1, getParentForChildren(), isClean());


                    this.geoTracking_ = null;
                }
                return this.geoTrackingBuilder_;
            }

        }

        /**
         * Entry point for all parse methods: parsePartialFrom runs the stream constructor without
         * checking required fields, and AbstractParser's parseFrom variants add that check on top.
         */
        public static Parser<GeoTrackingList> PARSER = new AbstractParser<GeoTrackingList>() {
            public GeoTrackingMessages.GeoTrackingList parsePartialFrom(CodedInputStream input,
                                                                        ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new GeoTrackingMessages.GeoTrackingList(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0L;

    }

    /**
     * Read-only view shared by GeoTrackingList and its Builder, so code can read entries without
     * knowing which of the two it holds.
     */
    public static abstract interface GeoTrackingListOrBuilder
            extends MessageOrBuilder {
        public abstract List<GeoTrackingMessages.GeoTracking> getGeoTrackingList();

        public abstract GeoTrackingMessages.GeoTracking getGeoTracking(int index);

        public abstract int getGeoTrackingCount();

        public abstract List<? extends GeoTrackingMessages.GeoTrackingOrBuilder> getGeoTrackingOrBuilderList();

        public abstract GeoTrackingMessages.GeoTrackingOrBuilder getGeoTrackingOrBuilder(int index);
    }

    /**
     * One tracking record: tourNumber as field 1 (string), latitude and longitude as fields 2 and
     * 3 (int32), timeInSeconds as field 4 (int64) and type as field 5 (string). isInitialized
     * requires all of them except tourNumber. Presence of each field is kept in bitField0_, which
     * decides both what writeTo emits and what isInitialized reports.
     */
    public static final class GeoTracking
            extends GeneratedMessage
            implements GeoTrackingMessages.GeoTrackingOrBuilder {

        /**
         * Used by Builder.buildPartial, which then copies every value and the set presence bits
         * into the result.
         */
        private GeoTracking(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Only for the default instance; its field defaults are set by the static block below via
         * initFields.
         */
        private GeoTracking(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static GeoTracking getDefaultInstance() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;
        private static final GeoTracking defaultInstance = new GeoTracking(true);

        static {
            defaultInstance.initFields();
        }

        public GeoTracking getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Reads tags until end of input. A tag combines field number and wire type: 10 is field 1
         * length-delimited, 16, 24 and 32 are fields 2, 3 and 4 as varints, and 42 is field 5
         * length-delimited. Each known tag sets its presence bit before storing the value, and a
         * field that appears twice keeps the last value read.
         */
        private GeoTracking(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        default:
                            if (parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                                continue;
                            }
                            done = true;


                            break;
                        case 0:
                            done = true;


                            break;
                        case 10:
                            this.bitField0_ |= 1;
                            // Stored as a raw ByteString; getTourNumber decodes it to a String
                            // only when first asked.
                            this.tourNumber_ = input.readBytes();
                            break;
                        case 16:
                            this.bitField0_ |= 2;
                            // readInt32 decodes a varint; a negative value arrives as a 10-byte
                            // varint and is truncated back to 32 bits.
                            this.latitude_ = input.readInt32();
                            break;
                        case 24:
                            this.bitField0_ |= 4;
                            this.longitude_ = input.readInt32();
                            break;
                        case 32:
                            this.bitField0_ |= 8;
                            this.timeInSeconds_ = input.readInt64();
                            break;
                        case 42:
                            this.bitField0_ |= 16;
                            this.type_ = input.readBytes();
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Runs even when parsing fails, so an unfinished message handed out with the
                // exception still has its unknown fields.
                this.unknownFields = unknownFieldsBuilder.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_GeoTracking_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_GeoTracking_fieldAccessorTable.ensureFieldAccessorsInitialized(GeoTracking.class, Builder.class);
        }

        public Parser<GeoTracking> getParserForType() {
            return PARSER;
        }

        /**
         * Presence bits: 1 tourNumber, 2 latitude, 4 longitude, 8 timeInSeconds, 16 type. Example:
         * a record with latitude and type set holds 2 | 16 = 18.
         */
        private int bitField0_;
        public static final int TOURNUMBER_FIELD_NUMBER = 1;
        /**
         * Holds either a String or a ByteString; the getters below switch it between the two forms
         * and cache the result.
         */
        private Object tourNumber_;

        public boolean hasTourNumber() {
            return (this.bitField0_ & 0x1) == 1;
        }

        /**
         * Decodes stored bytes on first call. The String replaces the bytes only when they are
         * valid UTF-8; otherwise the original bytes stay so writeTo re-emits them unchanged, and
         * each later call decodes again.
         */
        public String getTourNumber() {
            Object ref = this.tourNumber_;
            if ((ref instanceof String)) {
                return (String) ref;
            }
            ByteString bytes = (ByteString) ref;
            String s = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.tourNumber_ = s;
            }
            return s;
        }

        /**
         * Encodes a stored String to UTF-8 once and caches the bytes, so getSerializedSize and
         * writeTo reuse them instead of encoding twice.
         */
        public ByteString getTourNumberBytes() {
            Object ref = this.tourNumber_;
            if ((ref instanceof String)) {
                ByteString bytes = ByteString.copyFromUtf8((String) ref);
                this.tourNumber_ = bytes;

                return bytes;
            }
            return (ByteString) ref;
        }


        /**
         * Written with tag 16, which is 2 << 3 | 0 for a varint.
         */
        public static final int LATITUDE_FIELD_NUMBER = 2;
        private int latitude_;

        public boolean hasLatitude() {
            return (this.bitField0_ & 0x2) == 2;
        }

        /**
         * Returns 0 when the field is unset; hasLatitude tells an unset field from a stored 0.
         */
        public int getLatitude() {
            return this.latitude_;
        }


        public static final int LONGITUDE_FIELD_NUMBER = 3;
        private int longitude_;

        public boolean hasLongitude() {
            return (this.bitField0_ & 0x4) == 4;
        }

        public int getLongitude() {
            return this.longitude_;
        }


        /**
         * Written with tag 32 as an int64 varint.
         */
        public static final int TIMEINSECONDS_FIELD_NUMBER = 4;
        private long timeInSeconds_;

        public boolean hasTimeInSeconds() {
            return (this.bitField0_ & 0x8) == 8;
        }

        public long getTimeInSeconds() {
            return this.timeInSeconds_;
        }

        /**
         * Written with tag 42, which is 5 << 3 | 2 for length-delimited bytes.
         */
        public static final int TYPE_FIELD_NUMBER = 5;
        private Object type_;

        public boolean hasType() {
            return (this.bitField0_ & 0x10) == 16;
        }

        /**
         * Same lazy decode as getTourNumber: valid UTF-8 bytes are replaced by the String, invalid
         * ones are kept as they are.
         */
        public String getType() {
            Object ref = this.type_;
            if ((ref instanceof String)) {
                return (String) ref;
            }
            ByteString bytes = (ByteString) ref;
            String s = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.type_ = s;
            }
            return s;
        }

        public ByteString getTypeBytes() {
            Object ref = this.type_;
            if ((ref instanceof String)) {
                ByteString bytes = ByteString.copyFromUtf8((String) ref);
                this.type_ = bytes;
                return bytes;
            }
            return (ByteString) ref;
        }

        /**
         * Default values: empty strings and zeros. They are what the getters return for unset
         * fields and what clearTourNumber and clearType read back from the default instance.
         */
        private void initFields() {
            this.tourNumber_ = "";
            this.latitude_ = 0;
            this.longitude_ = 0;
            this.timeInSeconds_ = 0L;
            this.type_ = "";
        }

        private byte memoizedIsInitialized = -1;

        /**
         * Checks only latitude, longitude, timeInSeconds and type; tourNumber may be absent.
         * Example: a record with tourNumber, latitude and longitude only passes the first two
         * checks, fails on timeInSeconds and memoizes 0.
         */
        public final boolean isInitialized() {
            byte memoized = this.memoizedIsInitialized;
            if (memoized != -1) {
                return memoized == 1;
            }
            if (!hasLatitude()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasLongitude()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasTimeInSeconds()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasType()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes only fields whose presence bit is set, in field-number order, then the unknown
         * fields; unset fields produce no bytes even though they hold default values in memory.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Fills the memoized size; as a side effect it also turns String fields into cached
            // ByteStrings that the writes below reuse.
            getSerializedSize();
            if ((this.bitField0_ & 0x1) == 1) {
                output.writeBytes(1, getTourNumberBytes());
            }
            if ((this.bitField0_ & 0x2) == 2) {
                output.writeInt32(2, this.latitude_);
            }
            if ((this.bitField0_ & 0x4) == 4) {
                output.writeInt32(3, this.longitude_);
            }
            if ((this.bitField0_ & 0x8) == 8) {
                output.writeInt64(4, this.timeInSeconds_);
            }
            if ((this.bitField0_ & 0x10) == 16) {
                output.writeBytes(5, getTypeBytes());
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        /**
         * Adds the tag plus the encoded value for each present field. Example: with only latitude
         * = 5 and longitude = -1 set, latitude takes 2 bytes (tag and one varint byte) and
         * longitude 11, because a negative int32 is sign-extended to a 10-byte varint, giving 13
         * plus the unknown fields.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((this.bitField0_ & 0x1) == 1) {
                size += CodedOutputStream.computeBytesSize(1, getTourNumberBytes());
            }
            if ((this.bitField0_ & 0x2) == 2) {
                size += CodedOutputStream.computeInt32Size(2, this.latitude_);
            }
            if ((this.bitField0_ & 0x4) == 4) {
                size += CodedOutputStream.computeInt32Size(3, this.longitude_);
            }
            if ((this.bitField0_ & 0x8) == 8) {
                size += CodedOutputStream.computeInt64Size(4, this.timeInSeconds_);
            }
            if ((this.bitField0_ & 0x10) == 16) {
                size += CodedOutputStream.computeBytesSize(5, getTypeBytes());
            }
            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Full parse: throws InvalidProtocolBufferException if latitude, longitude, timeInSeconds
         * or type is missing from the bytes.
         */
        public static GeoTracking parseFrom(ByteString bytes)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes);
        }

        public static GeoTracking parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes, extensionRegistry);
        }

        public static GeoTracking parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GeoTracking parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GeoTracking parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static GeoTracking parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix before the record; returns null when the stream is already
         * at its end.
         */
        public static GeoTracking parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static GeoTracking parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static GeoTracking parseFrom(CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static GeoTracking parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(GeoTracking prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return new Builder(parent);
        }

        /**
         * Mutable record whose setters set a value and its presence bit together and report the
         * change with onChanged; build rejects records missing any of the four required fields.
         */
        public static final class Builder
                extends GeneratedMessage.Builder<Builder>
                implements GeoTrackingMessages.GeoTrackingOrBuilder {
            /**
             * Same bit layout as the message's bitField0_; buildPartial copies it bit by bit.
             */
            private int bitField0_;
            /**
             * String or ByteString, like the message field; it starts as the empty-string default.
             */
            private Object tourNumber_ = "";

            public static final Descriptors.Descriptor getDescriptor() {
                return GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_GeoTracking_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_GeoTracking_fieldAccessorTable.ensureFieldAccessorsInitialized(GeoTracking.class, Builder.class);
            }


            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                // No nested message fields, so there are no field builders to create.
                if (GeoTracking.alwaysUseFieldBuilders) {
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets every field to its default and clears each presence bit; a mask such as
             * 0xFFFFFFFD clears only the bit worth 2 and keeps the others.
             */
            public Builder clear() {
                super.clear();
                this.tourNumber_ = "";
                this.bitField0_ &= 0xFFFFFFFE;
                this.latitude_ = 0;
                this.bitField0_ &= 0xFFFFFFFD;
                this.longitude_ = 0;
                this.bitField0_ &= 0xFFFFFFFB;
                this.timeInSeconds_ = 0L;
                this.bitField0_ &= 0xFFFFFFF7;
                this.type_ = "";
                this.bitField0_ &= 0xFFFFFFEF;
                return this;
            }

            /**
             * Copies through a partial build, so a clone can be taken even while required fields
             * are still missing.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_GeoTracking_descriptor;
            }

            public GeoTrackingMessages.GeoTracking getDefaultInstanceForType() {
                return GeoTrackingMessages.GeoTracking.getDefaultInstance();
            }

            /**
             * Example: a builder with only latitude and longitude set fails isInitialized, so this
             * throws instead of returning the record.
             */
            public GeoTrackingMessages.GeoTracking build() {
                GeoTrackingMessages.GeoTracking result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies all five values unconditionally but only the presence bits that are set, so
             * an unset field carries whatever the builder holds, normally the default left by
             * clear or the field initializers. Example: builder bits 2 | 8 = 10 give the result
             * bitField0_ = 10.
             */
            public GeoTrackingMessages.GeoTracking buildPartial() {
                GeoTrackingMessages.GeoTracking result = new GeoTrackingMessages.GeoTracking(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.tourNumber_ = this.tourNumber_;
                if ((from_bitField0_ & 0x2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.latitude_ = this.latitude_;
                if ((from_bitField0_ & 0x4) == 4) {
                    to_bitField0_ |= 4;
                }
                result.longitude_ = this.longitude_;
                if ((from_bitField0_ & 0x8) == 8) {
                    to_bitField0_ |= 8;
                }
                result.timeInSeconds_ = this.timeInSeconds_;
                if ((from_bitField0_ & 0x10) == 16) {
                    to_bitField0_ |= 16;
                }
                result.type_ = this.type_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            /**
             * Uses the typed merge for a GeoTracking; other message types fall back to the
             * superclass's descriptor-based merge.
             */
            public Builder mergeFrom(Message other) {
                if ((other instanceof GeoTrackingMessages.GeoTracking)) {
                    return mergeFrom((GeoTrackingMessages.GeoTracking) other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * Overwrites only the fields present in other and leaves the rest of this builder
             * unchanged. The string fields are copied in their stored form, String or ByteString,
             * without decoding; the numeric ones go through their setters, which set the presence
             * bit and call onChanged.
             */
            public Builder mergeFrom(GeoTrackingMessages.GeoTracking other) {
                if (other == GeoTrackingMessages.GeoTracking.getDefaultInstance()) {
                    return this;
                }
                if (other.hasTourNumber()) {
                    this.bitField0_ |= 1;
                    this.tourNumber_ = other.tourNumber_;
                    onChanged();
                }
                if (other.hasLatitude()) {
                    setLatitude(other.getLatitude());
                }
                if (other.hasLongitude()) {
                    setLongitude(other.getLongitude());
                }
                if (other.hasTimeInSeconds()) {
                    setTimeInSeconds(other.getTimeInSeconds());
                }
                if (other.hasType()) {
                    this.bitField0_ |= 16;
                    this.type_ = other.type_;
                    onChanged();
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }


            /**
             * Mirrors the message's check without memoizing, since builder fields can change
             * between calls.
             */
            public final boolean isInitialized() {
                if (!hasLatitude()) {
                    return false;
                }
                if (!hasLongitude()) {
                    return false;
                }
                if (!hasTimeInSeconds()) {
                    return false;
                }
                if (!hasType()) {
                    return false;
                }
                return true;
            }

            /**
             * Partial parse merged into this builder; on failure the fields read before the error
             * are merged before the exception propagates.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                GeoTrackingMessages.GeoTracking parsed = null;
                try {
                    parsed = GeoTrackingMessages.GeoTracking.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsed = (GeoTrackingMessages.GeoTracking) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsed != null) {
                        mergeFrom(parsed);
                    }
                }
                return this;
            }


            public boolean hasTourNumber() {
                return (this.bitField0_ & 0x1) == 1;
            }

            /**
             * Decodes stored bytes to a String and caches the String in their place.
             */
            public String getTourNumber() {
                Object ref = this.tourNumber_;
                if (!(ref instanceof String)) {
                    ByteString bytes = (ByteString) ref;
                    String s = bytes.toStringUtf8();

                    this.tourNumber_ = s;
                    return s;
                }
                return (String) ref;
            }

            public ByteString getTourNumberBytes() {
                Object ref = this.tourNumber_;
                if ((ref instanceof String)) {
                    ByteString bytes = ByteString.copyFromUtf8((String) ref);
                    this.tourNumber_ = bytes;
                    return bytes;
                }
                return (ByteString) ref;
            }

            /**
             * Sets presence bit 1 together with the value; null is rejected so the field always
             * holds a String or a ByteString.
             */
            public Builder setTourNumber(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1;
                this.tourNumber_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears the presence bit and restores the default instance's value, the empty string
             * set by initFields.
             */
            public Builder clearTourNumber() {
                this.bitField0_ &= 0xFFFFFFFE;
                this.tourNumber_ = GeoTrackingMessages.GeoTracking.getDefaultInstance().getTourNumber();
                onChanged();
                return this;
            }

            /**
             * Stores the bytes as given, without a UTF-8 check; getTourNumber decodes them later.
             */
            public Builder setTourNumberBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1;
                this.tourNumber_ = value;
                onChanged();
                return this;
            }


            private int latitude_;


            public boolean hasLatitude() {
                return (this.bitField0_ & 0x2) == 2;
            }

            public int getLatitude() {
                return this.latitude_;
            }

            /**
             * Any int is accepted; no range check is made here.
             */
            public Builder setLatitude(int value) {
                this.bitField0_ |= 2;
                this.latitude_ = value;
                onChanged();
                return this;
            }

            /**
             * Drops the presence bit and resets the value, so a later buildPartial carries a 0
             * that isInitialized reports as missing.
             */
            public Builder clearLatitude() {
                this.bitField0_ &= 0xFFFFFFFD;
                this.latitude_ = 0;
                onChanged();
                return this;
            }


            private int longitude_;


            public boolean hasLongitude() {
                return (this.bitField0_ & 0x4) == 4;
            }

            public int getLongitude() {
                return this.longitude_;
            }

            public Builder setLongitude(int value) {
                this.bitField0_ |= 4;
                this.longitude_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears bit value 4 with mask 0xFFFFFFFB and resets the value to 0.
             */
            public Builder clearLongitude() {
                this.bitField0_ &= 0xFFFFFFFB;
                this.longitude_ = 0;
                onChanged();
                return this;
            }


            private long timeInSeconds_;


            public boolean hasTimeInSeconds() {
                return (this.bitField0_ & 0x8) == 8;
            }

            public long getTimeInSeconds() {
                return this.timeInSeconds_;
            }

            public Builder setTimeInSeconds(long value) {
                this.bitField0_ |= 8;
                this.timeInSeconds_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears bit value 8 with mask 0xFFFFFFF7; build then fails until the time is set
             * again.
             */
            public Builder clearTimeInSeconds() {
                this.bitField0_ &= 0xFFFFFFF7;
                this.timeInSeconds_ = 0L;
                onChanged();
                return this;
            }


            private Object type_ = "";


            public boolean hasType() {
                return (this.bitField0_ & 0x10) == 16;
            }

            /**
             * Decodes stored bytes to a String and caches the String in their place, like
             * getTourNumber.
             */
            public String getType() {
                Object ref = this.type_;
                if (!(ref instanceof String)) {
                    ByteString bytes = (ByteString) ref;
                    String s = bytes.toStringUtf8();

                    this.type_ = s;
                    return s;
                }
                return (String) ref;
            }

            public ByteString getTypeBytes() {
                Object ref = this.type_;
                if ((ref instanceof String)) {
                    ByteString bytes = ByteString.copyFromUtf8((String) ref);
                    this.type_ = bytes;
                    return bytes;
                }
                return (ByteString) ref;
            }

            /**
             * Sets presence bit 16 together with the value; type is required, so build fails until
             * this or setTypeBytes is called.
             */
            public Builder setType(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 16;
                this.type_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears bit value 16 with mask 0xFFFFFFEF and restores the empty-string default from
             * the default instance.
             */
            public Builder clearType() {
                this.bitField0_ &= 0xFFFFFFEF;
                this.type_ = GeoTrackingMessages.GeoTracking.getDefaultInstance().getType();
                onChanged();
                return this;
            }

            /**
             * Stores the bytes as given, without a UTF-8 check, and marks type as present.
             */
            public Builder setTypeBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 16;
                this.type_ = value;
                onChanged();
                return this;
            }

        }

        /**
         * parsePartialFrom runs the stream constructor without checking required fields;
         * AbstractParser's parseFrom variants add the check.
         */
        public static Parser<GeoTracking> PARSER = new AbstractParser<GeoTracking>() {
            public GeoTrackingMessages.GeoTracking parsePartialFrom(CodedInputStream input,
                                                                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new GeoTrackingMessages.GeoTracking(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0L;

    }

    /**
     * Read-only view shared by GeoTracking and its Builder; each has method reports the presence
     * bit, and each get method returns the stored value or its default.
     */
    public static abstract interface GeoTrackingOrBuilder
            extends MessageOrBuilder {
        public abstract boolean hasTourNumber();

        public abstract String getTourNumber();

        public abstract ByteString getTourNumberBytes();

        public abstract boolean hasLatitude();

        public abstract int getLatitude();

        public abstract boolean hasLongitude();

        public abstract int getLongitude();

        public abstract boolean hasTimeInSeconds();

        public abstract long getTimeInSeconds();

        public abstract boolean hasType();

        public abstract String getType();

        public abstract ByteString getTypeBytes();
    }

    /**
     * Message with a single required int64 field, timeInSeconds, as field 1; it follows the same
     * pattern as GeoTracking with one presence bit.
     */
    public static final class Time
            extends GeneratedMessage
            implements GeoTrackingMessages.TimeOrBuilder {


        private Time(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private Time(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static Time getDefaultInstance() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;
        private static final Time defaultInstance = new Time(true);

        static {
            defaultInstance.initFields();
        }

        public Time getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Tag 8 is field 1 as a varint (1 << 3 | 0); any other nonzero tag goes to unknownFields,
         * and 0 ends the loop.
         */
        private Time(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        default:
                            if (parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                                continue;
                            }
                            done = true;


                            break;
                        case 0:
                            done = true;


                            break;
                        case 8:
                            this.bitField0_ |= 1;
                            this.timeInSeconds_ = input.readInt64();
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFieldsBuilder.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_Time_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_Time_fieldAccessorTable.ensureFieldAccessorsInitialized(Time.class, Builder.class);
        }

        public Parser<Time> getParserForType() {
            return PARSER;
        }

        private int bitField0_;
        public static final int TIMEINSECONDS_FIELD_NUMBER = 1;
        private long timeInSeconds_;

        public boolean hasTimeInSeconds() {
            return (this.bitField0_ & 0x1) == 1;
        }

        public long getTimeInSeconds() {
            return this.timeInSeconds_;
        }

        private void initFields() {
            this.timeInSeconds_ = 0L;
        }

        private byte memoizedIsInitialized = -1;

        /**
         * Fails only when timeInSeconds was never set; the result is memoized as for the other
         * types.
         */
        public final boolean isInitialized() {
            byte memoized = this.memoizedIsInitialized;
            if (memoized != -1) {
                return memoized == 1;
            }
            if (!hasTimeInSeconds()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes field 1 only when its presence bit is set, then the unknown fields;
         * getSerializedSize is called first to fill the memoized size.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 0x1) == 1) {
                output.writeInt64(1, this.timeInSeconds_);
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        /**
         * Example: timeInSeconds = 300 encodes as a 1-byte tag and a 2-byte varint, giving 3 plus
         * the unknown fields; an unset field adds nothing.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((this.bitField0_ & 0x1) == 1) {
                size += CodedOutputStream.computeInt64Size(1, this.timeInSeconds_);
            }
            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Full parse: throws InvalidProtocolBufferException if timeInSeconds is missing from the
         * bytes.
         */
        public static Time parseFrom(ByteString bytes)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes);
        }

        public static Time parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes, extensionRegistry);
        }

        public static Time parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Time parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Time parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Time parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Time parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static Time parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static Time parseFrom(CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Time parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(Time prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return new Builder(parent);
        }

        /**
         * Mutable counterpart of Time with one value and one presence bit; build rejects it until
         * setTimeInSeconds has been called.
         */
        public static final class Builder
                extends GeneratedMessage.Builder<Builder>
                implements GeoTrackingMessages.TimeOrBuilder {
            private int bitField0_;


            public static final Descriptors.Descriptor getDescriptor() {
                return GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_Time_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_Time_fieldAccessorTable.ensureFieldAccessorsInitialized(GeoTrackingMessages.Time.class, Builder.class);
            }


            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                // No nested message fields, so there are no field builders to create.
                if (Time.alwaysUseFieldBuilders) {
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets the value to 0 and clears presence bit 1, so build fails afterwards until the
             * time is set again.
             */
            public Builder clear() {
                super.clear();
                this.timeInSeconds_ = 0L;
                this.bitField0_ &= 0xFFFFFFFE;
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_Time_descriptor;
            }

            public GeoTrackingMessages.Time getDefaultInstanceForType() {
                return GeoTrackingMessages.Time.getDefaultInstance();
            }

            public GeoTrackingMessages.Time build() {
                GeoTrackingMessages.Time result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies the value unconditionally and the presence bit only when set; an unset result
             * reports hasTimeInSeconds() as false.
             */
            public GeoTrackingMessages.Time buildPartial() {
                GeoTrackingMessages.Time result = new GeoTrackingMessages.Time(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.timeInSeconds_ = this.timeInSeconds_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if ((other instanceof GeoTrackingMessages.Time)) {
                    return mergeFrom((GeoTrackingMessages.Time) other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * Overwrites the time only when other has it set; unknown fields are merged either
             * way.
             */
            public Builder mergeFrom(GeoTrackingMessages.Time other) {
                if (other == GeoTrackingMessages.Time.getDefaultInstance()) {
                    return this;
                }
                if (other.hasTimeInSeconds()) {
                    setTimeInSeconds(other.getTimeInSeconds());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }


            public final boolean isInitialized() {
                if (!hasTimeInSeconds()) {
                    return false;
                }
                return true;
            }

            /**
             * Partial parse merged into this builder; on failure the value read before the error
             * is merged before the exception propagates.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                GeoTrackingMessages.Time parsed = null;
                try {
                    parsed = GeoTrackingMessages.Time.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsed = (GeoTrackingMessages.Time) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsed != null) {
                        mergeFrom(parsed);
                    }
                }
                return this;
            }


            private long timeInSeconds_;


            public boolean hasTimeInSeconds() {
                return (this.bitField0_ & 0x1) == 1;
            }

            public long getTimeInSeconds() {
                return this.timeInSeconds_;
            }

            /**
             * Sets the value and its presence bit together; any long is accepted.
             */
            public Builder setTimeInSeconds(long value) {
                this.bitField0_ |= 1;
                this.timeInSeconds_ = value;
                onChanged();
                return this;
            }

            public Builder clearTimeInSeconds() {
                this.bitField0_ &= 0xFFFFFFFE;
                this.timeInSeconds_ = 0L;
                onChanged();
                return this;
            }

        }

        /**
         * parsePartialFrom runs the stream constructor without checking required fields;
         * AbstractParser's parseFrom variants add the check.
         */
        public static Parser<Time> PARSER = new AbstractParser<Time>() {
            public GeoTrackingMessages.Time parsePartialFrom(CodedInputStream input,
                                                             ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new GeoTrackingMessages.Time(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0L;

    }

    /**
     * Read-only view shared by Time and its Builder.
     */
    public static abstract interface TimeOrBuilder
            extends MessageOrBuilder {
        public abstract boolean hasTimeInSeconds();

        public abstract long getTimeInSeconds();
    }

    /**
     * Assigned once by the assigner in the static block below; the nested types' getDescriptor and
     * accessor-table methods read these fields.
     */
    private static Descriptors.FileDescriptor descriptor;
    /**
     * Descriptors and accessor tables for the three types, filled from the file descriptor by the
     * assigner in the static block.
     */
    private static Descriptors.Descriptor internal_static_de_alrevio_peppergis_mobile_proto_GeoTrackingList_descriptor;

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    private static GeneratedMessage.FieldAccessorTable internal_static_de_alrevio_peppergis_mobile_proto_GeoTrackingList_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_de_alrevio_peppergis_mobile_proto_GeoTracking_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_de_alrevio_peppergis_mobile_proto_GeoTracking_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_de_alrevio_peppergis_mobile_proto_Time_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_de_alrevio_peppergis_mobile_proto_Time_fieldAccessorTable;

    static {
        // Serialized descriptor of the whole file, passed on to the descriptor builder without
        // being interpreted here.
        String[] descriptorData = {"\n7src/main/resources/protobuf/geo_tracking_messages.proto\022!de.alrevio.peppergis.mobile.proto\"V\n\017GeoTrackingList\022C\n\013geoTracking\030\001 \003(\0132..de.alrevio.peppergis.mobile.proto.GeoTracking\"k\n\013GeoTracking\022\022\n\ntourNumber\030\001 \001(\t\022\020\n\blatitude\030\002 \002(\005\022\021\n\tlongitude\030\003 \002(\005\022\025\n\rtimeInSeconds\030\004 \002(\003\022\f\n\004type\030\005 \002(\t\"\035\n\004Time\022\025\n\rtimeInSeconds\030\001 \002(\003B#\n!de.alrevio.peppergis.mobile.proto"};


        // Called back once the file descriptor is built: it stores the root and picks message
        // types by position, so indexes 0, 1 and 2 must match GeoTrackingList, GeoTracking and
        // Time in the descriptor. The name arrays give the camel-case field names used to find the
        // get, set and has methods by reflection, in field order.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                GeoTrackingMessages.descriptor = root;
                GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_GeoTrackingList_descriptor = GeoTrackingMessages.getDescriptor().getMessageTypes().get(0);
                GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_GeoTrackingList_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_GeoTrackingList_descriptor, new String[]{"GeoTracking"});


                GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_GeoTracking_descriptor = GeoTrackingMessages.getDescriptor().getMessageTypes().get(1);
                GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_GeoTracking_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_GeoTracking_descriptor, new String[]{"TourNumber", "Latitude", "Longitude", "TimeInSeconds", "Type"});


                GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_Time_descriptor = GeoTrackingMessages.getDescriptor().getMessageTypes().get(2);
                GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_Time_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(GeoTrackingMessages.internal_static_de_alrevio_peppergis_mobile_proto_Time_descriptor, new String[]{"TimeInSeconds"});


                // Returning null means no extensions need registering for this file.
                return null;
            }
        };
        // The empty dependency array says these types refer only to each other and to no other
        // descriptor file.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
    }
}
