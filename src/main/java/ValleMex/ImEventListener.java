/*
 * Callback interface for an instant-messaging connection, covering connection status, connect and
 * disconnect, errors, protocol trail lines, incoming messages, presence, subscription requests,
 * raw IQ XML, sync and buddy list updates.
 */
package ValleMex;

public interface ImEventListener {
  void fireConnectionStatus(String connectionEvent, int statusCode, String description);

  void fireConnected(int statusCode, String description);

  void fireDisconnected(int statusCode, String description);

  void fireError(int errorCode, String description);

  void firePITrail(int direction, String piTrail);

  void fireMessageIn(String from, String to, String type, String subject, String body);

  void firePresence(String from, String to, String presence, int show, String status);

  void fireSubscriptionRequest(String from, String to, boolean[] accept);

  void fireIQ(String IQXML);

  void fireSync();

  void fireBuddyUpdate(int buddyIndex);
}
