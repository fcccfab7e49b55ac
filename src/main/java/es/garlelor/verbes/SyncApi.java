/*
 * Builds the requests sent to the sync server. Each nested request class is a FeedbackTask that
 * sets the endpoint, a command name, the token, logger and prod value, adds its own parameters,
 * and sends itself from its constructor with the caller's callback, so creating one is the whole
 * call. The outer class only seeds the version and build parameters, and md5Hex supplies the
 * checksum sent with compressed sync data.
 */
package es.garlelor.verbes;

import android.util.Base64;

import app.ads.FeedbackTask;
import app.ads.Logger;
import app.support.AppUtils;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPOutputStream;

//
//		Sync API interface
//
public class SyncApi extends FeedbackTask {

	/**
	 * Returns the MD5 of the string's bytes in the platform default charset as lowercase hex, two
	 * characters per byte, or null if MD5 is unavailable.
	 */
	static public String md5Hex(String message) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(message.getBytes());
			int size = digest.length;
			StringBuffer hex = new StringBuffer(size);
			for (int i = 0; i < size; i++) {
				int value = digest[i] & 255;
				// Bytes below 16 give a single hex digit, so a zero is prefixed; for example 0x0a
				// becomes "0a", keeping the result at 32 characters.
				if (value < 16) {
					hex.append("0" + Integer.toHexString(value));
				} else {
					hex.append(Integer.toHexString(value));
				}
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			AppUtils.logDebug("MD5 calculation failed: " + e.getMessage());
		}
		return null;
	}

	public SyncApi() {
		params.put("version", "55");
		params.put("buildType", "release");
		params.put("prod", "true");
	}

	static public class SyncStampRequest extends FeedbackTask {
		public SyncStampRequest(Logger l, String prod, String token, ResultCallback callback) {
			url = "https://sync.example/s/signin.php";
			cmd = "sync_stamp";
			this.token = token;
			logger = l;
			this.prod = prod;
			send(callback);
		}
	}

	static public class SignOutRequest extends FeedbackTask {
		public SignOutRequest(Logger l, String prod, String token, String user, ResultCallback callback) {
			url = "https://sync.example/s/signin.php";
			cmd = "signout";
			this.token = token;
			logger = l;
			this.prod = prod;
			params.put("user", user);
			send(callback);
		}
	}

	static public class SignInRequest extends FeedbackTask {
		public SignInRequest(Logger l, String prod, String token, String user, ResultCallback callback) {
			url = "https://sync.example/s/signin.php";
			cmd = "signin";
			this.token = token;
			logger = l;
			this.prod = prod;
			params.put("user", user);
			send(callback);
		}
	}

	static public class SendSyncRequest extends FeedbackTask {
		public SendSyncRequest(Logger l, String prod, String token, String data, boolean compress, ResultCallback callback) {
			url = "https://sync.example/s/signin.php";
			cmd = "send_sync";
			this.token = token;
			logger = l;
			this.prod = prod;
			// Gzip and Base64-encode the data when compression is requested
			//
			if (compress) {
				try {
					String md5 = md5Hex(data);
					String compData = null;
					if (data.length() >= 1) {
						try {
							byte[] bytes;
							if (data.length() == 0) {
								bytes = null;
							} else {
								ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
								GZIPOutputStream gzipStream = new GZIPOutputStream(byteStream);
								gzipStream.write(data.getBytes("UTF-8"));
								gzipStream.close();
								bytes = byteStream.toByteArray();
							}
							compData = Base64.encodeToString(bytes, Base64.DEFAULT);
						} catch (Exception e) {
							// Compression failure leaves compData null
						}
					}
					// If compression was skipped because the data was empty, or it failed, the
					// plain text is sent with no compress or md5 parameters.
					if (compData == null) {
						logMessage("compressData() failed, not compressing");
					} else {
						// The md5 sent is computed from the original text before compression, and
						// data is replaced with the Base64 gzip form only on success.
						params.put("compress", "yes");
						params.put("md5", md5);
						data = compData;
					}
				} catch (Exception e) {
					logMessage("Compression exception: " + e.getMessage());
				}
			}
			params.put("data", data);
			send(callback);
		}
	}

	static public class GetSyncRequest extends FeedbackTask {
		public GetSyncRequest(Logger l, String prod, String token, boolean compress, ResultCallback callback) {
			url = "https://sync.example/s/signin.php";
			cmd = "get_sync";
			this.token = token;
			logger = l;
			this.prod = prod;
			// Only a compress flag is added here; no data parameter is sent and the reply is
			// handled by the callback.
			if (compress) params.put("compress", "yes");
			send(callback);
		}
	}
}
