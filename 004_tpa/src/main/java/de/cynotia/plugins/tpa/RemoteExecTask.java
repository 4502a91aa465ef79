/*
 * Runs a job on a remote task agent as an Ant task and brings its results back. execute builds a
 * numbered job directory and copies the procedure XML into it as build.xml, with the ID token
 * filtered. It asks the agent on the control port for a job port, zips the directory and sends it
 * there, then relays the agent's event fields to the AntRunner referenced as "runner" as
 * ExecutionEvents. Finally it receives a result zip, unpacks it over the job directory and loads
 * result.properties. On the wire, text travels as fields ended by a 0 byte, and a file travels as
 * a decimal length field followed by raw bytes. The optional nested prepare and finish sequences
 * run before the job is sent and after results are loaded.
 */
package de.cynotia.plugins.tpa;

import de.cynotia.common.util.CryptUtilities;
import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.webline.AccessControlException;
import de.cynotia.webline.ExecutionEvent;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IKeyStore;
import de.cynotia.webline.IPlugin;
import de.cynotia.webline.IServer;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.NotFoundException;
import de.cynotia.webline.SimplePluginImplementation;
import de.cynotia.webline.UnknownErrorException;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.ant.AntRunner;
import de.cynotia.webline.repository.RepositoryException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.taskdefs.Property;
import org.apache.tools.ant.taskdefs.Sequential;
import org.apache.tools.ant.taskdefs.optional.EchoProperties;
import org.apache.tools.ant.types.FilterSet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Ant maps the attributes below through their setters; host is stored in the server field. One
 * instance keeps its transfer buffer and nested sequences across a single execute.
 */
public class RemoteExecTask extends Task {

	/**
	 * Supplies the localized directory names and error texts used below.
	 */
	ParameterResourceBundle bundle = ParameterResourceBundle
		.getBundle( "de.cynotia.plugins.tpa.messages" );

	String id = null;

	/**
	 * Joined between the remote procedure folder path and the document name, so a non-empty value
	 * should start with "/".
	 */
	String path = "";

	String workspace = null;

	/**
	 * Either this or file must be set, or execute fails.
	 */
	String document = null;

	String server = null;

	String target = null;

	/**
	 * Empty means no user switch; any other value makes execute look up a password for it in the
	 * key store.
	 */
	String user = "";

	String domain = "";

	String userPwd = "";

	/**
	 * Control port of the task agent; execute rejects -1.
	 */
	int port = 13469;

	/**
	 * Seconds: the window for connect retries and for the agent's port reply in startTaskAgent.
	 */
	int timeout = 30;

	/**
	 * Seconds to sleep between failed connect attempts.
	 */
	int waitonerr = 1;

	/**
	 * When set, this procedure file is used instead of looking up a document in a workspace.
	 */
	File file = null;

	Prepare prepare = null;

	Finish finish = null;

	boolean failonerror = false;

	final int BUFSIZE = 16 * 1024;

	/**
	 * Shared by zip and unzip; reads are capped at BUFFERSIZE, which equals BUFSIZE, so each read
	 * fits the buffer.
	 */
	final byte[] transferBuffer = new byte[BUFSIZE];

	final int BUFFERSIZE = 16384;

	/**
	 * Writes each entry under dest, turning backslashes in entry names into the local separator so
	 * that archives built on Windows unpack here too. Any failure on an entry, including the
	 * containment check, is rethrown as a BuildException that names the entry.
	 */
	void unzip( ZipInputStream in, File dest ) throws Exception {
		dest.mkdirs();
		String destPath = dest.getCanonicalPath();
		// The trailing separator keeps the prefix test from matching a sibling, e.g. dest
		// /jobs/1-a must not accept /jobs/1-ab/x.
		if ( !destPath.endsWith( File.separator ) ) destPath += File.separator;
		ZipEntry entry = in.getNextEntry();
		while ( entry != null ) {
			String filename = "";
			try {
				filename = entry.getName();
				File file = new File( dest, filename.replace( '\\', File.separatorChar ) );
				String filePath = file.getCanonicalPath();
				// Appending the separator to the entry path also lets an entry that resolves to
				// dest itself pass; any entry that resolves outside dest is rejected.
				if ( !( filePath + File.separator ).startsWith( destPath ) ) {
					throw new IOException( "Entry is outside of the target directory" );
				}

				if ( entry.isDirectory() )
					file.mkdirs();
				else {
					File dir = file.getParentFile();
					if ( !dir.exists() ) {
						dir.mkdirs();
					}
					log( "Receiving file " + file.getAbsolutePath() );
					FileOutputStream outstream = new FileOutputStream( file );
					BufferedOutputStream bufstream = new BufferedOutputStream( outstream, BUFFERSIZE );
					int n;
					try {
						// ZipInputStream.read returns -1 at the end of the current entry, so this
						// copies exactly one file.
						while ( ( n = in.read( transferBuffer, 0, BUFFERSIZE ) ) != -1 ) {
							bufstream.write( transferBuffer, 0, n );
						}
					}
					finally {
						bufstream.flush();
						bufstream.close();
						outstream.close();
					}
				}
			}
			catch ( Exception e ) {
				throw new BuildException( "Datei: "
					+ filename
					+ " konnte nicht übertragen werden: ["
					+ e.getClass().getName()
					+ "] "
					+ e
						.getLocalizedMessage(), getLocation() );
			}
			// Advancing after the whole body means a failed entry stops the unpacking at once
			// through the BuildException.
			entry = in.getNextEntry();
		}
	}

