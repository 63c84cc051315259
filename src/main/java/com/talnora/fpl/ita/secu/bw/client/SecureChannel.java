package com.talnora.fpl.ita.secu.bw.client;

import com.talnora.fpl.ita.secu.bw.client.channel.IMasterSecureChannel;
import com.talnora.fpl.ita.secu.bw.client.channel.ISecureChannel;
import com.talnora.fpl.ita.secu.bw.client.channel.SecureChannelType;
import com.talnora.fpl.ita.secu.bw.client.channel.checker.SecureChannelArgumentChecker;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.EncodingSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InternalSecureChannelErrorException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InvalidArgumentSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelPoolException;
import com.talnora.fpl.ita.secu.bw.client.channel.parameters.SecureChannelParameters;

/**
 *	This class is the main point to get SecureChannel instances.
 */
public class SecureChannel {

	/**
	 * Gets a new slave SecureChannel with the given SecureChannelParameters.
	 * @param secureChannelParameters The parameters of the channel, must not be null.
	 * @return The constructed ISecureChannel.
	 * @throws InvalidArgumentSecureChannelException If at least one parameter is not valid.
	 * @throws EncodingSecureChannelException
	 * @throws SecureChannelPoolException
	 * @throws InternalSecureChannelErrorException
	 */
	public static ISecureChannel getNewSlaveSecureChannel(final SecureChannelParameters secureChannelParameters)
		throws InvalidArgumentSecureChannelException, EncodingSecureChannelException, SecureChannelPoolException, InternalSecureChannelErrorException {

		SecureChannelArgumentChecker.notNull("secureChannelParameters", secureChannelParameters);
		return new NatifSecureChannel(secureChannelParameters, SecureChannelType.SLAVE); 
	}
	
	/**
	 * Gets a new master SecureChannel with the given SecureChannelParameters.
	 * @param secureChannelParameters The parameters of the channel, must not be null.
	 * @return The constructed IMasterSecureChannel.
	 * @throws InvalidArgumentSecureChannelException If at least one parameter is not valid.
	 * @throws EncodingSecureChannelException
	 * @throws SecureChannelPoolException
	 * @throws InternalSecureChannelErrorException
	 */
	public static IMasterSecureChannel getNewMasterSecureChannel(final SecureChannelParameters secureChannelParameters)
		throws InvalidArgumentSecureChannelException, EncodingSecureChannelException, SecureChannelPoolException, InternalSecureChannelErrorException {

		SecureChannelArgumentChecker.notNull("secureChannelParameters", secureChannelParameters);
		return new NatifMasterSecureChannel(secureChannelParameters, SecureChannelType.MASTER); 
	}
}
