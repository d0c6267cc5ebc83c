package ValleMex;

import java.util.Vector;

public class ImapClient extends LdapSession {
    public static final byte[] okResponse = ByteCodec.getAsciiBytes("0 OK");
    public static final byte[] starttlsCommand = ByteCodec.getAsciiBytes("0 STARTTLS\r\n");
    private String aclUser = "";
    private String aclRights = "";
    public int action = 0;
    private int searchState = 0;
    private String rawCommand = "";
    public String mailbox = "Inbox";
    public String mailboxFlags = "";
    private Vector toAddresses = new Vector();
    private Vector ccAddresses = new Vector();
    private Vector bccAddresses = new Vector();
    public String messageContentEncoding = "";
    public String messageContentType = "";
    public int messageCount = 0;
    public String messageDate = "";
    public String messageDeliveryTime = "";
    public String messageFlags = "";
    public String messageFrom = "";
    public String messageHeaders = "";
    public String messageNetId = "";
    public String messageInReplyTo = "";
    public String messageId = "";
    public String messageReplyTo = "";
    public String messageSender = "";
    public String messageSet = "";
    public int messageSize = 0;
    public String messageSubject = "";
    public String messageText = "";
    private String renameTarget = "";
    public String partId = "";
    public String password = "";
    public int recentMessageCount = 0;
    public String searchCriteria = "";
    public String sortCriteria = "";
    public boolean uidMode = false;
    public boolean peekMode = false;
    public String user = "";
    private String searchResult;
    private boolean selected = false;
    public int startByte;
    public int endByte;
    private boolean retrieveUid = false;
    private String uidValidity = null;
    private boolean searching = false;
    private boolean greetingSeen;
    private String contentEncoding = null;
    private ConnException pendingAuth = null;
    private int tagCounter;
    public ImapEventListener listener = null;

    public ImapClient(Object parent, Object context) {
        super(parent, context);
        if (parent instanceof ImapEventListener) {
            this.listener = (ImapEventListener) parent;
        }
        setTerminator(ComponentState.CRLF_BYTES);
        try {
            setInBufferSize(20000);
            setMaxLineLength(20000);
            setRemotePort(143);
        } catch (ConnException ignored) {
        }
        super.defaultPort = 143;
    }

    public void setErrorLanguage(int language) {
        super.setErrorLanguage(language);
        if (language == 0) {
            settings.primaryCharset = null;
        } else if (language == 1) {
            settings.primaryCharset = "ISO-2022-JP";
        }
    }

    public String applyOption(ParameterAccessor option) throws ConnException {
        if (option.nameEquals("AutoDecodeParts")) {
            if (!option.valueless) {
                this.completeSslHandshake(option.getBooleanValue());
                return "";
            }
            return "" + this.isAutoDecodeParts();
        } else if (option.nameEquals("PrivateRetreiveUID")) {
            if (!option.valueless) {
                this.retrieveUid = option.getBooleanValue();
                return "";
            }
            return "" + this.retrieveUid;
        } else if (option.nameEquals("PrivateUIDValidity")) {
            if (!option.valueless) {
                this.uidValidity = option.getBooleanValue() ? "" : null;
                return "";
            }
            return "" + this.uidValidity;
        } else if (!option.nameEquals("PrivateSimpleSearch")) {
            return super.applyOption(option);
        } else if (!option.valueless) {
            return "";
        } else {
            return this.parseSearchResult();
        }
    }

    public void appendToMailbox() throws ConnException {
        this.performAction(10);
    }

    public void checkMailbox() throws ConnException {
        this.performAction(12);
    }

    public void closeMailbox() throws ConnException {
        this.performAction(14);
    }

    public void connect() throws ConnException {
        this.performAction(2);
    }

    public void copyToMailbox() throws ConnException {
        this.performAction(11);
    }

    public void createMailbox() throws ConnException {
        this.performAction(6);
    }

    public void deleteMailbox() throws ConnException {
        this.performAction(7);
    }

    public void deleteFromMailbox() throws ConnException {
        this.performAction(27);
    }

    public void deleteMailboxACL(String user) throws ConnException {
        this.aclUser = user;
        this.performAction(32);
    }

    public void getMailboxACL() throws ConnException {
        this.performAction(31);
    }

    public void setMailboxACL(String user, String rights) throws ConnException {
        this.aclUser = user;
        this.aclRights = rights;
        this.performAction(33);
    }

    private String parseSearchResult() throws ConnException {
        this.searching = true;
        try {
            this.searchMailbox();
            int first;
            int second;
            if ((first = this.searchResult.indexOf(" ")) == -1 || (second = this.searchResult.indexOf(" ", first + 1)) == -1) {
                return "";
            }
            return this.searchResult.substring(second + 1);
        } finally {
            this.searching = false;
        }
    }

    public void disconnect() throws ConnException {
        this.performAction(3);
    }

    public void setConnected(boolean connected) throws ConnException {
        if (connected) {
            this.connect();
        } else {
            this.disconnect();
        }
    }

    public void examineMailbox() throws ConnException {
        this.performAction(5);
    }

