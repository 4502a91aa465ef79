package de.cynotia.plugins.tpa.diff;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/***
 * Compares two files line by line by searching a longest common subsequence
 * (divide and conquer over middle snakes) and renders the differences as HTML.
 */

public class FileCompare {

    String [] oldLines;
    String [] newLines;

    int maxLineLength = -1;

    Hashtable<String, Integer> allLines = new Hashtable<String,Integer>();
    int nextHashCode = 0;

    boolean fixedcharsize = false;

    public boolean isFixedcharsize() {
        return fixedcharsize;
    }

    public void setFixedcharsize(boolean Fixedcharsize) {
        this.fixedcharsize = Fixedcharsize;
    }


    protected String [] read(File f) throws IOException {

        BufferedReader r = new BufferedReader(new FileReader(f));
        try {
            List<String> lines = new ArrayList<String>();
            String line;
            while ((line = r.readLine()) != null) {
                lines.add(line);
            }
            return (String []) lines.toArray(new String [0]);
        }
        finally {
            r.close();
        }
    }

    /**
     * Maps every distinct line text to a small integer, numbered by first appearance; equal lines
     * in either file get the same number, so comparisons below are integer compares.
     */
    private int getHashCode(String key) {
        Integer a = (Integer) allLines.get(key);
        if (a == null){
            a = new Integer(nextHashCode);
            allLines.put(key, new Integer(a.intValue()));
            nextHashCode++;
        }

        return a.intValue();
    }

