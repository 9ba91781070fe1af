package com.evromex.data.device.provider;

import com.evromex.data.device.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

public class ShellUtils {

    /**
     * check whether has root permission
     */
    public static boolean isRooted() {
        CommandResult result = execCommand("echo root", true, false);
        return result.exitCode == 0;
    }

    /**
     * execute shell commands
     *
     * @param command     command
     * @param isRoot      whether need to root
     * @param haveOutputs whether need result
     */
    public static CommandResult execCommand(String command, boolean isRoot, boolean haveOutputs) {
        return execCommands(new String[]{command}, isRoot, haveOutputs);
    }

    /**
     * execute shell commands
     *
     * @param commands    command array
     * @param isRoot      whether need to root
     * @param haveOutputs whether need result
     */
    public static CommandResult execCommands(String[] commands, boolean isRoot, boolean haveOutputs) {
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }
        Process process = null;
        DataOutputStream os = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder[] builders = new StringBuilder[2];
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                if (command == null) {
                    continue;
                }
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            os.writeBytes("exit\n");
            os.flush();
            if (haveOutputs) {
                builders[0] = new StringBuilder();
                builders[1] = new StringBuilder();
                successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String s;
                while ((s = successResult.readLine()) != null) {
                    builders[0].append(s);
                }
                while ((s = errorResult.readLine()) != null) {
                    builders[1].append(s);
                }
            }
            result = process.waitFor();
        } catch (Exception e) {
            Logger.log(e.getMessage());
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
            if (process != null) {
                process.destroy();
            }
        }
        return new CommandResult(result, builders[0] == null ? null : builders[0].toString(), builders[1] == null ? null : builders[1].toString());
    }

    public static class CommandResult {

        public int exitCode;

        public String output;

        public String errorOutput;

        public CommandResult(int result, String output, String errorOutput) {
            this.exitCode = result;
            this.output = output;
            this.errorOutput = errorOutput;
        }
    }

}
