package de.cynotia.plugins.tpa;

import de.cynotia.common.util.Entry;
import de.cynotia.common.util.FileUtilities;
import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.common.util.ParsedFile;
import de.cynotia.common.util.XMLUtilities;
import de.cynotia.common.util.ZipUtilities;
import de.cynotia.webline.AccessControlException;
import de.cynotia.webline.ContainerController;
import de.cynotia.webline.DocumentTypeNotFoundException;
import de.cynotia.webline.DuplicateNameException;
import de.cynotia.webline.FolderNotFoundException;
import de.cynotia.webline.IDocumentType;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.InvalidNameException;
import de.cynotia.webline.ItemController;
import de.cynotia.webline.NotFoundException;
import de.cynotia.webline.PluginException;
import de.cynotia.webline.SimplePluginImplementation;
import de.cynotia.webline.UnknownErrorException;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.ant.PluginTaskClassNotFoundException;
import de.cynotia.webline.ant.PluginTaskConfigurationException;
import de.cynotia.webline.repository.IRepository;
import de.cynotia.webline.repository.RepositoryException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Die Klasse TpaExportImport stellt Funktionen f√ºr den Export und Import von Arbeitsbereichen zur Verf√ºgung.
 */
public class TpaExportImport {
  static ParameterResourceBundle bundle = ParameterResourceBundle.getBundle("de/cynotia/plugins/tpa/messages");
  
  SimplePluginImplementation plugin = null;
  IRepository rep = null;
  IWorkspace ws = null;
  UserContext ctx = null;
  
  Vector<Entry> entries = null;
  Vector<String> msg = null;
  
  /**
   * Used both as the read chunk size and as the size of each BufferedOutputStream.
   */
  final int BUFFER = 2048;
  
  //ContainerController and ItemController for new folder and file creation
  ItemController ic = null;
  ContainerController cc = null;
  
  private String zipfile;
  private boolean overwrite = false;
  private boolean savearchive = false;
  
  /**
   * Konstruktor der Klasse TpaExportImport.
   * @param ctx <code>UserContext</code>, Kontext des angemeldeten Benutzers.
   */
  public TpaExportImport(UserContext ctx) {
    this.rep = ctx.getServer().getRepository();
    // The tpa plugin's class must be a SimplePluginImplementation, or this cast fails.
    this.plugin = (SimplePluginImplementation)ctx.getPlugin("tpa").getPluginClass();
    this.ws = ctx.getWorkspace();
    this.msg = new Vector<String>();
    this.entries = new Vector<Entry>();
    this.ic = new ItemController(ctx);
    this.cc = new ContainerController(ctx);
    this.ctx = ctx;
  }
  
  /**
   * Exportiert den Arbeitsbereich von der Weboberfl√§che aus mit dem Dateinamensmuster <code>pattern</code>
   * in das Verzeichnis <code>folder</code>.
   * @param map <code>Map</code>, die Parameter von der Weboberfl√§che des Exports
   * @return <code>Vector</code> mit Status- und Fehlermeldungen.
   */
  public Vector<String> exportTPA(Map<?,?> map) {
    String folder = getStringValue(map, "folder");
    String pattern = getStringValue(map, "pattern");
    
    // Only whether the key is present counts; its value is ignored. The same goes for "overwrite"
    // in the import.
    if (map.containsKey("savearchive"))
      this.savearchive = true;
    
    try {
      File exportfile = createExportFile(this.msg, folder, pattern);
      if (exportfile == null)
        throw new IOException();
    }
    catch (IOException e1) {
      this.msg.add(bundle.getString("exporttestsystem.error.write") + ": " +  folder);
    }
    return this.msg;
  }
  
  /**
   * Exportiert den Arbeitsbereich als Durchf√ºhrungsdienst (muss nicht von einer Weboberfl√§che aus verwendet werden!) mit
   * dem Dateinamensmuster <code>pattern</code> in das Verzeichnis <code>folder</code>.
   * @param folder Wert des Parameters <code>folder</code>, der auf der Weboberfl√§che aus eingegeben w√ºrde.
   * @param savearchive Wert des Parameters <code>savearchive</code>, der auf der Weboberfl√§che aus eingegeben w√ºrde.
   * @param pattern Wert des Parameters <code>pattern</code>, der auf der Weboberfl√§che aus eingegeben w√ºrde.
   * @return abstrakter Dateiname der exportierten Zip-Datei.
   * @throws IOException
   */
  public File exportTestsystem(String folder, boolean savearchive, String pattern) throws IOException {
    this.savearchive = savearchive;
    File exportfile = createExportFile(this.msg, folder, pattern);
    if (exportfile == null)
      return null;
    
    return exportfile;
  }
  
