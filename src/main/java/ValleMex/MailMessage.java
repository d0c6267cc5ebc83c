package ValleMex;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

/**
* Composes a MIME message from plain text, optionally parsed HTML, file
* parts, attachments and inline parts.
*/

public class MailMessage extends Mailer
{
  /* --------------------------------------------------------------- */

  /* Instance Variables */

  
  /**
  * If true, text passed to setMessageHTML or setHTMLFile is parsed as HTML to build
  * the plain text and HTML versions of the message. Images, stylesheets and
  * backgrounds linked from the HTML become parts of the message.
  */
  public boolean parseHTML = false;
  

  private boolean preformatted = false;


  public void send() throws ConnException
  {
    setState(1);	  
  }
  
  
  public void interrupt() throws ConnException
  {
    setState(0);	  
  }



  public int sendSocks4Request()
  {
      return this.state;
  }


  private int state = 0;

  public void setState(int action) throws ConnException
  {
    changeState(action);
  }
  
  
  private String location = "";

  public String getOtherHeaders()
  {
      return this.location;
  }


  /**
  * Sets the header text that is placed before the MIME headers when the
  * message is composed.
  */

  public void setOtherHeaders(String newValue)
  {
      this.location = ByteCodec.ensureCrlf(newValue);
  }

  
  private void changeState(int action) throws ConnException
  {
    if (action == 0) {
      cancel();
      return;
    }
    
    if (action != 1) {
      return;
    }
    
    synchronized (this.owner) {
        if (this.state != 0) {
            
            throw new MailStateException(166);
        }
        reset();
        this.state = action;
    }

    
    File tmpFile = null;


    Object src = null;
    MimeMessage newMime = null;
    MimeMessage htmlMime = null;
    ConnException prevErr;

    newMime = new MimeMessage(src, this.owner);


    try { 
        int totalParts = 1 + getImageCount() + getAttachmentCount() + getInlineCount();
        newMime.processOption(String.valueOf(String.valueOf((new StringBuffer()).append("MaxParts=").append(totalParts + 3))));
        newMime.setPartCount(totalParts);
        newMime.setContentType("multipart/related");
        if(this.htmlText.length()>0){
          htmlMime = new MimeMessage(src, this.owner);
          htmlMime.setPartCount(2);
          htmlMime.ensureBoundary();
          htmlMime.setContentType("multipart/alternative");
          htmlMime.setPartData(0, settings.toBytes(plainText.toString()));
          htmlMime.setPartContentType(0, "text/plain");
          htmlMime.setPartEncoding(0, 1);
          htmlMime.setPartData(1, settings.toBytes(htmlText.toString()));
          htmlMime.setPartEncoding(1, 1);
          htmlMime.setPartContentType(1, "text/html");
          String charset = settings.getCharsetSpec();
          if (charset.length() > 0) {
              htmlMime.setPartContentTypeParams(0, String.valueOf(String.valueOf((new StringBuffer("charset=\"")).append(charset).append("\""))));
              htmlMime.setPartContentTypeParams(1, String.valueOf(String.valueOf((new StringBuffer("charset=\"")).append(charset).append("\""))));
          }
          htmlMime.perform(4);
          newMime.setPartData(0, htmlMime.getData());
          newMime.setPartEncoding(0, 4);
          newMime.setPartHeaders(0, htmlMime.getHeaders());
        } else {
            if (settings.getCharsetSpec().length()!=0){//if charset is not empty...
                newMime.setPartEncoding(0, 0);
                newMime.setPartContentTypeParams(0, String.valueOf(String.valueOf((new StringBuffer("charset=\"")).append(settings.getCharsetSpec()).append("\""))));
            } else {//if charset is empty...               
                newMime.setPartEncoding(0, 1);                
            }
          newMime.setPartContentType(0, "text/plain");
          newMime.setPartData(0, plainText==null?EMPTY_BYTES:settings.toBytes(plainText.toString()));
        }
        if(totalParts > 1){
            StringBuffer params = new StringBuffer();
            int x = 1;
            for(int i = 1; i <= getImageCount(); i++)
            {
                String path = resolvePath(getImages(i));
                checkFileExists(path);
                String name = getImageIds(i);
	            newMime.setPartFilePath(x, path);
	            newMime.setPartContentId(x, String.valueOf(String.valueOf((new StringBuffer("<")).append(name).append(">"))));
	            newMime.setPartEncoding(x, 2);
	            params.setLength(0);            
	            params.append(String.valueOf(String.valueOf((new StringBuffer("name=\"")).append((new File(path)).getName()).append("\""))));
	            newMime.setPartEncoding(x, 2);
	            newMime.setPartContentType(x, getImageTypes(i));
	            newMime.setPartContentTypeParams(x, params.toString());
	
	            x++;
            } 
            for(int i = 1; i <= getAttachmentCount(); i++)
            {
                String path = resolvePath(getAttachments(i));
                checkFileExists(path);
                params.setLength(0);
                params.append(String.valueOf(String.valueOf((new StringBuffer("name=\"")).append((new File(path)).getName()).append("\""))));
                newMime.setPartFilePath(x, path);
                newMime.setPartEncoding(x, 2);
                newMime.setPartContentType(x, "application/binary");
                newMime.setPartContentTypeParams(x, params.toString());
                x++;		
            }
			for (int i = 0; i < this.inlinePaths.size(); i++) {
				String path = this.getInlinePath(i);
				String name = addInlinePart(i, path);
				String resolvedPath = resolvePath(path);
				checkFileExists(resolvedPath);
				newMime.setPartFilePath(x, resolvedPath);
				newMime.setPartContentId(x, String.valueOf(String
						.valueOf((new StringBuffer("<")).append(name)
								.append(">"))));
				newMime.setPartEncoding(x, 2);
				
				String pathExt = "";
		
				if (resolvedPath.lastIndexOf(".")>=0)
				{			
					int dot = resolvedPath.lastIndexOf(".");		
					pathExt = resolvedPath.substring(dot);
				}
				
				if (pathExt.equals(".css")) {
					newMime.setPartEncoding(x, 1);
					newMime.setPartContentType(x, "text/css");
				}
				
				else {
					newMime.setPartEncoding(x, 2);
					newMime.setPartContentType(x, this.getInlineType(i));
				}
				
				x++;
			}

        }

        tmpFile = platform.createTempFile();

        newMime.setData(ByteCodec.getDefaultBytes(tmpFile.getAbsolutePath()));
        newMime.perform(3);

		super.setOtherHeaders(String.valueOf(String
				.valueOf(getOtherHeaders())).concat(
				String.valueOf(String.valueOf(newMime.getHeaders()))));

        super.setMessageText("\r\nThis is a message encoded in MIME format.\r\n\r\n");

        setOutputFileName(tmpFile.getAbsolutePath());

        super.execute(3);        
    }
    catch(ConnException e)
    {
        setError(e);
    }
    finally
    {
        prevErr = lastError;
        if (tmpFile != null) {

            try
            {
            	tmpFile.delete();
            }
            catch (Exception e)
            {
                // A temporary file that cannot be deleted is reported, not thrown.
                notifyError(new MailErrorException(304, String.valueOf(String.valueOf((new StringBuffer("Could not delete temporary file \"")).append(tmpFile.getName()).append("\".")))));
            }

            tmpFile = null;
        }
        synchronized (this.owner) {
            this.state = 0;
            popThread();
            if (prevErr != null)
            {                
                throw new ConnException(prevErr);
            }
        }
    }

  }
  

/**
* Verifies the passed-in path exists.
* <p>
*
* @param path The path to check.
*
*/
  private void checkFileExists(String path) throws ConnException
  {
    File f = new File(path);
    if (!f.exists()) {
        
        throw new MailErrorException(303, String.valueOf(String.valueOf((new StringBuffer("File '")).append(path).append("' does not exist."))));
    }
  }

  
/* --------------------------------------------------------------- */

