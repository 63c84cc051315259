/*
 * Master side of a native secure channel; construction is left entirely to NatifSecureChannel.
 * startHandshake reads the inherited channel state and queued handshake messages, then reports the
 * result through callback methods. A SecureChannelException raised while checking state or taking
 * a message goes to onError and is not thrown to the caller.
 */
package com.talnora.fpl.ita.secu.bw.client;

import com.talnora.fpl.ita.secu.bw.client.channel.IMasterSecureChannel;
import com.talnora.fpl.ita.secu.bw.client.channel.ISecureChannelCallBack;
import com.talnora.fpl.ita.secu.bw.client.channel.SecureChannelType;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.EncodingSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InternalSecureChannelErrorException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InvalidArgumentSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelPoolException;
import com.talnora.fpl.ita.secu.bw.client.channel.parameters.SecureChannelParameters;

public class NatifMasterSecureChannel extends NatifSecureChannel implements IMasterSecureChannel {

	public NatifMasterSecureChannel(SecureChannelParameters params, SecureChannelType type) throws EncodingSecureChannelException, InvalidArgumentSecureChannelException, SecureChannelPoolException, InternalSecureChannelErrorException {
		super(params, type);
	}

	@Override
	public void startHandshake(ISecureChannelCallBack onHandshake) {
		try {
			// The waiting state is checked before ready, so a channel that is waiting always gets
			// onContinueHandshake with the next queued message.
			if(isWaiting()){
				onHandshake.onContinueHandshake(popHandshakeMessage());
			}else if(isReady()){
				// ready, with or without a pending handshake message
				if(hasHandshakeMessages()){
					// Any message still queued once the channel is ready is passed along with
					// onReady, so it is not dropped.
					onHandshake.onReady(popHandshakeMessage());
				}else{
					onHandshake.onReady();
				}
				
			}else{
				// Any state other than waiting or ready is reported as an internal error instead
				// of being silently ignored.
				onHandshake.onError(new InternalSecureChannelErrorException("the secure channel state is neither READY nor IS_WAITING"));
			}
		} catch (SecureChannelException e) {
			onHandshake.onError(e);
		}
	}


}
