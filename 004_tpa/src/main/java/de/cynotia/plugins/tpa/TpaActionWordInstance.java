package de.cynotia.plugins.tpa;

import de.cynotia.common.util.ParameterResourceBundle;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.RuntimeConfigurable;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.TaskContainer;
import org.apache.tools.ant.UnknownElement;

/**
 * macrodef wrapper/proxy task implementation
 */
public class TpaActionWordInstance extends Task implements TaskContainer {
    private static final ParameterResourceBundle bundle = ParameterResourceBundle
    .getBundle("de.cynotia.plugins.tpa.messages");
    
	/**
	 * Injected by TpaTypeDefinition.create right after instantiation; execute and the property
	 * restore dereference it, so an instance created any other way fails with a
	 * NullPointerException.
	 */
	private TpaActionwordTask actionwordTask = null;

    /**
     * hashtable for saving original values of masked properties and the current content of output elements
     */
    private Hashtable<String, Object> maskedProperties = new Hashtable<String, Object>();
    
    /**
     * the tasks, which will be performed when this macro instance is executed
     */
    private Map<String, Task> tasks = new HashMap<String, Task>();

    /**
     * marker for unset properties
     */
    private String UNSET_PROPERTY = "@@@@UNSET@@@@";
    
    /* (non-Javadoc)
     * @see org.apache.tools.ant.TaskContainer#addTask(org.apache.tools.ant.Task)
     */
    public void addTask(Task nestedTask) {
        // Nested elements are keyed by task name, so a second nested element with the same name
        // replaces the first and only the last one is used.
        nestedTask.setOwningTarget(getOwningTarget());
        tasks.put(nestedTask.getTaskName(), nestedTask);
    }
    
    /**
     * Ant hands nested character data to this method; it is accepted and dropped so that free text
     * inside an action word call is not rejected.
     */
    public void addText(String text) {
        /* do nothing */
    }

    /**
     * sets a project property, remembering its previous value so it can be restored afterwards
     * 
     */
    private void setLocalProperty(String elementName, String value) {

        // only the first masking keeps the original value
        if (!maskedProperties.containsKey(elementName)) {
            // The first value seen is what gets restored, so masking the same property twice
            // within one call still restores the value from before the call.
            if (getProject().getProperty(elementName) != null) {
            	maskedProperties.put(elementName, getProject().getProperty(elementName));
            } else {
                // Compared by reference in restoreMaskedProperties, so the marker stands for "was
                // unset" only when it is this exact instance, not an equal string.
                maskedProperties.put(elementName, UNSET_PROPERTY);
            };
        }
        
        // Property references in the value are expanded before it is stored, so "${a}" is stored
        // as the current value of a and not as literal text.
        String elementValue = getProject().replaceProperties(value);;
        
  		// Plain setProperty overwrites an existing property, unlike Ant's usual write-once rule,
  		// which is why the old value is saved first.
  		getProject().setProperty(elementName, elementValue);

    }

