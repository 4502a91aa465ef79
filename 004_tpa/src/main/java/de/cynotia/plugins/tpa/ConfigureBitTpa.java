/*
 * Sets up a new or updated workspace for the tpa plugin backed by the "testcenter" plugin's remote
 * workspace service. It registers document types from resource-bundle XML, keeps each type in a
 * field and stores its OID as a tpa plugin property. It also copies templates, creates or restores
 * the remote workspace, and installs enum types, user-defined attributes and extra menu entries.
 * It then fills item folders from a template directory and creates three scheduled maintenance
 * documents. The document-type fields must be set by configureTpaDocumentTypes before
 * configureWorkbenchWorkspace and configureMantainDocuments create items of those types, and each
 * remote step opens and closes its own workspace connection.
 */
package de.cynotia.plugins.tpa;

import de.cynotia.bitinterface.ENUMELEMENT_INFO;
import de.cynotia.bitinterface.ENUMTYPE_INFO;
import de.cynotia.bitinterface.EXTRAMENUFOLDER_INFO;
import de.cynotia.bitinterface.EXTRAMENUITEM_INFO;
import de.cynotia.bitinterface.EXTRAMENU_INFO;
import de.cynotia.bitinterface.IAccessDenied;
import de.cynotia.bitinterface.IBadInvocationOrder;
import de.cynotia.bitinterface.IConstraintViolation;
import de.cynotia.bitinterface.IEnumElement;
import de.cynotia.bitinterface.IEnumElementHelper;
import de.cynotia.bitinterface.IEnumType;
import de.cynotia.bitinterface.IEnumTypeHelper;
import de.cynotia.bitinterface.IExtraMenu;
import de.cynotia.bitinterface.IExtraMenuCatalog;
import de.cynotia.bitinterface.IExtraMenuFolder;
import de.cynotia.bitinterface.IExtraMenuFolderHelper;
import de.cynotia.bitinterface.IExtraMenuHelper;
import de.cynotia.bitinterface.IExtraMenuItemHelper;
import de.cynotia.bitinterface.IFatalError;
import de.cynotia.bitinterface.IInvalidObjectReference;
import de.cynotia.bitinterface.INoPrivilege;
import de.cynotia.bitinterface.INotFound;
import de.cynotia.bitinterface.IParamError;
import de.cynotia.bitinterface.ITransactionRolledback;
import de.cynotia.bitinterface.IUDATemplate;
import de.cynotia.bitinterface.IUDATemplateHelper;
import de.cynotia.bitinterface.IUnknownError;
import de.cynotia.bitinterface.UDADEFINITION_INFO;
import de.cynotia.bitinterface.UDATEMPLATE_INFO;
import de.cynotia.bitinterface.WORKSPACE_INFO;
import de.cynotia.common.util.FileUtilities;
import de.cynotia.common.util.XMLUtilities;
import de.cynotia.plugins.testcenter.BITOID;
import de.cynotia.plugins.testcenter.BITPlugin;
import de.cynotia.plugins.testcenter.CorbaExceptionHandler;
import de.cynotia.plugins.testcenter.EMPTY_UDADEFINITION_INFO;
import de.cynotia.webline.DocumentTypeNotFoundException;
import de.cynotia.webline.IDocumentType;
import de.cynotia.webline.IItem;
import de.cynotia.webline.ISchedule;
import de.cynotia.webline.IScheduledItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.ItemController;
import de.cynotia.webline.SchedulerTask;
import de.cynotia.webline.SimplePluginImplementation;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.repository.RepositoryException;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.w3c.dom.Document;

public class ConfigureBitTpa extends ConfigureTpa {
	/**
	 * Bound once to the inherited bundle b, so every lookup here reads message keys and
	 * parameterised strings from the same resource bundle.
	 */
	protected static final de.cynotia.common.util.ParameterResourceBundle bundle = b;

	/**
	 * Each report field holds the document type created or updated by
	 * configureReportingDocumentTypes; they stay null until that method has run.
	 */
	protected IDocumentType reportRequirementsCoverage = null;

	protected IDocumentType reportSystemelementsCoverage = null;

	protected IDocumentType reportSchemeStatus = null;

	protected IDocumentType reportTestStatus = null;

	protected IDocumentType reportActivityStatus = null;

	protected IDocumentType reportOrderStatus = null;

	/**
	 * Start settings for every maintenance schedule: configureScheduleForMantain sets the first
	 * run to 23:59 (hour and minute below) on the day the schedule is created, and passes the
	 * interval and unit values unchanged to the schedule.
	 */
	private static int _SCHEDULE_INTERVAL_ = 1;

	private static int _SCHEDULE_UNIT_ = 6;
	
	private static int _SCHEDULE_HOUR_ = 23;
	
	private static int _SCHEDULE_MINUTE_ = 59;
	
	/**
	 * Activates each plugin named in the comma-separated bundle entry, then regenerates the
	 * reports DTD. Only a failure of the DTD step is caught and added to errmsg.
	 */
	protected void configurePlugins(IWorkspace ws, Vector<String> errmsg) {
		// Plugins aktivieren
		String plugins_names[] = bundle.getString(
				"newworkspace.plugins.classicaw.bit").split(",");
		// Names are passed exactly as split, so spaces around commas stay part of a name; "a, b"
		// activates "a" and " b".
		for (int i = 0; i < plugins_names.length; i++) {
			ws.activatePlugin(plugins_names[i]);
		}
		try {
			// Runs after all activations, so the DTD is built with every newly activated plugin in
			// place.
			ws.generateReportsDTD();
		} catch (Exception e) {
			errmsg.add(bundle.getString("newworkspace.error.pluginactivation",
					new String[] { e.getClass().getName(),
							"" + e.getLocalizedMessage() }));
		}
	}

