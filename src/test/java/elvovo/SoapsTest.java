/*
 * Runs Soaps calls against a SOAP handler on the JDK HTTP and HTTPS servers started here. It
 * checks return values, extra parameters, value formats, faults, XPath browsing, and HTTPS with
 * Basic authentication. Both servers route /calc to handle, and only the HTTPS context requires
 * the login ann/pw1. One static Soaps is shared, so clear resets it and sets the URL, method,
 * method URI and value format before each test. The listener records transfer, status and
 * server-certificate events in events, and throwAfterAccepting makes the certificate callback
 * throw after accepting.
 */
package elvovo;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Soaps against a SOAP 1.1 endpoint on the JDK's HttpServer/HttpsServer (127.0.0.1): the handler
 * parses the envelope with the JDK's DOM parser and computes the quotient and remainder of its
 * parameters a and b, or answers a division by zero with a Fault and status 500.
 */
class SoapsTest {
  static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
  static HttpServer http;
  static HttpsServer https;
  static Soaps s;
  static String base, secureBase;
  static final List<String> events = new ArrayList<>();
  /**
   * When set, the certificate callback throws after it has set accept.
   */
  static boolean throwAfterAccepting;

  @BeforeAll
  static void start() throws Exception {
    // Port 0 binds a free port, and the real port goes into base.
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.createContext("/calc", SoapsTest::handle);
    http.start();
    base = "http://127.0.0.1:" + http.getAddress().getPort();
    https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // The HTTPS server takes its TLS context from TestKeys.
    https.setHttpsConfigurator(new HttpsConfigurator(TestKeys.serverContext()));
    https.createContext("/calc", SoapsTest::handle).setAuthenticator(new BasicAuthenticator("soap") {
      // The JDK authenticator answers 401 to any login other than ann with pw1.
      public boolean checkCredentials(String u, String p) { return u.equals("ann") && p.equals("pw1"); }
    });
    https.start();
    secureBase = "https://127.0.0.1:" + https.getAddress().getPort();

    s = new Soaps();
    s.addSoapsEventListener(new SoapsEventListener() {
      public void connected(SoapsConnectedEvent e) { }
      public void connectionStatus(SoapsConnectionStatusEvent e) { }
      public void disconnected(SoapsDisconnectedEvent e) { }
      public void endTransfer(SoapsEndTransferEvent e) { events.add("EndTransfer"); }
      public void error(SoapsErrorEvent e) { }
      public void header(SoapsHeaderEvent e) { }
      public void redirect(SoapsRedirectEvent e) { }
      public void setCookie(SoapsSetCookieEvent e) { }
      public void SSLServerAuthentication(SoapsSSLServerAuthenticationEvent e) {
        events.add("SSLServerAuthentication " + e.certSubject);
        e.accept = true;
        // Throws after accept is already true, which checks how Soaps treats a callback that
        // fails.
        if (throwAfterAccepting) throw new IllegalStateException("check not finished");
      }
      public void SSLStatus(SoapsSSLStatusEvent e) { }
      public void startTransfer(SoapsStartTransferEvent e) { events.add("StartTransfer"); }
      public void status(SoapsStatusEvent e) { events.add("Status " + e.statusCode); }
      public void transfer(SoapsTransferEvent e) { }
    });
  }

  @AfterAll
  static void stop() {
    http.stop(0);
    https.stop(0);
  }

  @BeforeEach
  void clear() throws Exception {
    s.reset();
    s.setURL(base + "/calc");
    s.setMethod("Divide");
    s.setMethodURI("urn:calc");
    s.setValueFormat(Soaps.vfText);
    events.clear();
  }

