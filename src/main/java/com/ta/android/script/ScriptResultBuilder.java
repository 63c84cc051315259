package com.ta.android.script;

import com.google.gson.Gson;

import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;

/**
 * Holds a script and a client response and serialises both into one JSON envelope.
 */
public final class ScriptResultBuilder {
	private Script script;
	private String clientResponse;
	private boolean finished = false;
	
	public ScriptResultBuilder() {
		this.script = new Script();
		this.finished = false;
	}
	
	public final Script getScript() {
		return script;
	}
	
	public final void setClientResponse(final String clientResponse) {
		this.clientResponse = clientResponse;
	}

	public final void markFinished(final boolean finished) {
		this.finished = finished;
	}
	
	public final boolean isFinished() {
		return finished;
	}

	/**
	 * The script is serialised first and then embedded as a string field. In the final output it
	 * therefore appears as escaped JSON inside the envelope.
	 */
	public final String buildResultJson() {
		MonitorEvent event = KeyDerivation.startEvent("TRC", Command.GET_RESULT);

		final Gson gson = new Gson();
		final String json = gson.toJson(script);
		
		String output = (json == null ? "Script is null" : null);
		// Without a client response nothing is built, and the caller gets null rather than an
		// envelope.
		output = (output == null ? (clientResponse == null ? "Result is null" : null) : output);
		
		if (output != null) {
			event.appendText(output);
			event.fail();
			
			return null;
		}
		
		final ClientMessage message = new ClientMessage();
		message.setClientMessageResponse(clientResponse);
		message.setClientMessageScript(json);
			
		final ResponseEnvelope env = new ResponseEnvelope();
		env.setItems(message);
			
		event.appendText(env.getItems().getClientMessageResponse());
		event.appendText(env.getItems().getClientMessageScript());
		
		output = gson.toJson(env);

		if (output == null) {
			event.appendText("Output is null");
			event.fail();
		} else {
			event.succeed();
		}

		return output;
	}

}
