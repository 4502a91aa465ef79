/*
 * Empty class: it declares no fields or methods.
 */
package de.cynotia.webline;

public class WorkspaceController {
}