  static void handle(HttpExchange ex) throws java.io.IOException {
    String reply;
    int code = 200;
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      Element env = f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
      // Assertion failures inside the handler are caught below along with other errors and become
      // status 400 with <bad/>.
      assertEquals(ENV, env.getNamespaceURI());
      assertEquals("Envelope", env.getLocalName());
      // call is the first element inside Body, whatever its name; header is null when the request
      // has no SOAP header.
      Element header = child(env, "Header"), body = child(env, "Body"), call = child(body, null);
      int a = Integer.parseInt(child(call, "a").getTextContent());
      int b = Integer.parseInt(child(call, "b").getTextContent());
      String m = call.getLocalName();
      // Loose answers with the prefix x, which the response never declares.
      if (m.equals("Loose")) {
        reply = "<x:LooseResponse><q>1</q></x:LooseResponse>";
      } else if (m.equals("Locate")) {
        // Locate returns a return element holding only child elements, one attribute and an
        // escaped text.
        reply = "<m:LocateResponse xmlns:m=\"urn:calc\"><return kind=\"a&amp;b\"><city>Oslo</city><zip>0150</zip>"
            + "<note>&lt;1&gt;</note></return></m:LocateResponse>";
      } else if (b == 0) {
        code = 500;
        reply = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>division by zero</faultstring>"
            + "<faultactor>" + call.getNamespaceURI() + "</faultactor></soap:Fault>";
      } else {
        // The reply element is the method name plus Response, in the request's namespace: q holds
        // the quotient with two attributes, r the remainder, then come the SOAPAction header and
        // the header text. Java truncates toward zero, so a=-9 and b=4 give q -2 and r -1.
        reply = "<m:" + m + "Response xmlns:m=\"" + call.getNamespaceURI() + "\"><q unit=\"int\" kind=\"quotient\">"
            + (a / b) + "</q><r>" + (a % b) + "</r><action>" + ex.getRequestHeaders().getFirst("SOAPAction")
            + "</action><trace>" + (header == null ? "" : header.getTextContent()) + "</trace></m:" + m + "Response>";
      }
    } catch (Exception | AssertionError e) {
      code = 400;
      reply = "<bad/>";
    }
    // Every branch, the 400 case included, is wrapped in the same envelope.
    byte[] out = ("<?xml version=\"1.0\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + reply
        + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
    // The length is given up front, so the body goes out with a fixed length.
    ex.sendResponseHeaders(code, out.length);
    ex.getResponseBody().write(out);
    ex.close();
  }