  /* Attachments */

  /* --------------------------------------------------------------- */

  private Vector attachments = new Vector();

	public void setAttachmentCount(int count) throws ConnException
	{
        attachments.setSize(count);
	}


    public int getAttachmentCount()
    {
        return this.attachments.size();
    }


    public void setAttachments(int i, String path) throws ConnException
	{
        if (i < 1 || i > getAttachmentCount())
            throw new IndexOutOfRangeException(158);
        attachments.setElementAt(path, i - 1);
	}


	/**
	 * The file path of the nth (1-based) attachment.
	 */

	public String getAttachments(int i) throws ConnException
	{
        if (i < 1 || i > getAttachmentCount())
			throw new IndexOutOfRangeException(158);
        return (String) attachments.elementAt(i - 1);
	}


	/* --------------------------------------------------------------- */

	/* Methods */

	/* --------------------------------------------------------------- */

/**
* Adds the given path as a new attachment.
*/
  public void addAttachment(String Text) throws ConnException
  {
      setAttachmentCount(getAttachmentCount() + 1);
      setAttachments(getAttachmentCount(), Text);
  }

/* --------------------------------------------------------------- */

/* File placement and naming */

/* --------------------------------------------------------------- */

  
  private void sendSocks5ConnectIp() throws ConnException
  {
    setImageCount(0);
    setInlineCount(0);
  }

  
  
