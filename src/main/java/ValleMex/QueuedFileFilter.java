package ValleMex;

import java.io.File;
import java.io.FilenameFilter;

/** Accepts only file names ending in .queued. */
public class QueuedFileFilter implements FilenameFilter {
  public boolean accept(File directory, String qname) {
    // Case-sensitive match. The directory is ignored, so only the name decides.
    return (qname.endsWith(".queued"));
  } 
}