	/**
	 * Recurses into subdirectories and names each entry relative to base by cutting off base's
	 * absolute path plus one separator, e.g. base /tmp/job and file /tmp/job/sub/a.txt give
	 * "sub/a.txt". Directories get no entries of their own, so empty ones are not sent.
	 */
	void zip( ZipOutputStream out, File base, File folder ) throws Exception {
		String basestring = base.getAbsolutePath();
		File[] childs = folder.listFiles();
		for ( int i = 0; i < childs.length; i++ ) {
			if ( !childs[ i ].isDirectory() ) {
				String filename = childs[ i ].getAbsolutePath().substring( basestring.length() + 1 );
				log( "Sending file " + childs[ i ].getAbsolutePath() );
				InputStream in = new FileInputStream( childs[ i ] );
				out.putNextEntry( new ZipEntry( filename ) );
				int len;
				while ( ( len = in.read( transferBuffer, 0, BUFFERSIZE ) ) != -1 ) {
					out.write( transferBuffer, 0, len );
					out.flush();
				}
				out.closeEntry();
				out.flush();
				in.close();
			}
			else
				zip( out, base, childs[ i ] );
		}
	}

	/**
	 * Ant calls this for a nested prepare element; a second one throws, so at most one prepare
	 * sequence exists.
	 */
	public Prepare createPrepare() {
		if ( prepare == null ) {
			prepare = new Prepare();
			prepare.setProject( getProject() );
			prepare.setOwningTarget( getOwningTarget() );
			prepare.maybeConfigure();
			return prepare;
		}
		else
			throw new BuildException( "Only one prepare!", getLocation() );
	}

	/**
	 * Same rule for the nested finish element: only one is allowed.
	 */
	public Finish createFinish() {
		if ( finish == null ) {
			finish = new Finish();
			finish.setProject( getProject() );
			finish.setOwningTarget( getOwningTarget() );
			finish.maybeConfigure();
			return finish;
		}
		else
			throw new BuildException( "Only one finish!", getLocation() );
	}

	private String readField( Socket socket ) throws IOException {
		return readField( socket, -1 );
	}

	/**
	 * Reads bytes up to a 0 terminator while the socket timeout is held at 1 second, so the loop
	 * can poll for user termination. timeout is in seconds and a negative value waits forever.
	 * Bytes received before a poll timeout stay in buf, so a field that arrives in pieces is still
	 * joined. Returns null once the wait is used up.
	 */
	private String readField( Socket socket, int timeout ) throws IOException {
		InputStream in = socket.getInputStream();
		int c;
		StringBuffer buf = new StringBuffer();
		// Saved so that the caller's timeout is restored once a field has been read.
		int socktimeout = socket.getSoTimeout();
		socket.setSoTimeout( 1000 );
		long start = System.currentTimeMillis();
		boolean doit = true;
		String result = null;
		while ( doit ) {
			try {
				c = in.read();
				// 0 ends the field and -1 ends the stream; each byte becomes one char.
				while ( c > 0 ) {
					buf = buf.append( (char)c );
					c = in.read();
				}
				result = buf.toString();
				socket.setSoTimeout( socktimeout );
				// The peer closed the connection, so even a partly read field counts as a failure.
				if ( c == -1 ) throw new IOException( "Failed to connect to task agent '"
					+ socket.getInetAddress().getHostAddress()
					+ "' on port "
					+ socket.getPort()
					+ "!" );
				return result;
			}
			catch ( SocketTimeoutException e ) {
				try {
					if ( timeout >= 0 ) {
						// Example: timeout 30 gives up after 30000 ms without a complete field.
						if ( System.currentTimeMillis() - start <= timeout * 1000 ) {
							Thread.sleep( 100 );
						}
						else {
							doit = false;
						}

					}
					else {
						Thread.sleep( 100 );
					}
					// Termination is checked on every 1-second poll, so a user stop takes effect
					// while the agent is silent.
					AntRunner runner = (AntRunner)getProject().getReference( "runner" );
					if ( runner == null ) {
						shutdownConnection( socket );
						throw new IOException( "Unexpected job termination. Job runner not available!" );
					}
					if ( runner.isTerminate() ) {
						shutdownConnection( socket );
						throw new IOException( "Terminated by user!" );
					}
				}
				catch ( Exception e1 ) {
					throw new IOException( "Unexpected error while receiving field ["
						+ e1.getClass().getName()
						+ "]: "
						+ e1
							.getLocalizedMessage() );
				}
			}
		}
		long end = System.currentTimeMillis();
		// Reached only when a non-negative timeout has run out.
		return null;
	}