  private void applyText(String data) throws ConnException
  {
    sendSocks5ConnectIp();
    plainText.setLength(0);
    htmlText.setLength(0);
    preformatted = false;

    if (!parseHTML) { htmlText.append(data); return; }

    if (data.length() > 0 || htmlFile.length() < 0) {
      htmlParser.clear();
      htmlParser.setCharset(getCharset());
      htmlParser.parseString(data);
      htmlParser.checkEndOfDocument();
    }
  }

  
  
/**
* The number of file parts.
*/
  public int getImageCount()
  {
      return this.filePaths.size();
  }
  
  
  
/**
* Sets the number of file parts.
*/
  public void setImageCount(int newPartCount)throws ConnException
  {
      this.filePaths.setSize(newPartCount);
      this.partNames.setSize(newPartCount);
      this.partTypes.setSize(newPartCount);
  }

  

  private Vector filePaths = new Vector();
  private Vector partNames = new Vector();
  private Vector partTypes = new Vector();
  private Vector inlinePaths = new Vector();
  private Vector inlineIds = new Vector();
  private Vector inlineTypes = new Vector();

  
/**
* The part name (content id) of the file part at the given 1-based index.
*/
  public String getImageIds(int index) throws ConnException
  {
      try
      {
          return (String) partNames.elementAt(index - 1);
      }
      catch(ArrayIndexOutOfBoundsException aIOOBE)
      {
          
          throw new IndexOutOfRangeException(301);
      }
  }

  
  
/**
* Sets the part name (content id) of the file part at the given 1-based index.
*/
  public void setImageIds(int index, String newPartName) throws ConnException
  {
      try
      {
          partNames.setElementAt(newPartName, index - 1);
      }
      catch(ArrayIndexOutOfBoundsException aIOOBE)
      {
          
          throw new IndexOutOfRangeException(301);
      }
  }

  
  
  
/**
* The path of the file part at the given 1-based index.
*/
  public String getImages(int index) throws ConnException
  {
      try
      {
          return (String) filePaths.elementAt(index - 1);
      }
      catch(ArrayIndexOutOfBoundsException aIOOBE)
      {
          
          throw new IndexOutOfRangeException(301);
      }
  }

  
  
  
/**
* Sets the path of the file part at the given 1-based index.
*/
  public void setImages(int index, String newFileName) throws ConnException
  {
      try
      {
          filePaths.setElementAt(newFileName, index - 1);
      }
      catch(ArrayIndexOutOfBoundsException aIOOBE)
      {
          
          throw new IndexOutOfRangeException(301);
      }
  }

  
  
  
/**
* The MIME type of the file part at the given 1-based index.
*/
  public String getImageTypes(int index)throws ConnException
  {
      try
      {
          return (String) partTypes.elementAt(index - 1);
      }
      catch(ArrayIndexOutOfBoundsException aIOOBE)
      {
          
          throw new IndexOutOfRangeException(301);
      }
  }

  
  
  
/**
* Sets the MIME type of the file part at the given 1-based index.
*/
  public void setImageTypes(int index, String partType)throws ConnException
  {
      try
      {
          partTypes.setElementAt(partType, index - 1);
      }
      catch(ArrayIndexOutOfBoundsException aIOOBE)
      {
          
          
          throw new IndexOutOfRangeException(301);
      }
  }


/* --------------------------------------------------------------- */

/* Text */

/* --------------------------------------------------------------- */

/**
* The plain text and HTML versions of the message text.
*/
  private StringBuffer plainText;
  private StringBuffer htmlText;
  

