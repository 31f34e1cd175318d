/*
 * Scores a ByteMatrix of 0/1 cells using several separate penalty measures: runs of equal cells
 * along rows and columns, equal 2×2 blocks, finder-like 1:1:3:1:1 patterns, and imbalance between
 * dark and light cells. computePenalty adds only the horizontal and vertical run scores, so the
 * other measures must be called on their own. isMaskApplied decides, for each of eight mask ids,
 * whether a cell at (x, y) is selected. Every method reads through getMatrix and changes no cell.
 */
package app.qr.matrix;

final class MaskPenalty {

    static int computePenalty(ByteMatrix matrix) {
        return computeRunPenalty(matrix, true) + computeRunPenalty(matrix, false);
    }

    /**
     * Each 2×2 square whose four cells are equal adds 3. Squares overlap, so a solid 3×3 area
     * holds four squares and scores 12.
     */
    static int computeBlockPenalty(ByteMatrix matrix) {
        byte[][] matrixValues = matrix.getMatrix();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int penalty = 0;

        // Both loops stop one short of the edge because each square reaches one cell right and one
        // cell down.
        for (int y = 0; y < height - 1; ++y) {
            for (int x = 0; x < width - 1; ++x) {
                byte value = matrixValues[y][x];
                if (value == matrixValues[y][x + 1] && value == matrixValues[y + 1][x]
                        && value == matrixValues[y + 1][x + 1]) {
                    ++penalty;
                }
            }
        }

        return 3 * penalty;
    }

