package ValleMex;

// Marker interface without methods.
public interface SslForwarderMarker {}
