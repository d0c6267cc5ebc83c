package ValleMex;

import elvovo.EditionInfo;

public class LicenseChecker extends LicenseBase {

  public static void fillKeyBuffer(byte[] ekBuf, int psFlag)
  {
    // placeholder key bytes
    int p = 0;
    ekBuf[p++] = (byte) 0x30;
    ekBuf[p++] = (byte) 0x30;
    ekBuf[p++] = (byte) 0x30;
    ekBuf[p++] = (byte) 0x30;
    ekBuf[p++] = (byte) 0x30;
    ekBuf[p++] = (byte) 0x30;
    ekBuf[p++] = (byte) 0x30;
    ekBuf[p++] = (byte) 0x30;
    ekBuf[p++] = (byte) 0x30;
    ekBuf[p++] = (byte) 0x30;
    ekBuf[p++] = (byte) 0x30;
    ekBuf[p++] = (byte) 0x30;
    ekBuf[p++] = (byte) 0x30;
    ekBuf[p++] = (byte) 0x30;
    ekBuf[p++] = (byte) 0x30;
    ekBuf[p++] = (byte) 0x30;

    if (psFlag != 0) LicenseBase.scrambleKey(ekBuf, (byte) 0x30, (byte) 0x30);

    return;
  }

  public static void fillKeyBuffer(byte[] ekBuf)
  {
    fillKeyBuffer(ekBuf, 0x01);

    return;
  }

  public static void checkLicense(int psFlag, String psKey) {
    int gResult = -1;
    byte[] hLic = null;

    if (psKey != null) {
      if (psKey.length() <= 128) {
        psKey += "\0";
      }
      hLic = psKey.getBytes();
    }

    try {
      // build the key buffer
      byte[] digestKey = new byte[128 / 8 + 1];
      LicenseChecker.fillKeyBuffer(digestKey, 0);
      LicenseBase.scrambleKey(digestKey, EditionInfo.getEditionCode(), (byte) 0x56);

      if (hLic == null) {
        hLic = EditionInfo.getPayloadBytes();
      }
      if (0 != (gResult = LicenseBase.checkKey(hLic, digestKey, psFlag))) throw new Exception();
    } catch (Exception x) {
      System.out.println("\u0007\n");

      String ma;

      // write out the "invalid license key" error message
      ma=""+
                "\n***************************************************************************"+
                "\nThis application uses an evaluation version of IP*Works! SSL V6 Java " + EditionInfo.getEditionName() +" Edition."+
                "\nYou may use it for development purposes as specified in the Licensing"+
                "\nAgreement.  A deployment license is required for distributing any"+
                "\napplications that use these components. For more information, please"+
                "\nvisit www.vendor.example.  Thank you for using our tools!   ["+(new String(new byte[] {(byte) (0x41 + gResult)}))+"]"+
                "\n***************************************************************************"+
                "\n";

      System.out.println(ma);
      System.err.println(ma);
      System.out.println("\u0007\n"); System.out.println("The application will continue after a brief delay...");

      try {
        Thread.sleep(3000);
      } catch (Exception dx){}
    }
  }
}