	public File getFile() {
		return file;
	}

	public void setFile( File file ) {
		this.file = file;
	}

	/**
	 * Encodes with the platform default charset and appends the 0 terminator; a field containing a
	 * 0 byte would be split by the reader.
	 */
	private void writeField( Socket socket, String field ) throws IOException {
		OutputStream out = socket.getOutputStream();
		out.write( field.getBytes() );
		out.write( 0 );
		out.flush();
	}

	/**
	 * Announces the length as a text field and then writes the raw bytes with no terminator, since
	 * the receiver counts bytes. The socket timeout is 20 s while sending and is restored
	 * afterwards.
	 */
	private void sendFile( Socket socket, File f ) throws IOException {
		long length = f.length();
		writeField( socket, "" + length );
		int socktimeout = socket.getSoTimeout();
		socket.setSoTimeout( 20000 );
		OutputStream out = socket.getOutputStream();
		InputStream in = new FileInputStream( f );
		byte[] buffer = new byte[ 16384 ];
		int read = in.read( buffer, 0, buffer.length );
		while ( read > 0 ) {
			out.write( buffer, 0, read );
			// A new read is made only while available() reports buffered bytes; otherwise the loop
			// stops.
			if ( in.available() > 0 ) {
				read = in.read( buffer, 0, buffer.length );
			}
			else {
				read = 0;
			}
		}
		socket.setSoTimeout( socktimeout );
		in.close();
	}

	/**
	 * Reads the length field with no time limit, then copies bytes into a new temp zip until at
	 * least that many have arrived. The caller owns and deletes the returned file.
	 */
	private File receiveFile( Socket socket ) throws IOException {
		int socktimeout = socket.getSoTimeout();
		socket.setSoTimeout( 20000 );
		// readField saves the 20000 ms set above and restores it, so the raw byte reads below use
		// a 20 s timeout.
		String field = readField( socket );
		long length = 0L;
		if ( field == null ) throw new IOException( "Invalid file length: null!" );
		else try {
			length = Long.parseLong( field );
		}
		catch ( NumberFormatException e ) {
			throw new IOException( "Invalid file length: '" + field + "'!" );
		}
		long received = 0L;
		File tmpfile = File.createTempFile( "dte80", ".zip" );
		OutputStream out = new FileOutputStream( tmpfile );
		InputStream in = socket.getInputStream();
		byte[] buffer = new byte[ 16384 ];
		while ( received < length ) {
			int i = in.read( buffer, 0, buffer.length );
			received += i;
			out.write( buffer, 0, i );
		}
		socket.setSoTimeout( socktimeout );
		out.close();
		return tmpfile;
	}

	/**
	 * Opens the control connection and retries within the timeout window, e.g. timeout 30 and
	 * waitonerr 1 give roughly 30 attempts. It then sends user, domain and password as three
	 * fields and reads the agent's reply, which is parsed as the job port. A null or non-numeric
	 * reply returns -1, and no connection at all throws.
	 */
	private int startTaskAgent() throws Exception {
		boolean doit = true;
		Socket socket = null;
		long start = System.currentTimeMillis();
		while ( doit ) {
			try {
				socket = new Socket( getHost(), getPort() );
				doit = false;
			}
			catch ( Exception e ) {
				if ( System.currentTimeMillis() - start <= timeout * 1000 ) {
					Thread.sleep( waitonerr * 1000 );
				}
				else {
					doit = false;
				}
			}
		}
		if ( socket != null ) {
			writeField( socket, getUser() );
			writeField( socket, getDomain() );
			writeField( socket, getUserPwd() );
			String field = readField( socket, timeout );
			// The control connection serves only this exchange; the job itself goes over a second
			// connection to the returned port.
			shutdownConnection( socket );
			if ( field == null ) return -1;
			try {
				return Integer.parseInt( field );
			}
			catch ( NumberFormatException e ) {
				return -1;
			}
		}
		else {
			log( "Failed to contact task server on host '"
				+ getHost()
				+ "' on port '"
				+ getPort()
				+ "'!", Project.MSG_ERR );
			throw new BuildException( "Failed to contact task server on host '"
				+ getHost()
				+ "' on port '"
				+ getPort()
				+ "'!", getLocation() );
		}
	}

	/**
	 * Packs the whole job directory, including build.xml and remote.properties, into a fresh temp
	 * zip; execute deletes it after sending.
	 */
	private File createJobFile( File base ) throws Exception {
		File result = File.createTempFile( "dte80", ".zip" );
		result.delete();
		result.createNewFile();
		ZipOutputStream out = new ZipOutputStream( new FileOutputStream( result ) );
		zip( out, base, base );
		out.close();
		return result;
	}

