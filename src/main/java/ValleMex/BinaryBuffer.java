/*
 * Contract for a buffer that is written in array ranges and read back whole.
 */
package ValleMex;

public interface BinaryBuffer {
  void write(byte[] src, int start, int count);
  byte[] getBytes();
  long getLength();
}
