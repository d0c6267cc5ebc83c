/*
 * Holds an RSS feed as field groups for the channel, image and text input, a list of item groups,
 * and the namespace declarations, and converts between this model and XML text. Every setter marks
 * the model dirty, and getXml and saveToFile rebuild the cached text through buildXml only when it
 * is dirty. setXml, loadFromFile and fetchXml all pass through parseXml, which resets the feed and
 * then refills the groups from an XmlParser tree. Downloads and uploads use the inherited HTTP get
 * and post, and transfer events are forwarded to the listener.
 */
package ValleMex;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Item and namespace indices are 1-based. Namespace index 0 is the default namespace, which is
 * stored apart from the numbered declarations.
 */
public class RssFeed extends HttpClientBase
{
  // ***************************************************************************
  // Members
  // ***************************************************************************

  // UTF-8 byte order mark.
  private static final byte[] UTF8_BOM = {
		(byte) 0xef, (byte) 0xbb, (byte) 0xbf
	};

	// Versions of the RSS specification.
  private static final String[] VERSION_NAMES = { "", "0.91", "0.92", "2.0" };

  // Version flags.
  private static final int[] VERSION_FLAGS = { 0, 1, 2, 4 };

  // The parser (non-strict, building a tree) used to manage the raw XML data.
  private XmlParser xmlTree;
  // The <channel> contents
  private ChannelFields channel = new ChannelFields();
  // The <image> contents
  private ImageFields image = new ImageFields();
  // The <textInput> contents
  private TextInputFields textInput = new TextInputFields();
  // The <item> contents
  private Vector items = new Vector();

  // The <?rss> contents
  private Vector namespacePrefixes = new Vector();
  /**
   * Runs parallel to namespacePrefixes, so position i-1 holds namespace i. setNamespaceCount
   * resizes both vectors together, and entries added by growth are null until set, which the
   * getters turn into "".
   */
  private Vector namespaceUris = new Vector();
  /**
   * Backs namespace index 0. Neither vector ever holds it.
   */
  private String defaultNamespace = ""; // namespaceUris.elementAt(0)

  // Whether attributes not in the specification can be added.
  private boolean allowNonRss = true;

  // Whether changes have been made since the feed was last loaded or saved.
  private boolean dirty = false;

  // ***************************************************************************
  // Constructor
  // ***************************************************************************

  public RssFeed(Object listener, Object context)
  {
    // The listener is checked below rather than stored blindly, so every notify method has to test
    // it for null.
    super(listener, context);

    // The listener is kept only when it implements `HttpClientListener`. Otherwise it stays null
    // and every protocol handler below does nothing.
    if (listener instanceof HttpClientListener)
      this.listener = (HttpClientListener) listener;

    // The SSL provider is selected as in the other secure engines.
    try {
      // A missing provider becomes an unchecked exception, so the constructor declares no checked
      // exception.
      setSSLProvider("*");
    }
    catch (ConnException e) {
      throw new RuntimeException("Could not find Security Provider");
    }

    // The parser must exist before resetFeed runs, because resetFeed resets and configures
    // xmlTree.
    xmlTree = new XmlParser(this, context);

    try {
      // Sets the defaults: version 3, HTTP 1.0 and the default generator text. A ConnException
      // raised here is ignored.
      resetFeed();
    }
    catch (ConnException e) {
    }
  }

  // ***************************************************************************
  // Public methods
  // ***************************************************************************

  /**
   * Sets the RSS feed's XML.
   */
  public void setXml(String value) throws ConnException
  {
    // Replaces the whole model, because parseXml starts with resetFeed.
    parseXml(value);
  }

  /**
   * Returns the RSS feed's XML.
   */
  public String getXml()
  {
    // When buildXml throws a ConnException, the exception's message becomes the returned text and
    // dirty stays true, so the next call tries the build again.
    if (dirty) {
      try {
        buildXml();

        dirty = false;
      }
      catch (ConnException e) {
        xml = e.message;
      }
    }

    return xml;
  }

  /**
   * Holds either the raw text last parsed or posted, or the last built text. It is returned
   * unchanged while the model is not dirty.
   */
  private String xml = ""; // getXml
  
  private HttpClientListener listener;  

  /**
   * The version of the RSS specification used by the current feed.
   * Can be RSS 0.91, 0.92, or 2.0.
   */
  public void setVersion(int value) throws ConnException
  {
    // Accepted values 0 to 3 index both VERSION_NAMES and VERSION_FLAGS. For example, 3 produces
    // version="2.0" and flag 4, while 0 writes no version attribute and passes flag 0.
    if (value >= 0 && value <= 3) {
      this.version = value;

      dirty = true;
    }
    else
      throw new RssException(230);
  }
  public int version = 0; // setVersion

  /*
   * Namespaces
   */

  public int getNamespaceCount()
  {
    return namespacePrefixes.size();
  }
  public void setNamespaceCount(int value) throws ConnException
  {
    if (value < 0)
      throw new RssException(231);

    // Growing pads both vectors with nulls, and shrinking drops the trailing declarations.
    namespacePrefixes.setSize(value);
    namespaceUris.setSize(value);

    dirty = true;
  }