	/**
	 * Creates or updates ten tpa document types, each in the same steps: parse the XML template
	 * from the bundle, set its name attribute, look the type up by that name, add it or overwrite
	 * its definition, grant groups, write it, keep it in a field and store its OID on the tpa
	 * plugin. It then deletes the older bit and tpa types, copies the plugin's templates into the
	 * workspace and makes sure the report archive directory exists. Any exception stops the
	 * remaining steps and adds one doctypeinit message to errmsg.
	 */
	public void configureTpaDocumentTypes(UserContext context, Map parameters,
			Vector<String> errmsg) {
		String doctype_commandname = bundle
				.getString("newworkspace.doctype.actionwordlibrary.name");
		String doctype_command = bundle
				.getString("newworkspace.doctype.actionwordlibrary");
		String doctype_parametername = bundle
				.getString("newworkspace.doctype.parameters.name");
		String doctype_parameter = bundle
				.getString("newworkspace.doctype.parameters");
		String doctype_scriptname = bundle
				.getString("newworkspace.doctype.scripts.name");
		String doctype_script = bundle
				.getString("newworkspace.doctype.scripts");
		String doctype_remotename = bundle
				.getString("newworkspace.doctype.remote.name");
		String doctype_remote = bundle
				.getString("newworkspace.doctype.remote");
		String doctype_webtpaname = bundle
				.getString("newworkspace.doctype.webtpa.bit.name");
		String doctype_webtpa = bundle
				.getString("newworkspace.doctype.webtpa.bit", new String[0]);
		String doctype_packagename = bundle
				.getString("newworkspace.doctype.package.name");
		String doctype_package = bundle
				.getString("newworkspace.doctype.package", new String[0]);
		String doctype_maintainarchivesname = bundle
				.getString("newworkspace.doctype.maintainarchives.name");
		String doctype_maintainarchives = bundle
				.getString("newworkspace.doctype.maintainarchives", new String[0]);
		String doctype_maintainjobsname = bundle
				.getString("newworkspace.doctype.maintainjobs.name");
		String doctype_maintainjobs = bundle
				.getString("newworkspace.doctype.maintainjobs", new String[0]);
		String doctype_diskcheckername = bundle
				.getString("newworkspace.document.diskchecker.name");
		String doctype_diskchecker = bundle
				.getString("newworkspace.document.diskchecker");
		String doctype_procedures = bundle
				.getString("newworkspace.doctype.procedures");
		String doctype_proceduresname = bundle
				.getString("newworkspace.doctype.procedures.name");
		
		// All types are registered in the workspace of the current user context, not in the remote
		// testcenter workspace.
		IWorkspace ws = context.getWorkspace();
		try {
			// Dokumenttypen anlegen
			SimplePluginImplementation i = (SimplePluginImplementation) context
					.getPlugin("tpa").getPluginClass();
			if (true) {
				// script document
				Document dtd2 = XMLUtilities
						.loadXMLDocumentFromString(doctype_script);
				// The name from the bundle replaces whatever name attribute the XML template has,
				// so lookup and creation always use the same name.
				dtd2.getDocumentElement().setAttribute("name", doctype_scriptname);
				boolean dt_exists = false;
				IDocumentType dt = null;
				// A missing type may come back as null or as DocumentTypeNotFoundException; both
				// leave dt_exists false, so the create branch runs.
				try {
					dt = ws.findDocumentTypeByName(doctype_scriptname);
					dt_exists = (dt != null);
				} catch (DocumentTypeNotFoundException e) {
				}
				// Creating and updating both pass true to the workspace call and both add the
				// group again, so running the setup a second time updates the existing type in
				// place rather than adding a second one.
				if (!dt_exists) {
					dt = ws.addDocumentTypeFromXML(dtd2, true);
					dt.addAcceptedGroup(testsystementwickler);
					dt.write();
				} else {
					dt.setDocumentTypeFromXML(ws, dtd2.getDocumentElement(), true);
					dt.addAcceptedGroup(testsystementwickler);
					dt.write();
				}
				// configureWorkbenchWorkspace later creates template script items with this type.
				script = dt;
				// The OID is stored so that other code can find this type without searching by
				// name.
				i.setProperty("tpa.documenttype.script.oid", dt.getOID());
			}
			if (true) {
				// remote job document
				Document dtd2 = XMLUtilities
						.loadXMLDocumentFromString(doctype_remote);
				dtd2.getDocumentElement().setAttribute("name", doctype_remotename);
				boolean dt_exists = false;
				IDocumentType dt = null;
				try {
					dt = ws.findDocumentTypeByName(doctype_remotename);
					dt_exists = (dt != null);
				} catch (DocumentTypeNotFoundException e) {
				}
				if (!dt_exists) {
					dt = ws.addDocumentTypeFromXML(dtd2, true);
					dt.addAcceptedGroup(testsystementwickler);
					dt.write();
				} else {
					dt.setDocumentTypeFromXML(ws, dtd2.getDocumentElement(), true);
					dt.addAcceptedGroup(testsystementwickler);
					dt.write();
				}
				remote = dt;
				i.setProperty("tpa.documenttype.remote.oid", dt.getOID());
			}
			if (true) {
				// parameter document
				Document dtd2 = XMLUtilities
						.loadXMLDocumentFromString(doctype_parameter);
				dtd2.getDocumentElement().setAttribute("name",
						doctype_parametername);
				boolean dt_exists = false;
				IDocumentType dt = null;
				try {
					dt = ws.findDocumentTypeByName(doctype_parametername);
					dt_exists = (dt != null);
				} catch (DocumentTypeNotFoundException e) {
				}
				if (!dt_exists) {
					dt = ws.addDocumentTypeFromXML(dtd2, true);
					dt.addAcceptedGroup(testsystementwickler);
					dt.write();
				} else {
					dt.setDocumentTypeFromXML(ws, dtd2.getDocumentElement(), true);
					dt.addAcceptedGroup(testsystementwickler);
					dt.write();
				}
				// Used as the type of the parameter items that configureWorkbenchWorkspace creates
				// from the template.
				param = dt;
				i.setProperty("tpa.documenttype.parameterdocument.oid", dt
						.getOID());
			}
			if (true) {
				// archive document
				Document dtd2 = XMLUtilities
						.loadXMLDocumentFromString(doctype_maintainarchives);
				dtd2.getDocumentElement().setAttribute("name",
						doctype_maintainarchivesname);
				boolean dt_exists = false;
				IDocumentType dt = null;
				try {
					dt = ws.findDocumentTypeByName(doctype_maintainarchivesname);
					dt_exists = (dt != null);
				} catch (DocumentTypeNotFoundException e) {
				}
				if (!dt_exists) {
					dt = ws.addDocumentTypeFromXML(dtd2, true);
					dt.addAcceptedGroup(testsystementwickler);
					dt.write();
				} else {					
					dt.setDocumentTypeFromXML(ws, dtd2.getDocumentElement(), true);
					dt.addAcceptedGroup(testsystementwickler);
					dt.write();
				}
				// This field and the two below (maintainjobs, diskchecker) are the types of the
				// three items that configureMantainDocuments creates.
				maintainarchives = dt;
				i.setProperty("tpa.documenttype.maintainarchives.oid", dt
						.getOID());
			}
			if (true) {
				// job document
				Document dtd2 = XMLUtilities
						.loadXMLDocumentFromString(doctype_maintainjobs);
				dtd2.getDocumentElement().setAttribute("name",
						doctype_maintainjobsname);
				boolean dt_exists = false;
				IDocumentType dt = null;
				try {
					dt = ws.findDocumentTypeByName(doctype_maintainjobsname);
					dt_exists = (dt != null);
				} catch (DocumentTypeNotFoundException e) {
				}
				if (!dt_exists) {
					dt = ws.addDocumentTypeFromXML(dtd2, true);
					dt.addAcceptedGroup(testsystementwickler);
					dt.write();
				} else {
					dt.setDocumentTypeFromXML(ws, dtd2.getDocumentElement(), true);
					dt.addAcceptedGroup(testsystementwickler);
					dt.write();
				}
				maintainjobs = dt;
				i.setProperty("tpa.documenttype.maintainjobs.oid", dt
						.getOID());
			}
			if (true) {
				// disk checker document
				Document dtd2 = XMLUtilities
						.loadXMLDocumentFromString(doctype_diskchecker);
				dtd2.getDocumentElement().setAttribute("name",
						doctype_diskcheckername);
				boolean dt_exists = false;
				IDocumentType dt = null;
				try {
					dt = ws.findDocumentTypeByName(doctype_diskcheckername);
					dt_exists = (dt != null);
				} catch (DocumentTypeNotFoundException e) {
				}
				if (!dt_exists) {
					dt = ws.addDocumentTypeFromXML(dtd2, true);
					dt.addAcceptedGroup(testsystementwickler);
					dt.write();
				} else {
					dt.setDocumentTypeFromXML(ws, dtd2.getDocumentElement(), true);
					dt.addAcceptedGroup(testsystementwickler);
					dt.write();
				}
				diskchecker = dt;
				i.setProperty("tpa.documenttype.diskchecker.oid", dt.getOID());
			}		
			if (true) {
				// procedures document
				Document dtd2 = XMLUtilities
						.loadXMLDocumentFromString(doctype_procedures);
				dtd2.getDocumentElement().setAttribute("name", doctype_proceduresname);
				boolean dt_exists = false;
				IDocumentType dt = null;
				try {
					dt = ws.findDocumentTypeByName(doctype_proceduresname);
					dt_exists = (dt != null);
				} catch (DocumentTypeNotFoundException e) {
				}
				if (!dt_exists) {
					dt = ws.addDocumentTypeFromXML(dtd2, true);
					dt.addAcceptedGroup(testsystementwickler);
					dt.write();
				} else {
					dt.setDocumentTypeFromXML(ws, dtd2.getDocumentElement(), true);
					dt.addAcceptedGroup(testsystementwickler);
					dt.write();
				}
				procedures = dt;
				i.setProperty("tpa.documenttype.procedures.oid", dt.getOID());
			}
			if (true) {
				// awlib document
				Document dtd1 = XMLUtilities
						.loadXMLDocumentFromString(doctype_command);
				dtd1.getDocumentElement().setAttribute("name",
						doctype_commandname);
				boolean dt_exists = false;
				IDocumentType dt = null;
				try {
					dt = ws.findDocumentTypeByName(doctype_commandname);
					dt_exists = (dt != null);
				} catch (DocumentTypeNotFoundException e) {
				}
				if (!dt_exists) {
					dt = ws.addDocumentTypeFromXML(dtd1, true);
					dt.addAcceptedGroup(testsystementwickler);
					dt.write();
				} else {
					dt.setDocumentTypeFromXML(ws, dtd1.getDocumentElement(), true);
					dt.addAcceptedGroup(testsystementwickler);
					dt.write();
				}
				// The action-word library type is the last of the testsystementwickler-only types;
				// configureWorkbenchWorkspace files the template action-word libraries under it.
				awlib = dt;
				i.setProperty("tpa.documenttype.actionwordlibrary.oid", dt
						.getOID());
			}
			if (true) {
				// webtpa document
				Document dtd2 = XMLUtilities
						.loadXMLDocumentFromString(doctype_webtpa);
				dtd2.getDocumentElement().setAttribute("name",
						doctype_webtpaname);
				boolean dt_exists = false;
				IDocumentType dt = null;
				try {
					dt = ws.findDocumentTypeByName(doctype_webtpaname);
					dt_exists = (dt != null);
				} catch (DocumentTypeNotFoundException e) {
				}
				// A newly created execution type accepts both tester and testsystementwickler,
				// while the update branch below adds only testsystementwickler to the existing
				// type.
				if (!dt_exists) {
					dt = ws.addDocumentTypeFromXML(dtd2, true);
					dt.addAcceptedGroup(tester);
					dt.addAcceptedGroup(testsystementwickler);
					dt.write();
				} else {
					dt.setDocumentTypeFromXML(ws, dtd2.getDocumentElement(), true);
					dt.addAcceptedGroup(testsystementwickler);
					dt.write();
				}
				webtpa = dt;
				// The execution type's OID is stored under the key "execution", not "webtpa".
				i.setProperty("tpa.documenttype.execution.oid", dt.getOID());
			}
			if (true) {
				// package document
				Document dtd3 = XMLUtilities
						.loadXMLDocumentFromString(doctype_package);
				dtd3.getDocumentElement().setAttribute("name",
						doctype_packagename);
				boolean dt_exists = false;
				IDocumentType dt = null;
				try {
					dt = ws.findDocumentTypeByName(doctype_packagename);
					dt_exists = (dt != null);
				} catch (DocumentTypeNotFoundException e) {
				}
				// Unlike the execution type, the package type gets both groups on create and on
				// update.
				if (!dt_exists) {
					dt = ws.addDocumentTypeFromXML(dtd3, true);
					dt.addAcceptedGroup(tester);
					dt.addAcceptedGroup(testsystementwickler);
					dt.write();
				} else {
					dt.setDocumentTypeFromXML(ws, dtd3.getDocumentElement(), true);
					dt.addAcceptedGroup(tester);
					dt.addAcceptedGroup(testsystementwickler);
					dt.write();
				}
				pack = dt;
				i.setProperty("tpa.documenttype.package.oid", dt.getOID());
			}

			// Delete bit or tpa document type
			String bit_doctype_oid = i
					.getProperty("tpa.documenttype.bit.oid");
			// Both older types are removed by their stored OIDs; a missing property skips the
			// delete, and any failure while finding or deleting is caught so the setup goes on.
			if (bit_doctype_oid != null) {
				try {
					ws.deleteDocumentType(ws
							.findDocumentType(bit_doctype_oid));
				} catch (Exception e) {
					// ignore
				}
			}
			String tpa_doctype_oid = i
					.getProperty("tpa.documenttype.tpa.oid");
			if (tpa_doctype_oid != null) {
				try {
					ws.deleteDocumentType(ws
							.findDocumentType(tpa_doctype_oid));
				} catch (Exception e) {
					// ignore
				}
			}

			// A local subclass of the Ant Copy task that gives itself a freshly initialised
			// Project and an empty owning Target, which the task needs to run outside a build
			// file.
			class Copier extends org.apache.tools.ant.taskdefs.Copy {
				public Copier() {
					this.setProject(new Project());
					this.getProject().init();
					this.setTaskType("unzip");
					this.setTaskName("unzip");
					this.setOwningTarget(new Target());
				}
			}
			Copier cp = new Copier();
			// Overwrite is set so that files already in the templates root are replaced on every
			// run.
			cp.setOverwrite(true);
			org.apache.tools.ant.types.FileSet src = new org.apache.tools.ant.types.FileSet();
			cp.setTodir(ws.getTemplatesRoot());
			// Source is the "tpa/templates" directory under the workspace's plugin root; the
			// fileset copies its whole tree into the templates root.
			src.setDir(new File(ws.getPluginRoot(), "tpa/templates"));
			cp.addFileset(src);
			cp.execute();

			// init reportdir
			File reportDir = new File(ws.getReportsRoot(), "archive");
			// mkdirs also creates missing parents, and its result is not checked.
			if (!reportDir.exists())
				reportDir.mkdirs();
		} catch (Exception e) {
			// The message parameters are the exception's class name and its localized message;
			// prefixing "" turns a null message into the text "null".
			errmsg.add(bundle.getString("newworkspace.error.doctypeinit",
					new String[] { e.getClass().getName(),
							"" + e.getLocalizedMessage() }));
		}
	}
	