    public void expungeMailbox() throws ConnException {
        this.performAction(13);
    }

    public void fetchMessageHeaders() throws ConnException {
        this.performAction(20);
    }

    public void fetchMessageInfo() throws ConnException {
        this.performAction(19);
    }

    public void fetchMessagePart() throws ConnException {
        if (this.contentEncoding != null) {
            this.contentEncoding = "";
            this.performAction(19);
        }
        this.performAction(22);
    }

    public void fetchMessageText() throws ConnException {
        this.performAction(21);
    }

    public void interrupt() throws ConnException {
        this.performAction(0);
    }

    public void listMailboxes() throws ConnException {
        this.performAction(15);
    }

    public void listSubscribedMailboxes() throws ConnException {
        this.performAction(16);
    }

    public String localizeDate(String name) throws ConnException {
        return StringUtil.toDateTimeString(name);
    }

    public void moveToMailbox() throws ConnException {
        this.performAction(26);
    }

    public void noop() throws ConnException {
        this.performAction(1);
    }

    public void renameMailbox(String target) throws ConnException {
        this.renameTarget = target;
        this.performAction(8);
    }

    public void resetMessageFlags() throws ConnException {
        this.performAction(23);
    }

    public void searchMailbox() throws ConnException {
        this.performAction(9);
    }

    public void selectMailbox() throws ConnException {
        this.performAction(4);
    }

    public void addMessageFlags(String value) throws ConnException {
        this.messageFlags = value;
        this.performAction(24);
    }

    public void subscribeMailbox() throws ConnException {
        this.performAction(17);
    }

    public void unsetMessageFlags() throws ConnException {
        this.performAction(25);
    }

    public void unsubscribeMailbox() throws ConnException {
        this.performAction(18);
    }

    public void setCommand(String command) throws ConnException {
        this.rawCommand = command != null ? command : "";
        this.performAction(28);
    }

    public void setMailbox(String value) throws ConnException {
        this.mailbox = value != null ? value : "";
    }

    public int getMailPort() {
        return super.remotePort;
    }

    public void setMailPort(int port) throws ConnException {
        this.setRemotePort(port);
    }

    public String getMailServer() {
        return super.remoteHost;
    }

    public void setMailServer(String value) throws ConnException {
        this.setRemoteHost(value);
    }

    public String getMessageBCc(int index) {
        try {
            return (String) this.bccAddresses.elementAt(index);
        } catch (ArrayIndexOutOfBoundsException ex) {
            return "";
        }
    }

    public String getMessageCc(int index) {
        try {
            return (String) this.ccAddresses.elementAt(index);
        } catch (ArrayIndexOutOfBoundsException ex) {
            return "";
        }
    }

    public void setMessageFlags(String value) throws ConnException {
        this.messageFlags = value != null ? value : "";
    }

    public void setMessageHeaders(String value) throws ConnException {
        this.messageHeaders = ByteCodec.ensureCrlf(value);
    }

    public void setMessageSet(String value) throws ConnException {
        this.messageSet = value != null ? value : "";
    }

    public void setMessageText(String value) throws ConnException {
        this.messageText = value != null ? value : "";
    }

    public String getMessageTo(int index) {
        try {
            return (String) this.toAddresses.elementAt(index);
        } catch (ArrayIndexOutOfBoundsException ex) {
            return "";
        }
    }

    public void completeSslHandshake(boolean enabled) {
        this.contentEncoding = enabled ? "" : null;
    }

    public boolean isAutoDecodeParts() {
        return this.contentEncoding != null;
    }

    public void setPartId(String value) throws ConnException {
        this.partId = value != null ? value : "";
    }

    public void setPassword(String value) throws ConnException {
        this.password = value != null ? value : "";
    }

    public void setSearchCriteria(String value) throws ConnException {
        this.searchCriteria = value != null ? value : "";
    }

    public void setSortCriteria(String value) throws ConnException {
        this.sortCriteria = value != null ? value : "";
    }

    public void setUser(String value) throws ConnException {
        this.user = value != null ? value : "";
    }

    @Override
    public boolean processRawInput(byte[] data, boolean flag, byte[][] reply) {
        ByteCodec.toLatin1String(data);
        if (this.greetingSeen) {
            if (ByteArrayBuilder.indexOf(data, ImapClient.okResponse) != 0) {
                this.setError(new ImapException(311, "IMAP protocol error. " + ByteCodec.toLatin1String(data) + "."));
            } else {
                return true;
            }
        } else {
            // first greeting: answer with STARTTLS
            this.greetingSeen = true;
            reply[0] = ImapClient.starttlsCommand;
        }
        return false;
    } // end method processRawInput

