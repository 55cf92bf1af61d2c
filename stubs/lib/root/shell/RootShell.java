/*
 * Stand-in for the outside root-shell library (not served by any registry): runs commands
 * through the device's "su" binary and gives back their output lines.
 */
package lib.root.shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RootShell {

    public static class SuperUser {

        /** Whether "su" runs and gives a root shell. */
        public static boolean available() {
            List<String> out = run("id");
            return out != null && !out.isEmpty() && out.get(0).contains("uid=0");
        }

        public static List<String> run(String command) {
            return run(new String[]{command});
        }

        /** Runs the commands in one root shell; null when no root shell could be started. */
        public static List<String> run(String[] commands) {
            try {
                Process process = new ProcessBuilder("su").redirectErrorStream(true).start();
                OutputStream stdin = process.getOutputStream();
                for (String command : commands) {
                    stdin.write((command + "\n").getBytes(StandardCharsets.UTF_8));
                }
                stdin.write("exit\n".getBytes(StandardCharsets.UTF_8));
                stdin.close();
                List<String> lines = new ArrayList<>();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = reader.readLine()) != null; ) {
                    lines.add(line);
                }
                return process.waitFor() == 0 ? lines : null;
            } catch (IOException e) {
                return null;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }
}
