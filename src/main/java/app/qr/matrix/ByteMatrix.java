/*
 * A fixed-size grid of bytes that callers read and write by (x, y). It renders as text, where 0
 * and 1 print as digits and any other value prints as blanks. The backing array is also exposed
 * directly so that scans can skip the accessor calls.
 */
package app.qr.matrix;

public final class ByteMatrix {

    /**
     * The outer index is the row (y) and the inner index is the column (x), so get and set swap
     * their argument order when they index.
     */
    private final byte[][] matrix;
    private final int width;
    private final int height;

    public ByteMatrix(int width, int height) {
        matrix = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        return this.matrix[y][x];
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    @Override
    public String toString() {
        // The capacity allows two characters per cell plus 2, but each row also appends a newline,
        // so the builder grows when there are more than two rows.
        StringBuilder builder = new StringBuilder(2 * this.width * this.height + 2);

        for(int y = 0; y < this.height; ++y) {
            byte[] row = this.matrix[y];

            for(int x = 0; x < this.width; ++x) {
                switch(row[x]) {
                    case 0:
                        builder.append(" 0");
                        break;
                    case 1:
                        builder.append(" 1");
                        break;
                    default:
                        // Any value other than 0 or 1 prints as two spaces, which keeps the
                        // columns aligned.
                        builder.append("  ");
                }
            }

            builder.append('\n');
        }

        return builder.toString();
    }

    /**
     * Returns the backing array itself, so writes through it change this matrix.
     */
    public byte[][] getMatrix() {
        return matrix;
    }

    public void set(int x, int y, int val) {
        // The cast keeps only the low eight bits, so 256 is stored as 0 and 255 as -1.
        matrix[y][x] = (byte) val;
    }

    public void setBoolean(int x, int y, boolean val) {
        matrix[y][x] = (byte) (val ? 1 : 0);
    }

    public void fill(byte value) {
        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width; ++j) {
                this.matrix[i][j] = value;
            }
        }
    }
}
