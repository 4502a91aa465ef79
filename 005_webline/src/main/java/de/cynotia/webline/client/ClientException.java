package de.cynotia.webline.client;

/**
 * Public class for exceptions to be recognized
 * 
 */
public class ClientException extends Exception 
    {
    private static final long serialVersionUID = 1L;
    /**
     * Only set by the (String, String) constructor; every other constructor leaves it null, which
     * callers must handle.
     */
    String detailMessage = null;
    
	/**
	 * Empty exception object.
	 */
	public ClientException() 
            {
            super();
            }

	
	/**
	 * Create an exception with a message and a cause
	 * 
	 * @param myEx Throwable object (extended from)
	 */
	public ClientException( String sMessage, Throwable myEx ) 
            {
                super(sMessage,myEx);
            }

	
	/**
	 * Constructor for ClientException
	 * @param string message to thrower
	 */
	public ClientException( String string ) 
            {
            super( string );
            }
    
	
	/**
	 * Create an exception wrapping a cause
	 * 
	 * @param myEx Throwable object (extended from)
	 */
	public ClientException( Throwable myEx ) 
            {
            super( myEx );
            }

	
	/**
        * Call super Constructor and add a message
        * 
        * @param message message as String
        * 
        * @param myException the detail message
        */
	public ClientException( String message, String myException ) 
            {
            // The second argument is a detail text, not a cause, so getCause() stays null for this
            // form.
            super( message );
            detailMessage = myException;
            }

	
	/**
	 * @return String
	 */
	public String getDetailMessage()
		{
		return detailMessage;
		}

        }
