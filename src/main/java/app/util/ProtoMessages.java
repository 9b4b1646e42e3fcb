/*
 * Holds DownloadConfig, a protobuf-nano message that nests itself through four repeated message
 * lists. mergeFrom reads tagged fields until tag 0. writeTo emits them in field-number order,
 * followed by any unknown fields kept during parsing. computeSerializedSize adds up the same
 * fields so its total matches the bytes writeTo produces. Fields at their defaults (empty string,
 * zero, false, empty array) are skipped on output, except type, which is always written. equals
 * and hashCode cover every field, including retained unknown data, and compare nested messages
 * recursively.
 */
package app.util;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;
import java.util.Arrays;

public interface ProtoMessages {
  public static final class DownloadConfig extends com.google.protobuf.nano.ExtendableMessageNano<DownloadConfig> {
    /**
     * Shared zero-length array used as the default for all four repeated message fields, so a
     * fresh instance allocates no arrays.
     */
    public static final DownloadConfig[] EMPTY_ARRAY = new DownloadConfig[0];
    /**
     * Field 1; mergeFrom accepts only 1 to 9 and stores 1 for anything else.
     */
    public int type;
    public String name;
    public DownloadConfig[] children;
    public DownloadConfig[] items;
    public DownloadConfig[] subItems;
    public String label;
    public String description;
    public long timestamp;
    public boolean enabled;
    public DownloadConfig[] entries;
    public String extra;
    public int[] ids;
    public boolean visible;
    
    /**
     * Defaults match what writeTo treats as unset, so a fresh message serializes to the type field
     * alone: tag 8 plus one varint byte for 1, two bytes in total.
     */
    public DownloadConfig() {
      type = 1;
      name = "";
      children = EMPTY_ARRAY;
      items = EMPTY_ARRAY;
      subItems = EMPTY_ARRAY;
      label = "";
      description = "";
      timestamp = 0;
      enabled = false;
      entries = EMPTY_ARRAY;
      extra = "";
      ids = com.google.protobuf.nano.WireFormatNano.EMPTY_INT_ARRAY;
      visible = false;
    }
    
