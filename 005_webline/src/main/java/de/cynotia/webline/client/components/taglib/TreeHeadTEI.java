/*
 * Extends BeanTEI, with className set to the TreeModel class name.
 */
package de.cynotia.webline.client.components.taglib;

import de.cynotia.webline.client.components.TreeModel;
import de.cynotia.webline.client.taglib.BeanTEI;

public class TreeHeadTEI extends BeanTEI {
    String className = TreeModel.class.getName();

}