  private void checkNamespaceIndex(int index) throws ConnException
  {
    // Valid range is 1 to the count. Index 0 is handled by each caller before this check.
    if (index < 1 || index > getNamespaceCount())
      throw new RssException(232);
  }

  public String getNamespacePrefix(int index) throws ConnException
  {
    if (index == 0)
      return ""; // There's no prefix for the default namespace.

    checkNamespaceIndex(index);

    String value = (String) namespacePrefixes.elementAt(index - 1);

    // Entries created by setNamespaceCount are null until set.
    return value != null ? value : "";
  }
  public void setNamespacePrefix(int index, String value) throws ConnException
  {
    // Index 0 is ignored without marking the feed dirty, since the default namespace has no
    // prefix.
    if (index == 0)
      return;

    checkNamespaceIndex(index);

    namespacePrefixes.setElementAt(value, index - 1);

    dirty = true;
  }

  public String getNamespaceUri(int index) throws ConnException
  {
    if (index == 0)
      return defaultNamespace;

    checkNamespaceIndex(index);

    String value = (String) namespaceUris.elementAt(index - 1);

    return value != null ? value : "";
  }
  public void setNamespaceUri(int index, String value) throws ConnException
  {
    // Index 0 skips the range check and writes the default namespace.
    if (index == 0)
      defaultNamespace = value;
    else {
      checkNamespaceIndex(index);

      this.namespaceUris.setElementAt(value, index - 1);
    }

    dirty = true;
  }

  /*
   * ChannelFields
   */

  public void setChannelTitle(String value)
  {
    // Channel setters store the text directly in the field at the ChannelFields position, with no
    // validation, and mark the feed for rebuilding.
    channel.fields[ChannelFields.FieldTitle].text = value;

    dirty = true;
  }
  public String getChannelTitle()
  {
    return channel.fields[ChannelFields.FieldTitle].text;
  }

  public void setChannelLink(String value)
  {
    channel.fields[ChannelFields.FieldLink].text = value;

    dirty = true;
  }
  public String getChannelLink()
  {
    return channel.fields[ChannelFields.FieldLink].text;
  }

  public void setChannelDescription(String value)
  {
    channel.fields[ChannelFields.FieldDescription].text = value;

    dirty = true;
  }
  public String getChannelDescription()
  {
    return channel.fields[ChannelFields.FieldDescription].text;
  }

  public void setChannelLanguage(String value)
  {
    channel.fields[ChannelFields.FieldLanguage].text = value;

    dirty = true;
  }
  public String getChannelLanguage()
  {
    return channel.fields[ChannelFields.FieldLanguage].text;
  }

  public void setChannelCopyright(String value)
  {
    channel.fields[ChannelFields.FieldCopyright].text = value;

    dirty = true;
  }
  public String getChannelCopyright()
  {
    return channel.fields[ChannelFields.FieldCopyright].text;
  }

  public void setChannelManagingEditor(String value)
  {
    channel.fields[ChannelFields.FieldManagingEditor].text = value;

    dirty = true;
  }
  public String getChannelManagingEditor()
  {
    return channel.fields[ChannelFields.FieldManagingEditor].text;
  }

  public void setChannelWebMaster(String value)
  {
    channel.fields[ChannelFields.FieldWebMaster].text = value;

    dirty = true;
  }
  public String getChannelWebMaster()
  {
    return channel.fields[ChannelFields.FieldWebMaster].text;
  }

  public void setChannelText(String value)
  {
    // Position 0 stands for the channel element itself, and buildXml takes the attributes of the
    // opening tag from it.
    channel.fields[ChannelFields.FieldChannel].text = value;

    dirty = true;
  }
  public String getChannelText()
  {
    return channel.fields[ChannelFields.FieldChannel].text;
  }

  public void setChannelPubDate(String value)
  {
    channel.fields[ChannelFields.FieldPubDate].text = value;

    dirty = true;
  }
  public String getChannelPubDate()
  {
    return channel.fields[ChannelFields.FieldPubDate].text;
  }

  public void setChannelLastBuildDate(String value)
  {
    channel.fields[ChannelFields.FieldLastBuildDate].text = value;

    dirty = true;
  }
  public String getChannelLastBuildDate()
  {
    return channel.fields[ChannelFields.FieldLastBuildDate].text;
  }

  public void setChannelCategory(String value)
  {
    channel.fields[ChannelFields.FieldCategory].text = value;

    dirty = true;
  }
  public String getChannelCategory()
  {
    return channel.fields[ChannelFields.FieldCategory].text;
  }
  public void setChannelCategoryDomain(String value)
  {
    // The domain is an attribute of the category field, so it shares field 16 with the category
    // text.
    channel.fields[ChannelFields.FieldCategory].setAttribute("domain", value);

    dirty = true;
  }
  public String getChannelCategoryDomain()
  {
    return channel.fields[ChannelFields.FieldCategory].getAttribute("domain");
  }

  public void setChannelDocs(String value)
  {
    channel.fields[ChannelFields.FieldDocs].text = value;

    dirty = true;
  }
  public String getChannelDocs()
  {
    return channel.fields[ChannelFields.FieldDocs].text;
  }

