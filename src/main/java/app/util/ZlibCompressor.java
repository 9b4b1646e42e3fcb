package app.util;

import com.fenrovel.component.provider.impl.StreamCodec;
import com.jcraft.jzlib.Deflater;
import com.jcraft.jzlib.Inflater;
import com.jcraft.jzlib.JZlib;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ZlibCompressor implements StreamCodec {

	private int bufferSize = 8192;
	private int compressionLevel = 9;
	private Deflater deflater;
	private byte[] buffer;
	private Inflater inflater;

	@Override
	public final byte[] decodeBytes(byte[] bytes) throws IOException {

		if (null == this.deflater) {
			this.deflater = new Deflater();
		}

		this.deflater.init(this.compressionLevel);
		this.buffer = new byte[this.bufferSize + 1];

		this.buffer[this.bufferSize] = 0;

		ByteArrayOutputStream result = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(result);
		dataOut.writeInt(bytes.length);

		this.deflater.next_in = bytes;
		this.deflater.next_in_index = 0;
		this.deflater.avail_in = bytes.length;

		int ret;
		do {
			this.deflater.next_out = this.buffer;
			this.deflater.next_out_index = 0;
			this.deflater.avail_out = this.bufferSize;
			ret = this.deflater.deflate(JZlib.Z_SYNC_FLUSH);
			if (ret != 0) {
				this.buffer = null;
				throw new IOException("Compression failed with return value : "
						+ ret);
			}

			int deflateSize = this.bufferSize - this.deflater.avail_out;
			dataOut.writeInt(deflateSize);
			dataOut.write(this.buffer, 0, deflateSize);
		} while (this.deflater.avail_in > 0 || this.deflater.avail_out == 0);

		dataOut.writeInt(0);
		return result.toByteArray();
	}

	public ZlibCompressor(byte b) {
		this();
	}

	private ZlibCompressor() {
	}

	@Override
	public final byte[] readStream(InputStream stream) throws IOException {
		DataInputStream dataIn = null;
		try {
			if (null == this.inflater) {
				this.inflater = new Inflater();
			}

			this.inflater.init();
			this.buffer = new byte[this.bufferSize + 1];
			this.buffer[this.bufferSize] = 0;

			ByteArrayOutputStream result = new ByteArrayOutputStream();

			dataIn = new DataInputStream(stream);

			while (true) {
				int available = dataIn.readInt();
				if (available <= 0) {
					break;
				}
				byte[] buf = new byte[available];
				dataIn.readFully(buf);

				this.inflater.next_in = buf;
				this.inflater.next_in_index = 0;
				this.inflater.avail_in = buf.length;

				int ret;
				do {
					this.inflater.next_out = this.buffer;
					this.inflater.next_out_index = 0;
					this.inflater.avail_out = this.bufferSize;
					ret = this.inflater.inflate(JZlib.Z_NO_FLUSH);
					if (ret != 0) {
						this.buffer = null;
						throw new IOException(
								"unzip failed with return value : " + ret);
					}

					int inflateSize = this.bufferSize - this.inflater.avail_out;
					result.write(this.buffer, 0, inflateSize);
				} while (this.inflater.avail_in > 0 || this.inflater.avail_out == 0);
			}

			return result.toByteArray();
		} finally {
			if (null != dataIn) {
				dataIn.close();
			}
			if (null != stream) {
				stream.close();
			}
		}
	}

	public final byte[] inflateBuffer(ByteBuffer data) throws IOException {

		if (null == this.inflater) {
			this.inflater = new Inflater();
		}

		this.inflater.init();
		this.buffer = new byte[this.bufferSize + 1];
		this.buffer[this.bufferSize] = 0;
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		while (true) {
			int available = data.getInt();
			if (available <= 0) {
				break;
			}

			this.inflater.next_in = data.array();
			this.inflater.next_in_index = data.arrayOffset() + data.position();
			this.inflater.avail_in = Math.min(available, data.remaining());

			int ret;
			do {
				this.inflater.next_out = this.buffer;
				this.inflater.next_out_index = 0;
				this.inflater.avail_out = this.bufferSize;
				ret = this.inflater.inflate(JZlib.Z_NO_FLUSH);
				if (ret != 0) {
					this.buffer = null;
					throw new IOException(
							"Compression failed with return value : " + ret);
				}

				int deflateSize = this.bufferSize - this.inflater.avail_out;
				result.write(this.buffer, 0, deflateSize);
			} while (this.inflater.avail_in > 0 || this.inflater.avail_out == 0);

			((Buffer) data).position(data.position() + available);
		}

		return result.toByteArray();
	}

	@Override
	public final int writeBytes(byte[] bytes) {
		if (null != bytes && bytes.length == 4) {
			int ret = bytes[0] << 24 & -16777216;
			ret += bytes[1] << 16 & 0xFF0000;
			ret += bytes[2] << 8 & 0xFF00;
			ret += bytes[3] & 0xFF;
			return ret;
		} else {
			return -1;
		}
	}
}