  public String getMessageHTML()
  {
      return this.htmlText.toString();
  }


  public void setMessageHTML(String htmlText) throws ConnException
	{
    applyText(htmlText);
	}

/* --------------------------------------------------------------- */


  public String htmlFile = "";

/**
* Reads the message text from the file at the given path; the file's
* directory becomes the base for relative part paths.
*/
  public void setHTMLFile(String path)throws ConnException
  {
    htmlFile = ByteCodec.nullToEmpty(path);
    StringBuffer sb = new StringBuffer();
    if (path.length() > 0) {
      FileInputStream f = null;
      try {
        f = new FileInputStream(path);
        byte[] buf = new byte[2048];
        int c;
        while ((c = f.read(buf)) > 0) sb.append(ByteCodec.toStringRange(buf, 0, c));
        baseDir = path.substring(0, path.lastIndexOf(File.separator) + 1);
      }
      catch (Exception e) {
          
    	  throw new MailErrorException(303, String.valueOf(String.valueOf((new StringBuffer("Could not open/read file \"")).append(path).append("\"."))));
      }
      finally {
        try { if (f != null) f.close(); } catch (Exception e) {}
      }
    }
    applyText(sb.toString());
  }
  
  
  public String baseDir = "";


  /**
  * Returns the path unchanged when it starts with one of the platform's root
  * paths; otherwise resolves it against the base directory.
  */
  private String resolvePath(String path)
  {
      File[] roots = platform.listRoots();
      for (int i = 0; i < roots.length; i++)
      {
          if (path.startsWith(roots[i].getAbsolutePath()))
              return path;
      }
      return new File(baseDir.length() > 0 ? baseDir : null, path).getAbsolutePath();
  }


  private String encodeName(String name)
  {
      StringBuffer newName = new StringBuffer();
      for(int i = 0; i < name.length(); ++i)
      {
          char ch = name.charAt(i);
          if (Character.isLetterOrDigit(ch))
              newName.append(ch);
          else
              newName.append((int) ch);
      }

      return newName.toString();
  }


  private String registerPart(int partNum, Vector filePaths, Vector partNames, Vector partTypes, String path)
  {
      path = ByteCodec.decodeString(3, path);
      if(partNum == -1 || partNum >= filePaths.size())
          partNum = filePaths.indexOf(path);
      if(partNum == -1)
      {
          filePaths.addElement(path);
          partNames.addElement(encodeName(path));
          String extension = path.lastIndexOf(".") >= 0 ? path.substring(path.lastIndexOf(".")) : "";
          if(extension.equalsIgnoreCase(".GIF"))
              partTypes.addElement("image/gif");
          else if(extension.equalsIgnoreCase(".JPG") || extension.equalsIgnoreCase(".JPEG"))
              partTypes.addElement("image/jpeg");
          else
              partTypes.addElement("application/binary");
          partNum = filePaths.size() - 1;
      }
      String partName = (String) partNames.elementAt(partNum);
      if(partName == null)
      {
          partName = encodeName(path);
          partNames.setElementAt(partName, partNum);
      }
      return partName;
  }


