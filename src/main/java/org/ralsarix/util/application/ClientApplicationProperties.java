/*
 * Resolves a properties directory for each application and builds a layered lookup from it. An
 * optional defaults stream is loaded first, then default.properties, then a chosen specific file,
 * and dynamic.properties goes on top with its keys tracked as dynamic so they can be saved back.
 * Each layer is the defaults parent of the next, and system properties are consulted according to
 * propMode. The specific file name comes from the application.properties.propertiesFile system
 * property or else from specificFilename. setupProperties can set that system property by scanning
 * the directory and asking the user through Swing dialogs, so it has to run before loading.
 */
package org.ralsarix.util.application;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.ralsarix.util.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that defines application wide constants and loads a properties file into a Java Properties
 * object. The default values of the default properties are used as the default values of the specific
 * properties (fallback).<br>
 * Loading order:<br>
 * 1. Determine the properties directory.<br>
 * If no base directory is configured, a default path is used:<br>
 * <ul>
 * <li><code>$HOME/.$APPLICATION_NAME</code></li>
 * </ul>
 * 2. Load default.properties<br>
 * 3. Load the specific properties file<br>
 * 4. Load dynamic.properties<br>
 * Settings are inherited adn can be overwritten in the loading order.
 */
public class ClientApplicationProperties {

    /**
     * Values for propMode. NEVER builds a plain DynamicAttributedProperties. FALLBACK consults
     * system properties only after every file layer misses. OVERRIDE lets system properties win
     * over every layer.
     */
    public static final int SYSTEM_PROPERTIES_MODE_NEVER = 0;
    public static final int SYSTEM_PROPERTIES_MODE_FALLBACK = 1;
    public static final int SYSTEM_PROPERTIES_MODE_OVERRIDE = 2;

    /**
     * Read by getSpecificFile only when the application.properties.propertiesFile system property
     * is blank; a null or blank value means no specific file. It is static, so one value is shared
     * by all applications in the JVM.
     */
    public static String specificFilename = null;

    private static final Logger LOGGER = LoggerFactory.getLogger(ClientApplicationProperties.class);
    /**
     * Caches the base directory per application name. The first resolution wins, and later system
     * property changes are not seen; only a directory picked in setupProperties replaces it.
     */
    private static Map<String, File> propBaseFile = new HashMap<String, File>(1);

    /**
     * Takes effect on the next getSpecificFile call; properties that are already loaded keep the
     * file they were built from.
     */
    public static void setSpecificFileName(String name) {
        specificFilename = name;
    }

    /**
     * Convenience form: UTF-8, system properties override, empty prefix, and nothing below the
     * defaults stream.
     */
    public static DynamicAttributedProperties loadProperties(File specificFile,
                                                             File defaultFile,
                                                             File dynamicFile,
                                                             InputStream systemDefaults)
                                                                                        throws IOException {
        return loadProperties(specificFile, defaultFile, dynamicFile, systemDefaults, "UTF-8",
                SYSTEM_PROPERTIES_MODE_OVERRIDE, "", null);
    }

