package de.cynotia.webline.client.beans;

import de.cynotia.webline.IScheduledItem;
import de.cynotia.webline.NotFoundException;
import de.cynotia.webline.UnknownErrorException;

/**
 * Class for scheduled item specific data<br>
 */
public class ScheduledItemBean {

	// fields
	IScheduledItem item = null;

	public ScheduledItemBean() {
	}

	public IScheduledItem getScheduledItem() {
		return item;
	}

	public void setScheduledItem(IScheduledItem item) {
		this.item = item;
	}

	/**
	 * Returns an empty string when no item is set, so page expressions need no null check.
	 */
	public String getScheduleditemoid() {
		if (getScheduledItem() == null)
			return "";
		return getScheduledItem().getItemOID();
	}

	/**
	 * Any failure while resolving the path, including a missing workspace or item, yields "???"
	 * rather than an exception, so callers never see the declared exceptions.
	 */
	public String getScheduleditempath() throws UnknownErrorException, NotFoundException {
		if (getScheduledItem() == null)
			return "";
		try {
			return getScheduledItem().getWorkspace().findItem(getScheduledItem().getItemOID()).getPath();
		} catch (Exception e) {
			return "???";
		}

	}

	/**
	 * Returns the scheduled execution time info of the item.
	 * 
	 * @return - schedule info String, or an empty String if no item is set
	 */
	public String getSchedulediteminfo() {
		if (getScheduledItem() == null)
			return "";
		return getScheduledItem().scheduledExecutionTime();
	}
}
