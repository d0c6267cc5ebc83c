/*
 * Runs a jSMPP SMSC in this JVM on a loopback port, serving over TLS, and drives a shared Smpps
 * client against it: bind, link check, single and multi submit, data, query, replace, cancel, a
 * raw command and a refused bind. The SMSC's accept thread and Receiver append one text line per
 * request to received, and the client's listener appends to events, so each test compares those
 * lists with expected strings. The client and the ids counter live across tests, so the lists are
 * cleared before each test and the client is unbound after it.
 */
package elvovo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.jsmpp.SMPPConstant;
import org.jsmpp.bean.*;
import org.jsmpp.extra.ProcessRequestException;
import org.jsmpp.session.*;
import org.jsmpp.session.connection.*;
import org.jsmpp.session.connection.socket.ServerSocketConnection;
import org.jsmpp.util.MessageId;
import org.junit.jupiter.api.*;

/** Smpps against a jSMPP SMSC over TLS in this JVM on 127.0.0.1. */
class SmppsTest {
  /**
   * One client for all tests, configured once in start; per-test state is reset by clear and
   * unbind.
   */
  static Smpps smpp;
  static SMPPServerSessionListener smsc;
  /**
   * Copy-on-write lists because the SMSC's session threads append while the test thread reads.
   */
  static final List<String> received = new CopyOnWriteArrayList<>();
  static final List<String> events = new CopyOnWriteArrayList<>();
  /**
   * Message-id counter shared by the submit, multi and data handlers; pre-incremented, so the
   * first id made is "m1", "multi1" or "d1" and later ids keep counting across tests.
   */
  static int ids;

  @BeforeAll
  static void start() throws Exception {
    int port;
    // Opens and at once closes a plain socket on port 0 only to learn a free loopback port for the
    // TLS listener to bind.
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { port = s.getLocalPort(); }
    // Custom factory so the listener's server sockets come from the test TLS context instead of
    // plain sockets.
    smsc = new SMPPServerSessionListener(port, new ServerConnectionFactory() {
      // Both shorter overloads delegate with backlog 50; timeout 0 means ServerSocket accept
      // blocks without limit.
      public ServerConnection listen(int p) throws IOException { return listen(p, 0, 50); }
      public ServerConnection listen(int p, int t) throws IOException { return listen(p, t, 50); }
      public ServerConnection listen(int p, int t, int backlog) throws IOException {
        try {
          ServerSocket s = TestKeys.serverContext().getServerSocketFactory().createServerSocket(p, backlog, InetAddress.getLoopbackAddress());
          s.setSoTimeout(t);
          return new ServerSocketConnection(s);
        } catch (IOException e) { throw e; } catch (Exception e) { throw new IOException(e); }
      }
    });
    smsc.setMessageReceiverListener(new Receiver());
    // Accept loop: each session gets up to 5000 ms to bind, the bind is recorded, then accepted
    // only for password "secret" and otherwise rejected with the invalid-password status; any
    // exception, including the one accept raises after stop closes the listener, ends the thread.
    Thread t = new Thread(() -> {
      while (true) {
        try {
          SMPPServerSession session = smsc.accept();
          BindRequest bind = session.waitForBind(5000);
          received.add("bind " + bind.getBindType() + " " + bind.getSystemId() + " " + bind.getSystemType());
          if (bind.getPassword().equals("secret")) bind.accept("smsc");
          else bind.reject(SMPPConstant.STAT_ESME_RINVPASWD);
        } catch (Exception e) {
          return;
        }
      }
    });
    // Daemon so a thread blocked in accept does not keep the JVM alive after the tests.
    t.setDaemon(true);
    t.start();
    smpp = new Smpps();
    // Records only connect status, disconnect and error codes; accepting the server certificate
    // lets the TLS handshake with the test key succeed.
    smpp.addSmppsEventListener(new SmppsEventListener() {
      public void connected(SmppsConnectedEvent e) { events.add("connected " + e.statusCode); }
      public void connectionStatus(SmppsConnectionStatusEvent e) {}
      public void disconnected(SmppsDisconnectedEvent e) { events.add("disconnected"); }
      public void error(SmppsErrorEvent e) { events.add("error " + e.errorCode); }
      public void PITrail(SmppsPITrailEvent e) {}
      public void SSLServerAuthentication(SmppsSSLServerAuthenticationEvent e) { e.accept = true; }
      public void SSLStatus(SmppsSSLStatusEvent e) {}
    });
    smpp.setSMPPServer("127.0.0.1");
    smpp.setSMPPPort(port);
    smpp.setTimeout(10);
  }

