/*
 * Holds two byte arrays set at construction, and each getter returns the stored reference as it
 * is, without copying.
 */
package app.qr.matrix;

final class ByteArrayPair {

    private final byte[] first;
    private final byte[] second;

    ByteArrayPair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }

    public byte[] getFirst() {
        return this.first;
    }

    public byte[] getSecond() {
        return this.second;
    }
}
