package com.talnora.fpl.ita.secu.tools.messages;

import com.talnora.fpl.ita.secu.tools.encoders.IntEncoder;
import com.talnora.fpl.ita.secu.tools.exceptions.EncodingException;
import com.talnora.fpl.ita.secu.tools.exceptions.MalformedMessageException;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * A message: header fields by number, then data.<br>
 * Serialised as: field count, then (field, length, value) for each field, then data length and data; all
 * integers on 4 bytes, most significant byte first.
 */
public class Message {

	private final Map<Integer, byte[]> header = new TreeMap<Integer, byte[]>();
	private byte[] data;

	public void putHeaderField(int field, byte[] value) throws MalformedMessageException {
		if (field < 0 || value == null) {
			throw new MalformedMessageException("invalid header field " + field);
		}
		header.put(field, value);
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	byte[] toBytes() throws EncodingException {
		if (data == null) {
			throw new EncodingException("message without data");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(IntEncoder.intToBytes(header.size()), 0, 4);
		for (Map.Entry<Integer, byte[]> field : header.entrySet()) {
			out.write(IntEncoder.intToBytes(field.getKey()), 0, 4);
			out.write(IntEncoder.intToBytes(field.getValue().length), 0, 4);
			out.write(field.getValue(), 0, field.getValue().length);
		}
		out.write(IntEncoder.intToBytes(data.length), 0, 4);
		out.write(data, 0, data.length);
		return out.toByteArray();
	}
}
