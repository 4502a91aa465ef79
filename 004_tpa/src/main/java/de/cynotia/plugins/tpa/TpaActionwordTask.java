package de.cynotia.plugins.tpa;

import java.util.Iterator;
import java.util.Vector;

import org.apache.tools.ant.AntTypeDefinition;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.ComponentHelper;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.RuntimeConfigurable;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.TaskContainer;
import org.apache.tools.ant.UnknownElement;
import org.apache.tools.ant.taskdefs.AntlibDefinition;
import org.apache.tools.ant.taskdefs.MacroDef;

/**
 * Implements actionword as a macrodef-like definition
 */
public class TpaActionwordTask extends AntlibDefinition {
    /**
     * name of macro
     */
    String name;

    /**
     * anything explaining its ultimate raison d'etre
     */
    String description;
    
    /**
     * id of action word
     */
    String id = "";
    
    
    /**
     * user specific data
     */
    String userdata = "";

    /**
     * the declared elements
     */
    private Vector<Element> elements = new Vector<Element>();

    /**
     * the sequential used as program
     */
    private MacroDef.NestedSequential sequential = null;

    /**
     * an element (parameter) of the action word
     */
    public class Element {
    	
    	/*
    	 * Comment at the beginning of the <element> statement
    	 */
        String description = "";
        
        /**
         * the name
         */
        String name;
        
        
        /**
         * text of the <element> statement
         */
        String text = "";

        /**
         * the class type of the element
         */
        String type = "";

        /**
         * id of the element
         */
        String id = "";

        /**
         * true, if optional, default: false
         */
        boolean optional;
        
        /**
         * true, if element can be output, default: false
         */
        boolean isOut = false;
        
        /**
         * true, if element can be input, default: true
         */
        boolean isIn = true;
        
        /**
         * @return the optional
         */
		public boolean isOptional() {
			return optional;
		}

		/**
		 * @param optional the optional to set
		 */
		public void setOptional(boolean optional) {
			this.optional = optional;
		}

		/**
         * gets the text
         * @return text
         */
		public String getText() {
			return text;
		}

		/**
		 * adds text
		 * 
		 * @param text
		 */
		public void addText(String text) {
			this.text += text;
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

		/**
		 * @return the description
		 */
		public String getDescription() {
			return description;
		}

		/**
		 * @param description the description to set
		 */
		public void setDescription(String description) {
			this.description = description;
		}

		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}

		/**
		 * @param id the id to set
		 */
		public void setId(String id) {
			this.id = id;
		} 

		/*
		 * return the IO Type as string
		 *
		 */
		public String getIOType() {
			// "I", "O", "IO", or "" when neither flag is set; never null.
			String io = "";
			if (isIn()) io += "I"; // add flag for INPUT
			if (isOut()) io += "O"; // add flag for OUTPUT
			return io;
		}
        
		/**
		 * @return the type
		 */
		public String getType() {
			return type;
		}

		/**
		 * @param type the type to set
		 */
		public void setType(String type) {
			// A leading I, O or IO token sets the direction and is removed, e.g. "O String" gives
			// type "String" as output only. "IO" must be tested before "I" to be recognized, and
			// "IO String" currently matches as "I". A null type throws a NullPointerException.
			String newType = type.trim();
			String typeUpper = newType.toUpperCase();
			
			// Calculate the I and O status
			// from the type flag
			if (typeUpper.startsWith("O ")
					|| typeUpper.equalsIgnoreCase("O")) {
				newType = newType.substring(1); // delete the O
				newType = newType.trim();
				this.type = newType;
				setOut(true);
				setIn(false);
			} else if (typeUpper.startsWith("I ")
					|| typeUpper.equalsIgnoreCase("I")) {
				newType = newType.substring(1); // delete the I
				newType = newType.trim();
				this.type = newType;
				setOut(false);
				setIn(true);
			} else if (typeUpper.startsWith("IO ")
					|| typeUpper.equalsIgnoreCase("IO")) {
				newType = newType.substring(2); // delete the IO
				newType = newType.trim();
				this.type = newType;
				setOut(true);
				setIn(true);
			} else {			
				// default
				this.type = newType.trim();
				setIn(true);
				setOut(false);
			}
		}

		/**
		 * @return the isOut
		 */
		public boolean isOut() {
			return isOut;
		}

		/**
		 * @param isOut the isOut to set
		 */
		public void setOut(boolean isOut) {
			this.isOut = isOut;
		}

		/**
		 * @return the isIn
		 */
		public boolean isIn() {
			return isIn;
		}