  public void setChannelGenerator(String value)
  {
    channel.fields[ChannelFields.FieldGenerator].text = value;

    dirty = true;
  }
  public String getChannelGenerator()
  {
    return channel.fields[ChannelFields.FieldGenerator].text;
  }

  /*
   * ImageFields
   */

  public void setImageUrl(String value)
  {
    // Image values are addressed by fixed positions in the ImageFields table, so reordering that
    // table changes which element these accessors touch.
    image.fields[1].text = value;

    dirty = true;
  }
  public String getImageUrl()
  {
    return image.fields[1].text;
  }

  public void setImageTitle(String value)
  {
    image.fields[2].text = value;

    dirty = true;
  }
  public String getImageTitle()
  {
    return image.fields[2].text;
  }

  public void setImageLink(String value)
  {
    image.fields[3].text = value;

    dirty = true;
  }
  public String getImageLink()
  {
    return image.fields[3].text;
  }

  /*
   * TextInputFields
   */

  public void setTextInputTitle(String value)
  {
    // Text input values use fixed positions in the TextInputFields table, so they depend on its
    // order.
    textInput.fields[1].text = value;

    dirty = true;
  }
  public String getTextInputTitle()
  {
    return textInput.fields[1].text;
  }

  public void setTextInputDescription(String value)
  {
    textInput.fields[2].text = value;

    dirty = true;
  }
  public String getTextInputDescription()
  {
    return textInput.fields[2].text;
  }

  public void setTextInputName(String value)
  {
    textInput.fields[3].text = value;

    dirty = true;
  }
  public String getTextInputName()
  {
    return textInput.fields[3].text;
  }

  public void setTextInputLink(String value)
  {
    textInput.fields[4].text = value;

    dirty = true;
  }
  public String getTextInputLink()
  {
    return textInput.fields[4].text;
  }

  /*
   * ItemFields
   */

  public void setItemCount(int value) throws ConnException
  {
    if (value < 0)
      throw new RssException(231);

    // Growth goes through insertItemTitle, which inserts at the front. For example, going from 2
    // items to 4 puts the two empty items at indices 1 and 2 and moves the old ones to 3 and 4.
    // Shrinking cuts items from the end.
    if (items.size() < value) {
      // Vector.setSize would leave null entries.
      while (items.size() < value)
        insertItemTitle("");
    }
    else
      items.setSize(value);

    dirty = true;
  }
  public int getItemCount()
  {
    return items.size();
  }

  private void checkItemIndex(int index) throws ConnException
  {
    // Valid item indices run from 1 to getItemCount, and RssException 232 is thrown outside that
    // range.
    if (index < 1 || index > getItemCount())
      throw new RssException(232);
  }

  public void setItemTitle(int index, String value) throws ConnException
  {
    // Item accessors convert the 1-based index to a Vector position and address the ItemFields
    // table by fixed position, here 1 for the title.
    checkItemIndex(index);

    ((ItemFields) items.elementAt(index - 1)).fields[1].text = value;

    dirty = true;
  }
  public String getItemTitle(int index) throws ConnException
  {
    checkItemIndex(index);

    return ((ItemFields) items.elementAt(index - 1))
      .fields[1].text;
  }

  public void setItemLink(int index, String value) throws ConnException
  {
    checkItemIndex(index);

    ((ItemFields) items.elementAt(index - 1)).fields[2].text = value;

    dirty = true;
  }
  public String getItemLink(int index) throws ConnException
  {
    checkItemIndex(index);

    return ((ItemFields) items.elementAt(index - 1))
      .fields[2].text;
  }

  public void setItemDescription(int index, String value) throws ConnException
  {
    checkItemIndex(index);

    ((ItemFields) items.elementAt(index - 1)).fields[3].text = value;

    dirty = true;
  }
  public String getItemDescription(int index) throws ConnException
  {
    checkItemIndex(index);

    return ((ItemFields) items.elementAt(index - 1))
      .fields[3].text;
  }

  public void setItemAuthor(int index, String value) throws ConnException
  {
    checkItemIndex(index);

    ((ItemFields) items.elementAt(index - 1)).fields[4].text = value;

    dirty = true;
  }
  public String getItemAuthor(int index) throws ConnException
  {
    checkItemIndex(index);

    return ((ItemFields) items.elementAt(index - 1))
      .fields[4].text;
  }

  public void setItemCategory(int index, String value) throws ConnException
  {
    checkItemIndex(index);

    ((ItemFields) items.elementAt(index - 1)).fields[5].text = value;

    dirty = true;
  }
  public String getItemCategory(int index) throws ConnException
  {
    checkItemIndex(index);

    return ((ItemFields) items.elementAt(index - 1))
      .fields[5].text;
  }

  public void setItemCategoryDomain(int index, String value) throws ConnException
  {
    checkItemIndex(index);

    ((ItemFields) items.elementAt(index - 1)).fields[5].setAttribute("domain", value);

    dirty = true;
  }
  public String getItemCategoryDomain(int index) throws ConnException
  {
    checkItemIndex(index);

    return ((ItemFields) items.elementAt(index - 1)).fields[5].getAttribute("domain");
  }

