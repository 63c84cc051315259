package com.ta.android.detection2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;
import com.ta.android.fido.crypto.AesCrypto;

public final class SignatureDetector extends DetectorBase {
	private final Context context;
	
	public SignatureDetector(final Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Returns the digest of the first signature as lowercase hex. It returns "Error" when there is
	 * no usable signature or the lookup throws.
	 */
	public final String detect() {
		String signatureHash = "Error";
		MonitorEvent event = KeyDerivation.startEvent("TRC", Command.SIGNATURE_DETECTOR);

		try {
			final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES
			);

			final Signature[] signatures = packageInfo.signatures;
			
			// Only the first signature is hashed, so further signers do not change the result.
			if (signatures != null && signatures.length > 0 && signatures[0] != null) {
				final String signature = signatures[0].toCharsString();
				
				if (signature != null && !signature.isEmpty()) {
					final byte[] input = signature.getBytes();
					MonitorEvent hashEvent = KeyDerivation.startEvent("TRC", Command.HASH);

					if (input == null) {
						hashEvent.appendText("Input is null");
						hashEvent.fail();
					} else {
						final byte[] hashed = AesCrypto.digest(input, false);
						hashEvent.appendText("Hashed");

						// Format the hash as lowercase hex
						MonitorEvent formatEvent = KeyDerivation.startEvent("CEC", Command.FORMAT_HASH);
						String formatted = null;

						if (hashed == null) {
							formatEvent.appendText("Input is null");
							formatEvent.fail();
						} else {
							final StringBuilder builder = new StringBuilder(hashed.length * 2);
							for (byte b : hashed) {
								// Masking with 0xff stops negative bytes from sign-extending, so
								// each byte gives exactly two digits. For example, -1 gives "ff".
								builder.append(String.format("%02x", b & 0xff));
							}
							formatted = builder.toString();
							formatEvent.succeed();
						}

						hashEvent.appendText("formatted");
						hashEvent.succeed();
						signatureHash = formatted;
					}
				}
			}
		} catch (Exception e) {
			event.appendText(e.getMessage());
			event.fail();
			// Returning here records only the failure, without appending a result value.
			return signatureHash;
		}

		event.appendText(signatureHash);
		event.succeed();
		
		return signatureHash;
	}
}
