package app.util;

import com.fenrovel.component.provider.impl.StreamCodec;
import com.jcraft.jzlib.i;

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
	private i deflater;
	private byte[] buffer;
	private i inflater;

	@Override
	public final byte[] decodeBytes(byte[] bytes) throws IOException {

		if (null == this.deflater) {
			this.deflater = new i();
		}

		this.deflater.a(this.compressionLevel);
		this.buffer = new byte[this.bufferSize + 1];

		this.buffer[this.bufferSize] = 0;

		ByteArrayOutputStream result = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(result);
		dataOut.writeInt(bytes.length);

		this.deflater.a = bytes;
		this.deflater.b = 0;
		this.deflater.c = bytes.length;

		int ret;
		do {
			this.deflater.e = this.buffer;
			this.deflater.f_2 = 0;
			this.deflater.g = this.bufferSize;
			ret = this.deflater.c();
			if (ret != 0) {
				this.buffer = null;
				throw new IOException("Compression failed with return value : "
						+ ret);
			}

			int deflateSize = this.bufferSize - this.deflater.g;
			dataOut.writeInt(deflateSize);
			dataOut.write(this.buffer, 0, deflateSize);
		} while (this.deflater.c > 0 || this.deflater.g == 0);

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
				this.inflater = new i();
			}

			this.inflater.a();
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

				this.inflater.a = buf;
				this.inflater.b = 0;
				this.inflater.c = buf.length;

				int ret;
				do {
					this.inflater.e = this.buffer;
					this.inflater.f_2 = 0;
					this.inflater.g = this.bufferSize;
					ret = this.inflater.b();
					if (ret != 0) {
						this.buffer = null;
						throw new IOException(
								"unzip failed with return value : " + ret);
					}

					int inflateSize = this.bufferSize - this.inflater.g;
					result.write(this.buffer, 0, inflateSize);
				} while (this.inflater.c > 0 || this.inflater.g == 0);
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
			this.inflater = new i();
		}

		this.inflater.a();
		this.buffer = new byte[this.bufferSize + 1];
		this.buffer[this.bufferSize] = 0;
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		while (true) {
			int available = data.getInt();
			if (available <= 0) {
				break;
			}

			this.inflater.a = data.array();
			this.inflater.b = data.arrayOffset() + data.position();
			this.inflater.c = Math.min(available, data.remaining());

			int ret;
			do {
				this.inflater.e = this.buffer;
				this.inflater.f_2 = 0;
				this.inflater.g = this.bufferSize;
				ret = this.inflater.b();
				if (ret != 0) {
					this.buffer = null;
					throw new IOException(
							"Compression failed with return value : " + ret);
				}

				int deflateSize = this.bufferSize - this.inflater.g;
				result.write(this.buffer, 0, deflateSize);
			} while (this.inflater.c > 0 || this.inflater.g == 0);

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
