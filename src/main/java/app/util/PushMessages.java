/*
 * Protobuf nano message classes that form a tree: PushEnvelope holds a Container header and an
 * Element body, Container holds repeated Config and Element entries, Config holds six Element
 * lists and a DownloadConfig, Element holds Attribute entries, a DownloadConfig and a string, and
 * Attribute holds a name and a DownloadConfig. Each mergeFrom dispatches on the raw tag, which is
 * the field number shifted left three bits with wire type 2 (length-delimited) in the low bits; so
 * 10, 18, 26, 34, 42, 50 and 58 are fields 1 to 7. For every class, writeTo and
 * computeSerializedSize must cover the same fields under the same numbers. equals and hashCode
 * take in every member, unknownFieldData included.
 */
package app.util;

import app.util.ProtoMessages.DownloadConfig;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.tagmanager.protobuf.nano.c;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * protobuf 消息类
 */
public interface PushMessages {

	/**
	 * Top-level message; header and body start null and stay null unless parsed or set, and
	 * writeTo skips whichever is null.
	 */
	public static final class PushEnvelope extends ExtendableMessageNano<PushEnvelope> {
		public static final PushEnvelope[]		EMPTY		= new PushEnvelope[0];
		public static final c<PushEnvelope>	PARSER	= c.a(new ProtoArrayAdapter());
		public Container											header	= null;
		public Element												body		= null;

