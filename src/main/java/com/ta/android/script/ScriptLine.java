package com.ta.android.script;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ScriptLine {
	@SerializedName("clzName") private String className;
	@SerializedName("methodName") private String methodName;
	@SerializedName("fieldName") private String fieldName;
	@SerializedName("thisName") private String thisName;
	@SerializedName("varName") private String varName;
	@SerializedName("storeResult") private boolean storeResult = false;
	@SerializedName("args") private List<String> args = new ArrayList<>();
	@SerializedName("args_type") private List<String> argsType = new ArrayList<>();
	
	public final List<String> getArgsType() {
		return argsType;
	}

	public final void setClassName(String className) {
		this.className = className;
	}

	public final void setArgsType(List<String> argsType) {
		this.argsType = argsType;
	}

	public final void setStoreResult(boolean storeResult) {
		this.storeResult = storeResult;
	}

	public final String getClassName() {
		return className;
	}

	public final void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public final void setArgs(List<String> args) {
		this.args = args;
	}

	public final String getMethodName() {
		return methodName;
	}
	
	public final void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	
	public final String getFieldName() {
		return fieldName;
	}
	
	public final void setThisName(String thisName) {
		this.thisName = thisName;
	}

	public final String getThisName() {
		return thisName;
	}

	public final void setVarName(String varName) {
		this.varName = varName;
	}

	public final String getVarName() {
		return varName;
	}

	public final boolean isStoreResult() {
		return storeResult;
	}

	public final List<String> getArgs() {
		return args;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ScriptLine [clzName=");
		sb.append(className);
		sb.append(", methodName=");
		sb.append(methodName);
		sb.append(", thisName=");
		sb.append(thisName);
		sb.append(", varName=");
		sb.append(varName);
		sb.append(", storeResult=");
		sb.append(storeResult);
		sb.append(", args=");
		sb.append(args);
		sb.append(", args_type=");
		sb.append(argsType);
		sb.append("]");
		return sb.toString();
	}
}
