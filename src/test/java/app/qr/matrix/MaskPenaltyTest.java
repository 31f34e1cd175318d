/*
 * Checks the mask scoring of MaskPenalty on small hand-built matrices. It tests the run, block,
 * finder and balance penalties each on its own, and it tests the eight mask conditions and the
 * rejection of a ninth id. Each expected value is a count of matching patterns times a fixed
 * weight, so the cases below trace that count.
 */
package app.qr.matrix;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MaskPenaltyTest {

    /** A matrix from rows of '0' and '1'. */
    private static ByteMatrix matrix(String... rows) {
        // Width is the first row's length and height is the row count, so every row must be as
        // long as the first. The character minus '0' stores 0 or 1 in each cell.
        ByteMatrix matrix = new ByteMatrix(rows[0].length(), rows.length);
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                matrix.set(x, y, rows[y].charAt(x) - '0');
            }
        }
        return matrix;
    }

    @Test
    public void runsOfFiveOrMoreScoreTheirLengthLessTwoAlongRowsAndColumns() {
        // The runs are 4, 1, 1 and 4 cells long, all under five, and the one-cell columns are too
        // short, so nothing scores.
        assertEquals(0, MaskPenalty.computePenalty(matrix("0000101111")));
        // One run of seven scores 7 - 2 = 5.
        assertEquals(5, MaskPenalty.computePenalty(matrix("1111111")));
        // two runs of five, the second one reaching the end of the row
        assertEquals(6, MaskPenalty.computePenalty(matrix("0000011111")));
        // a 5x5 light square: five rows and five columns of five
        assertEquals(30, MaskPenalty.computePenalty(matrix("00000", "00000", "00000", "00000", "00000")));
        // two columns of six beside rows too short to count
        assertEquals(8, MaskPenalty.computePenalty(matrix("10", "10", "10", "10", "10", "10")));
    }

    @Test
    public void everyOverlapping2x2BlockOfOneColourScoresThree() {
        // A 3x3 square of one colour holds four overlapping 2x2 blocks, so the score is 4 × 3 =
        // 12.
        assertEquals(12, MaskPenalty.computeBlockPenalty(matrix("111", "111", "111")));
        assertEquals(0, MaskPenalty.computeBlockPenalty(matrix("010", "101", "010")));
        // Only the left and right 2x2 blocks of the first two rows are one colour. Every block
        // touching the third row is mixed, so the score is 2 × 3 = 6.
        assertEquals(6, MaskPenalty.computeBlockPenalty(matrix("0011", "0011", "1100")));
    }

    @Test
    public void finderPatternsWithLightOnEitherSideOrAtTheEdgeScoreForty() {
        assertEquals(40, MaskPenalty.computeFinderPenalty(matrix("10111010000")));
        assertEquals(40, MaskPenalty.computeFinderPenalty(matrix("00001011101")));
        assertEquals(40, MaskPenalty.computeFinderPenalty(matrix("1011101")));
        // The 1011101 pattern starts at the second cell here and has dark cells on both sides, so
        // it does not score.
        assertEquals(0, MaskPenalty.computeFinderPenalty(matrix("1101110111")));
        assertEquals(0, MaskPenalty.computeFinderPenalty(matrix("10110101")));
        // The same pattern down a column, starting at the top edge with one light cell after it,
        // scores as it would in a row.
        assertEquals(40, MaskPenalty.computeFinderPenalty(matrix("1", "0", "1", "1", "1", "0", "1", "0")));
    }

    @Test
    public void darkAndLightBalanceScoresWholeTenthsOfDistanceFromHalf() {
        assertEquals(0, MaskPenalty.computeBalancePenalty(matrix("1100")));
        // 6 dark of 10 gives |12 - 10| * 10 / 10 = 2 tenths, so the score is 20.
        assertEquals(20, MaskPenalty.computeBalancePenalty(matrix("11111", "10000")));
        // 2 dark of 3: |4 - 3| * 10 / 3 = 3.3, cut to 3
        assertEquals(30, MaskPenalty.computeBalancePenalty(matrix("110")));
        // With no dark cells, |0 - 4| * 10 / 4 = 10 tenths, which is the largest score.
        assertEquals(100, MaskPenalty.computeBalancePenalty(matrix("0000")));
        // 7 dark of 10 gives |14 - 10| * 10 / 10 = 4 tenths, so the score is 40.
        assertEquals(40, MaskPenalty.computeBalancePenalty(matrix("1111111000")));
    }

    @Test
    public void theEightMaskConditions() {
        // Each mask id gets one cell where it applies and one cell where it does not.
        assertTrue(MaskPenalty.isMaskApplied(0, 1, 1));
        assertFalse(MaskPenalty.isMaskApplied(0, 1, 0));
        assertTrue(MaskPenalty.isMaskApplied(1, 3, 2));
        assertFalse(MaskPenalty.isMaskApplied(1, 2, 3));
        assertTrue(MaskPenalty.isMaskApplied(2, 3, 1));
        assertFalse(MaskPenalty.isMaskApplied(2, 1, 3));
        assertTrue(MaskPenalty.isMaskApplied(3, 1, 2));
        assertFalse(MaskPenalty.isMaskApplied(3, 1, 1));
        assertTrue(MaskPenalty.isMaskApplied(4, 3, 2));
        assertFalse(MaskPenalty.isMaskApplied(4, 3, 0));
        assertTrue(MaskPenalty.isMaskApplied(5, 2, 3));
        assertFalse(MaskPenalty.isMaskApplied(5, 1, 2));
        assertTrue(MaskPenalty.isMaskApplied(6, 1, 1));
        assertFalse(MaskPenalty.isMaskApplied(6, 1, 5));
        assertTrue(MaskPenalty.isMaskApplied(7, 3, 3));
        assertFalse(MaskPenalty.isMaskApplied(7, 1, 2));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anInvalidMaskIdIsRejected() {
        // Ids run from 0 to 7, so 8 is the first id out of range.
        MaskPenalty.isMaskApplied(8, 0, 0);
    }
}