	/**
	 * Each shutdown step has its own try, so a failure in one still lets the others run; failures
	 * are only logged.
	 */
	private void shutdownConnection( Socket socket ) {
		if ( socket != null && !socket.isClosed() ) {
			try {
				if ( !socket.isInputShutdown() ) socket.shutdownInput();
			}
			catch ( Exception e ) {
				Logger.getLogger( "de.cynotia.webline" ).severe(
					"Failed to close input stream of connection: " + e.getLocalizedMessage() );
			}
			try {
				if ( !socket.isOutputShutdown() ) socket.shutdownOutput();
			}
			catch ( Exception e ) {
				Logger.getLogger( "de.cynotia.webline" ).severe(
					"Failed to close output stream of connection: " + e.getLocalizedMessage() );
			}
			try {
				socket.close();
			}
			catch ( Exception e ) {
				Logger.getLogger( "de.cynotia.webline" ).severe(
					"Failed to close socket of connection: " + e.getLocalizedMessage() );
			}
		}
	}

	/**
	 * Reads fields until one equals "END", ignoring case. An "event" field is followed by type,
	 * name, task, user, system, node and a numeric priority, then by message lines up to
	 * "endevent" or "end". Empty fields are skipped after a 100 ms sleep. Every error, including a
	 * non-numeric priority, becomes a BuildException.
	 */
	private void listenOnBuildEvents( UserContext ctx, Socket socket ) throws BuildException {
		try {
			log( "Protokoll empfangen von " + socket.getInetAddress() );
			AntRunner runner = (AntRunner)getProject().getReference( "runner" );
			String field = readField( socket );
			// The first field is read with no time limit, so this waits until the agent speaks or
			// the user stops the job.
			while ( field == null || field.length() == 0 || !field.equalsIgnoreCase( "END" ) ) {
				if ( field == null || field.length() == 0 ) {
					Thread.sleep( 100 );
				}
				else if ( field.equals( "event" ) ) {

					String type = readField( socket );
					String name = readField( socket );
					// The host prefix tells events from different agents apart in the runner.
					name = "[" + getHost() + "] " + name;
					String job = "";

					String task = readField( socket );
					String user = readField( socket );
					String system = readField( socket );
					String node = readField( socket );

					int priority = Integer.parseInt( readField( socket ) );

					field = readField( socket );
					String message = "";
					while ( !field.equalsIgnoreCase( "endevent" ) && !field.equalsIgnoreCase( "end" ) ) {
						// Each line keeps a trailing newline, e.g. lines "a" and "b" give
						// "a\nb\n".
						message += field + "\n";
						field = "";
						while ( field.length() == 0 ) {
							// The limit is in seconds, so 1000 lets one read wait about 16.7
							// minutes.
							field = readField( socket, 1000 );
							if ( runner.isTerminate() ) {
								shutdownConnection( socket );
								throw new IOException( "Terminated by user!" );
							}
							if ( field == null ) Thread.sleep( 100 );
						}
					}
					ExecutionEvent evt = new ExecutionEvent( ctx, name, job, task, user, system, node, message, type,
						priority );
					runner.addExecutionEvent( evt );
				}
				// Termination is also checked after every top-level field, not only inside
				// messages.
				field = readField( socket, 1000 );
				if ( runner.isTerminate() ) {
					shutdownConnection( socket );
					throw new IOException( "Terminated by user!" );
				}
			}
		}
		catch ( Exception e ) {
			log( "Failed to listen on task agent events: " + e.getLocalizedMessage(), Project.MSG_ERR );
			throw new BuildException( "Failed to listen on events: " + e.getLocalizedMessage(), getLocation() );
		}
	}

	/**
	 * Makes sure two subdirectories with fixed names exist after the results are unpacked; a
	 * failed mkdirs throws.
	 */
	private void prepareResultsRepository( UserContext ctx, File base ) throws BuildException {
		File repository = new File( base, "Ergebnisse" );
		if ( !repository.exists() ) {
			if ( !repository.mkdirs() ) {
				log( "Failed to create directory " + repository, Project.MSG_ERR );
				throw new BuildException( "Failed to create directory " + repository, getLocation() );
			}
		}
		repository = new File( base, "Protokolle" );
		if ( !repository.exists() ) {
			if ( !repository.mkdirs() ) {
				log( "Failed to create directory " + repository, Project.MSG_ERR );
				throw new BuildException( "Failed to create directory " + repository, getLocation() );
			}
		}
	}

	/**
	 * Uses the project's own "usercontext". A null path falls back to "/" and a null document to
	 * "" before the lookup.
	 */
	private File importFromCurrentWorkspace( File base ) throws BuildException, RepositoryException,
			NotFoundException, UnknownErrorException {
		UserContext ctx = null;
		IWorkspace ws = null;
		if ( path == null ) {
			path = "/";
		}
		if ( document == null ) {
			document = "";
		}
		ctx = (UserContext)getProject().getReference( "usercontext" );
		return prepareRemoteProcedureDocument( ctx, base );
	}