	/**
	 * Creates or updates five report document types in the same find-or-create pattern as
	 * configureTpaDocumentTypes, each accepting only the berichtsentwickler group. The types are
	 * kept in the report fields, and no OID properties are written. The first exception ends the
	 * method and adds one doctypeinit message.
	 */
	public void configureReportingDocumentTypes(UserContext context, Map parameters,
			Vector<String> errmsg) {
		String doctype_reporttpa_bit_name = bundle
				.getString("newworkspace.doctype.report.requirements.coverage.bit.name");
		String doctype_reporttpa_bit = bundle
				.getString("newworkspace.doctype.report.requirements.coverage.bit");
		String doctype_reportelem_bit_name = bundle
				.getString("newworkspace.doctype.report.systemelements.coverage.bit.name");
		String doctype_reportelem_bit = bundle
				.getString("newworkspace.doctype.report.systemelements.coverage.bit");
		String doctype_reportschemestatus_bit_name = bundle
				.getString("newworkspace.doctype.report.schemes.statusbyapproach.bit.name");
		String doctype_reportschemestatus_bit = bundle
				.getString("newworkspace.doctype.report.schemes.statusbyapproach.bit");
		String doctype_reportteststatus_bit_name = bundle
				.getString("newworkspace.doctype.report.tests.statusbyapproach.bit.name");
		String doctype_reportteststatus_bit = bundle
				.getString("newworkspace.doctype.report.tests.statusbyapproach.bit");
		String doctype_reportactivitystatus_bit_name = bundle
				.getString("newworkspace.doctype.report.activity.statusbyapproach.bit.name");
		String doctype_reportactivitystatus_bit = bundle
				.getString("newworkspace.doctype.report.activity.statusbyapproach.bit");
		
		IWorkspace ws = context.getWorkspace();
		try {
			if (true) {
				// Dokumenttypen anlegen
				Document dtd2 = XMLUtilities.loadXMLDocumentFromString(doctype_reporttpa_bit);
				dtd2.getDocumentElement().setAttribute("name", doctype_reporttpa_bit_name);
				boolean dt_exists = false;
				IDocumentType dt = null;
				try {
					dt = ws.findDocumentTypeByName(doctype_reporttpa_bit_name);
					dt_exists = (dt != null);
				} catch (DocumentTypeNotFoundException e) {
				}
				if (!dt_exists) {
					dt = ws.addDocumentTypeFromXML(dtd2, true);
					// Report types are granted to the report developer group only, both when
					// created and when updated.
					dt.addAcceptedGroup(berichtsentwickler);
					dt.write();
				} else {
					dt.setDocumentTypeFromXML(ws, dtd2.getDocumentElement(), true);
					dt.addAcceptedGroup(berichtsentwickler);
					dt.write();
				}
				// Kept in a field for use after this method returns; it is never read in this
				// class.
				this.reportRequirementsCoverage = dt;
			}
			if (true) {
				// Dokumenttypen anlegen
				Document dtd2 = XMLUtilities.loadXMLDocumentFromString(doctype_reportelem_bit);
				dtd2.getDocumentElement().setAttribute("name", doctype_reportelem_bit_name);
				boolean dt_exists = false;
				IDocumentType dt = null;
				try {
					dt = ws.findDocumentTypeByName(doctype_reportelem_bit_name);
					dt_exists = (dt != null);
				} catch (DocumentTypeNotFoundException e) {
				}
				if (!dt_exists) {
					dt = ws.addDocumentTypeFromXML(dtd2, true);
					dt.addAcceptedGroup(berichtsentwickler);
					dt.write();
				} else {
					dt.setDocumentTypeFromXML(ws, dtd2.getDocumentElement(), true);
					dt.addAcceptedGroup(berichtsentwickler);
					dt.write();
				}
				this.reportSystemelementsCoverage = dt;
			}
			if (true) {
				// Dokumenttypen anlegen
				Document dtd2 = XMLUtilities.loadXMLDocumentFromString(doctype_reportschemestatus_bit);
				dtd2.getDocumentElement().setAttribute("name", doctype_reportschemestatus_bit_name);
				boolean dt_exists = false;
				IDocumentType dt = null;
				try {
					dt = ws.findDocumentTypeByName(doctype_reportschemestatus_bit_name);
					dt_exists = (dt != null);
				} catch (DocumentTypeNotFoundException e) {
				}
				if (!dt_exists) {
					dt = ws.addDocumentTypeFromXML(dtd2, true);
					dt.addAcceptedGroup(berichtsentwickler);
					dt.write();
				} else {
					dt.setDocumentTypeFromXML(ws, dtd2.getDocumentElement(), true);
					dt.addAcceptedGroup(berichtsentwickler);
					dt.write();
				}
				this.reportSchemeStatus = dt;
			}
			if (true) {
				// Dokumenttypen anlegen
				Document dtd2 = XMLUtilities.loadXMLDocumentFromString(doctype_reportteststatus_bit);
				dtd2.getDocumentElement().setAttribute("name", doctype_reportteststatus_bit_name);
				boolean dt_exists = false;
				IDocumentType dt = null;
				try {
					dt = ws.findDocumentTypeByName(doctype_reportteststatus_bit_name);
					dt_exists = (dt != null);
				} catch (DocumentTypeNotFoundException e) {
				}
				if (!dt_exists) {
					dt = ws.addDocumentTypeFromXML(dtd2, true);
					dt.addAcceptedGroup(berichtsentwickler);
					dt.write();
				} else {
					dt.setDocumentTypeFromXML(ws, dtd2.getDocumentElement(), true);
					dt.addAcceptedGroup(berichtsentwickler);
					dt.write();
				}
				this.reportTestStatus = dt;
			}
			if (true) {
				// Dokumenttypen anlegen
				Document dtd2 = XMLUtilities.loadXMLDocumentFromString(doctype_reportactivitystatus_bit);
				dtd2.getDocumentElement().setAttribute("name", doctype_reportactivitystatus_bit_name);
				boolean dt_exists = false;
				IDocumentType dt = null;
				try {
					dt = ws.findDocumentTypeByName(doctype_reportactivitystatus_bit_name);
					dt_exists = (dt != null);
				} catch (DocumentTypeNotFoundException e) {
				}
				if (!dt_exists) {
					dt = ws.addDocumentTypeFromXML(dtd2, true);
					dt.addAcceptedGroup(berichtsentwickler);
					dt.write();
				} else {
					dt.setDocumentTypeFromXML(ws, dtd2.getDocumentElement(), true);
					dt.addAcceptedGroup(berichtsentwickler);
					dt.write();
				}
				this.reportActivityStatus = dt;
			}
		} catch (Exception e) {
			errmsg.add(bundle.getString("newworkspace.error.doctypeinit",
					new String[] { e.getClass().getName(), "" + e.getLocalizedMessage() }));
		}
	}