  @AfterAll
  static void stop() throws Exception {
    // Closing the listener makes the pending accept fail, which ends the accept thread.
    smsc.close();
  }

  @BeforeEach
  void clear() {
    received.clear();
    events.clear();
  }

  @AfterEach
  void unbind() throws Exception {
    // Leaves the shared client unbound even when a test failed midway, so the next test's bind is
    // the first line it sees.
    if (smpp.isConnected()) smpp.disconnect();
  }

  static class Receiver implements ServerMessageReceiverListener {
    /**
     * Each handler records the request as one line and returns a fixed result; the tests assert on
     * these lines.
     */
    public SubmitSmResult onAcceptSubmitSm(SubmitSm sm, SMPPServerSession s) throws ProcessRequestException {
      received.add("submit " + sm.getServiceType() + " " + sm.getDestAddress() + " " + sm.getPriorityFlag()
          + " [" + sm.getScheduleDeliveryTime() + "] [" + sm.getValidityPeriod() + "] " + new String(sm.getShortMessage()));
      // The MessageId constructor can throw a checked exception, so it is rethrown as a
      // ProcessRequestException carrying status 8.
      try { return new SubmitSmResult(new MessageId("m" + ++ids), new OptionalParameter[0]); }
      catch (Exception e) { throw new ProcessRequestException(e.getMessage(), 8); }
    }
    public SubmitMultiResult onAcceptSubmitMulti(SubmitMulti sm, SMPPServerSession s) {
      StringBuilder b = new StringBuilder("multi");
      // Each destination is cast to Address, so only plain SME addresses are expected here.
      for (DestinationAddress d : sm.getDestAddresses()) b.append(" ").append(((Address) d).getAddress());
      received.add(b + " " + new String(sm.getShortMessage()));
      return new SubmitMultiResult("multi" + ++ids, new UnsuccessDelivery[0], new OptionalParameter[0]);
    }
    public QuerySmResult onAcceptQuerySm(QuerySm q, SMPPServerSession s) {
      received.add("query " + q.getMessageId());
      // Reply with an empty final date, state DELIVERED and error 0, which the client reports as
      // "<state value>:0".
      return new QuerySmResult("", MessageState.DELIVERED, (byte) 0);
    }
    public void onAcceptReplaceSm(ReplaceSm r, SMPPServerSession s) {
      received.add("replace " + r.getMessageId() + " " + new String(r.getShortMessage()));
    }
    public void onAcceptCancelSm(CancelSm c, SMPPServerSession s) throws ProcessRequestException {
      received.add("cancel " + c.getMessageId());
      // The id "unknown" makes the cancel fail with the cancel-fail status; the client is expected
      // to throw code 620 for it.
      if (c.getMessageId().equals("unknown")) throw new ProcessRequestException("no such message", SMPPConstant.STAT_ESME_RCANCELFAIL);
    }
    public DataSmResult onAcceptDataSm(DataSm d, Session s) throws ProcessRequestException {
      // The text comes from the message_payload optional parameter; a data_sm without one makes
      // payload null and the next line throws.
      OptionalParameter.OctetString payload = (OptionalParameter.OctetString) d.getOptionalParameter(OptionalParameter.Tag.MESSAGE_PAYLOAD);
      received.add("data " + d.getDestAddress() + " " + payload.getValueAsString());
      try { return new DataSmResult(new MessageId("d" + ++ids), new OptionalParameter[0]); }
      catch (Exception e) { throw new ProcessRequestException(e.getMessage(), 8); }
    }
    public BroadcastSmResult onAcceptBroadcastSm(BroadcastSm b, SMPPServerSession s) { return null; }
    public void onAcceptCancelBroadcastSm(CancelBroadcastSm c, SMPPServerSession s) {}
    public QueryBroadcastSmResult onAcceptQueryBroadcastSm(QueryBroadcastSm q, SMPPServerSession s) { return null; }
  }

