package de.cynotia.plugins.tpa.actionwords;

import java.util.logging.Logger;

/**
 * Creates the action-word templates of one AbstractActionword subclass, named by its class name
 * (for example "de.cynotia.plugins.tpa.actionwords.CommonActionword").
 */
public class ActionwordFactory {

	private static Logger logger = Logger.getLogger("de.cynotia.webline");

	private Class<? extends AbstractActionword> actionwordClass;

	private ActionwordFactory(Class<? extends AbstractActionword> actionwordClass) {
		this.actionwordClass = actionwordClass;
	}

	/**
	 * @param className the AbstractActionword subclass; an unknown class gives CommonActionword
	 */
	public static ActionwordFactory newInstance(String className) {
		try {
			// asSubclass throws ClassCastException for a class outside AbstractActionword. That
			// case falls back to CommonActionword just like a missing class.
			return new ActionwordFactory(Class.forName(className).asSubclass(AbstractActionword.class));
		} catch (ClassNotFoundException | ClassCastException e) {
			logger.warning("No action word class " + className + ", using CommonActionword");
			return new ActionwordFactory(CommonActionword.class);
		}
	}

	public AbstractActionword newActionwordTemplate() {
		try {
			// Each call makes a new instance. The class needs an accessible no-argument
			// constructor; a missing or throwing one becomes IllegalStateException.
			return actionwordClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + actionwordClass.getName(), e);
		}
	}
}
