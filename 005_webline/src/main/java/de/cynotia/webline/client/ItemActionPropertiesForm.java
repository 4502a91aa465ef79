/*
 * Struts form bean that carries the item properties dialog between ItemActionProperties and its
 * views. Every field starts as an empty string rather than null, so the action can call length()
 * and equalsIgnoreCase on them before anything is set. For example, a new form has itemoid "" and
 * is treated as a create. Mode holds the dialog state the action writes: "edit", "create",
 * "failureedit" or "failurecreate".
 */
package de.cynotia.webline.client;

import org.apache.struts.action.ActionForm;

public class ItemActionPropertiesForm extends ActionForm
{

	private static final long serialVersionUID = 1L;


	String name = "";
	String itemoid = "";
	String description = "";
	String parameterpage = "";
	String doctypeoid = "";
	String doctypename = "";
	String containeroid = "";
	String type = "";
	String mode = "";
	/**
	 * The default is an XML document with an empty queryparameter root. The edit path replaces it
	 * with the item's own properties string.
	 */
	String properties = "<?xml version='1.0'?><queryparameter/>";

	public ItemActionPropertiesForm()
	{
		super();
	}

	public String getProperties()
	{
		return this.properties;
	}
	
	public void setProperties(String properties)
	{
		this.properties=properties;
	}

	public String getMode()
	{
		return this.mode;
	}
	
	public void setMode(String mode)
	{
		this.mode = mode;
	}
	public String getType()
	{
		return this.type;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
	public String getContaineroid()
	{
		return this.containeroid;
	}
	
	public void setContaineroid(String containerid)
	{
		this.containeroid = containerid;
	}
 	
	public String getDescription()
	{
		return this.description;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	public String getDoctypename()
	{
		return this.doctypename;
	}
	
	public void setDoctypename(String doctype)
	{
		this.doctypename = doctype;
	}
	public String getDoctypeoid()
	{
		return this.doctypeoid;
	}
	
	public void setDoctypeoid(String doctype)
	{
		this.doctypeoid = doctype;
	}
	public String getItemoid()
	{
		return this.itemoid;
	}
	
	public void setItemoid(String itemoid)
	{
		this.itemoid = itemoid;
	}
	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
 
	public String getParameterpage()
	{
		return this.parameterpage;
	}

	public void setParameterpage(String parameterpage)
	{
		this.parameterpage = parameterpage;
	}
 
}