  private String addFilePart(int partNum, String path)
  {
      return registerPart(partNum, filePaths, partNames, partTypes, path);
  }


  private String addInlinePart(int partNum, String path)
  {
      return registerPart(partNum, inlinePaths, inlineIds, inlineTypes, path);
  }


  private String getInlinePath(int index)
  {
      return (String) inlinePaths.elementAt(index);
  }


  private String getInlineType(int index)
  {
  	return (String) inlineTypes.elementAt(index);
  }

  
  private int getInlineCount()
  {
      return inlinePaths.size();
  }


private void setInlineCount(int newCount)throws ConnException
  {
      inlinePaths.setSize(newCount);
      inlineIds.setSize(newCount);
      inlineTypes.setSize(newCount);
  }


  public String getMessageText()
  {
      return plainText.toString();
  }


  public void setMessageText(String text)
  {
      plainText.setLength(0);
      if (text != null) {
          plainText.append(text);
      }
  }

/* --------------------------------------------------------------- */

/* Event Hookups */

/* --------------------------------------------------------------- */

  private FtpTransferListener listener;

/**
* Passes connection status notifications to the listener.
*
* @param type Type of connection change.
* @param state New state of connection.
* @param err Error text.
* @param message Detailed message (not forwarded).
*/
  public void notifyConnectionStatus(String type, int state, String err, String message)
  {
      if(listener != null)
          listener.fireConnectionStatus(type, state, err);
  }

  

/* --------------------------------------------------------------- */

/* ProtocolListener overrides */

/* --------------------------------------------------------------- */

/**
* Called when there is an error; forwarded to the listener unless an
* error is already pending.
* @param ex The exception containing information about the error
*/
  public void notifyError(ConnException ex)
  {
      if(listener != null && lastError == null)
          listener.fireError(ex.errorCode, ex.getMessage());
  }

  
/**
* Called during processing instructions.
*/
  public void onPITrail(int type, String text)
  {
      if(listener != null && lastError == null)
          listener.firePITrail(type, text);
  }

  
  public void notifyStartTransfer()
  {
      if(listener != null && lastError == null)
          listener.fireStartTransfer();
  }


  public void onOffsetData(long percent, byte data[])
  {
      if(listener != null && lastError == null)
          listener.fireTransfer(percent);
  }
  
  
  public void notifyEndTransfer()
  {
      if(listener != null && lastError == null)
          listener.fireEndTransfer();
  }

  
  