    /***
     * Compares the contents of two files line by line and writes the
     * differences to the output and summary files.
     * 
     * @param oldFile The expected file.
     * @param newFile The actual file.
     * @return 1 if differences were found, otherwise 0
     * @exception IOException If an input or output error prevented all files from being compared.
     */
    public int compareFiles(File oldFile, File newFile, File output, File summary, boolean skipunchanged, boolean writeSummary) throws IOException {

        oldLines = read(oldFile);
        newLines = read(newFile);

        int oldSize = oldLines.length;
        int newSize = newLines.length;


        int [] old = new int[oldSize]; // hashcode for every source line
        boolean [] oldMod = new boolean[oldSize]; // specifies a modification at the regarding position / line

        int [] specNew = new int[newSize]; // hashcode for every target line
        boolean [] specNewMod = new boolean[newSize]; // specifies a modification at the regarding position / line

        for(int i=0; i<oldLines.length; i++){
            old[i] = getHashCode(oldLines[i]);
            this.maxLineLength = (oldLines[i].length() > this.maxLineLength) ? oldLines[i].length() : this.maxLineLength;
            oldMod[i] = false;
        }

        for(int i=0; i<newLines.length; i++){
            specNew[i] = getHashCode(newLines[i]);
            this.maxLineLength = (newLines[i].length() > this.maxLineLength) ? newLines[i].length() : this.maxLineLength;
            specNewMod[i] = false;
        }

        // Size bound for the diagonal arrays used by the snake search.
        int size = oldSize + newSize + 1;

        longestCommonSubsequence(old,oldMod,0,oldSize, specNew,specNewMod,0, newSize,
                new int [2*size+2],
                new int [2*size+2]);

        // Runs after the search so each file's change flags are shifted into a stable position
        // before blocks are built.
        optimize(old,oldMod);
        optimize(specNew,specNewMod);

        Vector<FileDifference> dList = createDifferences(old,oldMod,specNew,specNewMod);

        CompareProtocolRenderer cpr = new CompareProtocolRenderer();
        cpr.setFixedcharsize(isFixedcharsize());
        cpr.printResults(output, summary, dList, oldLines, newLines, skipunchanged, writeSummary);

        if (dList.size() > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Slides each run of flagged lines one step later while the line just after the run equals its
     * first line; the result is the same, with the run ending as late as possible.
     */
    private void optimize(int [] a, boolean [] m) {
        int start = 0;
      while (start < a.length)
      {
          while ((start < a.length) && (m[start] == false))
          {
              start++;
          }
        int end = start;
        while ((end < a.length) && (m[end] == true))
        {
            end++;
        }
        // A run reaching the end of the array, or whose following line differs, cannot move, so
        // scanning resumes after it.
        if ((end == a.length) || (a[start] != a[end]))
        {
            start = end;
        }
        else
        {
            m[start] = false;
            m[end] = true;
        }
      }
    }


    /***
     * Finds the middle snake of an optimal edit path between the given
     * ranges of a and b and returns its start position as {x, y}.
     */
    private static int [] shortestMiddleSnake (int [] a,
            int aStart, int aEnd,
            int [] b,
            int bStart, int bEnd,
            int [] VDown, int [] VUp)
    {
      int [] ret = new int[2];

      int maxIndex = a.length+b.length+1;
      // Diagonals (k = x - y) on which the forward and the backward search start.
      int kDown = aStart-bStart;
      int kUp = aEnd-bEnd;
      int delta=(aEnd-aStart) - (bEnd - bStart);
      // Whether the forward or backward pass checks for overlap depends on the parity of the
      // length difference between the two ranges.
      boolean isSumOdd = ((delta & 0x01)!=0);

      // VDown and VUp contain the x values reached on each diagonal k in the
      // corresponding direction; the offsets keep all array indexes positive.
      int downOffset = maxIndex-kDown;
      int upOffset = maxIndex-kUp;
      // Half the combined range length plus one bounds the edit distance searched from each side.
      int maxD = ((aEnd-aStart) + (bEnd-bStart))/2+1;

      VDown[downOffset+kDown+1] = aStart;
      VUp[upOffset+kUp-1] = aEnd;

      for (int d=0; d <= maxD; d++)
      {
          // Extend forward path.
          for (int k=kDown-d; k <= kDown+d; k+=2)
          {
              int x;
              if (k == kDown-d)
              {
                  x = VDown[downOffset+k+1];
              }
              else
              {
                  x = VDown[downOffset+k-1]+1;
                  if ((k < kDown+d) && (VDown[downOffset+k+1] >=x))
                  {
                      x = VDown[downOffset+k+1];
                  }
              }
              int y = x-k;

              // Find a diagonal.
              while (x < aEnd && y < bEnd && a[x] == b[y])
              {
                  x++;
                  y++;
              }
              VDown[downOffset+k] = x;

              // Overlap with the backward path?
              if (isSumOdd && (kUp-d < k) && (k < kUp+d) && (VUp[upOffset+k] <= VDown[downOffset+k]))
              {
                  ret[0] = VDown[downOffset+k];
                  ret[1] = VDown[downOffset+k]-k;
                  return ret;
              }

          }


          // Extend backward path.
          for (int k=kUp-d; k <= kUp+d; k+=2)
          {
              int x;
              if (k == kUp+d)
              {
                  x = VUp[upOffset+k-1];
              }
              else
              {
                  x = VUp[upOffset+k+1]-1;
                  if ((k > kUp-d) && VUp[upOffset+k-1] < x)
                  {
                      x = VUp[upOffset+k-1];
                  }
              }
              int y = x-k;

              // Find a diagonal.
              while ((x > aStart) && (y > bStart) && (a[x-1] == b[y-1]))
              {
                  x--;
                  y--;
              }

              VUp[upOffset+k] = x;

              if (!isSumOdd && kDown-d <= k && k <= kDown+d && VUp[upOffset+k] <= VDown[downOffset+k] )
              {
                  ret[0] = VDown[downOffset+k];
                  ret[1] = VDown[downOffset+k]-k;
                  return ret;
              }

          }

      }

      // Only reached if no overlap was found within maxD, which longestCommonSubsequence does not
      // expect, as it indexes the result directly.
      return null;
    }

    public void longestCommonSubsequence(int [] a, boolean [] aMod, int aStart, int aEnd,
            int [] b, boolean [] bMod, int bStart, int bEnd,  int [] VDown, int [] VUp )
    {
      // Fast walk through equal lines at the start
      while (aStart < aEnd && bStart < bEnd && a[aStart] == b[bStart])
      {
          aStart++;
          bStart++;
      }
      
      // Fast walk through equal lines at the end
      while (aStart < aEnd && bStart < bEnd && a[aEnd-1] == b[bEnd-1])
      {
          --aEnd;
          --bEnd;
      }

      // An empty old range means every remaining new line is inserted; an empty new range means
      // every remaining old line is deleted.
      if (aStart == aEnd)
      {

          // Modify marker vector to indicate the insertion of a line in a.
          while (bStart < bEnd)
          {
              bMod[bStart++] = true;
          }
      }
      else
          if (bStart == bEnd)
          {
              // Modify marker vector for deletion of a line in b.
              while (aStart < aEnd)
              {
                  aMod[aStart++] = true;
              }
          }
          else
          {
              // Find the middle snake and length of an optimal path.
              int [] ret =
                  shortestMiddleSnake(a, aStart, aEnd, b, bStart, bEnd,
                          VDown, VUp);
              // Recurses on both halves around the middle snake; the diagonal arrays are shared
              // scratch space, reused at each level.
              longestCommonSubsequence(a, aMod, aStart, ret[0], b, bMod,
                      bStart, ret[1], VDown, VUp);
              longestCommonSubsequence(a, aMod, ret[0], aEnd, b, bMod, ret[1],
                      bEnd, VDown, VUp);
          }
    }

    /***
     * Scan the tables of which lines are inserted and deleted,
     * producing the list of differences in file order.
     */
    private static Vector<FileDifference> createDifferences(int [] A, boolean [] AMod, int [] B, boolean [] BMod) {

      Vector<FileDifference> dList = new Vector<FileDifference>();
      int lineA = 0;
      int lineB = 0;

      while (lineA < A.length || lineB < B.length)
      {

          // Lines unflagged in both files are matched pairs, consumed together.
          if (
              ((lineA < A.length) && (!AMod[lineA]))
              &&
              ((lineB < B.length) && (!BMod[lineB])))
          {
              // No change at this position.
              lineA++;
              lineB++;
          }
          else
          {
              int startA = lineA;
              int startB = lineB;

              // Collects flagged old lines, or all remaining old lines once the new file is used
              // up, and likewise for the new side, into one block.
              while (lineA < A.length && (lineB >= B.length || AMod[lineA]))
              {
                  lineA++;
              }

              while (lineB < B.length && (lineA >= A.length || BMod[lineB]))
              {
                  lineB++;
              }

              // Guards against adding an empty block; the block may have zero lines on one side
              // only.
              if (startA < lineA || startB < lineB)
              {
                  FileDifference fd = new FileDifference();
                  fd.setOldStart(startA);
                  fd.setNewStart(startB);
                  fd.setNoOfDeletedLinesInOld(lineA-startA);
                  fd.setNoOfInsertedLinesInNew(lineB-startB);

                  dList.add(fd);
              }

          }
      }
      return dList;
    }

}