    @Override
    public final com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
      // Each tag is (field number << 3) | wire type; for example 26 = 3 << 3 | 2 is field 3 as a
      // length-delimited message, and 8 = 1 << 3 | 0 is field 1 as a varint. Tag 0 marks the end
      // of input.
      for (;;) {
        int tag;
        tag = input.readTag();
        switch (tag) {
        case 0:
          return this;
        // Out-of-range values are replaced, not kept: a wire value of 12 stores type 1 and the 12
        // is lost.
        case 8: {
          int enumValue = input.readInt32();
          switch (enumValue) {
          case 1:
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
          case 7:
          case 8:
          case 9:
            this.type = enumValue;
            break;
          default:
            this.type = 1;
          }
        }
          continue;
        case 18:
          this.name = input.readString();
          continue;
        case 26: {
          // getRepeatedFieldArrayLength counts the back-to-back tag-26 records starting here and
          // rewinds, so all of them are added in one grow; two existing children plus three
          // consecutive records give five, filled at indices 2 to 4.
          int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 26);
          // New elements are appended after the existing ones, so repeated mergeFrom calls
          // accumulate children rather than replace them.
          int i = children == null ? 0 : children.length;
          DownloadConfig[] newArray = new DownloadConfig[i + arrayLength];
          if (children != null) {
            System.arraycopy(children, 0, newArray, 0, i);
          }
          children = newArray;
          // Each element but the last reads its message and then the next tag, known to be another
          // 26; the last skips readTag so the outer loop reads the next real tag.
          while (i < children.length - 1) {
            children[i] = new DownloadConfig();
            input.readMessage(children[i]);
            input.readTag();
            i++;
          }
          children[i] = new DownloadConfig();
          input.readMessage(children[i]);
        }
          continue;
        case 34: {
          // Same counting, appending and tag handling as the children case, for field 4.
          int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 34);
          int i = items == null ? 0 : items.length;
          DownloadConfig[] newArray = new DownloadConfig[i + arrayLength];
          if (items != null) {
            System.arraycopy(items, 0, newArray, 0, i);
          }
          items = newArray;
          while (i < items.length - 1) {
            items[i] = new DownloadConfig();
            input.readMessage(items[i]);
            input.readTag();
            i++;
          }
          items[i] = new DownloadConfig();
          input.readMessage(items[i]);
        }
          continue;
        case 42: {
          // Same pattern again, for field 5.
          int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 42);
          int i = subItems == null ? 0 : subItems.length;
          DownloadConfig[] newArray = new DownloadConfig[i + arrayLength];
          if (subItems != null) {
            System.arraycopy(subItems, 0, newArray, 0, i);
          }
          subItems = newArray;
          while (i < subItems.length - 1) {
            subItems[i] = new DownloadConfig();
            input.readMessage(subItems[i]);
            input.readTag();
            i++;
          }
          subItems[i] = new DownloadConfig();
          input.readMessage(subItems[i]);
        }
          continue;
        case 50:
          this.label = input.readString();
          continue;
        case 58:
          this.description = input.readString();
          continue;
        case 64:
          this.timestamp = input.readInt64();
          continue;
        // Tag 72 is field 9, so visible is read here; enabled is field 12 at tag 96, matching the
        // numbers writeTo uses.
        case 72:
          this.visible = input.readBool();
          continue;
        case 80: {
          int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 80);
          // ids is read without a null check, unlike the message arrays, so it must be non-null
          // whenever a tag-80 field arrives.
          int i = ids.length;
          int[] newArray = new int[i + arrayLength];
          System.arraycopy(ids, 0, newArray, 0, i);
          ids = newArray;
          while (i < ids.length - 1) {
            ids[i] = input.readInt32();
            input.readTag();
            i++;
          }
          ids[i] = input.readInt32();
        }
          continue;
        case 90: {
          // Same pattern as children, for field 11.
          int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 90);
          int i = entries == null ? 0 : entries.length;
          DownloadConfig[] newArray = new DownloadConfig[i + arrayLength];
          if (entries != null) {
            System.arraycopy(entries, 0, newArray, 0, i);
          }
          entries = newArray;
          while (i < entries.length - 1) {
            entries[i] = new DownloadConfig();
            input.readMessage(entries[i]);
            input.readTag();
            i++;
          }
          entries[i] = new DownloadConfig();
          input.readMessage(entries[i]);
        }
          continue;
        case 96:
          this.enabled = input.readBool();
          continue;
        case 106:
          this.extra = input.readString();
          continue;
        // Unknown fields are kept in unknownFieldData so they are written back unchanged; parsing stops if one
        // cannot be stored.
        default:
          if (!storeUnknownField(input, tag)) {
            return this;
          }
        }
      }
    }

    @Override
    public final boolean equals(Object o) {
      // Past the identity shortcut, every field must match; Arrays.equals compares nested messages
      // element by element with their own equals, and a null array never equals an empty one.
      if (o == this) {
        return true;
      }
      if (!(o instanceof DownloadConfig)) {
        return false;
      }
      DownloadConfig other = (DownloadConfig) o;
      return type == other.type
          && (name == null ? other.name == null : name.equals(other.name))
          && Arrays.equals(children, other.children)
          && Arrays.equals(items, other.items)
          && Arrays.equals(subItems, other.subItems)
          && (label == null ? other.label == null : label.equals(other.label))
          && (description == null ? other.description == null : description
              .equals(other.description))
          && timestamp == other.timestamp && enabled == other.enabled
          && Arrays.equals(entries, other.entries)
          && (extra == null ? other.extra == null : extra.equals(other.extra))
          && Arrays.equals(ids, other.ids)
          && visible == other.visible
          && (unknownFieldData == null ? other.unknownFieldData == null : unknownFieldData.equals(other.unknownFieldData));
    }

    @Override
    public final int hashCode() {
      // Hashes the same fields as equals, in the same order, with multiplier 31; for example,
      // starting at 17, type 1 gives 17 * 31 + 1 = 528, and an empty name then gives 528 * 31 =
      // 16368. Booleans add 1 or 2, so false still changes the hash. A null array multiplies by 31
      // with no addend, while an empty array leaves result unchanged.
      int result = 17;
      result = 31 * result + type;
      result = 31 * result + (name == null ? 0 : name.hashCode());
      if (children == null) {
        result = 31 * result;
      } else {
        for (int i = 0; i < children.length; i++) {
          result = 31 * result + (children[i] == null ? 0 : children[i].hashCode());
        }
      }
      if (items == null) {
        result = 31 * result;
      } else {
        for (int i = 0; i < items.length; i++) {
          result = 31 * result + (items[i] == null ? 0 : items[i].hashCode());
        }
      }
      if (subItems == null) {
        result = 31 * result;
      } else {
        for (int i = 0; i < subItems.length; i++) {
          result = 31 * result + (subItems[i] == null ? 0 : subItems[i].hashCode());
        }
      }
      result = 31 * result + (label == null ? 0 : label.hashCode());
      result = 31 * result + (description == null ? 0 : description.hashCode());
      result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
      result = 31 * result + (enabled ? 1 : 2);
      if (entries == null) {
        result = 31 * result;
      } else {
        for (int i = 0; i < entries.length; i++) {
          result = 31 * result + (entries[i] == null ? 0 : entries[i].hashCode());
        }
      }
      result = 31 * result + (extra == null ? 0 : extra.hashCode());
      if (ids == null) {
        result = 31 * result;
      } else {
        for (int i = 0; i < ids.length; i++) {
          result = 31 * result + ids[i];
        }
      }
      result = 31 * result + (visible ? 1 : 2);
      result = 31 * result + (unknownFieldData == null ? 0 : unknownFieldData.hashCode());
      return result;
    }
    
    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // type is written even at its default 1, unlike every other field.
      output.writeInt32(1, type);
      // name.equals throws on null, so name, label, description and extra must stay non-null to
      // write or size the message.
      if (!name.equals("")) {
        output.writeString(2, name);
      }
      if (children != null) {
        for (DownloadConfig element : children) {
          output.writeMessage(3, element);
        }
      }
      if (items != null) {
        for (DownloadConfig element : items) {
          output.writeMessage(4, element);
        }
      }
      if (subItems != null) {
        for (DownloadConfig element : subItems) {
          output.writeMessage(5, element);
        }
      }
      if (!label.equals("")) {
        output.writeString(6, label);
      }
      if (!description.equals("")) {
        output.writeString(7, description);
      }
      if (timestamp != 0) {
        output.writeInt64(8, timestamp);
      }
      if (visible != false) {
        output.writeBool(9, visible);
      }
      // One field-10 tag per value, the same unpacked form that mergeFrom's tag-80 case reads.
      if (ids != null && ids.length > 0) {
        for (int element : ids) {
          output.writeInt32(10, element);
        }
      }
      if (entries != null) {
        for (DownloadConfig element : entries) {
          output.writeMessage(11, element);
        }
      }
      if (enabled != false) {
        output.writeBool(12, enabled);
      }
      if (!extra.equals("")) {
        output.writeString(13, extra);
      }
      // Retained unknown fields are appended after all known ones.
      super.writeTo(output);
    }

    /**
     * Must mirror writeTo field for field; a field added to only one of the two methods makes the
     * computed size disagree with the bytes written.
     */
    @Override
    public final int computeSerializedSize() {
      int size = 0;
      size += CodedOutputByteBufferNano.computeInt32Size(1, type);
      if (!name.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, name);
      }
      if (children != null) {
        for (DownloadConfig element : children) {
          size += CodedOutputByteBufferNano.computeMessageSize(3, element);
        }
      }
      if (items != null) {
        for (DownloadConfig element : items) {
          size += CodedOutputByteBufferNano.computeMessageSize(4, element);
        }
      }
      if (subItems != null) {
        for (DownloadConfig element : subItems) {
          size += CodedOutputByteBufferNano.computeMessageSize(5, element);
        }
      }
      if (!label.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(6, label);
      }
      if (!description.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(7, description);
      }
      if (timestamp != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(8, timestamp);
      }
      if (visible != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(9, visible);
      }
      if (ids != null && ids.length > 0) {
        int dataSize = 0;
        for (int element : ids) {
          dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(element);
        }
        size += dataSize;
        // Each id costs its varint length plus one tag byte, since tag 80 fits in one byte; ids
        // {1, 300} give 1 + 2 data bytes plus 2 tag bytes, 5 in all.
        size += 1 * ids.length;
      }
      if (entries != null) {
        for (DownloadConfig element : entries) {
          size += CodedOutputByteBufferNano.computeMessageSize(11, element);
        }
      }
      if (enabled != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(12, enabled);
      }
      if (!extra.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(13, extra);
      }
      size += super.computeSerializedSize();
      // Stores the total in the inherited cachedSize field so later size queries can reuse it.
      cachedSize = size;
      return size;
    }
  }

}