  /**
   * Importiert den Arbeitsbereich als Durchf√ºhrungsdienst (muss nicht von einer Weboberfl√§che aus verwendet werden!) aus der
   * Zip-Datei <code>file</code> in das angemeldete Benutzerprofil.
   * @param file ZIP-Datei als <code>String</code>.
   * @param overwrite Angabe, ob der Inhalt der Zip-Datei im
   * Workspacearchiv des Testprojektes die Dateien, wenn bereits vorhanden, √ºberschreiben soll oder nicht.
   * @throws IOException
   * @throws InvalidNameException
   * @throws DuplicateNameException
   * @throws RepositoryException
   * @throws AccessControlException
   * @throws NotFoundException
   * @throws UnknownErrorException
   * @throws PluginTaskClassNotFoundException
   * @throws PluginTaskConfigurationException
   * @throws PluginException
   */
  public void importTestsystem(String file, boolean overwrite) throws IOException, InvalidNameException, DuplicateNameException, RepositoryException, AccessControlException, NotFoundException, UnknownErrorException, PluginTaskClassNotFoundException, PluginTaskConfigurationException, PluginException {
    // A missing, non-regular or unreadable file raises an IOException with no message, before any
    // state is changed.
    if (new File(file).exists() && new File(file).isFile() && new File(file).canRead()) {
      this.overwrite = overwrite;
      this.zipfile = file;
      // The zip is read twice, first for repository items and then for the archive files, and each
      // pass opens its own stream.
      unzipTestsystem();
      unzipTestArchive();
    }
    else
      throw new IOException();
  }
  
  /**
   * Exportiert den Arbeitsbereich in eine Zip-Datei im angegebenen Verzeichnis.
   * @param msg <code>Vector</code> mit Status- und Fehlermeldungen.
   * @param path Zielverzeichnis als <code>String</code>.
   * @param pattern Wert des Parameters <code>pattern</code>, der auf der Weboberfl√§che aus eingegeben w√ºrde.
   * @return abstrakter Dateiname der exportierten Zip-Datei.
   * @throws IOException
   */
  private File createExportFile(Vector<String> msg, String path, String pattern) throws IOException {
    String workspace = FileUtilities.replaceFileNameCharacters(this.ws.getName());
    String dateString = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    String userpattern = "";
    
    String filename = "";
    if (pattern.length() > 0)
      filename = "TPA_" + dateString + "_" + workspace + "_" + pattern;
    else
      filename = "TPA_" + dateString + "_" + workspace;
    // The whole name is sanitized again because pattern comes from user input. The result is
    // "TPA_<yyyyMMdd_HHmmss>_<workspace>[_<pattern>].zip".
    filename = FileUtilities.replaceFileNameCharacters(filename) + ".zip";
    
    String exportfile = path + File.separator + filename;
    
    String status = "";
    try {
      // check path
      if (!new File(path).exists() || !new File(path).isDirectory()
          || !new File(path).canWrite())
        throw new IOException();
      
      // Success is assumed up front, and the catch blocks below overwrite it.
      status = bundle.getString("exporttestsystem.status.successful");
      
      // write info
      msg.add(bundle.getString("importtestsystem.file.title") +": " + exportfile);
      msg.add(bundle.getString("exporttestsystem.status.pattern", new String[]{pattern}));
     
      // get folders
      String testsystem = this.plugin.getProperty("tpa.folder.testsystem.oid");
      IFolder folder;
      IFolder archive = null;
      
      // Only the subfolders of the test system folder are walked, so items lying directly in it
      // are not exported.
      folder = this.ws.findFolder(testsystem);
      Iterator<IFolder> folders = folder.folders();
      
      msg.add(bundle.getString("exporttestsystem.status.files"));
      
      while(folders.hasNext())
        addFolder(folders.next(), pattern);
      
      if (savearchive) {
        String archivepath = plugin.getProperty("tpa.archive");
        archivepath = this.ctx.getWorkspace().replaceProperties(archivepath);
        File folder2 = new File (archivepath);
        addFolder(folder2);
      }
      
      // The zip is written only after all entries are collected. entries is filled on this
      // instance and never cleared in this class.
      ZipUtilities.zip(entries.iterator(), exportfile);
    }
    catch (RepositoryException e) {
      status = bundle.getString("exporttestsystem.error.unknown", new String[]{e.getMessage()});
    }
    catch (PluginException e) {
      status = bundle.getString("exporttestsystem.error.unknown", new String[]{e.getMessage()});
    }
    catch (UnknownErrorException e) {
      status = bundle.getString("exporttestsystem.error.unknown", new String[]{e.getMessage()});
    }
    catch (NotFoundException e) {
      status = bundle.getString("exporttestsystem.error.notfound");
    }
    finally {
      // The status is inserted at index 0 so it comes before the detail lines, even on failure.
      msg.insertElementAt(status, 0);
    }
    
    File zipfile = new File(exportfile);
    
    // Returns null when no zip was written; exportTPA reports null as a write error.
    if (zipfile.exists())
      return zipfile;
    
    return null;
  }
  
