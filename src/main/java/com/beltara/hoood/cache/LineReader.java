package com.beltara.hoood.cache;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Wraps an {@link InputStream} and {@link Charset} and implements
 * {@linkplain #readLine() line reading}
 */
class LineReader implements Closeable {
	/**
	 * Default buffer of 8192 bytes.
	 */
	public LineReader(InputStream stream, Charset charset) {
		this(stream, 8192, charset);
	}

	/**
	 * Fill bytes helper buffer
	 *
	 * @throws IOException IO error
	 */
	private void fillBuffer() throws IOException {
		// A read of 0 bytes leaves bufferPos equal to bufferLimit, and the next readLine fills
		// again.
		int result = stream.read(buffer, 0, buffer.length);
		if (result == -1) {
			// End of stream is signalled by EOFException, so readLine throws instead of returning
			// null at the end.
			throw new EOFException();
		}
		bufferPos = 0;
		bufferLimit = result;
	}

	private final InputStream stream;

	private final Charset charset;

	private byte[] buffer;
	private int bufferPos;
	private int bufferLimit;

	/**
	 * Closes stream
	 *
	 * @throws IOException Throws IO exception
	 */
	@Override
	public void close() throws IOException {
		// Closing twice is harmless. The buffer is nulled first, and only the first call closes
		// the stream.
		synchronized (stream) {
			if (buffer != null) {
				buffer = null;
				stream.close();
			}
		}
	}

	/**
	 * @return boolean value if we reached end of stream
	 */
	public boolean isEndOfStream() {
		// True only after a line ran past the buffer end and the refill then hit EOF, which leaves
		// bufferLimit at -1.
		return bufferLimit == -1;
	}

	/**
	 * Reads the line
	 *
	 * @return String representation of the read line
	 * @throws IOException Throws IO exception
	 */
	public String readLine() throws IOException {
		synchronized (stream) {
			if (buffer == null) {
				throw new IOException("LineReader is closed");
			}
			// read helper buffer
			if (bufferPos >= bufferLimit) {
				fillBuffer();
			}
			for (int i = bufferPos; i != bufferLimit; ++i) {
				if (buffer[i] == '\n') {
					// A trailing CR before LF is dropped, so "ab\r\n" yields "ab". An LF at
					// bufferPos gives an empty line.
					int end = (i != bufferPos && buffer[i - 1] == '\r') ? i - 1 : i;
					String res = new String(buffer, bufferPos, end - bufferPos, charset.name());
					bufferPos = i + 1;
					return res;
				}
			}
			// Slow path for a line that runs past the buffered bytes. The extra 80 bytes leave
			// room for the remainder of the line.
			ByteArrayOutputStream out = new ByteArrayOutputStream(
					(bufferLimit - bufferPos) + 80) {
				@Override
				public String toString() {
					int length = count;
					// Drops a CR that ended up as the last byte of the accumulated line. That also
					// covers a CR left at the end of one buffer when its LF starts the next.
					if (length > 0 && buf[length - 1] == '\r') {
						length--;
					}
					try {
						return new String(buf, 0, length, charset.name());
					} catch (final UnsupportedEncodingException e) {
						throw new AssertionError(e);
					}
				}
			};
			while (true) {
				out.write(buffer, bufferPos, (bufferLimit - bufferPos));
				// Set before the refill so that an EOFException leaves the reader marked as at end
				// of stream. The partial line is then lost.
				bufferLimit = -1;
				//noinspection ConstantConditions
				fillBuffer();
				for (int i = bufferPos; i != bufferLimit; ++i) {
					if (buffer[i] == '\n') {
						if (i != bufferPos) {
							out.write(buffer, bufferPos, i - bufferPos);
						}
						bufferPos = i + 1;
						return out.toString();
					}
				}
			}
		}
	}

	/**
	 * Creates instance class LineReader
	 *
	 * @param in          InputStream
	 * @param capacity    buffer capacity
	 * @param charsetName charset
	 */
	public LineReader(InputStream in, int capacity, Charset charsetName) {
		if (in == null || charsetName == null) {
			throw new NullPointerException();
		}
		if (capacity < 0) {
			throw new IllegalArgumentException("capacity <= 0");
		}
		// Only CacheCharset.DEFAULT is accepted. Byte-wise LF scanning assumes LF is a single byte
		// in that charset.
		if (!(charsetName.equals(CacheCharset.DEFAULT))) {
			throw new IllegalArgumentException("Unsupported encoding");
		}
		this.stream = in;
		this.charset = charsetName;
		buffer = new byte[capacity];
	}
}
