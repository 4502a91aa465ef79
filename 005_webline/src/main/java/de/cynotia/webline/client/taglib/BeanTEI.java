/*
 * Declares the scripting variables a bean tag exposes, derived by reflection from the public
 * methods of the class named in className.
 */
package de.cynotia.webline.client.taglib;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class BeanTEI extends TagExtraInfo {

    String className = null;

    @Override
    public VariableInfo[] getVariableInfo(TagData data) {
        // With no class name set, no variables are declared.
        if (className == null) {
            return new VariableInfo[0];
        }

        String attrName = null;
        Class<?> retType = null;
        Vector<VariableInfo> vI = new Vector<VariableInfo>();

        try {
            Method[] m;

            m = Class.forName(className).getMethods();

            for (int i = 0; i < m.length; i++) {
                // Each public method starting with 'get' whose return type is String yields one
                // nested variable named by the rest of the method name in lower case; for example,
                // getStatus gives 'status'. Getters with other return types are skipped.
                if (m[i].getName().startsWith("get")) {

                    attrName = m[i].getName().substring(3).toLowerCase();
                    retType = m[i].getReturnType();

                    if (!retType.isArray() && retType.getName().equals("java.lang.String")) {
                        vI.add(new VariableInfo(attrName, retType.getName(), true, VariableInfo.NESTED));
                    }

                }
            }

        } catch (ClassNotFoundException e) {
            // An unknown class is only logged, and the declaration list stays empty.
            Logger.getLogger("de.cynotia.webline").severe(e.getLocalizedMessage());
        }

        return vI.toArray(new VariableInfo[0]);
    }

}