	/**
	 * Opens the named workspace for the current user and builds a new context with the same server
	 * and user but that workspace. A denied access and a null result both report missing read
	 * access; an unknown error reports that the workspace could not be opened.
	 */
	private File importFromOtherWorkspace( File base ) throws BuildException, RepositoryException, NotFoundException,
			UnknownErrorException {
		UserContext ctx = null, wctx = null;
		IServer repository = null;
		IWorkspace ws = null;

		if ( path == null ) {
			path = "/";
		}
		if ( document == null ) {
			document = "";
		}
		ctx = (UserContext)getProject().getReference( "usercontext" );
		repository = ctx.getServer();
		try {
			ws = repository.findWorkspace( ctx.getUser(), getWorkspace() );
		}
		catch ( AccessControlException e ) {
			throw new BuildException( "The user '"
				+ ctx.getUser().getName()
				+ "' has no read access to workspace '"
				+ getWorkspace()
				+ "'!", getLocation() );
		}
		catch ( UnknownErrorException e ) {
			throw new BuildException( "Failed to open workspace '" + getWorkspace() + "'!", getLocation() );
		}
		if ( ws == null ) throw new BuildException( "The user '"
			+ ctx.getUser().getName()
			+ "' has no read access to workspace '"
			+ getWorkspace()
			+ "'!", getLocation() );
		wctx = new UserContext();
		wctx.setServer( ctx.getServer() );
		wctx.setWorkspace( ws );
		wctx.setUser( ctx.getUser() );
		return prepareRemoteProcedureDocument( wctx, base );
	}

	/**
	 * Requires the "tpa" plugin and its tpa.folder.remote.oid property, and that folder must exist
	 * even when a file is given. Without a file, the document path is the folder path plus path,
	 * "/" and document, e.g. "/Remote", "/sub" and "Job1" give "/Remote/sub/Job1", and the XML is
	 * read from the item's share location. The chosen procedure is copied to base/build.xml with
	 * the ID token replaced by getId().
	 */
	private File prepareRemoteProcedureDocument( UserContext ctx, File base ) throws RepositoryException,
			NotFoundException, UnknownErrorException {
		IItem item = null;
		File procedure = null;
		File file = null;

		IPlugin plugin = ctx.getPlugin( "tpa" );
		if ( plugin == null ) {
			log( "TPA-Plugin not activated!", Project.MSG_ERR );
			throw new BuildException( "TPA-Plugin not activated!", getLocation() );
		}
		SimplePluginImplementation pi = (SimplePluginImplementation)plugin.getPluginClass();
		String remoteprocfolder = pi.getProperty( "tpa.folder.remote.oid" );
		if ( remoteprocfolder == null ) {
			log( "Remote-Procedure folder not configured!", Project.MSG_ERR );
			throw new BuildException( "Remote-Procedure folder not configured!", getLocation() );
		}
		IFolder rfolder = ctx.getWorkspace().findFolder( remoteprocfolder );
		if ( rfolder == null ) {
			log( "Remote-Procedure folder not found!", Project.MSG_ERR );
			throw new BuildException( "Remote-Procedure folder not found!", getLocation() );
		}
		if ( getFile() == null ) {
			String remoteprocedurepath = rfolder.getPath();
			remoteprocedurepath += getPath() + "/" + getDocument();
			item = ctx.getWorkspace().findItemByPath( remoteprocedurepath );
			if ( item == null ) {
				log( "Remote-Procedure document not found!", Project.MSG_ERR );
				throw new BuildException( "Remote-Procedure-Document not found!", getLocation() );
			}

			File itemfolder = ctx.getServer().getRepository().getItemShareLocation( item );
			procedure = new File( itemfolder, item.getName() + ".xml" );
		}
		else {
			if ( !getFile().exists() ) throw new BuildException( "File " + getFile() + " not found!", getLocation() );
			procedure = getFile();
		}
		// The copy lands in the job directory, so it is zipped along with the job.
		file = new File( base, "build.xml" );
		Copy copy = (Copy)getProject().createTask( "copy" );
		copy.setOwningTarget( getOwningTarget() );
		FilterSet set = copy.createFilterSet();
		set.addFilter( "ID", getId() );
		copy.setFile( procedure );
		copy.setTofile( file );
		copy.execute();

		return file;
	}