  /**
   * Importiert den Arbeitsbereich von der Weboberfl√§che aus aus der im Parameter <code>file</code> angegebenen Zip-Datei.
   * @param map <code>Map</code>, die Parameter von der Weboberfl√§che des Imports
   * @return <code>Vector</code> mit Status- und Fehlermeldungen.
   */
  public Vector<String> importTestsystem(Map<?,?> map) {
    // The flag is only ever set to true here, never reset.
    if (map.containsKey("overwrite"))
      overwrite = true;
    
    this.zipfile = getStringValue(map, "file");
    
    String status = "";
    
    try {
      
      //nur lesen, wenn eine zip-datei gefunden wurde
      if (!new File(this.zipfile).exists() || !new File(this.zipfile).isFile()
          || !new File(this.zipfile).canRead())
        throw new IOException();

      this.msg.add(bundle.getString("importtestsystem.file.title") +": " + this.zipfile);
      this.msg.add(bundle.getString("importtestsystem.status.overwrite", new String[]{this.overwrite+""}));
      this.msg.add(bundle.getString("importtestsystem.status.files"));
      
      status = bundle.getString("importtestsystem.status.successful");
      
      unzipTestsystem();
      unzipTestArchive();
    }
    catch (IOException e) {
      status = bundle.getString("importtestsystem.error.read") + ": " + this.zipfile;
    }
    catch (InvalidNameException e) {
      status = bundle.getString("importtestsystem.error.unknown", new String[]{e.getMessage()});
    }
    catch (PluginException e) {
      status = bundle.getString("importtestsystem.error.unknown", new String[]{e.getMessage()});
    }
    catch (RepositoryException e) {
      status = bundle.getString("importtestsystem.error.unknown", new String[]{e.getMessage()});
    }
    catch (UnknownErrorException e) {
      status = bundle.getString("importtestsystem.error.unknown", new String[]{e.getMessage()});
    }
    catch (DocumentTypeNotFoundException e) {
      status = bundle.getString("importtestsystem.error.language");
    }
    catch (AccessControlException e) {
      status = bundle.getString("importtestsystem.error.unknown", new String[]{e.getMessage()});
    } 
    catch (PluginTaskClassNotFoundException e) {
      status = bundle.getString("importtestsystem.error.unknown", new String[]{e.getMessage()});
    }
    catch (PluginTaskConfigurationException e) {
      status = bundle.getString("importtestsystem.error.unknown", new String[]{e.getMessage()});
    }
    catch (DuplicateNameException e) {
      status = bundle.getString("importtestsystem.error.unknown", new String[]{e.getMessage()});
    }
    catch (NotFoundException e) {
      status = bundle.getString("importtestsystem.error.unknown", new String[]{e.getMessage()});
    }
    finally {
      this.msg.insertElementAt(status, 0);
    }
    
    return this.msg;
  }
  