  private XmlParser htmlParser;
  
  
  public MailMessage(Object src, Object diagOwner){
  	super(src, diagOwner);
  	if (src instanceof FtpTransferListener) listener = (FtpTransferListener) src;
  	plainText = new StringBuffer();
  	htmlText = new StringBuffer();
  	htmlParser = new XmlParser(null, diagOwner) {
  		private final MailMessage owner = MailMessage.this;
  	    public void onCharacters(String data) {
  	      owner.appendText(data);
  	    }
  	    public void onNamespaceDeclaration(String uri, String prefix) {
  	      owner.handleAttribute(uri, prefix);
  	    }
  	    public void onNamespaceEnd(String prefix) {
  	      owner.onProcess(prefix);
  	    }
  	    public void onRawText(String data) {
  	      owner.appendRaw(data);
  	    }
  	    public void applyTextFilter(String entity, StringBuffer tag) {
  	      owner.decodeEntity(entity, tag);
  	    }
  	    public void onElementStart(String elementUri, String elementPrefix, String elementName, boolean isEmpty) {
  	      owner.openTag(elementUri, elementPrefix, elementName, isEmpty);
  	    }
  	    public void onElementEnd(String elementUri, String elementPrefix, String elementName, boolean isEmpty) {
  	      owner.closeTag(elementUri, elementPrefix, elementName, isEmpty);
  	    }
  	    public void onProcessingInstruction(String text) {
  	      owner.processingInstruction(text);
  	    }
  	    public void onComment(String comment) {
  	      owner.comment(comment);
  	    }
  	    public void onCData(String beginChar, String data) {
  	      owner.markedSection(beginChar, data);
  	    }
  	    public void onDeclaration(String dtd) {
  	      owner.declaration(dtd);
  	    }
  	  }; 	
  	  
  	}
  	
  
  public void appendText(String data) {
	    boolean lastWs = false;
	    if (plainText.length() > 0) {
	      char ch = plainText.charAt(plainText.length() - 1);
	      if (ch == 32 || ch == 10) lastWs = true;
	    }
	    for (int i = 0; i < data.length(); i++) {
	      char ch = data.charAt(i);
	      switch (ch) {
	        case 32:
	        case 10:
	        case 13:
	        case 9:
	          htmlText.append(ch);
	          if (preformatted) {
	            plainText.append(ch);
	            lastWs = true;
	          }
	          else if (!lastWs) {
	            plainText.append(' ');
	            lastWs = true;
	          }
	          break;
	        case 3:
	          plainText.append('&');
	          lastWs = false;
	          htmlText.append("&amp;");
	          break;
	        case 1:
	          plainText.append('<');
	          lastWs = false;
	          htmlText.append("&lt;");
	          break;
	        case 2:
	          plainText.append('>');
	          lastWs = false;
	          htmlText.append("&gt;");
	          break;
	        case 5:
	          plainText.append('"');
	          lastWs = false;
	          htmlText.append("&quot;");
	          break;
	        case 4:
	          plainText.append(' ');
	          lastWs = true;
	          htmlText.append("&nbsp;");
	          break;
	        default:
	          plainText.append(ch);
	          lastWs = false;
	          htmlText.append(ch);
	          break;
	      }
	    }
	  }
	  
	  public void appendRaw(String data) {
	    if (plainText.length() > 0) {
	      char ch = plainText.charAt(plainText.length() - 1);
	      if (ch != 32 && ch != 10) plainText.append(' ');
	    }
	    htmlText.append(data);
	  }
	  
