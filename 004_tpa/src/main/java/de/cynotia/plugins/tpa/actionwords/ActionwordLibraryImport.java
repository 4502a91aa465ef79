package de.cynotia.plugins.tpa.actionwords;

import de.cynotia.bitinterface.IAccessDenied;
import de.cynotia.bitinterface.IBadInvocationOrder;
import de.cynotia.bitinterface.IConstraintViolation;
import de.cynotia.bitinterface.IFatalError;
import de.cynotia.bitinterface.IInvalidObjectReference;
import de.cynotia.bitinterface.INoPrivilege;
import de.cynotia.bitinterface.INotFound;
import de.cynotia.bitinterface.IParamError;
import de.cynotia.bitinterface.ITemplateFolder;
import de.cynotia.bitinterface.ITransactionRolledback;
import de.cynotia.bitinterface.IUnknownError;
import de.cynotia.webline.PluginException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Diese Klasse vergleicht die Parameter des AW aus dem BIT mit den Eintraegen aus der Library-Datei.
 * 
 * Dies wird benoetigt, wenn man gegen eine AW-Library testen will, in der Parameter an Stellen eingetragen werden sollen, wo das
 * BIT einen Parameter nicht hat.
 * 
 *
 */
public class ActionwordLibraryImport extends ActionwordHelper {
	
	
	/**
	 * The class name is resolved relative to the de.cynotia.plugins package.
	 */
	public ActionwordLibraryImport(String objId, String project, String className, String awGenName) {
		super();
		
		this.project = project;
		this.objId = objId;
		this.awGenName = awGenName;
		
		setNewInstance("de.cynotia.plugins." + className);
	}

	// ===================================================================================================
	// Variablen fuer das Import-Prozedere
	//
	//
	
	/**
	 * Projekt, zu dem die ActionWords gehoeren.
	 */
	private String project = null;
	
	/**
	 * BIT-Projekt OID
	 */
	private String objId = null;
	
	/**
	 * Generische Scriptbezeichnung, die fuer ActionWords benutzt wird.
	 * 
	 * Standardeinstellung ist "genericscript".
	 */
	private String awGenName = "genericscript";

	
	// ===================================================================================================
	// Implementierung public
	//
	//

