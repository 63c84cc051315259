package com.ta.android.script;

import com.google.gson.Gson;

import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;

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
	
	public final void setClientResponse(final String str) {
		this.clientResponse = str;
	}

	public final void markFinished(final boolean b) {
		this.finished = b;
	}
	
	public final boolean isFinished() {
		return finished;
	}

	public final String buildResultJson() {
		MonitorEvent event = KeyDerivation.startEvent("TRC", Command.GET_RESULT);

		final Gson gson = new Gson();
		final String json = gson.toJson(script);
		
		String customObJsonResponse = (json == null ? "Script is null" : null);
		customObJsonResponse = (customObJsonResponse == null ? (clientResponse == null ? "Result is null" : null) : customObJsonResponse);
		
		if (customObJsonResponse != null) {
			event.appendText(customObJsonResponse);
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
		
		customObJsonResponse = gson.toJson(env);

		if (customObJsonResponse == null) {
			event.appendText("Output is null");
			event.fail();
		} else {
			event.succeed();
		}

		return customObJsonResponse;
	}

}
