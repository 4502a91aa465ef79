/*
 * Checked exception built directly on Exception, with or without a message.
 */
package de.cynotia.webline;

public class INotFoundException extends Exception{
    public static final long serialVersionUID = 1L;

    public INotFoundException(){
        super();
    }
    
    public INotFoundException(String message){
        super(message);
    }
    
}