    /**
     * usually called from execute method.
     * set up element properties including the element list
     * 
     */
    private void processElements(ExpressionEvaluator evaluator) throws BuildException {
        // Builds comma-separated name lists while walking the declared elements in declaration
        // order, then publishes them as properties after the loop.
        @SuppressWarnings("rawtypes")
		Iterator elements = actionwordTask.elements();
        String elementList = ""; // comma-separated list of all elements
        String inputElements = "";
        String allInputElements = "";
        String inputOutputElements = "";
        String outputElements = "";
        String allOutputElements = "";
        @SuppressWarnings("unused")
		String writeProtectedElements = "";
        
        /* now set all element values derived from user input */
        while (elements.hasNext())
        {
            TpaActionwordTask.Element element = (TpaActionwordTask.Element)elements.next();
            String elementName = element.getName();
           
            // A duplicate element name appears twice in the list, e.g. declaring x, y, x gives
            // "x,y,x".
            elementList = elementList + (elementList.length() == 0 ? elementName : "," + elementName);  // FIXME: do not add, if already present
            
            if(element.getType() != null) {
                setLocalProperty(element.getName() + ".type", element.getType());
            }
            if(element.getIOType() != null) {
                setLocalProperty(element.getName() + ".iotype", element.getIOType());
            }
            
            // sort the element into the input/output lists by its IO type
            if (element.getIOType() == null) {
            	inputElements = inputElements + (inputElements.length() == 0 ? elementName : "," + elementName);  // FIXME: do not add, if already present
                allInputElements = allInputElements + (allInputElements.length() == 0 ? elementName : "," + elementName);  // FIXME: do not add, if already present
            	
            } else if (element.getIOType().equalsIgnoreCase("I")) {
            	inputElements = inputElements + (inputElements.length() == 0 ? elementName : "," + elementName);  // FIXME: do not add, if already present
                allInputElements = allInputElements + (allInputElements.length() == 0 ? elementName : "," + elementName);  // FIXME: do not add, if already present
            } else if (element.getIOType().equalsIgnoreCase("O")) { 
            	outputElements = outputElements + (outputElements.length() == 0 ? elementName : "," + elementName);  // FIXME: do not add, if already present
                allOutputElements = allOutputElements + (allOutputElements.length() == 0 ? elementName : "," + elementName);  // FIXME: do not add, if already present
            } else if (element.getIOType().equalsIgnoreCase("IO")) {
            	inputOutputElements = inputOutputElements + (inputOutputElements.length() == 0 ? elementName : "," + elementName);  // FIXME: do not add, if already present
            	allInputElements = allInputElements + (allInputElements.length() == 0 ? elementName : "," + elementName);  // FIXME: do not add, if already present
            	allOutputElements = allOutputElements + (allOutputElements.length() == 0 ? elementName : "," + elementName);  // FIXME: do not add, if already present            	
            }
            
            
            /* only input elements get a value assigned */
            if (element.isIn()) {
                String elementValue = null;
            	
                /* if there is no element defined AND it is mandatory */
                if (!tasks.containsKey(elementName) && !element.isOptional() && element.isIn()) {
                    /* error! */
                    log(bundle.getString("actionword.missingelement", new String[]{elementName}), Project.MSG_ERR);

                    throw new BuildException(bundle.getString("actionword.missingelement", new String[]{elementName}), getLocation());
                }
                /* if there is no element defined AND it is optional */
                else if (!tasks.containsKey(elementName) && element.isOptional()) {
                	
                    // Default text is property-expanded, then evaluated, before it becomes the
                    // local value.
                    elementValue = element.getText();
                    elementValue = getProject().replaceProperties(elementValue);

                    String expressionValue;
					try {
						expressionValue = evaluator.evaluate(elementValue);

		                
						// TODO: USE TYPECHECKER HERE
						setLocalProperty(elementName, expressionValue);
					} catch (ExpressionException e) {
						String message = bundle.getString("actionword.evaluateerror",
								new String[] { elementValue, e.getClass().getName(), e.getLocalizedMessage() });
						log(message, Project.MSG_ERR);
						throw new BuildException(message);
					}
                    
                }
                /* if there is an I element defined AND it is mandatory */
                else if (tasks.containsKey(elementName) && !element.isOptional()) {

                    UnknownElement unknownElement = (UnknownElement)tasks.get(elementName);
                	// The caller's nested element text is the argument; its wrapper's text buffer
                	// holds that literal content.
                	elementValue = unknownElement.getRuntimeConfigurableWrapper().getText().toString();
                	
                	elementValue = getProject().replaceProperties(elementValue);
				
                	String expressionValue;
					try {
						expressionValue = evaluator.evaluate(elementValue);
	                
					
                	// TODO: USE TYPECHECKER HERE

                	
                	String isStructureProperty = getProject().getProperty(expressionValue + ".isstructure");
                	// A value counts as a structure only when a property named
                	// "<value>.isstructure" exists and equals "true", ignoring case.
                	boolean isStructure = false;
                	if (isStructureProperty != null) {
                		isStructure = isStructureProperty.equalsIgnoreCase("true");
                	}
                	if (isStructure) {
                		// Structured Type
                		
                		String elementsProperty = expressionValue + ".elements";
                		// If "<value>.elements" is missing this is null, and the split below
                		// throws a NullPointerException instead of a BuildException.
                		String actionwordInputElements = getProject().getProperty(elementsProperty);
                        String actionwordInputType = getProject().getProperty(expressionValue + ".type");
                        setLocalProperty(elementName + ".elements", actionwordInputElements);
                        setLocalProperty(elementName + ".type", actionwordInputType);
                        
                        setLocalProperty(elementName + ".isstructure", "true");
                    
                        // split never returns null, so the check below never fires; an empty
                        // string gives one empty member name.
                        String[] iElements = actionwordInputElements.split(",");
                        if (iElements == null) {
                        	iElements = new String[0];
                        }
                        String structureMap = "";
                        for (int i = 0; i < iElements.length; i++) {
                            Object propertyObject = getProject().getProperty(expressionValue + "." + iElements[i]);
                            String propertyValue = (String) propertyObject;
                            if (propertyObject == null) {
                                throw new BuildException("FATAL ERROR: element " + expressionValue + "." + iElements[i] +" not found!");
                            }
                            // Each member is copied under this element's name, e.g. the call value
                            // p with members a,b gives elementName.a and elementName.b from p.a
                            // and p.b.
                            setLocalProperty(elementName + "." + iElements[i], propertyValue);
                            // Builds text like "{a=1, b=2}"; the result is not used after this
                            // loop.
                            structureMap = (structureMap + (structureMap.length() == 0 ? "" : ", ")) + iElements[i] + "=" + propertyValue;
                        }
                        
                        structureMap = "{" + structureMap + "}";
                        
                        // For a structure the element property holds the name of the source value,
                        // not its members.
                        setLocalProperty(elementName, expressionValue);
                    	
                	} else {
                		// Simple Type
                		setLocalProperty(elementName, expressionValue);
                	}
					} catch (ExpressionException e) {
						String message = bundle.getString("actionword.evaluateerror", new String[] {elementValue, e.getClass().getName(), e.getLocalizedMessage()});
						log(message, Project.MSG_ERR);
						throw new BuildException(message);
					}

                }
                /* if there is a task defined for this action word AND it is optional */
                else if (tasks.containsKey(elementName) && element.isOptional()) {
                    UnknownElement unknownElement = (UnknownElement)tasks.get(elementName);
                	elementValue = unknownElement.getRuntimeConfigurableWrapper().getText().toString();

                    /* if there is no task element defined, take text of action word element */
                    if (elementValue == null || elementValue.length() == 0) {
                    	
                        elementValue = element.getText();
                    	elementValue = getProject().replaceProperties(elementValue);
                    	
                    	String expressionValue;
    					try {
    						expressionValue = evaluator.evaluate(elementValue);
    	                    					
    						// TODO: USE TYPECHECKER HERE
    						setLocalProperty(elementName, expressionValue);
    					} catch (ExpressionException e) {
    						String message = bundle.getString("actionword.evaluateerror",
    								new String[] { elementValue, e.getClass().getName(), e.getLocalizedMessage() });
    						log(message, Project.MSG_ERR);
    						throw new BuildException(message);
    					}                    		
                    }
                    else {
                    	
                    	elementValue = getProject().replaceProperties(elementValue);
                    	
                		String expressionValue;
    					try {
    						expressionValue = evaluator.evaluate(elementValue);
    	                    					
    						// TODO: USE TYPECHECKER HERE
    						setLocalProperty(elementName, expressionValue);
    					} catch (ExpressionException e) {
    						String message = bundle.getString("actionword.evaluateerror",
    								new String[] { elementValue, e.getClass().getName(), e.getLocalizedMessage() });
    						log(message, Project.MSG_ERR);
    						throw new BuildException(message);
    					}                  	                        
                       
                    }
                } 
            }
        }
        
        /* add elements property */
        setLocalProperty("elements", elementList);
        // Published both as "elements" and "actionword.elements"; both are masked and restored
        // after the call like any other local property.
        setLocalProperty("actionword.elements", elementList);
        setLocalProperty("actionword.inputelements", inputElements);
        setLocalProperty("actionword.allinputelements", allInputElements);
        setLocalProperty("actionword.inputoutputelements", inputOutputElements);        
        setLocalProperty("actionword.outputelements", outputElements);
        setLocalProperty("actionword.alloutputelements", allOutputElements);
        setLocalProperty("actionword", getActionwordTask().getName());
        
    }
    
	
	/**
	 * Deep-copies an element tree so every call configures fresh objects and no instance state
	 * carries over between calls; the keep flag is only passed on to the recursive calls.
	 */
	private UnknownElement copy(UnknownElement e, boolean keep)
    {
        // first create the task object
        UnknownElement ret = new UnknownElement(e.getTag());

        ret.setNamespace(e.getNamespace());
        ret.setProject(getProject());
        ret.setQName(e.getQName());
        ret.setTaskType(e.getTaskType());
        ret.setTaskName(e.getTaskName());
        // Copies take this call's location, so errors point at the call site rather than at the
        // definition.
        ret.setLocation(getLocation());
        
        // without an owning target a fresh one is created
        if (getOwningTarget() == null) {
            // An owning target is required when the copy is performed; a standalone Target is made
            // when this task has none.
            Target owner = new Target();
            owner.setProject(getProject());
            ret.setOwningTarget(owner);
        } else {
            ret.setOwningTarget(getOwningTarget());
        }

        // copy the wrapper as well
        RuntimeConfigurable r = new RuntimeConfigurable(ret, e.getTaskName());
        r.setPolyType(e.getWrapper().getPolyType());

        @SuppressWarnings("rawtypes")
		Set entries = e.getWrapper().getAttributeMap().entrySet();
        for (@SuppressWarnings("rawtypes")
		Iterator i = entries.iterator(); i.hasNext(); ) {
            @SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry) i.next();
            r.setAttribute((String) entry.getKey(),
                           (String) entry.getValue());
        }
        // Text is taken from the definition as is; property references in it are expanded when the
        // copy runs, after the element properties are set.
        r.addText(e.getWrapper().getText().toString());