    // Counts 1:1:3:1:1 finder-like patterns with four light modules on either side.
    static int computeFinderPenalty(ByteMatrix matrix) {
        byte[][] matrixValues = matrix.getMatrix();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int penalty = 0;

        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                byte[] rowValues = matrixValues[y];
                // x + 6 < width keeps the seven-cell pattern inside the row. The light border is
                // tested on the four cells before x or the four after x + 6. isWhiteRun clips that
                // range to the row, so a pattern touching the edge counts as having a light
                // border.
                if (x + 6 < width && rowValues[x] == 1 && rowValues[x + 1] == 0 && rowValues[x + 2] == 1
                        && rowValues[x + 3] == 1 && rowValues[x + 4] == 1 && rowValues[x + 5] == 0 && rowValues[x + 6] == 1
                        && (isWhiteRun(rowValues, x - 4, x)
                        || isWhiteRun(rowValues, x + 7, x + 11))) {
                    ++penalty;
                }
                // Applies the same test down column x, over rows y to y + 6.
                if (y + 6 < height && matrixValues[y][x] == 1 && matrixValues[y + 1][x] == 0 && matrixValues[y + 2][x] == 1
                        && matrixValues[y + 3][x] == 1 && matrixValues[y + 4][x] == 1 && matrixValues[y + 5][x] == 0 && matrixValues[y + 6][x] == 1
                        && (isWhiteColumnRun(matrixValues, x, y - 4, y)
                        || isWhiteColumnRun(matrixValues, x, y + 7, y + 11))) {
                    ++penalty;
                }
            }
        }

        // Each match scores 40. A pattern with light on both sides still counts only once per
        // direction, because the two sides are joined with ||.
        return penalty * 40;
    }

    static int computeBalancePenalty(ByteMatrix matrix) {
        byte[][] matrixValues = matrix.getMatrix();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int onesCount = 0;

        for (int i = 0; i < height; ++i) {
            byte[] rowValues = matrixValues[i];

            for (int j = 0; j < width; ++j) {
                if (rowValues[j] == 1) {
                    ++onesCount;
                }
            }
        }

        int totalCells = matrix.getHeight() * matrix.getWidth();
        // Example: 60 ones in 100 cells gives |120 - 100| * 10 / 100 = 2, so the method returns
        // 20. Integer division scores 10 for each full 5% that the share of ones lies away from
        // one half. A matrix with no cells makes totalCells zero, and the division throws
        // ArithmeticException.
        int normalizedImbalance = Math.abs((onesCount << 1) - totalCells) * 10 / totalCells;
        return normalizedImbalance * 10;
    }

    /**
     * Tests the half-open range [fromIndex, toIndex) after clipping it to the array. It returns
     * true when no cell in the range is 1, including when the clipped range is empty.
     */
    private static boolean isWhiteRun(byte[] array, int fromIndex, int toIndex) {
        fromIndex = Math.max(fromIndex, 0);

        for (int elementCount = Math.min(toIndex, array.length); fromIndex < elementCount; ++fromIndex) {
            if (array[fromIndex] == 1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Does the same as isWhiteRun, but walks down one column and clips the range to the number of
     * rows.
     */
    private static boolean isWhiteColumnRun(byte[][] matrixValues, int column, int fromIndex, int toIndex) {
        fromIndex = Math.max(fromIndex, 0);

        for (int elementCount = Math.min(toIndex, matrixValues.length); fromIndex < elementCount; ++fromIndex) {
            if (matrixValues[fromIndex][column] == 1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns whether mask id 0 to 7 selects cell (x, y). Any other id throws
     * IllegalArgumentException.
     */
    static boolean isMaskApplied(int maskPatternId, int x, int y) {
        boolean maskCondition;
        switch(maskPatternId) {
            case 0:
                // + binds tighter than &, so this reads (y + x) & 1 and is true where x + y is
                // even. The same precedence applies in cases 4, 6 and 7.
                maskCondition = (y + x & 1) == 0;
                break;
            case 1:
                maskCondition = (y & 1) == 0;
                break;
            case 2:
                maskCondition = x % 3 == 0;
                break;
            case 3:
                maskCondition = (y + x) % 3 == 0;
                break;
            case 4:
                maskCondition = (y / 2 + x / 3 & 1) == 0;
                break;
            case 5:
                int product = y * x;
                // Example: x = 2, y = 3 gives product 6, and 0 + 0 = 0, so the cell is selected. x
                // = 1, y = 1 gives 1 + 1 = 2, so it is not selected.
                maskCondition = (product & 1) + product % 3 == 0;
                break;
            case 6:
                // product was declared in case 5. A switch body is a single scope, so case 6
                // assigns it without declaring it again.
                product = y * x;
                maskCondition = ((product & 1) + product % 3 & 1) == 0;
                break;
            case 7:
                maskCondition = ((y * x % 3 + (y + x & 1)) & 1) == 0;
                break;
            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPatternId);
        }

        return maskCondition;
    }

    /**
     * Scans each row when isHorizontal is true, otherwise each column. A run of 5 equal cells adds
     * 3, and each extra cell adds 1, so a run of 7 adds 5.
     */
    private static int computeRunPenalty(ByteMatrix matrix, boolean isHorizontal) {
        int outerLimit = isHorizontal ? matrix.getHeight() : matrix.getWidth();
        int innerLimit = isHorizontal ? matrix.getWidth() : matrix.getHeight();
        byte[][] matrixValues = matrix.getMatrix();
        int penalty = 0;

        for (int i = 0; i < outerLimit; ++i) {
            int runLength = 0;
            // Starting at -1 makes a first cell of 0 or 1 differ from it, so that cell opens a new
            // run of length 1.
            byte currentValue = -1;

            for (int j = 0; j < innerLimit; ++j) {
                byte cellValue = isHorizontal ? matrixValues[i][j] : matrixValues[j][i];
                if (cellValue == currentValue) {
                    ++runLength;
                } else {
                    if (runLength >= 5) {
                        penalty += runLength - 5 + 3;
                    }

                    runLength = 1;
                    currentValue = cellValue;
                }
            }

            // The last run in each line reaches the edge without a change of value, so it is
            // scored here.
            if (runLength >= 5) {
                penalty += runLength - 5 + 3;
            }
        }

        return penalty;
    }
}
