package com.talnora.fpl.ita.secu.bw.client.channel.ke;

/**
 * Type de suite d'échanges de clefs supportées
 *
 */
public enum KeyExchangeSuite {

	FAST;
	
}