    /**
     * Builds the chain bottom-up, with each loaded layer wrapping the previous one as its
     * defaults. A key is looked up in the returned object, then in default.properties, then in
     * systemDefaults, then in parent. For example, with a=1 in default.properties and a=2 in the
     * specific file the result is 2; remove a from the specific file and 1 is returned.
     */
    public static DynamicAttributedProperties loadProperties(File specificFile,
                                                             File defaultFile,
                                                             File dynamicFile,
                                                             InputStream systemDefaults,
                                                             String encoding,
                                                             int propMode,
                                                             String sysPropPrefix,
                                                             Properties parent)
                                                                               throws IOException {
        // The defaults stream forms the lowest file layer, just above parent. Closing the reader
        // also closes the caller's stream.
        if (systemDefaults != null) {
            Properties defaults = new Properties(parent);
            Reader reader = new InputStreamReader(systemDefaults, encoding);
            defaults.load(reader);
            reader.close();
            parent = defaults;
        }
        LOGGER.debug("Check default: " + defaultFile);
        // A missing default file is logged and skipped, leaving parent unchanged; a null file is
        // skipped without logging.
        if (defaultFile != null && defaultFile.exists()) {
            LOGGER.info("load default properties from " + defaultFile);
            InputStream propertiesInput = new FileInputStream(defaultFile);

            // default file becomes the base of the specific properties
            Properties defaults = new Properties(parent);
            Reader reader = new InputStreamReader(propertiesInput, encoding);
            defaults.load(reader);
            reader.close();
            parent = defaults;
        } else {
            if (defaultFile != null) {
                LOGGER.info("defaults file " + defaultFile + " doesn't exist");
            }
        }

        LOGGER.debug("Check specific property file: " + specificFile);
        DynamicAttributedProperties props;
        // The specific file loads into the returned object itself, so its keys sit in that
        // object's own table and hide every parent layer.
        if (specificFile != null && specificFile.exists()) {
            LOGGER.info("load specific properties from " + specificFile);
            InputStream propertiesInput = new FileInputStream(specificFile);

            Reader reader = new InputStreamReader(propertiesInput, encoding);
            // Any propMode other than NEVER, including unknown numbers, builds
            // LoadSystemDefaultProperties. Only OVERRIDE passes true, so 1 and 5 both mean
            // fallback.
            if (propMode == SYSTEM_PROPERTIES_MODE_NEVER) {
                props = new DynamicAttributedProperties(parent);
            } else {
                props = new LoadSystemDefaultProperties(parent,
                        propMode == SYSTEM_PROPERTIES_MODE_OVERRIDE, sysPropPrefix);
            }
            props.load(reader);
            reader.close();
        } else {
            if (specificFile != null) {
                LOGGER.info("specific file " + specificFile + " doesn't exist");
            }
            // With no specific file the object is still built the same way but stays empty, so
            // every lookup goes straight to the parent layers.
            if (propMode == SYSTEM_PROPERTIES_MODE_NEVER) {
                props = new DynamicAttributedProperties(parent);
            } else {
                props = new LoadSystemDefaultProperties(parent,
                        propMode == SYSTEM_PROPERTIES_MODE_OVERRIDE, sysPropPrefix);
            }
        }

        // properties.dynamic.location is looked up through all layers, and through system
        // properties as propMode allows. If it is not blank it replaces the passed dynamicFile
        // with dyn/dynamic.properties; for example /var/app gives /var/app/dynamic.properties.
        String dyn = props.getProperty("properties.dynamic.location");
        if (!StringUtil.isBlank(dyn)) {
            dynamicFile = new File(dyn + "/dynamic.properties");
        }

        // Dynamic values are copied into the returned object's own table and marked dynamic;
        // because they load last, they replace specific-file values for the same key.
        if (dynamicFile != null && dynamicFile.exists()) {
            InputStream dynamicInput = new FileInputStream(dynamicFile);
            props.loadDynamic(dynamicInput);
        }

        return props;
    }

    /**
     * Writes only the keys marked dynamic, with their current values, and replaces the whole file.
     * The location follows the same properties.dynamic.location setting as loading, and otherwise
     * the application's base directory.
     */
    public static void saveDynamicProperties(String applicationName,
                                             DynamicAttributedProperties props)
                                                                               throws FileNotFoundException,
                                                                               IOException {

        File dynamicProperties;

        String dyn = props.getProperty("properties.dynamic.location");
        // A null location sends the file to the base directory, which is created if missing, so a
        // first save on a fresh setup has a directory to write into.
        if (dyn == null) {
            File propertyBase = getPropBase(applicationName);
            dynamicProperties = new File(propertyBase, "dynamic.properties");
            if (!dynamicProperties.exists()) {
                File parent = dynamicProperties.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
            }
        } else {
            dynamicProperties = new File(dyn + "/dynamic.properties");
        }

        // FileOutputStream truncates the file, so keys that are no longer marked dynamic disappear
        // from it.
        FileOutputStream out = new FileOutputStream(dynamicProperties);
        try {
            props.getDynamicProperties().store(out, "");
        } finally {
            out.close();
        }
    }