	/**
	 * Connects to the remote workspace through the testcenter plugin, and if one exists, refreshes
	 * its folder structure and then runs configureMenues, configureAttributes and
	 * configureProperties in that order. Each of those opens and closes its own workspace
	 * connection, so this connection is only used to set up the folders.
	 */
	protected void configureWorkspace(UserContext context,
			HttpServletRequest request, Vector<String> errmsg) {
		// Connect to workspace
		BITPlugin plugin = (BITPlugin) context.getPlugin(
				"testcenter").getPluginClass();
		
		BITPlugin.WSInfo ws = null;
		try {
			ws = plugin.getWorkspace();
			// A WSInfo with no workspace behind it means there is nothing to configure, and only
			// the workspacedoesnotexist message is recorded.
			if (ws.get() != null) {
				// Strukturen nachziehen
				plugin.setWorkspaceFolders(ws.get());
				// bit-Menüs
				this.configureMenues(context, request, errmsg);
				// UDAs
				this.configureAttributes(context, request, errmsg);
				// Eigenschaften
				this.configureProperties(context, request, errmsg);
			} else {
				errmsg
						.add(bundle
								.getString("newworkspace.error.workspacedoesnotexist"));
			}
		} catch (Exception e) {
			// Any failure in the folder step or in a sub-step that throws is reported through the
			// menufailed message with the CORBA-aware exception text.
			errmsg.add(bundle.getString("newworkspace.error.menufailed",
					new String[] { CorbaExceptionHandler
							.getExceptionMessageText(e) }));
		} finally {
			// The connection is closed even after an exception; a failure while closing is only
			// logged, so it never replaces the original error.
			if(ws != null) {
				try {
					ws.closeWorkspace();
				} catch (Exception e) {
					String message = CorbaExceptionHandler.getExceptionMessageText(e);
					Logger.getLogger("de.cynotia.webline").severe(
								"Failed to close workspace resource:" + message);
				}
			}
		}
	}

	/**
	 * Fills the workspace from a template directory tdir. For each of five "wb/<folder>"
	 * subdirectories, every file becomes one item of the matching document type in the matching
	 * folder. The file is copied into the item's shared directory under the item's name and the
	 * item is executed. Next, "wb/archive" is copied into the report archive.
	 * configureMantainDocuments runs last, outside the try, so it runs even if a step above
	 * throws.
	 */
	protected void configureWorkbenchWorkspace(UserContext context,
			HttpServletRequest request, File tdir, Vector<String> errmsg) {
		try {

			ItemController ctl = new ItemController(context);
			// listFiles returns null when the directory is missing or unreadable; the empty array
			// makes the loop do nothing instead of throwing.
			File files[] = new File(tdir, "wb/" + bundle.getString("newworkspace.folder.awlibs")).listFiles();
			if (files == null)
				files = new File[0];
			for (int i = 0; i < files.length; i++) {
				// The regex removes everything from the first dot, so "Login.v2.xml" gives the
				// item name "Login" and the copy is written as "Login.xml".
				String docoid = files[i].getName().replaceAll("\\..*", "");
				try {
					Properties props = new Properties();
					// The "doc" property names the document template the item starts from; the
					// template file copied below replaces the content in the item's shared
					// directory.
					props.setProperty("docstate", "n./a.");
					props.setProperty("doc", "Actionwords.xml");
					props.setProperty("comment", "");
					// Items go into the folder fields set elsewhere, with the document type chosen
					// above, the file's base name and an empty description.
					IItem item = ctl.createItem(awlibfolder, awlib, docoid, "", props);
					File sharedir = item.getServerSharedDir();
					File doc = new File(sharedir, docoid + ".xml");
					// The old file is deleted before the copy so that the template file always
					// replaces it, whatever the copy does with existing files.
					doc.delete();
					FileUtilities.copyFile(files[i], doc);
					// Executing the item after the copy lets it process the new document; any
					// exception for one file is caught so the remaining files are still handled.
					ctl.executeItem(item);
				} catch (Exception e) {
				}
			}
			// Parameter files are stored with a ".properties" extension under the parameter
			// document type.
			files = new File(tdir, "wb/" + bundle.getString("newworkspace.folder.parameters")).listFiles();
			if (files == null)
				files = new File[0];
			for (int i = 0; i < files.length; i++) {
				String docoid = files[i].getName().replaceAll("\\..*", "");
				try {
					Properties props = new Properties();
					props.setProperty("docstate", "n./a.");
					props.setProperty("doc", "Parameterdokument.properties");
					props.setProperty("comment", "");
					IItem item = ctl.createItem(parameterfolder, param, docoid, "", props);
					File sharedir = item.getServerSharedDir();
					File doc = new File(sharedir, docoid + ".properties");
					doc.delete();
					FileUtilities.copyFile(files[i], doc);
					ctl.executeItem(item);
				} catch (Exception e) {
				}
			}
			// Scripts are stored as ".txt" files.
			files = new File(tdir, "wb/" + bundle.getString("newworkspace.folder.scripts")).listFiles();
			if (files == null)
				files = new File[0];
			for (int i = 0; i < files.length; i++) {
				String docoid = files[i].getName().replaceAll("\\..*", "");
				try {
					Properties props = new Properties();
					props.setProperty("docstate", "n./a.");
					props.setProperty("doc", "Leeres Muster.txt");
					props.setProperty("comment", "");
					IItem item = ctl.createItem(scriptfolder, script, docoid, "", props);
					File sharedir = item.getServerSharedDir();
					File doc = new File(sharedir, docoid + ".txt");
					doc.delete();
					FileUtilities.copyFile(files[i], doc);
					ctl.executeItem(item);
				} catch (Exception e) {
				}
			}
			// Remote jobs are stored as ".xml" files under the remote document type.
			files = new File(tdir, "wb/" + bundle.getString("newworkspace.folder.remote")).listFiles();
			if (files == null)
				files = new File[0];
			for (int i = 0; i < files.length; i++) {
				String docoid = files[i].getName().replaceAll("\\..*", "");
				try {
					Properties props = new Properties();
					props.setProperty("docstate", "n./a.");
					props.setProperty("doc", "Remote Job.xml");
					props.setProperty("comment", "");
					IItem item = ctl.createItem(remotefolder, remote, docoid, "", props);
					File sharedir = item.getServerSharedDir();
					File doc = new File(sharedir, docoid + ".xml");
					doc.delete();
					FileUtilities.copyFile(files[i], doc);
					ctl.executeItem(item);
				} catch (Exception e) {
				}
			}
			// Test procedures are stored as ".xml" files under the procedures document type.
			files = new File(tdir, "wb/" + bundle.getString("newworkspace.folder.procedures")).listFiles();
			if (files == null)
				files = new File[0];
			for (int i = 0; i < files.length; i++) {
				String docoid = files[i].getName().replaceAll("\\..*", "");
				try {
					Properties props = new Properties();
					props.setProperty("docstate", "n./a.");
					props.setProperty("doc", "Testprozeduren.xml");
					props.setProperty("comment", "");
					IItem item = ctl.createItem(proceduresfolder, procedures, docoid, "", props);
					File sharedir = item.getServerSharedDir();
					File doc = new File(sharedir, docoid + ".xml");
					doc.delete();
					FileUtilities.copyFile(files[i], doc);
					ctl.executeItem(item);
				} catch (Exception e) {
				}
			}
			// An archive in the template is merged into the workspace's reports/archive directory,
			// which is created first if needed.
			File dir = new File(tdir, "wb/archive");
			if (dir.exists()) {
				// Archiv anlegen
				File archive_dir = new File(context.getWorkspace()
						.getReportsRoot(), "archive");
				archive_dir.mkdirs();

				// Archiv der Vorlage ins Berichtsarchiv kopieren
				class Copier extends org.apache.tools.ant.taskdefs.Copy {
					public Copier() {
						this.setProject(new Project());
						this.getProject().init();
						this.setTaskType("unzip");
						this.setTaskName("unzip");
						this.setOwningTarget(new Target());
					}
				}
				Copier cp = new Copier();
				cp.setOverwrite(true);
				// With flatten off, the subdirectory layout of the template archive is kept under
				// the report archive.
				cp.setFlatten(false);
				org.apache.tools.ant.types.FileSet src = new org.apache.tools.ant.types.FileSet();
				cp.setTodir(archive_dir);
				src.setDir(dir);
				cp.addFileset(src);
				cp.execute();
			}

		} catch (Exception e) {
		}
		// Maintenance documents are set up whether or not any template file was imported.
		this.configureMantainDocuments(context, errmsg);
	}