    @Override
    public void awaitLine() throws ConnException {
        super.awaitLine();
        if (!super.line.endsWith("}")) {
            return;
        }
        // a line ending in {n} announces a literal of n bytes that follows
        StringBuffer buffer = new StringBuffer(super.line);
        while (super.line.endsWith("}")) {
            buffer.append("\r\n");
            int literalLength = parseIntOrZero(super.line.substring(super.line.lastIndexOf(123) + 1,
                    super.line.length() - 1));
            int savedMaxLength = super.maxLineLength;
            this.setMaxLineLength(literalLength);
            this.setTerminator(ComponentState.EMPTY_BYTES);
            super.awaitLine();
            buffer.append(super.line);
            this.setTerminator(ComponentState.CRLF_BYTES);
            this.setMaxLineLength(savedMaxLength);
            super.awaitLine();
            buffer.append(super.line);
        }
        super.line = buffer.toString();
    }

    public static int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private String extractNameValue(String params) {
        ResponseTokenizer tokenizer = new ResponseTokenizer(params);
        while (tokenizer.hasMore()) {
            String key = tokenizer.nextToken();
            String value = tokenizer.nextToken();
            if (key.equalsIgnoreCase("NAME")) {
                return value;
            }
        }
        return "";
    }

    private void parseUnsolicited() {
        ResponseTokenizer tokenizer = new ResponseTokenizer(super.line);
        tokenizer.nextToken();
        String first = tokenizer.nextToken();
        String second = tokenizer.nextToken();
        if (first.equalsIgnoreCase("FLAGS")) {
            this.mailboxFlags = second;
        } else if (second.equalsIgnoreCase("EXISTS")) {
            this.messageCount = parseIntOrZero(first);
        } else if (second.equalsIgnoreCase("RECENT")) {
            this.recentMessageCount = parseIntOrZero(first);
        } else if (this.uidValidity != null && first.equalsIgnoreCase("OK")) {
            int index;
            if ((index = super.line.toLowerCase().indexOf("uidvalidity")) == -1) {
                return;
            }
            int valueStart = index + "uidvalidity".length();
            if ((index = super.line.indexOf("]", valueStart)) == -1) {
                return;
            }
            this.uidValidity = super.line.substring(valueStart, index).trim();
        }
    }

    private void parseListResponse() {
        if (this.parseCountResponse()) {
            return;
        }
        ResponseTokenizer tokenizer = new ResponseTokenizer(super.line);
        tokenizer.nextToken();
        tokenizer.nextToken();
        String mailboxFlags = tokenizer.nextToken();
        String delimiter = tokenizer.nextToken();
        String mailboxName = tokenizer.nextToken();
        this.notifyMailboxList(mailboxName, delimiter, mailboxFlags);
    }

    private String parseAddress(String address) {
        ResponseTokenizer tokenizer = new ResponseTokenizer(address, true);
        StringBuffer buffer = new StringBuffer();
        String name = tokenizer.nextToken();
        if (!name.equalsIgnoreCase("NIL")) {
            buffer.append(settings.decodeHeader(name) + " ");
        }
        tokenizer.nextToken();
        buffer.append("<" + tokenizer.nextToken() + "@" + tokenizer.nextToken() + ">");
        return buffer.toString();
    }

    private String parseAddressList(String list) {
        if (!list.equalsIgnoreCase("NIL") && !list.equals("()")) {
            ResponseTokenizer tokenizer = new ResponseTokenizer(list, true);
            String entry = tokenizer.readToken(false);
            StringBuffer buffer = new StringBuffer(this.parseAddress(entry));
            while ((entry = tokenizer.readToken(false)).length() > 0) {
                buffer.append(", ").append(this.parseAddress(entry));
            }
            return buffer.toString();
        }
        return "";
    }

    private Vector parseAddressVector(String list) {
        Vector result = new Vector();
        if (!list.equalsIgnoreCase("NIL") && !list.equals("()")) {
            ResponseTokenizer tokenizer = new ResponseTokenizer(list, true);
            result.addElement(this.parseAddress(tokenizer.readToken(false)));
            String entry;
            while ((entry = tokenizer.readToken(false)).length() > 0) {
                result.addElement(this.parseAddress(entry));
            }
            return result;
        }
        return result;
    }

    private void parseEnvelope(String envelope) {
        ResponseTokenizer tokenizer = new ResponseTokenizer(envelope, true);
        this.messageDate = tokenizer.nextToken();
        if (this.messageDate.equals("NIL")) {
            this.messageDate = "";
        }
        this.messageSubject = settings.decodeHeader(tokenizer.nextToken());
        if (this.messageSubject.equals("NIL")) {
            this.messageSubject = "";
        }
        this.messageFrom = this.parseAddressList(tokenizer.readToken(false));
        this.messageSender = this.parseAddressList(tokenizer.readToken(false));
        this.messageReplyTo = this.parseAddressList(tokenizer.readToken(false));
        this.toAddresses = this.parseAddressVector(tokenizer.readToken(false));
        this.ccAddresses = this.parseAddressVector(tokenizer.readToken(false));
        this.bccAddresses = this.parseAddressVector(tokenizer.readToken(false));
        this.messageInReplyTo = tokenizer.nextToken();
        if (this.messageInReplyTo.equals("NIL")) {
            this.messageInReplyTo = "";
        }
        this.messageId = tokenizer.nextToken();
        if (this.messageId.equals("NIL")) {
            this.messageId = "";
        }
    }