		/**
		 * Loops until readTag returns 0 at end of input; that case breaks out of the switch and
		 * reaches the return.
		 */
		@Override
		public final MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					break;
				case 10:
					// Each occurrence builds a fresh object, so when field 1 or field 3 appears
					// twice only the last one is kept.
					this.header = new Container();
					input.readMessage(header);
					continue;
				case 26:
					this.body = new Element();
					input.readMessage(body);
					continue;
				default:
					// Unknown tags are kept in unknownFieldData so that writing the message back emits them
					// unchanged. If storeUnknownField returns false the loop stops and the message is returned
					// as parsed so far.
					if (storeUnknownField(input, tag)) {
						continue;
					}
					break;
				}
				return this;
			}
		}

		/**
		 * Each member must be null on both sides or equal by its own equals; a null member never
		 * equals a non-null one.
		 */
		@Override
		public final boolean equals(Object object) {
			boolean result = true;
			if (object != this) {
				if (!(object instanceof PushEnvelope)) {
					result = false;
				} else {
					PushEnvelope other = (PushEnvelope) object;
					if ((this.header == null ? other.header != null
							: !this.header.equals(other.header))
							|| (this.body == null ? other.body != null
									: !this.body
											.equals(other.body))
							|| (this.unknownFieldData == null ? other.unknownFieldData != null
									: !this.unknownFieldData
											.equals(other.unknownFieldData))) {
						result = false;
					}
				}
			}
			return result;
		}

		/**
		 * Folds header, body and unknownFieldData with seed 17 and multiplier 31, with null
		 * counted as 0; 527 is 17 times 31. With all three null the result is 527 * 31 * 31 =
		 * 506447.
		 */
		@Override
		public final int hashCode() {
			int i;
			if (this.header == null) {
				i = 0;
			} else {
				i = this.header.hashCode();
			}
			i += 527;
			int i2 = i * 31;
			return ((this.body == null ? 0 : this.body.hashCode()) + i2) * 31
					+ (this.unknownFieldData == null ? 0 : this.unknownFieldData.hashCode());
		}

		/**
		 * Header goes out as field 1 and body as field 3, each with a length prefix, which matches
		 * tags 10 and 26 in mergeFrom.
		 */
		@Override
		public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
			if (this.header != null) {
				output.writeMessage(1, header);
			}
			if (this.body != null) {
				output.writeMessage(3, body);
			}
			// Unknown fields are written last and in the order they were read. computeSerializedSize() must count the
			// same fields in the same order, or the buffer size will not match.
			super.writeTo(output);
		}

		/**
		 * Each non-null member adds its tag, length prefix and message bytes, under the same field
		 * numbers writeTo uses.
		 */
		@Override
		public final int computeSerializedSize() {
			int size = 0;
			int s = 0;
			if (this.header != null) {
				s = size + CodedOutputByteBufferNano.computeMessageSize(1, header);
			}
			if (body != null) {
				s = CodedOutputByteBufferNano.computeMessageSize(3, body) + s;
			}
			// The computed size is cached in cachedSize. The variable s here is a local; the unknown-field
			// list is unknownFieldData.
			this.cachedSize = (s + super.computeSerializedSize());
			return this.cachedSize;
		}
	}

	/**
	 * 重载所有的核心读写函数，支持读取protobuf字段和写入protobuf数据
	 */
	public static final class Container extends ExtendableMessageNano<Container> {
		public static final Container[]	EMPTY			= new Container[0];
		/**
		 * Both arrays start as shared empty arrays. mergeFrom appends to them rather than
		 * replacing them, so parsing into a Container that is used again keeps the entries it
		 * already holds.
		 */
		public Config[]  			blocks			= Config.EMPTY;
		public Element[] items				= Element.EMPTY;

		// ::::::::::::为输入接口重载的函数::::::::::::::
		/**
		 * 实现从protobuf中解析读取数据的函数，若待读值主要通过输入Stream取得
		 */
		@Override
		public final MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws IOException {
			while (true) {
				int tag = input.readTag();
				int count;
				int index;
				Config[] array;
				Element[] elements;
				switch (tag) {
				case 0:
					break;
				// A run of field-1 entries is read in one pass. getRepeatedFieldArrayLength counts
				// this tag and any identical tags directly after it, and the array grows by that
				// count with the old entries copied to the front. Example: blocks holds 2 and
				// three field-1 entries come in a row, so count is 3 and the new array has 5
				// slots; the loop fills slots 2 and 3, and the statement after it fills slot 4.
				case 10:
					count = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
					// A null array counts as empty, so appending starts at index 0.
					if (blocks == null) {
						index = 0;
					} else {
						index = blocks.length;
					}
					array = new Config[count + index];
					if (blocks != null) {
						System.arraycopy(blocks, 0, array, 0, index);
					}
					blocks = array;
					for (; index < blocks.length - 1; index++) {
						blocks[index] = new Config();
						input.readMessage(blocks[index]);
						// Each earlier element is followed by input.readTag() to consume the next tag,
						// which getRepeatedFieldArrayLength(input, 10) has already counted as another field 1. The last
						// element skips that read so the outer loop reads the following tag
						// itself.
						input.readTag();
					}
					blocks[index] = new Config();
					input.readMessage(blocks[index]);
					continue;
				// Field 2 uses the same append scheme, applied to items.
				case 18:
					count = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
					if (items == null) {
						index = 0;
					} else {
						index = items.length;
					}
					elements = new Element[count + index];
					if (items != null) {
						System.arraycopy(items, 0, elements, 0, index);
					}
					items = elements;
					for (; index < items.length - 1; index++) {
						items[index] = new Element();
						input.readMessage(items[index]);
						input.readTag();
					}
					items[index] = new Element();
					input.readMessage(items[index]);
					continue;
				default:
					if (storeUnknownField(input, tag)) {
						continue;
					}
					break;
				}
				return this;
			}
		}

		// ::::::::::::为对象比较重载的函数::::::::::::::
		/**
		 * 通过比较各内部变量的值支持相互对比操作，若有使用到HASHSET等数据结构就势必要重载
		 */
		@Override
		public final boolean equals(Object params) {
			boolean res = true;
			if (params != this) {
				if (!(params instanceof Container)) {
					res = false;
				} else {
					Container obj = (Container) params;
					// Arrays.equals checks the lengths and then each pair of elements with its
					// equals method, so order matters and a null array differs from an empty one.
					if ((!Arrays.equals(this.blocks, obj.blocks))
							|| (!Arrays.equals(this.items, obj.items))
							|| ((this.unknownFieldData == null) ? obj.unknownFieldData != null : !this.unknownFieldData
									.equals(obj.unknownFieldData))) {
						res = false;
					}
				}
			}

			return res;
		}

		@Override
		public final int hashCode() {
			// Starts at 17 and folds in the hash of each block and then each item with multiplier
			// 31, counting a null element as 0. A null blocks array gives 527, while an empty one
			// leaves 17; a null items array only multiplies by 31. Example: one block with hash 5
			// and an empty items array gives 31*17+5 = 532, and the result is 31*532 plus the
			// unknown-field hash.
			int iRes = 17;
			if (this.blocks == null)
				iRes = 527;
			else {
				for (int i = 0; i < this.blocks.length; i++) {
					Config e = this.blocks[i];
					iRes = 31
							* iRes
							+ (e == null ? 0 : e
									.hashCode());
				}
			}
			if (this.items == null)
				iRes *= 31;
			else {
				for (int j = 0; j < this.items.length; j++) {
					Element e = this.items[j];

					iRes =31 * iRes
							+ (e == null ? 0 : e
									.hashCode());
				}
			}
			int sHash = (this.unknownFieldData == null) ? 0 : this.unknownFieldData.hashCode();
			return 31 * iRes + sHash;
		}

		// ::::::::::::为输出接口重载的函数::::::::::::::
		/**
		 * 将protobuf变为二进制数据的Output函数
		 */
		@Override
		public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
			// Each array element becomes its own field entry, blocks under field 1 and items under
			// field 2, in array order; mergeFrom appends them back in the same order.
			if (this.blocks != null) {
				for (Config e : this.blocks) {
					output.writeMessage(1, e);
				}
			}
			if (this.items != null) {
				for (Element e : this.items) {
					output.writeMessage(2, e);
				}
			}
			super.writeTo(output);
		}

		/**
		 * 计算本节点以及其附属节点序列化后共占用的字节数
		 */
		@Override
		public final int computeSerializedSize() {
			// Adds the tag, length and bytes of each element under fields 1 and 2, one per loop
			// pass, matching the loops in writeTo.
			int res = 0;
			if (this.blocks != null) {
				for (Config e : this.blocks) {
					res += CodedOutputByteBufferNano.computeMessageSize(1, e);
				}
			}
			if (this.items != null) {
				for (Element e : this.items) {
					res += CodedOutputByteBufferNano.computeMessageSize(2, e);
				}
			}
			res += super.computeSerializedSize();
			// Writing code reads cachedSize back as the cached size, so this must run after any change to
			// the fields.
			this.cachedSize = res;
			return this.cachedSize;
		}

	}

	/**
	 * Seven members: six Element lists on fields 1 to 6 and meta on field 7. The lists grow by the
	 * same append-on-merge scheme as Container.
	 */
	public static final class Config extends ExtendableMessageNano<Config> {
		public static final Config[]	EMPTY			= new Config[0];
		public Element[]							alphaRules	= Element.EMPTY;
		public Element[]							betaRules		= Element.EMPTY;
		public Element[]							gammaRules	= Element.EMPTY;
		public Element[]							deltaRules	= Element.EMPTY;
		public Element[]							epsilonRules= Element.EMPTY;
		public Element[]							zetaRules		= Element.EMPTY;
		/**
		 * Optional; writeTo and computeSerializedSize skip it while it is null.
		 */
		public DownloadConfig         meta        = null;

		@Override
		public final MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws IOException {
			while (true) {
				int tag = input.readTag();
				int count;
				int index;
				Element[] array;
				switch (tag) {
				case 0:
					break;
				// Fields 1 to 6 each follow the Container append scheme, and only the target array
				// changes between cases.
				case 10:
					count = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
					if (alphaRules == null) {
						index = 0;
					} else {
						index = alphaRules.length;
					}
					array = new Element[count + index];
					if (alphaRules != null) {
						System.arraycopy(alphaRules, 0, array, 0, index);
					}
					alphaRules = array;
					for (; index < alphaRules.length - 1; index++) {
						alphaRules[index] = new Element();
						input.readMessage(alphaRules[index]);
						input.readTag();
					}
					alphaRules[index] = new Element();
					input.readMessage(alphaRules[index]);
					continue;
				case 18:
					count = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
					if (betaRules == null) {
						index = 0;
					} else {
						index = betaRules.length;
					}
					array = new Element[count + index];
					if (betaRules != null) {
						System.arraycopy(betaRules, 0, array, 0, index);
					}
					betaRules = array;
					for (; index < betaRules.length - 1; index++) {
						betaRules[index] = new Element();
						input.readMessage(betaRules[index]);
						input.readTag();
					}
					betaRules[index] = new Element();
					input.readMessage(betaRules[index]);
					continue;
				case 26:
					count = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
					if (gammaRules == null) {
						index = 0;
					} else {
						index = gammaRules.length;
					}
					array = new Element[count + index];
					if (gammaRules != null) {
						System.arraycopy(gammaRules, 0, array, 0, index);
					}
					gammaRules = array;
					for (; index < gammaRules.length - 1; index++) {
						gammaRules[index] = new Element();
						input.readMessage(gammaRules[index]);
						input.readTag();
					}
					gammaRules[index] = new Element();
					input.readMessage(gammaRules[index]);
					continue;
				case 34:
					count = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
					if (deltaRules == null) {
						index = 0;
					} else {
						index = deltaRules.length;
					}
					array = new Element[count + index];
					if (deltaRules != null) {
						System.arraycopy(deltaRules, 0, array, 0, index);
					}
					deltaRules = array;
					for (; index < deltaRules.length - 1; index++) {
						deltaRules[index] = new Element();
						input.readMessage(deltaRules[index]);
						input.readTag();
					}
					deltaRules[index] = new Element();
					input.readMessage(deltaRules[index]);
					continue;
				// Field 5 appends to epsilonRules; a null array again counts as empty.
				case 42:
					count = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
					if (epsilonRules == null) {
						index = 0;
					} else {
						index = epsilonRules.length;
					}
					array = new Element[count + index];
					if (epsilonRules != null) {
						System.arraycopy(epsilonRules, 0, array, 0, index);
					}
					epsilonRules = array;
					for (; index < epsilonRules.length - 1; index++) {
						epsilonRules[index] = new Element();
						input.readMessage(epsilonRules[index]);
						input.readTag();
					}
					epsilonRules[index] = new Element();
					input.readMessage(epsilonRules[index]);
					continue;
				case 50:
					count = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
					if (zetaRules == null) {
						index = 0;
					} else {
						index = zetaRules.length;
					}
					array = new Element[count + index];
					if (zetaRules != null) {
						System.arraycopy(zetaRules, 0, array, 0, index);
					}
					zetaRules = array;
					for (; index < zetaRules.length - 1; index++) {
						zetaRules[index] = new Element();
						input.readMessage(zetaRules[index]);
						input.readTag();
					}
					zetaRules[index] = new Element();
					input.readMessage(zetaRules[index]);
					continue;
				// Field 7 replaces meta with a freshly read object each time it appears instead of
				// merging into the old one.
				case 58:
					this.meta = new DownloadConfig();
					input.readMessage(this.meta);
					continue;
				default:
					if (storeUnknownField(input, tag)) {
						continue;
					}
					break;
				}
				return this;
			}
		}

		@Override
		public final boolean equals(Object object) {
			boolean result = true;
			if (object != this) {
				if (!(object instanceof Config)) {
					result = false;
				} else {
					Config other = (Config) object;
					if ((!Arrays.equals(this.alphaRules,
							other.alphaRules))
							|| (!Arrays.equals(this.betaRules,
									other.betaRules))
							|| (!Arrays.equals(this.gammaRules,
									other.gammaRules))
							|| (!Arrays.equals(this.deltaRules,
									other.deltaRules))
							|| (!Arrays.equals(this.epsilonRules,
									other.epsilonRules))
							|| (!Arrays.equals(this.zetaRules,
									other.zetaRules))
							|| ((this.meta == null) ? other.meta != null
									: !this.meta
											.equals(other.meta))
							|| ((this.unknownFieldData == null) ? other.unknownFieldData != null
									: !this.unknownFieldData
											.equals(other.unknownFieldData))) {
						result = false;
					}
				}
			}
			return result;
		}

		@Override
		public final int hashCode() {
			// Same scheme as Container: a null first list gives 527, and a non-null one starts at
			// 17 and folds its elements. Each later null list only multiplies by 31, and meta and
			// unknownFieldData are folded last with null as 0.
			int i;
			if (this.alphaRules == null) {
				i = 527;
			} else {
				i = 17;
				for (int i1 = 0; i1 < this.alphaRules.length; i1++) {
					Element element = this.alphaRules[i1];
					i = 31 * i + (element == null ? 0 : element.hashCode());
				}
			}
			if (this.betaRules == null) {
				i *= 31;
			} else {
				for (int i1 = 0; i1 < this.betaRules.length; i1++) {
					Element element = this.betaRules[i1];
					i = 31 * i + (element == null ? 0 : element.hashCode());
				}
			}
			if (this.gammaRules == null) {
				i *= 31;
			} else {
				for (int i1 = 0; i1 < this.gammaRules.length; i1++) {
					Element element = this.gammaRules[i1];
					i = 31 * i + (element == null ? 0 : element.hashCode());
				}
			}
			if (this.deltaRules == null) {
				i *= 31;
			} else {
				for (int i1 = 0; i1 < this.deltaRules.length; i1++) {
					Element element = this.deltaRules[i1];
					i = 31 * i + (element == null ? 0 : element.hashCode());
				}
			}
			if (this.epsilonRules == null) {
				i *= 31;
			} else {
				for (int i1 = 0; i1 < this.epsilonRules.length; i1++) {
					Element element = this.epsilonRules[i1];
					i = 31 * i + (element == null ? 0 : element.hashCode());
				}
			}
			if (this.zetaRules == null) {
				i *= 31;
			} else {
				for (int i1 = 0; i1 < this.zetaRules.length; i1++) {
					Element element = this.zetaRules[i1];
					i = 31 * i + (element == null ? 0 : element.hashCode());
				}
			}
			i = 31 * i + (this.meta == null ? 0 : this.meta.hashCode());
			return 31 * i + (this.unknownFieldData == null ? 0 : this.unknownFieldData.hashCode());
		}

		/**
		 * Field numbers 1 to 7 follow the declaration order and match the tags read in mergeFrom;
		 * any field added here must also be counted in computeSerializedSize.
		 */
		@Override
		public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
			if (this.alphaRules != null) {
				for (Element e : this.alphaRules) {
					output.writeMessage(1, e);
				}
			}
			if (this.betaRules != null) {
				for (Element e : this.betaRules) {
					output.writeMessage(2, e);
				}
			}
			if (this.gammaRules != null) {
				for (Element e : this.gammaRules) {
					output.writeMessage(3, e);
				}
			}
			if (this.deltaRules != null) {
				for (Element e : this.deltaRules) {
					output.writeMessage(4, e);
				}
			}
			if (this.epsilonRules != null) {
				for (Element e : this.epsilonRules) {
					output.writeMessage(5, e);
				}
			}
			if (this.zetaRules != null) {
				for (Element e : this.zetaRules) {
					output.writeMessage(6, e);
				}
			}
			if (this.meta != null) {
				output.writeMessage(7, this.meta);
			}
			super.writeTo(output);
		}

		@Override
		public final int computeSerializedSize() {
			// The sum has to equal the bytes writeTo emits, because the value is stored in
			// cachedSize.
			int i = 0;
			if (this.alphaRules != null) {
				for (Element e : this.alphaRules) {
					i += CodedOutputByteBufferNano.computeMessageSize(1, e);
				}
			}
			if (this.betaRules != null) {
				for (Element e : this.betaRules) {
					i += CodedOutputByteBufferNano.computeMessageSize(2, e);
				}
			}
			if (this.gammaRules != null) {
				for (Element e : this.gammaRules) {
					i += CodedOutputByteBufferNano.computeMessageSize(3, e);
				}
			}
			if (this.deltaRules != null) {
				for (Element e : this.deltaRules) {
					i += CodedOutputByteBufferNano.computeMessageSize(4, e);
				}
			}
			if (this.epsilonRules != null) {
				for (Element e : this.epsilonRules) {
					i += CodedOutputByteBufferNano.computeMessageSize(5, e);
				}
			}
			if (this.zetaRules != null) {
				for (Element e : this.zetaRules) {
					i += CodedOutputByteBufferNano.computeMessageSize(6, e);
				}
			}
			if (this.meta != null) {
				i += CodedOutputByteBufferNano.computeMessageSize(7, this.meta);
			}
			i += super.computeSerializedSize();
			this.cachedSize = i;
			return this.cachedSize;
		}
	}

	/**
	 * Holds attribute entries on field 1, a DownloadConfig detail on field 2 and a string text on
	 * field 3.
	 */
	public static final class Element extends ExtendableMessageNano<Element> {
		/**
		 * Every Element[] field in this file starts out as this shared zero-length array until
		 * mergeFrom replaces it with a new one.
		 */
		public static final Element[]	EMPTY		= new Element[0];
		public Attribute[]						entries	= Attribute.EMPTY;
		public DownloadConfig         detail	= null;
		/**
		 * Must be non-null before writeTo or computeSerializedSize runs, since both call equals on
		 * it.
		 */
		public String                 text		= "";

		@Override
		public final MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws IOException {
			while (true) {
				int tag = input.readTag();
				int count;
				int index;

				Attribute[] array;
				switch (tag) {
				case 0:
					break;
				// Attributes are appended in runs, with the same counting and copying as the
				// Container lists.
				case 10:
					count = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
					if (entries == null) {
						index = 0;
					} else {
						index = entries.length;
					}
					array = new Attribute[count + index];
					if (entries != null) {
						System.arraycopy(entries, 0, array, 0, index);
					}
					entries = array;
					for (; index < entries.length - 1; index++) {
						entries[index] = new Attribute();
						input.readMessage(entries[index]);
						input.readTag();
					}
					entries[index] = new Attribute();
					input.readMessage(entries[index]);
					continue;
				case 18:
					// A later field 2 replaces detail rather than merging into it.
					this.detail = new DownloadConfig();
					input.readMessage(this.detail);
					continue;
				case 26:
					// Field 3 is read as a UTF-8 string, and a later occurrence overwrites the
					// earlier value.
					this.text = input.readString();
					continue;
				default:
					if (storeUnknownField(input, tag)) {
						continue;
					}
					break;
				}
				return this;
			}
		}

		@Override
		public final boolean equals(Object object) {
			boolean result = true;
			if (object != this) {
				if (!(object instanceof Element)) {
					result = false;
				} else {
					Element other = (Element) object;
					if ((!Arrays.equals(this.entries,
							other.entries))
							|| ((this.detail == null) ? other.detail != null
									: !this.detail
											.equals(other.detail))
							|| ((this.text == null) ? other.text != null
									: !this.text
											.equals(other.text))
							|| ((this.unknownFieldData == null) ? other.unknownFieldData != null
									: !this.unknownFieldData
											.equals(other.unknownFieldData))) {
						result = false;
					}
				}
			}
			return result;
		}

		@Override
		public final int hashCode() {
			// A null entries array gives 527; otherwise the hash starts at 17 and folds in each
			// attribute. detail, text and unknownFieldData follow with multiplier 31, and null
			// counts as 0.
			int i;
			if (this.entries == null) {
				i = 527;
			} else {
				i = 17;
				for (int i1 = 0; i1 < this.entries.length; i1++) {
					Attribute attribute = this.entries[i1];
					i = 31 * i + (attribute == null ? 0 : attribute.hashCode());
				}
			}
			i = 31 * i + (this.detail == null ? 0 : this.detail.hashCode());
			i = 31 * i + (this.text == null ? 0 : this.text.hashCode());
			return 31 * i + (this.unknownFieldData == null ? 0 : this.unknownFieldData.hashCode());
		}

		@Override
		public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
			if (this.entries != null) {
				for (Attribute e : this.entries) {
					output.writeMessage(1, e);
				}
			}
			if (this.detail != null) {
				output.writeMessage(2, this.detail);
			}
			// Text equal to its default is not written, and computeSerializedSize below skips it
			// under the same test so the two stay in step.
			if (!this.text.equals(""))
				output.writeString(3, this.text);
			super.writeTo(output);
		}

		@Override
		public final int computeSerializedSize() {
			int i = 0;
			if (this.entries != null) {
				for (Attribute e : this.entries) {
					i += CodedOutputByteBufferNano.computeMessageSize(1, e);
				}
			}
			if (this.detail != null) {
				i += CodedOutputByteBufferNano.computeMessageSize(2, this.detail);
			}
			if (!this.text.equals(""))
				i += CodedOutputByteBufferNano.computeStringSize(3,
						this.text);
			i +=super.computeSerializedSize();
			this.cachedSize = i;
			return this.cachedSize;
		}
	}

	/**
	 * Holds a string name on field 1 and an optional DownloadConfig detail on field 2.
	 */
	public static final class Attribute extends ExtendableMessageNano<Attribute> {
		public static final Attribute[]	EMPTY		= new Attribute[0];
		/**
		 * Must be non-null whenever the message is written or sized, since both paths call equals
		 * on it.
		 */
		public String 									name		= "";
		public DownloadConfig           detail	= null;

		@Override
		public final MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					break;
				case 10:
					this.name = input.readString();
					continue;
				case 18:
					// Each field-2 occurrence replaces detail with a freshly read object.
					this.detail = new DownloadConfig();
					input.readMessage(this.detail);
					continue;
				default:
					if (storeUnknownField(input, tag)) {
						continue;
					}
					break;
				}
				return this;
			}
		}

		@Override
		public final boolean equals(Object object) {
			boolean result = true;
			if (object != this) {
				if (!(object instanceof Attribute)) {
					result = false;
				} else {
					Attribute other = (Attribute) object;
					if ((this.name == null ? other.name != null
							: !this.name.equals(other.name))
							|| (this.detail == null ? other.detail != null
									: !this.detail
											.equals(other.detail))
							|| (this.unknownFieldData == null ? other.unknownFieldData != null
									: !this.unknownFieldData.equals(other.unknownFieldData))) {
						result = false;
					}
				}
			}
			return result;
		}

		@Override
		public final int hashCode() {
			// The name hash plus 527 (seed 17 times 31) starts the fold; detail and
			// unknownFieldData are folded in with multiplier 31, with null counting as 0.
			int i = (this.name == null ? 0 : this.name.hashCode()) + 527;
			i = 31 * i + (this.detail == null ? 0 : this.detail.hashCode());
			return 31 * i + (this.unknownFieldData == null ? 0 : this.unknownFieldData.hashCode());
		}

		@Override
		public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
			if (!this.name.equals(""))
				output.writeString(1, this.name);
			if (this.detail != null) {
				output.writeMessage(2, this.detail);
			}
			super.writeTo(output);
		}

		@Override
		public final int computeSerializedSize() {
			int i = 0;
			// Uses the same default test as writeTo, so the name's bytes are counted only when
			// they are written.
			if (!this.name.equals(""))
				i += CodedOutputByteBufferNano.computeStringSize(1,
						this.name);
			if (this.detail != null) {
				i += CodedOutputByteBufferNano.computeMessageSize(2, this.detail);
			}
			i += super.computeSerializedSize();
			this.cachedSize = i;
			return this.cachedSize;
		}
	}
}