	/**
	 * Creates the job directory and four subdirectories named from the bundle, then copies the
	 * procedure in from the file or from a workspace. build.xml must parse as XML. The directory
	 * paths are then published both under id-prefixed names and under the shared remotejob.*
	 * names.
	 */
	private void prepareJobRepository( UserContext ctx, File base ) throws BuildException {
		try {
			if ( !base.exists() ) {
				if ( !base.mkdirs() ) {
					log( "Failed to create directory " + base, Project.MSG_ERR );
					throw new BuildException( "Failed to create directory " + base, getLocation() );
				}
			}
			File results = new File( base, bundle.getString( "remoteexec.directory.results" ) );
			if ( !results.exists() ) {
				if ( !results.mkdirs() ) {
					log( "Failed to create directory " + results, Project.MSG_ERR );
					throw new BuildException( "Failed to create directory " + results, getLocation() );
				}
			}
			File protocols = new File( base, bundle.getString( "remoteexec.directory.protocols" ) );
			if ( !protocols.exists() ) {
				if ( !protocols.mkdirs() ) {
					log( "Failed to create directory " + protocols, Project.MSG_ERR );
					throw new BuildException( "Failed to create directory " + protocols, getLocation() );
				}
			}
			File testdata = new File( base, bundle.getString( "remoteexec.directory.testdata" ) );
			if ( !testdata.exists() ) {
				if ( !testdata.mkdirs() ) {
					log( "Failed to create directory " + testdata, Project.MSG_ERR );
					throw new BuildException( "Failed to create directory " + testdata, getLocation() );
				}
			}
			File scripts = new File( base, bundle.getString( "remoteexec.directory.scripts" ) );
			if ( !scripts.exists() ) {
				if ( !scripts.mkdirs() ) {
					log( "Failed to create directory " + scripts, Project.MSG_ERR );
					throw new BuildException( "Failed to create directory " + scripts, getLocation() );
				}
			}
			// This name carries the echoproperties prefix used in execute, so the target reaches
			// the agent through remote.properties.
			getProject().setProperty( "de.cynotia.tpa.remote.target", getTarget() );
			File job = null;
			// The choice of source follows this order: file first, then workspace if one is named,
			// else the current workspace.
			if ( getFile() != null ) {
				job = prepareRemoteProcedureDocument( ctx, base );
			}
			else {
				if ( getWorkspace() != null ) {
					job = importFromOtherWorkspace( base );
				}
				else {
					job = importFromCurrentWorkspace( base );
				}
			}
			try {
				// well-formedness check only; external entities are not resolved
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
				factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
				factory.newDocumentBuilder().parse( job );
			}
			catch ( Exception e ) {
				String m = bundle.getString( "remoteexec.invalidjob", new String[] { e.getLocalizedMessage() } );
				log( m, Project.MSG_ERR );
				throw new BuildException( m, getLocation() );
			}
			// id-prefixed names keep the paths of several remote tasks apart; the remotejob.*
			// names are shared between them.
			getProject().setProperty( getId() + ".job", base.getAbsolutePath() );
			getProject().setProperty( getId() + ".testdata", testdata.getAbsolutePath() );
			getProject().setProperty( getId() + ".scripts", scripts.getAbsolutePath() );
			getProject().setProperty( getId() + ".results", results.getAbsolutePath() );
			getProject().setProperty( getId() + ".protocols", protocols.getAbsolutePath() );
			getProject().setProperty( "remotejob.job", base.getAbsolutePath() );
			getProject().setProperty( "remotejob.testdata", testdata.getAbsolutePath() );
			getProject().setProperty( "remotejob.scripts", scripts.getAbsolutePath() );
			getProject().setProperty( "remotejob.results", results.getAbsolutePath() );
			getProject().setProperty( "remotejob.protocols", protocols.getAbsolutePath() );
		}
		catch ( BuildException e ) {
			throw e;
		}
		catch ( Exception e ) {
			log( "Failed to initialize remote job repository!", Project.MSG_ERR );
			throw new BuildException( "Failed to initialize remote job repository:" + e.getLocalizedMessage() );
		}
	}

	/**
	 * Runs only when de.cynotia.tpa.protocol.remoteprocedures is unset or true. It reports the
	 * target's .rc and .message properties, which come from the loaded result.properties, through
	 * a protocol task. A non-numeric rc is reported as code 15 with the invalidrc text, and a
	 * missing rc as code 15 with the notrun text.
	 */
	private void protocolResults() throws BuildException {
		String p = getProject().getProperty( "de.cynotia.tpa.protocol.remoteprocedures" );
		if ( p == null ) p = "true";
		if ( Boolean.parseBoolean( p ) ) {
			ProtocolTask task = (ProtocolTask)getProject().createTask( "protocol" );
			task.setOwningTarget( getOwningTarget() );
			String sCode = getProject().getProperty( getTarget() + ".rc" );
			String sMsg = getProject().getProperty( getTarget() + ".message" );
			if ( sCode == null ) sCode = "";
			if ( sMsg == null ) sMsg = "";
			try {
				int code = Integer.parseInt( sCode );
				task.setCode( code );
				task.setMessage( sMsg );
				task.execute();
				// With failonerror, any non-zero code, e.g. rc 3, fails the build after it has
				// been reported.
				if ( failonerror && code != 0 ) {
					log( sMsg, Project.MSG_ERR );
					throw new BuildException( sMsg, getLocation() );
				}
			}
			catch ( NumberFormatException e ) {
				if ( sCode.length() > 0 ) {
					task.setCode( 15 );
					task.setMessage( bundle.getString( "remoteexec.invalidrc", new String[] { sCode } ) );
					task.execute();
				}
				else {
					task.setCode( 15 );
					task.setMessage( bundle.getString( "remoteexec.notrun" ) );
					task.execute();
				}
				// With failonerror, both the empty and the non-numeric case throw using the
				// invalidrc text.
				if ( failonerror ) {
					log( bundle.getString( "remoteexec.invalidrc", new String[] { sCode } ), Project.MSG_ERR );
					throw new BuildException( bundle.getString( "remoteexec.invalidrc", new String[] { sCode } ),
						getLocation() );
				}
			}
		}
	}