    private boolean parseCountResponse() {
        ResponseTokenizer tokenizer = new ResponseTokenizer(super.line);
        tokenizer.nextToken();
        String count = tokenizer.nextToken();
        String keyword = tokenizer.nextToken();
        if (keyword.equalsIgnoreCase("EXISTS")) {
            this.messageCount = parseIntOrZero(count);
            return true;
        } else if (keyword.equalsIgnoreCase("RECENT")) {
            this.recentMessageCount = parseIntOrZero(count);
            return true;
        } else {
            return false;
        }
    }

    private void parseBodyStructure(String structure) {
        ResponseTokenizer tokenizer = new ResponseTokenizer(structure, true);
        String first = tokenizer.readToken(false);
        if (first.startsWith("(")) {
            StringBuffer subtypeBuffer = new StringBuffer();
            ResponseTokenizer.readQuotedInto(tokenizer.lastQuotedValue(), 0, subtypeBuffer);
            String subtype = subtypeBuffer.toString();
            this.messageContentType = "multipart/" + subtype;
            int partIndex = 1;
            for (; first.startsWith("(");
                    first = tokenizer.readToken(false)) {
                this.parseBodyPart(first, "" + partIndex++, subtype);
            }
            return;
        }
        this.messageContentType = first + "/" + tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        this.messageContentEncoding = tokenizer.nextToken();
    }

    private void parseBodyPart(String part, String partNumber, String parentSubtype) {
        ResponseTokenizer tokenizer = new ResponseTokenizer(part, true);
        String first = tokenizer.readToken(false);
        if (first.startsWith("(")) {
            String subtype = tokenizer.lastQuotedValue();
            int partIndex = 1;
            for (; first.startsWith("(");
                    first = tokenizer.readToken(false)) {
                this.parseBodyPart(first, "" + (partNumber.length() != 0 ? partNumber + "." : partNumber) + partIndex++, subtype);
            }
            return;
        }
        String partType = (first.toLowerCase() + '/' + tokenizer.nextToken()).toLowerCase();
        String parameters = tokenizer.nextToken();
        tokenizer.nextToken(); // id
        tokenizer.nextToken(); // description
        String encoding = tokenizer.nextToken(); // encoding
        int partSize = parseIntOrZero(tokenizer.nextToken());
        if (partType.equalsIgnoreCase("message/rfc822")) {
            this.notifyMessagePart(partNumber, partSize, partType, "", encoding, parameters, parentSubtype);
            tokenizer.nextToken();
            first = tokenizer.readToken(false);
            if (first.length() == 0) {
                return;
            }
            String nestedNumber;
            if (first.length() > 1 && first.charAt(1) != "(".charAt(0)) {
                nestedNumber = partNumber + ".1";
            } else {
                nestedNumber = partNumber;
            }
            this.parseBodyPart(first, nestedNumber, "");
            return;
        }
        String paramList = "";
        try {
            paramList = parameters.substring(1, parameters.length() - 1);
        } catch (IndexOutOfBoundsException ignored) {
            // ignore
        }
        String name = this.extractNameValue(paramList);
        this.handleMessagePart(partNumber, partSize, partType, name, encoding, parameters, parentSubtype);
    }

    private void parseFetchResponse() {
        this.messageSubject = "";
        this.messageContentType = "";
        this.messageContentEncoding = "";
        this.messageInReplyTo = "";
        this.messageNetId = "";
        this.messageId = "";
        this.messageFlags = "";
        this.messageFrom = "";
        this.messageSender = "";
        this.messageReplyTo = "";
        this.messageDate = "";
        this.messageDeliveryTime = "";
        this.messageText = "";
        this.messageHeaders = "";
        this.messageSize = 0;
        this.ccAddresses = new Vector();
        this.bccAddresses = new Vector();
        this.toAddresses = new Vector();
        if (this.parseCountResponse()) {
            return;
        }
        ResponseTokenizer tokenizer = new ResponseTokenizer(super.line);
        tokenizer.nextToken();
        this.messageNetId = tokenizer.nextToken();
        tokenizer.nextToken();
        ResponseTokenizer items = new ResponseTokenizer(tokenizer.readToken(false), true);
        String item;
        while ((item = items.nextToken()).length() > 0) {
            String value = items.readToken(false);
            if (!(this.uidMode || this.retrieveUid) || !item.equalsIgnoreCase("UID")) {
                if (item.equalsIgnoreCase("FLAGS")) {
                    this.messageFlags = value.equals("NIL") ? "" : value;
                } else if (item.equalsIgnoreCase("INTERNALDATE")) {
                    this.messageDeliveryTime = value.equals("NIL") ? "" : value;
                } else if (item.equalsIgnoreCase("RFC822.SIZE")) {
                    this.messageSize = parseIntOrZero(value);
                } else if (item.equalsIgnoreCase("ENVELOPE")) {
                    this.parseEnvelope(value);
                } else if (item.equalsIgnoreCase("BODY") || item.equalsIgnoreCase("BODYSTRUCTURE")) {
                    if (this.searchState != 29) {
                        this.parseBodyStructure(value);
                    }
                }
            } else {
                this.messageNetId = value;
            }
        }
        this.notifyMessageInfo(this.messageNetId, this.messageSubject, this.messageDate, this.messageFrom, this.messageFlags, this.messageSize);
    }

