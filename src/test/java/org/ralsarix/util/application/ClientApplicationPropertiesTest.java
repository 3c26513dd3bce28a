/*
 * Checks how ClientApplicationProperties layers property files from a base directory given as a
 * system property. Default values are overridden by the file named as specific, and those by the
 * dynamic file. Values set as dynamic are saved and win on the next load. The base directory and
 * the specific name are static settings, so they are cleared after each test.
 */
package org.ralsarix.util.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClientApplicationPropertiesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearSettings() {
        // Both settings are global to the JVM; if left set, they would change how later tests load
        // their files.
        System.clearProperty("application.properties.baseDir");
        ClientApplicationProperties.setSpecificFileName(null);
    }

    private void write(String name, String content) throws IOException {
        // Written as UTF-8, so the check on Köln shows the files are read in that encoding.
        Files.write(new File(folder.getRoot(), name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void layersDefaultSpecificAndDynamicFilesAndSavesDynamicValues() throws Exception {
        write("default.properties", "colour=blue\nsize=1\nuser=nobody\n");
        write("site.properties", "size=2\ncity=Köln\n");
        write("dynamic.properties", "user=anna\n");
        System.setProperty("application.properties.baseDir", folder.getRoot().getPath());
        // The specific name site selects site.properties in the base directory.
        ClientApplicationProperties.setSpecificFileName("site");

        DynamicAttributedProperties props = ClientApplicationProperties.loadProperties("cap-test-app");
        assertEquals("blue", props.getProperty("colour"));
        // size comes from site over default, and user comes from dynamic over default.
        assertEquals("2", props.getProperty("size"));
        assertEquals("Köln", props.getProperty("city"));
        assertEquals("anna", props.getProperty("user"));
        assertTrue(props.isPropertyDynamic("user"));
        // Only keys that come from the dynamic file count as dynamic.
        assertFalse(props.isPropertyDynamic("size"));

        // Setting size as dynamic makes saving write it beside user, so the reload returns 3 over
        // the 2 from site.
        props.setDynamicProperty("size", "3");
        ClientApplicationProperties.saveDynamicProperties("cap-test-app", props);
        DynamicAttributedProperties reloaded = ClientApplicationProperties.loadProperties("cap-test-app");
        assertEquals("3", reloaded.getProperty("size"));
        assertEquals("anna", reloaded.getProperty("user"));
    }
}
