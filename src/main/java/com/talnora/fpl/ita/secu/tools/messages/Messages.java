package com.talnora.fpl.ita.secu.tools.messages;

import com.talnora.fpl.ita.secu.tools.encoders.IntEncoder;
import com.talnora.fpl.ita.secu.tools.exceptions.EncodingException;
import com.talnora.fpl.ita.secu.tools.exceptions.MalformedMessageException;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * Messages by number.<br>
 * Serialised as: message count, then (number, length, message) for each message; all integers on 4 bytes,
 * most significant byte first.
 */
public class Messages {

	private final Map<Integer, Message> messages = new TreeMap<Integer, Message>();

	public void put(int id, Message message) throws MalformedMessageException {
		if (message == null) {
			throw new MalformedMessageException("no message for " + id);
		}
		messages.put(id, message);
	}

	public byte[] toBytes() throws EncodingException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(IntEncoder.intToBytes(messages.size()), 0, 4);
		for (Map.Entry<Integer, Message> entry : messages.entrySet()) {
			byte[] message = entry.getValue().toBytes();
			out.write(IntEncoder.intToBytes(entry.getKey()), 0, 4);
			out.write(IntEncoder.intToBytes(message.length), 0, 4);
			out.write(message, 0, message.length);
		}
		return out.toByteArray();
	}
}