	/**
	 * Sets up the workspace from the template chosen in the request. It resolves the template
	 * directory under the samples root and checks that the path stays inside it. If no remote
	 * workspace exists under the current workspace's name, it restores one from "bit/base" or
	 * creates an empty one. It then runs configureWorkspace and configureWorkbenchWorkspace.
	 * Errors are appended to errmsg, which is also returned.
	 */
	protected Vector<String> configureTemplate(UserContext context,
			HttpServletRequest request, Vector<String> errmsg) {
		Map parameters = request.getParameterMap();
		try {
			String wskey = this.getStringValue(parameters, "wskey");
			// trim runs before the null check on the next condition, so a missing "template"
			// parameter throws here and ends in the catch below.
			String template = this.getStringValue(parameters, "template")
					.trim();
			// Template names are resolved against this root and must stay inside it.
			File rootdir = this
					.getSamplesRoot(context, parameters, errmsg);
			if (template != null && template.length() > 0) {
				File tdir = new File(rootdir, template);
				// Canonical paths are compared, so a template value such as "../other" that
				// resolves outside the root is rejected, and nothing further happens.
				if (tdir.exists() && tdir.isDirectory()
						&& isWithinDirectory(rootdir, tdir)) {
					// Ziel-Workspace anlegen
					BITPlugin plugin = (BITPlugin) context
							.getPlugin("testcenter").getPluginClass();
					// An existing remote workspace is left as it is; only configuration runs for
					// it.
					if (!plugin.getService().workspaceExists(
							context.getWorkspace().getName())) {
						File srcBit = new File(tdir, "bit/base");
						// A short name already in use only records duplicatekey; the restore or
						// creation below still runs.
						if (!plugin.getService().getWorkspaceManager()
								.IsWorkspaceShortNameUnique(wskey, "")) {
							errmsg.add(bundle
									.getString("newworkspace.error.duplicatekey"));
						}
						// A template that contains "bit/base" is restored from that directory;
						// otherwise an empty workspace is created under the current workspace's
						// name with wskey.
						if (srcBit.exists()) {
							// einspielen
							de.cynotia.bitinterface.IWorkspace ows = plugin
									.restoreWorkspace(srcBit, template, wskey,
											true);
							// After the restore, the workspace info is read and written back with
							// wskey as its short name, using the same numeric argument for both
							// calls.
							WORKSPACE_INFO info = ows
									.get_WorkspaceInfo(140737488355328L);
							info.shortname = wskey;
							ows.set_WorkspaceInfo(info,
									140737488355328L);
						} else {
							// Neuanlegen
							plugin.createWorkspace(context.getWorkspace()
									.getName(), wskey);
						}
					}
					// Runs for both new and existing workspaces, so an existing one is also
					// brought up to date.
					this.configureWorkspace(context, request, errmsg);
					this.configureWorkbenchWorkspace(context, request, tdir,
							errmsg);
				}
			}
		} catch (Exception e) {
			// The CORBA-aware text is logged and also added to errmsg.
			String m = CorbaExceptionHandler.getExceptionMessageText(e);
			Logger.getLogger("de.cynotia.webline").severe(m);
			errmsg.add(m);
		}
		return errmsg;
	}

