package de.cynotia.webline.client.components.taglib;

import de.cynotia.webline.client.components.TreeNode;
import de.cynotia.webline.client.taglib.BeanTEI;

public class TreeTEI extends BeanTEI {
    String className = TreeNode.class.getName();

}
