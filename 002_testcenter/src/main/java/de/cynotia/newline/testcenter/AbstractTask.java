/*
 * Tags one task reference with a type code, either WORKTASK or TESTEXECTASK, next to a general
 * ITask field.
 */
package de.cynotia.newline.testcenter;

import de.cynotia.bitinterface.ITask;
import de.cynotia.bitinterface.ITestExecTask;
import de.cynotia.bitinterface.IWorkTask;

public class AbstractTask 
{
	public static final	int UNKNOWN			= -1;
	public static final	int WORKTASK		= 0;
	public static final	int TESTEXECTASK	= 1;

	/**
	 * The literal -1 equals UNKNOWN.
	 */
	public int type = -1;
	public ITask		abtracttask = null;
	public IWorkTask	worktask = null;
	public ITestExecTask testexectask = null;
}