	/**
	 * Tells whether file resolves to a path at or below base. Both paths are made canonical, which
	 * resolves ".." and, where the file system allows, symbolic links, before the prefix test.
	 */
	private static boolean isWithinDirectory(File base, File file)
			throws IOException {
		// A null base is treated as new File(""), whose canonical path is the current working
		// directory.
		String basePath = (base != null ? base : new File(""))
				.getCanonicalPath();
		// The trailing separator makes "/samples" accept "/samples/a" but reject "/samples2/a",
		// which a plain prefix test would accept.
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Returns the first entry whose name equals typename exactly, case-sensitive, or null if none
	 * does. list must not be null.
	 */
	protected ENUMTYPE_INFO findEnumType(ENUMTYPE_INFO[] list, String typename) {
		for (int i = 0; i < list.length; i++)
			if(list[i].appservbase.base.name.equals(typename))
				return list[i];
		return null;
	}
	
	/**
	 * Makes sure an enum type named typename exists and has every element in the comma-separated
	 * value_names, creating the type and any missing elements in list order. Existing elements are
	 * compared case-insensitively after trimming, so the type's current elements are never removed
	 * or renamed. Remote errors are thrown to the caller.
	 */
	protected ENUMTYPE_INFO createEnumType(de.cynotia.bitinterface.IWorkspace ws, ENUMTYPE_INFO[] list, String typename,
			String value_names) throws de.cynotia.bitinterface.IParamError, IConstraintViolation, IAccessDenied, INotFound, INoPrivilege, IFatalError, IInvalidObjectReference, ITransactionRolledback, IUnknownError, IBadInvocationOrder {
		// For example, "Low, High" splits into "Low" and " High"; the loop below trims each part,
		// but elements[0] is used as it was split.
		String[] elements = value_names.split(",");
		
		// Enum erzeugen
		ENUMTYPE_INFO enumtype_info = findEnumType(list, typename);
		// elements[0] is the first element of a type created here; the loop below skips the
		// elements that the type already has.
		if(enumtype_info == null)
			enumtype_info = ws.CreateEnumType(typename, elements[0], null, -1L);
		// narrow turns the generic object reference into the typed enum interface used for the
		// calls below.
		IEnumType enumtype = IEnumTypeHelper.narrow(enumtype_info.appservbase.base.obj);
		// The elements are read once, after any creation above, so each name in the loop is
		// compared with this list only.
		ENUMELEMENT_INFO elems[] = enumtype.EnumEnumElements(-1L);
		ENUMELEMENT_INFO neu = null;
		// Each new element is created after prev, which starts at the current last element, so new
		// elements are appended in the order given.
		IEnumElement prev = IEnumElementHelper.narrow(elems[elems.length - 1].appservbase.base.obj);
		
		// Enumelemente erzeugen
		for (int j = 0; j < elements.length; j++) {
			boolean contains = false;
			int i2 = 0;
			String elemname = elements[j];
			elemname = elemname.trim();
			// Linear scan that stops at the first case-insensitive match; for example, "high"
			// matches an existing "High", so no element is created.
			while (!contains && i2 < elems.length) {
				contains = elems[i2].appservbase.base.name
						.equalsIgnoreCase(elemname);
				i2++;
			}
			// Each created element becomes the new prev, so "A,B,C" on a type that only has A
			// creates B after A, then C after B.
			if (!contains) {
				neu = enumtype.CreateEnumElement(elemname, prev, -1L);
				prev = IEnumElementHelper.narrow(neu.appservbase.base.obj);
			}
		}
		return enumtype_info;
	}
	
	/**
	 * Adds an enum-typed user-defined attribute attrname to the UDA template named folder_name,
	 * unless the template already has a definition with that name. A missing template means
	 * nothing is done and nothing is reported. Any remote failure is turned into an attribute
	 * error message that is both logged and added to errmsg, and does not stop the caller.
	 */
	protected void createAttribute(de.cynotia.bitinterface.IWorkspace ws, String attrname, ENUMTYPE_INFO enumtype_info, String folder_name,
			Vector<String> errmsg) {
		try {
			// UDAs anlegen falls nötig
			UDATEMPLATE_INFO[] temps = ws.get_UDATemplateCatalog()
					.EnumUDATemplates(5L);
			IUDATemplate folder = null;
			// Template names are compared case-sensitively and the first match is used.
			for (int i = 0; i < temps.length; i++) {
				if (temps[i].appservbase.base.name.equals(folder_name)) {
					folder = IUDATemplateHelper
							.narrow(temps[i].appservbase.base.obj);
					break;
				}
			}
			if (folder != null) {
				UDADEFINITION_INFO[] uda_info = folder
						.EnumUDADefinitions(4L);
				UDADEFINITION_INFO uda = null;
				for (int i = 0; i < uda_info.length; i++) {
					if (uda_info[i].appservbase.base.name.equals(attrname)) {
						uda = uda_info[i];
						break;
					}
				}
				// An existing definition is kept unchanged, even if its enum type or default value
				// differs.
				if (uda == null) {
					uda = EMPTY_UDADEFINITION_INFO.newInstance();
					uda.appservbase.base.name = attrname;
					// The default value joins the enum type name and its default element name with
					// a single backslash; type "Priority" with default element "Low" gives
					// "Priority\Low".
					uda.defaultvalue = enumtype_info.appservbase.base.name
							+ "\\" + enumtype_info.default_enumelement.name;
					uda.type = "CPUDAEnum";
					folder.CreateUDADefinition(uda, 0L);
				}
			}
		} catch (Exception e) {
			String message = CorbaExceptionHandler
					.getExceptionMessageText(e);
			message = bundle.getString("newworkspace.error.attribute",
					new String[] { attrname, folder_name, message });
			errmsg.add(message);
			Logger.getLogger("de.cynotia.webline").severe(message);
		}
	}
	
	/**
	 * Copies facts about the remote workspace into testcenter plugin properties: its OID as a
	 * string, the export and import directories, whether TPA is enabled, the TPA result directory
	 * and the ManagementServer version. An exception ends the copying without any errmsg entry, so
	 * the properties set before it keep their new values.
	 */
	protected void configureProperties(UserContext context,
			HttpServletRequest request, Vector<String> errmsg) {
		BITPlugin.WSInfo ws = null;
		try {
			// Connect to workspace
			BITPlugin plugin = (BITPlugin) context.getPlugin(
					"testcenter").getPluginClass();
			ws = plugin.getWorkspace();
			// getting service version
			String mgmt_version = plugin.getService().getVersion("ManagementServer");
			// getting workspace info
			WORKSPACE_INFO info = ws.get().get_WorkspaceInfo(563776734625794L);
			// fill properties
			plugin.setProperty("testcenter.wsoid", BITOID
					.oidToString(info.appservbase.base.oid));
			// These values are taken as delivered in the workspace info read above.
			plugin.setProperty("testcenter.exportdir", info.standard_export_dir);
			plugin.setProperty("testcenter.importdir", info.standard_import_dir);
			// Stored as the strings "true" or "false" because plugin properties hold text.
			plugin.setProperty("testcenter.tpaenabled", info.tpa_enabled ? "true" : "false");
			plugin.setProperty("testcenter.tparesultdir", info.tpa_result_directory);
			plugin.setProperty("testcenter.version", mgmt_version);
			
		} catch (Exception e) {
		} finally {
			if(ws != null) {
				try {
					ws.closeWorkspace();
				} catch (Exception e) {
					String message = CorbaExceptionHandler.getExceptionMessageText(e);
					Logger.getLogger("de.cynotia.webline").severe(
								"Failed to close workspace resource:" + message);
				}
			}
		}
	}
	
	/**
	 * Creates the enum types and user-defined attributes for action words, scheme procedure, test
	 * procedure, target host and user. Each group can be skipped by a servlet parameter set to
	 * "true". The enum type is created first and then passed to createAttribute for every UDA
	 * template that should carry it. Failures inside createAttribute are reported there; any other
	 * exception stops the remaining groups and adds a menufailed message.
	 */
	protected void configureAttributes(UserContext context,
			HttpServletRequest request, Vector<String> errmsg) {
		// Connect to workspace
		BITPlugin.WSInfo ws = null;

		// Any value other than "true" (ignoring case), including a missing parameter, keeps the
		// attribute group enabled.
		boolean bypass_actionwords = Boolean.parseBoolean(getServletParameter(request, "de.cynotia.plugins.tpa.assistant.bypass.uda.actionwords", "false"));
		boolean bypass_schemeprocedure = Boolean.parseBoolean(getServletParameter(request, "de.cynotia.plugins.tpa.assistant.bypass.uda.schemeprocedure", "false"));
		boolean bypass_targethost = Boolean.parseBoolean(getServletParameter(request, "de.cynotia.plugins.tpa.assistant.bypass.uda.targethost", "false"));
		boolean bypass_user = Boolean.parseBoolean(getServletParameter(request, "de.cynotia.plugins.tpa.assistant.bypass.uda.user", "false"));
		boolean bypass_testprocedure = Boolean.parseBoolean(getServletParameter(request, "de.cynotia.plugins.tpa.assistant.bypass.uda.testprocedure", "false"));
		
		try {
			ws = ((BITPlugin) context.getPlugin("testcenter")
					.getPluginClass()).getWorkspace();
			
			// The enum type list is read once and shared by every group below, so each
			// createEnumType call finds only the types that existed before this method started.
			ENUMTYPE_INFO[] enumtypes = ws.get().EnumEnumTypes(-1L);
			ENUMTYPE_INFO enumtype_info = null;
			
			// UDA Actionwords
			if(!bypass_actionwords) {
				String enum_name_awords = bundle.getString("enum.actionwords.name");
				String enum_value_awords = bundle.getString("enum.actionwords.values");
				String uda_name_awords = bundle.getString("uda.actionwords.name");
				
				// The same action-word attribute is added to three templates: Scheme, TestExecTask
				// and TestSet.
				enumtype_info = createEnumType(ws.get(), enumtypes, enum_name_awords, enum_value_awords);
				createAttribute(ws.get(), uda_name_awords, enumtype_info, "Scheme", errmsg);
				createAttribute(ws.get(), uda_name_awords, enumtype_info, "TestExecTask", errmsg);
				createAttribute(ws.get(), uda_name_awords, enumtype_info, "TestSet", errmsg);
			}
			
			// UDA SchemeProcedure
			if(!bypass_schemeprocedure) {
				String enum_name_schemeproc = bundle.getString("enum.schemeprocedure.name");
				String enum_value_schemeproc = bundle.getString("enum.schemeprocedure.values");
				String uda_name_schemeproc = bundle.getString("uda.schemeprocedure.name");
				
				enumtype_info = createEnumType(ws.get(), enumtypes, enum_name_schemeproc, enum_value_schemeproc);
				createAttribute(ws.get(), uda_name_schemeproc, enumtype_info, "Scheme", errmsg);
				createAttribute(ws.get(), uda_name_schemeproc, enumtype_info, "TestSet", errmsg);
			}
			
			// UDA TestExecTask Procedure
			if(!bypass_testprocedure) {
				String enum_name_testproc = bundle.getString("enum.testprocedure.name");
				String enum_value_testproc = bundle.getString("enum.testprocedure.values");
				String uda_name_testproc = bundle.getString("uda.testprocedure.name");
				
				enumtype_info = createEnumType(ws.get(), enumtypes, enum_name_testproc, enum_value_testproc);
				createAttribute(ws.get(), uda_name_testproc, enumtype_info, "TestExecTask", errmsg);
			}
			
			// UDA TestExecTask TargetHost
			if(!bypass_targethost) {
				String enum_name_targethost = bundle.getString("enum.targethost.name");
				String enum_value_targethost = bundle.getString("enum.targethost.values");
				String uda_name_targethost = bundle.getString("uda.targethost.name");
				
				enumtype_info = createEnumType(ws.get(), enumtypes, enum_name_targethost, enum_value_targethost);
				createAttribute(ws.get(), uda_name_targethost, enumtype_info, "TestExecTask", errmsg);
			}

			// UDA TestExecTask User
			if(!bypass_user) {
				String enum_name_user = bundle.getString("enum.user.name");
				String enum_value_user = bundle.getString("enum.user.values");
				String uda_name_user = bundle.getString("uda.user.name");
				
				enumtype_info = createEnumType(ws.get(), enumtypes, enum_name_user, enum_value_user);
				createAttribute(ws.get(), uda_name_user, enumtype_info, "TestExecTask", errmsg);
			}
			
		} catch (Exception e) {
			String message = CorbaExceptionHandler.getExceptionMessageText(e);
			Logger.getLogger("de.cynotia.webline").severe(message);
			errmsg.add(bundle.getString("newworkspace.error.menufailed",
					new String[] { message }));
		} finally {
			if(ws != null) {
				try {
					ws.closeWorkspace();
				} catch (Exception e) {
					String message = CorbaExceptionHandler.getExceptionMessageText(e);
					Logger.getLogger("de.cynotia.webline").severe(
								"Failed to close workspace resource:" + message);
				}
			}
		}
	}

	/**
	 * Returns the extra menu folder named by the bundle's menu folder entry, creating it if
	 * needed.
	 */
	public IExtraMenuFolder getTPAMenuFolder(de.cynotia.bitinterface.IWorkspace ws) throws IConstraintViolation, IAccessDenied, INotFound, INoPrivilege, IFatalError, IInvalidObjectReference, ITransactionRolledback, IUnknownError, IBadInvocationOrder, de.cynotia.bitinterface.IParamError {
		return getMenuFolder(ws, bundle.getString("newworkspace.menu.folder"));
	}

	/**
	 * Same as getTPAMenuFolder but for the test archive menu folder.
	 */
	public IExtraMenuFolder getArchiveMenuFolder(de.cynotia.bitinterface.IWorkspace ws) throws IConstraintViolation, IAccessDenied, INotFound, INoPrivilege, IFatalError, IInvalidObjectReference, ITransactionRolledback, IUnknownError, IBadInvocationOrder, de.cynotia.bitinterface.IParamError {
		return getMenuFolder(ws, bundle.getString("newworkspace.menu.testarchive.menue.name"));
	}

	/**
	 * Finds the top-level extra menu folder named name, ignoring case, or creates it. Entries with
	 * that name that are not folders are deleted. Because the last matching entry decides, a
	 * non-folder listed after a matching folder resets match, and a new folder is then created.
	 */
	protected static IExtraMenuFolder getMenuFolder(de.cynotia.bitinterface.IWorkspace ws, String name)
			throws IConstraintViolation, IAccessDenied, INotFound,
			INoPrivilege, IFatalError, IInvalidObjectReference,
			ITransactionRolledback, IUnknownError, IBadInvocationOrder, de.cynotia.bitinterface.IParamError {
		// check if folders exist
		IExtraMenuCatalog menucatalog = ws.GetExtraMenuCatalog();
		EXTRAMENU_INFO[] menus = menucatalog.EnumExtraMenus(-1L);
		EXTRAMENUFOLDER_INFO minfo = null;
		boolean match = false;
		EXTRAMENUFOLDER_INFO folder = null;
		for (int i = 0; i < menus.length; i++) {
			if (menus[i].appservbase.base.name.equalsIgnoreCase(name)) {
				IExtraMenu me = IExtraMenuHelper
						.narrow(menus[i].appservbase.base.obj);
				// Entry info is read through the generic extra-menu interface to tell folders from
				// items before narrowing to the folder interface.
				if (me.get_ExtraMenuInfo(-1L).isFolder) {
					match = true;
					folder = IExtraMenuFolderHelper.narrow(
							menus[i].appservbase.base.obj)
							.get_ExtraMenuFolderInfo(-1L);
				} else {
					me.Delete();
					match = false;
				}
			}
		}
		// Reached when no matching entry existed or the last matching entry was a deleted
		// non-folder.
		if (!match) {
			folder = menucatalog.CreateExtraMenuFolder(
					name, null, -1L);
		}
		minfo = folder;
		// Narrows the folder's object reference, so callers get the remote folder interface rather
		// than its info struct.
		IExtraMenuFolder folderById = IExtraMenuFolderHelper
				.narrow(minfo.extramenu.appservbase.base.obj);
		
		return folderById;
	}

	/**
	 * Marks the remote workspace as TPA-enabled with this server as its TPA server, then rebuilds
	 * the TPA menu folder's entries, each built from a bundle command text filled with the server
	 * host and context. It removes the old test archive entry from that folder and fills the
	 * archive folder with three entries. Every entry is deleted and created again, so running this
	 * twice leaves one entry per name.
	 */
	protected void configureMenues(UserContext context,
			HttpServletRequest request, Vector<String> errmsg) {
		// Connect to workspace
		BITPlugin.WSInfo ws = null;
		try {
			ws = ((BITPlugin) context.getPlugin("testcenter")
					.getPluginClass()).getWorkspace();
			String servername = context.getServer()
					.getServerhost4Clientmenu();
			String contextname = context.getServer().getContext();

			// TPAServer schreiben
			WORKSPACE_INFO winfo = ws.get().get_WorkspaceInfo(-1L);
			// The host that menu commands use is also recorded as the workspace's TPA server.
			winfo.tpaserver = servername;
			winfo.tpa_enabled = true;
			// Only the fields selected by this numeric argument are written back; the same info
			// struct is read with -1L.
			ws.get().set_WorkspaceInfo(winfo, 598134325510144L);
			
			// Up to the archive switch below, every entry is added to the TPA folder.
			IExtraMenuFolder folder = getTPAMenuFolder(ws.get());

			// Each entry gets an object-type value passed through as flagged_object_types; the
			// values differ between entries and are kept as given.
			addMenu(folder, bundle.getString("newworkspace.menu.logindata.name"),
					bundle.getString("newworkspace.menu.logindata.cmd",
							new String[] { servername, contextname }),
							0x00040000);
			// reports
			addMenu(folder, bundle.getString("newworkspace.menu.reports.name"),
					bundle.getString("newworkspace.menu.reports.cmd",
							new String[] { servername, contextname }),
							0x00040000);
			addMenu(folder, bundle.getString("newworkspace.menu.genawlib.name"),
					bundle.getString("newworkspace.menu.genawlib.cmd",
							new String[] { servername, contextname }),
					0x00080000);
			addMenu(folder, bundle.getString("newworkspace.menu.jobs.name"),
					bundle.getString("newworkspace.menu.jobs.cmd",
							new String[] { servername, contextname }),
					0x00040000);
			addMenu(folder, bundle.getString("newworkspace.menu.testsystemeditor.name"),
					bundle.getString("newworkspace.menu.testsystemeditor.cmd",
							new String[] { servername, contextname }),
					0x00040000);
			
			// The run entry uses ":internal" as its command instead of the default ":www" and
			// passes a null work directory.
			addMenu(folder, bundle.getString("newworkspace.menu.run.name"),
					":internal",
					bundle.getString("newworkspace.menu.run.cmd",
							new String[] { servername, contextname }), 0x0E000140, null);
			
			addMenu(folder, bundle.getString("newworkspace.menu.archive.name"),
					bundle.getString("newworkspace.menu.archive.cmd",
							new String[] { servername, contextname }), 0x00040000);

			// alten Testarchiv-Menüeintrag löschen
			removeMenu(folder, bundle.getString("newworkspace.menu.testarchive.name"),
					bundle.getString("newworkspace.menu.testarchive.cmd",
							new String[] { servername, contextname }),
				0x00000120);
			
			// From here folder is the archive folder; the removeMenu call above worked on the TPA
			// folder, so the old test archive entry is removed there and the new entries are
			// created here.
			folder = getArchiveMenuFolder(ws.get());
			addMenu(folder, bundle.getString("newworkspace.menu.testarchive.actual.name"),
					bundle.getString("newworkspace.menu.testarchive.actual.cmd",
							new String[] { servername, contextname }), 0x00000120);
			addMenu(folder, bundle.getString("newworkspace.menu.testarchive.expected.name"),
					bundle.getString("newworkspace.menu.testarchive.expected.cmd",
							new String[] { servername, contextname }), 0x00000120);
			
			addMenu(folder, bundle.getString("newworkspace.menu.testarchive.data.name"),
					bundle.getString("newworkspace.menu.testarchive.data.cmd",
							new String[] { servername, contextname }), 0x00000120);
		} catch (Exception e) {
			String message = CorbaExceptionHandler.getExceptionMessageText(e);
			Logger.getLogger("de.cynotia.webline").severe(message);
			errmsg.add(bundle.getString("newworkspace.error.menufailed",
					new String[] { message }));
		} finally {
			if(ws != null) {
				try {
					ws.closeWorkspace();
				} catch (Exception e) {
					String message = CorbaExceptionHandler.getExceptionMessageText(e);
					Logger.getLogger("de.cynotia.webline").severe(
								"Failed to close workspace resource:" + message);
				}
			}
		}
	}

	/**
	 * Adds a web entry: the command defaults to ":www" and there is no work directory.
	 */
	protected void addMenu(IExtraMenuFolder menutoolfolder, String name, String url, long type)
			throws IParamError, IConstraintViolation,
			IAccessDenied, INotFound, INoPrivilege, IFatalError,
			IInvalidObjectReference, ITransactionRolledback, IUnknownError,
			IBadInvocationOrder {
		addMenu(menutoolfolder, name, ":www", url, type, null);
	}

	/**
	 * Same as the six-argument form without a work directory.
	 */
	protected void addMenu(IExtraMenuFolder menutoolfolder, String name, String args, String url, long type)
		throws IParamError, IConstraintViolation,
		IAccessDenied, INotFound, INoPrivilege, IFatalError,
		IInvalidObjectReference, ITransactionRolledback, IUnknownError,
		IBadInvocationOrder {
		addMenu(menutoolfolder, name, args, url, type, null);
	}
	
	/**
	 * Replaces every item in the folder whose name equals name, ignoring case, with one new item.
	 * The new item's command field receives args, its args field receives url, and type goes into
	 * flagged_object_types. It is then written with a fixed field-selection value.
	 */
	protected void addMenu(IExtraMenuFolder menutoolfolder, String name, String args, String url, long type, String workdir)
			throws IParamError, IConstraintViolation,
			IAccessDenied, INotFound, INoPrivilege, IFatalError,
			IInvalidObjectReference, ITransactionRolledback, IUnknownError,
			IBadInvocationOrder {
		EXTRAMENUITEM_INFO[] menueliste = menutoolfolder
				.EnumExtraMenuItems(5L);
		// Deleting all items with the same name first keeps a single entry per name when this runs
		// more than once.
		for (int i = 0; i < menueliste.length; i++) {
			if (menueliste[i].extramenu.appservbase.base.name
					.equalsIgnoreCase(name)) {
				IExtraMenuItemHelper
						.narrow(menueliste[i].extramenu.appservbase.base.obj).Delete();
			}
		}
		// The item is created with only a name; its details are filled in below and sent in one
		// set call.
		EXTRAMENUITEM_INFO info = menutoolfolder.CreateExtraMenuItem(name,
				null, -1L);
		info.command = args;
		info.args = url;
		info.flagged_object_types = type;
		// The set call uses this numeric value as given; one extra bit is ORed in only when a work
		// directory is supplied, together with that value.
		long validFlags = 92274688L;
		if(workdir != null) {
			info.workDir = workdir;
			validFlags |= 0x2000000L;
		}
		// The info's own object reference is narrowed to the item interface so its settings can be
		// written back to the server.
		IExtraMenuItemHelper
				.narrow(info.extramenu.appservbase.base.obj)
				.set_ExtraMenuItemInfo(info, validFlags);
	}

	/**
	 * Removes items by name with the default ":www" command; the result depends only on name.
	 */
	protected void removeMenu(IExtraMenuFolder menutoolfolder, String name, String url, long type)
			throws IParamError, IConstraintViolation,
			IAccessDenied, INotFound, INoPrivilege, IFatalError,
			IInvalidObjectReference, ITransactionRolledback, IUnknownError,
			IBadInvocationOrder {
		removeMenu(menutoolfolder, name, ":www", url, type);
	}

	/**
	 * Deletes every item in the folder whose name equals name, ignoring case; args, url and type
	 * do not affect which items are deleted.
	 */
	protected void removeMenu(IExtraMenuFolder menutoolfolder, String name, String args, String url, long type)
		throws IParamError, IConstraintViolation,
		IAccessDenied, INotFound, INoPrivilege, IFatalError,
		IInvalidObjectReference, ITransactionRolledback, IUnknownError,
		IBadInvocationOrder {
		EXTRAMENUITEM_INFO[] menueliste = menutoolfolder
				.EnumExtraMenuItems(5L);
		for (int i = 0; i < menueliste.length; i++) {
			if (menueliste[i].extramenu.appservbase.base.name
					.equalsIgnoreCase(name)) {
				IExtraMenuItemHelper
						.narrow(menueliste[i].extramenu.appservbase.base.obj).Delete();
			}
		}
	}
	
	/**
	 * Moves the activity log directory from the shared root's "bit/share/logs" to the reports
	 * root's "archive/logs". Nothing happens if the old directory is absent.
	 */
	private void migrateActivityLogs(UserContext context, Vector<String> errmsg) {
		// activity logs nach reports/archive/logs
		File shared_dir = context.getWorkspace().getSharedRoot();
		File reports_dir = context.getWorkspace().getReportsRoot();
		File OldLogDir = new File(shared_dir,"bit/share/logs");
		File NewLogDir = new File(reports_dir, "archive/logs");
		if(OldLogDir.exists()) {
			// File.renameTo returns false instead of throwing, and its behaviour depends on the
			// platform, for example across file systems or when the target exists; a false result
			// adds the movelogsfailed message.
			if(!OldLogDir.renameTo(NewLogDir)) {
				errmsg.add(bundle.getString("newworkspace.error.movelogsfailed"));
			}
		}
	}
	
	/**
	 * Runs the parent class's configuration, then moves the activity logs and adds any error from
	 * that to the same list.
	 */
	public Vector<String> configure(UserContext context,
			HttpServletRequest request) {
		Vector<String> errmsg = super.configure(context, request);
		this.migrateActivityLogs(context, errmsg);
		return errmsg;
	}

	/**
	 * Gives item a daily-style schedule starting today at the configured hour and minute, unless
	 * the workspace already has a scheduled item for its OID. Returns its own new list, holding
	 * any error from writing the workspace or initialising its schedules. A null item returns an
	 * empty list.
	 */
	private Vector<String> configureScheduleForMantain(UserContext context, IItem item) {
		Vector<String> errmsg = new Vector<String>();
		IWorkspace ws = context.getWorkspace();
		if(item != null) {
			// A scheduled item that already exists is left as it is, so setting up the same item
			// again does not add a second schedule.
			if(ws.findScheduledItem(item.getOID()) == null) {
				IScheduledItem sitem = ws.createNewScheduledItem(item.getOID());
				// The schedule is created for the item's OID under the current user's name.
				ISchedule sched = new SchedulerTask(item.getOID(),context.getUser().getName(),ws);
				Date now = new Date();
				// Only hour and minute are replaced, so seconds and milliseconds come from now;
				// set at 10:15:30 the start is 23:59:30 the same day.
				Calendar cal = Calendar.getInstance();
				cal.setTime(now);
				cal.set(Calendar.HOUR_OF_DAY, _SCHEDULE_HOUR_);
				cal.set(Calendar.MINUTE, _SCHEDULE_MINUTE_);
				sched.setStartDate(cal.getTime());
				sched.setInterval(_SCHEDULE_INTERVAL_);
				sched.setActive(true);
				sched.setUnit(_SCHEDULE_UNIT_);
				sitem.addSchedule(sched);
				// If adding returns an earlier scheduled item, the schedule is also added to that
				// one.
				IScheduledItem old = ws.addScheduledItem(sitem);
				if(old != null)
					old.addSchedule(sched);
				// The workspace is written before the schedules are initialised, so the
				// initialisation sees the new scheduled item.
				try {
					ws.write();
					ws.initSchedules();
				} catch (RepositoryException e1) {
					errmsg.add(bundle.getString("newworkspace.error.initschedule",
							new String[] { e1.getClass().getName(), e1.getMessage() }));
				}
			}
		}
		return errmsg;
	}
	
	/**
	 * Property values for the maintenance items, kept as strings because item properties are text;
	 * jobs are purged after 7 days and both tasks purge instead of only checking.
	 */
	protected static final String _MAINTAIN_JOBS_DAYS_ = "7";
	
	protected static final String _MAINTAIN_JOBS_CHECKONLY_ = "false";
	
	protected static final String _MAINTAIN_JOBS_PURGE_ = "true";	
	
	protected static final String _MAINTAIN_ARCHIVE_CHECKONLY_ = "false";
	
	protected static final String _MAINTAIN_ARCHIVE_PURGE_ = "true";
	
	/**
	 * Passed as the disk checker's "disk_space" property.
	 */
	protected static final String _MAINTAIN_DISKCHECKER_SPACE_ = "1";	
			
	/**
	 * Creates three maintenance items in admintasksfolder: archive cleanup, job cleanup and disk
	 * check. They use the document types set by configureTpaDocumentTypes. Each item is marked as
	 * a system element and scheduled through configureScheduleForMantain. An exception stops the
	 * items still to come and adds the exception's class name and message to errmsg.
	 */
	protected void configureMantainDocuments(UserContext context, Vector<String> errmsg) {
		try {
			
			// Archiv-bereinigen Dokument anlegen
			ItemController ic = new ItemController(context);
		
			Properties props = new Properties();
			props.setProperty("checkonly",_MAINTAIN_ARCHIVE_CHECKONLY_);
			props.setProperty("purgearchive",_MAINTAIN_ARCHIVE_PURGE_);			
			// Items are created without checking for existing ones; only their schedule is skipped
			// when one already exists for the item's OID.
			IItem item = ic.createItem(admintasksfolder,
					maintainarchives,
					bundle.getString("newworkspace.document.mantain.archive.name"),
					bundle.getString("newworkspace.document.mantain.archive.description"),
					props);
			// Marking the item as a system element sets a flag in its access control.
			item.getAccessControl().setSystemElement(true);
			// Ablaufplan
			configureScheduleForMantain(context,item);
			
			// Jobs bereinigen Dokument anlegen
			ic = new ItemController(context);
			// Each item is built with a fresh ItemController and a fresh Properties object so no
			// settings carry over from the previous item.
			props = new Properties();			
			props.setProperty("days", _MAINTAIN_JOBS_DAYS_);
			props.setProperty("checkonly", _MAINTAIN_JOBS_CHECKONLY_);
			props.setProperty("purgejobs", _MAINTAIN_JOBS_PURGE_);
			item = ic.createItem(admintasksfolder,
					maintainjobs,
					bundle.getString("newworkspace.document.mantain.jobs.name"),
					bundle.getString("newworkspace.document.mantain.jobs.description"),
					props);
			item.getAccessControl().setSystemElement(true);
			// Ablaufplan
			configureScheduleForMantain(context,item);
			
			// Festplattenspeicher prüfen	
			ic = new ItemController(context);
			props = new Properties();			
			props.setProperty("disk_space", _MAINTAIN_DISKCHECKER_SPACE_);
			// The disk checker item's name comes from the same bundle key used to name its
			// document type.
			item = ic.createItem(admintasksfolder,
					diskchecker,
					bundle.getString("newworkspace.document.diskchecker.name"),
					bundle.getString("newworkspace.document.diskchecker.description"),
					props);
			item.getAccessControl().setSystemElement(true);
			// Ablaufplan
			configureScheduleForMantain(context,item);
			
		} catch (Exception e) {
			// The exception is reported as its class name and raw message, not through a bundle
			// text.
			errmsg.add(e.getClass().getName() + ": " + e.getMessage());
		}
	}
	
}