  @Test
  void bindsChecksTheLinkAndUnbinds() throws Exception {
    smpp.setSystemType("test");
    smpp.connect("esme", "secret");
    assertTrue(smpp.isConnected());
    // received.get(0) is the bind line; BIND_TX shows the client binds as a transmitter and passes
    // the system type set above.
    assertEquals("bind BIND_TX esme test", received.get(0));
    smpp.checkLink();
    smpp.disconnect();
    assertFalse(smpp.isConnected());
    // Events are asserted with contains, since the client may fire them in any order or fire
    // others.
    assertTrue(events.contains("connected 0") && events.contains("disconnected"), events.toString());
  }

  @Test
  void sendsToOneAndToSeveralRecipientsAndSendsData() throws Exception {
    smpp.connect("esme", "secret");
    smpp.setRecipient("5551");
    smpp.setServiceType(Smpps.smppServiceCMT);
    smpp.setMessagePriority(2);
    smpp.setScheduledDelivery("261224120000000+");
    smpp.setMessageExpiration("261225120000000+");
    String id = smpp.sendMessage("hello");
    // Read after the send, ids equals the number the Receiver just used, since no other request
    // ran in between.
    assertEquals("m" + ids, id);
    assertEquals("submit CMT 5551 2 [261224120000000+] [261225120000000+] hello", received.get(1));
    // After the recipient count is set to 0, the two addRecipient calls give two destinations, so
    // the next send goes out as submit_multi.
    smpp.setRecipientCount(0);
    smpp.addRecipient(0, "5552");
    smpp.addRecipient(0, "5553");
    assertTrue(smpp.sendMessage("both").startsWith("multi"));
    assertEquals("multi 5552 5553 both", received.get(2));
    smpp.setRecipient("5554");
    assertTrue(smpp.sendData("payload".getBytes()).startsWith("d"));
    assertEquals("data 5554 payload", received.get(3));
  }

  @Test
  void queriesReplacesAndCancelsAMessage() throws Exception {
    smpp.connect("esme", "secret");
    smpp.setRecipient("5551");
    String id = smpp.sendMessage("first");
    assertEquals(MessageState.DELIVERED.value() + ":0", smpp.checkMessage(id));
    smpp.replaceMessage(id, "second");
    smpp.cancelMessage(id);
    assertEquals(List.of("query " + id, "replace " + id + " second", "cancel " + id), received.subList(2, 5));
    // Raw command with an empty body; the returned bytes are the whole response PDU, whose bytes 4
    // to 7 hold the command id, expected here as the request id with its top bit set.
    byte[] resp = smpp.sendCommand(0x15, new byte[0]);
    assertEquals(0x80000015, java.nio.ByteBuffer.wrap(resp, 4, 4).getInt());
    ElvoVoException refused = assertThrows(ElvoVoException.class, () -> smpp.cancelMessage("unknown"));
    assertEquals(620, refused.getCode());
  }

  @Test
  void refusedBindThrows() throws Exception {
    // The wrong password makes the accept thread reject the bind; connect throws code 620 and
    // fires an error event with the same code.
    ElvoVoException ex = assertThrows(ElvoVoException.class, () -> smpp.connect("esme", "wrong"));
    assertEquals(620, ex.getCode());
    assertTrue(events.contains("error 620"), events.toString());
    assertFalse(smpp.isConnected());
    // Disconnect on a client that never bound is expected to succeed without throwing.
    smpp.disconnect();
  }
}
