package com.ralvetec;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralvetec.ui.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the exam server's stand-in (stubs/server.py) once, on a free port, points Configs at it
 * before any app class reads the settings, and keeps the lines it prints.
 */
public final class StandIn {
	/** Test classes extend this, so the stand-in runs before any app class reads Configs. */
	@RunWith(RobolectricTestRunner.class)
	public abstract static class AppTest {
		static {
			// Touching base() is what loads StandIn; the return value is ignored.
			base();
		}
	}

	/** The version the stand-in offers: above the manifest's versionCode, so the update dialog shows. */
	public static final int VERSION = 2;
	/**
	 * Shared by the reader thread and the test thread, so every access locks it.
	 */
	private static final List<String> LINES = new ArrayList<String>();

	static {
		try {
			// Port 0 lets the script choose a free port, and the merged error stream makes its
			// errors show up in LINES too.
			Process p = new ProcessBuilder("python3", "stubs/server.py", "--port", "0", "--version", "" + VERSION)
					.redirectErrorStream(true).start();
			BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
			String first = out.readLine();
			String base = "http://127.0.0.1:" + first.split(" ")[1];
			System.setProperty("ralvetec.server", base);
			System.setProperty("ralvetec.upload", base);
			Thread reader = new Thread(() -> {
				try {
					for (String line; (line = out.readLine()) != null;) {
						synchronized (LINES) {
							LINES.add(line);
						}
					}
				} catch (Exception e) {
				}
			});
			// As a daemon thread it never keeps the JVM alive, and the shutdown hook kills the
			// Python process on exit.
			reader.setDaemon(true);
			reader.start();
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		} catch (Exception e) {
			throw new IllegalStateException("the stand-in did not start", e);
		}
	}

	private StandIn() {
	}

	public static String base() {
		return System.getProperty("ralvetec.server");
	}

	/** The printed request lines for one api method or path, e.g. "postInstallLog", holding the given text. */
	public static List<String> requests(String method, String holding) {
		List<String> found = new ArrayList<String>();
		synchronized (LINES) {
			for (String line : LINES) {
				// The space after the method keeps "postInstall" from matching "postInstallLog"
				// lines; an empty holding matches every request line of that method.
				if (line.startsWith("REQ " + method + " ") && line.contains(holding)) {
					found.add(line);
				}
			}
		}
		return found;
	}

	/** The SMS code the stand-in printed last for this phone, once it has. */
	public static String smsCode(String phone) {
		String[] code = new String[1];
		waitUntil(() -> {
			synchronized (LINES) {
				for (String line : LINES) {
					if (line.startsWith("SMS " + phone + " ")) {
						// The loop does not stop at a match, so a later line overwrites an earlier
						// one and the newest code wins.
						code[0] = line.substring(line.lastIndexOf(' ') + 1);
					}
				}
			}
			return code[0] != null;
		});
		return code[0];
	}

	/** Runs the main looper until the condition holds: replies arrive from the HTTP client's threads. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling first runs callbacks that HTTP threads posted to the main looper, so the
			// condition sees their effects and is tested at least once even past the deadline.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				synchronized (LINES) {
					throw new AssertionError("timed out waiting; the stand-in printed " + LINES);
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The text of the latest MyToast, or null. */
	public static String toastText() {
		// Null until some toast was shown; the cast assumes the toast's view has a TextView with
		// that id.
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		View view = ShadowToast.getLatestToast().getView();
		return ((TextView) view.findViewById(R.id.toast_message)).getText().toString();
	}
}