        for (@SuppressWarnings("rawtypes")
		Enumeration children = e.getWrapper().getChildren();
             children.hasMoreElements();) {
            RuntimeConfigurable childWrapper
                = (RuntimeConfigurable) children.nextElement();
            UnknownElement child = (UnknownElement) childWrapper.getProxy();
            String id = null;
            if ((id = child.getTaskType()) != null) {
                // The lowercased result is discarded, so the id is not used.
                id.toLowerCase(Locale.ENGLISH);
            }
            UnknownElement childCopy = copy(child, keep);
            r.addChild(childCopy.getWrapper());
            ret.addChild(childCopy);
        }
        return ret;
    }
    
    /**
     * Element properties are set before the body runs and restored in finally, so they are put
     * back even when the body fails.
     */
    public void execute() throws BuildException  {
        try {
        	ExpressionEvaluator evaluator = new ExpressionEvaluator(getProject(), getOwningTarget());
        	processElements(evaluator);
        	
        	UnknownElement nestedTaskCopy;
        	try {
        		// The body is copied on every call so that repeated calls do not share configured
        		// task objects.
        		nestedTaskCopy = copy(actionwordTask.getNestedTask(), false);
        		nestedTaskCopy.setOwningTarget(getOwningTarget());
        		nestedTaskCopy.perform();
        	} catch (BuildException e) {
				// Adds this call's location to body failures so they report where the action word
				// was invoked.
				throw ProjectHelper.addLocationToBuildException(e, getLocation());
			}

        } finally {

        	// after all output elements are processed, restore the masked properties
        	restoreMaskedProperties();        	
        }
        
    }
    
	/**
	 * @return the actionwordTask
	 */
	public TpaActionwordTask getActionwordTask() {
		return actionwordTask;
	}
	/**
	 * @param actionwordTask the actionwordTask to set
	 */
	public void setActionwordTask(TpaActionwordTask actionwordTask) {
		this.actionwordTask = actionwordTask;
	}

    /**
     * restore all properties which were masked through execute()
     */
    private void restoreMaskedProperties() {

        /* write back all masked properties */
        for (@SuppressWarnings("rawtypes")
		Enumeration propertiesEnum = maskedProperties.keys(); propertiesEnum.hasMoreElements();) {
        	String name = (String)propertiesEnum.nextElement();
            Object value = maskedProperties.get(name);
            
            // Do not overwrite output elements, otherwise the are
            // lost when the actionworlds ends
            
            TpaActionwordTask.Element element = actionwordTask.getElement(name);
            // Output elements keep the value the body left behind, so results survive after the
            // call; the masked value is dropped for them.
            if (element != null && element.isOut()) {
            	continue;
            }

            /* write back only previously existing properties */
            if (value != UNSET_PROPERTY) {
            	getProject().setProperty(name, (String)value);                               
            }
            /* ... and remove temporarily set properties */
            else {
            	// Removes properties that did not exist before the call.
            	getProject().setProperty(name, null);
            }
            
        }
        
        // Save output elements to properties with stepnumber

        @SuppressWarnings("rawtypes")
		Iterator elements = actionwordTask.elements();
        String stepNumber = getProject().getProperty("step.number");
		// A missing step.number counts as 0; a non-numeric value throws NumberFormatException.
		// Outputs are copied as "<name>.<step>", e.g. result.3.
		int stepNumberInt = Integer.parseInt((stepNumber == null ? "0" : stepNumber));
        while (elements.hasNext())
        {
            TpaActionwordTask.Element element = (TpaActionwordTask.Element)elements.next();

            
            if (element.isOut()) {
            	// Set everything on project level
            	String fromValue = getProject().getProperty(element.getName());

                
            	if(fromValue != null) {
            		getProject().setProperty(element.getName() + "." + stepNumberInt, fromValue);
            	}
            }

        }
                
	}
    
}