    private void parseFetchBodyText() {
        if (this.parseCountResponse()) {
            return;
        }
        ResponseTokenizer tokenizer = new ResponseTokenizer(super.line);
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        String item;
        ResponseTokenizer items = new ResponseTokenizer(tokenizer.readToken(false), true);
        while ((item = items.nextToken().toUpperCase()).length() > 0) {
            String value = items.readToken(false);
            if (this.retrieveUid && item.equals("UID")) {
                this.messageNetId = value;
                continue;
            }
            if (!item.startsWith("BODY") && !item.startsWith("RFC822")) {
                continue;
            }
            this.messageHeaders = ByteCodec.ensureCrlf(value);
        }
    }

    private void parseFetchPart() {
        byte[] decoded;
        if (this.parseCountResponse()) {
            return;
        }
        ResponseTokenizer tokenizer = new ResponseTokenizer(super.line);
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        ResponseTokenizer items = new ResponseTokenizer(tokenizer.readToken(false), true);
        byte[] data = ComponentState.EMPTY_BYTES;
        String item;
        while ((item = items.nextToken().toUpperCase()).length() > 0) {
            String value = items.readToken(false);
            if (this.retrieveUid && item.equals("UID")) {
                this.messageNetId = value;
                continue;
            }
            if (!item.startsWith("BODY") && !item.startsWith("RFC822")) {
                continue;
            }
            data = value.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        }
        this.messageText = "";
        this.notifyStartTransfer();
        try {
            if (this.contentEncoding == null) {
                decoded = data;
            } else if (this.contentEncoding.length() == 0) {
                decoded = data;
            } else {
                if (this.contentEncoding.equalsIgnoreCase("quoted-printable")) {
                    decoded = ByteCodec.decodeBytes(2, data);
                } else if (this.contentEncoding.equalsIgnoreCase("base64")) {
                    decoded = ByteCodec.decodeBytes(1, data);
                } else if (this.contentEncoding.equalsIgnoreCase("7bit")
                        || this.contentEncoding.equalsIgnoreCase("8bit")
                        || this.contentEncoding.equalsIgnoreCase("binary")) {
                    decoded = data;
                } else {
                    throw new ImapException(317, "Unknown content encoding. [" + this.contentEncoding + "].");
                }
            }
        } catch (ConnException ex) {
            this.notifyError(ex);
            super.lastError = ex;
            return;
        }
        byte[] output = decoded;
        if (super.fileName.length() > 0) {
            try {
                this.openOutputFile(0L);
                this.writeToFile(output, ComponentState.EMPTY_BYTES);
            } catch (ConnException ex) {
                this.setError(ex);
                this.notifyError(ex);
            }
        }
        this.messageText = settings.decodeBytes(output);
        this.notifyTransfer(this.messageText.length(), this.messageText);
        this.notifyEndTransfer();
        this.closeFile();
    }

    private void parseAclResponse() {
        if (this.parseCountResponse()) {
            return;
        }
        ResponseTokenizer tokenizer = new ResponseTokenizer(super.line);
        tokenizer.nextToken();
        tokenizer.nextToken();
        String mailboxName = tokenizer.nextToken();
        String identifier = "";
        String rights = "";
        while (tokenizer.hasMore()) {
            identifier = tokenizer.nextToken();
            rights = tokenizer.nextToken();
            this.notifyMailboxACL(mailboxName, identifier, rights);
        }
    }

    private void runCommand(String command, String arg1, String arg2, String literal) throws ConnException {
        StringBuffer buffer = new StringBuffer();
        String tag = ByteCodec.toHex(++this.tagCounter);
        buffer.append(tag).append(' ');
        buffer.append(command);
        if (arg1 != null) {
            buffer.append(" ").append(arg1.length() > 0 ? arg1 : "\"\"");
        }
        if (arg2 != null) {
            buffer.append(" ").append(arg2.length() > 0 ? arg2 : "\"\"");
        }
        if (literal != null) {
            buffer.append(" {").append(settings.toBytes(literal).length).append("}");
        }
        this.notifyPITrail(0, buffer.toString());
        this.sendLine(buffer.toString(), "\r\n");
        if (literal != null) {
            this.notifyPITrail(1, super.line);
            this.notifyPITrail(0, literal);
            this.sendString(literal);
            this.onBytes(ComponentState.CRLF_BYTES);
        }
        boolean done = false;
        while (!done) {
            this.notifyPITrail(1, super.line);
            if (super.line.startsWith("*")) {
                if (this.searchState == 30) {
                    this.setMessageSet(super.line.startsWith("* SORT ") ? super.line.substring(7).replace(' ', ',') : "");
                } else {
                    switch (this.action) {
                        case 1:
                        case 4:
                        case 5:
                            this.parseUnsolicited();
                            break;
                        case 9:
                            if (this.searchState == 29) {
                                this.parseFetchResponse();
                            } else {
                                this.searchResult = super.line;
                            }
                            break;
                        case 15:
                        case 16:
                            this.parseListResponse();
                            break;
                        case 19:
                            this.parseFetchResponse();
                            break;
                        case 20:
                            this.parseFetchBodyText();
                            break;
                        case 21:
                        case 22:
                            this.parseFetchPart();
                            break;
                        case 31:
                            this.parseAclResponse();
                            break;
                    }
                }
            } else if (super.line.startsWith("+")) {
                switch (this.action) {
                    case 2:
                        done = true;
                        break;
                }
            } else if (!super.line.startsWith(tag)) {
                // continue
            } else if (super.line.startsWith(tag + " OK ")) {
                done = true;
            } else {
                throw new ImapException(311, "IMAP protocol error. " + super.line + ".");
            }
            if (!done) {
                this.awaitLine();
            }
        }
    }

