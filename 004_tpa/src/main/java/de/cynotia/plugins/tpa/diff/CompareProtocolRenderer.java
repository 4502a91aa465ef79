/*
 * Renders a line diff as an HTML table with an expected column and an actual column, each preceded
 * by a line-number cell. printResults walks the difference blocks in file order, printing the
 * equal lines before each block, then the block's rows, then the trailing equal lines. Block rows
 * also go to an optional summary file, while unchanged rows go only to the main output. The
 * line-number width is fixed per call by setLinenrlen, and the fixedcharsize flag selects extra
 * styles and space-preserving escaping.
 */
package de.cynotia.plugins.tpa.diff;

import de.cynotia.common.util.HTMLUtilities;
import de.cynotia.common.util.ParameterResourceBundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Vector;

public class CompareProtocolRenderer {

    /**
     * Set by setLinenrlen; convertLineNumber needs it set first, which printResults does before
     * any row is printed.
     */
    DecimalFormat lineNumberFormatter = null;

    private static final ParameterResourceBundle bundle = ParameterResourceBundle
            .getBundle("de.cynotia.plugins.tpa.diff.messages");

    String linenrformat;

    /**
     * When true, adds the diff.cssfixed style and turns spaces and tabs into non-breaking spaces.
     */
    boolean fixedcharsize = false;

    public boolean isFixedcharsize() {
        return fixedcharsize;
    }

    public void setFixedcharsize(boolean Fixedcharsize) {
        this.fixedcharsize = Fixedcharsize;
    }

    /**
     * Differences must be sorted by position and must not overlap, since the counters only move
     * forward; their indexes are zero-based into oldLines and newLines.
     */
    public void printResults(File outputFile, File summaryFile,
            Vector<FileDifference> differences, String[] oldLines,
            String[] newLines, boolean skipunchanged, boolean writeSummary) throws FileNotFoundException {
        PrintWriter output = new PrintWriter(outputFile);
        PrintWriter summary = null;
        // The summary file is opened when requested or when there is at least one difference; with
        // no differences and writeSummary false, none is written.
        if (writeSummary || differences.size() > 0) {
            summary = new PrintWriter(summaryFile);
        }

        // The width comes from the longer file, e.g. 1234 lines gives four-digit numbers.
        int maxLinesCount = Math.max(oldLines.length, newLines.length);
        setLinenrlen(maxLinesCount);

        printStyles(output);
        if (summary != null) {
            printStyles(summary);
        }

        printTableHeader(output);
        if (summary != null) {
            printTableHeader(summary);
        }

        // show differences
        String oldLine = "";
        String newLine = "";
        int startOld = 0;
        int startNew = 0;

        for (FileDifference d : differences) {

            // first print all lines that were identical in both, before the
            // difference
            while (startOld < d.getStartOld() && startNew < d.getStartNew()) {
                oldLine = "";
                newLine = "";

                if (startOld < d.getStartOld() && startOld < oldLines.length) {
                    oldLine = oldLines[startOld];
                }
                if (startNew < d.getStartNew() && startNew < newLines.length) {
                    newLine = newLines[startNew];
                }

                if (!skipunchanged) {
                    printLinesUnChangedHtml(output, startOld, oldLine, startNew, newLine);

                }

                // increment for next line
                startOld++;
                startNew++;

                output.println();

            }

            // A block spans as many rows as its longer side; e.g. 3 deleted and 1 inserted gives 3
            // rows, and rows 2 and 3 show an empty actual side whose line number is -1 and prints
            // as blank.
            int maxlines = Math.max(d.getNoOfDeletedLinesInOld(),
                    d.getNoOfInsertedLinesInNew());

            int difftype = d.getType();
            int linenrold;
            int linenrnew;

            for (int i = 0; i < maxlines; i++) {
                linenrold = -1;
                linenrnew = -1;
                // The bounds check keeps a block that reaches past the end of the array from
                // throwing; such rows render empty.
                if (i < d.getNoOfDeletedLinesInOld() && d.getStartOld() + i < oldLines.length) {
                    linenrold = d.getStartOld() + i;
                    oldLine = oldLines[linenrold];
                } else {
                    oldLine = "";
                }
                if (i < d.getNoOfInsertedLinesInNew() && d.getStartNew() + i < newLines.length) {
                    linenrnew = d.getStartNew() + i;
                    newLine = newLines[linenrnew];
                } else {
                    newLine = "";
                }

                // The block type picks the renderer: added rows show only the actual side, deleted
                // rows only the expected side, changed rows both.
                if (difftype == FileDifference.ADDED) {
                    printLinesAddedHtml(output, linenrold, oldLine, linenrnew, newLine);
                    if (summary != null) {
                        printLinesAddedHtml(summary, linenrold, oldLine, linenrnew, newLine);
                    }
                } else if (difftype == FileDifference.DELETED) {
                    printLinesDeletedHtml(output, linenrold, oldLine, linenrnew, newLine);
                    if (summary != null) {
                        printLinesDeletedHtml(summary, linenrold, oldLine, linenrnew, newLine);
                    }
                } else {
                    printLinesChangedHtml(output, linenrold, oldLine, linenrnew, newLine);
                    if (summary != null) {
                        printLinesChangedHtml(summary, linenrold, oldLine, linenrnew, newLine);
                    }

                }

            }

            // Resumes right after the block on both sides, so the next equal run starts pairing
            // there.
            startOld = d.getStartOld() + d.getNoOfDeletedLinesInOld();
            startNew = d.getStartNew() + d.getNoOfInsertedLinesInNew();

        }

        // finally output identical lines at end
        while (startOld < oldLines.length && startNew < newLines.length) {

            if (!skipunchanged) {
                printLinesUnChangedHtml(output, startOld, oldLines[startOld], startNew, newLines[startNew]);
            }

            // increment for next line
            startOld++;
            startNew++;
        }

        printTableFooter(output);
        if (summary != null) {
            printTableFooter(summary);
        }

        // Closing flushes the buffered writers; without it the files could stay incomplete.
        output.close();
        if (summary != null ) {
        	summary.close();    
        }

    }

