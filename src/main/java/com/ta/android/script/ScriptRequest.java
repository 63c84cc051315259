package com.ta.android.script;

import com.google.gson.annotations.SerializedName;

public class ScriptRequest {
	@SerializedName("script") private Script script;
	@SerializedName("seed") private String seed;
	
	public final String getSeed() {
		return seed;
	}

	public final void setScript(Script script) {
		this.script = script;
	}
	
	public final void setSeed(String seed) {
		this.seed = seed;
	}

	public final Script getScript() {
		return script;
	}

}
