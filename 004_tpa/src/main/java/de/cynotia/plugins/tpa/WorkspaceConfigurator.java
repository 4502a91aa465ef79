/*
 * Handles a configuration request by handing the user context and servlet request to
 * ConfigureBitTpa and returning its vector of strings unchanged.
 */
package de.cynotia.plugins.tpa;

import de.cynotia.webline.UserContext;

import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class WorkspaceConfigurator {
	
	/**
	 * Servlet parameter maps hold String arrays, so only the first value is returned, e.g.
	 * {"x","y"} gives "x"; an absent key gives null.
	 */
	String getStringValue(Map fromMap, String key) {
		if (fromMap.get(key) != null) {
        	String value[] = (String[])fromMap.get(key);
        	return value[0];
        } 
        return null;
	}

    public Vector<String> configure(UserContext context, HttpServletRequest request) {
        Map prms = request.getParameterMap();
        String system = getStringValue(prms, "system");
        if (system == null) system = "bit";
        
        ConfigureBitTpa configurator = new ConfigureBitTpa();
        
        Vector<String> successful = configurator.configure(context, request);
        
        return successful;
    }
}
