/*
 * Builds camera preview frames holding a QR symbol. frame lets ZXing encode the text at level L,
 * part assembles a version 4 structured-append symbol bit by bit, and both pass the module matrix
 * to render, which draws only into the leading luminance plane.
 */
package com.google.zxing.qrcode.encoder;

import com.google.zxing.common.BitArray;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Camera frames (YUV, luminance first) holding a QR symbol; lives here to reach ZXing's encoder steps. */
public final class QrFrames {
    private QrFrames() {
    }

    public static byte[] frame(String text, int width, int height) throws Exception {
        return render(Encoder.encode(text, ErrorCorrectionLevel.L).getMatrix(), width, height);
    }

    /** One symbol of a structured-append set: part index of total, with the set's parity byte. */
    public static byte[] part(String text, int index, int total, int parity, int width, int height) throws Exception {
        ErrorCorrectionLevel ec = ErrorCorrectionLevel.L;
        Version version = Version.getVersionForNumber(4);
        BitArray bits = new BitArray();
        Encoder.appendModeInfo(Mode.STRUCTURED_APPEND, bits);
        // High nibble is the index, low nibble the total minus one: index 1 of 3 gives (1 << 4) |
        // 2 = 0x12. Each nibble holds only an index up to 15 and a total up to 16.
        bits.appendBits((index << 4) | (total - 1), 8);
        bits.appendBits(parity, 8);
        Encoder.appendModeInfo(Mode.BYTE, bits);
        Encoder.appendLengthInfo(text.length(), version, Mode.BYTE, bits);
        Encoder.append8BitBytes(text, bits, StandardCharsets.ISO_8859_1);
        Version.ECBlocks blocks = version.getECBlocksForLevel(ec);
        int dataBytes = version.getTotalCodewords() - blocks.getTotalECCodewords();
        Encoder.terminateBits(dataBytes, bits);
        BitArray all = Encoder.interleaveWithECBytes(bits, version.getTotalCodewords(), dataBytes, blocks.getNumBlocks());
        ByteMatrix matrix = new ByteMatrix(version.getDimensionForVersion(), version.getDimensionForVersion());
        // Mask pattern 0 is fixed rather than chosen by penalty score.
        MatrixUtil.buildMatrix(all, ec, version, 0, matrix);
        return render(matrix, width, height);
    }

    private static byte[] render(ByteMatrix matrix, int width, int height) {
        byte[] yuv = new byte[width * height * 3 / 2];
        Arrays.fill(yuv, (byte) 255);
        // Chroma is set to 128, the neutral value, so the frame has no colour.
        Arrays.fill(yuv, width * height, yuv.length, (byte) 128);
        // Pixels per module, with a four-module quiet zone on each side: a 33-module version 4
        // symbol in a 480 by 640 frame gives 480 / 41 = 11. A frame narrower than the symbol plus
        // 8 modules gives 0, so nothing is drawn.
        int scale = Math.min(width, height) / (matrix.getWidth() + 8);
        int left = (width - matrix.getWidth() * scale) / 2;
        int top = (height - matrix.getHeight() * scale) / 2;
        for (int y = 0; y < matrix.getHeight() * scale; y++) {
            for (int x = 0; x < matrix.getWidth() * scale; x++) {
                if (matrix.get(x / scale, y / scale) == 1) {
                    yuv[(top + y) * width + left + x] = 0;
                }
            }
        }
        return yuv;
    }
}
