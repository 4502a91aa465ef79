/*
 * Extends BeanTEI, with className set to the TreeNode class name.
 */
package de.cynotia.webline.client.components.taglib;

import de.cynotia.webline.client.components.TreeNode;
import de.cynotia.webline.client.taglib.BeanTEI;

public class FileTreeNodeTEI extends BeanTEI {
    String className = TreeNode.class.getName();

}
