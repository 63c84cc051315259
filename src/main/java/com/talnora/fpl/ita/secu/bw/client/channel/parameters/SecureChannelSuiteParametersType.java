package com.talnora.fpl.ita.secu.bw.client.channel.parameters;

/**
 * Type de paramètres manipulables
 * 
 * 
 */
enum SecureChannelSuiteParametersType {

	/** Paramètres de canal secure rapide */
	SECURE_CHANNEL_FAST_PARAMETERS(0);
	
	/** id du type */
	int id;

	/**
	 * 
	 * @return id
	 */
	public int getId() {
		return id;
	}
	
	/** Constructeur */
	private SecureChannelSuiteParametersType(int id) {
		this.id = id;
	}

}
