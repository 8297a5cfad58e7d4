/*
 * Starts the main class myPortal in a separate JVM, using this JVM's java binary and class path,
 * with the -VERSION flag. It then expects exit code 0 and a first output line equal to
 * Versions.app_version.
 */
package com.evralio;

import static org.junit.Assert.assertEquals;

import evralio.vsl.application.Versions;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;

public class MyPortalStartTest {

    @Test
    public void versionFlagPrintsTheVersionAndExits() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                myPortal.class.getName(), "-VERSION").redirectErrorStream(true).start();
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String first = in.readLine();
        assertEquals(0, p.waitFor());
        assertEquals(Versions.app_version, first);
    }
}