  public void setItemComments(int index, String value) throws ConnException
  {
    checkItemIndex(index);

    ((ItemFields) items.elementAt(index - 1)).fields[6].text = value;

    dirty = true;
  }
  public String getItemComments(int index) throws ConnException
  {
    checkItemIndex(index);

    return ((ItemFields) items.elementAt(index - 1))
      .fields[6].text;
  }

  public void setItemEnclosure(int index, String value) throws ConnException
  {
    checkItemIndex(index);

    ((ItemFields) items.elementAt(index - 1)).fields[7].text = value;

    dirty = true;
  }
  public String getItemEnclosure(int index) throws ConnException
  {
    checkItemIndex(index);

    return ((ItemFields) items.elementAt(index - 1))
      .fields[7].text;
  }

  /**
   * The enclosure text and its url attribute share field 7.
   */
  public void setItemEnclosureUrl(int index, String value) throws ConnException
  {
    checkItemIndex(index);

    ((ItemFields) items.elementAt(index - 1)).fields[7].setAttribute("url", value);

    dirty = true;
  }
  public String getItemEnclosureUrl(int index) throws ConnException
  {
    checkItemIndex(index);

    return ((ItemFields) items.elementAt(index - 1))
      .fields[7].getAttribute("url");
  }

  public void setItemGuid(int index, String value) throws ConnException
  {
    checkItemIndex(index);

    ((ItemFields) items.elementAt(index - 1)).fields[8].text = value;

    dirty = true;
  }
  public String getItemGuid(int index) throws ConnException
  {
    checkItemIndex(index);

    return ((ItemFields) items.elementAt(index - 1)).fields[8].text;
  }
  public void setItemGuidDomain(int index, String value) throws ConnException
  {
    // The guid text and its domain attribute share field 8.
    checkItemIndex(index);

    ((ItemFields) items.elementAt(index - 1)).fields[8].setAttribute("domain", value);

    dirty = true;
  }
  public String getItemGuidDomain(int index) throws ConnException
  {
    checkItemIndex(index);

    return ((ItemFields) items.elementAt(index - 1)).fields[8].getAttribute("domain");
  }

  public void setItemPubDate(int index, String value) throws ConnException
  {
    checkItemIndex(index);

    ((ItemFields) items.elementAt(index - 1)).fields[9].text = value;

    dirty = true;
  }
  public String getItemPubDate(int index) throws ConnException
  {
    checkItemIndex(index);

    return ((ItemFields) items.elementAt(index - 1))
      .fields[9].text;
  }

  /**
   * The source text and its url attribute share field 10.
   */
  public void setItemSource(int index, String value) throws ConnException
  {
    checkItemIndex(index);

    ((ItemFields) items.elementAt(index - 1)).fields[10].text = value;

    dirty = true;
  }
  public String getItemSource(int index) throws ConnException
  {
    checkItemIndex(index);

    return ((ItemFields) items.elementAt(index - 1)).fields[10].text;
  }

  public void setItemSourceURL(int index, String value) throws ConnException
  {
    checkItemIndex(index);

    ((ItemFields) items.elementAt(index - 1)).fields[10].setAttribute("url", value);

    dirty = true;
  }
  public String getItemSourceURL(int index) throws ConnException
  {
    checkItemIndex(index);

    return ((ItemFields) items.elementAt(index - 1)).fields[10].getAttribute("url");
  }

  /*
   * Miscellaneous
   */

  /**
   * Sets how field values are formatted in the generated XML.
   */
  public void setValueFormat(int value) throws ConnException
  {
    // Only the two FORMAT constants are accepted. Any other value throws RssException 233 and
    // keeps the current format.
    if (value == FORMAT_DEFAULT || value == FORMAT_ALTERNATE)
      this.valueFormat = value;
    else
      throw new RssException(233, "Invalid value for ValueFormat.");
  }
  public int valueFormat = 0; // setValueFormat
  public static final int FORMAT_DEFAULT = 0;
  public static final int FORMAT_ALTERNATE = 1;

  /*
   * Miscellaneous methods
   */

  /**
   * Gets or sets the named configuration setting.
   */
  public String applyOption(ParameterAccessor args) throws ConnException
  {
    // Each option returns its current value as a string when no value is given. Otherwise it
    // applies the value and returns "". Names not listed here go to the base class.
    if (args.nameEquals("AllowNonRSS")) {
      if (args.valueless)
        return "" + this.allowNonRss;
      else {
        this.allowNonRss = args.getBooleanValue();

        return "";
      }
    }
    else if (args.nameEquals("ChannelGenerator")) {
      if (args.valueless)
        return "" + getChannelGenerator();
      else {
        setChannelGenerator(args.value);

        return "";
      }
    }
    else if (args.nameEquals("ValueFormat")) {
      if (args.valueless)
        return "" + this.valueFormat;
      else {
        // Goes through setValueFormat, so the same range check applies to values set by name.
        setValueFormat(args.getIntValue());

        return "";
      }
    }
    else if (args.nameEquals("OtherHeaders")) {
      // OtherHeaders is kept by the inherited getter and setter.
      if (args.valueless)
        return getOtherHeaders();
      else {
        setOtherHeaders(args.value);

        return "";
      }
    }
    else
      return super.applyOption(args);
  } // applyOption

