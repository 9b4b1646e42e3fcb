/*
 * Runs commands in a new shell process and returns its exit code. runCommand starts sh or su and
 * writes each command on its own line, followed by exit. It then waits for the process and
 * destroys it afterwards. The result is 255 when starting, writing or waiting fails, and -1 on
 * NumberFormatException.
 */
package com.fenrovel.component.freecache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import app.util.Logger;
import app.util.LoggerFactory;

class ShellCommand {
    private static Logger log = LoggerFactory.getLogger(ShellCommand.class);
    private DataOutputStream stdin;
    private DataInputStream stdout;

    private ShellCommand() {
        Process process = null;
        try {
            if (stdin != null) {
                stdin.close();
            }
            if (stdout != null) {
                stdout.close();
            }
            ProcessBuilder builder = new ProcessBuilder();
            process = builder.command("sh").redirectErrorStream(true).start();
            stdin = new DataOutputStream(process.getOutputStream());
            stdout = new DataInputStream(process.getInputStream());
        } catch (IOException e) {
            log.error("", e);
        }
    }

    static int runAsRoot(String... command) {
        return runCommand(UserTypeForRunCommandInShell.ROOT, command);
    }

    private static int runCommand(UserTypeForRunCommandInShell shell, String... command) {
        Process process = null;
        int exitValue = 255;
        try {
            // Only NONROOT uses sh. ROOT, and any other value, uses su.
            String s = (shell == UserTypeForRunCommandInShell.NONROOT) ? "sh" : "su";
            ProcessBuilder builder = new ProcessBuilder();
            process = builder.command(s).redirectErrorStream(true).start();
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            for (String single : command) {
                os.writeBytes(single + "\n");
            }
            // The trailing exit ends the shell after the commands, so waitFor can return. Without
            // it, the shell would keep waiting on stdin.
            os.writeBytes("exit\n");
            os.flush();
            exitValue = process.waitFor();
        } catch (NumberFormatException e) {
            log.error("", e);
            exitValue = -1;
        } catch (IOException e) {
            log.error("", e);
        } catch (Exception e) {
            log.error("", e);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return exitValue;
    }

    private enum UserTypeForRunCommandInShell {
        ROOT, NONROOT;
    }
}