    private void sendCommand(String command) throws ConnException {
        this.runCommand(command, null, null, null);
    }

    private void sendCommandWithArg(String command, String arg) throws ConnException {
        this.runCommand(command, arg, null, null);
    }

    private void sendCommandWithArgs(String command, String arg1, String arg2) throws ConnException {
        this.runCommand(command, arg1, arg2, null);
    }

    public void checkSelected() throws ConnException {
        if (!this.selected) {
            throw new ImapException(314);
        }
    }

    private void checkMessageSet() throws ConnException {
        if (this.sortCriteria.length() > 0) {
            this.sortMessages();
        }
        if (this.messageSet.length() == 0) {
            throw new ImapException(315, "MessageSet cannot be empty for this Action.");
        }
    }

    private String parenthesize(String value) {
        if (value.startsWith("(")) {
            return value;
        }
        return "(" + value + ")";
    }

    public boolean isIdle() {
        return this.action == 0;
    }

    public void performAction(int code) throws ConnException {
        this.runAction(code);
    }

    private void runAction(int code) throws ConnException {
        if (code == 0) {
            this.cancel();
            return;
        }
        synchronized (super.owner) {
            if (this.action != 0) {
                throw new ImapException(312);
            }
            this.reset();
            if (!this.isConnected() && code != 2 && code != 3) {
                this.runAction(2);
            }
            this.action = code;
            this.searchState = 0;
        }
        Object lock;
        try {
            String fetchItem = "";
            switch (code) {
                case 1: // '\001'
                    this.sendCommand("NOOP");
                    break;

                case 2: // '\002'
                    if (!this.isConnected()) {
                        this.notifyPITrail(2, "Connecting to IMAP server.");
                        this.greetingSeen = false;
                        this.selected = false;
                        super.finishTransfer();
                        if (super.sslStartMode != SSL_MODE_EXPLICIT) {
                            this.awaitLine();
                            this.notifyPITrail(1, super.line);
                        }
                    }
                    switch (super.retryCount) {
                        case 0:
                            this.sendCommandWithArgs("LOGIN", this.user, this.password);
                            break;
                        case 1:
                            this.sendCommand("AUTHENTICATE CRAM-MD5");
                            String response = new String(this.signRequest(ByteCodec.getDefaultBytes(
                                    super.line.substring(super.line.indexOf(" ") + 1)), this.user, this.password));
                            this.notifyPITrail(0, response);
                            this.sendLine(response, "\r\n");
                            this.notifyPITrail(1, super.line);
                            if (!super.line.startsWith(ByteCodec.toHex(this.tagCounter) + " OK ")) {
                                throw new ImapException(311, "IMAP protocol error. " + super.line + ".");
                            }
                            break;
                    }
                    break;

                case 3: // '\003'
                    if (this.isConnected()) {
                        this.sendCommand("LOGOUT");
                        this.notifyPITrail(2, "Forcing disconnection from IMAP server.");
                        this.connectOrDisconnect(false);
                    }
                    break;

                case 4: // '\004'
                    this.mailboxFlags = "";
                    this.recentMessageCount = 0;
                    this.messageCount = 0;
                    if (this.uidValidity != null) {
                        this.uidValidity = "";
                    }
                    this.sendCommandWithArg("SELECT", ResponseTokenizer.quote(this.mailbox));
                    this.selected = true;
                    break;

                case 5: // '\005'
                    this.mailboxFlags = "";
                    this.recentMessageCount = 0;
                    this.messageCount = 0;
                    this.sendCommandWithArg("EXAMINE", ResponseTokenizer.quote(this.mailbox));
                    this.selected = true;
                    break;

                case 6: // '\006'
                    this.sendCommandWithArg("CREATE", ResponseTokenizer.quote(this.mailbox));
                    break;

                case 7: // '\007'
                    this.sendCommandWithArg("DELETE", ResponseTokenizer.quote(this.mailbox));
                    break;

                case 8: // '\b'
                    this.sendCommandWithArgs("RENAME", ResponseTokenizer.quote(this.mailbox),
                            ResponseTokenizer.quote(this.renameTarget));
                    break;
                case 9:
                    this.checkSelected();
                    this.searchResult = "";
                    this.sendCommandWithArg(this.uidMode ? "UID SEARCH" : "SEARCH", this.searchCriteria);
                    if (this.searching) {
                        break;
                    }
                    ResponseTokenizer tokenizer = new ResponseTokenizer(this.searchResult);
                    tokenizer.nextToken();
                    tokenizer.nextToken();
                    this.searchState = 29;
                    String fetchCommand = this.uidMode ? "UID FETCH" : "FETCH";
                    String messageNumber;
                    while ((messageNumber = tokenizer.nextToken()).length() > 0) {
                        this.sendCommandWithArgs(fetchCommand, messageNumber, "FULL");
                    }
                    break;
                case 10:
                    this.checkSelected();
                    String message = (this.messageHeaders.length() > 0 ? this.messageHeaders + "\r\n" : "") + this.messageText;
                    this.runCommand("APPEND", ResponseTokenizer.quote(this.mailbox),
                            this.messageFlags.length() > 0 ? this.parenthesize(this.messageFlags) : null, message);
                    break;

                case 11: // '\u000B'
                    this.checkSelected();
                    this.checkMessageSet();
                    this.sendCommandWithArgs(this.uidMode ? "UID COPY" : "COPY", this.messageSet,
                            ResponseTokenizer.quote(this.mailbox));
                    break;

                case 12: // '\f'
                    this.checkSelected();
                    this.sendCommand("CHECK");
                    break;

                case 13: // '\r'
                    this.checkSelected();
                    this.sendCommand("EXPUNGE");
                    break;

                case 14: // '\016'
                    this.checkSelected();
                    this.sendCommand("CLOSE");
                    break;

                case 15: // '\017'
                    this.sendCommandWithArg("LIST \"\"", ResponseTokenizer.quote(this.mailbox));
                    break;

                case 16: // '\020'
                    this.sendCommandWithArg("LSUB \"\"", ResponseTokenizer.quote(this.mailbox));
                    break;

                case 17: // '\021'
                    this.sendCommandWithArg("SUBSCRIBE", ResponseTokenizer.quote(this.mailbox));
                    break;

                case 18: // '\022'
                    this.sendCommandWithArg("UNSUBSCRIBE", ResponseTokenizer.quote(this.mailbox));
                    break;

                case 19: // '\023'
                    this.checkSelected();
                    this.checkMessageSet();
                    String fetchItems = this.retrieveUid ? "(FLAGS INTERNALDATE RFC822.SIZE ENVELOPE BODY UID)" : "FULL";
                    this.sendCommandWithArgs(this.uidMode ? "UID FETCH" : "FETCH", this.messageSet, fetchItems);
                    break;

                case 20: // '\024'
                    this.checkSelected();
                    this.checkMessageSet();
                    String headerItem = this.peekMode ? "BODY.PEEK[HEADER]" : "RFC822.HEADER";
                    if (this.retrieveUid) {
                        headerItem = "(" + headerItem + " UID" + ")";
                    }
                    this.sendCommandWithArgs(this.uidMode ? "UID FETCH" : "FETCH", this.messageSet, headerItem);
                    break;

                case 21: // '\025'
                    this.checkSelected();
                    this.checkMessageSet();
                    String textItem = this.peekMode ? "BODY.PEEK[TEXT]" : "BODY[TEXT]";
                    if (this.retrieveUid) {
                        textItem = "(" + textItem + " UID)";
                    }
                    this.sendCommandWithArgs(this.uidMode ? "UID FETCH" : "FETCH", this.messageSet, textItem);
                    break;

                case 22: // '\026'
                    this.checkSelected();
                    this.checkMessageSet();
                    if (this.partId.length() == 0 || (this.endByte > 0 && this.endByte < this.startByte)) {
                        throw new ImapException(315, "A valid PartId is required for this Action.");
                    }
                    fetchItem = "BODY" + (this.peekMode ? ".PEEK" : "") + "[" + this.partId + "]";
                    String range = "";
                    if (this.startByte > 0 || this.endByte > 0) {
                        range = "<" + (this.startByte == 0 ? 0 : this.startByte - 1) + "." + (this.endByte > 0 ? this.endByte - this.startByte + 1 : Integer.MAX_VALUE) + ">";
                    }
                    fetchItem = fetchItem + range;
                    this.sendCommandWithArgs(this.uidMode ? "UID FETCH" : "FETCH", this.messageSet, fetchItem);
                    break;

                case 23: // '\027'
                    this.checkSelected();
                    this.checkMessageSet();
                    this.sendCommandWithArgs(this.uidMode ? "UID STORE" : "STORE", this.messageSet,
                            "FLAGS " + this.parenthesize(this.messageFlags));
                    break;

                case 24: // '\030'
                    this.checkSelected();
                    this.checkMessageSet();
                    this.sendCommandWithArgs(this.uidMode ? "UID STORE" : "STORE", this.messageSet,
                            "+FLAGS " + this.parenthesize(this.messageFlags));
                    break;

                case 25: // '\031'
                    this.checkSelected();
                    this.checkMessageSet();
                    this.sendCommandWithArgs(this.uidMode ? "UID STORE" : "STORE", this.messageSet,
                            "-FLAGS " + this.parenthesize(this.messageFlags));
                    break;

                case 26: // '\032'
                    this.checkSelected();
                    this.checkMessageSet();
                    this.sendCommandWithArgs(this.uidMode ? "UID COPY" : "COPY", this.messageSet,
                            ResponseTokenizer.quote(this.mailbox));
                    this.sendCommandWithArgs(this.uidMode ? "UID STORE" : "STORE", this.messageSet,
                            "+FLAGS (\\Deleted)");
                    break;

                case 27: // '\033'
                    this.checkSelected();
                    this.checkMessageSet();
                    this.sendCommandWithArgs(this.uidMode ? "UID STORE" : "STORE", this.messageSet,
                            "+FLAGS (\\Deleted)");
                    break;

                case 28: // '\034'
                    this.sendCommand(this.rawCommand);
                    break;

                case 31: // '\037'
                    this.sendCommandWithArg("GETACL", ResponseTokenizer.quote(this.mailbox));
                    break;

                case 32: // ' '
                    this.sendCommandWithArgs("DELETEACL", ResponseTokenizer.quote(this.mailbox), this.aclUser);
                    break;

                case 33: // '!'
                    this.sendCommandWithArgs("SETACL", ResponseTokenizer.quote(this.mailbox), this.aclUser + " " + this.aclRights);
                    break;
            }
        } catch (ConnException ex) {
            this.setError(ex);
        } finally {
            lock = super.owner;
            synchronized (lock) {
                this.action = 0;
                this.popThread();
                this.searchState = 0;
                if (super.lastError != null) {
                    if (super.lastError.errorCode == 201) {
                        try {
                            this.openConnection(false, false);
                        } catch (ConnException ignored) {
                        }
                    }
                    throw super.lastError;
                }
            }
        }
    }