    /**
     * Derives all three paths from the base directory. The specific file is null when no name is
     * configured, and the next overload treats null as absent.
     */
    public static DynamicAttributedProperties loadProperties(String applicationName,
                                                              InputStream systemDefaults,
                                                              String encoding,
                                                              int propMode,
                                                              String sysPropPrefix,
                                                              Properties parent)
                                                                                throws IOException {
        File propertyBase = getPropBase(applicationName);
        File defaultFile = new File(propertyBase, "default.properties");
        File dynamicFile = new File(propertyBase, "dynamic.properties");
        File specificFile = getSpecificFile(applicationName);

        return loadProperties(specificFile, defaultFile, dynamicFile, systemDefaults, encoding,
                propMode, sysPropPrefix, parent);
    }

    /**
     * The name comes from the application.properties.propertiesFile system property, then from
     * specificFilename. For example, "server" with base ~/.myapp yields
     * ~/.myapp/server.properties.
     */
    public static File getSpecificFile(String applicationName) {
        File propertyBase = getPropBase(applicationName);
        String propertiesSpecificName = System
                .getProperty("application.properties.propertiesFile");
        if (StringUtil.isBlank(propertiesSpecificName)) {
            propertiesSpecificName = specificFilename;
        }
        return StringUtil.isBlank(propertiesSpecificName) ? null : new File(propertyBase,
                propertiesSpecificName + ".properties");
    }

    /**
     * Computed once per application name. The directory is application.properties.baseDir, else
     * root.env.dir/etc/<name>, else user.home/.<name>, where <name> is
     * application.properties.applicationName if set and applicationName otherwise. For example,
     * tool with root.env.dir=/opt gives /opt/etc/tool. The cache key stays the passed name even
     * when the system property renames the directory.
     */
    public static File getPropBase(String applicationName) {
        File applicationPropertyBase = propBaseFile.get(applicationName);
        if (applicationPropertyBase == null) {
            String appName = System.getProperty("application.properties.applicationName",
                    applicationName);
            String propertiesDirName = System.getProperty("application.properties.baseDir");
            if (StringUtil.isBlank(propertiesDirName)) {
                String rootEnvDir = System.getProperty("root.env.dir");
                if (StringUtil.isBlank(rootEnvDir)) {
                    propertiesDirName = System.getProperty("user.home") + "/." + appName;
                } else {
                    propertiesDirName = rootEnvDir + "/etc/" + appName;
                }
            }

            applicationPropertyBase = new File(propertiesDirName);
            propBaseFile.put(applicationName, applicationPropertyBase);
        }
        return applicationPropertyBase;
    }

    public static DynamicAttributedProperties loadProperties(String applicationName,
                                                              InputStream systemDefaults,
                                                              String sysPropPrefix)
                                                                                   throws IOException {
        return loadProperties(applicationName, systemDefaults, "UTF-8",
                SYSTEM_PROPERTIES_MODE_OVERRIDE, sysPropPrefix, null);
    }

    /**
     * These overloads all use UTF-8 and OVERRIDE mode; LoadSystemDefaultProperties turns a null
     * prefix into an empty one.
     */
    public static DynamicAttributedProperties loadProperties(String applicationName,
                                                              String sysPropPrefix)
                                                                                   throws IOException {
        return loadProperties(applicationName, null, "UTF-8", SYSTEM_PROPERTIES_MODE_OVERRIDE,
                sysPropPrefix, null);
    }

    public static DynamicAttributedProperties loadProperties(String applicationName,
                                                              InputStream systemDefaults)
                                                                                         throws IOException {
        return loadProperties(applicationName, systemDefaults, "UTF-8",
                SYSTEM_PROPERTIES_MODE_OVERRIDE, null, null);
    }

    public static DynamicAttributedProperties loadProperties(String applicationName)
                                                                                    throws IOException {
        return loadProperties(applicationName, null, "UTF-8", SYSTEM_PROPERTIES_MODE_OVERRIDE,
                null, null);
    }

