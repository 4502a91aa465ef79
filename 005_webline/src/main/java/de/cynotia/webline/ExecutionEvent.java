/*
 * Records one step of an Ant build as a serializable snapshot: project, target and task names with
 * their descriptions, the message, an event type from the constants below, and a priority.
 * Constructors take either an Ant BuildEvent or the same values as strings; null names become
 * empty strings and empty descriptions fall back to the names. Messages given with a UserContext
 * pass through the workspace's normalizeMessage and have their backslashes doubled. For display,
 * getAbstract shortens the message, getHtmlmessage escapes it and getColorCode maps a priority to
 * a colour, while two static counters track created and still-live events.
 */
package de.cynotia.webline;

import de.cynotia.common.util.HTMLUtilities;

import java.io.Serializable;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.Task;

public class ExecutionEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String TASK_START = "STARTTASK";

    public static final String TASK_END = "ENDTASK";

    public static final String TARGET_START = "STARTTARGET";

    public static final String TARGET_END = "ENDTARGET";

    public static final String MESSAGE = "MESSAGE";

    public static final String NONE = "NONE";

    /**
     * Number of message characters getAbstract keeps before appending " ...".
     */
    int abstractLength = 40;

    /**
     * One of the type constants above; it decides whether a given priority is kept.
     */
    String type;

    String message;

    String taskName;

    String taskDescription;

    String targetName;

    String targetDescription;

    String projectName;

    String projectDescription;

    /**
     * Ant priority; the constructors keep a supplied priority only for the MESSAGE type, or for a
     * negative value in the constructor without UserContext.
     */
    int priority = Project.MSG_INFO;

    int targetCallNumber = 0;

    /**
     * Shared by all instances; created only grows, while counter is decreased again in finalize.
     */
    public static long created = 0;

    public static long counter = 0;

    /**
     * Runs only when the garbage collector reclaims an event, so counter lags behind the number of
     * reachable events.
     */
    @Override
    public void finalize() throws Throwable {
        counter--;
        super.finalize();
    }

    /**
     * type must not be null, since it is compared with MESSAGE below; only a MESSAGE event keeps
     * the event's own priority.
     */
    public ExecutionEvent(UserContext ctx, BuildEvent event, String type) {

        this.type = type;
        created++;
        counter++;
        this.message = event.getMessage();
        // A null message becomes empty; any other is normalized, which needs ctx and its
        // workspace.
        this.message = (this.message == null) ? "" : normalizeMessage(ctx, this.message);

        Task task = event.getTask();
        this.taskName = (task == null) ? "" : task.getTaskName();
        this.taskDescription = (task == null) ? "" : task.getDescription();
        // An empty or null task description falls back to the task name.
        if (this.taskDescription == null || this.taskDescription.length() == 0) {
            this.taskDescription = this.taskName;
        }

        Target target = event.getTarget();
        this.targetName = (target == null) ? "" : target.getName();
        this.targetDescription = (target == null) ? "" : target.getDescription();
        if (this.targetDescription == null || this.targetDescription.length() == 0) {
            this.targetDescription = this.targetName;
        }

        Project project = event.getProject();
        this.projectName = (project == null) ? "" : project.getName();
        this.projectDescription = (project == null) ? "" : project.getDescription();
        if (this.projectDescription == null || this.projectDescription.length() == 0) {
            this.projectDescription = this.projectName;
        }

        if (type.equalsIgnoreCase(MESSAGE)) {
            priority = event.getPriority();
        }
        else {
            priority = Project.MSG_INFO;
        }
    }

    /**
     * Leaves priority at MSG_INFO whatever the type. The description fallbacks use the argument as
     * given, so a null name with an empty description leaves the description null.
     */
    public ExecutionEvent(UserContext ctx, String projectName, String projectDescription, String targetName,
            String targetDescription, String taskName, String taskDescription, String message, String type) {

        this.projectName = (projectName == null) ? "" : projectName;
        this.projectDescription = (projectDescription == null || projectDescription.length() == 0) ? projectName
                : projectDescription;

        this.targetName = (targetName == null) ? "" : targetName;
        this.targetDescription = (targetDescription == null || targetDescription.length() == 0) ? targetName
                : targetDescription;

        this.taskName = (taskName == null) ? "" : taskName;
        this.taskDescription = (taskDescription == null || taskDescription.length() == 0) ? taskName
                : taskDescription;

        this.message = (message == null) ? "" : normalizeMessage(ctx, message);
        this.type = (type == null) ? "" : type;

        created++;
        counter++;
    }

    /**
     * Like the constructor above, but keeps the given priority when type is MESSAGE in any letter
     * case.
     */
    public ExecutionEvent(UserContext ctx, String projectName, String projectDescription, String targetName,
            String targetDescription, String taskName, String taskDescription, String message, String type, int priority) {

        this.projectName = (projectName == null) ? "" : projectName;
        this.projectDescription = (projectDescription == null || projectDescription.length() == 0) ? projectName
                : projectDescription;

        this.targetName = (targetName == null) ? "" : targetName;
        this.targetDescription = (targetDescription == null || targetDescription.length() == 0) ? targetName
                : targetDescription;

        this.taskName = (taskName == null) ? "" : taskName;
        this.taskDescription = (taskDescription == null || taskDescription.length() == 0) ? taskName
                : taskDescription;

        this.message = (message == null) ? "" : normalizeMessage(ctx, message);
        this.type = (type == null) ? "" : type;
        if (this.type.equalsIgnoreCase(MESSAGE)) {
            this.priority = priority;
        }
        else {
            this.priority = Project.MSG_INFO;
        }

        created++;
        counter++;
    }

    /**
     * Takes no UserContext, so the message is stored without normalizing. A negative priority is
     * kept for any type: type "STARTTASK" with -1 stores -1, with Project.MSG_ERR it stores
     * MSG_INFO.
     */
    public ExecutionEvent(String projectName, String projectDescription, String targetName, String targetDescription,
            String taskName, String taskDescription, String message, String type, int priority) {

        this.projectName = (projectName == null) ? "" : projectName;
        this.projectDescription = (projectDescription == null || projectDescription.length() == 0) ? projectName
                : projectDescription;

        this.targetName = (targetName == null) ? "" : targetName;
        this.targetDescription = (targetDescription == null || targetDescription.length() == 0) ? targetName
                : targetDescription;

        this.taskName = (taskName == null) ? "" : taskName;
        this.taskDescription = (taskDescription == null || taskDescription.length() == 0) ? taskName
                : taskDescription;

        this.message = (message == null) ? "" : message;
        this.type = (type == null) ? "" : type;
        if (this.type.equalsIgnoreCase(MESSAGE) || priority < 0) {
            this.priority = priority;
        }
        else {
            this.priority = Project.MSG_INFO;
        }

        created++;
        counter++;
    }

    /**
     * Stays 0 unless a caller sets it; no constructor assigns it.
     */
    public int getTargetCallNumber() {
        return targetCallNumber;
    }

    public void setTargetCallNumber(int targetCallNumber) {
        this.targetCallNumber = targetCallNumber;
    }

    /**
     * MSG_ERR and MSG_WARN get their own codes, the warning one a colour name rather than six hex
     * digits; MSG_INFO and every other priority, such as verbose or debug, give "000000".
     */
    public static String getColorCode(int priority) {
        String cc = "000000";
        switch (priority) {
        case Project.MSG_ERR:
            cc = "ba2014";
            break;
        case Project.MSG_WARN:
            cc = "orange";
            break;
        case Project.MSG_INFO:
            cc = "000000";
            break;
        default:
            break;
        }
        return cc;

    }

    /**
     * After the workspace's normalization each backslash is doubled, so a\b becomes a\\b.
     */
    private String normalizeMessage(UserContext ctx, String msg) {
        String nm = ctx.getWorkspace().normalizeMessage(msg);
        return nm.replaceAll("\\\\", "\\\\\\\\");
    }

    public String getType() {
        return type;
    }

    /**
     * Messages longer than 40 characters are cut to 40 and get " ..." appended: a 45-character
     * message yields 44 characters, while one of exactly 40 is returned unchanged.
     */
    public String getAbstract() {
        return (getMessage().length() > abstractLength) ? getMessage().substring(0, abstractLength)
                + " ..." : getMessage();
    }

    public String getMessage() {
        return message;
    }

    /**
     * Escapes the message with HTMLUtilities for output in a page; getMessage returns it raw.
     */
    public String getHtmlmessage() {
        return HTMLUtilities.replaceHTMLCharacters(message);
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getTargetDescription() {
        return targetDescription;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectDescription() {
        return projectDescription;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Unlike the constructors, these setters store null or empty values as given, with no
     * fallback.
     */
    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setTargetDescription(String targetDescription) {
        this.targetDescription = targetDescription;
    }
}
