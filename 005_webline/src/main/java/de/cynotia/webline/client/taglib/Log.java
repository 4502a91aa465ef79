/*
 * Renders a filtered execution log by repeating the JSP body once per matching ExecutionEvent from
 * the "log" request attribute. doStartTag reads the project, target and task filters and the level
 * from the ItemActionLogForm stored under the tag's name attribute. moveNext advances the shared
 * index to the next event that passes those filters, setEvent publishes its fields as request
 * attributes, and doAfterBody steps past the current event and repeats. The index, the event list
 * and the withinTask flag carry the state between these calls.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.ExecutionEvent;
import de.cynotia.webline.client.ItemActionLogForm;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

import org.w3c.dom.Element;

/**
 * Tag um ein Log anzuzeigen. Filter und Loglevel werden aus dem Formular im Request ausgelesen.
 */

public class Log extends BeanTag {

	public final static long serialVersionUID = 1;

	String projectFilter = "";
	String targetFilter = "";
	 String taskFilter = "";
	/**
	 * True between a STARTTASK and the matching ENDTASK of the filtered task, so that events of
	 * other tasks inside that range also pass the task filter.
	 */
	boolean withinTask = false;
	// Loglevel: 0 = Error, 1 = Warning, 2 = Info
	int level = 2;
	
	String name = null;

	List<ExecutionEvent> nl = null;
	Element evt = null;
	
	/**
	 * index is the current position in nl. abstractLength is the number of message characters kept
	 * in the "abstract" attribute.
	 */
	int index=0, abstractLength = 40;

	public Log() {
		super();
	}
	
	public int doStartTag() throws JspException {
		init();
		
		ItemActionLogForm ial = (ItemActionLogForm) request.getAttribute(this.getName());
		
		projectFilter = ial.getProjectfilter();
		projectFilter = projectFilter==null?"":projectFilter;

		targetFilter = ial.getTargetfilter();
		targetFilter = targetFilter==null?"":targetFilter;

		taskFilter = ial.getTaskfilter();
		taskFilter = taskFilter==null?"":taskFilter;
		
		String logLevel = ial.getLevel();
		// Matching ignores case, and any level other than ERROR or WARNING selects 2, which shows
		// everything up to Info.
		level = (logLevel.equalsIgnoreCase("ERROR"))?0:
			((logLevel.equalsIgnoreCase("WARNING"))?1:2);
	
		withinTask = false;
		try {
			nl = (List<ExecutionEvent>)request.getAttribute("log");
			index = 0;
			if (index<nl.size()){
				moveNext();
				boolean error = setEvent();
				// setEvent returns false at the end of the list or at an event of priority -1, and
				// then no body is rendered.
				return (error==false)?Tag.SKIP_BODY:Tag.EVAL_BODY_INCLUDE;
			}
			return Tag.SKIP_BODY;
		} catch (Exception ex) {
			try {
				w.println("<p class='error'>[" + ex.getClass().getName() + "]: "
						+ ex.getLocalizedMessage());
				return Tag.SKIP_BODY;
			} catch (IOException e) {
				throw new JspException(e);
			}
		}
		
	}

