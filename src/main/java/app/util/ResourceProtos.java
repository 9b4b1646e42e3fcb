/*
 * Defines protobuf-nano message classes that read a binary protobuf stream into plain public
 * fields and write them back out. Each class parses through mergeFrom, which loops over tags and
 * dispatches on them. It writes through writeTo, whose output length computeSerializedSize
 * predicts and stores in cachedSize, so the two methods must test the same conditions.
 * ContainerData nests Rule and ResourceData; Rule nests RuleSet, which holds Sampling entries;
 * ResourceData nests Mapping, Condition2, Index and Settings2, and several classes also hold
 * DownloadConfig messages from ProtoMessages. Most fields left at their default are skipped on
 * output, and unrecognised fields are kept and re-emitted by the superclass.
 */
package app.util;

import app.util.ProtoMessages.DownloadConfig;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * 
 * Protocol Buffer message definitions.
 * 
 */
public abstract interface ResourceProtos {

  /**
   * This is a message with repeated rules (field 1), an optional resource (field 2) and a name
   * (field 3). Unrecognised input fields are kept in unknownFieldData and written back out.
   */
  public static final class ContainerData extends ExtendableMessageNano<ContainerData> {

    /**
     * Empty array of this type.
     */
    public static final ContainerData[] EMPTY = {};

    /**
     * Starts as the shared Rule.EMPTY array. mergeFrom never writes into the current array; it
     * allocates a larger copy and reassigns, so the shared empty array is never changed.
     */
    public Rule[] rules;

    /**
     * Null means the field is absent. writeTo then skips field 2 and computeSerializedSize adds
     * nothing for it, so a reader sees no resource at all rather than an empty one.
     */
    public ResourceProtos.ResourceData resource;

    /**
     * Must be non-null whenever writeTo or computeSerializedSize runs, because both call equals on
     * it; the empty string counts as absent and is not written.
     */
    public String name;

    /**
     * Sets every field to the same value that writeTo treats as absent, so a freshly built
     * instance with no stored unknown data serializes to zero bytes.
     */
    public ContainerData() {
      this.rules = Rule.EMPTY;
      this.resource = null;
      this.name = "";
    }

    /**
     * Reads tags until readTag returns 0 at end of input, or until storeUnknownField refuses a
     * tag, and then returns this. Values merge into the current state: repeated entries are
     * appended after those already present, and singular fields are overwritten by the last
     * occurrence.
     */
    @Override
    public final MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException {
      while (true) {
        // Each tag packs field number and wire type as (field << 3) | type, so 10 is field 1
        // length-delimited, 18 is field 2 and 26 is field 3.
        final int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
            
          case 10: {
            // getRepeatedFieldArrayLength counts how many consecutive copies of tag 10 start here,
            // the one just read included, then rewinds the input, so a single allocation fits the
            // whole run.
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            // A null rules array is tolerated and treated as empty, so merging still starts
            // filling at index 0.
            final int index = (this.rules == null) ? 0 : this.rules.length;
            final Rule[] array = new Rule[arraySize + index];
            if (this.rules != null) {
              System.arraycopy(this.rules, 0, array, 0, index);
            }
            this.rules = array;
            int i;
            // Every element but the last is followed by readTag, which consumes the next tag 10 of
            // the run; the last element is not, so the outer loop reads whatever tag follows.
            // Example: two existing rules and a run of three give an array of five, this loop
            // fills indices 2 and 3, and index 4 is read just below.
            for (i = index; i < this.rules.length - 1; ++i) {
              this.rules[i] = new Rule();
              input.readMessage(this.rules[i]);
              input.readTag();
            }
            this.rules[i] = new Rule();
            input.readMessage(this.rules[i]);
            break;
          }

          case 18: {
            // A second tag 18 replaces the earlier resource with a fresh object instead of merging
            // into it, so only the last occurrence survives.
            this.resource = new ResourceData();
            input.readMessage(this.resource);
            break;
          }

          case 26: {
            this.name = input.readString();
            break;
          }

          default: {
            // Any other tag is skipped over and, by ExtendableMessageNano, kept in
            // unknownFieldData so that writeTo can emit it again; a false result ends parsing at
            // this tag.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            continue;
          }
        }
      }
    }