    private void sortMessages() throws ConnException {
        if (this.sortCriteria.length() > 0) {
            this.checkSelected();
            this.searchResult = "";
            String sortCriteria = (this.sortCriteria.startsWith("(") ? "" : "(") + this.sortCriteria + (this.sortCriteria.endsWith(")") ? "" : ")");
            String charset = this.getCharset().length() > 0 ? this.getCharset() : "UTF-8";
            String searchCriteria = this.messageSet.length() > 0 ? this.messageSet : this.searchCriteria.length() > 0 ? this.searchCriteria : "ALL";
            this.searchState = 30;
            this.sendCommandWithArg(this.uidMode ? "UID SORT" : "SORT", sortCriteria + " " + charset + " " + searchCriteria);
            this.searchState = 0;
        }
    }

    public void handleMessagePart(String partNumber, int partSize, String partType, String name, String encoding, String parameters, String parentSubtype) {
        if (this.partId.equals(partNumber) && this.contentEncoding != null) {
            this.contentEncoding = encoding;
        }
        this.notifyMessagePart(partNumber, partSize, partType, name, encoding, parameters, parentSubtype);
    }

    public void notifyConnectionStatus(String connectionEvent, int statusCode, String description, String detail) {
        if (this.listener != null) {
            this.listener.fireConnectionStatus(connectionEvent, statusCode, description);
        }
    }