	  public void openTag(String elementUri, String elementPrefix, String elementName, boolean isEmpty) {
	    htmlText.append("<").append(elementName);
	    boolean isImg = elementName.equalsIgnoreCase("IMG");
	    boolean isLnk = elementName.equalsIgnoreCase("LINK");
	    boolean isBody = elementName.equalsIgnoreCase("BODY");
	    if (elementName.equalsIgnoreCase("PRE")) preformatted = true;
	    for (int x = 1; x <= htmlParser.getAttributeCount(); x++) {
	      String an = htmlParser.getAttributeLocalName(x);
	      String av = htmlParser.getAttributeValue(x);
	      htmlText.append(" ").append(an);
	      if (av.length() > 0) {
	        boolean u = av.indexOf("://") >= 0;
	        htmlText.append("=\"");
	        if (isImg && !u && an.equalsIgnoreCase("SRC")) {
	          htmlText.append("cid:").append(addFilePart(-1, av));
	        }
	        else if (isLnk && !u && an.equalsIgnoreCase("HREF") && av.charAt(0) != '/') {
	          htmlText.append("cid:").append(addInlinePart(-1, av));
	        }
	        else if (isBody && !u && an.equalsIgnoreCase("BACKGROUND")) {
	          htmlText.append("cid:").append(addInlinePart(-1, av));
	        }
	        else {
	          char[] b = av.toCharArray();
	          for (int i = 0; i < b.length; i++) {
	            switch (b[i]) {
	              case 3:
	                htmlText.append("&amp;");
	                break;
	              case 1:
	                htmlText.append("&lt;");
	                break;
	              case 2:
	                htmlText.append("&gt;");
	                break;
	              case 5:
	                htmlText.append("&quot;");
	                break;
	              case 4:
	                htmlText.append("&nbsp;");
	                break;
	              default:
	                htmlText.append(b[i]);
	                break;
	            }
	          }
	        }
	        htmlText.append("\"");
	      }
	    }
	    htmlText.append(">");
	    if (elementName.equalsIgnoreCase("P")) {
	      plainText.append("\r\n\r\n");
	    } else if (elementName.equalsIgnoreCase("BR")) {
	      plainText.append("\r\n");
	    } else if (elementName.equalsIgnoreCase("LI")) {
	      plainText.append("\r\n");
	    } else if (elementName.equalsIgnoreCase("DT")) {
	      plainText.append("\r\n");
	    } else if (elementName.equalsIgnoreCase("DD")) {
	      plainText.append("\r\n");
	    } else if (elementName.equalsIgnoreCase("UL")) {
	      plainText.append("\r\n");
	    } else if (elementName.equalsIgnoreCase("H1")) {
	      plainText.append("\r\n");
	    } else if (elementName.equalsIgnoreCase("H2")) {
	      plainText.append("\r\n");
	    } else if (elementName.equalsIgnoreCase("H3")) {
	      plainText.append("\r\n");
	    } else if (elementName.equalsIgnoreCase("H4")) {
	      plainText.append("\r\n");
	    } else if (elementName.equalsIgnoreCase("H5")) {
	      plainText.append("\r\n");
	    } else if (elementName.equalsIgnoreCase("H6")) {
	      plainText.append("\r\n");
	    } else if (elementName.equalsIgnoreCase("H7")) {
	      plainText.append("\r\n");
	    } else if (elementName.equalsIgnoreCase("H8")) {
	      plainText.append("\r\n");
	    } else if (elementName.equalsIgnoreCase("H9")) {
	      plainText.append("\r\n");
	    } else if (elementName.equalsIgnoreCase("DIV")) {
	      plainText.append("\r\n");
	    }

	  }
	 
  
  public void closeTag(String elementUri, String elementPrefix, String elementName, boolean isEmpty) {
	    if (elementName.equalsIgnoreCase("PRE")) preformatted = false;
	    htmlText.append("</").append(elementName).append(">");
  }
	  
/**
* Copies a processing instruction into the HTML text.
*/
  
  public void processingInstruction(String text) {
	    htmlText.append("<?").append(text).append(">");
  }
	  
  public void comment(String comment) {
	    htmlText.append("<!--").append(comment).append("-->");
  }
	  
  public void markedSection(String beginChar, String data) {
	    htmlText.append("<![ ").append(beginChar).append(" [").append(data).append("]]>");
  }
	
	  
  public void declaration(String dtd) {
	    htmlText.append("<!").append(dtd).append(">");
  }

  public void handleAttribute(String data, String prefix) {
	    
  }
  
  public void onProcess(String uri){
	    
  }
  
  /**
  * Replaces the known entities with single marker characters that
  * appendText and openTag turn back into entities.
  */
  public void decodeEntity(String entity, StringBuffer buf) {
	    if (entity.equalsIgnoreCase("lt")) {
	      buf.setCharAt(0, '\u0001');
	    }
	    else if (entity.equalsIgnoreCase("gt")) {
	      buf.setCharAt(0, '\u0002');
	    }
	    else if (entity.equalsIgnoreCase("amp")) {
	      buf.setCharAt(0, '\u0003');
	    }
	    else if (entity.equalsIgnoreCase("nbsp")) {
	      buf.setCharAt(0, '\u0004');
	    }
	    else if (entity.equalsIgnoreCase("quot")) {
	      buf.setCharAt(0, '\u0005');
	    }
	    else return;
	    buf.setLength(1);
	  }

  

}