  /**
   * Splits a property name into parts
   */
  private String[] splitName(String property) throws ConnException
  {
    // Splits "group/field@attribute". For example, "item[2]/title@lang" gives "item[2]", "title"
    // and "lang". "title" with no slash gives "channel", "title" and "". An empty third part means
    // the element text.
    String[] parts = new String[3];

    int pos = property.indexOf("/");
    int tmpPos = pos;
    // A leading slash, as in "/title", also selects the channel, and the field name starts after
    // the slash.
    if (pos <= 0)
      parts[0] = "channel";
    else if (pos > 0)
      parts[0] = property.substring(0, pos);

    // When there is no slash, pos is -1, and String.indexOf treats a negative start as 0, so the
    // whole string is searched for "@".
    pos = property.indexOf("@", pos);
    if (pos < 0) {
      parts[1] = property.substring(tmpPos + 1);
      parts[2] = "";
    }
    else {
      parts[1] = property.substring(tmpPos + 1, pos);
      parts[2] = property.substring(pos + 1);
    }

    return parts;
  } // splitName

  /**
   * Returns the value stored in the specified extra field or attribute.
   */
  public String getProperty(String property) throws ConnException
  {
    String[] parts = splitName(property);

    // A bad group name or a missing item index is reported by findGroup, and a missing field
    // becomes RssException 233.
    Field field = findGroup(parts[0]).findField(parts[1]);
    if (field == null)
      throw new RssException(233, "Invalid property name (" + property + ").");

    try {
      // Any exception from reading the attribute is rethrown as RssException 233 with the full
      // property name.
      return parts[2].length() == 0 ? field.text : field.getAttribute(parts[2]);
    }
    catch (Exception e) {
      throw new RssException(233, "Invalid property name (" + property + ").");
    }
  } // getProperty

  /**
   * Sets the value of the specified extra field or attribute. If the field or
   * attribute doesn't exist, it is created.
   */
  public void setProperty(String property, String value) throws ConnException
  {
    String[] parts = splitName(property);

    FieldGroup group = findGroup(parts[0]);

    Field field = group.findField(parts[1]);
    if (field == null) {
      // An unknown field is created as an extra field of the group, so it is only written when
      // AllowNonRSS is true.
      field = new Field(parts[1], 0, 0);

      group.extraFields.addElement(field);
    }

    if (parts[2].length() == 0)
      field.text = value;
    else
      field.setAttribute(parts[2], value);

    dirty = true;
  } // setProperty

  public void fetchXml(String url_) throws ConnException
  {
    // Download the feed and parse it, skipping a leading UTF-8 BOM.

    get(url_);
    
    byte[] bytes = getTransferredData();
    
    // Only an exact three-byte UTF-8 BOM at the start is stripped, and the remaining bytes are
    // decoded as UTF-8. Any other content is decoded with ByteCodec's default conversion.
    if(hasPrefix(bytes, UTF8_BOM)) {		
    	setXml(ByteCodec.toUtf8Range(bytes, UTF8_BOM.length, 
    			bytes.length - UTF8_BOM.length));  	
    } else {
      setXml(ByteCodec.toDefaultString(bytes));
    }
  } // fetchXml

  private static boolean hasPrefix(byte[] content, byte[] prefix) {
    // Content shorter than the prefix cannot match, and an empty prefix always matches.
    if(content.length < prefix.length) {
      return false;
    }

    for(int i=0; i<prefix.length; i++) {
      if(content[i] != prefix[i]) {
        return false;
      }
    }

    return true;
  }

  public void post(String url_) throws ConnException
  {
    // Sends the current XML, rebuilt first if dirty, as the UTF-8 body. Afterwards the response
    // text decoded as UTF-8 replaces xml without being parsed, so getXml returns the response
    // until the model changes.
    setPostData(ByteCodec.getUtf8Bytes(getXml()));
    super.post(url_);
    xml = ByteCodec.toUtf8String(getTransferredData());
  } // post

  public void fetchXmlUrl(String url_) throws ConnException
  {
    fetchXml(url_);
  } // fetchXmlUrl

  /**
   * Inserts a new item at the beginning of the Items array.
   */
  public void insertItem(String title, String link, String description) throws ConnException
  {
    FieldGroup field = new ItemFields();

    field.fields[1].text = title;
    field.fields[2].text = link;
    field.fields[3].text = description;

    // The new item becomes index 1, and every existing item's index goes up by one.
    items.insertElementAt(field, 0);

    dirty = true;
  } // insertItem

  /**
   * Inserts a new item with only a title at the beginning of the Items array.
   */
  public void insertItemTitle(String title) throws ConnException
  {
    insertItem(title, "", "");
  } // insertItemTitle

