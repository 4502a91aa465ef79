/*
 * Runs its nested tasks like Sequential while the project's ProtocolHelper hides protocol entries.
 * The finally block switches hiding off again even when a nested task fails.
 */
package de.cynotia.plugins.tpa;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Sequential;

public class HideProtocolTask extends Sequential {

	@Override
	public void execute() {
		try {
			log("Start hiding protocol entries", Project.MSG_WARN);
			ProtocolHelper.getInstance(getProject()).setHideEntries(true);
			super.execute();
		} finally {
			ProtocolHelper.getInstance(getProject()).setHideEntries(false);			
			log("End hiding protocol entries", Project.MSG_WARN);
		}
	}

}
