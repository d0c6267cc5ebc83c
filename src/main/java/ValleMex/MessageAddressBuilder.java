package ValleMex;

/**
 * Builds a unique id that ends in the domain of an address.
 */
public class MessageAddressBuilder {
   
   private static long counter = 0;
   public String domain = "*";

   /**
    * Returns the id, generating its unique part on first use and
    * appending the domain of the given address unless the id
    * already contains one.
    * 
    * @param address source address
    * @return the id
    */
   public String completeAddress(String address) {
      // The unique part is generated once per instance; "*" marks it as not yet built.
      if (domain.equals("*")) {
         String base = "" + hashCode();
         // The static counter keeps ids distinct when two are built in the same millisecond.
         long cnt = System.currentTimeMillis() + counter;

         ++counter;

         domain = "*" + ByteCodec.encodeString(
            8, 
            ByteCodec.encodeString(
               6, 
               base + cnt
            )
         );
      }

      boolean hasDomain = domain.indexOf("@") >= 0;
      
      if (address.indexOf("<") >= 0) {
         int begin = address.indexOf("<");
         int end = address.indexOf(">", begin + 1);

         if (end > begin) {
            address = address.substring(begin + 1, end);
         }
         else {
            address = address.substring(begin + 1);
         }
      }
      if (!hasDomain) {
         // Example: "user@host" gives "@host", and "host" gives "@host".
         String temp = address.indexOf("@") > 0
            ? address.substring(address.indexOf("@"))
            : "@" + address;

         // Prevents appending the same domain twice on repeated calls.
         if (domain.indexOf(temp) < 0) {
            domain += temp;
         }
      }     
      return domain;
   }

}