    /**
     * Sets up the application properties file property. If no
     * application.properties.propertiesFile system property is set, it will check the directory
     * where the base properties are located.<br />
     * If exactly one property file is found there, it is used. If more than one property file was
     * found by the given location, the property file is to be selected in a drop down box.
     * 
     * @param selectTitle The headline of the dialog to select the property file, if multiple files
     *            are found.
     * @param message The message to be shown if the directory, where the default properties are
     *            located, cannot be listed.
     * @param title The title of the dialog showing that message.
     * @return true if setup of property file was successfull
     */
    public static boolean setupProperties(String applicationName,
                                          final String selectTitle,
                                          String message,
                                          String title) {
        // only if there is no system property
        if (System.getProperty("application.properties.propertiesFile") == null) {
            // retrieve property files
            File propertyBase = getPropBase(applicationName);
            // A missing or non-directory base is reported, and the user may then pick another
            // directory; cancelling returns false without setting any property.
            if (!propertyBase.exists() || !propertyBase.isDirectory()) {
                JOptionPane.showMessageDialog(null, propertyBase.getAbsolutePath()
                        + " does not exist or is not a directory", "Error",
                        JOptionPane.ERROR_MESSAGE);

                JFileChooser propFileChooser = new JFileChooser();
                propFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (propFileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                    propertyBase = propFileChooser.getSelectedFile();
                    // later loads take the chosen directory as base
                    propBaseFile.put(applicationName, propertyBase);
                } else {
                    return false;
                }
            }
            // Candidates are regular files ending in .properties, except the two reserved names
            // that the loader always reads separately.
            File[] propertyFiles = propertyBase.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    String name = pathname.getName();
                    return pathname.isFile() && name.endsWith(".properties")
                            && !name.equals("default.properties")
                            && !name.equals("dynamic.properties");
                }
            });

            // if the directory cannot be listed, print error message
            if (propertyFiles == null) {
                JOptionPane.showMessageDialog(null, message + " ("
                        + propertyBase.getAbsolutePath() + ")", title, JOptionPane.ERROR_MESSAGE);
                return false;
            } else {
                // Sorting gives a stable order in the combo box. Positions in propertyFiles and
                // propertyFileNames stay aligned, which the selected index below relies on.
                Arrays.sort(propertyFiles);
                // With no candidate files the system property stays unset and the method still
                // returns true, so getSpecificFile falls back to specificFilename.
                if (propertyFiles.length > 0) {
                    if (propertyFiles.length == 1) {
                        System.setProperty("application.properties.propertiesFile",
                                getPropertyName(propertyFiles[0]));
                    } else {
                        String[] propertyFileNames = new String[propertyFiles.length];
                        for (int i = 0; i < propertyFiles.length; i++) {
                            File propertyFile = propertyFiles[i];
                            // A file that fails to load still gets an entry labelled with its file
                            // name; otherwise properties.name supplies the label.
                            Properties props = new Properties();
                            try {
                                props.load(new FileInputStream(propertyFile));
                            } catch (IOException e) {
                            }
                            propertyFileNames[i] = props.getProperty("properties.name",
                                    getPropertyName(propertyFile));
                        }

                        JComboBox choice = new JComboBox(propertyFileNames);
                        // Any answer but OK, including closing the dialog, ends setup with false.
                        if (JOptionPane.showConfirmDialog(null, choice, selectTitle,
                                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
                            return false;
                        }
                        System.setProperty("application.properties.propertiesFile",
                                getPropertyName(propertyFiles[choice.getSelectedIndex()]));
                    }
                }
            }
        }
        return true;
    }

    // strips the ".properties" extension
    private static String getPropertyName(File propertyFile) {
        String name = propertyFile.getName();
        // Cuts the 11 characters of ".properties", so server.properties gives server. It relies on
        // the suffix being present, which the file filter ensures.
        return name.substring(0, name.length() - 11);
    }
}