    public void notifyPITrail(int direction, String message) {
        if (this.listener != null) {
            this.listener.firePITrail(direction, message);
        }
    }

    public void notifyMailboxACL(String mailboxName, String identifier, String rights) {
        if (this.listener != null) {
            this.listener.fireMailboxACL(mailboxName, identifier, rights);
        }
    }

    public void notifyMailboxList(String mailboxName, String delimiter, String mailboxFlags) {
        if (this.listener != null) {
            this.listener.fireMailboxList(mailboxName, delimiter, mailboxFlags);
        }
    }

    public void notifyMessageInfo(String messageUid, String messageSubject, String messageDate, String from, String messageFlags, int messageSize) {
        if (this.listener != null) {
            this.listener.fireMessageInfo(messageUid, messageSubject, messageDate, from, messageFlags, messageSize);
        }
    }

    public void notifyMessagePart(String partNumber, int partSize, String partType, String name, String encoding, String parameters, String parentSubtype) {
        if (this.listener != null) {
            this.listener.fireMessagePart(partNumber, partSize, partType, name, encoding, parameters, parentSubtype);
        }
    }

    public void notifyStartTransfer() {
        if (this.listener != null) {
            this.listener.fireStartTransfer();
        }
    }

    public void notifyTransfer(int length, String text) {
        if (this.listener != null) {
            this.listener.fireTransfer(length, text);
        }
    }

    public void notifyEndTransfer() {
        if (this.listener != null) {
            this.listener.fireEndTransfer();
        }
    }

    public void notifyError(ConnException error) {
        if (this.listener != null) {
            this.listener.fireError(error.errorCode, error.getMessage());
        }
    }

}  // End of class definition