	public void execute() throws PluginException, IConstraintViolation, IAccessDenied, INotFound, IParamError,
	IInvalidObjectReference, IBadInvocationOrder, IFatalError, IUnknownError, INoPrivilege, ITransactionRolledback, IOException {
		
		ITemplateFolder testSpecFolder = null;
		
		// The library file must be parsed first, so that awLibContainer is filled before it is
		// matched against the BIT.
		parseDocument();

		//Projektordner der ActionWords im BIT holen
		testSpecFolder = getActionWordProjectFolder(objId);
		super.setProjectNodeName(project);
		//hier nun die AW-Templates aus dem BIT auslesen

		bitActionwordContainer = getActionWordList(testSpecFolder);
		Iterator<AbstractActionword> it = bitActionwordContainer.values().iterator();
		
		while(it.hasNext()) {
			boolean add = true;
			boolean scriptUpdate = true;
			
			AbstractActionword bitAw = it.next();
			bitAw.setGenericName(this.awGenName);
		
			String key = bitAw.getId();


			
			// Lookup is by BIT id first. If that fails, the first library entry with the same name
			// is adopted and re-keyed under the BIT id. The old key stays in the map as well.
			AbstractActionword aw = awLibContainer.get(key);
			if(aw == null) {
				//kein AW mit dieser ID, daher nach Namen suchen
				Iterator<AbstractActionword> it2 = awLibContainer.values().iterator();
				while(it2.hasNext()) {
					AbstractActionword temp = it2.next();
					if(bitAw.getName().equals(temp.getName())) {
						aw = temp;
						aw.setId(bitAw.getId());
						awLibContainer.put(key, aw);
						break;
					}
				}
				// sonst wird das AW einfach neu in die Lib eingetragen
				// -- und bei ner leeren Lib-Datei geht das natuerlich auch
			}
			// System actionwords are never merged. An unmatched actionword, or one matched to a
			// system actionword, is added as a new entry.
			if(aw != null && !aw.isSystemActionword()) {
				aw.setName(bitAw.getName());
				add = false;
				
				
				//Jetzt alle parameter durchgehen und abgleichen
				Vector<AbstractActionword.Parameter> libParams = aw.getParameterContainer();
				Vector<AbstractActionword.Parameter> bitParams = bitAw.getParameterContainer();


				//Hier werden die Parameter gleichgemacht
				for(int j = 0; j<bitParams.size(); j++) {
					add = true;
					
					AbstractActionword.Parameter p = bitParams.elementAt(j);
					for(int i = 0; i < libParams.size(); i++) {
						AbstractActionword.Parameter libParam = libParams.elementAt(i);

						//Wenn Param gefunden (aber nach ID oder nach Name)
						if(((libParam.hasId() && p.hasId()) && libParam.getId().equals(p.getId())) || p.getParameterName().equals(libParam.getParameterName())) {
							add = false;
							aw.getParameterContainer().elementAt(i).setName(p.getParameterName());
							aw.getParameterContainer().elementAt(i).setDescription(p.getDescription());
							aw.getParameterContainer().elementAt(i).setId(p.getId());

							String type = p.getType();
							if(p.getMode() != null) {
								if(type.length() > 0) {
									type = p.getMode() + " " + type;
								}
								else {
									type = p.getMode();
								}
							}
							// This combined "mode type" value is overwritten two lines below by
							// the plain type. The mode is stored separately.
							aw.getParameterContainer().elementAt(i).setType(type);
							
							aw.getParameterContainer().elementAt(i).setMode(p.getMode());
							aw.getParameterContainer().elementAt(i).setType(p.getType());
							
							//sollte die Reihenfolge der Parameter nicht mehr stimmen, dann hier die Position korrigieren
							if(j != i) {
								// The matched library parameter is moved to the BIT position j, so
								// the library order follows the BIT.
								if(aw.getParameterContainer().remove(libParam)) {
									aw.getParameterContainer().add(j, libParam);
								}
							}
											
							
							break;
						}
					} 
					if(add) {
						// An unmatched BIT parameter is inserted at its own position. This throws
						// if that position exceeds the current list size.
						aw.getParameterContainer().add(p.getPosition(), p);
					}
					
				}
				
				//falls eine ID schon vorhanden ist, dann lass das BIT Vorrang haben
				aw.setId(bitAw.getId());
				//Beschreibung angleichen
				aw.setDescription(bitAw.getDescription());
				//Script bleibt, wie es in der Library steht
				
				add = false;
				
			}
			if(add) {
				bitAw.setNewActionword(true);
				this.awLibContainer.put(bitAw.getId(), bitAw);
			}
		}
		Vector<String> delAws = new Vector<String>();
		// This list is shared across all actionwords and never cleared, so it keeps growing
		// through the loop.
		Vector<AbstractActionword.Parameter> delParams = new Vector<AbstractActionword.Parameter>();
		Enumeration<String> en = awLibContainer.keys();
		while(en.hasMoreElements()) {
			String key = en.nextElement();
			AbstractActionword aw = awLibContainer.get(key);
			
			//System actionwords muessen nicht im BIT vorkommen
			if(!aw.isSystemActionword()) {
				AbstractActionword bitAw = bitActionwordContainer.get(key);
				if(bitAw != null) {
					//Parameter, die im BIT nicht mehr vorkommen, werden entfernt
					Enumeration<AbstractActionword.Parameter> en2 = aw.getParameterContainer().elements();
					while(en2.hasMoreElements()) {
						AbstractActionword.Parameter p = en2.nextElement();
						boolean neu = true;
						Vector<AbstractActionword.Parameter> bitParams = bitAw.getParameterContainer();
						for(int i = 0; i<bitParams.size(); i++) {
							AbstractActionword.Parameter p2 = bitParams.elementAt(i);
							// Only real ids count here. A library parameter without a real id, or
							// with a differing one, is removed.
							if(p.hasId() && p2.hasId() && p.getId().equals(p2.getId())) {
								neu = false;
								break;
							}
							
						}
						if(neu) {
							delParams.add(p);
						}
					}
					aw.getParameterContainer().removeAll(delParams);
				}
				else {
					// Non-system actionwords that are absent from the BIT are collected under
					// their key, for writeAwLibrary to drop.
					delAws.add(key);
				}
			}
		}
		
		super.writeAwLibrary(awLibContainer, getAwFile().getAbsolutePath(), delAws);
	
	}



}
