/*
 * Holds one item of a test-schedule tree as an int type code plus one public reference field per
 * kind of item. Nothing in the class ties type to the fields, so a reader has to check type to
 * know which reference is meant; the others stay at their null defaults unless a caller sets them.
 */
package de.cynotia.newline.testcenter;

import de.cynotia.bitinterface.IScheme;
import de.cynotia.bitinterface.ITestCycle;
import de.cynotia.bitinterface.ITestExecTopic;
import de.cynotia.bitinterface.ITestExecution;
import de.cynotia.bitinterface.ITestPrepPhase;
import de.cynotia.bitinterface.ITestPrepTopic;
import de.cynotia.bitinterface.ITestPreparation;
import de.cynotia.bitinterface.ITestSchedule;
import de.cynotia.bitinterface.ITestSet;
import de.cynotia.bitinterface.TESTSCHEDULE_INFO;

public class AbstractScheme 
{
	/**
	 * The codes run from UNKNOWN (-1) through SCHEME (8), one per reference field below.
	 * testplanInfo has no code of its own.
	 */
	public static final	int UNKNOWN						= -1;
	public static final	int TESTPLAN					= 0;
	public static final	int TESTPREPARATION				= 1;
	public static final	int TESTEXECUTION				= 2;
	public static final	int TESTPREPARATIONTOPIC		= 3;
	public static final	int TESTEXECUTIONTOPIC			= 4;
	public static final	int TESTPREPARATIONPHASE		= 5;
	public static final	int TESTCYCLE					= 6;
	public static final	int TESTSET						= 7;
	public static final	int SCHEME						= 8;

	/**
	 * Starts as UNKNOWN, so an instance no caller has filled in is told apart from a real item.
	 */
	public int type = UNKNOWN;
	public ITestSchedule 		testplan = null;
	/**
	 * Sits next to testplan, but no type code selects it.
	 */
	public TESTSCHEDULE_INFO	testplanInfo = null;
	public ITestPreparation		testpreparation = null;
	public ITestExecution		testexecution = null;
	public ITestPrepTopic		testpreparationtopic = null;
	public ITestExecTopic		testexecutiontopic = null;
	public ITestPrepPhase		testpreparationphase = null;
	public ITestCycle			testcycle = null;
	public ITestSet				testset = null;
	public IScheme				scheme = null;
}