  /** The first child element with the given local name (any name for null), else null. */
  static Element child(Element e, String name) {
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) return (Element) n;
    return null;
  }

  @Test
  void callsMethodAndReadsResponse() throws Exception {
    // This is sent as the SOAPAction header, which the handler echoes in action.
    s.setActionURI("urn:calc/Divide");
    s.addParam("a", "17");
    s.addParam("b", "5");
    s.setSOAPHeader("<t:Trace xmlns:t=\"urn:t\">id-1</t:Trace>");
    s.sendRequest();
    assertEquals("3", s.getReturnValue());
    assertEquals("unit=\"int\" kind=\"quotient\"", s.getParamAttr(0));
    // The count is 3 while indexes 1 to 3 hold r, action and trace; index 0 is q, whose attributes
    // come back as text.
    assertEquals(3, s.getParamCount());
    assertEquals("r", s.getParamName(1));
    assertEquals("2", s.getParamValue(1));
    assertEquals("urn:calc/Divide", s.getParamValue(2));
    assertEquals("id-1", s.getParamValue(3));
    // After the call the packet holds the response, not the request.
    assertTrue(s.getSOAPPacket().contains("<m:DivideResponse"), s.getSOAPPacket());
    assertTrue(events.contains("Status 200"), events.toString());

    // The same call in steps: the built packet is readable before it is sent.
    s.reset();
    // After reset only the method and parameters are set again, yet the packet still names
    // urn:calc and reaches the same URL.
    s.setMethod("Divide");
    s.addParam("a", "-9");
    s.addParam("b", "4");
    // buildPacket fills the packet without sending it, so the request XML can be checked before
    // sendPacket and evalPacket finish the call.
    s.buildPacket();
    assertTrue(s.getSOAPPacket().contains("<m:Divide xmlns:m=\"urn:calc\"><a>-9</a><b>4</b></m:Divide>"),
        s.getSOAPPacket());
    s.sendPacket();
    s.evalPacket();
    assertEquals("-2", s.getReturnValue());
    assertEquals("-1", s.getParamValue(1));
    // With no action URI set, the SOAPAction is the method URI, then '#', then the method name.
    assertEquals("urn:calc#Divide", s.getParamValue(2));
  }

  @Test
  void valueFormatGivesXml() throws Exception {
    s.setMethod("Locate");
    s.addParam("a", "1");
    s.addParam("b", "1");
    s.sendRequest();
    // The text value of return is empty because it holds only child elements.
    assertEquals("", s.getReturnValue());
    s.setValueFormat(Soaps.vfXML);
    // evalPacket rereads the stored response in the new format without sending again.
    s.evalPacket();
    // vfXML gives the inner XML with its escapes kept; vfFullXML below adds the return element and
    // its attribute.
    assertEquals("<city>Oslo</city><zip>0150</zip><note>&lt;1&gt;</note>", s.getReturnValue());
    s.setValueFormat(Soaps.vfFullXML);
    s.evalPacket();
    assertEquals("<return kind=\"a&amp;b\"><city>Oslo</city><zip>0150</zip><note>&lt;1&gt;</note></return>",
        s.getParamValue(0));
  }

  @Test
  void faultComesBackAsFaultProperties() throws Exception {
    s.addParam("a", "1");
    s.addParam("b", "0");
    ElvoVoException e = assertThrows(ElvoVoException.class, () -> s.sendRequest());
    // A Fault response raises code 173 and fills the fault properties.
    assertEquals(173, e.getCode());
    assertEquals("soap:Client", s.getFaultCode());
    assertEquals("division by zero", s.getFaultString());
    assertEquals("urn:calc", s.getFaultActor());
    assertTrue(events.contains("Status 500"), events.toString());
  }

  @Test
  void browsesResponse() throws Exception {
    s.addParam("a", "7");
    s.addParam("b", "2");
    s.sendRequest();
    // [1] selects the first child of Body by position, and unprefixed names match soap:Envelope
    // and soap:Body.
    s.setXPath("/Envelope/Body/[1]");
    assertEquals("m:DivideResponse", s.getXElement());
    assertEquals("m", s.getXPrefix());
    assertEquals("urn:calc", s.getXNamespace());
    // The 4 children are q, r, action and trace.
    assertEquals(4, s.getXChildren());
    // A relative path moves down from the current element, and getXPath then gives the full
    // prefixed path.
    s.setXPath("q");
    assertEquals("/soap:Envelope/soap:Body/m:DivideResponse/q", s.getXPath());
    assertEquals("3", s.getXText());
    assertEquals("m:DivideResponse", s.getXParent());
    assertEquals(2, s.getXAttrCount());
    // Attribute indexes start at 1 and follow document order.
    assertEquals("unit", s.getXAttrName(1));
    assertEquals("int", s.getXAttrValue(1));
    assertEquals("kind", s.getXAttrName(2));
    assertEquals("quotient", s.getXAttrValue(2));
    // value evaluates a path directly and throws when nothing matches.
    assertEquals("1", s.value("/Envelope/Body/[1]/r"));
    assertThrows(ElvoVoException.class, () -> s.value("/Envelope/Body/[1]/none"));

    s.reset();
    assertEquals(0, s.getParamCount());

    // an undeclared element prefix is ignored by default, and an error with the option off
    s.setMethod("Loose");
    s.addParam("a", "1");
    s.addParam("b", "1");
    s.sendRequest();
    assertEquals("1", s.getReturnValue());
    // With the option off, the undeclared x prefix makes evalPacket fail with 202; the finally
    // restores the option for later tests on the shared instance.
    s.config("IgnoreBadElementPrefixes=false");
    try {
      assertEquals(202, assertThrows(ElvoVoException.class, s::evalPacket).getCode());
    } finally {
      s.config("IgnoreBadElementPrefixes=true");
    }
  }

  @Test
  void callsOverHttpsWithBasicAuth() throws Exception {
    s.setURL(secureBase + "/calc");
    s.setUser("ann");
    s.setPassword("pw1");
    s.addParam("a", "100");
    s.addParam("b", "7");
    s.sendRequest();
    assertEquals("14", s.getReturnValue());
    assertEquals("2", s.getParamValue(1));
    // The callback saw the subject of the HTTPS server's certificate.
    assertTrue(events.contains("SSLServerAuthentication CN=localhost"), events.toString());

    // a certificate check that throws after accepting refuses the server
    s.setConnected(false); // a kept-alive connection would skip the handshake
    throwAfterAccepting = true;
    try {
      // An exception thrown in the callback refuses the server even though accept is true, giving
      // code 13003.
      assertEquals(13003, assertThrows(ElvoVoException.class, s::sendRequest).getCode());
    } finally {
      throwAfterAccepting = false;
    }
  }
}
