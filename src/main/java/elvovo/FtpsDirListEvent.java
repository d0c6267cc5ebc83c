/*
 * Event holding one directory entry's raw text, file name, directory flag, size and time.
 */
package elvovo;

public class FtpsDirListEvent extends java.util.EventObject {

public String dirEntry = null;
public String fileName = null;
public boolean isDir = false;
public long fileSize = 0;
public String fileTime = null;
public FtpsDirListEvent(Object source) { 
  super(source); 
}
}