	private void moveNext() throws Exception {
		ExecutionEvent ee = (ExecutionEvent) nl.get(index);
		// The first event and later events in the loop are compared by the project name.
		String projectname = ee.getProjectName();
		String targetname = ee.getTargetName();
		String targetdesc = ee.getTargetDescription();
		
		int priority = ee.getPriority();
		// Priorities other than 0 and 1 map to 2, and an event passes when this value is at most
		// the selected level. For example, with WARNING (1), priority 2 events are skipped.
		int ll = ((priority==0)?0:
			(priority==1)?1:2);
		
		String target = (targetdesc==null || targetdesc.length()==0)? targetname:targetdesc;
		
		String task = ee.getTaskName();

		String type = ee.getType();
		type = (type==null)?"NONE":type;
		
		// An empty filter falls back to the event's own value, so the event is compared with
		// itself for that filter.
		String pf =  projectFilter.length()==0? projectname:projectFilter; 
		String tf=  targetFilter.length()==0? target:targetFilter;
		String talf =  taskFilter.length()==0? task:taskFilter;
		
		boolean cont = ll<=level && pf.equals(projectname)
			&& tf.equals(target) && (talf.equals(task) || withinTask);

		// Scans forward until an event passes or the last index is reached. Inside this loop,
		// index stays at or below size - 1.
		while (!cont && index<nl.size()-1) {
			++index;
			try {
				ee = (ExecutionEvent) nl.get(index);
				projectname = ee.getProjectName();
				targetname = ee.getTargetName();
				targetdesc = ee.getTargetDescription();
				
				priority = ee.getPriority();
				ll = ((priority==0)?0:
				(priority==1)?1:2);
				
				target = (targetdesc==null || targetdesc.length()==0)? targetname:targetdesc;
				task = ee.getTaskName();
				type = (ee.getType()==null)?"NONE":ee.getType();
				
				pf = projectFilter.length()==0? projectname:projectFilter; 
				tf=  targetFilter.length()==0? target:targetFilter;
				talf =  taskFilter.length()==0? task:taskFilter;
				cont = ll<=level && pf.equals(projectname)
				&& tf.equals(target) && (talf.equals(task) || withinTask);
			} catch (Exception e) {
				index = nl.size();
				throw new Exception("Failed to display protocol!");
			}
		}
		if (index==nl.size() && !cont){
			return;
		}	

		// STARTTASK and ENDTASK of the filtered task open and close the nested range.
		if (taskFilter.length()!=0){
			if (!withinTask){
				if (talf.equals(task) && type.equals("STARTTASK")){
					withinTask = true;
				}
			}
			else {
				if (talf.equals(task) && type.equals("ENDTASK")){
					withinTask=false;
				}
			}
		}
		// A non-matching event sets index to size, which ends the iteration.
		if (!cont)
			index = nl.size();
		return;

	}

	private boolean setEvent(){

		// index == size is the end marker set by moveNext; an event of priority -1 ends the log.
		if (index>nl.size()-1 || nl.get(index).getPriority()==-1) {
			request.setAttribute("project", "");
			request.setAttribute("target", "");
			request.setAttribute("task","");
			request.setAttribute("message", "");
			return false;
		}
		ExecutionEvent ee = (ExecutionEvent)nl.get(index);
		String priorityS = ""+ee.getPriority();
		if (priorityS==null) priorityS = "2";

		String color = ExecutionEvent.getColorCode(ee.getPriority());
		if (color==null) color = "000000";

		String project =ee.getProjectName(); 

		String targetname = ee.getTargetName();
		String targetdesc = ee.getTargetDescription();
		if (targetdesc==null || targetdesc.length()==0)
			targetdesc = targetname;

		String task =ee.getTaskName();

		String msg = ee.getHtmlmessage();
		
		request.setAttribute("project", project);
		request.setAttribute("target", targetdesc);
		request.setAttribute("task",task);
		request.setAttribute("message", msg);
		// For example, with the default of 40, a 50-character message becomes its first 40
		// characters followed by " ...".
		String absmsg = msg.length()>this.abstractLength?msg.substring(0,abstractLength)+" ...":msg;
		request.setAttribute("abstract", absmsg);
		request.setAttribute("number", ""+index);
		request.setAttribute("color", color);
		// Events of priority 0 are shown in bold.
		if (priorityS.equalsIgnoreCase("0")){
			request.setAttribute("fontweight", "bold");
		}
		else {
			request.setAttribute("fontweight", "normal");
		}
		
		return true;
	}

	public int doAfterBody() throws JspException {
        try {
			// index == size means moveNext found no further match, or a failure ended the scan.
			if (index==nl.size()) {
				return Tag.SKIP_BODY;
			}
			++index;
			if (index<nl.size()) {
				moveNext();
				if (setEvent())
					return IterationTag.EVAL_BODY_AGAIN;
			}
			nl=null; evt = null;
			return Tag.SKIP_BODY;
		}
		catch (Exception e) {
			// Any failure here ends the iteration silently, whereas doStartTag prints an error
			// paragraph.
			nl = null; evt = null;
			return Tag.SKIP_BODY;
		}
	}
	/**
	 * @return the abstractLength
	 */
	public int getAbstractLength() {
		return abstractLength;
	}

	/**
	 * @param abstractLength the abstractLength to set
	 */
	public void setAbstractLength(int abstractLength) {
		this.abstractLength = abstractLength;
	}


	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

}