  /**
   * Inserts a namespace declaration.
   */
  public void addNamespace(String prefix, String uri) throws ConnException
  {
    // Always appends a new declaration, even when the prefix already exists. setNamespace updates
    // an existing prefix instead.
    setNamespaceCount(getNamespaceCount() + 1);
    setNamespacePrefix(getNamespaceCount(), prefix);
    setNamespaceUri(getNamespaceCount(), uri);
  } // addNamespace

  /**
   * Sets the Uri of the namespace with the given prefix. If the prefix doesn't exist, the namespace is added.
   */
  public void setNamespace(String prefix, String uri) throws ConnException
  {
    // An empty prefix selects the default namespace.
    if (prefix.length() == 0)
      setNamespaceUri(0, uri);
    else {
      // Change an existing namespace.
      int pos = -1;

      // The prefix is matched exactly with equals. The 0-based Vector position is shifted to the
      // 1-based namespace index.
      if ((pos = namespacePrefixes.indexOf(prefix)) >= 0)
        setNamespaceUri(pos + 1, uri);
      else {
        // Add a namespace.
        setNamespaceCount(getNamespaceCount() + 1);
        setNamespacePrefix(getNamespaceCount(), prefix);
        setNamespaceUri(getNamespaceCount(), uri);
      }
    }

    dirty = true;
  } // setNamespace

  /**
   * Resets the feed.
   */
  public void resetFeed() throws ConnException
  {
    // Clear fields.
    defaultNamespace = "";
    xml = "";
    // Version 3 selects "2.0" and version flag 4.
    version = 3;
    // httpVersion is inherited from the HTTP client base.
    httpVersion = "1.0";

    // Remove items and namespaces.
    items.setSize(0);
    // This setter, like setChannelGenerator below, sets dirty, so resetting dirty to false has to
    // come after them.
    setNamespaceCount(0);

    // Clear field data.
    channel.clear();
    // Default text property setting
    setChannelGenerator("IP*Works! Version 6.0 RSS Component");

    image.clear();
    textInput.clear();

    // The parser must build a tree, because parseXml navigates it by path. Non-strict mode is set
    // on every reset.
    xmlTree.reset();
    xmlTree.setBuildTree(true);
    xmlTree.strict = false;

    dirty = false;

    // setValueFormat does not touch dirty, so calling it after the reset of dirty is harmless.
    setValueFormat(RssFeed.FORMAT_DEFAULT);
  } // resetFeed

  /**
   * Reads the feed XML from a file.
   */
  public void loadFromFile(String fileName) throws ConnException
  {
    try {
      FileInputStream inputStream = new FileInputStream(fileName);
      ByteArrayBuilder data = new ByteArrayBuilder();
      byte[] block = new byte[1024];
      int rec = 0;
      // Reads 1024-byte blocks until read returns 0 or less, then converts the collected bytes to
      // text through ByteArrayBuilder.
      while ((rec = inputStream.read(block)) > 0)
        data.appendRange(block, 0, rec);
      inputStream.close();
      setXml(data.toString());
    }
    catch (IOException e) {
      // Any IOException during the read becomes MailErrorException 305.
      throw new MailErrorException(305, "Can't read from file \"" + fileName + "\".");
    }
  } // loadFromFile

  /**
   * Writes an XML file.
   */
  public void saveToFile(String fileName) throws ConnException
  {
    try {
      // Unlike getXml, a build failure propagates here and no file is written.
      if (dirty) {
        buildXml();
        dirty = false;
      }

      FileOutputStream outputStream = new FileOutputStream(fileName);
      // The file is always written as UTF-8 bytes of the current text.
      outputStream.write(ByteCodec.getUtf8Bytes(xml));  
      outputStream.close();
    }
    catch (IOException e) {
      throw new MailErrorException(304, "Can't write to file \"" + fileName + "\".");
    }
  } // saveToFile

  // ***************************************************************************
  // Private methods
  // ***************************************************************************

  /**
   * Gets the appropriate field group.
   */
  private FieldGroup findGroup(String resource) throws ConnException
  {
    if (resource.equalsIgnoreCase("channel"))
      return channel;
    else if (resource.equalsIgnoreCase("image"))
      return image;
    else if (resource.equalsIgnoreCase("textInput"))
      return textInput;
    else if (resource.toLowerCase().startsWith("item")) {
      int pos = -1;

      // Requires the form "item[n]": "[" at position 4 and "]" after position 5, so at least one
      // character lies between them. For example, "item[3]" reads "3" and returns the third item.
      if (resource.indexOf("[") != 4 || (pos = resource.indexOf("]")) <= 5)
        throw new RssException(232);

      // A non-numeric index raises NumberFormatException, and an index outside the list raises
      // Vector's index exception. Neither is turned into an RssException here.
      int index = Integer.parseInt(resource.substring(5, pos));

      return (ItemFields) items.elementAt(index - 1);
    }
    else
      throw new RssException(233, "Invalid property name (" + resource + ").");
  } // findGroup

