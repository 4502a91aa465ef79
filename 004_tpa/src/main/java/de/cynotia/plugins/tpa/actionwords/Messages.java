/*
 * Looks up strings in a resource bundle loaded once when the class initializes; a key the bundle
 * lacks comes back wrapped in exclamation marks, so "x" yields "!x!", instead of throwing.
 */
package de.cynotia.plugins.tpa.actionwords;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "de.cynotia.plugins.tpa.actionwords.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