    /**
     * -1 marks a side without a line and gives an empty cell.
     */
    private String convertLineNumber(int linenr) {
        if (linenr == -1) {
            return "";
        }
        // Indexes are zero-based and numbers are shown one-based: index 7 with a four-digit format
        // prints 0008.
        return lineNumberFormatter.format(linenr + 1);

    }

    private void printStyles(PrintWriter output) {

        output.println(bundle.getString("diff.css"));
        if (isFixedcharsize()) {
            output.println(bundle.getString("diff.cssfixed"));
        }
    }

    private void printTableHeader(PrintWriter output) {
        output.println("<table width='100%'>");
        output.println("<thead><th width='1px'>&nbsp;</th><th width='49%'>" + bundle.getString("diff.expected")
                + "</th><th width='1px'>&nbsp;</th><th width='49%'>" + bundle.getString("diff.actual") + "</th></thead>");
    }

    private void printTableFooter(PrintWriter output) {
        output.println("</table>");
    }

    /**
     * Ignores the new-side arguments; the actual columns are left blank.
     */
    protected void printLinesDeletedHtml(PrintWriter output, int linenrold, String oldLine, int linenrnew, String newLine) {
        output.println("<tr><td>" + convertLineNumber(linenrold) + "</td><td class='deleted'>" + escapedLine(oldLine) + "</td><td>&nbsp;</td><td class='deleted'>&nbsp;</td></tr>");
    }

    protected void printLinesAddedHtml(PrintWriter output, int linenrold, String oldLine, int linenrnew, String newLine) {
        output.println("<tr><td>&nbsp;</td><td class='added'>&nbsp;</td><td>" + convertLineNumber(linenrnew) + "</td><td class='added'>"
                + escapedLine(newLine) + "</td></tr>");

    }

    protected void printLinesUnChangedHtml(PrintWriter output, int linenrold, String oldLine, int linenrnew, String newLine) {
        output.println("<tr><td>" + convertLineNumber(linenrold) + "</td><td class='unchanged'>" + escapedLine(oldLine) + "</td><td>"
                + convertLineNumber(linenrnew) + "</td><td class='unchanged'>" + escapedLine(newLine) + "</td></tr>");
    }

    private String escapedLine(String line) {
        line = HTMLUtilities.escape(line);
        if (isFixedcharsize()) {
            String ret = line;
            // Runs after HTML escaping so the inserted entities are not escaped again; each tab
            // becomes four non-breaking spaces.
            ret = ret.replace(" ", "&nbsp;").replace("\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
            return "" + ret + "";
        } else {
            return line;
        }
    }

    protected void printLinesChangedHtml(PrintWriter output, int linenrold, String oldLine, int linenrnew, String newLine) {

        output.println("<tr>");
        output.println("<td>" + convertLineNumber(linenrold) + "</td><td class='changed'>" + escapedLine(oldLine) + "</td>");
        output.println("<td>" + convertLineNumber(linenrnew) + "</td><td class='changed'>" + escapedLine(newLine) + "</td>");
        output.println("</tr>");
    }

    public void setLinenrlen(int maxlen) {
        // Every digit of the count becomes a zero, so 1234 yields the pattern 0000 and every
        // number is padded to four digits.
        String format = ("" + maxlen).replaceAll(".", "0");
        lineNumberFormatter = new DecimalFormat(format);

    }

}