	/**
	 * Looks for an account element whose host, domain and user match this task, ignoring case, and
	 * whose port matches exactly. If several match, the last one wins, and null means none
	 * matched. User and password are decrypted when crypted is "true". An account without a
	 * numeric port attribute throws NumberFormatException.
	 */
	private String getPassword( UserContext ctx ) throws BuildException {
		IKeyStore store = ctx.getKeyStore();
		if ( store == null ) {
			log( bundle
				.getString( "remoteexec.nologin" ), Project.MSG_ERR );
			throw new BuildException( bundle
				.getString( "remoteexec.nologin" ), getLocation() );
		}
		Document document = (Document)store.getKeys( "de.cynotia.classic.dte" );
		if ( document == null ) {
			log( bundle
				.getString( "remoteexec.nologin" ), Project.MSG_ERR );
			throw new BuildException( bundle
				.getString( "remoteexec.nologin" ), getLocation() );
		}
		String pwd = null;
		NodeList nl = document.getElementsByTagName( "account" );
		for ( int i = 0; i < nl.getLength(); i++ ) {
			Element el = (Element)nl.item( i );
			boolean crypted = el.hasAttribute( "crypted" ) && el.getAttribute( "crypted" ).equalsIgnoreCase( "true" );
			String user = el.getAttribute( "user" );
			if ( crypted ) user = CryptUtilities.decrypt( user );
			String host = el.getAttribute( "host" );
			String domain = el.getAttribute( "domain" );
			int port = Integer.parseInt( el.getAttribute( "port" ) );
			String password = el.getAttribute( "password" );
			if ( crypted ) password = CryptUtilities.decrypt( password );
			if ( getHost().equalsIgnoreCase( host ) && getDomain().equalsIgnoreCase( domain )
				&& getPort() == port && getUser().equalsIgnoreCase( user ) ) {
				pwd = password;
			}
		}
		return pwd;
	}

	/**
	 * Validates the settings and defaults id and target to the owning target's name. It then bumps
	 * a per-project job counter, builds the job directory and runs prepare before writing
	 * remote.properties. The port comes from the agent, which gets one retry, and the job is sent
	 * to that port. Events are relayed while the job runs, and results are unpacked and loaded
	 * before finish and the protocol run. Exceptions other than BuildException are wrapped with
	 * the server, the port and the exception class.
	 */
	public void execute() throws BuildException {
		if ( server == null ) {
			log( "Missing server", Project.MSG_ERR );
			throw new BuildException( "Please specify a server." );
		}

		if ( port == -1 ) {
			log( "Missing port", Project.MSG_ERR );
			throw new BuildException( "Please specify a port." );
		}

		if ( document == null && file == null ) {
			log( "Missing document", Project.MSG_ERR );
			throw new BuildException( "Please specify a remote job document." );
		}

		if ( id == null ) {
			setId( getOwningTarget().getName() );
		}

		if ( getTarget() == null ) {
			setTarget( getOwningTarget().getName() );
		}

		// The counter makes each job directory unique, e.g. unset gives 1; it is parsed outside
		// the try, so a non-numeric value is not wrapped.
		String sNo = (String)getProject().getProperty( "__DTE80JOBNR__" );
		if ( sNo == null ) sNo = "0";
		int iNo = Integer.parseInt( sNo );
		iNo++;
		getProject().setProperty( "__DTE80JOBNR__", "" + iNo );

		try {
			UserContext ctx = (UserContext)getProject().getReference( "usercontext" );

			if ( !getUser().equalsIgnoreCase( "" ) ) {
				log( "Running Remote Job with user switch! User:" + getUser() );
				userPwd = getPassword( ctx );
				if ( userPwd == null ) {
					log( "Missing pwd for user '"
						+ getUser()
						+ "' on host '"
						+ getHost()
						+ "' in domain '"
						+ getDomain()
						+ "'", Project.MSG_ERR );
					throw new BuildException( "Missing pwd for user '"
						+ getUser()
						+ "' on host '"
						+ getHost()
						+ "' in domain '"
						+ getDomain()
						+ "'", getLocation() );
				}
			}
			else {
				log( "Running Remote Job WITHOUT user switch! User:" + getUser() );
			}

			log( "Prepare Job" );
			File base = new File( getProject().getProperty( "de.cynotia.tpa.job" ) );
			// Example: de.cynotia.tpa.job /data, counter 3 and id "build" give
			// /data/Remote/3-build.
			base = new File( base, "Remote/" + iNo + "-" + getId() );
			base.mkdirs();

			prepareJobRepository( ctx, base );

			// Prepare runs after the directories and build.xml exist, so it can fill them before
			// they are zipped.
			if ( prepare != null ) {
				prepare.execute();
			}

			// Written before zipping so that every property with the de.cynotia.tpa.remote prefix
			// travels with the job.
			EchoProperties echo = (EchoProperties)getProject().createTask( "echoproperties" );
			echo.setOwningTarget( getOwningTarget() );
			echo.setPrefix( "de.cynotia.tpa.remote" );
			echo.setDestfile( new File( base, "remote.properties" ) );
			echo.execute();

			int tcpipport = startTaskAgent();
			if ( tcpipport == -1 ) {
				tcpipport = startTaskAgent();
				if ( tcpipport == -1 ) {
					log( "Failed to connect to task agent! No port submitted!", Project.MSG_ERR );
					throw new BuildException( "Failed to connect to task agent! No port submitted!", getLocation() );
				}
			}

			File jobfile = createJobFile( base );

			Socket socket = null;
			boolean doit = true;
			long start = System.currentTimeMillis();
			while ( doit ) {
				try {
					socket = new Socket( getHost(), tcpipport );
					doit = false;
				}
				catch ( Exception e ) {
					if ( System.currentTimeMillis() - start <= timeout * 1000 ) {
						Thread.sleep( waitonerr * 1000 );
					}
					else {
						doit = false;
					}
				}
			}
			if ( socket != null ) {
				String valkeepalive = getProject().getProperty( "de.cynotia.tpa.tcpip.keepalive" );
				// Keep-alive is on unless the property is exactly "false".
				if ( valkeepalive == null || !valkeepalive.equals( "false" ) ) socket.setKeepAlive( true );
				log( "Sending job" );
				sendFile( socket, jobfile );
				jobfile.delete();
				listenOnBuildEvents( ctx, socket );
				// The result arrives on the same connection after "END" and is read only once the
				// event stream has ended.
				File resfile = receiveFile( socket );

				ZipInputStream in = new ZipInputStream( new FileInputStream( resfile ) );
				unzip( in, base );
				in.close();
				resfile.delete();

				log( "Read result properties!" );
				Property prop = (Property)getProject().createTask( "property" );
				prop.setOwningTarget( getOwningTarget() );
				prop.setFile( new File( base, "result.properties" ) );
				// Loaded before finish and protocolResults, which read the rc and message
				// properties from it.
				prop.execute();

				if ( finish != null ) {
					finish.execute();
				}

				prepareResultsRepository( ctx, base );

				log( "Close connection" );
				shutdownConnection( socket );
				protocolResults();
				log( "Finish!" );
			}
			else {
				log( "Failed to connect to task agent on host '"
					+ getHost()
					+ "', port '"
					+ tcpipport
					+ "'", Project.MSG_ERR );
				throw new BuildException( "Failed to connect to task agent on host '"
					+ getHost()
					+ "', port '"
					+ tcpipport
					+ "'", getLocation() );
			}
		}
		catch ( BuildException e ) {
			throw e;
		}
		catch ( Exception e ) {
			String sMsg = "Remoteausführung auf "
				+ server
				+ " auf Port "
				+ port
				+ " fehlgeschlagen!!!\n\nFehler: ["
				+ e.getClass()
				+ "]: "
				+ e.getLocalizedMessage();
			log( sMsg, Project.MSG_ERR );
			throw new BuildException( sMsg, getLocation() );
		}
	}

