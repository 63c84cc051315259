package com.ta.android.detection;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.google.gson.Gson;
import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;
import com.ta.android.fido.crypto.AesCrypto;
import com.ta.android.script.ScriptLine;
import com.ta.android.script.ScriptRequest;
import com.ta.android.script.ScriptResultBuilder;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Runs the trust checks of the device: the level 1
 * report of the detectors, and the level 2 scripts
 * the server sends.
 * </p>
 *
 * A level 2 script is a ScriptRequest in JSON: its
 * lines ("res") are reflective calls run in order. A
 * line reads a field ("fieldName"), calls a method
 * ("methodName") or else a constructor of its class
 * ("clzName"), on the object kept under "thisName"
 * (static when absent; "context" is the application
 * context). Each argument is the object kept under
 * that name, or else the text converted to its type
 * ("args_type"). The value is kept under "varName",
 * and added to the result lines when "storeResult".
 * The result is signed (HMAC-SHA1) with the seed, or
 * with the key when there is no seed.
 */
public final class ScriptEngine
{
	private final Context context;

	private final AesCrypto codec = new AesCrypto();

	private byte[] key;

	public ScriptEngine(final Context context)
	{
		this.context = context;
	}

	/**
	 * @return the key material shared with the server
	 *         (it encrypts the level 2 scripts with it)
	 */
	public byte[] getKey()
	{
		if (key == null)
		{
			key = computeKey(false);
		}
		return key;
	}

	/**
	 * Computes the key of the application: the hash of
	 * its package name and its signing certificate.
	 * @param sha1 SHA-1 if true, SHA-256 otherwise
	 * @return the key, or null on failure
	 */
	public byte[] computeKey(final boolean sha1)
	{
		final MonitorEvent event = KeyDerivation.startEvent("TRC", Command.GEN_KEY);

		String identity = context.getPackageName();
		try
		{
			final Signature[] signatures = context.getPackageManager().getPackageInfo(
					identity, PackageManager.GET_SIGNATURES).signatures;
			if (signatures != null && signatures.length > 0 && signatures[0] != null)
			{
				identity += signatures[0].toCharsString();
			}
		}
		catch (final PackageManager.NameNotFoundException e)
		{
			event.appendText(e.getMessage());
		}

		final byte[] result = AesCrypto.digest(identity.getBytes(StandardCharsets.UTF_8), sha1);
		if (result == null)
		{
			event.fail();
		}
		else
		{
			event.succeed();
		}
		return result;
	}

	/**
	 * @return the signed level 1 report
	 */
	public List<String> getDetectionReport()
	{
		return new DeviceReportBuilder(context).buildSignedReport();
	}

	/**
	 * Runs a level 2 script encrypted with the key (Base64).
	 * @param script the encrypted script
	 * @param sessionToken the seed of the session
	 * @return the result, finished only on success
	 */
	public ScriptResultBuilder runScript(final String script, final String sessionToken)
	{
		final MonitorEvent event = KeyDerivation.startEvent("TRC", Command.DECRYPT);

		byte[] clear = null;
		try
		{
			clear = codec.decrypt(AesCrypto.decodeBase64(script, Base64.DEFAULT), getKey());
		}
		catch (final IllegalArgumentException e)
		{
			event.appendText(e.getMessage());
		}

		if (clear == null)
		{
			event.fail();
			return new ScriptResultBuilder();
		}
		event.succeed();
		return run(new String(clear, StandardCharsets.UTF_8), sessionToken);
	}

	/**
	 * Runs a level 2 script sent in plain text.
	 * @param script the script
	 * @return the result, finished only on success
	 */
	public ScriptResultBuilder runPlainScript(final String script)
	{
		return run(script, null);
	}

	private ScriptResultBuilder run(final String script, final String seed)
	{
		final MonitorEvent event = KeyDerivation.startEvent("TRC", Command.RUN_SCRIPT);
		final ScriptResultBuilder result = new ScriptResultBuilder();

		try
		{
			final Gson gson = new Gson();
			final ScriptRequest request = gson.fromJson(script, ScriptRequest.class);
			if (request == null || request.getScript() == null)
			{
				event.appendText("Script is null");
				event.fail();
				return result;
			}
			if (seed != null)
			{
				request.setSeed(seed);
			}

			final Map<String, Object> variables = new HashMap<String, Object>();
			variables.put("context", context);
			for (final ScriptLine line : request.getScript().getResults())
			{
				final Object value = execute(line, variables);
				if (line.getVarName() != null)
				{
					variables.put(line.getVarName(), value);
				}
				if (line.isStoreResult())
				{
					result.getScript().addLine(String.valueOf(value));
				}
			}

			final byte[] lines = gson.toJson(result.getScript().getLines()).getBytes(StandardCharsets.UTF_8);
			result.setClientResponse(AesCrypto.hmacSha1Base64(lines,
					request.getSeed() == null ? getKey() : request.getSeed().getBytes(StandardCharsets.UTF_8)));
			result.markFinished(true);
			event.appendInt(result.getScript().getLines().size());
			event.succeed();
		}
		catch (final Exception e)
		{
			event.appendText(String.valueOf(e));
			event.fail();
		}

		return result;
	}

	private static Object execute(final ScriptLine line, final Map<String, Object> variables)
			throws ReflectiveOperationException
	{
		final MonitorEvent event = KeyDerivation.startEvent("TRC", Command.RUN_SCRIPT_LINE);
		event.appendText(line.toString());

		final Object target = line.getThisName() == null ? null : variables.get(line.getThisName());
		final Class<?> clazz = line.getClassName() != null ? Class.forName(line.getClassName()) : target.getClass();

		final List<String> argsType = line.getArgsType();
		final Class<?>[] types = new Class<?>[argsType.size()];
		final Object[] args = new Object[types.length];
		for (int i = 0; i < types.length; i++)
		{
			types[i] = typeOf(argsType.get(i));
			final String arg = line.getArgs().get(i);
			args[i] = variables.containsKey(arg) ? variables.get(arg) : valueOf(types[i], arg);
		}

		final Object value;
		if (line.getFieldName() != null)
		{
			value = clazz.getField(line.getFieldName()).get(target);
		}
		else if (line.getMethodName() != null)
		{
			value = clazz.getMethod(line.getMethodName(), types).invoke(target, args);
		}
		else
		{
			value = clazz.getConstructor(types).newInstance(args);
		}

		event.succeed();
		return value;
	}

	private static Class<?> typeOf(final String name) throws ClassNotFoundException
	{
		switch (name)
		{
			case "int":
				return int.class;
			case "long":
				return long.class;
			case "boolean":
				return boolean.class;
			case "double":
				return double.class;
			default:
				return Class.forName(name);
		}
	}

	private static Object valueOf(final Class<?> type, final String arg)
	{
		if (type == int.class || type == Integer.class)
		{
			return Integer.valueOf(arg);
		}
		if (type == long.class || type == Long.class)
		{
			return Long.valueOf(arg);
		}
		if (type == boolean.class || type == Boolean.class)
		{
			return Boolean.valueOf(arg);
		}
		if (type == double.class || type == Double.class)
		{
			return Double.valueOf(arg);
		}
		return arg;
	}
}