  /**
   * Writes the RSS feed's XML using the current data.
   */
  private void buildXml() throws ConnException
  {
    // Version 0 writes no attribute. For example, version 2 writes version="0.92".
    String versionAttribute = version != 0 ? " version=\"" +
      VERSION_NAMES[version] + "\"" : "";

    int count = 0;

    // Ensure this has been set.
    if (getChannelGenerator().equals("")) {
      // An emptied generator is restored before output, so every built document has one.
      setChannelGenerator("IP*Works! Version 6.0 RSS Component");
    }

    StringBuffer output = new StringBuffer("<?xml version=\"1.0\"?>\r\n");

    StringBuffer temp = new StringBuffer();

    // The default namespace is written only when non-empty. Every numbered declaration is written,
    // even with an empty prefix or URI.
    if (getNamespaceUri(0).length() > 0)
      temp.append(" xmlns=\"" + getNamespaceUri(0) + "\"");
    for (count = 1; count <= getNamespaceCount(); count++) {
      temp.append(" xmlns:");
      temp.append(getNamespacePrefix(count));
      temp.append("=\"");
      temp.append(getNamespaceUri(count));
      temp.append("\"");
    }

    output.append("<rss" + versionAttribute + temp.toString() + ">\r\n");

    // Channel.
    output.append("<channel" + channel.fields[ChannelFields.FieldChannel].formatAttributes() + ">\r\n");

    // Each group receives the flag for the current version. A required field that is missing
    // throws RssException 234, which aborts the build and leaves xml unchanged.
    output.append(channel.toXml(VERSION_FLAGS[version], allowNonRss, valueFormat));

    // Image.
    output.append(image.toXml(VERSION_FLAGS[version], allowNonRss, valueFormat));

    // Text input.
    output.append(textInput.toXml(VERSION_FLAGS[version], allowNonRss, valueFormat));

    // Items.
    for (count = 0; count < getItemCount(); count++) {
      // Items are written in list order, so index 1 comes first.
      output.append(((ItemFields) items.elementAt(count)).toXml(
        VERSION_FLAGS[version], allowNonRss, valueFormat));
    }

    // The channel and rss close tags end the document.
    output.append("  </channel>\r\n</rss>\r\n");

    xml = output.toString();
  } // buildXml

  /**
   * Updates the RSS feed's fields using the current XmlTree data.
   */
  private void parseXml(String xml) throws ConnException
  {
    // The reset comes first, so a parse failure leaves an empty default feed rather than a mix of
    // old and new data.
    resetFeed();

    // Extract the XML data.
    xmlTree.clear();
    xmlTree.feedString(xml);
    // Errors from incomplete input propagate to the caller of setXml, loadFromFile or fetchXml.
    xmlTree.checkEndOfDocument();

    // The raw input is kept as the cached text, so getXml returns it verbatim until a setter marks
    // the feed dirty.
    this.xml = xml;

    // Determine the version.
    xmlTree.navigate("/");

    String versionString = xmlTree.getAttributeValue("version");

    int i = 0;

    for (i = 0; i < VERSION_NAMES.length; i++) {
      // A version string that matches no entry leaves version at 3 from resetFeed.
      if (VERSION_NAMES[i].equals(versionString))
        this.version = i;
    }

    // Namespaces declared on the root: xmlns:p attributes, and the default one, which is the
    // root's only declaration in non-strict mode.
    for (i = 1; i <= xmlTree.getAttributeCount(); i++) {
      // Each xmlns:prefix attribute on the root becomes a namespace through setNamespace, so a
      // repeated prefix updates its URI instead of adding a second entry.
      if (xmlTree.getAttributePrefix(i).equals("xmlns"))
        setNamespace(xmlTree.getAttributeLocalName(i), xmlTree.getAttributeValue(i));
    }
    if (xmlTree.getNamespaceCount() > 0)
      setNamespaceUri(0, xmlTree.getNamespaceUri(1));

    // Get the main fields using a tree query.
    String parentGroupQuery = xmlTree.getCurrentPath();

    // Get the number of child elements.
    int itemCount = xmlTree.getCurrentIndex();

    int j = 0;

    // Get the main fields.
    for (j = 1; j <= itemCount; j++) {
      // Each direct child of the root is visited by its 1-based position.
      String groupQuery = parentGroupQuery + "[" + j + "]/";

      xmlTree.navigate(groupQuery);

      FieldGroup fieldGroup = null;

      String fieldName = xmlTree.getCurrentName();

      // At this level image and item are matched case-sensitively and textInput
      // case-insensitively. The nested loop below matches all three case-sensitively.
      if (fieldName.equals("image"))
        fieldGroup = image;
      else if (fieldName.equalsIgnoreCase("textInput"))
        fieldGroup = textInput;
      else if (fieldName.equals("item")) {
        fieldGroup = new ItemFields();

        items.addElement(fieldGroup);
      }

      // Possibly the channel.
      if (fieldGroup == null) {
        // Get the number of fields.
        int fieldCount = xmlTree.getCurrentIndex();

        int k = 0;

        for (k = 1; k <= fieldCount; k++) {
          String resource = groupQuery + "[" + k + "]";

          xmlTree.navigate(resource);

          fieldName = xmlTree.getCurrentName();

          xmlTree.getCurrentIndex();

          // Create the appropriate field group.
          if (fieldName.equals("image"))
            fieldGroup = image;
          else if (fieldName.equals("textInput"))
            fieldGroup = textInput;
          else if (fieldName.equals("item")) {
            fieldGroup = new ItemFields();

            items.addElement(fieldGroup);
          }
          else
            fieldGroup = channel;

          if (fieldGroup == channel)
            parseField(fieldGroup);
          else
            parseGroup(fieldGroup, resource);
        }
      }
      else
        parseGroup(fieldGroup, groupQuery);
    }

    // Parsing uses setters that mark the feed dirty, so the flag is cleared only at the end.
    dirty = false;
  }