	public int getPort() {
		return port;
	}

	public void setPort( int port ) {
		this.port = port;
	}

	public String getDocument() {
		return document;
	}

	public void setDocument( String document ) {
		this.document = document;
	}

	public String getId() {
		return id;
	}

	public void setId( String id ) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath( String path ) {
		this.path = path;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget( String target ) {
		this.target = target;
	}

	public boolean isFailonerror() {
		return failonerror;
	}

	public void setFailonerror( boolean failonerror ) {
		this.failonerror = failonerror;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain( String domain ) {
		this.domain = domain;
	}

	public String getUser() {
		return user;
	}

	/**
	 * "n./a." and "NN", in any case, are turned into an empty user, which turns off the user
	 * switch in execute.
	 */
	public void setUser( String user ) {
		if ( user.equalsIgnoreCase( "n./a." ) || user.equalsIgnoreCase( "NN" ) ) {
			this.user = "";
		}
		else {
			this.user = user;
		}
	}

	public void setHost( String server ) {
		this.server = server;
	}

	public String getHost() {
		return server;
	}

	/**
	 * Filled by execute from the key store; with no user switch it stays empty and is sent as an
	 * empty field.
	 */
	public String getUserPwd() {
		return userPwd;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout( int timeout ) {
		this.timeout = timeout;
	}

	public int getWaitonerr() {
		return waitonerr;
	}

	public void setWaitonerr( int waitonerr ) {
		this.waitonerr = waitonerr;
	}

	/**
	 * Nested sequence run after the job directory and build.xml are prepared and before
	 * remote.properties is written and the job is zipped.
	 */
	public class Prepare extends Sequential {

	}

	/**
	 * Nested sequence run after result.properties has been loaded and before the result
	 * directories are checked and the protocol run.
	 */
	public class Finish extends Sequential {

	}

	public String getWorkspace() {
		return workspace;
	}

	/**
	 * When set, the procedure document is looked up in this workspace instead of the current one.
	 */
	public void setWorkspace( String workspace ) {
		this.workspace = workspace;
	}

}
