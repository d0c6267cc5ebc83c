package ValleMex;

public abstract interface SmppListener extends FtpEventListener, StatusListener {
}
