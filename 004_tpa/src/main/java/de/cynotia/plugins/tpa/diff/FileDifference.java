package de.cynotia.plugins.tpa.diff;

/**
 * Describes one block of differing lines between an original and a
 * modified file.
 *
 */
public class FileDifference {

    public final static int DELETED = 1;

    public final static int ADDED = 2;

    public final static int CHANGED = 3;

    int startOld = 0;

    int startNew = 0;

    int noOfDeletedLinesInOld = 0;

    int noOfInsertedLinesInNew = 0;

    /***
     * Gets the starting position in the original file.
     * @return The position in the original file.
     */
    public int getStartOld() {
        return startOld;
    }

    /***
     * Sets the starting position in the original file.
     * @param start The position in the original file.
     */
    public void setOldStart(int start) {
        this.startOld = start;
    }

    /***
     * Gets the starting position in the modified file.
     * @return The position in the modified file.
     */
    public int getStartNew() {
        return startNew;
    }

    /***
     * Sets the starting position in the modified file.
     * @param start The position in the modified file.
     */
    public void setNewStart(int start) {
        this.startNew = start;
    }

    /***
     * Gets the length of the change in the original file.
     * @return The length of the change in the original file.
     */
    public int getNoOfDeletedLinesInOld() {
        return noOfDeletedLinesInOld;
    }

    /***
     * Sets the length of the change in the original file.
     * @param deletedLength The length of the change in the original file.
     */
    public void setNoOfDeletedLinesInOld(int deletedLength) {
        this.noOfDeletedLinesInOld = deletedLength;
    }

    /***
     * Gets the length of the change in the modified file.
     * @return The length of the change in the modified file.
     */
    public int getNoOfInsertedLinesInNew() {
        return noOfInsertedLinesInNew;
    }

    /***
     * Sets the length of the change in the modified file.
     * @param addedLength  The length of the change in the modified file.
     */
    public void setNoOfInsertedLinesInNew(int addedLength) {
        this.noOfInsertedLinesInNew = addedLength;
    }

    /**
     * Positions are zero based and the end value is exclusive; a changed block reports only its
     * old file range.
     */
    public String toString(){
        StringBuffer sb = new StringBuffer();
        if(this.getNoOfInsertedLinesInNew()==0){
            sb.append("Deleted: "+this.getStartOld()+" to "+(this.getStartOld()+this.getNoOfDeletedLinesInOld()));
        }else if(this.getNoOfDeletedLinesInOld()==0){
            sb.append("Added: "+this.getStartNew()+" to "+(this.getStartNew()+this.getNoOfInsertedLinesInNew()));
        }else{
            sb.append("Changed: "+this.getStartOld()+" to "+(this.getStartOld()+this.getNoOfDeletedLinesInOld()));
        }
        return sb.toString();
    }

    /**
     * Classifies this block of lines.
     * 
     * @return CHANGED, DELETED or ADDED
     */
    public int getType() {
    	
    	// Lines removed and added together classify as CHANGED; only removed as DELETED; anything
    	// else, including zero lines on both sides, as ADDED.
    	if (noOfDeletedLinesInOld > 0 && getNoOfInsertedLinesInNew() > 0) {
    		return CHANGED;
    	} else if (getNoOfDeletedLinesInOld() > 0) {
    		return DELETED;
    	} else {
    		return ADDED;
    	}
    }

}
