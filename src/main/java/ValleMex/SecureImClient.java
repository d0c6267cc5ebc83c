package ValleMex;

public class SecureImClient extends ImClient {

	public SecureImClient(Object SecurityManager, Object RuntimeLicense) {
		super(SecurityManager, RuntimeLicense);
    try {
      selectProvider("*");
    }
    catch (ConnException e) {
      throw new RuntimeException("Could not find Security Provider");
    }
	}


}