    /**
     * Compares every field plus unknownFieldData, so two messages with identical known fields but
     * different stored unknown bytes are unequal. Arrays.equals is order-sensitive and treats a
     * null array and an empty one as different.
     */
    @Override
    public final boolean equals(final Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof ContainerData)) {
        return false;
      }
      final ContainerData other = (ContainerData) o;
      return
        Arrays.equals(this.rules, other.rules) &&
        ((this.resource == null) ? (other.resource == null) : this.resource.equals(other.resource)) &&
        ((this.name == null) ? (other.name == null) : this.name.equals(other.name)) &&
        ((this.unknownFieldData == null) ? (other.unknownFieldData == null) : this.unknownFieldData.equals(other.unknownFieldData));
    }

    /**
     * Mixes fields in the same order equals compares them, starting at 17 and multiplying by 31 at
     * each step. A null rules array only multiplies by 31, while an empty array leaves the running
     * value at 17, so the two hash differently, as equals also separates them.
     */
    @Override
    public final int hashCode() {
      int result = 17;
      if (this.rules == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.rules.length; ++i) {
          int hashCode = 0;
          if (this.rules[i] != null) {
            hashCode = this.rules[i].hashCode();
          }
          result = 31 * result + hashCode;
        }
      }
      int hashCode = 0;
      if (this.resource != null) {
        hashCode = this.resource.hashCode();
      }
      result = 31 * result + hashCode;
      hashCode = 0;
      if (this.name != null) {
        hashCode = this.name.hashCode();
      }
      result = 31 * result + hashCode;
      result = 31 * result + ((this.unknownFieldData == null) ? 0 : this.unknownFieldData.hashCode());
      return result;
    }

    /**
     * Writes fields in field-number order and skips those at their default, then lets the
     * superclass append stored unknown fields. Each element of rules is passed to writeMessage, so
     * elements must not be null here.
     */
    @Override
    public final void writeTo(final CodedOutputByteBufferNano output) throws IOException {
      if (this.rules != null) {
        for (Rule element: this.rules) {
          output.writeMessage(1, element);
        }
      }
      if (this.resource != null) {
        output.writeMessage(2, this.resource);
      }
      if (!this.name.equals("")) {
        output.writeString(3, this.name);
      }
      super.writeTo(output);
    }

    /**
     * Has to apply exactly the presence tests writeTo uses: the result is kept in cachedSize, and
     * when a parent writes this message, that cached value becomes its length prefix.
     */
    @Override
    public final int computeSerializedSize() {
      int totalSize = 0;
      if (this.rules != null) {
        for (Rule element: this.rules) {
          // computeMessageSize counts the tag, the length varint and the nested message's own
          // size, which it also caches inside that element.
          totalSize += CodedOutputByteBufferNano.computeMessageSize(1, element);
        }
      }
      if (this.resource != null) {
        totalSize += CodedOutputByteBufferNano.computeMessageSize(2, this.resource);
      }
      if (!this.name.equals("")) {
        totalSize += CodedOutputByteBufferNano.computeStringSize(3, this.name);
      }
      totalSize += super.computeSerializedSize();
      return this.cachedSize = totalSize;
    }
  }

  /**
   * Holds a string key (field 1), a DownloadConfig (field 2) and a nested RuleSet (field 3), with
   * unknown fields kept by the superclass.
   */
  public static final class Rule extends ExtendableMessageNano<Rule> {

    /**
     * Empty array of this type.
     */
    public static final Rule[] EMPTY = {};

    /**
     * Must be non-null when writing or sizing, since both call equals on it; the empty string is
     * the default and is not written.
     */
    public String key;

    /**
     * Null means absent; each tag 18 in the input builds a new DownloadConfig here.
     */
    public ProtoMessages.DownloadConfig param;

    public RuleSet ruleSet;

    /**
     * All three defaults are the values writeTo skips, so a new Rule writes nothing.
     */
    public Rule() {
      this.key = "";
      this.param = null;
      this.ruleSet = null;
    }

    @Override
    public final MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException {
      while (true) {
        // Tag 10 is the key string, 18 the DownloadConfig and 26 the RuleSet; all three are
        // length-delimited.
        final int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
            
          case 10: {
            this.key = input.readString();
            break;
          }

          case 18: {
            // A fresh DownloadConfig replaces any earlier one, so repeated field 2 data is not
            // merged, and only the last occurrence is kept.
            this.param = new DownloadConfig();
            input.readMessage(this.param);
            break;
          }

          case 26: {
            // Like param, a later tag 26 discards the RuleSet read before it.
            this.ruleSet = new RuleSet();
            input.readMessage(this.ruleSet);
            break;
          }

          default: {
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            continue;
          }
        }
      }
    }

    /**
     * Null-safe on every reference field, so a Rule whose key was set to null still compares
     * without failing; unknownFieldData takes part as well.
     */
    @Override
    public final boolean equals(final Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Rule)) {
        return false;
      }
      final Rule other = (Rule) o;
      return
        ((this.key == null) ? (other.key == null) : this.key.equals(other.key)) &&
        ((this.param == null) ? (other.param == null) : this.param.equals(other.param)) &&
        ((this.ruleSet == null) ? (other.ruleSet == null) : this.ruleSet.equals(other.ruleSet)) &&
        ((this.unknownFieldData == null) ? (other.unknownFieldData == null) : this.unknownFieldData.equals(other.unknownFieldData));
    }

    @Override
    public final int hashCode() {
      // Example: a default Rule (empty key, null param and ruleSet, no unknown data) gives 17*31 =
      // 527 for the key, then 16337, 506447 and finally 15699857, since each absent part adds 0.
      int result = 17;
      int hashCode = 0;
      if (this.key != null) {
        hashCode = this.key.hashCode();
      }
      result = 31 * result + hashCode;
      hashCode = 0;
      if (this.param != null) {
        hashCode = this.param.hashCode();
      }
      result = 31 * result + hashCode;
      hashCode = 0;
      if (this.ruleSet != null) {
        hashCode = this.ruleSet.hashCode();
      }
      result = 31 * result + hashCode;
      result = 31 * result + ((this.unknownFieldData == null) ? 0 : this.unknownFieldData.hashCode());
      return result;
    }

    @Override
    public final void writeTo(final CodedOutputByteBufferNano output) throws IOException {
      // Skipping an empty key loses nothing, because a reader that sees no field 1 keeps the same
      // empty default.
      if (!this.key.equals("")) {
        output.writeString(1, this.key);
      }
      if (this.param != null) {
        output.writeMessage(2, this.param);
      }
      if (this.ruleSet != null) {
        output.writeMessage(3, this.ruleSet);
      }
      super.writeTo(output);
    }

    @Override
    public final int computeSerializedSize() {
      int totalSize = 0;
      if (!this.key.equals("")) {
        totalSize += CodedOutputByteBufferNano.computeStringSize(1, this.key);
      }
      if (this.param != null) {
        totalSize += CodedOutputByteBufferNano.computeMessageSize(2, this.param);
      }
      if (this.ruleSet != null) {
        totalSize += CodedOutputByteBufferNano.computeMessageSize(3, this.ruleSet);
      }
      // Adds the bytes super.writeTo will emit for stored unknown fields, keeping the count in
      // step with writeTo.
      totalSize += super.computeSerializedSize();
      return this.cachedSize = totalSize;
    }
  }

  /**
   * Holds three repeated message lists: positives and negatives of DownloadConfig under fields 1
   * and 2, and Sampling entries under field 3.
   */
  public static final class RuleSet extends ExtendableMessageNano<RuleSet> {

    /**
     * Empty array of this type.
     */
    public static final RuleSet[] EMPTY = {};

    /**
     * Starts as DownloadConfig.EMPTY_ARRAY and grows only by copying during mergeFrom.
     */
    public DownloadConfig[] positives;

    /**
     * Same element type as positives; only field number 2 on the wire tells the two lists apart.
     */
    public DownloadConfig[] negatives;

    public Sampling[] samplings;

    /**
     * Every list starts empty, so a new RuleSet serializes to nothing.
     */
    public RuleSet() {
      this.positives = DownloadConfig.EMPTY_ARRAY;
      this.negatives = DownloadConfig.EMPTY_ARRAY;
      this.samplings = Sampling.EMPTY;
    }

    @Override
    public final MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException {
      while (true) {
        final int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
            
          case 10: {
            // Same run-based read as ContainerData's rules: count the consecutive tag 10 entries,
            // grow the array by that many, and fill from the old length onward.
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            final int index = (this.positives == null) ? 0 : this.positives.length;
            final DownloadConfig[] array = new DownloadConfig[arraySize + index];
            if (this.positives != null) {
              System.arraycopy(this.positives, 0, array, 0, index);
            }
            this.positives = array;
            int i;
            for (i = index; i < this.positives.length - 1; ++i) {
              this.positives[i] = new DownloadConfig();
              input.readMessage(this.positives[i]);
              input.readTag();
            }
            this.positives[i] = new DownloadConfig();
            input.readMessage(this.positives[i]);
            break;
          }

          case 18: {
            // Tag 18 is field 2. If a run of negatives is split by another tag, each piece is read
            // as its own run, and the second is appended after the first.
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
            final int index = (this.negatives == null) ? 0 : this.negatives.length;
            final DownloadConfig[] array = new DownloadConfig[arraySize + index];
            if (this.negatives != null) {
              System.arraycopy(this.negatives, 0, array, 0, index);
            }
            this.negatives = array;
            int i;
            for (i = index; i < this.negatives.length - 1; ++i) {
              this.negatives[i] = new DownloadConfig();
              input.readMessage(this.negatives[i]);
              input.readTag();
            }
            this.negatives[i] = new DownloadConfig();
            input.readMessage(this.negatives[i]);
            break;
          }

          case 26: {
            // Tag 26 is field 3. Each Sampling is parsed into a new object before the next tag is
            // consumed.
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
            final int index = (this.samplings == null) ? 0 : this.samplings.length;
            final Sampling[] array = new Sampling[arraySize + index];
            if (this.samplings != null) {
              System.arraycopy(this.samplings, 0, array, 0, index);
            }
            this.samplings = array;
            int i;
            for (i = index; i < this.samplings.length - 1; ++i) {
              this.samplings[i] = new Sampling();
              input.readMessage(this.samplings[i]);
              input.readTag();
            }
            this.samplings[i] = new Sampling();
            input.readMessage(this.samplings[i]);
            break;
          }

          // Tags outside 10, 18 and 26 go to unknownFieldData rather than failing the parse.
          default: {
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            continue;
          }
        }
      }
    }

    /**
     * Array order matters: the same Sampling entries in a different order make two sets unequal.
     */
    @Override
    public final boolean equals(final Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof RuleSet)) {
        return false;
      }
      final RuleSet other = (RuleSet) o;
      return
        Arrays.equals(this.positives, other.positives) &&
        Arrays.equals(this.negatives, other.negatives) &&
        Arrays.equals(this.samplings, other.samplings) &&
        ((this.unknownFieldData == null) ? (other.unknownFieldData == null) : this.unknownFieldData.equals(other.unknownFieldData));
    }

    @Override
    public final int hashCode() {
      // Element hashes are chained through the three arrays in turn, so the result depends on
      // which list an entry is in and on its position; null elements add 0.
      int result = 17;
      if (this.positives == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.positives.length; ++i) {
          int hashCode = 0;
          if (this.positives[i] != null) {
            hashCode = this.positives[i].hashCode();
          }
          result = 31 * result + hashCode;
        }
      }
      if (this.negatives == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.negatives.length; ++i) {
          int hashCode = 0;
          if (this.negatives[i] != null) {
            hashCode = this.negatives[i].hashCode();
          }
          result = 31 * result + hashCode;
        }
      }
      if (this.samplings == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.samplings.length; ++i) {
          int hashCode = 0;
          if (this.samplings[i] != null) {
            hashCode = this.samplings[i].hashCode();
          }
          result = 31 * result + hashCode;
        }
      }
      result = 31 * result + ((this.unknownFieldData == null) ? 0 : this.unknownFieldData.hashCode());
      return result;
    }

    /**
     * Each list element is written as its own tagged entry in array order, so a later mergeFrom
     * rebuilds the same order.
     */
    @Override
    public final void writeTo(final CodedOutputByteBufferNano output) throws IOException {
      if (this.positives != null) {
        for (DownloadConfig element: this.positives) {
          output.writeMessage(1, element);
        }
      }
      if (this.negatives != null) {
        for (DownloadConfig element: this.negatives) {
          output.writeMessage(2, element);
        }
      }
      if (this.samplings != null) {
        for (Sampling element: this.samplings) {
          output.writeMessage(3, element);
        }
      }
      super.writeTo(output);
    }

    @Override
    public final int computeSerializedSize() {
      // Sums one computeMessageSize per element, which also fills each element's cachedSize before
      // writeTo needs it.
      int totalSize = 0;
      if (this.positives != null) {
        for (DownloadConfig element: this.positives) {
          totalSize += CodedOutputByteBufferNano.computeMessageSize(1, element);
        }
      }
      if (this.negatives != null) {
        for (DownloadConfig element: this.negatives) {
          totalSize += CodedOutputByteBufferNano.computeMessageSize(2, element);
        }
      }
      if (this.samplings != null) {
        for (Sampling element: this.samplings) {
          totalSize += CodedOutputByteBufferNano.computeMessageSize(3, element);
        }
      }
      totalSize += super.computeSerializedSize();
      return this.cachedSize = totalSize;
    }
  }

  /**
   * Holds a name, two int64 bounds, a flag and an int64 weight under fields 1 to 5; max defaults
   * to Integer.MAX_VALUE rather than 0.
   */
  public static final class Sampling extends ExtendableMessageNano<Sampling> {

    /**
     * Empty array of this type.
     */
    public static final Sampling[] EMPTY = {};

    /**
     * Must be non-null when writing; an empty name is not written.
     */
    public String name;

    /**
     * Written only when non-zero.
     */
    public long min;

    /**
     * Default is 2147483647, Integer.MAX_VALUE. writeTo skips the field at exactly that value, and
     * a reader that finds no field 3 restores the same default.
     */
    public long max;

    public boolean enabled;

    /**
     * Written only when non-zero; a negative value costs ten varint bytes on the wire.
     */
    public long weight;

    /**
     * The field defaults here match the values writeTo and computeSerializedSize test against, so
     * a new Sampling writes nothing.
     */
    public Sampling() {
      this.name = "";
      this.min = 0L;
      this.max = 2147483647L;
      this.enabled = false;
      this.weight = 0L;
    }

    @Override
    public final MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException {
      while (true) {
        // Tag 10 is field 1, length-delimited; 16, 24, 32 and 40 are fields 2 to 5 as varints.
        final int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
            
          case 10: {
            this.name = input.readString();
            break;
          }

          case 16: {
            // readInt64 accepts the full signed 64-bit range.
            this.min = input.readInt64();
            break;
          }

          case 24: {
            this.max = input.readInt64();
            break;
          }

          case 32: {
            // readBool treats any non-zero varint as true.
            this.enabled = input.readBool();
            break;
          }

          case 40: {
            this.weight = input.readInt64();
            break;
          }

          default: {
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            continue;
          }
        }
      }
    }

    /**
     * Compares longs and the boolean by value, and the name and unknownFieldData null-safely.
     */
    @Override
    public final boolean equals(final Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Sampling)) {
        return false;
      }
      final Sampling other = (Sampling) o;
      return
        ((this.name == null) ? (other.name == null) : this.name.equals(other.name)) &&
        (this.min == other.min) &&
        (this.max == other.max) &&
        (this.enabled == other.enabled) &&
        (this.weight == other.weight) &&
        ((this.unknownFieldData == null) ? (other.unknownFieldData == null) : this.unknownFieldData.equals(other.unknownFieldData));
    }

    /**
     * Longs are folded as (int)(v ^ (v >>> 32)), the same rule as Long.hashCode. For example, -1L
     * becomes 0xFFFFFFFF00000000 after the xor and 0 after the cast, while the default max of
     * 2147483647 stays 2147483647. Booleans add 1 for true and 2 for false.
     */
    @Override
    public final int hashCode() {
      int result = 17;
      int hashCode = 0;
      if (this.name != null) {
        hashCode = this.name.hashCode();
      }
      result = 31 * result + hashCode;
      result = 31 * result + (int) (this.min ^ (this.min >>> 32));
      result = 31 * result + (int) (this.max ^ (this.max >>> 32));
      result = 31 * result + (this.enabled ? 1 : 2);
      result = 31 * result + (int) (this.weight ^ (this.weight >>> 32));
      result = 31 * result + ((this.unknownFieldData == null) ? 0 : this.unknownFieldData.hashCode());
      return result;
    }

    @Override
    public final void writeTo(final CodedOutputByteBufferNano output) throws IOException {
      if (!this.name.equals("")) {
        output.writeString(1, this.name);
      }
      if (this.min != 0L) {
        output.writeInt64(2, this.min);
      }
      // Compared against the same constant the constructor sets, so an unchanged max costs no
      // bytes.
      if (this.max != 2147483647L) {
        output.writeInt64(3, this.max);
      }
      if (this.enabled) {
        output.writeBool(4, this.enabled);
      }
      if (this.weight != 0L) {
        output.writeInt64(5, this.weight);
      }
      super.writeTo(output);
    }

    @Override
    public final int computeSerializedSize() {
      int totalSize = 0;
      if (!this.name.equals("")) {
        totalSize += CodedOutputByteBufferNano.computeStringSize(1, this.name);
      }
      if (this.min != 0L) {
        totalSize += CodedOutputByteBufferNano.computeInt64Size(2, this.min);
      }
      // Example: setting max to 100 adds 2 bytes here, one tag byte and one value byte, because
      // 100 fits in a single varint byte.
      if (this.max != 2147483647L) {
        totalSize += CodedOutputByteBufferNano.computeInt64Size(3, this.max);
      }
      if (this.enabled) {
        totalSize += CodedOutputByteBufferNano.computeBoolSize(4, this.enabled);
      }
      if (this.weight != 0L) {
        totalSize += CodedOutputByteBufferNano.computeInt64Size(5, this.weight);
      }
      totalSize += super.computeSerializedSize();
      return this.cachedSize = totalSize;
    }
  }

  /**
   * The largest message in the file. It holds repeated strings, repeated nested messages, singular
   * strings, a float, a bool, an int and a nested Settings2, using field numbers 1 to 7, 9, 10 and
   * 12 to 19.
   */
  public static final class ResourceData extends ExtendableMessageNano<ResourceData> {

    /**
     * Empty array of this type.
     */
    public static final ResourceData[] EMPTY = {};

    /**
     * Field 19, tag 154. It is declared first but written last, after active, because writeTo
     * follows field numbers.
     */
    public String[] notes;

    /**
     * Field 1, tag 10; one tag byte per element.
     */
    public String[] names;

    /**
     * Field 2, tag 18; grown by copy during mergeFrom.
     */
    public DownloadConfig[] params;

    /**
     * Field 3, tag 26.
     */
    public Mapping[] mappings;

    /**
     * Field 4, tag 34. It has the same Condition2 type as exceptions and filters, so only the
     * field number separates them on the wire.
     */
    public Condition2[] conditions;

    /**
     * Field 5, tag 42.
     */
    public Condition2[] exceptions;

    /**
     * Field 6, tag 50.
     */
    public Condition2[] filters;

    /**
     * Field 7, tag 58.
     */
    public Index[] indexes;

    /**
     * Field 9, tag 74; must be non-null when writing, and the empty string is not written.
     */
    public String type;

    /**
     * Field 10, tag 82; must be non-null when writing, and the empty string is not written.
     */
    public String label;

    /**
     * Field 12, tag 98. Its default is the string "0", and writeTo omits it only when it equals
     * "0".
     */
    public String sequence;

    /**
     * Field 13, tag 106; must be non-null when writing.
     */
    public String description;

    /**
     * Field 14, tag 114; null means absent.
     */
    public Settings2 settings;

    /**
     * Field 15, carried as a fixed 32-bit value with wire type 5, not a varint.
     */
    public float weight;

    /**
     * Field 18, tag 144; written only when true.
     */
    public boolean active;

    /**
     * Field 16, tag 130. From field 16 upward, a tag takes two varint bytes.
     */
    public String[] aliases;

    /**
     * Field 17, tag 136; written only when non-zero.
     */
    public int flags;

    /**
     * The string arrays start as WireFormatNano.EMPTY_STRING_ARRAY and must stay non-null, because
     * mergeFrom copies from them without a null test, unlike the message arrays.
     */
    public ResourceData() {
      this.notes = WireFormatNano.EMPTY_STRING_ARRAY;
      this.names = WireFormatNano.EMPTY_STRING_ARRAY;
      this.params = DownloadConfig.EMPTY_ARRAY;
      this.mappings = Mapping.EMPTY;
      this.conditions = Condition2.EMPTY;
      this.exceptions = Condition2.EMPTY;
      this.filters = Condition2.EMPTY;
      this.indexes = Index.EMPTY;
      this.type = "";
      this.label = "";
      this.sequence = "0";
      this.description = "";
      this.settings = null;
      this.weight = 0.0f;
      this.active = false;
      this.aliases = WireFormatNano.EMPTY_STRING_ARRAY;
      this.flags = 0;
    }

    @Override
    public final MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException {
      while (true) {
        final int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
            
          case 10: {
            // Strings are read straight into the grown array. This branch reads names.length
            // directly, so names must be non-null before merging.
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            final int index = this.names.length;
            final String[] array = new String[arraySize + index];
            System.arraycopy(this.names, 0, array, 0, index);
            this.names = array;
            int i;
            for (i = index; i < this.names.length - 1; ++i) {
              this.names[i] = input.readString();
              input.readTag();
            }
            this.names[i] = input.readString();
            break;
          }

          case 18: {
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
            // The message arrays from here to indexes accept null and treat it as empty, then
            // allocate, copy and fill exactly as ContainerData's rules does.
            final int index = (this.params == null) ? 0 : this.params.length;
            final DownloadConfig[] array = new DownloadConfig[arraySize + index];
            if (this.params != null) {
              System.arraycopy(this.params, 0, array, 0, index);
            }
            this.params = array;
            int i;
            for (i = index; i < this.params.length - 1; ++i) {
              this.params[i] = new DownloadConfig();
              input.readMessage(this.params[i]);
              input.readTag();
            }
            this.params[i] = new DownloadConfig();
            input.readMessage(this.params[i]);
            break;
          }

          case 26: {
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
            // Tag 26 is field 3; each Mapping is parsed into its own new object.
            final int index = (this.mappings == null) ? 0 : this.mappings.length;
            final Mapping[] array = new Mapping[arraySize + index];
            if (this.mappings != null) {
              System.arraycopy(this.mappings, 0, array, 0, index);
            }
            this.mappings = array;
            int i;
            for (i = index; i < this.mappings.length - 1; ++i) {
              this.mappings[i] = new Mapping();
              input.readMessage(this.mappings[i]);
              input.readTag();
            }
            this.mappings[i] = new Mapping();
            input.readMessage(this.mappings[i]);
            break;
          }

          case 34: {
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
            // Tag 34 is field 4. The next two cases read the same Condition2 type under fields 5
            // and 6.
            final int index = (this.conditions == null) ? 0 : this.conditions.length;
            final Condition2[] array = new Condition2[arraySize + index];
            if (this.conditions != null) {
              System.arraycopy(this.conditions, 0, array, 0, index);
            }
            this.conditions = array;
            int i;
            for (i = index; i < this.conditions.length - 1; ++i) {
              this.conditions[i] = new Condition2();
              input.readMessage(this.conditions[i]);
              input.readTag();
            }
            this.conditions[i] = new Condition2();
            input.readMessage(this.conditions[i]);
            break;
          }

          case 42: {
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
            final int index = (this.exceptions == null) ? 0 : this.exceptions.length;
            final Condition2[] array = new Condition2[arraySize + index];
            if (this.exceptions != null) {
              System.arraycopy(this.exceptions, 0, array, 0, index);
            }
            this.exceptions = array;
            int i;
            for (i = index; i < this.exceptions.length - 1; ++i) {
              this.exceptions[i] = new Condition2();
              input.readMessage(this.exceptions[i]);
              input.readTag();
            }
            this.exceptions[i] = new Condition2();
            input.readMessage(this.exceptions[i]);
            break;
          }

          case 50: {
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
            final int index = (this.filters == null) ? 0 : this.filters.length;
            final Condition2[] array = new Condition2[arraySize + index];
            if (this.filters != null) {
              System.arraycopy(this.filters, 0, array, 0, index);
            }
            this.filters = array;
            int i;
            for (i = index; i < this.filters.length - 1; ++i) {
              this.filters[i] = new Condition2();
              input.readMessage(this.filters[i]);
              input.readTag();
            }
            this.filters[i] = new Condition2();
            input.readMessage(this.filters[i]);
            break;
          }

          case 58: {
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
            // Tag 58 is field 7; each Index is read whole, including all ten of its own int lists.
            final int index = (this.indexes == null) ? 0 : this.indexes.length;
            final Index[] array = new Index[arraySize + index];
            if (this.indexes != null) {
              System.arraycopy(this.indexes, 0, array, 0, index);
            }
            this.indexes = array;
            int i;
            for (i = index; i < this.indexes.length - 1; ++i) {
              this.indexes[i] = new Index();
              input.readMessage(this.indexes[i]);
              input.readTag();
            }
            this.indexes[i] = new Index();
            input.readMessage(this.indexes[i]);
            break;
          }

          case 74: {
            // Tag 74 is field 9. Fields 8 and 11 have no case, so their tags fall to the default
            // branch and are kept as unknown data.
            this.type = input.readString();
            break;
          }

          case 82: {
            this.label = input.readString();
            break;
          }

          case 98: {
            // Tag 98 is field 12. Reading any string here replaces the "0" default, even if the
            // new value is empty.
            this.sequence = input.readString();
            break;
          }

          case 106: {
            this.description = input.readString();
            break;
          }

          case 114: {
            // Like every singular message field here, a later tag 114 replaces the earlier
            // Settings2 rather than merging into it.
            this.settings = new Settings2();
            input.readMessage(this.settings);
            break;
          }

          case 125: {
            // Tag 125 is field 15 with wire type 5. The four little-endian bytes are the float's
            // IEEE 754 bits, so 1.0f arrives as 0x3F800000.
            this.weight = Float.intBitsToFloat(input.readRawLittleEndian32());
            break;
          }

          case 130: {
            // Tag 130 is field 16. Like names, this branch needs aliases to be non-null because it
            // copies without a null test.
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 130);
            final int index = this.aliases.length;
            final String[] array = new String[arraySize + index];
            System.arraycopy(this.aliases, 0, array, 0, index);
            this.aliases = array;
            int i;
            for (i = index; i < this.aliases.length - 1; ++i) {
              this.aliases[i] = input.readString();
              input.readTag();
            }
            this.aliases[i] = input.readString();
            break;
          }

          case 136: {
            // Tag 136 is field 17 as a varint; readInt32 keeps only the low 32 bits of what it
            // reads.
            this.flags = input.readInt32();
            break;
          }

          case 144: {
            // Tag 144 is field 18; any non-zero varint reads as true.
            this.active = input.readBool();
            break;
          }

          case 154: {
            // Tag 154 is field 19, the highest field number here. It also relies on notes being
            // non-null.
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 154);
            final int index = this.notes.length;
            final String[] array = new String[arraySize + index];
            System.arraycopy(this.notes, 0, array, 0, index);
            this.notes = array;
            int i;
            for (i = index; i < this.notes.length - 1; ++i) {
              this.notes[i] = input.readString();
              input.readTag();
            }
            this.notes[i] = input.readString();
            break;
          }

          default: {
            // A false result stops the parse, leaving the fields read so far in place.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            continue;
          }
        }
      }
    }

    /**
     * Compares all seventeen fields plus unknownFieldData; arrays are checked element by element
     * and in order, and weight is compared with ==.
     */
    @Override
    public final boolean equals(final Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof ResourceData)) {
        return false;
      }
      final ResourceData other = (ResourceData) o;
      return
        Arrays.equals(this.notes, other.notes) &&
        Arrays.equals(this.names, other.names) &&
        Arrays.equals(this.params, other.params) &&
        Arrays.equals(this.mappings, other.mappings) &&
        Arrays.equals(this.conditions, other.conditions) &&
        Arrays.equals(this.exceptions, other.exceptions) &&
        Arrays.equals(this.filters, other.filters) &&
        Arrays.equals(this.indexes, other.indexes) &&
        ((this.type == null) ? (other.type == null) : this.type.equals(other.type)) &&
        ((this.label == null) ? (other.label == null) : this.label.equals(other.label)) &&
        ((this.sequence == null) ? (other.sequence == null) : this.sequence.equals(other.sequence)) &&
        ((this.description == null) ? (other.description == null) : this.description.equals(other.description)) &&
        ((this.settings == null) ? (other.settings == null) : this.settings.equals(other.settings)) &&
        (this.weight == other.weight) &&
        (this.active == other.active) &&
        Arrays.equals(this.aliases, other.aliases) &&
        (this.flags == other.flags) &&
        ((this.unknownFieldData == null) ? (other.unknownFieldData == null) : this.unknownFieldData.equals(other.unknownFieldData));
    }

    /**
     * Mixes fields in the same order equals compares them: the eight arrays in declaration order,
     * then the strings, settings, weight bits, active, aliases, flags and unknown data.
     */
    @Override
    public final int hashCode() {
      int result = 17;
      if (this.notes == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.notes.length; ++i) {
          int hashCode = 0;
          if (this.notes[i] != null) {
            hashCode = this.notes[i].hashCode();
          }
          result = 31 * result + hashCode;
        }
      }
      if (this.names == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.names.length; ++i) {
          int hashCode = 0;
          if (this.names[i] != null) {
            hashCode = this.names[i].hashCode();
          }
          result = 31 * result + hashCode;
        }
      }
      if (this.params == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.params.length; ++i) {
          int hashCode = 0;
          if (this.params[i] != null) {
            hashCode = this.params[i].hashCode();
          }
          result = 31 * result + hashCode;
        }
      }
      if (this.mappings == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.mappings.length; ++i) {
          int hashCode = 0;
          if (this.mappings[i] != null) {
            hashCode = this.mappings[i].hashCode();
          }
          result = 31 * result + hashCode;
        }
      }
      if (this.conditions == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.conditions.length; ++i) {
          int hashCode = 0;
          if (this.conditions[i] != null) {
            hashCode = this.conditions[i].hashCode();
          }
          result = 31 * result + hashCode;
        }
      }
      if (this.exceptions == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.exceptions.length; ++i) {
          int hashCode = 0;
          if (this.exceptions[i] != null) {
            hashCode = this.exceptions[i].hashCode();
          }
          result = 31 * result + hashCode;
        }
      }
      if (this.filters == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.filters.length; ++i) {
          int hashCode = 0;
          if (this.filters[i] != null) {
            hashCode = this.filters[i].hashCode();
          }
          result = 31 * result + hashCode;
        }
      }
      if (this.indexes == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.indexes.length; ++i) {
          int hashCode = 0;
          if (this.indexes[i] != null) {
            hashCode = this.indexes[i].hashCode();
          }
          result = 31 * result + hashCode;
        }
      }
      // A single local is reused for each nullable singular field, and it is reset to 0 before
      // each one so an absent field adds nothing.
      int hashCode = 0;
      if (this.type != null) {
        hashCode = this.type.hashCode();
      }
      result = 31 * result + hashCode;
      hashCode = 0;
      if (this.label != null) {
        hashCode = this.label.hashCode();
      }
      result = 31 * result + hashCode;
      hashCode = 0;
      if (this.sequence != null) {
        hashCode = this.sequence.hashCode();
      }
      result = 31 * result + hashCode;
      hashCode = 0;
      if (this.description != null) {
        hashCode = this.description.hashCode();
      }
      result = 31 * result + hashCode;
      hashCode = 0;
      if (this.settings != null) {
        hashCode = this.settings.hashCode();
      }
      result = 31 * result + hashCode;
      // Float.floatToIntBits supplies the bit pattern of weight, so 1.0f adds 0x3F800000, which is
      // 1065353216.
      result = 31 * result + Float.floatToIntBits(this.weight);
      result = 31 * result + (this.active ? 1 : 2);
      if (this.aliases == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.aliases.length; ++i) {
          // A second local name is needed here because hashCode is already declared in this
          // method's scope.
          int hashCode2 = 0;
          if (this.aliases[i] != null) {
            hashCode2 = this.aliases[i].hashCode();
          }
          result = 31 * result + hashCode2;
        }
      }
      result = 31 * result + this.flags;
      result = 31 * result + ((this.unknownFieldData == null) ? 0 : this.unknownFieldData.hashCode());
      return result;
    }

    /**
     * Emits fields strictly by field number from 1 to 19, which differs from declaration order.
     * Every element of the repeated arrays must be non-null, because each is written directly.
     */
    @Override
    public final void writeTo(final CodedOutputByteBufferNano output) throws IOException {
      if (this.names != null) {
        for (String element: this.names) {
          output.writeString(1, element);
        }
      }
      if (this.params != null) {
        for (DownloadConfig element: this.params) {
          output.writeMessage(2, element);
        }
      }
      if (this.mappings != null) {
        for (Mapping element: this.mappings) {
          output.writeMessage(3, element);
        }
      }
      if (this.conditions != null) {
        for (Condition2 element: this.conditions) {
          output.writeMessage(4, element);
        }
      }
      if (this.exceptions != null) {
        for (Condition2 element: this.exceptions) {
          output.writeMessage(5, element);
        }
      }
      if (this.filters != null) {
        for (Condition2 element: this.filters) {
          output.writeMessage(6, element);
        }
      }
      if (this.indexes != null) {
        for (Index element: this.indexes) {
          output.writeMessage(7, element);
        }
      }
      if (!this.type.equals("")) {
        output.writeString(9, this.type);
      }
      if (!this.label.equals("")) {
        output.writeString(10, this.label);
      }
      // Compared against "0", the constructor's default, rather than the empty string used by the
      // other string fields.
      if (!this.sequence.equals("0")) {
        output.writeString(12, this.sequence);
      }
      if (!this.description.equals("")) {
        output.writeString(13, this.description);
      }
      if (this.settings != null) {
        output.writeMessage(14, this.settings);
      }
      if (this.weight != 0.0f) {
        // weight is written as an explicit tag with wire type 5 followed by four raw bytes.
        // Because -0.0f == 0.0f in Java, negative zero is skipped just like zero.
        output.writeTag(15, 5);
        output.writeFloatNoTag(this.weight);
      }
      if (this.aliases != null) {
        for (String element: this.aliases) {
          output.writeString(16, element);
        }
      }
      if (this.flags != 0) {
        output.writeInt32(17, this.flags);
      }
      if (this.active) {
        output.writeBool(18, this.active);
      }
      if (this.notes != null) {
        for (String element: this.notes) {
          output.writeString(19, element);
        }
      }
      super.writeTo(output);
    }

    @Override
    public final int computeSerializedSize() {
      int totalSize = 0;
      // Repeated strings cost each string's length varint plus its bytes, plus one tag byte per
      // element, since field 1's tag fits in one byte. Example: names {"ab", "c"} give dataSize 3
      // + 2 = 5 and countSize 2, so 7 bytes.
      if (this.names != null && this.names.length > 0) {
        int dataSize = 0;
        int countSize = 0;
        for (String element: this.names) {
          ++countSize;
          dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
        }
        totalSize = totalSize + dataSize + 1 * countSize;
      }
      if (this.params != null) {
        for (DownloadConfig element: this.params) {
          totalSize += CodedOutputByteBufferNano.computeMessageSize(2, element);
        }
      }
      if (this.mappings != null) {
        for (Mapping element: this.mappings) {
          totalSize += CodedOutputByteBufferNano.computeMessageSize(3, element);
        }
      }
      if (this.conditions != null) {
        for (Condition2 element: this.conditions) {
          totalSize += CodedOutputByteBufferNano.computeMessageSize(4, element);
        }
      }
      if (this.exceptions != null) {
        for (Condition2 element: this.exceptions) {
          totalSize += CodedOutputByteBufferNano.computeMessageSize(5, element);
        }
      }
      if (this.filters != null) {
        for (Condition2 element: this.filters) {
          totalSize += CodedOutputByteBufferNano.computeMessageSize(6, element);
        }
      }
      if (this.indexes != null) {
        for (Index element: this.indexes) {
          totalSize += CodedOutputByteBufferNano.computeMessageSize(7, element);
        }
      }
      if (!this.type.equals("")) {
        totalSize += CodedOutputByteBufferNano.computeStringSize(9, this.type);
      }
      if (!this.label.equals("")) {
        totalSize += CodedOutputByteBufferNano.computeStringSize(10, this.label);
      }
      if (!this.sequence.equals("0")) {
        totalSize += CodedOutputByteBufferNano.computeStringSize(12, this.sequence);
      }
      if (!this.description.equals("")) {
        totalSize += CodedOutputByteBufferNano.computeStringSize(13, this.description);
      }
      if (this.settings != null) {
        totalSize += CodedOutputByteBufferNano.computeMessageSize(14, this.settings);
      }
      if (this.weight != 0.0f) {
        // The tag for field 15 still fits in one byte, so this adds 1 + 4 = 5 bytes.
        totalSize += CodedOutputByteBufferNano.computeTagSize(15) + 4;
      }
      if (this.aliases != null && this.aliases.length > 0) {
        int dataSize = 0;
        int countSize = 0;
        for (String element: this.aliases) {
          ++countSize;
          dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
        }
        // Field 16's tag takes two bytes, hence 2 per element. Example: aliases {"ab", "c"} give 5
        // data bytes plus 2 * 2 tag bytes, 9 in all.
        totalSize = totalSize + dataSize + 2 * countSize;
      }
      if (this.flags != 0) {
        totalSize += CodedOutputByteBufferNano.computeInt32Size(17, this.flags);
      }
      if (this.active) {
        // Field 18 needs a two-byte tag, so a true flag costs 3 bytes.
        totalSize += CodedOutputByteBufferNano.computeBoolSize(18, this.active);
      }
      if (this.notes != null && this.notes.length > 0) {
        int dataSize = 0;
        int countSize = 0;
        for (String element: this.notes) {
          ++countSize;
          dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
        }
        // Field 19's tag also takes two bytes, so notes are charged 2 per element like aliases.
        totalSize = totalSize + dataSize + 2 * countSize;
      }
      totalSize += super.computeSerializedSize();
      return this.cachedSize = totalSize;
    }
  }

  /**
   * Holds three int32 fields; mode defaults to 1, and start and end default to 0.
   */
  public static final class Settings2 extends ExtendableMessageNano<Settings2> {

    /**
     * Empty array of this type.
     */
    public static final Settings2[] EMPTY = {};

    /**
     * One of {@code 1}, {@code 2} or {@code 3}; any other value read from input becomes {@code 1}.
     */
    public int mode;

    /**
     * Field 2, tag 16; written only when non-zero.
     */
    public int start;

    /**
     * Field 3, tag 24; written only when non-zero.
     */
    public int end;

    public Settings2() {
      this.mode = 1;
      this.start = 0;
      this.end = 0;
    }

    @Override
    public final MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException {
      while (true) {
        final int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
            
          case 8: {
            // The value is consumed whichever branch runs, and a value outside 1 to 3 is not kept
            // in unknownFieldData. For example, an input of 7 leaves mode at 1, which writeTo then
            // omits entirely.
            final int value = input.readInt32();
            switch (value) {
              case 1:
              case 2:
              case 3: {
                this.mode = value;
                break;
              }

              default: {
                this.mode = 1;
                break;
              }
            }
            break;
          }

          case 16: {
            this.start = input.readInt32();
            break;
          }

          case 24: {
            this.end = input.readInt32();
            break;
          }

          default: {
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            continue;
          }
        }
      }
    }

    @Override
    public final boolean equals(final Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Settings2)) {
        return false;
      }
      final Settings2 other = (Settings2) o;
      return
        (this.mode == other.mode) &&
        (this.start == other.start) &&
        (this.end == other.end) &&
        ((this.unknownFieldData == null) ? (other.unknownFieldData == null) : this.unknownFieldData.equals(other.unknownFieldData));
    }

    @Override
    public final int hashCode() {
      int result = 17;
      // Example: default values with no unknown data give 17*31 + 1 = 528, then 16368, then
      // 507408, and finally 15729648.
      result = 31 * result + this.mode;
      result = 31 * result + this.start;
      result = 31 * result + this.end;
      result = 31 * result + ((this.unknownFieldData == null) ? 0 : this.unknownFieldData.hashCode());
      return result;
    }

    @Override
    public final void writeTo(final CodedOutputByteBufferNano output) throws IOException {
      // Since 1 is the default, only other mode values reach the wire.
      if (this.mode != 1) {
        output.writeInt32(1, this.mode);
      }
      if (this.start != 0) {
        output.writeInt32(2, this.start);
      }
      if (this.end != 0) {
        output.writeInt32(3, this.end);
      }
      super.writeTo(output);
    }

    @Override
    public final int computeSerializedSize() {
      int totalSize = 0;
      if (this.mode != 1) {
        totalSize += CodedOutputByteBufferNano.computeInt32Size(1, this.mode);
      }
      if (this.start != 0) {
        totalSize += CodedOutputByteBufferNano.computeInt32Size(2, this.start);
      }
      if (this.end != 0) {
        totalSize += CodedOutputByteBufferNano.computeInt32Size(3, this.end);
      }
      totalSize += super.computeSerializedSize();
      return this.cachedSize = totalSize;
    }
  }
  
  /**
   * Holds ten repeated int32 lists under fields 1 to 10. Each is read as a run of consecutive
   * varint tags and written as one tagged value per element.
   */
  public static final class Index extends ExtendableMessageNano<Index> {
    
    /**
     * Empty array of this type.
     */
    public static final Index[] EMPTY = {};
    
    /**
     * All ten arrays start as WireFormatNano.EMPTY_INT_ARRAY and must stay non-null, because
     * mergeFrom reads their length without a null test.
     */
    public int[] indexes;

    public int[] offsets;

    public int[] lengths;

    public int[] indicators;

    public int[] limits;

    public int[] backoffs;
    
    public int[] excludes;

    public int[] slaves;

    public int[] disjuncts;

    public int[] negatives;
    
    public Index() {
      this.indexes = WireFormatNano.EMPTY_INT_ARRAY;
      this.offsets = WireFormatNano.EMPTY_INT_ARRAY;
      this.lengths = WireFormatNano.EMPTY_INT_ARRAY;
      this.indicators = WireFormatNano.EMPTY_INT_ARRAY;
      this.limits = WireFormatNano.EMPTY_INT_ARRAY;
      this.backoffs = WireFormatNano.EMPTY_INT_ARRAY;
      this.excludes = WireFormatNano.EMPTY_INT_ARRAY;
      this.slaves = WireFormatNano.EMPTY_INT_ARRAY;
      this.disjuncts = WireFormatNano.EMPTY_INT_ARRAY;
      this.negatives = WireFormatNano.EMPTY_INT_ARRAY;
    }

    @Override
    public final MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException {
      while (true) {
        final int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
            
          case 8: {
            // Tag 8 is field 1 as a varint. A run of n consecutive tag-8 values grows the array by
            // n; for example, existing {4} followed by a run of 7 and 9 becomes {4, 7, 9}.
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 8);
            final int index = this.indexes.length;
            final int[] array = new int[arraySize + index];
            System.arraycopy(this.indexes, 0, array, 0, index);
            this.indexes = array;
            int i;
            for (i = index; i < this.indexes.length - 1; ++i) {
              this.indexes[i] = input.readInt32();
              input.readTag();
            }
            this.indexes[i] = input.readInt32();
            break;
          }

          case 16: {
            // Tags 16 through 80 below are fields 2 to 10, each with wire type 0, and each is read
            // the same way.
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
            final int index = this.offsets.length;
            final int[] array = new int[arraySize + index];
            System.arraycopy(this.offsets, 0, array, 0, index);
            this.offsets = array;
            int i;
            for (i = index; i < this.offsets.length - 1; ++i) {
              this.offsets[i] = input.readInt32();
              input.readTag();
            }
            this.offsets[i] = input.readInt32();
            break;
          }

          case 24: {
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 24);
            final int index = this.lengths.length;
            final int[] array = new int[arraySize + index];
            System.arraycopy(this.lengths, 0, array, 0, index);
            this.lengths = array;
            int i;
            for (i = index; i < this.lengths.length - 1; ++i) {
              this.lengths[i] = input.readInt32();
              input.readTag();
            }
            this.lengths[i] = input.readInt32();
            break;
          }

          case 32: {
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 32);
            final int index = this.indicators.length;
            final int[] array = new int[arraySize + index];
            System.arraycopy(this.indicators, 0, array, 0, index);
            this.indicators = array;
            int i;
            for (i = index; i < this.indicators.length - 1; ++i) {
              this.indicators[i] = input.readInt32();
              input.readTag();
            }
            this.indicators[i] = input.readInt32();
            break;
          }

          case 40: {
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 40);
            final int index = this.limits.length;
            final int[] array = new int[arraySize + index];
            System.arraycopy(this.limits, 0, array, 0, index);
            this.limits = array;
            int i;
            for (i = index; i < this.limits.length - 1; ++i) {
              this.limits[i] = input.readInt32();
              input.readTag();
            }
            this.limits[i] = input.readInt32();
            break;
          }

          case 48: {
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 48);
            final int index = this.backoffs.length;
            final int[] array = new int[arraySize + index];
            System.arraycopy(this.backoffs, 0, array, 0, index);
            this.backoffs = array;
            int i;
            for (i = index; i < this.backoffs.length - 1; ++i) {
              this.backoffs[i] = input.readInt32();
              input.readTag();
            }
            this.backoffs[i] = input.readInt32();
            break;
          }

          case 56: {
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 56);
            final int index = this.excludes.length;
            final int[] array = new int[arraySize + index];
            System.arraycopy(this.excludes, 0, array, 0, index);
            this.excludes = array;
            int i;
            for (i = index; i < this.excludes.length - 1; ++i) {
              this.excludes[i] = input.readInt32();
              input.readTag();
            }
            this.excludes[i] = input.readInt32();
            break;
          }

          case 64: {
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 64);
            final int index = this.slaves.length;
            final int[] array = new int[arraySize + index];
            System.arraycopy(this.slaves, 0, array, 0, index);
            this.slaves = array;
            int i;
            for (i = index; i < this.slaves.length - 1; ++i) {
              this.slaves[i] = input.readInt32();
              input.readTag();
            }
            this.slaves[i] = input.readInt32();
            break;
          }

          case 72: {
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 72);
            final int index = this.disjuncts.length;
            final int[] array = new int[arraySize + index];
            System.arraycopy(this.disjuncts, 0, array, 0, index);
            this.disjuncts = array;
            int i;
            for (i = index; i < this.disjuncts.length - 1; ++i) {
              this.disjuncts[i] = input.readInt32();
              input.readTag();
            }
            this.disjuncts[i] = input.readInt32();
            break;
          }

          case 80: {
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 80);
            // Tag 80 is field 10. This int list is unrelated to RuleSet.negatives, which holds
            // DownloadConfig messages.
            final int index = this.negatives.length;
            final int[] array = new int[arraySize + index];
            System.arraycopy(this.negatives, 0, array, 0, index);
            this.negatives = array;
            int i;
            for (i = index; i < this.negatives.length - 1; ++i) {
              this.negatives[i] = input.readInt32();
              input.readTag();
            }
            this.negatives[i] = input.readInt32();
            break;
          }

          default: {
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            continue;
          }
        }
      }
    }

    @Override
    public final boolean equals(final Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Index)) {
        return false;
      }
      final Index other = (Index) o;
      return
        Arrays.equals(this.indexes, other.indexes) &&
        Arrays.equals(this.offsets, other.offsets) &&
        Arrays.equals(this.lengths, other.lengths) &&
        Arrays.equals(this.indicators, other.indicators) &&
        Arrays.equals(this.limits, other.limits) &&
        Arrays.equals(this.backoffs, other.backoffs) &&
        Arrays.equals(this.excludes, other.excludes) &&
        Arrays.equals(this.slaves, other.slaves) &&
        Arrays.equals(this.disjuncts, other.disjuncts) &&
        Arrays.equals(this.negatives, other.negatives) &&
        ((this.unknownFieldData == null) ? (other.unknownFieldData == null) : this.unknownFieldData.equals(other.unknownFieldData));
    }

    /**
     * Elements are added to the hash directly. For example, indexes {1, 2} give 17*31 + 1 = 528,
     * then 528*31 + 2 = 16370, before the next array starts.
     */
    @Override
    public final int hashCode() {
      int result = 17;
      if (this.indexes == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.indexes.length; ++i) {
          result = 31 * result + this.indexes[i];
        }
      }
      if (this.offsets == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.offsets.length; ++i) {
          result = 31 * result + this.offsets[i];
        }
      }
      if (this.lengths == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.lengths.length; ++i) {
          result = 31 * result + this.lengths[i];
        }
      }
      if (this.indicators == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.indicators.length; ++i) {
          result = 31 * result + this.indicators[i];
        }
      }
      if (this.limits == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.limits.length; ++i) {
          result = 31 * result + this.limits[i];
        }
      }
      if (this.backoffs == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.backoffs.length; ++i) {
          result = 31 * result + this.backoffs[i];
        }
      }
      if (this.excludes == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.excludes.length; ++i) {
          result = 31 * result + this.excludes[i];
        }
      }
      if (this.slaves == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.slaves.length; ++i) {
          result = 31 * result + this.slaves[i];
        }
      }
      if (this.disjuncts == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.disjuncts.length; ++i) {
          result = 31 * result + this.disjuncts[i];
        }
      }
      if (this.negatives == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.negatives.length; ++i) {
          result = 31 * result + this.negatives[i];
        }
      }
      result = 31 * result + ((this.unknownFieldData == null) ? 0 : this.unknownFieldData.hashCode());
      return result;
    }

    /**
     * Writes each value with its own tag, in array order, working through fields 1 to 10 in turn.
     */
    @Override
    public final void writeTo(final CodedOutputByteBufferNano output) throws IOException {
      if (this.indexes != null) {
        for (final int i: this.indexes) {
          output.writeInt32(1, i);
        }
      }
      if (this.offsets != null) {
        for (final int i: this.offsets) {
          output.writeInt32(2, i);
        }
      }
      if (this.lengths != null) {
        for (final int i: this.lengths) {
          output.writeInt32(3, i);
        }
      }
      if (this.indicators != null) {
        for (final int i: this.indicators) {
          output.writeInt32(4, i);
        }
      }
      if (this.limits != null) {
        for (final int i: this.limits) {
          output.writeInt32(5, i);
        }
      }
      if (this.backoffs != null) {
        for (final int i: this.backoffs) {
          output.writeInt32(6, i);
        }
      }
      if (this.excludes != null) {
        for (final int i: this.excludes) {
          output.writeInt32(7, i);
        }
      }
      if (this.slaves != null) {
        for (final int i: this.slaves) {
          output.writeInt32(8, i);
        }
      }
      if (this.disjuncts != null) {
        for (final int i: this.disjuncts) {
          output.writeInt32(9, i);
        }
      }
      if (this.negatives != null) {
        for (final int i: this.negatives) {
          output.writeInt32(10, i);
        }
      }
      super.writeTo(output);
    }

    @Override
    public final int computeSerializedSize() {
      int totalSize = 0;
      // Tags for fields 1 to 10 take one byte, so each element costs 1 plus its varint length.
      // Example: indexes {1, 300} give 1 + 2 = 3 data bytes and a count of 2, so 5 in all; a
      // negative element costs 10 data bytes.
      if (this.indexes != null && this.indexes.length > 0) {
        int dataSize = 0;
        int countSize = 0;
        for (final int i: this.indexes) {
          ++countSize;
          dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(i);
        }
        totalSize = totalSize + dataSize + 1 * countSize;
      }
      if (this.offsets != null && this.offsets.length > 0) {
        int dataSize = 0;
        int countSize = 0;
        for (final int i: this.offsets) {
          ++countSize;
          dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(i);
        }
        totalSize = totalSize + dataSize + 1 * countSize;
      }
      if (this.lengths != null && this.lengths.length > 0) {
        int dataSize = 0;
        int countSize = 0;
        for (final int i: this.lengths) {
          ++countSize;
          dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(i);
        }
        totalSize = totalSize + dataSize + 1 * countSize;
      }
      if (this.indicators != null && this.indicators.length > 0) {
        int dataSize = 0;
        int countSize = 0;
        for (final int i: this.indicators) {
          ++countSize;
          dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(i);
        }
        totalSize = totalSize + dataSize + 1 * countSize;
      }
      if (this.limits != null && this.limits.length > 0) {
        int dataSize = 0;
        int countSize = 0;
        for (final int i: this.limits) {
          ++countSize;
          dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(i);
        }
        totalSize = totalSize + dataSize + 1 * countSize;
      }
      if (this.backoffs != null && this.backoffs.length > 0) {
        int dataSize = 0;
        int countSize = 0;
        for (final int i: this.backoffs) {
          ++countSize;
          dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(i);
        }
        totalSize = totalSize + dataSize + 1 * countSize;
      }
      if (this.excludes != null && this.excludes.length > 0) {
        int dataSize = 0;
        int countSize = 0;
        for (final int i: this.excludes) {
          ++countSize;
          dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(i);
        }
        totalSize = totalSize + dataSize + 1 * countSize;
      }
      if (this.slaves != null && this.slaves.length > 0) {
        int dataSize = 0;
        int countSize = 0;
        for (final int i: this.slaves) {
          ++countSize;
          dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(i);
        }
        totalSize = totalSize + dataSize + 1 * countSize;
      }
      if (this.disjuncts != null && this.disjuncts.length > 0) {
        int dataSize = 0;
        int countSize = 0;
        for (final int i: this.disjuncts) {
          ++countSize;
          dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(i);
        }
        totalSize = totalSize + dataSize + 1 * countSize;
      }
      if (this.negatives != null && this.negatives.length > 0) {
        int dataSize = 0;
        int countSize = 0;
        for (final int i: this.negatives) {
          ++countSize;
          dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(i);
        }
        totalSize = totalSize + dataSize + 1 * countSize;
      }
      totalSize += super.computeSerializedSize();
      return this.cachedSize = totalSize;
    }
  }

  /**
   * Holds a list of int32 values (field 3), an operator (field 2), an argument (field 4), and two
   * flags: ignoreCase (field 1) and negated (field 6).
   */
  public static final class Condition2 extends ExtendableMessageNano<Condition2> {

    /**
     * Empty array of this type.
     */
    public static final Condition2[] EMPTY = {};

    /**
     * Must stay non-null, because mergeFrom copies it without a null test.
     */
    public int[] values;

    /**
     * Always written, even when 0, unlike the other fields of this message.
     */
    public int operator;

    public int argument;

    public boolean negated;

    public boolean ignoreCase;

    public Condition2() {
      this.values = WireFormatNano.EMPTY_INT_ARRAY;
      this.operator = 0;
      this.argument = 0;
      this.negated = false;
      this.ignoreCase = false;
    }

    @Override
    public final MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException {
      while (true) {
        final int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
            
          // Tag 8 is field 1, ignoreCase, although it is declared last.
          case 8: {
            this.ignoreCase = input.readBool();
            break;
          }

          case 16: {
            this.operator = input.readInt32();
            break;
          }

          case 24: {
            // Tag 24 is field 3. Values are appended by run, as in Index.
            final int arraySize = WireFormatNano.getRepeatedFieldArrayLength(input, 24);
            final int index = this.values.length;
            final int[] array = new int[arraySize + index];
            System.arraycopy(this.values, 0, array, 0, index);
            this.values = array;
            int i;
            for (i = index; i < this.values.length - 1; ++i) {
              this.values[i] = input.readInt32();
              input.readTag();
            }
            this.values[i] = input.readInt32();
            break;
          }

          case 32: {
            this.argument = input.readInt32();
            break;
          }

          // Tag 48 is field 6. Field 5 has no case, so its tags are stored as unknown data.
          case 48: {
            this.negated = input.readBool();
            break;
          }

          default: {
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            continue;
          }
        }
      }
    }

    @Override
    public final boolean equals(final Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Condition2)) {
        return false;
      }
      final Condition2 other = (Condition2) o;
      return
        Arrays.equals(this.values, other.values) &&
        (this.operator == other.operator) &&
        (this.argument == other.argument) &&
        (this.negated == other.negated) &&
        (this.ignoreCase == other.ignoreCase) &&
        ((this.unknownFieldData == null) ? (other.unknownFieldData == null) : this.unknownFieldData.equals(other.unknownFieldData));
    }

    @Override
    public final int hashCode() {
      int result = 17;
      if (this.values == null) {
        result *= 31;
      }
      else {
        for (int i = 0; i < this.values.length; ++i) {
          result = 31 * result + this.values[i];
        }
      }
      result = 31 * result + this.operator;
      result = 31 * result + this.argument;
      // Booleans add 1 for true and 2 for false; ignoreCase below uses the same rule, spelled out
      // with a local j.
      result = 31 * result + (this.negated ? 1 : 2);
      int j;
      if (this.ignoreCase) {
        j = 1;
      }
      else {
        j = 2;
      }
      result = 31 * result + j;
      result = 31 * result + ((this.unknownFieldData == null) ? 0 : this.unknownFieldData.hashCode());
      return result;
    }

    @Override
    public final void writeTo(final CodedOutputByteBufferNano output) throws IOException {
      if (this.ignoreCase) {
        output.writeBool(1, this.ignoreCase);
      }
      // Having no default check, operator costs at least 2 bytes even at 0, and 11 bytes when it
      // is negative.
      output.writeInt32(2, this.operator);
      if (this.values != null) {
        for (final int i: this.values) {
          output.writeInt32(3, i);
        }
      }
      if (this.argument != 0) {
        output.writeInt32(4, this.argument);
      }
      if (this.negated) {
        output.writeBool(6, this.negated);
      }
      super.writeTo(output);
    }

    @Override
    public final int computeSerializedSize() {
      int totalSize = 0;
      if (this.ignoreCase) {
        totalSize += CodedOutputByteBufferNano.computeBoolSize(1, this.ignoreCase);
      }
      // Mirrors the unconditional write of operator in writeTo; adding a default check to one
      // method alone would make cachedSize disagree with the bytes written.
      totalSize += CodedOutputByteBufferNano.computeInt32Size(2, this.operator);
      if (this.values != null && this.values.length > 0) {
        int dataSize = 0;
        int countSize = 0;
        for (final int i: this.values) {
          ++countSize;
          dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(i);
        }
        totalSize = totalSize + dataSize + 1 * countSize;
      }
      if (this.argument != 0) {
        totalSize += CodedOutputByteBufferNano.computeInt32Size(4, this.argument);
      }
      if (this.negated) {
        totalSize += CodedOutputByteBufferNano.computeBoolSize(6, this.negated);
      }
      totalSize += super.computeSerializedSize();
      return this.cachedSize = totalSize;
    }
  }
  
  /**
   * Holds a pair of int32 values, source (field 1) and target (field 2), and both are always
   * written.
   */
  public static final class Mapping extends ExtendableMessageNano<Mapping> {

    /**
     * Empty array of this type.
     */
    public static final Mapping[] EMPTY = {};

    public int source;

    public int target;

    public Mapping() {
      this.source = 0;
      this.target = 0;
    }

    @Override
    public final MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException {
      while (true) {
        final int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
            
          // Tag 8 is field 1 and tag 16 is field 2, both varints; a repeated tag overwrites the
          // earlier value.
          case 8: {
            this.source = input.readInt32();
            break;
          }

          case 16: {
            this.target = input.readInt32();
            break;
          }

          default: {
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            continue;
          }
        }
      }
    }

    @Override
    public final boolean equals(final Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Mapping)) {
        return false;
      }
      final Mapping other = (Mapping) o;
      return
        (this.source == other.source) &&
        (this.target == other.target) &&
        ((this.unknownFieldData == null) ? (other.unknownFieldData == null) : this.unknownFieldData.equals(other.unknownFieldData));
    }

    @Override
    public final int hashCode() {
      // Example: source 1, target 2 and no unknown data give 17*31 + 1 = 528, then 16370, and
      // finally 507470.
      int result = 17;
      result = 31 * result + this.source;
      result = 31 * result + this.target;
      result = 31 * result + ((this.unknownFieldData == null) ? 0 : this.unknownFieldData.hashCode());
      return result;
    }

    @Override
    public final void writeTo(final CodedOutputByteBufferNano output) throws IOException {
      // Neither field is skipped at 0, so a default Mapping still costs 4 bytes: one tag byte and
      // a one-byte zero for each field.
      output.writeInt32(1, this.source);
      output.writeInt32(2, this.target);
      super.writeTo(output);
    }

    @Override
    public final int computeSerializedSize() {
      int totalSize = 0;
      // Example: source 1 and target -1 give 2 + 11 = 13 bytes, because a negative int32 is
      // sign-extended to a ten-byte varint.
      totalSize += CodedOutputByteBufferNano.computeInt32Size(1, this.source);
      totalSize += CodedOutputByteBufferNano.computeInt32Size(2, this.target);
      totalSize += super.computeSerializedSize();
      return this.cachedSize = totalSize;
    }
  }
}
