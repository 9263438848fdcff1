/*
 * Runs the game as an interactive driver. main runs this one test through JUnitCore, prints each
 * failure's trace, and exits with 0 on success or 1 otherwise. run starts the game, prints its
 * package and screen, then reads standard input one line at a time and passes each command to the
 * Game helper, printing the screen again after it.
 */
package com.torrofen.rcg;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the game under Robolectric at 480x800 and reads commands from standard input
 * until its end, printing the screen after each. -Dvariant=dev or -Dvariant=premium runs that package.
 */
@RunWith(Game.Runner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class Start {
	static final String USAGE = "commands: tap X Y | drag X1 Y1 X2 Y2 | back | wait S";

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure f : result.getFailures()) System.out.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// Sends Android log output to standard output, so it is printed along with the screens.
		ShadowLog.stream = System.out;
		Game game = Game.start();
		System.out.print("package " + game.activity.getPackageName() + "\n" + game.screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split("\\s+");
			// A blank or all-space line splits to a single empty word, so it is skipped without
			// echo or usage.
			if (w[0].isEmpty()) continue;
			System.out.println("> " + line.trim());
			float[] n = new float[w.length - 1];
			try {
				for (int i = 1; i < w.length; i++) n[i - 1] = Float.parseFloat(w[i]);
			} catch (NumberFormatException e) {
				n = null;
			}
			// Each command is keyed by its word plus its argument count. For example, "tap 10 20"
			// becomes tap2 and "wait 0.5" becomes wait1. Any non-numeric argument sets n to null,
			// which makes c empty so it falls through to the usage text.
			String c = n == null ? "" : w[0] + n.length;
			if (c.equals("tap2")) game.tap(n[0], n[1]);
			else if (c.equals("drag4")) game.drag(n[0], n[1], n[2], n[3]);
			else if (c.equals("back0")) game.back();
			else if (c.equals("wait1")) game.waitS(n[0]);
			else {
				System.out.println(USAGE);
				// An unknown command skips the screen print below.
				continue;
			}
			System.out.print(game.screen());
		}
	}
}
