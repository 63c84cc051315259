package com.ta.android.script;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Script {
	@SerializedName("lines") private List<String> lines = new ArrayList<>();
	@SerializedName("res") private List<ScriptLine> results = new ArrayList<>();
	
	public final void addLine(String line) {
		this.lines.add(line);
	}
	
	public final List<String> getLines() {
		return lines;
	}
	
	public final List<ScriptLine> getResults() {
		return results;
	}
}