		/**
		 * @param isIn the isIn to set
		 */
		public void setIn(boolean isIn) {
			this.isIn = isIn;
		}

    }

	public Iterator<Element> elements() {
		return elements.iterator();
	}
	
	/**
	 * Returns the first element with that name, or null if none matches; an element with a null
	 * name throws a NullPointerException.
	 */
	public Element getElement(String name) {
		Iterator<Element> iterator = elements();
		Element foundElement = null;
		while (iterator.hasNext() && foundElement == null) {
			Element element = (Element) iterator.next();
			if (element.getName().equals(name)) {
				foundElement = element;
			}
		}
		return foundElement;
	}

	
    
	/**
	 * surrogate implementation of a "sequential", allowing task nesting.
	 */
    public class sequential extends org.apache.tools.ant.Task implements TaskContainer {
        Vector<org.apache.tools.ant.Task> tasks = new Vector<org.apache.tools.ant.Task>();
        public void addTask(org.apache.tools.ant.Task task) {
            tasks.add(task);
        }

        public void setOwningTarget(Target target) {
            for (Iterator<org.apache.tools.ant.Task> i = tasks.iterator(); i.hasNext();) {
                org.apache.tools.ant.Task task = (org.apache.tools.ant.Task) i.next();
                task.setOwningTarget(target);
            }
        }

        public void execute() throws BuildException {
            for (Iterator<org.apache.tools.ant.Task> i = tasks.iterator(); i.hasNext();) {
                org.apache.tools.ant.Task task = (org.apache.tools.ant.Task) i.next();
                task.perform();
            }
        }
    }

	/**
	 * Wraps the body's nested elements in a new "sequential" element; the children are shared with
	 * the definition, not copied, so callers copy the result before performing it.
	 */
	public UnknownElement getNestedTask() {
		UnknownElement sequentialTask = new UnknownElement("sequential");
		sequentialTask.setTaskName("sequential");
		sequentialTask.setNamespace("");
		sequentialTask.setQName("sequential");
		// the constructor attaches itself as wrapper of sequentialTask
        new RuntimeConfigurable(sequentialTask, "sequential");
		// iterate over tasks
		for (int i = 0; i < sequential.getNested().size(); i++) {
			UnknownElement nestedTask = (UnknownElement) sequential.getNested().get(i);

			sequentialTask.addChild(nestedTask);
			sequentialTask.getWrapper().addChild(nestedTask.getWrapper());
		}

		return sequentialTask;
	}

	/* (non-Javadoc)
	 * @see org.apache.tools.ant.taskdefs.AntlibDefinition#createElement()
	 */
	public Element createElement() {
		Element element = new Element();
		elements.add(element);
		return element;
	}
	
	// Sequential is here just a hull which will be called upon
	// Creation of the actionwordlibrary. The internal Elements
	// are called when the instance is called itself
  public MacroDef.NestedSequential createSequential() {
    sequential = new MacroDef.NestedSequential();
    return sequential;
  }

  /**
   * Registers the action word as a component whose instances are TpaActionWordInstance, each bound
   * to this definition. The name is qualified with the URI.
   */
  public void execute() throws BuildException {
      if (sequential == null) {
          throw new BuildException("Missing sequential element");
      }
      if (name == null) {
  		throw new BuildException("Name not specified");
      }
      name = ProjectHelper.genComponentName(getURI(), name);

      TpaTypeDefinition def = new TpaTypeDefinition(this);
      def.setName(name);
      def.setClass(TpaActionWordInstance.class);
      ComponentHelper.getComponentHelper(getProject()).addDataTypeDefinition(def);
  }
  
  
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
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

	/**
	 * @return the sequential
	 */
	public MacroDef.NestedSequential getSequential() {
		return sequential;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getUserdata() {
		return userdata;
	}

	public void setUserdata(String userdata) {
		this.userdata = userdata;
	}

  /**
   * @see org.apache.tools.ant.taskdefs.AntlibDefinition#setURI(java.lang.String)
   */
  public void setURI(String uri) {
      super.setURI(uri);
  }
  
  private static class TpaTypeDefinition extends AntTypeDefinition {
      private TpaActionwordTask ActionWordTask;
      
      public TpaTypeDefinition(TpaActionwordTask v) {
          ActionWordTask = v;
      }
      
      /**
       * Ties each created instance to its definition before returning it, so the instance can read
       * the declared elements and body.
       */
      public Object create(Project p) {

          Object o = super.create(p);

          if (o == null) {
              return null;
          }

          TpaActionWordInstance instance = (TpaActionWordInstance) o;
          instance.setActionwordTask(ActionWordTask);

          return instance;
      }
  }
  
}