  /**
   * Extracts fields from the XML cache.
   */
  private void parseGroup(FieldGroup group, String groupQuery) throws ConnException
  {
    // Clearing means a second image or textInput element replaces the first one instead of merging
    // with it.
    group.clear();

    // Get the main field.
    parseField(group);

    // Get the number of fields.
    int fieldCount = xmlTree.getCurrentIndex();

    int j = 0;

    // Loop through fields.
    for (j = 1; j <= fieldCount; j++) {
      // Each child of the group is visited by 1-based position and stored as a field of the same
      // group.
      String resource = groupQuery + "/[" + j + "]";

      xmlTree.navigate(resource);

      parseField(group);
    }
  }

  /**
   * Extracts a field and its attributes from the XML cache.
   */
  private void parseField(FieldGroup group) throws ConnException
  {
    String fieldName = xmlTree.getCurrentName();

    // Field names are matched case-insensitively. An unknown name becomes an extra field, so it is
    // written back only when AllowNonRSS is true.
    Field field = group.findField(fieldName);
    if (field == null) {
      field = new Field(fieldName, 0, 0);

      group.extraFields.addElement(field);
    }

    // Get the field's content.
    field.text = xmlTree.getCurrentText();

    // Get the attributes.
    int attributeCount = xmlTree.getAttributeCount();

    int j = 0;

    // Loop through attributes.
    for (j = 1; j <= attributeCount; j++) {
      String namespace = xmlTree.getAttributePrefix(j);

      // A prefixed attribute is stored under its prefix, a colon and its local name.
      if (namespace.length() > 0)
        namespace += ":";

      // For example, an attribute with prefix "xml" and local name "lang" is stored as "xml:lang",
      // and an unprefixed one keeps its local name.
      String attributeName = namespace + xmlTree.getAttributeLocalName(j);
      String attributeValue = xmlTree.getAttributeValue(j);

      field.setAttribute(attributeName, attributeValue);
    }
  }

  // ***************************************************************************
  // Protocol handlers
  // ***************************************************************************

  // Notify listener of connected event.
  public void notifyConnected(int statusCode, String description)
  {
    // Each handler forwards the event only when the constructor kept a listener.
    if (listener != null)
      listener.fireConnected(statusCode, description);
  }

  // Notify listener of connection status event.
  public void notifyConnectionStatus(String connectionEvent, int statusCode,
    String description, String level)
  {
    // The level argument is not passed on to the listener.
    if (listener != null)
      listener.fireConnectionStatus(connectionEvent, statusCode, description);
  }

  // Notify listener of disconnected event.
  public void notifyDisconnected(int statusCode, String description)
  {
    // The base class handles the disconnect first, and only then is the listener notified.
    super.notifyDisconnected(statusCode, description);

    if (listener != null)
      listener.fireDisconnected(statusCode, description);
  }

  // Notify listener of error event.
  public void notifyError(ConnException e)
  {
    if (listener != null)
      listener.fireError(e.errorCode, e.getMessage());
  }

  // Notify listener of start of transfer event.
  public void notifyStartTransfer(int direction)
  {
    // The direction argument is not passed on to the listener.
    if (listener != null)
      listener.fireStartTransfer();
  }

  // Notify listener of transfer event.
  public void notifyTransferData(int direction, long bytesTransferred, byte[] text)
  {
    if (listener != null)
      listener.fireTransfer(bytesTransferred, text);
  }

  // Notify listener of end of transfer event.
  public void notifyEndTransfer(int direction)
  {
    if (listener != null)
      listener.fireEndTransfer();
  }

  // Notify listener of header event.
  public void notifyHeader(String field, String value)
  {
    if (listener != null)
      listener.fireHeader(field, value);
  }

  // Notify listener of redirect event.
  public void notifyRedirect(String location, boolean[] accept)
  {
    // The accept array is handed to the listener as is.
    if (listener != null)
      listener.fireRedirect(location, accept);
  }

  // Notify listener of setCookie event.
  public void notifySetCookie(String name, String value, String expires, String domain,
    String path, boolean secure)
  {
    if (listener != null)
      listener.fireSetCookie(name, value, expires, domain, path, secure);
  }

  // Notify listener of status event.
  public void notifyStatus(String httpVersion, int statusCode, String description)
  {
    if (listener != null) {
      // Passes the HTTP version, status code and description of the response status line to the
      // listener.
      listener.fireStatus(httpVersion, statusCode, description);
    }
  }
}
