/*
 * Reads one Android system property by running the getprop binary with the property name as its
 * argument and returning the first line it prints. Error output is merged into the same stream
 * that is read, and any exception, or a process that prints nothing, yields an empty string.
 */
package news.readerapp.attribution2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemProperties {
    private static String getpropPath = "/system/bin/getprop";

    public static String getSystemProperty(String property) {
        String ret = "";

        Process process = null;
        BufferedReader bufferedReader = null;

        try {
            ProcessBuilder processBuilder = new ProcessBuilder()
                    .command(getpropPath, property)
                    .redirectErrorStream(true);

            process = processBuilder.start();
            bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream())
            );

            // If the property have multi line we will take the first line
            String tmp = bufferedReader.readLine();
            if (tmp != null)
                ret = tmp;
        } catch (Exception e) {
            // On failure the empty value is returned
        } finally {
            if (bufferedReader != null)
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            // The reader is closed first and the process destroyed after it, so both are released
            // even when reading failed part way.
            if (process != null)
                process.destroy();
        }
        return ret;
    }
}