  /**
   * Entpackt die Zip-Datei <code>zipfile</code> in den entsprechenden Arbeitsbereich.
   * @throws IOException
   * @throws InvalidNameException
   * @throws RepositoryException
   * @throws AccessControlException
   * @throws NotFoundException
   * @throws UnknownErrorException
   * @throws PluginTaskClassNotFoundException
   * @throws PluginTaskConfigurationException
   * @throws DuplicateNameException
   * @throws PluginException
   */
  private void unzipTestsystem()
  		throws 
      IOException,
      InvalidNameException, 
      RepositoryException, 
      AccessControlException, 
      NotFoundException, 
      UnknownErrorException, 
      PluginTaskClassNotFoundException, 
      PluginTaskConfigurationException, 
      DuplicateNameException, 
      PluginException 
  {
    
    FileInputStream fis = new FileInputStream(zipfile);
    ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fis));
    ZipEntry entry;
    try {
      while((entry = zin.getNextEntry()) != null) {
        // Only entries under "Testsystem" are handled here. Directory entries are skipped because
        // createItem rebuilds folders from each file's path.
        if(entry.getName().startsWith("Testsystem")) {
          //datei oder ordner?
          if (entry.isDirectory()) 
            continue;
        
          // Names are compared in backslash form on every platform, so the folder prefixes from
          // the bundle must use backslashes to match.
          String filename = entry.getName().replaceAll("/", "\\\\");
          // German folder names are tested before English ones, so archives in either language
          // import. The first prefix that matches wins, and names matching none are silently
          // skipped.
          if (filename.startsWith(bundle.getString("importtestsystem.folder.actionwords.de"))) {
            // ActionWord
            createActionWordLibrary(entry);
          }
          else if (filename.startsWith(bundle.getString("importtestsystem.folder.procedures.de"))) {
            // TestProcedure
            createTestProcedure(entry);
          }
          else if (filename.startsWith(bundle.getString("importtestsystem.folder.remote.de"))) {
            // RemoteProcedure
            createRemoteProcedure(entry);
          }
          else if (filename.startsWith(bundle.getString("importtestsystem.folder.parameters.de"))) {
            // Parameterdocument
            createParameterDocument(entry);
          }
          else if (filename.startsWith(bundle.getString("importtestsystem.folder.scripts.de"))) {
            // Script
            createScript(entry);
          }
          else if (filename.startsWith(bundle.getString("importtestsystem.folder.actionwords.en"))) {
            // ActionWord
            createActionWordLibrary(entry);
          }
          else if (filename.startsWith(bundle.getString("importtestsystem.folder.procedures.en"))) {
            // TestProcedure
            createTestProcedure(entry);
          }
          else if (filename.startsWith(bundle.getString("importtestsystem.folder.remote.en"))) {
            // RemoteProcedure
            createRemoteProcedure(entry);
          }
          else if (filename.startsWith(bundle.getString("importtestsystem.folder.parameters.en"))) {
            // Parameterdocument
            createParameterDocument(entry);
          }
          else if (filename.startsWith(bundle.getString("importtestsystem.folder.scripts.en"))) {
            // Script
            createScript(entry);
          }
        } // name startet mit Testsystem
      }
    }
    finally {
      // Closing the ZipInputStream also closes the FileInputStream under it.
      zin.close();
    }
  }
  
  /**
   * Entpackt die Unterordner aus dem archive-Ordner aus der Zip-Datei in den entsprechenden Arbeitsbereich in das archive-Verzeichnis.
   * @throws IOException
   * @throws PluginException
   */
  private void unzipTestArchive() throws IOException, PluginException {
    String path = plugin.getProperty("tpa.archive");
    path = ctx.getWorkspace().replaceProperties(path);
    // The path is cut just before the last "archive", so entries named "archive/..." are extracted
    // next to that directory rather than inside it. For example, "/data/ws/archive" becomes
    // "/data/ws/".
    path = path.substring(0, path.lastIndexOf("archive"));
    FileOutputStream fos = null;
    
    FileInputStream fis = new FileInputStream(zipfile);
    ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fis));
    ZipEntry entry;
    // One timestamp is taken for the whole pass, so every renamed folder and file in one import
    // gets the same suffix.
    String dateString = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    
    // f√ºr jede Datei im archive-Ordner...
    try {
      while((entry = zin.getNextEntry()) != null) {

        byte[] data = new byte[BUFFER];
        int count;
      
        if (entry.getName().startsWith("archive")) {
          // Both separators are turned into the platform separator. The backslash in the
          // replacement escapes that character, because a bare backslash is special in a
          // replacement string.
          String filename = entry.getName().replaceAll("[/\\\\]", "\\" + File.separatorChar);
          int index = filename.lastIndexOf(File.separator);
          String folder = filename.substring(0, index);
          // The file part keeps its leading separator. For example, "archive\sub\a.txt" gives
          // folder "archive\sub" and file "\a.txt".
          String file = filename.substring(index);
        
          // f√ºr jeden Ordnernamen im archive String zerlegen
          String[] names = folder.split("\\" + File.separator);
        
          ParsedFile parsedfile = new ParsedFile(path + File.separator + folder + File.separator + file);
          String msg = "- " + parsedfile.getPathFromBasename("archive");
        
        
          // Without overwrite, nothing existing is replaced. A subtree gets its first subfolder
          // renamed, so "archive/run1/x.log" goes to "archive/run1_<yyyyMMdd_HHmmss>/x.log". A
          // file directly under archive gets the timestamp added to its own name instead.
          if (overwrite == false) {
            if(names.length > 1) {
              // in neues Unterverzeichnis mit Datum legen
              String name = names[1] + "_" + dateString;
              folder = folder.replaceFirst(names[1], name);
              parsedfile = new ParsedFile(path + File.separator + folder + File.separator + file);
              msg = "- " + parsedfile.getPathFromBasename("archive");
            }
            else 
            {
              // Datei mit Bezeichnung_datum versehen
              String name = parsedfile.getFilename() + "_" + dateString + parsedfile.getExtension();
              parsedfile = new ParsedFile(path + File.separator + folder + File.separator + name);
              msg = "- " + parsedfile.getPathFromBasename("archive");
            }
          }
          else
            {
              // Datei ersetzen
              msg += " " + bundle.getString("importtestsystem.status.file.overwritten");
            }
          
            // nur Dateien unterhalb des Zielverzeichnisses entpacken
            if (!isInsideDirectory(new File(path), parsedfile))
              continue;
          
            // Verzeichnis erzeugen
            String dir = path + File.separator + folder;
            // This uses folder after any rename, so the dated subfolder is the one created.
            new File(dir).mkdirs();
          
            // Datei entzippen
            if (!parsedfile.isDirectory()) {
              fos = new FileOutputStream(parsedfile);
          
              BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
              try {
                // ZipInputStream.read returns -1 at the end of the current entry, not at the end
                // of the archive, so this copies exactly one entry.
                while ((count = zin.read(data, 0, BUFFER)) != -1) {
                  dest.write(data, 0, count);
                }
                dest.flush();
              }
              finally {
                // Closing the buffered stream also closes the FileOutputStream under it.
                dest.close();
              }
            }
          
            this.msg.add(msg);
        }
      }
    }
    finally {
      zin.close();
    }
  }
  
  /**
   * Entpackt Bibliothek in den entsprechenden Arbeitsbereich.
   * @param entry <code>ZipEntry</code>.
   * @throws RepositoryException
   * @throws InvalidNameException
   * @throws AccessControlException
   * @throws NotFoundException
   * @throws UnknownErrorException
   * @throws PluginTaskClassNotFoundException
   * @throws PluginTaskConfigurationException
   * @throws DuplicateNameException
   * @throws IOException
   * @throws PluginException
   */
  private void createActionWordLibrary(ZipEntry entry)
    throws 
        RepositoryException,  
        InvalidNameException, 
        AccessControlException, 
        NotFoundException, 
        UnknownErrorException, 
        PluginTaskClassNotFoundException, 
        PluginTaskConfigurationException, 
        DuplicateNameException, 
        IOException, 
        PluginException
  {
    String msg; //notimported, imported, overwritten
    File file;
    
    // Only .xml is imported for this category, and other files are only reported. The extension
    // filters in these create methods match the extensions addFolder(IFolder, String) appends on
    // export.
    if (entry.getName().endsWith(".xml")) {
      String folderoid = this.plugin.getProperty("tpa.folder.actionwordlibraries.oid");
      String doctypename = bundle.getString("newworkspace.doctype.actionwordlibrary.name");
      IDocumentType doctype = this.ws.findDocumentTypeByName(doctypename);
      Properties props = new Properties();
      props.setProperty("docstate", "n./a.");
      props.setProperty("doc", bundle.getString("importtestsystem.defaultdoc.actionwords"));
      props.setProperty("comment", "");
      file = createItem(doctype, entry, folderoid, props);
      
      // IDS L√ñSCHEN !
      try {
        // IDs are stripped from actionword elements and from their nested element descendants.
        // getElementsByTagName matches the qualified name, so the prefixed form "tpa:actionword"
        // needs its own pass.
        Document doc = XMLUtilities.loadXMLDocument(file.getAbsolutePath());
        NodeList nl = doc.getElementsByTagName("actionword");
        for (int i = 0; i < nl.getLength(); i++) {
          Element el = (Element)nl.item(i);
          el.removeAttribute("id");
          NodeList el2 = el.getElementsByTagName("element");
          for (int j = 0; j < el2.getLength(); j++) {
            Element nd = (Element)el2.item(j);
            nd.removeAttribute("id");
          }
        }
        nl = doc.getElementsByTagName("tpa:actionword");
        for (int i = 0; i < nl.getLength(); i++) {
          Element el = (Element)nl.item(i);
          el.removeAttribute("id");
          NodeList el2 = el.getElementsByTagName("element");
          for (int j = 0; j < el2.getLength(); j++) {
            Element nd = (Element)el2.item(j);
            nd.removeAttribute("id");
          }
        }
        XMLUtilities.saveXMLDocument(file, doc);
        msg = "- " + entry.getName().replaceAll("\\\\", "/") + " (IDs purged!)";
        this.msg.add(msg);
      }
      catch (ParserConfigurationException e) {
        msg = "- " + entry.getName().replaceAll("\\\\", "/") + " (IDs not purged!)";
        this.msg.add(msg);
      }
      catch (SAXException e) {
        msg = "- " + entry.getName().replaceAll("\\\\", "/") + " (IDs not purged!)";
        this.msg.add(msg);
      }
    }
    else
    {
      msg = "- " + entry.getName().replaceAll("\\\\", "/") + " " + bundle.getString("importtestsystem.status.file.notimported");
      this.msg.add(msg);
    }
  }
  
  /**
   * Entpackt Testverfahren in den entsprechenden Arbeitsbereich.
   * @param entry <code>ZipEntry</code>.
   * @throws RepositoryException
   * @throws UnknownErrorException
   * @throws NotFoundException
   * @throws InvalidNameException
   * @throws AccessControlException
   * @throws DuplicateNameException
   * @throws PluginTaskClassNotFoundException
   * @throws PluginTaskConfigurationException
   * @throws IOException
   * @throws PluginException
   */
  private void createTestProcedure(ZipEntry entry)
    throws 
      RepositoryException, 
      UnknownErrorException, 
      NotFoundException, 
      InvalidNameException, 
      AccessControlException, 
      DuplicateNameException, 
      PluginTaskClassNotFoundException, 
      PluginTaskConfigurationException, 
      IOException, 
      PluginException
  {
    String msg; //notimported, imported, overwritten
    
    if (entry.getName().endsWith(".xml")) {
      String folderoid = this.plugin.getProperty("tpa.folder.procedures.oid");
      String doctypename = bundle.getString("newworkspace.doctype.procedures.name");
      IDocumentType doctype = this.ws.findDocumentTypeByName(doctypename);
      Properties props = new Properties();
      props.setProperty("docstate", "n./a.");
      props.setProperty("doc", bundle.getString("importtestsystem.defaultdoc.procedures"));
      props.setProperty("comment", "");
      createItem(doctype, entry, folderoid, props);
    }
    else
    {
      msg = "- " + entry.getName().replaceAll("\\\\", "/") + " " + bundle.getString("importtestsystem.status.file.notimported");
      this.msg.add(msg);
    }
  }
  
  /**
   * Entpackt Remote-Automation-Dienste in den entsprechenden Arbeitsbereich.
   * @param entry <code>ZipEntry</code>.
   * @throws RepositoryException
   * @throws InvalidNameException
   * @throws DuplicateNameException
   * @throws UnknownErrorException
   * @throws NotFoundException
   * @throws AccessControlException
   * @throws PluginTaskClassNotFoundException
   * @throws PluginTaskConfigurationException
   * @throws IOException
   * @throws PluginException
   */
  private void createRemoteProcedure(ZipEntry entry)
    throws 
      RepositoryException, 
      InvalidNameException, 
      DuplicateNameException, 
      UnknownErrorException, 
      NotFoundException, 
      AccessControlException, 
      PluginTaskClassNotFoundException, 
      PluginTaskConfigurationException, 
      IOException, 
      PluginException
  {
    String msg; //notimported, imported, overwritten
    
    if (entry.getName().endsWith(".xml")) {
      String folderoid = this.plugin.getProperty("tpa.folder.remote.oid");
      String doctypename = bundle.getString("newworkspace.doctype.remote.name");
      IDocumentType doctype = this.ws.findDocumentTypeByName(doctypename);
      Properties props = new Properties();
      props.setProperty("docstate", "n./a.");
      props.setProperty("doc", bundle.getString("importtestsystem.defaultdoc.remote"));
      props.setProperty("comment", "");
      createItem(doctype, entry, folderoid, props);
    }
    else
    {
      msg = "- " + entry.getName().replaceAll("\\\\", "/") + " " + bundle.getString("importtestsystem.status.file.notimported");
      this.msg.add(msg);
    }
  }
  
  /**
   * Entpackt Parameterdokumente in den entsprechenden Arbeitsbereich.
   * @param entry <code>ZipEntry</code>.
   * @throws RepositoryException
   * @throws InvalidNameException
   * @throws DuplicateNameException
   * @throws UnknownErrorException
   * @throws NotFoundException
   * @throws AccessControlException
   * @throws PluginTaskClassNotFoundException
   * @throws PluginTaskConfigurationException
   * @throws IOException
   * @throws PluginException
   */
  private void createParameterDocument(ZipEntry entry)
    throws 
      RepositoryException, 
      InvalidNameException, 
      DuplicateNameException, 
      UnknownErrorException, 
      NotFoundException, 
      AccessControlException, 
      PluginTaskClassNotFoundException, 
      PluginTaskConfigurationException, 
      IOException, 
      PluginException
  {
    String msg; //notimported, imported, overwritten
    
    if (entry.getName().endsWith(".properties")) {
      String folderoid = this.plugin.getProperty("tpa.folder.parameters.oid");
      String doctypename = bundle.getString("newworkspace.doctype.parameters.name");
      IDocumentType doctype = this.ws.findDocumentTypeByName(doctypename);
      Properties props = new Properties();
      props.setProperty("docstate", "n./a.");
      props.setProperty("doc", bundle.getString("importtestsystem.defaultdoc.parameters"));
      props.setProperty("comment", "");
      createItem(doctype, entry, folderoid, props);
    }
    else
    {
      msg = "- " + entry.getName().replaceAll("\\\\", "/") + " " + bundle.getString("importtestsystem.status.file.notimported");
      this.msg.add(msg);
    }
  }
  
  /**
   * Entpackt Skripte in den entsprechenden Arbeitsbereich.
   * @param entry <code>ZipEntry</code>.
   * @throws RepositoryException
   * @throws InvalidNameException
   * @throws DuplicateNameException
   * @throws UnknownErrorException
   * @throws NotFoundException
   * @throws AccessControlException
   * @throws PluginTaskClassNotFoundException
   * @throws PluginTaskConfigurationException
   * @throws IOException
   * @throws PluginException
   */
  private void createScript(ZipEntry entry)
    throws 
      RepositoryException, 
      InvalidNameException, 
      DuplicateNameException, 
      UnknownErrorException, 
      NotFoundException, 
      AccessControlException, 
      PluginTaskClassNotFoundException, 
      PluginTaskConfigurationException, 
      IOException, 
      PluginException
  {
    String msg; //notimported, imported, overwritten
    
    if (entry.getName().endsWith(".txt")) {
      String folderoid = this.plugin.getProperty("tpa.folder.scripts.oid");
      String doctypename = bundle.getString("newworkspace.doctype.scripts.name");
      IDocumentType doctype = this.ws.findDocumentTypeByName(doctypename);
      Properties props = new Properties();
      props.setProperty("docstate", "n./a.");
      props.setProperty("doc", bundle.getString("importtestsystem.defaultdoc.script"));
      props.setProperty("comment", "");
      createItem(doctype, entry, folderoid, props);
    }
    else
    {
      msg = "- " + entry.getName().replaceAll("\\\\", "/") + " " + bundle.getString("importtestsystem.status.file.notimported");
      this.msg.add(msg);
    }
  }
  
  private File createItem(IDocumentType doctype, ZipEntry entry, String folderoid, Properties props)
      throws 
          UnknownErrorException, 
          NotFoundException, 
          RepositoryException, 
          InvalidNameException, 
          AccessControlException, 
          PluginTaskClassNotFoundException, 
          PluginTaskConfigurationException, 
          DuplicateNameException, 
          IOException
  {
    IItem item = null;
    String msg = "";
    File file = null;
    IFolder folder = checkFolder(this.ws, folderoid);
    
    String escapedpath;
    
    // Eintrag aus ZIP-Datei nicht als String, sondern als ParsedFile verwenden
    String entryName = entry.getName().replaceAll("[/\\\\]", "\\" + File.separatorChar);
    ParsedFile entryFile = new ParsedFile(entryName);
    
    String[] names = entryName.split("\\" + File.separator);
    
    escapedpath = folder.getEscapedPath();
    
    // Ordnerwiederherstellung laut Dateisystem
    for (int i = 2; names.length >= 4 && i < names.length - 1; i++) {
      String folderName = names[i];
      try {
        // The parent is looked up again on each pass because escapedpath grows by one level each
        // time.
        folder = this.ws.findFolderByPath(escapedpath);
        this.cc.createFolder(folder, folderName, "", "folder");
      }
      catch (DuplicateNameException e) {
        // folder exists -> nothing to do
      }
      finally {
        // The path is extended in finally, so an existing folder (DuplicateNameException) is
        // descended into just like a new one.
        escapedpath = escapedpath + "/" +  folderName;
      }
    }
    
    String itemName = "";
    
    try
    {
      // create new file -> no exception -> no overwrite necessary
      folder = this.ws.findFolderByPath(escapedpath);
      item = this.ic.createItem(folder, doctype, entryFile.getFilename(), "", props);
      msg = "- " + item.getEscapedPath();
    }
    catch (DuplicateNameException e)
    {
      //muss √ºberschrieben werden?
      if (!overwrite) {
        itemName = entryFile.getFilename();
        String extension = entryFile.getExtension();
        String dateString = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        entryFile = new ParsedFile(itemName + "_" + dateString + extension);
        item = this.ic.createItem(folder, doctype, entryFile.getFilename(), "", props);
        msg = "- " + item.getEscapedPath();
      }
      else
        {
          // Item existiert: wird ersetzt, wenn die Datei im gleichen Ordner liegt
          item = this.ws.findItemByPath(folder.getEscapedPath() + "/" + entryFile.getFilename());
          msg = "- " + item.getEscapedPath() + " " + bundle.getString("importtestsystem.status.file.overwritten");
        }
    }
    
    //Datei entpacken und in Shared Dir speichern
    File datei = null;
    
    // The content goes into the item's server shared dir as name plus extension. Any old file is
    // deleted first, and the return value of delete is ignored when there was none.
    File sharedir = item.getServerSharedDir();
    datei = new File(sharedir, entryFile.getFilename() + entryFile.getExtension());
    datei.delete();
    
    FileOutputStream fos = new FileOutputStream(datei);
    BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
    int count;
    byte[] data = new byte[BUFFER];
    ZipFile zf = null;
    try {
      // The entry is read through its own ZipFile on the same archive, looked up by entry name.
      // The ZipInputStream being iterated in unzipTestsystem is never read here.
      zf = new ZipFile(zipfile);
      BufferedInputStream is = new BufferedInputStream(zf.getInputStream(entry));
      
      while ((count = is.read(data, 0, BUFFER)) != -1) {
        dest.write(data, 0, count);
      }
      
      dest.flush();
    }
    finally {
      // The nested finally closes the ZipFile even if closing the output throws. Closing the
      // ZipFile also closes the stream taken from it.
      try {
        dest.close();
      }
      finally {
        if (zf != null)
          zf.close();
      }
    }
    
    this.msg.add(msg);
    
    // The written file is returned so createActionWordLibrary can edit it in place.
    return datei;
  }
  
  /**
   * Nimmt die Dateien des Verzeichnisses rekursiv in den Export auf.
   * @param file Verzeichnis als <code>File</code>.
   * @throws IOException
   */
  private void addFolder(File file) throws IOException {
    for (File nextFile : file.listFiles()) {
      // A directory is recursed into and then also added as an entry itself, since there is no
      // continue after the recursion.
      if (nextFile.isDirectory()) {
        addFolder(nextFile);
      }
      
      ParsedFile parsedFile = new ParsedFile(nextFile.getPath());
      String path = parsedFile.getPathOnlyFromBasename("archive");
      
      // Ordner tests und logs sollen nicht exportiert werden
      if (path.contains("archive" + File.separator + "tests") || path.contains("archive" + File.separator + "logs"))
        continue;

      // Eintrag f√ºr ZIP-Datei anlegen
      String shortname = path;
      Entry entry = new Entry (shortname, nextFile); 
      entries.add(entry);
      msg.add(entry.toString());
    }
  }
  
  /**
   * Nimmt die Items des Ordners rekursiv in den Export auf.
   * @param folder <code>IFolder</code>.
   * @param filepattern Wert des Parameters <code>pattern</code>, der auf der Weboberfl√§che aus eingegeben w√ºrde.
   * @throws UnknownErrorException
   * @throws NotFoundException
   * @throws RepositoryException
   * @throws IOException
   * @throws PluginException
   */
  private void addFolder(IFolder folder, String filepattern) throws IOException, UnknownErrorException, NotFoundException, RepositoryException, PluginException {
    Iterator<IItem> items = folder.items();
    while (items.hasNext()) {
      IItem item = items.next();
      
      File sharedir = this.rep.getItemShareLocation(item);
      
      // Dateiendung je nach Dokumenttyp bestimmen, andere Dokumenttypen werden nicht exportiert
      String keyActionwordLibraries = "tpa.documenttype.actionwordlibrary.oid";
      String keyParameter = "tpa.documenttype.parameterdocument.oid";
      String keyRemote = "tpa.documenttype.remote.oid";
      String keyTestProcedure = "tpa.documenttype.procedures.oid";
      String keyScript = "tpa.documenttype.script.oid";
      
      String parameter = this.plugin.getProperty(keyParameter);
      String script = this.plugin.getProperty(keyScript);
      String actionwordlib = this.plugin.getProperty(keyActionwordLibraries);
      String procedure = this.plugin.getProperty(keyTestProcedure);
      String remote = this.plugin.getProperty(keyRemote);
      
      String docoid = item.getDocTypeOID();
      String append = "";
      
      // Only the five configured document types are exported, each with a fixed extension. An item
      // of any other type, or a type whose property is unset, is skipped.
      if (docoid.equals(parameter))
        append =  ".properties";
      else if (docoid.equals(script))
        append =  ".txt";
      else if (docoid.equals(actionwordlib))
        append =  ".xml";
      else if (docoid.equals(procedure))
        append =  ".xml";
      else if (docoid.equals(remote))
        append =  ".xml";
      else
        continue;
      
      String name = item.getName();
      
      File datei = new File(sharedir, name + append);
      // The first character of the folder's escaped path is dropped, so the path is stored without
      // its leading character.
      Entry entry = new Entry(folder.getEscapedPath().substring(1), datei);
      
      // Name (oder der gesamte Pfad) eines Items muss, wenn angegeben, das Muster enthalten
      if (filepattern.length() == 0 
          || item.getName().contains(filepattern) 
          || item.getPath().contains(filepattern))
      {
        entries.add(entry); // Eintrag f√ºr ZIP-Datei anlegen
        this.msg.add(entry.toString());
      }
    }
    
    Iterator<IFolder> folders = folder.folders();
    while (folders.hasNext()) {
      addFolder(folders.next(), filepattern);
    }
  }
  
  /**
   * Methode, die unabh√§ngig von der Existenz einen Eintrag aus einer <code>Map</code> zur√ºckgibt.
   * @param map <code>Map</code>.
   * @param key K√ºrzel.
   * @return Eintrag.
   */
  private String getStringValue(Map<?,?> map, String key) {
    // Values are expected as String[], as in request parameter maps, and the first element is
    // used. A missing key gives null.
    if (map.get(key) != null)
      return ((String[])map.get(key))[0];

    return null;
  }
  
  /**
   * Canonical paths resolve ".." and symbolic links before the prefix test. The trailing separator
   * keeps a sibling such as "/ws/archiveX" from matching the base "/ws/archive".
   */
  private static boolean isInsideDirectory(File base, File file) throws IOException {
    String basePath = base.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    if (!basePath.endsWith(File.separator))
      basePath = basePath + File.separator;
    return filePath.startsWith(basePath);
  }
  
  /**
   * Both a null oid and a folder that is not found give null.
   */
  private IFolder checkFolder(IWorkspace ws, String folderoid) throws RepositoryException {
    if (folderoid == null)
      return null;
    else {
      try {
        return ws.findFolder(folderoid);
      } catch (FolderNotFoundException e) {
        return null;
      }
    }
  }
}
