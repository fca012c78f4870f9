/*
 * Runs one shell command at a time in a new sh process. getShell starts the process lazily and
 * keeps it in shellProcess; runShellCommand writes the command and then exit to its input, hands
 * the error and output streams to two StreamDrainer threads, waits for sh to end, then closes the
 * input and clears the field. The caller blocks until sh exits.
 */
package com.ralrobex.moblie.clean.common.util;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;

//Shell执行工具类
public final class ShellExecutor {
    /**
     * The sh process of the current command, created lazily; each command ends it with "exit",
     * so runShellCommand clears it and the next command gets a new one.
     */
    public static Process shellProcess;

    public static void runShellCommand(String shellCommand) throws Throwable {
        if (!TextUtils.isEmpty(shellCommand)) {
            // getShell returns null when sh cannot be started, and then nothing runs.
            Process shell = getShell();
            if (shell != null) {
                DataOutputStream stream = null;
                try {
                    stream = new DataOutputStream(shell.getOutputStream());
                    stream.write(shellCommand.getBytes());
                    stream.writeBytes("\n");
                    // "exit" makes sh end after the command so that waitFor can return.
                    stream.writeBytes("exit\n");
                    stream.flush();
                    Thread streamdrainerErrorThread = new StreamDrainer(shell.getErrorStream(), "ERROR");
                    Thread streamdrainerOutputThread = new StreamDrainer(shell.getInputStream(), "OUTPUT");
                    // Both threads start before waitFor, so they run while sh runs.
                    streamdrainerErrorThread.start();
                    streamdrainerOutputThread.start();
                    shell.waitFor();
                } catch (IOException e) {
                    e.printStackTrace();
                }catch(Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    throw e;
                }finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ee) {
                            ee.printStackTrace();
                        }
                    }
                    shellProcess = null;
                }

            }
        }
    }

    public static Process getShell() {
        if (shellProcess == null) {
            try {
                shellProcess = Runtime.getRuntime().exec("sh");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return shellProcess;
    }
}
