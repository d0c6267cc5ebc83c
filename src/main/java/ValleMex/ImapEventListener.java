package ValleMex;

/**
 * Receives IMAP client events, one method per event. Each method's comment names the event it
 * fires.
 */
public interface ImapEventListener {

  /**
   * ConnectionStatus : Connection status messages from IMAP4Client
   *
   * @param connEvent ConnectionEvent Type
   * @param statusCode Internal Status Code
   * @param description A textual description of the Status event
   */
  public void fireConnectionStatus(String connEvent, int statusCode, String description);

  /**
   * EndTransfer : Called when a transfer ends.
   *
   */
  public void fireEndTransfer();

  /**
   * Error : Information about errors during data delivery.
   *
   * @param errorCode an integer indicating the error code.
   * @param description a description of the error.
   */
  public void fireError(int errorCode, String description);

  /**
   * MailboxACL : Information about the current mailbox.
   *
   * @param mailbox a short phrase describing the mailbox.
   * @param user the full name of the user whose rights are described in rights
   * @param rights the ACL-rights string given to the specified user
   */
  public void fireMailboxACL(String mailbox, String user, String rights);

  /**
   * MailboxList : Information about the current mailbox.
   *
   * @param flags a space separated list of flags describing the mailbox
   * @param delimiter the delimiter used to separate hierarchical levels of mailboxes
   * @param mailbox the name of the mailbox
   */
  public void fireMailboxList(String flags, String delimiter, String mailbox);

  /**
   * MessageInfo : Information about the current message.
   *
   * @param id the ID of the message.
   * @param from the sender of the message.
   * @param subject the subject of the message.
   * @param date the date string of the message.
   * @param flags flags of the message
   * @param size the message size, in bytes
   */
  public void fireMessageInfo(String id, String from, String subject, String date, String flags, int size);

  /**
   * MessagePart : The MessagePart event is fired when information about a message part should be returned.
   *
   * @param level a string representing a dotted number indicating the message part.
   * @param type the type of the given part.
   * @param encoding the encoding of the part
   * @param charset the character set of the part.
   * @param name the name of the part
   * @param disposition the part's disposition
   * @param parameters further part information
   */
  public void fireMessagePart(String level, int type, String encoding, String charset, String name, String disposition, String parameters);
  
  /**
   * direction is passed as an int whose values are not defined in this interface.
   */
  public void firePITrail(int direction, String pitrail);
  
  /**
   * StartTransfer : Called when a transfer starts.
   *
   */
  public void fireStartTransfer();

  /**
   * Transfer : Fires during data delivery.
   *
   * @param bytesTransferred the number of bytes transferred thus far in the data delivery.
   */
  public void fireTransfer(long bytesTransferred, String textTransferred);
}
